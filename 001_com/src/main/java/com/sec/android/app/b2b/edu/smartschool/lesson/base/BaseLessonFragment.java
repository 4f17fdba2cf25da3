/*
 * Hosts the lesson screen's drawing surfaces: a content view, a whiteboard, a group whiteboard, a
 * large canvas and a group report, plus one floating note toolbar that the user can drag.
 * Subclasses create those views and implement the abstract hooks. selectVisibleLayout decides
 * which surface is shown and records the choice in mViewMode, and toolbar clicks, saves, toolbar
 * dragging and rotation registration all branch on that field. Closing a course first checks which
 * canvases have unsaved changes, then either runs a save chain driven by the
 * mSaveStatusInCloseCourse bit mask or shows a close dialog, and finally stops the lesson through
 * LessonManager. The rotation listener is registered in onResume and removed in onPause, and two
 * main-thread handlers drive startup layout and the timing of the whiteboard-share progress
 * dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncherFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.GroupReportSingleView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCSPenLoadingActivity;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LtiContentsDownloader;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartServiceManager;
import com.sec.android.app.b2b.edu.smartschool.manager.systemmanager.ISystemSettings;
import com.sec.android.app.b2b.edu.smartschool.manager.systemmanager.SystemManager;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.IconImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.IFlexableToolbarInterface;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.IToolbarClickListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentsSyncHelpPopupActivity;
import com.sec.android.app.b2b.edu.smartschool.widget.view.GroupWhiteboardMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.LargeCanvasSingleView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.LessonDialogAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ViewCommonConstants;
import com.sec.android.app.b2b.edu.smartschool.widget.view.WhiteboardMultiView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.rotation.IOnRotationListener;
import com.sec.android.core.deviceif.rotation.RotationConfigConstants;
import com.sec.android.core.deviceif.rotation.RotationManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Abstract base for lesson fragments. The constructor that takes a Context does all the wiring, so
 * a subclass must be built through it and must assign the view fields before any layout or save
 * method runs.
 */
