/*
 * Shows a non-dismissible dialog activity, on a transparent window, that asks the user to change a
 * default password. Its two buttons both close the dialog. One opens ChangePasswordDialog with the
 * extra "ChangeDefaultPassword" set to 1. The other records in the "LMS_PREFERENCE" store that the
 * popup was displayed. onCreate and onConfigurationChanged run the same setup: inflate the layout,
 * open the preferences, find the buttons, then attach listeners. findLayout must run before
 * setEventHandler, because the listeners go on the buttons it finds.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;

public class HomeNotifyDefaultPasswordDialog extends BaseActivity implements OnClickListener {

	private Button mBtnChangeNow = null;
	private Button mBtnChangeLater = null;

	private CommonPreference pref = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.lms_home_notify_default_password_dialog);
		// Taps outside the window do not close it, so the user has to choose one of the two
		// buttons.
		setFinishOnTouchOutside(false);

		pref = new CommonPreference(this.getBaseContext(), "LMS_PREFERENCE");

		this.findLayout();
		this.setEventHandler();

	}

	private void findLayout() {

		mBtnChangeNow = (Button) findViewById(R.id.lms_home_notify_default_password_dialog_btn_change_now);
		mBtnChangeLater = (Button) findViewById(R.id.lms_home_notify_default_password_dialog_btn_change_later);

	}

	private void setEventHandler() {

		mBtnChangeNow.setOnClickListener(this);
		mBtnChangeLater.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lms_home_notify_default_password_dialog_btn_change_now:

			Intent i = new Intent(this, ChangePasswordDialog.class);
			i.putExtra("ChangeDefaultPassword", 1);
			startActivity(i);
			// Finishing right after launching removes this dialog from the back stack, so leaving
			// the change screen does not come back here.
			finish();

			break;

		case R.id.lms_home_notify_default_password_dialog_btn_change_later:

			// Only this path sets the flag; choosing "change now" leaves it untouched.
			pref.setBooleanPreference("isDefaultPasswordPopupDisplayed", true);
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The first child of the content root is the inflated dialog layout. It is recycled while
		// still attached, before the superclass teardown runs.
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		View view = contentView.getChildAt(0);
		MemoryUtil.recycleView(view);

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// setContentView replaces the whole view tree, so the old button references no longer
		// point at visible views and must be looked up and wired again.
		setContentView(R.layout.lms_home_notify_default_password_dialog);
		setFinishOnTouchOutside(false);

		pref = new CommonPreference(this.getBaseContext(), "LMS_PREFERENCE");

		this.findLayout();
		this.setEventHandler();

	}
}
