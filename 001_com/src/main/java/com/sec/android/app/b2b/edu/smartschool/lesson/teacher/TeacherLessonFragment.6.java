package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LmsContentsExchanger;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teacher-side lesson screen. It reacts to left-view and notification callbacks, switches layout
 * on rotation, and routes saved-content follow-ups, file sending and left-view show/hide for the
 * content and whiteboard views.
 */
public class TeacherLessonFragment extends BaseLessonFragment implements
        View.OnClickListener, View.OnLongClickListener, View.OnHoverListener, IAssignAsPresenterListener {

    private static final String TAG = TeacherLessonFragment.class.getSimpleName();

    private LessonManager mLessonManager;
    private MenuItem mShowWhiteboardMenuItem;
    private MenuItem mHideWhiteboardMenuItem;

    private MenuItem mContentsSyncMenuItem;
    private MenuItem mEndContentsSyncMenuItem;
    private LinearLayout mActionbarNoteItemLayout;

    private MenuItem mQuizMenuItem;
    private MenuItem mMonitoringMenuItem;
    private MenuItem mMoreMenuItem;

    private CourseTeacherLeftView mCourseTeacherLeftView;
    private LinearLayout mCourseNormalScreenToolbarLayout;
    private ImageButton mNoteToolbarImageButton;

    private IAssignAsPresenterListener mAssignAsPresenterListener;

    /**
     * Set just before the send-file dialog is shown and cleared only by its dismiss listener.
     */
    private boolean isSendFileDialogShowing;

    private RemoveStudentHelper mRemoveStudentHelper;

    Handler mHandler;
    IContentsRequestListener mContentsExchangeResultListener;



    @Override
    public void onCAStudentSelected(int flag, Object value) {

    }



    @Override
    public void onCAContentSelected(final ImsContentInfo item) {
        super.onCAContentSelected(item);
        // Selecting a content item in view mode 1 or 2 drops cached strokes and resets the
        // ".ContentSync" work area. The Content directory is deleted with its contents and
        // recreated empty, and any leftover ".ContentSync.zip" is removed.
        if(mViewMode == 1
                ||mViewMode == 2){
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
            if(mViewMode == 1
                    ||mViewMode == 2){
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
        // Cases that return consume the notification. Only 17 and unlisted values fall through to
        // the base class.
        switch (notify) {
            case 1:
                mCourseTeacherLeftView.setUpdatedContents(false);
                return;
            case 12:
                actionMenuSelect_EndScreenShare(false);
                return;
            case 17:
                // Persist the strokes of the current page before the base class handles the notification
                if (mViewMode == 1) {
                    // The break keeps mode 1 from also saving the whiteboard, so exactly one view
                    // persists its strokes.
                    mContentView.saveStrokesInFilePath(mContentView.getCurrentPageNum());
                    break;
                }
                if (mViewMode == 2) {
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
        MLog.d(TAG, "initalizeOpenContentforStartFragment: " + sContentId);
        ImsContentInfo item;
        // An explicit id also becomes the current content in ContentsManager. With no id, the
        // first executable content is used and the current content is left unchanged.
        if (sContentId != null) {
            item = mCourseTeacherLeftView.getContentInfo(sContentId);
            ContentsManager.getInstance(mContext).setCurContentInfo(item);
        } else {
            item = getExecutableFirstContent();
        }

        mStartClassDialog = true;

        // The progress text depends on whether the item is already on disk, or is whiteboard text
        // when no content item exists.
        if (item != null) {
            if (item.isExistContentInLocalDisk()) {
                mLessonStartServiceManager.setProgressMessage(R.string.ims_opening_content);
            } else {
                mLessonStartServiceManager.setProgressMessage(R.string.ims_downloading_content);
            }
        } else {
            mLessonStartServiceManager.setProgressMessage(R.string.ims_opening_whiteboard);
        }

        // Both messages carry the same item, which may be null, and are queued in this order on
        // the same handler. The initialize handler receives the raw id rather than the resolved
        // item.
        mHandler.sendMessage(mHandler.obtainMessage(2000, item));
        mHandler.sendMessage(mHandler.obtainMessage(2001, item));


        mInitializeHandler.sendMessage(mInitializeHandler.obtainMessage(100, sContentId));

    }

    /**
     * Portrait stores 1, or 3 when reversed. The send-file dialog checks for exactly these two
     * values.
     */
    public void setPortraitChangeFragment(boolean reverse) {
        Log.d(TAG, "[TeacherCourseFragment] setPortraitChangeFragment");
        if (reverse) {
            mFragmentOrientation = 3;
        } else {
            mFragmentOrientation = 1;
        }

        mContentView.setLandScapeMode(false);

        changeFragmentLayout();

        if (mViewMode == 1) {
            mHandler.sendEmptyMessage(1006);
        }

        // The whiteboard, quiz, monitoring and more menu items are hidden in portrait and restored
        // by setLandscapeChangeFragment.
        mShowWhiteboardMenuItem.setVisible(false);
        mQuizMenuItem.setVisible(false);
        mMonitoringMenuItem.setVisible(false);
        mMoreMenuItem.setVisible(false);
    }

    /**
     * Landscape stores 0, or 2 when reversed.
     */
    public void setLandscapeChangeFragment(boolean reverse) {
        Log.d(TAG, "[TeacherCourseFragment] setLandscapeChangeFragment");
        if (reverse) {
            mFragmentOrientation = 2;
        } else {
            mFragmentOrientation = 0;
        }

        mContentView.setLandScapeMode(true);

        changeFragmentLayout();

        if (mViewMode == 1) {
            // The left view is shown on entering landscape only while the action bar is visible
            // and the left view is not already visible.
            if (getActivity().getActionBar().isShowing()) {
                if (mCourseTeacherLeftView.getVisibility() != View.VISIBLE) {
                    setShowLeftView(true);
                }
            }
            mHandler.sendEmptyMessage(1007);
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
        // An active whiteboard share is stopped before the content layout closes, and the sync
        // menu item becomes available again.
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
        // The pending step is copied, then reset to 0 after the switch along with
        // mNextOpenContentInfo, so each requested follow-up runs at most once.
        int nextStep = mNextStepAfterSaveContent;
        switch (nextStep) {
            case 0:
                ContentsManager.getInstance(mContext).closeProgress();
                // The LMS home jump happens only outside class mode. The flag is cleared first so
                // a later save does not repeat it.
                if(!mLessonManager.getLessonInfo().isClassMode() && mGoLMSHome) {
                    mGoLMSHome = false;
                    goLMSHome();
                }
                break;
            case 1:
                ContentsManager.getInstance(mContext).closeProgress();
                mLessonManager.stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, mLessonManager.isFinishThisModule());
                break;
            case 2:
                if (mNextOpenContentInfo != null) {
                    // Bookmarks and items not yet on disk go straight to initializeContentData. A
                    // local file the content view cannot render is handed to an external activity
                    // instead.
                    if (mNextOpenContentInfo.isExistContentInLocalDisk()) {
                        String filePath = mNextOpenContentInfo.getFileFullName();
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
            case 3:
                closeContentViewLayout();
                mCourseTeacherLeftView.setContentClearChoices();
                mHandler.sendEmptyMessage(1003);
                break;
        }

        mNextStepAfterSaveContent = 0;
        mNextOpenContentInfo = null;

    }


    @Override
    protected void customAction_PolarisPageMove() {
        Log.d(TAG,"customAction_PolarisPageMove");
        setOnRotationChangeListener();
        // The action bar and left-view setup applies only to the first page move after the flag is
        // set. The rotation listener is registered on every page move.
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
        // SINGLE_TOP reuses the library activity if it is already on top instead of stacking
        // another one. The result comes back under request code 1001.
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
                    // value[0] holds the files and value[1] the destinations, both as JSON arrays.
                    // A parse error or a missing element lands in the catch, and nothing is sent.
                    JSONArray fileArray = new JSONArray(value[0]);
                    JSONArray dstArray = new JSONArray(value[1]);

                    // The checks run in order: no files, then no online students, then no student
                    // selected. Only the first failing check shows its toast.
                    if (fileArray.length() == 0) {
                        ImsToast.show(mContext, R.string.i_send_contents_toast_wanring, Toast.LENGTH_SHORT);
                    } else if (mCoreServerMgr.getOnlineStudentCount() == 0) {
                        ImsToast.show(mContext, R.string.i_no_online_students, Toast.LENGTH_SHORT);
                    } else if (mCoreServerMgr.getOnlineStudentCount() > 0 && dstArray.length() == 0) {
                        ImsToast.show(mContext, R.string.students_general_info_not_select_student, Toast.LENGTH_SHORT);
                    } else {
                        JSONObject contentInfo;
                        // SRM can be used only when every online student is selected and
                        // FSConstants.IS_USE_SRM is set. Any partial selection always goes over
                        // FTP.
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
                // The window theme is restored on dismiss. The showing flag is cleared only here.
                getActivity().setTheme(R.style.Theme_IMS_WindowOverlay);
                isSendFileDialogShowing = false;
            }
        });
        Log.i(TAG, "SendFile showDialog currentOrientation = " + mFragmentOrientation);
        isSendFileDialogShowing = true;
        showDialog(mSCDialog);
        // While in either portrait value, 1 or 3, the parent is asked to switch orientation right
        // after the dialog is shown.
        if (mFragmentOrientation == 1 || mFragmentOrientation == 3) {
            Log.i(TAG, "SendFile showDialog Force Orientation to LANDSCAPE");
            mParentHandler.sendEmptyMessage(20002);
        }
    }

    @Override
    protected void customAction_OpenLeftViewList() {
        Log.d(TAG,"customAction_OpenLeftViewList");
        // mShowLeftView records whether the left view was opened through the animated path. The
        // hide and show helpers below branch on it.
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
        // Always passes true for the second argument.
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
                // A local file that fails checkDocument falls back to the whiteboard only in mode
                // 0 with nothing opened. Otherwise nothing is opened.
                if (mContentView.checkDocument(item.getFileFullName(), item)) {
                    initializeContentData(item);
                } else if (mViewMode == 0
                        && !mIsContentOpened) {
                    showWhiteboard();
                }
            } else if (item.getContentsType() == 51) {
                requestLtiContent(item, true);
            } else {
                mRequestDownloadContents = item;
                mCoreServerMgr.getClassMgr().requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, true, true, mContentsExchangeResultListener));
            }
        } else {
            // With no content to open, the whiteboard is shown and the service dialog is
            // dismissed.
            showWhiteboard();
            dismissServiceDialog();
        }
    }

    @Override
    protected void setHideLeftView(boolean bVisible) {
        Log.d(TAG, "setHideLeftView - bVisible : " + bVisible);
        // When the view was not opened through the animated path, it is only made invisible,
        // without animation. The page navigation layout is set to 2 in both cases.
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
                // With isOnlyVisible, a hidden view is just made visible. The method returns
                // before the animation, and mShowLeftView stays false.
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

        // Both action bar variants are redrawn before the title is set.
        redrawActionbar(false);
        redrawActionbar(true);
        setActionbarTitle();

        if (mViewMode == 1) {
            // The note item and sync menu items appear in mode 1 only while the lesson has content
            // and one is open. The sync item shows only when whiteboard share is off.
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
        } else if (mViewMode == 2) {
            if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
                setContentsSyncMenuItemVisible(true);
            } else {
                setContentsSyncMenuItemVisible(false);
                // In mode 2 with share on, the hide-whiteboard item is disabled when no current
                // content exists.
                if(ContentsManager.getInstance(mContext).getCurContentInfo() == null){
                    mHideWhiteboardMenuItem.setEnabled(false);
                }
            }
        }

    }

    @Override
    protected void closeToolbar() {
        // Only the view matching the current mode receives toolbar code 50001, and only if that
        // view is not null.
        if (mViewMode == 2) {
            if (mWhiteboardView != null) {
                mWhiteboardView.OnToolbarBtnSelected(50001);
            }
        } else if (mViewMode == 1) {
            if (mContentView != null) {
                mContentView.OnToolbarBtnSelected(50001);
            }
        }
        mActionbarNoteItemLayout.setSelected(false);
        mNoteToolbarImageButton.setSelected(false);

        setGestureMode(true);
        if (mViewMode == 1) {
            mContentView.showPageMoveLayout(false);
        }

    }

    public void setAssignAsPresenterListener(IAssignAsPresenterListener aapListener) {
        mAssignAsPresenterListener = aapListener;
    }

    @Override
    protected void showWhiteboard() {
        // This also clears the left-view selection and removes the rotation listener that
        // customAction_PolarisPageMove registers.
        selectVisibleLayout(2);
        clearCourseLeftSelectedContentInfo();
        setLayout_ShowWhiteboard();
        removeOnRotationChangeListener();
    }

}
