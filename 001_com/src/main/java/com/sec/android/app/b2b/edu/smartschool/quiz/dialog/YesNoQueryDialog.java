/*
 * Builds a title-less dialog from the yes_no_query_dialog layout and wires the yes button, the no
 * button and the cancel path to sendResult, which reports to IDialogResult at most once.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

/**
 * Question dialog with a yes and a no button. The answer is reported once through IDialogResult
 * (RESULT_YES or RESULT_NO) and the dialog closes. Back, or a touch outside, closes it as no.
 */
public class YesNoQueryDialog extends Dialog {
	public static final int RESULT_YES = 1;
	public static final int RESULT_NO = 0;

	private final IDialogResult mListener;
	private boolean mResultSent = false;

	public YesNoQueryDialog(Context context, String title, String body, IDialogResult listener) {
		super(context);
		mListener = listener;
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the layout's own shape show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.yes_no_query_dialog);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(title);
		TextView bodyText = (TextView) findViewById(R.id.body_text);
		bodyText.setText(body);

		Button positiveBtn = (Button) findViewById(R.id.positive_button);
		positiveBtn.setText(R.string.yes);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult(RESULT_YES);
				// dismiss does not trigger onCancel, so no "no" is sent after a "yes".
				dismiss();
			}
		});

		Button negativeBtn = (Button) findViewById(R.id.negative_button);
		negativeBtn.setText(R.string.no);
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult(RESULT_NO);
				dismiss();
			}
		});

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				sendResult(RESULT_NO);
			}
		});
	}

	private void sendResult(int result) {
		// The flag makes the first answer final, for example over a quick second tap before the
		// dialog closes; with a null listener nothing is reported and the flag stays false.
		if (!mResultSent && mListener != null) {
			mResultSent = true;
			mListener.handleDialogResult(result);
		}
	}

	public interface IDialogResult {
		void handleDialogResult(int result);
	}
}
