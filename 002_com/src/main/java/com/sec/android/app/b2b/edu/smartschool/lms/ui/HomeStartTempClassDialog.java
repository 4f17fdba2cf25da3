/*
 * Shows a confirmation dialog that reads lesson details from its launching intent and hands them
 * back to the caller as an activity result. setData copies the "moduleName", "moduleID",
 * "modulePassword" and "netInfo" extras into fields. The OK button echoes those fields back
 * together with "result" set to "monitoring" and RESULT_OK. Cancel returns RESULT_CANCELED with no
 * data. The order findLayout, setData, setEventHandler is repeated after a configuration change.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class HomeStartTempClassDialog extends BaseActivity implements OnClickListener {

	Context mContext = null;
	private Button btnMonitoring = null;
	private Button btnCancel = null;

	private int mlectureID = 0;
	private String mlectureName = null;
	private String mlecturePassword = null;
	private String mNetInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.ims_dialog_monitoring_selection);
		mContext = this.getBaseContext();

		setFinishOnTouchOutside(false);

		findLayout();
		setData();
		setEventHandler();
	}

	private void findLayout() {

		btnMonitoring = (Button) findViewById(R.id.bt_ok);
		btnCancel = (Button) findViewById(R.id.bt_cancel);

	}

	private void setData() {
		Intent intent = getIntent();

		mlectureName = intent.getStringExtra("moduleName");
		// If the launching intent has no "moduleID", the ID defaults to 0 and is later returned as
		// "0".
		mlectureID = intent.getIntExtra("moduleID", 0);
		mlecturePassword = intent.getStringExtra("modulePassword");
		mNetInfo = intent.getStringExtra("netInfo");
	}

	private void setEventHandler() {

		btnMonitoring.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_ok:

			Intent i = new Intent();
			i.putExtra("result", "monitoring");

			// The ID is read as an int but returned as a String, so 42 comes back as "42" and the
			// caller must read it with getStringExtra.
			i.putExtra("moduleID", String.valueOf(mlectureID));
			i.putExtra("moduleName", mlectureName);
			i.putExtra("modulePassword", mlecturePassword);
			i.putExtra("netInfo", mNetInfo);

			setResult(RESULT_OK, i);
			finish();

			break;
			
		case R.id.bt_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}

	}

	/**
	 * setData reads the same launching intent again, so the fields keep their values across the
	 * rebuild.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.ims_dialog_monitoring_selection);
		mContext = this.getBaseContext();

		setFinishOnTouchOutside(false);

		findLayout();
		setData();
		setEventHandler();

	}

}
