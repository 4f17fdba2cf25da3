/*
 * Builds a dim, title-less confirmation dialog showing a given message; OK and Cancel each send
 * their code (0x08, 0x04) as an empty message to the caller's handler and then dismiss.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

public class LicenseAlertDialog extends Dialog {
    /**
     * Codes the handler receives as msg.what; the caller must match these values.
     */
    private final int LICENSE_ALERT_DIALOG_OK = 0x08;
    private final int LICENSE_ALERT_DIALOG_CANCEL = 0x04;

    public LicenseAlertDialog(Context context, String mErrMsg, final Handler handler) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.license_alert_dialog_layout);
        setCanceledOnTouchOutside(false);

        // Starts from the window's current attributes rather than a fresh set, then replaces the
        // flags and adds the 0.7 dim.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView message = (TextView) findViewById(R.id.license_alert_dialog_message);
        message.setText(mErrMsg);

        Button ok = (Button) findViewById(R.id.license_alert_dialog_ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(LICENSE_ALERT_DIALOG_OK);
                dismiss();
            }
        });

        Button cancel = (Button) findViewById(R.id.license_alert_dialog_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(LICENSE_ALERT_DIALOG_CANCEL);
                dismiss();
            }
        });

        // For the active-end, trial-end and max-devices messages, matched by exact text against
        // the string resources, only OK is shown, so the handler can receive only the OK code.
        if(mErrMsg.equals(context.getString(R.string.wizard_license_active_end_message))
            || mErrMsg.equals(context.getString(R.string.wizard_license_trial_end_message))
            || mErrMsg.equals(context.getString(R.string.slm_license_error_max_devices))) {
            cancel.setVisibility(View.GONE);
        }
    }
}
