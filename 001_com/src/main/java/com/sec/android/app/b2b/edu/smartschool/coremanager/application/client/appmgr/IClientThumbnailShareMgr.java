/*
 * Offers the same invoker check, destination reconfiguration, screenshot and callback-registration
 * calls as IClientScreenShareMgr, without a startup observer or decoder access; its callback type
 * is nested in ClientThumbnailShareMgr.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;

public interface IClientThumbnailShareMgr {


	public boolean checkSharingInvoker(String teacherIp);
	public void destIpReconfigured(String macAddr, String originDestIp);
	public void screenshot(IScreenShotListener screenshotListener);
	public void registryScreenShareEventCallback(ClientThumbnailShareMgr.IClientThumbnailShareEventCallback callback); 
	public void unregistryScreenShareEventCallback(ClientThumbnailShareMgr.IClientThumbnailShareEventCallback callback); 
	public void unregistryAllScreenShareEventCallback(); 

}
