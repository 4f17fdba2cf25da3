/*
 * Callback that receives each accepted datagram's bytes and the sender's IP address as text.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.raw;

public interface IRawNetCallback {
	public void onReceiveData(byte[] data, String senderIp);
}
