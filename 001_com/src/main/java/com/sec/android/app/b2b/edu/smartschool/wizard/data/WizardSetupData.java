/*
 * Keeps the school-mode setup wizard's state for the device. Integer, string and boolean settings
 * go through the private setWizardValue and get*WizardValue helpers to a multi-process
 * shared-preferences file; a system-settings branch exists, but the constructor selects
 * preferences. Server connection details go to a second preferences file, and two sets are
 * serialized to files: server addresses on external storage and agreement entries under the app's
 * data directory. Each set is read on first access, cached in a field and rewritten whole when an
 * entry is added. Date helpers share one yyyyMMdd formatter, and a static sorted country table
 * built by the first instance backs the country lookups.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WizardSetupData {	
	private static final String TAG = "WizardSetupData";
	/**
	 * Store modes chosen by mStoreMode; the int, string and boolean accessors switch on it to pick
	 * shared preferences or Settings.System.
	 */
	private static final int SHARED_PREFERENCES_MODE = 1;
	private static final int SYSTEM_SETTING_MODE = 2;
	/**
	 * Class names the server-address reader lets through resolveClass: the three set types a
	 * Set<String> may be written as, plus String for its elements; any other class in the stream
	 * stops the read.
	 */
	private static final Set<String> STRING_SET_CLASS_NAMES = new HashSet<String>(Arrays.asList(
			HashSet.class.getName(),
			java.util.LinkedHashSet.class.getName(),
			java.util.TreeSet.class.getName(),
			String.class.getName()));
	
	/**
	 * Set to SHARED_PREFERENCES_MODE by the constructor and not changed anywhere in this class, so
	 * each read and write below takes the preferences branch.
	 */
	private int mStoreMode = 0;
	private ContentResolver mCR;
	private SharedPreferences mWizardPreferences = null;
	/**
	 * Holds the server ip, port and SSL flag apart from the wizard values, so clearAllData leaves
	 * them in place.
	 */
	private SharedPreferences mLMSPreferences = null;
	private SimpleDateFormat mDateFormat;
	
    /**
     * Static, so it is built once by the first instance and shared by all later ones; the null
     * check in makeCountryData prevents a rebuild.
     */
    private static ArrayList<WizardCountryInfo> mCountryInfoList = null;
	/**
	 * Built lazily by makeNotAllowedGettingDataCountry on the first isNotAllowedGettingDataCountry
	 * call.
	 */
	private static ArrayList<String> mNotAllowedGettingDataCountryCodeList = null;
	
	private Context mContext;
	
	/**
	 * Cache of the server address file; null until getServerAddressSet first reads it.
	 */
	private Set<String> mServerAddressSet = null;
	private File mServerAddressSetFile = null;
	
	/**
	 * Cache of the agreement file, loaded on first getEULAUserSet and kept in step with the file
	 * by addEULAUser.
	 */
	private Set<EULAUserValue> mEULAUserSet = null;
	private File mEULAUserSetFile = null;

	/**
	 * Empty until initializeCountryToLanguageMap is called; the constructor does not fill it.
	 */
	public Map<String, String> mCountryCodeToLanguageMap = new HashMap<String, String>();
	
	public WizardSetupData(Context context) {
		mStoreMode = SHARED_PREFERENCES_MODE;
		mContext = context;
		// One formatter shared by every date method here and handed out by getDateFormat; stored
		// dates and computed ones all use this eight-digit form.
		mDateFormat = new SimpleDateFormat("yyyyMMdd");
		// MODE_MULTI_PROCESS lets other processes of the app read the wizard values written here.
		mWizardPreferences = mContext.getSharedPreferences("samsung_school_wizard_data", Context.MODE_MULTI_PROCESS);
		mCR = mContext.getContentResolver();
		mLMSPreferences = mContext.getSharedPreferences("LMSPREF", Context.MODE_PRIVATE);
		// Fills the static country table only if no earlier instance did.
		makeCountryData();
	}
	
	public void initServerAddressFile() {
		// Places the address file on shared external storage under the contents directory and a
		// hidden .schoolmode folder; mkdirs does nothing when a folder already exists.
		File rootFile = Environment.getExternalStorageDirectory();
		File appRootDirFile = new File(rootFile, ContentsUtils.CONTENTS_BASIC_DIR_NAME);
		appRootDirFile.mkdirs();

		File dataRootDirFile = new File(appRootDirFile, ".schoolmode");
		dataRootDirFile.mkdirs();

		// Only the File handle is created here; the file itself is first written by storeSet.
		mServerAddressSetFile = new File(dataRootDirFile, ".server_address_set.dat");
	}
	
	public Set<String> getServerAddressSet() {
		// The first call loads from the file, which yields an empty set on first run or on any
		// read error; later calls return the same live set, so caller edits reach the file only
		// through storeServerAddressSet.
		if (mServerAddressSet == null) {
			mServerAddressSet = restoreServerAddressSet();
		}
		
		return mServerAddressSet;
	}
	
	public void addServerAddress(String address) {
		// Trimming makes " host " and "host" one entry, and a null address throws
		// NullPointerException here. The file is rewritten only when the address is new.
		String temp = address.trim().toString();
		if (getServerAddressSet().contains(temp) == false) {
			mServerAddressSet.add(temp);
			storeServerAddressSet(mServerAddressSet);
		}
	}
	
	/**
	 * To Initialise EULAUserFile in data/data applicationinfo.datadir/classmode folder
	 */
	public void initEULAUserFile(){
		// Unlike the server address file, this one sits in the app's private data directory.
		mEULAUserSetFile = new File(mContext.getApplicationInfo().dataDir + "/classmode/eula_user.dat");
		if(!mEULAUserSetFile.getParentFile().exists()){                       //Parent folder to the created file
			mEULAUserSetFile.getParentFile().mkdirs();
		}
		if(mEULAUserSetFile != null)Log.i(TAG, "-------------initEULAUserFile()---called" + mEULAUserSetFile.getAbsolutePath());
		else Log.e(TAG, "-------------initEULAUserFile()---not able to create file mEULAUserSetFile");
	}
	
	/**
	 * To return set value of mEULAUserSet which has the EULAUserValue object
	 * Restore the set of values from file and store it in mEULAUserSet
	 * @return Set<EULAUserValue>
	 */
	public Set<EULAUserValue> getEULAUserSet() {
		if (mEULAUserSet == null) {
			mEULAUserSet = restoreEULAUserSet();
		}
		Log.i(TAG,"------------getEULAUserSet value of userset size " + mEULAUserSet.size());
		return mEULAUserSet;
	}
	
	/**
	 * To Add EULer user in the mEULAUserSet
	 * @param userAgreementValue
	 */
	public void addEULAUser(EULAUserValue userAgreementValue) {
		EULAUserValue removeTemp = null;
		// Looks for an entry equal to the new one: the same agreement value means nothing changes
		// and the file is not rewritten, while a different value marks the old entry for removal.
		for(EULAUserValue value : getEULAUserSet()){
			if(value.equals(userAgreementValue)){                       //check of EULer user already existst in the set
				if(value.getAgreementValue() == userAgreementValue.getAgreementValue())return;
				else removeTemp = value;
			}	
		}
		// Removing after the loop avoids changing the set while iterating it; the old entry must
		// go first because Set.add does not replace an equal element, so the new agreement value
		// would otherwise be dropped.
		if(removeTemp != null) mEULAUserSet.remove(removeTemp);
			mEULAUserSet.add(userAgreementValue);
			Log.i(TAG,"-------------addEULAUser----User agreement value is "+userAgreementValue.agreementValue);
			// Writes the whole set back on each change.
			storeEULAUserSet(mEULAUserSet);
	}

	public void setSettingCompletionValue(int wizardVlaue) {
		setWizardValue("samsung_school_setting", wizardVlaue);
	}
	
	public boolean isSettingCompletion() {
		// Int lookups return 0 for a missing key, so an unset wizard counts as not completed.
		return getIntWizardValue("samsung_school_setting") == WizardUDM.WizardValue.SETTING_COMPLETED;
	}
	
	public void setUserType(int wizardValue) {
		setWizardValue("samsung_school_user", wizardValue);
	}
	
	public boolean isTeacher() {
		return getIntWizardValue("samsung_school_user") == 512;
	}
	
	public boolean isSettingUser() {
		// Any stored user type counts; 0 is what the preferences read returns for a missing key.
		return getIntWizardValue("samsung_school_user") != 0;
	}

	public void setVersion(int wizardValue) {
		setWizardValue("samsung_school_version", wizardValue);
	}
	
	public boolean isStandAlone() {
		return getIntWizardValue("samsung_school_version") == WizardUDM.WizardValue.VERSION_CLASS;
	}
	
	public void setLicenseType(int wizardValue) {
		setWizardValue("samsung_school_license", wizardValue);
	}
	
	public int getLicenseType() {
		int licenseType = getIntWizardValue("samsung_school_license");
		
		// Stored values at or below 4096, including the 0 returned for a missing key, come back as
		// 4096; larger values pass through unchanged.
		if (licenseType <= 4096) {
			licenseType = 4096;
		}
		
		return licenseType;
	}
	
	public boolean isSelectCountry() {
		// getStringWizardValue returns an empty string rather than null for a missing key, so
		// equals needs no null check.
		if (getStringWizardValue("samsung_school_country_code").equals("")) {
			return false;
		}
		return true;
	}
	
	public boolean isNotAllowedGettingDataCountry() {
		boolean rtn = false;

		if (mNotAllowedGettingDataCountryCodeList == null) {
			makeNotAllowedGettingDataCountry();
		}
		
		// An unset country code is empty and matches neither listed code, giving false.
		String currentCountry = getCountryCode();
		
		for (String countryCode : mNotAllowedGettingDataCountryCodeList) {
			if (currentCountry.equals(countryCode)) {
				rtn = true;
				break;
			}
		}
		
		return rtn;
	}
	
	public void setProductKey(String key) {
		setWizardValue("samsung_school_product_key", key);
	}
	
	public String getProductKey() {
		return getStringWizardValue("samsung_school_product_key");
	}
	
	public void setToday(String date) {
		setWizardValue("samsung_school_today", date);
	}
	
	public String getToday() {
		String today = getStringWizardValue("samsung_school_today");
		// Falls back to the device clock when no today value has been stored, so getRemainDays
		// counts from the real date unless setToday set one.
		if (today.equals("")) {
			today =  getSystemToday();
		}
		return today;
	}
	
	public void setEndDate(String date) {
		setWizardValue("samsung_school_end_date", date);
	}
	
	public String getEndDate() {
		return getStringWizardValue("samsung_school_end_date");
	}
	
	public void setLastMessageForLicense(String date) {
		setWizardValue("samsung_school_last_message_for_license", date);
	}
	
	public String getLastMessageDate() {
		return getStringWizardValue("samsung_school_last_message_for_license");
	}
	
	public void setSchoolName(String schoolName) {
		setWizardValue("samsung_school_school_name", schoolName);
	}
	
	public String getSchoolName() {
		return getStringWizardValue("samsung_school_school_name");
	}
	
	public void setCategory(String category) {
		setWizardValue("samsung_school_category", category);
	}
	
	public String getCategory() {
		return getStringWizardValue("samsung_school_category");
	}
	
	public void setCountryCode(String countryCode) {
		setWizardValue("samsung_school_country_code", countryCode);
	}
	
	public String getCountryCode() {
		return getStringWizardValue("samsung_school_country_code");
	}
	/**
	 * Returns false whatever setP4Supportable stored.
	 */
	public boolean isP4Supportable() {	
		return false;		
	}

	public void setP4Supportable(boolean isSuportable) {	
		setWizardValue("samsung_school_p4_supportable", isSuportable);		
	}
	
	public void setAgreementValue(String name, int mAgreementValueTemp) {
		Log.i(TAG,"---------------setting agreement value" + mAgreementValueTemp);
		// Wraps name and value in a new entry and goes through addEULAUser, which replaces an
		// equal entry holding a different value and persists the set.
		EULAUserValue userAgreementValue = new EULAUserValue();
		userAgreementValue.setName(name);
		userAgreementValue.setAgreementValue(mAgreementValueTemp);
		addEULAUser(userAgreementValue);
	}
	
	/**
	 * To get the agreement value of any user
	 * To restore the int value of agreement from EULAUserValue obj and return it
	 * @param user
	 * @return agreementValue
	 */
	public int getAgreementValue(String user) {
		int value = 0;
		// Takes the first entry whose equals accepts the user string; with no match, value stays
		// 0.
		for(EULAUserValue temp : getEULAUserSet()){					
			Log.i(TAG,"----------getAgreementValue()-----temp.equals(user) : " + temp.equals(user));
			if(temp.equals(user)){
				value = temp.getAgreementValue();
				Log.i(TAG,"----------getAgreementValue()-----value : " + value);
				break;
			}	
		}
		// Floors the result at 65536: a missing user, a stored 0, or any value up to 65536 all
		// return 65536, so callers never see less.
		if(value <= 65536){
			Log.i(TAG,"----------getAgreementValue()-----returning default value : 65536");
			value = 65536;
		}
		else{
			Log.i(TAG,"------------getAgreementValue()---agreement value is : "+value);
		}
		return value;
	}
	
	public boolean isSettingAgreement(String user) {
		boolean result = false;
		// The threshold depends on the country list: for BR or DE a value above 65536 counts,
		// elsewhere it must exceed 65541. Example: a stored 65540 gives true under DE and false
		// under US, and an unknown user gets the floor 65536 and false everywhere.
		if (isNotAllowedGettingDataCountry()) {
			if (getAgreementValue(user) > 65536) {
				result = true;
			}
		} else {
			if (getAgreementValue(user) > 65541) {
				result = true;
			}
		}
		
		return result;
	}
	
	public void setServerInformation(String ipAddr, int port, boolean isUseSSL) {
		// All three values go through one editor and one commit, so they are written together.
		SharedPreferences.Editor editor = mLMSPreferences.edit();
		
		editor.putString("ip_pref", ipAddr);
		editor.putInt("port_pref", port);
		// The SSL flag is stored under use_http; isServerUseSSL reads the same key.
		editor.putBoolean("use_http", isUseSSL);
		
		editor.commit();
	}
	
	public String getServerIp() {
		// These defaults apply when setWizardData never took its server branch.
		return mLMSPreferences.getString("ip_pref", "0.0.0.0");
	}
	
	public int getServerPort() {
		return mLMSPreferences.getInt("port_pref", 8080);
	}
	
	public boolean isServerUseSSL() {
		return mLMSPreferences.getBoolean("use_http", false);
	}
	
	public void setWizardData(WizardSetupInfo info) {
		// Standalone setup stores school, category, country and user type in the wizard
		// preferences; otherwise only the version goes there and the connection goes to the LMS
		// preferences.
		if (info.isStandAlone()) {
			setVersion(WizardUDM.WizardValue.VERSION_CLASS);
			
			setSchoolName(info.getSchoolName());
			setCategory(info.getCategory());
			setCountryCode(info.getCountryCode());
			
			if (info.isTeacher()) {
				setUserType(WizardUDM.WizardValue.USER_TEACHER);
			} else {
				setUserType(WizardUDM.WizardValue.USER_STUDENT);
			}
		} else {
			setVersion(WizardUDM.WizardValue.VERSION_SCHOOL);
			setServerInformation(info.getIpAddr(), info.getPort(), info.isUseSSL());
		}
		
		// Written last, so isSettingCompletion turns true only after the values above have been
		// committed.
		setSettingCompletionValue(WizardUDM.WizardValue.SETTING_COMPLETED);
	}
	
	private void setWizardValue(String key, int value) {
		MLog.i("Set Wizard Info - Key : " + key + "    Value : " + value);
		switch (mStoreMode) {
			case SHARED_PREFERENCES_MODE :
				// commit blocks until the value is written, so a read right after this returns
				// sees it.
				SharedPreferences.Editor editor = mWizardPreferences.edit();
				editor.putInt(key, value);
				editor.commit();
				break;
				
			case SYSTEM_SETTING_MODE :
				Settings.System.putInt(mCR, key, value);
				break;
		}
	}
	
	private void setWizardValue(String key, String value) {
		MLog.i("Set Wizard Info - Key : " + key + "    Value : " + value);
		switch (mStoreMode) {
			case SHARED_PREFERENCES_MODE :
				SharedPreferences.Editor editor = mWizardPreferences.edit();
				editor.putString(key, value);
				editor.commit();
				break;
				
			case SYSTEM_SETTING_MODE :
				Settings.System.putString(mCR, key, value);
				break;
		}
	}
	
	private void setWizardValue(String key, boolean value) {
		MLog.i("Set Wizard Info - Key : " + key + "    Value : " + value);
		switch (mStoreMode) {
			case SHARED_PREFERENCES_MODE :
				SharedPreferences.Editor editor = mWizardPreferences.edit();
				editor.putBoolean(key, value);
				editor.commit();
				break;
				
			case SYSTEM_SETTING_MODE :
				// Booleans go to system settings as the strings true or false, which
				// getBooleanWizardValue compares against.
				Settings.System.putString(mCR, key, new Boolean(value).toString());
				break;
		}
	}
	
	/**
	 * Writes straight to system settings whatever mStoreMode holds.
	 */
	private void setWizardValueonSystem(String key, String value) {
		Settings.System.putString(mCR, key, value);
		
	}
	/**
	 * Reads system settings directly and turns a missing key into an empty string.
	 */
	private String getStringWizardValueonSystem(String key) {
		String value = "";
	
		value = Settings.System.getString(mCR, key);
		
		if (value == null) {
			value = "";
		}
		return value;
	}
	
	private int getIntWizardValue(String key) {
		// The -1 survives only in system-settings mode when the key is missing; the preferences
		// branch defaults to 0, which the is* checks treat as unset.
		int value = -1;
		
		switch (mStoreMode) {
			case SHARED_PREFERENCES_MODE :
				value = mWizardPreferences.getInt(key, 0);
				break;
				
			default :
				try {
					value = Settings.System.getInt(mCR, key);
				} catch (Settings.SettingNotFoundException e) {
				}
				break;
		}
			
		return value;
	}
	
	private String getStringWizardValue(String key) {
		String value = "";
		
		switch (mStoreMode) {
			case SHARED_PREFERENCES_MODE :
				value = mWizardPreferences.getString(key, "");
				break;
				
			default :
				value = Settings.System.getString(mCR, key);
				
				if (value == null) {
					value = "";
				}
				break;
		}
			
		return value;
	}
	
	private boolean getBooleanWizardValue(String key) {		
		// Preferences mode returns false for a missing key; the other branch compares the stored
		// string with "true".
		return mStoreMode == SHARED_PREFERENCES_MODE ? mWizardPreferences.getBoolean(key, false) 
						:  Settings.System.getString(mCR, key).equals(new Boolean(true).toString()) ? true : false;
	}
	
	public void clearAllData() {
		// Only the wizard preferences are cleared; the LMS server values and the two set files
		// stay.
		switch (mStoreMode) {
			case SHARED_PREFERENCES_MODE :
				SharedPreferences.Editor editor = mWizardPreferences.edit();
				editor.clear();
				editor.commit();
				break;
		}
	}
	
	public String getSystemToday() {
		Calendar c = Calendar.getInstance();
		
		return mDateFormat.format(c.getTime());
	}
	
	public String calculateTrialEndDate() {
		Calendar c = Calendar.getInstance(); 
		// Thirty calendar days from now, with month and year rollover handled by Calendar.add.
		c.add(Calendar.DATE, 30);
		
		return mDateFormat.format(c.getTime());
	}
	
	public String getBeforeMonth(int num) {
		Calendar c = Calendar.getInstance();
		
		try {
			// Counts back from the stored end date; an empty or malformed end date makes parse
			// throw, and the method returns an empty string.
			c.setTime(mDateFormat.parse(getEndDate()));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// Calendar clamps the day: an end date on the 31st moved back one month lands on the last
		// day of the shorter month.
		c.add(Calendar.MONTH, -num);
		
		return mDateFormat.format(c.getTime());
	}
	
	public String getBeforeWeek(int num) {
		Calendar c = Calendar.getInstance();

		try {
			c.setTime(mDateFormat.parse(getEndDate()));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// num 2 moves the end date back 14 days.
		c.add(Calendar.WEEK_OF_YEAR, -num);
		
		return mDateFormat.format(c.getTime());	
	}
	
	public int getBeforeaWeek() {
		// Returns the date seven days ago as the number its yyyyMMdd text spells, so such values
		// compare in date order.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -7);
		
		return Integer.parseInt(mDateFormat.format(c.getTime()));	
	}
	
	public int getRemainDays() {
		// -1 means no end date is stored; an end date already passed gives a negative count.
		if (getEndDate().equals("")) {
			return -1;
		}
		
		long ret = 0;
		try {
			Date endDate = mDateFormat.parse(getEndDate());
			Date today = mDateFormat.parse(getToday());
			
			// Whole days between the stored end date and today. Both are parsed from yyyyMMdd as
			// local midnight, so an end date ten days after today gives 10; rounding keeps a
			// daylight-saving switch (a 23-hour day) from losing a day. Returns 0 if either date
			// fails to parse.
			ret = Math.round((endDate.getTime() - today.getTime()) / (1000.0 * 60 * 60 * 24));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Converts the long result to int through its decimal text.
		return Integer.parseInt(String.valueOf(ret));
	}
	
	public ArrayList<WizardCountryInfo> getCountryInfoList() {
		// Returns the shared static list itself, so a caller's changes are seen by every instance.
		return mCountryInfoList;
	}
	
	public int getCountryIndex() {
		// Index into the sorted list, or -1 when no country is set or the code is not in the
		// table.
		int index = -1;
		String countryCode = getCountryCode();
		
		if (countryCode.equals("")) {
			return index;
		} else {
			for (int i=0;i < getCountryInfoList().size();i++) {
				if (countryCode.equals(getCountryInfoList().get(i).getCountryCode())) {
					index = i;
					return index;
				}
			}
		}
		
		return index;
	}
	
	public String getCountryName() {
		int index = -1;
		
		// Linear search by code; returns an empty string when no code is stored or it is not in
		// the table.
		String countryCode = getCountryCode();
		
		if (countryCode.equals("")) {
			return "";
		} else {
			for (int i=0;i < getCountryInfoList().size();i++) {
				if (countryCode.equals(getCountryInfoList().get(i).getCountryCode())) {
					index = i;
					break;
				}
			}
		}
		
		if (index > -1) {
			return getCountryInfoList().get(index).getCountryName();
		} else {
			return "";
		}
	}
	
	public String getLocaleCode() {
		int index = -1;
		
		// Same search as getCountryName, returning the locale string paired with the code, such as
		// en-US for US.
		String countryCode = getCountryCode();
		
		if (countryCode.equals("")) {
			return "";
		} else {
			for (int i=0;i < getCountryInfoList().size();i++) {
				if (countryCode.equals(getCountryInfoList().get(i).getCountryCode())) {
					index = i;
					break;
				}
			}
		}
		
		if (index > -1) {
			return getCountryInfoList().get(index).getLocaleCode();
		} else {
			return "";
		}
	}
	
	void makeCountryData() {
		// Guarded so only the first instance builds the table.
		if (mCountryInfoList == null) {
			mCountryInfoList = new ArrayList<WizardCountryInfo>();
			
			// Each entry holds display name, two-letter code and locale string.
			mCountryInfoList.add(new WizardCountryInfo("United States", "US", "en-US"));
			mCountryInfoList.add(new WizardCountryInfo("Korea, Republic of", "KR", "ko-KR"));
			mCountryInfoList.add(new WizardCountryInfo("China", "CN", "zh-CN"));
			mCountryInfoList.add(new WizardCountryInfo("Germany", "DE", "de-DE"));
			mCountryInfoList.add(new WizardCountryInfo("Colombia", "CO", "es-CO"));
			mCountryInfoList.add(new WizardCountryInfo("Turkey", "TR", "tr-TR"));
			mCountryInfoList.add(new WizardCountryInfo("Jordan", "JO", "ar-JO"));
			mCountryInfoList.add(new WizardCountryInfo("United Arab Emirates", "AE", "ar-AE"));
			mCountryInfoList.add(new WizardCountryInfo("South Africa", "ZA", "en-ZA"));
			mCountryInfoList.add(new WizardCountryInfo("New Zealand", "NZ", "en-NZ"));
			mCountryInfoList.add(new WizardCountryInfo("Taiwan, Province of China", "TW", "af-ZA"));
			mCountryInfoList.add(new WizardCountryInfo("Russian Federation", "RU", "ru-RU"));
			mCountryInfoList.add(new WizardCountryInfo("Lithuania", "LT", "lt-LT"));
			mCountryInfoList.add(new WizardCountryInfo("Mexico", "MX", "es-MX"));
			mCountryInfoList.add(new WizardCountryInfo("Viet Nam", "VN", "vi-VN"));
			mCountryInfoList.add(new WizardCountryInfo("Brazil", "BR", "pt-BR"));
			mCountryInfoList.add(new WizardCountryInfo("Switzerland", "CH", "de-CH"));
			mCountryInfoList.add(new WizardCountryInfo("Singapore", "SG", "zh-SG"));
			mCountryInfoList.add(new WizardCountryInfo("United Kingdom", "GB", "en-GB"));
			mCountryInfoList.add(new WizardCountryInfo("Austria", "AT", "de-AT"));
			mCountryInfoList.add(new WizardCountryInfo("Italy", "IT", "it-IT"));
			mCountryInfoList.add(new WizardCountryInfo("India", "IN", "hi-IN"));
			mCountryInfoList.add(new WizardCountryInfo("Czech Republic", "CZ", "cs-CZ"));
			mCountryInfoList.add(new WizardCountryInfo("Chile", "CL", "es-CL"));
			mCountryInfoList.add(new WizardCountryInfo("Canada", "CA", "en-CA"));
			mCountryInfoList.add(new WizardCountryInfo("Croatia", "HR", "hr-HR"));
			mCountryInfoList.add(new WizardCountryInfo("Thailand", "TH", "th-TH"));
			mCountryInfoList.add(new WizardCountryInfo("France", "FR", "fr-FR"));
			mCountryInfoList.add(new WizardCountryInfo("Australia", "AU", "en-AU"));
			mCountryInfoList.add(new WizardCountryInfo("Trinidad and Tobago", "TT", "en-TT"));
			mCountryInfoList.add(new WizardCountryInfo("Estonia", "EE", "et-EE"));
			mCountryInfoList.add(new WizardCountryInfo("Latvia", "LV", "lv-LV"));
			mCountryInfoList.add(new WizardCountryInfo("Slovak", "SK", "sk-SK"));
			mCountryInfoList.add(new WizardCountryInfo("Spain", "ES", "es-ES"));
			mCountryInfoList.add(new WizardCountryInfo("Azerbaijan", "AZ", "az-AZ"));
			mCountryInfoList.add(new WizardCountryInfo("Albania", "AL", "el-AL"));
			mCountryInfoList.add(new WizardCountryInfo("HongKong", "HK", "en-HK"));
			mCountryInfoList.add(new WizardCountryInfo("Philippines", "PH", "en-PH"));
			
			 // Sorted by WizardCountryInfo's own ordering, so list positions, and with them
			 // getCountryIndex results, follow that order rather than the order added.
			 Collections.sort(mCountryInfoList);
		}
	}
	
	 /**
	  * Codes map to Android resource-style language qualifiers, where r marks a region as in
	  * en-rUS; GB maps to an empty string and several codes share en-rUS. Calling it again only
	  * puts the same pairs back.
	  */
	 public void initializeCountryToLanguageMap() {
	    mCountryCodeToLanguageMap.put("US", "en-rUS"); // English United States
	    mCountryCodeToLanguageMap.put("CA", "en-rCA"); // English Canada
	    mCountryCodeToLanguageMap.put("CO", "es-rCO"); // Spanish Colombia
	    mCountryCodeToLanguageMap.put("BR", "pt-rBR"); // Brazil  ("Portugues (Brazil)")	 
	    mCountryCodeToLanguageMap.put("CL", "es-rCL"); // Spanish Chile
	    mCountryCodeToLanguageMap.put("TT", "en-rUS"); //English Trinidad and Tobago
	    mCountryCodeToLanguageMap.put("MX", "es-rMX"); //  Mexico	  Spanish
	    mCountryCodeToLanguageMap.put("DE", "de"); // German	Germany ("Deutche")
	    mCountryCodeToLanguageMap.put("FR", "fr"); // France ("Frances")
	  	mCountryCodeToLanguageMap.put("IT", "it"); // Italy ("Italiano")
	    mCountryCodeToLanguageMap.put("GB", ""); // United Kingdom
	    mCountryCodeToLanguageMap.put("AT", "de-rAT"); // Austria	German
	    mCountryCodeToLanguageMap.put("LT", "lt");
	    mCountryCodeToLanguageMap.put("EE", "et");
	    mCountryCodeToLanguageMap.put("LV", "lv");
	    mCountryCodeToLanguageMap.put("CZ", "cs");
	    mCountryCodeToLanguageMap.put("SK", "sk");
	    mCountryCodeToLanguageMap.put("RU", "ru"); // Russia
	    mCountryCodeToLanguageMap.put("ES", "es");
	    mCountryCodeToLanguageMap.put("AZ", "az");
	    mCountryCodeToLanguageMap.put("HR", "hr");
	    mCountryCodeToLanguageMap.put("AL", "el"); //albania 
	    mCountryCodeToLanguageMap.put("KR", "ko"); //korea
	    mCountryCodeToLanguageMap.put("CN", "zh-rCN"); //China
	    mCountryCodeToLanguageMap.put("IN", "hi"); 
	    mCountryCodeToLanguageMap.put("AU", "en-rAU");
	    mCountryCodeToLanguageMap.put("NZ", "en-rNZ");
	    mCountryCodeToLanguageMap.put("TH", "th");
	    mCountryCodeToLanguageMap.put("VN", "vi");
	    mCountryCodeToLanguageMap.put("HK", "zh-rHK");
	    mCountryCodeToLanguageMap.put("PH", "en-rPH");
	    mCountryCodeToLanguageMap.put("SG", "en-rUS");
	    mCountryCodeToLanguageMap.put("TW", "zh-rTW");
	    mCountryCodeToLanguageMap.put("TR", "tr"); //Turkey
	    mCountryCodeToLanguageMap.put("JO", "ar"); //Jordan
	    mCountryCodeToLanguageMap.put("ZA", "en-rUS"); //south africa
	    mCountryCodeToLanguageMap.put("AE", "ar");
	}
	
	void makeNotAllowedGettingDataCountry() {
		// Only BR and DE are listed; isSettingAgreement uses the lower threshold for them.
		if (mNotAllowedGettingDataCountryCodeList == null) {
			mNotAllowedGettingDataCountryCodeList = new ArrayList<String>();
			
			mNotAllowedGettingDataCountryCodeList.add("BR");
			mNotAllowedGettingDataCountryCodeList.add("DE");
		}
	}

	public SimpleDateFormat getDateFormat() {
		// Hands out the shared formatter, so callers format and parse with the same instance used
		// here.
		return mDateFormat;
	}
	
	/**
	 * To restore server address set from file mServerAddressSetFile
	 * @return Set<String>
	 */
	private Set<String> restoreServerAddressSet() {
		// Builds the file handle on demand, so reads work even if initServerAddressFile was never
		// called.
		if (mServerAddressSetFile == null) {
			initServerAddressFile();
		}

		return restoreSet(mServerAddressSetFile);
	}

	public void storeServerAddressSet(Set<String> nameSet) {
		// Same on-demand file setup as the restore path, so a store before any read still has a
		// target.
		if (mServerAddressSetFile == null) {
			initServerAddressFile();
		}

		storeSet(nameSet, mServerAddressSetFile);
	}
	
	/**
	 * To restore EULer user and agreement value set from file mEULAUserSetFile
	 * @return Set<EULAUserValue>
	 */
	private Set<EULAUserValue> restoreEULAUserSet(){
		// Same on-demand setup for the agreement file.
		if (mEULAUserSetFile == null) {
			Log.i(TAG,"----------------restoreEULAUserSet() called since mEULAUserSetFileis null " );
			initEULAUserFile();
		}
		return restoreUserAgreementValueSet(mEULAUserSetFile);
	}
	
	/**
	 * To store the EuLer user and agreement values in the file by calling storeUserAgreementValueSet
	 * @param nameSet
	 */
	public void storeEULAUserSet(Set<EULAUserValue> nameSet) {
		if (mEULAUserSetFile == null) {
			Log.i(TAG,"----------------storeEULAUserSet called since mEULAUserSetFileis null " );
			initEULAUserFile();
		}
		storeUserAgreementValueSet(nameSet, mEULAUserSetFile);
	}

	/**
	 * To Write String values (Server address) of set in file input passed as argument 
	 * @param name
	 * @param file
	 */
	private void storeSet(Set<String> name, File file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream truncates the file, so the serialized set replaces the previous
			// contents; closing oos also closes fos.
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(name);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * To Write eula user values (Object obj) of set in file input passed as argument 
	 * @param eulaValue
	 * @param file
	 */
	private void storeUserAgreementValueSet(Set<EULAUserValue> eulaValue, File file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Truncates and rewrites the agreement file with the whole set.
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(eulaValue);
			if(file != null)Log.i(TAG,"----------------storeUserAgreementValueSet--file path is "+file.getAbsolutePath());
			if(eulaValue != null)Log.i(TAG,"----------------storeUserAgreementValueSet--Size of eula set "+eulaValue.size());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * To restore String (server IP address) values from file passed as argument 
	 * @param file
	 * @return Set<String>, empty if nothing could be read
	 */
	@SuppressWarnings("unchecked")
	private Set<String> restoreSet(File file) {
		Set<String> ret = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			// A missing file on first run or unreadable content ends in the catch, and the method
			// then returns an empty HashSet instead of null.
			fis = new FileInputStream(file);
			// Reads through the filtered stream, so a class outside STRING_SET_CLASS_NAMES raises
			// InvalidClassException, which the catch below turns into an empty result.
			ois = newStringSetInputStream(fis);

			ret = (Set<String>)ois.readObject();
			if(file != null)Log.i(TAG,"----------------restoreSet file name is  "+file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ret == null) {
			ret = new HashSet<String>();
		}

		if(ois != null) {
			try {
				ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	
	/**
	 * Creates an ObjectInputStream that only resolves the set and string classes
	 * used by the server address file
	 */
	private static ObjectInputStream newStringSetInputStream(InputStream in) throws IOException {
		// resolveClass runs for each class descriptor in the stream; the set class and String
		// pass, and any other name throws before that class is loaded.
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!STRING_SET_CLASS_NAMES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in server address set");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * To restore Eu Ler User and agreement values from file passed as argument 
	 * @param eulafile
	 * @return Return set of type EULAUserValue
	 */
	@SuppressWarnings("unchecked")
	private Set<EULAUserValue> restoreUserAgreementValueSet(File eulafile) {
		Set<EULAUserValue> ret = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		if(eulafile != null)Log.i(TAG,"-----------------restoreUserAgreementValueSet-----FileName-"+eulafile.getAbsolutePath());		

		try {
			fis = new FileInputStream(eulafile);
			// Casts the read object to a set of EULAUserValue; the cast is unchecked, so element
			// types are only checked when entries are used.
			ois = new ObjectInputStream(fis);
			ret = (Set<EULAUserValue>)ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Missing or unreadable files give an empty set, so getEULAUserSet never returns null.
		if (ret == null) {
			ret = new HashSet<EULAUserValue>();
		}

		if(ois != null) {
			try {
				ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Closes the file stream as well, after the object stream.
		if(fis != null){
			try{
				fis.close();
			}
			catch(IOException e){
				e.printStackTrace();
			}
		}
		Log.i(TAG,"------------------restoreUserAgreementValueSet-----Return value is: "+ret);
		return ret;
	}
}
