/*
 * Dialog-style activity that shows the open source license text read from a bundled asset. The
 * home and close buttons both finish it, and touching outside does not. If the asset cannot be
 * read, a toast is shown and the activity finishes. A configuration change re-inflates the layout
 * and loads the text again.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;

import java.io.InputStream;

public class HomeHelpLicenseDialog extends BaseActivity implements View.OnClickListener{
	private ImageButton btnLogo = null;
	private TextView btnCancel = null;
	private TextView openLicenseTxt = null;
	/**
	 * Cleared when reading the asset throws; readOpenLicenseFile then finishes the activity.
	 * Nothing sets it back to true.
	 */
	private boolean isGetFile = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A ColorDrawable of color 0 is fully transparent, so only the layout's own drawing is
		// visible behind the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setFinishOnTouchOutside(false);
		setContentView(R.layout.lms_home_help_license_dialog);
		findLayout();
		setEventHandler();
		
		setLayout();
	}
	
	private void findLayout() {
		btnLogo = (ImageButton)findViewById(R.id.lms_home_help_license_popup_home_btn);
		btnCancel = (TextView) findViewById(R.id.lms_home_help_license_popup_close_btn);
		openLicenseTxt = (TextView) findViewById(R.id.lms_help_license_body_txt);
	}
	
	private void setEventHandler() {
		btnLogo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.lms_home_help_license_popup_home_btn :
		case R.id.lms_home_help_license_popup_close_btn :
			finish();
			break;
		}
	}
	
	private void setLayout() {
		String txt = readOpenLicenseFile("openlicense/openlicense.txt");
		openLicenseTxt.setText(txt);
	}
	
	/**
	 * Sizes a single buffer from available() and decodes it with the platform default charset. The
	 * result is null if the asset is empty (available is 0) or if opening or reading throws, and
	 * setText then shows nothing.
	 */
	private String readOpenLicenseFile(String name) {
		AssetManager assetManager = getResources().getAssets();
		InputStream inputStream = null;
		String readedStr = null;
		try {
			inputStream = assetManager.open(name);
			
			int readStrLen = inputStream.available();
			if(readStrLen > 0){
				byte[] bytBuff = new byte[readStrLen];
				inputStream.read(bytBuff);
				readedStr = new String(bytBuff);
			}
		}
		catch (Exception e) {
			isGetFile = false;
			ErrorDialog.showGeneralToast(getResources().getString(R.string.launcher_home_help_file_load_error));
			e.printStackTrace();
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch ( Exception ex ) {
					ex.printStackTrace();
				}
			}
			
			// Close the dialog when the license file could not be loaded
			if ( isGetFile == false ) {
				finish();
			}
			
		}
		return readedStr;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setFinishOnTouchOutside(false);
		setContentView(R.layout.lms_home_help_license_dialog);
		findLayout();
		setEventHandler();
		
		setLayout();
	}
}
