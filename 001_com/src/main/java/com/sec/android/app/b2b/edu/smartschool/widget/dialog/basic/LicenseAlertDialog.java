/*
 * Builds a dimmed, title-less license alert entirely in its constructor, with an OK and a cancel
 * button. Each button posts an empty message to the given handler and then dismisses the dialog.
 * The handler tells the choice apart by the message code: 8 for OK and 4 for cancel.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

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

public class LicenseAlertDialog extends Dialog{
	private final int LICENSE_ALERT_DIALOG_OK = 8;
	private final int LICENSE_ALERT_DIALOG_CANCEL = 4;

	public LicenseAlertDialog(Context context, String msg, final Handler handler){
		super(context);
		// The no-title request comes first because Android requires window features to be
		// requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.license_alert_dialog_layout);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();					
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.7f;
		getWindow().setAttributes(layoutParams);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final TextView message=(TextView) findViewById(R.id.license_alert_dialog_message);
		message.setText(msg);
		Button okButton=(Button)findViewById(R.id.license_alert_dialog_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(LICENSE_ALERT_DIALOG_OK);
				dismiss();
			}
		});
		Button cancelButton=(Button)findViewById(R.id.license_alert_dialog_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(LICENSE_ALERT_DIALOG_CANCEL);
				dismiss();
			}
		});
		// When the message equals either license end text, only OK remains, so the handler can
		// only receive code 8. msg must be non-null since equals is called on it.
		if(msg.equals(context.getString(R.string.wizard_license_active_end_message)) || 
				msg.equals(context.getString(R.string.wizard_license_trial_end_message))){
			cancelButton.setVisibility(View.GONE);
		}
	}

}
