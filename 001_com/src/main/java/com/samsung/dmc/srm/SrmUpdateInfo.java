/*
 * Progress pair: a total and how much of it has been received.
 */
package com.samsung.dmc.srm;

public class SrmUpdateInfo {
	public int total;
	public int recv;


}
