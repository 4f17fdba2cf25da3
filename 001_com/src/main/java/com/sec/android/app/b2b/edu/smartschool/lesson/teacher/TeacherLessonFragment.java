package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.CoreAppConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ContentSyncHelper;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IStudentSelectListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IViewManager;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.SmartController;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LmsContentsExchanger;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.StudentDetailViewDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.ShareContentDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.b2b.edu.smartschool.widget.view.WhiteboardMultiView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationLauncher;
import com.sec.android.core.deviceif.rotation.RotationConfigConstants;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment itself acts as the click, long-click, hover and presenter-assignment listener. Each
 * callback must tell apart the views or events it receives.
 *
 * Teacher side of a lesson. Drives whiteboard and content sharing to students, presenter selection
 * and the left-hand course panel.
 *
 * Teacher-side lesson screen. It reacts to left-view and notification callbacks, switches layout
 * on rotation, and routes saved-content follow-ups, file sending and left-view show/hide for the
 * content and whiteboard views.
 */
public class TeacherLessonFragment extends BaseLessonFragment implements View.OnClickListener, View.OnLongClickListener,
        View.OnHoverListener, IAssignAsPresenterListener {

	private static final int WHITEBOARDSHARE_START_INTERVAL = 1000;
	/**
	 * The values 1 and 2 match the message codes that mSingleWhiteboardShareHandler switches on: 1
	 * starts a content-based share for one student and 2 starts a whiteboard-based one.
	 */
	protected static final int WHITEBOARDSHARE_CONTENT = 1;
	protected static final int WHITEBOARDSHARE_WHITEBOARD = 2;
	 /**
	  * One record per file-share transfer, stored in mWhiteboardFileShareInfoMap under the
	  * transfer id that fileShare returned. The send-result and all-devices-done events read it to
	  * decide whether to update progress and what to start once the transfer finishes.
	  */
	 private class WhiteboardFileShareInfo {
        /**
         * True for a transfer that should start a new server whiteboard share when it completes
         * (arg1 1 on the start message). False means the running share only changes to the new
         * content or pages.
         */
        public boolean mStartScreenShare = false;
        /**
         * Only transfers with this flag set advance mCurrentSendedCount and the progress dialog on
         * IMS_FILE_SHARE_SEND_FILE_RESULT. Whole-class sends set it; single-student catch-up sends
         * leave it false.
         */
        public boolean mShowProgressDialog = false;
        /**
         * Marks a catch-up send to one student. When it completes, the start goes to
         * mSingleWhiteboardShareHandler with mSingleIp, not to mHandler, so only that student is
         * addressed.
         */
        public boolean mSingleWhiteboardShare = false;
        public String mSingleIp = null;
        /**
         * A snapshot of mWhiteboardShareCount taken when the transfer was sent. A done event whose
         * index no longer equals the counter belongs to a share that has since ended, so it is
         * dropped.
         */
        public int mWhiteboardShareIndex = 0;
        /**
         * Set only for whole-class content sends, and passed as msg.obj with
         * ACTION_START_WHITEBOARDSHARE_CONTENT once the transfer finishes. It stays null for
         * whiteboard and single-student sends.
         */
        public ImsContentInfo mContentInfo = null;
        /**
         * Leaves mContentInfo null; a caller that needs it assigns it after construction.
         */
        public WhiteboardFileShareInfo(boolean startScreenShare, boolean showProgressDialog,
                                       boolean isSingleWhiteboardShree, String singlwIp, int whiteboardShareIndex) {
            mStartScreenShare = startScreenShare;
            mShowProgressDialog = showProgressDialog;
            mSingleWhiteboardShare = isSingleWhiteboardShree;
            mSingleIp = singlwIp;
            mWhiteboardShareIndex = whiteboardShareIndex;
        }
    }
    private static final String TAG = TeacherLessonFragment.class.getSimpleName();

	public static final String MYFILES = "com.sec.android.app.myfiles";
	/**
	 * The activity's action bar, cached by initializeActionBar. setActionBar reads a fresh one
	 * from the activity instead of this field.
	 */
	private ActionBar bar = null;

    //action menu items
	private MenuItem mShowWhiteboardMenuItem = null;
	private MenuItem mHideWhiteboardMenuItem = null;
	// Contents Sync
	private MenuItem mContentsSyncMenuItem = null;
	// End Contents Sync
	private MenuItem mEndContentsSyncMenuItem = null;
	private MenuItem mMonitoringMenuItem = null;
	private MenuItem mQuizMenuItem = null;
	private MenuItem mMoreMenuItem = null;
	private MenuItem mMessageMenuItem = null;
	private MenuItem mAllShareCastStartMenuItem = null;
	private MenuItem mAllShareCastEndMenuItem = null;
	private MenuItem mContentsSaveMenuItem = null;

	private TextView mAppTitle = null;
    
    /**
     * The custom note toggle in the action bar. Its selected state is the source of truth for
     * whether the note toolbar is open (read by onClick and showToolbar_FragmentChanged).
     */
    private LinearLayout mActionbarNoteItemLayout;
    // end contents sync button
    private LinearLayout mEndSyncItemLayout;
	/**
	 * Hover tooltips kept in fields so that the matching hover-exit event can cancel the one shown
	 * on enter.
	 */
	private Toast mActionbarNoteItemToast = null;
	private Toast mActionbarEndSyncItemToast = null;
	private final int CODE_PICK = 100;
    
	/**
	 * Handles the second half of a catch-up send to one student: after that student's transfer
	 * completes, it starts the server share for the student's IP in msg.obj. what 1 shares the
	 * open content and what 2 shares the whiteboard.
	 */
	protected Handler mSingleWhiteboardShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "mSingleWhiteboardShareHandler - handleMessage");
			String studentIP = (String) msg.obj;
			// Checks both the UI flag and the server state when the delayed message arrives, so a
			// catch-up that was queued before the teacher ended the share starts nothing.
			if (mIsActiveWhiteboardShareStatusInUI && mCoreServerMgr.isWhiteboardShareEnabled()) {
				switch (msg.what) {
				case 1:
					ImsContentInfo contents = mContentView.getLastContentInfo();
					// Writes the current note document to its save path before the start call, so
					// the share begins from the strokes as they are now.
					mContentView.saveNoteDocToFile(mContentView.getSpenNoteDocSaveFilePath());
					mCoreServerMgr.startWhiteboardShare(contents.getID(), contents.getFileFullName(),
							contents.getRecentPage(), contents.getPassword(), studentIP);
					break;
				case 2:
					// An empty background-type map is passed; the per-page background info travels
					// separately as "bginfo" inside the zipped ContentSyncHelper.
					HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();

					// One is added to both page values, e.g. a current page of 0 with a total of 2
					// is sent as 1 and 3.
					mCoreServerMgr.startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1,
							mWhiteboardView.getTotalPageNum() + 1,
							mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, studentIP);
					break;
				}
			}
		}
	};

    /**
     * True from the moment the send-files dialog is shown until it is dismissed. While it is true,
     * onRotation passes on only the two landscape rotations, so the dialog keeps the landscape
     * layout it was forced into.
     */
    private boolean isSendFileDialogShowing = false;
	
	private FrameLayout mCourseTeacherLeftViewLayout = null;
	private LinearLayout mCourseFullScreenToolbarLayout = null;
	private LinearLayout mCourseNormalScreenToolbarLayout = null;
	/**
	 * Clicking this button calls changeToFullScreen, and mHideToolbarImageButton calls
	 * changeToNormalScreen; initFullScreenLayout wires both to onClick.
	 */
	private ImageButton mShowToolbarImageButton = null;
	private ImageButton mHideToolbarImageButton = null;
	private ImageButton mNoteToolbarImageButton = null;
	private ImageButton mSNoteToolbarImageButton = null;
    
    
	private CourseTeacherLeftView mCourseTeacherLeftView = null;

	/**
	 * Saved in onCreateOptionsMenu so that actionButtonSelect_MoreMenu can open the More submenu
	 * from code.
	 */
	private Menu mMainMenu;
	/**
	 * Non-null while a retry dialog is up. A second retry request during that time is only logged,
	 * and the dismiss listener clears the field so the next one can show.
	 */
	private SCDialog mRetryDialog;
	/**
	 * Assigned at the end of onCreateView. onCreateOptionsMenu and the cast menu actions read it.
	 */
	private IServerAllShareInteractionMgr mAllShareMgr;
	private LessonManager mLessonManager;
	/**
	 * Reused so that onCAStudentSelected opens at most one detail dialog at a time.
	 */
	private StudentDetailViewDialog mStudentDetailDialog = null;
	/**
	 * Students who came online during an active share and were queued for a catch-up send. Being
	 * in the list prevents a second send, and going offline, being removed or ending the share
	 * takes them out.
	 */
	private ArrayList<ImsStudentInfo> mSingleShareStudentInfos = new ArrayList<ImsStudentInfo>();
	/**
	 * Integer-keyed map of pending share info. Lookups for a key that was never put return null.
	 */
	// 화이트 보드 공유
	// file share 정보 map (전송 session id 별)
	private HashMap<Integer, WhiteboardFileShareInfo> mWhiteboardFileShareInfoMap = new HashMap<Integer, WhiteboardFileShareInfo>();

    /**
     * Set true when a share is started from the menu and false first thing in
     * actionMenuSelect_EndScreenShare. It gates catch-up sends,
     * ACTION_SENDDATA_FOR_WHITEBOARDSHARE and mSingleWhiteboardShareHandler, so work queued before
     * the end is dropped.
     */
    private boolean mIsActiveWhiteboardShareStatusInUI = false;
    // 화이트보드 공유 전송 세션 순번
    private int mWhiteboardShareCount = 0;
	/**
	 * Students this fragment assigned as whiteboard writers, keyed by presenter ID.
	 */
	// Assign as Presenter
	private HashMap<String, ImsStudentInfo> mPresenterStudentList = new HashMap<String, ImsStudentInfo>();
    
	/**
	 * Set to this fragment in onCreate and handed to StudentDetailViewDialog, so that assign and
	 * cancel actions in the dialog arrive at onAssignAsPresenter and onCancelPresenter.
	 */
	private IAssignAsPresenterListener mAssignAsPresenterListener = null;
	/**
	 * Created in initLeftView over the left view. It receives notifications 115 and 116 and is
	 * finalized in onDestroyView.
	 */
	private RemoveStudentHelper mRemoveStudentHelper = null;
	
	private static final int FILESHARE_RETRY_COUNT = 1; 
	/**
	 * Cached when a share starts or changes. End share clears its data interface so that late
	 * share data no longer reaches the views.
	 */
	private IServerWhiteboardShareMgr mServerWhiteboardMgr = null;
	/**
	 * Created and registered in onCreate, unregistered in onDestroyView. It feeds transfer
	 * progress and completion back into this fragment.
	 */
	private IServerFileShareDataChangedListener mFileShareServerDataChangeListener;
	/**
	 * The serialized ContentSyncHelper is written here, inside .ContentSync, so that
	 * prepareContentForStrokeData includes it in the zip sent to students.
	 */
	private String mSpenNoteDocSaveFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator
			+ ".ContentSync" + File.separator + "NoteDocData.ser";
    /**
     * Returned by the left view's setStudentListData in initLeftView. It is registered there and
     * unregistered in onDestroyView, separately from mFragmentDataChangeListener.
     */
    private ILessonInfoChangedListener mLessonInfoChangedListener;
    
	/**
	 * The central UI dispatcher. The file-share listener, the lesson callbacks and the start-up
	 * path all hand work to it as messages, and any code it does not handle here goes to the base
	 * class through commonHandleMessage.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Start whiteboard share for a content (1000) or for the whiteboard (1001)
			case BaseLessonConstants.ACTION_START_WHITEBOARDSHARE_CONTENT:
			case BaseLessonConstants.ACTION_START_WHITEBOARDSHARE_WHITEBOARD:
				// Both codes share one case and are told apart by msg.what. The all-devices-done
				// handler posts 1000 for a content transfer and 1001 for a whiteboard transfer.
				if (msg.what == 1000) {
					MLog.d(TAG, "[handleMessage - ACTION_START_WHITEBOARDSHARE_CONTENT] Start Whiteboard Share!!");
					ImsContentInfo contents = (ImsContentInfo) msg.obj;
					if (contents != null) {
						// The path is built from the received-contents directory and the file
						// name, not from the content's own full name.
						String contentFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_RECEIVED_DIR_PATH + "/" + contents.getFileName();
						// arg1 comes from mStartScreenShare of the finished transfer: 1 starts a
						// new share and anything else changes the content of the running one.
						boolean startScreenShare = (msg.arg1 == 1) ? true : false;
						
						startWhiteboardShare(contents, contentFilePath, startScreenShare);
					}
				} else {
					MLog.d(TAG, "[handleMessage - ACTION_START_WHITEBOARDSHARE_WHITEBOARD] Start Whiteboard Share!!");
					boolean _start = msg.arg1 == 1;
					// With this empty map, the delay formula in the whiteboard overload of
					// startWhiteboardShare works out to (0 - 3) * 700 + 3000 = 900 ms.
					HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
					startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1, mWhiteboardView.getTotalPageNum() + 1, mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, _start);
				}
				break;
			case BaseLessonConstants.ACTION_UPDATE_FILESHARESTATUS_CONTENT:
				MLog.d(TAG, "[handleMessage - ACTION_UPDATE_FILESHARESTATUS_CONTENT] Update Dialog - msg.arg1 : " + msg.arg1 + ", msg.arg2 : " + msg.arg2);
				// arg1 is the number of students fully served and arg2 the percentage, both
				// computed on IMS_FILE_SHARE_SEND_FILE_RESULT. The total comes from
				// mTotalSendPersonCount, set when the send began.
				setWbShareProgressText(msg.arg1, mTotalSendPersonCount, msg.arg2);

				break;
			case BaseLessonConstants.ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD:
				MLog.d(TAG, "[handleMessage - ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD] Update Dialog - msg.arg1 : " + msg.arg1 + ", msg.arg2 : " + msg.arg2);
				setWbShareProgressText(msg.arg1, mTotalSendPersonCount, msg.arg2);

				break;
			case BaseLessonConstants.ACTION_SHOW_WHITEBOARD:
				showWhiteboard();
				break;
			// Create the whiteboard view
			case BaseLessonConstants.ACTION_CREATE_WHITEBOARD_VIEW:
				// The creation time is logged in seconds, e.g. 1500 ms is printed as 1.5.
				long whiteboardStartTime = System.currentTimeMillis();
				mWhiteboardView = new WhiteboardMultiView(mContext);
				mWhiteboardView.setToolbarButton(mToolbar);
				mWhiteboardView.setCustomActionListener(TeacherLessonFragment.this);
				long whiteboardEndTime = System.currentTimeMillis();
				MLog.i(TAG, "WhiteboardView Creation Time" + ((whiteboardEndTime - whiteboardStartTime)/1000.0f) + "Seconds");
				break;
			// Create the content view and attach both views to the layout
			case BaseLessonConstants.ACTION_CREATE_CONTENTS_VIEW:
				// The content is used only to flag the view as opened from the start fragment; the
				// content itself is opened later through CHECK_CONTENTS_OPEN.
				ImsContentInfo item = (ImsContentInfo) msg.obj;
				long contentStartTime = System.currentTimeMillis();
				mContentView = new ContentMultiView(mContext);
				mContentView.setToolbarButton(mToolbar);
				mContentView.setCustomActionListener(TeacherLessonFragment.this);
				long contentEndTime = System.currentTimeMillis();
				MLog.i(TAG, "ContentView Creation Time" + ((contentEndTime - contentStartTime)/1000.0f) + "Seconds");

				if (item != null) {
					mContentView.setStartFragment(true);
				}
				// Both views are attached only when the whiteboard view already exists.
				// initalizeOpenContentforStartFragment posts the whiteboard message first, and the
				// queue keeps that order.
				if (mContentsLayout != null && mWhiteboardView != null && mContentView != null) {
					mContentsLayout.addView(mWhiteboardView);
					mContentsLayout.addView(mContentView);
					// The content view starts visible and the whiteboard hidden; later switches go
					// through selectVisibleLayout.
					mContentView.setVisibility(View.VISIBLE);
					mWhiteboardView.setVisibility(View.GONE);
				}
				break;
				
			case BaseLessonConstants.ACTION_SENDDATA_FOR_WHITEBOARDSHARE:
				MLog.d(TAG, "[handleMessage - ACTION_SENDDATA_FOR_WHITEBOARDSHARE] Send File share.. ");
				// A catch-up queued for a student is dropped if the teacher ended the share before
				// it ran.
				if (!mIsActiveWhiteboardShareStatusInUI) {
					break;
				}

				if (mCoreServerMgr.isWhiteboardShareEnabled()) {
					startFileShareAfterWhiteboardShare((ImsStudentInfo) msg.obj);
				} else { // retry until whiteboard share is enabled
					// The same student is re-posted every 1000 ms until the server reports the
					// share enabled or the UI flag turns off.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(BaseLessonConstants.ACTION_SENDDATA_FOR_WHITEBOARDSHARE, msg.obj), 1000);
				}
				break;

			case BaseLessonConstants.ACTION_ADD_FILES:
				// The file paths collected in onActivityResult. The progress dialog that
				// saveProgress opened there is closed once addContent returns.
				ArrayList<String> mList = (ArrayList<String>) msg.obj; 
				Log.d("TEST1", "mList : " + mList);
				addContent(mList);
				if(mProgressDlg != null){
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
				break;
			case BaseLessonConstants.NOTIFY_TOAST_MSG:
				if (msg.obj != null) {
					ImsToast.show(mContext, (String) msg.obj, Toast.LENGTH_SHORT);
				}
				break;
			case BaseLessonConstants.NOTIFY_FILESHARE_SEND_DONE:
				// Acts only with a positive transfer id, arg2 equal to 1 and a result JSON
				// present, which is exactly how the all-devices-done handler builds the message
				// for app id 3.
				if ((msg.arg1 > 0) && (msg.arg2 == 1) && (msg.obj != null)) {
					customAction_SendContentsRetry(msg.arg1,  (JSONObject) msg.obj);
				}
				
				break;
			default:
				commonHandleMessage(msg);
				break;
			}
		}
	};
	// Set in onCreate, where it is registered, so onDestroy can remove it.
	private IServerScreenH264Mgr.IScreenShareInfoCallback mScreenShareInfoCallback = null;
	/**
	 * Only mode 1 is handled, and start and stop react the same way: if no whiteboard share is
	 * running, the Contents Sync item comes back and Hide Whiteboard is re-enabled. The thumbnail
	 * and image callbacks do nothing.
	 */
	private ServerScreenShareMgr.IScreenShareEventCallback mScreenShareEventCallback = new ServerScreenShareMgr.IScreenShareEventCallback() {
		@Override
		public void onChangeThumbnail(ImsStudentInfo studentInfo) {
		}

		@Override
		public void onStopScreenShare(int mode, String id) {
			switch (mode) {
			case 1:
				if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
					setContentsSyncMenuItemVisible(true);
					mHideWhiteboardMenuItem.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onStartScreenShare(int mode, String id) {
			switch (mode) {
			case 1:
				if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
					setContentsSyncMenuItemVisible(true);
					mHideWhiteboardMenuItem.setEnabled(true);
				}
				break;
			default:
				break;
			}
			
		}

		@Override
		public void onThumbnailDetail(int cmd, String studentId, byte[] data) {
		}
		@Override
		public void onFullScreenImage(int cmd, String studentId, byte[] data) {
		}
	};
    
	/**
	 * Set on the whiteboard manager when a new share starts and cleared when it ends. Incoming
	 * share data goes to whichever view matches mViewMode.
	 */
	IServerWhiteboardMgrInterface mWhiteboardMgrInterface = new IServerWhiteboardMgrInterface() {
		
		@Override
		public void onWhiteboardShareData(DataQueue shareData) {
			if (mViewMode == VIEWMODE_CONTENT) {
				mContentView.processWhiteboardShareData(shareData);
			} else {
				mWhiteboardView.processWhiteboardShareData(shareData);
			}
		}
	};
	/**
	 * Keeps the left view's counts and the catch-up queue in line with lesson changes. Most
	 * callbacks only refresh the left view, and the content and group callbacks forward their data
	 * to it.
	 */
	ILessonInfoChangedListener mFragmentDataChangeListener = new ILessonInfoChangedListener() {
		@Override
		public void onChangeStudentList(ImsStudentInfo.STATUS status) {
			mCourseTeacherLeftView.updateNoStudent();
		}

		@Override
		public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status) {
			Log.e(TAG, "[ICourseDataChangeListener - onChangeStudent] studentId : " + studentId);
			// A student already flagged with isNoteShare is skipped; setNoteShare(true) below sets
			// that flag, so each student gets one catch-up per share.
			if (!studentInfo.isNoteShare()) {
				if (!studentInfo.isOnline() && mSingleShareStudentInfos.contains(studentInfo)) {
					mSingleShareStudentInfos.remove(studentInfo);
				}
				
				// For example, a student who comes online while a share is active, and is not yet
				// queued, is added, flagged, and sent the package 1000 ms later through
				// ACTION_SENDDATA_FOR_WHITEBOARDSHARE.
				if (studentInfo.isOnline()) {
					if (mIsActiveWhiteboardShareStatusInUI) {
						if (!mSingleShareStudentInfos.contains(studentInfo)) {
							Log.i(TAG, "[ICourseDataChangeListener - onChangeStudent] Send Content to " + studentId);
							mSingleShareStudentInfos.add(studentInfo);

							studentInfo.setNoteShare(true);
							mHandler.sendMessageDelayed(mHandler.obtainMessage(BaseLessonConstants.ACTION_SENDDATA_FOR_WHITEBOARDSHARE, studentInfo), 1000);
						} else {
							Log.e(TAG, "[ICourseDataChangeListener - onChangeStudent] Already Send Content to " + studentId);
						}
					} else {
						// With no share active, a stale entry for this student is dropped, so a
						// later share will send to them again.
						if (mSingleShareStudentInfos.contains(studentInfo)) {
							mSingleShareStudentInfos.remove(studentInfo);
						}
					}
				} else {
					if (mSingleShareStudentInfos.contains(studentInfo)) {
						mSingleShareStudentInfos.remove(studentInfo);
					}
				}
			}
			//Update NumberOfStudents
			mCourseTeacherLeftView.updateNoStudent();
		}

		@Override
		public void onRemoveStudents(List<ImsStudentInfo> studentList) {
			// Null entries in the list are skipped; only students in the catch-up queue are
			// removed from it.
			for (ImsStudentInfo studentInfo : studentList) {
				if (studentInfo != null && mSingleShareStudentInfos.contains(studentInfo)) {
					mSingleShareStudentInfos.remove(studentInfo);
				}
			}
			mCourseTeacherLeftView.updateNoStudent();
		}

		@Override
		public void onChangeContentList() {
		}

		@Override
		public void onChangeContent(String contentId, ImsContentInfo contentInfo) {
			mCourseTeacherLeftView.setUpdateContentInfo(contentInfo);
		}

		@Override
		public void onChangeGroupList() {

		}

		@Override
		public void onChangeModule(String moduleId, String moduleName) {

		}

		@Override
		public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
			mCourseTeacherLeftView.setUpdateModuleContent(moduleId, moduleName, moduleContentList);
		}
	};
	/**
	 * When a whiteboard share is running, the selected list becomes the new set of presenters. For
	 * example, with presenters {A, B} and a new selection {B, C}: B is removed from the old map
	 * and stays a writer, C is made a writer, A is cancelled by cancelAllWhiteboardPresenter, and
	 * the map becomes {B, C}.
	 */
	IStudentSelectListener mStudentSelectListener = new IStudentSelectListener() {
		@Override
		public void onStudentSelect(List<ImsStudentInfo> list) {
			if (mCoreServerMgr.isWhiteboardShareEnabled()) {
				// An empty or null selection removes every presenter.
				if (list == null || list.size() == 0) {
					Log.e(TAG, "[IStudentSelectListener] Select Student is null!!");
					
					cancelAllWhiteboardPresenter();
					return;
				}

				Log.i(TAG, "[IStudentSelectListener] Select Student is not null!! Cancel & Set Writer!!");
				HashMap<String, ImsStudentInfo> tempStudentList = new HashMap<String, ImsStudentInfo>();
				for (ImsStudentInfo studentInfo : list) {
					tempStudentList.put(studentInfo.getID(), studentInfo);
					if (mPresenterStudentList.containsKey(studentInfo.getID())) {
						mPresenterStudentList.remove(studentInfo.getID());
					} else {
						mCoreServerMgr.whiteboardChangeWriter(true, studentInfo.getID());
					}
				}

				// By this point the old map holds only the previous presenters who were not
				// selected again, so only those lose write access.
				cancelAllWhiteboardPresenter();

				mPresenterStudentList = tempStudentList;
			} else {
				// Without a running share no writer is assigned; only a toast is shown.
				ImsToast.show(mContext, R.string.i_info_not_assign_presenter , Toast.LENGTH_SHORT);
			}
		}
	};
	/**
	 * Receives the result of an LMS download requested with mRequestDownloadContents. On success
	 * the content opens, and on failure the partial file is removed and the selection is reset.
	 */
	IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {
		@Override
		public void onFailed(boolean cancel) {
			//Delete File
			FileUtil.removeFile(mRequestDownloadContents.getFileFullName());
			
			if (cancel) {
				ImsToast.show(mContext, R.string.i_info_content_download_cancel, Toast.LENGTH_SHORT);
			} else {
				ImsToast.show(mContext, R.string.i_info_content_download_fail, Toast.LENGTH_SHORT);
			}
			setActionBarVisible(true);
			mCourseTeacherLeftView.setContentClearChoices();
			mRequestDownloadContents = null;
		}

		@Override
		public void onCompleted() {
			// The comparison is by reference; if the downloaded item is already the one shown,
			// nothing is reopened.
			if (mContentView.getLastContentInfo() != mRequestDownloadContents) {
				// When the download came from lesson start-up, the service dialog is closed and
				// the start-fragment flag is cleared before opening.
				if (mStartClassDialog) {
					dismissServiceDialog();
					mContentView.setStartFragment(false);
				}
				if (mContentView.checkDocument(mRequestDownloadContents.getFileFullName(), mRequestDownloadContents)) {
					initializeContentData(mRequestDownloadContents);
				} else {
					// A document rejected by checkDocument falls back to the whiteboard only when
					// nothing is shown and no content is open.
					if (mViewMode == VIEWMODE_NONE && !mIsContentOpened) {
						showWhiteboard();
					}
				}
			}
			mRequestDownloadContents = null;

		}
	};

	
	/**
	 * Handles the group-activity file broadcast. It turns the "filePath" extra into a RECEIVED
	 * content entry whose sender is the "groupName" extra, adds it to the course and the left
	 * view, and reselects the open content. Any exception, such as a missing extra, is only
	 * logged.
	 */
	private BroadcastReceiver addLeftViewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				
				String LocalContentsID = ContentsUtils.getLocalContentId();

				String revFilePath = intent.getStringExtra("filePath");
				String groupName = intent.getStringExtra("groupName");
				ImsContentInfo localContent = new ImsContentInfo(LocalContentsID, FileUtil.getFileName(revFilePath), revFilePath,
						FileUtil.getFileSize(revFilePath), true, 1);
				localContent.setCategoryType(ImsContentInfo.RECEIVED);
				localContent.setSenderId(groupName);

				mCoreServerMgr.getServerCourseInfo().addContentInfo(localContent);
				mCourseTeacherLeftView.setUpdateContentInfo(localContent);
				mCourseTeacherLeftView.setContentClearChoices();
				// Clearing the choices and then selecting the open content keeps the left view's
				// highlight on what is on screen, not on the new entry.
				mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
			} catch (Exception e) {
				MLog.i(TAG + "Add content Info exceptions");
				e.printStackTrace();
			}
		}
	};

	public TeacherLessonFragment(Context context) {
		super(context);
	}

    /**
     * Registers the file-share, screen-share and H.264 callbacks that onDestroy and onDestroyView
     * remove. It then rebuilds .ContentSync with its WhiteBoard and Content subfolders, deleting
     * whatever an earlier lesson left there so that stale strokes are not zipped into the next
     * sync.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "Lifecycle onCreate()");
        mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
        mLessonManager = LessonManager.getInstance(mContext);
         mFileShareServerDataChangeListener = new ServerFileShareDataChangedListener();
         mCoreServerMgr.getFileShareMgr().registerDataChangeListener(
         mFileShareServerDataChangeListener);

        setAssignAsPresenterListener(this);
        mCoreServerMgr.getScreenShareMgr()
                .registryScreenShareEventCallback(mScreenShareEventCallback);
        // The callback is kept in mScreenShareInfoCallback so that onDestroy can remove this same
        // instance.
        mCoreServerMgr.getScreenH264Mgr().addIScreenShareInfoCallback(
                mScreenShareInfoCallback = new IServerScreenH264Mgr.IScreenShareInfoCallback() {

                    @Override
                    public void screenShareInfoChanged(String clientId) {
                    }

                    @Override
                    public void teacherShareInfoChnaged(final boolean isStarted,
                            boolean isRemote) {
                        // The UI update is posted to mHandler; isStarted and isRemote are not
                        // used, and any change re-evaluates the menu the same way.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
                                    setContentsSyncMenuItemVisible(true);
                                    mHideWhiteboardMenuItem.setEnabled(true);
                                }

                            }
                        });

                    }
                });
        File dir = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH
                + File.separator + ".ContentSync");

        // The folder is deleted with everything in it before being created again. mkdir's return
        // value is not checked; the logs below record whether the subfolders exist.
        if (dir.exists()) {
            QuizFileRemover.deleteAllWithSubThings(dir);
        }

        dir.mkdir();
        dir = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH
                + File.separator + ".ContentSync" + File.separator
                + "WhiteBoard");
        dir.mkdir();
        Log.i("CONTENTSYNCTEST",
                "TeacherLessonFragment: onCreate: .ContentSync/WhiteBoard folder creation:"
                        + dir.exists());
        dir = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH
                + File.separator + ".ContentSync" + File.separator + "Content");
        dir.mkdir();
        Log.i("CONTENTSYNCTEST",
                "TeacherLessonFragment: onCreate: .ContentSync/Content folder creation:"
                        + dir.exists());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view tree. initializeActionBar must run before onCreateOptionsMenu, which
        // touches mActionbarNoteItemLayout. initLeftView needs mRootView and mCoreServerMgr, the
        // latter set in onCreate.
        mRootView = inflater.inflate(R.layout.ims_t_tab_course, container, false);

        mContentsLayout = (FrameLayout) mRootView.findViewById(R.id.i_t_contents);
        mNoCourseFilesLayout = (LinearLayout) mRootView.findViewById(R.id.ims_no_course);
        
        setHasOptionsMenu(true);
        
        initializeActionBar();
        initLeftView();

        // Paired with the unregister call in onDestroyView, as is the broadcast receiver
        // registered below.
        mLessonManager.registerILessonInfoChangedListener(mFragmentDataChangeListener);
        addToolbarInRootView(container);
        initFullScreenLayout();
        
        registerAddLeftViewReceiver();
        
        mAllShareMgr = ImsServerAppManager
                .getInstance(mContext).getServerAllShareInteractionMgr();
        
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Removes the leftover zip, unregisters the share callbacks, and clears both handlers, so
        // no delayed start, catch-up or progress message runs after the fragment is gone.
        super.onDestroy();
        MLog.i(TAG, "Lifecycle onDestroy()");
        String zipFileName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH
                + File.separator + ".ContentSync.zip";
        if (FileUtil.isExistFile(zipFileName)) {
            FileUtil.removeFile(zipFileName);
        }
        // The share callbacks registered in onCreate go first, so no share change posts anything
        // after the clear below.
        mCoreServerMgr.getScreenShareMgr().unregistryScreenShareEventCallback(mScreenShareEventCallback);
        mCoreServerMgr.getScreenH264Mgr().removeIScreenShareInfoCallback(mScreenShareInfoCallback);
        mHandler.removeCallbacksAndMessages(null);
        mSingleWhiteboardShareHandler.removeCallbacksAndMessages(null);
        try {
            RecycleUtils.recursiveRecycle(mRootView);
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "Lifecycle onDestroyView()");
        // Both lesson listeners are removed: the left view's, from initLeftView, and this
        // fragment's, from onCreateView.
        mLessonManager.unregisterILessonInfoChangedListener(mLessonInfoChangedListener);
        
        mLessonManager.unregisterILessonInfoChangedListener(mFragmentDataChangeListener);
        mRemoveStudentHelper.finalize();
         mCoreServerMgr.getFileShareMgr().unregisterDataChangeListener(mFileShareServerDataChangeListener);
        
        unregisterAddLeftViewReceiver();
        
        // Each view is closed and detached from this fragment as listener, then nulled, so the
        // views' callbacks no longer reach the fragment.
        if (mWhiteboardView != null) {
            mWhiteboardView.close();
            mWhiteboardView.setCustomActionListener(null);
            mWhiteboardView = null;
            MLog.i("TeacherLessonFragment - onDestroyView(): mWhiteboardView is closed.");
        }
        if (mContentView != null) {
            mContentView.close();
            mContentView.setCustomActionListener(null);
            mContentView = null;
            MLog.i("TeacherLessonFragment - onDestroyView(): mContentView is closed.");
        }

        if (mCourseTeacherLeftView != null) {
            // The animation callback is removed before recycling, so an animation cannot call back
            // into a recycled view.
            mCourseTeacherLeftView.setAnimationCallbackListener(null);
            try {
                RecycleUtils.recursiveRecycle(mCourseTeacherLeftView);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
            mCourseTeacherLeftView = null;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Restores the toolbar to match the note toggle, which stays selected across pauses.
        super.onResume();
        showToolbar_FragmentChanged();

    }
    
    @Override
    public void onRotation(int rotate) {
        // Only rotations reach the base class while the send-files dialog is closed; while it is
        // open, the check below limits them to landscape.
        if (!isSendFileDialogShowing) {
            super.onRotation(rotate);
        } else {
            // while the send file dialog is showing, only rotations 2 and 0 are passed on
            if(rotate == RotationConfigConstants.LANDSCAPE_REV || rotate == RotationConfigConstants.LANDSCAPE_NOR){
                super.onRotation(rotate);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates the menu, captures the items that other methods toggle, and sets their initial
        // visibility from the share state, the view mode, casting, class mode and screen-share
        // support. The saved fields are valid only after this has run.
        inflater.inflate(R.menu.ims_teacher_lesson_fragment_layout_menu, menu);
        mMainMenu = menu; // save a main menu

        LayoutInflater inflaterDiv = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout emptyDiv1 = (LinearLayout) inflaterDiv.inflate(
                R.layout.ims_actionbar_empty_view, null);
        LinearLayout emptyDiv2 = (LinearLayout) inflaterDiv.inflate(
                R.layout.ims_actionbar_empty_view, null);
        mEndSyncItemLayout = (LinearLayout) inflaterDiv.inflate(
                R.layout.ims_teacher_lesson_fragment_actionbar_endsync_layout,
                null);

        // The end-sync layout uses this fragment's own click, long-click and hover listeners; each
        // of those switches on the layout's id.
        mEndSyncItemLayout.setOnClickListener(this);
        mEndSyncItemLayout.setOnLongClickListener(this);
        mEndSyncItemLayout.setOnHoverListener(this);

        menu.findItem(R.id.ims_teacher_lesson_fragment_layout_menu_left_divider)
                .setActionView(emptyDiv1);
        menu.findItem(R.id.ims_teacher_lesson_fragment_layout_menu_right_divider)
                .setActionView(emptyDiv2);

        mShowWhiteboardMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_showwhiteboard);
        mHideWhiteboardMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_hidewhiteboard);
        mContentsSyncMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_contentssync);
        mEndContentsSyncMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_endcontentssync);
        mQuizMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_quiz);
        mMonitoringMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_monitoring);
        mMoreMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu);

        // The memo item is hidden when LessonMainActivity.isSNoteinstalled() returns false;
        // initFullScreenLayout hides the matching full-screen button the same way.
        if (!LessonMainActivity.isSNoteinstalled()) {
            MenuItem menuItemSnote = menu
                    .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_snote);
            menuItemSnote.setVisible(false);
        }

        mAllShareCastStartMenuItem = mMoreMenuItem.getSubMenu()
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_allshare_cast_start);
        mAllShareCastEndMenuItem = mMoreMenuItem.getSubMenu()
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_allshare_cast_stop);

        // Sets the cast sub-items each time More is tapped: a WFD state of 4 shows only the stop
        // item, 0 hides both, and any other value shows only the start item. Returning false lets
        // the normal selection, onOptionsItemSelected, run as well.
        mMoreMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int state = mAllShareMgr.getMyWfdState();

                if (state == 4) {
                    mAllShareCastStartMenuItem.setVisible(false);
                    mAllShareCastEndMenuItem.setVisible(true);
                } else if (state == 0) {
                    mAllShareCastStartMenuItem.setVisible(false);
                    mAllShareCastEndMenuItem.setVisible(false);
                } else {
                    mAllShareCastStartMenuItem.setVisible(true);
                    mAllShareCastEndMenuItem.setVisible(false);
                }

                return false;
            }

        });

        final MenuItem lessonInfo = mMoreMenuItem.getSubMenu()
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_lesson_info);

        final MenuItem qualtiySettingInfo = mMoreMenuItem.getSubMenu()
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_quality_setting);
        mContentsSaveMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_save);
        mMessageMenuItem = menu
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_message);


        // The end-sync layout becomes this item's action view, which getEndContentsSyncButtonView
        // returns.
        mEndContentsSyncMenuItem.setActionView(mEndSyncItemLayout);

        if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
            // When mViewMode is 1 and ContentsManager has no current content, both sync items are
            // hidden; otherwise Contents Sync is shown. During a share, End Sync is shown instead.
            if (1 == mViewMode && ContentsManager.getInstance(mContext).getCurContentInfo() == null) {
                // hide a content sync button
                mContentsSyncMenuItem.setVisible(false);
                mEndContentsSyncMenuItem.setVisible(false);
            } else {
                // show a content sync button
                setContentsSyncMenuItemVisible(true);
            }
        } else {
           setContentsSyncMenuItemVisible(false);
       }

        if (1 == mViewMode) {
            mShowWhiteboardMenuItem.setVisible(true);
            mHideWhiteboardMenuItem.setVisible(false);
            mActionbarNoteItemLayout.setSelected(false);
            mNoteToolbarImageButton.setSelected(false);
            mContentsSaveMenuItem.setVisible(false);

        } else {
            mShowWhiteboardMenuItem.setVisible(false);
            mHideWhiteboardMenuItem.setVisible(true);
            // While a whiteboard share runs with no current content, Hide Whiteboard is disabled,
            // so the teacher cannot leave the whiteboard.
            if (mCoreServerMgr.isWhiteboardShareEnabled() && ContentsManager.getInstance(mContext).getCurContentInfo() == null) {
                mHideWhiteboardMenuItem.setEnabled(false);
            }
            mActionbarNoteItemLayout.setSelected(true);
            mNoteToolbarImageButton.setSelected(true);
            mContentsSaveMenuItem.setVisible(false);

        }

        // This sets the cast items once when the menu is built; the More click listener sets them
        // again from the WFD state each time the submenu opens.
        if (mAllShareMgr.isCastingEnabled()) {
            // show cast item
            mAllShareCastStartMenuItem.setVisible(true);
            mAllShareCastEndMenuItem.setVisible(false);
        } else {
            // hide all cast item
            mAllShareCastStartMenuItem.setVisible(false);
            mAllShareCastEndMenuItem.setVisible(false);
        }

        // In class mode, Message is hidden and Lesson info shown. Otherwise Message is shown and
        // Lesson info only for a lesson that is not regular.
        if (mLessonManager.getLessonInfo().isClassMode()) {
            mMessageMenuItem.setVisible(false);
            lessonInfo.setVisible(true);
        } else { // no classmode
            mMessageMenuItem.setVisible(true);
            if (mLessonManager.isRegularLesson()) {
                lessonInfo.setVisible(false);
            } else {
                lessonInfo.setVisible(true);
            }
        }

        if (ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE) {
            qualtiySettingInfo.setVisible(true);
        } else {
            qualtiySettingInfo.setVisible(false);
        }

    }

    @Override
    public View getEndContentsSyncButtonView() {
        return mEndContentsSyncMenuItem.getActionView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        if (data != null) {
            ArrayList<String> mList = new ArrayList<String>();
            ContentsManager.getInstance(mContext);

            Bundle bundle = data.getExtras();
            mList = bundle != null ? bundle.getStringArrayList("isStandAlone_local_send_contents") : null;

            if (mList != null && mList.size() > 0) {
                Log.d(TAG, "[TeacherCourseFragment] onActivityResult - mList.size() : " + mList.size());

                if (requestCode == 1001) {
                    try {
                        // Shows progress first; the files are added 1500 ms later through
                        // ACTION_ADD_FILES, and that handler closes the progress dialog.
                        saveProgress(mContext);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(BaseLessonConstants.ACTION_ADD_FILES, mList), 1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			actionHomeButtonSelet_GoLauncher();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_showwhiteboard: 
			// Resets both views' touched flags and saves the content page before switching. With a
			// share running, the server's mode is switched to the whiteboard first, and the undo
			// history of both views is cleared.
			mContentView.setIsTouchedBySomebodyStatus(false);
			mWhiteboardView.setIsTouchedBySomebodyStatus(false);
			
			mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
			
			if(mCoreServerMgr.isWhiteboardShareEnabled()) {
				action_switchScreenShareMode(true);
				showWhiteboard();
				
				mContentView.clearHistory();
				mWhiteboardView.clearHistory();
				break;
			}
			
			showWhiteboard();
			
			// Without a share, the switch is local: the left view closes and the note toggle is
			// shown selected.
			if(mCourseTeacherLeftView !=null && mCourseTeacherLeftView.isLeftViewOpened()){
				customAction_CloseLeftViewList();
			}

			mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
			mActionbarNoteItemLayout.setSelected(true);
			mNoteToolbarImageButton.setSelected(true);

			setContentsSyncMenuItemVisible(true);
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_hidewhiteboard:
			// The reverse of showing the whiteboard. The whiteboard page is saved, and with a
			// share running the server's mode switches back to the content and content-rotation
			// handling is registered again.
			mContentView.setIsTouchedBySomebodyStatus(false);
			mWhiteboardView.setIsTouchedBySomebodyStatus(false);
			
			mWhiteboardView.saveCurrentPage(mWhiteboardView.getCurrentPageNum());
			
			if(mCoreServerMgr.isWhiteboardShareEnabled()) {
				action_switchScreenShareMode(false);

				selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);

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
			selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);

			if(mCourseTeacherLeftView !=null && mCourseTeacherLeftView.isLeftViewOpened()){
				customAction_CloseLeftViewList();
			}

			// With no lesson contents and nothing opened, the note toggle and both sync items are
			// hidden; otherwise Contents Sync is offered again.
			if(mLessonManager.getContentsList().size() <= 0 && !mIsContentOpened) {
				mActionbarNoteItemLayout.setVisibility(View.GONE);
				mContentsSyncMenuItem.setVisible(false);
				mEndContentsSyncMenuItem.setVisible(false);
			} else {
				mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
				setContentsSyncMenuItemVisible(true);
			}

			// showWhiteboard removes the rotation listener; this restores rotation handling now
			// that the content layout is shown.
			registerContentsRotation();
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_contentssync: 
			// The share starts from whatever is on screen: the last opened content, or the
			// whiteboard. On success the menu swaps to End Sync and the shared view's undo history
			// is cleared.
			boolean result = false;
			mContentView.setIsTouchedBySomebodyStatus(false);
			mWhiteboardView.setIsTouchedBySomebodyStatus(false);
			if (mViewMode == VIEWMODE_CONTENT) {
				result = action_startScreenShareBaseContent(mContentView.getLastContentInfo(), true);
			} else if (mViewMode == VIEWMODE_WHITEBOARD) {
				result=action_startScreenShareBaseWhiteboard(true);
			}
			if(result){
				setContentsSyncMenuItemVisible(false);
				// A whiteboard-only share with no current content also disables Hide Whiteboard,
				// the same rule onCreateOptionsMenu applies.
				if (mViewMode == VIEWMODE_WHITEBOARD && ContentsManager.getInstance(mContext).getCurContentInfo() == null) {
					mHideWhiteboardMenuItem.setEnabled(false);
				}

				if (mViewMode == VIEWMODE_CONTENT) {
					mContentView.clearHistory();
				} else if (mViewMode == VIEWMODE_WHITEBOARD) {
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
			// Monitoring is refused while the teacher's screen is shared by either the standard or
			// the H.264 manager.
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
			// Sending files is refused in H.264 screen-share mode, judged by ButtonInfo's state.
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
			// Save is offered only when isNewSObject reports savable content for the current view
			// mode.
			if(isNewSObject(SAVABLE_CHECK_VIEWMODE_THIS)) {
				mContentsSaveMenuItem.setVisible(true);
			} else {
				mContentsSaveMenuItem.setVisible(false);
			}
			
			break;
		case R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_allshare_cast_start:
			// The cast items are flipped right away, without waiting for the WFD state; the More
			// listener re-reads that state the next time the submenu opens.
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
			// Toggles the note toolbar. Closing it re-enables gestures, hides the page-move layout
			// in content mode and, in portrait, calls setSpenToolTypeAction(0, 0). Opening it does
			// the reverse and hides fast scroll.
			if (mActionbarNoteItemLayout.isSelected()) {
				mNoteToolbarInterface.onCloseToolbar();
				mNoteToolbarImageButton.setSelected(false);
				setGestureMode(true);
				if(mViewMode == VIEWMODE_CONTENT) {
					mContentView.showPageMoveLayout(false);
					if(!mContentView.getLandScapeMode()) {
						mContentView.setSpenToolTypeAction(0,0);
					}
				}
			} else {
				mActionbarNoteItemLayout.setSelected(true);
				mNoteToolbarImageButton.setSelected(true);
				showToolbar(true);
				setGestureMode(false);
				if(mViewMode == VIEWMODE_CONTENT) {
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
			// The offset measured from the right edge is the gap to the view's right side plus
			// half its width, which centres the toast's edge on the view.
			xOffset = display.getWidth() - r.right + (r.right - r.left) / 2;
			yOffset = r.bottom - r.top;

		} catch (Exception e) {
			MLog.e(TAG, e);
		}
		// The toast is shown only when SDK_INT is above 13. The method returns true, so the long
		// click is always consumed.
		if (Build.VERSION.SDK_INT > 13) {
			Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
			toast.setMargin(0.0f, 0.0f);
			toast.show();
		}
		return true;
	}
	
	@Override
	public boolean onHover(View v, MotionEvent event) {
		// Nothing happens before the fragment is attached or while the base class has hover
		// disabled.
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
					mActionbarEndSyncItemToast.setGravity(
							Gravity.TOP | Gravity.RIGHT, xOffset, yOffset + 2);
					mActionbarEndSyncItemToast.setMargin( 0.0f, 0.0f );
					mActionbarEndSyncItemToast.getView().setBackgroundResource( R.drawable.hover_tooltip_bg_w );
					mActionbarEndSyncItemToast.show();
				}
			} else if ( event.getAction() == MotionEvent.ACTION_HOVER_EXIT ){
				// The toast from the enter event is cancelled and dropped, so the next enter
				// creates a fresh one.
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
	
	
	public void assignWhiteboardPresenter(String presenterID) {
		// Adds a writer only if the id is not already tracked, so repeated requests do not call
		// whiteboardChangeWriter again. The stored value comes from the course's student info for
		// that id.
		MLog.d(TAG, "assignWhiteboardPresenter - presenterID : " + presenterID);
		if(!mPresenterStudentList.containsKey(presenterID)) {
			mCoreServerMgr.whiteboardChangeWriter(true, presenterID);
			mPresenterStudentList.put(presenterID, mCoreServerMgr.getClassMgr().getServerCourseInfo().getStudentInfo(presenterID));
		}
	}
	
	public void cancelWhiteboardPresenter(String presenterID) {
		// Ids tracked here are cancelled and removed. Otherwise the id is cancelled only if the
		// whiteboard manager's current writer list contains it, which covers writers not recorded
		// in mPresenterStudentList.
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
		// Opens the student detail dialog unless the teacher's screen is being shared. Rotation is
		// disabled while the dialog is open and restored, with the left view's student list
		// refreshed, when it is dismissed.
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
				
		// A new dialog is made only if none exists or the last one is closed; both dismiss
		// requests just close it.
		if( mStudentDetailDialog == null || !mStudentDetailDialog.isShowing() ){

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
					mCourseTeacherLeftView.updateStudentList();
					setRotationEnabled(true);
					setOnRotationChangeListener();
					
				}
			});
			mStudentDetailDialog.show();		
		}

	}



    @Override
    public void onCAStudentSelected(int flag, Object value) {

    }



    @Override
    public void onCAContentSelected(final ImsContentInfo item) {
        // After the base class handles the selection, content or whiteboard mode clears the cached
        // strokes, empties .ContentSync/Content and deletes the old zip, so the next sync does not
        // carry strokes from the previous content.
        super.onCAContentSelected(item);
        if(mViewMode == VIEWMODE_CONTENT
                ||mViewMode == VIEWMODE_WHITEBOARD){
            mContentView.cleanStrokesDataInContentDataMap();
            String tmpPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator + "Content";
            File tmpConPath = new File(tmpPath);
            if(tmpConPath.exists()){
                QuizFileRemover.deleteAllWithSubThings(tmpConPath);
            }
            tmpConPath.mkdir();

            tmpPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
            File tmpFile = new File(tmpPath);
            if(tmpFile.exists()){
                FileUtil.removeFile(tmpPath);
            }
            if(mViewMode == VIEWMODE_CONTENT
                    ||mViewMode == VIEWMODE_WHITEBOARD){
                mContentView.cleanStrokesDataInContentDataMap();
            }

        }

    }

    @Override
    public void onCATabChanged(final String tabId) {
    }

    @Override
    public void onCASInfoNotify(int notify) {
        MLog.d(TAG, "onCASInfoNotify - notify : " + notify);
        // Codes handled here return without calling the base class. Code 17 is the exception: it
        // breaks after saving strokes, so the base class still handles it.
        switch (notify) {
            case 1:
                mCourseTeacherLeftView.setUpdatedContents(false);
                return;
            case 12:
                actionMenuSelect_EndScreenShare(false);
                return;
            case 17:
                // Persist the strokes of the current page before the base class handles the notification
                if (mViewMode == VIEWMODE_CONTENT) {
                    mContentView.saveStrokesInFilePath(mContentView.getCurrentPageNum());
                    break;
                }
                if (mViewMode == VIEWMODE_WHITEBOARD) {
                    mWhiteboardView.saveStrokesInFilePath(mWhiteboardView.getCurrentPageNum());
                }
                break;
            case 100:
                customAction_AttendanceCheck();
                return;
            case 113:
                customAction_RemoveStudent();
                return;
            case 115:
            case 116:
                // Both codes go to the remove-student helper, which receives the code itself.
                mRemoveStudentHelper.menuSelected(notify);
                return;
            default:
                break;
        }
        super.onCASInfoNotify(notify);
    }

    @Override
    public void setCourseNormalScreenToolbarLayout(boolean visible) {
        if (visible) {
            mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
        } else {
            mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
        }
    }

    public void initalizeOpenContentforStartFragment(final String sContentId) {
        // Picks the content to open at lesson start, either the given id or the first executable
        // item, and sets the progress text from where it will come from. It then queues the
        // whiteboard view, the content view and CHECK_CONTENTS_OPEN, in that order.
        MLog.d(TAG, "initalizeOpenContentforStartFragment: " + sContentId);
        ImsContentInfo item;
        if (sContentId != null) {
            item = mCourseTeacherLeftView.getContentInfo(sContentId);
            // Only an explicit id becomes ContentsManager's current content; the fallback choice
            // does not.
            ContentsManager.getInstance(mContext).setCurContentInfo(item);
        } else {
            item = getExecutableFirstContent();
        }

        // This flag makes a later download completion close the service dialog before opening the
        // content.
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

        // The whiteboard view must be created first, because the content-view message attaches
        // both views only when mWhiteboardView already exists.
        mHandler.sendMessage(mHandler.obtainMessage(BaseLessonConstants.ACTION_CREATE_WHITEBOARD_VIEW, item));
        mHandler.sendMessage(mHandler.obtainMessage(BaseLessonConstants.ACTION_CREATE_CONTENTS_VIEW, item));


        mInitializeHandler.sendMessage(mInitializeHandler.obtainMessage(CHECK_CONTENTS_OPEN, sContentId));

    }

    public void setPortraitChangeFragment(boolean reverse) {
        // Portrait hides the Show Whiteboard, Quiz, Monitoring and More items;
        // setLandscapeChangeFragment shows them again. Content mode also gets the portrait zoom
        // message.
        Log.d(TAG, "[TeacherCourseFragment] setPortraitChangeFragment");
        if (reverse) {
            mFragmentOrientation = RotationConfigConstants.PORTRAIT_REV;
        } else {
            mFragmentOrientation = RotationConfigConstants.PORTRAIT_NOR;
        }

        mContentView.setLandScapeMode(false);

        changeFragmentLayout();

        if (mViewMode == VIEWMODE_CONTENT) {
            mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_ORIENTATION_ZOOM_PORTRAIT);
        }

        mShowWhiteboardMenuItem.setVisible(false);
        mQuizMenuItem.setVisible(false);
        mMonitoringMenuItem.setVisible(false);
        mMoreMenuItem.setVisible(false);
    }

    public void setLandscapeChangeFragment(boolean reverse) {
        Log.d(TAG, "[TeacherCourseFragment] setLandscapeChangeFragment");
        if (reverse) {
            mFragmentOrientation = RotationConfigConstants.LANDSCAPE_REV;
        } else {
            mFragmentOrientation = RotationConfigConstants.LANDSCAPE_NOR;
        }

        mContentView.setLandScapeMode(true);

        changeFragmentLayout();

        if (mViewMode == VIEWMODE_CONTENT) {
            if (getActivity().getActionBar().isShowing()) {
                // In landscape content mode with the action bar showing, the left view is made
                // visible without animation.
                if (mCourseTeacherLeftView.getVisibility() != View.VISIBLE) {
                    setShowLeftView(true);
                }
            }
            mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_ORIENTATION_ZOOM_LANDSCAPE);
        }

        mShowWhiteboardMenuItem.setVisible(true);
        mQuizMenuItem.setVisible(true);
        mMonitoringMenuItem.setVisible(true);
        mMoreMenuItem.setVisible(true);
    }

    @Override
    protected void customAction_PolarisOpenFail() {
        Log.d(TAG,"customAction_PolarisOpenFail");
        ImsToast.show(mContext, R.string.i_info_content_open_fail, Toast.LENGTH_SHORT);
        if (mCoreServerMgr.isWhiteboardShareEnabled()) {
            mCoreServerMgr.stopWhiteboardShare();
            setContentsSyncMenuItemVisible(true);
        }
        closeContentViewLayout();
        setActionBarVisible(true);
        actionBarRedraw();
    }


    @Override
    protected  void customAction_SaveComplete(){
        Log.d(TAG, "customAction_SaveComplete(): " + mNextStepAfterSaveContent);
        int nextStep = mNextStepAfterSaveContent;
        switch (nextStep) {
            case NEXTSTEP_NONE:
                ContentsManager.getInstance(mContext).closeProgress();
                // Returning to the LMS home happens only outside class mode and when mGoLMSHome
                // was set; the flag is cleared first so this runs once.
                if(!mLessonManager.getLessonInfo().isClassMode() && mGoLMSHome) {
                    mGoLMSHome = false;
                    goLMSHome();
                }
                break;
            case NEXTSTEP_CLOSECOURSE:
                ContentsManager.getInstance(mContext).closeProgress();
                mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, mLessonManager.isFinishThisModule());
                break;
            case NEXTSTEP_CONTENTOPEN:
                if (mNextOpenContentInfo != null) {
                    if (mNextOpenContentInfo.isExistContentInLocalDisk()) {
                        String filePath = mNextOpenContentInfo.getFileFullName();
                        // A local bookmark goes through initializeContentData. A local file the
                        // view cannot show goes to an external app. Anything else, including a
                        // remote item, is initialized here.
                        if (mNextOpenContentInfo.isBookmark()) {
                            initializeContentData(mNextOpenContentInfo);
                        } else {
                            if (!mContentView.isSupportContents(filePath)) {
                                ActivityUtils.executeExternalActivity(mContext, filePath);
                            } else {
                                initializeContentData(mNextOpenContentInfo);
                            }
                        }
                    } else {
                        initializeContentData(mNextOpenContentInfo);
                    }
                }
                mNextOpenContentInfo = null;
                break;
            case NEXTSTEP_WHITEBOARDOPEN:
                closeContentViewLayout();
                mCourseTeacherLeftView.setContentClearChoices();
                mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_SHOW_WHITEBOARD);
                break;
        }

        mNextStepAfterSaveContent = NEXTSTEP_NONE;
        mNextOpenContentInfo = null;

    }


    @Override
    protected void customAction_PolarisPageMove() {
        Log.d(TAG,"customAction_PolarisPageMove");
        setOnRotationChangeListener();
        if (mFirstMovePage) {
            if (mShowActionBar) {
                setActionBarVisible(true);
                if (mCourseTeacherLeftView.isLeftViewOpened()) {
                    customAction_CloseLeftViewList();
                }
            } else {
                setActionBarVisible(false);
                setHideLeftView(false);
            }
            mFirstMovePage = false;
        }
    }

    @Override
    protected void customAction_OpenNewFile() {
        Log.d(TAG,"customAction_OpenNewFile");
        Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isStandAlone_local_library", true);
        intent.putExtra("isStandAlone_local_send_contents", true);
        intent.putExtra("isStandAlone_local_send_contents_title", mContext.getResources().getString(R.string.i_button_add_files));
        intent.putExtra("isStandAlone_local_send_contents_course_name", mLessonManager.getLessonInfo().getCourseName());
        startActivityForResult(intent, 1001);

    }

    @Override
    protected void customAction_SendContents() {
        Log.d(TAG,"customAction_SendContents");
        int dialogMode = 4;
        mSCDialog = new SCDialog(mContext, null, new IDialogDismissRequestListener() {

            @Override
            public void requestUpdate(String... value) {
                try {
                    JSONArray fileArray = new JSONArray(value[0]);
                    JSONArray dstArray = new JSONArray(value[1]);

                    if (fileArray.length() == 0) {
                        ImsToast.show(mContext, R.string.i_send_contents_toast_wanring, Toast.LENGTH_SHORT);
                    } else if (mCoreServerMgr.getOnlineStudentCount() == 0) {
                        ImsToast.show(mContext, R.string.i_no_online_students, Toast.LENGTH_SHORT);
                    } else if (mCoreServerMgr.getOnlineStudentCount() > 0 && dstArray.length() == 0) {
                        ImsToast.show(mContext, R.string.students_general_info_not_select_student, Toast.LENGTH_SHORT);
                    } else {
                        JSONObject contentInfo;
                        // When every online student is selected, SRM is used if
                        // FSConstants.IS_USE_SRM allows it; a partial selection always uses FTP.
                        // For example, with 5 online and 5 selected SRM may be used, with 3
                        // selected it is FTP.
                        if (mCoreServerMgr.getOnlineStudentCount() == dstArray.length()) {
                            contentInfo = FSObjContentInfo.makeJsonObject(3, "IMSCONTENT", FSConstants.IS_USE_SRM ? FSConstants.TYPE_SEND.SRM : FSConstants.TYPE_SEND.FTP, null);
                        } else {
                            contentInfo = FSObjContentInfo.makeJsonObject(3, "IMSCONTENT", FSConstants.TYPE_SEND.FTP, null);
                        }

                        if (contentInfo == null) {
                            ImsToast.show(mContext, R.string.i_send_contents_toast_wanring, Toast.LENGTH_SHORT);
                        } else {
                            mCoreServerMgr.fileShare(fileArray, dstArray, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, contentInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestDismiss() {
                mSCDialog.dismiss();
            }

        }, dialogMode);
        mSCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.i(TAG, "SendFile dismiss dialog");
                getActivity().setTheme(R.style.Theme_IMS_WindowOverlay);
                isSendFileDialogShowing = false;
            }
        });
        Log.i(TAG, "SendFile showDialog currentOrientation = " + mFragmentOrientation);
        // The flag is set before the dialog shows, so onRotation already filters rotations while
        // portrait is forced to landscape below.
        isSendFileDialogShowing = true;
        showDialog(mSCDialog);
        if (mFragmentOrientation == RotationConfigConstants.PORTRAIT_NOR || mFragmentOrientation == RotationConfigConstants.PORTRAIT_REV) {
            Log.i(TAG, "SendFile showDialog Force Orientation to LANDSCAPE");
            mParentHandler.sendEmptyMessage(IViewManager.VIEW_HANDLER_ORIENTATION_LANDSCAPE_NOR);
        }
    }

    @Override
    protected void customAction_OpenLeftViewList() {
        Log.d(TAG,"customAction_OpenLeftViewList");
        mShowLeftView = true;
        mCourseTeacherLeftView.animationFadeInOut(1);
        mContentView.changeLayout_pageNavigationBtn(0);
        mContentView.showMap();
    }

    @Override
    protected void customAction_CloseLeftViewList() {
        Log.d(TAG,"customAction_CloseLeftViewList");
        mShowLeftView = false;
        mCourseTeacherLeftView.animationFadeInOut(0);
        mContentView.changeLayout_pageNavigationBtn(1);

    }

    @Override
    protected void initializeContentData(ImsContentInfo item) {
        // Passes true for checkChangeContent, which the two-argument version only logs.
        initializeContentData(item, true);
    }

    @Override
    protected void openContentatStartFragment(final String sContentId) {
        Log.d(TAG,"openContentatStartFragment");
        ImsContentInfo item;
        if (sContentId != null) {
            item = mCourseTeacherLeftView.getContentInfo(sContentId);
        } else {
            item = getExecutableFirstContent();
        }
        if (item != null) {
            if (item.isExistContentInLocalDisk()) {
                if (mContentView.checkDocument(item.getFileFullName(), item)) {
                    initializeContentData(item);
                } else if (mViewMode == VIEWMODE_NONE
                        && !mIsContentOpened) {
                    showWhiteboard();
                }
            } else if (item.getContentsType() == 51) {
                requestLtiContent(item, true);
            } else {
                // Saved so that mContentsExchangeResultListener knows which item finished or
                // failed.
                mRequestDownloadContents = item;
                mCoreServerMgr.getClassMgr().requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, true, true, mContentsExchangeResultListener));
            }
        } else {
            showWhiteboard();
            dismissServiceDialog();
        }
    }

    @Override
    protected void setHideLeftView(boolean bVisible) {
        Log.d(TAG, "setHideLeftView - bVisible : " + bVisible);
        if (mShowLeftView) {
            if (bVisible) {
                mCourseTeacherLeftView.animationFadeInOut(0);
            } else {
                mCourseTeacherLeftView.animationFadeInOut(2);
            }
            mShowLeftView = false;
        } else {
            if (mCourseTeacherLeftView.getVisibility() == View.VISIBLE) {
                mCourseTeacherLeftView.setVisibility(View.INVISIBLE);
            }
        }
        mContentView.changeLayout_pageNavigationBtn(2);
    }

    @Override
    protected void setShowLeftView(boolean isOnlyVisible) {
        Log.d(TAG, "setShowLeftView - isOnlyVisible : " + isOnlyVisible);
        Log.e(TAG, "setShowLeftView - mShowLeftView : " + mShowLeftView
                + ", mCourseLeftView.getVisibility() : " + mCourseTeacherLeftView.getVisibility());
        if (!mShowLeftView) {
            if (mCourseTeacherLeftView.getVisibility() != View.VISIBLE) {
                mCourseTeacherLeftView.setVisibility(View.VISIBLE);
                if (isOnlyVisible == true) {
                    mContentView.changeLayout_pageNavigationBtn(1);
                    return;
                }
            }
            mCourseTeacherLeftView.animationFadeInOut(1);
            mShowLeftView = true;
        }
        mContentView.changeLayout_pageNavigationBtn(0);
    }

    @Override
    protected void actionBarRedraw() {
        Log.d(TAG, "actionBarRedraw");

        // Rebuilds the action bar twice, false then true, resets the title, then sets the note
        // toggle and sync items from the view mode, the contents list and the share state.
        redrawActionbar(false);
        redrawActionbar(true);
        setActionbarTitle();

        if (mViewMode == VIEWMODE_CONTENT) {
            // In content mode, the note toggle and a sync item are shown only when the lesson has
            // contents and one is open; otherwise all three are hidden.
            if (mLessonManager.getContentsList().size() > 0 && mIsContentOpened) {
                mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
                if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
                    setContentsSyncMenuItemVisible(true);
                } else {
                    setContentsSyncMenuItemVisible(false);
                }
            } else {
                mActionbarNoteItemLayout.setVisibility(View.GONE);
                mContentsSyncMenuItem.setVisible(false);
                mEndContentsSyncMenuItem.setVisible(false);
            }
        } else if (mViewMode == VIEWMODE_WHITEBOARD) {
            if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
                setContentsSyncMenuItemVisible(true);
            } else {
                setContentsSyncMenuItemVisible(false);
                if(ContentsManager.getInstance(mContext).getCurContentInfo() == null){
                    mHideWhiteboardMenuItem.setEnabled(false);
                }
            }
        }

    }

    @Override
    protected void closeToolbar() {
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
        if (mViewMode == VIEWMODE_CONTENT) {
            mContentView.showPageMoveLayout(false);
        }

    }

    public void setAssignAsPresenterListener(IAssignAsPresenterListener aapListener) {
        mAssignAsPresenterListener = aapListener;
    }

    @Override
    protected void showWhiteboard() {
        selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_WHITEBOARD_OPENED);
        clearCourseLeftSelectedContentInfo();
        setLayout_ShowWhiteboard();
        removeOnRotationChangeListener();
    }

    @Override
    protected void customAction_ChangeScreenMode(){
        Log.d("dev8","mShowActionBar: "+mShowActionBar);

        if(mShowActionBar){
            mShowActionBar = false;
            setActionBarVisible(false);
            setHideLeftView(false);

        }else{
            mShowActionBar = true;
            showActionBar();
        }
    }
    

	@Override
	protected void customAction_select_left_content(){
		if(mContentView!=null){
			ImsContentInfo info = mContentView.getLastContentInfo();
			mCourseTeacherLeftView.selectContentInfo(info);
		}
	}

	@Override
	protected void actionButtonSelect_MoreMenu(){
	    // Opens the More submenu from code, through the menu saved in onCreateOptionsMenu.
	    mMainMenu.performIdentifierAction(mMoreMenuItem.getItemId(), 0);
	}

	@Override
	protected void sendNotedocData(){
		ImsContentInfo info = ContentsManager.getInstance(mContext).getCurContentInfo();
		action_startScreenShareBaseContent(info, false);
	}
	
	private void initLeftView(){

	    //STEPS-Teacher Create left view.
        mCourseTeacherLeftView = new CourseTeacherLeftView(getActivity());

		mLessonInfoChangedListener = mCourseTeacherLeftView.setStudentListData(mCoreServerMgr.getCourseStudentsList());
		mCourseTeacherLeftView.setContentListData(mCoreServerMgr.getCourseContentsList());
		
		mLessonManager.registerILessonInfoChangedListener(mLessonInfoChangedListener);

		mCourseTeacherLeftView.setCustomActionListener(this);
		mCourseTeacherLeftView.setAnimationCallbackListener(mCourseLeftViewAnimationListener);


		mCourseTeacherLeftView.setStudentSelectListener(mStudentSelectListener);

		mCourseTeacherLeftViewLayout = (FrameLayout)mRootView.findViewById(R.id.i_t_tab_course_left);

		//STEPS-Teacher Add left view into frame layout.
        mCourseTeacherLeftViewLayout.addView(mCourseTeacherLeftView);		
		// consume touches so they do not reach the views below the left view
		mCourseTeacherLeftViewLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		mRemoveStudentHelper = new RemoveStudentHelper(this, mCourseTeacherLeftView);
		mRemoveStudentHelper.initialize();
	}
	
	private void initFullScreenLayout(){

		
			mCourseFullScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_fullscreen_button_layout);
			
	        mCourseNormalScreenToolbarLayout = (LinearLayout)mRootView.findViewById(R.id.i_backscreen_button_layout);
	        mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
	        mCourseFullScreenToolbarLayout.setVisibility(View.GONE);

			mShowToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_backscreen_button);
			mShowToolbarImageButton.setOnClickListener(this);

			mHideToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_backscreen_fullscreen_button);
			mHideToolbarImageButton.setOnClickListener(this);

			mNoteToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_note_button);
			mNoteToolbarImageButton.setOnClickListener(this);

			mSNoteToolbarImageButton = (ImageButton)mRootView.findViewById(R.id.i_fullscreen_snote_button);

			if(!LessonMainActivity.isSNoteinstalled()){
				mSNoteToolbarImageButton.setVisibility(View.GONE);
			}		
			mSNoteToolbarImageButton.setOnClickListener(this);	
			
	
	}

	private void initializeActionBar() {
		// Sets the logo, the home-as-up arrow and a custom action-bar view holding the title and
		// the note toggle, which uses this fragment's click, long-click and hover listeners.
		bar = getActivity().getActionBar();
		bar.setLogo(SchoolLogoImage.getLogoImage());
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		
		RelativeLayout actionbarLayout  = (RelativeLayout) ((LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_teacher_lesson_fragment_actionbar_layout, null, false);

		this.mAppTitle = (TextView) actionbarLayout.findViewById(R.id.ims_teacher_lesson_fragment_actionbar_layout_title_textview);
		setActionbarTitle();
		mActionbarNoteItemLayout = (LinearLayout) actionbarLayout.findViewById(R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout);
		mActionbarNoteItemLayout.setOnClickListener(this);
		mActionbarNoteItemLayout.setOnLongClickListener(this);
		mActionbarNoteItemLayout.setOnHoverListener(this);

		bar.setCustomView(actionbarLayout);

	}

	
	private void setContentsSyncMenuItemVisible(boolean isVisible) {
	    // The two sync items are always set as a pair: true shows Contents Sync and hides End
	    // Sync, false does the reverse.
	    if (isVisible) {
	        mContentsSyncMenuItem.setVisible(true);
	        mEndContentsSyncMenuItem.setVisible(false);
	    } else {
	        mContentsSyncMenuItem.setVisible(false);
	        mEndContentsSyncMenuItem.setVisible(true);
	    }
	}
	
	private String getTitleString(){
		// Returns the course name in whiteboard or content mode and an empty string in other
		// modes. An exception from the lesson manager is swallowed and also yields an empty
		// string.
		String title = null;
		try{
			title = "";
			if(mViewMode ==VIEWMODE_WHITEBOARD){
				title = mLessonManager.getLessonInfo().getCourseName();
			}else if(mViewMode ==VIEWMODE_CONTENT){
				title = mLessonManager.getLessonInfo().getCourseName();	
			}		
		}catch(Exception e){}
		
		return title;
	}
	
	private void setActionbarTitle(){
		
		mAppTitle.setText(getTitleString());

		getActivity().setTitle(getTitleString());

	}
       
	private void showToolbar_FragmentChanged(){
		// Does nothing before the toolbar exists; otherwise the toolbar's visibility follows the
		// note toggle's selected state.
		if (mToolbar != null){
			if(mActionbarNoteItemLayout.isSelected()){
				showToolbar(true);
			}else{
				showToolbar(false);
			}
		}					
	}
	
    private void showActionBar() {

        setActionBarVisible(true);

        if(mFragmentOrientation ==RotationConfigConstants.LANDSCAPE_NOR
                ||mFragmentOrientation ==RotationConfigConstants.LANDSCAPE_REV){
            setShowLeftView(true);
        }

    }
    
    private void setLayout_ShowWhiteboard(){
        // With the action bar on, it stays shown and an open left view is closed. With it off, the
        // bar and the left view are both hidden.
        Log.d(TAG, "setLayout_ShowWhiteboard");
        if(mShowActionBar){
        	setActionBarVisible(true);
            
            if(mCourseTeacherLeftView.isLeftViewOpened()) {
                customAction_CloseLeftViewList();    
            }
        } else {
            setActionBarVisible(false);
            setHideLeftView(false);
        }
    }   
    
    private void setActionBarVisible(boolean actionBarShowStatus) {
        setActionBar(actionBarShowStatus);
    }
    
    private void setActionBar(boolean visible) {
        // The normal-screen toolbar is shown and hidden together with the action bar.
        Log.d(TAG, "setActionBar - visible : " + visible);
        ActionBar bar = getActivity().getActionBar();       
        if (visible) {
            bar.show();
            mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
             
        } else {
            bar.hide();
            mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
        }
    }
    
	private void closeContentViewLayout() {
		// The left-view selection is always cleared, but the layout goes to VIEW_LAYOUT_NONE only
		// when no whiteboard share is running.
		Log.d(TAG, "closeContentViewLayout");

		clearCourseLeftSelectedContentInfo();

		if(!mCoreServerMgr.isWhiteboardShareEnabled()){
			selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_NONE);
		}
	}	
	
	private void clearCourseLeftSelectedContentInfo(){
		Log.d(TAG, "clearCourseLeftSelectedContentInfo()");	
		mCourseTeacherLeftView.setContentClearChoices();
	}
	
	private void customAction_RemoveStudent() {
	    // The removal layout is switched on only if the helper is not already enabled.
	    Log.d(TAG, "customAction_RemoveStudent layout enabled:" + mRemoveStudentHelper.isEnabled());
	    if (!mRemoveStudentHelper.isEnabled()) {
	        mRemoveStudentHelper.setLayout(true);
	    }
	}
	
	private void openContentData(ImsContentInfo item){
		// Acts only if checkDocument accepts the file. It empties .ContentSync/Content, removes
		// the old zip, drops cached strokes, and for a teacher in a share with a current content
		// shows share dialog mode 1 if none is open. Then it records the file's size on disk and
		// opens it.
		Log.i(TAG, "openContentData - item : " + item.getFileFullName() );
		String fullPath = item.getFileFullName();

		if(mContentView.checkDocument(fullPath, item)){

			String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator + "Content";
			File f = new File(path);
			if(f.exists()){
				QuizFileRemover.deleteAllWithSubThings(f);
			}
			f.mkdir();

			path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
			File f1 = new File(path);
			if(f1.exists()){
				FileUtil.removeFile(path);
			}
			
			
			if(mViewMode ==VIEWMODE_WHITEBOARD || mViewMode ==VIEWMODE_CONTENT){
			    mContentView.cleanStrokesDataInContentDataMap();
			}
		
			if(mLessonManager.isTeacher()){
	
			    //STEPS-Teacher show share content dialogue if whiteboard share enabled.
				if(isWhiteboardSharing() && ContentsManager.getInstance(mContext).getCurContentInfo()!=null){
				    if (mProgressDlg == null) {
	                    showShareContentDialog(1);
				    }
				}
			}	
	        // The item's size is refreshed from disk before opening, so later size comparisons use
	        // the actual file.
	        long fileSize = FileUtil.getFileSize(fullPath);
	        item.setFileSize(fileSize);
	        
	        mContentView.openContent(item);
		}
	}
			
    private void initializeContentData(ImsContentInfo item, boolean checkChangeContent){
    	// Local files the view supports open in it, and other local files go to an external app.
    	// Missing files are either bookmarks, opened as URLs only outside a share, or downloads
    	// from the LMS. The action bar is redrawn at the end except on the bookmark return.
    	Log.i(TAG, "initializeContentData - checkChangeContent : " + checkChangeContent);
    	
		if(item.isExistContentInLocalDisk()){		
			if (mContentView.isSupportFormat(item.getFileFullName())) {
			    openContentData(item);

			}else {
				ActivityUtils.executeExternalActivity(mContext, item.getFileFullName());
			}
		}else{	
			Log.i(TAG, "initializeContentData - Not exist contents in local disk..");
			if(item.isBookmark()){
			    
			    Log.i(TAG, "initializeContentData - CONTENTSTYPE_BOOKMARK");

			    if(!mCoreServerMgr.isWhiteboardShareEnabled()){

		            mCourseTeacherLeftView.setUpdatedContents(true);

		            IApplicationLauncher mApplicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();		    
		            
		            String address = item.getFileFullName();
		            Log.d(TAG, "initializeContentData address :: --"+address);
		            
		            if(address!=null){
		            	 if(!address.startsWith("http://") && !address.startsWith("https://")) {
		                     address = "http://" + address;    
		                 }
		                 Log.d(TAG, "initializeContentData address :: --"+address);
		                mApplicationLauncher.launchUrl(address);		            
		            }
		            // Returns before actionBarRedraw, since the bookmark opens outside this
		            // screen.
		            return;
		        }else{
		        	ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, 0);		        
		        }	    				
			}else{
				 Log.i(TAG, "initializeContentData - Download Contents!!");
		    
				// An id starting with IMSCONTENT marks content that should already be local, so a
				// missing file shows an error instead of a download.
				if(item.getID().startsWith("IMSCONTENT")){
					ImsToast.show(mContext, R.string.i_error_file_exist, 0);
				}else{
					mRequestDownloadContents = item;
					mCoreServerMgr.getClassMgr().requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, true, false, mContentsExchangeResultListener));
					
					// Re-checks the disk right after the request. A file already present in an
					// unsupported format goes straight to an external app; the normal path is the
					// download listener.
					if (item.isExistContentInLocalDisk()) {		
						if (!mContentView.isSupportFormat(item.getFileFullName())) {
		                    ActivityUtils.executeExternalActivity(
		                            mContext, item.getFileFullName());
		                }
					}					
				}
			}			
		}
		
		actionBarRedraw();
	}
    
	  private ImsContentInfo getExecutableFirstContent(){
		    // Walks the left view's contents from index 0 and returns the first item that can
		    // open. A supported format qualifies if the file exists or its size allows automatic
		    // download; content type 51 qualifies at once; everything else is skipped. For
		    // example, [too-large remote pdf, unsupported file, type 51] returns the third item.
		    ImsContentInfo item = null;
		    try {
		    	
		    	ContentsManager imsConMgr = ContentsManager.getInstance(mContext);    	
		    	int index = 0;
			     item = mCourseTeacherLeftView.getContentInfo(index++);
			      
			     while (item != null) {
			            if (imsConMgr.isSupportFormat(item.getFileFullName())) {
			           	  Log.e(TAG, "[openTopContent] ===== index : " + index);
			           	  Log.e(TAG, "[openTopContent] ===== isSupportFormat : " + item.getFileFullName());
			           	  
			           	  // The size is cast to int for the auto-download check.
			           	  if(!FileUtil.isExistFile(item.getFileFullName()) && !imsConMgr.isAutoDownloadableSize((int)item.getFileSize())){
			           		  Log.e(TAG, "[openTopContent] - Content is too big : " + item.getFileSize()); 
			           		 item = mCourseTeacherLeftView.getContentInfo(index++);  
			           		  continue;			           		  
			           	  }
			           	  break;
			            } else if (item.getContentsType() == 51) {
                            Log.e(TAG, "[TeacherCourseFragment-openTopContent] - LTI Format");			      
			                break;
			            } else {
			                Log.e(TAG, "[openTopContent] - Skip Format : " + item.getFileFullName()); 
			                item = mCourseTeacherLeftView.getContentInfo(index++);
			            }
			        }    	
					// null is returned when the list runs out or any exception occurs.
					return item;
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
		    
		    return null;
		  }    
	
	private void showShareContentDialog (int dialogMode) {
		// Reuses an open dialog and only changes its type. Mode 2 also resets the progress to 0 of
		// mTotalSendPersonCount.
		if  (mProgressDlg == null) {
			mProgressDlg = new ShareContentDialog(mContext);
			mProgressDlg.show();
		}

		((ShareContentDialog) mProgressDlg).changeDialogType(dialogMode);
		switch (dialogMode) {		
		case 2: {
			setWbShareProgressText(0, mTotalSendPersonCount, 0);
			break;
		}		
		}
	}
	
	private void setWbShareProgressText(int cntSended, int cntTotal, int percent) {
		// Progress updates are ignored when there is no context or no dialog, e.g. after the user
		// cancels.
		if (mContext == null || mProgressDlg == null) {
			return;
		}
		((ShareContentDialog) mProgressDlg).setProgressStatus(cntSended, cntTotal, percent);
	}
	/*
	 * STEPS Teacher whiteboard share dialogue.
	 */
	private void  startWhiteboardShare(ImsContentInfo content, String fileFullPath, boolean start){
	    // Starts or changes the server whiteboard share for a content after its transfer finished.
	    // For a change, the content is opened first if it is not already shown. The note document
	    // is saved, the share is started or changed, and the progress dialog is told to close
	    // after 3 s.
	    Log.e(TAG, "startWhiteboardShare - by Content :: contentID : "+content.getID() + " name: "+content.getFileName());

	    //STEPS-Teacher whiteboard share dialogue show.
	    showShareContentDialog(1);
	 
		if(!start){
		    //STEPS-Teacher show the content view if the content is already opened.
			if(mContentView.getLastContentInfo()!=null && (mContentView.getLastContentInfo() == content)){
		         selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);
			}else{
			    //STEPS-Teacher Check open content supported file types.
				if(mContentView.checkDocument(content.getFileFullName(), content)){
				    //STEPS-Teacher open content.
					initializeContentData(content, false);
				}
			}
		}
			
		// Saved before the server call so the share uses the current strokes; the returned length
		// is only logged.
		long sendSObjectDataLength = mContentView.saveNoteDocToFile(mContentView.getSpenNoteDocSaveFilePath());
		Log.d(TAG, "[startWhiteboardShare] sendSObjectDataLength : "+sendSObjectDataLength);
		
		mServerWhiteboardMgr = mCoreServerMgr.getWhiteboardShareMgr();	
		if (start) {
			// Only a new share registers mWhiteboardMgrInterface; a content change keeps the
			// interface already set.
			mCoreServerMgr.startWhiteboardShare(content.getID(), fileFullPath, content.getRecentPage(), content.getPassword(), null);
			mServerWhiteboardMgr.setWhiteboardShareMgrInterface(mWhiteboardMgrInterface);
		} else {
			mServerWhiteboardMgr.whiteboardShareChangeContent(content.getID(), fileFullPath, content.getRecentPage(), content.getPassword(), null);
		}
		
		long delayTime = 3 * 1000;  // 3 sec
		
		Log.d(TAG, "[startWhiteboardShare] delayTime : "+delayTime);
		// Schedules MSGID_STARTWHITEBOARDSHARE on the progress-close handler after 3 * 1000 = 3000 ms. arg1 is 1
		// for a new share and 0 for a content change, and arg2 is always 1.
		mProgressClosehandler.sendMessageDelayed(mProgressClosehandler.obtainMessage(MSGID_STARTWHITEBOARDSHARE, ((start) ? 1 : 0), 1), delayTime);		

	}

    private void startWhiteboardShare(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList, boolean start) {
        // Whiteboard version of startWhiteboardShare. The close delay is ((map size - 3) * 700) +
        // 3000 ms: an empty map gives 900 ms and 5 entries give 4400 ms. Every caller shown passes
        // an empty map.
        Log.e(TAG, "startWhiteboardShare - by Whiteboard");
        showShareContentDialog(1);
        mServerWhiteboardMgr = mCoreServerMgr.getWhiteboardShareMgr();
        if(start) {
            mCoreServerMgr.startWhiteboardShare(currentPage, totalPage, spenNoteDocSaveFilePath, pageBGTypeList, null);

            mServerWhiteboardMgr.setWhiteboardShareMgrInterface(mWhiteboardMgrInterface);
        }
        else {
            mServerWhiteboardMgr.whiteboardShareChangeContent(currentPage, totalPage, spenNoteDocSaveFilePath, pageBGTypeList, null);
        }

        /*
         *  Close progress dialog.
         */
        long delayTime = ((pageBGTypeList.size() - 3) * 700) + 3000;

        Log.d(TAG, "[startWhiteboardShare] delayTime : " + delayTime);

        // MSGID_STARTWHITEBOARDSHARE carries 1 in arg1 for a new share and 0 for a content change, so the
        // handler can tell the two cases apart.
        mProgressClosehandler.sendMessageDelayed(mProgressClosehandler.obtainMessage(MSGID_STARTWHITEBOARDSHARE, start ? 1 : 0, 0), delayTime);

        // For a change of content, the whiteboard is shown after the server call; a new share
        // leaves the current view as it is.
        if(!start) {
            // In case of changing content
            showWhiteboard();
        }
    }

    private void startFileShareAfterWhiteboardShare(ImsStudentInfo studentInfo) {
        // Sends the sync package to one student who came online during a share. It builds the same
        // page-info helper and zip as a class-wide start, sends the zip and the open content to
        // that student alone, and records a single-share entry so completion goes to
        // mSingleWhiteboardShareHandler.
        if(mViewMode == VIEWMODE_CONTENT) { //ContentView
            // In content mode the last content is used without a null check.
            ImsContentInfo contents = mContentView.getLastContentInfo();

            Log.d("CONTENTSYNCTEST", "START TIME---------- "+System.currentTimeMillis());
            /*
             * Collect content and whiteboard page info for the content sync
             */
            HashMap<String, String> noteDocInfoMap = new HashMap<String, String>();
            if(contents.getID() != null) {
                noteDocInfoMap.put("contentID", contents.getID());
            }
            if(contents.getFileFullName() != null) {
                noteDocInfoMap.put("contentName", contents.getFileFullName());
            }
            // Page values below 0 are left out of the map.
            if(contents.getRecentPage() >= 0) {
                noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
            }
            if(contents.getPassword() != null) {
                noteDocInfoMap.put("password", contents.getPassword());
            }
            if(contents.getTotalPage() >= 0) {
                noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
            }

            HashMap<String, String> noteDocWBInfoMap = new HashMap<String, String>();
            if(mWhiteboardView.getCurrentPageNum() >= 0) {
                noteDocWBInfoMap.put("pageNum", Integer.toString(mWhiteboardView.getCurrentPageNum()));
            }
            if(mWhiteboardView.getTotalPageNum() >= 0) {
                noteDocWBInfoMap.put("totalPage", Integer.toString(mWhiteboardView.getTotalPageNum()));
            }

            // Background types are stored under "bginfo" as Gson JSON of the whiteboard view's
            // map.
            Gson json = new GsonBuilder().create();
            if(mWhiteboardView.mWhiteBoardBGTypeMap != null){
                String pageBgString = json.toJson(mWhiteboardView.mWhiteBoardBGTypeMap);
                noteDocWBInfoMap.put("bginfo",pageBgString);
            }

            /*
             *   Send content's page index, original file name
             */
            ContentSyncHelper cshelper = new ContentSyncHelper();
            try{
                cshelper.cmvNoteDocInfoMap = noteDocInfoMap;
                cshelper.wbNoteDocInfoMap = noteDocWBInfoMap;
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                // The helper must be written before prepareContentForStrokeData, because the zip
                // is built from the .ContentSync folder that holds this file.
                FileOutputStream fileOut = new FileOutputStream(mSpenNoteDocSaveFilePath);
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(cshelper);
                out.close();
                fileOut.close();
            }catch(IOException i){
                i.printStackTrace();
            }

            prepareContentForStrokeData();

            String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";

            try {
                // App id 4 with "IMSCONTENT" here and 5 with "IMSWHITEBOARDCONTENT" in the
                // whiteboard branch. The done handler's isWB check compares the content id against
                // that string.
                FSObjContentInfo cInfo = new FSObjContentInfo(4, "IMSCONTENT", FSConstants.TYPE_SEND.FTP);
                List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
                lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));

                if(contents != null) {
                    lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
                }

                List<FSObjMember> lstDst = Arrays.asList(new FSObjMember(studentInfo.getIPAddr(), studentInfo.getName(), studentInfo.getID(), FSConstants.ST_DEVICE.ON));
                int tranId = mCoreServerMgr.fileShare(lstFile, lstDst, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, cInfo);

                // A catch-up entry: no new share, no progress dialog, single-student routing to
                // this IP, and the current session index.
                WhiteboardFileShareInfo fileShareInfo = new WhiteboardFileShareInfo(false, false, true, studentInfo.getIPAddr(), mWhiteboardShareCount);
                mWhiteboardFileShareInfoMap.put(tranId, fileShareInfo);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        else { //Whiteboard
            ImsContentInfo contents = mContentView.getLastContentInfo();

            Log.d("CONTENTSYNCTEST", "START TIME---------- "+System.currentTimeMillis());
            /*
             * Collect content and whiteboard page info for the content sync
             */
            HashMap<String, String> noteDocInfoMap = new HashMap<String, String>();

            if(contents != null) {
                if(contents.getID() != null) {
                    noteDocInfoMap.put("contentID", contents.getID());
                }
                if(contents.getFileFullName() != null) {
                    noteDocInfoMap.put("contentName", contents.getFileFullName());
                }
                if(contents.getRecentPage() >= 0) {
                    noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
                }
                if(contents.getPassword() != null) {
                    noteDocInfoMap.put("password", contents.getPassword());
                }
                if(contents.getTotalPage() >= 0) {
                    noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
                }
            }

            HashMap<String, String> noteDocWBInfoMap = new HashMap<String, String>();
            if(mWhiteboardView.getCurrentPageNum() >= 0) {
                noteDocWBInfoMap.put("pageNum", Integer.toString(mWhiteboardView.getCurrentPageNum()));
            }
            if(mWhiteboardView.getTotalPageNum() >= 0) {
                noteDocWBInfoMap.put("totalPage", Integer.toString(mWhiteboardView.getTotalPageNum()));
            }

            Gson json = new GsonBuilder().create();
            if(mWhiteboardView.mWhiteBoardBGTypeMap != null){
                String pageBgString = json.toJson(mWhiteboardView.mWhiteBoardBGTypeMap);
                noteDocWBInfoMap.put("bginfo",pageBgString);
            }
            /*
             *   Send content's page index, original file name
             */
            ContentSyncHelper cshelper = new ContentSyncHelper();
            try{
                cshelper.cmvNoteDocInfoMap = noteDocInfoMap;
                cshelper.wbNoteDocInfoMap = noteDocWBInfoMap;
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                FileOutputStream fileOut = new FileOutputStream(mSpenNoteDocSaveFilePath);
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(cshelper);
                out.close();
                fileOut.close();
            }catch(IOException i){
                i.printStackTrace();
            }

            prepareContentForStrokeData();

            String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";

            // If the object count is negative, or the lists are empty below, no transfer is made
            // and the student gets a direct whiteboard start (message 2) after 1000 ms.
            if(mWhiteboardView.getObjectCount(true) >= 0) {
                try {
                    FSObjContentInfo cInfo = new FSObjContentInfo(5, "IMSWHITEBOARDCONTENT", FSConstants.TYPE_SEND.FTP);

                    List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
                    lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));
                    if(contents != null) {
                        lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
                    }
                    List<FSObjMember> lstDst = Arrays.asList(new FSObjMember(studentInfo.getIPAddr(), studentInfo.getName(), studentInfo.getID(), FSConstants.ST_DEVICE.ON));

                    if(lstFile.size() > 0 && lstDst.size() > 0 && cInfo != null) {
                        int tranId = mCoreServerMgr.fileShare(lstFile, lstDst, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, cInfo);

                        WhiteboardFileShareInfo fileShareInfo = new WhiteboardFileShareInfo(false, false, true, studentInfo.getIPAddr(), mWhiteboardShareCount);
                        mWhiteboardFileShareInfoMap.put(tranId, fileShareInfo);
                    }
                    else {
                        mSingleWhiteboardShareHandler.sendMessageDelayed(mSingleWhiteboardShareHandler.obtainMessage(2, studentInfo.getIPAddr()), 1000);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                mSingleWhiteboardShareHandler.sendMessageDelayed(mSingleWhiteboardShareHandler.obtainMessage(2, studentInfo.getIPAddr()), 1000);
            }
        }
    }

    /**
     * Shows a dialog that lets the teacher retry the failed content sends.
     */
    public void customAction_SendContentsRetry(int sessionId, JSONObject jsonObj) {
        // Builds the retry dialog (mode 12) from the transfer's fail list, one JSON string per
        // failed entry, and sends the rec ids the teacher picks to retryFileShare. Only one retry
        // dialog exists at a time, and with no fail list nothing is shown.
        Log.d(TAG, "customAction_SendContents");
        int dialogMode = 12;
        if(mRetryDialog != null) {
            MLog.e(TAG, "Sendcontents Retry overlapped.");
        } else {
            String[] initData = null;
            if(jsonObj != null) {
                try {
                    /*
                     * Retry failList
                     */
                    JSONArray array = jsonObj.optJSONArray(FSConstants.JSON_TAG_TCINFO_FAIL_LIST);
                    if(array != null) {
                        if(array.length() > 0) {
                            initData = new String[array.length()];

                            for(int i=0; i<array.length(); i++) {
                                initData[i] = array.getJSONObject(i).toString();
                                Log.i(TAG, String.format("customAction_SendContentsRetry() [%d]%s", i, initData[i]));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if( initData == null) {
                Log.i(TAG, String.format("customAction_SendContentsRetry() but failList is NULL!!!"));
            } else {
                mRetryDialog = new SCDialog(getActivity(), initData, new IDialogDismissRequestListener() {
                    @Override
                    public void requestDismiss() {
                        mRetryDialog.dismiss();
                    }

                    @Override
                    public void requestUpdate(String... value) {
                        mRetryDialog.dismiss();
                        if(value != null) {
                            try {
                                // A Set removes duplicate rec ids before the retry call.
                                Set<Long> sendIdSet = new HashSet<Long>();
                                for(int i=0; i<value.length; i++) {
                                    JSONObject jsonObj = new JSONObject(value[i]);
                                    long sendId = jsonObj.getLong(FSConstants.JSON_TAG_REC_ID);
                                    sendIdSet.add(sendId);
                                }

                                mCoreServerMgr.retryFileShare(sendIdSet);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, dialogMode);
                mRetryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialoginterface) {
                        // Clearing the field on dismiss lets the next failed transfer open a new
                        // retry dialog.
                        mRetryDialog = null;
                        getActivity().setTheme(R.style.Theme_IMS);
                    }
                });

                if(mRetryDialog != null) {
                    showDialog(mRetryDialog);
                }
            }
        }
    }

    /**
     * select Menu : End screen share
     */
    private void actionMenuSelect_EndScreenShare(boolean showDialog) {
        // The order matters. The UI flag goes off first so that queued catch-ups and single starts
        // drop out; in-flight transfers are cancelled and the queue emptied. The counter is then
        // bumped so that late done events count as stale, the server share is stopped, and
        // presenters and the menu are reset.
        Log.e(TAG, "actionMenuSelect_EndScreenShare");

        mIsActiveWhiteboardShareStatusInUI = false;

        if(mWhiteboardFileShareInfoMap.size() > 0) {
            synchronized (mWhiteboardFileShareInfoMap) {
                // Iterate over a copy, since cancelSendContent removes entries from the map
                Iterator<Integer> iterator = new ArrayList<Integer>(mWhiteboardFileShareInfoMap.keySet()).iterator();
                while(iterator.hasNext()) {
                    try {
                        Integer key = iterator.next();
                        if(key != null) {
                            cancelSendContent(key);
                        }
                    } catch(Exception e1) {
                        MLog.e(TAG, e1);
                    }
                }
            }
        }
        mSingleShareStudentInfos.clear();

        // Any transfer recorded under the old count is ignored from now on by the all-devices-done
        // handler.
        mWhiteboardShareCount++;

        if(showDialog) {
            showWhiteboardShareProgressDialog(true, false);
        }

        if (mCoreServerMgr != null) {
            mCoreServerMgr.stopWhiteboardShare();
        }

        if(mServerWhiteboardMgr != null) {
            // Detaching the interface stops further share data from reaching the views.
            mServerWhiteboardMgr.setWhiteboardShareMgrInterface(null);
        }

        mCourseTeacherLeftView.setEndNoteShare();
        setContentsSyncMenuItemVisible(true);

        if(mPresenterStudentList.size() > 0) {
            mPresenterStudentList.clear();
        }

        if(showDialog) {
            // MSGID_ENDWHITEBOARDSHARE is queued only when the progress dialog was shown, giving it 3000 ms
            // before the close.
            mProgressClosehandler.sendEmptyMessageDelayed(MSGID_ENDWHITEBOARDSHARE, 3000);
        }
        // Home navigation is enabled again.
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Cancels a content transfer.
     * @param tranId id of the transfer
     * @return result of the cancel, or -1 if the id is not positive or the cancel failed
     */
    private int cancelSendContent(int tranId) {
        // Ids of 0 or less are skipped and give -1. The map entry is removed after cancelFileShare
        // returns, whatever its result; if the call throws, the entry stays.
        int nRet = -1;
        if(tranId > 0) {
            try {
                nRet = mCoreServerMgr.getFileShareMgr().cancelFileShare(tranId);
                if(mWhiteboardFileShareInfoMap.containsKey(tranId)) {
                    mWhiteboardFileShareInfoMap.remove(tranId);
                }
                Log.i(TAG, String.format("cancelSendContent(%d) RET[%d]", tranId, nRet));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    public void cancelAllWhiteboardPresenter() {
        // Revokes write access for every tracked presenter, skipping null values, then empties the
        // map. Writers that are not tracked are not affected.
        Log.d(TAG, "cancelAllWhiteboardPresenter");

        if(mPresenterStudentList.size() > 0) {
            Collection<ImsStudentInfo> studentList = mPresenterStudentList.values();
            if(studentList != null) {
                Iterator<ImsStudentInfo> stuListIter = studentList.iterator();
                while(stuListIter.hasNext()) {
                    ImsStudentInfo obj = stuListIter.next();
                    if(obj != null) {
                        Log.e(TAG, "[" + "cancelAllWhiteboardPresenter" + "] cancel presenter - ID : " + obj.getID());
                        mCoreServerMgr.whiteboardChangeWriter(false, obj.getID());
                    }
                }
            }
            mPresenterStudentList.clear();
        }
    }

    /**
     * 선택한 content를 전송하고 screen공유를 한다
     * 
     * @param contents : 전송할 파일 내용object
     * @param startScreenShare : 전송 완료 후 screen공유를 시작할지 여부
     */
    public boolean action_startScreenShareBaseContent(ImsContentInfo contents, boolean startScreenShare) {
        // Returns false for null contents or when isExecuteStartScreenShare refuses. Otherwise it
        // sends the sync package to all online students and returns true, even if the file-share
        // call throws.
        Log.i("CONTENTSYNCTEST", "TeacherLessonFragment: action_startScreenShareBaseContent - start : " + startScreenShare);
        if (contents == null) {
            Log.i("CONTENTSYNCTEST", "TeacherLessonFragment: action_startScreenShareBaseContent - contents is null");
            return false;
        }

        // The content becomes ContentsManager's current content before the precondition check, so
        // this holds even when the share is refused.
        ContentsManager.getInstance(mContext).setCurContentInfo(contents);
        Log.i("CONTENTSYNCTEST", "TeacherLessonFragment: action_startScreenShareBaseContent - contents:"+contents.getFileFullName());

        if (isExecuteStartScreenShare()) {

            // screenshare active status in UI
            mIsActiveWhiteboardShareStatusInUI = true;

            // assign as presenter : list clear
            if (startScreenShare) {
                // Only a new share clears the presenter list; a content change during a share
                // keeps the presenters.
                mPresenterStudentList.clear();
            }

            // whiteboard 전송 동작중임을 알림
            mCoreServerMgr.getWhiteboardShareMgr().setFileShareProcForWhiteboardShare(true);

            // Both views' current pages are saved before their page numbers are read into the
            // maps.
            mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
            mWhiteboardView.saveCurrentPage(mWhiteboardView.getCurrentPageNum());
            
            Log.d("CONTENTSYNCTEST","START TIME---------- "+System.currentTimeMillis());

            HashMap<String, String> noteDocInfoMap = new HashMap<String, String>();

            if (contents.getID() != null) {
                noteDocInfoMap.put("contentID", contents.getID());
            }
            if (contents.getFileFullName() != null) {
                noteDocInfoMap.put("contentName", contents.getFileFullName());
            }
            if (contents.getRecentPage() >= 0) {
                noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
            }
            if (contents.getPassword() != null) {
                noteDocInfoMap.put("password", contents.getPassword());
            }
            if (contents.getTotalPage() >= 0) {
                noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
            }
            
            // only the keys are logged, the map may hold the content password
            Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: noteDocInfoMap "+noteDocInfoMap.keySet().toString());
            HashMap<String, String> noteDocWBInfoMap = new HashMap<String, String>();
            if (mWhiteboardView.getCurrentPageNum() >= 0) {
                noteDocWBInfoMap.put("pageNum", Integer.toString(mWhiteboardView.getCurrentPageNum()));
            }
            if (mWhiteboardView.getTotalPageNum() >= 0) {
                noteDocWBInfoMap.put("totalPage", Integer.toString(mWhiteboardView.getTotalPageNum()));
            }
            
            Gson json = new GsonBuilder().create(); 
            if(mWhiteboardView.mWhiteBoardBGTypeMap != null) {
            	String pageBgString = json.toJson(mWhiteboardView.mWhiteBoardBGTypeMap);
                noteDocWBInfoMap.put("bginfo", pageBgString);
            }
            
            Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: noteDocWBInfoMap "+noteDocWBInfoMap.toString());
            
            //create contentSyncHelper-Object to store the data
            ContentSyncHelper cshelper=new ContentSyncHelper();
            try
            {
              cshelper.cmvNoteDocInfoMap=noteDocInfoMap;
              cshelper.wbNoteDocInfoMap=noteDocWBInfoMap;
            } 
            catch(Exception e1)
            {
              Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: exception in cshelper "+e1);
              e1.printStackTrace();
            }
            try
            {
              
              //write the contentSyncHelper-Object to a file
              FileOutputStream fileOut =
              new FileOutputStream(mSpenNoteDocSaveFilePath);
              ObjectOutputStream out = new ObjectOutputStream(fileOut);
              out.writeObject(cshelper);
              out.close();
              fileOut.close();
              
             }catch(Exception i2)
             {
               Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: exception in Object writing "+i2);
               i2.printStackTrace();
             }
             prepareContentForStrokeData();
            
             String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+ File.separator+".ContentSync.zip" ;
             Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: zipfile "+zipfile);
             FSObjContentInfo cInfo = new FSObjContentInfo(4, "IMSCONTENT", FSConstants.TYPE_SEND.FTP);
  
             List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
             lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));
             if (contents != null) {
                 lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
                 Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseContent: contents.getFileFullName() "+contents.getFileFullName());
             }

             List<FSObjMember> lstDst = new ArrayList<FSObjMember>();

             List<ImsStudentInfo> infoList = mCoreServerMgr.getCourseStudentsList();

             // Only online students with a non-empty IP address become destinations; offline ones
             // are left for the catch-up path when they come online.
             for (ImsStudentInfo student : infoList) {

                 if (student.isOnline()) {
                     String ipAddress = student.getIPAddr();
                     if (!TextUtils.isEmpty(ipAddress)) {
                         lstDst.add(new FSObjMember(ipAddress, student.getName(), student.getID(), FSConstants.ST_DEVICE.ON));
                         MLog.e(TAG, "[Content Share] Add Student IP : " + ipAddress);
                     }
                 }
             }
             
             try {
                 Log.d("CONTENTSYNCTEST","START FILE SHARING---------- "+System.currentTimeMillis());
                 int tranId = mCoreServerMgr.fileShare(lstFile, lstDst, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH,
                         cInfo);
                 MLog.e(TAG, "[Content Share] WhiteboardShare FileShare SessionID : " + tranId);
                 // The total is files times students, e.g. a zip and a content file sent to 4
                 // students logs 8.
                 MLog.e(TAG,
                         "[Content Share] WhiteboardShare FileShare Total Count : " + lstFile.size() * lstDst.size());

                 // The entry asks for a progress dialog and carries the content, so the done
                 // handler can post ACTION_START_WHITEBOARDSHARE_CONTENT with it.
                 WhiteboardFileShareInfo fileShareInfo = new WhiteboardFileShareInfo(startScreenShare, true, false,
                         null, mWhiteboardShareCount);
                 fileShareInfo.mContentInfo = contents;
                 mWhiteboardFileShareInfoMap.put(tranId, fileShareInfo);

                 // These three counters drive the percentage computed on each send result; they
                 // are reset for every class-wide send.
                 mTotalSendFileCount = lstFile.size();

                 mTotalSendPersonCount = lstDst.size();

                 mCurrentSendedCount = 0;

                 showShareContentDialog(2);
                 // Wires the dialog's cancel button to this transfer id.
                 setSendContentCancelBtn(tranId, startScreenShare);
             } catch (Exception e) {
                 MLog.e(TAG, e);
             }

             // Records a share-screen event in the event log each time a class-wide content sync
             // starts.
             EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_SHARE_SCREEN_ACTIONBAR);

             return true;
        }

        return false;
    }

    private void action_switchScreenShareMode(boolean isWhiteboardView) {
        // Tells the server which view students should follow; true selects the whiteboard.
        mCoreServerMgr.getWhiteboardShareMgr().switchScreenShareMode(isWhiteboardView);
    }

    /**
     * Checks whether the screen share can be started, showing a toast if not.
     * 
     * @return true if the screen share can be started
     */
    private boolean isExecuteStartScreenShare() {
        // Checks run in order (no online students, an active group, any screen share on either
        // manager), and the first failure shows its own toast.
        if (mCoreServerMgr.getServerCourseInfo().getOnlineStudentCount() <= 0) {
            // No online students to share with.
            ImsToast.show(mContext, R.string.i_failed_execute_whiteboardshare_no_online_student, Toast.LENGTH_SHORT);
            return false;
        }
        if (mCoreServerMgr.isGroupActive()) {
            ImsToast.show(mContext, R.string.i_error_canot_screen_share_group_active, Toast.LENGTH_SHORT);
            return false;
        }

        if (mCoreServerMgr.getScreenShareMgr().isTeacherScreenShare() || mCoreServerMgr.getScreenShareMgr().isStudentScreenShare()
                || mCoreServerMgr.getScreenShareMgr().isPrivateTeaching() || mCoreServerMgr.getScreenH264Mgr().isTeacherScreenShare()
                || mCoreServerMgr.getScreenH264Mgr().isStudentScreenShare() || mCoreServerMgr.getScreenH264Mgr().isPrivateTeaching()) {
            ImsToast.show(mContext, R.string.i_error_screen_already_shared, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * "학생에게 컨텐츠 전송" 프로그래스바 취소버튼 설정
     * 
     * @param sessionId : 전송 session id
     * @param isStart : 전송 완료시 화면 공유 시작 여부
     */
    private boolean setSendContentCancelBtn(final int sessionId, final boolean isStart) {
        // A positive session id arms the dialog's cancel button; otherwise the button is hidden
        // and unwired. Returns false when the dialog is missing or not a ShareContentDialog, since
        // the exception is swallowed.
        boolean retData = false;
        try {
            ImageView cancelButton = ((ShareContentDialog) mProgressDlg).getCancelButton();

            if (sessionId > 0) {
                cancelButton.setTag(sessionId);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int sessionId = 0;
                        if (v.getTag() != null) {
                            // The id is read back from the button's tag; with no tag it stays 0,
                            // which cancelSendContent skips.
                            sessionId = (Integer) v.getTag();
                        }
                        cancelSendContent(sessionId);
                        // Cancelling also clears the whiteboard manager's file-share flag and
                        // closes the progress dialog.
                        mCoreServerMgr.getWhiteboardShareMgr().setFileShareProcForWhiteboardShare(false);
                        v.setVisibility(View.GONE);

                        dismissProgressDialog();

                        // Only a cancelled new share restores the Contents Sync item; a cancelled
                        // content change leaves the menu as it was.
                        if (isStart) {
                            mContentsSyncMenuItem.setVisible(true);
                            mEndContentsSyncMenuItem.setVisible(false);
                        }
                    }
                });
                cancelButton.setVisibility(View.VISIBLE);
                MLog.i(TAG, String.format("setSendContentCancelBtn() set button id[%d]", sessionId));
            } else {
                cancelButton.setTag(null);
                cancelButton.setOnClickListener(null);
                cancelButton.setVisibility(View.GONE);
                MLog.i(TAG, String.format("setSendContentCancelBtn() clear button"));
            }
            retData = true;

        } catch (Exception e) {
        }
        return retData;
    }

    // Whiteboard Share (Send to Student WhiteboardShare)
    public boolean action_startScreenShareBaseWhiteboard(boolean startScreenShare) {

        // Whiteboard version of the class-wide sync. After the same precondition checks it builds
        // the same page info and zip and sends them, with the last content if any, to all online
        // students. With nothing to send it starts the share directly, and it returns true once
        // the checks pass.
        if (!isExecuteStartScreenShare()) {
            return false;
        }

        // The dialog is shown early, in mode 1, so it is present even when the direct-start
        // fallback runs.
        if (mProgressDlg == null) {
            showShareContentDialog(1);
        }

        // screenshare active status in UI
        mIsActiveWhiteboardShareStatusInUI = true;

        // assign as presenter : list clear
        if (startScreenShare) {
            mPresenterStudentList.clear();
        }

        // whiteboard 전송 동작중임을 알림
        mCoreServerMgr.getWhiteboardShareMgr().setFileShareProcForWhiteboardShare(true);

        ImsContentInfo contents = mContentView.getLastContentInfo();
        mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
        mWhiteboardView.saveCurrentPage(mWhiteboardView.getCurrentPageNum());
        
        Log.d("CONTENTSYNCTEST","START TIME---------- "+System.currentTimeMillis());

        HashMap<String, String> noteDocInfoMap = new HashMap<String, String>();

        // Unlike the content version, the content part of the map is filled only if some content
        // was opened before.
        if (contents != null) {
            if (contents.getID() != null) {
                noteDocInfoMap.put("contentID", contents.getID());
            }
            if (contents.getFileFullName() != null) {
                noteDocInfoMap.put("contentName", contents.getFileFullName());
            }
            if (contents.getRecentPage() >= 0) {
                noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
            }
            if (contents.getPassword() != null) {
                noteDocInfoMap.put("password", contents.getPassword());
            }
            if (contents.getTotalPage() >= 0) {
                noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
            }
        }
        
        // only the keys are logged, the map may hold the content password
        Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseWhiteboard: noteDocInfoMap"+noteDocInfoMap.keySet().toString());

        HashMap<String, String> noteDocWBInfoMap = new HashMap<String, String>();

        if (mWhiteboardView.getCurrentPageNum() >= 0) {
            noteDocWBInfoMap.put("pageNum", Integer.toString(mWhiteboardView.getCurrentPageNum()));
        }
        if (mWhiteboardView.getTotalPageNum() >= 0) {
            noteDocWBInfoMap.put("totalPage", Integer.toString(mWhiteboardView.getTotalPageNum()));
        }
        
        Gson json = new GsonBuilder().create(); 
        if(mWhiteboardView.mWhiteBoardBGTypeMap != null) {
            String pageBgString = json.toJson(mWhiteboardView.mWhiteBoardBGTypeMap);
            noteDocWBInfoMap.put("bginfo", pageBgString);
            }
        
        Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseWhiteboard: noteDocWBInfoMap"+noteDocWBInfoMap.toString());
        
        //create contentSyncHelper-Object to store the data
        ContentSyncHelper cshelper=new ContentSyncHelper();
        cshelper.cmvNoteDocInfoMap=noteDocInfoMap;
        cshelper.wbNoteDocInfoMap=noteDocWBInfoMap;
        try
        {
          
          //write the contentSyncHelper-Object to a file
          FileOutputStream fileOut =
          new FileOutputStream(mSpenNoteDocSaveFilePath);
          ObjectOutputStream out = new ObjectOutputStream(fileOut);
          out.writeObject(cshelper);
          out.close();
          fileOut.close();
          
         }catch(Exception i)
         {
           Log.d("CONTENTSYNCTEST","TeacherLessonFragment: action_startScreenShareBaseWhiteboard: exception in object writing"+i);
           i.printStackTrace();
         }
        
        prepareContentForStrokeData();
       
        String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+ File.separator+".ContentSync.zip" ;
        
        if (mWhiteboardView.getObjectCount(true) >= 0) {
            try {

                FSObjContentInfo cInfo = new FSObjContentInfo(5, "IMSWHITEBOARDCONTENT",
                        FSConstants.TYPE_SEND.FTP);

                List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
                lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));
                if (contents != null) {
                    lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
                }

                List<FSObjMember> lstDst = new ArrayList<FSObjMember>();

                List<ImsStudentInfo> infoList = mCoreServerMgr.getCourseStudentsList();

                for (ImsStudentInfo student : infoList) {

                    if (student.isOnline()) {
                        String ipAddress = student.getIPAddr();
                        if (!TextUtils.isEmpty(ipAddress)) {
                            lstDst.add(new FSObjMember(ipAddress, student.getName(), student.getID(), FSConstants.ST_DEVICE.ON));
                            MLog.e(TAG, "[Whiteboard Share] Add Student IP : " + ipAddress);
                        }
                    }
                }

                // With no online destinations, no transfer is made and the whiteboard share starts
                // at once with the current page numbers.
                if (lstFile.size() > 0 && lstDst.size() > 0 && cInfo != null) {

                    int tranId = mCoreServerMgr.fileShare(lstFile, lstDst,
                            ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, cInfo);
                    MLog.e(TAG, "[Whiteboard Share] WhiteboardShare FileShare SessionID : " + tranId);
                    MLog.e(TAG,
                            "[Whiteboard Share] WhiteboardShare FileShare Total Count : " + lstFile.size() * lstDst.size());

                    WhiteboardFileShareInfo fileShareInfo = new WhiteboardFileShareInfo(startScreenShare, true, false,
                            null, mWhiteboardShareCount);
                    mWhiteboardFileShareInfoMap.put(tranId, fileShareInfo);

                    mTotalSendFileCount = lstFile.size();

                    mTotalSendPersonCount = lstDst.size();

                    mCurrentSendedCount = 0;

                    showShareContentDialog(2);
                    setSendContentCancelBtn(tranId, startScreenShare);
                } else {

                    // Nothing to transfer: start the whiteboard share directly.
                    HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
                    startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1,
                            mWhiteboardView.getTotalPageNum() + 1, mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap,
                            startScreenShare);
                }
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
        }
        // No whiteboard objects counted: start the whiteboard share directly.
        else {

            HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
            // This fallback passes a total page count of 1, whereas the other paths pass the
            // view's total plus one.
            startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1, 1, mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap,
                    startScreenShare);
        }

        return true;
    }


	private boolean isScreenShareMode() {
		// True if either the standard or the H.264 manager reports private teaching, student
		// screen share or teacher screen share.
		IServerScreenShareMgr mScreenShareMgr = mCoreServerMgr.getScreenShareMgr();
		IServerScreenH264Mgr mScreenH264Mgr = mCoreServerMgr.getScreenH264Mgr();
		
		return mScreenShareMgr.isPrivateTeaching() || mScreenShareMgr.isStudentScreenShare() || mScreenShareMgr.isTeacherScreenShare() 
				|| mScreenH264Mgr.isPrivateTeaching() || mScreenH264Mgr.isStudentScreenShare() || mScreenH264Mgr.isTeacherScreenShare();
	}

	protected void actionMenuSelect_LessonInfo() {
		// Shows dialog type 14, or 15 in standalone mode, with two lines: the course name under a
		// label that depends on the mode, and the course password.
		int dialogViewType = 14;
		String[] initValue = null;
		if (mCoreServerMgr.isStandAlone()) {
			dialogViewType = 15;
			initValue = new String[2];
			initValue[0] = getResources().getString(R.string.ims_standalone_sign_in_activity_user_name_hint) + " : " + mLessonManager.getLessonInfo().getCourseName();
		} else {
			initValue = new String[2];
			initValue[0] = getResources().getString(R.string.launcher_imsi_lesson_name) + " : " + mLessonManager.getLessonInfo().getCourseName();
		}
		initValue[1] = getResources().getString(R.string.password) + " : " + mLessonManager.getLessonInfo().getCoursePassword();

		mSCDialog = new SCDialog(getActivity(), initValue, new IDialogDismissRequestListener() {
			@Override
			public void requestDismiss() {
				mSCDialog.dismiss();
			}

			@Override
			public void requestUpdate(String... value) {
				mSCDialog.dismiss();
			}

		}, dialogViewType);

		showDialog(mSCDialog);
	}

	protected void actionMenuSelect_ScreenShareSetting() {
		// Quality cannot change during any screen share, so only a toast is shown then.
		if (isScreenShareMode()) {
			String miniAppsMessage = "";
			miniAppsMessage = mContext.getResources().getString(R.string.i_info_not_change_settings);
			ImsToast.show(mContext, miniAppsMessage, Toast.LENGTH_SHORT);

		} else {
			ImsPreferences imsPreferences = ImsPreferences.getInstance(mContext);
			int qualityValue = imsPreferences.getScreenQuality();
	
			int dialogViewType = 13;
			String[] initValue = new String[] { String.valueOf(qualityValue) };
	
			mSCDialog = new SCDialog(getActivity(), initValue, new IDialogDismissRequestListener() {
				@Override
				public void requestDismiss() {
					mSCDialog.dismiss();
				}
	
				@Override
				public void requestUpdate(String... value) {
	
					ImsPreferences imsPreferences = ImsPreferences.getInstance(mContext);
					// The chosen quality is saved in preferences and pushed to the server before
					// the dialog closes.
					int qualityVal = Integer.valueOf(value[0]);
					imsPreferences.setScreenQuality(qualityVal);
					mCoreServerMgr.updateScreenShareQuality(qualityVal);
	
					mSCDialog.dismiss();
	
				}
	
			}, dialogViewType);
	
			showDialog(mSCDialog);
		}
	}



	private void customAction_AttendanceCheck() {
		// Shows the online and offline counts in dialog type 5. If the dialog returns "true" in
		// value[0], offline students are invited and a toast confirms it. Dismiss failures are
		// only logged.
		MLog.d(TAG, "customAction_AttendanceCheck");

		int dialogViewType = 5;
		String[] initValue = new String[2];

		initValue[0] = getResources().getString(R.string.i_online);
		initValue[0] += " : ";
		initValue[0] += mCoreServerMgr.getOnlineStudentCount();

		initValue[1] = getResources().getString(R.string.i_offline);
		initValue[1] += " : ";
		initValue[1] += mCoreServerMgr.getOfflineStudentCount();

		

		mSCDialog = new SCDialog(getActivity(), initValue, new IDialogDismissRequestListener() {
			@Override
			public void requestDismiss() {
				try {
					mSCDialog.dismiss();
				} catch (Exception e) {
					MLog.e(TAG, e);
				}
			}

			@Override
			public void requestUpdate(String... value) {

				boolean isInvite = Boolean.valueOf(value[0]);

				if (isInvite == true) {

					mCoreServerMgr.requestInviteOfflineStudent();

					ImsToast.show(getActivity(), R.string.sc_offline_student_invite_popup, Toast.LENGTH_SHORT);

				}
				try {
					mSCDialog.dismiss();
				} catch (Exception e) {
					MLog.e(TAG, e);
				}
			}

		}, dialogViewType);

		mSCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				getActivity().setTheme(com.sec.android.app.b2b.edu.smartschool.R.style.Theme_IMS);
			}
		});

		showDialog(mSCDialog);

	}

	/**
	 * Listens for ACTION_GROUP_ACTIVITY_FILE_RECEIVE through mContext; registered in onCreateView
	 * and removed in onDestroyView, each exactly once.
	 */
	private void registerAddLeftViewReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ACTION_GROUP_ACTIVITY_FILE_RECEIVE");
		mContext.registerReceiver(addLeftViewReceiver, intentFilter);
	}
	
	private void unregisterAddLeftViewReceiver() {
		mContext.unregisterReceiver(addLeftViewReceiver);
	}
	
	
	
	private void prepareContentForStrokeData() {
		// Zips the whole .ContentSync folder (the serialized helper and the WhiteBoard and Content
		// subfolders) into .ContentSync.zip beside it, replacing any earlier zip. Errors are
		// logged and the send goes on with whatever file exists.
		String folderPath=ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync";
		String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync.zip";
		
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: prepareContentForStrokeData: folderpath"+folderPath);
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: prepareContentForStrokeData: zipfile"+zipfile);
		try {
			FileOutputStream fos = new FileOutputStream(zipfile);
			ZipOutputStream zos = new ZipOutputStream(fos);
			addFolder(zos, folderPath, folderPath);
			zos.close();
			fos.close();
		}catch(Exception e) {
			Log.d("CONTENTSYNCTEST","TeacherLessonFragment: prepareContentForStrokeData: Exception in file writing"+e);
			e.printStackTrace();
		}
	}

	// Recursively adds a file or folder to the zip, naming entries relative to baseFolderName.
	private void addFolder(ZipOutputStream zos, String folderName, String baseFolderName) {
		// Adds one path to the zip, recursing into directories, with entry names relative to
		// baseFolderName. For example, with base .../.ContentSync, the WhiteBoard folder becomes
		// "WhiteBoard/" and NoteDocData.ser becomes "NoteDocData.ser".
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: folderName"+folderName);
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: baseFolderName"+baseFolderName);
		File f = new File(folderName);
		try {
		Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: f.exists()"+f.exists());
		if(f.exists()) {
			Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: f.isDirectory()"+f.isDirectory());
			if(f.isDirectory()) {
				// The base folder itself gets no entry; only what is inside it is named.
				if(folderName.equalsIgnoreCase(baseFolderName)==false){
					String entryName=folderName.substring(baseFolderName.length()+1,folderName.length())+File.separatorChar;
					Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: entryName"+entryName);
					ZipEntry ze = new ZipEntry(entryName);
					zos.putNextEntry(ze);
				}
				File[] children=f.listFiles();
				// An exception while adding one child aborts the rest of this directory, because
				// the catch wraps the whole call.
				for(int i = 0; i< children.length; i++) {
					addFolder(zos,children[i].getAbsolutePath(),baseFolderName);
				}
			}
			else {
				String entryName=folderName.substring(baseFolderName.length()+1,folderName.length());
				Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: entryName"+entryName);
				ZipEntry ze = new ZipEntry(entryName);
				zos.putNextEntry(ze);
				FileInputStream in = new FileInputStream(folderName);
				int len;
				byte[] buffer = new byte[1024];
				// Copies the file in 1024-byte chunks, then closes the entry.
				while ((len = in.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}
				in.close();
                zos.closeEntry();

			}
		}
		}catch(Exception e) {
			Log.d("CONTENTSYNCTEST","TeacherLessonFragment: addFolder: Exception caught in zipping"+e);
			e.printStackTrace();
		}
	}

	
	private void addContent(ArrayList<String> mList) {
		// Registers each chosen file as course content and, when exactly one file was chosen,
		// opens it according to its format and the share state. It then sends the new entries to
		// the server and restores the left-view selection.
		List<ImsContentInfo> contentList = new ArrayList<ImsContentInfo> ();

		ContentsManager imsConMgr = ContentsManager.getInstance(mContext);

		for (String result : mList) {
			if (result != null) {
				Log.d(TAG, "[TeacherCourseFragment] onActivityResult - result : " + result);

				File fileInfo = new File(result);
				// In standalone mode the file is copied into the course folder first, and the
				// copy's path is used from then on.
				if (mCoreServerMgr.isStandAlone()) {
					fileInfo = fastCopyFileToCourseFolder(fileInfo);
				}

				mLastContentInfo = mContentView.getLastContentInfo();

				if (mLastContentInfo != null) {
					// The open content's page is stored before anything new opens, so returning to
					// it resumes there.
					mLastContentInfo.setRecentPage(mContentView.getLastContentPage());
					Log.d(TAG, "LastContentInfo: id: " + mLastContentInfo.getID() + "\nname: " + mLastContentInfo.getFileName() + "\nRecentPage: "
							+ mLastContentInfo.getRecentPage());
				}

				String filePath = fileInfo.getAbsolutePath();
				String fileName = fileInfo.getName();
				Log.d(TAG, "OnActivityResult: filePath: " + filePath);
				Log.d(TAG, "OnActivityResult: fileName: " + fileName);

				ImsContentInfo local = null;

				/*
				 * list matched <fileName and FileSize>
				 */
				ImsContentInfo local2 =null;
				// Matching is by name and size; if several entries match, the last match wins.
				for (int i = 0; i < mCoreServerMgr.getCourseContentsList().size(); i++) {
					ImsContentInfo info = mCoreServerMgr.getCourseContentsList().get(i);
					long size = FileUtil.getFileSize(filePath);
					Log.d(TAG, "OnActivityResult: info: " + info);
					if (info != null) {
						Log.d(TAG, "OnActivityResult: info: " + info.toString());
						if (!(info.getFileName() == null)) {
							if (info.getFileName().equals(fileName) && info.getFileSize() == size) {
								local2 = mCoreServerMgr.getServerCourseInfo().getContentInfoByFileName(fileName, filePath);
							}
						}
					}

				}

				ImsContentInfo cInfo = mCoreServerMgr.getServerCourseInfo().getContentInfoByFile(filePath);
				Log.d(TAG, "OnActivityResult: cInfo: " + cInfo);
				Log.d(TAG, "OnActivityResult: contentRec: " + local2);

				if (local2 == null) {

					// No course entry has this path, so a new local entry is made, added to the
					// course only for a teacher, and queued for requestAddContentsSync.
					if (cInfo == null) {
						String LocalContentsID = ContentsUtils.getLocalContentId();
						local = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
						Log.d(TAG, "OnActivityResult: local: " + local);
						
						if(mLessonManager.isTeacher())
						{
							mCoreServerMgr.getServerCourseInfo().addContentInfo(local);
						}
						mCourseTeacherLeftView.setUpdateContentInfo(local);
						contentList.add(local);	
					} else {
						Log.d(TAG, "OnActivityResult: cInfo: " + cInfo);

						// An entry with the same path but a different size is replaced under a new
						// id. A same-size entry adds nothing, so local stays null.
						boolean isDiffer = FileUtil.getFileSize(filePath) != cInfo.getFileSize();

						if (isDiffer) {
							mCoreServerMgr.getServerCourseInfo().removeContentsInfo(cInfo.getID());
							if (mCourseTeacherLeftView.removeContentInfo(cInfo.getID()))
								Log.d(TAG, "[TeacherLessonFragment - onChangeFileShareServerData] Success => mCourseLeftView.removeContentInfo() ");
							else
								Log.e(TAG, "[TeacherLessonFragment - onChangeFileShareServerData] Fail => mCourseLeftView.removeContentInfo()");

							local = new ImsContentInfo(ContentsUtils.getLocalContentId(), fileName, filePath, FileUtil.getFileSize(filePath), true, 1);

							String loadSAMMFilePath1 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
							String loadSAMMFilePath2 = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
							// Files named contentViewFile.ams or whiteboardViewFile.ams under the
							// contents directory are not listed.
							if(!local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath1) && !local.getFileFullName().equalsIgnoreCase(loadSAMMFilePath2))
							{
								mCoreServerMgr.getServerCourseInfo().addContentInfo(local);
								mCourseTeacherLeftView.setUpdateContentInfo(local);
							}
								
						}
					}
				}
				if(local == null && local2 != null) {
					local =local2;
				}
				if (local != null) {
					// Opening happens only for a single chosen file; a batch is just registered.
					if (mList.size() == 1) {
						if (mCoreServerMgr.isWhiteboardShareEnabled() && !imsConMgr.isSupportFormat(local.getFileFullName())) {
							ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, Toast.LENGTH_SHORT);
							// This early return skips the final sync of the other entries and the
							// left-view reselect below.
							mCoreServerMgr.requestAddContentsSync(contentList);
							return;
						} else if (imsConMgr.isSupportFormat(local.getFileFullName())) {
							if (mContentView.getLastContentInfo() == null) {
								if (mCoreServerMgr.isWhiteboardShareEnabled()) {
									initializeContentData(local);
								} else {
									openContentData(local);
								}
							} else {
								// When isNewSObject(SAVABLE_CHECK_VIEWMODE_CONTENT) is true, the new content is kept in
								// mNextOpenContentInfo and saving starts, instead of opening it
								// here.
								if(isNewSObject(SAVABLE_CHECK_VIEWMODE_CONTENT)) {
									// Opening is deferred until the save finishes;
									// customAction_SaveComplete then opens mNextOpenContentInfo.
									mNextOpenContentInfo = local;
									startSaveContent(NEXTSTEP_CONTENTOPEN);								
								} else {
									boolean isPrevRecentOpen = true; // true when the same file is already open

									ImsContentInfo content = mContentView.getLastContentInfo();

									if (content == null) {
										isPrevRecentOpen = false;
									} else if (content.getFileName() == null) {
										isPrevRecentOpen = false;
									} else if (!content.getFileName().equals(local.getFileName())) {
										isPrevRecentOpen = false;
									} else if (content.getFileSize() != local.getFileSize()) {
										isPrevRecentOpen = false;
									}

									// The same file (equal name and size) is not reopened.
									if (!isPrevRecentOpen) {
										if (mCoreServerMgr.isWhiteboardShareEnabled()) {
											initializeContentData(local);
										} else {
											openContentData(local);
										}
									}
								}								
							}

						} else {
							ActivityUtils.executeExternalActivity(mContext, local.getFileFullName());
						}
					}
				}
			}
			
		}
		mCoreServerMgr.requestAddContentsSync(contentList);
		mCourseTeacherLeftView.setContentClearChoices();
		if (mLastContentInfo != null) {
			mCourseTeacherLeftView.selectContentInfo(mLastContentInfo);
		}
	}

	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		// Both paths are made canonical, which resolves ".." segments, before the prefix test. The
		// separator added to the base stops a sibling such as "submit2" from matching "submit". An
		// IOException reaches the caller.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Handles file-share server events for the teacher lesson screen: send progress,
	 * submitted files, received contents and whiteboard share completion.
	 */
	private class ServerFileShareDataChangedListener implements IServerFileShareDataChangedListener {
		/**
		 * Takes file-share events as JSON and routes them by command: send progress for whiteboard
		 * transfers, student submissions, received files, and whole-transfer completion, which
		 * starts the whiteboard share.
		 */
		@Override
		public void onServerFileShareDataChanged(JSONObject jsonObj) {
			// optInt returns 0 for a missing tag, so a missing command matches no case.
			int cmd = jsonObj.optInt(FSConstants.JSON_TAG_CMD);
			int nTranId = jsonObj.optInt(FSConstants.JSON_TAG_TRAN_ID);
			int nAppId = jsonObj.optInt(FSConstants.JSON_TAG_APP_ID);
			Log.i(TAG, String.format("onServerFileShareDataChanged() %s %d %s", CoreAppConstants.cmdToString(cmd), nAppId, jsonObj.toString()));
			switch (cmd) {
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_FILE_RESULT:
				try {
					int sendResult = jsonObj.getInt(FSConstants.JSON_TAG_SEND_RESULT);
					// Every result except 708 counts as progress, and only for app ids 4 and 5,
					// the whiteboard-share transfers.
					if (sendResult != 708) {
						switch (nAppId) {
						case 4:
						case 5:
							WhiteboardFileShareInfo fileShareInfo =mWhiteboardFileShareInfoMap.get(nTranId);  
							if(fileShareInfo != null && fileShareInfo.mShowProgressDialog) {
								mCurrentSendedCount +=1;

								// For example, with 2 files to 3 students, after 4 results
								// sendPerson is 4 / 2 = 2 and sendPercent is 400 / 6 = 66.
								int sendPerson = (mCurrentSendedCount / mTotalSendFileCount);
								int sendPercent = ((mCurrentSendedCount * 100) / (mTotalSendFileCount * mTotalSendPersonCount));
								Log.e(TAG, "[IMS_FILE_SHARE_SEND_FILE_RESULT] mCurrentSendedCount : " + mCurrentSendedCount);
								Log.e(TAG, "[IMS_FILE_SHARE_SEND_FILE_RESULT] sendPerson : " + sendPerson + ", sendPercent : " + sendPercent);

								mHandler.sendMessage(mHandler.obtainMessage(BaseLessonConstants.ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD, sendPerson, sendPercent));
							}
							break;
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "" + e);
				}
				break;
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE:
				try {
					Log.i(TAG, String.format("IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE %s", jsonObj.toString()));

					String fileName = "";
					String fileFullName = "";
					long fileSize = 0;
					String studentId = "";
					String synchronizationId =  "";
					// The send type is looked up by ordinal; an out-of-range value throws and is
					// logged by the catch below.
					FSConstants.TYPE_SEND typeSend = FSConstants.TYPE_SEND.values()[jsonObj.optInt(FSConstants.JSON_TAG_TYPE_SEND)];
					// FTP_PUSH gives a full destination path. Other types give only a file name,
					// which is joined to the submit directory and checked.
					if(typeSend == FSConstants.TYPE_SEND.FTP_PUSH){
						studentId = jsonObj.optString(FSConstants.JSON_TAG_SRC_ID);
						jsonObj.optString(FSConstants.JSON_TAG_SRC_NAME);
						fileFullName = jsonObj.optString(FSConstants.JSON_TAG_DST_FILE);
						if(jsonObj.has(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID)){
							synchronizationId = jsonObj.optString(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID);
						}
						fileName = FileUtil.getFileName(fileFullName);
						fileSize = FileUtil.getFileSize(fileFullName); // submit/Revision/F3-3.jpg
					}else{ 
						studentId = jsonObj.getString(FSConstants.JSON_TAG_STUDENT_ID);
						jsonObj.getString(FSConstants.JSON_TAG_STUDENT_NAME);
						fileName = jsonObj.getString(FSConstants.JSON_TAG_FILE_NAME);  // F3-3.jpg
						if(jsonObj.has(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID)){
							synchronizationId = jsonObj.optString(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID);
						}
						// A "%" in the name is doubled before it is used, e.g. "50%.jpg" becomes
						// "50%%.jpg" in both the name and the path.
						if(fileName.contains("%")) {
							fileName = fileName.replace("%", "%%");
						}
						fileFullName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH + "/" + fileName;
						// A name whose canonical path falls outside the submit directory, for
						// example one with "../" segments, is logged and dropped.
						if (!isInsideDir(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH, fileFullName)) {
							Log.w(TAG, "IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE invalid file name");
							break;
						}
						fileSize = FileUtil.getFileSize(fileFullName); // submit/Revision/F3-3.jpg
					}
					
					ImsContentInfo contentRec = null;
					// An existing entry with the same name and size is reused (the last match
					// wins), with only its sender and sync id updated.
					for(int i = 0; i < mCoreServerMgr.getCourseContentsList().size(); i++){
						if(mCoreServerMgr.getCourseContentsList().get(i).getFileName().equals(fileName)&&
								mCoreServerMgr.getCourseContentsList().get(i).getFileSize()==fileSize){
							contentRec = mCoreServerMgr.getServerCourseInfo().getContentInfoByFileName(fileName, fileFullName);
						}
					}

					if (contentRec == null) {
						// A new submission becomes a RECEIVED entry with the student as sender;
						// only a teacher adds it to the course info.
						final ImsContentInfo local = new ImsContentInfo(ContentsUtils.getLocalContentId(), fileName, fileFullName, fileSize, true, 1);
						local.setCategoryType(ImsContentInfo.RECEIVED);
						local.setSenderId(studentId);
						local.setSynchronizationId(synchronizationId);
						if (mLessonManager.isTeacher()) {
							mCoreServerMgr.getServerCourseInfo().addContentInfo(local);
						}
						// Left-view changes are posted to mHandler, so they run on that handler's
						// looper and not in this callback.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCourseTeacherLeftView.setUpdateContentInfo(local);
								mCourseTeacherLeftView.showMiniView(local);
								mCourseTeacherLeftView.setContentClearChoices();
								mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
							}
						});

					} else {
						final ImsContentInfo local = contentRec;

						local.setSenderId(studentId);
						local.setSynchronizationId(synchronizationId);

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCourseTeacherLeftView.setUpdateContentInfo(local);
								mCourseTeacherLeftView.showMiniView(local);
								mCourseTeacherLeftView.setContentClearChoices();
								mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
							}
						});
					}
				} catch (Exception e) {
					MLog.e(TAG, e);
				}
				break;
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_RECEIVE_FILE_RESULT:
			{
				boolean addContent = false;
				boolean isExist = true;
				// Codes 0, 3 and 10 register received IMSCONTENT files by path and show a receive
				// toast. The toast is skipped for the two view transfer files and when the context
				// is restricted.
				switch (nAppId) {
				case 0:
				case 3:
				case 10:
					try {
						String contentId = jsonObj.optString(FSConstants.JSON_TAG_CONTENT_ID);
						String targetFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);
						String targetFileName = FileUtil.getOnlyFileName(targetFilePath);
						long fileLength = jsonObj.getLong(FSConstants.JSON_TAG_FILE_SIZE);
						if(contentId.startsWith("IMSCONTENT")) {
							ImsContentInfo local = mCoreServerMgr.getClassMgr().getServerCourseInfo().getContentInfoByFile(targetFilePath);
							if(local == null) {
								isExist = false;
								ImsContentInfo newContent = new ImsContentInfo(ContentsUtils.getLocalContentId(), targetFileName, targetFilePath, fileLength, true, 1);
								addContent = mCoreServerMgr.getServerCourseInfo().addContentInfo(newContent);
							}
							Log.i(TAG, String.format("onServerFileShareDataChanged() RECEIVED CONTENTS exist[%s] added[%s] [%s]", isExist, addContent, targetFileName));
							// View transfer files are not announced to the user
							if(!mContext.isRestricted() 
									&& !targetFileName.equalsIgnoreCase("contentViewFile.ams")
									&& !targetFileName.equalsIgnoreCase("whiteboardViewFile.ams")) {
								ImsToast.showRunnable(mContext, R.string.i_send_contents_toast_receive_file, 0, new Object[]{targetFileName});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Code 7 builds a submit notice naming the sender, found by IP or a generic label,
				// and the file. mHandler has no case for it, so it goes to commonHandleMessage.
				case 7:
					try {
						String fileName = ContentsUtils.getName(jsonObj.getString(FSConstants.JSON_TAG_DST_FILE));
						if(fileName.contains("%")) {
							fileName = fileName.replace("%", "%%");
						}
						String targetIP = jsonObj.getString(FSConstants.JSON_TAG_MGR_IP);
						String sendPersonName = mCoreServerMgr.getClassMgr().getServerCourseInfo().getStudentName(targetIP);
						if(sendPersonName == null) {
							sendPersonName = mContext.getResources().getString(R.string.course_schedule_contents_student);
						}
						Message msg = Message.obtain();
						msg.what = BaseLessonConstants.NOTIFY_FILESHARE_TEACHER_RECEIVE_FILE;
						msg.obj = String.format(mContext.getResources().getString(R.string.i_send_contents_toast_notice_submit_file, sendPersonName, fileName));
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
				break;
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_CANCEL:
				String data = String.format("[IMS_FILE_SHARE_SEND_CANCEL]\n%s", jsonObj.toString());
				Log.d(TAG, data);
				break;
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_ALL_DEVICE_DONE:
			{
				String strContentId = jsonObj.optString(FSConstants.JSON_TAG_CONTENT_ID);
				int cntTotal = 0;
				int cntSuccess = 0;
				int cntFail = 0;
				int cntOffline = 0;
				
				// Without a count object, all four counts stay 0, so no retry or retry dialog is
				// triggered.
				if(!jsonObj.isNull(FSConstants.JSON_TAG_TCINFO)) {
					JSONObject countInfo = jsonObj.optJSONObject(FSConstants.JSON_TAG_TCINFO);
					cntTotal = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_TOT);
					cntSuccess = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_SUCCESS);
					cntFail = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_FAIL);
					cntOffline = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_OFFLINE);
				}

                Log.i(TAG, String.format("IMS_FILE_SHARE_SEND_ALL_DEVICE_DONE tranId:%d TOT/OK/FAIL/OFF[%d:%d:%d:%d]", 
                        nTranId,
                        cntTotal,
                        cntSuccess,
                        cntFail,
                        cntOffline));

				switch (nAppId) {
				case 3:
					if(!mContext.isRestricted()) {
						// App 3 offers the retry dialog only when failures exceed the offline
						// count, i.e. some online device failed.
						if(cntFail > cntOffline) {
							Message msg = Message.obtain(mHandler, BaseLessonConstants.NOTIFY_FILESHARE_SEND_DONE, nTranId, 1, jsonObj);
							mHandler.sendMessage(msg);
						}
					}
					break;
				case 4:
				case 5:
					WhiteboardFileShareInfo fileShareInfo =mWhiteboardFileShareInfoMap.get(nTranId);  
					if(fileShareInfo != null) {
						Log.i(TAG, "[onChangeFileShareServerData] fileShareInfo.mWhiteboardShareIndex : "
								+ fileShareInfo.mWhiteboardShareIndex + ", mWhiteboardShareCount : "
								+ mWhiteboardShareCount);

						// Only a transfer sent under the current session index proceeds; one from
						// an ended share is discarded below.
						if (fileShareInfo.mWhiteboardShareIndex ==  mWhiteboardShareCount) {
							HashSet<Long> retrySet = new HashSet<Long>();
							// Tells a whiteboard package from a content one by the content id the
							// sender set, "IMSWHITEBOARDCONTENT" versus "IMSCONTENT".
							boolean isWB = ("IMSWHITEBOARDCONTENT".compareTo(strContentId) == 0);
							int nRetryCount = jsonObj.optInt(FSConstants.JSON_TAG_TRAN_CMD_COUNT);
							// Retry once for the devices that failed while online
							if(cntFail > cntOffline && nRetryCount < 1) {
								try {
									JSONArray array = jsonObj.optJSONArray(FSConstants.JSON_TAG_TCINFO_FAIL_LIST); 
									if(array != null && array.length() > 0 ) {
										for(int i = 0; i < array.length(); i++) {
											long recId = array.getJSONObject(i).getLong(FSConstants.JSON_TAG_REC_ID);
											if(recId > 0) {
												retrySet.add(recId);
												Log.i(TAG, String.format("ShareRetry [%d] recId[%d]", i, recId));
											}
										}
										if(retrySet.size() > 0) {
											mCoreServerMgr.retryFileShare(retrySet);
										}
									}
								}catch(Exception e) {
									e.printStackTrace();
								}
							}

							if (retrySet.size() <= 0) {

								// A single-student share restarts for that IP through
								// mSingleWhiteboardShareHandler, with 2 for whiteboard and 1 for
								// content. A class-wide send posts 1001 or 1000 to mHandler, with
								// arg1 taken from mStartScreenShare.
								if (mCoreServerMgr.isWhiteboardShareEnabled() && fileShareInfo.mSingleWhiteboardShare) {
									if (fileShareInfo.mSingleWhiteboardShare) {
										int msgId = isWB? 2 : 1;
										mSingleWhiteboardShareHandler.sendMessageDelayed
										(mSingleWhiteboardShareHandler.obtainMessage(msgId, fileShareInfo.mSingleIp), 1000);
									}
								} else {
									int nResult = fileShareInfo.mStartScreenShare? 1 : 0; 
									int msgId = isWB? 1001 : 1000;

									MLog.d(TAG, "Ready time");
									// The 1000 ms delay applies to both single and class-wide
									// starts.
									mHandler.sendMessageDelayed(mHandler.obtainMessage(msgId, nResult, 0, fileShareInfo.mContentInfo), 1000);
								}

								// The entry is removed once its start has been queued, so a
								// repeated done event for the same id does nothing.
								mWhiteboardFileShareInfoMap.remove(Integer.valueOf(nTranId));

							}
							
						} else {
							Log.e(TAG, "[onChangeFileShareServerData] This session is closed!! - nTranId : "
									+ nTranId);

							// A stale transfer's entry is removed without starting anything.
							mWhiteboardFileShareInfoMap.remove(Integer.valueOf(nTranId));
						}
					}
					
					break;
				}
			}
				break;
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_EACH_DEVICE_DONE:
				data = String.format("[IMS_FILE_SHARE_SEND_EACH_DEVICE_DONE]\n%s", jsonObj.toString());
				Log.d(TAG, data);
				break;
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_PUSH_FILE_RESULT:
				try {
					int sendResult = jsonObj.getInt(FSConstants.JSON_TAG_SEND_RESULT);
					switch (sendResult) {
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
