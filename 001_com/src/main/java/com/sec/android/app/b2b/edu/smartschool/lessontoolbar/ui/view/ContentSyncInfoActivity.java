/*
 * Shows a confirmation dialog. On OK it ends whiteboard sharing and tries to start the teacher's
 * screen broadcast; on Cancel it only closes. onCreate wires both buttons and registers two
 * receivers. One closes the dialog when the app's stop broadcast arrives, and the other closes it
 * when the system reports the home key. Both buttons and both receivers send the close broadcast
 * through closeDialogViewDone before finishing, and onDestroy unregisters the receivers. Screen
 * sharing starts only if isExecuteStartScreenShare finds online students, no active group and no
 * share already running.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

public class ContentSyncInfoActivity extends Activity {

	private static final String TAG = ContentSyncInfoActivity.class.getSimpleName();
	
	private Context mContext;	
	private ImsCoreServerMgr mCoreServerMgr;
	private IServerScreenShareMgr mScreenshareMgr;
	private BroadcastReceiver mCloseActivityReceiver = null; 
	private BroadcastReceiver mCloseSystemDialogsReceiver = null;	
	/**
	 * Drives the H.264 broadcast path and its already-sharing checks; it is fetched once in
	 * onCreate.
	 */
	IServerScreenH264Mgr mScreenH264Mgr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The managers are fetched once here and reused by isExecuteStartScreenShare and
		// toggleBitmapScreenSharing, so those can only run after onCreate.
		this.mCoreServerMgr= ImsCoreServerMgr.getInstance(mContext);
		this.mScreenshareMgr = mCoreServerMgr.getScreenShareMgr();
		mScreenH264Mgr = mCoreServerMgr.getScreenH264Mgr();
		setContentView(com.sec.android.app.b2b.edu.smartschool.R.layout.sc_dialog_view);
Button buttonYes = (Button) findViewById(R.id.dlg_button_ok);
buttonYes.setOnClickListener(new View.OnClickListener(){
	@Override
	public void onClick(View v) {
		ImsCoreServerMgr mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);		
		// Order matters: the whiteboard share is stopped, the panel re-enabled and the whiteboard
		// callback cleared before toggleBitmapScreenSharing runs, so if its checks fail the panel
		// stays enabled from this step.
		mCoreServerMgr.stopWhiteboardShare();
		MiniModePanel.getInstance(mContext).setEnablePanel(true);
		IServerWhiteboardShareMgr mServerWhiteboardMgr = mCoreServerMgr.getWhiteboardShareMgr();
		if(mServerWhiteboardMgr != null){
			mServerWhiteboardMgr.setWhiteboardShareMgrInterface(null);
		}
		// This may only show a toast and start nothing; the dialog is closed either way.
		toggleBitmapScreenSharing();
		closeDialogViewDone(mContext);
		ContentSyncInfoActivity.this.finish();
	}});
