/*
 * Runs the background polling loop that SystemStatusMonitor starts on its daemon thread, reading
 * the monitor's fields and observer lists each cycle. Every pass computes free-plus-cached memory
 * as a percentage of total memory and fetches up to 20 running tasks. It then notifies task
 * observers, then memory observers of low memory when needed, and always of current usage.
 */
package com.sec.android.core.deviceif.system;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

class MonitorTask implements Runnable {

	private final SystemStatusMonitor monitor;

	private MonitorTask(SystemStatusMonitor monitor) {
		this.monitor = monitor;
	}

	MonitorTask(SystemStatusMonitor monitor, byte unused) {
		this(monitor);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void run() {
		ActivityManager activityManager = (ActivityManager) monitor.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int maxMemory = monitor.maxMemory;

		Iterator iter = null;
		while (true) {
			try {
				// An interrupt during either sleep lands in the InterruptedException handler and
				// ends the thread; this is how stopMonitor stops it.
				Thread.sleep(500L);
				
				int availableSize = 0;
				int usedMemory = 0;
				List runningTaskList = null;
				
				availableSize = monitor.readMemInfo(new String[] { "MemFree:", "Cached:" });
				// For example, 600 MB free or cached of 2000 MB total gives 30; a zero maxMemory
				// throws here, and the generic catch just retries next cycle.
				usedMemory = (availableSize * 100) / maxMemory;
				
				Log.d(monitor.logTag, "Memory-Usage = " + usedMemory + " max = " + maxMemory  + " available = " + availableSize);

				runningTaskList = activityManager.getRunningTasks(20);
				if (runningTaskList != null) {
					iter = monitor.taskObservers.iterator();
					while (iter.hasNext()) {
						ISystemRunningTasksObserver observer = (ISystemRunningTasksObserver) iter
										.next();
						observer.onNotifyTasks(runningTaskList);
					}
					// With 30 against a threshold of 37, or more running tasks than taskThreshold,
					// low-memory observers fire; this check is skipped when the task list is null.
					if (usedMemory < monitor.lowMemoryThreshold ||
							runningTaskList.size() > monitor.taskThreshold) {
						iter = monitor.memoryObservers.iterator();
						while (iter.hasNext()) {
							ISystemMemoryUsageObserver observer = (ISystemMemoryUsageObserver) iter
									.next();
							observer.onNotifyLowMemory(usedMemory);
						}
					}
				}

				iter = monitor.memoryObservers.iterator();
				while (iter.hasNext()) {
					ISystemMemoryUsageObserver observer = (ISystemMemoryUsageObserver) iter
							.next();
					observer.onNotifyCurrentUsage(usedMemory);
				}
				Thread.sleep(2000L);
			} catch (InterruptedException ex) {
				if(monitor.isEngBuild) Log.d(monitor.logTag, "M-Monitor stopped");
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
