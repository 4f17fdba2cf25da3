/*
 * Screen-share control on the server: screenshots, control monitoring, private teaching, teacher
 * and student screen share, and thumbnail detail. Start and stop calls return int status codes,
 * and most start calls take a quality and an image display interval. Event callbacks are
 * registered one at a time and can all be removed at once.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;

public interface IServerScreenShareMgr {
    /**
     * The screenshot result is delivered through the IScreenShotListener.
     */
    void screenshot(IScreenShotListener iScreenShotListener);
    void registryScreenShareEventCallback(ServerScreenShareMgr.IScreenShareEventCallback iScreenShareEventCallback);
    void unregistryScreenShareEventCallback(ServerScreenShareMgr.IScreenShareEventCallback iScreenShareEventCallback);
    void unregistryAllScreenShareEventCallback();
    IScreenDecoder getScreenDecoder();
    /**
     * Passes a device address change, before and after, to the share manager.
     */
    void destIpReconfigured(String inBeforIpAddr, String inAfterIpAddr);
    boolean isControlMonitoring();
    int startControlMonitoring(final int quality, final int imageDisplayInterval);
    int stopControlMonitoring();
    int startPrivateTeaching(final String targetIP, final int quality, final int imageDisplayInterval);
    boolean isPrivateTeaching();
    int stopPrivateTeaching(final String targetIP);
    int startTeacherScreenShare(final int quality, final int imageDisplayInterval);
    boolean isTeacherScreenShare();
    int stopTeacherScreenShare();
    /**
     * Student share, private teaching and thumbnail detail each name one target IP.
     */
    int startStudentScreeShare(final String targetIP, final int quality, final int imageDisplayInterval);
    boolean isStudentScreenShare();
    boolean isRemoteStudentScreenShare(final String targetIP);
    boolean isRemoteScreenShared();
    int stopStudentScreeShare(final String targetIP);
    boolean isScreenShared();
    int startThumbnailDetail(final String targetIP, final int quality, final int imageDisplayInterval);
    int stopThumbnailDetail(final String targetIP);
    boolean isThumbnailDetailEnabled();
}
