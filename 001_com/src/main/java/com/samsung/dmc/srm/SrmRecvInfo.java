/*
 * Per-receiver table of up to 100 nodes, kept as parallel arrays indexed by node slot, plus the
 * current file job's id, file text and total progress.
 */
package com.samsung.dmc.srm;

public class SrmRecvInfo {
	final int MAX_NODE_NUM = 100;
	public boolean []isActive = new boolean[MAX_NODE_NUM];
	public boolean []isAckRecv = new boolean[MAX_NODE_NUM];
	public String []localIP = new String[MAX_NODE_NUM];
	public int []localID = new int[MAX_NODE_NUM];
	public long  []numNack = new long[MAX_NODE_NUM];
	public long []numAck = new long[MAX_NODE_NUM];	

	public int jobId;
	public String currentFileInfo;
	public double totalFileRecvStatus;
	
	SrmReceiversFileStatus recvFileStatus;	
}