public abstract class BaseLessonFragment extends Fragment implements
		View.OnKeyListener, IToolbarClickListener, ICustomActionListener,
		IOnRotationListener {
	
	/**
	 * Callbacks around the left list's show or hide animation. isLeftVisible reports whether the
	 * list is visible once the animation is over.
	 */
	public static interface CourseLeftViewAnimationListener {
		public void onAnimationStart(boolean isLeftVisible);
		public void onAnimationEnd(boolean isLeftVisible);
	}
	
	private static final String TAG = BaseLessonFragment.class.getSimpleName();
	
	/**
	 * Values carried in arg1 of a CHECK_CONTENTS_OPEN message. With -1 or -2 a group layout opens
	 * instead of a content id, and any other value makes msg.obj a content id String.
	 */
	protected static final int START_FRAGMENT_NONE = 0;
	protected static final int CURRENT_FRAGMENT_IS_JOINT_WORK_FRAGMENT = -2;
	protected static final int CURRENT_FRAGMENT_IS_STUDENT_GROUP_FRAGMENT = -1;
	/**
	 * Scopes accepted by isNewSObject: the surface of the current mode, only the content view, or
	 * the content and main whiteboard views.
	 */
	public final static int SAVABLE_CHECK_VIEWMODE_THIS = 0;
	public final static int SAVABLE_CHECK_VIEWMODE_CONTENT = 1;
	public final static int SAVABLE_CHECK_VIEWMODE_ALL = 2;
	// for whiteboard share
	protected static final int MSGID_STARTWHITEBOARDSHARE = 9000;
	protected static final int MSGID_ENDWHITEBOARDSHARE = 9001;
	// Close Course Module
	protected static final int NEXTSTEP_NONE = 0;
	/**
	 * Follow-up action stored in mNextStepAfterSaveContent by startSaveContent and the
	 * close-course paths. It is turned into the closeCourse / nextOpenContent flags that are
	 * passed to the views' save methods.
	 */
	protected static final int NEXTSTEP_CLOSECOURSE = 1;
	protected static final int NEXTSTEP_CONTENTOPEN = 2;
	protected static final int NEXTSTEP_WHITEBOARDOPEN = 3;
	protected static final int NEXTSTEP_FINISH_MAINACTIVITY = 4;
	
	// note toolbar position (dp)
	protected static final int NOTETOOLBAR_BASE_LEFTMARGIN = 32;
	protected static final int NOTETOOLBAR_BASE_TOPMARGIN = 60;
	protected static final int NOTETOOLBAR_START_LEFTMARGIN = 580;
	
	// local library
	protected static final int LAUNCH_LOCAL_LIBRARY = 1002;
	protected static final String LOCAL_LIBRARY = "isStandAlone_local_library";
	protected static final String LOCAL_LIBRARY_CONTENTS = "isStandAlone_local_send_contents";
	protected static final String LOCAL_LIBRARY_CONTENTS_EXTENSION_LIST = "isStandAlone_local_send_contents_extension_list";
	protected static final String LOCAL_LIBRARY_LAUNCH_INTENT = "com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY";
	protected static final String LOCAL_LIBRARY_SET_COURSE_NAME = "isStandAlone_local_send_contents_course_name";
	protected static final String LOCAL_LIBRARY_TITLE = "isStandAlone_local_send_contents_title";
	
	/**
	 * State of the "continue or end this module" list in the close dialogs. Index 0 is the
	 * continue row and 1 is the end row. setFinishModule turns index 1 into finishing the module,
	 * and clearControl_SelectProceedModule resets the index to 0.
	 */
	protected int mCurrentSendedCount = 0;
	protected int mTotalSendFileCount = 0;
	protected int mTotalSendPersonCount = 0;
	protected ListView mSelectProcessModule = null;
	protected int mSelectProceedThisModuleIndex = 0;
	protected LessonDialogAdapter mSelectProceedThisModuleAdapter = null;

	// Context
	protected Context mContext = null;
	protected View mRootView = null;

	// layout
	protected FrameLayout mContentsLayout = null;

	// for whiteboard
	protected WhiteboardMultiView mWhiteboardView = null;

	// for content
	protected ContentMultiView mContentView = null;
	protected LinearLayout mNoCourseFilesLayout = null;
	
	protected GroupWhiteboardMultiView mGroupWhiteboardView = null;
	protected LargeCanvasSingleView mLargeCanvasSingleView = null;
	
	protected GroupReportSingleView mGroupReportSingleView = null;
	
	// toolbar to create note
	protected FlexableToolbar mToolbar = null;
	
	/**
	 * Touch offset inside the toolbar, recorded on ACTION_DOWN. moveToolbarPosition subtracts it
	 * from the raw screen position so the toolbar does not jump to the finger.
	 */
	protected int mMoveStartX = 0;
	protected int mMoveStartY = 0;

	// dialog
	protected SCDialog mSCDialog = null;
	protected SCDialog mPasswordDlg = null;
	protected CustomProgressDialog mProgressDlg = null;
	protected FileProcessDialog mFileProcessDlg = null;

	protected LessonManager mLessonManager = null;
	
	//hover handling
	protected SystemManager mSystemManager = null;
	/**
	 * Seeded in the constructor and refreshed by SettingsChangedListener whenever the system
	 * settings report a change.
	 */
	protected boolean mHoverEnabled = false;
	
	/**
	 * Registered once in the Context constructor. It re-reads the pen hovering setting on each
	 * change notification.
	 */
	private class SettingsChangedListener implements ISystemSettings.ISettingsChangedListener {

		@Override
		public void onChanged() {
			mHoverEnabled = mSystemManager.getSystemSettings().isPenHoveringEnabled();
		}
	}
	
	protected static final int INTERVAL_DEVIDE_VALUE = 0x02;

	// parent handler
	protected Handler mParentHandler = null;

	// for student group list
	protected ILessonInfoChangedListener mStudentDataChangeListener = null;

	// for content change
	protected int mFragmentOrientation = 0;
	protected int mTempFragmentOrientation = 0; // temp value for check rotation.
	protected int mRevRotationCount = 0;
	/**
	 * Item held back while the current canvas is being saved. It is set together with
	 * startSaveContent(NEXTSTEP_CONTENTOPEN).
	 */
	protected ImsContentInfo mNextOpenContentInfo = null;
	/**
	 * Close-course save names and upload choice. The save dialogs fill them in,
	 * processSaveAllContentInCloseCourse consumes them, and the dialog's cancel button resets them
	 * to null or false.
	 */
	protected String mContentSaveFileName = null;
	protected String mContentSaveFileExtention = null;
	protected String mWhiteboardSaveFileName = null;
	protected boolean mContentUpload = false;
	private boolean mRotationEnabled = true;
	protected String mOpenTopContensID = null;
	protected int mNextStepAfterSaveContent = NEXTSTEP_NONE;

	// option menu show flag
	protected boolean mFirstOpenContents = false;
	protected boolean mFirstMovePage = false;
	protected boolean mShowActionBar = true;
	/**
	 * Current surface, one of the VIEWMODE_* values. Only selectVisibleLayout writes it.
	 */
	protected int mViewMode = VIEWMODE_NONE;
	/**
	 * Bit flags for pending close-course saves. Example: CLOSECOURSE_ALL_SAVE is 0x01 | 0x02 = 3.
	 * The first processSaveAllContentInCloseCourse call saves the content and leaves 2. The next
	 * save-complete notification then saves the whiteboard and leaves 0.
	 */
	protected static final int CLOSECOURSE_NONE = 0x00;
	protected static final int CLOSECOURSE_CONTENT_SAVE = 0x01;
	protected static final int CLOSECOURSE_WHITEBOARD_SAVE = 0x02;
	protected static final int CLOSECOURSE_ALL_SAVE = CLOSECOURSE_CONTENT_SAVE | CLOSECOURSE_WHITEBOARD_SAVE;
	
	/**
	 * A value above CLOSECOURSE_NONE makes onCASInfoNotify cases 7 and 8 continue the save chain
	 * instead of calling customAction_SaveComplete.
	 */
	protected int mSaveStatusInCloseCourse = CLOSECOURSE_NONE;
	protected int mOpenTopContents = 0;
	
	protected boolean mShowPointer = false;

	protected static final int INTERVAL_CLOSEPROGRESS = 3000;
	
	/**
	 * Guards against registering or unregistering the rotation listener twice. It is true only
	 * between a successful register and the matching remove.
	 */
	protected boolean mRegisterRotationChangeListener = false;
	
	/**
	 * Surface ids stored in mViewMode. They are separate from the
	 * BaseLessonConstants.VIEW_LAYOUT_* targets that selectVisibleLayout receives.
	 */
	public final static int VIEWMODE_NONE = 0x00;
	public final static int VIEWMODE_CONTENT = 0x01;
	public final static int VIEWMODE_WHITEBOARD = 0x02;
	public final static int VIEWMODE_LARGECANVAS = 0x03;
	public final static int VIEWMODE_GROUPREPORT = 0x04;
	public final static int VIEWMODE_GROUP_WHITEBOARD = 0x05;
	
	protected LessonStartServiceManager mLessonStartServiceManager;
	protected boolean mStartClassDialog = false;
	
	// Content Left view Item
	protected ImsContentInfo mCurSelectContent = null;
	protected ImsContentInfo mRequestDownloadContents = null;
	/**
	 * The only message id that mInitializeHandler acts on.
	 */
	protected final static int CHECK_CONTENTS_OPEN = 100;
	protected boolean mShowLeftView = true;
	
	/**
	 * Becomes true the first time the content layout is actually shown, and nothing in this class
	 * sets it back. After that, an empty content list no longer sends the user to the no-files
	 * layout.
	 */
	protected boolean mIsContentOpened = false;
	
	protected ImsContentInfo mLastContentInfo = null;
	
	protected static final int mDelayCount = 1;
	
	protected ImsCoreServerMgr mCoreServerMgr = null;
	protected ImsCoreClientMgr mCoreClientMgr = null;
	protected int mDownloadContentSize = 0;
	protected boolean mGoLMSHome = false;
	
	// last layout target passed to selectVisibleLayout
	protected int mRestoreSelectLayout = BaseLessonConstants.VIEW_LAYOUT_NONE;

	/**
	 * Receives close and drag events from the floating toolbar. A close request hides the toolbar
	 * and then calls the subclass's closeToolbar hook.
	 */
	protected IFlexableToolbarInterface mNoteToolbarInterface = new IFlexableToolbarInterface() {
		/**
		 * Note Toolbar Close
		 * 
		 */
		@Override
		public void onCloseToolbar() {
			if (mToolbar == null)
				return;

			showToolbar(false);
			closeToolbar();
		}

		@Override
		public void onMoveToolbar(MotionEvent event) {
			if (mToolbar == null)
				return;

			// DOWN only records the offset. MOVE repositions the toolbar. UP records the offset
			// again and then repositions once more with the final event.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mMoveStartX = (int) event.getX();
				mMoveStartY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				moveToolbarPosition(event);
				break;
			case MotionEvent.ACTION_UP:
				mMoveStartX = (int) event.getX();
				mMoveStartY = (int) event.getY();
				moveToolbarPosition(event);
				break;
			}
		}
	};

	/**
	 * Main-thread handler for the startup message sent once the fragment view is attached. It
	 * brings the toolbar to the front and then opens either a content item or a group layout.
	 */
	protected Handler mInitializeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_CONTENTS_OPEN:
				MLog.d("BaseLessonFragment Lifecycle handleMessage() - ATTACH_VIEW_IN_FRAGMENT [Start]");
				
				if(mToolbar != null) {
					mToolbar.bringToFront();
				}
				
				// The margin update is posted and runs as a separate message after this one
				// finishes. It places the toolbar at the start margins converted from dp to
				// pixels.
				mInitializeHandler.post(new Runnable() {

					@Override
					public void run() {
						FrameLayout.LayoutParams paramsToolbar = (FrameLayout.LayoutParams) mToolbar.getLayoutParams();
						paramsToolbar.leftMargin = DisplayUtil.ToPixel.dp(NOTETOOLBAR_START_LEFTMARGIN);
						paramsToolbar.topMargin = DisplayUtil.ToPixel.dp(NOTETOOLBAR_BASE_TOPMARGIN);
						mToolbar.setLayoutParams(paramsToolbar);
					}
				});
				

				// Any arg1 other than -1 and -2 means msg.obj is a content id String to open on start.
				if (msg.arg1 != CURRENT_FRAGMENT_IS_STUDENT_GROUP_FRAGMENT && msg.arg1 != CURRENT_FRAGMENT_IS_JOINT_WORK_FRAGMENT) {
					openContentatStartFragment((String) msg.obj);
				} else if (msg.arg1 == CURRENT_FRAGMENT_IS_STUDENT_GROUP_FRAGMENT) {
					selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_GROUP_WHITEBOARD_OPENED);
				} else if (msg.arg1 == CURRENT_FRAGMENT_IS_JOINT_WORK_FRAGMENT) {
					selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_LARGECANVAS_WHITEBOARD_OPENED);
				}
				break;
			}
		}
	};

	/**
	 * Reacts to the first animation that ends with the left list hidden. It sets
	 * mFirstOpenContents so that ShowUpQRCode runs at most once per fragment, and animations that
	 * end with the list visible change nothing.
	 */
	protected CourseLeftViewAnimationListener mCourseLeftViewAnimationListener = new CourseLeftViewAnimationListener() {

		@Override
		public void onAnimationStart(boolean isLeftVisible) {
			
		}
		
		@Override
		public void onAnimationEnd(boolean isLeftVisible) {
			
			if(!mFirstOpenContents) {
				if(isLeftVisible == true) {
					
				} else {
					mFirstOpenContents = true;
					ShowUpQRCode();
				}
			}
		}
	};

	/**
	 * Runs on the thread that created this fragment. For MSGID_STARTWHITEBOARDSHARE with exactly
	 * one of arg1 and arg2 set to 1, it waits 3 s, without blocking that thread, before dismissing
	 * the progress dialog.
	 */
	protected Handler mProgressClosehandler = new Handler() {

		public void handleMessage(Message msg) {			
			MLog.d("[BaseLessonFragment - mProgressClosehandler] handleMessage - msg.what : " + msg.what);
			
			// When arg1 is 1 and arg2 is 0, the delayed close passes 1, so the help popup may
			// follow. When arg1 is 0 and arg2 is 1, it passes 0 and only dismisses the dialog.
			// Every other message closes at once with its own what and arg1.
			if(msg.what == MSGID_STARTWHITEBOARDSHARE && msg.arg1 == 1 && msg.arg2 == 0) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgress(MSGID_STARTWHITEBOARDSHARE, 1);
					}
				}, 3000);
				return;
			} else if(msg.what == MSGID_STARTWHITEBOARDSHARE && msg.arg1 == 0 && msg.arg2 == 1) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						closeProgress(MSGID_STARTWHITEBOARDSHARE, 0);
					}
				}, 3000);
				return;
			}
			
			closeProgress(msg.what, msg.arg1);
		}

		// Dismisses the progress dialog first. Only for a share start with arg1 1, and while the
		// help-popup preference reads 0, it starts ContentsSyncHelpPopupActivity 100 ms later
		// through the same handler.
		private void closeProgress(int what, int arg1) {
			dismissProgressDialog();
			
			if(what == MSGID_STARTWHITEBOARDSHARE && arg1 == 1) {
				if(mImsPreferences.getShowContentsSyncHelpPopup() == 0) {
					mProgressClosehandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent i = new Intent(mContext, ContentsSyncHelpPopupActivity.class);
							startActivity(i);
						}
					}, 100);
					return;
				}
			}
		}
	};
	
	/**
	 * The two navigation flags are read by reflection in the constructor. They stay at -1 when the
	 * platform does not declare the field, and setFullScreenMode checks for that.
	 */
	private ImsPreferences mImsPreferences;
	private int mSystemUiFlagRemoveNavigation;
	private int mSystemUiFlagLayoutHideNavigation;
	
	/**
	 * A fragment created through this constructor has no context, toolbar or managers. Those
	 * fields stay null because only the Context constructor sets them.
	 */
	public BaseLessonFragment() {

	}

	/**
	 * Creates the toolbar hidden and connects its drag, close and button callbacks to this
	 * fragment. It then picks the core manager for the user's role and subscribes to pen-hover
	 * setting changes.
	 */
	public BaseLessonFragment(Context context) {
		mContext = context;

		mToolbar = new FlexableToolbar(context);
		mToolbar.setFlexableToolbarInterface(mNoteToolbarInterface);
		mToolbar.setToolbarButtonListener(this);
		mToolbar.setVisibility(View.GONE);
		
		mLessonManager = LessonManager.getInstance(context);
		
		// Only one of mCoreServerMgr and mCoreClientMgr is set. Code that touches the server
		// manager has to be on a teacher-only path, as isWhiteboardSharing and isHost are.
		if(mLessonManager.isTeacher()) {
			mCoreServerMgr = ImsCoreServerMgr.getInstance(context);
		} else {
			mCoreClientMgr = ImsCoreClientMgr.getInstance(context);
		}
		
		// hover handling
		mSystemManager = mLessonManager.getSystemManager();
		mHoverEnabled = (mSystemManager.getSystemSettings()).isPenHoveringEnabled();
		mSystemManager.getSystemSettings()
				.registerISettingsChangedListener(new SettingsChangedListener());
		mLessonStartServiceManager = mLessonManager.getServiceDialogManager();
		
		mImsPreferences = ImsPreferences.getInstance(context);
		
		mSystemUiFlagRemoveNavigation = getDeclaredIntField(View.class, "SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
		mSystemUiFlagLayoutHideNavigation = getDeclaredIntField(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MLog.d("BaseLessonFragment - Lifecycle onCreate()");
		setRotationEnabled(true);
	}

	/**
	 * Removing every callback and message from both handlers drops a pending CHECK_CONTENTS_OPEN
	 * and the 3 s and 100 ms delayed runnables, so none of them runs after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mGoLMSHome = false;
		mInitializeHandler.removeCallbacksAndMessages(null);
		mProgressClosehandler.removeCallbacksAndMessages(null);
		dismissServiceDialog();
		MLog.i("BaseLessonFragment - Lifecycle onDestroy()");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		MLog.d("BaseLessonFragment - Lifecycle onStart()");
	}

	@Override
	public void onResume() {
		super.onResume();
		registerContentsRotation();
		if (mWhiteboardView != null) {
			mWhiteboardView.refreshPenToolbarIcon();
		}
		if (mContentView != null) {
			mContentView.refreshPenToolbarIcon();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MLog.d("BaseLessonFragment Lifecycle onPause()");
		hideToolbar_FragmentChanged();
		if (mWhiteboardView != null) {
			mWhiteboardView.closeSpenSettingView();
		}
		if (mContentView != null) {
			mContentView.closeSpenSettingView();
		}
		removeOnRotationChangeListener();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MLog.d("BaseLessonFragment Lifecycle onCreateOptionsMenu()");		
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean eventHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			actionHomeButtonSelet_GoLauncher();
			eventHandled = true;
		} else if (keyCode == KeyEvent.getMaxKeyCode() + 1) {
			actionMenuSelect_CloseCourse(false);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			actionButtonSelect_MoreMenu();
		}
		return eventHandled;
	}

	/**
	 * The orientation changes only after the same rotation has been reported more than twice.
	 */
	@Override
	public void onRotation(int rotate) {
		MLog.d("[CourseFragment] onRotation - rotate : " + rotate);
		// Read again on every callback, so rotations reported while system auto-rotate is off are
		// ignored and leave the debounce counters as they are.
		int rotationEnabled = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		MLog.d("[CourseFragment] onRotation - System Rotation Enabled : " + (rotationEnabled == 1));

		if (rotationEnabled == 1) {
			switch (rotate) {
			case RotationConfigConstants.LANDSCAPE_NOR:
				if (mFragmentOrientation != rotate) {
					MLog.d("[CourseFragment] onRotation - mFragmentOrientation : "+ mFragmentOrientation + " => "
							+ "RotationConfigConstants.LANDSCAPE_NOR");
					// Example: the accepted orientation is PORTRAIT_NOR and LANDSCAPE_NOR is
					// reported three times. The count goes 0 to 1, then 1 to 2, and the third
					// report sees 2 > 1, switches the orientation, tells the parent handler and
					// resets the count. Any different rotation in between restarts the count at 0.
					if (mTempFragmentOrientation != rotate) {
						mRevRotationCount = 0;
						mTempFragmentOrientation = rotate;
					}
					MLog.d("RotationConfigConstants.LANDSCAPE_NOR - mTempFragmentOrientation : " + mTempFragmentOrientation + ", mRevRotationCount : " + mRevRotationCount);
					if (mRevRotationCount > 1) {
						MLog.d("[Change] RotationConfigConstants.LANDSCAPE_NOR");
						mFragmentOrientation = rotate;
						if (mParentHandler != null) {
							mParentHandler.sendEmptyMessage(IViewManager.VIEW_HANDLER_ORIENTATION_LANDSCAPE_NOR);
						}
						mRevRotationCount = 0;
					} else {
						mRevRotationCount += 1;
					}
				}
				break;

			case RotationConfigConstants.PORTRAIT_NOR:
				if (mFragmentOrientation != rotate) {					
					MLog.d("[CourseFragment] onRotation - mFragmentOrientation : "+ mFragmentOrientation + " => "+ "RotationConfigConstants.PORTRAIT_NOR");
					if (mTempFragmentOrientation != rotate) {
						mRevRotationCount = 0;
						mTempFragmentOrientation = rotate;
					}
					MLog.d("RotationConfigConstants.PORTRAIT_NOR - mTempFragmentOrientation : " + mTempFragmentOrientation + ", mRevRotationCount : " + mRevRotationCount);
					if (mRevRotationCount > 1) {
						MLog.d("[Change] RotationConfigConstants.PORTRAIT_NOR");
						mFragmentOrientation = rotate;
						if (mParentHandler != null) {
							mParentHandler.sendEmptyMessage(IViewManager.VIEW_HANDLER_ORIENTATION_PORTRAIT_NOR);
						}
						// Both portrait cases also call setHideLeftView(false) after switching.
						// The landscape cases do not.
						setHideLeftView(false);
						mRevRotationCount = 0;
					} else {
						mRevRotationCount += 1;
					}
				}
				break;
			case RotationConfigConstants.LANDSCAPE_REV:
				if (mFragmentOrientation != rotate) {
					MLog.d("[CourseFragment] onRotation - mFragmentOrientation : "+ mFragmentOrientation + " => "+ "RotationConfigConstants.LANDSCAPE_REV");
					if (mTempFragmentOrientation != rotate) {
						mRevRotationCount = 0;
						mTempFragmentOrientation = rotate;
					}
					MLog.d("RotationConfigConstants.LANDSCAPE_REV - mTempFragmentOrientation : " + mTempFragmentOrientation + ", mRevRotationCount : " + mRevRotationCount);
					if (mRevRotationCount > 1) {
						MLog.d("[Change] RotationConfigConstants.LANDSCAPE_REV");
						mFragmentOrientation = rotate;
						if (mParentHandler != null) {
							mParentHandler.sendEmptyMessage(IViewManager.VIEW_HANDLER_ORIENTATION_LANDSCAPE_REV);
						}
					} else {
						mRevRotationCount += 1;
					}
				}
				break;
			case RotationConfigConstants.PORTRAIT_REV:
				if (mFragmentOrientation != rotate) {
					MLog.d("[CourseFragment] onRotation - mFragmentOrientation : "+ mFragmentOrientation + " => "+ "RotationConfigConstants.PORTRAIT_REV");
					if (mTempFragmentOrientation != rotate) {
						mRevRotationCount = 0;
						mTempFragmentOrientation = rotate;
					}
					MLog.d("RotationConfigConstants.PORTRAIT_REV - mTempFragmentOrientation : " + mTempFragmentOrientation + ", mRevRotationCount : " + mRevRotationCount);
					if (mRevRotationCount > 1) {
						MLog.d("[Change] RotationConfigConstants.PORTRAIT_REV");
						mFragmentOrientation = rotate;
						if (mParentHandler != null) {
							mParentHandler.sendEmptyMessage(IViewManager.VIEW_HANDLER_ORIENTATION_PORTRAIT_REV);
						}
						setHideLeftView(false);
						mRevRotationCount = 0;
					} else {
						mRevRotationCount += 1;
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean OnToolbarSelectListener(int ID) {

		switch(ID) {
		case 50000:
			showToolbar(true);
			break;
		case 50001:
			showToolbar(false);
			break;
		case FlexableToolbar.MENU_POINTER:
		case FlexableToolbar.MENU_TEXT:
		case FlexableToolbar.MENU_PEN:
		case FlexableToolbar.MENU_ERASER:
		case FlexableToolbar.MENU_WBG_LINE:
		case FlexableToolbar.MENU_UNDO:
		case FlexableToolbar.MENU_REDO:

			if (mViewMode == VIEWMODE_CONTENT && mContentView != null) {
				mContentView.OnToolbarBtnSelected(ID);
			} else if(mViewMode == VIEWMODE_GROUP_WHITEBOARD && mGroupWhiteboardView != null) {
				mGroupWhiteboardView.OnToolbarBtnSelected(ID);
			} else if (mWhiteboardView != null) {
				mWhiteboardView.OnToolbarBtnSelected(ID);
			}
			break;
		}
		
		return true;
	}
	
	@Override
	public abstract void onCAStudentSelected(ImsStudentInfo student);

	@Override
	public void onCAContentSelected(ImsContentInfo item) {
		
		MLog.i("[BaseLessonFragment] onCAContentSelected - mViewMode : " + mViewMode);
		
		removeOnRotationChangeListener();

		// While a whiteboard share is running, the teacher or a group leader may only open items
		// that the content view's checkDocument accepts. Anything else gets a toast and is not
		// opened.
		if (((mLessonManager.isTeacher() || isGroupLeader()) && isWhiteboardSharing()) && mContentView != null) {

			if (!mContentView.checkDocument(item)) {
				ImsToast.show(mContext, R.string.toast_unable_to_open_this_file_during_content_share, Toast.LENGTH_SHORT);
				return;
			}
		}

		if (mContentView != null) {
			mLastContentInfo = mContentView.getLastContentInfo();
		}
		
		// The last item's recent page is updated from the view before the comparison. Reopening
		// the same id and category type therefore keeps the page the user was on.
		if (mLastContentInfo != null) {
			MLog.d(TAG, "LastContentInfo: id: " + mLastContentInfo.getID()
					+ "\nname: " + mLastContentInfo.getFileName() + "\nRecentPage: "
					+ mLastContentInfo.getRecentPage());

			if (mContentView != null) {
				mLastContentInfo.setRecentPage(mContentView.getLastContentPage());
			}

			if (mLastContentInfo.getID().equals(item.getID())
					&& mLastContentInfo.getCategoryType() == item.getCategoryType()
					&& mContentView != null
					&& (ContentsManager.getInstance(mContext).isSupportFormat(mLastContentInfo.getFileFullName()))) {
				
				// When the same item is selected again during a share, screen-share mode is
				// switched off and the subclass hook runs before the content layout is shown
				// again. Other students skip this step.
				if (this.isWhiteboardSharing()) {
					if (mLessonManager.isTeacher()) {
						mCoreServerMgr.getWhiteboardShareMgr().switchScreenShareMode(false);
						customAction_select_left_content();
					} else if (isGroupLeader()) {
						mCoreClientMgr.getWhiteboardShareMgr().switchScreenShareMode(false);
						customAction_select_left_content();
					}
				}
				
				selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);
				return;
			}
		}
				
		
		
		// LTI content
		if(item.getContentsType() == 51) {
			requestLtiContent(item, false);
			return;
		}
		
		// In content mode, the ContentSync folder is emptied and recreated and the ContentSync zip
		// is removed before the next item loads. From any other mode the item loads without this
		// cleanup.
		if (mViewMode == VIEWMODE_CONTENT) {

			if (mContentView != null) {
				mContentView.cleanStrokesDataInContentDataMap();
			}

			String saveContentDirPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator + "Content";
			File saveContentDir = new File(saveContentDirPath);
			if (saveContentDir.exists()) {
				QuizFileRemover.deleteAllWithSubThings(saveContentDir);
			}
			saveContentDir.mkdir();

			String saveZipContentPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
			File saveZipContent = new File(saveZipContentPath);
			if (saveZipContent.exists()) {
				FileUtil.removeFile(saveZipContentPath);
			}

			// An edited canvas is saved first, and the chosen item waits in mNextOpenContentInfo.
			// Without edits, initializeContentData opens it immediately.
			if (mContentView != null && mContentView.isCanvasChanged()) {
				mNextOpenContentInfo = item;
				startSaveContent(NEXTSTEP_CONTENTOPEN);
			} else {
				initializeContentData(item);
			}
		} else {
			initializeContentData(item);
		}
		
		
	}
	
	/**
	 * Hooks each lesson screen implements. The base class calls them from notifications, layout
	 * changes, rotation and the save flows.
	 */
	protected abstract void customAction_select_left_content();
	protected abstract void openContentatStartFragment(String openContensID);
	protected abstract void customAction_OpenNewFile();
	protected abstract void customAction_SaveComplete();
	protected abstract void actionButtonSelect_MoreMenu();
	protected abstract void initializeContentData(ImsContentInfo info);
	protected abstract void closeToolbar();
	protected abstract void actionBarRedraw();
	protected abstract void showWhiteboard();
	protected abstract void customAction_SendContents();
	protected abstract void customAction_PolarisOpenFail();
	protected abstract void customAction_PolarisPageMove();
	protected abstract void setHideLeftView(boolean hide);
	protected abstract void customAction_ChangeScreenMode();
	protected abstract void setShowLeftView(boolean showing);
	protected abstract void sendNotedocData();
	protected abstract void customAction_OpenLeftViewList();
	protected abstract void customAction_CloseLeftViewList();
	public abstract void setCourseNormalScreenToolbarLayout(boolean isShow);
	public abstract View getEndContentsSyncButtonView();
	
	@Override
	public void onCASInfoNotify(int flag) {

		MLog.i("[BaseLessonFragment] onCASInfoNotify - notify : " + flag);

		switch (flag) {
		case 103:
			customAction_OpenLeftViewList();
			break;
		case 104:
			customAction_CloseLeftViewList();
			break;
			
		case 4:
			selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);
			customAction_select_left_content();
			
			// After switching to content, note document data is sent only while a whiteboard share
			// is running and this device is the teacher or a group leader.
			if(isWhiteboardSharing() && isHost()) {
				sendNotedocData();
			}
			break;

		case 14:
			dismissServiceDialog();
			break;
			
		case 15:
			setOnRotationChangeListener();
			break;
		case 101: 
			customAction_OpenNewFile();
			break;
		case 10:
			actionBarRedraw();
			break;
		
		// Case 7 has no break and falls into case 8, so both flags run the same code. The work is
		// posted to the UI thread and is skipped when the fragment is detached, because
		// getActivity() then returns null.
		case 7:   // for polaris content save complete
			MLog.d("[BaseLessonFragment] onCASInfoNotify - notify case: INFO_NOTIFY_POLARIS_SAVE_COMPLETE ");
		case 8: // for polaris content cancel
			MLog.d("[BaseLessonFragment] onCASInfoNotify - notify case: INFO_NOTIFY_POLARIS_SAVE_CANCEL ");
			if(getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mSaveStatusInCloseCourse > CLOSECOURSE_NONE) {
							processSaveAllContentInCloseCourse();
						} else {
							customAction_SaveComplete();
						}
					}
				});
				
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Asks the server manager on a teacher device and the client manager otherwise, matching which
	 * manager the constructor created.
	 */
	protected boolean isWhiteboardSharing() {
		
		boolean isWhiteboardShare = false;
		
		if(mLessonManager.isTeacher()) {
			isWhiteboardShare = mCoreServerMgr.isWhiteboardShareEnabled();
		} else {
			isWhiteboardShare = mCoreClientMgr.isWhiteboardShareEnabled();
		}
		return isWhiteboardShare;
	}

	/**
	 * Answers whether any canvas in the given scope has unsaved strokes. With
	 * SAVABLE_CHECK_VIEWMODE_ALL only the content and main whiteboard views are checked.
	 * actionMenuSelect_CloseCourse therefore checks the group whiteboard separately.
	 */
	public boolean isNewSObject(int mode) {

		boolean isNewSObject = false;

		switch (mode) {
		case SAVABLE_CHECK_VIEWMODE_THIS:
			if (mViewMode == VIEWMODE_CONTENT) {
				if (mContentView != null && mContentView.isCanvasChanged()) {
					isNewSObject = true;
				}
			} else if (mViewMode == VIEWMODE_WHITEBOARD) {
				if (mWhiteboardView != null && mWhiteboardView.isCanvasChanged()) {
					isNewSObject = true;
				}
			} else if (mViewMode == VIEWMODE_GROUP_WHITEBOARD) {
				if (mGroupWhiteboardView != null && mGroupWhiteboardView.isCanvasChanged()) {
					isNewSObject = true;
				}
			} else if (mViewMode == VIEWMODE_LARGECANVAS) {
				if (mLargeCanvasSingleView != null && mLargeCanvasSingleView.isCanvasChanged()) {
					isNewSObject = true;
				}
			}
			break;
		case SAVABLE_CHECK_VIEWMODE_CONTENT:
			if (mContentView != null && mContentView.isCanvasChanged()) {
				isNewSObject = true;
			}
			break;
		case SAVABLE_CHECK_VIEWMODE_ALL:
			if (mContentView != null && mContentView.isCanvasChanged()) {
				isNewSObject = true;
			} else if (mWhiteboardView != null && mWhiteboardView.isCanvasChanged()) {
				isNewSObject = true;
			}
			break;
		}
		return isNewSObject;
	}

	/**
	 * Toggles whether this fragment contributes an options menu, which makes the host rebuild its
	 * action bar.
	 */
	protected void redrawActionbar(boolean hasMenu) {
		this.setHasOptionsMenu(hasMenu);
	}

	protected void setRotationEnabled(boolean isEnabled) {
		mRotationEnabled = isEnabled;
	}

	public void setViewHandler(Handler handler) {
		mParentHandler = handler;
	}

	@Override
	public void onCATabChanged(String tabId) {
	}

	/**
	 * Layout targets: 0 none, 1 content, 2 whiteboard, 3 group whiteboard, 4 large canvas, 5 group report.
	 */
	protected void selectVisibleLayout(int mode) {

		MLog.i("[BaseLessonFragment] selectVisibleLayout - target : " + mode);
		
		mRestoreSelectLayout = mode;
		
		// No surface: the no-files layout and the whiteboard are shown and content is hidden.
		// mNoCourseFilesLayout must already be assigned by the subclass.
		if (mode == BaseLessonConstants.VIEW_LAYOUT_NONE) {
			mViewMode = VIEWMODE_NONE;
			MLog.i("BaseLessonFragment: selectVisibleLayout: ViewMode: VIEWMODE_NONE");
			setCourseNormalScreenToolbarLayout(false);
			mNoCourseFilesLayout.setVisibility(View.VISIBLE);
			if (mContentsLayout != null && mContentView != null) {
				mContentsLayout.setVisibility(View.GONE);
				mContentView.setVisibility(View.GONE);
			}
			
			if (mWhiteboardView != null) {
				mWhiteboardView.setVisibility(View.VISIBLE);
			}
			mToolbar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_WHITEBOARD_WITH_POINTER);
		} else if (mode == BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED) {
			mViewMode = VIEWMODE_CONTENT;
			MLog.i("BaseLessonFragment: selectVisibleLayout: ViewMode: VIEWMODE_CONTENT");
			int contentCnt = ContentsManager.getInstance(mContext).getContentListSize();
			MLog.i("BaseLessonFragment: selectVisibleLayout: contentCnt: " + contentCnt);
			MLog.i("BaseLessonFragment: selectVisibleLayout: mIsContentOpened: " + mIsContentOpened);
			// With an empty content list and nothing opened before, the no-files layout is shown
			// and mViewMode still becomes VIEWMODE_CONTENT. Once any content has been shown, this
			// branch is no longer taken.
			if (contentCnt <= 0 && !mIsContentOpened ) {
				mNoteToolbarInterface.onCloseToolbar();
				mNoCourseFilesLayout.setVisibility(View.VISIBLE);
				if(mContentView != null) {
					mContentView.setVisibility(View.GONE);
				}
				
				if(mWhiteboardView != null) {
				    mWhiteboardView.setVisibility(View.GONE);
				}
				
				if (mGroupWhiteboardView != null) {
					mGroupWhiteboardView.setVisibility(View.GONE);
				}
			} else {
				mIsContentOpened = true;
				mToolbar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_CONTENT_WITH_POINTER);
				mNoteToolbarInterface.onCloseToolbar();
				// Content mode is the only target that enables gesture mode. Every whiteboard-like
				// target passes false.
				setGestureMode(true);
				if(mContentView != null){
					mContentView.changePenSettingInfo();
					
					// The page-move controls follow the toolbar's current visibility.
					// onCloseToolbar has just hidden the toolbar, so here they are normally hidden
					// as well.
					if(mToolbar.isShown()) {
						mContentView.showPageMoveLayout(true);
					} else {
						mContentView.showPageMoveLayout(false);
					}
					
	  				mNoCourseFilesLayout.setVisibility(View.GONE);
					mContentsLayout.setVisibility(View.VISIBLE);
					mContentView.setVisibility(View.VISIBLE);
					
					if(mWhiteboardView != null){
						mWhiteboardView.setVisibility(View.GONE);
					}
					if (mGroupWhiteboardView != null) {
						mGroupWhiteboardView.setVisibility(View.GONE);
					}
					mContentView.hideFastScrollLayout();
				}
				setCourseNormalScreenToolbarLayout(true);
			}
			
		} else if (mode == BaseLessonConstants.VIEW_LAYOUT_GROUP_WHITEBOARD_OPENED) {
			mViewMode = VIEWMODE_GROUP_WHITEBOARD;
			MLog.i("BaseLessonFragment: selectVisibleLayout: ViewMode: VIEWMODE_GROUP_WHITEBOARD");
			mToolbar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_WHITEBOARD_WITH_POINTER);
			showToolbar(true);
			setGestureMode(false);
			if(mContentView != null && mGroupWhiteboardView != null) {
				mGroupWhiteboardView.changePenSettingInfo();
				mNoCourseFilesLayout.setVisibility(View.GONE);
				mContentView.closeSpenSettingView();
				mContentsLayout.setVisibility(View.VISIBLE);
				mContentView.setVisibility(View.GONE);
				mGroupWhiteboardView.setVisibility(View.VISIBLE);
				mContentView.hideFastScrollLayout();
			}
			setCourseNormalScreenToolbarLayout(true);
		} else if (mode == BaseLessonConstants.VIEW_LAYOUT_LARGECANVAS_WHITEBOARD_OPENED) {
			mViewMode = VIEWMODE_LARGECANVAS;
			MLog.i("BaseLessonFragment: selectVisibleLayout: ViewMode: VIEWMODE_LARGECANVAS");
			mToolbar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_LARGECANVAS);
			showToolbar(true);
			setGestureMode(false);
			// The large canvas and group report branches ask their view to recreate its settings
			// panel before applying pen settings, and these two branches do not hide the content
			// or whiteboard views.
			mLargeCanvasSingleView.setRecreateSettingView(true);
			mLargeCanvasSingleView.changePenSettingInfo();
			mContentsLayout.setVisibility(View.VISIBLE);
			mLargeCanvasSingleView.setVisibility(View.VISIBLE);
			setCourseNormalScreenToolbarLayout(true);
		} else if (mode == BaseLessonConstants.VIEW_LAYOUT_GROUPREPORT_WHITEBOARD_OPENED) {
			mViewMode = VIEWMODE_GROUPREPORT;
			MLog.i("BaseLessonFragment: selectVisibleLayout: ViewMode: VIEWMODE_GROUPREPORT");
			mToolbar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_GROUPREPORT);
			showToolbar(true);
			setGestureMode(false);
			mGroupReportSingleView.setRecreateSettingView(true);
			mGroupReportSingleView.changePenSettingInfo();
			mContentsLayout.setVisibility(View.VISIBLE);
			mGroupReportSingleView.setVisibility(View.VISIBLE);
			setCourseNormalScreenToolbarLayout(true);
		}
		else if (mode == BaseLessonConstants.VIEW_LAYOUT_WHITEBOARD_OPENED) {
			mViewMode = VIEWMODE_WHITEBOARD;
			MLog.i("BaseLessonFragment: selectVisibleLayout: ViewMode: VIEWMODE_WHITEBOARD");
			mToolbar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_WHITEBOARD_WITH_POINTER);
			showToolbar(true);
			setGestureMode(false);
			if(mContentView != null && mWhiteboardView != null){
				mWhiteboardView.changePenSettingInfo();
				mNoCourseFilesLayout.setVisibility(View.GONE);
				mContentView.closeSpenSettingView();
				mContentsLayout.setVisibility(View.VISIBLE);
				mContentView.setVisibility(View.GONE);
				mWhiteboardView.setVisibility(View.VISIBLE);
				mContentView.hideFastScrollLayout();
			}
			setCourseNormalScreenToolbarLayout(true);
		}
		actionBarRedraw();
	}

	/**
	 * call this from when toolbar state is opened, closed. 
	 * 
	 */
	protected void showToolbar(boolean isShow) {
		if (mToolbar != null) {
			if (isShow == true) {
				mToolbar.setVisibility(View.VISIBLE);
			} else {
				mToolbar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Set to content and whiteboard gesture event.
	 *
	 */
	protected void setGestureMode(boolean isGesture) {
		if(mWhiteboardView != null) {
			mWhiteboardView.setGestureMode(isGesture, false);
		} 
		
		if(mContentView != null) {
			mContentView.setGestureMode(isGesture, false);
		}
		
		if(mGroupWhiteboardView != null) {
			mGroupWhiteboardView.setGestureMode(isGesture, false);
		}
		
		if(mLargeCanvasSingleView != null) {
			mLargeCanvasSingleView.setGestureMode(isGesture);
		}
		
		if(mGroupReportSingleView != null) {
			mGroupReportSingleView.setGestureMode(isGesture);
		}
	}

	/**
	 * Stores the next step, turns it into the two flags for the views' save calls, and dispatches
	 * by mode. Group whiteboard mode goes to the group whiteboard, content mode to the content
	 * view, and every other mode to the main whiteboard.
	 */
	protected void startSaveContent(int mode) {
		MLog.d("[BaseLessonFragment] startSaveContent - nextAction : " + mode);
		mNextStepAfterSaveContent = mode;
		boolean closeCourse = false;
		boolean nextOpenContent = false;
		
		// the next content cannot be opened in the current document, so nothing is saved
		if (mNextStepAfterSaveContent == NEXTSTEP_CONTENTOPEN && mNextOpenContentInfo != null
				&& !mNextOpenContentInfo.isBookmark() && !this.mContentView.checkDocument(mNextOpenContentInfo)) {
			return;
		}
		// NEXTSTEP_CLOSECOURSE sets closeCourse, content or whiteboard open sets nextOpenContent,
		// and NEXTSTEP_NONE leaves both false, giving a plain save.
		if (mNextStepAfterSaveContent == NEXTSTEP_CLOSECOURSE) {
			closeCourse = true;
		} else if ((mNextStepAfterSaveContent == NEXTSTEP_CONTENTOPEN) || (mNextStepAfterSaveContent == NEXTSTEP_WHITEBOARDOPEN)) {
			nextOpenContent = true;
		}

		if(mViewMode == VIEWMODE_CONTENT) {
			mContentView.processSaveDocumentInContentView(closeCourse, nextOpenContent, true);
		} else if(mViewMode == VIEWMODE_GROUP_WHITEBOARD && mGroupWhiteboardView != null) {
			mGroupWhiteboardView.processSaveDocumentInWhiteView(closeCourse, nextOpenContent, true);
		} 
		else {
			mWhiteboardView.processSaveDocumentInWhiteView(closeCourse, nextOpenContent, true);
		}
	}
	
	/**
	 * Adds the toolbar to the window's root view so it floats above the fragment layout. The root
	 * must be a ViewGroup, and calling this a second time fails because Android refuses to add a
	 * view that already has a parent.
	 */
	protected void addToolbarInRootView(View fragmentView) {

		View rootView = fragmentView.getRootView();
		if (rootView != null && mToolbar != null) {
			ViewGroup viewGroup = (ViewGroup) rootView;
			viewGroup.addView(mToolbar);
		}
	}
	
	/**
	 * Clearing the field lets the next show method create a fresh dialog, because those methods
	 * create one only when mProgressDlg is null. The activity theme is reset after the dismiss.
	 */
	protected void dismissProgressDialog() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			getActivity().setTheme(R.style.Theme_IMS);
		}
		mProgressDlg = null;
	}
	
	/**
	 * A teacher device in stand-alone mode shows the course name and password dialog only while
	 * the first-class preference is set. setFisrtClassPref is called before the dialog opens, so
	 * the dialog appears once.
	 */
	protected void ShowUpQRCode() {
		if (mLessonManager.getLessonInfo().getUserType() == LessonUDM.USER_TYPE.TEACHER) {
			if (mCoreServerMgr.isStandAlone()) {
				ImsStandAloneData data = ImsStandAloneData.getInstance(mContext);
				if (data.isFirstClassPref()) {
					String[] initValue = new String[2];
					initValue[0] = getResources().getString(R.string.ims_standalone_sign_in_activity_user_name_hint) + " : " + mLessonManager.getLessonInfo().getCourseName();
					initValue[1] = getResources().getString(R.string.password) + " : "+ mLessonManager.getLessonInfo().getCoursePassword();
					data.setFisrtClassPref();
					int dialogMode = 15;
					mSCDialog = new SCDialog(mContext, initValue, new IDialogDismissRequestListener() {

						@Override
						public void requestDismiss() {
							mSCDialog.dismiss();
						}

						@Override
						public void requestUpdate(String... arg) {
						}
					}, dialogMode);
					showDialog(mSCDialog);
				}
			}
		}

		// Each call starts a new background thread that loads the manageable application list into
		// IconImageFetcher, so the UI thread is not held up by it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// AppIcon
				List<ResolveInfo> appListInfo = ApplicationControllerManager.getInstance(mContext)
						.getApplicationInfoManager().getManageabelAppInfo();
				IconImageFetcher.getInstance(mContext).setAppListInfo(appListInfo);
			}
		}).start();
	}
	
	/**
	 * Assigning lp.flags replaces every window flag with FLAG_DIM_BEHIND, and the transparent
	 * background lets the dialog layout draw its own frame over the 0.7 dim.
	 */
	protected void showDialog(Dialog dialog) {
		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.7f;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}
	
	/**
	 * Runs on its own thread and returns at once. A failed copy is only printed, and the caller is
	 * not told about it.
	 */
	protected void copyFileBackground(final File src, final File target) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					FileUtil.copyFile(src, target);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * Unregisters under the fixed key "BaseLessonFragment", the same key
	 * setOnRotationChangeListener registers with.
	 */
	protected void removeOnRotationChangeListener() {
		MLog.d("[BaseLessonFragment] removeOnRotationChangeListener: ");
		if(mRegisterRotationChangeListener){
			RotationManager.getInstance(mContext).getRotationChangedMonitor().unregisterIOnRotationListener("BaseLessonFragment");
			mRegisterRotationChangeListener = false;
		}
	}
	
	/**
	 * Toggles registration to match the current state. It registers only in content mode, with a
	 * last content item loaded and document type 2, and then resets the debounce counters. If it
	 * is already registered but those conditions no longer hold, it unregisters.
	 */
	protected void setOnRotationChangeListener() {
		
		MLog.d("[BaseLessonFragment] setOnRotationChangeListener - mRegisterRotationChangeListener : " + mRegisterRotationChangeListener);
		if(!mRegisterRotationChangeListener){
			if(mViewMode == VIEWMODE_CONTENT && mContentView != null && mContentView.getLastContentInfo() != null
					&& mContentView.getDocumentType() == 2) {
				RotationManager.getInstance(mContext).getRotationChangedMonitor().registerIOnRotationListener("BaseLessonFragment", this);
				mRegisterRotationChangeListener = true;
				mTempFragmentOrientation = 0;
				mRevRotationCount = 0;
			}
		} else {
			if(!(mViewMode == VIEWMODE_CONTENT && mContentView != null && mContentView.getLastContentInfo() != null 
					&& mContentView.getDocumentType() == 2)) {
				removeOnRotationChangeListener();
			}
		}
	}
	

	/**
	 * Any exception in a case, such as msg.obj not being a String for the file-receive toast, is
	 * logged and not thrown to the caller.
	 */
	protected void commonHandleMessage(Message msg) {
		MLog.i("[BaseLessonFragment] commonHandleMessage - msg : " + msg.what);
		
		try {
			switch(msg.what) {
			case BaseLessonConstants.ACTION_ORIENTATION_ZOOM_PORTRAIT:
				if (mContentView != null) {
					mContentView.setCanvasToPortrait();
				}
				break;
			case BaseLessonConstants.ACTION_ORIENTATION_ZOOM_LANDSCAPE:
				if (mContentView != null) {
					mContentView.setCanvasToLandScape();
				}
				break;
			case BaseLessonConstants.NOTIFY_FILESHARE_TEACHER_RECEIVE_FILE:
				String toastString = (String) msg.obj;
				ImsToast.show(mContext , toastString, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		} catch(Exception e){
			MLog.e("[BaseLessonFragment] commonHandleMessage - msg : " + msg.what + ", Exception : " + e);
		}
	}
	
	/**
	 * Shows the action bar and the back-screen buttons, hides the full-screen toolbar buttons and
	 * shows the left list. changeToNormalScreen does the reverse.
	 */
	protected void changeToFullScreen() {
		ActionBar bar = getActivity().getActionBar();
		bar.show();
		LinearLayout mScrrenButtonLayout = (LinearLayout)mRootView.findViewById(R.id.i_backscreen_button_layout);
		mScrrenButtonLayout.setVisibility(View.VISIBLE);
		// toolbar setting
		LinearLayout mCourseFullScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_fullscreen_button_layout);
		mCourseFullScreenToolbarLayout.setVisibility(View.GONE);
		setShowLeftView(true);
	}
	
	protected void changeToNormalScreen() {
		ActionBar bar = getActivity().getActionBar();
		bar.hide();
		// backscreen button setting
		LinearLayout mCourseBackscreenLayout = (LinearLayout)mRootView.findViewById(R.id.i_backscreen_button_layout);
		mCourseBackscreenLayout.setVisibility(View.GONE);
		// toolbar setting
		LinearLayout mCourseFullScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_fullscreen_button_layout);
		mCourseFullScreenToolbarLayout.setVisibility(View.VISIBLE);
		setHideLeftView(false);		
	}
	
	/**
	 * Does nothing while a progress dialog already exists. When both flags are set, isEnd takes
	 * precedence over isChange.
	 */
	protected void showWhiteboardShareProgressDialog(boolean isEnd, boolean isChange) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext,R.style.Theme_IMS);
			if(isEnd) {						//END
				mProgressDlg.show(R.string.i_whiteboardshare_stop_message);
			} else if(isChange) {			//CHANGE
				mProgressDlg.show(R.string.i_whiteboardshare_change_contents);
			} else {						//START
				mProgressDlg.show(R.string.i_whiteboardshare_ready_message);
			}
		}
	}
	
	/**
	 * In class mode the start dialog is dismissed when no surface is shown, and the course is then
	 * closed with a cancel option. Outside class mode, unsaved main canvases are saved before the
	 * home screen opens, and mGoLMSHome records that this navigation is pending.
	 */
	protected void actionHomeButtonSelet_GoLauncher() {
		if (mLessonManager.getLessonInfo().isClassMode()) {
			if (mViewMode == VIEWMODE_NONE) {
				if (mLessonStartServiceManager != null) {
					mLessonStartServiceManager.dismissDialog();
				}
			} 

			actionMenuSelect_CloseCourse(true);
		} else {

			mNextStepAfterSaveContent = BaseLessonFragment.NEXTSTEP_NONE;
			if (isNewSObject(BaseLessonFragment.SAVABLE_CHECK_VIEWMODE_ALL) == true) {
				mGoLMSHome = true;
				saveContentBeforeLMSGO();
			} else {
				mGoLMSHome = false;
				goLMSHome();
			}
		}
	}

	
	/**
	 * Students may launch the memo activity only when its package name is in the allowed-package
	 * preference. Teachers skip that check.
	 */
	protected void actionButtonSelect_MiniMemo() {
		MLog.d("[BaseLessonFragment] actionButtonSelect_MiniMemo");
		boolean isSuccess = true;
		
		// students cannot launch S Note while it is not an allowed package
		if(!mLessonManager.isTeacher() && !mImsPreferences.getAllowedPackage().contains("com.sec.android.app.snotebook")) {
			ImsToast.showRunnable(mContext, R.string.ims_client_control_app_locked, Toast.LENGTH_SHORT);
			return;
		}
		
		isSuccess = ActivityUtils.executeSNoteActivity(mContext);
		if(!isSuccess) {
			ImsToast.show(mContext, R.string.i_failed_execute_memo, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Requires an API level above 15 and both reflected flags. true applies the
	 * layout-hide-navigation flag and false applies the remove-navigation flag to the root view.
	 */
	protected void setFullScreenMode(boolean bool){
		if (Build.VERSION.SDK_INT <= 15)
        {
        	MLog.d(TAG, "Cannot support hide mode");
        }
        else if (mSystemUiFlagRemoveNavigation == -1 || mSystemUiFlagLayoutHideNavigation == -1)
        {
        	MLog.d(TAG, "Cannot support hide mode - 1");
        }
        else
        {
        	View mainLayout = mRootView;
        	if (mainLayout == null)
        	{
        		MLog.d(TAG, "Cannot find root view (main layout)");
        	}
        	else
        	{
        		if (bool)
        		{
    				mainLayout.setSystemUiVisibility(
                			mSystemUiFlagLayoutHideNavigation);	
        		}
        		else
        		{
        			mainLayout.setSystemUiVisibility(
                			mSystemUiFlagRemoveNavigation);
        		}
        	}
        }
	}
	
	protected void registerContentsRotation(){
		// Registration also needs mRotationEnabled, which onCreate sets to true. Nothing in this
		// class sets it to false.
		if (mRotationEnabled && Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setOnRotationChangeListener();
		}
	}
	protected void actionMenuSelect_SaveContents(){
		startSaveContent(BaseLessonFragment.NEXTSTEP_NONE);
	}      
	
	protected void actionMenuSelect_Message(){
		
		// The message activity is reached through an "imsmsg" URI. The user type sent is 1 for a
		// teacher and 2 otherwise, together with the member and teacher ids of the current lesson.
		int userType = mLessonManager.isTeacher() ? 1 : 2;
		LessonInfo mLessonInfo = mLessonManager.getLessonInfo();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("imsmsg", "0", "imsmsg"));
		intent.putExtra("usertype", userType);
		intent.putExtra("memberid", mLessonInfo.getId());

		intent.putExtra("start_tempclass_teachername", mLessonInfo.getTeacherName());
		intent.putExtra("start_tempclass_teacherid", mLessonInfo.getTeacherId());
		
		startActivity(intent);
	}
	/**
	 * Sets the next step to closing the course. If both the content and the whiteboard changed,
	 * one combined dialog appears. If only one canvas changed, that view saves with
	 * closeCourse=true. If nothing changed, a plain close dialog is shown.
	 */
	public void actionMenuSelect_CloseCourse(boolean isSupportCancel) {
		
		MLog.d(TAG, "actionMenuSelect_CloseCourse - mViewMode : " + mViewMode);
		mNextStepAfterSaveContent = BaseLessonFragment.NEXTSTEP_CLOSECOURSE;
		
		if (isNewSObject(BaseLessonFragment.SAVABLE_CHECK_VIEWMODE_ALL) == true
				|| (this.mGroupWhiteboardView != null && mGroupWhiteboardView.isCanvasChanged())) {
			if (this.mContentView != null && mContentView.isCanvasChanged() 
				&& mWhiteboardView != null && mWhiteboardView.isCanvasChanged()) {
				createSaveAllDialog(isSupportCancel);			
			} else if (this.mContentView != null && mContentView.isCanvasChanged()) {
				mContentView.processSaveDocumentInContentView(true, false, isSupportCancel);
			} else if (this.mWhiteboardView != null && mWhiteboardView.isCanvasChanged()) {
				mWhiteboardView.processSaveDocumentInWhiteView(true, false, isSupportCancel);
			} else if (this.mGroupWhiteboardView != null && mGroupWhiteboardView.isCanvasChanged()) {
				mGroupWhiteboardView.processSaveDocumentInWhiteView(true, false, isSupportCancel);
			}
		} else {
			showCloseDialogWithoutSave();
		}
	}
	
	/**
	 * Close reads the module choice before clearControl_SelectProceedModule resets the index to 0.
	 * Swapping those two calls would never finish the module. It then ends any share data for the
	 * visible surface and stops the lesson.
	 */
	protected void showCloseDialogWithoutSave() {
		final BasicDialog closeDialog = new BasicDialog(mContext, R.layout.ims_dialog_close_course_without_save);
		final Button btClose = (Button) closeDialog.findViewById(R.id.bt_close);
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFinishModule();
				clearControl_SelectProceedModule();
				closeDialog.dismiss();
				if(mViewMode == VIEWMODE_CONTENT && mContentView !=null){
					mContentView.closeWhiteboardShareData();
				} else if(mViewMode == VIEWMODE_WHITEBOARD && mWhiteboardView != null){
					mWhiteboardView.closeWhiteboardShareData();
				} 
				mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, mLessonManager.isFinishThisModule());
			}
		});
		final Button btCancel = (Button) closeDialog.findViewById(R.id.bt_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearControl_SelectProceedModule();
				closeDialog.dismiss();
			}
		});
		
		createControl_SelectProceedModule(closeDialog);
		showDialog(closeDialog);
	}

	/**
	 * A teacher device is the host. A student device is the host when the client manager reports
	 * it as group leader, and any exception counts as not host.
	 */
	private boolean isHost() {
		
		boolean imHost = false;

		if(mLessonManager.isTeacher()) {
			imHost = true;
		} else {
			try {
				imHost = mCoreClientMgr.isGroupLeader();
			} catch(Exception e) {
				MLog.e(e);
			}
		}
		return imHost;
	}
	

	/**
	 * Unlike isHost, a teacher gets false here. The value comes from the student's own course
	 * record, and a missing record caught as an exception also gives false.
	 */
	protected boolean isGroupLeader() {
		boolean isGrouLeader = false;
		if (!mLessonManager.isTeacher()) {
			try {
				isGrouLeader = mCoreClientMgr.getClientCourseInfo().getMyStudentInfo().isLeader();
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		return isGrouLeader;
	}
	
	/**
	 * Builds timestamped names for each changed main canvas and sets their pending bits. The
	 * extension is .jpg for images, .ppt for PPT files and .pptx for anything else. With upload
	 * disabled, it starts the save chain.
	 */
	protected void saveContentBeforeLMSGO() {
		String strDateTime = StringUtil.parseCurrentDateTime();
		if (this.mContentView != null && mContentView.isCanvasChanged()) {
		 
			mSaveStatusInCloseCourse |= CLOSECOURSE_CONTENT_SAVE;
			ImsContentInfo info = mContentView.getLastContentInfo();
			mContentSaveFileName = FileUtil.getOnlyFileName(info.getFileName()) + "_" + strDateTime;
			
			if (ContentsUtils.isImage(info.getFileName())) {
				mContentSaveFileExtention = ".jpg";
			} else if (ContentsUtils.isPPT(info.getFileName())) {
				mContentSaveFileExtention = ".ppt";
			} else {
				mContentSaveFileExtention = ".pptx";
			}
		}

		if (this.mWhiteboardView != null && mWhiteboardView.isCanvasChanged()) {
			mSaveStatusInCloseCourse |= CLOSECOURSE_WHITEBOARD_SAVE;
			mWhiteboardSaveFileName = "Whiteboard_" + strDateTime;
		}

		mContentUpload = false;
		processSaveAllContentInCloseCourse();
	}
		
	/**
	 * Brings the launcher home activity forward when it is already running, and removes the
	 * transition animation.
	 */
	protected void goLMSHome() {
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_HOME_ACTIVITY");
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		getActivity().overridePendingTransition(0, 0);
	}
	
	/*
	 * Content Progress.
	 */
	protected void setDownloadProgressText(int curSize,int totSize) {

		try {
			if (mFileProcessDlg != null) {
				MLog.d("[setDownloadProgressText] curSize : " + curSize + ", totSize : " + totSize);
				mFileProcessDlg.setDialogProcessingStatus(1, curSize,totSize);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * Also clears mStartClassDialog. onDestroy calls it, so a start-class dialog is not left open
	 * after the fragment is gone.
	 */
	protected void dismissServiceDialog(){
		mLessonStartServiceManager.dismissDialog();
		mStartClassDialog = false;
	}

	/**
	 * Upper- and lower-case forms are both listed so that a case-sensitive suffix match accepts
	 * either.
	 */
	protected String[] createFilterImageFile() {
		String[] extFormat = { new String(".jpg"), 
							   new String(".png"), 
							   new String(".gif"),
							   new String(".bmp"),
							   new String(".JPG"), 
							   new String(".PNG"), 
							   new String(".GIF"),
							   new String(".BMP")};
		return extFormat;
	}
	
	/**
	 * Moves the file into the course root under the same name, then copies it back to its old path
	 * in the background. If the move fails, it copies synchronously. If that copy throws, the
	 * original file is returned. A file already in the course root is returned unchanged.
	 */
	public File fastCopyFileToCourseFolder(File fileInfo) {

		File copyFile = new File(ImsCommonUDM.FILE_SHARE_CONFIG.COURSE_ROOT_DIR_PATH, fileInfo.getName());
		if (!copyFile.equals(fileInfo)) {
			
				if(fileInfo.renameTo(copyFile)) {
					this.copyFileBackground(copyFile, fileInfo);
				} else {
					try {
						FileUtil.copyFile(fileInfo, copyFile);
					} catch (IOException e) {
						e.printStackTrace();
						copyFile = fileInfo;
					}
				}
		}
		
		return copyFile;
	}
	
	/**
	 * Sizes the contents layout and content view to the full default-display pixels, centred, and
	 * tells the content view the new size. Without a context or these views it does nothing.
	 */
	protected void changeFragmentLayout() {
		MLog.i("[CourseFragment] changeFragmentLayout");
		if (mContext != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			MLog.i("[changeFragmentLayout] ==== displayMetrics.widthPixels : " + displayMetrics.widthPixels);
			MLog.i("[changeFragmentLayout] ==== displayMetrics.heightPixels : " + displayMetrics.heightPixels);
			if (mContentsLayout != null && mContentView != null) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentsLayout.getLayoutParams();
				layoutParams.width = displayMetrics.widthPixels;
				layoutParams.height = displayMetrics.heightPixels;
				layoutParams.gravity = Gravity.CENTER;
				mContentsLayout.setLayoutParams(layoutParams);
				
				FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
				contentParams.width = displayMetrics.widthPixels;
				contentParams.height = displayMetrics.heightPixels;
				contentParams.gravity = Gravity.CENTER;
				mContentView.setLayoutParams(contentParams);
				mContentView.changeLayoutSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
			}
		}
	}
	
	/**
	 * Starts one pending save per call and removes that bit first. Content goes before the
	 * whiteboard. The next save-complete notification, cases 7 and 8, calls this again while bits
	 * remain. With the mask at 0 nothing happens.
	 */
	private void processSaveAllContentInCloseCourse() {

		MLog.d(TAG, "processSaveAllContentInCloseCourse - mSaveStatusInCloseCourse : " + mSaveStatusInCloseCourse);
		
		if (mSaveStatusInCloseCourse == CLOSECOURSE_CONTENT_SAVE || mSaveStatusInCloseCourse == CLOSECOURSE_ALL_SAVE) {
			MLog.e(TAG, "processSaveAllContentInCloseCourse - CLOSECOURSE_CONTENT_SAVE");
			mSaveStatusInCloseCourse -= CLOSECOURSE_CONTENT_SAVE;
			if (this.mContentView != null) {
				this.mContentView.saveContentsFromExternal(mContentSaveFileName, mContentUpload, mContentSaveFileExtention);
			}

		} else if (mSaveStatusInCloseCourse == CLOSECOURSE_WHITEBOARD_SAVE) {
			MLog.e(TAG, "processSaveAllContentInCloseCourse - CLOSECOURSE_WHITEBOARD_SAVE");
			mSaveStatusInCloseCourse -= CLOSECOURSE_WHITEBOARD_SAVE;
			if (mWhiteboardView != null) {
				mWhiteboardView.saveContentsFromExternal(mWhiteboardSaveFileName, mContentUpload);
			}
		}
	}
	
	private void hideToolbar_FragmentChanged() {
		if (mToolbar != null) {
			mToolbar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses screen bounds from fixed dp sizes. Any orientation other than the two landscape
	 * values, including the initial 0, is treated as portrait. The height also depends on whether
	 * the display height equals the soft-menu canvas height.
	 */
	private void moveToolbarPosition(MotionEvent event) {
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		display.getRectSize(rect);
		
		// screen bounds in dp, landscape (0, 2) or portrait
		int scrWidth;
		int scrHeight;
		if (rect.height() == DisplayUtil.ToPixel.dp(ViewCommonConstants.DEFAULT_SOFTMENUKEY_WHITEBOARD_CANVAS_HEIGHT)) {
			if (mFragmentOrientation != RotationConfigConstants.LANDSCAPE_NOR && mFragmentOrientation != RotationConfigConstants.LANDSCAPE_REV) {
				scrWidth = DisplayUtil.ToPixel.dp(800);
			} else {
				scrWidth = DisplayUtil.ToPixel.dp(1280);
			}
			if (mFragmentOrientation != RotationConfigConstants.LANDSCAPE_NOR && mFragmentOrientation != RotationConfigConstants.LANDSCAPE_REV) {
				scrHeight = DisplayUtil.ToPixel.dp(1232);
			} else {
				scrHeight = DisplayUtil.ToPixel.dp(752);
			}
		} else {
			if (mFragmentOrientation != RotationConfigConstants.LANDSCAPE_NOR && mFragmentOrientation != RotationConfigConstants.LANDSCAPE_REV) {
				scrWidth = DisplayUtil.ToPixel.dp(800);
			} else {
				scrWidth = DisplayUtil.ToPixel.dp(1280);
			}
			if (mFragmentOrientation != RotationConfigConstants.LANDSCAPE_NOR && mFragmentOrientation != RotationConfigConstants.LANDSCAPE_REV) {
				scrHeight = DisplayUtil.ToPixel.dp(1280);
			} else {
				scrHeight = DisplayUtil.ToPixel.dp(800);
			}
		}
		
		int width = mToolbar.getCurrentViewWidth();
		int height = mToolbar.getCurrentViewHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mToolbar.getLayoutParams());
		// Example: a toolbar 300 px wide on a 1280 px bound may have a left margin up to 1280 -
		// 300/3*2 = 1080. The integer division means a 301 px toolbar gets the same limit. The top
		// margin is kept between 0 and scrHeight minus the toolbar height.
		params.leftMargin = (int) event.getRawX() - mMoveStartX;
		params.topMargin = (int) event.getRawY() - mMoveStartY;
		if (params.topMargin < 0) {
			params.topMargin = 0;
		}
		if (params.topMargin + height > scrHeight) {
			params.topMargin = scrHeight - height;
		}
		if (params.leftMargin < 0) {
			params.leftMargin = 0;
		}
		// the toolbar may run up to a third of its width past the right edge
		if (params.leftMargin + width / 3 * 2 > scrWidth) {
			params.leftMargin = scrWidth - width / 3 * 2;
		}
		MLog.d("[onMoveToolbar] params.leftMargin : " + params.leftMargin + ", params.topMargin : " + params.topMargin);
		mToolbar.setLayoutParams(params);
		
		// keep an open pen setting view next to its toolbar button
		if (mViewMode == VIEWMODE_CONTENT && mContentView != null) {
			if (mContentView.getSPenSettingView().isShown()) {
				int toolbarMode = mContentView.getCurrentToolbarMode();
				if (toolbarMode == 3) {
					mContentView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectPenBtn(), toolbarMode);
				} else if (toolbarMode == 4) {
					mContentView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectEraserBtn(), toolbarMode);
				}
			}
		} else if (mViewMode == VIEWMODE_GROUP_WHITEBOARD && mGroupWhiteboardView != null) {
			if (mGroupWhiteboardView.getSPenSettingView().isShown()) {
				int toolbarMode = mGroupWhiteboardView.getCurrentToolbarMode();
				if (toolbarMode == 3) {
					mGroupWhiteboardView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectPenBtn(), toolbarMode);
				} else if (toolbarMode == 4) {
					mGroupWhiteboardView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectEraserBtn(), toolbarMode);
				}
			}
		} else if (mViewMode == VIEWMODE_LARGECANVAS && mLargeCanvasSingleView != null) {
			if (mLargeCanvasSingleView.getSPenSettingView().isShown()) {
				int toolbarMode = mLargeCanvasSingleView.getCurrentToolbarMode();
				if (toolbarMode == 3) {
					mLargeCanvasSingleView.setPositionLargeCanvasSettingViewLayout(mToolbar.getAbsoluteRectPenBtn(), toolbarMode);
				} else if (toolbarMode == 4) {
					mLargeCanvasSingleView.setPositionLargeCanvasSettingViewLayout(mToolbar.getAbsoluteRectEraserBtn(), toolbarMode);
				} else if (toolbarMode == 2) {
					mLargeCanvasSingleView.setPositionLargeCanvasSettingViewLayout(mToolbar.getAbsoluteRectTextBtn(), toolbarMode);
				}
			}
		} else if (mViewMode == VIEWMODE_GROUPREPORT && mGroupReportSingleView != null) {
			if (mGroupReportSingleView.getSPenSettingView().isShown()) {
				int toolbarMode = mGroupReportSingleView.getCurrentToolbarMode();
				if (toolbarMode == 3) {
					mGroupReportSingleView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectPenBtn(), toolbarMode);
				} else if (toolbarMode == 4) {
					mGroupReportSingleView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectEraserBtn(), toolbarMode);
				} else if (toolbarMode == 2) {
					mGroupReportSingleView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectTextBtn(), toolbarMode);
				}
			}
		} else if (mWhiteboardView != null && mWhiteboardView.getSPenSettingView().isShown()) {
			int toolbarMode = mWhiteboardView.getCurrentToolbarMode();
			if (toolbarMode == 3) {
				mWhiteboardView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectPenBtn(), toolbarMode);
			} else if (toolbarMode == 4) {
				mWhiteboardView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectEraserBtn(), toolbarMode);
			}
		}
	}

	/**
	 * request download lti file
	 */
	protected final void requestLtiContent(ImsContentInfo content,boolean firstOpen){
		try{
			//content url is the lti link id
			String ltiLinkId = content.getFileUrl();
	
			LtiLauncher ltiLauncher = LtiLauncherFactory.createLtiLauncher(mContext);
			ltiLauncher.setOnLtiEventListener(new LtiEventListener(content,firstOpen));
			ltiLauncher.requestToLaunchLtiLink(ltiLinkId);
			showLtiLaunchDialog(firstOpen);
		} catch(Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * Carries the item and first-open flag through the asynchronous launch. Each outcome dismisses
	 * the dialog that requestLtiContent used, which is the service dialog on first open and the
	 * progress dialog otherwise.
	 */
	private class LtiEventListener implements LtiLauncher.OnLtiEventListener {
		private ImsContentInfo mContentInfo;
		private boolean mIsFirstOpen;
		public LtiEventListener(ImsContentInfo item,boolean firstOpen) {
			mContentInfo = item;
			mIsFirstOpen = firstOpen;
		}

		@Override
		public void onWebContentsOpened() {
			if (isWhiteboardSharing()) {
				ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share,
						Toast.LENGTH_SHORT);
			}
			if(mIsFirstOpen){
				dismissServiceDialog();
			} else {
				dismissProgressDialog();
			}
		}

		@Override
		public void onFileContentsFound(String contentUrl) {
			if(!mIsFirstOpen){
				dismissProgressDialog();
			}
			
			//content download
			String fileName = contentUrl.substring(contentUrl.lastIndexOf('/') + 1,contentUrl.length());  // 1 -> separetor size
			String fullFileName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + fileName;
			File contentFile = new File(fullFileName);
			// A file that is already downloaded is opened directly. Otherwise the download's
			// completion opens it, saving an edited canvas first, as onCAContentSelected does,
			// unless this is the first open.
			if(contentFile.exists()){
				mContentInfo.setFileFullName(fullFileName);
				mContentInfo.setFileSize(contentFile.length());
				initializeContentData(mContentInfo);
				if(mIsFirstOpen){
					dismissServiceDialog();
				} 
			} else {
				new LtiContentsDownloader(mContext, mContentInfo, contentUrl, mIsFirstOpen, new IContentsRequestListener() {

					@Override
					public void onCompleted() {
						if (isWhiteboardSharing() && ContentsManager.getInstance(mContext).isSupportService(mContentInfo.getFileFullName()) && mContentView !=null) {
							mContentView.openContent(mContentInfo);
						}
						
						if(mIsFirstOpen){
							initializeContentData(mContentInfo);
							dismissServiceDialog();
						} else {
							if (mContentView != null && mContentView.isCanvasChanged()) {
								mNextOpenContentInfo = mContentInfo;
								startSaveContent(NEXTSTEP_CONTENTOPEN);
							} else {
								initializeContentData(mContentInfo);
							}
						}
					}

					@Override
					public void onFailed(boolean isCanceled) {
						ImsToast.showRunnable(mContext, R.string.lms_ns_error_internal_server,Toast.LENGTH_LONG);
					}					
				});
			}
		}

		@Override
		public void onFailed(LtiLauncher.ENUM_LTI_ERROR_TYPE errorType) {
			if(mIsFirstOpen){
				dismissServiceDialog();
			} else {
				dismissProgressDialog();
			}
			
			ImsToast.showRunnable(mContext, R.string.lms_ns_error_internal_server,Toast.LENGTH_LONG);
		}
	}
    
	/**
	 * On first open the service dialog already covers the wait, so a progress dialog is added only
	 * otherwise, and only if none exists.
	 */
	private void showLtiLaunchDialog(boolean firstOpen){
		if(!firstOpen){
			if(mProgressDlg == null){
				mProgressDlg = new CustomProgressDialog(mContext,R.style.Theme_IMS);
				mProgressDlg.show(R.string.progress_content_file_downloading);
			}
		}
	}
	
	/**
	 * Prefills both names, keeps Save enabled only while at least one box is checked, and offers
	 * an LMS upload box only to a teacher outside stand-alone mode. Without isSupportCancel the
	 * cancel button is hidden and the dialog cannot be cancelled.
	 */
	private void createSaveAllDialog(final boolean isSupportCancel) {
		
		boolean isTeacher = mLessonManager.getLessonInfo().getUserType() == LessonUDM.USER_TYPE.TEACHER ? true : false;
		final BasicDialog dialog = new BasicDialog(mContext, R.layout.ims_dialog_savecontents_in_closecourse);
		String strDateTime = StringUtil.parseCurrentDateTime();
		final EditText etSaveContentName = (EditText) dialog.findViewById(R.id.txt_save_content_file_name);
		final EditText etSaveWhiteboardName = (EditText) dialog.findViewById(R.id.txt_save_whiteboard_file_name);
		final CheckBox checkSaveContent = (CheckBox) dialog.findViewById(R.id.check_save_content);
		final CheckBox checkSaveWhiteboard = (CheckBox) dialog.findViewById(R.id.check_save_whiteboard);
		final Button btSave = (Button) dialog.findViewById(R.id.bt_save);
		final Button btCancel = (Button) dialog.findViewById(R.id.bt_cancel);
		final Button btClose = (Button) dialog.findViewById(R.id.bt_close);
		
		if (mContentSaveFileName == null && mContentView != null) {
			ImsContentInfo info = mContentView.getLastContentInfo();
			String saveContentFileName = FileUtil.getOnlyFileName(info.getFileName()) + "_" + strDateTime; 
			
			if (ContentsUtils.isImage(info.getFileName())) {
				mContentSaveFileExtention = ".jpg";
			} else if (ContentsUtils.isPPT(info.getFileName())) {
				mContentSaveFileExtention = ".ppt";
			} else {
				mContentSaveFileExtention = ".pptx";
			}
			
			mContentSaveFileExtention = FileUtil.getExtension(info.getFileName());
			
			etSaveContentName.setText(saveContentFileName);

		} else {
			etSaveContentName.setText(mContentSaveFileName);
		}
		
		if (mWhiteboardSaveFileName == null) {
			String saveWhiteboardFileName = "Whiteboard_" + strDateTime;
			etSaveWhiteboardName.setText(saveWhiteboardFileName);
		} else {
			etSaveWhiteboardName.setText(mWhiteboardSaveFileName);
		}
		
		checkSaveContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSaveContentName.setEnabled(checkSaveContent.isChecked());
				if(!checkSaveContent.isChecked() && !checkSaveWhiteboard.isChecked()) {
					btSave.setEnabled(false);
				} else {
					btSave.setEnabled(true);
				}
			}
		});
		
		checkSaveWhiteboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSaveWhiteboardName.setEnabled(checkSaveWhiteboard.isChecked());
				if(!checkSaveContent.isChecked() && !checkSaveWhiteboard.isChecked()) {
					btSave.setEnabled(false);
				} else {
					btSave.setEnabled(true);
				}
			}
		});
		
		if (isTeacher == true && !mCoreServerMgr.isStandAlone()) {
			CheckBox checkUploadLMS = (CheckBox) dialog.findViewById(R.id.check_upload_lms);
			checkUploadLMS.setChecked(true);
		} else {
			dialog.findViewById(R.id.check_upload_lms).setVisibility(View.GONE);  
		}
		
		final boolean teacher = isTeacher;
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The mask is rebuilt from the checkboxes on every press, so a value left from an
				// earlier attempt is not reused.
				mSaveStatusInCloseCourse = CLOSECOURSE_NONE;
				if (checkSaveContent.isChecked() == true) {
					mSaveStatusInCloseCourse |= CLOSECOURSE_CONTENT_SAVE;
					mContentSaveFileName = etSaveContentName.getText().toString();
				}
				if (checkSaveWhiteboard.isChecked() == true) {
					mSaveStatusInCloseCourse |= CLOSECOURSE_WHITEBOARD_SAVE;
					mWhiteboardSaveFileName = etSaveWhiteboardName.getText().toString();
				}
				
				if (teacher && !mCoreServerMgr.isStandAlone()) {
					CheckBox checkUploadLMS = (CheckBox) dialog.findViewById(R.id.check_upload_lms);
					mContentUpload = checkUploadLMS.isChecked();
				}

				if (mSaveStatusInCloseCourse > CLOSECOURSE_NONE) {
					dialog.dismiss();
					// An existing file with either chosen name opens the overwrite dialog instead
					// of saving. Without a clash, the module choice is recorded and the save chain
					// starts.
					if(FileUtil.checkFile(ContentsManager.SAVE_FILE_PATH+mContentSaveFileName+mContentSaveFileExtention)){
						createDuplicateFileDialog(isSupportCancel);
					}  else if(FileUtil.checkFile(ContentsManager.SAVE_FILE_PATH+mWhiteboardSaveFileName+".pptx")){
						createDuplicateFileDialog(isSupportCancel);
					}
					else {
						setFinishModule();
						clearControl_SelectProceedModule();
						processSaveAllContentInCloseCourse();
					}
				} else {
					ImsToast.show(mContext, R.string.i_error_failed_to_save, Toast.LENGTH_SHORT);
				}
			}
		});
		
		if(isSupportCancel) { // Visible cancel button
			btCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel resets all pending close-course state, so a later attempt starts
					// again from the default names.
					dialog.cancel();						
					clearControl_SelectProceedModule();
					mSaveStatusInCloseCourse = CLOSECOURSE_NONE;
					mContentSaveFileName = null;
					mContentSaveFileExtention = null;
					mWhiteboardSaveFileName = null;
					mContentUpload = false;  
				}
			});
		} else { // Hide cancel button
			btCancel.setVisibility(View.GONE);
		}

		btClose.setVisibility(View.VISIBLE);
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				
				// Close discards the canvas changes without saving, records the module choice
				// before clearing it, and stops the lesson.
				cleanSpenData();
				setFinishModule();
				clearControl_SelectProceedModule();
				dialog.cancel();
				mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, mLessonManager.isFinishThisModule());
			}
		});
		
		createControl_SelectProceedModule(dialog);
		dialog.applyDimBehind(0.7f);
		if (!isSupportCancel) {
			dialog.setCancelable(false);
		}
		dialog.show();
	}
	
	/**
	 * Marks the content and main whiteboard canvases as unchanged. The group whiteboard is not
	 * reset here.
	 */
	private void cleanSpenData() {
		
		if(mContentView != null) {
			mContentView.initCanvasChanged();
		}
		
		if(mWhiteboardView != null) {
			mWhiteboardView.initCanvasChanged();
		}
	}
	
	/**
	 * Adds the continue / end list only when the lesson manager allows it and the course has more
	 * than one module. The list starts on row 0 (continue), and a tap stores its position for
	 * setFinishModule.
	 */
	private void createControl_SelectProceedModule(BasicDialog dialog) {
		
		if(isShowSelectProceedModule()) {
			TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.tv_dialog_text);
			if(tvDialogMessage != null) {
				tvDialogMessage.setText(R.string.i_dialog_close_course_ask_continue);
			}
			
			View listLayout = dialog.findViewById(R.id.close_course_select_list_layout);
			if(listLayout != null) {
				listLayout.setVisibility(View.VISIBLE);
				
				mSelectProcessModule = (ListView)listLayout.findViewById(R.id.close_course_select_list);
				mSelectProcessModule.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				mSelectProcessModule.setCacheColorHint(0);
				mSelectProcessModule.setDrawSelectorOnTop(false);
				mSelectProcessModule.setClickable(true);
				mSelectProceedThisModuleAdapter = new LessonDialogAdapter(mContext);
				mSelectProcessModule.setAdapter(mSelectProceedThisModuleAdapter);
				
				List<String> mLessonDialogData = new ArrayList<String>();
				mLessonDialogData.add(mContext.getString(R.string.i_dialog_course_continue_this_module));
				mLessonDialogData.add(mContext.getString(R.string.i_dialog_course_end_this_module));

				mSelectProceedThisModuleAdapter.setCourseData(mLessonDialogData);
				mSelectProceedThisModuleAdapter.notifyDataSetChanged();
				mSelectProceedThisModuleAdapter.setItemClickIndex(0);
				mSelectProcessModule.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> av, View view, int position, long id) {
						mSelectProceedThisModuleIndex = position;
						mSelectProceedThisModuleAdapter.setItemClickIndex(mSelectProceedThisModuleIndex);
						mSelectProceedThisModuleAdapter.notifyDataSetChanged();
					}
				});
		        
			}
		}
	}
	
	private boolean isShowSelectProceedModule() {
		
		boolean isShowing = false;
		
		if(mLessonManager.isShowSelectProceedModule()) {
			HashMap<String, ImsModuleInfo> courseAllInfo = mLessonManager.getAllModulesInfo();
			Set<String> moduleKeys = courseAllInfo.keySet();
			MLog.d(TAG, "module size: " + moduleKeys.size());
			
			if(moduleKeys.size() > 1) {
				isShowing = true;
			} 
		}
		
		return isShowing;
	}
	
	/**
	 * Row 1 finishes the current module. Row 0, which is also the value after clearing, keeps it
	 * open.
	 */
	private void setFinishModule() {
		mLessonManager.setFinishThisModule(mSelectProceedThisModuleIndex == 1 ? true : false);
	}
	
	/**
	 * Overwrite runs the pending save chain with the names already stored. Cancel reopens the
	 * save-all dialog, which prefills those same names because the fields were not cleared.
	 */
	private void createDuplicateFileDialog(final boolean isSupportCancel){
		final BasicDialog dialog = new BasicDialog(mContext, R.layout.ims_duplicated_file_dialog);
		final Button btOverwrite = (Button) dialog.findViewById(R.id.bt_overwrite);
		btOverwrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setFinishModule();
				clearControl_SelectProceedModule();
				processSaveAllContentInCloseCourse();
			}
		});
		
		final Button btCancelOverwirte = (Button) dialog.findViewById(R.id.bt_cancel_overwirte);
		btCancelOverwirte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clearControl_SelectProceedModule();
				createSaveAllDialog(isSupportCancel);
			}
		});
		
		dialog.applyDimBehind(0.7f);
		dialog.show();
	}
	
	/**
	 * Drops the list view and adapter references and returns the choice to continue. Call it only
	 * after setFinishModule has read the choice.
	 */
	private void clearControl_SelectProceedModule() {
		mSelectProcessModule = null;
		mSelectProceedThisModuleAdapter = null;
		mSelectProceedThisModuleIndex = 0;
	}
	
	/**
	 * Runs the save-all path without a dialog. Missing names get timestamped defaults, both
	 * canvases are marked for saving, and a name clash still opens the overwrite dialog.
	 */
	private void createSaveAllDialogLessonToolbar(final boolean isSupportCancel) {
		if (mContentSaveFileName == null && this.mContentView != null) {
			ImsContentInfo info = mContentView.getLastContentInfo();
			if (ContentsUtils.isImage(info.getFileName())) {
				mContentSaveFileExtention = ".jpg";
			} else if (ContentsUtils.isPPT(info.getFileName())) {
				mContentSaveFileExtention = ".ppt";
			} else {
				mContentSaveFileExtention = ".pptx";
			}
			mContentSaveFileExtention = FileUtil.getExtension(info.getFileName());
			mContentSaveFileName = FileUtil.getOnlyFileName(info.getFileName()) + "_" + StringUtil.parseCurrentDateTime();
		}
		if (mWhiteboardSaveFileName == null) {
			mWhiteboardSaveFileName = "Whiteboard_" + StringUtil.parseCurrentDateTime();
		}
		mSaveStatusInCloseCourse = CLOSECOURSE_ALL_SAVE;
		
		if (mSaveStatusInCloseCourse > CLOSECOURSE_NONE) {
			if(FileUtil.checkFile(ContentsManager.SAVE_FILE_PATH+mContentSaveFileName+mContentSaveFileExtention)){
				createDuplicateFileDialog(isSupportCancel);
			}  else if(FileUtil.checkFile(ContentsManager.SAVE_FILE_PATH+mWhiteboardSaveFileName+".pptx")){
				createDuplicateFileDialog(isSupportCancel);
			}
			else {
				setFinishModule();
				clearControl_SelectProceedModule();
				processSaveAllContentInCloseCourse();
			}
		} else {
			ImsToast.show(mContext, R.string.i_error_failed_to_save, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Shows the saving screen first, then dispatches like actionMenuSelect_CloseCourse through the
	 * lesson-toolbar save methods. Unlike that method, nothing happens here when no canvas has
	 * changed.
	 */
	public void signOutFromLessontoolbar(boolean isSupportCancel) {
		MLog.d(TAG, "actionMenuSelect_CloseCourse - mViewMode : " + mViewMode);

		mNextStepAfterSaveContent = BaseLessonFragment.NEXTSTEP_CLOSECOURSE;

		SCSPenLoadingActivity.startSCSPenLoadingActivity(mContext, R.string.i_saving);

		if (this.mContentView != null && mContentView.isCanvasChanged() && this.mWhiteboardView != null
				&& mWhiteboardView.isCanvasChanged()) {
			createSaveAllDialogLessonToolbar(isSupportCancel);
		} else if (this.mContentView != null && mContentView.isCanvasChanged()) {
			mContentView.processSaveDocumentInContentViewLessonToolbar(true, false, isSupportCancel);
		} else if (this.mWhiteboardView != null && mWhiteboardView.isCanvasChanged()) {
			mWhiteboardView.processSaveDocumentInWhiteViewLessonToolbar(true, false, isSupportCancel);
		} else if (this.mGroupWhiteboardView != null && mGroupWhiteboardView.isCanvasChanged()) {
			mGroupWhiteboardView.processSaveDocumentInWhiteViewLessonToolbar(true, false, isSupportCancel);
		}
	}
	
	/**
	 * Clears the module selection, ends share data for the visible content or whiteboard, and
	 * stops the lesson without finishing the current module.
	 */
	public void closeEndLessonFromLessonToolbar() {

		clearControl_SelectProceedModule();
		if (mViewMode == VIEWMODE_CONTENT && mContentView != null) {
			mContentView.closeWhiteboardShareData();
		} else if (mViewMode == VIEWMODE_WHITEBOARD && mWhiteboardView != null) {
			mWhiteboardView.closeWhiteboardShareData();
		}
		mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, false);
	}
	
	/**
	 * Reads a static int field by reflection. A missing field, or one that cannot be read without
	 * setAccessible, gives -1, which setFullScreenMode treats as not supported.
	 */
	private int getDeclaredIntField(Class<?> clazz,String name)
	{
	  int value=-1;
	  try  
	  {   
	   Field field = clazz.getDeclaredField(name);
	   value = field.getInt(null);
	    }   
	  
	 catch (NoSuchFieldException e)
	 {    
	 } 
	 catch (IllegalArgumentException e) 
	 {  
	  } 
	 catch (IllegalAccessException e)
	 {     
	  }  
	  	  
	  return value;  
	}
	
	/**
	 * Reuses an existing dialog and only changes its message, so a dialog that is already open is
	 * not stacked with a new one.
	 */
	protected void showGroupTransitionProgress() {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext, R.style.Theme_IMS);
		}

		mProgressDlg.show(R.string.loading);
	}
	
	protected void showGroupTransitionProgress(int strResourceId) {
		if (mProgressDlg == null) {
			mProgressDlg = new CustomProgressDialog(mContext, R.style.Theme_IMS);
		}

		mProgressDlg.show(strResourceId);
	}
	
	/**
	 * Replaces any current progress dialog with a new loading dialog bound to the given context.
	 * Exceptions from dismissing or showing are printed and not thrown to the caller.
	 */
	protected void saveProgress(Context context){
		
		if (null != mProgressDlg){
			try {
				if (mProgressDlg.isShowing()) {
					MLog.i(TAG, "closeProgress");
					mProgressDlg.dismiss();
				}
				mProgressDlg = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			mProgressDlg = new CustomProgressDialog(context, R.style.Theme_IMS);
			mProgressDlg.show(R.string.loading);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
