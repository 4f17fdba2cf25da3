package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IServerAllShareInteractionMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.ArrayList;

public class TeacherLessonFragment extends BaseLessonFragment implements android.view.View.OnClickListener, android.view.View.OnLongClickListener, android.view.View.OnHoverListener, IAssignAsPresenterListener {
    private static final String TAG = TeacherLessonFragment.class.getSimpleName();
    
    private boolean isSendFileDialogShowing = false;
    
    private ImageButton mNoteToolbarImageButton;
    
    private LinearLayout mActionbarNoteItemLayout;
    
    private CourseTeacherLeftView mCourseTeacherLeftView;
    private ILessonInfoChangedListener mLessonInfoChangedListener;
    private IServerFileShareDataChangedListener mFileShareServerDataChangeListener;
    private IServerAllShareInteractionMgr mAllShareMgr;
    private Menu mMainMenu;
    private LinearLayout mEndSyncItemLayout;// end contents sync button
    
    private MenuItem mShowWhiteboardMenuItem, mHideWhiteboardMenuItem, mContentsSyncMenuItem, mEndContentsSyncMenuItem,
            mQuizMenuItem, mMonitoringMenuItem, mMoreMenuItem;
    private MenuItem mContentsSaveMenuItem, mMessageMenuItem;
    private MenuItem mAllShareCastStartMenuItem, mAllShareCastEndMenuItem;
    private LessonManager mLessonManager;
    ILessonInfoChangedListener mFragmentDataChangeListener;
    private RemoveStudentHelper mRemoveStudentHelper;

    private ServerScreenShareMgr.IScreenShareEventCallback mScreenShareEventCallback;

