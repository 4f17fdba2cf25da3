/*
 * Asks the user to confirm signing out, with a dialog-style layout as the activity's content. Yes
 * hands sign-out to the teacher lesson fragment when one exists and its check passes. Otherwise
 * Yes opens the full-mode launcher in stand-alone mode, or broadcasts a logout action. No, the
 * back key, a home-key press and an external stop broadcast only close the screen. Each exit path
 * broadcasts a close-sign-out-done action before finish(), and the two receivers registered in
 * onCreate are released in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.signout;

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
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.imsutils.MLog;

public class SignOutActivity extends Activity {

	private final String TAG = SignOutActivity.class.getSimpleName();
	
	/**
	 * Broadcast on Yes only when the fragment does not take over and the toolbar is not in
	 * stand-alone mode.
	 */
	private static final String BROADCAST_LOGOUT = "com.sec.android.app.b2b.edu.smartschool.net.logout";

	/**
	 * Argument passed to isNewSObject on Yes.
	 */
	public static final int SAVABLE_CHECK_VIEWMODE_ALL = 2;

	private Context mContext;
	private BroadcastReceiver mCloseActivityReceiver = null;
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MLog.d("Activity "+ TAG +" Lifecycle onCreate()");

		mContext = this;

		Intent intent = getIntent();
		// Without a launching intent the activity finishes with no layout and no receivers, which
		// onDestroy handles through its null checks.
		if(intent == null) {
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.sc_dialog_view);

			TextView title = (TextView) findViewById(R.id.sc_title);
			title.setText(mContext.getResources().getString(R.string.i_action_sub_sign_out));

			TextView msgConfirm = (TextView) findViewById(R.id.sc_confirm_message);
			msgConfirm.setText(mContext.getResources().getString(R.string.dialog_do_you_want_to_sign_out));

			Button buttonYes = (Button) findViewById(R.id.dlg_button_ok);
			buttonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// If the fragment exists and isNewSObject returns true, the fragment is asked
					// to sign out with argument false, and neither the launcher nor the logout
					// broadcast is used.
					if (LifecycleHandler.getTeacherLessonFragment() != null && LifecycleHandler.getTeacherLessonFragment().isNewSObject(SAVABLE_CHECK_VIEWMODE_ALL)) {
						// In both branches the close-done broadcast goes out before any sign-out
						// work starts.
						closeSignOutDone(mContext);
						LifecycleHandler.getTeacherLessonFragment().signOutFromLessontoolbar(false);
					} else {
						closeSignOutDone(mContext);
						// Stand-alone mode sends no logout broadcast and returns to the full-mode
						// teacher launcher instead.
						if (MiniModeService.isStandAloneMode) {
							SmartController.getInstance(mContext).openFullModeTeacherLauncher(mContext);
						} else {
							Intent logout = new Intent(BROADCAST_LOGOUT);
							sendBroadcast(logout);
						}
					}
					finish();
				}
			});

			Button buttonNo = (Button) findViewById(R.id.dlg_button_cancel);
			buttonNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeSignOutDone(mContext);
					finish();
				}
			});

			// Receivers are registered last, after both buttons are wired.
			mCloseActivityReceiver = new CloseActivityReceiver();
			IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SIGN_OUT_ACTIVITY");
			registerReceiver(mCloseActivityReceiver, filter);

			registerHomeKeyPress();
		}
	}

	private void registerHomeKeyPress() {
		mCloseSystemDialogsReceiver  = new CloseSystemDialogsIntentReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, filter);
	}

	private void unRegisterHomeKeyPress() {
		if(mCloseSystemDialogsReceiver != null) {
			unregisterReceiver(mCloseSystemDialogsReceiver);
			mCloseSystemDialogsReceiver = null;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		MLog.d("Activity "+ TAG +" Lifecycle onPostCreate()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLog.d("Activity "+ TAG +" Lifecycle onDestroy()");

		// Guarded by null checks because these receivers are never registered on the null-intent
		// path.
		if(mCloseActivityReceiver != null) {
			unregisterReceiver(mCloseActivityReceiver);
			mCloseActivityReceiver = null;
		}
		unRegisterHomeKeyPress();

	}

	@Override
	protected void onPause() {
		super.onPause();

		MLog.d("Activity "+ TAG +" Lifecycle onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();

		MLog.d("Activity "+ TAG +" Lifecycle onResume()");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		MLog.d("Activity "+ TAG +" Lifecycle onPostResume()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the screen like No, with a fade transition; returning true consumes the key
		// so the default back handling does not also run, while other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			MLog.d("Activity "+ TAG +" Lifecycle onKeyDown() - back key pressed");
			closeSignOutDone(this);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void closeSignOutDone(Context ctx) {
		Intent closeSignOutIntent = new Intent();
		closeSignOutIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SIGN_OUT_DONE");
		ctx.sendBroadcast(closeSignOutIntent);
	}

	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if ( intent != null ) {
				String reason =  intent.getStringExtra( "reason" );
				if( reason != null ) {
					Log.e( "CloseSystemDialogIntentReceiver onReceive", reason );
					// Only the home key closes the screen; any other reason is just logged.
					if ( "homekey".equals(reason) ) {
						closeSignOutDone(ctx);
						finish();
					}
				}
			}
		}
	}

	private class CloseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if ( intent != null ) {
				String action =  intent.getAction();
				// The action is checked again even though the filter admits only this action.
				if ( "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SIGN_OUT_ACTIVITY".equals(action) ) {
					closeSignOutDone(ctx);
					finish();
				}
			}
		}
	}
}
