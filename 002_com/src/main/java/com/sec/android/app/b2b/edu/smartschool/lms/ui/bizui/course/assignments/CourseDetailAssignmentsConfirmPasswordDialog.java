/*
 * Activity styled as a dialog that asks for a password and returns it to its caller. The OK button
 * is re-enabled or disabled after every text edit, depending on whether the field is empty. OK
 * sends the launching Intent back with the text as the "password" extra and RESULT_OK. Cancel
 * returns RESULT_CANCELED with no data, and touching outside the window does not dismiss it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

public class CourseDetailAssignmentsConfirmPasswordDialog extends BaseActivity implements View.OnClickListener {

	private Button mBtnOk;
	private Button mBtnCancel;
	private EditText mEditPW;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		setContentView(R.layout.lms_course_detail_assignments_confirm_password_dialog);
		setFinishOnTouchOutside(false);
		mBtnOk = (Button) findViewById(R.id.course_detail_assignments_confirm_password_btn_Ok);
		mBtnCancel = (Button) findViewById(R.id.course_detail_assignments_confirm_password_btn_Cancel);
		mEditPW = (EditText) findViewById(R.id.course_detail_assignments_confirm_password_edit_pw);
		setEventHandler();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		setContentView(R.layout.lms_course_detail_assignments_confirm_password_dialog);
		setFinishOnTouchOutside(false);
		mBtnOk = (Button) findViewById(R.id.course_detail_assignments_confirm_password_btn_Ok);
		mBtnCancel = (Button) findViewById(R.id.course_detail_assignments_confirm_password_btn_Cancel);
		mEditPW = (EditText) findViewById(R.id.course_detail_assignments_confirm_password_edit_pw);
		setEventHandler();
	}
	
	private void setEventHandler() {
		mBtnOk.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		// The OK state changes only after an edit, so before the first keystroke it keeps whatever
		// the layout declares.
		mEditPW.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Length counts every character, so a password of only spaces still enables OK.
				if (mEditPW.length() > 0) {
					mBtnOk.setEnabled(true);
				}else{
					mBtnOk.setEnabled(false);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.course_detail_assignments_confirm_password_btn_Ok:

			// Reuses the launching Intent, so any extras the caller passed in go back along with
			// the password.
			Intent data = getIntent();
			data.putExtra("password", mEditPW.getText().toString());
			
			setResult(RESULT_OK,data);
			finish();
			break;
		case R.id.course_detail_assignments_confirm_password_btn_Cancel:

			// No data Intent is returned, so the caller gets only the cancelled result code.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
