/*
 * Shows a screen-quality dialog on top of an untitled activity that has no layout of its own, and
 * closes the activity when that dialog goes away. onCreate registers two receivers, one for a stop
 * action and one for system dialogs closing, and then builds the dialog from the stored quality
 * value. Choosing a value saves it to preferences, pushes it to the core server manager and
 * dismisses the dialog. Each dismissal broadcasts a close-done action and finishes the activity.
 * The receivers are released in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.sharedscreensetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;

public class SharedScreenSettingActivity extends Activity {

	private final String TAG = SharedScreenSettingActivity.class.getSimpleName();

	private Context mContext;
	private BroadcastReceiver mCloseActivityReceiver = null;
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	/**
	 * Dialog on screen. It is set in showControlDialog and nulled on dismissal, so the receivers
	 * test it before dismissing.
	 */
	private SCDialog mDetailDlg = null;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MLog.d("Activity "+ TAG +" Lifecycle onCreate()");

		mContext = this;

		Intent intent = getIntent();
		// Without a launching intent the activity finishes at once and registers no receivers;
		// onDestroy copes because both receiver fields stay null.
		if(intent == null) {
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// for this activity, on touch event must NOT be interrupted, so FocusOutside should be disable
			setFinishOnTouchOutside(false);

			mCloseActivityReceiver = new CloseActivityReceiver();
			IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SCREEN_SHARED_SETTING_ACTIVITY");
			registerReceiver(mCloseActivityReceiver, filter);

			// Receivers are registered before the dialog is shown, so a stop or home-key broadcast
			// that arrives while the dialog is up can close it.
			registerHomeKeyPress();
			showControlDialog();
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and SINGLE_TOP stops a
	 * second call from stacking another copy on top of a running one.
	 */
	public static void startSharedScreenSettingActivity(Context ctx) {
		Intent intent = new Intent(ctx, SharedScreenSettingActivity.class);
		intent.setClassName(ctx, SharedScreenSettingActivity.class.getName());
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	private void showControlDialog() {

		ImsPreferences imsPreferences = ImsPreferences.getInstance(mContext);
		int quality = imsPreferences.getScreenQuality();

		// The dialog takes its initial values as strings, so a stored quality of 3 is passed as
		// the one-element array {"3"}.
		String[] initValue = { String.valueOf(quality) };

		mDetailDlg = new SCDialog(mContext, initValue, new IDialogDismissRequestListener() {
			@Override
			public void requestDismiss() {
				mDetailDlg.dismiss();
			}

			@Override
			public void requestUpdate(String... values) {
				ImsPreferences imsPreferences = ImsPreferences.getInstance(mContext);

				// Only the first value is read; a non-numeric string would throw
				// NumberFormatException before anything is saved.
				int newVal = Integer.valueOf(values[0]);
				imsPreferences.setScreenQuality(newVal);

				// The value is persisted before it is pushed, so the next showControlDialog opens
				// with the quality just chosen.
				ImsCoreServerMgr imsServerMgr = ImsCoreServerMgr.getInstance(mContext);
				imsServerMgr.updateScreenShareQuality(newVal);

				mDetailDlg.dismiss();
			}
		}, 13);

		// Both requestDismiss and requestUpdate end here, which tells listeners the setting screen
		// is done and removes the activity that exists only to host the dialog.
		mDetailDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				closeSharedScreenSettingDone(mContext);
				finish();
				mDetailDlg = null;
			}
		});
		showSharedScreenSettingDialog(mDetailDlg);
	}

	/**
	 * Centres the dialog, dims what lies behind it by half, and uses a transparent window
	 * background so only the dialog's own layout is drawn.
	 */
	private void showSharedScreenSettingDialog(Dialog sc_dialog) {
		Window dw = sc_dialog.getWindow();
		WindowManager.LayoutParams lp = dw.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		dw.setBackgroundDrawable(new ColorDrawable(0));
		dw.setAttributes(lp);
		sc_dialog.show();
	}

	private void registerHomeKeyPress() {
		mCloseSystemDialogsReceiver  = new CloseSystemDialogsIntentReceiver();
		// ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra, which the receiver uses to spot
		// the home key.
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

		// Each receiver is unregistered only if it was registered, and its field is then nulled,
		// so the null-intent path never unregisters a receiver that was never added.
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

	private void closeSharedScreenSettingDone(Context ctx) {
		Intent closeSharedScreenSettingIntent = new Intent();
		closeSharedScreenSettingIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARED_SETTING_DONE");
		ctx.sendBroadcast(closeSharedScreenSettingIntent);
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

						if(mDetailDlg != null) {
							mDetailDlg.dismiss();
							mDetailDlg = null;
						}
						closeSharedScreenSettingDone(ctx);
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
				if ( "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SCREEN_SHARED_SETTING_ACTIVITY".equals(action) ) {
					if(mDetailDlg != null) {
						mDetailDlg.dismiss();
						mDetailDlg = null;
					}
					closeSharedScreenSettingDone(ctx);
					finish();
				}
			}
		}
	}
}
