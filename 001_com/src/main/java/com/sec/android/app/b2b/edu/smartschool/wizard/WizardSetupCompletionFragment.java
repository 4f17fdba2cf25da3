/*
 * Shows the wizard's final summary: the chosen role, plus either the server address and port or
 * the product key and school details, all read from the host activity's WizardSetupData. It builds
 * its own WizardSetupInfo from that stored data. resetSchoolInformation keeps the school fields
 * and that info in step with storage; it runs on create, on resume and whenever the edit dialog
 * closes. Buttons hand control back to WizardSetupActivity, or open WizardShowQrActivity with the
 * info's string form.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupInfo;

/**
 * WizardSetupCompletionFragment class is SmartSchool initialized complation
 *
 */
public class WizardSetupCompletionFragment extends Fragment implements View.OnClickListener {
	/**
	 * These three views are looked up only in the stand-alone branch and stay null otherwise,
	 * which resetSchoolInformation checks before touching them.
	 */
	private TextView mSchoolName;
	private TextView mCountryName;
	private TextView mCategory;

	private WizardSetupActivity mWizardSetupActivity;

	private boolean mIsTeacher = false;
	/**
	 * Rebuilt from stored data on every onCreateView; its toString is the payload sent to
	 * WizardShowQrActivity.
	 */
	private WizardSetupInfo mWizardSetupInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wizard_setup_completion_fragment, container, false);

		// The cast requires this fragment to be hosted by WizardSetupActivity.
		mWizardSetupActivity = (WizardSetupActivity) getActivity();
		mIsTeacher = mWizardSetupActivity.getWizardSetupData().isTeacher();

		Button closeBtn = (Button) view.findViewById(R.id.wizard_setup_close_button);
		closeBtn.setOnClickListener(this);

		Button startBtn = (Button) view.findViewById(R.id.wizard_setup_completion_start_button);
		startBtn.setOnClickListener(this);

		Button previousBtn = (Button) view.findViewById(R.id.wizard_setup_previous_button);
		previousBtn.setOnClickListener(this);
		// Must equal the activity's PREVIOUS_BUTTON tag, so that its posted showLayout can find
		// and show or hide this button.
		previousBtn.setTag("previousButton");

		Button registerInfomationBtn = (Button) view.findViewById(R.id.wizard_setup_completion_register_information_button);
		registerInfomationBtn.setOnClickListener(this);
		registerInfomationBtn.setVisibility(View.GONE);

		ImageView userImageView = (ImageView) view.findViewById(R.id.wizard_setup_completion_user_imageview);
		TextView userTextView = (TextView) view.findViewById(R.id.wizard_setup_completion_user_textview);

		if (mIsTeacher == true) {
			userImageView.setImageResource(R.drawable.setup_wizard_keyscreen_icon_teacher_s);
			userTextView.setText(R.string.wizard_setup_user_role_teacher_button);
		} else {
			userImageView.setImageResource(R.drawable.setup_wizard_keyscreen_icon_students_s);
			userTextView.setText(R.string.wizard_setup_user_role_student_button);
		}

		TextView version = (TextView) view.findViewById(R.id.wizard_setup_completion_version);
		// Full-version branch: the info is built from server IP, port and SSL flag, and only IP
		// and port are displayed.
		if (mWizardSetupActivity.getWizardSetupData().isStandAlone() == false) {
			mWizardSetupInfo = new WizardSetupInfo(mWizardSetupActivity.getWizardSetupData().getServerIp(),
					                               mWizardSetupActivity.getWizardSetupData().getServerPort(), 
					                               mWizardSetupActivity.getWizardSetupData().isServerUseSSL());
			LinearLayout fullVersionLinearLayout = (LinearLayout) view.findViewById(R.id.wizard_setup_completion_full_version_linearlayout);
			fullVersionLinearLayout.setVisibility(View.VISIBLE);
			version.setText(R.string.wizard_setup_full_version_title);

			TextView ip = (TextView) view.findViewById(R.id.wizard_setup_completion_ip_textview);
			ip.setText(getString(R.string.wizard_setup_setting_completion_ip, mWizardSetupInfo.getIpAddr()));

			TextView port = (TextView) view.findViewById(R.id.wizard_setup_completion_port_textview);
			port.setText(getString(R.string.wizard_setup_setting_completion_port, String.valueOf(mWizardSetupInfo.getPort())));
		} else {
			mWizardSetupInfo = new WizardSetupInfo(mWizardSetupActivity.getWizardSetupData().getProductKey(), 
											       mWizardSetupActivity.getWizardSetupData().isTeacher(),
											       mWizardSetupActivity.getWizardSetupData().getSchoolName(),
											       mWizardSetupActivity.getWizardSetupData().getCategory(),
											       mWizardSetupActivity.getWizardSetupData().getCountryCode());

			LinearLayout fullVersionLinearLayout = (LinearLayout) view.findViewById(R.id.wizard_setup_completion_standalone_linearlayout);
			fullVersionLinearLayout.setVisibility(View.VISIBLE);
			version.setText(R.string.wizard_setup_standalone_version_title);

			TextView productKey = (TextView) view.findViewById(R.id.wizard_setup_completion_product_key_textview);
			// The one fixed key compared here is shown as the trial message instead of the key
			// text; any other license is shown as is.
			if (mWizardSetupInfo.getLicense().equals("001001-R3HM3Y-UZXOFX-BS2X")) {
				productKey.setText(getString(R.string.wizard_license_trial_message));
			} else {
				productKey.setText(mWizardSetupInfo.getLicense());
			}

			mCountryName = (TextView) view.findViewById(R.id.wizard_setup_completion_country_name_textview);
			mSchoolName = (TextView) view.findViewById(R.id.wizard_setup_completion_school_name_textview);
			mCategory = (TextView) view.findViewById(R.id.wizard_setup_completion_class_name_textview);
			// Called after the three school views are found, because it returns early while any of
			// them is null; it also copies the school info into mWizardSetupInfo.
			resetSchoolInformation();
			TextView licenseMsg = (TextView) view.findViewById(R.id.wizard_setup_completion_license_message);
			// License type 4096 replaces the license message with the not-valid text; any other
			// type leaves the layout's default text.
			if(mWizardSetupActivity.getWizardSetupData().getLicenseType() == 4096){
				licenseMsg.setText(getString(R.string.ims_standalone_sign_in_activity_license_is_not_valid));
			}
		}

		LinearLayout viewInfoBtn = (LinearLayout) view.findViewById(R.id.wizard_setup_completion_qr_code_layout_button);
		viewInfoBtn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wizard_setup_close_button:
		// Close and start both leave the wizard through the activity, which picks the local
		// library or the main screen.
		case R.id.wizard_setup_completion_start_button:
			mWizardSetupActivity.moveMainActivity();
			break;
		case R.id.wizard_setup_previous_button:
			mWizardSetupActivity.getPreviousFrag();
			break;
		case R.id.wizard_setup_completion_register_information_button:
			showSchoolInformationPopup();
			break;
		case R.id.wizard_setup_completion_qr_code_layout_button:
			Intent intent = new Intent(mWizardSetupActivity, WizardShowQrActivity.class);
			// Fills the activity's info with the stored product key when it has no license; the
			// intent extra itself is built from this fragment's mWizardSetupInfo.
			if(mWizardSetupActivity.getWizardSetupInfo().getLicense() == null) {
				mWizardSetupActivity.setLicense(mWizardSetupActivity.getWizardSetupData().getProductKey());
			}
			intent.putExtra("info", mWizardSetupInfo.toString());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Opens a dialog prefilled with the stored school name and category. Register saves both back
	 * to WizardSetupData; cancel just dismisses. Either way, the dismiss listener refreshes the
	 * summary through resetSchoolInformation. The country is not editable here.
	 */
	void showSchoolInformationPopup() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wizard_edit_info_popup_layout);
		dialog.setCanceledOnTouchOutside(false);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resetSchoolInformation();				
			}
		});

		final EditText schoolNameEditText = (EditText) dialog.findViewById(R.id.wizard_edit_info_school_name_edittext);
		schoolNameEditText.setText(mWizardSetupActivity.getWizardSetupData().getSchoolName());

		//Add temporary solution. cursor appears at the end of String when onClick event of the schoolNameEditText
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				schoolNameEditText.setSelection(schoolNameEditText.length());
			}
		});

		final EditText categoryNameEditText = (EditText) dialog.findViewById(R.id.wizard_edit_info_category_name_edittext);
		categoryNameEditText.setText(mWizardSetupActivity.getWizardSetupData().getCategory());

		Button cancelButton = (Button) dialog.findViewById(R.id.wizard_edit_info_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button registerButton = (Button) dialog.findViewById(R.id.wizard_edit_info_register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWizardSetupActivity.getWizardSetupData().setSchoolName(schoolNameEditText.getText().toString());
				mWizardSetupActivity.getWizardSetupData().setCategory(categoryNameEditText.getText().toString());
				dialog.dismiss();
				
			}
		});

		dialog.show();		
	}

	/**
	 * Returns at once in full-version mode, where the views are null. The school name is hidden
	 * when it is empty or equals the app_name string; for example, a stored name matching that
	 * string keeps the row hidden. Category and country are hidden only when empty.
	 */
	void resetSchoolInformation() {
		if (mSchoolName == null || mCategory == null || mCountryName == null)
			return;

		if (mWizardSetupActivity.getWizardSetupData().getSchoolName().equals(getResources().getString(R.string.app_name)) ||
				mWizardSetupActivity.getWizardSetupData().getSchoolName().equals("")) {
			mSchoolName.setVisibility(View.GONE);
		} else {
			mSchoolName.setVisibility(View.VISIBLE);
			mSchoolName.setText(mWizardSetupActivity.getWizardSetupData().getSchoolName());
		}

		if (mWizardSetupActivity.getWizardSetupData().getCategory().equals("")) {
			mCategory.setVisibility(View.GONE);
		} else {
			mCategory.setVisibility(View.VISIBLE);
			mCategory.setText(mWizardSetupActivity.getWizardSetupData().getCategory());
		}

		if (mWizardSetupActivity.getWizardSetupData().getCountryName().equals("")) {
			mCountryName.setVisibility(View.GONE);
		} else {
			mCountryName.setVisibility(View.VISIBLE);
			mCountryName.setText(mWizardSetupActivity.getWizardSetupData().getCountryName());
		}

		// Keeps the info sent as the QR payload matching the stored values after any edits.
		mWizardSetupInfo.setSchoolInfo(mWizardSetupActivity.getWizardSetupData().getSchoolName(),
									   mWizardSetupActivity.getWizardSetupData().getCategory(),
									   mWizardSetupActivity.getWizardSetupData().getCountryCode());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every return to the foreground, so school values stored while this fragment
		// was paused are shown.
		resetSchoolInformation();
	}
}
