/*
 * Contract for the UDP client side, keyed by peer IP: start and stop it, open or drop a peer,
 * query connected peers, and send to one peer or to a target list with a sleep time.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

import java.util.List;

public interface IUDPConnector {
    boolean connect(String ipAddr, int port);

    void disconnect(String ipAddr);

    List<String> getInteractionAppIPList();

    boolean isConnected(String ipAddr);

    int sendData(byte[] data, String ipAddr) throws InterruptedException;

    int sendDataAll(byte[] data, List<String> targetAddrList, long sleepTime) throws InterruptedException;

    boolean start();

    void stop();
}
