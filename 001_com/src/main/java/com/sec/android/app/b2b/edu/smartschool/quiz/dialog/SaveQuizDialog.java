/*
 * Shows a non-cancelable confirmation dialog with a title, a body, an optional checkbox and two or
 * three buttons, and reports the user's choice to an IDialogResult callback. The constructor picks
 * the layout from numButton and wires each button and the Back key to report one of the RESULT_
 * constants plus the checkbox state before dismissing. updateDialogTextAsYesNoDialog relabels the
 * first two buttons after construction.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

public class SaveQuizDialog extends Dialog{
	public static final int RESULT_YES = 1;
	public static final int RESULT_NO = 0;
	public static final int RESULT_DISCARD = 2;
	/**
	 * Layout selectors for numButton, not results; any value other than TWO_BUTTON loads the
	 * three-button layout, but only THREE_BUTTON wires a listener to the discard button.
	 */
	public static final int TWO_BUTTON = 22;
	public static final int THREE_BUTTON = 23;
	/**
	 * Sent only from the Back key handler below.
	 */
	public static final int RESULT_CANCEL = -1;
	private CheckBox mCheckBox;		
	private boolean mIsShowCheckBox;
	
	public SaveQuizDialog(final Context context, String title, final String body, final boolean isShowCheckBox, final int numButton, final IDialogResult listener){
		super(context);
		mIsShowCheckBox = isShowCheckBox;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Default cancellation is off, so the key listener below is the only path by which Back
		// closes the dialog.
		setCancelable(false);
		if (numButton == TWO_BUTTON) {
			setContentView(R.layout.save_quiz_dialog);
		} else {
			setContentView(R.layout.save_quiz_dialog_3button);
		}
				
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(title);		
		
			TextView bodyText = (TextView) findViewById(R.id.body_text);
			bodyText.setText(body);

		mCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		if (!mIsShowCheckBox) {
			mCheckBox.setVisibility(View.GONE);
		}
				
		Button positiveBtn = (Button) findViewById(R.id.positive_button);		
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (listener != null) {
					// A hidden checkbox is reported as unchecked whatever its state. With a null
					// listener the click neither reports nor dismisses, so the dialog stays open.
					listener.handleDialogResult(RESULT_YES, mIsShowCheckBox ? mCheckBox.isChecked() : false);
					dismiss();
				}

			}
		});

		Button negativeBtn = (Button) findViewById(R.id.negative_button);		
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (listener != null) {
					listener.handleDialogResult(RESULT_NO, mIsShowCheckBox ? mCheckBox.isChecked() : false);
					dismiss();
				}

			}
		});
		
		if (numButton == THREE_BUTTON) {
			Button discardBtn = (Button) findViewById(R.id.discard_button);		
			discardBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					if (listener != null) {
						listener.handleDialogResult(RESULT_DISCARD, mIsShowCheckBox ? mCheckBox.isChecked() : false);
						dismiss();
					}
	
				}
			});
		}

		this.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					if (listener != null) {
						listener.handleDialogResult(RESULT_CANCEL, mIsShowCheckBox ? mCheckBox.isChecked() : false);
						dismiss();
					} 
					// Back is consumed even when the listener is null, so in that case Back leaves
					// the dialog open.
					return true;
				}
				return false;
			}
		});		
	}	
	
	/**
	 * Looks the buttons up in the inflated layout, so it is called on a constructed dialog; it
	 * replaces the layout's labels with the yes and no strings.
	 */
	public void updateDialogTextAsYesNoDialog(){
		Button yesBtn = (Button)findViewById(R.id.positive_button);
		yesBtn.setText(R.string.yes);
		
		Button noBtn = (Button)findViewById(R.id.negative_button);
		noBtn.setText(R.string.no);
	}

	public interface IDialogResult {
		/**
		 * isDontAskAgainChecked is the checkbox state, or false when the dialog was built without
		 * the checkbox.
		 */
		void handleDialogResult(int result, boolean isDontAskAgainChecked);
	}
}
