/*
 * Runs the student screen for a group activity, showing one of three fragments in a single frame:
 * the basic group view, joint work on a large canvas, or the group report. onCreate registers the
 * lesson-status listener and a broadcast receiver, adds the basic fragment, wires the group-report
 * and collaboration managers, and rebuilds the content sync folders. Manager callbacks and lesson
 * events turn into messages on mViewManagerHandler, which creates the shared whiteboard and
 * content views, switches modes through detachFragment and forwards stop and assign-number events.
 * A lesson stop, a group-activity broadcast with isStarted false, or a course-close broadcast
 * stops the basic fragment's group and finishes the activity. onDestroy detaches the callbacks,
 * then closes and recycles the shared views.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientGroupReportMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientGroupReportServiceInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IViewManager;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.ViewInitilizer;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.IFragmentEventManager;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.StudentGroupBasicFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.StudentGroupGroupReportFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.StudentGroupJointWorkFragment;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.GroupWhiteboardMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.List;

/**
 * Implements ILessonStatusListener to react when the lesson stops, and IFragmentEventManager so
 * the fragments can ask for mode switches, title changes and toolbar changes.
 */
public class GroupActivityMain extends Activity implements ILessonStatusListener, IFragmentEventManager {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String    TAG = getClass().getSimpleName();
    /**
     * Replaced on every VIEW_HANDLER_CREATE_VIEWS message, after the static
     * ViewInitilizer.deleteObjects call has run.
     */
    ViewInitilizer viewInitilizer;
    private LessonManager mLessonManager = null;
    private Context             mContext = null;


    /**
     * detachFragment uses this value to pick which fragment replaces the current one, and
     * mGrpActivityMode records the last mode chosen.
     */
    public enum GROUP_ACTIVITY_MODE {
        BASIC,
        JOINT_WORK,
        GROUP_REPORT
    }

    private ImsCoreClientMgr        mCoreClientMgr = null;
    private IClientClassMgr         mClientClassMgr = null;

    /**
     * Fetched in initCallBacks and null before that, which is why onDestroy checks it before
     * clearing the callback.
     */
    private IClientGroupReportMgr   mGroupReportMgr = null;
    /**
     * The collaboration manager that delivers large canvas events. Its callback is installed again
     * each time the activity returns to BASIC mode.
     */
    private IClientCollaborationMgr   mLargeCanvasMgr = null;
    /**
     * Set to null when the screen switches to joint work or group report, and rebuilt on the
     * return to BASIC. Handler messages and manager callbacks check it for null to tell whether
     * the basic view is active.
     */
    private StudentGroupBasicFragment mStudentGroupFragment = null;
    /**
     * Created only when switching to JOINT_WORK. endJointWork clears it, and the assign-number and
     * note-tool paths look at it first.
     */
    private StudentGroupJointWorkFragment mStudentGroupJointFragment = null;
    private StudentGroupGroupReportFragment mStudentGroupReportFragment = null;

    private FrameLayout mStudentGroupFrameLayout;
    /**
     * Given to requestTransparentRegion on the student frame in onCreate, and recycled in
     * onDestroy.
     */
    private FrameLayout mBolderFrameLayout = null;

    /**
     * Also marks whether the receiver is registered. Registration is skipped while it is non-null,
     * and unregistering only happens while it is non-null and then resets it. So imsStopActivity
     * followed by onDestroy unregisters once.
     */
    private IntentFilter                    mIntentFilter = null;

    /**
     * Created lazily by VIEW_HANDLER_REFRESH_CREATE and reused on every return to basic mode. It
     * is closed and recycled only in onDestroy.
     */
    private GroupWhiteboardMultiView mGroupWhiteboardView = null;

    /**
     * Also created lazily and reused. REFRESH_CREATE clears it when it already exists, and the
     * joint work and group report switches wipe its stroke data.
     */
    private ContentMultiView mContentView = null;
    /**
     * Written only by detachFragment and read by handleToolBarVisibility.
     */
    private GROUP_ACTIVITY_MODE mGrpActivityMode = GROUP_ACTIVITY_MODE.BASIC;

    /**
     * Set by endJointWork after detachFragment has already queued the refresh message. The queued
     * message runs only after endJointWork returns, so REFRESH_CREATE still sees the new path and
     * reopens that content in the basic fragment.
     */
    public String mResultLastFilePath;


