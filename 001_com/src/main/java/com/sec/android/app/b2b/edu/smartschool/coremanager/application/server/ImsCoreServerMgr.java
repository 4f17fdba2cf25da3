/*
 * Sets up and drives the teacher-side server core for a class session. It registers one
 * sub-manager per command range with the ImsCoreServer singleton, and its UI-facing calls look
 * each sub-manager up again by a base command and forward to it. startClass moves the core to
 * LOADING and starts the applications, the command dispatcher and the network callbacks, then
 * hands off to the loader and class observers, which set STARTED; stopClass tears these down and
 * sets STOPPED. Incoming network data is queued into the core as commands, and app-status and
 * Wi-Fi events drive the class manager's recovery state. Lock, launch, content-sync and LMS calls
 * read the shared monitoring mode to decide whether to act and which teacher device to target.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.CoreAppUpdateMonitor;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.IImsCoreCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.CoreLoaderMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupActiveObserver;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupResultEventListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IRemoveStudentEventListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerAppLaunchMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerCoreLoaderMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerCourseMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerDevControlMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerFileShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerGroupReportMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerLuckyStampMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenBroadcastMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerAppLaunchMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerDevControlMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerFileShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerGroupReportMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerLuckyStampMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ImsLockManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.InputLockParam;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ScreenLockParam;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreApplication;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsRequestResult;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetServer;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoverer;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.rotation.RotationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton obtained through createInstance. It is also the pre-execute hook
 * registered on the core server through setPreExecuteControlEvent, so control commands can reach
 * preExecuteControlEvent below.
 */
public class ImsCoreServerMgr implements IImsPreExecuteControlEvent {

    private final static String TAG = "IMS core server";

    /**
     * Shared instance: created under the class lock in createInstance and cleared in
     * destroyInstance, while getInstance reads it without locking.
     */
    private static ImsCoreServerMgr mInstance = null;

    private Context mContext = null;

    private IImsNetServer mImsNetServer = null;
    /**
     * LMS server interface, fetched in startClass only after the course info is built, and null
     * before that. Each LMS request method in this class checks it for null before use.
     */
    private IImsServerInterface mLmsInterface = null ; 

    /**
     * Core server singleton that owns the command-range registry, the command dispatcher, the
     * loader timer and the core state. Nearly every call in this class delegates to it.
     */
    private ImsCoreServer mImsCore = null;

    /**
     * Kept only so isRegistryCourseInterface can report whether a course interface was set; the
     * interface itself is passed on to the class manager.
     */
    private IServerCourseMgrInterface mUiCourseMgrInterface = null;

    /**
     * The sub-manager registry is built before this object registers itself as the pre-execute
     * hook. The hook calls getClassMgr().getMonitoringMode() without a null check, so the class
     * manager has to be registered first.
     */
    public ImsCoreServerMgr(Context context) {
        mContext = context;
        mImsNetServer = ImsNetMgr.getInstance(context);
        mImsCore = ImsCoreServer.getInstance(context);

        /**************************************************
         * [CoreServer] Initialize the core application list
         ***************************************************/
        initializeCoreAppList();
        mImsCore.setPreExecuteControlEvent(this);
    }

