package com.sec.android.core.deviceif.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SystemStatusMonitor Class.
 * 
 * This Class provide us with the status of Hardware or Software.
 * 
 * <pre>
 * 1. Memory Usage 
 * We have to take care of not using all available memory.
 * So, if current free mem size is reached specific value, there are ways of handling it.
 * Then, we have to check the monitor whether "available mem size is under threshold value". 
 * And, if further these are more hazards, SystemStatusMonitor class will push information 
 * to notify it. So we can keep the track of device status.
 * </pre>
 * 
 */
final class SystemStatusMonitor implements ISystemStatusMonitor {

	private final int defaultLowMemoryThreshold = 25;
	private final int defaultTaskThreshold = 7;
	private int totalMemory;
	
	private Class processClass;
	private Method readProcLinesMethod;
	
	final String logTag = SystemStatusMonitor.class.getSimpleName();
	final boolean isEngBuild = Build.TYPE.equals("eng");
	
	Context context;
	int lowMemoryThreshold;
	int taskThreshold;
	int maxMemory;

	private Thread monitorThread;

	List memoryObservers;
	List taskObservers;

	@SuppressWarnings("unchecked")
	public SystemStatusMonitor(Context context) {
		this.context = context;
		memoryObservers = new ArrayList();
		taskObservers = new ArrayList();
		
		try {
			// readProcLines is looked up by reflection. If that fails the method stays null and
			// every readMemInfo call returns 0.
			processClass = Class.forName("android.os.Process");
			readProcLinesMethod = processClass.getMethod("readProcLines",
					new Class[] { String.class, String[].class, long[].class });
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// /proc/meminfo reports kB, so this is MB. Above 1536 MB the limits rise to 7 tasks and 37
		// percent.
		totalMemory = readMemInfo(new String[] { "MemTotal:" });
		if (totalMemory > 1536) {
			taskThreshold = 7;
			lowMemoryThreshold = 37;
		} else {
			taskThreshold = 6;
			lowMemoryThreshold = 25;
		}
		maxMemory = totalMemory;
	}
	
	/**
	 * Sums the listed meminfo fields in MB, truncating each one separately: 1500 kB plus 1500 kB
	 * gives 1 + 1 = 2. Returns 0 if the read fails.
	 */
	final int readMemInfo(String[] items) {
		long[] memValues = new long[items.length];
		int size = 0;

		try {
			readProcLinesMethod.invoke(null, "/proc/meminfo", items, memValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		for (long value : memValues) {
			size += (int) (value / 1024L);
		}

		return size;
	}
	
	/**
	 * Clears the reference so the next start makes a new thread. The old one exits when its sleep
	 * is interrupted.
	 */
	private void stopMonitor() {
		try {
			if (monitorThread != null)
				monitorThread.interrupt();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			monitorThread = null;
		}
	}

	public final void forceSystemCleanUp(boolean isForce) {

		// Unless forced, observers are notified only when at least taskThreshold of up to 20
		// running tasks are present.
		if(!isForce) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List runningTaskInfo = activityManager.getRunningTasks(20);
			if(runningTaskInfo != null && runningTaskInfo.size() >= taskThreshold) {
				isForce = true;
			}
		}
		
		if(isForce) {
			Iterator i = memoryObservers.iterator();
			while (i.hasNext()) {
				ISystemMemoryUsageObserver observer = (ISystemMemoryUsageObserver) i
				.next();
				// Passes the threshold itself, not a measured percentage.
				observer.onNotifyLowMemory(lowMemoryThreshold);
			}
		}
	}

	public final int getMemorySize() {
        return totalMemory;
	}

	public final void registerSystemMemoryUsageObserver(ISystemMemoryUsageObserver observer) {
		memoryObservers.add(observer);
	}

	public final void registerSystemRunningTasksObserver(ISystemRunningTasksObserver observer) {
		taskObservers.add(observer);
	}

	public final void startSystemMonitor(boolean enable) {

		if (enable) {
			try {
				// Only one monitor thread runs at a time; enabling again while it runs does
				// nothing.
				if (monitorThread == null) {
					monitorThread = new Thread(new MonitorTask(this, (byte) 0));
					// As a daemon it never keeps the process alive; priority 4 is one below
					// normal.
					monitorThread.setDaemon(true);
					monitorThread.setPriority(4);
					monitorThread.start();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			stopMonitor();
		}
	}
	
	public final void unregisterSystemMemoryUsageObserver(
			ISystemMemoryUsageObserver observer) {
		// A null observer removes all memory observers. The monitor stops once both lists are
		// empty.
		if (observer == null)
			memoryObservers.clear();
		else
			memoryObservers.remove(observer);
		if (memoryObservers.size() == 0 && taskObservers.size() == 0)
			stopMonitor();
	}

	public final void unregisterSystemRunningTasksObserver(
			ISystemRunningTasksObserver observer) {
		if (observer == null)
			taskObservers.clear();
		else
			taskObservers.remove(observer);
		if (memoryObservers.size() == 0 && taskObservers.size() == 0)
			stopMonitor();
	}
}
