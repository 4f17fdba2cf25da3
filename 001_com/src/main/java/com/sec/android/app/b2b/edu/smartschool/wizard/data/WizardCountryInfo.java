package com.sec.android.app.b2b.edu.smartschool.wizard.data;

/**
 * One entry of the wizard's country list: display name, ISO country code (e.g. "US") and the
 * locale code the update server takes (e.g. "en-US"). Lists sort by display name.
 */
public class WizardCountryInfo implements Comparable<WizardCountryInfo> {

	private String mCountryName;
	private String mCountryCode;
	private String mLocaleCode;

	public WizardCountryInfo(String countryName, String countryCode, String localeCode) {
		mCountryName = countryName;
		mCountryCode = countryCode;
		mLocaleCode = localeCode;
	}

	public String getCountryName() {
		return mCountryName;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public String getLocaleCode() {
		return mLocaleCode;
	}

	@Override
	public int compareTo(WizardCountryInfo another) {
		return mCountryName.compareToIgnoreCase(another.mCountryName);
	}
}
