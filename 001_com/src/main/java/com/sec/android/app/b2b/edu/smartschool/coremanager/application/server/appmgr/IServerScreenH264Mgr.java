/*
 * Manages H264 screen sharing on the server. It covers broadcast start and stop, teacher and
 * student share, private teaching, thumbnail detail and a display Surface, with int mode flags for
 * local and remote sides. Status and share-info changes go to registered listeners. Devices whose
 * IP is reconfigured are added or deleted through the last two methods.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.view.Surface;

public interface IServerScreenH264Mgr {
    /**
     * Share-info callback with one notice for teacher sharing and one for a changed device IP.
     */
    public interface IScreenShareInfoCallback {
        void teacherShareInfoChnaged(final boolean isTeacherShare, final boolean isRemoteAddIp);
        void screenShareInfoChanged(final String originalandRedefineIp);
    }

    /**
     * Status listener receiving the new status as an int, plus the removed or lost IP and a remote
     * flag.
     */
    public interface IScreenShareStatusChangedListener {
        void onStatusChanged(int screenH264Status, final String removeOrLostIpAddr, final boolean isRemoteAddIp);
    }

    boolean isScreenBroadcasting();
    boolean isRemoteScreenShared();
    boolean isRemoteScreenBroadcasting();
    /**
     * Modes are int flags: isMode and isRemoteMode take one for the local and remote side, and
     * setNextMode takes the next one.
     */
    boolean isMode(int modeFlag);
    boolean isRemoteMode(int modeFlag);
    boolean isStudentScreenShare();
    boolean isTeacherScreenShare();
    void setNextMode(int nextModeFlag);
    int getMode();
    int getRemoteMode();
    boolean isPrivateTeaching();
    void startScreenBroadcast();
    void requestStartScreenBroadcast(final String destIp, final Surface renderView);
    void stopScreenBroadcast();
    void requestStartScreenBroadcast(final String destIp);
    void requestStopScreenBroadcast(final String destIp);
    boolean isRemoteStudentScreenShare(final String originalandRedefineIp);
    /**
     * Status listeners can be added and removed one at a time or set through
     * setIScreenShareStatusChangedListener.
     */
    void addIScreenShareStatusChangedListener(IScreenShareStatusChangedListener iScreenShareStatusChangedListener);
    void removeIScreenShareStatusChangedListener(IScreenShareStatusChangedListener iScreenShareStatusChangedListener);
    void addIScreenShareInfoCallback(IScreenShareInfoCallback iScreenShareInfo);
    void removeIScreenShareInfoCallback(IScreenShareInfoCallback iScreenShareInfo);
    void setIScreenShareStatusChangedListener(IScreenShareStatusChangedListener iScreenShareStatusChangedListener);
    void setDisplayHandle(Surface surface);
    String getServerId();
    String getRemoteServerId();
    /**
     * Thumbnail detail and private teaching take the target IP and return int status codes; their
     * start calls also take a Surface to render into.
     */
    int startThumbnailDetail(String ip, Surface surface);
    boolean isThumbnailDetailEnabled();
    int stopThumnailDetail(String ip);
    int requestStartPrviateTeaching(String ip, Surface surface);
    int requestStopPrivateTeaching(String ip);

    boolean isControlMonitoring();
    void deleteDeviceReconfigured(String ip);
    void addDeviceReconfigured(String ip);
}
