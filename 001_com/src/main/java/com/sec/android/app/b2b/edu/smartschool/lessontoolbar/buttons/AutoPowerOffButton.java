/*
 * Drives the toolbar button that opens and closes the auto power off screen, with mOpen tracking
 * whether that screen is open. A click either starts AutoPowerOffActivity or broadcasts
 * STOP_AUTO_POWER_OFF_ACTIVITY. Each click also registers a receiver for CLOSE_AUTO_POWER_OFF_DONE
 * if one is not already registered. When that broadcast arrives, the receiver unregisters itself,
 * restores the button and removes the mode from the controller stack, so the next click registers
 * it again.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.autopoweroff.AutoPowerOffActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class AutoPowerOffButton extends ButtonInfo {
	private static AutoPowerOffButton mAutoPowerOff = null;
	private final String TAG = AutoPowerOffButton.class.getSimpleName();
	private BroadcastReceiver mCloseAutoPowerOffReceiver = null;
	private IntentFilter filter;

	public AutoPowerOffButton(Context context) {
		super(context, "1", context.getResources().getString(R.string.sc_auto_pwr_off),
				R.drawable.mini_mode_icon_16, true, SControllerMode.AUTO_POWER_OFF);
		mUnSelectedImage = R.drawable.mini_mode_icon_16;
		// Places the button at toolbar position 1 and grid slot 2; unlike the other buttons, this
		// constructor registers no receiver.
		this.mPosition = 1;
		this.mGridPosition = 2;
		mButtonId = super.toString();
	}

	public static AutoPowerOffButton getInstance(Context mContext) {
		if (mAutoPowerOff == null) {
			mAutoPowerOff = new AutoPowerOffButton(mContext);
		}
		return mAutoPowerOff;
	}

	/**
	 * Clears the shared reference so the next getInstance builds a new button.
	 */
	public void destroyInstance() {
		mAutoPowerOff = null;
	}

	@Override
	public void recycleOperation() {
		// Clears mOpen and broadcasts the stop request, but leaves the view's enabled and selected
		// look unchanged.
		Log.d(TAG, "AutoPowerOff button - recycleOperation. sent intent to stop AutoPowerOff");
		mOpen = false;
		Intent intent = new Intent();
		intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTO_POWER_OFF_ACTIVITY");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onClick(Context context, View v) {
		Log.d(TAG, "AutoPowerOff button - onClick");
		if (onClick(v)) {
			if (v != null && v instanceof SCButton) {
				mView = (SCButton) v;
			}
			// Registered on the passed context and unregistered by the receiver itself on the done
			// broadcast, so each open and close cycle registers it anew.
			if (mCloseAutoPowerOffReceiver == null) {
				mCloseAutoPowerOffReceiver = new CloseAutoPowerOffReceiver();
				filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTO_POWER_OFF_DONE");
				context.registerReceiver(mCloseAutoPowerOffReceiver, filter);
			}
			// Closing disables the button until the done broadcast re-enables and deselects it.
			if (mOpen) {
				mOpen = false;
				Log.d(TAG, "AutoPowerOff button - sent intent to close Auto Power Off");
				Intent intent = new Intent();
				intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTO_POWER_OFF_ACTIVITY");
				mView.setEnabled(false);
				context.sendBroadcast(intent);
			} else {
				Log.d(TAG, "AutoPowerOff button - start AutoPowerOff");
				mOpen = true;
				AutoPowerOffActivity.startAutoPowerOffActivity(context);
			}
			EventLog.addEvent(Event.Module.IMS, Event.Events.LT_AUTO_POWER_OFF);

		} else {
			setButtonSelected(v, false);
		}
	}

	private class CloseAutoPowerOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTO_POWER_OFF_DONE".equals(action)) {
					Log.d(TAG, "Auto Power Off button - Received intent for AutoPowerOff");
					if (mCloseAutoPowerOffReceiver != null) {
						context.unregisterReceiver(mCloseAutoPowerOffReceiver);
						mCloseAutoPowerOffReceiver = null;
					}
					if (mView != null) {
						mView.setEnabled(true);
						setButtonSelected(mView, false);
					}
					mOpen = false;
					// Removes the stack entry without first checking that it is present.
					doStackOperation(SControllerMode.AUTO_POWER_OFF, StackOperation.REMOVE_AND_UPDATE);
				}
			}
		}

	}
}
