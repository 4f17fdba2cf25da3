/*
 * Activates a product key against the license server in the background and reports the outcome to
 * an ILicenseResult and, for setup and sign-in screens, by toast. onPreExecute shows a loading
 * dialog and arms a 10-second timer; whichever of the timer, the dialog's cancel message or
 * onPostExecute runs first sets timeout, and the rest do nothing. On success updateUI saves the
 * end date, product key and license type into WizardSetupData and sends 0; on failure it shows an
 * error and sends -1 only to a JoinLicenseDialog.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.application.SSImsSignInActivity;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.WizardSetupActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.WizardSetupPopupActivity;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.imsutils.MLog;

public class LicenseActivationTask extends
        AsyncTask<String, Void, String> {

    /**
     * Message code that progressHandler treats as a user cancel.
     */
    static final int CANCEL = 1;

    private static Handler progressHandler;
    private boolean timeout = false;
    /**
     * Captured at construction; if Wi-Fi was neither connected nor connecting, failures show a
     * network-unavailable toast instead of the server's error.
     */
    private boolean isWifi = false;
    private boolean DEBUG = Build.TYPE.equals("eng");

    private Context mContext;
    private Activity mActivity;
    private SLMUtils licenseUtils;
    private WizardSetupData wizardData;
    private String productKey;

    final String RESULT_OK = "0";
    private boolean isEnableToast = false;

    private ILicenseResult mLicenseResult;

    public LicenseActivationTask(Activity activity, ILicenseResult result) {
        mActivity = activity;
        mContext = activity;
        mLicenseResult = result;
        wizardData = new WizardSetupData(mContext);
        licenseUtils = new SLMUtils(mContext);
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        isWifi = wifi.isConnectedOrConnecting();

        // On CANCEL, marks the task finished, reports -1 to a JoinLicenseDialog or toasts for
        // other activities, and cancels the task so onPostExecute is skipped.
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CANCEL:
                        timeout = true;
                        if(mActivity instanceof JoinLicenseDialog) {
                            sendResult(-1);
                        } else {
                            ImsToast.show(mContext, mContext.getString(R.string.wizard_license_canceled), 0);
                        }
                        cancel(true);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    void sendResult(int result) {
        if(mLicenseResult != null) mLicenseResult.receiveResult(result);
    }

    @Override
    protected String doInBackground(String... key) {
        String retCode = null;
        // Only these activities get toasts from updateUI.
        if(mActivity instanceof WizardSetupActivity || mActivity instanceof WizardSetupPopupActivity || mActivity instanceof SSImsSignInActivity) {
            isEnableToast = true;
        }

        productKey = key[0];
        try {
            // The test key counts as activated without a request, and only on eng builds.
            if (productKey.equals("777777-777777-777777-7777") && DEBUG) {
                retCode = RESULT_OK;
            } else {
                retCode = String.valueOf(licenseUtils.requestActivationKey(productKey, licenseUtils.getHWUniqueKey()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retCode;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!timeout) {
            timeout = true;
            if(result == null) {
                updateUI(false, -1);
            } else {
                // Success is exactly the string "0"; any other code is passed to updateUI for the
                // error-message lookup.
                int resultCode = Integer.parseInt(result);
                if (result.equals(RESULT_OK)) {
                    updateUI(true, resultCode);
                } else {
                    updateUI(false, resultCode);
                }
            }
        }
    }

    public void updateUI(boolean result, int retCode) {
        MLog.i("SLMUtils [updateUI] :" + retCode + "Success status--" + result);
        setLoadingProgressDlg(false);
        if (result) {
            if(isEnableToast) {
                ImsToast.show(mContext, mContext.getResources().getString(R.string.wizard_setup_license_is_valid), 0);
            }
            // The test key stores a fixed end date instead of the one from SLMUtils.
            if(productKey.equals("777777-777777-777777-7777")) {
                wizardData.setEndDate("99991231");
            } else {
                wizardData.setEndDate(licenseUtils.getEndDate());
            }
            wizardData.setLastMessageForLicense("");
            wizardData.setProductKey(productKey.toUpperCase());
            // Type 12288 for this literal key and 8192 for all others; JoinLicenseDialog compares
            // against 12288 to choose its end message.
            if (productKey.equals("001001-R3HM3Y-UZXOFX-BS2X")) {
                wizardData.setLicenseType(12288);
            } else {
                wizardData.setLicenseType(8192);
            }
            sendResult(0);
        } else {
            if(isEnableToast) {
                if (!isWifi) {
                    ImsToast.show(mContext, mContext.getResources().getString(R.string.wizard_setup_license_network_unavailable), 0);
                } else {
                    // Maps the server code, or -1 after a timeout or exception, to a message
                    // resource.
                    int id = licenseUtils.getLicenseErrorMessageId(retCode);
                    ImsToast.show(mContext, mContext.getResources().getString(id), 0);
                }
            }

            // Other callers get no result callback on failure.
            if(mActivity instanceof JoinLicenseDialog) {
                sendResult(-1);
            }
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        setLoadingProgressDlg(true);
        // After 10 seconds without a result, fails with code -1, which also dismisses the dialog
        // through updateUI.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!timeout) {
                    timeout = true;
                    updateUI(false, -1);
                }
            }
        }, 10000);
    }

    protected void onProgressUpdate(Void... percent) {
        super.onProgressUpdate(percent);
    }

    /*
     * Shows or hides the loading progress dialog.
     */
    private void setLoadingProgressDlg(boolean use) {
        // Dialog errors are printed and ignored.
        try {
            LoadingProgressDialog.showProgressDlg(mActivity, use, progressHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
