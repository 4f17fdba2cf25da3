/*
 * Shows a confirm dialog for starting a group activity. The start button checks whether a group
 * activity can begin, opens the monitor screen flagged as a group-activity launch, and broadcasts
 * CLOSE_GROUP_ACTIVITY_DONE carrying that check's result as "groupActivityStarted". Cancel, back,
 * a STOP_GROUP_ACTIVITY broadcast and a home-key press send the same broadcast with false.
 * Receivers are registered at the end of onCreate and released in onDestroy, and the start button
 * releases the stop receiver early.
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
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.imsutils.MLog;

public class StartGroupActivity extends Activity {

	private final String TAG = StartGroupActivity.class.getSimpleName();
	private Context mContext;

	private BroadcastReceiver mCloseActivityReceiver = null;
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	/**
	 * Fetched in onCreate before the intent check and read later by checkForErrorConditions.
	 */
	private ImsCoreServerMgr mCoreMgr = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		MLog.d("Activity " + TAG + " Lifecycle onCreate()");

		mContext = this;
		mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
		Intent intent = getIntent();
		// With no launching intent the dialog closes without a layout, receivers or a done
		// broadcast.
		if (null == intent) {
			finish();
		} else {
			// Must precede setContentView, because window features cannot be requested after the
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.sc_dialog_view);

			// The shared dialog layout is filled in with the title, message and button text
			// specific to starting.
			TextView textview = (TextView) findViewById(R.id.sc_title);
			textview.setText(mContext.getResources().getString(R.string.sc_start_group_activity));
			textview = (TextView) findViewById(R.id.sc_confirm_message);
			textview.setText(mContext.getResources().getString(R.string.sc_group_activity_will_be_started));

			Button buttonYes = (Button) findViewById(R.id.dlg_button_ok);
			buttonYes.setText(mContext.getResources().getString(R.string.dialog_start));
			buttonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Computed before the monitor is launched; the launch happens whether this is
					// true or false, and only the broadcast extra differs.
					boolean isGroupActivityStarted = checkForErrorConditions();
					Intent newIntent = new Intent(mContext, MonitorMainActivity.class);

					// With SINGLE_TOP, an existing monitor instance already at the top of its task
					// receives this intent through onNewIntent instead of a new instance being
					// created.
					newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					newIntent.putExtra("isGroupActivityLaunch", true);
					mContext.startActivity(newIntent);

					// Unregistered and nulled so onDestroy skips it; unregistering twice would
					// throw IllegalArgumentException.
					if (mCloseActivityReceiver != null) {
						unregisterReceiver(mCloseActivityReceiver);
						mCloseActivityReceiver = null;
					}
					closeStartGroupActivityDone(mContext, isGroupActivityStarted);
					finish();
				}
			});

			Button buttonNo = (Button) findViewById(R.id.dlg_button_cancel);
			buttonNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel always reports false, whatever the current class state is.
					closeStartGroupActivityDone(mContext, false);
					finish();
				}
			});

			mCloseActivityReceiver = new CloseActivityReceiver();
			IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_GROUP_ACTIVITY");
			registerReceiver(mCloseActivityReceiver, filter);

			registerHomeKeyPress();

		}
	}

	/**
	 * Returns true only when no blocking condition holds: at least one online student, at least
	 * one group in the course, no whiteboard share, no remote group edit and no teacher screen
	 * share. For example, 5 students online and 3 groups with teacher screen share on gives false.
	 * Because the checks are joined with ||, evaluation stops at the first blocking condition, so
	 * later managers are not queried.
	 */
	private boolean checkForErrorConditions() {

		if(mCoreMgr.getOnlineStudentCount() == 0 || mCoreMgr.getServerCourseInfo().getGroupListCount() == 0 || mCoreMgr.isWhiteboardShareEnabled()
			|| mCoreMgr.getClassMgr().isRemoteGroupEditEndabled() || mCoreMgr.getScreenShareMgr().isTeacherScreenShare())
			return false;

		return true;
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
		// Releases whichever receivers are still held; the stop receiver may already be gone after
		// the start button.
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
	 * The extra is true only when the start button passes a successful check; each other caller
	 * passes false.
	 */
	private void closeStartGroupActivityDone(Context ctx, boolean isstarted) {
		Intent closeAutoRunIntent = new Intent();
		closeAutoRunIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_GROUP_ACTIVITY_DONE");
		closeAutoRunIntent.putExtra("groupActivityStarted", isstarted);
		ctx.sendBroadcast(closeAutoRunIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = true;
		// Back is consumed by returning true, reports false and fades out; any other key uses the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MLog.d("Activity " + TAG + " Lifecycle onKeyDown() - back key pressed");
			closeStartGroupActivityDone(this, false);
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
			if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_GROUP_ACTIVITY".equals(action)) {
				closeStartGroupActivityDone(context, false);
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

			// Only the "homekey" reason closes the dialog; any other non-null reason is only
			// logged.
			String reason = intent.getStringExtra("reason");
			if (reason != null) {
				Log.e("CloseSystemDialogIntentReceiver onReceive", reason);
				if ("homekey".equals(reason)) {
					closeStartGroupActivityDone(context, false);
					finish();
				}
			}
		}
	}

}
