/*
 * Lets the user pick a student or teacher role in the setup wizard. onCreateView caches the host
 * WizardSetupActivity and the device memory size, registers this fragment as the click listener on
 * five views, and highlights any role already stored in the activity's setup data. onClick writes
 * the chosen role into that data and into the activity's teacher flag before asking for the next
 * step, or passes network, close and back presses to the activity.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardUDM;
import com.sec.android.core.deviceif.system.SystemManager;

public class WizardSetupUserRoleFragment extends Fragment implements OnClickListener {
    private WizardSetupActivity mWizardSetupActivity;
    /**
     * Read once per onCreateView and compared against 1024 only when a stored student role is
     * being restored.
     */
    private int mTotalMemorySize;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires this fragment to be hosted by WizardSetupActivity; every click handler
		// relies on this reference.
		mWizardSetupActivity = (WizardSetupActivity)getActivity();  
		mTotalMemorySize = (SystemManager.getInstance(getActivity()).getISystemStatusMonitor(getActivity())).getMemorySize();
		
		View view = inflater.inflate(R.layout.wizard_setup_user_role_fragment, container, false);

		LinearLayout studentBtn = (LinearLayout)view.findViewById(R.id.wizard_setup_user_student_button_layout);
		studentBtn.setOnClickListener(this);
		
		LinearLayout teacherBtn = (LinearLayout)view.findViewById(R.id.wizard_setup_user_teacher_button_layout);
		teacherBtn.setOnClickListener(this);

		Button networkSettingBtn = (Button)view.findViewById(R.id.wizard_setup_network_setting_button);
		networkSettingBtn.setOnClickListener(this);

		Button skipButton = (Button)view.findViewById(R.id.wizard_setup_close_button);
		skipButton.setOnClickListener(this);
		
		Button previousBtn = (Button)view.findViewById(R.id.wizard_setup_previous_button);
		previousBtn.setOnClickListener(this);
		
		// set user 
		if (mWizardSetupActivity.getWizardSetupData().isSettingUser()) {
			if (mWizardSetupActivity.getWizardSetupData().isTeacher()) {
				teacherBtn.setBackgroundResource(R.drawable.lms_btn_popup_assign_select);
				studentBtn.setBackgroundResource(R.drawable.btn_selector_default);
			} else {
                // Below 1024, the teacher button's background is left as the layout set it.
                if(mTotalMemorySize >= 1024) {
                    teacherBtn.setBackgroundResource(R.drawable.btn_selector_default);
                }
				studentBtn.setBackgroundResource(R.drawable.lms_btn_popup_assign_select);
			}
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.wizard_setup_user_teacher_button_layout:
			// Type and flag are both set before getNextFrag, so the following step sees the
			// choice.
			mWizardSetupActivity.getWizardSetupData().setUserType(WizardUDM.WizardValue.USER_TEACHER);
			mWizardSetupActivity.setTeacher(true);
			mWizardSetupActivity.getNextFrag();
			break;
		case R.id.wizard_setup_user_student_button_layout:
			mWizardSetupActivity.getWizardSetupData().setUserType(WizardUDM.WizardValue.USER_STUDENT);
			mWizardSetupActivity.setTeacher(false);
			mWizardSetupActivity.getNextFrag();
			break;
		case R.id.wizard_setup_network_setting_button: 
			mWizardSetupActivity.moveNetworkSetting();
			break;
		case R.id.wizard_setup_close_button :
			mWizardSetupActivity.closeApp();
			break;
		case R.id.wizard_setup_previous_button:
			mWizardSetupActivity.getPreviousFrag();
			break;
		}
	}

	
}
