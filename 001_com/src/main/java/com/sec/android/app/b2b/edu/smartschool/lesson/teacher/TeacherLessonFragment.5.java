package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.StudentDetailViewDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import java.util.HashMap;
import java.util.List;

public class TeacherLessonFragment extends BaseLessonFragment
		implements View.OnClickListener, View.OnLongClickListener, View.OnHoverListener, IAssignAsPresenterListener{
	
	private final static String TAG = TeacherLessonFragment.class.getSimpleName();

	private Toast	mActionbarNoteItemToast;
	private Toast	mActionbarEndSyncItemToast;
	
	private LessonManager mLessonManager;
	private IServerAllShareInteractionMgr mAllShareMgr;

	private MenuItem mHideWhiteboardMenuItem;
	private MenuItem mContentsSyncMenuItem;
	private MenuItem mEndContentsSyncMenuItem;
	private MenuItem mContentsSaveMenuItem;
	private MenuItem mAllShareCastStartMenuItem;
	private MenuItem mAllShareCastEndMenuItem;

	private LinearLayout mActionbarNoteItemLayout;
	private CourseTeacherLeftView mCourseTeacherLeftView;
	private ImageButton mNoteToolbarImageButton;
	private StudentDetailViewDialog mStudentDetailDialog;

	
	private IAssignAsPresenterListener mAssignAsPresenterListener;

	/**
	 * Students this fragment assigned as whiteboard writers, keyed by presenter ID.
	 */
	private HashMap<String, ImsStudentInfo> mPresenterStudentList;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			actionHomeButtonSelet_GoLauncher();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_showwhiteboard: 
			mContentView.setIsTouchedBySomebodyStatus(false);
			mWhiteboardView.setIsTouchedBySomebodyStatus(false);
			
			mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
			
			// With whiteboard sharing on, this branch breaks early, so the left-view close and
			// note-item setup below run only in the non-shared path. The current content page is
			// saved above before either path switches views.
			if(mCoreServerMgr.isWhiteboardShareEnabled()) {
				action_switchScreenShareMode(true);
				showWhiteboard();
				
				mContentView.clearHistory();
				mWhiteboardView.clearHistory();
				break;
			}
			
			showWhiteboard();
			
			if(mCourseTeacherLeftView !=null && mCourseTeacherLeftView.isLeftViewOpened()){
				customAction_CloseLeftViewList();
			}

			mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
			mActionbarNoteItemLayout.setSelected(true);
			mNoteToolbarImageButton.setSelected(true);

			setContentsSyncMenuItemVisible(true);
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_hidewhiteboard:
			mContentView.setIsTouchedBySomebodyStatus(false);
			mWhiteboardView.setIsTouchedBySomebodyStatus(false);
			
			mWhiteboardView.saveCurrentPage(mWhiteboardView.getCurrentPageNum());
			
			// Same split as showing: when whiteboard sharing is on, the note item and sync menu
			// visibility below are left unchanged.
			if(mCoreServerMgr.isWhiteboardShareEnabled()) {
				action_switchScreenShareMode(false);

				selectVisibleLayout(1);

				if(mCourseTeacherLeftView !=null && mCourseTeacherLeftView.isLeftViewOpened()){
					customAction_CloseLeftViewList();
				}
				
				if(mCourseTeacherLeftView != null && mContentView.getLastContentInfo() != null)
					mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
				
				mContentView.clearHistory();
				mWhiteboardView.clearHistory();
				
				registerContentsRotation();
				
				break;
			}
			
			if(mCourseTeacherLeftView != null && mContentView != null && mContentView.getLastContentInfo() != null)
				mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
			
			mWhiteboardView.closeSpenSettingView();
			selectVisibleLayout(1);

			if(mCourseTeacherLeftView !=null && mCourseTeacherLeftView.isLeftViewOpened()){
				customAction_CloseLeftViewList();
			}

			// The note item and both sync items are hidden only when there is no lesson content
			// and none is open. Otherwise there is content to annotate, so they stay visible.
			if(mLessonManager.getContentsList().size() <= 0 && !mIsContentOpened) {
				mActionbarNoteItemLayout.setVisibility(View.GONE);
				mContentsSyncMenuItem.setVisible(false);
				mEndContentsSyncMenuItem.setVisible(false);
			} else {
				mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
				setContentsSyncMenuItemVisible(true);
			}

			registerContentsRotation();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_contentssync: 
			boolean result = false;
			mContentView.setIsTouchedBySomebodyStatus(false);
			mWhiteboardView.setIsTouchedBySomebodyStatus(false);
			// mViewMode 1 syncs the open content and 2 syncs the whiteboard. Any other mode leaves
			// result false, so no menu or history changes.
			if (mViewMode == 1) {
				result = action_startScreenShareBaseContent(mContentView.getLastContentInfo(), true);
			} else if (mViewMode == 2) {
				result=action_startScreenShareBaseWhiteboard(true);
			}
			if(result){
				setContentsSyncMenuItemVisible(false);
				// Hiding the whiteboard is disabled while syncing the whiteboard with no current
				// content. The end-sync click re-enables it.
				if (mViewMode == 2 && ContentsManager.getInstance(mContext).getCurContentInfo() == null) {
					mHideWhiteboardMenuItem.setEnabled(false);
				}

				if (mViewMode == 1) {
					mContentView.clearHistory();
				} else if (mViewMode == 2) {
					mWhiteboardView.clearHistory();
				}
			}
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_quiz:	
			Intent intent = new Intent(mContext,
					ImsTeacherQuizPollPreviewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
			break;
			
		case R.id.ims_teacher_lesson_fragment_layout_menu_monitoring: 
			// Monitoring is refused while the teacher is screen sharing through either the regular
			// or the H264 manager.
			if(mCoreServerMgr.getScreenShareMgr().isTeacherScreenShare() || mCoreServerMgr.getScreenH264Mgr().isTeacherScreenShare()){
    			MLog.w(TAG, "Already teacher screen share");
    			ImsToast.show(this.mContext, R.string.i_precondition_assing_presenter, Toast.LENGTH_SHORT);
				break;
			}

	        Intent monitoringIntent = new Intent(mContext, MonitorMainActivity.class);
	        monitoringIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);                            
	        startActivity(monitoringIntent);
	        getActivity().overridePendingTransition(0, 0);
			break;
	
		case R.id.ims_teacher_lesson_fragment_layout_menu_sendfiles:
			if(ButtonInfo.isH264ScreenShareMode()) {
				ImsToast.show(mContext, R.string.i_cannot_screenshare, Toast.LENGTH_SHORT);
				break;
			}
			customAction_SendContents();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_snote:
			actionButtonSelect_MiniMemo();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu: 
			// The save item's visibility is recomputed each time the more menu is opened.
			if(isNewSObject(0)) {
				mContentsSaveMenuItem.setVisible(true);
			} else {
				mContentsSaveMenuItem.setVisible(false);
			}
			
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_allshare_cast_start:
			mAllShareMgr.startCasting();
			mAllShareCastStartMenuItem.setVisible(false);
			mAllShareCastEndMenuItem.setVisible(true);
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_allshare_cast_stop:
			mAllShareMgr.stopCasting();
			mAllShareCastStartMenuItem.setVisible(true);
			mAllShareCastEndMenuItem.setVisible(false);
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_lesson_info:
			actionMenuSelect_LessonInfo();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_quality_setting:
			actionMenuSelect_ScreenShareSetting();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_message:
			actionMenuSelect_Message();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_save:
			actionMenuSelect_SaveContents();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_end_lesson:
			actionMenuSelect_CloseCourse(true);
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_smartcontroller:
			SmartController.getInstance(mContext).openMiniMode((Activity)mContext);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_fullscreen_note_button:
		case R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout:
			// The note item acts as a toggle. Closing restores gesture mode and opening disables
			// it while the toolbar is shown.
			if (mActionbarNoteItemLayout.isSelected()) {
				mNoteToolbarInterface.onCloseToolbar();
				mNoteToolbarImageButton.setSelected(false);
				setGestureMode(true);
				if(mViewMode == 1) {
					mContentView.showPageMoveLayout(false);
					// The S Pen tool type is reset only in portrait.
					if(!mContentView.getLandScapeMode()) {
						mContentView.setSpenToolTypeAction(0,0);
					}
				}
			} else {
				mActionbarNoteItemLayout.setSelected(true);
				mNoteToolbarImageButton.setSelected(true);
				showToolbar(true);
				setGestureMode(false);
				if(mViewMode == 1) {
					mContentView.showPageMoveLayout(true);
					mContentView.hideFastScrollLayout();
				}
			}
			break;
		case R.id.i_fullscreen_snote_button:
			actionButtonSelect_MiniMemo();
			break;
		case R.id.i_fullscreen_backscreen_button:
			changeToFullScreen();
			break;
		case R.id.i_backscreen_fullscreen_button:
			changeToNormalScreen();
			break;
		case R.id.ims_teacher_lesson_fragment_actionbar_endsync_item_layout:

			setContentsSyncMenuItemVisible(true);
			mHideWhiteboardMenuItem.setEnabled(true);
			actionMenuSelect_EndScreenShare(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		String msg = null;
		
		switch( v.getId() ) {
		case R.id.ims_teacher_lesson_fragment_actionbar_endsync_item_layout:
			msg = getResources().getString(R.string.i_end_contents_sync);
			break;
		case R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout:
			msg = getResources().getString(R.string.i_action_note);
			break;
		default:
			break;

		}
		
		int xOffset = 0;
		int yOffset = 0;
		try {
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// Gravity RIGHT measures x from the screen's right edge. This puts the toast's right
			// edge under the view's centre. Example: width 1280 and a view from 1180 to 1240 gives
			// 40 + 30 = 70.
			xOffset = display.getWidth() - r.right + (r.right - r.left) / 2;
			// y is the view's height, not its bottom. The toast therefore sits just below the view
			// only when the view starts at the top of the screen.
			yOffset = r.bottom - r.top;

		} catch (Exception e) {
			MLog.e(TAG, e);
		}
		// The positioned toast is shown only on API level 14 and above. Older levels show nothing
		// but still consume the long click.
		if (Build.VERSION.SDK_INT > 13) {
			Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
			toast.setMargin(0.0f, 0.0f);
			toast.show();
		}
		// Returning true consumes the long click so no click follows it.
		return true;
	}
	
	@Override
	public boolean onHover(View v, MotionEvent event) {
		// Hover tooltips are skipped when the fragment is detached, since getResources() needs an
		// attached fragment, or when hover is disabled.
		if (!isAdded() || !mHoverEnabled){
			return false;
		}
		
		String msg = null;
		switch( v.getId() ) {
		case R.id.ims_teacher_lesson_fragment_actionbar_endsync_item_layout:
			msg = getResources().getString(R.string.i_end_contents_sync);
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				int xOffset = 0;
				int yOffset = 0;
				try {
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					xOffset = display.getWidth() - r.right + (r.right - r.left) / 2;
					yOffset = r.bottom - r.top;

				} catch (Exception e) {
					MLog.e(TAG, e);
				}
				if ( Build.VERSION.SDK_INT > 13 ) {
					// On hover
					mActionbarEndSyncItemToast = Toast.makeText( mContext, msg, Toast.LENGTH_SHORT );
					// The extra 2 pixels leave a small gap between the item and the hover tooltip.
					mActionbarEndSyncItemToast.setGravity(
							Gravity.TOP | Gravity.RIGHT, xOffset, yOffset + 2);
					mActionbarEndSyncItemToast.setMargin( 0.0f, 0.0f );
					mActionbarEndSyncItemToast.getView().setBackgroundResource( R.drawable.hover_tooltip_bg_w );
					mActionbarEndSyncItemToast.show();
				}
			} else if ( event.getAction() == MotionEvent.ACTION_HOVER_EXIT ){
				// The toast is kept in a field so the exit event can cancel it. It is cleared
				// afterwards so a repeated exit does nothing.
				if(mActionbarEndSyncItemToast != null){
					mActionbarEndSyncItemToast.cancel();
					mActionbarEndSyncItemToast = null;
				}
			}
			break;

		case R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout:
			msg = getResources().getString(R.string.i_note_status);

			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				int xOffset = 0;
				int yOffset = 0;
				try {
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					xOffset = display.getWidth() - r.right + (r.right - r.left) / 2;
					yOffset = r.bottom - r.top;

				} catch (Exception e) {
					MLog.e(TAG, e);
				}
				if ( Build.VERSION.SDK_INT > 13 ) {
					// On hover
					mActionbarNoteItemToast = Toast.makeText( mContext, msg, Toast.LENGTH_SHORT );
					mActionbarNoteItemToast.setGravity(
							Gravity.TOP | Gravity.RIGHT, xOffset, yOffset + 2);
					mActionbarNoteItemToast.setMargin( 0.0f, 0.0f );
					mActionbarNoteItemToast.getView().setBackgroundResource( R.drawable.hover_tooltip_bg_w );
					mActionbarNoteItemToast.show();
				}
			} else if ( event.getAction() == MotionEvent.ACTION_HOVER_EXIT ){
				if(mActionbarNoteItemToast != null){
					mActionbarNoteItemToast.cancel();
					mActionbarNoteItemToast = null;
				}
			}
			break;
	
		default:
			break;
		}
		
		// Hover is never consumed, so the view's own hover handling still runs.
		return false;
	}


	@Override
	public void onAssignAsPresenter(String presenterID) {
		MLog.d(TAG + " onAssignAsPresenter ===== presenterID : " + presenterID);
		assignWhiteboardPresenter(presenterID);
	}

	@Override
	public void onCancelPresenter(String presenterID) {
		MLog.d(TAG + " onCancelPresenter ===== presenterID : " + presenterID);
		cancelWhiteboardPresenter(presenterID);
	}
	
	
	/**
	 * Assigning is idempotent: an ID already in mPresenterStudentList is ignored, so the
	 * writer-change request goes to the server only once per student until it is cancelled.
	 */
	public void assignWhiteboardPresenter(String presenterID) {
		MLog.d(TAG, "assignWhiteboardPresenter - presenterID : " + presenterID);
		if(!mPresenterStudentList.containsKey(presenterID)) {
			mCoreServerMgr.whiteboardChangeWriter(true, presenterID);
			mPresenterStudentList.put(presenterID, mCoreServerMgr.getClassMgr().getServerCourseInfo().getStudentInfo(presenterID));
		}
	}
	
	/**
	 * A presenter not in mPresenterStudentList is still revoked if the whiteboard share manager
	 * lists it as a current writer. The map is only updated when it held the ID.
	 */
	public void cancelWhiteboardPresenter(String presenterID) {
		MLog.d(TAG, "cancelWhiteboardPresenter - presenterID : " + presenterID);
		if(mPresenterStudentList.containsKey(presenterID)) { 
			mCoreServerMgr.whiteboardChangeWriter(false, presenterID);
			mPresenterStudentList.remove(presenterID);
		} else {
			List<String> curAssignPresenterList = mCoreServerMgr.getWhiteboardShareMgr().getWhiteboardShareStudentWriter();
			if(curAssignPresenterList != null && curAssignPresenterList.contains(presenterID)) {
				mCoreServerMgr.whiteboardChangeWriter(false, presenterID);
			}
		}
	}
	
	
	@Override
	public void onCAStudentSelected(ImsStudentInfo item) {
		MLog.d(TAG, "onCAStudentSelected");
		if( item == null ){
			MLog.e(TAG, "onCAStudentSelected item is null");
			return;
		}
			
		if(mCoreServerMgr.getScreenShareMgr().isTeacherScreenShare() || mCoreServerMgr.getScreenH264Mgr().isTeacherScreenShare()){
			MLog.w(TAG, "Already teacher screen share");
			ImsToast.show(this.mContext, R.string.i_precondition_assing_presenter, Toast.LENGTH_SHORT);
			return;
		}
				
		if( mStudentDetailDialog == null || !mStudentDetailDialog.isShowing() ){

			// Rotation handling is switched off while the dialog is up. The dismiss listener
			// restores it in reverse order.
			removeOnRotationChangeListener();
			setRotationEnabled(false);
			mStudentDetailDialog = new StudentDetailViewDialog(getActivity(), item.getID(), new IDialogDismissRequestListener() {
				@Override
				public void requestDismiss() {
					mStudentDetailDialog.dismiss();
				}

				@Override
				public void requestUpdate(String... value) {
					mStudentDetailDialog.dismiss();
				}
			}, mAssignAsPresenterListener);
			
			mStudentDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The student list is refreshed on every dismiss, because the dialog may have
					// changed presenter assignments.
					mCourseTeacherLeftView.updateStudentList();
					setRotationEnabled(true);
					setOnRotationChangeListener();
					
				}
			});
			mStudentDetailDialog.show();		
		}

	}

}
