package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

/**
 * One cached peer connection (node name, IP address and port) kept so that the connections can be
 * made again after the network changes.
 */
public class InteractionCacheInfo {
    public String nodeName = null;
    public String ipAddr = null;
    public int port = 0;
}
