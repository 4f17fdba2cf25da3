/*
 * Runs a student's lesson screen: a course content list on the left (CourseStudentLeftView) and,
 * on the right, a whiteboard view or a content view, both built through mHandler messages.
 * File-share events from the core client manager come in through
 * ClientFileShareDataChangedListener. It registers each received file in the client course info
 * and posts notices to mHandler, which refreshes the left list. It may also open the file or
 * reveal the list. Files picked in the local library come back through onActivityResult. Request
 * 1001 adds them to the course list (addContentList), and request 1002 uploads them to the teacher
 * devices over FTP in FileSenderInStudentCourse. Pending work after a save is kept in
 * mNextStepAfterSaveContent and dispatched by customAction_SaveComplete. onCreateView must run
 * before onCreateOptionsMenu, because the menu code uses the note button views built there.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnHoverListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.CoreAppConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseStudentLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LmsContentsExchanger;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.b2b.edu.smartschool.widget.view.WhiteboardMultiView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationLauncher;
import com.sec.android.core.deviceif.rotation.RotationConfigConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Student course fragment.
 * Right side: contentview/whiteboardview Left side tab where student can open the list of contents
 * provided to him
 */
public class StudentLessonFragment extends BaseLessonFragment
		implements OnClickListener, OnLongClickListener, OnHoverListener {
	private static final String TAG = StudentLessonFragment.class.getSimpleName();

	/**
	 * Holds the ViewInitilizer built on ACTION_INITIALIZE_VIEWS; its static state is cleared with
	 * deleteObjects before each new instance and again in onDestroyView.
	 */
	ViewInitilizer v;
	private final int CODE_PICK = 100;

	private static final int FILESHARE_RETRY_COUNT = 1;
	/**
	 * Set once in initializeActionBar; setActionBar reads the activity's action bar into a local
	 * of the same name instead.
	 */
	private ActionBar bar = null;
	/**
	 * Its selected flag serves as the on/off state of the note toolbar: onClick toggles it,
	 * onCreateOptionsMenu and closeToolbar set it, and showToolbar_FragmentChanged restores the
	 * toolbar from it. mNoteToolbarImageButton mirrors the same flag.
	 */
	private LinearLayout mActionbarNoteItemLayout;

	private Menu mMainMenu;

	/**
	 * Created on hover enter and cancelled and cleared on hover exit, so only one note tooltip is
	 * kept at a time.
	 */
	private Toast mActionbarNoteItemToast = null;

	// menu item definitions
	private MenuItem mShowWhiteboardMenuItem = null;
	private MenuItem mHideWhiteboardMenuItem = null;
	private MenuItem mMoreMenuItem = null;
	/**
	 * Hidden when the menu is built; its visibility is recomputed each time the more menu is
	 * tapped, from whether the current view has unsaved drawing.
	 */
	private MenuItem mContentsSaveMenuItem = null;

	private MenuItem mMessageMenuItem = null;

	private TextView mAppTitle = null;

	private CourseStudentLeftView mCourseStudentLeftView = null;

	private FrameLayout mCourseStudentLeftViewLayout = null;

	private LinearLayout mCourseFullScreenToolbarLayout = null;
	private LinearLayout mCourseNormalScreenToolbarLayout = null;

	private ImageButton mShowToolbarImageButton = null;
	private ImageButton mHideToolbarImageButton = null;

	private ImageButton mNoteToolbarImageButton = null;
	private ImageButton mSNoteToolbarImageButton = null;

	private ImsCoreClientMgr mCoreClientMgr = null;

	/**
	 * Set for every file accepted by the file-share listener. The command-407 handler reads it and
	 * opens it when exactly one file was sent, and the posted runnable clears it afterwards.
	 */
	private ImsContentInfo mLastestReceiveContentInfo = null;

	/**
	 * Registered in onCreate and unregistered in onDestroyView.
	 */
	private IClientFileShareDataChangedListener mFileShareClinetDataChangeListener;
	private IClientClassMgr mClientClassMgr = null;

	/**
	 * Module id and name remembered from onChangeContentList, even when the left view is null, so
	 * that onResume can hand the module's contents to the left view again.
	 */
	private String mCurrentModuleId = null;
	private String mCurrentModuleName = null;


	public StudentLessonFragment() {
	}

	public StudentLessonFragment(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d("StudentLessonFragment - Lifecycle onCreate()");
		// The client class manager and file-share manager come from the singleton core client
		// manager; the file-share listener is registered once per fragment instance here.
		mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext);
		mClientClassMgr = mCoreClientMgr.getClassMgr();
		mFileShareClinetDataChangeListener = new ClientFileShareDataChangedListener();
		mCoreClientMgr.getFileShareMgr().registerDataChangeListener(mFileShareClinetDataChangeListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initLeftView and initFullScreenLayout look up children of this root, so the inflate must
		// come first; the lesson listener registered here is removed in onDestroyView.
		mRootView = inflater.inflate(R.layout.ims_s_tab_course, container, false);

		mContentsLayout = (FrameLayout) mRootView.findViewById(R.id.i_s_contents);

		mLessonManager.registerILessonInfoChangedListener(mFragmentDataChangeListener);

		mNoCourseFilesLayout = (LinearLayout) mRootView.findViewById(R.id.ims_no_course);

		// set menu for ActionBar
		setHasOptionsMenu(true);

		// initialize ActionBar
		initializeActionBar();

		// initialize CourseStudentLeftView
		initLeftView();

		// initialize Toolbar
		addToolbarInRootView(container);

		// initialize FullScreen Layout
		initFullScreenLayout();

		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		MLog.i("StudentLessonFragment - Lifecycle onDestroy()");

		// Drops queued and delayed messages, for example ACTION_INITIALIZE_VIEWS posted 100 ms
		// ahead or ACTION_ADD_FILES posted 1500 ms ahead, so none of them runs after the fragment
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);

		try {
			// A failure while recycling the view tree is only logged, so destruction always
			// completes.
			RecycleUtils.recursiveRecycle(mRootView);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		MLog.d("StudentLessonFragment - Lifecycle onDestroyView()");

		// Tear-down order: close any content-manager progress, unregister both listeners so no
		// callback reaches the views nulled below, close each multi view and clear its action
		// listener, recycle the left view, and finally reset the static ViewInitilizer state.
		ContentsManager abc = ContentsManager.getInstance(mContext);
		if (abc != null)
			abc.closeProgress();

		if (mLessonManager != null)
			mLessonManager.unregisterILessonInfoChangedListener(mFragmentDataChangeListener);

		if (mCoreClientMgr != null && mCoreClientMgr.getFileShareMgr() != null)
			mCoreClientMgr.getFileShareMgr().unregisterDataChangeListener(mFileShareClinetDataChangeListener);

		if (mWhiteboardView != null) {
			mWhiteboardView.close();
			mWhiteboardView.setCustomActionListener(null);
			mWhiteboardView = null;
			MLog.i("StudentLessonFragment - onDestroyView(): mWhiteboardView is closed.");
		}


		if (mContentView != null) {
			mContentView.close();
			mContentView.setCustomActionListener(null);
			mContentView = null;
			MLog.i("StudentLessonFragment - onDestroyView(): mContentView is closed.");
		}

		if (mCourseStudentLeftView != null) {
			mCourseStudentLeftView.setAnimationCallbackListener(null);
			try {
				RecycleUtils.recursiveRecycle(mCourseStudentLeftView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
			mCourseStudentLeftView = null;
		}

		ViewInitilizer.deleteObjects();

		MLog.i("StudentLessonFragment - onDestroyView(): ViewInitilizer closed.");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "StudentLessonFragment: OnResume:------- " + System.currentTimeMillis());
		Log.i(TAG, "StudentLessonFragment: OnResume: ViewInitilizer.isContentSyncOver :" + ViewInitilizer.isContentSyncOver);
		// isContentSyncOver is static. The first resume that finds it false schedules view
		// initialization 100 ms later and sets it, so later resumes skip this until something
		// clears the flag again.
		if(!ViewInitilizer.isContentSyncOver){
			// initialize views
			mHandler.sendEmptyMessageDelayed(BaseLessonConstants.ACTION_INITIALIZE_VIEWS, 100);
			ViewInitilizer.isContentSyncOver = true;
		}

		showToolbar_FragmentChanged();
		// Both .ams files in the contents directory are removed on every resume; the file-share
		// listener and addContentList also refuse to add entries at these paths to the course
		// list.
		String loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
		if (FileUtil.isExistFile(loadSAMMFilePath)) {
			FileUtil.removeFile(loadSAMMFilePath);
		}


		loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
		if (FileUtil.isExistFile(loadSAMMFilePath)) {
			FileUtil.removeFile(loadSAMMFilePath);
		}


		MLog.d("StudentLessonFragment - Lifecycle onResume()");
		try {
			if (mCourseStudentLeftView != null) {
				// Entries named ".ContentSync" are dropped from the list in place before it is
				// given to the left view. The last module reported by onChangeContentList is then
				// applied on top. Any exception here is only logged.
				ArrayList<ImsContentInfo> contentList = mCoreClientMgr.getCourseContentsList();
				Log.i(TAG, "StudentLessonFragment: OnResume: contentList before: "+ contentList.toString());
				if (contentList != null) {
					for(int i=0; i<contentList.size(); i++){
						if(contentList.get(i).getName().equals(".ContentSync")){
							contentList.remove(i);
						}
					}
					Log.i(TAG, "StudentLessonFragment: OnResume: contentList after: "+ contentList.toString());
					mCourseStudentLeftView.setContentListData(contentList);
				}
				if (mCurrentModuleId != null && mCurrentModuleName != null)
					mCourseStudentLeftView.setUpdateModuleContent(mCurrentModuleId, mCurrentModuleName, contentList);

			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// In content mode the "show whiteboard" item is visible and the note button starts
		// unselected; in any other mode "hide whiteboard" is visible and the note button starts
		// selected. The save item is hidden in both cases and is shown only from the more-menu
		// tap.
		inflater.inflate(R.menu.ims_student_lesson_fragment_layout_menu, menu);

		mMainMenu = menu;

		// set ActionBar
		LinearLayout emptyLayout1 = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_actionbar_empty_view, null);
		// An empty inflated layout is set as the action view of the divider item.
		menu.findItem(R.id.ims_student_lesson_fragment_layout_menu_left_divider).setActionView(emptyLayout1);

		mShowWhiteboardMenuItem = menu.findItem(R.id.ims_student_lesson_fragment_layout_menu_showwhiteboard);

		mHideWhiteboardMenuItem = menu.findItem(R.id.ims_student_lesson_fragment_layout_menu_hidewhiteboard);

		mMoreMenuItem = menu.findItem(R.id.ims_student_lesson_fragment_layout_menu_moremenu);

		mContentsSaveMenuItem = menu.findItem(R.id.ims_student_lesson_fragment_layout_menu_moremenu_sub_save);

		mMessageMenuItem = menu.findItem(R.id.ims_student_lesson_fragment_layout_menu_moremenu_sub_message);


		if (mViewMode == VIEWMODE_CONTENT) {
			mShowWhiteboardMenuItem.setVisible(true);
			mHideWhiteboardMenuItem.setVisible(false);

			// ActionBar Note Button
			mActionbarNoteItemLayout.setSelected(false);
			mNoteToolbarImageButton.setSelected(false);

			mContentsSaveMenuItem.setVisible(false);
		} else {
			mShowWhiteboardMenuItem.setVisible(false);
			mHideWhiteboardMenuItem.setVisible(true);

			// ActionBar Note Button
			mActionbarNoteItemLayout.setSelected(true);
			mNoteToolbarImageButton.setSelected(true);

			mContentsSaveMenuItem.setVisible(false);
		}


		// The message item is offered only outside class mode.
		if (mLessonManager.getLessonInfo().isClassMode()) {
			mMessageMenuItem.setVisible(false);
		} else {
			mMessageMenuItem.setVisible(true);
		}

		// Both this menu item and the full-screen memo button are hidden when the memo app is not
		// installed.
		if (!LessonMainActivity.isSNoteinstalled()) {  // Check S-Note Installation process
			menu.findItem(R.id.ims_student_lesson_fragment_layout_menu_snote).setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item still falls through to the superclass, whose return value becomes the
		// result.
		switch (item.getItemId()) {
			case android.R.id.home:
				actionHomeButtonSelet_GoLauncher();
				break;

			case R.id.ims_student_lesson_fragment_layout_menu_showwhiteboard:


				// Showing the whiteboard also clears the left-list selection, since no content is
				// shown, and closes the left list if it is open.
				selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_WHITEBOARD_OPENED);

				clearCourseLeftSelectedContentInfo();

				if (mCourseStudentLeftView != null) {
					if (mCourseStudentLeftView.isLeftViewOpened()) {
						customAction_CloseLeftViewList();
					}
				}

				mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
				break;

			case R.id.ims_student_lesson_fragment_layout_menu_hidewhiteboard:



				// Going back to contents re-selects the content that was last open in the content
				// view. The note item is hidden when the lesson has no contents. Rotation handling
				// is registered again; showWhiteboard removes it.
				selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);

				if (mCourseStudentLeftView != null && mContentView != null) {
					if (mContentView.getLastContentInfo() != null) {
						mCourseStudentLeftView.selectContentInfo(mContentView.getLastContentInfo());
					}
				}

				if (mCourseStudentLeftView != null) {
					if (mCourseStudentLeftView.isLeftViewOpened()) {
						customAction_CloseLeftViewList();
					}
				}

				if (mLessonManager.getContentsList().size() <= 0) {
					mActionbarNoteItemLayout.setVisibility(View.GONE);
				} else {
					mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
				}

				registerContentsRotation();
				break;

			case R.id.ims_student_lesson_fragment_layout_menu_sendfiles:
				customAction_SendContents();
				break;

			case R.id.ims_student_lesson_fragment_layout_menu_snote:
				actionButtonSelect_MiniMemo();
				break;

			case R.id.ims_student_lesson_fragment_layout_menu_moremenu:
				// The save item's visibility is decided here, when the more menu is opened, by
				// checking the current view mode for new drawing objects.
				if (isNewSObject(SAVABLE_CHECK_VIEWMODE_THIS)) {
					mContentsSaveMenuItem.setVisible(true);
				} else {
					mContentsSaveMenuItem.setVisible(false);
				}
				break;

			case R.id.ims_student_lesson_fragment_layout_menu_moremenu_sub_message:
				actionMenuSelect_Message();
				break;


			case R.id.ims_student_lesson_fragment_layout_menu_moremenu_sub_save:
				actionMenuSelect_SaveContents();
				break;

			case R.id.ims_student_lesson_fragment_layout_menu_moremenu_sub_end_lesson:
				// The close is posted 500 ms later on a new Handler bound to the calling thread's
				// looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						actionMenuSelect_CloseCourse(true);
					}
				}, 500);

				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Both request codes come from the same local library activity; anything is done only when
		// the result carries a non-empty path list under "isStandAlone_local_send_contents".
		if (intent != null) {
			ContentsManager.getInstance(mContext);
			ArrayList<String> mList = intent.getExtras().getStringArrayList("isStandAlone_local_send_contents");

			// 공통적인 Action 종료후 처리
			if (mList != null && mList.size() > 0) {
				MLog.d("[StudentCourseFragment] onActivityResult - mList.size() : " + mList.size());
				if (requestCode == 1001) {
					// open File
					try {
						// Request 1001 (add files): a progress dialog is shown, and
						// ACTION_ADD_FILES runs addContentList 1500 ms later; that handler case
						// dismisses mProgressDlg in its finally block.
						saveProgress(mContext);

						mHandler.sendMessageDelayed(mHandler.obtainMessage(BaseLessonConstants.ACTION_ADD_FILES, mList), 1500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (requestCode == 1002) {
					// send files
					try {
						// Request 1002 (send files): the paths become a JSON array and the
						// non-null teacher IPs a JSON object. Both are passed as strings into
						// FileSenderInStudentCourse, which parses them back in doInBackground. A
						// failure while building them shows the retry toast.
						JSONArray fileArray = new JSONArray();
						for (String result : mList) {
							File fileInfo = new File(result);
							fileArray.put(fileInfo.getAbsolutePath());
						}

						String teacherMainIP = mCoreClientMgr.getTeacherMainIPAddr();
						String teacherMonitoringIP = mCoreClientMgr.getTeacherMonitoringIPAddr();

						JSONObject teacherIPObj = new JSONObject();
						if (StringUtil.isNotNull(teacherMainIP)) {
							teacherIPObj.put("teacherMainIP", teacherMainIP);
						}

						if (StringUtil.isNotNull(teacherMonitoringIP)) {
							teacherIPObj.put("teacherMonitoringIP", teacherMonitoringIP);
						}

						FileSenderInStudentCourse sender = new FileSenderInStudentCourse(mContext, fileArray.length());
						sender.execute(fileArray.toString(), teacherIPObj.toString());

						return;

					} catch (Exception e) {
						e.printStackTrace();
						ImsToast.show(mContext, R.string.i_send_contents_retry_sending_failed, Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.i_fullscreen_note_button:
			case R.id.ims_student_lesson_fragment_actionbar_note_item_layout:
				// When the note item is selected, this branch closes the note toolbar, turns
				// gesture mode back on and, in content mode, hides the page-move layout. The pen
				// tool type is reset only when the content view is not in landscape.
				if (mActionbarNoteItemLayout.isSelected()) {
					mNoteToolbarInterface.onCloseToolbar();
					mNoteToolbarImageButton.setSelected(false);

					// S-Pen Action Canceled
					setGestureMode(true);


					if (mViewMode == VIEWMODE_CONTENT) {
						mContentView.showPageMoveLayout(false);

						if (!mContentView.getLandScapeMode()) {
							mContentView.setSpenToolTypeAction(0, 0);
						}
					}
				} else {
					// Otherwise both note controls are selected, the toolbar is shown and gesture
					// mode is turned off; in content mode the page-move layout replaces the
					// fast-scroll layout.
					mActionbarNoteItemLayout.setSelected(true);
					mNoteToolbarImageButton.setSelected(true);

					showToolbar(true);

					// S-Pen Action
					setGestureMode(false);


					if (mViewMode == VIEWMODE_CONTENT) {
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
			default:
				break;
		}
	}

	// ActionBar Note Button
	@Override
	public boolean onLongClick(View v) {
		// Places a toast just below the pressed view, measured from the right screen edge.
		// Example: display width 1280 and view rect left 1100, right 1180, top 0, bottom 80 give
		// xOffset 1280-1180+40 = 140 and yOffset 80. If the lookup throws, both offsets stay 0.
		int xOffset = 0;
		int yOffset = 0;

		try {
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			xOffset = display.getWidth() - r.right + (r.right - r.left) / 2;
			yOffset = r.bottom - r.top;
		} catch (Exception e) {
			MLog.e(e);
		}

		String msg = getResources().getString(R.string.i_action_note);

		if (Build.VERSION.SDK_INT > 13) {
			Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
			toast.setMargin(0, 0);
			toast.show();
		}

		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}

	// ActionBar Note Button
	@Override
	public boolean onHover(View v, MotionEvent event) {
		// Shown only while the fragment is attached and hover is enabled. The tooltip uses the
		// same offsets as onLongClick plus 2 px down and a tooltip background. Returning false
		// leaves the hover event unconsumed.
		if (isAdded() && mHoverEnabled) {
			String msg = getResources().getString(R.string.i_note_status);

			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				int xOffset = 0;
				int yOffset = 0;

				try {
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

					xOffset = display.getWidth() - r.right + (r.right - r.left) / 2;
					yOffset = r.bottom - r.top;
				} catch (Exception e) {
					MLog.e(e);
				}

				if (Build.VERSION.SDK_INT > 13) {
					mActionbarNoteItemToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
					mActionbarNoteItemToast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset + 2);
					mActionbarNoteItemToast.setMargin(0, 0);
					mActionbarNoteItemToast.getView().setBackgroundResource(R.drawable.hover_tooltip_bg_w);
					mActionbarNoteItemToast.show();
				}
			} else if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {

			} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				mActionbarNoteItemToast.cancel();
				mActionbarNoteItemToast = null;
			}
		}

		return false;
	}


	@Override
	public void customAction_ChangeScreenMode() {
		Log.d("dev8", "mShowActionBar: " + mShowActionBar);
		// Toggles mShowActionBar. Hiding also hides the left view (animated out if it was shown);
		// showing goes through showActionBar, which brings the left view back only in landscape.
		if (mShowActionBar) {
			mShowActionBar = false;
			setActionBarVisible(false);
			setHideLeftView(false);

		} else {
			mShowActionBar = true;
			showActionBar();
		}
	}

	@Override
	public void setCourseNormalScreenToolbarLayout(boolean visible) {
		if (visible) {
			mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);

		} else {
			mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);

		}
	}

	@Override
	protected void customAction_PolarisOpenFail() {
	}

	@Override
	protected void customAction_SaveComplete() {

		// The next step is read and reset to NEXTSTEP_NONE before dispatch, so a save started by
		// that step does not repeat it. NONE closes the progress and, outside class mode, goes to
		// the LMS home once by clearing mGoLMSHome. CLOSECOURSE stops the lesson. CONTENTOPEN
		// opens mNextOpenContentInfo, and WHITEBOARDOPEN switches to the whiteboard.
		MLog.d(TAG, "customAction_SaveComplete: " + mNextStepAfterSaveContent);
		int nextStep = mNextStepAfterSaveContent;
		mNextStepAfterSaveContent = NEXTSTEP_NONE;

		switch (nextStep) {
			case NEXTSTEP_NONE:
				ContentsManager.getInstance(mContext).closeProgress();
				// 수업 종료시 한번만 수행될 수 있도록 처리함.
				if (!mLessonManager.getLessonInfo().isClassMode() && mGoLMSHome) {
					mGoLMSHome = false;
					goLMSHome();
				}
				break;
			case NEXTSTEP_CLOSECOURSE:
				ContentsManager.getInstance(mContext).closeProgress();
				mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, false);
				break;
			case NEXTSTEP_CONTENTOPEN:
				// For a file on disk, bookmarks and formats the content view supports go through
				// initializeContentData, and other files open in an external app; a file not on
				// disk always goes through initializeContentData, which starts the download or
				// reports the error.
				if (mNextOpenContentInfo != null) {
					if (mNextOpenContentInfo.isExistContentInLocalDisk()) {
						String filePath = mNextOpenContentInfo.getFileFullName();

						if (mNextOpenContentInfo.isBookmark()) {
							initializeContentData(mNextOpenContentInfo);
						} else if (!mContentView.isSupportContents(filePath)) {
							ActivityUtils.executeExternalActivity(mContext, filePath);
						} else {
							initializeContentData(mNextOpenContentInfo);
						}

					} else {
						initializeContentData(mNextOpenContentInfo);
					}
				}

				mNextOpenContentInfo = null;
				break;

			case NEXTSTEP_WHITEBOARDOPEN:
				// The content layout is closed and the left selection cleared before
				// ACTION_SHOW_WHITEBOARD is queued.
				closeContentViewLayout();
				// Left listView item clear
				mCourseStudentLeftView.setContentClearChoices();
				mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_SHOW_WHITEBOARD);
				break;

			default:
				break;
		}

		mNextOpenContentInfo = null;
	}

	@Override
	protected void actionBarRedraw() {
		MLog.d("[StudentLessonFragment] actionBarRedraw");
		// Redraws the action bar hidden and then shown, then refreshes the title; in content mode
		// the note item is hidden when the lesson has no contents.
		redrawActionbar(false);
		redrawActionbar(true);

		setActionbarTitle();


		if (mViewMode == VIEWMODE_CONTENT) {
			if (mLessonManager.getContentsList().size() <= 0) {
				mActionbarNoteItemLayout.setVisibility(View.GONE);
			} else {
				mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void customAction_PolarisPageMove() {

	}

	/**
	 * The item to open is looked up by id in the left list; with no id, the first executable
	 * content is used. The progress message is "opening" if the file is on disk, "downloading" if
	 * it is not, and "whiteboard" if no item is found.
	 */
	public void initalizeOpenContentforStartFragment(String sContentId) {
		ImsContentInfo item = null;

		if (sContentId != null) {
			item = mCourseStudentLeftView.getContentInfo(sContentId);
			ContentsManager manager = ContentsManager.getInstance(mContext);
			manager.setCurContentInfo(item);
		} else {
			item = getExecutableFirstContent();
		}
		// mStartClassDialog tells mContentsExchangeResultListener.onCompleted to dismiss the
		// service dialog once a start-up download finishes.
		mStartClassDialog = true;
		if (item != null) {
			if (item.isExistContentInLocalDisk()) {
				mLessonStartServiceManager.setProgressMessage(R.string.ims_opening_content);
			} else {
				mLessonStartServiceManager.setProgressMessage(R.string.ims_downloading_content);
			}
		} else {
			mLessonStartServiceManager.setProgressMessage(R.string.ims_opening_whiteboard);
		}


		// create whiteboard view, then content view
		mHandler.sendMessage(mHandler.obtainMessage(BaseLessonConstants.ACTION_CREATE_WHITEBOARD_VIEW, item));
		// mHandler handles messages in send order, so the whiteboard view exists by the time the
		// contents-view case adds both views to the layout. The check for the content to open is
		// queued on mInitializeHandler afterwards.
		mHandler.sendMessage(mHandler.obtainMessage(BaseLessonConstants.ACTION_CREATE_CONTENTS_VIEW, item));

		mInitializeHandler.sendMessage(mInitializeHandler.obtainMessage(CHECK_CONTENTS_OPEN, sContentId));
	}

	public void setPortraitChangeFragment(boolean reverse) {
		MLog.d("[StudentCourseFragment] setPortraitChangeFragment");
		// Records normal or reversed portrait, switches the content view to portrait and rebuilds
		// the layout; content mode also queues a portrait zoom. In portrait the show-whiteboard
		// and more items are hidden, so the menu must already exist.
		if (reverse) {
			mFragmentOrientation = RotationConfigConstants.PORTRAIT_REV;
		} else {
			mFragmentOrientation = RotationConfigConstants.PORTRAIT_NOR;
		}

		mContentView.setLandScapeMode(false);

		/* Change Fragment Layout */
		changeFragmentLayout();

		if (mViewMode == VIEWMODE_CONTENT) {
			// Change Layout
			mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_ORIENTATION_ZOOM_PORTRAIT);
		}

		mShowWhiteboardMenuItem.setVisible(false);
		mMoreMenuItem.setVisible(false);
	}

	public void setLandscapeChangeFragment(boolean reverse) {
		MLog.d("[StudentCourseFragment] setLandscapeChangeFragment");
		// Landscape mirror of setPortraitChangeFragment. In content mode with the action bar
		// showing, the left view is made visible without animation if it was hidden. The two menu
		// items hidden in portrait are shown again.
		if (reverse) {
			mFragmentOrientation = RotationConfigConstants.LANDSCAPE_REV;
		} else {
			mFragmentOrientation = RotationConfigConstants.LANDSCAPE_NOR;
		}


		if (mContentView != null) {
			mContentView.setLandScapeMode(true);
		}

		/* Change Fragment Layout */
		changeFragmentLayout();


		if (mViewMode == VIEWMODE_CONTENT) {
			if (getActivity().getActionBar().isShowing()) {
				if (mCourseStudentLeftView != null && mCourseStudentLeftView.getVisibility() != View.VISIBLE) {
					setShowLeftView(true);

				}
			}

			// Change Layout
			mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_ORIENTATION_ZOOM_LANDSCAPE);
		}

		mShowWhiteboardMenuItem.setVisible(true);
		mMoreMenuItem.setVisible(true);
	}

	@Override
	protected void customAction_SendContents() {
		MLog.d("[StudentLessonFragment] customAction_SendContents");
		// Opens the local library activity in send mode; request code 1002 routes the picked paths
		// to the FTP upload in onActivityResult.
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isStandAlone_local_library", true);
		intent.putExtra("isStandAlone_local_send_contents", true);
		intent.putExtra("isStandAlone_local_send_contents_title", mContext.getResources().getString(R.string.i_action_send_contents));
		intent.putExtra("isStandAlone_local_send_contents_course_name", mLessonManager.getLessonInfo().getCourseName());
		startActivityForResult(intent, 1002);
	}

	@Override
	protected void customAction_OpenNewFile() {
		MLog.d("[StudentLessonFragment] customAction_OpenNewFile");
		// Same library activity and extras as customAction_SendContents, with the add-files title;
		// request code 1001 routes the result to addContentList instead.
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isStandAlone_local_library", true);
		intent.putExtra("isStandAlone_local_send_contents", true);
		intent.putExtra("isStandAlone_local_send_contents_title", mContext.getResources().getString(R.string.i_button_add_files));
		intent.putExtra("isStandAlone_local_send_contents_course_name", mLessonManager.getLessonInfo().getCourseName());
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void initializeContentData(ImsContentInfo item) {
		MLog.d("[StudentLessonFragment] initializeContentData");
		// A file on disk opens in the content view if its format is supported and in an external
		// app if not. A file not on disk is a bookmark, a shared file or a downloadable item.
		if (item.isExistContentInLocalDisk()) {
			if (mContentView.isSupportFormat(item.getFileFullName())) {
				openContentData(item);
			} else {
				ActivityUtils.executeExternalActivity(mContext, item.getFileFullName());
			}
		} else {
			if (item.isBookmark()) {
				mCourseStudentLeftView.setUpdatedContents(true);
				IApplicationLauncher mApplicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();
				String address = item.getFileFullName();
				Log.d(TAG, "Student initializeContentData address :: --" + address);
				if (address != null) {
					if (!(address.startsWith("http://") || address.startsWith("https://"))) {
						address = "http://" + address;
					}
					Log.d(TAG, "Student initializeContentData address :: --" + address);
					mApplicationLauncher.launchUrl(address);
				}
				return;
			} else {
				// An id starting with "IMSCONTENT" marks a file that came through file share; with
				// no local copy there is nothing to download, so only an error toast is shown.
				if (item.getID().startsWith("IMSCONTENT")) {
					// error message
					ImsToast.show(mContext, R.string.i_error_file_exist, Toast.LENGTH_SHORT);
				} else {
					// Remembered so that mContentsExchangeResultListener knows which item finished
					// downloading and can open it.
					mRequestDownloadContents = item;
					mClientClassMgr.requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, false, false, mContentsExchangeResultListener));

				}
			}
		}

		actionBarRedraw();
	}

	@Override
	protected void setHideLeftView(boolean bVisible) {
		MLog.d("[StudentLessonFragment] setHideLeftView  - bVisible : " + bVisible);
		// If the left view is shown it is animated out with code 0 when bVisible is true and code
		// 2 otherwise, and the flag is cleared; if it is already hidden it is only made invisible.
		// Page navigation buttons always switch to layout 2.
		if (mShowLeftView) {
			if (bVisible) {
				mCourseStudentLeftView.animationFadeInOut(0);
			} else {
				mCourseStudentLeftView.animationFadeInOut(2);
			}

			mShowLeftView = false;

		} else {
			if (mCourseStudentLeftView.getVisibility() == View.VISIBLE) {
				mCourseStudentLeftView.setVisibility(View.INVISIBLE);
			}
		}

		mContentView.changeLayout_pageNavigationBtn(2);
	}

	@Override
	protected void setShowLeftView(boolean isOnlyVisible) {
		MLog.d("[StudentLessonFragment] setShowLeftView - isOnlyVisible : " + isOnlyVisible);
		// When hidden and not visible, the view is made visible first. With isOnlyVisible it then
		// sets navigation layout 1 and returns without animating or setting mShowLeftView.
		// Otherwise it animates in with code 1, sets the flag and uses navigation layout 0.
		if (!mShowLeftView) {
			if (mCourseStudentLeftView.getVisibility() != View.VISIBLE) {
				mCourseStudentLeftView.setVisibility(View.VISIBLE);
				if (isOnlyVisible) {
					mContentView.changeLayout_pageNavigationBtn(1);
					return;
				}
			}

			mCourseStudentLeftView.animationFadeInOut(1);

			mShowLeftView = true;
		}

		if (mContentView != null) {
			mContentView.changeLayout_pageNavigationBtn(0);
		}
	}

	@Override
	protected void customAction_OpenLeftViewList() {
		MLog.d("[StudentLessonFragment] customAction_OpenLeftViewList");
		// The flag, animation code 1 and navigation layout 0 are set without checking whether the
		// list is already open; customAction_CloseLeftViewList is the mirror with code 0 and
		// layout 1.
		mShowLeftView = true;

		mCourseStudentLeftView.animationFadeInOut(1);

		mContentView.changeLayout_pageNavigationBtn(0);
	}

	@Override
	protected void customAction_CloseLeftViewList() {
		MLog.d("[StudentLessonFragment] customAction_CloseLeftViewList");
		mShowLeftView = false;

		mCourseStudentLeftView.animationFadeInOut(0);

		mContentView.changeLayout_pageNavigationBtn(1);
	}

	@Override
	protected void customAction_select_left_content() {
		if (mContentView != null) {
			ImsContentInfo info = mContentView.getLastContentInfo();
			mCourseStudentLeftView.selectContentInfo(info);
		}
	}

	@Override
	public void onCASInfoNotify(int whatNofify) {
		// Notice 1 clears the left view's updated-contents mark that initializeContentData sets
		// for bookmarks; every other notice goes to the superclass.
		switch (whatNofify) {
			case 1:
				mCourseStudentLeftView.setUpdatedContents(false);
				break;
			default:
				super.onCASInfoNotify(whatNofify);
				break;
		}
	}

	@Override
	public void onCAStudentSelected(int whatNofify, Object item) {
	}

	@Override
	public void onCAStudentSelected(ImsStudentInfo item) {
	}

	@Override
	protected void openContentatStartFragment(String sContentId) {
		MLog.d("[StudentLessonFragment] openContentatStartFragment");
		// Uses the same item lookup as initalizeOpenContentforStartFragment. A local file that
		// passes checkDocument is opened; if it fails and nothing is shown yet, the whiteboard is
		// shown. A missing file of type 51 goes to requestLtiContent, and any other missing file
		// starts an LMS download. No item at all shows the whiteboard and closes the service
		// dialog.
		ImsContentInfo item = null;

		if (sContentId != null) {
			item = mCourseStudentLeftView.getContentInfo(sContentId);
		} else {
			item = getExecutableFirstContent();
		}

		if (item != null) {
			if (item.isExistContentInLocalDisk()) {
				if (mContentView.checkDocument(item.getFileFullName(), item)) {
					initializeContentData(item);
				} else if (mViewMode == VIEWMODE_NONE && !mIsContentOpened) {
					showWhiteboard();
				}
			} else {
				// LTI content
				if (item.getContentsType() == 51) {
					requestLtiContent(item, true);
				} else {
					mRequestDownloadContents = item;
					mCoreClientMgr.getClassMgr().requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, false, true, mContentsExchangeResultListener));
				}
			}
		} else {
			showWhiteboard();
			dismissServiceDialog();
		}
	}

	@Override
	protected void showWhiteboard() {
		// Switches to the whiteboard layout and clears the left selection. The action bar and left
		// view follow mShowActionBar, and rotation handling is removed (hiding the whiteboard
		// registers it again).
		selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_WHITEBOARD_OPENED);

		clearCourseLeftSelectedContentInfo();
		setLayout_ShowWhiteboard();

		removeOnRotationChangeListener();
	}


	@Override
	protected void closeToolbar() {
		// Button code 50001 is sent to whichever view is current before the note controls are
		// deselected and gesture mode is restored.
		if (mViewMode == VIEWMODE_WHITEBOARD) {
			if (mWhiteboardView != null) {
				mWhiteboardView.OnToolbarBtnSelected(50001);
			}
		} else if (mViewMode == VIEWMODE_CONTENT) {

			if (mContentView != null) {
				mContentView.OnToolbarBtnSelected(50001);
			}
		}

		mActionbarNoteItemLayout.setSelected(false);
		mNoteToolbarImageButton.setSelected(false);

		setGestureMode(true);
		if (mViewMode == VIEWMODE_CONTENT && mContentView != null) {
			mContentView.showPageMoveLayout(false);
		}
	}

	@Override
	protected void actionButtonSelect_MoreMenu() {
		// Runs the more-menu item as if tapped, so the save-item visibility check in
		// onOptionsItemSelected runs too.
		mMainMenu.performIdentifierAction(mMoreMenuItem.getItemId(), 0);
	}

	@Override
	protected void sendNotedocData() {

	}


	// --------------------------------------------local function
	// ------------------------------------------------------------------
	// initialize left tab listview
	private void initLeftView() {
		// The left view is built with the activity, filled from the core client's course contents,
		// and reports its actions back to this fragment.
		mCourseStudentLeftView = new CourseStudentLeftView(getActivity());

		mCourseStudentLeftView.setContentListData(mCoreClientMgr.getCourseContentsList());
		mCourseStudentLeftView.setCustomActionListener(this);
		mCourseStudentLeftView.setAnimationCallbackListener(mCourseLeftViewAnimationListener);
		mCourseStudentLeftViewLayout = (FrameLayout) mRootView.findViewById(R.id.i_s_tab_course_left);
		mCourseStudentLeftViewLayout.addView(mCourseStudentLeftView);

		// Not Selected LeftView ContentView, WhiteboardView
		mCourseStudentLeftViewLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	private void initFullScreenLayout() {
		// The normal-screen toolbar starts visible and the full-screen one hidden. The memo button
		// keeps its click listener even when it is hidden because the app is missing.
		mCourseFullScreenToolbarLayout = (LinearLayout) mRootView.findViewById(R.id.i_fullscreen_button_layout);
		mCourseNormalScreenToolbarLayout = (LinearLayout) mRootView.findViewById(R.id.i_backscreen_button_layout);
		mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
		mCourseFullScreenToolbarLayout.setVisibility(View.GONE);

		mShowToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_fullscreen_backscreen_button);
		mShowToolbarImageButton.setOnClickListener(this);
		mHideToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_backscreen_fullscreen_button);
		mHideToolbarImageButton.setOnClickListener(this);
		mNoteToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_fullscreen_note_button);
		mNoteToolbarImageButton.setOnClickListener(this);
		mSNoteToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_fullscreen_snote_button);
		if (!LessonMainActivity.isSNoteinstalled()) {
			mSNoteToolbarImageButton.setVisibility(View.GONE);
		}

		mSNoteToolbarImageButton.setOnClickListener(this);
	}

	private void setActionBarVisible(boolean actionBarShowStatus) {
		setActionBar(actionBarShowStatus);
	}

	/**
	 * auto show toolbar. if show toolbar value is false, hide to mToolbar view
	 */
	private void showToolbar_FragmentChanged() {
		// Does nothing until mToolbar exists; otherwise the toolbar is shown exactly when the note
		// item is selected.
		if (mToolbar != null) {
			if (mActionbarNoteItemLayout.isSelected()) {
				showToolbar(true);
			} else {
				showToolbar(false);
			}
		}
	}

	private void setActionBar(boolean visible) {
		MLog.d("[CourseFragment] setActionBar - visible : " + visible);
		// The normal-screen toolbar layout is always shown or hidden together with the activity's
		// action bar.
		ActionBar bar = getActivity().getActionBar();
		if (visible) {
			bar.show();
			mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
		} else {
			bar.hide();
			mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
		}
	}

	private void showActionBar() {
		setActionBarVisible(true);

		// landscape or reverse landscape
		if (mFragmentOrientation == RotationConfigConstants.LANDSCAPE_NOR || mFragmentOrientation == RotationConfigConstants.LANDSCAPE_REV) {
			setShowLeftView(true);

		}
	}

	private void initializeActionBar() {
		// Replaces the title with a custom view holding the title text and the note item; this
		// fragment handles click, long press and hover on the note item.
		bar = getActivity().getActionBar();

		bar.setLogo(SchoolLogoImage.getLogoImage());

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);

		RelativeLayout actionbarLayout = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ims_student_lesson_fragment_actionbar_layout, null, false);

		mAppTitle = (TextView) actionbarLayout.findViewById(R.id.ims_student_lesson_fragment_actionbar_layout_title_textview);
		setActionbarTitle();

		mActionbarNoteItemLayout = (LinearLayout) actionbarLayout.findViewById(R.id.ims_student_lesson_fragment_actionbar_note_item_layout);

		mActionbarNoteItemLayout.setOnClickListener(this);
		mActionbarNoteItemLayout.setOnLongClickListener(this);
		mActionbarNoteItemLayout.setOnHoverListener(this);

		bar.setCustomView(actionbarLayout);
	}

	private String getTitleString() {
		String title = null;

		// In whiteboard or content mode the title is the course name, three spaces and the user
		// name in brackets: course "Math" and user "Student1" give "Math   [Student1]". In any
		// other mode, or if the lookup throws, the result stays "".
		try {
			title = "";
			if (mViewMode == VIEWMODE_WHITEBOARD) {
				title = mLessonManager.getLessonInfo().getCourseName() + "   [" + mLessonManager.getLessonInfo().getUserName() + "]";
			} else if (mViewMode == VIEWMODE_CONTENT) {
				title = mLessonManager.getLessonInfo().getCourseName() +
						"   [" + mLessonManager.getLessonInfo().getUserName() + "]";
			}
		} catch (Exception e) {
		}

		return title;
	}

	private void setActionbarTitle() {
		// The title is built twice: once for the custom action-bar text and once for the activity
		// title.
		mAppTitle.setText(getTitleString());
		getActivity().setTitle(getTitleString());
	}

	/**
	 * Open Content, File path와 Item의 존재 확인 필요
	 *
	 * @param item
	 */
	private void openContentData(ImsContentInfo item) {
		MLog.d("[StudentLessonFragment] openContentData");
		// Content cannot be opened while whiteboard sharing is on. Otherwise the file must pass
		// checkDocument, and its size is re-read from disk before opening, so the stored size
		// matches the file being shown.
		if (mCoreClientMgr.isWhiteboardShareEnabled()) {
			ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, Toast.LENGTH_SHORT);
		} else {
			String fullPath = item.getFileFullName();
			if (mContentView.checkDocument(fullPath, item)) {
				long fileSize = FileUtil.getFileSize(fullPath);
				item.setFileSize(fileSize);
				mContentView.openContent(item);
			}
		}

	}

	/**
	 * 실행 가능한 첫번째 Content를 가져온다.
	 */
	private ImsContentInfo getExecutableFirstContent() {
		// Walks the left list by index from 0 until getContentInfo returns null. Outside
		// stand-alone mode an entry must have a supported format. A user entry is returned only if
		// its type is 51; other user entries are skipped. Any other entry is chosen when it is on
		// disk or small enough for auto-download. Example: an unsupported file, a user file and
		// then a supported course file already on disk give the third entry.
		try {

			ContentsManager imsConMgr = ContentsManager.getInstance(mContext);
			int index = 0;

			ImsContentInfo item = null;


			if (!mCoreClientMgr.isStandAlone()) {

				item = mCourseStudentLeftView.getContentInfo(index++);

				while (item != null) {
					if (imsConMgr.isSupportFormat(item.getFileFullName())) {
						MLog.e("[StudentLessonFragment-openTopContent] ===== index : " + index);
						MLog.e("[StudentLessonFragment-openTopContent] ===== isSupportFormat : " + item.getFileFullName());
						if (item.isUserContents()) {
							// LTI content
							if (item.getContentsType() == 51) {
								MLog.e("[TeacherCourseFragment-openTopContent] - LTI Format");
								return item;
							} else {
								MLog.e("[StudentLessonFragment-openTopContent] - is Local Contents : " + item.getFileFullName());
								item = mCourseStudentLeftView.getContentInfo(index++);
							}
						} else {
							// The size is cast to int before the auto-download check.
							if (FileUtil.isExistFile(item.getFileFullName()) || imsConMgr.isAutoDownloadableSize((int) item.getFileSize())) {
								break;
							} else {
								MLog.e("[StudentLessonFragment-openTopContent] - Content is too big : " + item.getFileSize());
								item = mCourseStudentLeftView.getContentInfo(index++);
							}
						}
					} else {
						MLog.e("[StudentLessonFragment-openTopContent] - Skip Format : " + item.getFileFullName());
						item = mCourseStudentLeftView.getContentInfo(index++);
					}
				}
				return item;
			} else {

				// In stand-alone mode a supported entry is chosen when it is on disk or small
				// enough to auto-download. An unsupported entry is returned only if its type is
				// 51. Running off the end returns null, and an exception also ends in null.
				item = mCourseStudentLeftView.getContentInfo(index++);

				while (item != null) {
					if (imsConMgr.isSupportFormat(item.getFileFullName())) {
						MLog.e(TAG, "[openTopContent] ===== index : " + index);
						MLog.e(TAG, "[openTopContent] ===== isSupportFormat : " + item.getFileFullName());
						if (FileUtil.isExistFile(item.getFileFullName()) || imsConMgr.isAutoDownloadableSize((int) item.getFileSize())) {
							break;
						} else {
							MLog.e(TAG, "[openTopContent] - Content is too big : " + item.getFileSize());
							item = mCourseStudentLeftView.getContentInfo(index++);
						}
					} else {
						// LTI content
						if (item.getContentsType() == 51) {
							MLog.e("[TeacherCourseFragment-openTopContent] - LTI Format");
							return item;
						} else {
							MLog.e(TAG, "[openTopContent] - Skip Format : " + item.getFileFullName());
							item = mCourseStudentLeftView.getContentInfo(index++);
						}
					}
				}
				return item;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	private void closeContentViewLayout() {
		MLog.d("[CourseFragment] closeContentViewLayout");

		clearCourseLeftSelectedContentInfo();

		// Clearing the left selection always happens; switching the view to no layout is skipped
		// while whiteboard sharing is on.
		if (!mCoreClientMgr.isWhiteboardShareEnabled()) {
			selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_NONE);
		}
	}

	// left listview clear
	private void clearCourseLeftSelectedContentInfo() {
		MLog.d("[StudentLessonFragment] clearCourseLeftSelectedContentInfo");
		mCourseStudentLeftView.setContentClearChoices();
	}

	// set WhiteboardView Show
	private void setLayout_ShowWhiteboard() {
		MLog.d("[StudentLessonFragment] setLayout_ShowWhiteboard");
		// With the action bar shown, only the left list is closed; in full-screen mode the action
		// bar is hidden and the left view hidden with animation code 2.
		if (mShowActionBar) {
			setActionBarVisible(true);

			if (mCourseStudentLeftView.isLeftViewOpened()) {
				customAction_CloseLeftViewList();

			}
		} else {
			setActionBarVisible(false);
			setHideLeftView(false);
		}
	}

	@Override
	public View getEndContentsSyncButtonView() {
		return null;
	}

	/**
	 * 강제로 Content 저장한다.
	 */
	public void forcedSaveContents() {
		// The next step must be set before the save is queued, so that customAction_SaveComplete
		// stops the lesson once saving ends.
		mNextStepAfterSaveContent = NEXTSTEP_CLOSECOURSE;
		mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_SAVE_CONTENTS_STUDNENT);
	}

	/**
	 * 저장만 가능한 상태인지 여부 체크 (단순히 저장수단이 없는 경주고가 아닌현재 페이지가 변경된경우등이 체크되야 한다.)
	 */

	public boolean isSavableContent() {
		// Checks every view mode for new drawing objects, while the more menu checks only the
		// current one.
		return isNewSObject(SAVABLE_CHECK_VIEWMODE_ALL);
	}

	// ----------------------------------------local class
	// -------------------------------------------------------------------------
	ILessonInfoChangedListener mFragmentDataChangeListener = new ILessonInfoChangedListener() {
		@Override
		public void onChangeContent(String contentId, ImsContentInfo contentInfo) {
			if (mCourseStudentLeftView != null) {
				mCourseStudentLeftView.setUpdateContentInfo(contentInfo);
			}
		}

		@Override
		public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
			if (mCourseStudentLeftView != null) {
				mCourseStudentLeftView.setUpdateModuleContent(moduleId, moduleName, moduleContentList);
			}
			mCurrentModuleId = moduleId;
			mCurrentModuleName = moduleName;
		}

		@Override
		public void onChangeModule(String moduleId, String moduleName) {
		}

		@Override
		public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status) {
		}

		@Override
		public void onChangeStudentList(ImsStudentInfo.STATUS status) {
		}

		@Override
		public void onChangeContentList() {
		}

		@Override
		public void onChangeGroupList() {
		}

		@Override
		public void onRemoveStudents(List<ImsStudentInfo> studentList) {
		}
	};

	/**
	 * Created on the thread that builds the fragment. Each case runs inside one try, so an
	 * exception is logged with the message code and the handler keeps working. Codes not listed
	 * here go to commonHandleMessage.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case BaseLessonConstants.ACTION_CREATE_WHITEBOARD_VIEW: {
						// initialize whiteboard view
						long whiteboardStartTime = System.currentTimeMillis();
						mWhiteboardView = new WhiteboardMultiView(mContext);
						mWhiteboardView.setToolbarButton(mToolbar);
						mWhiteboardView.setCustomActionListener(StudentLessonFragment.this);
						long whiteboardEndTime = System.currentTimeMillis();
						// Creation time is logged in seconds: a 350 ms build is logged as 0.35.
						MLog.i(TAG, "WhiteboardView Creation Time" + ((float) (whiteboardEndTime - whiteboardStartTime) / 1000) + "Seconds");
						break;
					}
					case BaseLessonConstants.ACTION_CREATE_CONTENTS_VIEW: {
						// initialize content view
						ImsContentInfo item = (ImsContentInfo) msg.obj;
						long contentStartTime = System.currentTimeMillis();
						mContentView = new ContentMultiView(mContext);
						mContentView.setToolbarButton(mToolbar);
						mContentView.setCustomActionListener(StudentLessonFragment.this);
						long contentEndTime = System.currentTimeMillis();
						MLog.i(TAG, "ContentView Creation Time" + ((float) (contentEndTime - contentStartTime) / 1000) + "Seconds");

						// A non-null item means a content will be opened at start-up, and the view
						// is told so.
						if (item != null) {
							mContentView.setStartFragment(true);
						}
						// Both views are added only when both exist. The content view goes on top
						// and stays visible while the whiteboard is GONE.
						if (mContentsLayout != null) {
							if (mWhiteboardView != null && mContentView != null) {
								mContentsLayout.addView(mWhiteboardView);
								mContentsLayout.addView(mContentView);
								mContentView.setVisibility(View.VISIBLE);
								mWhiteboardView.setVisibility(View.GONE);
							}
						}
						break;
					}
					case BaseLessonConstants.ACTION_SAVE_CONTENTS_STUDNENT:
						MLog.i(TAG, "BaseLessonConstants.ACTION_SAVE_CONTENTS_STUDNENT");
						saveContentBeforeLMSGO();
						break;
					case BaseLessonConstants.ACTION_INITIALIZE_VIEWS:
						Log.i(TAG, "StudentLessonFragment: BaseLessonConstants.ACTION_INITIALIZE_VIEWS " + System.currentTimeMillis());
						// Static state is cleared before a new ViewInitilizer is created, so the
						// new instance does not keep the old one's objects.
						ViewInitilizer.deleteObjects();
						v = null;
						v = new ViewInitilizer(mContext);
						break;
					case BaseLessonConstants.ACTION_ADD_FILES:
						// add picked files
						try {

							// The list comes from onActivityResult for request 1001; the progress
							// dialog is dismissed in finally, even if adding fails.
							ArrayList<String> mList = (ArrayList<String>) msg.obj;
							Log.d("TEST1", "mList : " + mList);
							addContentList(mList);
						} catch (Exception e) {
							MLog.e("[StudentLessonFragment] handleMessage ACTION_ADD_FILES - msg : " + msg.what + ", Exception : " + e);
							e.printStackTrace();
						} finally {
							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}
						}
						break;
					case BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE:
						// file received through file share
						ImsContentInfo content = (ImsContentInfo) msg.obj;
						// The received entry is marked not deleted and pushed to the left list.
						// The selection is then cleared and set back to the content open in the
						// content view, so the new entry does not stay highlighted.
						content.setDelete(false);

						Log.i(TAG, "handleMessage- NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE --------- content " +content.getName());
						Log.i(TAG, "handleMessage-- NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE -------- content " +content.getFileFullName());


						mCourseStudentLeftView.setUpdateContentInfo(content);
						mCourseStudentLeftView.setContentClearChoices();
						mCourseStudentLeftView.selectContentInfo(mContentView.getLastContentInfo());

						break;
					case BaseLessonConstants.NOTIFY_CLOSECONTENT_FILECHANGED:
						// opened content was replaced, switch to whiteboard
						if (mViewMode == VIEWMODE_CONTENT) {
							mViewMode = VIEWMODE_WHITEBOARD;
							showWhiteboard();
						}
						break;
					default:
						commonHandleMessage(msg);
						break;
				}
			} catch (Exception e) {
				MLog.e("[StudentLessonFragment] handleMessage - msg : " + msg.what + ", Exception : " + e);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Serves both download paths and relies on mRequestDownloadContents being set before the
	 * request. A finished item that is already the last content shown (same object) is not opened
	 * again. The item is opened if it passes checkDocument; otherwise the whiteboard is shown if
	 * nothing is open, or a locked-app toast appears. The request is cleared in every case.
	 */
	IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {
		@Override
		public void onCompleted() {
			if (mContentView.getLastContentInfo() != mRequestDownloadContents) {
				if (mStartClassDialog) {
					dismissServiceDialog();
					mContentView.setStartFragment(false);
				}

				if (mContentView.checkDocument(mRequestDownloadContents.getFileFullName(), mRequestDownloadContents)) {
					initializeContentData(mRequestDownloadContents);
				} else if (mViewMode == VIEWMODE_NONE && !mIsContentOpened) {
					showWhiteboard();
				} else {
					ImsToast.show(mContext, mContext.getString(R.string.ims_client_control_app_locked), Toast.LENGTH_SHORT);
				}
			}
			mRequestDownloadContents = null;
		}

		@Override
		public void onFailed(boolean cancel) {
			// The partial file is deleted. A cancel and a failure get different toasts, and in
			// both cases the action bar is shown again and the left selection cleared.
			FileUtil.removeFile(mRequestDownloadContents.getFileFullName());
			if (cancel) {
				ImsToast.show(mContext, R.string.i_info_content_download_cancel, Toast.LENGTH_SHORT);
			} else {
				ImsToast.show(mContext, R.string.i_info_content_download_fail, Toast.LENGTH_SHORT);
			}
			setActionBarVisible(true);
			mCourseStudentLeftView.setContentClearChoices();
			mRequestDownloadContents = null;
		}
	};

	private class ClientFileShareDataChangedListener implements IClientFileShareDataChangedListener {
		@Override
		public void onClientFileShareDataChanged(JSONObject jsonObj) {
			// Handles the file-share JSON from the core manager; UI changes are passed to mHandler
			// as messages or runnables. JSON and other errors are only logged.
			MLog.i(TAG, "[StudentLessonFragment - onClientFileShareDataChanged] json:" + jsonObj);

			try {
				int cmd = jsonObj.getInt(FSConstants.JSON_TAG_CMD);
				/* FILE SHARE : Normal Send */
				if (cmd == CoreAppConstants.Cmd.IMS_FILE_SHARE_RECEIVE_FILE_RESULT) {
					int appId = jsonObj.getInt(FSConstants.JSON_TAG_APP_ID);
					String targetFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);
					String targetFileName = FileUtil.getOnlyFileName(targetFilePath);
					long fileLength = jsonObj.getLong(FSConstants.JSON_TAG_FILE_SIZE);
					String mgrIp = jsonObj.optString(FSConstants.JSON_TAG_MGR_IP);
					String myIp = mCoreClientMgr.getLocalIpAddress();

					String contentId = jsonObj.optString(FSConstants.JSON_TAG_CONTENT_ID);
					switch (appId) {
						/* Normal Send common Task */
						case 0:
						case 3:
						case 4:
						case 7:
						case 8:
						case 10: {
							boolean isTeacherScreenShare = false;
							if (appId == 4) {
								isTeacherScreenShare = true;
							}

							// 1 컨텐츠인 경우만 처리한다.
							if (contentId.startsWith("IMSCONTENT")) {

								// 자신으로 부터 받은 컨텐츠인경우 더이상 처리하지 않는다.
								if (mgrIp.compareTo(myIp) != 0) {
									boolean isDelayMessage = false;
									// cInfo matches the received path. contentRec is set when a
									// course entry has the same file name and the same size as the
									// received file on disk; when several match, the last one
									// wins.
									ImsContentInfo cInfo = mCoreClientMgr.getClientCourseInfo().getContentInfoFromFilePath(targetFilePath);

									ImsContentInfo contentRec = null;
									ImsContentInfo local = null;
									for (int i = 0; i < mCoreClientMgr.getCourseContentsList().size(); i++) {
										ImsContentInfo info = mCoreClientMgr.getCourseContentsList().get(i);
										long size = FileUtil.getFileSize(targetFilePath);

										if ((info.getFileName().equals(FileUtil.getFileName(targetFilePath))) && (info.getFileSize() == size)) {
											contentRec = mCoreClientMgr.getClientCourseInfo().getContentInfoFromFileName(FileUtil.getFileName(targetFilePath), targetFilePath);
										}
									}

									// With no name-and-size match and no path match, a new local
									// content is created: COURSE_NEW for a screen share, RECEIVED
									// otherwise. It is not added to the course info when its path
									// is one of the two .ams files or .ContentSync.zip, but the
									// receive notice below is still sent.
									if (contentRec == null) {
										if (cInfo == null) {
											String LocalContentsID = ContentsUtils.getLocalContentId();
											local = new ImsContentInfo(LocalContentsID, targetFileName, targetFilePath, fileLength, true, 1);

											if (isTeacherScreenShare) {
												local.setCategoryType(ImsContentInfo.COURSE_NEW);
											} else {
												local.setCategoryType(ImsContentInfo.RECEIVED);
											}

											String loadSAMMFilePath1 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
											String loadSAMMFilePath2 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
											String loadSAMMFilePath3 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
											Log.i(TAG, "local.getFileFullName()------ " + local.getFileFullName());
											if (local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath1) ||
													local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath2) ||
													local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath3)) {
												Log.i(TAG, "Not added file------ " + loadSAMMFilePath3);
											} else {
												mCoreClientMgr.getClientCourseInfo().addContentInfo(local);
											}
										} else {
											// An existing path entry is replaced when its size
											// differs or when a screen share receives a file still
											// filed as RECEIVED. A size change first closes it if
											// it is the open content. Otherwise the existing entry
											// is reused as is.
											boolean sizeChanged = false;
											boolean categoryMoveNeeded = false;

											/* size */
											if (cInfo.getFileSize() != fileLength) {
												sizeChanged = true;
											}

											/* Category */
											if (isTeacherScreenShare && cInfo.getCategoryType() == ImsContentInfo.RECEIVED) {
												categoryMoveNeeded = true;
											}

											if (sizeChanged || categoryMoveNeeded) {

												if (sizeChanged) {
													ImsContentInfo curOpenContentInfo = mContentView.getLastContentInfo();
													if (curOpenContentInfo != null && curOpenContentInfo.getID().compareTo(cInfo.getID()) == 0) {
														MLog.e("[StudentLessonFragment - onChangeFileShareClientData] Open current ContentView!! Close..");
														mHandler.sendEmptyMessage(BaseLessonConstants.NOTIFY_CLOSECONTENT_FILECHANGED);
													}
												}

												// The old entry is removed from both the course info
												// and the left list before the replacement is added
												// with a new local id; a failed left-list removal is
												// only logged.
												mCoreClientMgr.getClientCourseInfo().removeContentsInfo(cInfo.getID());
												if (mCourseStudentLeftView.removeContentInfo(cInfo.getID())) {
													MLog.d("[StudentLessonFragment - onChangeFileShareClientData] Success => mCourseLeftView.removeContentInfo() ");
												} else {
													MLog.e("[StudentLessonFragment - onChangeFileShareClientData] Fail => mCourseLeftView.removeContentInfo()");
												}


												local = new ImsContentInfo(ContentsUtils.getLocalContentId(), targetFileName, targetFilePath, fileLength, true, 1);
												if (isTeacherScreenShare) {
													local.setCategoryType(ImsContentInfo.COURSE_NEW);
												} else {
													local.setCategoryType(ImsContentInfo.RECEIVED);
												}
												String loadSAMMFilePath1 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
												String loadSAMMFilePath2 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
												String loadSAMMFilePath3 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
												Log.i(TAG, "local.getFileFullName()------ " + local.getFileFullName());

												if (local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath1) ||
														local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath2) ||
														local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath3)) {
													Log.i(TAG, "Not added file------ " + loadSAMMFilePath3);
												} else {
													mCoreClientMgr.getClientCourseInfo().addContentInfo(local);
												}

												// Only for a replaced entry, the receive notice goes
												// out 100 ms later instead of at once.
												isDelayMessage = true;
											} else {
												local = cInfo;
											}
										}
									}

									// With nothing created or reused, the entry found by name and
									// size stands in for the received file.
									if (local == null && contentRec != null) {
										local = contentRec;
									}

									// A file from the teacher's main IP gets the teachers label as
									// sender. A toast is shown for sendResult 0 or 704 unless the
									// name is one of the three reserved files. Files from another
									// IP get the student found by that IP as sender; no student
									// found means no sender id and no toast.
									if (mClientClassMgr.getTeacherMainIpAddr().equals(StringUtil.replaceNull(mgrIp))) {
										local.setSenderId(mContext.getResources().getString(R.string.recipient_teachers));

										// 선생님으로부터 받은 컨텐츠를 메세지로 보여줌,
										if (jsonObj.getInt("sendResult") == 0 || jsonObj.getInt("sendResult") == 704) {
											if (!local.getFileName().equalsIgnoreCase("contentViewFile.ams") &&
													!local.getFileName().equalsIgnoreCase("whiteboardViewFile.ams") &&
													!local.getFileName().equalsIgnoreCase(".ContentSync.zip")) {
												ImsToast.showRunnable(mContext, R.string.i_send_contents_toast_receive_file, Toast.LENGTH_SHORT, local.getFileName());
											}
										}
									} else {
										ImsStudentInfo senderInfo = mCoreClientMgr.getClientCourseInfo().getStudentInfoByIpAddr(mgrIp);
										if (senderInfo != null) {
											local.setSenderId(senderInfo.getID());
											ImsToast.showRunnable(mContext, R.string.i_send_contents_toast_notice_submit_file, Toast.LENGTH_SHORT, senderInfo.getName(), local.getFileName());
										}
									}

									// Remembered for the command-407 handler, which decides
									// whether to open it once the whole send is done.
									mLastestReceiveContentInfo = local;

									Message msg = Message.obtain(mHandler, BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE, local);
									if (isDelayMessage) {
										mHandler.sendMessageDelayed(msg, 100);
									} else {
										mHandler.sendMessage(msg);
									}
								}
							}
						}
						break;
					}
				} else if (cmd == 402) {
					int appId = jsonObj.getInt(FSConstants.JSON_TAG_APP_ID);
					switch (appId) {
						case 6:
							MLog.d("[StudentLessonFragment - onChangeFileShareClientData] STUDENT_COURSE_SEND_COURSE_FILES");
							break;
					}
				} else if (cmd == 407) {
					String data = String.format("[IMS_FILE_SHARE_SEND_EACH_DEVICE_DONE]\n%s", jsonObj.toString());
					MLog.d(TAG, data);

					int appId = jsonObj.getInt(FSConstants.JSON_TAG_APP_ID);
					switch (appId) {
						case 3:
						case 10:
							MLog.d("[StudentLessonFragment - onChangeFileShareClientData] IMS_FILE_SHARE_SEND_EACH_DEVICE_DONE : TEACHER_COURSE_SEND_COURSE_FILES");

							int cntTotal = jsonObj.getInt(FSConstants.JSON_TAG_FILE_TOTAL_CNT);
							ContentsManager imsConMgr = ContentsManager.getInstance(mContext);
							MLog.i("[TEACHER_COURSE_SEND_COURSE_FILES] cntTotal : " + cntTotal + ", mLastestReceiveContentInfo : " + mLastestReceiveContentInfo);

							if (cntTotal == 1) {
								if (imsConMgr.isSupportFormat(mLastestReceiveContentInfo.getFileFullName())) {

									/* 수신한 파일이 지원되는 경우 자동으로 개인용뷰를 열어줌 */
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											if (mLastestReceiveContentInfo != null) {
												ImsContentInfo content = mContentView.getLastContentInfo();
												// Opens the file when nothing is shown, when the
												// shown file has no name, or when the shown name or
												// size differs from the received file.
												if (content == null ||
														(content != null &&
																(content.getFileName() == null || content.getFileName() != null &&
																		!content.getFileName().equals(mLastestReceiveContentInfo.getFileName()) ||
																		content.getFileSize() != mLastestReceiveContentInfo.getFileSize()))) {
													if (mContentView.checkDocument(mLastestReceiveContentInfo.getFileFullName(), mLastestReceiveContentInfo)) {
														initializeContentData(mLastestReceiveContentInfo);
													}
												}
												mLastestReceiveContentInfo = null;
											}
										}
									});
								} else {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											if (mShowActionBar) {
												if (!mCourseStudentLeftView.isLeftViewOpened()) {
													customAction_OpenLeftViewList();
												}
											} else {
												showActionBar();
												customAction_OpenLeftViewList();
											}
										}
									});
								}
							} else {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										if (mShowActionBar) {
											if (!mCourseStudentLeftView.isLeftViewOpened()) {
												customAction_OpenLeftViewList();
											}
										} else {
											showActionBar();
											customAction_OpenLeftViewList();
										}
									}
								});
							}
							break;
					}
				} else if (cmd == 405) {
					String data = String.format("[IMS_FILE_SHARE_SEND_CANCEL]\n%s", jsonObj.toString());
					MLog.d(TAG, data);
				}
			} catch (JSONException e) {
				MLog.e(e);
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	private void addContentList(ArrayList<String> mList) {
		ImsContentInfo contentRec = null;
		ContentsManager imsConMgr = ContentsManager.getInstance(mContext);

		// Null paths are skipped. In stand-alone mode each file is first copied into the course
		// folder, and the copy's path is used from then on.
		for (String result : mList) {
			if (result == null) continue;

			File fileInfo = new File(result);

			if (mCoreClientMgr.isStandAlone()) { // fast copy
				fileInfo = fastCopyFileToCourseFolder(fileInfo);
			}

			String filePath = fileInfo.getAbsolutePath();
			String fileName = fileInfo.getName();
			contentRec = null;
			ImsContentInfo local = null;
			// contentRec is a course entry with the same name and on-disk size (the last one
			// wins); cInfo is the entry registered at the same path.
			for (int i = 0; i < mCoreClientMgr.getCourseContentsList().size(); i++) {
				if (mCoreClientMgr.getCourseContentsList().get(i).getFileName().equals(fileName) &&
						mCoreClientMgr.getCourseContentsList().get(i).getFileSize() == FileUtil.getFileSize(filePath)) {
					contentRec = mCoreClientMgr.getClientCourseInfo().getContentInfoFromFileName(fileName, filePath);
				}
			}
			ImsContentInfo cInfo = mCoreClientMgr.getClientCourseInfo().getContentInfoFromFilePath(filePath);

			if (contentRec == null) {
				// A new path is registered with a new local id, though the course info is skipped
				// for a teacher. A known path is replaced only when its size changed, and the
				// replacement is skipped for the two .ams paths. With no size change, nothing is
				// created here.
				if (cInfo == null) {
					String LocalContentsID = ContentsUtils.getLocalContentId();
					local = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);

					if (!mLessonManager.isTeacher()) {
						mCoreClientMgr.getClientCourseInfo().addContentInfo(local);
					}
					mCourseStudentLeftView.setUpdateContentInfo(local);
				} else {
					boolean sizeChanged = (FileUtil.getFileSize(filePath) != cInfo.getFileSize());

					if (sizeChanged) {
						mCoreClientMgr.getClientCourseInfo().removeContentsInfo(cInfo.getID());
						if (mCourseStudentLeftView.removeContentInfo(cInfo.getID())) {
							MLog.d("[StudentLessonFragment - onChangeFileShareClientData] Success => mCourseLeftView.removeContentInfo() ");
						} else {
							MLog.e("[StudentLessonFragment - onChangeFileShareClientData] Fail => mCourseLeftView.removeContentInfo()");
						}

						local = new ImsContentInfo(ContentsUtils.getLocalContentId(), fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
						String loadSAMMFilePath1 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
						String loadSAMMFilePath2 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
						if (local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath1) ||
								local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath2)) {
						} else {
							mCoreClientMgr.getClientCourseInfo().addContentInfo(local);
							mCourseStudentLeftView.setUpdateContentInfo(local);
						}
					}
				}
			}

			if (local == null && contentRec != null) {
				local = contentRec;
			}

			// intent로 들어온 요청건건 중에 하나의 파일만 왔을때만 처리한다.

			if (local != null && mList.size() == 1) {
				if (mCoreClientMgr.isWhiteboardShareEnabled() && !imsConMgr.isSupportFormat(local.getFileFullName())) {
					ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, Toast.LENGTH_SHORT);
					return;
				}
				if (imsConMgr.isSupportFormat(local.getFileFullName())) {
					if (mContentView.getLastContentInfo() == null) {
						openContentData(local);
						continue;
					} else if (isNewSObject(SAVABLE_CHECK_VIEWMODE_CONTENT)) {
						mNextOpenContentInfo = local;
						startSaveContent(NEXTSTEP_CONTENTOPEN);
						continue;
					} else if (mContentView.getLastContentInfo().getFileName().equals(local.getFileName()) &&
							mContentView.getLastContentInfo().getFileSize() == local.getFileSize()) {
						continue;
					} else {
						openContentData(local);
						continue;
					}
				} else {
					ActivityUtils.executeExternalActivity(mContext, local.getFileFullName());
				}
			}
		}
	}


	/**
	 * Uploads each picked file over FTP to every known teacher IP. onPreExecute shows the progress
	 * dialog, whose cancel button sets mCancelFlag and cancels the task. doInBackground sends the
	 * files, and onPostExecute shows the outcome. Per AsyncTask rules, a cancelled task gets
	 * onCancelled instead of onPostExecute.
	 */
	private class FileSenderInStudentCourse extends AsyncTask<String, Double, Boolean> {
		/**
		 * Candidate root directories tried in sendFile when the submit directory cannot be
		 * entered.
		 */
		private final String[] ROOT_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_HOME_DIR_ARRAY;

		private Context mContext = null;
		private FTPClient mFtpClient = null;
		private FileProcessDialog mFileProcessDlg = null;

		private ImsClientCourseInfo mClientCourseInfo = null;

		private int mTotalSendFileCount = 0;
		private int mCurrentSendFileCount = 0;

		/**
		 * The total is the sum of file lengths times the number of target IPs; the current count
		 * adds every byte written, across all files and targets.
		 */
		private double mTotalSendSize = 0;
		private double mCurrentSendSize = 0;

		private boolean mCancelFlag = false;

		public FileSenderInStudentCourse(Context context, int totalFileCount) {
			mClientCourseInfo = mCoreClientMgr.getClientCourseInfo();

			mContext = context;
			mTotalSendFileCount = totalFileCount;
		}

		@Override
		protected void onPreExecute() {
			mFileProcessDlg = new FileProcessDialog(getActivity(), FileProcessDialog.FPDIALOG_TYPE.FPDIALOG_SEND, mTotalSendFileCount,
					new OnClickListener() {

						@Override
						public void onClick(View view) {
							MLog.e("[FileSenderInStudentCourse] FileSender - Click Cancel!!");

							mCancelFlag = true;
							FileSenderInStudentCourse.this.cancel(true);
						}
					});

			mFileProcessDlg.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mFileProcessDlg != null) {
				mFileProcessDlg.dismiss();
				mFileProcessDlg = null;
			}

			if (result) {
				ImsToast.show(mContext, R.string.i_complete_sendfile, Toast.LENGTH_SHORT);
			} else {
				ImsToast.show(mContext, R.string.i_send_contents_retry_sending_failed, Toast.LENGTH_SHORT);
			}
		}

		@Override
		protected void onProgressUpdate(Double... progress) {
			// Percent sent is current × 100 / total. Example: files of 4 MB and 6 MB sent to two
			// IPs give a total of 20 MB; once the first file has reached both, 8 MB is sent, which
			// is 40%, shown with file count 1.
			double currentSendSize = progress[0];
			double totalSendSize = progress[1];

			if (mFileProcessDlg != null) {
				mFileProcessDlg.setDialogProcessingStatus(mCurrentSendFileCount, (int) (currentSendSize * 100 / totalSendSize));
			}
		}

		@Override
		protected void onCancelled() {
			if (mFileProcessDlg != null) {
				mFileProcessDlg.dismiss();
				mFileProcessDlg = null;
			}

			ImsToast.show(mContext, R.string.i_cancel_sendfile, Toast.LENGTH_SHORT);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Returns false at once when neither teacher IP is set. Otherwise sendCount is 1 or 2
			// and scales the total size. A failed send to the main IP makes the result false. The
			// monitoring IP is tried only while the result is still true, and its own failure is
			// only logged. Exceptions are logged and the current result returned.
			boolean ret = true;

			try {
				JSONArray fileArray = new JSONArray(params[0]);
				JSONObject teacherObj = new JSONObject(params[1]);

				String teacherMainIP = null;
				String teacherMonitoringIP = null;

				if (teacherObj.has("teacherMainIP")) {
					teacherMainIP = teacherObj.getString("teacherMainIP");
				}

				if (teacherObj.has("teacherMonitoringIP")) {
					teacherMonitoringIP = teacherObj.getString("teacherMonitoringIP");
				}

				if (StringUtil.isNull(teacherMainIP) && StringUtil.isNull(teacherMonitoringIP)) {
					MLog.e("FileSenderInStudentCourse - Invalid teacher IP address");
					return false;
				}

				int sendCount = 0;

				if (StringUtil.isNotNull(teacherMainIP)) {
					sendCount++;
				}

				if (StringUtil.isNotNull(teacherMonitoringIP)) {
					sendCount++;
				}

				MLog.e("FileSenderInStudentCourse - Total Send Count : " + sendCount);

				for (int i = 0; i < fileArray.length(); i++) {
					File fileInfo = new File((String) fileArray.get(i));
					if (fileInfo != null) {
						mTotalSendSize += fileInfo.length() * sendCount;
					}
				}

				MLog.e("FileSenderInStudentCourse - Total Send Size : " + mTotalSendSize);

				for (int i = 0; i < fileArray.length(); i++) {
					mCurrentSendFileCount++;
					File fileInfo = new File((String) fileArray.get(i));
					String filePath = fileInfo.getAbsolutePath();

					// One sync id per file, shared by the sends to both teacher IPs.
					String syncId = mCoreClientMgr.createMultiDeviceContentSyncId();

					MLog.d("[FileSenderInStudentCourse - doInBackground] filePath : " + filePath + ", teacher IP info:" + teacherObj.toString() + ", syncId:" + syncId);

					if (StringUtil.isNotNull(teacherMainIP) == true) {
						if (sendFile(filePath, teacherMainIP, syncId) == false) {
							MLog.e("[FileSenderInStudentCourse - doInBackground] sendFile failed IP:" + teacherMainIP);
							ret = false;
						} else {
							MLog.d("[FileSenderInStudentCourse - doInBackground] sendFile to Teacher(Main) sucess IP:" + teacherMainIP + ", filePath:" + filePath);
						}
					}

					if (ret && StringUtil.isNotNull(teacherMonitoringIP) == true) {
						if (sendFile(filePath, teacherMonitoringIP, syncId) == false) {
							MLog.e("[FileSenderInStudentCourse - doInBackground] sendFile failed IP:" + teacherMonitoringIP);
						} else {
							MLog.d("[FileSenderInStudentCourse - doInBackground] sendFile to Teacher(Monitoring) sucess IP:" + teacherMonitoringIP + ", filePath:" + filePath);
						}
					}
				}
			} catch (Exception e) {
				MLog.e(e);
			}

			return ret;
		}

		private boolean sendFile(String filePath, String ipAddr, String syncId) {
			// Each call uses a new client: it logs in with the fixed account on port 15703, then
			// uploads in passive, binary mode. A failed login or any exception makes the result
			// false, and the client is logged out and disconnected in finally when still
			// connected.
			mFtpClient = new FTPClient();
			boolean result = true;

			try {
				mFtpClient.setControlEncoding("UTF-8");
				mFtpClient.connect(ipAddr, 15703);
				boolean loginResult = mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER");
				if (loginResult) {
					mFtpClient.enterLocalPassiveMode();
					mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
					String mReceivePath = new String(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH);
					boolean isSuccessChangeFolder = false;

					// If the submit directory fails, the loop finds the root it starts with and
					// then tries the same path under each other root until one can be entered.
					// Example: roots "/a" and "/b" with submit path "/a/x" try "/b/x". If none
					// works, the result is marked false.
					isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mReceivePath);
					if (isSuccessChangeFolder == false) {
						MLog.e("[FileSenderInStudentCourse - sendFile] changeWorkingDirectory fail - mReceivePath : " + mReceivePath);

						// Base Root Path 정보 처리를 위한 변수.
						String baseRootPath = null;

						// 변경 가능한 경로를 저장할 ArrayList
						ArrayList<String> mChangablePath = new ArrayList<String>();
						for (int i = 0; i < ROOT_PATH.length; i++) {
							String cmpRootPath = ROOT_PATH[i] + File.separator;
							if (mReceivePath.startsWith(cmpRootPath)) {
								baseRootPath = ROOT_PATH[i];

								MLog.i("[sendFile] Changing Root Path - baseRootPath : " + baseRootPath);
							} else {
								mChangablePath.add(ROOT_PATH[i]);

								MLog.d("[sendFile] Changing Root Path - Add Path : " + ROOT_PATH[i]);
							}
						}

						if (mChangablePath.size() > 0) {
							for (String changePath : mChangablePath) {
								if (changePath != null) {
									// String.replaceFirst()는 앞에가 regular expression이라서백슬래시1개가더 필요..
									String mChangePath = mReceivePath.replaceFirst(baseRootPath, changePath);

									isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mChangePath);
									if (isSuccessChangeFolder) {
										mReceivePath = mChangePath;
										MLog.i("[sendFile] Success changing root Path - mReceivePath : " + mReceivePath);
										break;
									} else {
										MLog.e("[sendFile] Failed changing root Path - mChangePath : " + mChangePath);
									}
								}
							}
						}

						if (isSuccessChangeFolder == false) {
							MLog.e("[FileSenderInStudentCourse - sendFile] Fail to change Root Path - mReceivePath : " + mReceivePath);
							result = false;
						}
					} else {
						MLog.i("[FileSenderInStudentCourse - sendFile] changeWorkingDirectory success!! - mReceivePath : " + mReceivePath);
					}

					File file = new File(filePath);
					FileInputStream fis = new FileInputStream(file);
					// Data goes through storeFileStream in 16 KB chunks. Each chunk is flushed,
					// both counters grow and progress is published. The loop stops when the whole
					// file is written or the cancel flag is set.
					OutputStream fous = mFtpClient.storeFileStream(file.getName());
					MLog.i("FileSenderInStudentCourse - ftp storeFileStream : reply code:" + mFtpClient.getReplyCode() + ", msg:" + mFtpClient.getReplyString());

					byte[] bytesIn = new byte[16 * 1024];
					int read = 0;

					double total = 0;
					double size = file.length();
					while ((read = fis.read(bytesIn)) != -1) {
						fous.write(bytesIn, 0, read);
						fous.flush();

						total += read;
						mCurrentSendSize += read;
						publishProgress(mCurrentSendSize, mTotalSendSize);

						if (total == size) {
							MLog.i("FileSenderInStudentCourse - Store File OK!!");
							break;
						}

						if (mCancelFlag == true) {
							MLog.e("FileSenderInStudentCourse - Cancel send file!!");
							break;
						}
					}

					try {
						fis.close();
						fous.close();
					} catch (Exception e) {

					}

					// completePendingCommand must follow storeFileStream to end the transfer and
					// read the server's reply; a failed reply makes the result false.
					result = mFtpClient.completePendingCommand() && result;

					try {
						// A cancelled upload deletes the partial remote file. A finished one is
						// announced to that IP through the file-share manager, with the file name,
						// this student's name and id, and the sync id. Errors here are logged
						// without changing the result.
						if (mCancelFlag == true) {
							mFtpClient.deleteFile(file.getName());
						} else {
							String myId = mClientCourseInfo.getMyStudentID();
							ImsStudentInfo myInfo = mClientCourseInfo.getStudentInfo(myId);
							String myName = myInfo.getName();

							JSONObject submitObj = new JSONObject();
							submitObj.put(FSConstants.JSON_TAG_TYPE_SEND, FSConstants.TYPE_SEND.FTP);
							submitObj.put(FSConstants.JSON_TAG_FILE_NAME, file.getName());
							submitObj.put(FSConstants.JSON_TAG_STUDENT_NAME, myName);
							submitObj.put(FSConstants.JSON_TAG_STUDENT_ID, myId);
							submitObj.put(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID, syncId);

							int retVal = mCoreClientMgr.getFileShareMgr().noticeSubmittedFile(submitObj, ipAddr);
							MLog.d("FileSenderInStudentCourse - FileShareMgr noticeSubmittedFile result:" + retVal + ", to IP:" + ipAddr + ", notifyFileShareDataChanged : " + submitObj.toString());
						}

					} catch (Exception e) {
						MLog.e(e);
					}
				} else {
					MLog.e("[FileSenderInStudentCourse - sendFile] FTP login failed ");
					result = false;
				}
			} catch (Exception e) {
				MLog.e(e);
				result = false;
			} finally {
				try {
					if (mFtpClient.isConnected()) {
						mFtpClient.logout();
						mFtpClient.disconnect();
					}
				} catch (Exception e) {
					MLog.e("", e);
				}
			}

			mFtpClient = null;

			return result;
		}
	}
}
