/*
 * Holds a single receive status reading.
 */
package com.samsung.dmc.srm;

public class SrmReceivingStatus {
	public double recvStatus;
}
