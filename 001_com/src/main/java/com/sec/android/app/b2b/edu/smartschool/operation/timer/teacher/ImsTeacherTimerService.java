/*
 * Bound Android service whose lifetime matches the teacher timer's. Creating it starts the shared
 * TimerViewManager timer, broadcasts a request to highlight the start time and logs an event.
 * Destroying it stops the timer and broadcasts the matching stop request. Clients reach the
 * service object through the binder that onBind returns.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

/**
* Teacher's Timer Service for IMS
*/
public class ImsTeacherTimerService extends Service{
	private final String TAG = getClass().getSimpleName();
	private final String ACTION_BIND = "com.sec.android.app.b2b.edu.smartschool.ims.ui.teacher.control.timer.ACTION_BIND";

	/**
	 * Returns the enclosing service instance, so callers in the same process can call its methods
	 * directly.
	 */
	private ImsTeacherTimerBinder mBinder = new ImsTeacherTimerBinder() {
		@Override
		public ImsTeacherTimerService getTeacherTimerService() {
			return ImsTeacherTimerService.this;
		}
	};

	private TimerViewManager mTimerViewManager;

	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MLog.d(TAG, "Teacher timer service is created");

		// The null check means the start, the broadcast and the event happen only when no manager
		// is held. onDestroy clears the field again.
		if(mTimerViewManager == null) {
			mTimerViewManager = TimerViewManager.getInstance(this);
			Log.d("STUDENT_MONITORING", "ImsTeacherTimerService: onCreate: TimerViewManager... " + mTimerViewManager);
			mTimerViewManager.startTimer();

			MLog.d(TAG, "send broadcast to highlight start time in lesson timer");
			Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_HIGHLIGHT_START_TIMER_ACTIVITY");
			sendBroadcast(intent);

			EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_STUDENTS_CONTROL_AUTOLAUNCH);
		}
	}

	@Override
	public void onDestroy() {
		MLog.d(TAG, "Teacher timer service is destroyed");

		// The stop broadcast is sent only if a manager was obtained, so it always pairs with an
		// earlier start broadcast.
		if(mTimerViewManager != null) {
			mTimerViewManager.stopTimer();
			mTimerViewManager = null;

			MLog.d(TAG, "send broadcast to stop highlighting start time in lesson timer");
			Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_HIGHLIGHT_START_TIMER_ACTIVITY");
			sendBroadcast(intent);
		}

		super.onDestroy();
	}
}
