package com.sec.android.core.deviceif.control;

/**
 * Locks and unlocks the status bar. Each screen locks under its own key; the bar stays locked
 * while any key holds a lock.
 */
public interface IStatusBarController {
	public void disableStatusBar(String key, boolean enabled);

	public void disableStatusBarParam(int param);

	public int getStatusBarLockedParam();

	public boolean isStatusBarLocked(String key);

	public void onStop();
}
