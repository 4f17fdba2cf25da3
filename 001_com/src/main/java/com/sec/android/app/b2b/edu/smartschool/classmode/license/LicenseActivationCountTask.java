/*
 * Fetches license activation usage in the background and renders it into a LicenseCountInfoView.
 * doInBackground activates the key, stores the server date, and reduces the activation count to a
 * used-percentage string, "unlimited" or "fail". onPreExecute shows a loading dialog and arms a
 * 5-second timer; the shared timeout flag lets only the first of the timer, the dialog's cancel
 * message and onPostExecute act. onPostExecute then hides the view on failure, or shows the expiry
 * date, and for limited licenses also the progress bar, counts and arrow position.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.wizard.LicenseCountInfoView;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;
import com.sec.android.app.imsutils.MLog;

import java.text.ParseException;
import java.util.Date;

public class LicenseActivationCountTask extends AsyncTask<String, Void, String> {

    /**
     * Sentinel results returned by doInBackground and matched in onPostExecute.
     */
    final static String FAIL_GET_ACTIVATION_COUNT = "fail";
    final static String UNLIMITED_LICENSE = "unlimited";

    /**
     * Static, so each new task replaces the handler that the loading dialog is given.
     */
    private static Handler progressHandler;
    LicenseCountInfoView mCountInfoView;
    SLMUtils slmUtils;
    WizardSetupData data;
    Context mContext;

    /**
     * Whichever of the timer, the cancel message and completion runs first sets this; the later
     * ones see it and do nothing.
     */
    boolean timeout = false;
    String usedCnt = "";
    String remainCnt = "";
    String maxCnt = "";

    String endDate = "";
    String leftDate = "";

    private boolean DEBUG = Build.TYPE.equals("eng");

    public LicenseActivationCountTask(Context context, LicenseCountInfoView countInfoView) {
        slmUtils = new SLMUtils(context);
        data = new WizardSetupData(context);
        mCountInfoView = countInfoView;
        mContext = context;

        // Message 1 on this handler, which is passed to the loading dialog, hides the view and
        // cancels the task so onPostExecute is skipped; the flag stops the timer from acting
        // afterward.
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        timeout = true;
                        mCountInfoView.setVisible(View.GONE);
                        cancel(true);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    };

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... mKey) {
        // Starts as fail so that any exception, swallowed below, leads to the failure path.
        String percent = "fail";
        try {

            String key = mKey[0];

            // Debug builds skip activation for the test key
            if(!key.equals("777777-777777-777777-7777") || !DEBUG) {
                slmUtils.requestActivationKey(key, slmUtils.getHWUniqueKey());
            }

            // An empty server time leaves the stored date unchanged.
            String today = slmUtils.requestGetServerTime();
            if (!today.equals("")) {
                data.setToday(today);
            }

            // count[0] is a status where 0 means success, count[1] the remaining and count[2] the
            // maximum count, both as strings, the maximum possibly "unlimited".
            Object[] count = slmUtils.getActivationCount(mKey[0]);

            if (((Integer) count[0]).intValue() == 0) {
                maxCnt = (String) count[2];

                if(maxCnt.equals(UNLIMITED_LICENSE)) {
                    percent = UNLIMITED_LICENSE;
                } else {
                    remainCnt = (String) count[1];
                    int max = Integer.parseInt(maxCnt);
                    int remain = Integer.parseInt(remainCnt);
                    // Example: max 50 and remain 35 give used 15 and 15 * 100 / 50 = 30 percent;
                    // integer division truncates, so 1 of 3 used gives 33.
                    usedCnt = String.valueOf((max - remain));
                    // Percentage of used activations for the progress bar
                    int res = (max - remain) * 100 / max;
                    percent = String.valueOf(res);
                }
            } else {
                percent = "fail";
            }
        } catch (Exception e) { }

        return percent;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        setLoadingProgressDlg(true);
        // With no result after 5 seconds, hides the view and shows the server connection error;
        // the flag then stops onPostExecute from also updating.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!timeout) {
                    timeout = true;
                    setLoadingProgressDlg(false);

                    mCountInfoView.setVisible(View.GONE);
                    String msg = mContext.getString(R.string.slm_license_error_connect_slm_server, "SLM");
                    ImsToast.show(mContext, msg, 1);
                }
            }
        }, 5000);
    }

    protected void onPostExecute(String percent) {
        super.onPostExecute(percent);
        // Skips all UI work if the timer already fired and showed its error.
        if (!timeout) {
            timeout = true;

            if (percent.equals(FAIL_GET_ACTIVATION_COUNT)) {
                mCountInfoView.setVisible(View.GONE);
                String msg = mContext.getString(R.string.slm_license_error_connect_slm_server, "SLM");
                ImsToast.show(mContext, msg, 1);
            } else if(percent.equals(UNLIMITED_LICENSE)) {
                mCountInfoView.setVisible(16);
                // Prefers the end date from SLMUtils and falls back to the one stored in
                // WizardSetupData when that is empty.
                String date = slmUtils.getEndDate();
                if (date.equals("")) {
                    date = data.getEndDate();
                }

                String time = slmUtils.getEndTime();

                Date dateObject;
                StringBuffer strDueDate;
                StringBuffer strDueTime = null;

                try {
                    // Reformats the date into the device's locale date format and takes the first
                    // four characters of the time with a colon after the second, so 1830 becomes
                    // 18:30.
                    dateObject = data.getDateFormat().parse(date);
                    strDueDate = new StringBuffer(DateFormat.getDateFormat(mContext).format(dateObject).toString());
                    strDueTime = new StringBuffer(time.substring(0, 4));
                    if (strDueTime != null && strDueTime.length() > 3) {
                        strDueTime.substring(0, 4);
                        strDueTime.insert(2, ":");
                    }
                } catch (ParseException e) {
                    // If the date won't parse, slashes go into the raw text instead: inserting at
                    // 6 before 4 keeps the indices valid, so abcdefgh becomes abcd/ef/gh, and no
                    // time is added.
                    strDueDate = new StringBuffer(date);
                    strDueDate.insert(6, "/").insert(4, "/");
                    e.printStackTrace();
                }

                StringBuffer expireDate = new StringBuffer(strDueDate.toString() + " ");

                if (strDueTime != null) {
                    expireDate.append(strDueTime.toString() + " ");
                }

                // Appends a days-left note for more than one day or exactly one day; zero or fewer
                // days get none.
                int validDueDays = data.getRemainDays();
                if ( validDueDays > 1 ) {
                    expireDate.append(" (" + mContext.getString(R.string.wizard_show_qr_activity_license_days_left, validDueDays) + ")");
                } else if (validDueDays == 1) {
                    expireDate.append(" (" + mContext.getString(R.string.wizard_show_qr_activity_license_1day_left) + ")");
                }
                mCountInfoView.getExpirationTV().setText(mContext.getString(R.string.wizard_show_qr_activity_license_expiry, expireDate.toString()));

            } else {
                MLog.i("LicenseActivationCountTask ProgressBar Percent : " + percent);
                mCountInfoView.setVisible(0);

                int progress = Integer.parseInt(percent);
                mCountInfoView.getProgressBar().setProgress(progress);

                // Counts come from the fields doInBackground filled in.
                String used = mContext.getString(R.string.wizard_show_qr_activity_license_used_count, Integer.parseInt(usedCnt));
                String remain = mContext.getString(R.string.wizard_show_qr_activity_license_remain_count, Integer.parseInt(remainCnt));

                mCountInfoView.getCountTV().setText(used + " / " + remain);

                // Set Expiry date
                String date = slmUtils.getEndDate();
                // Same expiry formatting as in the unlimited branch.
                if (date.equals("")) {
                    date = data.getEndDate();
                }

                String time = slmUtils.getEndTime();

                Date dateObject;
                StringBuffer strDueDate;
                StringBuffer strDueTime = null;

                try {
                    dateObject = data.getDateFormat().parse(date);
                    strDueDate = new StringBuffer(DateFormat.getDateFormat(mContext).format(dateObject).toString());
                    strDueTime = new StringBuffer(time.substring(0, 4));
                    if (strDueTime != null && strDueTime.length() > 3) {
                        strDueTime.substring(0, 4);
                        strDueTime.insert(2, ":");
                    }
                } catch (ParseException e) {
                    strDueDate = new StringBuffer(date);
                    strDueDate.insert(6, "/").insert(4, "/");
                    e.printStackTrace();
                }

                StringBuffer expireDate = new StringBuffer(strDueDate.toString() + " ");

                if (strDueTime != null) {
                    expireDate.append(strDueTime.toString() + " ");
                }

                int validDueDays = data.getRemainDays();
                if ( validDueDays > 1 ) {
                    expireDate.append(" (" + mContext.getString(R.string.wizard_show_qr_activity_license_days_left, validDueDays) + ")");
                } else if (validDueDays == 1) {
                    expireDate.append(" (" + mContext.getString(R.string.wizard_show_qr_activity_license_1day_left) + ")");
                }
                mCountInfoView.getExpirationTV().setText(mContext.getString(R.string.wizard_show_qr_activity_license_expiry, expireDate.toString()));

                // Set Arrow
                int measuredProgess = Integer.parseInt(percent) * mCountInfoView.getProgressBar().getLayoutParams().width / 100;
                // The arrow is shifted right by the used share of the bar width: 30 percent of a
                // 400-pixel bar gives 120 pixels of left padding.
                mCountInfoView.getCountArrowIV().setPadding(measuredProgess, 0, 0, 0);
                int layout_width = mCountInfoView.getProgressBar().getLayoutParams().width;
                // Below 50 percent the count text is left-aligned starting at the arrow; otherwise
                // it is right-aligned ending there, e.g. 70 percent of 400 gives 400 - 280 = 120
                // pixels of right padding.
                if (progress < 50) {
                    mCountInfoView.getCountTV().setGravity(Gravity.LEFT);
                    mCountInfoView.getCountTV().setPadding(measuredProgess, 0,0,0);
                } else {
                    mCountInfoView.getCountTV().setGravity(Gravity.RIGHT);
                    mCountInfoView.getCountTV().setPadding(0, 0,layout_width - measuredProgess,0);
                }
            }
            // Dismisses the loading dialog only when this path ran; the timer path dismisses it
            // itself.
            setLoadingProgressDlg(false);
        }
    }

    /*
     * Shows or hides the loading progress dialog.
     */
    private void setLoadingProgressDlg(boolean show) {
        // Dialog exceptions are printed and ignored so the task keeps going.
        try {
            LoadingProgressDialog.showProgressDlg(mContext, show, progressHandler, R.string.loading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
