/*
 * Implements a toolbar button for a two-phase group activity. While mOpen is false, a click opens
 * StartGroupActivity. A GROUP_ACTIVITY_STARTED broadcast sets mOpen, selects the button and
 * relabels it as the end action, and from then on a click opens EndGroupActivity. Clicking while
 * either screen is visible broadcasts a stop request instead. The constructor registers a receiver
 * for five actions that keeps mOpen, the two visibility flags, the label and the mode stack in
 * step. destroyInstance or a GROUP_ACTIVITY_RECEIVER_DEREGISTER broadcast unregisters that
 * receiver.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.groupactivity.EndGroupActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.groupactivity.StartGroupActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class StartGroupActivityButton extends ButtonInfo{
	
	
	private final String TAG = StartGroupActivityButton.class.getSimpleName();
	
	private static StartGroupActivityButton mStartGroupActivity ;
	
	
	/**
	 * Registered in the constructor. Each unregister path sets it to null, so the other path skips
	 * the call; unregistering a receiver twice throws IllegalArgumentException.
	 */
	private BroadcastReceiver mClosestartGroupActivityReceiver = null;
	private IntentFilter startgroupfilter;

	/**
	 * True from the launch of StartGroupActivity until CLOSE_GROUP_ACTIVITY_DONE arrives; while
	 * true, a click sends a stop request instead of launching.
	 */
	private boolean isStartGroupActivityVisible;
	/**
	 * True from the launch of EndGroupActivity until CLOSE_ENDGROUP_ACTIVITY_DONE arrives.
	 */
	private boolean isEndGroupActivityVisible;
	
	public StartGroupActivityButton(Context context) {
		super(context, "14", context.getResources().getString(
				R.string.sc_start_group_activity), R.drawable.mini_mode_icon_17,
				Boolean.valueOf(true), SControllerMode.STARTGROUPACTIVITY);
		
		//set default button image
		mUnSelectedImage = R.drawable.mini_mode_icon_17;
		
		//set Button default position on Action Bar
		mPosition = 14;
		mGridPosition = 19;
		
		// Registering here means started and ended broadcasts are tracked before the button is
		// ever clicked.
		if (mClosestartGroupActivityReceiver == null) {
			mClosestartGroupActivityReceiver = new CloseStartGroupActivityReceiver();
            startgroupfilter = new IntentFilter();
            startgroupfilter
                    .addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_GROUP_ACTIVITY_DONE");
            startgroupfilter
                    .addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ENDGROUP_ACTIVITY_DONE");
            startgroupfilter
    		.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_STARTED");
            
            startgroupfilter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_ENDED");
            startgroupfilter
    		.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_RECEIVER_DEREGISTER");
            context.registerReceiver(mClosestartGroupActivityReceiver,
                    startgroupfilter);
        }
	}
	
	

	public static StartGroupActivityButton getInstance(Context context) {

		if (mStartGroupActivity == null) {
			mStartGroupActivity = new StartGroupActivityButton(context);
		}
		return mStartGroupActivity;
	}
	
	/**
	 * Unregisters before dropping the shared instance, so a later getInstance registers a fresh
	 * receiver.
	 */
	public void destroyInstance() {
		if (mClosestartGroupActivityReceiver != null) {
			mContext.unregisterReceiver(mClosestartGroupActivityReceiver);
			mClosestartGroupActivityReceiver = null;
		}
		mStartGroupActivity = null;
	}

	@Override
	public void onClick(Context context, View v) {
		MLog.d(TAG,  " - onClick");
		
		// A click rejected by the base class only deselects the button; the flags and screens are
		// left as they are.
		if (onClick(v) == false) {
			
			setButtonSelected(v, false);

		} else {
			
			if (v != null && v instanceof SCButton) {
				mView = ((SCButton) v);
			}
			// mOpen is true only while a group activity is running, so this branch deals with the
			// end screen.
			if (mOpen) {
				setButtonSelected(v, true);
				if(isEndGroupActivityVisible) {
					MLog.d(TAG,  " - STOP_ENDGROUP_ACTIVITY");
					Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ENDGROUP_ACTIVITY");
					mContext.sendBroadcast(intent);
					// Returning early skips the event log, so only clicks that open a screen are
					// logged.
					return;
				}else {
					MLog.d(TAG,  " - START_ENDGROUP_ACTIVITY");
					isEndGroupActivityVisible = true;
					Intent i = new Intent(context, EndGroupActivity.class);
					i.setClassName(context, EndGroupActivity.class.getName());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(i);
				}
			}else {
				if(isStartGroupActivityVisible) {
					MLog.d(TAG,  " - STOP_STARTGROUP_ACTIVITY");
					Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_GROUP_ACTIVITY");
					mContext.sendBroadcast(intent);
					return;
				} else {
					MLog.d(TAG,  " - START_STARTGROUP_ACTIVITY");
					isStartGroupActivityVisible = true;
					// Selected before launch; CLOSE_GROUP_ACTIVITY_DONE deselects it when the
					// screen closes.
					setButtonSelected(mView, true);

					Intent i = new Intent(context, StartGroupActivity.class);
					i.setClassName(context, StartGroupActivity.class.getName());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(i);
				}
			}
			
			// Logged for both launch paths, once per opened screen.
			EventLog.addEvent(Event.Module.IMS, Event.Events.LT_START_GROUP_ACTIVITY);
		}

	}
	
	
	@Override
	public void recycleOperation() {
		
		Log.d(TAG,
				"GroupActivity button - recycleOperation. sent intent to stop GroupActivity");
		// The end screen is checked first, so if both flags are set only the end screen gets a
		// stop request.
		if(isEndGroupActivityVisible) {
			Log.d(TAG,"GroupActivity button - recycleOperation. sent intent to stop ENDGROUP_ACTIVITY");
			// The end screen opens only while a group activity runs, so the running state is kept.
			mOpen = true;
			Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_ENDGROUP_ACTIVITY");
			mContext.sendBroadcast(intent);
		} else if(isStartGroupActivityVisible) {
			Log.d(TAG,"GroupActivity button - recycleOperation. sent intent to stop STARTGROUP_ACTIVITY");
			mOpen = false;
			Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_GROUP_ACTIVITY");
			mContext.sendBroadcast(intent);
			// Deselected here rather than waiting for the close-done broadcast.
			setButtonSelected(mView, false);
		}
	}

	private class CloseStartGroupActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String intentAction = intent.getAction();

				if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_GROUP_ACTIVITY_DONE"
						.equals(intentAction)) {

					MLog.d(TAG, "StartGroupActivityButon -  CLOSE_STARTGROUP_ACTIVITY_DONE");

					if (mView != null) {
						mView.setEnabled(true);
						setButtonSelected(mView, false);
					}
					
					mOpen = false;
					isStartGroupActivityVisible = false;
					
					// The mode is removed only when the extra is absent or false. For example,
					// closing the screen after starting a group sends true and leaves
					// STARTGROUPACTIVITY on the stack.
					if(!intent.getBooleanExtra("groupActivityStarted", false)){
						doStackOperation(SControllerMode.STARTGROUPACTIVITY,
								StackOperation.REMOVE_AND_UPDATE);
					}
				} else if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_ENDGROUP_ACTIVITY_DONE".equals(intentAction)) {

					MLog.d(TAG, "StartGroupActivityButon -  CLOSE_ENDGROUP_ACTIVITY_DONE");

					if (mView != null) {
						mView.setEnabled(true);
					}
					
					// mOpen, the selection and the label are left unchanged, since closing the end
					// screen does not by itself end the running group activity.
					isEndGroupActivityVisible = false;
					
					doStackOperation(SControllerMode.ENDGROUPACTIVITY,
							StackOperation.REMOVE_AND_UPDATE);
				} else if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_STARTED".equals(intentAction)) {
					MLog.d(TAG, "StartGroupActivityButon -  Group activity started");
					mOpen = true;
					if (mView != null) {
						// The shared LifecycleHandler flag, the selection and the label change
						// only when a view has been captured by a click.
						LifecycleHandler.getInstance(mContext).mGroupActivityStarted = true;
						mView.setEnabled(true);
						setButtonSelected(mView, true);
						// The label switches to the end text here and back to the start text on
						// GROUP_ACTIVITY_ENDED.
						mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_end_group_activity));
					}
				} else if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_ENDED".equals(intentAction)) {
					MLog.d(TAG, "StartGroupActivityButon -  Group activity ended");
					mOpen = false;
					if (mView != null) {
							LifecycleHandler.getInstance(mContext).mGroupActivityStarted = false;
							mView.setEnabled(true);
							setButtonSelected(mView, false);
							mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_start_group_activity));
					}
							// Removes the start mode only if it is still on the stack, for example
							// when it was left there after a start with groupActivityStarted true.
							if(doStackOperation(SControllerMode.STARTGROUPACTIVITY, StackOperation.CHECK_IF_PRESENT)) {
								doStackOperation(SControllerMode.STARTGROUPACTIVITY,
										StackOperation.REMOVE_AND_UPDATE);
							}
							// The ended toast is shown even when no view was captured.
							ImsToast.show(mContext, R.string.sc_end_group_activity_popup, 0); 
				} else if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_RECEIVER_DEREGISTER".equals(intentAction)) {
					MLog.d(TAG, "StartGroupActivityButon - Finally service is stopping so deregistering StartGroupActivityButon reciever");
					// Self-unregistration; a later destroyInstance finds the field null and skips
					// its own unregister.
					if (mClosestartGroupActivityReceiver != null) {
						mContext.unregisterReceiver(mClosestartGroupActivityReceiver);
						mClosestartGroupActivityReceiver = null;
					}
				}
			}
		}
	}
	
}