    /**
     * Creates the instance at most once under the class lock and always stores the application
     * context, so the singleton does not keep an Activity alive. Later calls return the existing
     * instance and ignore their context argument.
     */
    public static ImsCoreServerMgr createInstance(Context context) {
        synchronized (ImsCoreServerMgr.class) {
            if (mInstance == null) {
                mInstance = new ImsCoreServerMgr(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * Ignores its argument and returns the shared instance without locking. It is null until
     * createInstance has run, and again after destroyInstance.
     */
    public static ImsCoreServerMgr getInstance(Context context) {
        return mInstance;
    }

    /**
     * Removes every registered sub-manager and destroys the core server singleton before dropping
     * the shared instance, so a later createInstance builds a fresh core and registry. When no
     * instance exists the call does nothing.
     */
    public void destroyInstance() {
        synchronized (ImsCoreServerMgr.class) {
            if (mInstance != null) {
                cleanCoreApplications();
                mInstance = null;
            }
        }
    }

    /**
     * Registers each sub-manager with a base and maximum command for the range it handles, and
     * gives all of them the core's mediator as their callback. The ranges listed here do not
     * overlap, and the getters below fetch a manager again by the base command of its range.
     * Registration order differs from numeric order, so read the numbers rather than the position
     * when adding a manager.
     */
    private void initializeCoreAppList() {
        IServerCoreAppMediator callback = (IServerCoreAppMediator) mImsCore.getCoreAppMediator();
        // Only the class manager also gets an update monitor. It is the manager most other calls
        // in this class reach through getClassMgr.
        ClassMgr mClassMgr = new ClassMgr(mContext, callback, new CoreAppUpdateMonitor());
        mImsCore.addCoreApplicationMgr(0, 49, mClassMgr);

        ServerScreenShareMgr mScreenShareMgr = new ServerScreenShareMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(500, 549, mScreenShareMgr);

        ServerThumbnailShareMgr mThumbnailShareMgr = new ServerThumbnailShareMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(600, 649, mThumbnailShareMgr);

        ServerScreenH264Mgr mScreenH264Mgr = new ServerScreenH264Mgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(550, 599, mScreenH264Mgr);

        ServerCollaborationMgr mCollaborationMgr = new ServerCollaborationMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(250, 299, mCollaborationMgr);

        ServerAppLaunchMgr mAppLaunchMgr = new ServerAppLaunchMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(150, 199, mAppLaunchMgr);

        ServerWhiteboardShareMgr mWhiteboardShareMgr = new ServerWhiteboardShareMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(200, 249, mWhiteboardShareMgr);

        CoreLoaderMgr mCoreLoaderMgr = new CoreLoaderMgr(mContext, callback);
        // The loader gets a single-command range, with base and maximum both 50.
        mImsCore.addCoreApplicationMgr(50, 50, mCoreLoaderMgr);

        ServerLuckyStampMgr mLuckyStampMgr = new ServerLuckyStampMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(350, 399, mLuckyStampMgr);

        ServerFileShareMgr mFileShareMgr = new ServerFileShareMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(400, 449, mFileShareMgr);

        ServerGroupReportMgr mGroupReportMgr = new ServerGroupReportMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(300, 349, mGroupReportMgr);

        ServerDevControlMgr mServerDevControlMgr = new ServerDevControlMgr(mContext, callback);
        mImsCore.addCoreApplicationMgr(100, 149, mServerDevControlMgr);
    }

    /**
     * Unregisters each manager in the mediator's list and then destroys the core server singleton,
     * so mImsCore must not be used after this has run.
     */
    private void cleanCoreApplications() {
        List<IImsCoreApplication> appMgrList = mImsCore.getCoreAppMediator().getApplicationMgrList();
        for (IImsCoreApplication appMgr : appMgrList) {
            mImsCore.removeApplicationMgr(appMgr);
        }
        ImsCoreServer.destoryInstance();
    }

    /**
     * Lets outside code register an extra manager for a command range through the mediator; the
     * int result comes straight from the mediator.
     */
    public int addApplication(int baseCmd, int maxCmd, IImsCoreApplication app) {
        return mImsCore.getCoreAppMediator().addCoreApplicationMgr(baseCmd, maxCmd, app);
    }

    public void deleteApplication(IImsCoreApplication app) {
        mImsCore.getCoreAppMediator().removeCoreApplicationMgr(app);
    }

    private void setUiCourseMgrInterface(IServerCourseMgrInterface uiCourseMgrInterface) {
        mUiCourseMgrInterface = uiCourseMgrInterface;
    }

    private boolean isUiCourseMgrInterface() {
        if (mUiCourseMgrInterface == null)
            return false;

        return true;
    }

    /**
     * Pre-execute hook for incoming control commands. It acts only when this device's monitoring
     * mode is not TRUE, and only for commands in the app-launch range. For 151 and 152 it makes
     * sure the package about to launch is in the stored allowed set, saves the set, and re-applies
     * the student app lock with it. Everything runs on the calling thread, and any failure,
     * including malformed JSON, is logged and swallowed, so the call always returns normally.
     */
    @Override
    public void preExecuteControlEvent(int cmd, byte[] data, String ipAddr) {

        if (getClassMgr().getMonitoringMode() != ImsCoreUDM.SETTING.TRUE) {
            // App launch command range
            if (cmd >= 150 && cmd <= 199) {

                try {
                    // A missing preference set is replaced by an empty one, so the first launch
                    // seeds the allowed set with only the launched package.
                    Set<String> allowedPackageSet = ImsPreferences.getInstance(mContext).getAllowedPackage();

                    if (allowedPackageSet == null) {
                        allowedPackageSet = new HashSet<String>();
                    }

                    switch (cmd) {
                        // The browser package constant is added only if it is absent, so a
                        // repeated browser launch skips the save, the relock and the 200 ms delay.
                        case 151:
                            if (!allowedPackageSet.contains(ImsCommonUDM.PREDEFINED_PACKAGE_NAME.BROWSER_PKG_NAME)) {
                                allowedPackageSet.add(ImsCommonUDM.PREDEFINED_PACKAGE_NAME.BROWSER_PKG_NAME);
                                ImsPreferences.getInstance(mContext).setAllowedPackage(allowedPackageSet);

                                // Re-applies the student app lock with the enlarged allowed set.
                                // The null first argument and the true flag are passed unchanged
                                // to the lock manager.
                                ImsLockManager.getInstance(mContext).lockStudentApplication(null, allowedPackageSet, true);

                                try {
                                    // Delay 200 msec
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                    MLog.w(e.toString());
                                }
                            }
                            break;
                        case 152:
                            // The payload is JSON with a packageName field. If the field is
                            // missing, getString throws, the outer catch logs the error, and the
                            // allowed set stays unchanged.
                            JSONObject dataObj = ImsJsonUtil.getJSONObject(data);
                            String packageName = dataObj.getString("packageName");
                            Log.d(TAG, "STUDENT_MONITORING: IMS_CORE_MGR_LAUNCH_APP: packageName: " + packageName);

                            if (!allowedPackageSet.contains(packageName)) {
                                allowedPackageSet.add(packageName);
                                ImsPreferences.getInstance(mContext).setAllowedPackage(allowedPackageSet);

                                ImsLockManager.getInstance(mContext).lockStudentApplication(null, allowedPackageSet, true);

                                // Delay 200 msec
                                Thread.sleep(200);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }
    }

    /**
     * Starts all core applications only when the caller's class name, lowercased, contains
     * lessonmanager; any other caller gets only the log line. The caller is read from a fixed
     * depth of the current stack trace, so calling this through an extra wrapper method changes
     * which frame is checked. A stack too short for that index throws, and the error is logged.
     */
    public synchronized void startApplications() {
        try {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String clazz = element.getClassName().toLowerCase();
            Log.d(TAG, "STUDENT_MONITORING: ImsCoreServerMgr: startApplications: clazz: " + clazz);
            if (clazz.contains("lessonmanager")) mImsCore.startAllCoreApplications();
        } catch (Exception e) {
            MLog.e("IMS core server Core manager, controller start failed", e.toString());
        }
    }
    
    /**
     * Tells the mediator that all core applications have started; exceptions are only logged.
     */
    public synchronized void runApplications() {
        try {
            mImsCore.getCoreAppMediator().startedAllCoreApplications();
        } catch (Exception e) {
            MLog.e(e.toString());
        }
    }

    /**
     * Starts a class session from the launching intent and returns true only when every setup step
     * succeeded. Each failure is reported through the core callback adapter's onError with a
     * result code, and the method returns false. A true result means loading has begun, not that
     * the class is running: STARTED is set only in ClassEventObserver.onStartClass. Any return
     * after the state is set to LOADING leaves it at LOADING.
     */
    public synchronized boolean startClass(Intent intentInfo) {
        boolean result = false;

        // Stops any loader timer left from an earlier attempt before the state check, so even a
        // rejected call does not leave it running.
        mImsCore.stopLoaderTimer();

        // A second startClass during a running class is rejected with
        // ERR_LOAD_LECTURE_ALEADY_STARTED. A LOADING or STOPPED state is allowed to start again.
        if (mImsCore.getCoreState() == ImsCoreUDM.CORE_STATE.STARTED) {
            MLog.e("IMS core server Already IMS Server begin or has begun. !!" + " - core state:" + getServerCoreState());
            mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LECTURE_ALEADY_STARTED);
            return result;

        }

        setServerCoreState(ImsCoreUDM.CORE_STATE.LOADING);

        if (!mImsNetServer.isWifiAvailable()) {
            MLog.e("IMS core server WIFI disabled. !!");
            mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERR_LOAD_WIFI_DISABLED);
            return result;
        }

        try {
            // If starting the applications throws, none of the later steps, such as the
            // dispatcher, receivers or observers, is set up.
            mImsCore.startAllCoreApplications();
        } catch (Exception e) {
            MLog.e("IMS core server Core manager, controller start failed", e);
            mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERROR);
            return result;
        }

        // Both managers are required: the class manager builds the course info and the loader runs
        // the start sequence.
        if (getClassMgr() == null || getCoreLoaderMgr() == null) {
            MLog.e("IMS core server Core classMgr, coreLoaderMgr is null");
            mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERROR);
            return result;
        }

        // The course info must be built from the intent before the LMS interface, dispatcher,
        // receiver or callbacks are set up. A bad intent therefore returns before any of them is
        // registered.
        if (!getClassMgr().createCourseInfo(intentInfo)) {
            MLog.e("IMS core server Create course info. failed, Check LMS intent info.");
            mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERROR);
            return result;
        }

        // Fetched only once a valid course exists; the LMS helpers below skip their work while
        // this is null.
        mLmsInterface = LmsInterfaceManager.getInstance(mContext).getImsServerInterface();        
        
        // Started here and stopped in stopClass. The network callback registered below feeds it
        // through putCommand.
        mImsCore.startCommandDispatcher();

        // On a device shutdown the class manager is asked to leave the lecture. The receiver
        // ignores null input, an empty action and any other action, and it logs failures instead
        // of throwing them. stopClass unregisters it.
        mImsCore.registerShutdownBroadcastReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (context == null || intent == null) {
                        MLog.e("IMS core server broadcast receiver context or intent is null");
                    } else {
                        if (StringUtil.isNull(intent.getAction())) {
                            MLog.e("IMS core server broadcast receiver intent action is null or empty");
                        } else {                            
                            MLog.d("IMS core server broadcast receiver intent action:" + intent.getAction());
                            if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                                if (getClassMgr() != null)  getClassMgr().requestLectureLeave();
                            }
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e.toString());
                }
            }
        });

        // From this point network events reach mImsNetCallback; stopClass removes all network
        // callbacks with unregisterAllCallback.
        mImsNetServer.registerCallback(mImsNetCallback);

        // Both observers are attached before execute, so loader and class events raised by the
        // start sequence reach the handlers in this class.
        ClassEventObserver mClassEventObserver = new ClassEventObserver();
        getClassMgr().setClassEventObserver(mClassEventObserver);

        CoreLoaderObserver mCoreLoaderObserver = new CoreLoaderObserver();
        getCoreLoaderMgr().setObserver(mCoreLoaderObserver);

        getCoreLoaderMgr().execute();

        // The loader timer is restarted after execute. The observers stop it on class start,
        // failure, pause or cancel, and restart it on loader success or resume.
        mImsCore.restartLoaderTimer();

        result = true;        

