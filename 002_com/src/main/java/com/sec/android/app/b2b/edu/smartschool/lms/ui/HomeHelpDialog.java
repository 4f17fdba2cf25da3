/*
 * Help screen with a side drawer. It shows the app version, an introduction line that links to a
 * fixed web address, and license and agreement entries that each open their own activity. It also
 * holds a compatibility checkbox whose state is stored in shared preferences. onCreate and
 * onConfigurationChanged rebuild the view in the same order: action bar, layout, the isStandAlone
 * extra, then findLayout, setEventHandler, setAppVersion and setContactUs. Checking the box starts
 * a confirm dialog for a result. onActivityResult then settles the box and writes its state back,
 * and the isStandAlone flag is passed on to the license and agreement screens.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

public class HomeHelpDialog extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String ADDRESS = "http://www.vendor.example/school";
	private TextView txtLicense = null;
	private TextView txtAgreement = null;
	private TextView appVersion = null;
	private TextView aboutUs = null;
	/**
	 * Read from the launching intent's "isStandAlone" extra (false when absent) and forwarded
	 * unchanged to the license and agreement activities.
	 */
	private boolean mIsStandAlone = false;

	private LinearLayout lms_makelesson_compatible_layout;
	private CheckBox lms_makelesson_compatible;
	/**
	 * Request code given to startActivityForResult when the compatibility confirm dialog is
	 * opened.
	 */
	private int RESULT_COMPATIBITY = 1001;
	/**
	 * Preference key holding the checkbox state as a boolean.
	 */
	private final String P4_SUPPORTIBILITY = "P4_SUPPORTIBILITY";
	SharedPreferences setupPrefs = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Loaded before findLayout runs, because findLayout restores the checkbox from these
		// preferences and skips the restore while this is null.
		setupPrefs = getSharedPreferences("samsung_school_wizard_data", MODE_PRIVATE);
		setActionbarOption(R.drawable.tw_ic_ab_drawer, getApplicationContext().getResources().getString(R.string.launcher_home_help_title), this);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// setFlags(value, mask) changes only the bits in the mask. For medium density,
		// FLAG_FULLSCREEN is set and FLAG_LAYOUT_IN_SCREEN is cleared, since it is in the mask but
		// not the value. Extra-high density sets only full screen, and every other density leaves
		// the window flags as they are.
		switch (dm.densityDpi) {
		default:
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
		setContentView(R.layout.lms_home_help_dialog);

		Intent intent = getIntent();
		if (intent != null) {
			mIsStandAlone = intent.getBooleanExtra("isStandAlone", false);
		}
		// findLayout must run first because the three calls after it use the view fields it
		// assigns.
		findLayout();
		setEventHandler();
		setAppVersion();
		setContactUs();
		setDrawerToActivity(this);

		// Shrink the agreement text once it is laid out on two lines
		txtAgreement.post(new Runnable(){	
			public void run(){		
				// Posting defers the check until the view has been laid out; before layout
				// getLineCount returns 0. Only exactly two lines shrinks the text to 16dip, while
				// one line or three or more keep the layout size.
				lineCount = txtAgreement.getLineCount();
				if(lineCount == 2 ) {
					txtAgreement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				}
			}		
		});
	}
	int lineCount = 0;

	private void makeActionBar() {
	}

	private void findLayout() {
		appVersion = (TextView) findViewById(R.id.lms_home_help_version_value);
		txtLicense = (TextView) findViewById(R.id.lms_home_help_license_txt);
		txtAgreement = (TextView) findViewById(R.id.lms_home_help_agreement_txt);
		aboutUs = (TextView) findViewById(R.id.lms_home_help_about_us);

		lms_makelesson_compatible = (CheckBox) findViewById(R.id.lms_makelesson_compatible);
		lms_makelesson_compatible_layout = (LinearLayout) findViewById(R.id.lms_makelesson_compatible_layout);
		// The stored state is restored only for Korea and non-student users; with the key absent,
		// the checkbox keeps its layout default.
		if (LMSBasicInfo.getCountryCode().equals("KR")
				&& !LMSBasicInfo.isStudent()) {
			lms_makelesson_compatible_layout.setVisibility(View.GONE);

			if(setupPrefs != null){
				if (setupPrefs != null && setupPrefs.contains(P4_SUPPORTIBILITY)) {
					boolean isSelected = setupPrefs.getBoolean(P4_SUPPORTIBILITY, false);
					if(isSelected)
						lms_makelesson_compatible.setChecked(true);
					else
						lms_makelesson_compatible.setChecked(false);
				}
			}

		} else {
			lms_makelesson_compatible_layout.setVisibility(View.GONE);
		}
		
		// The compatibility option stays hidden in every case; only its stored state is restored
		lms_makelesson_compatible_layout.setVisibility(View.GONE);

		// The listener is attached after the stored state is restored, so the setChecked calls
		// above do not fire onCheckedChanged and open the confirm dialog.
		lms_makelesson_compatible.setOnCheckedChangeListener(this);

		if (LMSBasicInfo.isNotAllowedGettingDataCountry()) {
			txtAgreement.setVisibility(View.GONE);
		} else {
			txtAgreement.setVisibility(View.VISIBLE);
		}
	}

	private void setEventHandler() {
		txtLicense.setOnClickListener(this);
		txtAgreement.setOnClickListener(this);
	}

	/**
	 * Looks up this package's versionName. If the lookup throws or the name is null, the version
	 * view keeps the text from the layout.
	 */
	private void setAppVersion() {
		PackageInfo pi;
		String versionName = null;
		try {
			pi = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (versionName != null) {
			appVersion.setText(versionName);
		}
	}

	/**
	 * Wraps the localized introduction in an HTML anchor to ADDRESS. The LinkMovementMethod is
	 * what makes a tap on the link open it; without it the text only renders as a link.
	 */
	private void setContactUs() {
		String intro = getBaseContext().getResources().getString(R.string.launcher_home_help_introduction);
		aboutUs.setText(Html.fromHtml("<a href=\"" + ADDRESS + "\">" + intro + "</a>"));
		aboutUs.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 10000:
			// drawer button of the action bar
			toggleDrawer();
			break;
		case R.id.lms_home_help_license_txt:
			Intent licenseIntent = new Intent(this, HomeHelpLicenseDialog.class);
			licenseIntent.putExtra("isStandAlone", mIsStandAlone);
			startActivity(licenseIntent);
			break;
		case R.id.lms_home_help_agreement_txt:
			Intent agreementIntent = new Intent(this, HomeHelpAgreementDialog.class);
			agreementIntent.putExtra("isStandAlone", mIsStandAlone);
			startActivity(agreementIntent);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 20200) {
				Intent broadcast = new Intent("action.lms.logout");
				sendBroadcast(broadcast);
				HomeHelpDialog.this.finish();

			}
		} 
		
		else if (resultCode == RESULT_CANCELED) {
			lms_makelesson_compatible.setChecked(false);
		}

		
		if(setupPrefs != null){
			SharedPreferences.Editor Ed = setupPrefs.edit();
			Ed.putBoolean(P4_SUPPORTIBILITY, lms_makelesson_compatible.isChecked());
			Ed.commit();
		}
	}

	/**
	 * Opens the shared CommonDialog activity as an OK/Cancel prompt. The title and OK label are
	 * passed as resource ids, and the question is passed as finished text.
	 */
	private void showCompatibilityDialog() {
		Intent intentCopyright = new Intent(this, CommonDialog.class);
		
		intentCopyright.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		
		intentCopyright.putExtra("title",
				R.string.common_attention);
		
		intentCopyright.putExtra("btnOK",
				R.string.dialog_ok);

		String device = getResources().getString(R.string.lms_compatible_dialog);
		// Fills the placeholder in the localized message with the device name.
		device = String.format(device, "Samsung GALAXY Tab 10.1");
		intentCopyright.putExtra("questionString", device);
		startActivityForResult(intentCopyright, RESULT_COMPATIBITY);
		
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setActionbarOption(R.drawable.tw_ic_ab_drawer, getApplicationContext().getResources().getString(R.string.launcher_home_help_title), this);
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.lms_home_help_dialog);

		Intent intent = getIntent();
		if (intent != null) {
			mIsStandAlone = intent.getBooleanExtra("isStandAlone", false);
		}
		makeActionBar();
		findLayout();
		setEventHandler();
		setAppVersion();
		setContactUs();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.lms_makelesson_compatible:
			if (isChecked) {
				showCompatibilityDialog();
			} else if(setupPrefs!= null){
				SharedPreferences.Editor Ed = setupPrefs.edit();
				Ed.putBoolean(P4_SUPPORTIBILITY, lms_makelesson_compatible.isChecked());
				Ed.commit();
			}
			break;
		}
	
	}
}
