/*
 * Started service that keeps an AutoJoinCourseViewManager alive while it runs: the manager is
 * built on the main looper in onCreate and finished in onDestroy, which hides its windows and
 * unregisters its listener.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.autojoin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AutoJoinCourseMainService extends Service {
	private static String TAG = "AutoJoinCourseMainService";
	private AutoJoinCourseViewManager mAutoJoinViewManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service is only started and stopped.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate  AutoJoinCourseMainService------------------------");
		
		if( mAutoJoinViewManager == null ){
			mAutoJoinViewManager = new AutoJoinCourseViewManager(getApplicationContext(), getMainLooper());
		}
	}
	
	@Override
	public void onDestroy(){
		Log.d(TAG, "[AutoJoinCourseMainService]: onDestroy------------------------------------>>>");
		if( mAutoJoinViewManager != null ){
			mAutoJoinViewManager.finish();
			mAutoJoinViewManager = null;
		}
		
		super.onDestroy();
	}
}
