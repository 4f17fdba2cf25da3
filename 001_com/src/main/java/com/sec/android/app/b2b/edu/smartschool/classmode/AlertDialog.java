/*
 * Shows a title-less dialog with a message and OK and Cancel buttons, then reports the choice to
 * the caller's Handler as an empty message before dismissing. The what value is ALERT_DIALOG_OK
 * (8) or ALERT_DIALOG_CANCEL (4). Touching outside does not close it.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

public class AlertDialog extends Dialog {

	/**
	 * Message codes the caller's Handler receives. Cancel is not final, so code elsewhere could
	 * change it.
	 */
	public static int ALERT_DIALOG_CANCEL = 4;
	public static final int ALERT_DIALOG_OK = 8;

	public AlertDialog(Context context,String msg,final Handler handler) {
		super(context);
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.license_alert_dialog_layout);
		setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Assigning flags replaces every other window flag with FLAG_DIM_BEHIND alone. A dimAmount
		// of 0.7 darkens the screen behind to 70%.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = (float) 0.7;
		getWindow().setAttributes(layoutParams);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		TextView message = (TextView) findViewById(R.id.license_alert_dialog_message);
		message.setText(msg);
		
		Button okButton = (Button) findViewById(R.id.license_alert_dialog_ok_button);

		okButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The message is sent before dismiss, so the Handler gets it even though the
				// dialog is closing.
				handler.sendEmptyMessage(ALERT_DIALOG_OK);
				dismiss();
			}
		});

		Button cancelButton = (Button) findViewById(R.id.license_alert_dialog_cancel_button);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handler.sendEmptyMessage(ALERT_DIALOG_CANCEL);
				dismiss();
			}
		});
	}
 
}
