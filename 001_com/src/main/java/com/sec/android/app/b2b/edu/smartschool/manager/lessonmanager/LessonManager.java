/*
 * Runs one lesson session at a time for a teacher or student device: readyToStartLesson reads the
 * start intent, prepares storage, the content service, LMS connection data and icons, and hooks
 * the lesson into the server-side core manager for teachers or the client-side one for students.
 * Core events come back through ImsCoreCallback, and course data changes flow through the
 * course-manager handlers into LessonInfoChangedListenerAdapter, which fans them out to registered
 * listeners. Lesson status is broadcast to ILessonStatusListener objects, newest first, and the
 * Activities among them also decide whether a lesson counts as running. Stopping has two phases:
 * stopLesson marks stop progress and broadcasts STOPPED, then closeImsCore leaves and stops the
 * core and cleanUp releases receivers, services, listeners and the notification.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.Spen;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.IImsCoreCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientCourseMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerCourseMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM.FILE_SHARE_CONFIG;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM.STOP_CODE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener.ExtMessageHanlder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener.ExtNetworkCallbackListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener.ExtRequestListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener.ExtStopRequestHub;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener.IExtStopCourseRequestListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM.CORE_STATE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.CourseIconMap;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo.STATUS;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM.LESSON_STATUS;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM.USER_TYPE;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartServiceManager;
import com.sec.android.app.b2b.edu.smartschool.manager.systemmanager.SystemManager;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import com.sec.android.b2b.crm.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton. All lesson state below is shared by every caller through getInstance,
 * and the class also acts as the stop-course listener registered with ExtStopRequestHub.
 */
public class LessonManager implements IExtStopCourseRequestListener {
    /**
     * Created lazily by getInstance and never reset in this class, so later calls reuse the first
     * instance and its context.
     */
    private static LessonManager mInstance;

    private final boolean DEBUG = Build.TYPE.equals("eng");

    private static final String TAG = "LessonManager";
    /**
     * Course id that marks a temporary course; readyToStartLesson uses it to pick the shared
     * temporary folder and the fuller LessonInfo constructor.
     */
    private final String TEMP_COURSE = "-1";

    private Context mContext = null;
    private Handler mHandler = null;

    /**
     * Replaced by setMode with a placeholder and again by readyToStartLesson with the real values;
     * getLessonInfo throws while it is still null.
     */
    private LessonInfo mLessonInfo = null;
    private IImsCoreCallback mCoreCallback = null;
    private IServerCourseMgrInterface mServerCourseMgrCallback = null;
    private IClientCourseMgrInterface mClientCourseMgrCallback = null;
    private LessonInfoChangedListenerAdapter mLessonInfoChagnedListenerAdapter = null;
    private LessonStatusListenerAdapter mLessonStatusListenerAdapter = null;
    private LessonStudentStatusChangedListener mLessonStudentStatusChangedListener;
    private IImsServerInterface mLmsInterface = null;
    private LessonNotification mLessonNotification = null;
    /**
     * Always created in the constructor, but getServiceDialogManager hides it until it reports
     * itself initialized.
     */
    private LessonStartServiceManager mServiceDialogManager = null;
    /**
     * Null until readyToStartLesson gets past the pen setup, so getSystemManager returns null
     * before that point.
     */
    private SystemManager mSystemManager = null;

    private ExtRequestListener extRequestListener = null;
    private LmsData mLmsData = null;
    private ContentsManager mContentsManager = null;
    private boolean mIsSpenInitialized = false;
    // for notification
    private Drawable mCourseIconDrawable = null;
    /**
     * Default notification icon resource; getCourseImage resets it to this value on every lesson
     * start and only replaces it when an icon index resolves to a drawable.
     */
    private int mCourseIconResourceId = R.drawable.quickpanel_icon_samsungschool;

    /**
     * True from closeLesson until closeImsCore finishes or isLessonStopProgress decides the stop
     * is over; while set, unregistering the last Activity listener does not close the core.
     */
    private boolean mIsLessonStopProgress = false;
    /**
     * Chosen by stopLesson and passed to the teacher-side stopClass in closeImsCore; cleanUp
     * resets it to false.
     */
    private boolean mFinishThisModule = false;
    /**
     * Remembered by closeLesson so the later closeImsCore knows how the lesson ended, for example
     * to skip the leave request on the student side.
     */
    private ImsCommonUDM.STOP_CODE mStopCode;
    private BroadcastReceiver mIntentReceiver = null;

    /**
     * Private so that getInstance is the only way in. The application context is kept so the
     * singleton does not hold on to the Activity that first asked for it.
     */
    private LessonManager(Context context) {
        mContext = context.getApplicationContext();
        // new Handler() binds to the looper of the thread that first calls getInstance, so the
        // delayed status-bar restore in showStatusBar runs on that thread.
        mHandler = new Handler();
        mIsSpenInitialized = false;
        mIsLessonStopProgress = false;

        mCoreCallback = new ImsCoreCallback();
        mLessonInfoChagnedListenerAdapter = new LessonInfoChangedListenerAdapter();
        mLessonStatusListenerAdapter = new LessonStatusListenerAdapter();

        mServiceDialogManager = new LessonStartServiceManager(mContext);
        mLmsData = new LmsData();
        mContentsManager = ContentsManager.getInstance(mContext);
        // Created once and reused; readyToStartLesson registers it for connectivity changes and
        // cleanUp unregisters it.
        mIntentReceiver = new NetworkChangeReceiver();
    }

