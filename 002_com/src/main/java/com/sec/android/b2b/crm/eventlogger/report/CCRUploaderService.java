/*
 * Background Android service that starts an event upload each time it is started. Every start
 * creates a new CCRUploaderTask of kind 1 (events), and that task calls stopSelf on this service
 * once it has worked through every session.
 */
package com.sec.android.b2b.crm.eventlogger.report;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sec.android.b2b.crm.crashlogger.util.Log;
import com.sec.android.b2b.crm.result.CCRUploaderTask;

public class CCRUploaderService extends Service {
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		CCRUploaderTask ccrTask = new CCRUploaderTask(this, 1);
		ccrTask.execute(new String[0]);
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Has no super call, so the framework's default path into onStart is not taken here.
	 * START_STICKY asks the system to restart the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("starting event service");
		CCRUploaderTask ccrTask = new CCRUploaderTask(this, 1);
		ccrTask.execute(new String[0]);
		return START_STICKY;
	}

}
