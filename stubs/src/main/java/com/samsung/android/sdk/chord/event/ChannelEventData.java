// Stand-in for an inner part of the Chord SDK (com.samsung.android.sdk.chord.event), which no
// registry serves: the data of a channel event (node joined or left, data, file progress). Which
// fields are set depends on the event.
package com.samsung.android.sdk.chord.event;

public class ChannelEventData extends ChannelEvent {
	public String nodeName;
	/** On the public channel: the channel the node joined or left. */
	public String remoteChannelName;
	public String type;
	public byte[][] payload;
	public String transactionId;
	public String path;
	public String hash;
	public int fileIndex;
	public int fileCount;
	public long fileSize;
	public long totalSize;
	public long chunkSize;
	public String savePath;
	public int errorCode;
	public int reason;

	public ChannelEventData(String channelName, String nodeName) {
		super(channelName);
		this.nodeName = nodeName;
	}
}