    /**
     * Double-checked lazy creation: the outer null test skips locking on the common path, and the
     * inner test stops two racing first callers from each building an instance.
     */
    public static LessonManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LessonManager.class) {
                if (mInstance == null) {
                    mInstance = new LessonManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * First stop phase only: records how the lesson ends and tells status listeners, without
     * touching the core. Any exception is logged and swallowed, so callers always return normally.
     */
    private void closeLesson(ImsCommonUDM.STOP_CODE stopCode, boolean finishThisModule) {
        try {
            Log.e(TAG, "-------------closing lesson" + stopCode + " finishModule: " + finishThisModule);
            // Set before the broadcast so a listener that unregisters while handling STOPPED does
            // not trigger closeImsCore from unregisterILessonStatusListener.
            mIsLessonStopProgress = true;

            mFinishThisModule = finishThisModule;
            mStopCode = stopCode;

            // The broadcast runs synchronously in the caller's thread, newest listener first;
            // extra is always 0 for STOPPED.
            mLessonStatusListenerAdapter.onLessonStatusChanged(LESSON_STATUS.STOPPED, 0);

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Second stop phase: detaches this manager from the role's core manager and stops the class if
     * the core is not already STOPPED. isTeacher reads mLessonInfo, so with no lesson info the
     * student-side branch is taken.
     */
    private void closeImsCore() {
        MLog.i("Close IMS Core : " + getCallingClass());
        try {
            CORE_STATE state = CORE_STATE.STOPPED;
            if (isTeacher()) {
                ImsCoreServerMgr mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
                if (mCoreMgr != null) {
                    state = mCoreMgr.getServerCoreState();
                    // The callback and course interface are detached before stopClass so events
                    // raised while stopping no longer reach this manager.
                    mCoreMgr.removeRegisterCallback(mCoreCallback);
                    mCoreMgr.setCourseInterface(null);
                    if (state != CORE_STATE.STOPPED) {
                        mCoreMgr.requestCourseLeave();
                        mCoreMgr.stopClass(mStopCode, mFinishThisModule);
                    }
                }
            } else {
                ImsCoreClientMgr mCoreMgr = ImsCoreClientMgr.getInstance(mContext);
                if (mCoreMgr != null) {
                    state = mCoreMgr.getClientCoreState();
                    mCoreMgr.removeRegisterCallback(mCoreCallback);
                    mCoreMgr.setCourseInterface(null);
                    if (state != CORE_STATE.STOPPED) {
                        // When the teacher ended the class, the student skips the leave request
                        // and only stops locally.
                        if (mStopCode != ImsCommonUDM.STOP_CODE.TEACHER) {
                            mCoreMgr.requestCourseLeave();
                        }
                        mCoreMgr.stopClass(mStopCode);
                    }
                }
            }

        } catch (Exception e) {
            MLog.e(e);
        } finally {
            MLog.i("closeImsCore", "Calling cleanUp()");
            cleanUp();
            mIsLessonStopProgress = false;
        }
    }

    /**
     * Builds the ongoing notification once per lesson; a second call while one exists does
     * nothing. The teacher name shown comes from the server course info for teachers and from the
     * client course info for students, and stays an empty string when that info is missing.
     */
    private void registerNotification() {
        if (mLessonNotification == null) {
            String teacherName = "";
            if (isTeacher()) {
                mLessonNotification = new LessonTeacherNotification(mContext);
                // Only teachers get a student-status listener; it briefly reveals the status bar
                // whenever a student's status changes.
                mLessonStudentStatusChangedListener = new LessonStudentStatusChangedListener();

                // The teacher notification also follows lesson-info changes through the shared
                // adapter, which cleanUp clears at the end of the lesson.
                registerILessonInfoChangedListener(mLessonNotification.getLessonInfoChangedListener());
                mLessonNotification.registerListener(mLessonStudentStatusChangedListener);

                if (ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo() != null) {
                    teacherName = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getName();
                }
            } else {
                mLessonNotification = new LessonStudentNotification(mContext);

                if (ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo() != null) {
                    teacherName = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo()
                            .getTeacherMainName();
                }
            }
            // getLessonInfo throws if no lesson info exists, so this method must run after
            // readyToStartLesson.
            if (getLessonInfo().isClassMode()) {
                Drawable notificationIcon = mContext.getResources().getDrawable(R.drawable.title_icon);

                // In class mode the generic title icon is used and no notification is posted when
                // the course name or that drawable is null; otherwise the icon picked by
                // getCourseImage is passed unchecked.
                if (mLessonInfo.getCourseName() != null && notificationIcon != null) {
                    mLessonNotification.registerNotification(mLessonInfo.getCourseName(), teacherName,
                            notificationIcon, R.drawable.quickpanel_icon_samsungschool);
                }
            } else {
                mLessonNotification.registerNotification(mLessonInfo.getCourseName(), teacherName,
                        mCourseIconDrawable, mCourseIconResourceId);
            }
        }
    }

    /**
     * Releases the notification and its listener and nulls the field, so the next lesson's
     * registerNotification builds a new one and isLessonStopProgress can see the notification is
     * gone.
     */
    private void unregisterNotification() {
        if (mLessonNotification != null) {
            mLessonNotification.unregisterListener(mLessonStudentStatusChangedListener);
            mLessonNotification.unregisterNotification();
            mLessonNotification = null;
        }
    }

    // cleanUp after stopClass
    private void cleanUp() {
        MLog.i(TAG, "[LessonManager - cleanUp]");
        mFinishThisModule = false;

        if (mHandler != null) {
            // Drops every pending task on the shared handler, including a scheduled return to
            // fullscreen posted by showStatusBar.
            mHandler.removeCallbacksAndMessages(null);
        }

        ExtStopRequestHub.getInstance(mContext).unregisterStopCourseRequestListener(this);

        try {
            // Wrapped because unregisterReceiver throws when the receiver was never registered, as
            // happens when readyToStartLesson failed before registering it.
            mContext.unregisterReceiver(mIntentReceiver);
        } catch (Exception e) {
            MLog.e(e);
        }

        if (mContentsManager != null) {
            // The current content is cleared before unInitialize and stopService so nothing refers
            // to it once the content service is gone.
            if (mContentsManager.getCurContentInfo() != null) {
                mContentsManager.setCurContentInfo(null);
            }
            mContentsManager.unInitialize();
            mContentsManager.stopService();
        }

        try {
            mSystemManager.finalize();
            // The adapters' finalize methods only empty their listener lists here; they are called
            // directly, not left to the garbage collector.
            mLessonInfoChagnedListenerAdapter.finalize();
            mLessonStatusListenerAdapter.finalize();
            mServiceDialogManager.dismissDialog();
        } catch (Exception e) {
            MLog.e(e);
        }

        try {
            stopLessonService();
            unregisterNotification();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    // 1. set lesson mode
    // 2. lms data initialize
    // 3. ext communicator start
    public void initializeLesson(boolean isClassMode) {
        setMode(isClassMode);
        makeLmsServerInterface(isClassMode);
        startExtCommunicator(true);
    }

    /**
     * Initializes the pen SDK once per process lifetime of this singleton. On failure the lesson
     * is stopped with the ERROR code and the flag stays false, which makes readyToStartLesson
     * return false.
     */
    public void initSpen() {
        try {
            if (!mIsSpenInitialized) {
                Spen spenPackage = new Spen();
                spenPackage.initialize(mContext);

                spenPackage.isFeatureEnabled(0);
                mIsSpenInitialized = true;
            }

        } catch (Exception e) {
            MLog.e(e);
            stopLesson(ImsCommonUDM.STOP_CODE.ERROR, false);
        }
    }

    /**
     * Null before onStartClass registers the notification and after unregisterNotification.
     */
    public Notification getLessonNotification() {
        return mLessonNotification != null ? mLessonNotification.getNotification() : null;
    }

    /**
     * Listeners added here receive every core data change fanned out by the adapter until they
     * unregister or cleanUp clears the list.
     */
    public void registerILessonInfoChangedListener(ILessonInfoChangedListener listener) {
        mLessonInfoChagnedListenerAdapter.registerILessonInfoChangedListener(listener);
    }

    public void unregisterILessonInfoChangedListener(ILessonInfoChangedListener listener) {
        mLessonInfoChagnedListenerAdapter.unregisterILessonInfoChangedListener(listener);
    }

    public void registerILessonStatusListener(ILessonStatusListener listener) {
        mLessonStatusListenerAdapter.registerILessonStatusListener(listener);
    }

    /**
     * Removing the last Activity listener while no stop is in progress closes the core at once on
     * the caller's thread; see LessonStatusListenerAdapter.
     */
    public void unregisterILessonStatusListener(ILessonStatusListener listener) {
        mLessonStatusListenerAdapter.unregisterILessonStatusListener(listener);
    }

    public LessonStartServiceManager getServiceDialogManager() {
        return mServiceDialogManager.isInitialized() ? mServiceDialogManager : null;
    }

    public SystemManager getSystemManager() {
        return mSystemManager;
    }

    /**
     * Prepares a lesson from the start intent and returns true only if every step finishes without
     * throwing. Steps run in a fixed order: mLessonInfo must exist before setSession,
     * getCourseImage and startExtCommunicator, since each of them reads it. A false return can
     * leave earlier steps done, such as a started content service or a registered receiver.
     */
    public boolean readyToStartLesson(Intent intent) {
        boolean readyToStart = false;
        try {
            boolean isTeacher = intent.getBooleanExtra("isTeacher", false);
            USER_TYPE type;
            if (isTeacher) {
                type = USER_TYPE.TEACHER;
            } else {
                type = USER_TYPE.STUDENT;
            }

            boolean isStandAlone = intent.getBooleanExtra("isStandAlone", false);
            String userId = intent.getStringExtra("userId");
            String lmsId = intent.getStringExtra("id");
            String userName = intent.getStringExtra("name");

            String courseId = intent.getStringExtra("courseId");
            String courseName = intent.getStringExtra("courseName");
            String moduleId = intent.getStringExtra("moduleId");
            String moduleName = intent.getStringExtra("moduleName");

            String tempPassword = intent.getStringExtra("tempPassword");
            String teacherName = intent.getStringExtra("teacherName");
            String teacherId = intent.getStringExtra("teacherId");
            // -1 when the extra is missing, which makes getCourseImage look the icon up by path
            // instead of by index.
            int idx = intent.getIntExtra("courseIconIdx", -1);
            String iconPath = intent.getStringExtra("courseIconPath");

            String logmsg = "==================  LESSON START INFORMATION  =========================\n" +
                    "TEACHER : " + isTeacher + "\n" + "USER ID and LMS ID : " + userId + " " + lmsId + "\n" +
                    "COURSE ID and MODULE ID : " + courseId + " " + moduleId + "\n" +
                    "COURSE NAME : " + courseName + "\n" +
                    "=====================================================================";
            MLog.i(logmsg);

            // Missing user id, course id or course name aborts before any resource is set up.
            if (StringUtil.isNull(userId) || StringUtil.isNull(courseId) || StringUtil.isNull(courseName)) {
                return readyToStart;
            }

            initSpen();
            if (!mIsSpenInitialized) {
                return readyToStart;
            }

            mSystemManager = SystemManager.getInstance(mContext);

            // An explicit root directory in the intent overrides the device's external storage
            // root.
            String rootPath;
            if (intent.hasExtra("extRootDirPath")) {
                rootPath = intent.getStringExtra("extRootDirPath");
            } else {
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            // A temporary course outside standalone mode shares one temporary folder; every other
            // lesson gets a folder named after the course. For example courseId "-1" with
            // isStandAlone false uses IMS_TEMPORARY_COURSE, while courseId "-1" with isStandAlone
            // true uses the course name.
            if (TEMP_COURSE.equals(courseId) && !isStandAlone) {
                FILE_SHARE_CONFIG.updateStaticPath(rootPath, FILE_SHARE_CONFIG.IMS_TEMPORARY_COURSE);
            } else {
                FILE_SHARE_CONFIG.updateStaticPath(rootPath, courseName);
            }
            ContentsUtils.checkAndMakeDefaultDir();
            mContentsManager.initialized();
            mContentsManager.startContentService();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // cleanUp unregisters this receiver; a failure after this point leaves it registered
            // until then.
            mContext.registerReceiver(mIntentReceiver, intentFilter);

            // Standalone and temporary lessons carry the temporary password and teacher data;
            // other lessons use the shorter constructor without them.
            if (isStandAlone || courseId.equals(TEMP_COURSE)) {
                mLessonInfo = new LessonInfo(type, userId, lmsId, courseId, moduleId, courseName,
                        moduleName, tempPassword, userName, teacherName, teacherId, isStandAlone);
            } else {
                mLessonInfo = new LessonInfo(type, userId, lmsId, courseId, moduleId, courseName,
                        moduleName, userName);
            }

            // Re-reads the LMS preferences and pushes them into the LMS interface, building the
            // interface first if initializeLesson never ran.
            setSession();

            getCourseImage(idx, iconPath);

            // The core manager instance is created if none exists yet; the same ImsCoreCallback is
            // used for both roles and is removed again in closeImsCore.
            if (isTeacher) {
                ImsCoreServerMgr mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
                if (mCoreMgr == null) {
                    mCoreMgr = ImsCoreServerMgr.createInstance(mContext);
                }

                // A new course handler is built per lesson and routes core data changes into the
                // shared info-changed adapter.
                mServerCourseMgrCallback = new ServerCourseMgrInterface(mLessonInfoChagnedListenerAdapter);
                mCoreMgr.addRegisterCallback(mCoreCallback);
                mCoreMgr.setCourseInterface(mServerCourseMgrCallback);
            } else {
                ImsCoreClientMgr mCoreMgr = ImsCoreClientMgr.getInstance(mContext);
                if (mCoreMgr == null) {
                    mCoreMgr = ImsCoreClientMgr.createInstance(mContext);
                }

                mClientCourseMgrCallback = new ClientCourseMgrInterface(mLessonInfoChagnedListenerAdapter);
                mCoreMgr.addRegisterCallback(mCoreCallback);
                mCoreMgr.setCourseInterface(mClientCourseMgrCallback);

            }
            // Restarts the ext communicator in non-init mode now that the real user type is known,
            // so the new request listener gets the correct teacher flag.
            startExtCommunicator(false);
            ExtStopRequestHub.getInstance(mContext).registerStopCourseRequestListener(this);

            readyToStart = true;

        } catch (Exception e) {
            MLog.e(e);
        }
        return readyToStart;
    }

    /**
     * Throws instead of returning null; isRegularLesson and isDuringLesson rely on catching this
     * to mean "lesson not started".
     */
    public LessonInfo getLessonInfo() throws NullPointerException {
        if (mLessonInfo == null) {
            throw new NullPointerException("Lesson Info is not initialized");
        }
        return mLessonInfo;
    }

    /**
     * Returns a new map copied from the role's course info, so callers can change it freely. It is
     * empty when no lesson is running or the course info is missing.
     */
    public HashMap<String, ImsModuleInfo> getAllModulesInfo() {
        HashMap<String, ImsModuleInfo> courseInfo = new HashMap<String, ImsModuleInfo>();
        try {
            // isDuringLesson is false whenever mLessonInfo is null, so the user-type read after it
            // cannot hit a null lesson info.
            if (!isDuringLesson() || mLessonInfo.getUserType() == USER_TYPE.USER_NONE) {
                return courseInfo;
            }

            if (mLessonInfo.getUserType() == USER_TYPE.TEACHER) {
                ImsServerCourseInfo serverCourseInfo = ImsCoreServerMgr.getInstance(mContext)
                        .getServerCourseInfo();
                if (serverCourseInfo != null) {
                    courseInfo.putAll(serverCourseInfo.mImsLectureInfoList);
                }
            } else {
                ImsClientCourseInfo clientCourseInfo = ImsCoreClientMgr.getInstance(mContext)
                        .getClientCourseInfo();
                if (clientCourseInfo != null) {
                    courseInfo.putAll(clientCourseInfo.mImsLectureInfoList);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return courseInfo;
    }

    /**
     * Returns the overview module from the role's course info, or null when no lesson is running
     * or that info is missing.
     */
    public ImsModuleInfo getOverviewInfo() {
        ImsModuleInfo imsModuleInfo = null;
        try {
            if (!isDuringLesson() || mLessonInfo.getUserType() == USER_TYPE.USER_NONE) {
                return imsModuleInfo;
            }

            if (mLessonInfo.getUserType() == USER_TYPE.TEACHER) {
                ImsServerCourseInfo serverCourseInfo = ImsCoreServerMgr.getInstance(mContext)
                        .getServerCourseInfo();

                if (serverCourseInfo != null) {
                    imsModuleInfo = serverCourseInfo.mLectureOverviewInfo;
                }
            } else {
                ImsClientCourseInfo clientCourseInfo = ImsCoreClientMgr.getInstance(mContext)
                        .getClientCourseInfo();
                if (clientCourseInfo != null) {
                    imsModuleInfo = clientCourseInfo.mLectureOverviewInfo;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return imsModuleInfo;
    }

    /**
     * Builds a new list of the role's course contents. For a regular lesson, meaning neither class
     * mode nor a temporary course, the overview module's contents are appended, so 3 course
     * contents plus 2 overview entries give 5 items. Failures are logged and the items gathered so
     * far are returned.
     */
    public List<ImsContentInfo> getContentsList() {
        ArrayList<ImsContentInfo> imsContentsList = new ArrayList<ImsContentInfo>();
        try {
            if (!isDuringLesson() || mLessonInfo.getUserType() == USER_TYPE.USER_NONE) {
                return imsContentsList;
            }

            if (mLessonInfo.getUserType() == USER_TYPE.TEACHER) {
                ImsServerCourseInfo serverCourseInfo = ImsCoreServerMgr.getInstance(mContext)
                        .getServerCourseInfo();
                if (serverCourseInfo != null) {
                    imsContentsList.addAll(serverCourseInfo.getContentsInfoList());
                }
            } else {
                ImsClientCourseInfo clientCourseInfo = ImsCoreClientMgr.getInstance(mContext)
                        .getClientCourseInfo();
                if (clientCourseInfo != null) {
                    imsContentsList.addAll(clientCourseInfo.getContentsInfoList());
                }
            }

            if (!mLessonInfo.isClassMode() && !mLessonInfo.isTempCourse()) {
                // getOverviewInfo is evaluated up to three times here, and each call re-checks
                // isDuringLesson and reads the core again.
                if (getOverviewInfo() != null && getOverviewInfo().contentModuleList != null) {
                    imsContentsList.addAll(getOverviewInfo().contentModuleList.values());
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return imsContentsList;
    }

    /**
     * False when no lesson info exists, so closeImsCore and registerNotification fall back to the
     * student path in that case.
     */
    public boolean isTeacher() {
        return (mLessonInfo != null)
                && (mLessonInfo.getUserType() == USER_TYPE.TEACHER);
    }

    /**
     * True only for a lesson that is neither class mode nor a temporary course; a missing lesson
     * info counts as not regular, and the caller's class is logged on any false result.
     */
    public boolean isRegularLesson() {
        boolean isRegular = false;
        try {
            if (!mLessonInfo.isClassMode() && !mLessonInfo.isTempCourse()) {
                isRegular = true;
            }
        } catch (NullPointerException e) {
            MLog.i("Lesson information is null : Lesson is not started yet");
        } catch (Exception e) {
            MLog.e(e);
        }
        if (!isRegular) {
            MLog.i("From : " + getCallingClass());
        }
        return isRegular;
    }

    /**
     * A lesson is running only when the lesson info has a user type other than USER_NONE, at least
     * one Activity is registered as a status listener, and the role's core is STARTED or LOADING.
     * The caller's class is logged when the result is false after an exception.
     */
    public boolean isDuringLesson() {
        boolean isDuringLesson = false;
        try {
            if (mLessonInfo.getUserType() == USER_TYPE.USER_NONE) {
                return isDuringLesson;
            }

            if (!isActivityRunning()) {
                return isDuringLesson;
            }

            CORE_STATE state = CORE_STATE.STOPPED;
            boolean isTeacher = (mLessonInfo.getUserType() == USER_TYPE.TEACHER) ? true : false;
            state = getCoreState(isTeacher);

            // LOADING counts as running, so data getters already answer while the core is still
            // starting.
            if ((state == CORE_STATE.STARTED) || (state == CORE_STATE.LOADING)) {
                isDuringLesson = true;
            }
            return isDuringLesson;

        } catch (NullPointerException e) {
            MLog.i("Lesson information is null : Lesson is not started yet");
        } catch (Exception e) {
            MLog.e(e);
        }
        if (!isDuringLesson) {
            MLog.i("From : " + getCallingClass());
        }
        return isDuringLesson;
    }

    /**
     * Clears the stop flag lazily: once the notification is gone and the core no longer reports
     * STARTED or LOADING, the next call returns false. If reading the core state throws, the core
     * is treated as stopped.
     */
    public boolean isLessonStopProgress() {
        if (mIsLessonStopProgress) {
            boolean isDuringLesson = false;
            try {
                CORE_STATE state;
                state = getCoreState(mLessonInfo.getUserType() == USER_TYPE.TEACHER);
                if ((state == CORE_STATE.STARTED) || (state == CORE_STATE.LOADING)) {
                    isDuringLesson = true;
                }
            } catch (Exception e) {
                MLog.i("IMS LessonManager : Invalid Status");
            }

            if ((mLessonNotification == null) && !isDuringLesson) {
                mIsLessonStopProgress = false;
            }

        }

        return mIsLessonStopProgress;
    }

    /**
     * True only for a teacher in a regular lesson whom the server core reports as having no other
     * teacher device; any exception gives false.
     */
    public boolean isShowSelectProceedModule() {
        try {
            if (isRegularLesson() && isTeacher() && !ImsCoreServerMgr.getInstance(mContext)
                    .isExistTeacherOtherDevice()) {
                return true;
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return false;
    }

    /**
     * Each LMS getter re-reads the shared preferences first, so values written since the last call
     * are returned.
     */
    public String getLmsSessionId() {
        mLmsData.readValues();
        return mLmsData.getSessionId();
    }

    public String getLmsServerIp() {
        mLmsData.readValues();
        return mLmsData.getServerIp();
    }

    public int getLmsServerPort() {
        mLmsData.readValues();
        return mLmsData.getServerPort();
    }

    public boolean isLmsServerUseSSL() {
        mLmsData.readValues();
        return mLmsData.isServerUseSSL();
    }

    /**
     * closeLesson stores finishThisModule itself, so the warning only fires when the flag changed
     * in between, for example a STOPPED listener calling setFinishThisModule during the
     * synchronous broadcast.
     */
    public void stopLesson(ImsCommonUDM.STOP_CODE stopCode, boolean finishThisModule) {
        closeLesson(stopCode, finishThisModule);
        if (mFinishThisModule != finishThisModule) {
            MLog.w("Stop lesson finish value is different " + mFinishThisModule + ", "
                    + finishThisModule);
        }
    }

    // The bridge's stop-course request (12293) ends the lesson as the close_lesson broadcast does.
    @Override
    public void stopCourse() {
        stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, false);
    }

    /**
     * synchronized only covers starting the worker thread; the wait and closeImsCore run on that
     * thread, and two calls start two workers.
     */
    public synchronized void stopImsCore() {
        new Thread ( new Runnable() {
            @Override
            public void run() {
                MLog.i(TAG, "[LessonManager - stopImsCore]");

                boolean isSaving = true;
                // Polls every 500 ms at most 200 times, about 100 seconds in all. The content
                // manager is only asked about saving once no status listeners remain, so while any
                // listener is registered the wait runs to its limit. If listeners reach zero on
                // the 11th pass and saving is done, the loop ends after that pass's sleep, roughly
                // 5.5 seconds in.
                int waitingCount = 200;
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                while (isSaving && waitingCount > 0) {
                    waitingCount--;
                    int size = mLessonStatusListenerAdapter.getILessonStatusListeners().size();
                    if (size == 0 && mContentsManager != null) {
                        isSaving = mContentsManager.isSavingProgress();
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }

                MLog.i("stopImsCoreCalling closeImsCore()");
                // Runs on this background thread, so cleanUp and its handler and service calls run
                // off the main thread.
                closeImsCore();
            }
        }).start();
    }

    /**
     * Only codes 0, 1 and 2 are forwarded, with the code as the extra of a POST_MESSAGE status;
     * any other code is dropped without a log.
     */
    public void postMessage(int msgCode) {
        if ((msgCode <= 2) && (msgCode >= 0)) {
            mLessonStatusListenerAdapter.onLessonStatusChanged(LESSON_STATUS.POST_MESSAGE, msgCode);
        }
    }

    public boolean isFinishThisModule() {
        return mFinishThisModule;
    }

    public void setFinishThisModule(boolean isFinishThisModule) {
        mFinishThisModule = isFinishThisModule;
    }

    /**
     * Picks the notification icon for a lesson. A negative index looks the icon up by path, using
     * the class-mode or server lookup; a valid index uses the indexed icon and, only if that
     * drawable exists, its resource id. Whatever the route, a null result falls back to the icon
     * at index 1.
     */
    private void getCourseImage(int idx, String path) {
        CourseIconMap courseIconMap = CourseIconMap.getInstance(mContext);
        mCourseIconResourceId = R.drawable.quickpanel_icon_samsungschool;
        if (idx < 0) {
            // Needs mLessonInfo already set, since the lookup depends on class mode.
            if (mLessonInfo.isClassMode()) {
                mCourseIconDrawable = courseIconMap.getCourseIconDrawable(path);
            } else {
                mCourseIconDrawable = courseIconMap.getServerCourseIconDrawable(path);
            }
        } else {
            mCourseIconDrawable = courseIconMap.getCourseNotificationIconDrawable(idx);
            if (mCourseIconDrawable != null) {
                mCourseIconResourceId = courseIconMap.getResourseId(idx);
            }
        }

        if (mCourseIconDrawable == null) {
            mCourseIconDrawable = courseIconMap.getCourseNotificationIconDrawable(1);
        }
    }

    /**
     * Asks the core manager of the given role for its current state; both getInstance results are
     * used without a null check, so callers catch exceptions.
     */
    private CORE_STATE getCoreState(boolean isTeacher) {
        CORE_STATE state = CORE_STATE.STOPPED;
        if (isTeacher) {
            state = ImsCoreServerMgr.getInstance(mContext).getServerCoreState();
        } else {
            state = ImsCoreClientMgr.getInstance(mContext).getClientCoreState();
        }
        return state;
    }

    /**
     * Replaces any current lesson info with a placeholder that carries only the mode flag, logging
     * a warning if a lesson was already set, and resets the stop flag.
     */
    private void setMode(boolean isStandAlone) {
        if (mLessonInfo != null) {
            MLog.w("Lesson info is not null (Lesson is already started)");
        }

        if (isStandAlone) {
            mLessonInfo = new LessonInfo(null, null, null, null, null, null, null, null, null, null,
                    null, isStandAlone);
        } else {
            mLessonInfo = new LessonInfo(null, null, null, null, null, null, null, null);
        }
        mIsLessonStopProgress = false;
    }

    /**
     * Stores the interface for setSession, which then pushes the stored LMS connection values into
     * it.
     */
    private void makeLmsServerInterface(boolean isStandAlone) {
        mLmsInterface = getLmsServerInterface(isStandAlone);
        setSession();
    }

    /**
     * The factory builds the interface for the chosen mode into LmsInterfaceManager, which then
     * hands it back; the two calls must run in this order.
     */
    private IImsServerInterface getLmsServerInterface(boolean isStandAlone) {
        if (isStandAlone) {
            LmsManagerFactory.getInstance(mContext).makeLmsInterfaceForImsStandalone();
        } else {
            LmsManagerFactory.getInstance(mContext).makeLmsInterfaceForSamsungLMS();
        }

        return LmsInterfaceManager.getInstance(mContext).getImsServerInterface();
    }

    // shows the status bar on the top-most registered activity
    private boolean showStatusBar() {
        // Only the most recently registered Activity listener is changed. The result is true even
        // when no Activity is registered, and false only when an exception occurs.
        boolean result = false;

        try {

            ArrayList<ILessonStatusListener> cloneList = new ArrayList<ILessonStatusListener>(
                    mLessonStatusListenerAdapter.getILessonStatusListeners());
            Collections.reverse(cloneList);
            for (ILessonStatusListener listener : cloneList) {
                if (listener instanceof Activity) {
                    showStatusBar((Activity) listener);
                    break;
                }
            }

            result = true;

        } catch (Exception e) {
            // do nothing
        }

        return result;
    }

    /**
     * Leaves fullscreen so the status bar shows, then restores fullscreen 2500 ms later.
     */
    private void showStatusBar(final Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Cancelling pending work first means repeated calls restart the 2500 ms window instead of
        // stacking restores, but it also drops any other task queued on this handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }, 2500);
    }

    /**
     * Starts the communication channel and swaps in a new request listener, so repeated calls do
     * not leave an older listener registered. The listener is built with the teacher flag as it is
     * at call time.
     */
    private void startExtCommunicator(boolean isInit) {
        ExtCommunicationManager mExtComunicatorManager = ExtCommunicationManager
                .getExtCommunicationManager(mContext);
        mExtComunicatorManager.startCommunication();

        if (extRequestListener != null) {
            mExtComunicatorManager.unregisterICommunicationMessageListener(extRequestListener);
            extRequestListener = null;
        }

        List<Integer> reqCommandList = new ArrayList<Integer>();
        // Registers the listener for the seven consecutive command codes from 12288 through 12294
        // inclusive.
        for (int k = 12288; k <= 12294; k++) {
            reqCommandList.add(k);
        }

        extRequestListener = new ExtRequestListener(mContext, new LessonExtMessageHandler(), isTeacher());
        mExtComunicatorManager.registerICommunicationMessageListener(reqCommandList, extRequestListener);

        // The messenger object is created for its constructor's work and is not kept.
        new LessonExtMessanger(mContext, isInit);

        ImsNetMgr imsNetMgr = ImsNetMgr.getInstance(mContext);
        // A new network callback is registered on every call of this method.
        imsNetMgr.registerCallback(new ExtNetworkCallbackListener(mContext));
    }

    /**
     * Reverses startExtCommunicator: the request listener is unregistered before the service is
     * messaged and communication is stopped.
     */
    private void stopExtCommunicator() {
        ExtCommunicationManager mExtComunicatorManager = ExtCommunicationManager
                .getExtCommunicationManager(mContext);
        mExtComunicatorManager.unregisterICommunicationMessageListener(extRequestListener);
        mExtComunicatorManager.sendMessageToCommunicationService(4097);
        mExtComunicatorManager.stopCommunication();
    }

    /**
     * Lesson duration tracking runs as a separate service, started on onStartClass and stopped in
     * cleanUp; failures are only logged.
     */
    private void startLessonService() {
        try {
            Intent lessonServiceIntent = new Intent(mContext, LessonDurationService.class);
            mContext.startService(lessonServiceIntent);

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void stopLessonService() {
        try {
            Intent lessonServiceIntent = new Intent(mContext, LessonDurationService.class);
            mContext.stopService(lessonServiceIntent);

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * synchronized so concurrent calls do not interleave reading the preferences with creating the
     * interface. The interface is built on demand from the current lesson mode, so mLessonInfo
     * must be set if initializeLesson did not run first.
     */
    private synchronized void setSession() {
        mLmsData.readValues();
        if (mLmsInterface == null) {
            mLmsInterface = getLmsServerInterface(mLessonInfo.isClassMode());
        }
        mLmsInterface.initConnectionManager(mLmsData.getServerIp(), mLmsData.getServerPort(), mLmsData.isServerUseSSL(), mLmsData.getSessionId());
    }

    /**
     * Frame 0 is this method and frame 1 the method that called it, so frame 2 is that method's
     * caller, which is the class logged by isDuringLesson and similar checks.
     */
    private String getCallingClass() {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements != null && elements.length >= 2) {
            StackTraceElement element = elements[2];
            if (element != null) {
                return element.getClassName();
            }
        }
        return null;
    }

    /**
     * True when any registered status listener is an Activity; reversing the copy and stopping at
     * the first hit do not change the result.
     */
    private boolean isActivityRunning() {
        int cnt = 0;
        ArrayList<ILessonStatusListener> cloneList = new ArrayList<ILessonStatusListener>(
                mLessonStatusListenerAdapter.getILessonStatusListeners());
        Collections.reverse(cloneList);
        for (ILessonStatusListener listener : cloneList) {
            if (listener instanceof Activity) {
                cnt++;
                break;
            }
        }
        return (cnt > 0) ? true : false;
    }

    /**
     * Fans each core data change out to every registered info listener in registration order.
     */
    private class LessonInfoChangedListenerAdapter implements ILessonInfoChangedListener {
        /**
         * A synchronized list; iteration below also holds its lock, as required for iterating such
         * a list, so a listener that registers or unregisters from inside a callback changes the
         * list while it is being iterated.
         */
        private List<ILessonInfoChangedListener> mLessonInfoChangedListener = Collections
                .synchronizedList(new ArrayList<ILessonInfoChangedListener>());

        public LessonInfoChangedListenerAdapter() {

        }

        /**
         * Only empties the listener list; cleanUp calls it at the end of each lesson, so listeners
         * must register again for the next one.
         */
        public void finalize() {
            mLessonInfoChangedListener.clear();
        }

        public void registerILessonInfoChangedListener(ILessonInfoChangedListener listener) {
            mLessonInfoChangedListener.add(listener);
        }

        public void unregisterILessonInfoChangedListener(ILessonInfoChangedListener listener) {
            mLessonInfoChangedListener.remove(listener);
        }

        @Override
        public void onChangeModule(String moduleId, String moduleName) {
            synchronized (mLessonInfoChangedListener) {
                Iterator<ILessonInfoChangedListener> it = mLessonInfoChangedListener.iterator();
                while (it.hasNext()) {
                    it.next().onChangeModule(moduleId, moduleName);
                }
            }
        }

        @Override
        public void onChangeStudent(String studentId, ImsStudentInfo studentInfo,
                STATUS studentStatus) {
            synchronized (mLessonInfoChangedListener) {
                Iterator<ILessonInfoChangedListener> it = mLessonInfoChangedListener.iterator();
                while (it.hasNext()) {
                    it.next().onChangeStudent(studentId, studentInfo, studentStatus);
                }
            }
        }

        @Override
        public void onChangeStudentList(STATUS studentStatus) {
            synchronized (mLessonInfoChangedListener) {
                Iterator<ILessonInfoChangedListener> it = mLessonInfoChangedListener.iterator();
                while (it.hasNext()) {
                    it.next().onChangeStudentList(studentStatus);
                }
            }
        }

        @Override
        public void onChangeContent(String contentId, ImsContentInfo contentInfo) {
            synchronized (mLessonInfoChangedListener) {
                Iterator<ILessonInfoChangedListener> it = mLessonInfoChangedListener.iterator();
                while (it.hasNext()) {
                    it.next().onChangeContent(contentId, contentInfo);
                }
            }
        }

        @Override
        public void onChangeContentList() {
            synchronized (mLessonInfoChangedListener) {
                Iterator<ILessonInfoChangedListener> it = mLessonInfoChangedListener.iterator();
                while (it.hasNext()) {
                    it.next().onChangeContentList();
                }
            }
        }

        @Override
        public void onChangeContentList(String lectureId, String moduleId,
                List<ImsContentInfo> moduleContenList) {
            synchronized (mLessonInfoChangedListener) {
                Iterator<ILessonInfoChangedListener> it = mLessonInfoChangedListener.iterator();
                while (it.hasNext()) {
                    it.next().onChangeContentList(lectureId, moduleId, moduleContenList);
                }
            }
        }

        @Override
        public void onChangeGroupList() {
            synchronized (mLessonInfoChangedListener) {
                Iterator<ILessonInfoChangedListener> it = mLessonInfoChangedListener.iterator();
                while (it.hasNext()) {
                    it.next().onChangeGroupList();
                }
            }
        }

        @Override
        public void onRemoveStudents(List<ImsStudentInfo> changedStudentList) {
            synchronized (mLessonInfoChangedListener) {
                Iterator<ILessonInfoChangedListener> it = mLessonInfoChangedListener.iterator();
                while (it.hasNext()) {
                    it.next().onRemoveStudents(changedStudentList);
                }
            }
        }

    }

    /**
     * Holds the lesson status listeners. Their Activity members decide whether a lesson counts as
     * running, and removing the last one can close the core.
     */
    private class LessonStatusListenerAdapter implements ILessonStatusListener {
        private List<ILessonStatusListener> mLessonStatusChangedListener = Collections
                .synchronizedList(new ArrayList<ILessonStatusListener>());

        public LessonStatusListenerAdapter() {

        }

        public void finalize() {
            mLessonStatusChangedListener.clear();
        }

        public void registerILessonStatusListener(ILessonStatusListener listener) {
            mLessonStatusChangedListener.add(listener);
        }

        /**
         * Removing the last Activity listener outside a stop closes the core synchronously on this
         * thread; during a stop the core is left to the stop path.
         */
        public void unregisterILessonStatusListener(ILessonStatusListener listener) {
            mLessonStatusChangedListener.remove(listener);
            if (!mIsLessonStopProgress && !isActivityRunning()) {
                MLog.i("unregisterILessonStatusListenerCalling closeImsCore()");
                closeImsCore();
            }
        }

        /**
         * Returns a copy so callers can iterate without holding the list lock.
         */
        public List<ILessonStatusListener> getILessonStatusListeners() {
            return new ArrayList<ILessonStatusListener>(mLessonStatusChangedListener);
        }

        @Override
        public void onLessonStatusChanged(LESSON_STATUS type, int extra) {
            Log.e(TAG, "-------------LessonChangeStatus" + type);

            // clone list
            ArrayList<ILessonStatusListener> cloneList = new ArrayList<ILessonStatusListener>(
                    mLessonStatusChangedListener);
            Collections.reverse(cloneList);
            for (ILessonStatusListener listener : cloneList) {
                listener.onLessonStatusChanged(type, extra);
            }
        }

    }

    /**
     * Receives core events from the role's core manager while registered by readyToStartLesson.
     */
    private class ImsCoreCallback implements IImsCoreCallback {

        @Override
        public void onStartClass() {
            // The notification is registered before STARTED is broadcast, so listeners handling
            // STARTED already get a non-null getLessonNotification.
            registerNotification();
            mLessonStatusListenerAdapter.onLessonStatusChanged(LESSON_STATUS.STARTED, 0);
            startLessonService();
        }

        @Override
        public void onStopClass(STOP_CODE stopCode) {
            // A core-side stop always goes through the same stop path with finishThisModule false.
            stopLesson(stopCode, false);
        }

        @Override
        public void onPostMessage(Message msg) {
            // arg1 carries the message code, which postMessage filters to the range 0 to 2.
            postMessage(msg.arg1);
        }

        @Override
        public void onError(int extra) {
            mLessonStatusListenerAdapter.onLessonStatusChanged(LESSON_STATUS.ERROR, extra);
        }
    }

    /**
     * Links ext messages to the UI: a status update briefly reveals the status bar, and UI updates
     * do nothing.
     */
    private class LessonExtMessageHandler extends ExtMessageHanlder {

        @Override
        protected void updateStatus() {
            showStatusBar();
        }

        @Override
        protected void updateUI() {
        }
    }

    /**
     * Teacher-side course handler. Message.obtain with this as target means it is a Handler, so
     * each change is queued here and processed on its looper by the LessonDataMgr side.
     */
    private class ServerCourseMgrInterface extends LessonDataMgr implements
            IServerCourseMgrInterface {

        public ServerCourseMgrInterface(ILessonInfoChangedListener listener) {
            super(listener);
        }

        @Override
        public void onChangeStudentStatus(String studentId, STATUS studentStatus) {

            ImsStudentInfo imsStudentInfo = ImsCoreServerMgr.getInstance(mContext).getStudentInfo(
                    studentId);

            // An unknown student is reported with only the status id as the message object; a
            // known one carries the status id in arg1 and the student info as the object.
            if (imsStudentInfo == null) {
                sendMessage(Message.obtain(ServerCourseMgrInterface.this, 1,
                        studentStatus.getId()));
            } else {
                sendMessage(Message.obtain(ServerCourseMgrInterface.this, 0,
                        studentStatus.getId(), 0, imsStudentInfo));
            }
        }

        @Override
        public void onLectureChange(String moduleId, String moduleName) {
            if (moduleId != null) {
                ImsServerCourseInfo imsServerCourseInfo = ImsCoreServerMgr.getInstance(mContext)
                        .getServerCourseInfo();
                // The module id is updated for every lesson, but temporary courses send no
                // lecture-change message.
                mLessonInfo.setModuleId(moduleId);

                if (!mLessonInfo.isTempCourse()) {
                    LectureParam lecParam = new LectureParam();
                    lecParam.lectureId = moduleId;
                    lecParam.lectureName = moduleName;
                    if (imsServerCourseInfo != null && imsServerCourseInfo.mImsLectureInfoList != null) {
                        ImsModuleInfo moduleInfo = imsServerCourseInfo.mImsLectureInfoList
                                .get(moduleId);
                        // contentList stays null when the course info or lecture map is missing,
                        // and is an empty list when the module or its contents are missing.
                        lecParam.contentList = new ArrayList<ImsContentInfo>();
                        if (moduleInfo != null && moduleInfo.contentModuleList != null) {
                            lecParam.contentList.addAll(moduleInfo.contentModuleList.values());
                        }
                    }
                    sendMessage(Message.obtain(ServerCourseMgrInterface.this,
                            5, lecParam));
                }
            }
        }

        @Override
        public void onRemoveContent(String contentId, ImsContentInfo contentInfo) {
            sendMessage(Message.obtain(ServerCourseMgrInterface.this, 2, contentInfo));
        }
    }

    /**
     * Student-side course handler; unlike the teacher side it sends the lecture-change message for
     * temporary courses too.
     */
    private class ClientCourseMgrInterface extends LessonDataMgr implements
            IClientCourseMgrInterface {

        public ClientCourseMgrInterface(ILessonInfoChangedListener listener) {
            super(listener);
        }

        @Override
        public void onChangeStudentStatus(String studentId, STATUS studentStatus) {

            ImsStudentInfo imsStudentInfo = ImsCoreClientMgr.getInstance(mContext)
                    .getStudentInfo(studentId);

            if (imsStudentInfo == null) {
                sendMessage(Message.obtain(ClientCourseMgrInterface.this, 1,
                        studentStatus.getId()));
            } else {
                sendMessage(Message.obtain(ClientCourseMgrInterface.this, 0,
                        studentStatus.getId(), 0, imsStudentInfo));
            }
        }

        @Override
        public void onLectureChange(String moduleId, String moduleName) {
            if (moduleId != null) {
                ImsClientCourseInfo imsClientCourseInfo = ImsCoreClientMgr.getInstance(mContext)
                        .getClientCourseInfo();
                mLessonInfo.setModuleId(moduleId);
                LectureParam lecParam = new LectureParam();
                lecParam.lectureId = moduleId;
                lecParam.lectureName = moduleName;
                if (imsClientCourseInfo != null && imsClientCourseInfo.mImsLectureInfoList != null) {
                    ImsModuleInfo moduleInfo = imsClientCourseInfo.mImsLectureInfoList.get(moduleId);
                    lecParam.contentList = new ArrayList<ImsContentInfo>();
                    if (moduleInfo != null && moduleInfo.contentModuleList != null) {
                        lecParam.contentList.addAll(moduleInfo.contentModuleList.values());
                    }
                }
                sendMessage(Message.obtain(ClientCourseMgrInterface.this,
                        5, lecParam));
            }
        }

        @Override
        public void onRemoveContent(String contentId) {
            // The content info is looked up when the removal arrives and may be null if the client
            // core no longer knows the id.
            sendMessage(Message.obtain(ClientCourseMgrInterface.this, 2,
                    ImsCoreClientMgr.getInstance(mContext).getContentInfo(contentId)));
        }

        @Override
        public void onChangeMyGroupInfo() {
            sendMessage(Message.obtain(ClientCourseMgrInterface.this, 3));
        }
    }

    /**
     * Reads the LMS connection values from shared preferences; MODE_MULTI_PROCESS is used so
     * values written by another process are picked up on each read.
     */
    private class LmsData {
        private static final String SMARTSCHOOL_LMS_PREFERENSE = "LMSPREF";

        private static final String LMS_SERVER_IP_PREF = "ip_pref";
        private static final String LMS_SERVER_PORT_PREF = "port_pref";
        private static final String LMS_HTTP_USE_SSL = "use_http";
        private static final String LMS_SESSION_ID = "session_id";

        private String mIP;
        private int mPort;
        private boolean mUseSSL;
        private String mSessionId;

        public LmsData() {
            readValues();
        }

        public void readValues() {
            SharedPreferences pref = mContext.getSharedPreferences(SMARTSCHOOL_LMS_PREFERENSE,
                    Context.MODE_MULTI_PROCESS);

            mIP = pref.getString(LMS_SERVER_IP_PREF, "0.0.0.0");

            mPort = pref.getInt(LMS_SERVER_PORT_PREF, 8080);

            mUseSSL = pref.getBoolean(LMS_HTTP_USE_SSL, false);

            mSessionId = pref.getString(LMS_SESSION_ID, null);
        }

        public String getServerIp() {
            return mIP;
        }

        public int getServerPort() {
            return mPort;
        }

        public boolean isServerUseSSL() {
            return mUseSSL;
        }

        public String getSessionId() {
            return mSessionId;
        }

    }

    /**
     * Ignores which student changed and whether they are online; any change briefly reveals the
     * status bar.
     */
    private class LessonStudentStatusChangedListener implements ILessonStudentStatusChangedListener {

        @Override
        public void onStudentStatusChanged(String studentId, boolean isOnline) {
            showStatusBar();
        }

    }

    /**
     * Logs an event when connectivity drops during a running lesson; nothing happens on
     * reconnection or outside a lesson.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!NetworkUtil.getConnectivityStatusString(context)
                        && isDuringLesson()) {
                    MLog.w("CRM", "Samsung IMS WIFI DISCONNECTED");
                    // The last value passed differs between class mode and other lessons;
                    // getLessonInfo is safe here because isDuringLesson already required lesson
                    // info.
                    EventLog.addEvent(
                            "wifi_disconnected",
                            "wifi_disconnected", "",
                            getLessonInfo().isClassMode() ? 3 : 2);
                }
            }
        }

    };
}
