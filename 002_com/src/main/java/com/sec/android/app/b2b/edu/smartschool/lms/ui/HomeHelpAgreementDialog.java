/*
 * Runs as a dialog-style activity that lets the user turn usage-data consent on or off. It fills
 * the body with the consent message in languages chosen from the EULA country code and sets the
 * switch from the stored preference. On close it compares the switch with that preference. Only a
 * difference sends a PUT to the EULA update endpoint and stores the new value locally. The server
 * reply arrives in updateResult, which closes the activity for command 28928.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sec.android.app.b2b.edu.smartschool.Eula;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;

import java.util.Locale;

public class HomeHelpAgreementDialog extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IRequestResult {

	Context mContext;
	
	private TextView btnCancel = null;
	private ImageButton btnLogo = null;

	private TextView agreementTxt = null;
	private Switch agreementSwitch = null;

	/**
	 * Holds the switch state between onCheckedChanged and checkUsage; findLayout loads it from the
	 * preference.
	 */
	private boolean isUsageAgreed;

    CommonPreference pref;
	
	String mDefaultLanguage;
	String mCountryCodeEULA;
	/**
	 * A text rule of underscores placed between language sections; onCreate picks its length from
	 * the screen type.
	 */
	private String dividingLine = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		pref = new CommonPreference(mContext, "LMSPREF");

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		// The country-to-language map must be filled before findLayout reads it.
		LMSBasicInfo.initializeCountryToLanguageMap();

		setFinishOnTouchOutside(false);
		setContentView(R.layout.lms_home_help_agreement_dialog);

		// XHDPI screens get a shorter rule than other screen types.
		if (DisplayUtil.getScreenType(this) == DisplayUtil.SCREEN_TYPE_XHDPI) {
			dividingLine = "___________________________________________________________________________";
		} else {
			dividingLine = "____________________________________________________________________________________";
		}
		// findLayout relies on dividingLine already being set, so it has to run after the choice
		// above.
		findLayout();
        setEventHandler();
	}
	
	private void findLayout() {
		btnLogo = (ImageButton) findViewById(R.id.lms_home_help_agreement_popup_home_btn);
		btnCancel = (TextView) findViewById(R.id.lms_home_help_agreement_popup_close_btn);
		agreementSwitch = (Switch) findViewById(R.id.lms_home_help_agreement_switch);
		agreementTxt = (TextView) findViewById(R.id.lms_home_help_agreement_body_txt);

		mDefaultLanguage = Locale.getDefault().toString();
		mCountryCodeEULA = LMSBasicInfo.getCountryCode();

		// Switzerland gets the message in French, German and Italian, each read from resources
		// built for that language with country CH and separated by the rule.
		if (mCountryCodeEULA.equals("CH")) {
			Resources res_en = getResourcesByLocale(mContext,"fr", "CH");
			agreementTxt.setText(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementTxt.append("\n\n");
			agreementTxt.append(dividingLine);
			agreementTxt.append("\n\n");
			res_en = getResourcesByLocale(mContext, "de", "CH");
			agreementTxt.append(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementTxt.append("\n\n");
			agreementTxt.append(dividingLine);
			agreementTxt.append("\n\n");
			res_en = getResourcesByLocale(mContext, "it", "CH");
			agreementTxt.append(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementTxt.append("\n\n");

		} else if (mCountryCodeEULA.equals("IN")) {
			Resources res_en = getResourcesByLocale(mContext,"en", "US");
			agreementTxt.setText(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementTxt.append("\n\n");
			agreementTxt.append(dividingLine);
			agreementTxt.append("\n\n");
			res_en = getResourcesByLocale(mContext, "hi");
			agreementTxt.append(res_en.getString(R.string.wizard_setup_agreement_gathering_usage_message));
			agreementTxt.append("\n\n");

		} else {

			// Other countries use the map. A value with a hyphen, for example "xx-YY", loads
			// language "xx" combined with the EULA country code, while a value without one is used
			// whole as the language. An unmapped country leaves the layout's own text.
			String countryString = LMSBasicInfo.mCountryCodeToLanguageMap
					.get(mCountryCodeEULA);
			if (countryString != null) {
				if (countryString.contains("-")) {
					String[] arr = countryString.split("-");
					if (arr != null) {
						Resources res_en = getResourcesByLocale(mContext, arr[0],
								mCountryCodeEULA);
						agreementTxt.setText(res_en
								.getString(R.string.wizard_setup_agreement_gathering_usage_message));
					}
				} else {
					Resources res_en = getResourcesByLocale(mContext,
							countryString);
					agreementTxt.setText(res_en
							.getString(R.string.wizard_setup_agreement_gathering_usage_message));
				}
			}
		}

		if (mDefaultLanguage != null) {
			String seperator = null;
			if (mDefaultLanguage.contains("-")) {
				seperator = "-";
			} else if (mDefaultLanguage.contains("_")) {
				seperator = "_";
			}

			if (seperator != null && mDefaultLanguage.contains(seperator)) {
				String[] arr = mDefaultLanguage.split(seperator);
				getResourcesByLocale(mContext, arr[0], arr[1]);
			} else {
				getResourcesByLocale(mContext, mDefaultLanguage);
			}
		}


        // Reloading the stored consent here means a rebuild through onConfigurationChanged also
        // resets the switch to the saved value, dropping an unsaved toggle.
        if(pref != null){
			isUsageAgreed = pref.getBooleanPreference("isLicenseUsageAgreed");
		}

		// The listener is attached only afterwards in setEventHandler, so this initial setChecked
		// does not reach onCheckedChanged.
		agreementSwitch.setChecked(isUsageAgreed);
	}

    /**
     * Builds a separate Resources object from the app's assets and display metrics with only the
     * locale replaced, so strings can be read in another language without changing the activity's
     * own configuration.
     */
    Resources getResourcesByLocale(Context context, String localeName) {
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration()); // get
                                                                        // current
                                                                        // configration
        conf.locale = new Locale(localeName);
        Resources newRes = new Resources(res.getAssets(), res.getDisplayMetrics(), conf);

        return newRes;
    }
    
	/**
	 * Same as the single-argument form but with a country, which lets regional string variants be
	 * picked.
	 */
	Resources getResourcesByLocale(Context context, String localeName, String countryNane) {
		Resources res = context.getResources();
		Configuration conf = new Configuration(res.getConfiguration()); // get
																		// current
																		// configration
		conf.locale = new Locale(localeName, countryNane);
		Resources newRes = new Resources(res.getAssets(), res.getDisplayMetrics(), conf);

		return newRes;
	}

	private void setEventHandler() {
		btnLogo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		agreementSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.lms_home_help_agreement_popup_home_btn:
		case R.id.lms_home_help_agreement_popup_close_btn:
			// Both buttons save any changed consent before closing.
			checkUsage();
			finish();
			break;
		default:
			break;
		}
	}
	
	private void checkUsage() {
        boolean isUsageAgreedpref = pref.getBooleanPreference("isLicenseUsageAgreed");

        // Nothing is sent or written when the switch matches the saved value.
        if(isUsageAgreedpref != isUsageAgreed) {
			updateEulaServer(true, isUsageAgreed);
			// Local values are written right after the request is placed, without waiting for
			// updateResult.
			LMSBasicInfo.setLicenseUsageAgreed(isUsageAgreed);
			// Storing a consent choice also records the license itself as agreed.
			pref.setBooleanPreference("isLicenseAgreed", true);
			pref.setBooleanPreference("isLicenseUsageAgreed", isUsageAgreed);
		}else{
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
		// The layout is inflated again for the new configuration, so views are looked up and
		// listeners attached anew.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	
		setFinishOnTouchOutside(false);
		setContentView(R.layout.lms_home_help_agreement_dialog);
	
		findLayout();
		setEventHandler();
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean selected) {
		isUsageAgreed = selected;
	}

	public void updateEulaServer(boolean isLicenseAgreement, boolean isLicenseUsageAgreed) {
		Eula licenseInfo = new Eula();
		licenseInfo.setMemberId(LMSBasicInfo.getId());
		// The license flag is always sent as true; only the usage flag comes from the caller.
		licenseInfo.setLicenseAggreed(true);
		licenseInfo.setUsageAggreed(isLicenseUsageAgreed);

		GsonBuilder gsonBuilder = new GsonBuilder();
		// HTML escaping is off so characters such as < and = stay literal in the JSON.
		Gson gson = gsonBuilder.disableHtmlEscaping().create();
		String jsonData = gson.toJson(licenseInfo);
		jsonData = JsonUtil.getJsonSetObjText("member", jsonData);
		requestUpdateEulaInformation(jsonData);
	}
	
	private void requestUpdateEulaInformation(String jsonData){
		RequestParam params = new RequestParam();
		ResponseHandler handler = new ResponseHandler(this, this, null);

		StringBuilder sbEulaUpdateRequestURL = new StringBuilder();
		sbEulaUpdateRequestURL.append(RequestURL.getURL(RequestURL.EULA_UPDATE));
		// The JSON text is appended to the endpoint URL rather than placed in params, which stays
		// empty.
		sbEulaUpdateRequestURL.append(jsonData);
		ConnectionManager connManager = ConnectionManagerFactory.getInstance();
		// Without a connection manager no request is made and no updateResult arrives to finish
		// the activity; onClick still finishes it.
		if (connManager != null) {
			connManager.placeRequest(this, 
													  RequestURL.EULA_UPDATE, 
													  MethodType.PUT, 
													  sbEulaUpdateRequestURL.toString(),
													  params, 
													  handler, 
													  "aggreement", 
													  "application/json");
		}
	}
	

	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object handler) {
		// A null result is ignored; only command 28928 closes the activity.
		if (null != resultObject) {
			try {
				ResponseObject object = (ResponseObject) resultObject.object;
			} catch (ClassCastException ex) {
				ex.printStackTrace();
			}

			switch(command){
			case 28928:
				finish();
				break;
			}
		}
	}
}
