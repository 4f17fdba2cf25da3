/*
 * Runs the start and stop of group activity from the student monitor screen. startGroup and
 * stopGroup show a progress dialog and call the class manager. When monitoring mode is on, they
 * also arm a reply timer that closes the dialogs if no answer comes. Replies arrive through the
 * observer that start() registers: onStarted and onStopped wait on the handler, then cancel the
 * timer, close the dialogs and update the fragment's buttons. If the leader list has changed,
 * startGroup first asks for confirmation, and the dialog's OK button repeats the start path.
 * stop() unregisters the observer and clears dialogs and timer.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.controller;

import android.os.Handler;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupActiveObserver;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.GroupMonitorFragment;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicMessageDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.imsutils.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class GroupActivityController {

	private final String TAG = GroupActivityController.class.getSimpleName();
	/**
	 * Wait in ms after the start notice before the fragment is updated: 4000 ms is 4 seconds.
	 */
	private final int DELAY_TIME_START = 4000;
	private final int DELAY_TIME_STOP = 4000;
	/**
	 * Longest wait in ms for a start or stop reply in monitoring mode; the expiry log prints 10000
	 * / 1000 = 10 seconds.
	 */
	private final int DEVICE_RESPONSE_WAIT = 10000;

	private GroupMonitorFragment mFragment = null;
	private Handler mInternalHandler = new Handler();
	private ImsCoreServerMgr mCoreMgr = null;
	private IServerClassMgr mClassMgr = null;
	private CustomProgressDialog mProgressDlg = null;
	private BasicMessageDialog mMessageDlg = null;
	/**
	 * At most one pending reply timer; null when none is armed, since restartResponseWaitTimer
	 * replaces it and stopResponseWaitTimer cancels and nulls it.
	 */
	private Timer mResonseWaitTimer = null;

	/**
	 * Serves both buttons of the leader-change dialog, told apart by view id: bt_left only closes
	 * it, bt_right goes on to start the group.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_left:
				dismissMessageDlg();
				break;
			// Same steps as the else branch of startGroup, minus the leader check, since the user
			// has just confirmed.
			case R.id.bt_right:
				dismissMessageDlg();
				showProgressDlg();
				mClassMgr.startGroup();
				if (mCoreMgr.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
					restartResponseWaitTimer();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Outcome callbacks from the class manager, active between start() and stop().
	 */
	private IGroupActiveObserver mIGroupActiveObserver = new IGroupActiveObserver() {

		@Override
		public void onStarting() {
		}

		@Override
		public void onStarted() {
			// Posting to mInternalHandler runs the UI updates on the thread that built the
			// controller; the catch keeps a failing fragment call from escaping the Runnable.
			mInternalHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						stopResponseWaitTimer();
						dismissMessageDlg();
						dismissProgressDlg();
						mFragment.setEnableEditGroupButton();
						mFragment
								.setStartGroupBtnText(R.string.i_action_end_group);
						mFragment.refreshViewResultButton();
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}, DELAY_TIME_START);
		}

		@Override
		public void onStopped() {
			mInternalHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						stopResponseWaitTimer();
						dismissMessageDlg();
						dismissProgressDlg();
						mFragment.setEnableEditGroupButton();
						mFragment
								.setStartGroupBtnText(R.string.i_action_start_group);
						mFragment.refreshViewResultButton();
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}, DELAY_TIME_STOP);
		}

		// Posted with no delay, unlike onStarted and onStopped, and it refreshes the start, edit
		// and result buttons without touching dialogs or timer.
		@Override
		public void onRemoteGroupEditEnabled(boolean enabled) {
			mInternalHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mFragment != null) {
						mFragment.setEnableStartGroupButton();
						mFragment.setEnableEditGroupButton();
						mFragment.refreshViewResultButton();
					}
				}
			});
		}
	};

	/**
	 * getActivity() is dereferenced here, so the fragment must already be attached when the
	 * controller is created.
	 */
	public GroupActivityController(GroupMonitorFragment fragment) {
		mFragment = fragment;
		mCoreMgr = ImsCoreServerMgr.getInstance(mFragment.getActivity()
				.getApplicationContext());
		mClassMgr = mCoreMgr.getClassMgr();
	}

	/**
	 * Clears any leftover timer, then registers the observer so replies to later startGroup or
	 * stopGroup calls reach this controller.
	 */
	public void start() {
		try {
			stopResponseWaitTimer();
			mClassMgr.registryGroupActiveObserver(mIGroupActiveObserver);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	public void stop() {
		try {
			stopResponseWaitTimer();
			dismissMessageDlg();
			dismissProgressDlg();
			mClassMgr.unregistryGroupActiveObserver(mIGroupActiveObserver);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * When isChangeLeaderToGroupList is true, only the confirmation dialog opens and the actual
	 * start waits for its OK button. Otherwise the progress dialog stays up until onStarted or the
	 * timer closes it.
	 */
	public void startGroup() {
		try {
			if (mClassMgr.isChangeLeaderToGroupList()) {
				showMessageDlg();
			} else {
				showProgressDlg();
				mClassMgr.startGroup();

				if (mCoreMgr.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
					restartResponseWaitTimer();
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Stopping has no confirmation step; the progress dialog closes in onStopped or on timer
	 * expiry.
	 */
	public void stopGroup() {
		try {
			showProgressDlg();
			mClassMgr.stopGroup();

			if (mCoreMgr.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
				restartResponseWaitTimer();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Keeps one dialog instance: the first call builds it, later calls dismiss it before refilling
	 * and showing it again.
	 */
	private void showMessageDlg() {
		if (mMessageDlg == null) {
			mMessageDlg = new BasicMessageDialog(mFragment.getActivity());
		} else {
			dismissMessageDlg();
		}

		mMessageDlg.setTitle(R.string.i_action_start_group);
		mMessageDlg
				.setText(R.string.ims_group_activity_noti_leader_offline);

		String bNegative = mFragment.getActivity().getResources()
				.getString(android.R.string.cancel);
		String bPositive = mFragment.getActivity().getResources()
				.getString(android.R.string.ok);
		// The same listener goes on both buttons; onClick picks the action by view id.
		mMessageDlg.setButtonText(bNegative, bPositive);
		mMessageDlg.setButtonListener(mOnClickListener, mOnClickListener);

		mMessageDlg.show();
	}

	private void dismissMessageDlg() {
		if (mMessageDlg != null) {
			if (mMessageDlg.isShowing()) {
				mMessageDlg.dismiss();
			}
		}
	}

	/**
	 * Same reuse pattern as the message dialog: built once, dismissed and shown again with the
	 * sending text.
	 */
	private void showProgressDlg() {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mFragment.getActivity(),
					R.style.Theme_IMS);
		} else {
			dismissProgressDlg();
		}

		mProgressDlg.show(R.string.i_send_contents_progress_bar_sending);
		mProgressDlg.applyDimBehind();
	}

	private void dismissProgressDlg() {
		if (mProgressDlg != null) {
			if (mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
			}
		}
	}

	/**
	 * Each call discards any armed timer and starts a fresh 10-second countdown with a new named
	 * Timer thread, so a stopGroup issued right after startGroup times out 10 seconds after the
	 * stop.
	 */
	private void restartResponseWaitTimer() {
		if (mResonseWaitTimer != null) {
			stopResponseWaitTimer();
		}

		try {
			mResonseWaitTimer = new Timer("IMS-GroupActiveControllerTimer");
			mResonseWaitTimer.schedule(new TimerTask() {

				// Runs on the Timer's own thread, not on mInternalHandler. It only closes the
				// dialogs and leaves the fragment buttons as they were.
				@Override
				public void run() {
					MLog.e(TAG
							+ " === Monitoring device - Group start/stop timer expired, max time "
							+ (DEVICE_RESPONSE_WAIT / 1000) + " second");
					dismissMessageDlg();
					dismissProgressDlg();
				}

			}, DEVICE_RESPONSE_WAIT);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * The finally clears the field even when cancel throws, so the next restart always builds a
	 * new Timer.
	 */
	private void stopResponseWaitTimer() {
		try {
			if (mResonseWaitTimer != null) {
				mResonseWaitTimer.cancel();
			}
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			mResonseWaitTimer = null;
		}
	}

}
