/*
 * Monitor contract: start it, optionally forced; register or unregister memory and task observers;
 * force a clean-up; and report a memory size as an int.
 */
package com.sec.android.core.deviceif.system;

public interface ISystemStatusMonitor {
	public void startSystemMonitor(boolean forced);
	public void registerSystemMemoryUsageObserver(ISystemMemoryUsageObserver observer);
	public void unregisterSystemMemoryUsageObserver(ISystemMemoryUsageObserver observer);
	public void registerSystemRunningTasksObserver(ISystemRunningTasksObserver observer);
	public void unregisterSystemRunningTasksObserver(ISystemRunningTasksObserver observer);
	public void forceSystemCleanUp(boolean bundledApp);
	public int getMemorySize();
}
