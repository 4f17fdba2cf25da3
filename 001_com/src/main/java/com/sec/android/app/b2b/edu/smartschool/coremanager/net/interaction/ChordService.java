/*
 * Android Service whose onBind hands every client one lazily created ChordServiceStub; destroying
 * the service also kills its whole process.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sec.android.app.imsutils.MLog;

public class ChordService extends Service {

	private final String TAG = ChordService.class.getSimpleName();
	private IBinder mBinder;

	@Override
	public void onCreate() {
		MLog.d(TAG,"create service... ");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		int pid = android.os.Process.myPid();
		// Ends the process hosting this service, so anything else running in that process ends
		// too.
		android.os.Process.killProcess(pid);
	}
	@Override public IBinder onBind(Intent intent) {
		MLog.d(TAG,"service binding... ");
		if (mBinder== null) {
			mBinder = new ChordServiceStub(this);
		}
		return mBinder;
	}
}
