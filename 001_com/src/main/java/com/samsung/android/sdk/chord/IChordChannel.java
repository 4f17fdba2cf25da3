package com.samsung.android.sdk.chord;

import java.util.List;

/**
 * <p>The <code>IChordChannel</code> interface is an interface for channels joined.<p>
 * <p>You can get joined channel from ChordManager with {@link com.samsung.android.sdk.chord.ChordManager#getJoinedChannel}<p>
 */
public interface IChordChannel {

	/**
     * Checks whether it has joined channel of {@code "name"}.
     * @param name The channel name.
     * @return true if it has joined channel of {@code "name"}.
     */
	boolean isName(String name);
	
	/**
     * Gets the channel name.
     * @return The channel name.
     */
	String getName();
	
    /**
     * Checks whether it is secure channel.
     * @return true If it is secure channel.
     */
    public boolean isSecureChannel();

    /**
     * Get a joined node IP address of in this channel.
     * @param nodeName  The joined node name.
     * @return The joined node IP address.
     */
	String getNodeIpAddress(String nodeName);

    /**
     * Get a joined node port of in this channel.
     * @param nodeName  The joined node name.
     * @return The joined node port.
     */
	int getNodePort(String nodeName);

    /**
     * Gets the joined node name list.
     * @return The list of joined node name.
     */
    List<String> getJoinedNodeList();

    /**
     * Sends data to the specific node.
     * @param to        The node name.
     * @param type      The type of data.
     * @param data      The byte array.
     * @return true on success
     */
    public boolean sendData(String to, String type, byte[][] data);

    /**
     * Sends data to all connected nodes.
     * @param type      The type of data.
     * @param data      The byte array.
     * @return true on success
     */
    public boolean sendDataToAll(String type, byte[][] data);

    /**
     * Sends a file to specific node.
     * The progress can be retrieved by {@link com.samsung.android.sdk.chord.IChordChannelListener#onFileSent onFileSent}.
     * @param to                The node name.
     * @param type              The type of data.
     * @param path              The File path.
     * @param totalSendSize     The size of file.
     * @return transactionId
     */
    public String sendFile(String to, String type, String path, long totalSendSize);

    /**
     * Accepts the file transferring for transaction id matching.
     * @param transactionId     The transaction id.
     * @return true on success
     */
    public boolean acceptFile(String transactionId, long offset, int errorCode, long fileSize);

    /**
     * Rejects the file transferring for transaction id matching.
     * @param transactionId     The transaction id.
     * @return true on success
     */
    public boolean rejectFile(String transactionId);

    /**
     * Cancels the file transferring for transaction id matching.
     * @param transactionId     The transaction id.
     * @return true on success
     */
    public boolean cancelFile(String transactionId);
    
    /**
     * Sends files(1 or more) to specific node.
     * The progress is retrieved by {@link com.samsung.android.sdk.chord.IChordChannelListener#onMultiFilesSent onMultiFilesSent}.
     * @param to                The node name.
     * @param type              The type of data.
     * @param paths             File paths.
     * @return transactionId
     */
    String sendMultiFiles(String to, String type, List<String> paths, long offset);   

    /**
     * Accepts the file transferring for matching transaction id . (for file list)
     * @param transactionId     The transaction id.
     * @return true on success
     */
    public boolean acceptMultiFiles(String transactionId, long offset, int errorCode, long fileSize);

    /**
     * Rejects the file transferring for matching transaction id. (for file list)
     * @param transactionId     The transaction id.
     * @return true on success
     */
    public boolean rejectMultiFiles(String transactionId);
    
    /**
     * Cancels the file transferring for matching transaction id. (for file list)
     * @param transactionId     The transaction id.
     * @return true on success
     */
    
    public boolean cancelMultiFiles(String transactionId);

}
