package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

/**
 * Receives interaction events. The isMine flags are true when the event's IP equals the local IP.
 */
public interface IInteractionCallback {
	
	public void onServiceStarted();
	public void onServiceStartError();
	
	/**
	 * ChordEventHandler passes the node name in the mac argument.
	 */
	public void onReceiveData(byte[] data, String ip, String mac, boolean isMine);
	public void onAppStatusChangeAdd(String ip, String mac, boolean isMine);
	public void onAppStatusChangeRemove(String ip, String mac, boolean isMine);
	public void onAppStatusChangeDisconnected(String ip, String mac, boolean isMine);
	public void onAppStatusChangeReconnected(String ip, String mac, boolean isMine);
	public void onAppStatusChangeReconfigured(String ip, String mac, int portnum);
	
	public void onNetworkStatusChanged(boolean onConnected);
}