    Handler mHandler;
    protected Handler mSingleWhiteboardShareHandler;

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
        mCoreServerMgr.getScreenH264Mgr().addIScreenShareInfoCallback(
                new IServerScreenH264Mgr.IScreenShareInfoCallback() {

                    @Override
                    public void screenShareInfoChanged(String clientId) {
                    }

                    @Override
                    public void teacherShareInfoChnaged(final boolean isStarted,
                            boolean isRemote) {
                        // The callback is posted to mHandler so the menu item changes run on that
                        // handler's thread rather than the thread that reports the share change.
                        // Anything posted here is dropped by removeCallbacksAndMessages in
                        // onDestroy.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // This re-enables the hide-whiteboard item that
                                // onCreateOptionsMenu disables when whiteboard share is on and no
                                // content is open. It only acts while whiteboard share is off.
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

        // The .ContentSync folder is wiped on every onCreate, so each lesson starts without files
        // synced in an earlier session.
        if (dir.exists()) {
            QuizFileRemover.deleteAllWithSubThings(dir);
        }

        // The parent must exist before WhiteBoard and Content are made, because mkdir does not
        // create missing parents. mkdir returns false if the folder already exists or cannot be
        // made, so the log below checks exists() instead.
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
        mRootView = inflater.inflate(R.layout.ims_t_tab_course, container, false);

        mContentsLayout = (FrameLayout) mRootView.findViewById(R.id.i_t_contents);
        mNoCourseFilesLayout = (LinearLayout) mRootView.findViewById(R.id.ims_no_course);
        
        setHasOptionsMenu(true);
        
        initializeActionBar();
        initLeftView();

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
        super.onDestroy();
        MLog.i(TAG, "Lifecycle onDestroy()");
        // This removes the archive that sits next to the .ContentSync folder, so it does not
        // outlive the fragment.
        String zipFileName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH
                + File.separator + ".ContentSync.zip";
        if (FileUtil.isExistFile(zipFileName)) {
            FileUtil.removeFile(zipFileName);
        }
        // This clears every pending post and message, including the delayed 1010 message queued in
        // onActivityResult. Without it they could run against a destroyed fragment 1.5 s later.
        mHandler.removeCallbacksAndMessages(null);
        mSingleWhiteboardShareHandler.removeCallbacksAndMessages(null);
        try {
            // A recycling failure is logged, not thrown, so destroy still completes.
            RecycleUtils.recursiveRecycle(mRootView);
        } catch (Exception e) {
            MLog.e(TAG, e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "Lifecycle onDestroyView()");
        // These listeners were registered in onCreate and onCreateView. Removing them keeps the
        // managers from calling into this fragment after its view is gone.
        mLessonManager.unregisterILessonInfoChangedListener(mLessonInfoChangedListener);
        
        mLessonManager.unregisterILessonInfoChangedListener(mFragmentDataChangeListener);
        mRemoveStudentHelper.finalize();
         mCoreServerMgr.getFileShareMgr().unregisterDataChangeListener(mFileShareServerDataChangeListener);
        
        unregisterAddLeftViewReceiver();
        
        // Each view is closed before its listener is detached and the field is nulled. The null
        // check keeps a second onDestroyView from closing it twice.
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
            // The animation callback is cleared before recycling so no animation can call back
            // into the recycled left view.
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
        super.onResume();
        showToolbar_FragmentChanged();

    }
    
    @Override
    public void onRotation(int rotate) {
        if (!isSendFileDialogShowing) {
            super.onRotation(rotate);
        } else {
            // while the send file dialog is showing, only rotations 2 and 0 are passed on
            if(rotate == 2 || rotate == 0){
                super.onRotation(rotate);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.ims_teacher_lesson_fragment_layout_menu, menu);
        mMainMenu = menu; // save a main menu

        LayoutInflater inflaterDiv = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The action bar views are inflated without a parent because setActionView attaches them
        // to the menu items below.
        LinearLayout emptyDiv1 = (LinearLayout) inflaterDiv.inflate(
                R.layout.ims_actionbar_empty_view, null);
        LinearLayout emptyDiv2 = (LinearLayout) inflaterDiv.inflate(
                R.layout.ims_actionbar_empty_view, null);
        mEndSyncItemLayout = (LinearLayout) inflaterDiv.inflate(
                R.layout.ims_teacher_lesson_fragment_actionbar_endsync_layout,
                null);

        // The end-sync layout becomes the item's action view below, and a custom action view gets
        // its own touch events. So click, long click and hover are handled by this fragment's
        // listeners, not by the menu callback.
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

        // The S Note item is hidden when S Note is not installed.
        if (!LessonMainActivity.isSNoteinstalled()) {
            MenuItem menuItemSnote = menu
                    .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_snote);
            menuItemSnote.setVisible(false);
        }

        mAllShareCastStartMenuItem = mMoreMenuItem.getSubMenu()
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_allshare_cast_start);
        mAllShareCastEndMenuItem = mMoreMenuItem.getSubMenu()
                .findItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_allshare_cast_stop);

        // This is re-run on every tap of More, so the cast items follow the current cast state
        // rather than the state when the menu was built. Returning false lets normal handling
        // continue, so the submenu still opens.
        mMoreMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int state = mAllShareMgr.getMyWfdState();

                // State 4 shows only the end item, state 0 hides both, and any other state shows
                // only the start item.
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


        // getEndContentsSyncButtonView returns this layout, so it is null until the options menu
        // has been created.
        mEndContentsSyncMenuItem.setActionView(mEndSyncItemLayout);

        // The content sync buttons are hidden in view mode 1 when no content is open, and shown
        // otherwise. Both are hidden while whiteboard share is on.
        if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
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
            // With whiteboard share on and no current content, hiding the whiteboard is disabled.
            // The screen share callback in onCreate enables it again once whiteboard share is off.
            if (mCoreServerMgr.isWhiteboardShareEnabled() && ContentsManager.getInstance(mContext).getCurContentInfo() == null) {
                mHideWhiteboardMenuItem.setEnabled(false);
            }
            mActionbarNoteItemLayout.setSelected(true);
            mNoteToolbarImageButton.setSelected(true);
            mContentsSaveMenuItem.setVisible(false);

        }

        // This overrides the cast visibility for the first display. The More click listener
        // recomputes it from the cast state on each tap.
        if (mAllShareMgr.isCastingEnabled()) {
            // show cast item
            mAllShareCastStartMenuItem.setVisible(true);
            mAllShareCastEndMenuItem.setVisible(false);
        } else {
            // hide all cast item
            mAllShareCastStartMenuItem.setVisible(false);
            mAllShareCastEndMenuItem.setVisible(false);
        }

        // Class mode hides messaging and always shows lesson info. Outside class mode, messaging
        // is shown and lesson info is hidden only for a regular lesson.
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

        // The quality setting item is shown only when P4_SUPPORTABLE is set.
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
            // A result without extras gives a null list, which the size check below skips.
            mList = bundle != null ? bundle.getStringArrayList("isStandAlone_local_send_contents") : null;

            if (mList != null && mList.size() > 0) {
                Log.d(TAG, "[TeacherCourseFragment] onActivityResult - mList.size() : " + mList.size());

                // Only request 1001 with a non-empty list triggers the send. Progress is shown
                // first, then message 1010 carries the list to mHandler after 1500 ms. Exceptions
                // are printed and swallowed, so a failed send leaves the activity result handled.
                if (requestCode == 1001) {
                    try {
                        saveProgress(mContext);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1010, mList), 1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
