/*
 * Observer that is handed an untyped list of tasks on each notification.
 */
package com.sec.android.core.deviceif.system;

import java.util.List;

public interface ISystemRunningTasksObserver {
	public void onNotifyTasks(List tasks);
}
