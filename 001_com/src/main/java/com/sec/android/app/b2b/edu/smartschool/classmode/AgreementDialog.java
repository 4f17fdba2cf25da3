/*
 * Shows a usage-data agreement text with a switch that stores the current user's consent through
 * WizardSetupData. onCreate builds the view, wires the handlers and creates the wizard helper. It
 * then calls setLayout, which chooses the text by the wizard's country code. onResume and
 * onConfigurationChanged set the switch from the stored value, and onCheckedChanged writes changes
 * back. The text is read from Resources built for a chosen locale, so it can appear in languages
 * other than the device's own.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import java.util.Locale;

public class AgreementDialog extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	Context mContext;

	private TextView btnCancel = null;
	private TextView agreementBody = null;
	private Switch agreementSwitch = null;
	private WizardSetupData wizard = null;
	private String mCountryCodeEULA = null;
	private String mDefaultLanguage = null;
	/**
	 * Printed between translations when several languages are stacked in one body.
	 */
	private String dividingLine = "____________________________________________________________________________";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setFinishOnTouchOutside(false);

		setContentView(R.layout.ims_standalone_launcher_setting_agreement_dialog);

		mContext = this.getApplicationContext();

		findLayout();
		setEventHandler();
		// The country-to-language map must be filled before setLayout, which reads
		// mCountryCodeToLanguageMap.
		wizard = new WizardSetupData(this);
		wizard.initializeCountryToLanguageMap();

		setLayout();
	}

	private void findLayout() {
		btnCancel = (TextView) findViewById(R.id.lms_home_help_agreement_popup_close_btn);
		agreementSwitch = (Switch) findViewById(R.id.lms_home_help_agreement_switch);
		agreementBody = (TextView) findViewById(R.id.lms_home_help_agreement_body_txt);
	}

	private void setEventHandler() {
		btnCancel.setOnClickListener(this);
		agreementSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * The close button is the only view routed here. It ends the activity without touching the
	 * stored agreement.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.lms_home_help_agreement_popup_close_btn:
			finish();
			break;
		}
	}

	/**
	 * Re-read on each resume. The switch is on only when the stored value for this user equals
	 * 196608.
	 */
	@Override
	public void onResume() {
		super.onResume();

		String userName = ImsStandAloneData.getInstance(this).getName();
		agreementSwitch
				.setChecked(wizard.getAgreementValue(userName) == 196608);
	}

	/**
	 * "CH" stacks French, German and Italian texts and "IN" stacks US English and Hindi, each
	 * followed by blank lines. Other codes use the map. A value with a dash, such as "pt-BR",
	 * gives language "pt" with the EULA country code as region, not the part after the dash. A
	 * code with no map entry leaves the body text as it was.
	 */
	private void setLayout() {

		mDefaultLanguage = Locale.getDefault().toString();
		mCountryCodeEULA = wizard.getCountryCode();

		if (mCountryCodeEULA.equals("CH")) {
			Resources res = getResourcesByLocale(mContext, "fr", "CH");
			agreementBody
					.setText(res
							.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementBody.append("\n\n");
			agreementBody.append(dividingLine);
			agreementBody.append("\n\n");

			res = getResourcesByLocale(mContext, "de", "CH");
			agreementBody
					.append(res
							.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementBody.append("\n\n");
			agreementBody.append(dividingLine);
			agreementBody.append("\n\n");

			res = getResourcesByLocale(mContext, "it", "CH");
			agreementBody
					.append(res
							.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementBody.append("\n\n");
			
		} else if (mCountryCodeEULA.equals("IN")) {
			
			Resources res = getResourcesByLocale(mContext, "en", "US");
			agreementBody
					.setText(res
							.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementBody.append("\n\n");
			agreementBody.append(dividingLine);
			agreementBody.append("\n\n");
			
			res = getResourcesByLocale(mContext, "hi");
			agreementBody
					.append(res
							.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementBody.append("\n\n");
		} else {

			String countryString = wizard.mCountryCodeToLanguageMap
					.get(mCountryCodeEULA);

			if (countryString != null) {

				if (countryString.contains("-")) {

					String[] arr = countryString.split("-");

					if (arr != null) {
						Resources res = getResourcesByLocale(mContext, arr[0],
								mCountryCodeEULA);
						agreementBody
								.setText(res
										.getString(R.string.wizard_setup_agreement_gathering_usage_message));
					}
				} else {

					Resources res = getResourcesByLocale(mContext, countryString);
					agreementBody
							.setText(res
									.getString(R.string.wizard_setup_agreement_gathering_usage_message));
				}
			}
		}

		// Splits the default locale string on "-" or "_", so "en_US" becomes language "en" and
		// country "US". A string with neither is passed whole.
		if (mDefaultLanguage != null) {
			String seperator = null;
			if (mDefaultLanguage.contains("-"))
				seperator = "-";
			else if (mDefaultLanguage.contains("_"))
				seperator = "_";

			if (seperator != null && mDefaultLanguage.contains(seperator)) {
				String[] arr = mDefaultLanguage.split(seperator);

				getResourcesByLocale(mContext, arr[0], arr[1]);
			} else {
				getResourcesByLocale(mContext, mDefaultLanguage);
			}
		}
	}

	/**
	 * Copies the current Configuration before changing its locale, so the context's own Resources
	 * keep their locale. The new Resources share the same assets and display metrics.
	 */
	Resources getResourcesByLocale(Context context, String localeName) {
		Resources resources = context.getResources();
		Configuration configuration = new Configuration(
				resources.getConfiguration());
		configuration.locale = new Locale(localeName);
		return new Resources(resources.getAssets(),
				resources.getDisplayMetrics(), configuration);
	}

	Resources getResourcesByLocale(Context context, String localeName,
			String countryNane) {
		Resources resources = context.getResources();
		Configuration configuration = new Configuration(
				resources.getConfiguration());
		configuration.locale = new Locale(localeName, countryNane);
		return new Resources(resources.getAssets(),
				resources.getDisplayMetrics(), configuration);
	}

	/**
	 * setContentView makes new views, so they are found and wired again. The existing wizard
	 * instance is reused, and the switch is set again from the stored value.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setFinishOnTouchOutside(false);

		setContentView(R.layout.ims_standalone_launcher_setting_agreement_dialog);

		findLayout();
		setEventHandler();
		setLayout();
		agreementSwitch.setChecked(wizard.getAgreementValue(
				ImsStandAloneData.getInstance(this).getName()) == 196608);
	}

	/**
	 * Stores 196608 when on and 131072 when off. setChecked in onResume or onConfigurationChanged
	 * also calls this when the state changes, which writes back the value just read.
	 */
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean selected) {

		String userName = ImsStandAloneData.getInstance(this).getName();
		wizard.setAgreementValue(userName, selected ? 196608
				: 131072);
	}
}
