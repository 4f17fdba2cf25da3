/*
 * Toolbar button that toggles the file-sharing activity: an accepted click launches it and logs an
 * event, and the next click broadcasts a stop request and disables the view. An inner receiver is
 * registered lazily and waits for the close-done broadcast. When that arrives it unregisters
 * itself, re-enables and deselects the button, clears the open flag and removes SEND_CONTENTS from
 * the shared mode stack. getInstance keeps one instance in a static field, and destroyInstance
 * only clears that reference.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.filesharing.FileSharing;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

	public class SendButton extends ButtonInfo {

		private static SendButton mSendButton = null;
		private final String TAG = SendButton.class.getSimpleName();
		private IntentFilter filter;

		public SendButton(Context context) {
			super(context, "5", context.getResources().getString(R.string.sc_intro_7), R.drawable.mini_mode_icon_07,
					true, SControllerMode.SEND_CONTENTS);
			mUnSelectedImage = R.drawable.mini_mode_icon_07;
			mSelectedImage = R.drawable.mini_mode_icon_06_active;

			// Teachers get slot 5 and everyone else slot 1, so the button's place depends on the
			// role LessonManager reports when the instance is built.
			if(LessonManager.getInstance(mContext).isTeacher()){
				mPosition = 5;
			} else {
				mPosition = 1;
			}

			mGridPosition = 15;
			mButtonId = super.toString();
			mIsInPanel = true;
		}

		public static SendButton getInstance(Context context){
			if(mSendButton == null){
				mSendButton = new SendButton(context);
			}
			return mSendButton;
		}

		public void destroyInstance(){
			mSendButton = null;
		}

		@Override
		public void onClick(Context context, View view) {
			MLog.d(TAG, "SendButton - onClick");
			// When the base class refuses the click, the button is shown unselected and nothing is
			// started or stopped.
			if(!onClick(view)){
				setButtonSelected(view, false);
			} else {
				if (view != null && view instanceof SCButton) {
					mView = (SCButton) view;
				}
				// The receiver is registered once per open/close cycle; it nulls this field after
				// unregistering, so a later click registers a fresh one.
				if (mCloseFileSharingReceiver == null) {
					mCloseFileSharingReceiver = new CloseFileSharingReceiver();
					filter = new IntentFilter(
									"com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_FILESHARING_DONE");
					context.registerReceiver(mCloseFileSharingReceiver,
							filter);
				}
				// mOpen true means the activity was launched, so this click asks it to stop; the
				// view stays disabled until the close-done broadcast re-enables it.
				if (mOpen) {
					mOpen = false;
					MLog.d(TAG, "SendButton - send intent for stopping filesharing activity");
					Intent intent = new Intent();
					intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_FILESHARING_ACTIVITY");
					mView.setEnabled(false);
					context.sendBroadcast(intent);

				} else {
					mOpen = true;
					MLog.d(TAG, "SendButton - filesharing started");
					FileSharing.startFileSharingActivity(context);
					EventLog.addEvent(Event.Module.IMS, Event.Events.LT_SEND_FILES);
				}
			}

		}

		/**
		 * Sends the same stop request as a second click but leaves mOpen alone; the receiver
		 * resets the state once the close is confirmed.
		 */
		@Override
		public void recycleOperation(){
			MLog.d(TAG, "SendButton - recycleOperation. Send intent to stop filesharing activity");
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_FILESHARING_ACTIVITY");
			mContext.sendBroadcast(intent);
			mView.setEnabled(false);

		}

		private BroadcastReceiver mCloseFileSharingReceiver = null;

		private class CloseFileSharingReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_FILESHARING_DONE"
							.equals(action)) {
						MLog.d(TAG, "SendButton - received intent for close filesharing done");
						if (mCloseFileSharingReceiver != null) {
							// The null check means a repeated close-done broadcast will not
							// unregister twice.
							context.unregisterReceiver(mCloseFileSharingReceiver);
							mCloseFileSharingReceiver = null;
						}
						mView.setEnabled(true);
						setButtonSelected(mView, false);
						mOpen = false;
						doStackOperation(SControllerMode.SEND_CONTENTS, StackOperation.REMOVE_AND_UPDATE);
					}
				}
			}
		};
	}
