/*
 * Runs the screen that shows the results of group work and lets the teacher end an active group or
 * start a result poll from a custom action bar. onCreate registers a group-active observer and
 * result listeners with the core server manager, then builds the detail helper; the result list
 * helper is created only in doneLoadLayoutDetailResult, so anything that touches mViewResultHelper
 * relies on that having run first. The isShowContentDetailViewer flag switches between the result
 * list and the full-screen detail viewer and decides what the back key does. Observer callbacks
 * are posted to mUpdateHandler and either close the screen or refresh the menu and list.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.resultgroup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupActiveObserver;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupResultEventListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;

public class GroupViewResultActivity extends Activity implements IGroupResultEventListener {
	private final String TAG = "GroupViewResultActivity";

	private ImsCoreServerMgr mCoreMgr = null;
	private IServerClassMgr mClassMgr = null;
	/**
	 * Used only for the delayed thumbnail update after the detail viewer closes; onDestroy clears
	 * its queue and sets it to null.
	 */
	private Handler mPostHandler = new Handler();
	private ProgressBar mLoadingProgress;
	
	private FrameLayout mViewRoot = null;

	private FrameLayout mViewResultLayout = null;
	private FrameLayout mViewDetailLayout = null;
	private GroupViewResultHelper mViewResultHelper = null;
	private GroupViewDetailHelper mViewDetailHelper = null;
	private CustomProgressDialog mProgressDlg = null;
	/**
	 * True only while the detail viewer is open; onBackPressed reads it to close the viewer
	 * instead of the whole screen.
	 */
	private boolean isShowContentDetailViewer = false;
	private Handler mUpdateHandler = new Handler();

	private FrameLayout mCustomActionBar = null;
	private Button mTitleIcon = null;
	private TextView mTitleText = null;
	private View mEndGroupDivider = null;
	private LinearLayout mEndGroupLayout = null;
	private View mResultPollDivider = null;
	private LinearLayout mResultPollLayout = null;
	private LinearLayout mCloseLayout = null;

	/**
	 * Home and Close both leave the screen. Result poll is passed to the result helper. End group
	 * asks the core manager to stop the group and shows a progress dialog, which stays up until
	 * the observer's onStopped dismisses it. Any exception is logged and swallowed.
	 */
	private View.OnClickListener mCustomActionbarOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.i_group_result_actionbar_home_button :
					case R.id.i_group_result_actionbar_close_layout :
						imsStopActivity();
						break;
					case R.id.i_group_result_actionbar_result_poll_layout :
						mViewResultHelper.actionPerformedResultPoll();
						break;
					case R.id.i_group_result_actionbar_end_group_layout :
						mCoreMgr.stopGroup();
						showProgressDlg();
						// Broadcasts that the group activity ended so that receivers of this
						// action can react.
						Intent intentEndGroupActivity = new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.GROUP_ACTIVITY_ENDED");
						sendBroadcast(intentEndGroupActivity);
						break;
					default :
						break;
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	};

	/**
	 * onStarted closes this screen. onStopped waits 1000 ms, then dismisses the end-group dialog,
	 * redraws the menu (now showing Result poll) and refreshes the list. Both hand their work to
	 * mUpdateHandler.
	 */
	private IGroupActiveObserver mIGroupActiveObserver = new IGroupActiveObserver() {
		@Override
		public void onStarting() {
		}

		@Override
		public void onStarted() {
			try {
				mUpdateHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							imsStopActivity();
						} catch (Exception e) {
							MLog.e(e);
						}
					}
				});
			} catch (Exception e) {
				MLog.e(e);
			}
		}

		@Override
		public void onStopped() {
			try {
				mUpdateHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							dismissProgressDlg();
							redrawActionMenu();
							if (mViewResultHelper != null) {
								mViewResultHelper.refreshScreen();
							}
						} catch (Exception e) {
							MLog.e(e);
						}
					}
				}, 1000);
			} catch (Exception e) {
				MLog.e(e);
			}
		}

		@Override
		public void onRemoteGroupEditEnabled(boolean isEnabled) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.i("Activity " + TAG + " Lifecycle onCreate() ");

		// The observer is registered before loadLayout; redrawActionMenu then reads group state
		// from mCoreMgr, which is set on this line.
		mCoreMgr = ImsCoreServerMgr.getInstance(getApplicationContext());
		mClassMgr = mCoreMgr.getClassMgr();
		mClassMgr.registryGroupActiveObserver(mIGroupActiveObserver);

		loadLayout();

		// Listens to both the collaboration and the group report managers. A result that arrives
		// before the result helper exists is dropped by onGroupResultReceived.
		mCoreMgr.getCollaborationMgr().addGroupResultEventListener(this);
		mCoreMgr.getGroupReportMgr().addGroupResultEventListener(this);
	}

	@Override
	protected void onResume() {
		MLog.i("Activity " + TAG + " Lifecycle onResume() ");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MLog.i("Activity " + TAG + " Lifecycle onDestroy() ");
		super.onDestroy();
		// Dismisses the dialog before listeners are removed, so a showing dialog is not left
		// attached to a destroyed window.
		dismissProgressDlg();
		try {
			mCoreMgr.getCollaborationMgr().removeGroupResultEventListener(this);
			mCoreMgr.getGroupReportMgr().removeGroupResultEventListener(this);
			if (null != mClassMgr) {
				mClassMgr.unregistryGroupActiveObserver(mIGroupActiveObserver);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		// Drops a pending thumbnail runnable so it cannot reach the helpers after they release
		// their bitmaps and layout below.
		if (mPostHandler != null) {
			mPostHandler.removeCallbacksAndMessages(null);
			mPostHandler = null;
		}
		if(mViewResultHelper != null){
			mViewResultHelper.removeItemBitmap();
		}
		if(mViewDetailHelper != null){
			mViewDetailHelper.unloadLayout();
		}
		SchoolLogoImage.removeBitmapDrawble();
	}

	@Override
	public void onBackPressed() {
		MLog.i("Activity " + TAG + " Lifecycle onBackPressed() isShowContentDetailViewer:" + isShowContentDetailViewer);

		// A first back press only closes an open detail viewer; a second one leaves the screen.
		if (isShowContentDetailViewer) {
			closeContentDetailViewer();
		} else {
			imsStopActivity();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		MLog.i("Activity " + TAG + " Lifecycle onWindowFocusChanged() hasFocus:" + hasFocus + ", isFinishing:" + isFinishing());

		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		MLog.i("Activity " + TAG + " Lifecycle onActivityResult() requestCode:" + requestCode + ", resultCode:" + resultCode);

	}

	@Override
	public void onGroupResultReceived(String groupId) {
		// Adds one list item per received group id; it is skipped while the result helper is still
		// null.
		if (mViewResultHelper != null) {
			mViewResultHelper.addAdapterItem(groupId);
		}
	}

	/**
	 * Hides the loading spinner, then reveals both helpers. It requires mViewResultHelper to be
	 * non-null, so doneLoadLayoutDetailResult must have run earlier.
	 */
	public void doneLoadLayoutViewResult() {
		if (null != mLoadingProgress) {
			mLoadingProgress.setVisibility(View.GONE);
		}
		mViewResultHelper.startLayoutAnimation();
		mViewResultHelper.setViewVisibility(View.VISIBLE);
		mViewDetailHelper.setViewVisibility(View.VISIBLE);
	}

	/**
	 * The result list is built only after the detail layout has loaded, so the two layouts load in
	 * that order.
	 */
	public void doneLoadLayoutDetailResult() {
		mViewResultHelper = new GroupViewResultHelper(this);
		mViewResultHelper.loadLayout(mViewResultLayout);
	}

	/**
	 * The action bar and list are hidden before the viewer opens. If mViewDetailHelper is null, or
	 * its open call returns false, the flag stays false, both are shown again and the group name
	 * and id are logged.
	 */
	public void openContentDetailViewer(ImsGroupInfo groupInfo, ArrayList<String> stampIdSet) {
		showActionBar(false);
		mViewResultHelper.setViewVisibility(View.INVISIBLE);
		isShowContentDetailViewer = (mViewDetailHelper == null) ? false : mViewDetailHelper.openContentDetailViewer(groupInfo, stampIdSet);
		if (isShowContentDetailViewer) {
			mViewResultHelper.setViewVisibility(View.INVISIBLE);
		} else {
			showActionBar(true);
			mViewResultHelper.setViewVisibility(View.VISIBLE);
			MLog.e(TAG + " Can't open the content viewer - Group name:" + groupInfo.getName() + ", id:" + groupInfo.getID());
		}
	}

	public void closeContentDetailViewer() {
		// The flag is cleared first, so the back key leaves the screen even if a restoring step
		// below throws.
		isShowContentDetailViewer = false;
		try {
			showActionBar(true);
			mViewResultHelper.setViewVisibility(View.VISIBLE);
			mViewResultHelper.startLayoutAnimation();

			final GroupViewDetailHelper.LastViewInfo lastViewInfo = mViewDetailHelper.closeContentDetailViewer();
			// 300 ms later, if the last viewed group left a thumbnail file, the file is decoded
			// with a 400 by 400 scaling target. When the result is not null and not recycled, it
			// replaces that group's list thumbnail.
			mPostHandler.postDelayed(new Runnable() {
				public void run() {
					if (lastViewInfo != null && FileUtil.isExistFile(lastViewInfo.thumbnailPath)) {
						Bitmap thumbnail = ImageUtil.decodeScaledBitmapFromSdCard(lastViewInfo.thumbnailPath, 400, 400);
						if (thumbnail != null && !thumbnail.isRecycled()) {
							mViewResultHelper.chanageAdapterItemThumbnail(lastViewInfo.groupId, thumbnail);
						}
					}
				}
			}, 300);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	public static void imsStartActivity(Context context) {
		try {
			Intent intent = new Intent(context, GroupViewResultActivity.class);
			// Starting an activity from a context that is not an Activity, such as the application
			// context, requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void imsStopActivity() {
		try{
			mCoreMgr.getCollaborationMgr().addGroupResultEventListener(null);
			mCoreMgr.getGroupReportMgr().addGroupResultEventListener(null);
		}catch(Exception e){
			
		}
		// Unregisters the observer so that a later onStarted or onStopped cannot act on a
		// finishing screen. Each step has its own try block, so a failure here still lets finish
		// run.
		try{
			dismissProgressDlg();
			if(null != mClassMgr){
				mClassMgr.unregistryGroupActiveObserver(mIGroupActiveObserver);
			}
		}catch(Exception e){
			
		}
		try {
			finish();
			// Replaces the default close animation with a fade.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void loadLayout() {
		setContentView(R.layout.ims_group_view_result_layout);

		makeActionBar();
		
		mViewRoot = (FrameLayout)findViewById(R.id.i_group_result_view_root);
		mLoadingProgress = (ProgressBar) findViewById(R.id.i_group_result_loading);
		mViewResultLayout = (FrameLayout) findViewById(R.id.i_group_result_view_layout);
		mViewDetailLayout = (FrameLayout) findViewById(R.id.ims_group_result_detail_view_layout);

		// Only the detail helper is created here; the result helper follows in
		// doneLoadLayoutDetailResult.
		mViewDetailHelper = new GroupViewDetailHelper(this);
		mViewDetailHelper.loadLayout(mViewDetailLayout);
	}

	private void showActionBar(boolean isShow) {
		if (isShow) {
			mCustomActionBar.setVisibility(View.VISIBLE);
		} else {
			mCustomActionBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the platform action bar and uses the layout's own bar instead. The home button, end
	 * group, result poll and close items share one click listener. redrawActionMenu sets which
	 * items are visible at the start.
	 */
	private void makeActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		mCustomActionBar = (FrameLayout) findViewById(R.id.i_group_result_actionbar_layout);

		mTitleIcon = (Button) findViewById(R.id.i_group_result_actionbar_home_button);
		mTitleIcon.setCompoundDrawables(SchoolLogoImage.getArrowLogoImage(), null, null, null);
		mTitleIcon.setOnClickListener(mCustomActionbarOnClickListener);
		mTitleText = (TextView) findViewById(R.id.i_group_result_actionbar_title);

		mTitleText.setText(R.string.i_group_view_result);

		mEndGroupDivider = findViewById(R.id.i_group_result_actionbar_end_group_layout_divider);
		mEndGroupLayout = (LinearLayout) findViewById(R.id.i_group_result_actionbar_end_group_layout);
		mEndGroupLayout.setOnClickListener(mCustomActionbarOnClickListener);

		mResultPollDivider = findViewById(R.id.i_group_result_actionbar_result_poll_layout_divider);
		mResultPollLayout = (LinearLayout) findViewById(R.id.i_group_result_actionbar_result_poll_layout);
		mResultPollLayout.setOnClickListener(mCustomActionbarOnClickListener);

		mCloseLayout = (LinearLayout) findViewById(R.id.i_group_result_actionbar_close_layout);
		mCloseLayout.setOnClickListener(mCustomActionbarOnClickListener);

		redrawActionMenu();
	}

	private void showProgressDlg() {
		try {
			// The dialog is created once and reused; an existing one is dismissed before it is
			// shown again, so there is only one instance.
			if (mProgressDlg == null) {
				mProgressDlg = new CustomProgressDialog(this, R.style.Theme_IMS);
			} else {
				dismissProgressDlg();
			}

			mProgressDlg.show(R.string.i_send_contents_progress_bar_sending);
			mProgressDlg.applyDimBehind();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void dismissProgressDlg() {
		try {
			if (mProgressDlg != null && mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Exactly one of the two menu items is visible at a time, along with its divider: End group
	 * while a group is active, Result poll otherwise.
	 */
	private void redrawActionMenu() {
		if (isGroupActive()) {
			mResultPollDivider.setVisibility(View.GONE);
			mResultPollLayout.setVisibility(View.GONE);
			mEndGroupDivider.setVisibility(View.VISIBLE);
			mEndGroupLayout.setVisibility(View.VISIBLE);
		} else {
			mResultPollDivider.setVisibility(View.VISIBLE);
			mResultPollLayout.setVisibility(View.VISIBLE);
			mEndGroupDivider.setVisibility(View.GONE);
			mEndGroupLayout.setVisibility(View.GONE);
		}
	}

	private boolean isGroupActive() {
		// Treats a missing core manager as no active group, so the menu falls back to showing
		// Result poll.
		return mCoreMgr != null && mCoreMgr.isGroupActive();
	}
}
