/*
 * Prompts for a lesson's password and tells the caller, through the result code only, whether the
 * typed text matches the password passed in the intent. setData reads "lessonName" for the title
 * and "password" as the value to compare against. Done returns RESULT_OK on a match. On a mismatch
 * it clears the field, shows a toast and stays open. Cancel returns RESULT_CANCELED. A checkbox
 * switches the field's input type while keeping the cursor position. On a configuration change the
 * typed text is captured before the layout is replaced and put back afterwards.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;

public class HomeStudentsJoinlessonPwdDialog extends BaseActivity implements OnClickListener {
	Context mContext = null;
	private TextView txtTitle;
	private Button txtDone;
	private Button txtCancel;
	private EditText editPwd = null;
	private CheckBox checkshowPwd = null;

	private String mlessonName;
	private String mPwd;
	private CommonPreference pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.lms_home_students_joinlesson_pwd_dialog);
		setFinishOnTouchOutside(false);
		mContext = this;

		findLayout();
		setData();
		setEventHandler();

	}

	private void findLayout() {

		this.txtDone = (Button) findViewById(R.id.lms_students_joinlesson_done);
		this.txtCancel = (Button) findViewById(R.id.lms_students_joinlesson_cancel);
		this.txtTitle = (TextView) findViewById(R.id.lms_students_joinlesson_txt_title);
		this.editPwd = (EditText) findViewById(R.id.lms_students_joinlesson_edit_pwd);
		this.checkshowPwd = (CheckBox) findViewById(R.id.lms_students_show_password);
	}

	private void setData() {
		Intent intent = getIntent();
		// Both extras are required: Bundle.get returns null for a missing key, and calling
		// toString on null would throw.
		mlessonName = intent.getExtras().get("lessonName").toString();
		mPwd = intent.getExtras().get("password").toString();

		txtTitle.setText(mlessonName);

	}

	private void setEventHandler() {
		this.txtDone.setOnClickListener(this);
		this.txtCancel.setOnClickListener(this);
		this.checkshowPwd.setOnCheckedChangeListener(showCheckboxListener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lms_students_joinlesson_done:
			if (checkPassword(editPwd.getText().toString())) {
				setResult(RESULT_OK);
				finish();
			} else {
				editPwd.setText("");
				ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.launcher_failed_match_password));
			}

			break;
		case R.id.lms_students_joinlesson_cancel:
			setResult(RESULT_CANCELED);
			finish();

			break;
		}

	}

	private boolean checkPassword(String pwd) {
		boolean result = false;
		// The comparison ignores case, so "Abc1" matches "abc1". An empty entry matches only an
		// empty expected password.
		if (mPwd.equalsIgnoreCase(pwd)) {
			result = true;
		}
		return result;
	}

	private final OnCheckedChangeListener showCheckboxListener = new OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The cursor end is captured before the input type changes so it can be put back
			// afterwards. When the cursor is at position 0, nothing is restored.
			int position = Selection.getSelectionEnd(editPwd.getText());
			if (isChecked) {
				// No text class set, so the field is not treated as a password and shows plain text
				editPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
				if (editPwd != null && position > 0) {
					Selection.setSelection(editPwd.getEditableText(), position);
				}
			} else {
				// The text class combined with the password variation masks the characters, so the
				// unchecked state hides the password.
				editPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				if (editPwd != null && position > 0) {
					Selection.setSelection(editPwd.getEditableText(), position);

				}

			}

		}	
	};

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Read before setContentView replaces editPwd with a new, empty field.
		String typedPwd = (editPwd != null) ? editPwd.getText().toString() : "";

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.lms_home_students_joinlesson_pwd_dialog);
		setFinishOnTouchOutside(false);
		mContext = this;

		findLayout();
		setData();
		setEventHandler();

		try {
			editPwd.setText(typedPwd);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is added to the bundle; across a configuration change the typed text is carried
		// by onConfigurationChanged instead.
		super.onSaveInstanceState(outState);

	}
}
