package com.sec.android.app.b2b.edu.smartschool.coremanager.core;

/**
 * A core application manager: it owns a range of commands and receives the packets for them.
 * onStart runs when the class starts, onStarted once every manager has started, onStop when the
 * class stops.
 */
public interface IImsCoreApplication {
	public void onStart();
	public void onStarted();
	public void onStop();
	
	/**
	 * @param cmd      command of the received packet
	 * @param data     payload, may be null
	 * @param senderIP address (or node name) of the sender
	 */
	public void onUpdate(int cmd, byte[] data, String senderIP);
}
