/*
 * A lesson-toolbar button that toggles a screen lock on every online student. It keeps one shared
 * instance, which getInstance creates and destroyInstance clears. onClick reads the online count
 * and, if nobody is online, only shows a toast. Otherwise it stops the screen lock if
 * ImsLockManager reports all students locked. If not, it first releases any input lock and
 * deselects the LockInteraction button, then locks screens with the sentence and icon stored in
 * ImsPreferences. The label chosen here is stored with setMtext and read back by getMtext.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.List;

public class LockButton extends ButtonInfo {

	private final String TAG = LockButton.class.getSimpleName();
	/**
	 * Shared instance; after destroyInstance the next getInstance builds a fresh one from whatever
	 * context it is given.
	 */
	private static LockButton mLockButton;

	private ImsLockManager mLockMgr = null;
	private ImsPreferences mDataMgr = null;
	private ImsCoreServerMgr imsCoreServerMgr = null;

	private List<String> lockedList;
	private int noOfOnlineStudents = 0;

	public LockButton(Context context) {
		super(context, "3", context.getResources().getString(R.string.sc_intro_5), R.drawable.mini_mode_icon_06, Boolean.TRUE, SControllerMode.LOCK);
		mUnSelectedImage = R.drawable.mini_mode_icon_06;
		mSelectedImage = R.drawable.mini_mode_icon_06;
		mPosition = 3;
		// mPosition mirrors the "3" id passed to super, while mGridPosition is a separate slot
		// value.
		mGridPosition = 9;
		mButtonId = super.toString();
		mLockMgr = ImsLockManager.getInstance(context);
		mDataMgr = ImsPreferences.getInstance(context);
		imsCoreServerMgr = ImsCoreServerMgr.getInstance(context);
	}

	/**
	 * The context matters only on the first call; later calls return the existing button and
	 * ignore it.
	 */
	public static LockButton getInstance(Context context) {
		if (mLockButton == null)
			mLockButton = new LockButton(context);
		return mLockButton;
	}

	public void destroyInstance() {
		mLockButton = null;
	}

	@Override
	public void onClick(Context context, View view) {
		Log.d(TAG, "LockButton - onClick");
		noOfOnlineStudents = ImsCoreServerMgr.getInstance(context).getOnlineStudentCount();
		lockedList = ImsCoreServerMgr.getInstance(context).getScreenLockedStudentsId();
		if (ImsCoreServerMgr.getInstance(context).getOnlineStudentCount() == 0) {
			ImsToast.show(context, context.getResources().getString(R.string.i_no_online_students), Toast.LENGTH_SHORT);
		} else {
			// A null list clears mOpen, and a list the size of the online count sets it; any other
			// size leaves the previous value.
			if (lockedList == null) {
				mOpen = false;
			} else if (lockedList.size() == noOfOnlineStudents) {
				mOpen = true;
			}
			// mView is replaced only when the clicked view is an SCButton; otherwise the button
			// from an earlier click is used.
			if (view != null && view instanceof SCButton)
				mView = (SCButton) view;
			if (ImsLockManager.getInstance(mContext).isAllStudentLocked()) {
				Log.d(TAG, "LockButton - stoppping screen lock");
				mOpen = false;
				mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_lock_screen));
				imsCoreServerMgr.stopScreenLock(null, true);
				ImsToast.show(context, context.getResources().getString(R.string.sc_unlock_screen), Toast.LENGTH_SHORT);
			} else {
				Log.d(TAG, "LockButton - enabling screen lock");
				List<String> inputlockedList = ImsCoreServerMgr.getInstance(mContext).getInputLockedStudentsId();
				// Screen and input locks are kept exclusive: an active input lock is stopped and
				// its toolbar button deselected before screens are locked, so both buttons never
				// show selected together.
				if (inputlockedList.size() > 0) {
					mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_lock_input));
					imsCoreServerMgr.stopInputLock(null, true);
					ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_unlock_interaction_popup), Toast.LENGTH_SHORT);
					setButtonSelected(LockInteraction.getInstance(mContext).mView, false);
				}
				mOpen = true;
				// The lock text and anicon id come from saved preferences, so students see
				// whatever was last configured there.
				String lockSentence = mDataMgr.getLockSentence();
				int aniconId = mDataMgr.getLockAnicon();
				mLockMgr.lockStudentScreen(null, lockSentence, aniconId, true);
				mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_unlock_screen));
				ImsToast.show(context, context.getResources().getString(R.string.sc_lock_screen), Toast.LENGTH_SHORT);
			}
			// The selected state follows mOpen, true after locking and false after unlocking.
			setButtonSelected(mView, mOpen);
			// Logged for every click that reaches a lock or unlock, but not when no student is
			// online.
			EventLog.addEvent(Event.Module.IMS, Event.Events.LT_LOCK_SCREEN);
		}
	}

	@Override
	public void recycleOperation() {
	}

	@Override
	public String getMtext() {
		// In edit mode the default "lock screen" label is shown regardless of the current lock
		// state; otherwise the text last stored with setMtext is used, and the hover text is kept
		// in step either way.
		if (mView == null)
			return "";
		else if (PanelManager.misEditable) {
			mView.setHoverText(mContext.getResources().getString(R.string.i_action_sub_lock_screen));
			return mContext.getResources().getString(R.string.i_action_sub_lock_screen);
		} else {
			mView.setHoverText(mtext);
			return mtext;
		}
	}
}
