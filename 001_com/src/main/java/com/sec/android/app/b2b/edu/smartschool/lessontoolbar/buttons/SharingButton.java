/*
 * Toolbar button for teacher screen sharing, kept as a static singleton that registers one
 * receiver at construction for sharing start/stop, deregister and dialog-close broadcasts. A click
 * does one of three things: it opens the content-sync info screen when whiteboard sharing is
 * enabled, it opens the remote-sharing dialog when a remote screen is shared or broadcast, or it
 * starts or stops the teacher's own share through the bitmap or H264 manager. The button is shown
 * selected with "stop" text only when StartStopSharingReceiver sees a start broadcast while a
 * teacher share is running. That receiver also adds SCREEN_SHARE to the shared mode stack, and a
 * stop broadcast undoes all of it. mDelay throttles share requests for three seconds.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FileShareManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.ContentSyncInfoActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCScreenSharingDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.LifecycleHandler;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

public class SharingButton extends ButtonInfo {

	private static final String TAG = "SharingButton";
	private BroadcastReceiver mStartStopSharingReceiver = null;
	private static SharingButton mSharingButton = null;
	private String studentId;
	private ImsCoreServerMgr mCoreServerMgr;
	private IServerScreenShareMgr mScreenshareMgr;
	/**
	 * Second share backend; most checks below test both this and mScreenshareMgr, since either may
	 * carry a teacher, student or private-teaching session.
	 */
	IServerScreenH264Mgr mScreenH264Mgr;
	/**
	 * Set for three seconds after a request in onClick; while set, clicks only refresh the
	 * selected state.
	 */
	private boolean mDelay = false;
	private IntentFilter filter ;
	public SharingButton(Context context) {
		super(context, "1", context.getResources().getString(R.string.sc_intro_3), R.drawable.mini_mode_icon_03,
				true, SControllerMode.SCREEN_SHARE);
		mUnSelectedImage = R.drawable.mini_mode_icon_03;
		mSelectedImage = R.drawable.mini_mode_icon_03;
		mPosition = 1;
		mButtonId = super.toString();
		this.mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
		this.mScreenshareMgr = mCoreServerMgr.getScreenShareMgr();
		this.mScreenH264Mgr = mCoreServerMgr.getScreenH264Mgr();
		mGridPosition = 16;
		// The field is always null in a new instance, so each construction registers;
		// destroyInstance or the deregister broadcast unregisters it.
		if (mStartStopSharingReceiver == null) {
			mStartStopSharingReceiver = new StartStopSharingReceiver();
			filter = new IntentFilter();
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_START");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_STOP");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.WHITEBOARD_SHARING_STOPPED");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.WHITEBOARD_SHARING_STARTED");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_RECEIVER_DEREGISTER");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.ENABLE_PANEL_BUTTONS");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_CONTENT_SYNC_INFO_ACTIVITY");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_REMOTE_SHARING_DIALOG_ACTIVITY");
			filter.addAction("com.sec.android.app.b2b.edu.smartschool.ims.action.screenshare.activity");
			// From Android 13 (TIRAMISU) the receiver is registered as not exported, so broadcasts
			// from other apps do not reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mStartStopSharingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mStartStopSharingReceiver,filter);
			}
		}
	}

	public static SharingButton getInstance(Context context){
		if(mSharingButton == null){
			mSharingButton = new SharingButton(context);
		}
		return mSharingButton;
	}

	/**
	 * Unregisters the receiver if it is still registered, then drops the singleton so the next
	 * getInstance builds and registers a new one.
	 */
	public void destroyInstance(){
		if (mStartStopSharingReceiver != null) {
			mContext.unregisterReceiver(mStartStopSharingReceiver);
			mStartStopSharingReceiver = null;
		}
		mSharingButton = null;
	}
	@Override
	public void onClick(Context context, View view) {
		MLog.d(TAG, "SharingButton - onClick");
		// A view that is not an SCButton aborts the click, since mView is needed later for its
		// text and selection.
		if (view != null && view instanceof SCButton) {
			mView = (SCButton) view;
		} else {
			MLog.e(TAG, "onClickView is null or not instance of SCButton");
			return;
		}
		if(mContext==null || context==null){
			MLog.e(TAG, "context should not be null");
			return;
		}
		// mDelay ignores further clicks for a short time after a share request
		if (mDelay) {
			// During the delay the button is kept selected only if the H264 teacher share has
			// already started.
			if (mScreenH264Mgr.isTeacherScreenShare()) {
				setButtonSelected(view, true);
			}
			return;
		}
		// Screen sharing is refused while files are being sent.
		if (FileShareManager.mIsFileSharing) {
			ImsToast.show(mContext, R.string.i_cannot_sending_files, 0);
			return;
		}
		if (!super.onClick(view)) {
			setButtonSelected(view, false);
			mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_share_screen));
			return;
		}
		// Whiteboard sharing takes priority: the mode switches to CONTENT_SYNC, the button stays
		// unselected, and the info activity opens instead of any share.
		if(ImsCoreServerMgr.getInstance(mContext).isWhiteboardShareEnabled()) {
			mMode=SControllerMode.CONTENT_SYNC;
			setButtonSelected(mView, false);
			mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_share_screen));
			Intent intent = new Intent(mContext,ContentSyncInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
		else if(!mScreenshareMgr.isRemoteScreenShared() && !mScreenH264Mgr.isRemoteScreenBroadcasting()){
			// Because the delay starts before the mOpen check, both start and stop requests are
			// throttled.
			mDelay = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
	            public void run() {
	                mDelay = false;
	            }
	        }, 3000); // 3 secs
			// mOpen is true only after a start broadcast selected the button. A click then stops
			// whichever teacher share is running, or refuses if a student share is active. The
			// student checks come first, so a student share is never stopped here.
			if (mOpen) {
				if (mScreenshareMgr.isStudentScreenShare()) {
					ImsToast.show(mContext, R.string.i_error_screen_already_shared, 0);
					return ;
				} else if (mScreenH264Mgr.isStudentScreenShare()) {
					ImsToast.show(mContext, R.string.i_error_screen_already_shared, 0);
					return ;
				} else if (mScreenH264Mgr.isTeacherScreenShare()) {
					mScreenH264Mgr.stopScreenBroadcast();
					ImsToast.show(mContext, R.string.sc_screen_stopped_being_shared, 0);
					return ;
				} else if (mScreenshareMgr.isTeacherScreenShare()) {
					mScreenshareMgr.stopTeacherScreenShare();
					ImsToast.show(mContext, R.string.sc_screen_stopped_being_shared, 0);
				}
				// Every mOpen path returns before the event log, so only start attempts and the
				// two screen launches are logged.
				return;
			} else {
				toggleBitmapScreenSharing();
			}
		}
		else {
			// A remote screen is already shared or broadcast, so the dialog activity opens with
			// mode 1 and is flagged as launched from this toolbar.
			mMode=SControllerMode.REMOTE_SHARING_DIALOG;
			setButtonSelected(mView, false);
			mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_share_screen));
			Intent intentSC = new Intent(mContext, SCScreenSharingDialogActivity.class);
			intentSC.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentSC.putExtra("mode", 1);
			intentSC.putExtra("isLaunchedFromSC", true);
			context.startActivity(intentSC);
		}

		EventLog.addEvent(Event.Module.IMS, Event.Events.LT_SHARE_SCREEN);
	}

	/**
	 * The checks run in order: at least one online student, no active group, and no teacher,
	 * student or private-teaching session on either backend. The first check that fails shows its
	 * toast and returns false. For example, with 0 online students only the no-online-student
	 * toast appears, even if a group is also active.
	 */
	private boolean isExecuteStartScreenShare() {
		boolean exceute = false;
		if( mCoreServerMgr.getServerCourseInfo().getOnlineStudentCount() <= 0) {
			ImsToast.show(mContext, R.string.i_failed_execute_whiteboardshare_no_online_student, 0);
		} else if(mCoreServerMgr.isGroupActive()) {
			ImsToast.show(mContext, R.string.i_error_canot_screen_share_group_active, 0);
		}
		else if (mCoreServerMgr.getScreenShareMgr().isTeacherScreenShare()
				|| mCoreServerMgr.getScreenShareMgr().isStudentScreenShare()
				|| mCoreServerMgr.getScreenShareMgr().isPrivateTeaching()
				|| mScreenH264Mgr.isTeacherScreenShare()
				|| mScreenH264Mgr.isStudentScreenShare()
				|| mScreenH264Mgr.isPrivateTeaching()){
			ImsToast.show(mContext, R.string.i_error_screen_already_shared, 0);
		} else
		{
			exceute = true;
		}
		return exceute;
	}
	
	private void toggleBitmapScreenSharing()
	{
		if(isExecuteStartScreenShare()) {
			MLog.d(TAG, "SharingButton - sharing API called");
			// The panel is disabled while the share starts; the receiver's start and stop handling
			// calls setEnablePanel(true) again.
			MiniModePanel.getInstance(mContext).setEnablePanel(false);
			// Without P4 support the H264 broadcast is used; otherwise the bitmap share starts at
			// a fixed 1088x680 size.
			if(!ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE){
				mScreenH264Mgr.startScreenBroadcast();
				ImsToast.show(mContext, R.string.sc_starting_share_screen, 0);

			}
			else{
				mScreenshareMgr.startTeacherScreenShare( 1088,680);
				ImsToast.show(mContext, R.string.sc_starting_share_screen, 0);
			}
		}
	}

	/**
	 * Closes the helper screen the current mode opened by sending a broadcast; in any other mode
	 * nothing happens.
	 */
	@Override
	public void recycleOperation() {
		if(mcurrentMode==SControllerMode.CONTENT_SYNC){
			Intent closeDialogViewIntent = new Intent();
			closeDialogViewIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_CONTENT_SYNC_INFO_ACTIVITY");
			mContext.sendBroadcast(closeDialogViewIntent);
		}
		else if(mcurrentMode==SControllerMode.REMOTE_SHARING_DIALOG){
			Intent closeRemoteSharingIntent = new Intent();
			closeRemoteSharingIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_SCREEN_SHARE_DIALOG_ACTIVITY");
			mContext.sendBroadcast(closeRemoteSharingIntent);
		}
	}

	private class StartStopSharingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// discard receive intent if the context is null
			if (context == null || mContext == null) {
				MLog.e(TAG, "context can not be NULL");
				return;
			}

			if (intent != null) {

				String action = intent.getAction();
				// Three actions share this branch, and the direction comes from the isStarted
				// extra (default false) together with the action name.
				if ("com.sec.android.app.b2b.edu.smartschool.ims.action.screenshare.activity"
						.equals(action)
						|| "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_START"
						.equals(action)
						|| "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_STOP"
						.equals(action)) {
					int mode = intent.getIntExtra("mode", 0);
					boolean isStarted = intent
							.getBooleanExtra("isStarted", false);
					
					View buttonView = mActionMap.get(SControllerMode.SCREEN_SHARE).mView;
					
					// This is the stop path: isStarted is false and the action is not
					// SHARING_START, so a SHARING_START broadcast counts as a start even without
					// the extra.
					if (!isStarted && !"com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_START".equals(action)) {

						if (!isStarted
								|| "com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_STOP"
								.equals(action)) {
							MLog.d(TAG,"SharingButton - Received intent. Sharing stop or WhiteBoard sharing stopped");
							// Mode 2 only clears (or, on start, records) the student id kept in
							// LifecycleHandler; the button is not changed.
							if (mode == 2) {
								studentId = "";
								LifecycleHandler.sStudentId = studentId;
							} else {
								// Stop handling runs only if SCREEN_SHARE is on the stack, so a
								// repeated stop broadcast does nothing.
								if (doStackOperation(
										SControllerMode.SCREEN_SHARE,
										StackOperation.CHECK_IF_PRESENT)) {
									LifecycleHandler.getInstance(mContext).hideEndShareButton();
									doStackOperation(
											SControllerMode.SCREEN_SHARE,
											StackOperation.REMOVE_AND_UPDATE);
									// If the current mode's AutoRun or Lock submenu layout exists,
									// a broadcast asks that submenu to close.
									if (mcurrentMode == SControllerMode.AUTORUN) {
										AutorunButton autorunObj = (AutorunButton) mActionMap
												.get(mcurrentMode);
										if (autorunObj != null) {
											if (autorunObj.getAutoRunLayout() != null) {
												MLog.d(TAG, "SharingButton - send intent for close AutoRun menu");
												Intent intentCloseMenu = new Intent("CLOSE_AUTORUN_MENU");
												context.sendBroadcast(intentCloseMenu);
											}
										}
									} else if (mcurrentMode == SControllerMode.LOCKBUTTON) {
										Lock lockObj = (Lock) mActionMap.get(mcurrentMode);
										if (lockObj != null) {
											if (lockObj.getLockSubMenuLayout() != null) {
												MLog.d(TAG, "SharingButton - send intent for close LockButton menu");
												Intent intentCloseMenu = new Intent("CLOSE_LOCKBUTTON_MENU");
												context.sendBroadcast(intentCloseMenu);
											}
										}
									}

									mOpen = false;
									setButtonSelected(buttonView, false);
									mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_share_screen));

									MiniModePanel.getInstance(mContext).setEnablePanel(true);
									if (mMode != SControllerMode.SCREEN_SHARE) {
										mMode = SControllerMode.SCREEN_SHARE;
									}
								}
							}
						}
					} else {
						MLog.d(TAG,"SharingButton - Received intent. Sharing start or WhiteBoard sharing started");
						if (mode == 2) {
							studentId = intent.getStringExtra("studentId");
							LifecycleHandler.sStudentId=studentId;
						} else {

							//updating button for stop sharing if one of the sharing is in progress
							if ((mScreenH264Mgr.isTeacherScreenShare() || mScreenshareMgr
									.isTeacherScreenShare())) {
								if (!doStackOperation(
										SControllerMode.SCREEN_SHARE,
										StackOperation.CHECK_IF_PRESENT)) {
									doStackOperation(
											SControllerMode.SCREEN_SHARE,
											StackOperation.ADD);
									mOpen = true;
									setButtonSelected(buttonView, true);
									mView.mButtonInfo.setMtext(mContext.getResources().getString(R.string.sc_stop_share_screen));
									MiniModePanel.getInstance(mContext)
											.setEnablePanel(true);
									if (mMode != SControllerMode.SCREEN_SHARE) {
										mMode = SControllerMode.SCREEN_SHARE;
									}
								}
							}

						}
					}
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_RECEIVER_DEREGISTER"
						.equals(action)) {
					MLog.d(TAG,"SharingButton - Finally service is stopping so deregistering Sharing reciever");
					// Lets the service shutdown unregister this receiver; destroyInstance checks
					// the nulled field, so it will not unregister a second time.
					if (mStartStopSharingReceiver != null) {
						mContext.unregisterReceiver(mStartStopSharingReceiver);
						mStartStopSharingReceiver = null;
					}
				}
				else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_CONTENT_SYNC_INFO_ACTIVITY".equals(action)){
					// Each dialog-close broadcast removes its mode from the stack and puts the
					// button back in SCREEN_SHARE mode for the next click.
					SharingButton.doStackOperation(SControllerMode.CONTENT_SYNC,StackOperation.REMOVE_AND_UPDATE);
					mMode=SControllerMode.SCREEN_SHARE;
				} else if ("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_REMOTE_SHARING_DIALOG_ACTIVITY".equals(action)){
					SharingButton.doStackOperation(SControllerMode.REMOTE_SHARING_DIALOG,StackOperation.REMOVE_AND_UPDATE);
					mMode=SControllerMode.SCREEN_SHARE;

				}
			}
		}
	}

	/**
	 * Broadcasts SHARING_START or SHARING_STOP without an isStarted extra, so the receiver reads
	 * isStarted as false and decides by the action name alone.
	 */
	private void startStopSharing(boolean isStart) {
		Intent intent = new Intent();
		if (isStart) {
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_START");
		} else {
			intent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.SHARING_STOP");
		}
		mContext.sendBroadcast(intent);
	}

	/**
	 * Stops any teacher share on each backend independently, showing a toast for each share
	 * stopped.
	 */
	public void stopScreenShareinLessontoolbar(){
		if (mScreenshareMgr.isTeacherScreenShare()) {
			mScreenshareMgr.stopTeacherScreenShare();
			ImsToast.show(mContext, R.string.sc_screen_stopped_being_shared, 0);
		}
		if (mScreenH264Mgr.isTeacherScreenShare()) {
			mScreenH264Mgr.stopScreenBroadcast();
			ImsToast.show(mContext, R.string.sc_screen_stopped_being_shared, 0);
		}

	}
}
