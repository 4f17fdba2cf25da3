/*
 * Declares a screen streaming service contract. It covers a server IP, a set of device IPs that
 * can be added, deleted or replaced wholesale, and calls to start or stop sending and receiving,
 * with received output drawn to a Surface.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.view.Surface;

import java.util.List;
import java.util.Set;

public interface IScreenH264Service {
	public void setServerIP(String serverIP);
	public String getServerIP();

	public void addDevice(String ip);
	public void deleteDevice(String ip);
	public void resetDevice(Set<String> newSet);
	public void addDevice(Set<String> ipSet);

	public void startScreenSend(int qualityIndex, int bufferNumber, List<String> smartschoollist);
	public void startScreenSendPc(int qualityIndex, int bufferNumber, List<String> smartschoollist);
	public void stopScreenSend();
	public void startScreenReceive(String serverIP, int receiverPort, int receiverPort2, Surface surface);
	public void stopScreenReceive();
	public void setDisplayHandle(Surface surface);
	public void stopScreenReceivePc();
}
