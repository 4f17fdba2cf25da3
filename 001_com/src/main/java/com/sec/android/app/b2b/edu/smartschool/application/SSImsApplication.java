/*
 * Application class that sets up app-wide helpers when the process starts and tracks created
 * activities. onCreate sets up the crash logger first, stores itself as the static instance,
 * initializes the toast and display helpers and registers LifecycleHandler for activity callbacks.
 * It then switches off the device's master auto-sync, cancelling pending syncs first. Its own
 * lifecycle callback methods add and remove activities in mActivityList and log the list, and
 * forward creation to mLessonActivityLifecycleCallback when one is set.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.crashlogger.CRMCrashLogger;
import com.sec.android.b2b.crm.crashlogger.acrareporter.ReportingInteractionMode;
import com.sec.android.b2b.crm.crashlogger.acrareporter.annotation.ReportsCrashes;

import java.util.ArrayList;

@ReportsCrashes(
		formKey = "",
		mode = ReportingInteractionMode.DIALOG, 
		resDialogText = R.string.crash_dialog_text, 
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
		resYes = R.string.acra_dialog_agree,
		resNo = R.string.acra_dialog_disagree
		)
public class SSImsApplication extends Application implements Application.ActivityLifecycleCallbacks{
	/**
	 * Set to the running application in onCreate.
	 */
	private static SSImsApplication mInstance;
	private final String TAG = getClass().getSimpleName();

	private final boolean DEBUG = true;
	
	private Context mContext = this;
	private ArrayList<Activity> mActivityList = null;
	private ActivityLifecycleCallbacks mLessonActivityLifecycleCallback;
	
	/**
	 * Holds the master auto-sync setting as found at start-up, before it is switched off.
	 */
	private boolean mSyncStatus = true;
	
	public static SSImsApplication getInstance(){
		if(mInstance == null)
			mInstance = new SSImsApplication();
		
		return mInstance;
	}
	
	/**
	 * Returns this object, so mContext and every getApplicationContext caller get the same
	 * instance.
	 */
	@Override
    public Context getApplicationContext() {
        return this;
    }

	@Override
	public void onCreate() {
		// Set up before super.onCreate, so it is in place before the rest of start-up runs.
		CRMCrashLogger.init(this);
		
		super.onCreate();
		mInstance = this;

		// Starts with room for 20 activities and grows beyond that as needed.
		mActivityList = new ArrayList<Activity>(20);
		ImsToast.init();
		AppImageResourceUtil.setContext(mContext);
		DisplayUtil.setContext(mContext);
		
		registerActivityLifecycleCallbacks(LifecycleHandler.getInstance(this));
		
		// turn off automatic account sync
		ContentResolver resolver = mContext.getContentResolver();
		mSyncStatus = ContentResolver.getMasterSyncAutomatically();
		// Sync is changed only when it was on; cancelSync with null account and authority cancels
		// pending syncs for all of them before the master switch is turned off.
		if(mSyncStatus){
			resolver = mContext.getContentResolver();
			ContentResolver.cancelSync(null, null);

			resolver = mContext.getContentResolver();
			ContentResolver.setMasterSyncAutomatically(false);
		}
	}
	
	@Override
	public void onTerminate() {
		unregisterActivityLifecycleCallbacks(this);
		mActivityList.clear();
		
		System.gc();
		
		super.onTerminate();
	}
	
	/********** ActivityLifecycleCallback method  - Start ********/
	@Override
	public void onActivityCreated(Activity activity,
			Bundle savedInstanceState) {
		mActivityList.add(activity);
		// Only creation events are forwarded to the lesson callback.
		if(mLessonActivityLifecycleCallback != null)
			mLessonActivityLifecycleCallback.onActivityCreated(activity, savedInstanceState);
		
		dumpActivity();
	}
	@Override
	public void onActivityDestroyed(Activity activity) {
		mActivityList.remove(activity);
		dumpActivity();
	}
	@Override
	public void onActivityPaused(Activity activity) {}
	@Override
	public void onActivityResumed(Activity activity) {}
	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {}
	@Override
	public void onActivityStarted(Activity activity) {}
	@Override
	public void onActivityStopped(Activity activity) {}
	/********** ActivityLifecycleCallback method  - End ********/

	private void dumpActivity(){
		// DEBUG is always true, so the list is logged on every create and destroy; iteration holds
		// the list's lock.
		if(DEBUG){
			MLog.i(" ================================================================== ");
			MLog.i(" Current created activity list ");
			synchronized (mActivityList) {
				for(Activity activity : mActivityList)
					MLog.i("\t" + activity.getClass().getSimpleName());
			}
		}
	}
	
}
