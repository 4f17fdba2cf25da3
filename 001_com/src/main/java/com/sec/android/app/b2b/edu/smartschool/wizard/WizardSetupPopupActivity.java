/*
 * Loads the stored setup through WizardSetupData in onCreate, fills the form from it and shows the
 * layout of the stored mode. The mode buttons change mIsStandAlone through showVersion, and done
 * reads that field to decide which half of the form to save and return. The QR view button reads
 * the stored setup rather than the form. The licence form reports back through receiveResult,
 * which swaps the form for the valid-licence text.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.ILicenseResult;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseFormView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupInfo;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardUDM;
import com.sec.android.app.imsutils.MLog;

/**
 * Settings popup of the stand-alone sign-in screen and of the LMS login (action
 * "com.sec.android.b2b.edu.smartschool.LAUNCH_SETTING_POPUP"). It switches between full (LMS) and
 * stand-alone mode, edits the LMS server address, the stand-alone role and licence, and offers the
 * setup QR code. Done saves the choice and returns RESULT_OK with:
 * "version" (16 full, 32 stand-alone), for full mode "ip", "port" (null when empty) and "useSSL",
 * and "fromStandAlone" as passed in. "Scan QR code" returns RESULT_OK with "isQR" true, so the
 * caller runs the setup wizard. Cancel returns RESULT_CANCELED.
 */
public class WizardSetupPopupActivity extends Activity implements View.OnClickListener, ILicenseResult {

    private static final String TAG = "WizardSetupPopupActivity";

    private WizardSetupData mWizardSetupData;
    /**
     * Passed back unchanged in the Done result.
     */
    private boolean mFromStandAlone;
    /**
     * Mode currently shown; set only through showVersion and read by done.
     */
    private boolean mIsStandAlone;

