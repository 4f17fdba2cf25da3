package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

/**
 * Help popup shown when the teacher starts a contents sync (whiteboard share) while the help has
 * not been turned off. "Do not show again" stores 1 under the preference the lesson screen reads
 * (ImsPreferences.getShowContentsSyncHelpPopup), so the popup is not opened again.
 */
public class ContentsSyncHelpPopupActivity extends Activity {

	/** Same file and key as ImsPreferences. */
	private static final String PREF_NAME = "ims_preferences";
	private static final String KEY_SHOW_SYNC_HELP = "ims_contents_sync_show_help_popup";

	private CheckBox mDoNotShowCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(30, 30, 30, 20);

		TextView info = new TextView(this);
		info.setText(R.string.i_contents_sync_help_info);
		info.setTextColor(Color.BLACK);
		root.addView(info);

		mDoNotShowCheckBox = new CheckBox(this);
		mDoNotShowCheckBox.setText(R.string.dialog_do_not_show_again);
		mDoNotShowCheckBox.setTextColor(Color.DKGRAY);
		root.addView(mDoNotShowCheckBox);

		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.END;
		root.addView(ok, lp);

		setContentView(root);
	}

	@Override
	public void finish() {
		if (mDoNotShowCheckBox != null && mDoNotShowCheckBox.isChecked()) {
			SharedPreferences prefs = getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
			prefs.edit().putInt(KEY_SHOW_SYNC_HELP, 1).commit();
		}
		super.finish();
	}
}
