package com.samsung.android.sdk.chord;

/**
 * <p>This is a listener for events of an IChordChannel.<p>
 */
public interface IChordChannelListener {
	
	/**
	 * Can't send or receive a file <p>
	 */
	public static final int ERROR_FILE_SEND_FAILED = 2000;
	/**
	 * Your file is rejected by receiver <p>
	 */
	public static final int ERROR_FILE_REJECTED = 2001;
	/**
	 * Your file is canceled by receiver <p>
	 */
	public static final int ERROR_FILE_CANCELED = 2002;
	/**
	 * The file could not be created <p>
	 */
	public static final int ERROR_FILE_CREATE_FAILED = 2003;
	/**
	 * Receiver can't receive a file because of missing resources. <p>
	 */
	public static final int ERROR_FILE_NO_RESOURCE = 2004;
	/**
	 * The file transfer timed out <p>
	 */
	public static final int ERROR_FILE_TIMEOUT = 2005;
 
	/**
	 * No error. <p>
	 */
	public static final int ERROR_NONE = 2006;
	
    /**
     * Node has left the channel explicitly. <p>
     */
    public static final int NODE_LEFT_EXPLICIT = 2100;
    /** 
     * Node has left by timeout. */
    public static final int NODE_LEFT_TIMEOUT = 2101;
    /** 
     * Node has left for reconnection. */
    public static final int NODE_LEFT_RECONNECT = 2102;
    
    /**
     * An event from Chord module which informs a node has joined the channel.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The Joined node name.
     */
    void onNodeJoined(String channelName, String fromNode);

    /**
     * An event from Chord module which informs a node has left the channel.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The Left node name.
     * @param reason	            one of:
     *                              1. NODE_LEFT_EXPLICIT
     *                              2. NODE_LEFT_TIMEOUT
     *                              3. NODE_LEFT_RECONNECT
     */
    void onNodeLeft(String channelName, String fromNode, int reason);

    /**
     * An event from Chord module which informs transferring file info.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name that sends data.
     * @param transactionId      	The transactionId. It is defined from sendFile().
     * @param type                  The file type.
     * @param path                  The file path.
     * @param hash                  The file hash.
     * @param size                  The file size.
     */
    public void onFileWillReceive(String channelName,
            String fromNode, String transactionId, String type, String path, String hash, long size);

    /**
     * An event from Chord module which informs file receiving transferring.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name.
     * @param transactionId      	The transactionId. It is defined from sendFile().
     * @param type                  The file type.
     * @param path                  The file path.
     * @param hash                  The file hash.
     * @param totalRecvdSize        The transferred size.
     * @param recvSize              The size of this chunk data.
     */
    void onFileChunkReceived(String channelName,
            String fromNode, String transactionId, String type, String path, String hash, long totalRecvdSize, long recvSize);

    /**
     * An event from Chord module which informs file transferring.
     *
     * @param channelName           The name of channel.
     * @param toNode               	The node name.
     * @param transactionId      	The transactionId. It is defined from sendFile().
     * @param type                  The file type.
     * @param path                  The file path.
     * @param hash                  The file hash.
     * @param totalSentSize         The transferred size.
     * @param sentSize              The size of this chunk data.
     * @param fileSize             	The file size.
     */
    void onFileChunkSent(String channelName,
    		String toNode, String transactionId, String type, String path, String hash, long totalSentSize, long sentSize, long fileSize);

    /**
     * An event from Chord module which informs file receiving completion.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name that sends data.
     * @param transactionId      	The transactionId. It is defined from sendFile().
     * @param type                  The file type.
     * @param path                  The file path.
     * @param hash                  The file hash.
     * @param fileSize              The transferred size.
     * @param savePath              The saved path.
     */
    void onFileReceived(String channelName,
            String fromNode, String transactionId, String type, String path, String hash, long fileSize, String savePath);

    /**
     * An event from Chord module which informs file sending completion.
     *
     * @param channelName           The name of channel.
     * @param toNode               	The node name.
     * @param transactionId      	The transactionId. It is defined from sendFile().
     * @param type                  The file type.
     * @param path                  The file path.
     * @param hash                  The file hash.
     */
    void onFileSent(String channelName,
    		String toNode, String transactionId, String type, String path, String hash);

