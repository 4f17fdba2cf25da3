/*
 * Status record for a file job: its id, current file text and overall receive progress.
 */
package com.samsung.dmc.srm;

public class SrmReceiversFileStatus {
	public int jobId;
	public String currentFileInfo;
	public double totalFileRecvStatus;
}
