package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IStudentSelectListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.StudentDetailViewDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment itself acts as the click, long-click, hover and presenter-assignment listener. Each
 * callback must tell apart the views or events it receives.
 */
public class TeacherLessonFragment extends BaseLessonFragment implements View.OnClickListener, View.OnLongClickListener,
        View.OnHoverListener, IAssignAsPresenterListener {

	private static final int WHITEBOARDSHARE_START_INTERVAL = 1000;
	/**
	 * Share kinds. The two values must stay distinct, and they are protected so subclasses can use
	 * the same codes.
	 */
	protected static final int WHITEBOARDSHARE_CONTENT = 1;
	protected static final int WHITEBOARDSHARE_WHITEBOARD = 2;
	 /**
	  * Plain holder for one whiteboard share request. All fields stay public and mutable, so
	  * callers can change them after construction. mContentInfo is not set by the constructor and
	  * stays null until it is assigned.
	  */
	 private class WhiteboardFileShareInfo {
        public boolean mStartScreenShare = false;
        public boolean mShowProgressDialog = false;
        public boolean mSingleWhiteboardShare = false;
        public String mSingleIp = null;
        public int mWhiteboardShareIndex = 0;
        public ImsContentInfo mContentInfo = null;
        /**
         * Arguments are stored in the order given, so the two booleans and the later boolean must
         * not be swapped at call sites.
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

	/**
	 * Package name kept public so other classes can refer to the same value.
	 */
	public static final String MYFILES = "com.sec.android.app.myfiles";
    private ActionBar bar;

    //action menu items
    private MenuItem mShowWhiteboardMenuItem;
    private MenuItem mHideWhiteboardMenuItem;
    private MenuItem mContentsSyncMenuItem;
    private MenuItem mEndContentsSyncMenuItem;
    private MenuItem mMonitoringMenuItem;
    private MenuItem mQuizMenuItem;
    private MenuItem mMoreMenuItem;
    private MenuItem mMessageMenuItem;
    private MenuItem mAllShareCastStartMenuItem;
    private MenuItem mAllShareCastEndMenuItem;
    private MenuItem mContentsSaveMenuItem;

    private TextView mAppTitle;
    
    private LinearLayout mActionbarNoteItemLayout;
    private LinearLayout mEndSyncItemLayout;
    private Toast mActionbarNoteItemToast;
    private Toast mActionbarEndSyncItemToast;
    /**
     * Final with no initializer, so every constructor must assign it exactly once or the class
     * will not compile.
     */
    private final int CODE_PICK;
    
    protected Handler mSingleWhiteboardShareHandler;

	private boolean isSendFileDialogShowing;
	
	private FrameLayout mCourseTeacherLeftViewLayout;
    private LinearLayout mCourseFullScreenToolbarLayout;
    private LinearLayout mCourseNormalScreenToolbarLayout;
    private ImageButton mShowToolbarImageButton;
    private ImageButton mHideToolbarImageButton;
    private ImageButton mNoteToolbarImageButton;
    private ImageButton mSNoteToolbarImageButton;
    
    
    private CourseTeacherLeftView mCourseTeacherLeftView;

	private Menu mMainMenu;
	private SCDialog mRetryDialog;
	private IServerAllShareInteractionMgr mAllShareMgr;
	private LessonManager mLessonManager;
	private StudentDetailViewDialog mStudentDetailDialog;
	private ArrayList<ImsStudentInfo> mSingleShareStudentInfos;
	/**
	 * Integer-keyed map of pending share info. Lookups for a key that was never put return null.
	 */
	private HashMap<Integer, WhiteboardFileShareInfo> mWhiteboardFileShareInfoMap;

    /**
     * Starts inactive with a count of zero until a share is recorded.
     */
    private boolean mIsActiveWhiteboardShareStatusInUI = false;
    private int mWhiteboardShareCount = 0;
    private HashMap<String, ImsStudentInfo> mPresenterStudentList;
    
    private IAssignAsPresenterListener mAssignAsPresenterListener;
	private RemoveStudentHelper mRemoveStudentHelper;
	
	private static final int FILESHARE_RETRY_COUNT = 1; 
	private IServerWhiteboardShareMgr mServerWhiteboardMgr;
	private IServerFileShareDataChangedListener mFileShareServerDataChangeListener;
    private String mSpenNoteDocSaveFilePath;
    private ILessonInfoChangedListener mLessonInfoChangedListener;
    
    /**
     * These fields are package-private, so other classes in the same package can read and replace
     * them.
     */
    Handler mHandler;
    private ServerScreenShareMgr.IScreenShareEventCallback mScreenShareEventCallback;
    
    IServerWhiteboardMgrInterface mWhiteboardMgrInterface;
    ILessonInfoChangedListener mFragmentDataChangeListener;
    IStudentSelectListener mStudentSelectListener;
    IContentsRequestListener mContentsExchangeResultListener;

	
	private BroadcastReceiver addLeftViewReceiver;
	
}
