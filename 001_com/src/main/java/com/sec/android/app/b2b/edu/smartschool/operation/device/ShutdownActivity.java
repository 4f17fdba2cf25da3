/*
 * Powers the device off or reboots it. The static starter launches this activity with a boolean
 * extra, onCreate reads it, and onResume asks the system controller to shut down when it is true
 * or to reboot otherwise, while every key press is swallowed.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.system.ISystemController;
import com.sec.android.core.deviceif.system.SystemManager;

public class ShutdownActivity extends Activity {
	private final String TAG = this.getClass().getSimpleName();
	private Context mContext;
	private boolean mShutdown;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.ims_shutdown_activity);

		Intent mIntent = getIntent();
		// A missing extra reads as false, which leads to a reboot.
		mShutdown = mIntent.getBooleanExtra("shutdown", false);
		Log.d(TAG, "STUDENT_MONITORING: ShutdownActivity: onCreate: mShutdown" + mShutdown);
	}

	@Override
	public void onResume() {
		super.onResume();

		// power off or reboot
		ISystemController sysController = SystemManager.getInstance(mContext).getSystemController(mContext);
		if(mShutdown)
			sysController.sysShutdown(false);
		else
			sysController.sysReboot(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key so the user cannot leave while the power action runs.
		return true;
	}
	
	public static void startShutdownActivity(Context context, boolean shutdown) {
		try {
			Log.d("ShutDownActivity", " Student_Monitoring: startShutdownActivity: ");
			Intent intent = new Intent(context, ShutdownActivity.class);
			intent.putExtra("shutdown", shutdown);
			// NEW_TASK lets callers start this from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (Exception e) {
			MLog.e(e);
		}

	}

}
