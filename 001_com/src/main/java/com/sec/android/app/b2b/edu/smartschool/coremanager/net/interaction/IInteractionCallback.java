/*
 * Events delivered to the application layer by the interaction transport. isMine is true when the
 * event's IP equals the local IP, and the reconfigured event carries the peer's port instead.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

public interface IInteractionCallback {
	
	public void onServiceStarted();
	public void onServiceStartError();
	
	public void onReceiveData(byte[] data, String ip, String nodeName, boolean isMine);
	public void onAppStatusChangeAdd(String ip, String nodeName, boolean isMine);
	public void onAppStatusChangeRemove(String ip, String nodeName, boolean isMine);
	public void onAppStatusChangeDisconnected(String ip, String nodeName, boolean isMine);
	public void onAppStatusChangeReconnected(String ip, String nodeName, boolean isMine);
	public void onAppStatusChangeReconfigured(String ip, String nodeName, int portnum);
	
	public void onNetworkStatusChanged(boolean onConnected);
}
