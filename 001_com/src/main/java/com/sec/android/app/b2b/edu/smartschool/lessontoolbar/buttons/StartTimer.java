/*
 * Toolbar button that starts the teacher timer service, or, when a service with that class name is
 * already running, shows a toast and marks the button open and selected. A single shared instance,
 * built by getInstance, registers a broadcast receiver in its constructor. That receiver switches
 * the button's selection and the mOpen flag on the highlight start and stop actions, and it
 * unregisters itself on the deregister action. destroyInstance also unregisters it and clears the
 * shared instance, so the next getInstance call builds a new instance with a fresh receiver.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher.ImsTeacherTimerService;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.List;

public class StartTimer extends ButtonInfo {
	/**
	 * Shared instance returned by getInstance; destroyInstance resets it to null.
	 */
	private static StartTimer mStartTimer = null;
	/**
	 * Matched against the class name of each running service, so it must equal the fully qualified
	 * name of ImsTeacherTimerService.
	 */
	private static final String TIMER_SERVICE = "com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher.ImsTeacherTimerService";
	private ImsCoreServerMgr mCoreMgr = null;
	private IServerScreenShareMgr mScreenShareMgr = null;

	/**
	 * Set back to null once unregistered, so destroyInstance and the deregister action each
	 * unregister it at most once; unregistering a receiver twice would throw.
	 */
	private BroadcastReceiver mClosestarttimerReceiver = null;
	private IntentFilter startgroupfilter;

	private class CloseStartTimerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String action = intent.getAction();
				// Stop highlight re-enables the button, deselects it and clears mOpen.
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_HIGHLIGHT_START_TIMER_ACTIVITY".equals(action)) {
					if (mView != null) {
						mView.setEnabled(true);
						setButtonSelected(mView, false);
					}
					mOpen = false;

				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_HIGHLIGHT_START_TIMER_ACTIVITY".equals(action)) {
					mOpen = true;
					if(mView != null) {
						mView.setEnabled(true);
						setButtonSelected(mView, true);
					}
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_TIMER_RECEIVER_DEREGISTER".equals(action)) {
					if (mView != null) {
						mView.setEnabled(true);
						setButtonSelected(mView, false);
					}
					mOpen = false;
					if (mClosestarttimerReceiver != null) {
						mContext.unregisterReceiver(mClosestarttimerReceiver);
						mClosestarttimerReceiver = null;
					}
				}
			}
		}

	}

	/**
	 * The context is used only when no instance exists; later calls return the existing instance
	 * and ignore the argument.
	 */
	public static StartTimer getInstance(Context context) {
		if (mStartTimer == null) {
			mStartTimer = new StartTimer(context);
		}
		return mStartTimer;
	}

	public void destroyInstance() {
		if (mClosestarttimerReceiver != null) {
			mContext.unregisterReceiver(mClosestarttimerReceiver);
			mClosestarttimerReceiver = null;
		}
		mStartTimer = null;
	}

	public StartTimer(Context context) {
		// Button id "13"; the fields below set position 13 and grid position 18.
		super(context, "13", context.getResources().getString(R.string.sc_starttimer), R.drawable.mini_mode_icon_15, Boolean.valueOf(true),
				SControllerMode.STARTTIMER);
		mUnSelectedImage = R.drawable.mini_mode_icon_15;
		mPosition = 13;
		mGridPosition = 18;
		mButtonId = super.toString();
		mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
		mScreenShareMgr = mCoreMgr.getScreenShareMgr();

		// The field is always null during construction, so every new instance registers its own
		// receiver for the three actions.
		if (mClosestarttimerReceiver == null) {
			mClosestarttimerReceiver = new CloseStartTimerReceiver();
			startgroupfilter = new IntentFilter();
			startgroupfilter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_HIGHLIGHT_START_TIMER_ACTIVITY");
			startgroupfilter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_HIGHLIGHT_START_TIMER_ACTIVITY");
			startgroupfilter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.START_TIMER_RECEIVER_DEREGISTER");
			context.registerReceiver(mClosestarttimerReceiver, startgroupfilter);
		}

	}

	/**
	 * No state to release here; the receiver is released by destroyInstance or the deregister
	 * broadcast.
	 */
	@Override
	public void recycleOperation() {
			
		}

	@Override
	public void onClick(Context context, View view) {
		if (isTimerServiceRunning(TIMER_SERVICE)) {
			ImsToast.show(mContext, "Timer already running", Toast.LENGTH_SHORT);
			mOpen = true;
			if (mView != null) {
				mView.setEnabled(true);
				setButtonSelected(mView, true);
			}

		} else {
			ImsCoreServerMgr mServerMgr = ImsCoreServerMgr.getInstance(MiniModeService.getInstance());
			// In screen share mode the timer needs whiteboard sharing enabled; otherwise the
			// button is reset and the service is not started.
			if ((ButtonInfo.isScreenShareMode()) && (!mServerMgr.isWhiteboardShareEnabled())) {
				ImsToast.show(mContext, R.string.i_precondition_assing_presenter, Toast.LENGTH_SHORT);
				if ( mView != null) {
					mView.setEnabled(true);
					setButtonSelected(mView, false);
				}
				mOpen = false;
			} else {
				// mOpen and selection are left as they are here; the receiver updates them when a
				// highlight broadcast arrives.
				Intent newTimer = new Intent(mContext, ImsTeacherTimerService.class);
				mContext.startService(newTimer);

			}
		}

		// Logged on every click, whichever branch ran.
		EventLog.addEvent(Event.Module.IMS, Event.Events.LT_START_TIMER);
	}

	private boolean isTimerServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE leaves the list uncapped, so a running timer service can't be missed
		// because the list was cut short.
		final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

		if (services != null) {
			for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
				if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
					return true;
				}
			}
		}
		return false;
	}
}
