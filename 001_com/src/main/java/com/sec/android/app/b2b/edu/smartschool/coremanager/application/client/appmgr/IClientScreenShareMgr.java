/*
 * Client contract for receiving a shared screen: register a startup observer, check whether a
 * given teacher IP is the sharing invoker, obtain the decoder, take screenshots through a
 * listener, and register or remove event callbacks.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenDecoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;

public interface IClientScreenShareMgr {


	public void registerScreenShareObserver(IClientScreenShareStartupObserver await);
	public boolean checkSharingInvoker(String teacherIp);
	public IScreenDecoder getScreenDecoder();
	/**
	 * Takes a MAC address together with the previous destination IP as Strings.
	 */
	public void destIpReconfigured(String macAddr, String originDestIp);
	public void screenshot(IScreenShotListener screenshotListener);
	/**
	 * The callback type is nested in ClientScreenShareMgr, so this interface depends on that
	 * concrete class.
	 */
	public void registryScreenShareEventCallback(ClientScreenShareMgr.IScreenShareEventCallback callback); 
	public void unregistryScreenShareEventCallback(ClientScreenShareMgr.IScreenShareEventCallback callback); 
	public void unregistryAllScreenShareEventCallback(); 

	public static interface IClientScreenShareStartupObserver {
		public void onStart(String senderIp);
	}

}
