/*
 * Listener API for device-control commands on a student client: interaction, input, app and screen
 * locks, a countdown timer and shutdown.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

public interface IClientDevControlMgr {
	public interface IDevControlListener {
		public void onStartInteractionLock();
		public void onStopInteractionLock();
		public void onInputLock(boolean lock);
		public void onApplicationLocked(boolean lock, String message, String packageListStr);
		/**
		 * Overload that receives the locked package names as an array instead of a packed string
		 * plus message.
		 */
		public void onApplicationLocked(String[] arrayOfPackageName);
		public void onStartScreenLock(String imagePath, int lockType);
		public void onStopScreenLock();
		/**
		 * Timer values arrive as separate hour, minute and second strings.
		 */
		public void onStartTimer(String hour, String minute, String seconds);
   	public void onPauseTimer(String hour, String minute, String seconds);
   	public void onStopTimer();
		public void onShutdown(boolean isShutdown);
	}

	void registerIDevControlListener(IDevControlListener listener);
}
