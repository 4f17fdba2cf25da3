package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

/**
 * Asks whether the selected classes are to be deleted. Extras: "item_count" (how many are
 * selected) and, for one class, "course_name". OK returns RESULT_OK, Cancel and Back return
 * RESULT_CANCELED; the caller does the deleting.
 */
public class DeleteCourseAskPopupActivity extends Activity implements View.OnClickListener {

	private Button mCancelButton;
	private Button mOkButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams params = new LayoutParams();
		params.flags = LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.7f;
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		int count = getIntent().getIntExtra("item_count", 0);
		String courseName = getIntent().getStringExtra("course_name");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(30, 30, 30, 20);

		TextView title = new TextView(this);
		title.setText(R.string.ims_standalone_delete_course_ask_popup_delete_course);
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		root.addView(title);

		TextView content = new TextView(this);
		content.setTextColor(Color.DKGRAY);
		content.setPadding(0, 20, 0, 20);
		if (count == 1 && courseName != null) {
			content.setText(getString(R.string.ims_standalone_delete_course_ask_popup_delete_course_single_content, courseName));
		} else {
			content.setText(getString(R.string.ims_standalone_delete_course_ask_popup_delete_course_multiple_content, count));
		}
		root.addView(content);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		mCancelButton = new Button(this);
		mCancelButton.setText(R.string.ims_standalone_delete_course_ask_popup_cancel);
		mCancelButton.setOnClickListener(this);
		buttons.addView(mCancelButton);
		mOkButton = new Button(this);
		mOkButton.setText(R.string.ims_standalone_delete_course_ask_popup_ok);
		mOkButton.setOnClickListener(this);
		// Nothing selected, nothing to delete.
		mOkButton.setEnabled(count > 0);
		buttons.addView(mOkButton);
		root.addView(buttons);

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == mOkButton) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
