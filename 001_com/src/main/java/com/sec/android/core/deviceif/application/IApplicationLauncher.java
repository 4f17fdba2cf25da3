package com.sec.android.core.deviceif.application;

/**
 * Starts other applications and web pages on this device.
 */
public interface IApplicationLauncher {
	/**
	 * Opens the address in a browser. An address without a scheme is taken as http.
	 */
	public void launchUrl(String url);

	/**
	 * Starts the activity of the package. A null or empty activity name starts the package's
	 * launcher activity.
	 */
	public void launchApplication(String packageName, String activityName);
}
