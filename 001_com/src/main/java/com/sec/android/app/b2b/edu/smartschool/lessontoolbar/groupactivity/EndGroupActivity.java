/*
 * Shows a three-button dialog for ending a group activity: end it, view its results, or cancel.
 * Each button, the back key, a STOP_ENDGROUP_ACTIVITY broadcast and a home-key press all broadcast
 * CLOSE_ENDGROUP_ACTIVITY_DONE and then finish, so a listener is told the dialog is gone whichever
 * way it closed. Two receivers are registered at the end of onCreate and released in onDestroy.
 * The end button releases the stop receiver itself before finishing.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.groupactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.resultgroup.GroupViewResultActivity;
import com.sec.android.app.imsutils.MLog;

public class EndGroupActivity extends Activity {

	private final String TAG = EndGroupActivity.class.getSimpleName();

	private Context mContext;

	/**
	 * Both receivers stay null when onCreate finishes early without an intent, which is why each
	 * unregister path checks for null first.
	 */
	private BroadcastReceiver mCloseActivityReceiver = null;
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	/**
	 * Looked up in onCreate and read again by the view-result click handler.
	 */
	private ImsCoreServerMgr mCoreMgr = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		MLog.d("Activity " + TAG + " Lifecycle onCreate()");

		mContext = this;
		Intent intent = getIntent();
		// With no launching intent the dialog closes without building its layout or registering
		// receivers, and no done broadcast is sent.
		if (null == intent) {
			finish();
		} else {
			// Must come before setContentView, because Android rejects window features requested
			// after the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.sc_end_groupactivity_dialog_view);

			Button buttonYes = (Button) findViewById(R.id.dlg_button_end);
			buttonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LifecycleHandler.getInstance(mContext).getGroupMonitorFragment().endGroupActivityLessonToolbar();

					// Unregistered and nulled here so the null check in onDestroy skips it;
					// unregistering the same receiver twice throws IllegalArgumentException.
					if (mCloseActivityReceiver != null) {
						unregisterReceiver(mCloseActivityReceiver);
						mCloseActivityReceiver = null;
					}
					closeEndGroupActivityDone(mContext);
					finish();
				}
			});

			Button buttonViewResult = (Button) findViewById(R.id.dlg_button_viewresult);
			// Starts disabled and is enabled only when the manager exists, the class manager
			// reports an active group and that group has a result; in any other case it stays off.
			buttonViewResult.setEnabled(false);
			// group activity check
			mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
			if (mCoreMgr != null) {
			    if(mCoreMgr.getClassMgr().isGroupActive()) {
			        buttonViewResult.setEnabled(mCoreMgr.getClassMgr().hasGroupResult());
			    }
			}
            buttonViewResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time on the core manager itself; when no group is
                    // active the result screen is not opened, but the dialog still closes.
                    if(mCoreMgr.isGroupActive()) {
                        GroupViewResultActivity.imsStartActivity(mContext);
                    }
                    closeEndGroupActivityDone(mContext);
                    finish();
                }
            });
            // smaller text for long labels
            if(buttonViewResult.getText().length() > 11) {
                buttonViewResult.setTextSize(16.0f);
            }

			Button buttonNo = (Button) findViewById(R.id.dlg_button_cancel);
			buttonNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeEndGroupActivityDone(mContext);
					finish();
				}
			});

			mCloseActivityReceiver = new CloseActivityReceiver();
			IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ENDGROUP_ACTIVITY");
			registerReceiver(mCloseActivityReceiver, filter);

			// Registered last, after the stop receiver; both are released in onDestroy.
			registerHomeKeyPress();

		}
	}

	private void registerHomeKeyPress() {
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		registerReceiver(mCloseSystemDialogsReceiver, filter);
	}

	private void unRegisterHomeKeyPress() {
		if (mCloseSystemDialogsReceiver != null) {
			unregisterReceiver(mCloseSystemDialogsReceiver);
			mCloseSystemDialogsReceiver = null;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		MLog.d("Activity " + TAG + " Lifecycle onPostCreate()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLog.d("Activity " + TAG + " Lifecycle onDestroy()");
		// Releases whichever receivers are still held; the stop receiver may already be gone if
		// the end button ran.
		if (mCloseActivityReceiver != null) {
			unregisterReceiver(mCloseActivityReceiver);
			mCloseActivityReceiver = null;
		}

		unRegisterHomeKeyPress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MLog.d("Activity " + TAG + " Lifecycle onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MLog.d("Activity " + TAG + " Lifecycle onResume()");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		MLog.d("Activity " + TAG + " Lifecycle onPostResume()");
	}

	/**
	 * Sends the done broadcast with no extras; the start dialog's version adds a result flag, this
	 * one does not.
	 */
	private void closeEndGroupActivityDone(Context ctx) {
		Intent closeAutoRunIntent = new Intent();
		closeAutoRunIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ENDGROUP_ACTIVITY_DONE");
		ctx.sendBroadcast(closeAutoRunIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = true;
		// Back is consumed by returning true and closes the dialog with a fade; any other key goes
		// to the default handling and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MLog.d("Activity " + TAG + " Lifecycle onKeyDown() - back key pressed");
			closeEndGroupActivityDone(this);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			// handle other keys
			retvalue = super.onKeyDown(keyCode, event);
		}
		return retvalue;
	}

	private class CloseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			// Repeats the filter's action check, so any other action delivered here is ignored.
			if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ENDGROUP_ACTIVITY".equals(action)) {
				closeEndGroupActivityDone(context);
				finish();
			}
		}

	}

	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			// The system's CLOSE_SYSTEM_DIALOGS broadcast carries a "reason" extra; only "homekey"
			// closes the dialog, and any other non-null reason is only logged.
			String reason = intent.getStringExtra("reason");
			if (reason != null) {
				Log.e("CloseSystemDialogIntentReceiver onReceive", reason);
				if ("homekey".equals(reason)) {
					closeEndGroupActivityDone(context);
					finish();
				}
			}
		}
	}

}
