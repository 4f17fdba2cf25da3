/*
 * Shows and hides one static progress dialog shared by all callers, and reports a user cancel to
 * the caller's handler as CANCEL. Showing always builds a new dialog, and hiding dismisses
 * whichever one is held.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

public class LoadingProgressDialog {

    /**
     * The message LicenseCheckTask's handler treats as a cancel.
     */
    static final int CANCEL = 1;

    private static ProgressDialog mProgressDlg = null;

    public static void showProgressDlg(Context context, boolean bShow, final Handler handler) {
        showProgressDlg(context, context.getResources().getString(R.string.ims_classmode_license_wait), R.layout.ims_common_wait_progress_dialog, bShow, handler);
    }
    
    public static void showProgressDlg(Context context, boolean isShow, final Handler handler, int msg) {
        showProgressDlg(context, context.getResources().getString(msg), R.layout.ims_common_wait_progress_dialog, isShow, handler);
    }    

    
    private static void showProgressDlg(Context context, String str, int res, boolean bShow, final Handler handler) {
        try{
            if (bShow) {
                // Overwrites the reference without dismissing any dialog still on screen, so only
                // the newest one can be hidden later.
                mProgressDlg = new ProgressDialog(context, 5);
                
                mProgressDlg.setMessage(str);
                mProgressDlg.setCanceledOnTouchOutside(false);
                // The back key can cancel the dialog but a touch outside cannot; a cancel sends
                // CANCEL to the handler.
                mProgressDlg.setCancelable(true);
                mProgressDlg.setIndeterminate(true);
                mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.sendEmptyMessage(CANCEL);
                    }
                });            
                mProgressDlg.show();
                // Set after show(), once the dialog has built its default view, so the custom
                // layout replaces that view. The text must then be put on the layout's own title
                // view.
                mProgressDlg.setContentView(res);
                TextView textView = (TextView) mProgressDlg.findViewById(R.id.login_pregress_title);
                textView.setText(str);
                
            } else {
                if (mProgressDlg != null) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }
            }
        }catch(Exception e){
            // Failures are printed, so callers never see an exception.
            e.printStackTrace();
        }

    }
}
