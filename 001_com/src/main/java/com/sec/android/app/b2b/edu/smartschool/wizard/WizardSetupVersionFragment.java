/*
 * Offers the first wizard choice between a server-backed setup and a standalone setup, plus a QR
 * scan shortcut. Picking a version records it in the activity's setup data and sets the activity's
 * version flag. It then shows either the server-information step or the user-role step. The scan
 * option starts a scanner activity by action string, using the layout id as the request code.
 * onActivityResult matches that code and, on RESULT_OK with non-null contents, builds a
 * WizardSetupInfo from the scanned text and hands it to the activity to finish setup.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupInfo;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardUDM;

import java.util.Collections;

public class WizardSetupVersionFragment extends Fragment implements OnClickListener {
	private WizardSetupActivity mWizardSetupActivity;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wizard_setup_version_fragment, container, false);
		
		LinearLayout fullVersionBtn = (LinearLayout)view.findViewById(R.id.wizard_setup_version_full_layout);
		fullVersionBtn.setOnClickListener(this);

		LinearLayout standaloneVersionBtn = (LinearLayout)view.findViewById(R.id.wizard_setup_version_standalone_layout);
		standaloneVersionBtn.setOnClickListener(this);

		Button networkSettingBtn = (Button)view.findViewById(R.id.wizard_setup_network_setting_button);
		networkSettingBtn.setOnClickListener(this);
		
		Button skipButton = (Button)view.findViewById(R.id.wizard_setup_close_button);
		skipButton.setOnClickListener(this);
		
        LinearLayout scanButton = (LinearLayout)view.findViewById(R.id.wizard_scan_qr_code_layout);
        scanButton.setOnClickListener(this);

		// The activity reference is taken after the views are wired, but it is in place before any
		// click can arrive.
		mWizardSetupActivity = (WizardSetupActivity)getActivity();
        return view;
	}       

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.wizard_setup_network_setting_button: 
			mWizardSetupActivity.moveNetworkSetting();
			break;
		case R.id.wizard_setup_close_button :
			mWizardSetupActivity.closeApp();
			break;
		// Full version maps to VERSION_SCHOOL with setVersionInfo(false) and goes to the server
		// details; standalone maps to VERSION_CLASS with true and skips straight to the role
		// choice.
		case R.id.wizard_setup_version_full_layout:
			mWizardSetupActivity.getWizardSetupData().setVersion(WizardUDM.WizardValue.VERSION_SCHOOL);
			mWizardSetupActivity.setVersionInfo(false);
			mWizardSetupActivity.showFragment(WizardUDM.WizardFragmentID.SETUP_SERVER_INFORMATION);
			break;
		case R.id.wizard_setup_version_standalone_layout:
			mWizardSetupActivity.getWizardSetupData().setVersion(WizardUDM.WizardValue.VERSION_CLASS);
			mWizardSetupActivity.setVersionInfo(true);
			mWizardSetupActivity.showFragment(WizardUDM.WizardFragmentID.SETUP_USER_ROLE);
			break;
        case R.id.wizard_scan_qr_code_layout:
            Collections.singleton("QR_CODE");
            Intent intentScan = new Intent("com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.SCAN");
            intentScan.addCategory(Intent.CATEGORY_DEFAULT);
            intentScan.putExtra("SCAN_FORMATS", "QR_CODE");
            // CLEAR_TOP removes activities above an existing scanner instance in the task, and
            // CLEAR_WHEN_TASK_RESET marks the scanner to be cleared when its task is reset.
            intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // The view id doubles as the request code, so onActivityResult must switch on the same
            // R.id value.
            startActivityForResult(intentScan,R.id.wizard_scan_qr_code_layout);
            break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Canceled scans fall through, leaving the wizard on this screen.
	    if(resultCode == Activity.RESULT_OK) {
	        switch(requestCode) {
	        case R.id.wizard_scan_qr_code_layout:
	            String contents = data.getStringExtra("SCAN_RESULT");
	            String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
	            byte[] rawBytes = data.getByteArrayExtra("SCAN_RESULT_BYTES");
	            int intentOrientation = data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
	            // Integer.MIN_VALUE is the getIntExtra default here, so it marks an absent
	            // orientation and turns into null.
	            Integer orientation = (intentOrientation == Integer.MIN_VALUE) ? null : intentOrientation;
	            String errorCorrectionLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
	            // Setup info is built from the scanned text alone; a result with null contents
	            // leaves the wizard where it is.
	            if(contents != null) {
	                WizardSetupInfo info = new WizardSetupInfo(contents);
	                mWizardSetupActivity.finishSetupWizardByQR(info);
	            }
	            break;
	        }
	    }
	}

}