        return result;
    }

    /**
     * Ends the session, releases what startClass set up, and finally sets the state to STOPPED.
     * Calls that may throw, namely standalone saving, rotation cleanup and stopping the
     * applications, have their own catch so later steps still run. A standalone class closes and
     * saves its content list. A non-standalone session with no other teacher device clears its LMS
     * entry, which needs Wi-Fi. isModuleFinish only reaches the regular-lecture LMS delete.
     */
    public void stopClass(ImsCommonUDM.STOP_CODE stopCode, boolean isModuleFinish) {

        MLog.i("IMS core server============================================================");
        MLog.i(String.format("IMS core server === IMS Server core service stop code : %s, isModuleFinish : %b", stopCode, isModuleFinish));
        MLog.i("IMS core server============================================================");
        
        
        try {
            if (isStandAlone()) {
                // The standalone class is closed on its own thread, so stopClass does not wait for
                // it, and the content list is stored immediately afterwards without waiting
                // either.
                new Thread(new Runnable() {
                public void run() {
                    ImsStandAloneData.getInstance(mContext).closeClass();
                }
                }).start();

                ImsServerCourseInfo courseInfo = getServerCourseInfo();
                if (courseInfo != null) {
                    List<ImsContentInfo> contentList = courseInfo.getContentsInfoList();
                    if (contentList != null) {
                        ImsStandAloneData.getInstance(null).storeImsContentList(contentList);
                        MLog.i("IMS core server StandAlone stopClass() - Save content count:" + contentList.size());
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e.toString());
        }

        if (mImsNetServer.isWifiAvailable()) {
            // LMS cleanup is skipped in standalone mode and while another teacher device is still
            // in the class, so that device keeps the lecture entry.
            if (!isStandAlone() && !isExistTeacherOtherDevice()) {
                // A regular lecture clears its network info, and any other lecture deletes its
                // temporary lecture info. Both helpers also do nothing unless the monitoring mode
                // is FALSE.
                if (isRegularLecture()) {
                    deleteLmsLectureNetInfo(isModuleFinish);
                } else {
                    deleteLmsTempLectureInfo();
                }
            }
        } else {
            MLog.e("IMS core server WIFI disabled - Can't run 'interruptStandAloneDiscovee', 'deleteLmsLectureNetInfo', 'deleteLmsTempLectureInfo' ");
        }

        // Core callbacks, the shutdown receiver and the network callbacks are removed first, so no
        // events are delivered while the dispatcher, applications and network server are stopped.
        mImsCore.removeAllRegisterCallback();

        mImsCore.unregisterShutdownBroadcastReceiver();

        mImsNetServer.unregisterAllCallback();

        try {
            RotationManager.getInstance(mContext).finalizeRotationManager();
        } catch (Exception e) {
            MLog.e(e.toString());
        }

        mImsCore.stopCommandDispatcher();

        try {
            mImsCore.stopAllCoreApplications();
        } catch (Exception e) {
            MLog.e("", e.toString());
        }

        if (mImsNetServer != null) {
            mImsNetServer.stop();
        }

        // STOPPED is set last, even when earlier steps only logged errors, so a later startClass
        // is not rejected as already started.
        setServerCoreState(ImsCoreUDM.CORE_STATE.STOPPED);

        MLog.i("IMS core server === IMS Server core stop sucess");
    }

    public String getLocalIpAddress() {

        if (mImsNetServer != null)
            return mImsNetServer.getLocalIpAddress();

        return "";
    }

    public String getLocalPort() {

        if (mImsNetServer != null)
            return mImsNetServer.getLocalPort();

        return "";
    }

    /**
     * An unset core state is reported as STOPPED, so callers never get null.
     */
    public ImsCoreUDM.CORE_STATE getServerCoreState() {
        return mImsCore.getCoreState() == null ? ImsCoreUDM.CORE_STATE.STOPPED : mImsCore.getCoreState();
    }

    private void setServerCoreState(ImsCoreUDM.CORE_STATE coreState) {
        mImsCore.setCoreState(coreState);
    }

    public ImsServerCourseInfo getServerCourseInfo() {
        return getClassMgr() != null ? getClassMgr().getServerCourseInfo() : null;
    }

    /**
     * Each getter below looks a manager up by its base command and casts it to the interface its
     * callers use; the class manager's base command is 0.
     */
    public IServerClassMgr getClassMgr() {
        return (IServerClassMgr) (mImsCore.getCoreApplicationMgr(0));
    }

    public IServerCoreLoaderMgr getCoreLoaderMgr() {
        return (IServerCoreLoaderMgr) (mImsCore.getCoreApplicationMgr(50));
    }

    public IServerAppLaunchMgr getAppLaunchMgr() {
        return (IServerAppLaunchMgr) (mImsCore.getCoreApplicationMgr(150));
    }

    public IServerScreenShareMgr getScreenShareMgr() {
        return (IServerScreenShareMgr) (mImsCore.getCoreApplicationMgr(500));
    }

    public IServerThumbnailShareMgr getThumbnailShareMgr() {
        return (IServerThumbnailShareMgr) (mImsCore.getCoreApplicationMgr(600));
    }
    
    public IServerScreenH264Mgr getScreenH264Mgr() {
        return (IServerScreenH264Mgr) (mImsCore.getCoreApplicationMgr(550));
    }
    
    public IServerScreenBroadcastMgr getScreenBroadcastMgr() {
        return (IServerScreenBroadcastMgr) (mImsCore.getCoreApplicationMgr(450));
    }

    public IServerFileShareMgr getFileShareMgr() {
        return (IServerFileShareMgr) (mImsCore.getCoreApplicationMgr(400));
    }

    public IServerLuckyStampMgr getLuckyStampMgr() {
        return (IServerLuckyStampMgr) (mImsCore.getCoreApplicationMgr(350));
    }

    public IServerCollaborationMgr getCollaborationMgr() {
        return (IServerCollaborationMgr) (mImsCore.getCoreApplicationMgr(250));
    }

    public IServerGroupReportMgr getGroupReportMgr() {
        return (IServerGroupReportMgr) (mImsCore.getCoreApplicationMgr(300));
    }
    
    public IServerDevControlMgr getDevControlMgr() {
        return (IServerDevControlMgr) (mImsCore.getCoreApplicationMgr(100));
    }

    public IServerWhiteboardShareMgr getWhiteboardShareMgr() {
        return (IServerWhiteboardShareMgr) (mImsCore.getCoreApplicationMgr(200));
    }

    public void addRegisterCallback(IImsCoreCallback imsCoreCallback) {
        mImsCore.addRegisterCallback(imsCoreCallback);
    }

    public void removeRegisterCallback(IImsCoreCallback imsCoreCallback) {
        mImsCore.removeRegisterCallback(imsCoreCallback);
    }

    public void removeAllRegisterCallback() {
        mImsCore.removeAllRegisterCallback();
    }

    /**
     * Records the UI course interface and passes it to the class manager. If the mediator is
     * missing, it only logs. If the class manager is missing, it also logs, but the interface is
     * already recorded, so isRegistryCourseInterface still reports true.
     */
    public void setCourseInterface(IServerCourseMgrInterface courseInterface) {
        try {
            if (mImsCore.getCoreAppMediator() != null) {
                setUiCourseMgrInterface(courseInterface);
                IServerClassMgr classmgr = getClassMgr();
                if (classmgr != null) {
                    classmgr.setCourseInterface(courseInterface);
                } else {
                    MLog.e("IMS core server class manager is null");
                }
            } else {
                MLog.e("IMS core server core mediator is null");
            }
        } catch (Exception e) {
            MLog.e(e.toString());
        }
    }

    public boolean isRegistryCourseInterface() {
        return isUiCourseMgrInterface();
    }

    /**
     * A leave request is sent only for a STARTED session; in LOADING or STOPPED the call does
     * nothing.
     */
    public void requestCourseLeave() {

        try {
            if (mImsCore.getCoreState() == ImsCoreUDM.CORE_STATE.STARTED) {
                getClassMgr().requestLectureLeave();
            }
        } catch (Exception e) {
            MLog.e(e.toString());
        }
    }

    /**
     * Returns NONE when there is no class manager. In TRUE mode the other teacher device is the
     * main one, and in FALSE mode it is the monitoring one, as requestAddContentsSync and
     * isExistTeacherOtherDevice show; NONE matches neither.
     */
    public ImsCoreUDM.SETTING getMonitoringMode() {
        return getClassMgr() == null ? ImsCoreUDM.SETTING.NONE : getClassMgr().getMonitoringMode();
    }

    public boolean isMonitoringExist() {
        boolean isExist = false;

        try {
            isExist = getClassMgr().getServerCourseInfo().isTeacherMonitoringExist();
        } catch (Exception e) {
            MLog.e(e.toString());
        }
        return isExist;
    }

    /**
     * Defaults to true when there is no class manager, whereas isStandAlone defaults to false.
     */
    public boolean isRegularLecture() {
        return getClassMgr() == null ? true : getClassMgr().isRegularLecture();
    }

    public boolean isStandAlone() {
        return getClassMgr() == null ? false : getClassMgr().isStandAlone();
    }

    /************ Interactive Commands ************/

    public void launchBrowser(String urlAddr) {

        // The interactive commands below each forward a UI action to one sub-manager. Most of them
        // wrap the call so that a failure is only logged and the UI call returns normally.
        MLog.d("[UI -> CoreServerMgr] ===== Launch URL with = " + urlAddr);

        try {
            getAppLaunchMgr().studentBrowserLaunch(urlAddr);
        } catch (Exception e) {
            MLog.e("ImsCoreServerMgr: launchBrowser", e);
        }
    }

    public void launchApplication(String packageName, String activityName) {

        MLog.d("[UI -> CoreServerMgr] ===== Launch application with = " + packageName);

        try {
            getAppLaunchMgr().studentAppLaunch(packageName, activityName);
        } catch (Exception e) {
            MLog.e(TAG, "ImsCoreServerMgr: LaunchApplication" + e);
        }
    }

    public void startRunningAppMonitoring(boolean start) {

        MLog.d("[UI -> CoreServerMgr] ===== Monitoring application = " + start);

        try {
            getAppLaunchMgr().studentAppMonitorLaunch(start);
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: startRunningAppMonitoring" + e);
        }
    }

    /**
     * Returns the online student ids from the course info. It has no guard, so a missing class
     * manager or course info throws to the caller.
     */
    public List<String> getAppLockedStudentsId() {
        return getClassMgr().getServerCourseInfo().getOnlineStudentIdList();
    }

    /**
     * With toAll, the dev-control manager gets only the package set; otherwise it also gets the
     * given id list.
     */
    public void startApplicationLock(Set<String> appLockSet, List<String> studentIdList, boolean toAll) {

        MLog.d("[UI -> CoreServerMgr] ===== Start application lock = ");

        try {
            if (toAll) {
                getDevControlMgr().startApplicationLock(appLockSet);
            } else {
                getDevControlMgr().startApplicationLock(appLockSet, studentIdList);
            }
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: startApplicationLock" + e);
        }
    }
    
    /**
     * Locks one device by address. The address is wrapped in a one-element list and sent through
     * the same id-list path; onTeacherOnline uses this to lock the monitoring teacher device.
     */
    public void startApplicationLock(Set<String> appLockSet, String ipAddr) {

        MLog.d("[UI -> CoreServerMgr] ===== Start application lock = ");

        try {
            List<String> student = new ArrayList<String>();
            student.add(ipAddr);
            getDevControlMgr().startApplicationLock(appLockSet, student);
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: startApplicationLock" + e);
        }
    }

    public void stopApplicationLock(List<String> studentIdList, boolean toAll) {

        MLog.d("[UI -> CoreServerMgr] ===== Stop application lock = ");
    }

    public void startWhiteboardShare(String contentID, String contentName, int contentPageNum, String password, String studentIP) {

        MLog.d("[UI -> CoreServerMgr] ===== startWhiteboardShare[base Content]");

        try {
            getWhiteboardShareMgr().whiteboardShareStart(contentID, contentName, contentPageNum, password, studentIP);
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: startWhiteboardShare " + e);
        }
    }

    public void startWhiteboardShare(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList, String studentIP) {

        MLog.d("[UI -> CoreServerMgr] ===== startWhiteboardShare[base Whiteboard]");

        try {
            getWhiteboardShareMgr().whiteboardShareStart(currentPage, totalPage, spenNoteDocSaveFilePath, pageBGTypeList, studentIP);
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: " + e);
        }
    }

    public void stopWhiteboardShare() {

        MLog.d("[UI -> CoreServerMgr] ===== stopWhiteboardShare");

        try {
            getWhiteboardShareMgr().whiteboardShareStop();
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: stopWhiteboardShare " + e);
        }
    }

    public boolean isWhiteboardShareEnabled() {

        boolean retVal = false;
        try {
            retVal = getWhiteboardShareMgr().isWhiteboardShareEnabled();
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: isWhiteboardShareEnabled " + e);
        }

        return retVal;
    }

    public void whiteboardShareData(IDataQueue shareData) {

        try {
            getWhiteboardShareMgr().whiteboardShareData(shareData);
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: whiteboardShareData " + e);
        }
    }

    /** Changes the write permission on the shared whiteboard */
     public void whiteboardChangeWriter(boolean isStudentWrite, String studentID) {

         try {
             getWhiteboardShareMgr().whiteboardChangeWriter(isStudentWrite, studentID);

         } catch (Exception e) {
             MLog.d(TAG, "ImsCoreServerMgr: whiteboardChangeWriter " + e);
         }
     }

    public List<String> getScreenLockedStudentsId() {

        return getClassMgr().getLockedStudentsList(ImsStudentInfo.LOCKMODE.LOCKMODE_SCREEN);
    }

    /**
     * Input lock is released on the listed students before the screen lock is applied. With toAll
     * the lock targets every online student, but the input-lock release still covers only
     * studentIdList.
     */
    public void startScreenLock(String screenLockMessage, int aniconId, List<String> studentIdList, boolean toAll) {

        MLog.d("[UI -> CoreServerMgr] ===== Start screen lock = ");

        try {
            releaseInputLock(studentIdList);
            if (toAll) {
                List<String> studentList = getClassMgr().getServerCourseInfo().getOnlineStudentIdList();
                getDevControlMgr().startScreenLock(screenLockMessage, aniconId, studentList);
            } else {
                getDevControlMgr().startScreenLock(screenLockMessage, aniconId, studentIdList);
            }
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: startScreenLock" + e);
        }
    }

    /**
     * Collects the ids from studentIdList that are currently input-locked and stops input lock for
     * just those. Example: list [a, b] with input-locked [b, c] sends stopInputLock([b]). Any
     * non-empty list sends the request, even when the subset is empty; a null list returns early.
     */
    private void releaseInputLock(List<String> studentIdList) {
        if (studentIdList == null)
            return;

        List<String> unlockInput = new ArrayList<String>();
        // Input lock of student screen lock
        List<String> inputlocked = getInputLockedStudentsId();
        if (inputlocked != null && inputlocked.size() > 0) {
            for (String id : studentIdList) {
                if (inputlocked.contains(id)) {
                    unlockInput.add(id);
                }
            }
        }

        if (studentIdList != null && studentIdList.size() > 0)
            getDevControlMgr().stopInputLock(unlockInput);
    }

    /**
     * Mirror of releaseInputLock for screen lock, used by startInputLock. Example: list [a, b]
     * with screen-locked [a] sends stopScreenLock([a]).
     */
    private void releaseScreenLock(List<String> studentIdList) {
        if (studentIdList == null)
            return;

        List<String> unlockScreen = new ArrayList<String>();
        // Screen lock of student screen lock
        List<String> screenlocked = getScreenLockedStudentsId();
        if (screenlocked != null && screenlocked.size() > 0) {
            for (String id : studentIdList) {
                if (screenlocked.contains(id)) {
                    unlockScreen.add(id);
                }
            }
        }

        if (studentIdList != null && studentIdList.size() > 0)
            getDevControlMgr().stopScreenLock(unlockScreen);
    }

    /**
     * With toAll, only students online at this moment are unlocked.
     */
    public void stopScreenLock(List<String> studentIdList, boolean toAll) {

        MLog.d("[UI -> CoreServerMgr] ===== Stop screen lock = ");

        try {
            if (toAll) {
                List<String> studentList = getClassMgr().getServerCourseInfo().getOnlineStudentIdList();
                getDevControlMgr().stopScreenLock(studentList);
            } else {
                getDevControlMgr().stopScreenLock(studentIdList);
            }
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: stopScreenLock" + e);
        }
    }

    public List<String> getInputLockedStudentsId() {

        return getClassMgr().getLockedStudentsList(ImsStudentInfo.LOCKMODE.LOCKMODE_INPUT);
    }

    /**
     * Screen lock on the listed students is released before input lock is applied. This happens
     * outside the try, so a failure in it propagates to the caller.
     */
    public void startInputLock(List<String> studentIdList, boolean toAll) {

        releaseScreenLock(studentIdList);

        MLog.d("[UI -> CoreServerMgr] ===== Start input lock = ");

        try {
            if (toAll) {
                List<String> studentList = getClassMgr().getServerCourseInfo().getOnlineStudentIdList();
                getDevControlMgr().startInputLock(studentList);
            } else {
                getDevControlMgr().startInputLock(studentIdList);
            }
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: startInputLock" + e);
        }
    }

    public void stopInputLock(List<String> studentIdList, boolean toAll) {

        MLog.d("[UI -> CoreServerMgr] ===== Stop input lock = ");

        try {
            if (toAll) {
                List<String> studentList = getClassMgr().getServerCourseInfo().getOnlineStudentIdList();
                getDevControlMgr().stopInputLock(studentList);
            } else {
                getDevControlMgr().stopInputLock(studentIdList);
            }
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: stopInputLock" + e);
        }
    }

    /**
     * Forwards a remote touch at (x, y) with the given flag to one student through the dev-control
     * manager.
     */
    public void studentControl(int x, int y, int flag, String studentId) {

        MLog.d("[UI -> CoreServerMgr] ===== Student control = " + studentId);
        
        try {
            getDevControlMgr().dispatchTouchEvent(x, y, flag, studentId);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public void startTimer(String hour, String min, String sec) {

        MLog.d("[UI -> CoreServerMgr] ===== Timer control, Start Timer");

        try {
            getDevControlMgr().startTimer(hour, min, sec);
        } catch (Exception e) {
            MLog.d(TAG, " ImsCoreServerMgr: startTimer" + e);
        }
    }

    public void pauseTimer(String hour, String min, String sec) {

        MLog.d("[UI -> CoreServerMgr] ===== Timer control, Pause Timer");

        try {
            getDevControlMgr().pauseTimer(hour, min, sec);
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: pauseTimer " + e);
        }
    }

    public void stopTimer() {

        MLog.d("[UI -> CoreServerMgr] ===== Timer control, Stop Timer");

        try {
            getDevControlMgr().stopTimer();
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: stopTimer" + e);
        }
    }

    /**
     * Has no try/catch, unlike the other timer calls, so a failed lookup reaches the caller.
     */
    public boolean isTimerRunning() {
        MLog.d("[UI -> CoreServerMgr] ===== Timer control, Timer status");
        return getDevControlMgr().isTimerRunning();
    }
    
    public void preventTimerStart() {
        MLog.d("[UI -> CoreServerMgr] ===== Prevent timer start : Timer is already started at other device");
        try {
            getDevControlMgr().preventTimerStart();
        } catch (Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: preventTimerStart" + e);
        }
    }
    
    public void setTimerRunningStatusChangedListener(IServerDevControlMgr.ITimerRuningStatusChangedListener listener) {
        MLog.d("[UI -> CoreServerMgr] ===== timer changed listener");
        try {
            getDevControlMgr().registerITimerRuningStatusChangedListener(listener);
        } catch(Exception e) {
            MLog.d(TAG, "ImsCoreServerMgr: setTimerRunningStatusChangedListener" + e);
        }
    }
    
    /**
     * The file-share wrappers return -1 when the manager call throws and discard the exception;
     * otherwise they return the manager's own result.
     */
    public int fileShare(JSONArray lstFiles, JSONArray lstMembers, String dstPath, JSONObject contentInfo) {
        int result = -1;
        try {
            result = getFileShareMgr().fileShare(lstFiles, lstMembers, dstPath, contentInfo);
        } catch (Exception e) {
        }
        
        return result;
    }
    
    public int fileShare(List<FSObjFile> lstFiles, List<FSObjMember> lstMembers, String dstPath, FSObjContentInfo cInfo) {
        int result = -1;
        try {
            result = getFileShareMgr().fileShare(lstFiles, lstMembers, dstPath, cInfo);
        } catch (Exception e) {
        }
        
        return result;
    }
    
    public int pushFile(JSONObject file, JSONObject dst, String dstPath, JSONObject contentInfo) {
        int result = -1;
        try {
            result = getFileShareMgr().pushFile(file, dst, dstPath, contentInfo);
        } catch (Exception e) {
        }
        
        return result;
    }
    
    /**
     * Uses the same -1 convention, but prints the exception.
     */
    public int retryFileShare(Set<Long> sendIdSet) {
        int result = -1;
        try {
            result = getFileShareMgr().retryFileShare(sendIdSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    public void sysdownStudentDevice(List<String> studentIdList, boolean confirm) {

        MLog.d("[UI -> CoreServerMgr] ===== Sysdown student device = ");

        try {
            Log.d("ImsCoreServerMgr", "Student_Monitoring: ShutDownActivity: StudentIDList: " + studentIdList);
            getDevControlMgr().sysdownDevice(studentIdList);
        } catch (Exception e) {
            MLog.d(TAG, "sysdownStudentDevice" + e);
        }
    }

    public void updateScreenShareQuality(int quality, String ipAddr) {
        MLog.d("[UI -> CoreServerMgr] ===== update screen share quality:" + quality + ", ipAddr:" + ipAddr);

        try {
            List<String> ipAddrList = new ArrayList<String>();
            ipAddrList.add(ipAddr);
            getDevControlMgr().updateScreenShareQuality(quality, ipAddrList);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Sends the quality without a target list. It has no try/catch, so failures propagate to the
     * caller.
     */
    public void updateScreenShareQuality(int quality) {
        MLog.d("[UI -> CoreServerMgr] ===== update screen share quality:" + quality);
        getDevControlMgr().updateScreenShareQuality(quality);
    }

    public boolean isOnline(String studentId) {
        return getClassMgr() == null ? false : getClassMgr().isOnline(studentId);
    }

    public boolean isOnlineOnIP(String studentIp) {
        return getClassMgr() == null ? false : getClassMgr().isOnlineOnIP(studentIp);
    }

    /**
     * True only when the student count is exactly 0. Because getStudentCount returns 0 on any
     * error, a missing course also reads as no students.
     */
    public boolean isNoStudents() {
        boolean result = false;

        try {
            if (getStudentCount() == 0) {
                result = true;
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return result;
    }

    /**
     * The count getters return 0 and log the exception when the class manager or course info is
     * missing.
     */
    public int getStudentCount() {
        int count = 0;

        try {
            count = getClassMgr().getServerCourseInfo().getStudentCount();
        } catch (Exception e) {
            MLog.e(e);
        }

        return count;
    }

    public int getOnlineStudentCount() {
        int count = 0;

        try {
            count = getClassMgr().getServerCourseInfo().getOnlineStudentCount();
        } catch (Exception e) {
            MLog.e(e);
        }

        return count;
    }

    public int getOfflineStudentCount() {
        int count = 0;

        try {
            count = getClassMgr().getServerCourseInfo().getOfflineStudentCount();
        } catch (Exception e) {
            MLog.e(e);
        }

        return count;
    }

    /**
     * Returns a new list filled from the network server's list, so callers may change it freely.
     * An error or a null source list gives an empty list.
     */
    public List<String> getInteractionIpList() {
        List<String> ipList = new ArrayList<String>();

        try {
            List<String> interactionIPList = mImsNetServer.getInteractionAppIpInfo();
            if (interactionIPList != null) {
                ipList.addAll(interactionIPList);
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return ipList;
    }

    public ArrayList<ImsGroupInfo> getCourseGroupList() {
        return getCourseGroupList(true);
    }

    /**
     * A thrown exception gives an empty list, but a null returned by the course info is passed on
     * as null.
     */
    public ArrayList<ImsGroupInfo> getCourseGroupList(boolean isUnGroup) {
        ArrayList<ImsGroupInfo> results = null;

        try {
            results = getClassMgr().getServerCourseInfo().getGroupInfoList(isUnGroup);
        } catch (Exception e) {
            MLog.e(e);
            results = new ArrayList<ImsGroupInfo>();
        }

        return results;
    }

    public ArrayList<ImsStudentInfo> getCourseStudentsList() {
        ArrayList<ImsStudentInfo> results = null;

        try {
            results = getClassMgr().getServerCourseInfo().getStudentInfoList(true);
        } catch (Exception e) {
            MLog.e(e);
            results = new ArrayList<ImsStudentInfo>();
        }

        return results;
    }

    /**
     * Unlike the group and student lists, a failure here returns null, which
     * getCourseLastOpenedContentId checks for.
     */
    public ArrayList<ImsContentInfo> getCourseContentsList() {
        ArrayList<ImsContentInfo> results = null;

        try {
            results = getClassMgr().getServerCourseInfo().getContentsInfoList();
        } catch (Exception e) {
            MLog.e(e);
        }

        return results;
    }

    /**
     * Picks the content with the largest last-opened time. Only times above 0 count, and on a tie
     * the earlier entry wins. Example: times 0, 7, 7, 3 give the id of the first 7; all zeros give
     * null.
     */
    public String getCourseLastOpenedContentId() {
        String result = null;

        ArrayList<ImsContentInfo> contentInfoList = getCourseContentsList();
        if (contentInfoList == null) {
            return result;
        }
        long lastOpendTime = 0;
        for (ImsContentInfo contentInfo : contentInfoList) {
            final long openedTime = contentInfo.getLastOpenedTime();
            if (openedTime > lastOpendTime) {
                result = contentInfo.getID();
                lastOpendTime = openedTime;
            }
        }

        return result;
    }

    /**
     * A null or empty id returns null without touching the course info, and a failed lookup also
     * returns null.
     */
    public ImsStudentInfo getStudentInfo(String studentId) {
        try {
            if (StringUtil.isNotNull(studentId)) {
                return getClassMgr().getServerCourseInfo().getStudentInfo(studentId);
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return null;
    }
    
    public ImsContentInfo getContentInfo(String contentId) {
        try {
            if (StringUtil.isNotNull(contentId)) {
                return getClassMgr().getServerCourseInfo().getContentInfo(contentId);
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return null;
    }

    public boolean isGroupActive() {
        boolean result = false;

        try {
            result = getClassMgr().isGroupActive();
        } catch (Exception e) {
            MLog.e(e);
        }

        return result;
    }

    public void startGroup() {
        try {
            getClassMgr().startGroup();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public void stopGroup() {
        try {
            getClassMgr().stopGroup();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public void screenshot() {
        screenshot(null);
    }

    /**
     * If the call fails, the listener, when present, gets onFailure. Anything the listener throws
     * is swallowed, so the caller never sees an exception.
     */
    public void screenshot(IScreenShotListener listener) {
        try {
            getScreenShareMgr().screenshot(listener);
        } catch (Exception e) {
            MLog.e(e);
            if (listener != null) {
                try {
                    listener.onFailure();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * A failure before the request is made completes the listener with false; on success,
     * reporting is left to the class manager.
     */
    public void requestRemoveStudents(Set<String> studentIdSet, IRemoveStudentEventListener listener) {
        try {
            getClassMgr().requestRemoveStudents(studentIdSet, listener);
        } catch (Exception e) {
            MLog.e(e);
            if (listener != null) {
                listener.onComplete(false);
            }
        }
    }

    /**
     * Sends added contents to the other teacher device: in TRUE mode to the main teacher's
     * address, in FALSE mode to the monitoring teacher's. NONE, or an address that is null or
     * empty, skips the request and logs a warning.
     */
    public void requestAddContentsSync(List<ImsContentInfo> contentList) {
        try {
            String ipAddr = "";
            ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);

             switch (getMonitoringMode()) {
                case TRUE:
                    ipAddr = networkUtil.getTeacherMainIpAddr();
                  
                    break;
                case FALSE:
                    ipAddr = networkUtil.getTeacherMonitoringIpAddr();
                    
                    break;
                default:
                    break;
            }

            if (StringUtil.isNotNull(ipAddr)) {
                getClassMgr().requestAddContentsSync(ipAddr, contentList);
            } else {
                MLog.w("IMS core server, Not found Other teacher device ");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Same routing as requestAddContentsSync, for deleted contents.
     */
    public void requestDeleteContentsSync(List<ImsContentInfo> contentList) {
        try {
            String ipAddr = "";
            ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);

            switch (getMonitoringMode()) {
                case TRUE:
                    ipAddr = networkUtil.getTeacherMainIpAddr();
                    break;
                case FALSE:
                    ipAddr = networkUtil.getTeacherMonitoringIpAddr();
                    break;
                default:
                    break;
            }

            if (StringUtil.isNotNull(ipAddr)) {
                getClassMgr().requestDeleteContentsSync(ipAddr, contentList);
            } else {
                MLog.w("IMS core server, Not found Other teacher device");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Returns false when there is no class manager; otherwise returns the class manager's answer.
     */
    public boolean requestLectureChange(String lectureId) {
        return getClassMgr() == null ? false : getClassMgr().requestLectureChange(lectureId); 
    }

    /**
     * Has no try/catch, so lookup or send failures propagate to the caller.
     */
    public void presentLuckyStamp(Set<String> studentIdSet, int stampId, String message) {
        getLuckyStampMgr().presentLuckyStamp(studentIdSet, stampId, message);
    }

    public void closeScreenLuckyStamp() {
    getLuckyStampMgr().closeScreenLuckyStamp();
    }
    
    /**
     * Casts the mediator to its server form to create the id; returns null only when there is no
     * mediator.
     */
    public String createMultiDeviceContentSyncId() {
        return mImsCore.getCoreAppMediator() == null ? null : (((IServerCoreAppMediator)mImsCore.getCoreAppMediator()).createMultiDeviceContentSyncId());
    }

    /**
     * Receives loader outcomes during startClass and maps them onto the loader timer and the core
     * callback adapter.
     */
    private class CoreLoaderObserver implements CoreLoaderMgr.ICoreLoaderObserver {

        /**
         * The timer is restarted to cover the class start that follows; ClassEventObserver stops
         * it when the class starts or fails to start.
         */
        @Override
        public void onSuccess() {
            MLog.i("IMS core server CoreLoaderObserver onSuccess - Restart loader timer");
            mImsCore.restartLoaderTimer();
            getClassMgr().startClass();
        }

        /**
         * The failure code is passed unchanged to onError.
         */
        @Override
        public void onFailure(int code) {
            MLog.e("IMS core server CoreLoaderObserver onFailure code:" + code);
            mImsCore.stopLoaderTimer();
            mImsCore.getCoreCallbackAdapter().onError(code);
        }

        @Override
        public void onPause() {
            MLog.i("IMS core server CoreLoaderObserver onPause - Stop loader timer");
            mImsCore.stopLoaderTimer();
        }

        @Override
        public void onResume() {
            MLog.i("IMS core server CoreLoaderObserver onResume - Restart loader timer");
            mImsCore.restartLoaderTimer();
        }

        @Override
        public void onPostMessage(Message message) {
            mImsCore.getCoreCallbackAdapter().onPostMessage(message);
        }

        /**
         * A cancelled load is reported as a user course close, not as an error.
         */
        @Override
        public void onCancel() {
            MLog.i("IMS core server CoreLoaderObserver onCancel - Stop loader timer and class");
            mImsCore.stopLoaderTimer();
            mImsCore.getCoreCallbackAdapter().onStopClass(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE);
        }

    }

    /**
     * Receives class-level events from the class manager. Its onStartClass is the only place in
     * this class that sets the state to STARTED.
     */
    private class ClassEventObserver implements ClassMgr.IClassEventObserver {

        @Override
        public void onStartClass() {
            MLog.i("IMS core server ClassEventObserver onStartClass()");

            mImsCore.stopLoaderTimer();

            // The timer is stopped before the state changes, and listeners are told afterwards.
            // requestCourseLeave and the reconnect, reconfigure and Wi-Fi handlers act only once
            // this state is set.
            setServerCoreState(ImsCoreUDM.CORE_STATE.STARTED);

            mImsCore.getCoreCallbackAdapter().onStartClass();
        }

        /**
         * A class stop is passed to the core callbacks only in monitoring mode TRUE; in other
         * modes this handler only logs it.
         */
        @Override
        public void onStopClass(ImsCommonUDM.STOP_CODE stopCode) {
            MLog.i("IMS core server ClassEventObserver onStopClass() - stopCode:" + stopCode);

            try {
                if (getClassMgr().getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
                    mImsCore.getCoreCallbackAdapter().onStopClass(stopCode);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public void onStartClassFailure(int code) {
            MLog.e("IMS core server ClassEventObserver onStartClassFailure() - code:" + code);
            mImsCore.stopLoaderTimer();
            mImsCore.getCoreCallbackAdapter().onError(code);
        }

        @Override
        public void onPause() {
            MLog.i("IMS core server ClassEventObserver onPause() - Stop loader timer");
            mImsCore.stopLoaderTimer();
        }

        @Override
        public void onUpdateScreenLock(ScreenLockParam screenLock) {
            getDevControlMgr().updateScreenLockStatus(screenLock);
        }

        @Override
        public void onUpdateInputLock(InputLockParam inputLock) {
            getDevControlMgr().updateInputLockStatus(inputLock);
        }

        /**
         * In FALSE mode, a student who comes online gets the stored allowed-package app lock and
         * screen-share quality from preferences, so a late joiner gets the same settings as the
         * rest of the class.
         */
        @Override
        public void onStudentOnline(String studentId) {
            try {
                if (getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                    MLog.i("IMS core server ClassEventObserver onStudentOnline() - studentId:" + studentId + ", send applock.");

                    ArrayList<String> myId = new ArrayList<String>();
                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil( mContext);

                    myId.add(studentId);
                    startApplicationLock(ImsPreferences.getInstance(mContext).getAllowedPackage(), myId, false);
                    updateScreenShareQuality(ImsPreferences.getInstance(mContext).getScreenQuality(), networkUtil.getStudentIp(studentId));
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        /**
         * In FALSE mode, the monitoring teacher device gets the same app lock and quality. The
         * address it sends to comes from ImsServerNetworkUtil's monitoring teacher address.
         */
        @Override
        public void onTeacherOnline(String ipAddr, boolean isMonitoring) {
            try {
                if (getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                    MLog.i("IMS core server ClassEventObserver onTeacherOnline() - teacher IP:" + ipAddr + ", send screenShareQuality.");

                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil( mContext);

                    startApplicationLock(ImsPreferences.getInstance(mContext).getAllowedPackage(), networkUtil.getTeacherMonitoringIpAddr());
                    updateScreenShareQuality(ImsPreferences.getInstance(mContext).getScreenQuality(), networkUtil.getTeacherMonitoringIpAddr());
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

    }

    /**
     * Network-layer callback registered in startClass. Incoming data is queued into the core as
     * commands, and app-status and Wi-Fi events update class membership and recovery.
     */
    private IImsNetCallback mImsNetCallback = new IImsNetCallback() {

        @Override
        public void onServiceStarted() {

        }

        @Override
        public void onServiceStartError(int err) {

        }

        @Override
        public void onSendDataResult(int destCmd, boolean bSuccess, int errorcode, byte[] data) {

        }

        // Commands without a payload go into the same queue with null data.
        @Override
        public void onReceiveData(final int destCmd, final String sendIP) {
          mImsCore.putCommand(destCmd, null, sendIP);
        }

        @Override
        public void onReceiveData(final int destCmd, final byte[] data, final String sendIP) {
          mImsCore.putCommand(destCmd, data, sendIP);
        }

        @Override
        public void onAppStatusChangeAdd(final String ipAddr, final String appName, final boolean bLocalDevice) {
            MLog.i("IMS core server onAppStatusChangeAdd() - state:" + getServerCoreState() + ", IP:" + ipAddr + ", isLocalDevice:" + bLocalDevice + ", appName:" + appName);

            // Events about this device itself are ignored here; only other devices are passed to
            // appChangeAdd.
            if (bLocalDevice == false) {
                if (getClassMgr() != null) {
                    getClassMgr().appChangeAdd(ipAddr, appName);
                } else {
                    MLog.e("IMS core server onAppStatusChangeAdd() failed, core state:" + getServerCoreState() + ", IP:" + ipAddr);
                }
            }
        }

        // When this device loses its app, a temporary lecture or a monitoring device stops the
        // class with NETWORK, while a regular lecture on the main device only clears class info,
        // without a stop callback. When another device loses its app, that device is removed from
        // the class.
        @Override
        public void onAppStatusChangeRemove(final String ipAddr, final String appName, final boolean bLocalDevice) {
            MLog.i("IMS core server onAppStatusChangeRemove() - state:" + getServerCoreState() + ", IP:" + ipAddr + ", isLocalDevice:" + bLocalDevice + ", appName:" + appName);

            try {
                if (getClassMgr() != null) {
                    if (bLocalDevice) {
                        if (!isRegularLecture()) {
                            mImsCore.getCoreCallbackAdapter().onStopClass(ImsCommonUDM.STOP_CODE.NETWORK);
                        } else if (getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
                            mImsCore.getCoreCallbackAdapter().onStopClass(ImsCommonUDM.STOP_CODE.NETWORK);
                        } else {
                            getClassMgr().clearClassInfo();
                        }
                    } else {
                        getClassMgr().appChangeRemove(ipAddr);
                    }
                } else {
                    MLog.e("IMS core server onAppStatusChangeAdd() failed - core state:" + getServerCoreState() + ", IP:" + ipAddr);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        // Unlike the remove handler, a local disconnect always stops the class with NETWORK,
        // whatever the lecture type or mode.
        @Override
        public void onAppStatusChangeDisconnected(String ipAddr, String appName, boolean isLocalDevice) {
            MLog.i("IMS core server onAppStatusChangeDisconnected() - state:" + getServerCoreState() + ", IP:" + ipAddr + ", isLocalDevice:" + isLocalDevice);
            
            try {
                if (isLocalDevice) {
                    mImsCore.getCoreCallbackAdapter().onStopClass(ImsCommonUDM.STOP_CODE.NETWORK);
                }
                else {
                    if (getClassMgr() != null) {
                        getClassMgr().appChangeRemove(ipAddr);
                    } else {
                        MLog.e("IMS core server onAppStatusChangeAdd() failed - core state:" + getServerCoreState() + ", IP:" + ipAddr);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            
        }

        // Only a local reconnect during a STARTED session moves recovery to CONNECTING.
        // onWifiChanged moves it on to CONNECTED once the network reports connected.
        @Override
        public void onAppStatusChangeReconnected(final String ipAddr, final String appName, final boolean isLocalDevice) {
            MLog.i("IMS core server onAppStatusChangeReconnected() - state:" + getServerCoreState() + ", IP:" + ipAddr + ", isLocalDevice:" + isLocalDevice + ", monitoring mode:"
                    + getMonitoringMode() + ", appName:" + appName);

            if ((isLocalDevice == true) && (getServerCoreState() == ImsCoreUDM.CORE_STATE.STARTED)) {
                if (getClassMgr() != null) {
                    getClassMgr().appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTING);
                } else {
                    MLog.e("IMS core server onAppStatusChangeReconnected() failed - core state:" + getServerCoreState() + ", IP:" + ipAddr + ", classMgr instance is null");
                }
            }
        }

        // When the network server comes back on a new address or port during a STARTED session,
        // the class manager is told. A standalone device in FALSE mode also republishes its
        // discovery info with the new address, port, app name and lecture id.
        @Override
        public void onAppStatusChangeReconfigured(final String ipAddr, final String appName, final int portnum) {
            MLog.i("IMS core server onAppStatusChangeReconfigured() - state:" + getServerCoreState() + ", IP:" + ipAddr + ", port:" + portnum);

            try {
                if (getServerCoreState() == ImsCoreUDM.CORE_STATE.STARTED) {
                    if (getClassMgr() != null) {
                        getClassMgr().appChangeReconfigured(ipAddr, appName, portnum);

                    } else {
                        MLog.e("IMS core server onAppStatusChangeReconfigured() failed - core state:" + getServerCoreState() + ", IP:" + ipAddr + ", appName:" + appName + ", portnum:" + portnum);
                    }

                    if (isStandAlone() && getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                        final ImsStandAloneDiscoveryInfo info = ImsStandAloneData.getInstance(mContext).getLastOpenedClassInfo();
                        final String lectureId = getClassMgr().getServerCourseInfo().getLectureID();
                        info.setCourseStartedInfo(ipAddr, String.valueOf(portnum), appName, lectureId);
                        info.setSchoolName(ImsStandAloneData.getInstance(mContext).getSchoolNamePref());
                        info.setCountryCode(ImsStandAloneData.getInstance(mContext).getCountryCodePref());

                        ImsStandAloneDiscoverer.getInstance().setSendingData(info.getJsonObj());
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public void onNetworkStatusChanged(boolean connected) {
            MLog.i("IMS core server onNetworkStatusChanged() - state:" + getServerCoreState() + ", connected:" + connected);
        }

        // Drives the class manager's recovery state from Wi-Fi events during a STARTED session. A
        // missing class manager is treated as recovery STOPPED, and the connected and disabled
        // cases never act on that state.
        @Override
        public void onWifiChanged(int wifiState) {
            ImsCoreUDM.CORE_RECOVERY_STATE recoveryState;

            try {
                if (getClassMgr() == null)
                    recoveryState = ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED;
                else
                    recoveryState = getClassMgr().getRecoveryState();

                switch (wifiState) {
                    // Network connected
                    case 5:
                        MLog.e("IMS core server [WifiMonitor] NETWORK_STATE_CONNECTED" + " - IMS core state:" + mImsCore.getCoreState() + ", recovery state:" + recoveryState);

                        // Recovery completes only after onAppStatusChangeReconnected has set
                        // CONNECTING, and only on a FALSE-mode device. Example: a STARTED core
                        // with recovery CONNECTING moves to CONNECTED here.
                        if (getClassMgr() != null && getServerCoreState() == ImsCoreUDM.CORE_STATE.STARTED && recoveryState == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTING) {
                            if (getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                                getClassMgr().appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED);
                            }
                        }

                        break;

                    // Network disconnected
                    case 7:
                        MLog.e("IMS core server [WifiMonitor] NETWORK_STATE_DISCONNECTED" + " - IMS core state:" + mImsCore.getCoreState());

                        // Any disconnect during a session restarts recovery at STARTED, whatever
                        // the current recovery state.
                        if (getClassMgr() != null && getServerCoreState() == ImsCoreUDM.CORE_STATE.STARTED) {
                            getClassMgr().appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.STARTED);
                        }
                        break;

                    // Wi-Fi disabled
                    case 0:
                        MLog.e("IMS core server [WifiMonitor] WIFI_STATE_DISABLED" + " - IMS core state:" + mImsCore.getCoreState() + ", recovery state:" + recoveryState);

                        // Turning Wi-Fi off resets recovery to STARTED only from CONNECTED; a
                        // recovery already in progress is left alone.
                        if (getClassMgr() != null && getServerCoreState() == ImsCoreUDM.CORE_STATE.STARTED) {
                            if (recoveryState == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED) {
                                getClassMgr().appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.STARTED);
                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    };

    /**
     * Group listener registration fails silently: any exception, such as one from a missing class
     * manager, is discarded.
     */
    public void addGroupActiveEventListener(final IGroupActiveObserver listener) {
        try {
            getClassMgr().registryGroupActiveObserver(listener);
        } catch (Exception e) {
        }
    }

    public void removeGroupActiveEventListener(final IGroupActiveObserver listener) {
        try {
            getClassMgr().unregistryGroupActiveObserver(listener);
        } catch (Exception e) {
        }
    }

    /**
     * The same listener goes to both the collaboration and the group-report managers. If the first
     * call throws, the second is skipped.
     */
    public void addGroupResultEventListener(final IGroupResultEventListener listener) {
        try {
            getCollaborationMgr().addGroupResultEventListener(listener);
            getGroupReportMgr().addGroupResultEventListener(listener);
        } catch (Exception e) {
        }
    }

    public void removeGroupResultEventListener(final IGroupResultEventListener listener) {
        try {
            getCollaborationMgr().removeGroupResultEventListener(listener);
            getGroupReportMgr().removeGroupResultEventListener(listener);
        } catch (Exception e) {
        }
    }

    /**
     * Reports whether the other teacher device is present: in TRUE mode the main device, in FALSE
     * mode the monitoring device. NONE or any failure gives false. stopClass uses it to keep the
     * LMS entry while the other device remains.
     */
    public boolean isExistTeacherOtherDevice() {
        boolean isExist = false;

        try {
            if (getClassMgr() != null) {
                ImsServerCourseInfo courseInfo = getClassMgr().getServerCourseInfo();
                if (courseInfo != null) {
                    switch (courseInfo.getMonitoringMode()) {
                        case TRUE:
                            isExist = courseInfo.isTeacherMainExist();
                            break;
                        case FALSE:
                            isExist = courseInfo.isTeacherMonitoringExist();
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return isExist;
    }

    /******************************************************************************************/
    /* InteractionApp -> Lesson Manager Network Info (IP, Port)                              */
    /******************************************************************************************/
    private void deleteLmsLectureNetInfo(boolean isModuleFinish) {

        // Clears this lecture's network info at the LMS for a regular lecture, only on the
        // FALSE-mode device. It stops module-info notifications first and then sets the net info
        // to null. The response callback cleans up the LMS session whatever the result code.
        try {
            if ((getMonitoringMode() == ImsCoreUDM.SETTING.FALSE)) {
                if ((mLmsInterface != null) && isRegularLecture()) {
                    MLog.i("IMS core serverRequest deleteLmsLectureNetInfo - isModuleFinish:" + isModuleFinish);

                    String lectureId = getClassMgr().getServerCourseInfo().getLectureID();
                    String netInfo = null;
                    // LMS Network Info Set(Null)
                    mLmsInterface.stopNotifyModuleInfo();

                    if (StringUtil.isNotNull(lectureId)) {
                        // isModuleFinish from stopClass is passed through unchanged; the tag
                        // logged in the response is whatever the LMS interface hands back.
                        mLmsInterface.setLectureNetInfo(lectureId, null, new IImsRequestResult() {

                            @Override
                            public void updateResult(int result, ImsResponseObject responseObject, Object tag) {
                                MLog.i("IMS core server LMS deleteLmsLectureNetInfo response callback set info.(" + StringUtil.replaceNull((String) tag, "null") + ") success");
                                mLmsInterface.cleanUpSession();
                            }
                        }, isModuleFinish, netInfo);
                    } else {
                        MLog.w("IMS core server LMS deleteLmsLectureNetInfo - Lecture (module) ID is null or empty");
                    }
                } else {
                    MLog.w("IMS core server LMS deleteLmsLectureNetInfo - LMS interface is null :" + (mLmsInterface == null) + ", isRegularLecture:"
                            + getClassMgr().getServerCourseInfo().isRegularLecture());
                }
            } else {
                MLog.w("IMS core server LMS deleteLmsLectureNetInfo - Can't execute because deivce mode is monitoring");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /******************************************************************************************/
    /* InteractionApp -> Lesson Manager Lecture Info */
    /******************************************************************************************/
    public void requestInviteOfflineStudent() {
        // Publishes the teacher's address to the LMS for a regular lecture, as node name, IP
        // address and port joined by colons. TRUE mode uses the main teacher's details, and FALSE
        // mode uses this device's own network server. NONE, or a TRUE-mode device without
        // main-teacher info, leaves netInfo null, and nothing is sent.
        if ((mLmsInterface != null) && isRegularLecture()) {
            String lectureId = getClassMgr().getServerCourseInfo().getLectureID();
            String netInfo = null;

            switch (getMonitoringMode()) {
                case TRUE:
                    ImsTeacherInfo teacherMainInfo = getServerCourseInfo().getTeacherMainInfo();
                    if (teacherMainInfo != null) {
                        netInfo = teacherMainInfo.getNodeName();
                        netInfo += ":";
                        netInfo += teacherMainInfo.getIPAddr();
                        netInfo += ":";
                        netInfo += teacherMainInfo.getPort();
                    }
                    break;
                case FALSE:
                    netInfo = mImsCore.getCoreAppMediator().getImsNetServer().getNodeName();
                    netInfo += ":";
                    netInfo += mImsCore.getCoreAppMediator().getImsNetServer().getLocalIpAddress();
                    netInfo += ":";
                    netInfo += mImsCore.getCoreAppMediator().getImsNetServer().getLocalPort();
                    break;
                default:
                    break;
            }
            MLog.i("IMS core server LMS requestInviteOfflineStudent - monitoring mode:" + getMonitoringMode() + ", lectureId:" + lectureId + ", netInfo:" + netInfo);

            if (StringUtil.isNotNull(netInfo) && StringUtil.isNotNull(lectureId)) {
                mLmsInterface.setLectureNetInfo(lectureId, netInfo, new IImsRequestResult() {

                    @Override
                    public void updateResult(int result, ImsResponseObject responseObject, Object tag) {
                        MLog.i("IMS core server LMS requestInviteOfflineStudent response callback set info.(" + StringUtil.replaceNull((String) tag, "null") + ") success");
                    }
                }, false,
                        netInfo);
            }
        } else {
            MLog.w("IMS core server LMS requestInviteOfflineStudent - LMS interface is null :" + (mLmsInterface == null) + ", isRegularLecture:" + isRegularLecture());
        }
    }

    /******************************************************************************************/
    /* InteractionApp -> Lesson Manager Lecture Info */
    /******************************************************************************************/
    private void deleteLmsTempLectureInfo() {
        // Counterpart of deleteLmsLectureNetInfo for non-regular lectures. On the FALSE-mode
        // device it stops module-info notifications and asks the LMS to delete the temporary
        // lecture. The response callback cleans up the LMS session whatever the result code.
        try {
            if ((getMonitoringMode() == ImsCoreUDM.SETTING.FALSE)) {
                if ((mLmsInterface != null) && (isRegularLecture() == false)) {
                    String lectureId = getClassMgr().getServerCourseInfo().getLectureID();

                    mLmsInterface.stopNotifyModuleInfo();

                    MLog.i("IMS core server -> Request LMS deleteTempLectureInfo - lectureId:" + lectureId);

                    if (StringUtil.isNotNull(lectureId)) {
                        mLmsInterface.deleteTempLectureInfo(lectureId, new IImsRequestResult() {

                            @Override
                            public void updateResult(int result, ImsResponseObject responseObject, Object tag) {
                                MLog.i("IMS core server <- Response callback LMS deleteTempLectureInfo success");
                                mLmsInterface.cleanUpSession();
                            }
                        }, "");
                    } else {
                        MLog.e("IMS core serverRequest LMS deleteTempLectureInfo - Lecture(module) ID is null or empty");
                    }
                } else {
                    MLog.w("IMS core serverRequest LMS deleteTempLectureInfo - LMS interface instance is null : " + (mLmsInterface == null) + ", isRegularLecture:"
                            + isRegularLecture());
                }
            } else {
                MLog.w("IMS core server Request LMS deleteTempLectureInfo - Can't execute because deivce mode is monitoring");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
