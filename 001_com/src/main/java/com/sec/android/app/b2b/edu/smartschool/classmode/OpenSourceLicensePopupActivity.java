/*
 * Shows the open-source license text from the app's assets in a dialog-styled activity with a
 * single close control. onCreate and onConfigurationChanged run the same sequence: window styling,
 * setContentView, findLayout, setEventHandler and setLayout. The later steps depend on the views
 * that findLayout looks up. setLayout loads the text through readOpenLicenseFile, and the activity
 * finishes itself if that read fails.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.io.InputStream;

public class OpenSourceLicensePopupActivity extends Activity implements View.OnClickListener {
	
	private TextView btnCancel = null;
	private TextView openLicenseTxt = null;
	/**
	 * Set to false by readOpenLicenseFile on any read error. The activity then finishes in that
	 * method's finally block.
	 */
	private boolean isGetFile = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFinishOnTouchOutside(false);
		setContentView(R.layout.ims_standalone_open_source_license_popup_layout);
		findLayout();
		setEventHandler();
		setLayout();
	}
	
	private void findLayout(){
		btnCancel = (TextView)findViewById(R.id.ims_standalone_open_source_license_popup_layout_close_btn);
		openLicenseTxt = (TextView)findViewById(R.id.ims_standalone_open_source_license_popup_layout_body_textview);
	}
	
	private void setEventHandler(){
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ims_standalone_open_source_license_popup_layout_close_btn :
			finish();
			break;
		default : break;
		}
	}
	
	private void setLayout(){
		String txt = readOpenLicenseFile("openlicense/openlicense.txt");
		openLicenseTxt.setText(txt);
	}
	
	/**
	 * Reads as many bytes as available() reports, in a single read, and decodes them with the
	 * platform default charset. It returns null for an empty asset or on an exception, and the
	 * stream is closed in both cases.
	 */
	private String readOpenLicenseFile(String fileName) {
		AssetManager asset = getResources().getAssets();
		InputStream input = null;
		String string = null;
		try {
			input = asset.open(fileName);
			int size = input.available();
			if(size > 0) {
				byte[] data = new byte[size];
				input.read(data);
				string = new String(data);
			}
			
		} catch (Exception e) {
			isGetFile = false;
			e.printStackTrace();
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!isGetFile) finish();
		}
		return string;
	}

	/**
	 * Inflates the layout again for the new configuration and reloads the asset text.
	 * requestWindowFeature is not repeated because Android rejects it once content has been set.
	 */
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFinishOnTouchOutside(false);
		setContentView(R.layout.ims_standalone_open_source_license_popup_layout);
		findLayout();
		setEventHandler();
		setLayout();
	}
}
