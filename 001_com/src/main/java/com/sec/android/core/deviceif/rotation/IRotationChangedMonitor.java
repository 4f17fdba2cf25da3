/*
 * Contract for adding and removing the two rotation listener kinds under string keys, toggling a
 * hold on monitoring with a flag, and finishing monitoring.
 */
package com.sec.android.core.deviceif.rotation;

public interface IRotationChangedMonitor {
	public void registerIOnRotationListener(String key, IOnRotationListener listener);
	public void unregisterIOnRotationListener(String key);
	public void registerIOnRotationChangedListener(String key, IOnRotationChangedListener listener);
	public void unregisterIOnRotationChangedListener(String key);
	public void holdRotationMonitoring(boolean enabled);
	public void finishRotationMonitoring();
}
