package com.sec.android.core.deviceif.control;

import android.content.Context;

/**
 * Entry point to the device controllers. The status bar controller is created on first use and
 * kept until finalizeDeviceControlManager.
 */
public class DeviceControllerManager {
	private static DeviceControllerManager instance;

	private Context context;
	private IStatusBarController statusBarController;

	private DeviceControllerManager(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized. The first caller's context is kept until finalizeDeviceControlManager.
	 */
	public static DeviceControllerManager getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceControllerManager(context);
		}
		return instance;
	}

	public IStatusBarController getStatusBarController() {
		if (statusBarController == null) {
			statusBarController = new StatusBarController(context);
		}
		return statusBarController;
	}

	/**
	 * Releases every status bar lock and the controller's receiver. The next getInstance builds a
	 * new manager.
	 */
	public void finalizeDeviceControlManager() {
		if (statusBarController != null) {
			statusBarController.onStop();
			statusBarController = null;
		}
		instance = null;
	}
}
