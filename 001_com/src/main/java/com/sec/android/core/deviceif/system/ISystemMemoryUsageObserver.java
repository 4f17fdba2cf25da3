/*
 * Observer given current usage and low-memory levels, plus packages to keep and a trim trigger.
 */
package com.sec.android.core.deviceif.system;

public interface ISystemMemoryUsageObserver {
	public void onNotifyCurrentUsage(int current);
	public void onNotifyLowMemory(int levelRequested);
	public void addKeepApplication(String pkgName);
	public void trimMemory();
}
