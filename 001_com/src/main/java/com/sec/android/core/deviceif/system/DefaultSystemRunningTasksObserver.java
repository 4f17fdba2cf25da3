package com.sec.android.core.deviceif.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests garbage collection when the number of running tasks reaches a threshold.
 */
final class DefaultSystemRunningTasksObserver implements ISystemRunningTasksObserver {
	/**
	 * A {@link String} value that contains the class info for logging
	 */
	private final String tag = DefaultSystemRunningTasksObserver.class.getSimpleName();
	/**
	 * A runtime debug check instance that represents whether the debug mode is enabled or not
	 */
	private final boolean debuggable;
	/**
	 * {@link Context} instance that gives an information about this application environment
	 */
	private Context context;
	/**
	 * A {@link ActivityManager} instance for managing the activities
	 */
	private ActivityManager activityManager;
	/**
	 * An {@link List} object that contains the application packages that are related with the 
	 * Home application package name. This is used to count the valid running tasks
	 */
	private List homePackages;
	/**
	 * A threshold number of running tasks for executing the force clean up process
	 */
	private final int taskThreshold;
	
	public DefaultSystemRunningTasksObserver(Context context) {
		taskThreshold = 6;
		// Logs only on builds whose type is exactly "eng".
		debuggable = Build.TYPE.equals("eng");
		
		this.context = context;
		this.activityManager = (ActivityManager)
				this.context.getSystemService(Context.ACTIVITY_SERVICE);
		
		homePackages = new ArrayList();
		// Collected once at construction, so launchers installed later are not counted. If the
		// query fails partway, the packages read so far stay in the list.
		collectHomePackages();
	}
	
	/**
	 * Gets the application package names related with the Android home application
	 */
	private void collectHomePackages() {
		try {
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

			for(ResolveInfo info : list) {
				homePackages.add(info.activityInfo.packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onNotifyTasks(List tasks) {
		try {
			if(debuggable == true) {
				Log.d(tag, "Running task = " + tasks.size());
			}
			
			// The threshold grows with the home packages: with 6 and 2 home packages, 8 or more
			// tasks trigger System.gc. A null list throws and is only logged.
			if(tasks.size() >= taskThreshold + homePackages.size()) {
				System.gc();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
