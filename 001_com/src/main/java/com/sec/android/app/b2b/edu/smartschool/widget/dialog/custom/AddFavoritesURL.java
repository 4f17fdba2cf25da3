/*
 * A popup where the user enters a title and a URL. OK reports both values to the dismiss listener
 * as an update, and Cancel asks the listener to dismiss. Either report is sent 300 ms after the
 * press, using the base class's inflate, attach and report helpers.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

class AddFavoritesURL extends CustomPopup {

	private EditText mTitle;
	private EditText mUrl;

	public AddFavoritesURL(Context context, IDialogDismissRequestListener listener) {
		super(context, listener);

		makeDialog();
	}

	private void makeDialog() {
		// This must run first: mMain stays null until it is inflated, so the lookups below would
		// throw.
		inflateDialogView(R.layout.ims_add_favorites_dialog_view);

		mTitle = (EditText) mMain.findViewById(R.id.ims_favorites_title_edit);

		mUrl = (EditText) mMain.findViewById(R.id.ims_favorites_url_edit);

		mOK = (Button) mMain.findViewById(R.id.ims_add_favorites_ok_button);
		mOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Title goes at index 0 and URL at index 1, both trimmed. Blank fields are sent as
				// empty strings, never null.
				String[] value = new String[] { mTitle.getText().toString().trim(), mUrl.getText().toString().trim() };
				closeDialog(value);
			}
		});

		mCancel = (Button) mMain.findViewById(R.id.ims_add_favorites_cancel_button);
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

		// The inflated view is attached only after both buttons are wired.
		addView();
	}

	@Override
	protected void clearDialogView() {
		clearView();
	}
	
	private void closeDialog(){
		// The Handler posts to the looper of the thread that built it. Each press schedules its
		// own callback, so two quick taps produce two reports.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				clearDialogView();
			}
		}, 300L);
	}
	
	private void closeDialog(final String[] value){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				clearViewWithNewValue(value);
			}
		}, 300L);
	}

}
