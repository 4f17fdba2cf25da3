/*
 * Runs a multi-step setup wizard inside one activity. A guide fragment sits in one container, and
 * one step fragment at a time sits in a second container; showFragment swaps them. onCreate always
 * shows the guide first. It then jumps straight to the completion screen if WizardSetupData
 * reports that setup was already completed, and otherwise shows the version step. getNextFrag and
 * getPreviousFrag pick the next step from which step fragment is visible, the stored license type
 * and the stand-alone flag. Steps fill the shared WizardSetupInfo through setters, and a QR path
 * can skip the steps entirely, possibly waiting on an asynchronous license result in
 * receiveResult.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.application.SSImsSignInActivity;
import com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.ILicenseResult;
import com.sec.android.app.b2b.edu.smartschool.classmode.license.LicenseManager;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupInfo;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardUDM;

/**
 * WizardSetupActivity class is interface for initialize SmartSchool Preferences
 * 
 */
public class WizardSetupActivity extends Activity implements ILicenseResult {
	/**
	 * Tag that showLayout looks for inside the step container; WizardSetupCompletionFragment puts
	 * this same tag on its previous button.
	 */
	private final String PREVIOUS_BUTTON = "previousButton";

	private WizardSetupData mWizardSetupData;

	private WizardSetupGuideFragment mGuideFrag = null;
	private WizardSetupVersionFragment mVersionFrag = null;
	private WizardSetupServerFragment mServerFrag = null;
	private WizardSetupLicenseFragment mLicenseFrag = null;
	private WizardSetupUserRoleFragment mUserRoleFrag = null;
	private WizardSetupCompletionFragment mCompletionFrag = null;
	private WizardSetupSchoolInfoFragment mSchoolInfoFrag = null;
	private LicenseManager mLicenseMgr = null;
	private WizardSetupInfo mWizardSetupInfo = null;

