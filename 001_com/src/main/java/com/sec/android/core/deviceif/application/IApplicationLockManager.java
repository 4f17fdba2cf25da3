package com.sec.android.core.deviceif.application;

/**
 * Keeps the keys of the screens that hold the application lock, and stops applications that a
 * lock shuts out.
 */
public interface IApplicationLockManager {
	/**
	 * Removes the key from the lock list. Unknown keys are ignored.
	 */
	public void removeAppLockList(String key);

	/**
	 * Stops the background processes of the package.
	 */
	public void killProcess(String packageName);
}
