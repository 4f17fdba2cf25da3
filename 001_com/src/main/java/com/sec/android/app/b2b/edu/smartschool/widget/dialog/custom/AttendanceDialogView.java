package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

/**
 * Shows two status strings above OK and Invite buttons. After a 300 ms delay, a press reports a
 * one-element array to the listener's requestUpdate: "true" for Invite and "false" for OK. Unlike
 * the other popups, it inflates and attaches its own layout rather than extending CustomPopup.
 */
class AttendanceDialogView extends LinearLayout implements View.OnClickListener {

	private String mOnline;
	private String mOffline;
	private Context mContext;
	private View mRootView;
	private TextView mOnlineTextView;
	private TextView mOfflineTextView;

	private Button mOK;
	private Button mInvite;

	private IDialogDismissRequestListener mListener;

	/**
	 * initValue needs at least two entries (online at index 0, offline at index 1). A shorter
	 * array throws ArrayIndexOutOfBoundsException, and any extra entries are ignored.
	 */
	public AttendanceDialogView(Context context, String[] initValue, IDialogDismissRequestListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		mOnline = initValue[0];
		mOffline = initValue[1];

		makeDialog();
	}

	private void makeDialog() {
		mRootView = View.inflate(mContext, R.layout.ims_attendance_dialog_view, null);

		mOK = (Button) mRootView.findViewById(R.id.ims_ok_button);
		mOK.setOnClickListener(this);

		mInvite = (Button) mRootView.findViewById(R.id.ims_invite_button);
		mInvite.setOnClickListener(this);

		/*
		 * Shrink the invite button text once laid out if it wraps
		 * to more than one line.
		 */
		mInvite.post(new Runnable() {
			// Posting defers the check until after layout. Before layout, getLineCount returns 0
			// and the shrink would never fire.
			@Override
			public void run() {
				int count = mInvite.getLineCount();

				if (count > 1) {
					// The line count is checked only once, so the text is not reduced further if
					// it still wraps at 16 dip.
					mInvite.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				}
			}
		});

		mOnlineTextView = (TextView) mRootView.findViewById(R.id.ims_online_infomation);
		mOfflineTextView = (TextView) mRootView.findViewById(R.id.ims_offline_infomation);

		mOnlineTextView.setText(mOnline);
		mOfflineTextView.setText(mOffline);

		addView(mRootView);
	}

	@Override
	public void onClick(View v) {
		// Only the id is captured, because the delayed callback runs after this handler returns.
		final int id = v.getId();
		performedOnClick(id);
	}

	private void performedOnClick(final int viewId) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Any exception from the listener is swallowed, including a NullPointerException
				// when no listener was given. Either way the delayed callback never propagates an
				// error.
				try {
					// Report whether the invite button was pressed
					mListener.requestUpdate(new String[] { String.valueOf(viewId == R.id.ims_invite_button) });
				} catch (Exception e) {
				}
			}
		}, 300L);
	}

}
