/*
 * Starts and stops screen broadcasting to a destination IP and private teaching for one device,
 * rendering into a SurfaceView where one is given. It tells registered callbacks when share info
 * changes.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.view.SurfaceView;

public interface IServerScreenBroadcastMgr {
    public interface IScreenShareInfoCallback {
        void screenShareInfoChanged(final String removeIp);
    }

    boolean isRemoteScreenBroadcasting();
    boolean isScreenBroadcasting();
    void addIScreenShareInfoCallback(IScreenShareInfoCallback iScreenShareInfo);
    void removeIScreenShareInfoCallback(IScreenShareInfoCallback iScreenShareInfo);
    /**
     * This overload also supplies a render view; the other takes only the destination IP.
     */
    void requestStartScreenBroadcast(final String destIp, final SurfaceView renderView);
    void requestStopScreenBroadcast(final String destIp);
    void requestStartScreenBroadcast(final String destIp);
    void startScreenBroadcast();
    void stopScreenBroadcast();

    void requestStartPrviateTeaching(String ip, SurfaceView surfaceView);
    void requestStopPrivateTeaching(String ip);
}