    private Button mFullVersionButton;
    private Button mStandAloneVersionButton;
    private View mFullVersionLayout;
    private View mStandAloneVersionLayout;
    private EditText mServerIpEditText;
    private EditText mServerPortEditText;
    private CheckBox mUseSSLCheckBox;
    private RadioButton mTeacherRadioButton;
    private RadioButton mStudentRadioButton;
    private LinearLayout mLicenseInputLayout;
    private Button mLicenseVerifyButton;
    private TextView mLicenseValidTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wizard_setting_popup_layout);

        mWizardSetupData = new WizardSetupData(this);
        // Defaults to false when the caller passes no flag.
        mFromStandAlone = getIntent().getBooleanExtra("fromStandAlone", false);
        mIsStandAlone = mWizardSetupData.isStandAlone();

        mFullVersionButton = (Button) findViewById(R.id.wizard_setting_popup_full_version_button);
        mStandAloneVersionButton = (Button) findViewById(R.id.wizard_setting_popup_standalone_version_button);
        mFullVersionLayout = findViewById(R.id.wizard_setting_popup_full_version_layout);
        mStandAloneVersionLayout = findViewById(R.id.wizard_setting_popup_standalone_version_layout);
        mServerIpEditText = (EditText) findViewById(R.id.wizard_setting_popup_server_ip_edittext);
        mServerPortEditText = (EditText) findViewById(R.id.wizard_setting_popup_server_port_edittext);
        mUseSSLCheckBox = (CheckBox) findViewById(R.id.wizard_setting_popup_server_usessl_checkbox);
        mTeacherRadioButton = (RadioButton) findViewById(R.id.wizard_setting_popup_standalone_teacher_radiobutton);
        mStudentRadioButton = (RadioButton) findViewById(R.id.wizard_setting_popup_standalone_student_radiobutton);
        mLicenseInputLayout = (LinearLayout) findViewById(R.id.wizard_setting_popup_standalone_license_input_layout);
        mLicenseVerifyButton = (Button) findViewById(R.id.wizard_setting_popup_standalone_license_verify_button);
        mLicenseValidTextView = (TextView) findViewById(R.id.wizard_setting_popup_standalone_license_valid_textview);

        mFullVersionButton.setOnClickListener(this);
        mStandAloneVersionButton.setOnClickListener(this);
        findViewById(R.id.wizard_setting_popup_scan_qr_code_button).setOnClickListener(this);
        findViewById(R.id.wizard_setting_popup_view_qr_code_button).setOnClickListener(this);
        findViewById(R.id.wizard_setting_popup_cancel_button).setOnClickListener(this);
        findViewById(R.id.wizard_setting_popup_done_button).setOnClickListener(this);

        if (mWizardSetupData.getServerIp() != null && !"0.0.0.0".equals(mWizardSetupData.getServerIp())) {
            mServerIpEditText.setText(mWizardSetupData.getServerIp());
            mServerPortEditText.setText(String.valueOf(mWizardSetupData.getServerPort()));
        }
        mUseSSLCheckBox.setChecked(mWizardSetupData.isServerUseSSL());

        // One of the two role radios always starts checked, taken from the stored role.
        if (mWizardSetupData.isTeacher()) {
            mTeacherRadioButton.setChecked(true);
        } else {
            mStudentRadioButton.setChecked(true);
        }

        // The licence form is offered only while no licence is active.
        if (mWizardSetupData.getLicenseType() == WizardUDM.WizardValue.LICENSE_NOT_ACTIVE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Added at index 0 so the form sits above the layout's other children; it gets the
            // verify button and this activity as its result listener.
            mLicenseInputLayout.addView(new LicenseFormView(this, imm, mLicenseVerifyButton, this), 0);
            mLicenseInputLayout.setVisibility(View.VISIBLE);
            mLicenseValidTextView.setVisibility(View.GONE);
        } else {
            mLicenseInputLayout.setVisibility(View.GONE);
            mLicenseValidTextView.setVisibility(View.VISIBLE);
        }

        // Starts in the stored mode; the buttons switch it without saving anything until Done.
        showVersion(mIsStandAlone);
    }

    private void showVersion(boolean isStandAlone) {
        mIsStandAlone = isStandAlone;
        // The field, button highlight and layouts are set together, so the visible form always
        // matches what done will save.
        mFullVersionButton.setSelected(!isStandAlone);
        mStandAloneVersionButton.setSelected(isStandAlone);
        mFullVersionLayout.setVisibility(isStandAlone ? View.GONE : View.VISIBLE);
        mStandAloneVersionLayout.setVisibility(isStandAlone ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches each button registered in onCreate; other ids do nothing.
        switch (v.getId()) {
        case R.id.wizard_setting_popup_full_version_button:
            showVersion(false);
            break;
        case R.id.wizard_setting_popup_standalone_version_button:
            showVersion(true);
            break;
        case R.id.wizard_setting_popup_scan_qr_code_button:
            // Returns without saving any edits made in the popup.
            Intent qrResult = new Intent();
            qrResult.putExtra("isQR", true);
            setResult(RESULT_OK, qrResult);
            finish();
            break;
        case R.id.wizard_setting_popup_view_qr_code_button:
            // The QR screen encodes the stored setup, as the wizard's completion step hands it over.
            WizardSetupInfo info = mWizardSetupData.isStandAlone()
                    ? new WizardSetupInfo(mWizardSetupData.getProductKey(), mWizardSetupData.isTeacher(),
                            mWizardSetupData.getSchoolName(), mWizardSetupData.getCategory(), mWizardSetupData.getCountryCode())
                    : new WizardSetupInfo(mWizardSetupData.getServerIp(), mWizardSetupData.getServerPort(),
                            mWizardSetupData.isServerUseSSL());
            // Opens over this popup, which stays open; edits in the form that are not yet saved
            // are not part of the encoded info.
            startActivity(new Intent(this, WizardShowQrActivity.class).putExtra("info", info.toString()));
            break;
        case R.id.wizard_setting_popup_cancel_button:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.wizard_setting_popup_done_button:
            done();
            break;
        }
    }

    private void done() {
        // isQR false tells the caller this is a normal Done result rather than a request to scan.
        Intent result = new Intent();
        result.putExtra("isQR", false);
        result.putExtra("fromStandAlone", mFromStandAlone);

        if (mIsStandAlone) {
            // Stand-alone saves only version and role; the server fields are left as stored and
            // are not returned.
            mWizardSetupData.setVersion(WizardUDM.WizardValue.VERSION_CLASS);
            mWizardSetupData.setUserType(mTeacherRadioButton.isChecked()
                    ? WizardUDM.WizardValue.USER_TEACHER : WizardUDM.WizardValue.USER_STUDENT);
            result.putExtra("version", WizardUDM.WizardValue.VERSION_CLASS);
        } else {
            // Both fields are trimmed, so whitespace-only input counts as empty.
            String ip = mServerIpEditText.getText().toString().trim();
            String port = mServerPortEditText.getText().toString().trim();
            boolean useSSL = mUseSSLCheckBox.isChecked();
            // An empty port field means port 80 when the address is saved.
            int portNumber = 80;
            if (port.length() > 0) {
                try {
                    // A non-number becomes -1 so it fails the range check below, e.g. "abc" or
                    // "70000" shows a toast and keeps the popup open with no result set.
                    portNumber = Integer.parseInt(port);
                } catch (NumberFormatException e) {
                    MLog.e(TAG, e);
                    portNumber = -1;
                }
                // Accepts 1 to 65535.
                if (portNumber <= 0 || portNumber > 65535) {
                    ImsToast.show(this, R.string.wizard_setup_setting_completion_port, Toast.LENGTH_SHORT, port);
                    return;
                }
            }
            // The full mode is saved even when the address is empty.
            mWizardSetupData.setVersion(WizardUDM.WizardValue.VERSION_SCHOOL);
            // An empty address leaves the stored server information unchanged.
            if (ip.length() > 0) {
                mWizardSetupData.setServerInformation(ip, portNumber, useSSL);
            }
            result.putExtra("version", WizardUDM.WizardValue.VERSION_SCHOOL);
            result.putExtra("ip", ip.length() > 0 ? ip : null);
            // Returns the raw port text, not portNumber, so an empty field gives null rather than
            // 80.
            result.putExtra("port", port.length() > 0 ? port : null);
            // The SSL flag is returned even when no address was entered.
            result.putExtra("useSSL", useSSL);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void receiveResult(int result) {
        // Only result 0 hides the form and shows the valid-licence text; any other value is just
        // logged.
        MLog.i(TAG, "licence result : " + result);
        if (result == 0) {
            mLicenseInputLayout.setVisibility(View.GONE);
            mLicenseValidTextView.setVisibility(View.VISIBLE);
        }
    }
}