	private boolean mIsQRCode = false;
	/**
	 * Holds 268435456 when the completion screen was reached directly, from a saved completion or
	 * a valid QR code; in that case back from completion leaves the wizard instead of returning to
	 * a step.
	 */
	private int mSetupMode = 0;
	private InputMethodManager mInputMethodManager = null;
	/**
	 * Read once from the launch intent; decides whether moveMainActivity opens the local library
	 * or SSMainActivity.
	 */
	private boolean mIsLocalLibrary =false;
	/**
	 * Starts at -1 until setCountryIndex is called; it is only stored and returned here.
	 */
	private int mCountryIndex=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_setup_layout);

		mWizardSetupData = new WizardSetupData(getApplicationContext());
		mWizardSetupInfo = new WizardSetupInfo();
		mLicenseMgr = new LicenseManager(this);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		if(intent!=null) {
			mIsLocalLibrary = intent.getBooleanExtra("isLocalLibrary", false);
		}

		// Must run before any other id, because every other case calls mGuideFrag.showLayout.
		// mGuideFrag is assigned synchronously even though the transaction commits later.
		showFragment(WizardUDM.WizardFragmentID.SETUP_GUIDE);
		if (mWizardSetupData.isSettingCompletion() == true) {
			mSetupMode = 268435456;
			showFragment(mSetupMode);
		} else {
			showFragment(WizardUDM.WizardFragmentID.SETUP_VERSION);
		}
	}

	/**
	 * Call API of LicenseManager.generateLicense()
	 * @param productKey - product key number
	 */
	public void generateLicense(String productKey) {
		// The key is recorded in mWizardSetupInfo before the request, so it is kept whatever
		// result comes back. The outcome arrives in receiveResult, which this activity implements
		// as the ILicenseResult.
		setLicense(productKey);
		if (mLicenseMgr != null) {
			mLicenseMgr.generateLicense(productKey, this, this);
		}
	}

	protected InputMethodManager getInputMethodManager() {
		return mInputMethodManager;
	}

	/**
	 * Puts the step for frag_id into the shared wizard_fragment container, then sets the guide
	 * layout. The version step sets -1, the server step VERSION_SCHOOL, and the license, user role
	 * and school info steps VERSION_CLASS. Both completion cases choose between these by
	 * isStandAlone. An id not listed in the switch changes nothing.
	 */
	public void showFragment(int frag_id) {
		FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();

		switch (frag_id) {
		case WizardUDM.WizardFragmentID.SETUP_GUIDE:
			showSetupGuidFragment(fragTransaction);
			break;

		case WizardUDM.WizardFragmentID.SETUP_VERSION:
			showSetupVersionFragment(fragTransaction);
			mGuideFrag.showLayout(-1);
			break;

		case WizardUDM.WizardFragmentID.SETUP_SERVER_INFORMATION:
			showSetupServerFragment(fragTransaction);
			mGuideFrag.showLayout(WizardUDM.WizardValue.VERSION_SCHOOL);
			break;
		case WizardUDM.WizardFragmentID.SETUP_LICENSE:
			showSetupLicenseFragment(fragTransaction);
			mGuideFrag.showLayout(WizardUDM.WizardValue.VERSION_CLASS);
			break;
		case WizardUDM.WizardFragmentID.SETUP_USER_ROLE:
			showSetupUserRoleFragment(fragTransaction);
			mGuideFrag.showLayout(WizardUDM.WizardValue.VERSION_CLASS);
			break;
		case WizardUDM.WizardFragmentID.SETUP_SCHOOL_INFO:
			showSetupSchoolInfoFragment(fragTransaction);
			mGuideFrag.showLayout(WizardUDM.WizardValue.VERSION_CLASS);
			break;
		case WizardUDM.WizardFragmentID.SETUP_COMPLETION:
			// Persisting completion here is what makes the next onCreate open on the completion
			// screen.
			mWizardSetupData.setSettingCompletionValue(WizardUDM.WizardValue.SETTING_COMPLETED);
			showSetupCompletionFragment(fragTransaction);
			// The previous button stays visible when completion is reached through the steps, and
			// is hidden below for the direct 268435456 entry, which has no step to return to.
			showLayout(PREVIOUS_BUTTON, true);
			if (mWizardSetupData.isStandAlone()) {
				mGuideFrag.showLayout(WizardUDM.WizardValue.VERSION_CLASS);
			} else {
				mGuideFrag.showLayout(WizardUDM.WizardValue.VERSION_SCHOOL);
			}
			break;

		case 268435456:
			showSetupCompletionFragment(fragTransaction);
			showLayout(PREVIOUS_BUTTON, false);
			if (mWizardSetupData.isStandAlone()) {
				mGuideFrag.showLayout(WizardUDM.WizardValue.VERSION_CLASS);
			} else {
				mGuideFrag.showLayout(WizardUDM.WizardValue.VERSION_SCHOOL);
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		getPreviousFrag();
	}

	public void setFlagBeforeCompletion(int fragId) {
		mSetupMode = fragId;
	}

	/**
	 * Each visible-step test is a separate if, not else-if. Back from the version step clears all
	 * stored wizard data and closes the activity. Back from school info goes to the license step
	 * only when the license type is 4096, mirroring the branch in getNextFrag. Back from
	 * completion either leaves the wizard in direct mode or returns to school info (stand-alone)
	 * or server info.
	 */
	public void getPreviousFrag() {
		if (mVersionFrag != null && mVersionFrag.isVisible()) {
			mWizardSetupData.clearAllData();
			finish();
		}

		if (mUserRoleFrag != null && mUserRoleFrag.isVisible()) {
			showFragment(WizardUDM.WizardFragmentID.SETUP_VERSION);
		}

		if (mLicenseFrag != null && mLicenseFrag.isVisible()) {
			showFragment(WizardUDM.WizardFragmentID.SETUP_USER_ROLE);
		}

		if (mSchoolInfoFrag != null && mSchoolInfoFrag.isVisible()) {
			if (mWizardSetupData.getLicenseType() != 4096) {
				showFragment(WizardUDM.WizardFragmentID.SETUP_USER_ROLE);
			} else {
				showFragment(WizardUDM.WizardFragmentID.SETUP_LICENSE);
			}
		}

		if (mServerFrag != null && mServerFrag.isVisible()) {
			showFragment(WizardUDM.WizardFragmentID.SETUP_VERSION);
		}

		if (mCompletionFrag != null && mCompletionFrag.isVisible()) {
			if (mSetupMode == 268435456) {
				moveMainActivity();
			} else {
				if (mWizardSetupData.isStandAlone()) {
					showFragment(WizardUDM.WizardFragmentID.SETUP_SCHOOL_INFO);
				} else {
					showFragment(WizardUDM.WizardFragmentID.SETUP_SERVER_INFORMATION);
				}
			}
		}
	}

	/**
	 * Forward routes: server info to completion; user role to school info, or to license when the
	 * license type is 4096; license to school info; school info to completion. The version step is
	 * not routed here.
	 */
	public void getNextFrag() {
		if (mServerFrag != null && mServerFrag.isVisible()) {
			showFragment(WizardUDM.WizardFragmentID.SETUP_COMPLETION);
		}

		if (mUserRoleFrag != null && mUserRoleFrag.isVisible()) {
			if (mWizardSetupData.getLicenseType() != 4096) {
				showFragment(WizardUDM.WizardFragmentID.SETUP_SCHOOL_INFO);
			} else {
				showFragment(WizardUDM.WizardFragmentID.SETUP_LICENSE);
			}
		}

		if (mSchoolInfoFrag != null && mSchoolInfoFrag.isVisible()) {
			showFragment(WizardUDM.WizardFragmentID.SETUP_COMPLETION);
		}

		if (mLicenseFrag != null && mLicenseFrag.isVisible()) {
			showFragment(WizardUDM.WizardFragmentID.SETUP_SCHOOL_INFO);
		}
	}

	/**
	 * Each show method reuses one cached fragment instance, creating it only on first use, and
	 * commits a transaction of its own. The guide goes into wizard_guide_fragment; every step
	 * shares wizard_fragment, so showing one replaces the previous one.
	 */
	private void showSetupGuidFragment(FragmentTransaction fragTransaction) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mGuideFrag == null) {
			mGuideFrag = new WizardSetupGuideFragment();
		}
		transaction.replace(R.id.wizard_guide_fragment, mGuideFrag);
		transaction.commit();
	}

	private void showSetupVersionFragment(FragmentTransaction fragTransaction) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mVersionFrag == null) {
			mVersionFrag = new WizardSetupVersionFragment();
		}
		transaction.replace(R.id.wizard_fragment, mVersionFrag);
		transaction.commit();
	}

	private void showSetupServerFragment(FragmentTransaction fragTransaction) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mServerFrag == null) {
			mServerFrag = new WizardSetupServerFragment();
		}
		transaction.replace(R.id.wizard_fragment, mServerFrag);
		transaction.commit();
	}

	private void showSetupLicenseFragment(FragmentTransaction fragTransaction) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mLicenseFrag == null) {
			mLicenseFrag = new WizardSetupLicenseFragment();
		}
		transaction.replace(R.id.wizard_fragment, mLicenseFrag);
		transaction.commit();
	}

	private void showSetupUserRoleFragment(FragmentTransaction fragTransaction) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mUserRoleFrag == null) {
			mUserRoleFrag = new WizardSetupUserRoleFragment();
		}

		transaction.replace(R.id.wizard_fragment, mUserRoleFrag);
		transaction.commit();
	}

	private void showSetupSchoolInfoFragment(FragmentTransaction fragTransaction) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mSchoolInfoFrag == null) {
			mSchoolInfoFrag = new WizardSetupSchoolInfoFragment();
		}

		transaction.replace(R.id.wizard_fragment, mSchoolInfoFrag);
		transaction.commit();
	}

	private void showSetupCompletionFragment(FragmentTransaction fragTransaction) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mCompletionFrag == null) {
			mCompletionFrag = new WizardSetupCompletionFragment();
		}

		transaction.replace(R.id.wizard_fragment, mCompletionFrag);
		transaction.commit();
	}

	/**
	 * FLAG_ACTIVITY_SINGLE_TOP reuses the target if it is already on top, and finish removes the
	 * wizard so back does not return to it.
	 */
	public void moveImsStandAloneSignInActivitiy() {
		Intent intent = new Intent(this, SSImsSignInActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	public void moveLocalLibrary() {
		// Implicit launch by action string; the extra tells the receiving activity it was opened
		// from stand-alone setup.
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
		intent.putExtra("isStandAlone_local_library", true);
		startActivity(intent);
		finish();
	}

	public void moveMainActivity() {
		if (mIsLocalLibrary) {
			moveLocalLibrary();
		} else {
			Intent intent = new Intent(this, SSMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
	public boolean isLocalLibrary() {
		return mIsLocalLibrary;
	}

	public void showInputKeyboard(IBinder token) {
		mInputMethodManager.showSoftInputFromInputMethod(token, 0);
	}

	public void hideInputKeyboard(IBinder token) {
		mInputMethodManager.hideSoftInputFromWindow(token, 0);
	}

	/**
	 * Writes the QR-supplied info into stored data, sets user type 256 and shows completion in
	 * direct mode. It is reached from finishSetupWizardByQR for a short or absent license, or from
	 * receiveResult after a successful license in QR mode.
	 */
	private void setStandAlonePreferencesFromQRCode() {
		if(mWizardSetupInfo != null) {
			mWizardSetupData.setWizardData(mWizardSetupInfo);
			mWizardSetupData.setUserType(256);
			showFragment(268435456);
		}
	}


	/**
	 * An invalid code only shows a toast and changes no state. A valid code switches to QR and
	 * direct-completion mode. Stand-alone info sets version 32 and either requests a license
	 * online or writes preferences at once. Other info is written and completion is shown
	 * immediately.
	 */
	public void finishSetupWizardByQR(WizardSetupInfo info){

		if(!info.isValid()){
			ImsToast.show(this, getResources().getString(R.string.wizard_setup_qr_code_error), Toast.LENGTH_SHORT);
		}else{
			mIsQRCode = true;
			mSetupMode = 268435456;
			mWizardSetupInfo = info;
			if(info.isStandAlone()){
				mWizardSetupData.setVersion(32);
				// Length decides the path. For example, an 18-character license goes to
				// generateLicense, and preferences are written only when receiveResult later gets
				// 0; a null or 17-character license is written immediately.
				if(info.getLicense() != null && info.getLicense().length() > 17){ //Check it for online license check
					generateLicense(info.getLicense());
				}else{
					setStandAlonePreferencesFromQRCode();
				}
			} else {
				mWizardSetupData.setWizardData(info);
				showFragment(268435456);
			}
		}
	}

	/**
	 * These setters fill the activity's WizardSetupInfo as the steps run; setLicense is also
	 * called from generateLicense.
	 */
	public void setVersionInfo(boolean isStandAlone){
		mWizardSetupInfo.setStandAlone(isStandAlone);
	}

	public void setTeacher(boolean isTeacher){
		mWizardSetupInfo.setTeacher(isTeacher);
	}

	public void setSchoolInfo(String schoolName, String category, String countryCode){
		mWizardSetupInfo.setSchoolInfo(schoolName, category, countryCode);
	}

	public WizardSetupInfo getWizardSetupInfo(){
		return mWizardSetupInfo;
	}

	public void setLicense(String productKey) {
		mWizardSetupInfo.setLicense(productKey);
	}

	public void setIsQrCode(boolean isQRCode){
		mIsQRCode = isQRCode;
	}

	public WizardSetupData getWizardSetupData(){
		return mWizardSetupData;
	}

	public void moveNetworkSetting() {
		Intent intentNetworkSetting = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(intentNetworkSetting);
	}

	public boolean isQRCodeMode(){
		return mIsQRCode;
	}

	/**
	 * Looks the tagged view up only within the step container; if the current step has no view
	 * with that tag, nothing happens.
	 */
	private void showLayout(final String tag, final boolean isShow) {
		// posted so the view is looked up after the pending fragment transaction has run
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				View findView = findViewById(R.id.wizard_fragment).findViewWithTag(tag);
				if (findView != null) {
					if (isShow) {
						findView.setVisibility(View.VISIBLE);
					} else {
						findView.setVisibility(View.GONE);
					}
				}

			}
		});
	}

	public void setCountryIndex(int cuntryIndex) {
		mCountryIndex = cuntryIndex;
	}

	public int getCountryIndex() {
		return mCountryIndex;
	}

	/**
	 * Clears stored wizard data before finishing, as back from the version step does, so the next
	 * launch starts the wizard fresh.
	 */
	protected void closeApp() {
		mWizardSetupData.clearAllData();
		finish();
	}

	@Override
	public void receiveResult(int nResult) {
		switch (nResult) {
		case 0:
			// success
			if (!mIsQRCode) {
				showFragment(WizardUDM.WizardFragmentID.SETUP_SCHOOL_INFO);
			} else {
				setStandAlonePreferencesFromQRCode();
			}
			break;
		}

	}
}
