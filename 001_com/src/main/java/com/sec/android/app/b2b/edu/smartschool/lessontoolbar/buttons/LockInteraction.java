/*
 * A lesson-toolbar button that toggles an input (interaction) lock on every online student,
 * mirroring the screen-lock button. A single shared instance comes from getInstance and is cleared
 * by destroyInstance. On click with no student online it only shows a toast. Otherwise, if Lock
 * reports all students input-locked, it stops the input lock. If not, it first stops any screen
 * lock and deselects the LockButton, then locks input through ImsLockManager. The button label and
 * selection follow the resulting mOpen.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.PanelManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.util.List;

public class LockInteraction extends ButtonInfo {

	private static LockInteraction mLockInteraction;
	private static final String TAG = LockInteraction.class.getSimpleName();
	private List<String> lockedInputList;
	private int noOfOnlineStudents = 0;

	public LockInteraction(Context context) {
		super(context, "6", context.getResources().getString(R.string.sc_lockInteraction), R.drawable.mini_mode_icon_11, Boolean.TRUE, SControllerMode.LOCKINTERACTION);
		// mContext is assigned here as well, so it holds the constructor's context before the
		// other fields are set.
		mContext = context;
		mUnSelectedImage = R.drawable.mini_mode_icon_11;
		mPosition = 6;
		mGridPosition = 8;
		mButtonId = super.toString();
	}

	/**
	 * Only the first call's context is used to build the button; later calls return the same
	 * object.
	 */
	public static LockInteraction getInstance(Context context) {
		if (mLockInteraction == null)
			mLockInteraction = new LockInteraction(context);
		return mLockInteraction;
	}

	public void destroyInstance() {
		mLockInteraction = null;
	}

	@Override
	public void onClick(Context context, View view) {
		Log.d(TAG, "OnClick for LockInteraction button");
		noOfOnlineStudents = ImsCoreServerMgr.getInstance(context).getOnlineStudentCount();
		lockedInputList = ImsCoreServerMgr.getInstance(context).getInputLockedStudentsId();

		// With zero students online nothing is locked or logged and the selection state is left
		// untouched.
		if (ImsCoreServerMgr.getInstance(mContext).getOnlineStudentCount() == 0) {
			ImsToast.show(mContext, mContext.getResources().getString(R.string.i_no_online_students), Toast.LENGTH_SHORT);
		} else {
			// This pre-setting of mOpen only matters if neither branch below assigns it; both do.
			if (lockedInputList == null) {
				mOpen = false;
			} else if (lockedInputList.size() == noOfOnlineStudents) {
				mOpen = true;
			}
			// A non-SCButton view keeps the mView stored by an earlier click.
			if (view != null && view instanceof SCButton)
				mView = (SCButton) view;

			if (Lock.getInstance(mContext).isAllStudentInputLocked()) {
				mOpen = false;
				mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_lock_input));
				ImsCoreServerMgr.getInstance(mContext).stopInputLock(null, true);
				ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_unlock_interaction_popup), Toast.LENGTH_SHORT);
			} else {
				List<String> screenlockedList = ImsCoreServerMgr.getInstance(mContext).getScreenLockedStudentsId();
				// Releasing the screen lock first keeps the two lock modes exclusive, and
				// LockButton's own view is deselected so its toolbar icon matches.
				if (screenlockedList.size() > 0) {
					mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_lock_screen));
					ImsCoreServerMgr.getInstance(mContext).stopScreenLock(null, true);
					ImsToast.show(context, context.getResources().getString(R.string.sc_unlock_screen), Toast.LENGTH_SHORT);
					setButtonSelected(LockButton.getInstance(mContext).mView, false);
				}
				mOpen = true;
				mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.i_action_sub_unlock_input));
				// The input lock is requested only after the label is switched to "unlock input",
				// so the next click reads as the reverse action.
				ImsLockManager.getInstance(mContext).lockStudentInput(null, true);
				ImsToast.show(mContext, mContext.getResources().getString(R.string.sc_lock_interaction_popup), Toast.LENGTH_SHORT);
			}
			// Selected after locking, deselected after unlocking.
			setButtonSelected(mView, mOpen);
			EventLog.addEvent(Event.Module.IMS, Event.Events.LT_LOCK_INTERACTION);
		}
	}

	@Override
	public void recycleOperation() {
	}

	@Override
	public String getMtext() {
		if (mView == null)
			return "";
		else if (PanelManager.misEditable) {
			mView.setHoverText(mContext.getResources().getString(R.string.i_action_sub_lock_input));
			return mContext.getResources().getString(R.string.i_action_sub_lock_input);
		} else {
			mView.setHoverText(mtext);
			return mtext;
		}
	}
}