    /**
     * An event from Chord module which informs file transferring error.
     *
     * @param channelName           The name of channel.
     * @param nodeName              The node name that sends data.
     * @param transactionId      	The transactionId. It is defined from sendFile().
     * @param type                  The file type.
     * @param path                  The file path.
     * @param errorCode             The error code.
     */
    void onFileFailed(String channelName,
            String nodeName, String transactionId, String type, String path, int errorCode);

    /**
     * An event from Chord module which informs transferring file list info.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name that sends data.
     * @param transactionId      	The transactionId. It is defined from sendMultiFiles().
     * @param type                  The file type.
     * @param fileIndex             The file index of list.
     * @param path                  The file path of list.
     * @param size                  The file size.
     */
    public void onMultiFilesWillReceive(String channelName,
            String fromNode, String transactionId, String type, int fileIndex, String path, long size);

    /**
     * An event from Chord module which informs file list receiving transferring.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name.
     * @param transactionId      	The transactionId. It is defined from sendMultiFiles().
     * @param type                  The file type.
     * @param fileIndex             The file index of list.
     * @param path                  The file path of list.
     * @param totalRecvdSize        The transferred size.
     * @param recvSize              The size of this chunk data.
     */
    void onMultiFilesChunkReceived(String channelName,
            String fromNode, String transactionId, String type, int fileIndex, String path, long totalRecvdSize, long recvSize);

    /**
     * An event from Chord module which informs file list transferring.
     *
     * @param channelName           The name of channel.
     * @param toNode               	The node name.
     * @param transactionId      	The transactionId. It is defined from sendMultiFiles().
     * @param type                  The file type.
     * @param fileIndex             The file index of list.
     * @param path                  The file path of list.
     * @param totalSentSize         The transferred size.
     * @param sentSize              The size of this chunk data.
     * @param fileSize             	The file size.
     */
    void onMultiFilesChunkSent(String channelName,
    		String toNode, String transactionId, String type, int fileIndex, String path, long totalSentSize, long sentSize, long fileSize);

    /**
     * An event from Chord module which informs file receiving completion.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name that sends data.
     * @param transactionId      	The transactionId. It is defined from sendMultiFiles().
     * @param type                  The file type.
     * @param fileIndex             The file index of list.
     * @param path                  The file path of list.
     * @param fileSize              The transferred size.
     * @param savePath              The saved path.
     */
    void onMultiFilesReceived(String channelName,
            String fromNode, String transactionId, String type, int fileIndex, String path, long fileSize, String savePath);

    /**
     * An event from Chord module which informs file sending completion.
     *
     * @param channelName           The name of channel.
     * @param toNode               	The node name.
     * @param transactionId         The transactionId. It is defined from sendMultiFiles().
     * @param type                  The file type.
     * @param fileIndex             The file index of list.
     * @param path                  The file path of list.
     */
    void onMultiFilesSent(String channelName,
    		String toNode, String transactionId, String type, int fileIndex, String path);

    /**
     * An event from Chord module which informs file list transferring error.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name that sends data.
     * @param transactionId      	The transactionId. It is defined from sendMultiFiles().
     * @param type                  The file type.
     * @param fileIndex             The file index of list.
     * @param errorCode             The error code.
     */
    void onMultiFilesFailed(String channelName,
            String fromNode, String transactionId, String type, int fileIndex, int errorCode);

    /**
     * An event from Chord module which informs file list transferring completion.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name that sends data.
     * @param transactionId      	The transactionId. It is defined from sendMultiFiles().
     * @param fileCount             The count of files successfully transferred.
     */
    void onMultiFilesFinished(String channelName,
            String fromNode, String transactionId, int fileCount);

    /**
     * An event from Chord module which informs receiving data.
     *
     * @param channelName           The name of channel.
     * @param fromNode              The node name that sends data.
     * @param type                  The data type.
     * @param payload               The data object.
     */
    void onDataReceived(String channelName, String fromNode, String type, byte[][] payload);

}
