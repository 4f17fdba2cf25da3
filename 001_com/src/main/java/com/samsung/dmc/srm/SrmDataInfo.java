/*
 * Message holder with a fixed 1 MiB buffer and a separate count of the bytes in use.
 */
package com.samsung.dmc.srm;

public class SrmDataInfo {
	final int MAX_DATA_LENGTH = 1024 * 1024;
	public int length;
	
	public byte[] message = new byte[MAX_DATA_LENGTH];
}
