/*
 * Shows a modal agreement popup where the user must tick the license checkbox and, in countries
 * that allow usage-data collection, also pick agree or disagree before Done is enabled. The
 * constructor builds the window, fills the license and usage texts in languages chosen from the
 * country code, and wires every control either to onClick or to an inline Done listener. Each
 * control change re-runs checkRequiredField, which switches Done through enableDoneBtn and
 * disableDoneBtn. Done writes the getVersionName result to system settings, stores an agreement
 * value for the current name in WizardSetupData, sets StudentLauncherActivity.isAgreementAgreed to
 * true in every branch, and dismisses. The close button cancels without storing anything.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.b2b.crm.crashlogger.CRMCrashLogger;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.Locale;

public class LicenseAgreementDialog extends Dialog implements android.view.View.OnClickListener {

    Context mContext;
    CheckBox mLicenseCheckBox;
    RadioButton mAgreeBtn;
    RadioButton mDisagreeBtn;
    Button mDoneBtn;
    TextView mLicenseMessage;
    TextView mGatheringUsageMessage;
    String mDefaultLanguage;
    /**
     * Two separate WizardSetupData objects are built from the same context: this one serves
     * agreement reads and writes and the country check, and mWizardSetupData serves the country
     * code, language map, license type, teacher flag and school name.
     */
    WizardSetupData mData;
    /**
     * Appended between language versions of the same text, with blank lines on both sides, when
     * more than one language is shown.
     */
    String dividingLine = "____________________________________________________________________________";
    private WizardSetupData mWizardSetupData;
    /**
     * Read once in the constructor. It decides which locale or locales the two agreement texts are
     * loaded in.
     */
    String mCountryCodeEULA;

    public LicenseAgreementDialog(Context context){
		super(context);
        mContext = context;
        mData = new WizardSetupData(context);
        mWizardSetupData = new WizardSetupData(mContext);
        // Runs before the mCountryCodeToLanguageMap lookup in the text setup further down.
        mWizardSetupData.initializeCountryToLanguageMap();

        // Android accepts window features only before content is set, so this call has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wizard_agreement_popup_layout);

        setCanceledOnTouchOutside(false);

		// Uses the dialog's current attributes but replaces their flags with FLAG_DIM_BEHIND only,
		// dimming the screen behind to 70 percent. The transparent background lets the layout draw
		// its own popup shape.
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mLicenseCheckBox = (CheckBox)findViewById(R.id.wizard_setup_license_agreement_checkbox);
		mLicenseCheckBox.setOnClickListener(this);
		// Pre-ticks the license box when the value stored for the current name equals 65541. That
		// is the value Done stores in countries where usage collection is not allowed.
		if(mData.getAgreementValue(ImsStandAloneData.getInstance(mContext).getName()) == 65541) {
			mLicenseCheckBox.setChecked(true);
		}

		mAgreeBtn = (RadioButton)findViewById(R.id.wizard_agreement_radio_button);
		mAgreeBtn.setOnClickListener(this);

		mDisagreeBtn = (RadioButton)findViewById(R.id.wizard_disagreement_radio_button);
		mDisagreeBtn.setOnClickListener(this);

		Button closeBtn = (Button)findViewById(R.id.wizard_agreement_close_button);
		closeBtn.setOnClickListener(this);

        mDefaultLanguage = Locale.getDefault().toString();
		mLicenseMessage = (TextView) findViewById(R.id.wizard_setup_license_agreement_message);
        mGatheringUsageMessage = (TextView) findViewById(R.id.wizard_setup_gathering_usage_agreement_message);

            // "CH" gets French, German and Italian texts in that order, and "IN" gets US English
            // then Hindi, with dividingLine between them. Every other country gets the one
            // language from the map, or keeps the layout's own text if the map has no entry.
            mCountryCodeEULA = mWizardSetupData.getCountryCode();
            if(mCountryCodeEULA.equals("CH")) {
                // Each getResourcesByLocale call returns a separate Resources object, so the
                // string is read in that locale without changing the app's own configuration. The
                // first language uses setText to replace the layout text, and later languages are
                // appended.
                Resources res_en = getResourcesByLocale(mContext, "fr", "CH");
                mLicenseMessage.setText(res_en.getString(R.string.wizard_setup_agreement_license_message));
                mGatheringUsageMessage.setText(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
                mLicenseMessage.append("\n\n");
                mGatheringUsageMessage.append("\n\n");
                mLicenseMessage.append(dividingLine);
                mGatheringUsageMessage.append(dividingLine);
                mLicenseMessage.append("\n\n");
                mGatheringUsageMessage.append("\n\n");

                res_en = getResourcesByLocale(mContext, "de", "CH");
                mLicenseMessage.append(res_en.getString(R.string.wizard_setup_agreement_license_message));
                mGatheringUsageMessage.append(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
                mLicenseMessage.append("\n\n");
                mGatheringUsageMessage.append("\n\n");
                mLicenseMessage.append(dividingLine);
                mGatheringUsageMessage.append(dividingLine);
                mLicenseMessage.append("\n\n");
                mGatheringUsageMessage.append("\n\n");

                res_en = getResourcesByLocale(mContext, "it", "CH");
                mLicenseMessage.append(res_en.getString(R.string.wizard_setup_agreement_license_message));
                mGatheringUsageMessage.append(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
            } else if(mCountryCodeEULA.equals("IN")) {
                Resources res_en = getResourcesByLocale(mContext, "en", "US");
                mLicenseMessage.setText(res_en.getString(R.string.wizard_setup_agreement_license_message));
                mGatheringUsageMessage.setText(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
                mLicenseMessage.append("\n\n");
                mGatheringUsageMessage.append("\n\n");
                mLicenseMessage.append(dividingLine);
                mGatheringUsageMessage.append(dividingLine);
                mLicenseMessage.append("\n\n");
                mGatheringUsageMessage.append("\n\n");

                res_en = getResourcesByLocale(mContext, "hi");
                mLicenseMessage.append(res_en.getString(R.string.wizard_setup_agreement_license_message));
                mGatheringUsageMessage.append(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
            } else {
                // A mapped value with a dash, such as "fr-CA" for country "CA", is split, and only
                // "fr" is used as the language, paired with mCountryCodeEULA as the country. A
                // value without a dash is used whole as the language.
                String lang = mWizardSetupData.mCountryCodeToLanguageMap.get(mCountryCodeEULA);
                if(lang != null) {
                    if(lang.contains("-")) {
                        String[] langCode = lang.split("-");
                        if(langCode != null) {
                            Resources res_en = getResourcesByLocale(mContext, langCode[0], mCountryCodeEULA);
                            mLicenseMessage.setText(res_en.getString(R.string.wizard_setup_agreement_license_message));
                            mGatheringUsageMessage.setText(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
                        }
                    } else {
                        Resources res_en = getResourcesByLocale(mContext, lang);
                        mLicenseMessage.setText(res_en.getString(R.string.wizard_setup_agreement_license_message));
                        mGatheringUsageMessage.setText(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
                    }
                }
            }

		// Get default language and Localization
        if(mDefaultLanguage != null) {
            String seperator = null;
            if (mDefaultLanguage.contains("-")) {
                seperator = "-";
            } else if (mDefaultLanguage.contains("_")) {
                seperator = "_";
            }

            String[] parts = null;
            if (seperator != null && mDefaultLanguage.contains(seperator)) {
                parts = mDefaultLanguage.split(seperator);
                getResourcesByLocale(mContext, parts[0], parts[1]);
            } else {
                getResourcesByLocale(mContext, mDefaultLanguage);
            }
        }

		// Set done button
		mDoneBtn = (Button)findViewById(R.id.wizard_agreement_done_button);
		mDoneBtn.setCompoundDrawablePadding(4);
		mDoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save current app version
				Settings.System.putString(mContext.getApplicationContext().getContentResolver(),
						"samsungschool_app_version", getVersionName());

				String teacherName = ImsStandAloneData.getInstance(mContext).getName();
				// There are three outcomes. A no-collection country stores 65541. Agree stores
				// 196608 and starts an event-log session. Otherwise 131072 is stored. Because
				// checkRequiredField enables Done in collecting countries only when a radio is
				// checked, reaching the last branch means disagree was checked.
				if(mData.isNotAllowedGettingDataCountry()){ // Collecting usage data is not allowed in this country.
					mData.setAgreementValue(teacherName, 65541);
                    StudentLauncherActivity.isAgreementAgreed = true;
				} else if(mAgreeBtn.isChecked()) {
                    StudentLauncherActivity.isAgreementAgreed = true;
					mData.setAgreementValue(teacherName, 196608);
					boolean isAgreed = true;
					boolean isActive;
					// Only license type 8192 keeps both flags true. Any other type starts the
					// session with isActive and isAgreed both false, even though agree was chosen.
					if(mWizardSetupData.getLicenseType() == 8192) {
						isActive = true;
					} else {
						isActive = false;
						isAgreed = false;
					}
					boolean isTeacher = mWizardSetupData.isTeacher();

                    // CRM Logging
                    Log.d("CRM", "IMS Login isAgreed= " + isAgreed + ", isActive= " + isActive);
                    CRMCrashLogger.setNationCode(mWizardSetupData.getCountryCode());
                    EventLog.startSession(mContext,
                            isTeacher ? Event.User.Teacher : Event.User.Student, Event.ImsMode.STANDALONE, Event.Module.IMS, isAgreed, isActive);
                    String schoolName = mWizardSetupData.getSchoolName();
                    String TMP_SCHOOL = mContext.getString(R.string.crm_school);
                    // t is the first character of the crm_school string, or 0 if that string is
                    // empty. s is the first character of the school name. For example, with
                    // "school" and "Lincoln", 's' (115) and 'L' (76) differ by 39, which is under
                    // 500, so the name becomes "Lincoln school". A name starting with '가' (44032)
                    // differs by far more and stays unchanged. A null or empty name becomes "ETC".
                    int t = 0;
                    int s;
                    if (mContext.getString(R.string.crm_school) != null && mContext.getString(R.string.crm_school).length() > 0) {
                        t = mContext.getString(R.string.crm_school).charAt(0);
                    }
                    if (schoolName != null && schoolName.length() > 0) {
                        s = schoolName.charAt(0);
                        if (Math.abs(t-s)<500) {
                            // The lowercased school name is checked against TMP_SCHOOL so the
                            // suffix is not appended twice.
                            if (!schoolName.toLowerCase().contains(TMP_SCHOOL)) {
                                schoolName = schoolName + " " + TMP_SCHOOL;
                            }
                        }
                    } else {
                        schoolName = "ETC";
                    }
                    EventLog.setSchoolName(schoolName);
				} else {
                    StudentLauncherActivity.isAgreementAgreed = true;
					mData.setAgreementValue(teacherName, 131072);
				}

				dismiss();
			}
		});

        // Where collection is not allowed, the consent section is hidden, and checkRequiredField
        // then requires only the license box.
        if(mData.isNotAllowedGettingDataCountry()){
            // Show license agreement only
            findViewById(R.id.wizard_agreement_consent_collection).setVisibility(View.GONE);
        } else {
            findViewById(R.id.wizard_agreement_consent_collection).setVisibility(View.VISIBLE);
        }

		// Sets the first Done state, so a box that was pre-ticked from the stored value counts
		// straight away.
		checkRequiredField();
	}

    /**
     * Copies the current configuration, swaps in the locale and builds a new Resources object on
     * the same assets and display metrics. The app's own Resources and configuration stay as they
     * were.
     */
    Resources getResourcesByLocale(Context context, String localeName) {
        Resources res = context.getResources();

        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = new Locale(localeName);

        DisplayMetrics metrics = res.getDisplayMetrics();
        Resources resources = new Resources(res.getAssets(), metrics, conf);

        return resources;
    }

    /**
     * Same as the single-argument overload, but the locale also carries a country, for example
     * "fr" with "CH".
     */
    Resources getResourcesByLocale(Context context, String localeName, String countryNane) {
        Resources res = context.getResources();

        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = new Locale(localeName, countryNane);

        DisplayMetrics metrics = res.getDisplayMetrics();
        Resources resources = new Resources(res.getAssets(), metrics, conf);

        return resources;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wizard_agreement_close_button:
			cancel();
			break;
		case R.id.wizard_setup_license_agreement_checkbox: // check license
			checkRequiredField();
			break;
		case R.id.wizard_agreement_radio_button: // check data agree
		case R.id.wizard_disagreement_radio_button: // check data disagree
			checkRequiredField();
			break;
		default:
			break;
		}
	}

	/**
	 * Done is enabled when the license box is ticked and either the country forbids collection or
	 * one of the agree and disagree radios is checked. In every other case it is disabled.
	 */
	void checkRequiredField(){
		if(mLicenseCheckBox.isChecked()){ // License is checked.
			if(mData.isNotAllowedGettingDataCountry()){
				enableDoneBtn();
			} else {
				if(mAgreeBtn.isChecked() || mDisagreeBtn.isChecked()){
					enableDoneBtn();
				} else {
					disableDoneBtn();
				}
			}
		} else { // License is not checked.
			disableDoneBtn();
		}
	}

	/**
	 * Text color and enabled state are changed together, so the button's look matches whether it
	 * can be pressed.
	 */
	void enableDoneBtn(){
		mDoneBtn.setTextColor(mContext.getResources().getColor(R.color.wizard_enable_button_color));
		mDoneBtn.setEnabled(true);
	}

	void disableDoneBtn(){
		mDoneBtn.setTextColor(mContext.getResources().getColor(R.color.wizard_disable_button_color));
		mDoneBtn.setEnabled(false);
	}

    /**
     * Builds a ComponentName from this class to get the package name and returns that package's
     * versionName. It returns null if the lookup throws NameNotFoundException.
     */
    String getVersionName() {
        String app_ver = null;
        try {
            ComponentName comp = new ComponentName(mContext.getApplicationContext(), this.getClass());
            PackageInfo pinfo = mContext.getApplicationContext().getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            app_ver = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return app_ver;
    }
}
