/*
 * Drives a single toolbar button that starts or stops AllShare casting and keeps its label,
 * selection and enabled look in step with the cast manager's WFD state. getInstance builds one
 * shared instance, and its constructor registers a receiver for the ALL_SHARE_CAST broadcast.
 * destroyInstance unregisters that receiver and clears the shared reference, so the next
 * getInstance builds and registers afresh. Clicks, broadcasts and checkForAllShareCastState all
 * pass a state number to updateAllShareCastButton, which does nothing while mView is null; in this
 * class mView is set only in onClick.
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
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerAllShareInteractionMgr;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class AllShareButton extends ButtonInfo {
	private static AllShareButton mAllShareButton = null;

	private final String TAG = AllShareButton.class.getSimpleName();
	private IServerAllShareInteractionMgr mAllShareMgr;
	private BroadcastReceiver mAllShareCastReceiver = null;
	private IntentFilter filter;

	/**
	 * Fixes the button at toolbar position 2 and grid slot 4, and uses one icon for the
	 * unselected, selected and enabled looks with a separate dim icon for disabled.
	 */
	public AllShareButton(Context context) {
		super(context, "2", context.getResources().getString(R.string.sc_all_share),
				R.drawable.mini_mode_icon_19, true, SControllerMode.ALL_SHARE);
		this.mPosition = 2;
		this.mGridPosition = 4;
		mButtonId = super.toString();
		mAllShareMgr = ImsServerAppManager.getInstance(mContext).getServerAllShareInteractionMgr();

		mUnSelectedImage = R.drawable.mini_mode_icon_19;
		mSelectedImage = R.drawable.mini_mode_icon_19;
		mEnabledImage = R.drawable.mini_mode_icon_19;
		mDisabledImage = R.drawable.ic_toolbar_allshare_dim;
		if (mAllShareCastReceiver == null) {
			mAllShareCastReceiver = new AllShareCastReceiver();
			filter = new IntentFilter(
					"com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ALL_SHARE_CAST");
			mContext.registerReceiver(mAllShareCastReceiver, filter);
		}
	}

	/**
	 * Lazily creates the shared instance; once it exists, the Context passed on later calls is
	 * ignored.
	 */
	public static AllShareButton getInstance(Context mContext) {
		if (mAllShareButton == null) {
			mAllShareButton = new AllShareButton(mContext);
		}
		return mAllShareButton;
	}

	public void destroyInstance() {
		if (mAllShareCastReceiver != null) {
			mContext.unregisterReceiver(mAllShareCastReceiver);
			mAllShareCastReceiver = null;
		}
		mAllShareButton = null;
	}

	@Override
	public void recycleOperation() {
	}

	@Override
	public void onClick(Context context, View v) {
		IServerAllShareInteractionMgr mAllShareMgr = ImsServerAppManager
				.getInstance(mContext).getServerAllShareInteractionMgr();
		// While the button is disabled a click does nothing at all, not even logging the event.
		if (mIsEnabled) {
			Log.d(TAG, "AllShareButton - onClick");
			if (v != null && v instanceof SCButton) {
				mView = (SCButton) v;
			}
			// A state of 4 stops casting and 2 starts it; any other state leaves casting alone,
			// but the click is still logged. The values 1 and 3 passed afterwards match no case in
			// updateAllShareCastButton, so the view keeps its look until a broadcast or
			// checkForAllShareCastState supplies 0, 2 or 4.
			if (mAllShareMgr.getMyWfdState() == 4) {
				Log.d(TAG, "AllShareBtn - stoppping all share cast");
				mAllShareMgr.stopCasting();
				updateAllShareCastButton(1);
			} else if (mAllShareMgr.getMyWfdState() == 2) {
				Log.d(TAG, "AllShareBtn - start all share cast");
				mAllShareMgr.startCasting();
				updateAllShareCastButton(3);
			}

			EventLog.addEvent(Event.Module.IMS, Event.Events.LT_ALLSHARE);
		}
	}

	/*
	 * Refreshes the button from the current WFD state of the AllShare cast manager
	 */
	public void checkForAllShareCastState() {
		IServerAllShareInteractionMgr mAllShareMgr = ImsServerAppManager
				.getInstance(mContext).getServerAllShareInteractionMgr();
		boolean isInPanel = AllShareButton.getInstance(mContext).mIsInPanel;
		updateAllShareCastButton(mAllShareMgr.getMyWfdState());
	}

	/**
	 * Update view icon and text per latest state
	 */
	private void updateAllShareCastButton(int state) {
		if (mView != null) {
			switch (state) {
				case 0:
					mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_all_share));
					setButtonSelected(mView, false);
					setButtonEnabled(mView, false);
					break;
				case 2:
					mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_all_share));
					setButtonSelected(mView, false);
					setButtonEnabled(mView, true);
					break;
				case 4:
					mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_disconnect_all_share));
					setButtonSelected(mView, true);
					setButtonEnabled(mView, true);
					break;
			}
		}
	}

	private class AllShareCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates only while the shared instance is shown in the panel; the state comes from
			// the CMD int extra, which Bundle.getInt reads as 0 when it is absent, and 0 disables
			// the button.
			if (intent != null
					&& AllShareButton.getInstance(mContext).mIsInPanel) {
				if (intent != null && intent.getExtras() != null) {
					int state = intent.getExtras().getInt("CMD");
					updateAllShareCastButton(state);
				}
			}
		}
	}

}
