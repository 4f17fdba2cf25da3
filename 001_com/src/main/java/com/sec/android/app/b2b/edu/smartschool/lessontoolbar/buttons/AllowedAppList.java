/*
 * Drives the toolbar button that opens and closes the allowed-application screen, tracking whether
 * that screen is open in mOpen. A click either starts AllowedApplicationActivity or broadcasts a
 * close request. A receiver registered by the constructor listens for the screen's started and
 * stopped broadcasts, then re-enables the button, sets its selection and corrects mOpen. The
 * shared instance comes from getInstance, and destroyInstance unregisters the receiver and clears
 * that instance so a later getInstance registers a new one.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.lockbutton.AllowedApplicationActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class AllowedAppList extends ButtonInfo {

	private static AllowedAppList mAllowedAppList = null;
	private BroadcastReceiver trackAllowedAppListActivity;
	private static final String TAG = AllowedAppList.class.getSimpleName();
	private IntentFilter filter;

	/**
	 * Places the button at toolbar position 0 and grid slot 1.
	 */
	public AllowedAppList(Context context) {
		super(context, "0", context.getResources().getString(R.string.sc_allowedAppList),
				R.drawable.mini_mode_icon_12, true, SControllerMode.ALLOWEDAPPLIST);
		mUnSelectedImage = R.drawable.mini_mode_icon_12;
		this.mPosition = 0;
		this.mGridPosition = 1;
		mButtonId = super.toString();

		if (trackAllowedAppListActivity == null) {
			trackAllowedAppListActivity = new StartStopAllowAppListActivityReceiver();
			filter = new IntentFilter();
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STARTED");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STOPPED");
			mContext.registerReceiver(trackAllowedAppListActivity, filter);
		}
	}

	public static AllowedAppList getInstance(Context mContext) {
		if (mAllowedAppList == null) {
			mAllowedAppList = new AllowedAppList(mContext);
		}
		return mAllowedAppList;
	}

	public void destroyInstance() {
		if (trackAllowedAppListActivity != null) {
			mContext.unregisterReceiver(trackAllowedAppListActivity);
			trackAllowedAppListActivity = null;
		}
		mAllowedAppList = null;
	}

	@Override
	public void onClick(Context context, View v) {
		// Acts only when the base onClick(v) returns true; otherwise the button is just
		// deselected.
		if (onClick(v)) {
			if (v != null && v instanceof SCButton) {
				mView = (SCButton) v;
			}
			// When the screen is open, the click clears mOpen at once and disables the button. The
			// button stays disabled until the STOPPED broadcast re-enables it.
			if (mOpen) {
				mOpen = false;
				Intent intent = new Intent();
				intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY");
				mView.setEnabled(false);
				context.sendBroadcast(intent);
			} else {
				// mOpen turns true before the activity reports STARTED, so a quick second click
				// sends a close request. FLAG_ACTIVITY_NEW_TASK allows the start from a
				// non-activity context, and SINGLE_TOP reuses an instance already on top.
				mOpen = true;
				Intent intent = new Intent();
				intent.setClassName(mContext, AllowedApplicationActivity.class.getName());
				intent.putExtra("startFromAllowAppListBtn", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			EventLog.addEvent(Event.Module.IMS, Event.Events.LT_ALLOWED_APP_LIST);
		} else {
			setButtonSelected(v, false);
		}
	}

	@Override
	public void recycleOperation() {
		// Asks the screen to close and disables the button if a view has been stored; the STOPPED
		// broadcast later re-enables it.
		Intent intent = new Intent();
		intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY");
		mContext.sendBroadcast(intent);
		if (mView != null) {
			mView.setEnabled(false);
		}
	}

	private class StartStopAllowAppListActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STARTED".equals(action)) {
					Log.d(TAG, "Allowed app list  button - Received intent for ALLOWED_APP_LIST_STARTED");
					if (mView != null) {
						mView.setEnabled(true);
						setButtonSelected(mView, true);
					}
					mOpen = true;
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STOPPED".equals(action)) {
					Log.d(TAG, "Allowed app list  button - Received intent for ALLOWED_APP_LIST_STOPPED");
					if (mView != null) {
						mView.setEnabled(true);
						setButtonSelected(mView, false);
					}
					mOpen = false;
					// The mode entry is removed from the stack only when present, so a STOPPED
					// broadcast with no entry leaves the stack untouched.
					if (doStackOperation(SControllerMode.ALLOWEDAPPLIST, StackOperation.CHECK_IF_PRESENT)) {
						doStackOperation(SControllerMode.ALLOWEDAPPLIST, StackOperation.REMOVE_AND_UPDATE);
					}
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.DEREGISTER_ALLOWED_APPLIST".equals(action)) {
					if (trackAllowedAppListActivity != null) {
						mContext.unregisterReceiver(trackAllowedAppListActivity);
						trackAllowedAppListActivity = null;
					}
				}
			}
		}

	}
}
