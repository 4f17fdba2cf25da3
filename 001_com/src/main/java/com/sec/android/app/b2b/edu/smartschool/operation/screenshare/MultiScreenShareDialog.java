/*
 * Builds its content in code: a white vertical layout with a title and a right-aligned row holding
 * No and Yes. It hands that layout to BasicDialog through applyView with the background dimmed.
 * Both buttons go through report, which reports at most one answer per dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.screenshare;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

/**
 * Confirmation before a screen share starts. Yes reports {"yes"} and No reports {"no"} through
 * requestUpdate; Back or a touch outside reports requestDismiss.
 */
public class MultiScreenShareDialog extends BasicDialog {

	/**
	 * Cleared by report, so after an answer neither a second tap nor a cancel reaches the
	 * listener.
	 */
	private IDialogDismissRequestListener mListener;

	public MultiScreenShareDialog(Context context, IDialogDismissRequestListener listener) {
		super(context);
		mListener = listener;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(30, 30, 30, 20);

		TextView title = new TextView(context);
		title.setText(R.string.i_action_screen_share);
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		root.addView(title);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// END puts the buttons at the trailing edge, which is the right side in left-to-right
		// layouts.
		buttons.setGravity(Gravity.END);
		buttons.setPadding(0, 20, 0, 0);

		Button no = new Button(context);
		no.setText(R.string.no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report("no");
			}
		});
		buttons.addView(no);

		Button yes = new Button(context);
		yes.setText(R.string.yes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report("yes");
			}
		});
		buttons.addView(yes);
		root.addView(buttons);

		applyView(root);
		applyDimBehind();
		// OnCancelListener fires on cancel (Back or an outside touch), not on the dismiss() in
		// report, so an answer is never followed by requestDismiss.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.requestDismiss();
				}
			}
		});
	}

	private void report(String answer) {
		// The listener is taken and the field cleared before dismissing, so a quick second tap
		// finds null and reports nothing.
		IDialogDismissRequestListener listener = mListener;
		mListener = null;
		// The dialog is closed before the listener runs, so the listener sees it already
		// dismissed.
		dismiss();
		if (listener != null) {
			listener.requestUpdate(answer);
		}
	}
}
