/*
 * Tracks every activity of the app and, while a service whose class is ...MiniModeService is
 * running, tells the controller package by broadcast when screens come forward or the app leaves
 * the foreground. On resume it sends one of two broadcasts, depending on whether the activity's
 * class lies in the controller package. On pause it swaps in a custom exit animation when an
 * activity from another package is already on top. On stop it schedules a background check one
 * second later. All of these decisions rely on two ActivityManager queries, isServiceRunning and
 * isApplicationBroughtToBackground.
 */
package com.sec.android.app.b2b.edu.smartschool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.List;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Matched with contains against the top activity's package. The controller package starts with
     * this prefix, so its activities also count as foreground.
     */
    private static final String SMART_SCHOOL_PKG_NAME = "com.sec.android.app.b2b.edu.smartschool";
    private static final String SMART_CONTROLLER_PKG = "com.sec.android.app.b2b.edu.smartschool.lessontoolbar";
    /**
     * Full class name compared exactly against each running service's class name.
     */
    private static final String MINI_MODE_SERVICE = SMART_CONTROLLER_PKG+".MiniModeService";
    private static final String SMART_CONTROLLER_ACTIVITY_RESUMED = SMART_CONTROLLER_PKG + ".utilities.SCIntent.ACTION.SMART_CONTROLLER_ACTIVITY_RESUMED";
    private static final String LMS_ACTIVITY_SHOWN_IN_FULL_MODE = SMART_CONTROLLER_PKG + ".utilities.SCIntent.ACTION.LMS_ACTIVITY_SHOWN_IN_FULL_MODE";
    private static final String LMS_IMS_APK_BROUGHT_TO_BACKGROUND = SMART_CONTROLLER_PKG + ".utilities.SCIntent.ACTION.LMS_IMS_APK_BROUGHT_TO_BACKGROUND";
    private Context mContext;
	private static final String TAG = LifecycleHandler.class.getSimpleName()+"LMS";

    public LifecycleHandler(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG,"onActivityResumed");
        String activityName = activity.getClass().getName();
		// When the mini-mode service is not running, resuming an activity sends nothing.
		if((isServiceRunning(MINI_MODE_SERVICE)) )
		{
			// The class name is tested with contains, so any activity whose class name includes
			// the controller package counts as a controller screen.
			if(!activityName.contains(SMART_CONTROLLER_PKG)){
				Intent intent = new Intent(LMS_ACTIVITY_SHOWN_IN_FULL_MODE);
				mContext.sendBroadcast(intent);
			} else {
			   	Log.d(TAG, "onActivityResumed- Show panel");
				Intent intent = new Intent(SMART_CONTROLLER_ACTIVITY_RESUMED);
				mContext.sendBroadcast(intent);
			}
		}
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG,"onActivityPaused");

        if((isServiceRunning(MINI_MODE_SERVICE)) && isApplicationBroughtToBackground()) {
            Log.d(TAG,"LMS and IMS Application going to background onActivityPaused");
           // Zero means no enter animation, while the exit uses controller_anim. This only happens
           // when another package's activity already tops the task list.
           activity.overridePendingTransition(0, R.anim.controller_anim);  
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG,"onActivityStarted");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG,"onActivityStopped ");
        if (isServiceRunning(MINI_MODE_SERVICE))
		{
			// Check a second later whether the app has really gone to the background
			Handler applicationBroughtToBackgroundHandler = new Handler();
			// The Handler is bound to the calling thread's looper, which for lifecycle callbacks
			// is the main thread, so run executes there after 1000 ms.
			applicationBroughtToBackgroundHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Re-checked when the delay ends, so no broadcast goes out if an activity of
					// this app is back on top within that second.
					if(isApplicationBroughtToBackground())	
					{	
						Intent intent = new Intent(LMS_IMS_APK_BROUGHT_TO_BACKGROUND);
						mContext.sendBroadcast(intent);
					}
	
				}
			}, 1000);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * getRunningTasks(1) returns at most the front task. The method returns true only when that
     * task's top activity belongs to a package whose name does not contain the app's package name.
     * An empty list returns false.
     */
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ComponentName topActivity;
        if (!tasks.isEmpty()) {
            topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().contains(SMART_SCHOOL_PKG_NAME)) {
				return true;
            }
        }
        return false;
    }

	/**
	 * Scans every running service, since the limit is Integer.MAX_VALUE, and stops at the first
	 * exact class-name match. A null list returns false.
	 */
	private boolean isServiceRunning(String iServiceClassName) {
       
	    ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        if(list != null)
		{
		    for (ActivityManager.RunningServiceInfo runningServiceInfo : list)
	        {
	            if (runningServiceInfo.service.getClassName().equals(iServiceClassName))
	            {
	                return true;
	            }
	        }
		}
        return false;
    }

}