Button buttonNo = (Button) findViewById(R.id.dlg_button_cancel);
buttonNo.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		closeDialogViewDone(mContext);
		ContentSyncInfoActivity.this.finish();
	}});
		// Lets other code close this dialog by sending the stop action; the receiver is kept in a
		// field so onDestroy can unregister it.
		mCloseActivityReceiver = new CloseActivityReceiver();
		IntentFilter intentFilter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_CONTENT_SYNC_INFO_ACTIVITY");
		registerReceiver(mCloseActivityReceiver, intentFilter);
		registerHomeKeyPress();
	}
	
	/**
	 * Tells listeners the dialog has closed; both buttons and both receivers call this right
	 * before finish().
	 */
	private void closeDialogViewDone(Context ctx) {
		Intent closeDialogViewIntent = new Intent();
		closeDialogViewIntent.setAction("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_CONTENT_SYNC_INFO_ACTIVITY");
		ctx.sendBroadcast(closeDialogViewIntent);
	}
	
	private class CloseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				String action = intent.getAction();
				// Repeats the filter's action check, so any other action is ignored.
				if("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_CONTENT_SYNC_INFO_ACTIVITY".equals(action)){
					closeDialogViewDone(context);
					ContentSyncInfoActivity.this.finish();
				}
			}
		}
		
	}

	private void registerHomeKeyPress() {
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		// The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra, which the receiver
		// reads to find out why.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLog.d("Activity " + TAG + " Lifecycle onDestroy()");
		// The null check and the cleared field mean a repeated cleanup skips unregisterReceiver,
		// which throws for a receiver that is not registered.
		if(this.mCloseActivityReceiver!=null){
			unregisterReceiver(mCloseActivityReceiver);
			this.mCloseActivityReceiver=null;
		}
		unRegisterHomeKeyPress();
	}
	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String closeDialogs = intent
						.getStringExtra("reason");
				if (closeDialogs != null) {
					Log.d(TAG, "DialogView onReceive() " + closeDialogs);
					// Only the "homekey" reason closes the dialog; other reasons are just logged.
					if ("homekey".equals(closeDialogs)) {
						ContentSyncInfoActivity.this.closeDialogViewDone(context);
						ContentSyncInfoActivity.this.finish();
					}
				}
			}
		}
	}
	private void unRegisterHomeKeyPress() {
		if(this.mCloseSystemDialogsReceiver!=null){
			unregisterReceiver(this.mCloseSystemDialogsReceiver);
			this.mCloseSystemDialogsReceiver=null;
		}
	}
	
	/**
	 * Checks preconditions in order and shows a toast for the first one that fails, returning
	 * false. It returns true only when at least one student is online, no group is active, and
	 * neither the bitmap share manager nor the H.264 manager reports a teacher share, a student
	 * share or private teaching. For example, with 0 online students the first toast shows and
	 * group state is never checked.
	 */
	private boolean isExecuteStartScreenShare(){
		boolean flag = false;
		if(mCoreServerMgr.getServerCourseInfo().getOnlineStudentCount()<=0){
			ImsToast.show(mContext,com.sec.android.app.b2b.edu.smartschool.R.string.i_failed_execute_whiteboardshare_no_online_student,Toast.LENGTH_SHORT);
		} 
		else if(mCoreServerMgr.isGroupActive()){
			ImsToast.show(mContext,com.sec.android.app.b2b.edu.smartschool.R.string.i_error_canot_screen_share_group_active, Toast.LENGTH_SHORT);
		}
		else if(mCoreServerMgr.getScreenShareMgr().isTeacherScreenShare() || mCoreServerMgr.getScreenShareMgr().isStudentScreenShare() || mCoreServerMgr.getScreenShareMgr().isPrivateTeaching()) {
			ImsToast.show(mContext,com.sec.android.app.b2b.edu.smartschool.R.string.i_error_screen_already_shared, Toast.LENGTH_SHORT);
		}

		else if(mScreenH264Mgr.isTeacherScreenShare() || mScreenH264Mgr.isStudentScreenShare()|| mScreenH264Mgr.isPrivateTeaching()) {
			ImsToast.show(mContext,com.sec.android.app.b2b.edu.smartschool.R.string.i_error_screen_already_shared, Toast.LENGTH_SHORT);
		}
		else{
			flag=true;
		}
		return flag;
	}
	private void toggleBitmapScreenSharing() {
		if(isExecuteStartScreenShare()){
			MLog.d(TAG, "SharingButton - sharing API called");
			// The panel is disabled only once the checks have passed and a share is about to
			// start.
			MiniModePanel.getInstance(mContext).setEnablePanel(false);
				// When P4_SUPPORTABLE is false the H.264 broadcast is used; otherwise the bitmap
				// teacher share starts with a fixed size.
				if(!ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE){
					mScreenH264Mgr.startScreenBroadcast();
					ImsToast.show(mContext,com.sec.android.app.b2b.edu.smartschool.R.string.sc_starting_share_screen,Toast.LENGTH_SHORT);
				}
				else{
					mScreenshareMgr.startTeacherScreenShare(1088, 680); //width is 64 multiples and height is 8 multiples
					ImsToast.show(mContext,com.sec.android.app.b2b.edu.smartschool.R.string.sc_starting_share_screen,Toast.LENGTH_SHORT);
				}
			}
	}
}
