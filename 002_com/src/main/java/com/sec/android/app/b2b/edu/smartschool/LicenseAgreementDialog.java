/*
 * Modal dialog that shows the license and usage-data consent texts in the language or languages
 * tied to the device's country, then collects the user's answers. The constructor builds the
 * window, picks localized text resources by country code, and routes the check box, both radio
 * buttons and the close button to onClick. onClick updates the two consent flags and re-runs
 * checkRequiredField, which enables Done only once the required choices are made. Done saves both
 * flags to preferences and passes them to the HomeActivity. The Done handler dereferences
 * activity, so notifyActivity has to be called before Done can be pressed.
 */
package com.sec.android.app.b2b.edu.smartschool;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonPreference;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class LicenseAgreementDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    ScrollView scollView;
    CheckBox mLicenseCheckBox;
    RadioButton mAgreeBtn;
    RadioButton mDisagreeBtn;
    String mDefaultLanguage;
    TextView mLicenseMessage;
    TextView mGatheringUsageMessage;
    Button mDoneBtn;
    String mCountryCodeEULA;
    /**
     * Placed, with blank lines around it, between consecutive language versions of the same text
     * for the CH and IN cases.
     */
    String dividingLine = "____________________________________________________________________________";
    CommonPreference pref;
    HomeActivity activity;
    SharedPreferences preference = null;
    /**
     * Both flags start false and are the values Done saves. isLicenseAgreement mirrors the check
     * box, and isLicenseUsageAgreed follows the last radio button clicked.
     */
    boolean isLicenseAgreement;
    boolean isLicenseUsageAgreed;

    public LicenseAgreementDialog(Context context) {
        super(context);
        pref = new CommonPreference(context, "LMSPREF");
        preference = context.getApplicationContext().getSharedPreferences(WizardUDM.SHARED_DATA, Context.MODE_MULTI_PROCESS);
        mContext = context;
        // Android requires window features to be requested before content is added, so this call
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wizard_agreement_popup_layout);
        setCanceledOnTouchOutside(false);
        // Fills LMSBasicInfo.mCountryCodeToLanguageMap, which the fallback branch below reads.
        LMSBasicInfo.initializeCountryToLanguageMap();
        WindowManager.LayoutParams paramLayout = getWindow().getAttributes();
        // The flags are assigned rather than OR-ed, so dim-behind is the only flag left set. With
        // dimAmount 0.7, whatever is behind the dialog is darkened by 70 percent.
        paramLayout.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        paramLayout.dimAmount = 0.7f;
        getWindow().setAttributes(paramLayout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        scollView = (ScrollView) findViewById(R.id.wizard_setup_license_agreement_scrollview);
        scollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mLicenseCheckBox = (CheckBox) findViewById(R.id.wizard_setup_license_agreement_checkbox);
        mLicenseCheckBox.setOnClickListener(this);
        mAgreeBtn = (RadioButton) findViewById(R.id.wizard_agreement_radio_button);
        mAgreeBtn.setOnClickListener(this);
        mDisagreeBtn = (RadioButton) findViewById(R.id.wizard_disagreement_radio_button);
        mDisagreeBtn.setOnClickListener(this);

        Button closeBtn = (Button) findViewById(R.id.wizard_agreement_close_button);
        closeBtn.setOnClickListener(this);

        Resources res_en;

        // Locale.toString joins language and region with an underscore, for example "en_US".
        mDefaultLanguage = Locale.getDefault().toString();
        mLicenseMessage = (TextView) findViewById(R.id.wizard_setup_license_agreement_message);
        mGatheringUsageMessage = (TextView) findViewById(R.id.wizard_setup_gathering_usage_agreement_message);

        mCountryCodeEULA = LMSBasicInfo.getCountryCode();

        // In these countries the radio buttons are hidden. checkRequiredField makes the same
        // country test, so the check box alone is then enough to enable Done.
        if (LMSBasicInfo.isNotAllowedGettingDataCountry()) {
            // Hide the Gathering information layout for countries that doesn't
            // expect application to collect any info.
            findViewById(R.id.wizard_agreement_consent_collection).setVisibility(View.GONE);
        } else {
            findViewById(R.id.wizard_agreement_consent_collection).setVisibility(View.VISIBLE);
        }

        String seperator;

        // Switzerland gets three stacked versions, French, German and Italian, in that order. The
        // first is written with setText and each later one is appended after a dividing line,
        // which keeps the order stable.
        if (mCountryCodeEULA.equals("CH")) {
            res_en = getResourcesByLocale(mContext, "fr", "CH");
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
        } else if (mCountryCodeEULA.equals("IN")) {
            res_en = getResourcesByLocale(mContext, "en", "US");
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
            // Any other country uses its mapped language. A value such as "pt-BR" keeps only "pt"
            // as the language and uses the device's country code as the region. When the map has
            // no entry, both texts keep whatever the layout supplies.
            String countryString = LMSBasicInfo.mCountryCodeToLanguageMap.get(mCountryCodeEULA);
            if (countryString != null) {
                if (countryString.contains("-")) {
                    String[] arr = countryString.split("-");
                    if (arr != null) {
                        res_en = getResourcesByLocale(mContext, arr[0], mCountryCodeEULA);
                        mLicenseMessage.setText(res_en.getString(R.string.wizard_setup_agreement_license_message));
                        mGatheringUsageMessage.setText(res_en
                                .getString(R.string.wizard_setup_agreement_gathering_usage_message));
                    }
                } else {
                    res_en = getResourcesByLocale(mContext, countryString);
                    mLicenseMessage.setText(res_en.getString(R.string.wizard_setup_agreement_license_message));
                    mGatheringUsageMessage.setText(res_en
                            .getString(R.string.wizard_setup_agreement_gathering_usage_message));
                }
            }
        }

        if (mDefaultLanguage != null) {
            seperator = null;

            if (mDefaultLanguage.contains("-")) {
                seperator = "-";
            } else if (mDefaultLanguage.contains("_")) {
                seperator = "_";
            }

            if (seperator != null) {
                if (mDefaultLanguage.contains(seperator)) {
                    String[] arr = mDefaultLanguage.split(seperator);
                    res_en = getResourcesByLocale(mContext, arr[0], arr[1]);
                }
            } else {
                res_en = getResourcesByLocale(mContext, mDefaultLanguage);
            }
        }
        mDoneBtn = (Button) findViewById(R.id.wizard_agreement_done_button);
        // Sets a padding of 4 pixels between the button text and any compound drawable.
        mDoneBtn.setCompoundDrawablePadding(4);

        // Dismisses the dialog first, then writes both flags to the LMSPREF preferences under the
        // keys isLicenseAgreed and isLicenseUsageAgreed, and finally reports them through
        // updateEulaServer.
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (pref != null) {
                    pref.setBooleanPreference("isLicenseAgreed", isLicenseAgreement);
                    pref.setBooleanPreference("isLicenseUsageAgreed", isLicenseUsageAgreed);
                }
                activity.updateEulaServer(isLicenseAgreement, isLicenseUsageAgreed);

            }
        });

        // Sets the Done button's starting state from the current check box and radio button state,
        // before the user has touched anything.
        checkRequiredField();
    }

    public void notifyActivity(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the current configuration and changes only its locale, then wraps the same assets and
     * display metrics in a new Resources. The app's own resources and configuration stay
     * unchanged, and getString returns the text for that language.
     */
    Resources getResourcesByLocale(Context context, String localeName) {
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = new Locale(localeName);
        return new Resources(res.getAssets(), res.getDisplayMetrics(), conf);
    }

    /**
     * Same as the one-argument form, but the locale also carries a region, for example ("fr",
     * "CH").
     */
    Resources getResourcesByLocale(Context context, String localeName, String countryNane) {
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = new Locale(localeName, countryNane);
        return new Resources(res.getAssets(), res.getDisplayMetrics(), conf);
    }

    /**
     * Close cancels the dialog without saving anything or calling the activity. Every other
     * handled view updates its flag and then re-evaluates Done, so the button always tracks the
     * latest choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wizard_agreement_close_button:
                cancel();
                break;
            case R.id.wizard_agreement_radio_button:
                isLicenseUsageAgreed = true;
                checkRequiredField();
                break;
            case R.id.wizard_disagreement_radio_button:
                isLicenseUsageAgreed = false;
                checkRequiredField();
                break;
            case R.id.wizard_setup_license_agreement_checkbox:
                isLicenseAgreement = mLicenseCheckBox.isChecked();
                checkRequiredField();
                break;
            default:
                break;
        }
    }

    /**
     * The check box unchecked means Done is disabled. If it is checked in a no-data country, Done
     * is enabled. If it is checked anywhere else, either radio button must be checked as well,
     * because choosing disagree still counts as an answer.
     */
    void checkRequiredField() {
        if (mLicenseCheckBox.isChecked()) {
            if (LMSBasicInfo.isNotAllowedGettingDataCountry()) {
                enableDoneBtn();
            } else {
                if (mAgreeBtn.isChecked() || mDisagreeBtn.isChecked()) {
                    enableDoneBtn();
                } else {
                    disableDoneBtn();
                }
            }
        } else {
            disableDoneBtn();
        }
    }

    /**
     * The text color and the enabled state are always changed together, so the button never looks
     * active while disabled or the reverse.
     */
    void enableDoneBtn() {
        mDoneBtn.setTextColor(mContext.getResources().getColor(R.color.wizard_enable_button_color));
        mDoneBtn.setEnabled(true);
    }

    void disableDoneBtn() {
        mDoneBtn.setTextColor(mContext.getResources().getColor(R.color.wizard_disable_button_color));
        mDoneBtn.setEnabled(false);
    }


    String getVersionName() {
        String versionName = null;
        try {
            ComponentName comp = new ComponentName(mContext.getApplicationContext(), getClass());
            PackageInfo pinfo = mContext.getApplicationContext().getPackageManager()
                    .getPackageInfo(comp.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
