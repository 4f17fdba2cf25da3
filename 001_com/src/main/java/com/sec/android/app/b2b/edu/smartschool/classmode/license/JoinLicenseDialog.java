/*
 * Shows a dim, title-less popup activity while the key from the launching intent's "licenseKey"
 * extra is generated through LicenseManager, then reveals a verdict message. onCreate hides the
 * popup's sections and starts generateLicense with this activity as the ILicenseResult;
 * receiveResult later sets mPass, picks the message and makes the sections visible. The OK button
 * finishes the activity, first stopping the lesson through LessonManager when mPass is false. Back
 * presses and outside touches do not close it, so the user leaves through OK.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

public class JoinLicenseDialog extends Activity implements View.OnClickListener, ILicenseResult {
    Context mContext;
    LicenseManager mLicenseMgr;

    /**
     * Set by receiveResult when the result is 0, and cleared again if the license then proves
     * invalid, which makes OK stop the lesson.
     */
    boolean mPass = false;
    boolean mIsTrial = false;
    TextView message;

    String mLicenseKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);

        setContentView(R.layout.join_license_popup_layout);

        Button ok = (Button)findViewById(R.id.join_license_popup_ok_button);
        ok.setOnClickListener(this);

        message = (TextView)findViewById(R.id.join_license_popup_message);
        mContext = this;
        mLicenseMgr = new LicenseManager(this);

        mLicenseKey = getIntent().getStringExtra("licenseKey");

        // A key equal to this literal sets mIsTrial; for any other key a passing result closes the
        // popup with a toast.
        if (mLicenseKey.equals("001001-R3HM3Y-UZXOFX-BS2X")) {
            mIsTrial = true;
        }

        // The sections stay invisible until receiveResult has text to show.
        setVisibility(false);

        mLicenseMgr.generateLicense(mLicenseKey, JoinLicenseDialog.this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_license_popup_ok_button:
                if(!mPass)
                    LessonManager.getInstance(mContext).stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, false);

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveResult(int result) {
        if(result == 0) mPass = true;

        // Non-trial pass: toast and finish; execution then continues into the message logic below.
        if (mPass && !mIsTrial) {
            ImsToast.show(mContext, getString(R.string.wizard_setup_completion_license_verified_message), Toast.LENGTH_SHORT);
            finish();
        }

        if (mPass) {
            if (mLicenseMgr.isValidLicense()) {
                String csmCode = getString(R.string.slm_license_success_join_as_license, new WizardSetupData(this).getRemainDays(), "support@company.example");
                message.setText(csmCode);
            } else {
                // 12288 is the type LicenseActivationTask stores for the same literal key tested
                // in onCreate, so that key gets the trial-end text and others the active-end text.
                if (new WizardSetupData(mContext).getLicenseType() == 12288) {
                    message.setText(R.string.wizard_license_trial_end_message);
                } else {
                    message.setText(R.string.wizard_license_active_end_message);
                }

                // An expired license counts as a failure, so OK will stop the lesson.
                mPass = false;
            }

            setVisibility(true);
        } else {
            message.setText(R.string.slm_license_error_fail_join_for_license);
            setVisibility(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Consumes back presses without calling super, so the popup cannot be dismissed this way.
        return;
    }

    /**
     * Toggles the title, middle and bottom sections together; INVISIBLE keeps their layout space
     * while they are hidden.
     */
    private void setVisibility(boolean visible) {
        if (visible) {
            findViewById(R.id.join_license_popup_title).setVisibility(View.VISIBLE);
            findViewById(R.id.join_license_popup_middle).setVisibility(View.VISIBLE);
            findViewById(R.id.join_license_popup_bottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.join_license_popup_title).setVisibility(View.INVISIBLE);
            findViewById(R.id.join_license_popup_middle).setVisibility(View.INVISIBLE);
            findViewById(R.id.join_license_popup_bottom).setVisibility(View.INVISIBLE);
        }
    }
}
