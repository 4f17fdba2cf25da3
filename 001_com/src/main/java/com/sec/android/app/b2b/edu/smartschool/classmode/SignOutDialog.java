/*
 * A dimmed, untitled sign-out confirmation dialog that reports the user's choice to a
 * caller-supplied Handler as IMS_SIGNOUT_OK (1) or IMS_SIGNOUT_CANCEL (2) and then dismisses
 * itself. The layout and both button listeners are installed in show() after super.show(), so the
 * buttons are wired only once the dialog is shown.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.sec.android.app.b2b.edu.smartschool.R;

public class SignOutDialog extends Dialog {
	Handler handler;
	static final int IMS_SIGNOUT_OK  =1;
	static final int IMS_SIGNOUT_CANCEL = 2;
		public SignOutDialog(Context context, Handler handler) {
			super(context);
			// The no-title feature is requested in the constructor, before any content view
			// exists, as Android requires.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			LayoutParams params = new LayoutParams();
	        params.flags = LayoutParams.FLAG_DIM_BEHIND;
	        params.dimAmount = 0.7f;
	        getWindow().setAttributes(params);
	        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        // Must not be null, since both buttons send their result through it.
	        this.handler = handler;
		}
		public void setContentView () {
			setContentView(R.layout.ims_standalone_sign_out_popup_layout);
			Button ok = (Button) findViewById(R.id.ims_standalone_sign_out_popup_ok_button);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The message is posted before dismissing, so the caller hears the choice even
					// though the dialog closes right away.
					handler.sendEmptyMessage(IMS_SIGNOUT_OK);
					dismiss();
				}
			});
			Button cancel = (Button) findViewById(R.id.ims_standalone_sign_out_popup_cancel_button);
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(IMS_SIGNOUT_CANCEL);
					dismiss();
				}
			});
		}
		
		@Override
		public void show() {
			super.show();
			// The content view and listeners are rebuilt on every show, so a dialog shown again
			// gets freshly wired buttons.
			setContentView();
		}

}
