/*
 * Shows a dialog for editing the set of allowed packages stored in ImsPreferences, on top of a
 * small transparent activity window, and ends the activity when that dialog goes away. onCreate
 * stops early in screen-share mode or when there is no window. Otherwise it broadcasts that the
 * list has started, registers receivers for an explicit close action and for the home key, and
 * opens the dialog seeded with the stored packages. Saving, cancelling, the close broadcast and
 * the home key all dismiss the dialog, whose dismiss listener broadcasts the stopped action and
 * finishes the activity.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.lockbutton;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AllowedApplicationActivity extends Activity {

	private final String TAG = AllowedApplicationActivity.class.getSimpleName();
	private Context mContext;
	private Window mWindow;
	/**
	 * Read from the launching intent's "startFromAllowAppListBtn" extra and sent back unchanged in
	 * the ALLOWED_APP_LIST_STOPPED broadcast.
	 */
	boolean mFromAllowAppListBtn;
	private BroadcastReceiver mCloseActivityReceiver = null;
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	/**
	 * Shared by both receiver registrations; each registration overwrites it, so it holds only the
	 * filter built last.
	 */
	private IntentFilter filter;
	/**
	 * Non-null only while the dialog is live; the receivers and requestDismiss check it before
	 * dismissing, and onDismiss clears it.
	 */
	private SCDialog mDetailDlg = null;
	private ImsPreferences mImsPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d("Activity " + TAG + " Lifecycle onCreate()");

		mContext = this;
		mImsPreferences = ImsPreferences.getInstance(mContext);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {

			mFromAllowAppListBtn = intent.getBooleanExtra("startFromAllowAppListBtn", false);

			if (ButtonInfo.isScreenShareMode()) {
				ImsToast.show(mContext, R.string.i_cannot_screenshare, Toast.LENGTH_SHORT);
				// The screen-share path still sends the stopped broadcast although no dialog was
				// shown, and leaves before any receiver is registered.
				closeAllowedApplicationDone(mContext);
				finish();
			} else {
				boolean win = reSizeActivityWindow();
				if (!win) {
					MLog.e(TAG + "Window  should not be null");
					finish();
				} else {
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					// The activity window itself is left undimmed; the dialog supplies its own dim
					// in showAllowedAppDialog.
					mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					setFinishOnTouchOutside(false);

					// Paired with the ALLOWED_APP_LIST_STOPPED broadcast sent from
					// closeAllowedApplicationDone.
					Intent intentAppListStarted = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STARTED");
					mContext.sendBroadcast(intentAppListStarted);

					mCloseActivityReceiver = new CloseActivityReceiver();
					filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY");
					registerReceiver(mCloseActivityReceiver, filter);

					registerHomeKeyPress();
					
					String[] initValue = null;
					// With no stored packages, initValue stays null and null is what the dialog
					// receives.
					if (mImsPreferences.getAllowedPackage() != null && mImsPreferences.getAllowedPackage().size() > 0) {
						Set<String> allowedList = mImsPreferences.getAllowedPackage();
						initValue = new String[allowedList.size()];
						int index = 0;

						Iterator<String> iterator = allowedList.iterator();
						while (iterator.hasNext()) {
							initValue[index++] = iterator.next();
						}
					}
					showControlDialog(3, R.id.i_action_sub_manage_app_list, initValue);
				}
			}
		}
	}

	private void showControlDialog(int dlgMode, int optionId, String[] initValue) {
		mDetailDlg = new SCDialog(mContext, initValue, new IDialogDismissRequestListener() {

			@Override
			public void requestUpdate(String... value) {
				// A null value array becomes an empty set, so saving with nothing chosen stores
				// and locks with no allowed packages.
				Set<String> set = new HashSet<String>();
				if (value != null)
					for (int i = 0; i < value.length; i++)
						set.add(value[i]);
				mImsPreferences.setAllowedPackage(set);
				// Passes the set read back from preferences, not the local set, to the lock
				// manager; the dismiss that follows runs onDismiss, which finishes the activity.
				ImsLockManager.getInstance(mContext).lockStudentApplication(null, mImsPreferences.getAllowedPackage(), true);
				mDetailDlg.dismiss();
			}

			@Override
			public void requestDismiss() {
				if (mDetailDlg != null) {
					// dismiss() runs the onDismiss listener below, which broadcasts and finishes,
					// in addition to the two calls that follow here.
					mDetailDlg.dismiss();
					closeAllowedApplicationDone(mContext);
					finish();
				}
			}
		}, dlgMode);

		mDetailDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Saving, cancelling, the close-activity broadcast and the home key all dismiss
				// the dialog and so reach this listener.
				closeAllowedApplicationDone(mContext);
				finish();
				mDetailDlg = null;
			}
		});
		showAllowedAppDialog(mDetailDlg);
	}

	private void showAllowedAppDialog(SCDialog dialog) {
		Window dWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Dims what lies behind the dialog by half, since the activity window under it is
		// transparent and undimmed.
		lp.dimAmount = 0.5f;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dWindow.setAttributes(lp);
		dialog.show();
	}

	private boolean reSizeActivityWindow() {
		boolean rc = false;
		mWindow = getWindow();
		if (mWindow != null) {

			int screen_width = getResources().getDisplayMetrics().widthPixels;
			int screen_height = getResources().getDisplayMetrics().heightPixels;

			// Ten percent of each screen dimension is a floor: on a 1080x1920 display the window
			// gets at least 108x192, and negative MATCH_PARENT or WRAP_CONTENT values lose to it
			// under Math.max.
			int new_window_width = (screen_width * 10) / 100;
			int new_window_height = (screen_height * 10) / 100;

			WindowManager.LayoutParams layout = mWindow.getAttributes();
			layout.width = Math.max(layout.width, new_window_width);
			layout.height = Math.max(layout.height, new_window_height);
			mWindow.setAttributes(layout);

			mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			rc = true;
		}
		// False only when getWindow() returned null, which makes onCreate finish.
		return rc;
	}

	private void registerHomeKeyPress() {
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		// The system sends this action with a "reason" extra; CloseSystemDialogsIntentReceiver
		// acts only on "homekey".
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, filter);
	}

	private void unRegisterHomeKeyPress() {
		// The null check and reset mean a second call, or a call after an early finish that never
		// registered, does not unregister twice.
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
		// Receivers are still null when onCreate finished before registering them, e.g. in
		// screen-share mode, so the checks skip unregistering.
		if (mCloseActivityReceiver != null) {
			unregisterReceiver(mCloseActivityReceiver);
			mCloseActivityReceiver = null;
		}
		unRegisterHomeKeyPress();
		mFromAllowAppListBtn = false;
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

	/***
	 * Inform button management module that this operation is completed
	 */
	private void closeAllowedApplicationDone(Context ctx) {
		Intent closeAllowAppListIntent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALLOWED_APP_LIST_STOPPED");
		// Also sent from the screen-share path, where no dialog was shown.
		closeAllowAppListIntent.putExtra("startFromAllowAppListBtn", mFromAllowAppListBtn);
		ctx.sendBroadcast(closeAllowAppListIntent);
	}

	private class CloseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// Dismissing routes through the dialog's onDismiss listener, which broadcasts
				// stopped and finishes; with no dialog the broadcast is ignored.
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ALLOWED_APPLICATION_ACTIVITY".equals(action)) {
					if (mDetailDlg != null)
						mDetailDlg.dismiss();
				}
			}
		}

	}

	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					Log.e("CloseSystemDialogIntentReceiver onReceive", reason);
					// Other reasons are only logged and the dialog stays up.
					if ("homekey".equals(reason)) {
						if (mDetailDlg != null) {
							mDetailDlg.dismiss();
						}
					}
				}
			}
		}
	}
}
