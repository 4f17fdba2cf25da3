/*
 * Runs the screen-share dialog, records it in the lesson toolbar's operation state, and closes it
 * on back, on a close broadcast or on the Home key. Each close path first broadcasts
 * CLOSE_REMOTE_SHARING_DIALOG_ACTIVITY and then finishes. Both receivers are registered in
 * onCreate before the superclass runs. They are unregistered in onDestroy before the superclass
 * tears down.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.MultiScreenShareDialogActivity;
import com.sec.android.app.imsutils.MLog;

public class SCScreenSharingDialogActivity extends MultiScreenShareDialogActivity{

	private final String TAG = SCScreenSharingDialogActivity.class.getSimpleName();

	private BroadcastReceiver mClosingReceiver = null;
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	private final String HOME_KEY = "homekey";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MLog.i("Activity " + TAG + " Lifecycle onCreate() ");
		
		// The mode check stops REMOTE_SHARING_DIALOG from being pushed onto stackOperation a
		// second time when the SCREEN_SHARE entry is already in that mode.
		if (ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.SCREEN_SHARE).mMode != ButtonInfo.SControllerMode.REMOTE_SHARING_DIALOG) {
			ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.SCREEN_SHARE).mMode = ButtonInfo.SControllerMode.REMOTE_SHARING_DIALOG;
			ButtonInfo.stackOperation.addElement(ButtonInfo.SControllerMode.REMOTE_SHARING_DIALOG);
		}		
		if (mClosingReceiver == null) {
			mClosingReceiver = new ClosingReceiver();
			IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY");
			registerReceiver(mClosingReceiver, filter);
		} 
		registerHomeKeyPress();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		MLog.i("Activity " + TAG + " Lifecycle onBackPressed() ");
		// Other components learn of the close through this broadcast before the activity finishes.
		closeRemoteSharingDialogActivityDone(this);
		finish();
	}

	private void registerHomeKeyPress() {

		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();    
		// The system sends ACTION_CLOSE_SYSTEM_DIALOGS for several reasons, and the receiver
		// closes only for the HOME_KEY reason.
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, filter);

	}
	private void unRegisterHomeKeyPress() {
		if (mCloseSystemDialogsReceiver != null) {
			unregisterReceiver(mCloseSystemDialogsReceiver);
			mCloseSystemDialogsReceiver = null;
		}
	}
	@Override
	protected void onDestroy() {
		// Each field is cleared after unregistering, so a second pass finds null and skips the
		// unregister.
		if (mClosingReceiver != null) {
			unregisterReceiver(mClosingReceiver);
			mClosingReceiver = null;
		}
		unRegisterHomeKeyPress();
		super.onDestroy();
	}
	/**
	 * Sent on every close path. Receivers pass the context delivered to onReceive.
	 */
	private void closeRemoteSharingDialogActivityDone(Context ctx) {
		Intent closeRemoteSharingIntent = new Intent();
		closeRemoteSharingIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_REMOTE_SHARING_DIALOG_ACTIVITY");
		ctx.sendBroadcast(closeRemoteSharingIntent);    
	}    
	private class ClosingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if(intent.getAction().equals("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY")) {
					closeRemoteSharingDialogActivityDone(context);
					SCScreenSharingDialogActivity.this.finish();      
				}
			}
		}
	}

	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String reason = intent.getStringExtra("reason");
				// Broadcasts without a reason extra are ignored, and other reasons are only
				// logged.
				if (reason != null) {
					Log.e("CloseSystemDialogIntentReceiver onReceive", reason);
					if(HOME_KEY.equals(reason)) {
						closeRemoteSharingDialogActivityDone(context);
						SCScreenSharingDialogActivity.this.finish(); 
					}
				}	
			}
		}
	}
}
