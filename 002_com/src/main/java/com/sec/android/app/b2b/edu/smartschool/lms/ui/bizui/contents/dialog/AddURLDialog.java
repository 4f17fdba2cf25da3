package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog;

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
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;

public class AddURLDialog extends BaseActivity implements View.OnClickListener {
	private Button btnAdd = null;
	private Button btnCancel = null;
	private EditText editAddress ;
	private EditText editName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background lets the dialog layout show without the default activity
		// background. Taps outside do not close it, so only the two buttons end the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.lms_add_url_dialog);
		setFinishOnTouchOutside(false);
		findLayout();
		
		editAddress.requestFocus();
		setEventHandler();
		
		// Starts disabled because the watcher only fires on later edits; without this an empty
		// address could be submitted.
		btnAdd.setEnabled(false);
	}
	
	private void findLayout() {
		editAddress = (EditText) findViewById(R.id.lms_add_url_edit_address);
		editName = (EditText) findViewById(R.id.lms_add_url_edit_Name);
		btnAdd = (Button) findViewById(R.id.lms_add_url_dialog_add);
		btnCancel = (Button) findViewById(R.id.lms_add_url_dialog_cancel);
	}
	
	private void setEventHandler() {
		editAddress.addTextChangedListener(editTextWatcher);
		btnAdd.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lms_add_url_dialog_cancel:
			hideKeyboard();
			
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.lms_add_url_dialog_add:

			hideKeyboard();
			
			Intent i = new Intent();
			String urlCheckStr = editAddress.getText().toString().toLowerCase();
			// learninghub:// links are accepted only for the main page, store product details and category shop
			if(!urlCheckStr.startsWith("learninghub://") || urlCheckStr.equals("learninghub://mainpage/") || urlCheckStr.equals("learninghub://mainpage") || urlCheckStr.startsWith("learninghub://storeproductdetail/") || urlCheckStr.startsWith("learninghub://categoryshop/")) {
				i.putExtra("address", editAddress.getText().toString());
				i.putExtra("name", editName.getText().toString());
				setResult(RESULT_OK, i);
				finish();
			} else {
				ErrorDialog.showGeneralToast(getResources().getString(R.string.dialog_error_not_valid_url));
			}
			break;
		}
	}
	
	/**
	 * Only the address field is watched, so the name may be left empty and is returned as an empty
	 * string.
	 */
	private TextWatcher editTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length() > 0)
				btnAdd.setEnabled(true);
		    if(s.length() <= 0 ) {
		    	btnAdd.setEnabled(false);
		
		    }
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * Skips hiding when the fields are not yet bound; otherwise it hides the keyboard for
	 * whichever view currently has focus.
	 */
	public void hideKeyboard() {
		if(editAddress != null && editName != null){
			SoftInputUtil.hideKeyboard(AddURLDialog.this, getCurrentFocus());
		}		
	}

	/**
	 * Re-inflating the layout replaces every view, so the fields are looked up and listeners
	 * attached again. Typed text is not carried over, Add returns to disabled, and focus is not
	 * moved to the address field as onCreate does.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.lms_add_url_dialog);
		setFinishOnTouchOutside(false);
		findLayout();
		setEventHandler();		
		btnAdd.setEnabled(false);
	}

}
