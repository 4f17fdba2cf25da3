/*
 * Controls reception of a shared screen drawn onto an android Surface: start with a surface, swap
 * the target with setDisplayHandle, then stop. It also takes device ids through add and delete
 * calls and lets callers register start and stop callbacks.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.view.Surface;

public interface IClientScreenH264Mgr{
	public void startScreenReceive(Surface surface);
	public void setDisplayHandle(Surface surface);
	public void stopScreenReceive();
	public boolean isSender();
	public void addDeviceReconfigured(String deviceId);
	public void deleteDeviceReconfigured(String deviceId);
	
	public void addIScreenShareInfoCallback(IScreenShareInfoCallback callback);
	public void removeIScreenShareInfoCallback(IScreenShareInfoCallback callback);
	
	/**
	 * Identical in methods to IClientScreenBroadcastMgr.IScreenShareInfoCallback but a separate
	 * type; only implementations of this one can be added here.
	 */
	public static interface IScreenShareInfoCallback {
		public void screenShareStarted(int type, String name, String ip);
		public void screenShareStopped();
	}
	
	
}
