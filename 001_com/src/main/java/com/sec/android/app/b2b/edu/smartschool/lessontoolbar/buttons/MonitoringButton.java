/*
 * A lesson-toolbar button that opens and closes the student-monitoring activity. Opening calls
 * Monitoring.startMonitoringActivity and sets mOpen. Closing broadcasts STOP_MONITORING_ACTIVITY
 * and disables the button until the activity answers with CLOSE_MONITORING_DONE. That answer is
 * caught by the inner receiver, which unregisters itself, re-enables and deselects the button,
 * clears mOpen and removes MONITORING from the controller stack. recycleOperation also closes the
 * screen-share dialog if it is on the stack before stopping monitoring.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.monitoring.Monitoring;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class MonitoringButton extends ButtonInfo {

	private final String TAG = MonitoringButton.class.getSimpleName();

	private static MonitoringButton mMonitoringButton;

	/**
	 * Non-null only between a click and the next CLOSE_MONITORING_DONE, which keeps the receiver
	 * from being registered twice.
	 */
	private BroadcastReceiver mCloseMonitoringReceiver = null;
	private IntentFilter filter;
	
	public MonitoringButton(Context context) {
		super(context, "2", context.getResources().getString(R.string.sc_intro_4), R.drawable.mini_mode_icon_04, Boolean.TRUE, SControllerMode.MONITORING);
		
		mUnSelectedImage = R.drawable.mini_mode_icon_04;
		mSelectedImage = R.drawable.mini_mode_icon_03_active;

		mPosition = 2;
		mGridPosition = 20;
		mButtonId = super.toString();
	}
 
	public static MonitoringButton getInstance(Context context) {
		if (mMonitoringButton == null)
			mMonitoringButton = new MonitoringButton(context);
		return mMonitoringButton;
	}

	public void destroyInstance() {
		mMonitoringButton = null;
	}

	@Override
	public void onClick(Context context, View view) {
		Log.d(TAG, "Monitoring button - onClick");

		// When the base-class check rejects the click, the button is deselected and nothing else
		// happens.
		if (!onClick(view)) {
			setButtonSelected(view, false);
			return;
		}
		
		if (view != null && view instanceof SCButton)
			mView = (SCButton) view;

		// The receiver is registered on the first click of each open/close cycle; the receiver
		// nulls this field, so the next cycle registers it again.
		if (mCloseMonitoringReceiver == null) {
			mCloseMonitoringReceiver = new CloseMonitoringReceiver();
			filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_MONITORING_DONE");
			context.registerReceiver(mCloseMonitoringReceiver, filter);
		}
 

		// mOpen is cleared at once, so a click before the done broadcast arrives would take the
		// start branch; disabling the button below prevents that.
		if (mOpen) {			
			mOpen = false;
			Log.d(TAG, "Monitoring button - sent intent to close Monitoring");
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_MONITORING_ACTIVITY");
			mView.setEnabled(false); // this wiil disable the Monitoring button while Monitoring activity closes.
			context.sendBroadcast(intent);
		} else {
			Log.d(TAG, "Monitoring button - start Monitoring");			
			mOpen = true;
			Monitoring.startMonitoringActivity(context);
		}
		EventLog.addEvent(Event.Module.IMS, Event.Events.LT_STUDENT_MONITORING);
	}

	@Override
	public void recycleOperation() {
		Log.d(TAG, "Monitoring button - recycleOperation. sent intent to stop Monitoring");
		// The screen-share dialog is closed first when it is on the stack, so it is not left over
		// after monitoring stops.
		if (doStackOperation(SControllerMode.REMOTE_SHARING_DIALOG, StackOperation.CHECK_IF_PRESENT)) {
			Intent closeRemoteSharingIntent = new Intent();
			closeRemoteSharingIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY");
			mContext.sendBroadcast(closeRemoteSharingIntent);
		}
		// Unlike a click, this does not disable the button or register the done receiver; it only
		// requests the stop.
		mOpen = false;
		Intent intent = new Intent();
		intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_MONITORING_ACTIVITY");
		mContext.sendBroadcast(intent);
	}

	//This will be called one monitoring activitiy finishes
	private class CloseMonitoringReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_MONITORING_DONE".equals(action)) {
					Log.d(TAG, "Monitoring button - Received intent for CloseMonitoringDone");
					// The null check lets a repeated done broadcast pass without a second
					// unregister.
					if (mCloseMonitoringReceiver != null) {
						context.unregisterReceiver(mCloseMonitoringReceiver);
						mCloseMonitoringReceiver = null;
					}
					if (mView != null) {
						mView.setEnabled(true);
						setButtonSelected(mView, false);
					}
					mOpen = false;
					// Removing MONITORING from the stack only after the activity confirms it
					// closed keeps the stack in step with what is on screen.
					doStackOperation(SControllerMode.MONITORING, StackOperation.REMOVE_AND_UPDATE);
				}
			}
		}
	}
}
