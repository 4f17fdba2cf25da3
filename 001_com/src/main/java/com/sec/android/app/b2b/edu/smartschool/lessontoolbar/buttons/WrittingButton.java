/*
 * Whiteboard toolbar button that toggles the writing board. onClick disables the view while the
 * base onClick(view) decides. On false it restores the button; on true it registers a receiver for
 * the stop-whiteboard broadcast, then toggles the board. recycleOperation sends that same
 * broadcast, so a registered receiver unregisters itself, removes the whiteboard from the stack,
 * hides the board and deselects the button.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;

public class WrittingButton extends ButtonInfo {
	private final static String TAG = "WrittingButton";

	/**
	 * Registered on the first handled click; cleared by the stop broadcast or destroyInstance.
	 */
	private CloseActivityReceiver mCloseActivityReceiver;

	private static WrittingButton mWrittingButton = null;

	public static WrittingButton getInstance(Context context) {
		if (mWrittingButton == null) {
			mWrittingButton = new WrittingButton(context);
		}
		return mWrittingButton;
	}

	/**
	 * Unregisters the receiver if a click registered one, then drops the shared instance.
	 */
	public void destroyInstance() {
		if(mCloseActivityReceiver != null) {
			mContext.unregisterReceiver(mCloseActivityReceiver);
			mCloseActivityReceiver = null;
		}
		mWrittingButton = null;
	}

	public WrittingButton(Context context) {
		super(context, "0", context.getResources().getString(R.string.sc_intro_2), R.drawable.mini_mode_icon_01, Boolean.valueOf(true),
				SControllerMode.WHITEBOARD);
		mUnSelectedImage = R.drawable.mini_mode_icon_01;
		mSelectedImage = R.drawable.mini_mode_icon_01_active;
		mPosition = 0;
		mButtonId = super.toString();
	}

	@Override
	public void recycleOperation() {
		Log.d(TAG, "WritingButton - recycleOperation. Sent intent to stop whiteboard activity");
		// With no receiver registered, nothing in this class reacts to this broadcast.
		Intent intent = new Intent();
		intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onClick(Context context, View view) {
		Log.d(TAG, "WritingButton - onClick");
		if (view != null && view instanceof SCButton) {
			mView = (SCButton) view;
			// Kept disabled while the click is processed, so repeated taps are ignored until it is
			// re-enabled below.
			mView.setEnabled(false);
			mView.invalidate();
			if(!onClick(view)) { // click not handled: restore the button
				mView.setEnabled(true);
				mView.invalidate();
				setButtonSelected(mView,false);

			} else { // click handled: listen for the stop broadcast
				// The null check keeps repeated handled clicks from registering a second receiver
				// while one is active.
				if (mCloseActivityReceiver == null) {
					mCloseActivityReceiver = new CloseActivityReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD");
					context.registerReceiver(mCloseActivityReceiver, filter);
				}
				Whiteboard.getInstance().toggleWrittingBoard(context);
				mView.setEnabled(true);
				mView.invalidate();
			}
		} else {
			Log.e(TAG, "onClickView is null or not instance of SCButton");
		}
	}

	private class CloseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_SPEN_WHITEBOARD".equals(action)) {
					Log.d(TAG, "WritingButton - received intent for stop whiteboard");
					if (mCloseActivityReceiver != null) {
						// Clearing the field lets the next handled click register a fresh
						// receiver.
						context.unregisterReceiver(mCloseActivityReceiver);
						mCloseActivityReceiver = null;
					}
					doStackOperation(SControllerMode.WHITEBOARD,StackOperation.REMOVE_AND_UPDATE);
					Whiteboard.getInstance().hideWritingBoard(context);

					// mView is always set here, because the receiver is registered only after
					// onClick assigns it.
					setButtonSelected(mView, false);
				}
			}
		}
	}
}
