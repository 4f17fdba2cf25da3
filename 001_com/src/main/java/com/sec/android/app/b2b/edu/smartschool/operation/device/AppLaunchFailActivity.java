/*
 * Tells the user that an app could not be opened. The static starter launches this activity with
 * the app name as an extra, onCreate passes that name to the dialog builder, and the dialog's OK
 * button dismisses the dialog and finishes the activity. The dialog is not cancelable and its
 * cancel button is hidden, so OK is the intended way out.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.imsutils.MLog;

public class AppLaunchFailActivity extends Activity {

	private Context mContext;
	private BasicDialog mAppLaunchFailDailog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.ims_translucent_activity);

		Intent intent = getIntent();
		if (intent != null) {
			String appName = intent.getStringExtra("appName");
			// A missing extra gives a null name, which is still formatted into the message.
			showAppLaucnhFailDialog(appName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key press that reaches the activity, so keys such as Back do not finish
		// it.
		return true;
	}

	public static void startAppLaunchFailActivity(Context context, String appName) {
		try {
			Intent intent = new Intent(context, AppLaunchFailActivity.class);
			intent.putExtra("appName", appName);
			// NEW_TASK lets callers start this from a non-activity context such as a service.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void showAppLaucnhFailDialog(String appName) {
		try {
			// An earlier dialog is dismissed and cleared first, so a second call does not stack
			// two dialogs.
			if (mAppLaunchFailDailog != null) {
				dismissAppLaunchFailDialog();
			}

			LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.ims_dialog_monitoring_selection, null);
			TextView dialogText = (TextView) layout.findViewById(R.id.dialogText);
			dialogText.setText(mContext.getResources().getString(R.string.i_dialog_unable_to_open_app, appName));
			mAppLaunchFailDailog = new BasicDialog(mContext, layout);
			mAppLaunchFailDailog.setCancelable(false);

			Button btOK = (Button) mAppLaunchFailDailog.findViewById(R.id.bt_ok);
			btOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						switch (v.getId()) {
						case R.id.bt_ok:
							dismissAppLaunchFailDialog();
							finish();
							break;
						}
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			});

			Button btCnacel = (Button) mAppLaunchFailDailog.findViewById(R.id.bt_cancel);
			btCnacel.setVisibility(View.GONE);

			mAppLaunchFailDailog.applyDimBehind(0.7f);
			mAppLaunchFailDailog.show();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void dismissAppLaunchFailDialog() {
		try {
			if (mAppLaunchFailDailog != null && mAppLaunchFailDailog.isShowing())
				mAppLaunchFailDailog.dismiss();
		} catch (Exception e) {
			MLog.e(e);
		}

		// Cleared even when dismiss throws, so the next show builds a fresh dialog.
		mAppLaunchFailDailog = null;
	}

}
