/*
 * Decides whether the user may log in and which license notice to show, then hands the result to
 * an ILicenseCheckInfo callback. onPreExecute shows a cancelable progress dialog and arms a
 * 3-second fallback. doInBackground refreshes the stored "today" from server time and builds a
 * LicenseCheckInfo from the stored license type and dates, and onPostExecute delivers it. The
 * shared timeout flag lets only the first of the fallback, the normal finish and a user cancel
 * act, so the callback fires at most once and never after a cancel.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import java.text.ParseException;
import java.util.Date;

public class LicenseCheckTask extends AsyncTask<String, Void, String> {

    Context context;
    LicenseCheckInfo info;
    WizardSetupData data;
    SLMUtils slmUtils;

    ILicenseCheckInfo iIinfo;

    /**
     * Set by whichever of the fallback, onPostExecute or the cancel handler runs first; the other
     * two check it and then do nothing.
     */
    boolean timeout = false;
    
    static final String UNLIMITED_LICENSE = "unlimited";

    static final String FAIL_GET_ACTIVATION_COUNT = "fail";

    /**
     * Static, so building another task overwrites it; a dialog keeps the handler it was given when
     * shown.
     */
    private static Handler progressHandler;
    
    /**
     * Means no last-message date is stored. It never satisfies the <= checks against
     * getBeforeaWeek(), so those checks test for it explicitly.
     */
    static final int DEFAULT_MESSAGE_DATE = 99999999;

    public LicenseCheckTask(Context cxt, LicenseCheckInfo info, ILicenseCheckInfo iInfo) {
        this.context = cxt;
        this.info = info;
        this.slmUtils = new SLMUtils(cxt);
        this.data = new WizardSetupData(cxt);
        this.iIinfo = iInfo;

        // Created on the constructing thread, which therefore needs a Looper. A CANCEL from the
        // dialog marks the check done and interrupts the background work, so no result is
        // reported.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LoadingProgressDialog.CANCEL: {
                        timeout = true;
                        LicenseCheckTask.this.cancel(true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        // An empty reply means the server time could not be fetched, and the date stored earlier
        // is kept.
        String today = slmUtils.requestGetServerTime();
        if (!today.equals("")) {
            data.setToday(today);
        }
        // The result reaches onPostExecute through the info field, not through the return value.
        info = getLicenseCheckInfo();
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.setLoadingProgressDlg(true);

        // If the background work has not reported within 3000 ms, the info is built from the dates
        // already stored, delivered, and the dialog is closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!timeout) {
                    timeout = true;
                    info = getLicenseCheckInfo();
                    iIinfo.receiveLicenseCheckInfo(info);
                    setLoadingProgressDlg(false);
                }
            }
        }, 3000);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!timeout) {
            timeout = true;
            iIinfo.receiveLicenseCheckInfo(info);
            setLoadingProgressDlg(false);
        }
    }

    /**
     * Dispatches on the stored license type. LicenseManager stores 12288 after a trial activation
     * and 8192 after any other key. Every other value, 4096 included, gives the no-license result.
     */
    private LicenseCheckInfo getLicenseCheckInfo() {
        LicenseCheckInfo info = null;

        switch (data.getLicenseType()) {
            case 4096: {
                info = getNoLicenseInfo();
                break;
            }
            case 8192: {
                info = getActiveLicenseInfo();
                break;
            }
            case 12288: {
                info = getActiveTrialLicenseInfo();
                break;
            }
            default: {
                info = getNoLicenseInfo();
                break;
            }
        }
        return info;
    }

    private LicenseCheckInfo getActiveLicenseInfo() {
        LicenseCheckInfo info = new LicenseCheckInfo();
        info.setLicenseType(1);

        // Both values are eight-digit year-month-day strings (see the slash insertion below), so
        // integer comparison follows calendar order. An empty or non-numeric value throws
        // NumberFormatException.
        int today = Integer.parseInt(data.getToday());
        int endDate = Integer.parseInt(data.getEndDate());

        // Non-teachers get no reminders and may log in up to and including the end date.
        if (!data.isTeacher()) {
            if (today > endDate) {
                info.setLogin(false);
                info.setMessage(context.getString(R.string.wizard_license_active_end_message));
            } else {
                info.setLogin(true);
            }
        } else {
            int before3months = Integer.parseInt(data.getBeforeMonth(3));
            int before2months = Integer.parseInt(data.getBeforeMonth(2));
            int before2weeks = Integer.parseInt(data.getBeforeWeek(2));

            int lastMessageDate = DEFAULT_MESSAGE_DATE;
            if (!data.getLastMessageDate().equals("")) {
                lastMessageDate = Integer.parseInt(data.getLastMessageDate());
            }

            // Tries to reformat the end date with the device date format. If parsing fails, it
            // inserts slashes at 6 and then at 4, so YYYYMMDD becomes YYYY/MM/DD; inserting at 6
            // first keeps index 4 pointing at the same place.
            StringBuffer strTmp;
            try {
                Date tmp =
                        DateFormat.getDateFormat(context).parse(data.getEndDate());
                String fmtDate =
                        DateFormat.getDateFormat(context).format(tmp).toString();

                strTmp = new StringBuffer(fmtDate);
            } catch (ParseException err) {
                strTmp = new StringBuffer(data.getEndDate());
                strTmp.insert(6, "/").insert(4, "/");
                err.printStackTrace();
            }

            // Teachers may log in unless the end date has passed; the branches below only decide
            // whether to add a remaining-days notice.
            info.setLogin(true);

            // The first matching window wins. In the earliest window a notice appears only if no
            // message date was ever stored. In the two later windows it also appears when the last
            // message date is at or before getBeforeaWeek(). A today at or before before3months
            // gets no notice.
            if ((today <= before2months) && (today > before3months)) {
                if (lastMessageDate == DEFAULT_MESSAGE_DATE) {
                    info.setMessage(context
                            .getString(R.string.wizard_license_active_remain_days_message,
                                    data.getRemainDays(), strTmp.toString()));
                }
            } else if ((today <= before2weeks) && (today > before2months)) {
                if ((lastMessageDate <= data.getBeforeaWeek())
                        || (lastMessageDate == DEFAULT_MESSAGE_DATE)) {
                    info.setMessage(context
                            .getString(R.string.wizard_license_active_remain_days_message,
                                    data.getRemainDays(), strTmp.toString()));
                }
            } else if ((today <= endDate) && (today > before2weeks)) {
                if ((lastMessageDate <= data.getBeforeaWeek())
                        || (lastMessageDate == DEFAULT_MESSAGE_DATE)) {
                    info.setMessage(context
                            .getString(R.string.wizard_license_active_remain_days_message,
                                    data.getRemainDays(), strTmp.toString()));
                }
            } else if (today > endDate) {
                info.setLogin(false);
                info.setMessage(context.getString(R.string.wizard_license_active_end_message));
            }
        }

        return info;
    }

    private LicenseCheckInfo getActiveTrialLicenseInfo() {
        LicenseCheckInfo info = new LicenseCheckInfo();
        info.setLicenseType(2);

        int today = Integer.parseInt(data.getToday());
        int endDate = Integer.parseInt(data.getEndDate());
        // A message date equal to today suppresses a second notice while the trial is still
        // running.
        if (data.getLastMessageDate().equals(data.getToday()) && today < endDate) {
            info.setLogin(true);
        } else {
            StringBuffer strTmp = new StringBuffer(data.getEndDate());
            strTmp.insert(6, "/").insert(4, "/");
            // A running trial and its final day give the same remaining-days message; only a
            // passed end date blocks login.
            if (today < endDate) {
                info.setMessage(context.getString(R.string.wizard_license_trial_remain_days_message,
                        data.getRemainDays(), strTmp.toString()));
            } else if (today == endDate) {
                info.setMessage(context.getString(R.string.wizard_license_trial_remain_days_message,
                        data.getRemainDays(), strTmp.toString()));
            } else {
                info.setLogin(false);
                info.setMessage(context.getString(R.string.wizard_license_trial_end_message));
            }

            // Non-teachers may log in even after the trial ended, though they still get the
            // message.
            if (!data.isTeacher()) {
                info.setLogin(true);
            }
        }
        return info;
    }

    /**
     * The no-license result sets only the type and the trial-start message; login is not set here.
     */
    private LicenseCheckInfo getNoLicenseInfo() {
        LicenseCheckInfo info = new LicenseCheckInfo();
        info.setLicenseType(0);
        info
                .setMessage(context.getString(R.string.wizard_license_trial_start_message,
                        60));
        return info;

    }

    /**
     * Uses the generic loading text and this task's handler. Failures are printed rather than
     * thrown, so the check still completes.
     */
    private void setLoadingProgressDlg(boolean show) {
        try {
            LoadingProgressDialog.showProgressDlg(context, show, progressHandler,
                    R.string.loading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
