/*
 * Declares the server-side contract for screen thumbnail and screen-share control: starting and
 * stopping thumbnails with an int status, taking a screenshot reported through an
 * IScreenShotListener, updating student and teacher destination IPs, querying which side is
 * sharing, and registering or removing share event callbacks.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;

public interface IServerThumbnailShareMgr {
	public boolean isThumbnailEnabled();
	public int startThumbnail(String classMain);
	public int startThumbnail();
	public int stopThumbnail();
	public void screenshot(IScreenShotListener screenshotListener);
	public void destIpReconfigured(String student, String teacher);
	public boolean isScreenShared();
	public boolean isRemoteScreenShared();
	public boolean isStudentScreenShare();
	public boolean isTeacherScreenShare();

	public void registryScreenShareEventCallback(ServerThumbnailShareMgr.IServerThumbnailShareEventCallback callback);
	public void unregistryScreenShareEventCallback(ServerThumbnailShareMgr.IServerThumbnailShareEventCallback callback);
	public void unregistryAllScreenShareEventCallback();
}
