/*
 * Events a transport reports upward: received bytes, a peer session added or removed under a
 * protocol id, and a failure to start a service.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

import org.apache.mina.core.session.IoSession;

public interface IMinaInteractionCallback {
    void onAppStatusChangeAdd(int protocolId, String ipAddr, IoSession session);

    void onAppStatusChangeRemove(int protocolId, String ipAddr);

    void onReceiveData(byte[] data, String ipAddr);

    void onServiceStartError(int protocolId, String ipAddr);
}
