/*
 * Toggles the end-lesson screen from a toolbar button. A first click starts EndLessonActivity. A
 * second click broadcasts a stop request and disables the button until a done broadcast arrives. A
 * receiver registered on click handles that done broadcast by unregistering itself, re-enabling
 * and deselecting the button, clearing the open flag and removing END_LESSON from the stack.
 * getInstance keeps one shared instance in a static field.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.endlesson.EndLessonActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class EndLessonButton extends ButtonInfo {
	private final String TAG = EndLessonButton.class.getSimpleName();
	private BroadcastReceiver mCloseEndLessonReceiver = null;
	private IntentFilter filter;
	private static EndLessonButton mEndLessonButton;

	public EndLessonButton(Context context) {
		super(context, "3", context.getResources()
			      .getString(R.string.sc_end_lesson),R.drawable.mini_mode_icon_22,Boolean.valueOf(true),SControllerMode.END_LESSON);
		mUnSelectedImage = R.drawable.mini_mode_icon_22;
		mPosition = 3;
		mGridPosition = 5;
		mButtonId = super.toString();
	}
	
	/**
	 * Builds the instance lazily; later calls return the same object and ignore the context passed
	 * in.
	 */
	public static EndLessonButton getInstance(Context context) {
		if (mEndLessonButton == null) {
			mEndLessonButton = new EndLessonButton(context);
		}

		return mEndLessonButton;
	}

	/**
	 * Clears only the static reference, so the next getInstance builds a new button; this object
	 * and any receiver it registered are left as they are.
	 */
	public void destroyInstance() {
		mEndLessonButton = null;
	}
	
	public void onClick(Context context, View iView) {
		Log.d(TAG, "EndLessonButton - onClick");
		Log.d(TAG, "EndLesson button - onClick");
		
		// When the inherited onClick(View) check fails, the button is deselected and the method
		// returns before registering anything or logging the event.
		if (!onClick(iView)) {
			setButtonSelected(iView, false);
			return;
		}
		
		if (iView != null && iView instanceof SCButton)
			mView = (SCButton) iView;
		// The receiver is registered at most once while the field is non-null; it nulls the field
		// itself on the done broadcast, so the next click registers it again.
		if (mCloseEndLessonReceiver == null) {
			mCloseEndLessonReceiver = new CloseEndLessonReceiver();
			filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_END_LESSON_DONE");
			context.registerReceiver(mCloseEndLessonReceiver, filter);
		}
		// mOpen set means this button started the activity, so this click closes it instead; the
		// button stays disabled until CloseEndLessonReceiver re-enables it.
		if (mOpen) {
			mOpen = false;
			Log.d(TAG, "EndLesson button - sent intent to close Auto Power Off");
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_END_LESSON_ACTIVITY");
			mView.setEnabled(false);
			context.sendBroadcast(intent);
		} else {
			Log.d(TAG, "EndLesson button - start EndLesson");
			mOpen = true;
			EndLessonActivity.startEndLessonActivity(context);
		}
		
		// EventLog
		EventLog.addEvent(Event.Module.IMS, Event.Events.LT_END_LESSON);
	}

	private class CloseEndLessonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final String action = intent.getAction();
				// Ignores any action other than the done broadcast.
				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_END_LESSON_DONE".equals(action)) {
					Log.d(TAG, "Auto Power Off button - Received intent for EndLesson");
					if (mCloseEndLessonReceiver != null) {
						context.unregisterReceiver(mCloseEndLessonReceiver);
						mCloseEndLessonReceiver = null;
					}
					if(mView != null){
						mView.setEnabled(true);
						setButtonSelected(mView, false);
					}
					mOpen = false;
					doStackOperation(SControllerMode.END_LESSON,StackOperation.REMOVE_AND_UPDATE);
				}
			}

		}
	}
	
	/**
	 * Clears the open flag and asks the activity to stop; unlike the click path it neither
	 * disables the button nor registers the done receiver.
	 */
	public void recycleOperation() {
		Log.d(TAG, "EndLesson button - recycleOperation. sent intent to stop EndLesson");
			mOpen = false;
			Intent intent = new Intent();
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_END_LESSON_ACTIVITY");
			mContext.sendBroadcast(intent);
	}


}
