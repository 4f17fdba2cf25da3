/*
 * Starts receiving a shared screen into a SurfaceView and lets callers add or remove callbacks
 * told of sharing start, with type, name and IP, or stop.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.view.SurfaceView;

public interface IClientScreenBroadcastMgr {

	public void startScreenReceive(SurfaceView sv);
	public void addIScreenShareInfoCallback(IScreenShareInfoCallback callback);
	public void removeIScreenShareInfoCallback(IScreenShareInfoCallback callback);


	/**
	 * This nested type is distinct from the same-shaped callback in IClientScreenH264Mgr, so an
	 * object built for one can't be passed to the other.
	 */
	public static interface IScreenShareInfoCallback {

		public void screenShareStarted(int type, String name, String ip);
		public void screenShareStopped();

	}
}