    /**
     * Holds the start time of a fragment transaction, then the elapsed milliseconds that get
     * logged.
     */
    private long _startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i("Activity " + TAG + " Lifecycle onCreate() - taskId:" + getTaskId());
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.Theme_IMS);
        mContext = getApplicationContext();
        mLessonManager = LessonManager.getInstance(mContext);
        // Paired with the unregister call in onDestroy, so lesson stop events reach this activity
        // for its whole lifetime.
        mLessonManager.registerILessonStatusListener(this);

        registerBroadcastReceiver();
        // A window feature must be requested before content is added, otherwise Android throws, so
        // this call precedes setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.ims_class_student_group_activity);
        // Must run after setContentView, because loadLayout looks up the frames and the fragment
        // is added into ims_frame_student_group.
        init();

        mStudentGroupFrameLayout.requestTransparentRegion(mBolderFrameLayout);
        getActionBar().setDisplayShowHomeEnabled(true);

        // recreate the content sync folders for the white board and the content
        File file = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync");
        // Deleting the folder first discards files from an earlier session. mkdir does not create
        // parent folders, so .ContentSync must exist before the WhiteBoard and Content subfolders
        // below.
        if(file.exists()) {
            QuizFileRemover.deleteAllWithSubThings(file);
        }
        file.mkdir();

        File fileTestWb = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync"+File.separator+"WhiteBoard");
        fileTestWb.mkdir();
        // The exists() result is logged to show whether each mkdir succeeded; a failure is not
        // handled beyond the log.
        Log.i("GroupActivityMain","GroupActivityMain: onCreate: Wb File creation :"+fileTestWb.exists());
        File fileTest = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync"+File.separator+"Content");
        fileTest.mkdir();
        Log.i("GroupActivityMain","GroupActivityMain: onCreate: Content File creation :"+fileTest.exists());

    }


    /**
     * The order matters. Frames are looked up first, then the basic fragment is built and
     * committed, then initCallBacks sets mCoreClientMgr, so the null check below sees that manager
     * and the basic fragment gets the view handler unconditionally.
     */
    public void init() {
        loadLayout();
        createFragment(GROUP_ACTIVITY_MODE.BASIC);
        attachFragment();
        initCallBacks();
        if(mCoreClientMgr!=null) {
            mStudentGroupFragment.setViewHandler(mViewManagerHandler);
        }
    }

    /**
     * Each callback is registered before its manager's initialize() call, so no event can arrive
     * without a listener. onDestroy undoes both in the reverse order: callback to null, then
     * finalize().
     */
    public void initCallBacks() {
        mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext);
        mClientClassMgr = mCoreClientMgr.getClassMgr();

        mGroupReportMgr = mCoreClientMgr.getGroupReportMgr();
        /* group report service callback */
        mGroupReportMgr.setGroupReportServiceEventCallback(mGroupReportServiceInterface);
        mGroupReportMgr.initialize();
        mLargeCanvasMgr = mCoreClientMgr.getCollaborationMgr();
        mLargeCanvasMgr.setLargeCanvasEventCallback(mLargeCancasEventCallback);
        mLargeCanvasMgr.initialize();

    }

    /**
     * The refresh is delayed by 100 ms, so it runs after the asynchronous commit queued by
     * attachFragment, once the basic fragment can accept the whiteboard and content views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // refresh and create the group views
        mViewManagerHandler.sendEmptyMessageDelayed(IViewManager.VIEW_HANDLER_REFRESH_CREATE, 100);
    }


    @Override
    protected void onDestroy() {
        // Clearing every pending handler message first stops a delayed refresh, start or switch
        // from running against the fields that are nulled below.
        super.onDestroy();

        mViewManagerHandler.removeCallbacksAndMessages(null);
        mLessonManager.unregisterILessonStatusListener(this);

        // Callbacks are set to null before finalize(), so no manager event is delivered into an
        // activity being torn down.
        if(mGroupReportMgr!=null) {
            mGroupReportMgr.setGroupReportServiceEventCallback(null);
            mGroupReportMgr.finalize();
        }
        if(mLargeCanvasMgr!=null) {
            mLargeCanvasMgr.setLargeCanvasEventCallback(null);
            mLargeCanvasMgr.finalize();
        }

        if(mGroupWhiteboardView !=null) {
            mGroupWhiteboardView.close();
            // Each recycle has its own try block, so one failure is logged and the remaining views
            // are still released.
            try{
                RecycleUtils.recursiveRecycle(mGroupWhiteboardView);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
            mGroupWhiteboardView =null;
        }

        if(mContentView !=null) {
            mContentView.close();
            try{
                RecycleUtils.recursiveRecycle(mContentView);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
            mContentView =null;
        }

        if(mStudentGroupFrameLayout !=null) {
            try{
                RecycleUtils.recursiveRecycle(mStudentGroupFrameLayout);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
            mStudentGroupFrameLayout = null;
        }

        if(mBolderFrameLayout !=null) {
            try{
                RecycleUtils.recursiveRecycle(mBolderFrameLayout);
            } catch (Exception e) {
                MLog.e(TAG, e);
            }
            mBolderFrameLayout =null;
        }

        mStudentGroupFragment = null;
        mStudentGroupJointFragment = null;
        mStudentGroupReportFragment = null;

        // Does nothing further if imsStopActivity already unregistered, because mIntentFilter is
        // null by then.
        unregisterBroadcastReceiver();
        mGroupListenerReceiver = null;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("CONTENTSYNCTEST","GroupActivityMain: OnResume: ViewInitilizer.isContentSyncOver"+ViewInitilizer.isContentSyncOver);
        Log.i("CONTENTSYNCTEST","GroupActivityMain: OnResume: isGroupLeader"+mCoreClientMgr.isGroupLeader());
        // isContentSyncOver is a static flag. Only the first resume that finds it false posts
        // CREATE_VIEWS, 100 ms later, and setting it true makes later resumes skip this until
        // other code resets it.
        if(!ViewInitilizer.isContentSyncOver) {
            // create the views for content sync
            mViewManagerHandler.sendEmptyMessageDelayed(IViewManager.VIEW_HANDLER_CREATE_VIEWS, 100);
            ViewInitilizer.isContentSyncOver =true;
        }
        // Runs on every resume, so the toolbars match each fragment's note tools state after the
        // app returns to the foreground.
        handleToolBarVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is intentionally not saved
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button is consumed with no further action. Every other item goes to
        // the default handling.
        boolean isResult = false;
        switch (item.getItemId()) {
            case android.R.id.home:			// ActionBar Home Button
                isResult = true;
                break;
            default:
                isResult = super.onOptionsItemSelected(item);
                break;
        }
        return isResult;
    }

    /**
     * For each of the three fragments, the rule only applies when the fragment is visible and its
     * note tools layout is VISIBLE. In that case its toolbar follows the layout's selected state:
     * selected gives VISIBLE, not selected gives INVISIBLE. For example, a visible joint fragment
     * with a visible but unselected note tools layout gets its large canvas toolbar set to
     * INVISIBLE.
     */
    private void handleToolBarVisibility() {
        // hide the basic fragment's note toolbar while joint work or group report is running
        if (mGrpActivityMode == GROUP_ACTIVITY_MODE.JOINT_WORK ||
                mGrpActivityMode == GROUP_ACTIVITY_MODE.GROUP_REPORT) {
            if (mStudentGroupFragment != null) {
                if (mStudentGroupFragment.getNoteToolsToolbar() != null)
                    mStudentGroupFragment.getNoteToolsToolbar().setVisibility(View.INVISIBLE);
            }

        }
        //for Joint work existing note tool bar
        if (mStudentGroupJointFragment != null && mStudentGroupJointFragment.isVisible() && mStudentGroupJointFragment.getNoteToolsLayout() != null && mStudentGroupJointFragment.getNoteToolsLayout().getVisibility() == View.VISIBLE) {
            if (mStudentGroupJointFragment.getLargeCanvasToolbar() != null && mStudentGroupJointFragment.getNoteToolsLayout().isSelected())
                mStudentGroupJointFragment.getLargeCanvasToolbar().setVisibility(View.VISIBLE);
            else if (mStudentGroupJointFragment.getLargeCanvasToolbar() != null && !mStudentGroupJointFragment.getNoteToolsLayout().isSelected())
                mStudentGroupJointFragment.getLargeCanvasToolbar().setVisibility(View.INVISIBLE);
        }
        if (mStudentGroupFragment != null && mStudentGroupFragment.isVisible() && mStudentGroupFragment.getNoteToolsLayout() != null && mStudentGroupFragment.getNoteToolsLayout().getVisibility() == View.VISIBLE) {
            if (mStudentGroupFragment.getNoteToolsToolbar() != null && mStudentGroupFragment.getNoteToolsLayout().isSelected())
                mStudentGroupFragment.getNoteToolsToolbar().setVisibility(View.VISIBLE);
            else if (mStudentGroupFragment.getNoteToolsToolbar() != null && !mStudentGroupFragment.getNoteToolsLayout().isSelected())
                mStudentGroupFragment.getNoteToolsToolbar().setVisibility(View.INVISIBLE);
        }

        if (mStudentGroupReportFragment != null && mStudentGroupReportFragment.isVisible() && mStudentGroupReportFragment.getNoteToolsLayout() != null && mStudentGroupReportFragment.getNoteToolsLayout().getVisibility() == View.VISIBLE) {
            if (mStudentGroupReportFragment.getNoteToolsToolbar() != null && mStudentGroupReportFragment.getNoteToolsLayout().isSelected())
                mStudentGroupReportFragment.getNoteToolsToolbar().setVisibility(View.VISIBLE);
            else if (mStudentGroupReportFragment.getNoteToolsToolbar() != null && !mStudentGroupReportFragment.getNoteToolsLayout().isSelected())
                mStudentGroupReportFragment.getNoteToolsToolbar().setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onLessonStatusChanged(LessonUDM.LESSON_STATUS lessonStatus, int objectId) {
        // Only STOPPED is acted on, and objectId is not used. If stopGroupActive throws, the error
        // is logged and the activity still finishes.
        if (lessonStatus == LessonUDM.LESSON_STATUS.STOPPED) {
            if (mStudentGroupFragment != null) {
                try {
                    mStudentGroupFragment.stopGroupActive();
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
            imsStopActivity();
        }
    }

    private void loadLayout()
    {

        mStudentGroupFrameLayout = (FrameLayout) findViewById(R.id.ims_frame_student_group);
        mBolderFrameLayout = (FrameLayout) findViewById(R.id.ims_main_bolder);
    }

    /**
     * Only the field for the requested mode gets a new instance; the other two fields keep their
     * current values. The keep-screen-on flag is added on every call, which leaves the window
     * unchanged after the first call.
     */
    private void createFragment(GROUP_ACTIVITY_MODE mode) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mode == GROUP_ACTIVITY_MODE.BASIC) {

            mStudentGroupFragment = new StudentGroupBasicFragment(this);

        } else if (mode == GROUP_ACTIVITY_MODE.JOINT_WORK) {

            mStudentGroupJointFragment = new StudentGroupJointWorkFragment(this);

        } else if (mode == GROUP_ACTIVITY_MODE.GROUP_REPORT) {

            mStudentGroupReportFragment = new StudentGroupGroupReportFragment(this);
        }
    }

    /**
     * Called from init with a new basic fragment that is not yet added, so the remove branch is
     * skipped there. The later OPEN transition replaces the CLOSE value for the whole transaction.
     * The elapsed time only covers building and scheduling the transaction, because commit runs
     * asynchronously.
     */
    private void attachFragment() {
        _startTime =  System.currentTimeMillis();
        FragmentTransaction  ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

        if (mStudentGroupFragment != null && mStudentGroupFragment.isAdded()) {
            ft.remove(mStudentGroupFragment);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(R.id.ims_frame_student_group, mStudentGroupFragment);
        // onBackPressed is overridden without calling super, so the back key never pops this back
        // stack entry.
        ft.addToBackStack(null);
        ft.commit();
        _startTime = System.currentTimeMillis() - _startTime;
        Log.d("TIME_TAKEN", "initial Taken taken for transaction " + _startTime);
    }
    /**
     * The fragment argument is only logged. A new fragment for the target mode is built and
     * swapped in with replace. JOINT_WORK and GROUP_REPORT also wipe the content strokes and the
     * Content sync folder, and then null the basic fragment, so basic-only handler paths and
     * callbacks stop acting. BASIC hides the frame until START_GROUP shows it again, re-arms the
     * large canvas callback and schedules a view refresh.
     */
    @Override
    public void detachFragment(Fragment fragment, GROUP_ACTIVITY_MODE mode) {

        {
            // replace the current fragment with the one for the new mode
            _startTime =  System.currentTimeMillis();
            createFragment(mode);
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            mGrpActivityMode = mode;
            if(mode == GROUP_ACTIVITY_MODE.JOINT_WORK) {
                Log.d(TAG, "start joint work inside detach fragment--GROUP_ACTIVITY_MODE.JOINT_WORK fragment" + fragment);
                if(mContentView != null) {
                    mContentView.cleanStrokesDataInContentDataMap();
                }
                // The Content folder is deleted and recreated so joint work starts without content
                // synced earlier; the WhiteBoard folder is left as it is.
                String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator + "Content";
                File f = new File(path);
                if (f.exists()) {
                    QuizFileRemover.deleteAllWithSubThings(f);
                }
                f.mkdir();


                transaction.replace(R.id.ims_frame_student_group, mStudentGroupJointFragment);
                // The start message goes to the new fragment's own handler 30 ms later, after this
                // transaction has been committed.
                mStudentGroupJointFragment.mJointWorkHandler.sendEmptyMessageDelayed(BaseLessonConstants.NOTIFY_STUDENTGROUP_START_LARGECANVAS,30);

                mStudentGroupFragment =null;
            }
            else if (mode == GROUP_ACTIVITY_MODE.GROUP_REPORT) {
                Log.d(TAG, "start group report inside detach fragment--GROUP_ACTIVITY_MODE.GROUP_REPORT fragment" + fragment);
                if(mContentView != null) {
                    mContentView.cleanStrokesDataInContentDataMap();
                }
                String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator + "Content";
                File f = new File(path);
                if (f.exists()) {
                    QuizFileRemover.deleteAllWithSubThings(f);
                }
                f.mkdir();

                transaction.replace(R.id.ims_frame_student_group, mStudentGroupReportFragment);
                mStudentGroupReportFragment.mGroupReportHandler.sendEmptyMessageDelayed(BaseLessonConstants.NOTIFY_STUDENTGROUP_START_GROUPREPORT,30);
                mStudentGroupFragment = null;
            }
            else if(mode ==GROUP_ACTIVITY_MODE.BASIC) {
                Log.d("GROUPACTIVITY", "GroupActivityMain: detachFragment");
                transaction.replace(R.id.ims_frame_student_group, mStudentGroupFragment);
                // The frame stays GONE until VIEW_HANDLER_START_GROUP calls
                // switchContentView(8193), which makes it VISIBLE again.
                mStudentGroupFrameLayout.setVisibility(View.GONE);

                // The callback is installed again and initialize() called again, because the
                // collaboration manager has to deliver onNetCollaborationStart into the new basic
                // fragment's session.
                if(mLargeCanvasMgr != null) {
                    mLargeCanvasMgr.setLargeCanvasEventCallback(mLargeCancasEventCallback);
                    mLargeCanvasMgr.initialize();
                }
                // Unlike init, the view handler is only given to the new basic fragment when this
                // client is the group leader.
                if(mCoreClientMgr !=null && mCoreClientMgr.isGroupLeader()) {
                    mStudentGroupFragment.setViewHandler(mViewManagerHandler);
                }
                // The refresh reattaches the shared whiteboard and content views to the new basic
                // fragment and then posts START_GROUP.
                mViewManagerHandler.sendEmptyMessageDelayed(IViewManager.VIEW_HANDLER_REFRESH_CREATE,30);

            }
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.addToBackStack(null);
            transaction.commit();

            _startTime = System.currentTimeMillis() - _startTime;
            Log.d("TIME_TAKEN", " Taken taken for transaction " + _startTime);

            // Applies the same selected-state toolbar rule as handleToolBarVisibility, but to the
            // basic fragment only.
            if (mStudentGroupFragment != null && mStudentGroupFragment.isVisible() && mStudentGroupFragment.getNoteToolsLayout() != null && mStudentGroupFragment.getNoteToolsLayout().getVisibility() == View.VISIBLE) {
                if (mStudentGroupFragment.getNoteToolsToolbar() != null && mStudentGroupFragment.getNoteToolsLayout().isSelected())
                    mStudentGroupFragment.getNoteToolsToolbar().setVisibility(View.VISIBLE);
                else if (mStudentGroupFragment.getNoteToolsToolbar() != null && !mStudentGroupFragment.getNoteToolsLayout().isSelected())
                    mStudentGroupFragment.getNoteToolsToolbar().setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Called when joint work or the group report ends. detachFragment queues the refresh first,
     * and the path stored next is read when that refresh runs. Clearing both mode fragments sends
     * later assign-number messages nowhere and makes the back key show the toast again.
     */
    @Override
    public void endJointWork(Fragment fragment, String ContentPath) {
        detachFragment(fragment, GROUP_ACTIVITY_MODE.BASIC);
        mResultLastFilePath = ContentPath;
        mStudentGroupReportFragment = null;
        mStudentGroupJointFragment = null;
    }

    private void resetActionbar() {
    }

    private void redrawActionbar(int viewId) {

        // 8193: basic student group view
        if (viewId == 8193) {

            resetActionbar();

            switch (viewId) {
                case 8193:
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The intent is started from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is needed. Any failure to start is logged, not thrown.
     */
    public static void imsStartActivity(Context context) {
        try {
            Intent intent = new Intent(context
                    .getApplicationContext(), GroupActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Reached from a lesson stop, a close broadcast or VIEW_HANDLER_CLOSE_COURSE. The receiver is
     * unregistered before finish(), so no further close broadcast enters the activity while it is
     * closing.
     */
    public void imsStopActivity() {

        MLog.i(TAG + ", finish activity");

        unregisterBroadcastReceiver();

        if (this != null) {
            try {

                this.finish();
                // The fade animation is set right after finish() so it applies to this activity's
                // exit.
                this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * For 8193 the frame is hidden and then made VISIBLE straight away, so the net result is
     * VISIBLE. Any other id leaves the frame untouched.
     */
    private void switchContentView(int viewId) {

        // 8193: basic student group view
        if (viewId == 8193) {
            mStudentGroupFrameLayout.setVisibility(View.GONE);

            switch (viewId) {
                case 8193:
                    mStudentGroupFrameLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * All view and mode changes run through this handler on the looper of the thread that builds
     * the activity. Any exception inside a case is logged and swallowed, so one bad message does
     * not stop later ones.
     */
    public Handler mViewManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                switch (msg.what) {
                    case IViewManager.VIEW_HANDLER_CREATE_VIEWS: // create the views for content sync
                        Log.i("CONTENTSYNCTEST","GroupActivityMain: IViewManager.VIEW_HANDLER_CREATE_VIEWS---------- "+System.currentTimeMillis());
                        // Releases the previous initializer before a new one is built from this
                        // activity.
                        ViewInitilizer.deleteObjects();
                        viewInitilizer=null;
                        viewInitilizer = new ViewInitilizer(GroupActivityMain.this);
                        break;

                    case IViewManager.VIEW_HANDLER_REFRESH_CREATE: // refresh and create the group views

                        Log.d("GROUPACTIVITY", "GroupActivityMain: VIEW_HANDLER_REFRESH_CREATE");
                        // The whiteboard view is only created the first time and reused on every
                        // later refresh.
                        if(mGroupWhiteboardView  ==null) {
                            mGroupWhiteboardView = new GroupWhiteboardMultiView(GroupActivityMain.this);
                        }

                        mStudentGroupFragment.setWhiteBoard(mGroupWhiteboardView);
                        if(mContentView == null) {
                            mContentView = new ContentMultiView(GroupActivityMain.this);
                        } else {
                            mContentView.clearContentView();
                        }
                        if( mStudentGroupFragment != null ) {
                            mStudentGroupFragment.setContentViewaa(mContentView);
                        }

                        // After joint work, the basic fragment opens its starting content and then
                        // receives the saved content path. Without a path, only the starting
                        // content is opened.
                        if(mResultLastFilePath !=null) {

                            Log.d("GROUPACTIVITY", "GroupActivityMain: VIEW_HANDLER_REFRESH_CREATE: mResultLastFilePath:"+mResultLastFilePath);
                            if(mStudentGroupFragment != null) {

                                mStudentGroupFragment.initalizeOpenContentforStartFragment();
                                mStudentGroupFragment.setContentPath(mResultLastFilePath);

                            }
                        } else {
                            mStudentGroupFragment.initalizeOpenContentforStartFragment();
                        }

                        // START_GROUP is sent without delay but runs after this message, once the
                        // views have been handed to the fragment.
                        mViewManagerHandler.sendEmptyMessage(IViewManager.VIEW_HANDLER_START_GROUP);
                        break;

                    // arg1 is a view id. With the current code only 8193 reaches any view work.
                    case IViewManager.VIEW_HANDLER_REFRESH_RESUME:
                        redrawActionbar(msg.arg1);
                        break;
                    case IViewManager.VIEW_HANDLER_SWITCHVIEW:
                        switchContentView(msg.arg1);
                        redrawActionbar(msg.arg1);
                        break;

                    case IViewManager.VIEW_HANDLER_CLOSE_COURSE:
                        imsStopActivity();
                        break;

                    case IViewManager.VIEW_HANDLER_ORIENTATION_PORTRAIT_NOR:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;

                    case IViewManager.VIEW_HANDLER_ORIENTATION_LANDSCAPE_NOR:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;

                    case IViewManager.VIEW_HANDLER_ORIENTATION_PORTRAIT_REV:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;

                    case IViewManager.VIEW_HANDLER_ORIENTATION_LANDSCAPE_REV:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;

                    // Starts the group in the basic fragment, then makes the student frame visible
                    // through the 8193 view id.
                    case IViewManager.VIEW_HANDLER_START_GROUP: // start the group activity
                        if(mStudentGroupFragment != null) {
                            mStudentGroupFragment.startGroupActive();
                        }
                        switchContentView(8193);
                        redrawActionbar(8193);
                        break;

                    case IViewManager.VIEW_HANDLER_END_GROUP: // stop the group activity
                        if(mStudentGroupFragment != null) {
                            mStudentGroupFragment.stopGroupActive();
                        }

                        break;


                    // Sent by onNetCollaborationStart. After the first switch the basic fragment
                    // is null, so repeated start messages are ignored.
                    case BaseLessonConstants.NOTIFY_STUDENTGROUP_START_LARGECANVAS: // start joint work on the large canvas
                        if(mStudentGroupFragment != null) {
                            mStudentGroupFragment.showGroupTransitionProgress();
                            detachFragment(mStudentGroupFragment, GROUP_ACTIVITY_MODE.JOINT_WORK);
                        }
                        break;
                    case BaseLessonConstants.NOTIFY_STUDENTGROUP_START_GROUPREPORT: // start the group report
                        if(mStudentGroupFragment != null) {
                            mStudentGroupFragment.showGroupTransitionProgress(R.string.ims_start_groupreport);
                            detachFragment(mStudentGroupFragment,GROUP_ACTIVITY_MODE.GROUP_REPORT);
                        }
                        break;

                    // obj carries the Boolean isForceStop from onGroupReportStop. The message is
                    // dropped when no report fragment exists.
                    case BaseLessonConstants.NOTIFY_STUDENTGROUP_RECEIVE_STOP_GROUPREPORT: // stop the group report
                        if(mStudentGroupReportFragment != null) {
                            mStudentGroupReportFragment.customAction_receiveStopGroupReport((Boolean)msg.obj);
                        }
                        break;

                    // Both the group-report and the large canvas callbacks post here. The joint
                    // work fragment takes priority, and the data is dropped when neither mode
                    // fragment exists.
                    case BaseLessonConstants.NOTIFY_STUDENTGROUP_RECEIVE_ASSIGN_NUMBER: // assigned member info
                        GroupActivityStudentInfo gasi = (GroupActivityStudentInfo)msg.obj;

                        if(mStudentGroupJointFragment != null) {
                            mStudentGroupJointFragment.receiveAssignMemberInfo(gasi);
                        } else if (mStudentGroupReportFragment != null) {
                            mStudentGroupReportFragment.receiveAssignMemberInfo(gasi);
                        }
                        break;

                    default:
                        MLog.e(TAG,"handleMessage is not case.. ");
                        break;
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    };


    /**
     * The default title is turned off and the custom view is used instead. Example: _showTab false
     * with viewMode 4 selects the group report string, and the title becomes that string followed
     * by the student name in brackets.
     */
    @Override
    public void setShowActionBarTabInFragment(boolean _showTab, int viewMode) {

        ActionBar actionBar = getActionBar();
        boolean mShowActionBarTab = _showTab;

        actionBar.setDisplayShowTitleEnabled(false);
        String titleString ;
        if(mShowActionBarTab) { // with the tab shown the title is the group activity tab name, otherwise it depends on the view mode

            titleString = mContext.getResources().getString(
                    R.string.i_tab_group_activity );

        } else {

            switch (viewMode) {
                case 3: // large canvas view

                    titleString = mContext.getResources().getString(
                            R.string.ims_largecanvas );
                    break;
                case 4: // group report view

                    titleString = mContext.getResources().getString(
                            R.string.ims_groupreport );

                    break;
                default:

                    titleString = mContext.getResources().getString(
                            R.string.i_tab_group_activity );

                    break;

            }

        }
        setTitleText(titleString);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * The action bar custom view must be a RelativeLayout containing the title TextView; otherwise
     * the cast or the lookup fails. The same text is also set as the activity title.
     */
    private void setTitleText(String titleName) {
        {
            String title = titleName + "   [" + mCoreClientMgr.getClientCourseInfo().getMyStudentName() + "]";
            TextView appTitle = (TextView) ((RelativeLayout) getActionBar().getCustomView()).findViewById(R.id.ims_student_lesson_fragment_actionbar_layout_title_textview);
            appTitle.setText(title);
            setTitle(title);
        }
    }

    /**
     * When no custom view is set, a styled, vertically centred TextView is built and installed.
     * Otherwise the existing custom view is used, and it must be a TextView for the cast to work.
     */
    public void changeActionbarTitle(String title) {
        TextView titleView = (TextView) getActionBar().getCustomView();
        if (titleView == null) {
            titleView = new TextView(mContext);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setTextAppearance(mContext, R.style.ImsActionBarTitleStyle);
            getActionBar().setCustomView(titleView);
        }
        titleView.setText(title);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * Only acts when the student frame is VISIBLE and the basic fragment is added and visible. The
     * frame is resized to the display, then the fragment is told the orientation.
     * ORIENTATION_PORTRAIT passes false to the portrait setter, the raw values 9 and 8 pass true
     * to the portrait and landscape setters, and any other value passes false to the landscape
     * setter.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if(mStudentGroupFrameLayout !=null && mStudentGroupFrameLayout.getVisibility() == View.VISIBLE) {
            if(mStudentGroupFragment != null && mStudentGroupFragment.isAdded() && mStudentGroupFragment.isVisible()) {
                changeFrameLayout(mStudentGroupFrameLayout);
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mStudentGroupFragment.setPortraitChangeFragment(false);
                } else if (newConfig.orientation == 9){
                    mStudentGroupFragment.setPortraitChangeFragment(true);
                } else if (newConfig.orientation == 8){
                    mStudentGroupFragment.setLandscapeChangeFragment(true);
                } else {
                    mStudentGroupFragment.setLandscapeChangeFragment(false);
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The frame's layout params must be FrameLayout.LayoutParams for the cast to work. On a
     * display reporting 1920 by 1200 pixels, the frame is set to 1920 by 1200 and centred.
     */
    private void changeFrameLayout(FrameLayout _frameLayout) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) _frameLayout.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        params.gravity = Gravity.CENTER;
        _frameLayout.setLayoutParams(params);
    }

    /**
     * Failures while unregistering are logged. mIntentFilter is reset in every case, so later
     * calls skip unregistering.
     */
    private void unregisterBroadcastReceiver() {
        try {
            if (mIntentFilter != null) {
                unregisterReceiver(mGroupListenerReceiver);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        mIntentFilter = null;
    }

    /**
     * Registers one receiver for the three actions below, and only once while mIntentFilter
     * remains set.
     */
    private void registerBroadcastReceiver() {
        try {
            if (mIntentFilter == null) {
                mIntentFilter = new IntentFilter();
                mIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ims.action.group.activity");
                mIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ims.action.save.and.course.close");
                mIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ims.action.course.couse");

                registerReceiver(mGroupListenerReceiver, mIntentFilter);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private BroadcastReceiver mGroupListenerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (context == null || intent == null) {
                    MLog.e(TAG + " IMS core broadcast receive failed, context, intent is null");
                } else {
                    String action = intent.getAction();
                    if (action == null || action.length() == 0) {
                        MLog.e(TAG + " IMS core broadcast receive failed, action is empty");
                    } else if ("com.sec.android.app.b2b.edu.smartschool.ims.action.group.activity".equals(action)) {
                        // A missing isStarted extra defaults to false, so a group-activity
                        // broadcast without it also closes the screen.
                        boolean isStarted = intent.getBooleanExtra("isStarted", false);

                        MLog.i(TAG + " ImsCoreUDM.ACTION.GROUP_ACTIVITY - isStarted : " + isStarted);

                        // For Close GroupActivity
                        if (!isStarted) {
                            if (mStudentGroupFragment != null) {
                                try {
                                    mStudentGroupFragment.stopGroupActive();
                                } catch (Exception e) {
                                    MLog.e(e);
                                }
                            }

                            imsStopActivity();

                        }
                    } else if ("com.sec.android.app.b2b.edu.smartschool.ims.action.course.couse".equals(action) || "com.sec.android.app.b2b.edu.smartschool.ims.action.save.and.course.close".equals(action)) {
                        MLog.i(TAG + " ImsCoreUDM.ACTION.IMS_COURSE_CLOSE | IMS_SAVE_AND_COURSE_CLOSE - action : " + action);
                        if (mStudentGroupFragment != null) {
                            try {
                                mStudentGroupFragment.stopGroupActive();
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                        }

                        imsStopActivity();

                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }

        }

    };

    /**
     * Manager events are only turned into handler messages here, so the fragment work happens on
     * the handler's looper.
     */
    IClientGroupReportServiceInterface mGroupReportServiceInterface = new IClientGroupReportServiceInterface() {
        @Override
        public void onGroupReportStart() {

            MLog.d("GroupReportView", "[mGroupReportServiceInterface] onGroupReportStart " );

            // A report start is ignored unless the basic fragment exists and its group is active.
            // That also ignores it once the screen is already in a mode where the basic fragment
            // is null.
            if(mStudentGroupFragment == null || !mStudentGroupFragment.isGroupActive()) {
                MLog.e("[mGroupReportServiceInterface] onGroupReportStart -> but Current User is not Start Group!!");
                return ;
            }

            mViewManagerHandler.sendEmptyMessage(BaseLessonConstants.NOTIFY_STUDENTGROUP_START_GROUPREPORT);
        }

        @Override
        public void onGroupReportStop(boolean isForceStop) {

            MLog.d("[mGroupReportServiceInterface] onGroupReportStop : " + isForceStop );

            // isForceStop is boxed into msg.obj, and the RECEIVE_STOP_GROUPREPORT case casts it
            // back to Boolean.
            Message msg = mViewManagerHandler.obtainMessage(BaseLessonConstants.NOTIFY_STUDENTGROUP_RECEIVE_STOP_GROUPREPORT, isForceStop);
            mViewManagerHandler.sendMessage(msg);

        }

        @Override
        public void onNetAssignNumber(String memberId, String imageId) {
            MLog.d("GroupReportView", "==>onNetAssignNumber");
            // The member and image ids are packed into one object so they travel in a single
            // message.
            GroupActivityStudentInfo gasi = new GroupActivityStudentInfo();
            gasi.setMemberId(memberId);
            gasi.setImageId(imageId);
            Message msg = mViewManagerHandler.obtainMessage(BaseLessonConstants.NOTIFY_STUDENTGROUP_RECEIVE_ASSIGN_NUMBER, gasi);
            mViewManagerHandler.sendMessage(msg);
        }
    };

    /**
     * Only onNetCollaborationStart and onNetAssignNumber do anything. Every other callback here
     * has an empty body.
     */
    ClientCollaborationMgr.ILargeCanvasEventCallback mLargeCancasEventCallback = new ClientCollaborationMgr.ILargeCanvasEventCallback() {

        @Override
        public void onNetCollaborationStart() {
            MLog.e( "[ILargeCanvasEventCallback] onNetCollaborationStart " );

            // Uses the same guard as onGroupReportStart: no switch to joint work unless the basic
            // fragment is present and its group is active.
            if(mStudentGroupFragment == null || !mStudentGroupFragment.isGroupActive()) {
                MLog.e("[ILargeCanvasEventCallback] onNetCollaborationStart -> but Current User is not Start Group!!");
                return ;
            }

            try {
                Log.d("ILargeCanvasEventCallback===", "ILargeCanvasEventCallback has come1111");
                mViewManagerHandler.sendEmptyMessage(BaseLessonConstants.NOTIFY_STUDENTGROUP_START_LARGECANVAS);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ILargeCanvasEventCallback===", "ILargeCanvasEventCallback has come Exception");
            }
        }

        @Override
        public void onNetCollaborationStop() {

        }

        @Override
        public void onNetSplitImageToMember(String taskId, String memId, String path) {

        }

        @Override
        public void onNetCompleteSplitImageToLeader(String taskId, String memId, String path) {

        }

        @Override
        public void onNetCompleteImageToMembers(String path) {

        }

        @Override
        public void onSucessSplitImageToMember(int taskId, List<ImsStudentInfo> failedDesStudents) {

        }

        @Override
        public void onErrorSplitImageToMember(int errorCode, int taskId) {

        }

        @Override
        public void onSucessCompleteSplitImageToLeader(int taskId, String tempFile) {

        }

        @Override
        public void onErrorCompleteSplitImageToLeader(int errorCode, int taskId) {

        }

        @Override
        public void onSuccessCompleteImageToMembers(int taskId,List<ImsStudentInfo> failedDesStudents) {

        }

        @Override
        public void onErrorCompleteImageToMembers(int errorCode, int taskId) {

        }

        @Override
        public void onSuccessCompleteImageToTeacher(int taskId) {

        }

        @Override
        public void onErrorCompleteImageToTeacher(int errorCode, int taskId) {

        }


        @Override
        public void onSucessAssignNumber(int taskId) {
        }

        @Override
        public void onErrorAssignNumber(int errorCode, int taskId) {
        }

        // Posts the same assign-number message as the group-report callback, so both sources go
        // through one handler case.
        @Override
        public void onNetAssignNumber(String memberId, String imageId) {
            MLog.d("largecanvas", "==>onNetAssignNumber");
            GroupActivityStudentInfo gasi = new GroupActivityStudentInfo();
            gasi.setMemberId(memberId);
            gasi.setImageId(imageId);
            MLog.d("largecanvas", "==>onNetAssignNumber : " + memberId + " : " + imageId);
            Message msg = mViewManagerHandler.obtainMessage(BaseLessonConstants.NOTIFY_STUDENTGROUP_RECEIVE_ASSIGN_NUMBER, gasi);
            mViewManagerHandler.sendMessage(msg);
        }

    };

    /**
     * Releasing the back key is forwarded to the report fragment when it exists and is not passed
     * to super. The method then returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(mStudentGroupReportFragment !=null) {
                    mStudentGroupReportFragment.pressBackKey();
                }
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * super is never called, so the back key neither finishes the activity nor pops the fragment
     * back stack. Outside the group report it only shows a toast.
     */
    @Override
    public void onBackPressed() {
        if(mStudentGroupReportFragment !=null) {
            mStudentGroupReportFragment.pressBackKey();
        } else {
            ImsToast.show(getApplicationContext(), R.string.ims_error_input_backkey_in_Group , 1);
        }
    }

    /**
     * Only viewMode 3 is handled, and in that case the joint work fragment must be non-null before
     * its note tools layout is checked.
     */
    @Override
    public void handleNoteToolsInFragment(int vislibility, boolean selectView, int viewMode) {
        // 3: large canvas view
        if(viewMode == 3) {
            if( mStudentGroupJointFragment.getNoteToolsLayout() != null ) {
                mStudentGroupJointFragment.getNoteToolsLayout().setVisibility(vislibility);
                mStudentGroupJointFragment.getNoteToolsLayout().setSelected(selectView);
            }
        }
    }

    @Override
    public void setDrawBolderActivity(boolean needRedraw) {

    }

    /**
     * The joint work fragment must be non-null here, since only its full-mode button is checked
     * for null.
     */
    @Override
    public void handleFullModeButtonInFragment(int viss) {
        if(mStudentGroupJointFragment.getFullModeButton() != null) {
            mStudentGroupJointFragment.getFullModeButton().setVisibility(viss);
        }
    }
}
