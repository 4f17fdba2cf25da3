/*
 * Builds the wizard's license step: it reports this step to the activity, inserts a
 * LicenseFormView into the form container, and shows either a verified message or a not-valid
 * panel, depending on the license type held in the wizard data. A global layout listener on the
 * window's root view moves the not-valid panel upward whenever the visible display frame is
 * shorter than the root view. The network, close, previous and next buttons all pass control to
 * the host activity.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseFormView;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardUDM;

public class WizardSetupLicenseFragment extends Fragment implements View.OnClickListener {
    private WizardSetupActivity mWizardSetupActivity = null;

    LinearLayout mLicenseLayout = null;
    private Button mVerifyButton = null;

    private RelativeLayout mUnValidLayout = null;
    private TextView mValidMessage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_setup_license_fragment, container, false);
        mWizardSetupActivity = (WizardSetupActivity) getActivity();
        // wizard step code of the license verification
        mWizardSetupActivity.setFlagBeforeCompletion(WizardUDM.WizardFragmentID.SETUP_LICENSE);

        mUnValidLayout = (RelativeLayout) view.findViewById(R.id.wizard_setup_license_not_valid_layout);
        mValidMessage = (TextView) view.findViewById(R.id.wizard_setup_license_verified_message);
        mVerifyButton = (Button) view.findViewById(R.id.wizard_license_button);
        mLicenseLayout = (LinearLayout) view.findViewById(R.id.wizard_setup_license_edittext_layout);

        // Only a view tagged "LicenseForm" counts as an existing form, so this check decides
        // whether a second form gets added; index 0 places the new form ahead of the container's
        // other children.
        if(mLicenseLayout.findViewWithTag("LicenseForm") == null) {
            // add license form
            LicenseFormView licenseForm = new LicenseFormView(mWizardSetupActivity, mWizardSetupActivity.getInputMethodManager(), mVerifyButton, mWizardSetupActivity);
            mLicenseLayout.addView(licenseForm , 0);
        }


        // shift the layout up while the soft keyboard is shown
        final View activityRootView = view.findViewById(R.id.wizard_setup_license_edittext_layout)
                .getRootView();
        activityRootView
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = activityRootView
                                .getRootView().getHeight();
                        // The difference is the height hidden from the visible frame, for example
                        // a root of 1600 px with a frame from 0 to 1000 gives 600, and the panel
                        // moves up 300 px, half of that.
                        int heightDifference = screenHeight
                                - (r.bottom - r.top);

                        if (heightDifference != 0) {
                            mUnValidLayout
                            .setTranslationY(-heightDifference / 2);
                        } else {
                            mUnValidLayout
                            .setTranslationY(0);
                        }
                    }
                });

        Button networkSettingBtn = (Button) view.findViewById(R.id.wizard_setup_network_setting_button);
        networkSettingBtn.setOnClickListener(this);

        Button skipButton  = (Button) view.findViewById(R.id.wizard_setup_close_button);
        skipButton.setOnClickListener(this);

        Button previousBtn = (Button) view.findViewById(R.id.wizard_setup_previous_button);
        previousBtn.setOnClickListener(this);

        Button nextBtn = (Button) view.findViewById(R.id.wizard_setup_next_button);
        nextBtn.setOnClickListener(this);

        // 4096: license is not valid
        if(mWizardSetupActivity.getWizardSetupData().getLicenseType() != 4096) {
            mValidMessage.setVisibility(View.VISIBLE);
            mUnValidLayout.setVisibility(View.GONE);
        } else {
            mValidMessage.setVisibility(View.GONE);
            mUnValidLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the verify button starts disabled, whatever state the
        // layout or the form's construction left it in.
        mVerifyButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Only the four buttons registered in onCreateView reach this switch; any other id falls
        // through to default and does nothing.
        switch(v.getId()) {
        case R.id.wizard_setup_network_setting_button:
            mWizardSetupActivity.moveNetworkSetting();
            break;
        case R.id.wizard_setup_close_button:
            mWizardSetupActivity.closeApp();
            break;
        case R.id.wizard_setup_previous_button:
            mWizardSetupActivity.getPreviousFrag();
            break;
        case R.id.wizard_setup_next_button:
            mWizardSetupActivity.getNextFrag();
            break;
            default:
                break;
        }
    }
}
