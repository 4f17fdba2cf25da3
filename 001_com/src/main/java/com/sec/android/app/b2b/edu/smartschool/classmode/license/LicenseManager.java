/*
 * Starts the license background tasks and keeps the stored license state in step with activation.
 * Each generate or check method creates a fresh task. On API 11 and later it runs that task on
 * AsyncTask's thread pool instead of the serial default, so it does not queue behind other tasks.
 * A successful requestActivationKey writes the end date, product key and license type to
 * WizardSetupData, which LicenseCheckTask later reads.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.sec.android.app.b2b.edu.smartschool.wizard.LicenseCountInfoView;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

public class LicenseManager {

    public static final String TRIAL_LICENSE = "TRIAL-LICENSE-KEY-PLACEHOLDER";

    public static final int LICENSE_PASS = 0;

    WizardSetupData mWizardData;

    private Context mContext;

    SLMUtils mSLMUtils;

    public LicenseManager(Context context) {
        this.mContext = context;
        mWizardData = new WizardSetupData(context);
        mSLMUtils = new SLMUtils(mContext);
    }

    public void generateLicense(String licenseKey, Activity wizardActivity,
            ILicenseResult iLicenseResult) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LicenseActivationTask(wizardActivity, iLicenseResult).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, licenseKey.toString());
            } else {
                new LicenseActivationTask(wizardActivity, iLicenseResult).execute(licenseKey
                        .toString());
            }
    }

    public void generateTrialLicense(Activity wizardActivity, ILicenseResult iLicenseResult) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LicenseActivationTask(wizardActivity, iLicenseResult).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, TRIAL_LICENSE);
            } else {
                new LicenseActivationTask(wizardActivity, iLicenseResult).execute(TRIAL_LICENSE);
            }
    }

    public void generateLicenseCountInfo(final Context context, LicenseCountInfoView licenseView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LicenseActivationCountTask(context, licenseView).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, mWizardData.getProductKey());
            } else {
                new LicenseActivationCountTask(context, licenseView).execute(mWizardData.getProductKey());
            }
    }

    /**
     * LicenseCheckTask's background work ignores the empty parameter array.
     */
    public void checkLogin(final Context context, LicenseCheckInfo lcInfo,
            ILicenseCheckInfo iLicenseCheckInfo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LicenseCheckTask(context, lcInfo, iLicenseCheckInfo).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new LicenseCheckTask(context, lcInfo, iLicenseCheckInfo).execute(new String[0]);
            }
    }

    /**
     * Returns the SLMUtils result code, where 0 (LICENSE_PASS) means success. Stored data changes
     * only on 0; any other code leaves it untouched.
     */
    public int requestActivationKey(String license) {

        SLMUtils slmUtils = new SLMUtils(mContext);

        int rtn;

        // On engineering builds this test key passes without contacting the server
        if (license.equals("777777-777777-777777-7777")
                && Build.TYPE.equals("eng"))
            rtn = 0;
        else {
            rtn = slmUtils.requestActivationKey(license, slmUtils.getHWUniqueKey());
        }

        if (rtn == 0) {
            // The test key gets a fixed far-future end date instead of the one from SLMUtils.
            if (license.equals("777777-777777-777777-7777")) {
                mWizardData.setEndDate("99991231");
            } else {
                mWizardData.setEndDate(slmUtils.getEndDate());
            }
            // Clears the stored last-message value for the newly activated license.
            mWizardData.setLastMessageForLicense("");
            mWizardData.setProductKey(license);

            // LicenseCheckTask dispatches on these two type values.
            if (license.equals(TRIAL_LICENSE)) {
                mWizardData.setLicenseType(12288);
            } else {
                mWizardData.setLicenseType(8192);
            }
        }

        return rtn;
    }

    /**
     * Returns false when no end date is stored. Otherwise it is true up to and including the end
     * date, judged against the stored today rather than a fresh server time.
     */
    public boolean isValidLicense() {
        boolean result = false;
        if (!mWizardData.getEndDate().equals("")) {
            int today = Integer.parseInt(mWizardData.getToday());
            int endDate = Integer.parseInt(mWizardData.getEndDate());

            if (today <= endDate) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Prefers server time and falls back to the stored date when the request returns empty; the
     * server value is not saved here.
     */
    public String getToday() {
        String getToday = mSLMUtils.requestGetServerTime();
        if (getToday.equals("")) {
            getToday = mWizardData.getToday();
        }
        return getToday;
    }
}
