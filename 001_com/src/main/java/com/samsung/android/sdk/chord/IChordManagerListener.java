package com.samsung.android.sdk.chord;

/**
 * <p> IChordManagerListener will receive the events regarding the state of inner Chord module.<p>
 *
 */
public interface IChordManagerListener {

    /** An Error code from Chord, notify failure to start the module. */
    public static final int ERROR_START_FAIL = 1000;
    /** An Error code from Chord, notify unexpected stop of module. */
    public static final int ERROR_UNEXPECTED_STOP = 1001;

    /** Chord Module started by the application's request. */
    public static final int STARTED_BY_USER = 0;
    /** Chord Module started by network reconnection. */
    public static final int STARTED_BY_RECONNECTION = 1;

    /**
     * An event from Chord module which informs the network is disconnected.
     */
    void onNetworkDisconnected();

    /**
     * An event from Chord module which report an error.
     *
     * @param error     The error code defined in Chord module.
     */
    void onError(int error);

    /**
     * An event from Chord module which notifies successful starting.
     *
     * @param name       The node name.
     * @param startedBy     should be one of followings:
     *                      0 - requested from user
     *                      1 - reconnection
     */
    void onStarted(String name, int startedBy);


    /**
     * An event from Chord module which notifies a failure of discoverNode
     *
     * @param nodeName       The name of node tried to discover.
     * @param nodeIp     IP address of node tried to discover
     * @param errorcode  Error code
     */
    public void onDiscoverNodeFailed(String nodeName, String nodeIp, int errorcode);
}
