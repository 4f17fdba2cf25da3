/*
 * Confirmation panel, inflated into this LinearLayout, with two buttons that pass the user's
 * answer to the ITimerController. OK asks for the local timer to start and Cancel asks for it to
 * close. Beyond the controller and its views it keeps no state.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;

class TimerRemoteRunningCheckView extends LinearLayout{
	private ITimerController mTimerController;

	private Context mContext;
	private View mView;

	private Button mOK;
	private Button mCancel;

	/**
	 * The controller is used without a null check in both click handlers, so it must be non-null.
	 */
	public TimerRemoteRunningCheckView(Context context, ITimerController TimerController) {
		super(context);
		mContext = context;

		mTimerController = TimerController;

		makeDialog();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void makeDialog() {
		LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the layout to this view, which is why findViewById on this view
		// finds the buttons.
		mView =	vi.inflate(R.layout.ims_new_timer_remote_running_dialog ,this, true);

		mOK = (Button)findViewById(R.id.ims_timer_ok_button);
		mOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimerController.startLocalTimer();
			}
		});

		mCancel = (Button)findViewById(R.id.ims_timer_cancel_button);
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTimerController.closeLocalTimer();
			}
		});
	}
}
