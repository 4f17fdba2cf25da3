/*
 * Asks a student for a lesson password in a dimmed popup titled with the course name. It finishes
 * with RESULT_OK only when the typed text matches the "tempPassword" extra, ignoring case. setData
 * reads the extras during initialize_ui, before the listeners are attached. The join button starts
 * disabled, and the text watcher enables it only while the field is non-empty, so an empty
 * password is never submitted. Cancel returns RESULT_CANCELED, while a mismatch shows a toast and
 * keeps the popup open.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;

public class StudentJoinlessonPasswordPopupActivity extends Activity implements OnClickListener,OnCheckedChangeListener {

	private String mLectureId;
	private String mCourseName;
	private String mTempPwd;
	
	private TextView titleTextView;
	private EditText passwordEditText;
	private CheckBox showPasswordCheckBox;
	private Button cancelButton;
	private Button joinButton;
	/**
	 * Created on the first mismatch and reused for later ones.
	 */
	Toast mToast = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams params = new LayoutParams();
        params.flags = LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		setContentView(R.layout.ims_standalone_student_join_lesson_password_popup_layout);
		initialize_ui();
	}

	private void initialize_ui() {
		titleTextView = (TextView) findViewById(R.id.ims_standalone_student_join_lesson_password_popup_title_textview);
		passwordEditText = (EditText) findViewById(R.id.ims_standalone_student_join_lesson_password_popup_password_edittext);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.ims_standalone_student_join_lesson_password_popup_show_password_checkbox);
		cancelButton = (Button) findViewById(R.id.ims_standalone_student_join_lesson_password_popup_left_btn);
		joinButton = (Button) findViewById(R.id.ims_standalone_student_join_lesson_password_popup_right_btn);
		// Stays disabled until the text watcher sees at least one character.
		joinButton.setEnabled(false);
		
		setData();
		passwordEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checked on every change, so deleting back to empty disables the button again.
				if(s.toString().length() > 0) {
					joinButton.setEnabled(true);
				} else {
					joinButton.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		showPasswordCheckBox.setOnCheckedChangeListener(this);
		cancelButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
	}

	private void setData() {
		Intent intent = getIntent();
		// The "tempPassword" extra must be present, because the join click calls equalsIgnoreCase
		// on it.
		mLectureId = intent.getStringExtra("lectureId");
		mCourseName = intent.getStringExtra("courseName");
		mTempPwd = intent.getStringExtra("tempPassword");
		titleTextView.setText(mCourseName);;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			// Without the text class the password is shown in plain text
			passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			// Unchecking restores the masked text-password input type.
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public void onClick(View v) {
		// Returning the intent that started this popup gives its extras, such as lectureId, back
		// to the caller with RESULT_OK.
		Intent intent = getIntent();
		switch(v.getId()){
			case R.id.ims_standalone_student_join_lesson_password_popup_left_btn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.ims_standalone_student_join_lesson_password_popup_right_btn:
		    	// The comparison ignores case: a stored "Abc1" accepts a typed "aBC1".
		    	if(mTempPwd.equalsIgnoreCase(passwordEditText.getText().toString())) {
					setResult(RESULT_OK,intent);
					finish();
		    	} else {
		    		// The custom toast view is inflated anew on each mismatch and set on the
		    		// shared toast before it is shown.
		    		final View v1 = View.inflate(this, R.layout.ims_standalone_toast_layout, null);
			    	TextView textview = (TextView)v1.findViewById(R.id.ims_standalone_toast_textview);
			    	textview.setText(getResources().getString(R.string.i_failed_match_password));
		    		if(mToast == null)
		                mToast = new Toast(this);
		            mToast.setDuration(Toast.LENGTH_SHORT);
		            mToast.setView(v1);
		            mToast.show();
		    	}
				break;
		}
	}

}
