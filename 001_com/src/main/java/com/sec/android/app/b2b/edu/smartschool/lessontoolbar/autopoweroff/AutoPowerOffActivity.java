/*
 * Shows a centered, dimmed SCDialog built with mode 10 over an activity that has no title bar. If
 * the dialog reports "poweroff", it calls mServerMgr.sysdownStudentDevice(null, false). The
 * activity lasts only as long as the dialog: a dismissal, a STOP_AUTO_POWER_OFF_ACTIVITY broadcast
 * or a home-key close-system-dialogs broadcast each send CLOSE_AUTO_POWER_OFF_DONE and finish it.
 * Both receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.autopoweroff;

import android.app.Activity;
import android.app.Dialog;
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

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.imsutils.MLog;

public class AutoPowerOffActivity extends Activity {
	private final String TAG = AutoPowerOffActivity.class.getSimpleName();
	private Context mContext;
	private BroadcastReceiver mCloseActivityReceiver = null;
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;
	private ImsCoreServerMgr mServerMgr;
	private SCDialog mDetailDlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d("Activity " + TAG + " Lifecycle onCreate()");
		mContext = this;

		Intent intent = getIntent();
		// A null intent finishes before any receiver is registered, so the null checks in
		// onDestroy skip unregistering.
		if (intent == null) {
			finish();
		} else {
			// requestWindowFeature has to run before any content is added to the window, so it
			// comes first in this branch.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setFinishOnTouchOutside(false);
			mServerMgr = ImsCoreServerMgr.getInstance(mContext);

			mCloseActivityReceiver = new CloseActivityReceiver();
			IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTO_POWER_OFF_ACTIVITY");
			registerReceiver(mCloseActivityReceiver, filter);
			registerHomeKeyPress();

			showControlDialog();
		}
	}
		
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service start this activity.
	 * SINGLE_TOP reuses an instance already on top instead of stacking a second one.
	 */
	public static void startAutoPowerOffActivity(Context context) {
	    Intent intent = new Intent(context, AutoPowerOffActivity.class);
	    intent.setClassName(context, AutoPowerOffActivity.class.getName());
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    context.startActivity(intent);
	}
	
	private void showControlDialog() {
		// The final argument 10 is the dialog mode passed to SCDialog. Both callbacks end by
		// dismissing, which hands control to the dismiss listener below.
		mDetailDlg = new SCDialog(mContext, null, new IDialogDismissRequestListener() {
					@Override
					public void requestDismiss() {
						mDetailDlg.dismiss();
					}

					@Override
					public void requestUpdate(String... value) {
						if (value != null) {
							// Only a first value of "poweroff" triggers the device shutdown
							// request. Any other value, or null, just closes the dialog.
							if (value[0].equals("poweroff")) {
								mServerMgr.sysdownStudentDevice(null, false);
							}
						}
						mDetailDlg.dismiss();
					}
				}, 10);

		// Every dismissal of the dialog, from either callback or from a receiver, goes through
		// here to broadcast the done action and finish the activity.
		mDetailDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeAutoRunDone(mContext);
				finish();
				mDetailDlg = null;
			}
		});
		showAutoRunDialog(mDetailDlg);
	}

	private void showAutoRunDialog(Dialog dialog) {
		Window dWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// The transparent background leaves only the dialog's own layout visible, while the 0.5
		// dim darkens what lies behind it.
		lp.dimAmount = 0.5f;
		dWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dWindow.setAttributes(lp);
		dialog.show();
	}
	
	private void registerHomeKeyPress() {
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		// ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra, and
		// CloseSystemDialogsIntentReceiver acts only on "homekey".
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
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		MLog.d("Activity "+TAG+" Lifecycle onPostCreate()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLog.d("Activity "+TAG+" Lifecycle onDestroy()");

		// Unregistering here matches the registration in onCreate, and clearing the field keeps a
		// second call from unregistering twice.
		if (mCloseActivityReceiver != null) {
			unregisterReceiver(mCloseActivityReceiver);
			mCloseActivityReceiver = null;
		}
		unRegisterHomeKeyPress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MLog.d("Activity "+TAG+" Lifecycle onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MLog.d("Activity "+TAG+" Lifecycle onResume()");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		MLog.d("Activity "+TAG+" Lifecycle onPostResume()");
	}
	
	private void closeAutoRunDone(Context ctx) {
		Intent closeAutoRunIntent = new Intent();
		closeAutoRunIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_AUTO_POWER_OFF_DONE");
		ctx.sendBroadcast(closeAutoRunIntent);
	}
    

	private class CloseActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction(); 
                if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_AUTO_POWER_OFF_ACTIVITY".equals(action)) {
					// The field is cleared after dismissing so later closing paths see no dialog
					// left to dismiss.
					if (mDetailDlg != null) {
						mDetailDlg.dismiss();
						mDetailDlg = null;
					}
					closeAutoRunDone(context);
					finish();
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
                    if ("homekey".equals(reason)) {
						if (mDetailDlg != null) {
							mDetailDlg.dismiss();
							mDetailDlg = null;
						}
						closeAutoRunDone(context);
						finish();
					}
				}
            }
		}
	}
}
