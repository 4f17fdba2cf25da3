package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IStudentSelectListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.StudentDetailViewDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.WhiteboardMultiView;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Teacher lesson screen: hosts the content and whiteboard views, shares them with students and
 * manages whiteboard presenters.
 */
public class TeacherLessonFragment extends BaseLessonFragment
        implements View.OnClickListener, View.OnLongClickListener, View.OnHoverListener, IAssignAsPresenterListener {

    private static final String TAG = TeacherLessonFragment.class.getSimpleName();

    private final int CODE_PICK = 100;
    private ActionBar bar = null;
    private Toast mActionbarNoteItemToast = null;
    private Toast mActionbarEndSyncItemToast = null;
    private MenuItem mShowWhiteboardMenuItem = null;
    private MenuItem mHideWhiteboardMenuItem = null;
    private MenuItem mContentsSyncMenuItem = null;
    private MenuItem mEndContentsSyncMenuItem = null;
    private MenuItem mQuizMenuItem = null;
    private MenuItem mMonitoringMenuItem = null;
    private MenuItem mMoreMenuItem = null;
    private MenuItem mContentsSaveMenuItem = null;
    private MenuItem mMessageMenuItem = null;
    private MenuItem mAllShareCastStartMenuItem = null;
    private MenuItem mAllShareCastEndMenuItem = null;

    private TextView mAppTitle = null;
    private CourseTeacherLeftView mCourseTeacherLeftView = null;
    private FrameLayout mCourseTeacherLeftViewLayout = null;
    private LinearLayout mCourseFullScreenToolbarLayout = null;
    private LinearLayout mCourseNormalScreenToolbarLayout = null;
    private ImageButton mShowToolbarImageButton = null;
    private ImageButton mHideToolbarImageButton = null;
    private ImageButton mNoteToolbarImageButton = null;
    private ImageButton mSNoteToolbarImageButton = null;

    private IServerWhiteboardShareMgr mServerWhiteboardMgr = null;

    private StudentDetailViewDialog mStudentDetailDialog = null;
    private IAssignAsPresenterListener mAssignAsPresenterListener = null;

    private RemoveStudentHelper mRemoveStudentHelper = null;

    private HashMap<Integer, WhiteboardFileShareInfo> mWhiteboardFileShareInfoMap = new HashMap<>();

    private boolean mIsActiveWhiteboardShareStatusInUI = false;
    /**
     * Students already sent the current share while the share UI is active. Each appears at most
     * once.
     */
    private ArrayList<ImsStudentInfo> mSingleShareStudentInfos = new ArrayList<ImsStudentInfo>();

    private int mWhiteboardShareCount = 1;

    private HashMap<String, ImsStudentInfo> mPresenterStudentList = new HashMap<String, ImsStudentInfo>();

    /**
     * Note document save file, kept under the contents directory in .ContentSync.
     */
    private String mSpenNoteDocSaveFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync"
            + File.separator + "NoteDocData.ser";

    // Message codes: the log text of each case names the action it handles.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000: {
                MLog.d(TAG, "[handleMessage - ACTION_START_WHITEBOARDSHARE_CONTENT] Start Whiteboard Share!!");
                ImsContentInfo contents = (ImsContentInfo) msg.obj;
                if (contents != null) {
                    String contentFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_RECEIVED_DIR_PATH + "/"
                            + contents.getFileName();
                    // Only arg1 == 1 also starts screen sharing. Any other value shares without
                    // it.
                    boolean startScreenShare = msg.arg1 == 1 ? true : false;
                    startWhiteboardShare(contents, contentFilePath, startScreenShare);
                }
                break;
            }

            case 1001:
                MLog.d(TAG, "[handleMessage - ACTION_START_WHITEBOARDSHARE_WHITEBOARD] Start Whiteboard Share!!");
                boolean startScreenShare = msg.arg1 == 1 ? true : false;
                HashMap<Integer, Integer> mBGTypeMap = new HashMap<>();
                // Page numbers are passed one higher than the view reports: current page 0 of
                // total 2 is sent as 1 of 3. The background type map is always empty here.
                startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1,
                        mWhiteboardView.getTotalPageNum() + 1, mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, startScreenShare);
                break;

            case 1004:
                MLog.d(TAG, "[handleMessage - ACTION_UPDATE_FILESHARESTATUS_CONTENT] Update Dialog - msg.arg1 : "
                        + msg.arg1 + ", msg.arg2 : " + msg.arg2);
                setWbShareProgressText(msg.arg1, mTotalSendPersonCount, msg.arg2);
                break;

            case 1005:
                MLog.d(TAG, "[handleMessage - ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD] Update Dialog - msg.arg1 : "
                        + msg.arg1 + ", msg.arg2 : " + msg.arg2);
                setWbShareProgressText(msg.arg1, mTotalSendPersonCount, msg.arg2);
                break;

            case 1008:
                MLog.d(TAG, "[handleMessage - ACTION_SENDDATA_FOR_WHITEBOARDSHARE] Send File share.. ");
                // A queued send does nothing once the share UI is inactive. This is also what ends
                // the one-second retry loop below.
                if (mIsActiveWhiteboardShareStatusInUI) {
                    if (mCoreServerMgr.isWhiteboardShareEnabled()) {
                        startFileShareAfterWhiteboardShare((ImsStudentInfo) msg.obj);
                    } else {
                        // Share not ready yet: retry in a second
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(
                                1008, msg.obj), 1000);
                    }
                }
                break;

            case 1010:
                ArrayList<String> mList = (ArrayList<String>)msg.obj;
                Log.d("TEST1", "mList : " + mList);
                addContent(mList);
                if (mProgressDlg != null) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }
                break;

            case 1003:
                showWhiteboard();
                break;

            case 2000:
                long whiteboardStartTime = System.currentTimeMillis();
                mWhiteboardView = new WhiteboardMultiView(mContext);
                mWhiteboardView.setToolbarButton(mToolbar);
                mWhiteboardView.setCustomActionListener(TeacherLessonFragment.this);
                long whiteboardEndTime = System.currentTimeMillis();
                // Elapsed milliseconds are divided by 1000 to log seconds: 250 ms logs 0.25.
                MLog.i(TAG, "WhiteboardView Creation Time" + (whiteboardEndTime - whiteboardStartTime) / 1000.0f + "Seconds");
                break;

            case 2001:
                ImsContentInfo item = (ImsContentInfo)msg.obj;
                long contentStartTime = System.currentTimeMillis();
                mContentView = new ContentMultiView(mContext);
                mContentView.setToolbarButton(mToolbar);
                mContentView.setCustomActionListener(TeacherLessonFragment.this);
                long contentEndTime = System.currentTimeMillis();
                MLog.i(TAG, "ContentView Creation Time" + (contentEndTime - contentStartTime) / 1000.0f + "Seconds");

                // A non-null content item marks the new content view as the starting fragment.
                if (item != null) {
                    mContentView.setStartFragment(true);
                }

                // Both views go into the same layout, whiteboard first, with only the content view
                // shown. This needs code 2000 to have been handled first; without a whiteboard
                // view nothing is added.
                if (mContentsLayout != null && mWhiteboardView != null && mContentView != null) {
                    mContentsLayout.addView(mWhiteboardView);
                    mContentsLayout.addView(mContentView);
                    mContentView.setVisibility(View.VISIBLE);
                    mWhiteboardView.setVisibility(View.GONE);
                }

                break;

            case 10004:
                if (msg.obj != null) {
                    ImsToast.show(mContext, (String) msg.obj, Toast.LENGTH_SHORT);
                }
                break;

            case 10005:
                // A retry needs a positive arg1, arg2 equal to 1 and a JSON payload; anything else
                // is dropped.
                if (msg.arg1 > 0 && msg.arg2 == 1 && msg.obj != null) {
                    customAction_SendContentsRetry(msg.arg1, (JSONObject) msg.obj);
                }
                break;
            // Codes not listed here go to the shared base-class handling.
            default:
                commonHandleMessage(msg);
                break;
            }
        }
    };

    private ServerScreenShareMgr.IScreenShareEventCallback mScreenShareEventCallback = new ServerScreenShareMgr.IScreenShareEventCallback() {

        @Override
        public void onStopScreenShare(int mode, String id) {
            // Only mode 1 is handled. Starting and stopping both re-enable the sync and
            // hide-whiteboard items unless whiteboard share is on.
            switch (mode) {
            case 1:
                if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
                    setContentsSyncMenuItemVisible(true);
                    mHideWhiteboardMenuItem.setEnabled(true);
                }
                break;
            }
        }

        @Override
        public void onThumbnailDetail(int cmd, String studentId, byte[] data) {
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
            }
        }

        @Override
        public void onFullScreenImage(int cmd, String studentId, byte[] data) {

        }

        @Override
        public void onChangeThumbnail(ImsStudentInfo studentInfo) {

        }
    };

    IStudentSelectListener mStudentSelectListener = new IStudentSelectListener() {
        @Override
        public void onStudentSelect(List<ImsStudentInfo> infoList) {
            // Choosing presenters replaces the previous set. Students who were already presenters
            // are taken out of mPresenterStudentList and are not sent whiteboardChangeWriter
            // again. New ones are granted writing. When cancelAllWhiteboardPresenter runs, the map
            // holds only former presenters left out of this selection, and it is swapped for the
            // new selection only after that call.
            if (mCoreServerMgr.isWhiteboardShareEnabled()) {
                if (infoList != null && infoList.size() != 0) {
                    Log.i(TAG, "[IStudentSelectListener] Select Student is not null!! Cancel & Set Writer!!");
                    HashMap<String, ImsStudentInfo> tempStudentList = new HashMap<String, ImsStudentInfo>();
                    for (ImsStudentInfo info : infoList) {
                        tempStudentList.put(info.getID(), info);
                        if (mPresenterStudentList.containsKey(info.getID())) {
                            mPresenterStudentList.remove(info.getID());
                        } else {
                            mCoreServerMgr.whiteboardChangeWriter(
                                    true, info.getID());
                        }
                    }
                    cancelAllWhiteboardPresenter();
                    mPresenterStudentList = tempStudentList;
                } else {
                    Log.e(TAG, "[IStudentSelectListener] Select Student is null!!");
                    cancelAllWhiteboardPresenter();
                }
            } else {
                ImsToast.show(mContext, R.string.i_info_not_assign_presenter, Toast.LENGTH_SHORT);
            }

        }
    };

    ILessonInfoChangedListener mFragmentDataChangeListener = new ILessonInfoChangedListener() {

        @Override
        public void onChangeStudentList(ImsStudentInfo.STATUS studentStatus) {
            mCourseTeacherLeftView.updateNoStudent();
        }

        @Override
        public void onChangeStudent(String studentId, ImsStudentInfo studentInfo,
                ImsStudentInfo.STATUS studentStatus) {
            Log.e(TAG, "[ICourseDataChangeListener - onChangeStudent] studentId : " + studentId);
            // Only students not yet marked as note-shared are handled. setNoteShare(true) is set
            // before the delayed send, so later change events for the same student skip this block
            // and it is sent once.
            if (!studentInfo.isNoteShare()) {
                if (!studentInfo.isOnline()) {
                    if (mSingleShareStudentInfos.contains(studentInfo)) {
                        mSingleShareStudentInfos.remove(studentInfo);
                    }
                }

                if (studentInfo.isOnline()) {
                    if (mIsActiveWhiteboardShareStatusInUI) {
                        if (!mSingleShareStudentInfos.contains(studentInfo)) {
                            Log.i(TAG, "[ICourseDataChangeListener - onChangeStudent] Send Content to "
                                    + studentId);
                            mSingleShareStudentInfos.add(studentInfo);
                            studentInfo.setNoteShare(true);
                            // The first send is posted 1000 ms later through code 1008, which
                            // keeps retrying each second until the share is enabled.
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(
                                            1008,
                                            studentInfo), 1000);
                        } else {
                            Log.e(TAG, "[ICourseDataChangeListener - onChangeStudent] Already Send Content to "
                                    + studentId);
                        }
                    } else {
                        // While the share UI is inactive, online students are dropped from the
                        // list so they are sent again when sharing resumes.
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
            mCourseTeacherLeftView.updateNoStudent();
        }

        @Override
        public void onRemoveStudents(List<ImsStudentInfo> infoList) {
            // Null entries in the removed list are skipped.
            for (ImsStudentInfo info : infoList) {
                if (info != null) {
                    if (mSingleShareStudentInfos.contains(info)) {
                        mSingleShareStudentInfos.remove(info);
                    }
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
        public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
            mCourseTeacherLeftView.setUpdateModuleContent(moduleId, moduleName, moduleContentList);
        }

        @Override
        public void onChangeModule(String moduleId, String moduleName) {

        }
    };

    IServerWhiteboardMgrInterface mWhiteboardMgrInterface = new IServerWhiteboardMgrInterface() {
        @Override
        public void onWhiteboardShareData(DataQueue dataqueue) {
            // View mode 1 routes incoming share data to the content view. Every other mode routes
            // it to the whiteboard view.
            if (mViewMode == 1) {
                mContentView.processWhiteboardShareData(dataqueue);
            } else {
                mWhiteboardView.processWhiteboardShareData(dataqueue);
            }
        }

    };

    // what: 1 shares the open content, 2 shares the whiteboard; obj is the student's address
    protected Handler mSingleWhiteboardShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mSingleWhiteboardShareHandler - handleMessage");
            String studentIP = (String)msg.obj;
            // Requests are ignored unless the share UI is active and whiteboard share is enabled.
            // Codes other than 1 and 2 are ignored too.
            if (mIsActiveWhiteboardShareStatusInUI) {
                if (mCoreServerMgr.isWhiteboardShareEnabled()) {
                    switch (msg.what) {
                    case 1:
                        ImsContentInfo contents = mContentView
                                .getLastContentInfo();
                        // The note document is written to its save path before the share to this
                        // student starts.
                        mContentView
                                .saveNoteDocToFile(mContentView
                                        .getSpenNoteDocSaveFilePath());
                        mCoreServerMgr
                                .startWhiteboardShare(contents.getID(),
                                        contents.getFileFullName(), contents.getRecentPage(),
                                        contents.getPassword(), studentIP);
                        break;

                    case 2:
                        HashMap<Integer, Integer> mBGTypeMap = new HashMap<>();
                        mCoreServerMgr
                                .startWhiteboardShare(mWhiteboardView
                                                .getCurrentPageNum() + 1,
                                        mWhiteboardView.getTotalPageNum() + 1, mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, studentIP);
                        break;
                    }
                }
            }
        }
    };

    IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {
        @Override
        public void onCompleted() {
            // Nothing is reopened when the downloaded content is already the one shown.
            if (mContentView.getLastContentInfo() != mRequestDownloadContents) {
                if (mStartClassDialog) {
                    dismissServiceDialog();
                    mContentView.setStartFragment(false);
                }
                // A document that fails the check is not opened. In view mode 0 with no content
                // open, the whiteboard is shown instead.
                if (mContentView.checkDocument(
                        mRequestDownloadContents.getFileFullName(), mRequestDownloadContents)) {
                    initializeContentData(mRequestDownloadContents);
                } else {
                    if (mViewMode == 0) {
                        if (!mIsContentOpened) {
                            showWhiteboard();
                        }
                    }
                }
            }
            // The pending request is cleared on every completion, so the next download starts from
            // null.
            mRequestDownloadContents = null;
        }

        @Override
        public void onFailed(boolean cancel) {
            // The partial download is deleted before telling the user whether it was cancelled or
            // failed.
            FileUtil.removeFile(mRequestDownloadContents.getFileFullName());
            if (cancel) {
                ImsToast.show(mContext,
                        R.string.i_info_content_download_cancel,
                        Toast.LENGTH_SHORT);
            } else {
                ImsToast.show(mContext,
                        R.string.i_info_content_download_fail,
                        Toast.LENGTH_SHORT);
            }
            // The action bar and left-view selection are restored so the lesson screen returns to
            // a usable state.
            setActionBarVisible(true);
            mCourseTeacherLeftView.setContentClearChoices();
            mRequestDownloadContents = null;
        }
    };

    private BroadcastReceiver addLeftViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String LocalContentsID = ContentsUtils.getLocalContentId();
                String revFilePath = intent.getStringExtra("filePath");

                String groupName = intent.getStringExtra("groupName");

                // A received file becomes a local content entry with category 2, sent by the group
                // named in the broadcast. The file name and size come from the "filePath" extra.
                ImsContentInfo localContent = new ImsContentInfo(LocalContentsID, FileUtil.getFileName(revFilePath), revFilePath, FileUtil.getFileSize(revFilePath), true, 1);
                localContent.setCategoryType(2);
                localContent.setSenderId(groupName);
                mCoreServerMgr.getServerCourseInfo().addContentInfo(localContent);
                mCourseTeacherLeftView.setUpdateContentInfo(localContent);
                mCourseTeacherLeftView.setContentClearChoices();
                // After the list changes, the content currently shown is selected again.
                mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
            } catch (Exception e) {
                MLog.i(TAG + "Add content Info exceptions");
                e.printStackTrace();
            }
        }
    };

}
