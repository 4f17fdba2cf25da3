/*
 * Connects the classroom core managers to the app's screens for one role, chosen by the
 * constructor's isTeacher flag: teacher (server) or student (client). Preference defaults are
 * seeded first, then listeners are registered on the chosen side's managers. Client listeners
 * react to teacher commands by starting activities or services, showing toasts, sending
 * broadcasts, or storing the allowed-package set. Server listeners turn file-receive and
 * screen-share status events into local broadcasts. The student timer runs through a bound
 * service: a start stores the time and binds, the connection callback starts the timer, and a stop
 * ends the timer and unbinds. The connection field serves as the "already running" guard
 * throughout.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientAppLaunchMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientDevControlMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientLuckyStampMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerGroupReportMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsSharedContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.StudentContentsSyncActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsClientAppManager;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.operation.device.AppLaunchFailActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.device.NetworkRecoveryActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.device.ShutdownActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.interactionlock.InteractionLock;
import com.sec.android.app.b2b.edu.smartschool.operation.screenlock.StudentLockInteraction;
import com.sec.android.app.b2b.edu.smartschool.operation.screenlock.StudentScreenLockActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.StudentScreenH264ShareActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.stamp.StudentLuckyStampActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.timer.student.IStudentTimer;
import com.sec.android.app.b2b.edu.smartschool.operation.timer.student.ImsStudentTimerServiceBinder;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the state shared by the anonymous listeners, which all run against the same context, timer
 * values and timer connection.
 */
class SSImsActionObserver {

    /**
     * Resolves to the runtime class's simple name; onShutdown logs under a literal tag instead.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Only one of these two managers is set, by the constructor's isTeacher branch. The other
     * stays null, and the register method that would use it is never called.
     */
    private ImsCoreServerMgr        mServerMgr;
    private ImsCoreClientMgr        mClientMgr;
    /**
     * Non-null from the moment onStartTimer begins binding until onStopTimer unbinds. While it is
     * set, onStartTimer refuses a new start.
     */
    private ServiceConnection mTimerServiceConnection = null;
    /**
     * Set when the bound timer service connects and cleared on disconnect. Pause and stop skip
     * their calls while it is null.
     */
    private IStudentTimer           mStudentTimer;
    protected View mLockView;
    private Context mContext;
    /**
     * Saved by onStartTimer because startTimer is only called later, from onServiceConnected. The
     * stop log also prints them.
     */
    private String mTimerHour;
    private String mTimerMin;
    private String mTimerSec;

    /**
     * For isTeacher true, only the server manager and its listeners are set up; otherwise only the
     * client side is. Preference defaults are applied first for either role.
     */
    public SSImsActionObserver(Context context, boolean isTeacher) {
        mContext = context;

        setPreferenceDefaultValues();

        if (isTeacher) {
            mServerMgr = ImsCoreServerMgr.getInstance(mContext);
            ImsServerAppManager.getInstance(mContext);
            registerServerAppMgrObserver();
        } else {
            mClientMgr = ImsCoreClientMgr.getInstance(mContext);
            ImsClientAppManager.getInstance(mContext);

            /**
             * Client Side Operation
             */
            registerClientAppMgrObserver();
        }
    }

    /**
     * Uses the same method whether the value is a string resource id, as for the lock and stamp
     * sentences, or a plain int, as for the icon, ringtone, quality, sort and help-popup keys.
     */
    private void setPreferenceDefaultValues() {
        ImsPreferences.getInstance(mContext).setDefaultStringResource("ims_lock_sentence",
                R.string.ims_client_control_screen_lock_default);
        ImsPreferences.getInstance(mContext).setDefaultStringResource("ims_lock_anicon", 7);
        ImsPreferences.getInstance(mContext).setDefaultStringResource("ims_ringtone_index", 0);
        ImsPreferences.getInstance(mContext).setDefaultStringResource("ims_screen_share_quality", 33);
        ImsPreferences.getInstance(mContext).setDefaultStringResource("ims_thumbnail_view_sort_type", 0);
        ImsPreferences.getInstance(mContext).setDefaultStringResource(
                "ims_contents_sync_show_help_popup", 0);
        ImsPreferences.getInstance(mContext).setDefaultStringResource("ims_stamp_sentence",
                R.string.i_lucky_stamp_congratulation);
        ImsPreferences.getInstance(mContext).setDefaultStringResource("ims_stamp_anicon", 1);
    }

    /**
     * Client Side Operation
     */
    private void registerClientAppMgrObserver() {
        // A recovery start opens the network recovery screen, as it does on the server side. The
        // termId is not passed on.
        mClientMgr.getClassMgr().setClientRecoveryStartupObserver(
                new IClientClassMgr.IClientRecoveryStartupListener() {
                    @Override
                    public void onStart(String termId) {
                        NetworkRecoveryActivity.imsStartActivity(mContext);
                    }
                });

        // Group state events only produce toasts: one when the activity ends and one when it fails
        // to start.
        mClientMgr.getClassMgr().registerClientGroupStateListener(new IClientClassMgr.IClientGroupStateListener() {

            @Override
            public void onActivityStop() {
                ImsToast.showRunnable(mContext, R.string.ims_group_activity_end, Toast.LENGTH_LONG);
            }

            @Override
            public void onStartError() {
                ImsToast.showRunnable(mContext, R.string.ims_group_fail_start_Group, Toast.LENGTH_LONG);
            }

        });

        // Only a share start is acted on here: it opens the student share screen with the mode and
        // teacher details. A stop event does nothing in this listener.
        mClientMgr.getScreenH264Mgr().addIScreenShareInfoCallback(new IClientScreenH264Mgr.IScreenShareInfoCallback() {

            @Override
            public void screenShareStopped() {

            }

            @Override
            public void screenShareStarted(int mode, String teacherLmsId, String teacherName) {
                StudentScreenH264ShareActivity.imsStartActivity(mContext, mode, teacherLmsId, teacherName);
            }
        });

        mClientMgr.getWhiteboardShareMgr().setWhiteboardLaunchListener(
                new IClientWhiteboardShareMgr.IClientWhiteboardLaunchListener() {
                    @Override
                    public void onWhiteboardLaunch(ImsSharedContentInfo contentInfo) {
                        // A null content info is treated as a failed download, so only the failure
                        // toast is shown and no screen is opened.
                        if (contentInfo == null)
                            ImsToast.showRunnable(mContext, R.string.i_whiteboardshare_fail_download_content,
                                    Toast.LENGTH_SHORT);
                        else {
                            // The toast says who started the share, a group leader for group
                            // shares or the teacher otherwise. The contents-sync screen is opened
                            // after the toast.
                            if (contentInfo.isGroupShare()) {
                                ImsToast.showRunnable(mContext, R.string.i_whiteboardshare_leader_start,
                                        Toast.LENGTH_SHORT);
                            } else {
                                ImsToast.showRunnable(mContext, R.string.i_whiteboardshare_teacher_start,
                                        Toast.LENGTH_SHORT);
                            }

                            StudentContentsSyncActivity.imsStartActivity(mContext, contentInfo);
                        }
                    }
                });

        mClientMgr.getAppLaunchMgr().registerAppLaunchObserver(new IClientAppLaunchMgr.IAppLaunchObserver() {
            @Override
            public void onLaunchResult(boolean allowed, String appName) {
                // An allowed result shows the app-locked toast. A disallowed one opens the
                // launch-fail screen with the app name.
                if (allowed) {
                    ImsToast.showRunnable(mContext, R.string.ims_client_control_app_locked, Toast.LENGTH_LONG);
                } else {
                    AppLaunchFailActivity.startAppLaunchFailActivity(mContext, appName);
                }
            }
        });

        mClientMgr.getLuckyStampMgr().registerLuckyStampObserver(new IClientLuckyStampMgr.ILuckyStampLaunchObserver() {
            @Override
            public void onLuckyStampLaunch(boolean stamped, String teacherName) {
                // A stamp opens the stamp screen with the teacher's name. Otherwise the close
                // action is broadcast for whatever receiver handles it.
                if (stamped) {
                    StudentLuckyStampActivity.imsStartActivity(mContext, teacherName);
                } else {
                    Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.luckystamp.close");
                    mContext.sendBroadcast(intent);
                }
            }
        });

        mClientMgr.getDevControlMgr().registerIDevControlListener(new IClientDevControlMgr.IDevControlListener() {

            /**
             * Called whenever an application control message is received.
             * Stores the list of packages the student is allowed to use.
             */
            @Override
            public void onApplicationLocked(String[] allowedPackageList) {
                // Copying the array into a set drops duplicate package names before the set is
                // stored through setAllowedPackage.
                Set<String> allowedPackageSet = new HashSet<String>();
                for (String packageName : allowedPackageList) {
                    allowedPackageSet.add(packageName);
                }
                ImsPreferences.getInstance(mContext).setAllowedPackage(allowedPackageSet);
            }

            @Override
            public void onApplicationLocked(boolean isApplication, String applicationName, String packageName) {
                if (isApplication) {
                    ImsToast.showRunnable(mContext, R.string.ims_client_control_app_locked, Toast.LENGTH_LONG);
                    // On API 17 and later, a lock reported for one of the three listed packages,
                    // compared case-insensitively, also starts this app's own launch intent after
                    // the toast.
                    if ((Build.VERSION.SDK_INT >= 17)
                            && (packageName.equalsIgnoreCase("com.sec.android.app.snotebook")
                                    || (packageName.equalsIgnoreCase("com.tgrape.android.radar")
                                            || (packageName.equalsIgnoreCase("com.sec.knox.containeragent"))))) {

                        Intent i = mContext.getPackageManager()
                                .getLaunchIntentForPackage(mContext.getPackageName());
                        mContext.startActivity(i);
                    }
                }
            }

            @Override
            public void onInputLock(boolean isLocked) {
                // The InteractionLock service is started on lock and stopped on unlock. A matching
                // toast is shown in either case.
                String msg = "";
                if (isLocked) {
                    msg = mContext.getString(R.string.ims_client_control_input_locked);
                    Intent i = new Intent(mContext, InteractionLock.class);
                    mContext.startService(i);
                } else {
                    msg = mContext.getString(R.string.ims_client_control_input_unlocked);
                    Intent i = new Intent(mContext, InteractionLock.class);
                    mContext.stopService(i);
                }
                ImsToast.showRunnable(mContext, msg, Toast.LENGTH_LONG);
            }

            @Override
            public void onStartScreenLock(String sentence, int anicon) {
                // A failure to open the lock screen is logged, and the exception does not reach
                // the caller.
                try {
                    StudentScreenLockActivity.startScreenLockActivity(mContext, sentence, anicon);
                } catch (Exception e) {
                    MLog.e("ScreenLock activity invoke exception", e);
                }
            }

            @Override
            public void onStopScreenLock() {
                // A failure to close the lock screen is logged in the same way as a failure to
                // open it.
                try {
                    StudentScreenLockActivity.stopScreenLockActivity(mContext);
                } catch (Exception e) {
                    MLog.e("ScreenLock activity invoke exception", e);
                }
            }

            @Override
            public void onStartTimer(String hour, String min, String sec) {
                // A start that arrives while a connection exists is ignored, so the running timer
                // keeps its values. A new start is accepted only after onStopTimer clears the
                // field.
                if (mTimerServiceConnection != null) {
                    MLog.d(TAG, " can not start timer - already running");
                    return;
                }

                try {
                    // The values are stored before binding because the connection callback reads
                    // them when the service connects, not here.
                    mTimerHour = hour;
                    mTimerMin = min;
                    mTimerSec = sec;
                    MLog.d(TAG, " onStartTimer mTimerHour " + hour + "mTimerMin " + min + "mTimerSec " + sec);

                    // The connection is assigned before bindService, so the guard above already
                    // holds while the bind is pending. BIND_AUTO_CREATE creates the service if it
                    // is not running.
                    mTimerServiceConnection = new TimerServiceConnection();
                    Intent intent = new Intent();
                    intent.setAction("com.sec.android.app.b2b.edu.smartschool.service.timer.student.TIMER_BIND");
                    mContext.bindService(intent, mTimerServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    MLog.e("StartTimer activity invoke exception", e);
                }
            }

            @Override
            public void onPauseTimer(String hour, String min, String sec) {
                MLog.d(TAG, "onPauseTimer mTimerHour " + hour + "mTimerMin " + min + "mTimerSec " + sec);

                try {
                    // A pause is forwarded only once the service has connected; earlier pauses are
                    // dropped. The given values are passed straight through and not saved into the
                    // fields.
                    if (mStudentTimer != null) {
                        mStudentTimer.pauseTimer(hour, min, sec);
                    }
                } catch (Exception e) {
                    MLog.e("PauseTimer activity invoke exception", e);
                }
            }

            @Override
            public void onStopTimer() {
                try {
                    // Stopping, unbinding and clearing the connection happen only after the timer
                    // has connected. The timer is stopped before its service is unbound.
                    if (mStudentTimer != null) {
                        MLog.i(TAG, "onPauseTimer mTimerHour " + mTimerHour + "mTimerMin " + mTimerMin + "mTimerSec "
                                + mTimerSec);

                        mStudentTimer.stopTimer();

                        mContext.unbindService(mTimerServiceConnection);
                        // Clearing the field lets onStartTimer accept the next start.
                        mTimerServiceConnection = null;

                    }
                } catch (Exception e) {
                    MLog.e("StopTimer activity invoke exception", e);
                }
            }

            @Override
            public void onShutdown(boolean isSysdown) {
                try {
                    Log.d("SSImsActionObserver", " Student_Monitoring: isSysdown: " + isSysdown);
                    Log.d("SSImsActionObserver", " Student_Monitoring: onShutdown: " );
                    // isSysdown is handed to the shutdown screen unchanged. A failure there is
                    // only logged.
                    ShutdownActivity.startShutdownActivity(mContext, isSysdown);
                } catch (Exception e) {
                    MLog.e("Shutdown activity invoke exception", e);
                }
            }

            @Override
            public void onStartInteractionLock() {
                // Interaction lock starts and stops are handled by a class separate from the
                // screen-lock activity used above.
                StudentLockInteraction.startScreenLockActivity(mContext);
            }

            @Override
            public void onStopInteractionLock() {
                StudentLockInteraction.stopScreenLockActivity(mContext);
            }

        });

        mClientMgr.getClassMgr().registerClientGroupActivityStartListener(
                new IClientClassMgr.IClientGroupActivityStartListener() {
                    @Override
                    public void onGroupActivityStart() {
                        // A failure to open the group activity screen is logged and not rethrown.
                        try {
                            GroupActivityMain.imsStartActivity(mContext);
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }
                });
    }

    /**
     * Handles the asynchronous bind. On connect it gets the timer interface and starts it with the
     * saved time. On disconnect it drops the interface, so later pauses and stops are skipped.
     */
    private class TimerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Casting to the concrete binder class works only when the service runs in this
                // process. A failed cast or start is caught and logged.
                ImsStudentTimerServiceBinder binder = (ImsStudentTimerServiceBinder) service;
                mStudentTimer = binder.getIStudentTimer();
                mStudentTimer.startTimer(mTimerHour, mTimerMin, mTimerSec);
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mStudentTimer = null;
        }
    }

    /**
     * Teacher-side registration: recovery opens the recovery screen, and the other three listeners
     * forward manager events as local broadcasts.
     */
    private void registerServerAppMgrObserver() {
        mServerMgr.getClassMgr().setServerRecoveryStartupObserver(
                new IServerClassMgr.IServerRecoveryStartupListener() {
                    @Override
                    public void onStart(String termId) {
                        NetworkRecoveryActivity.imsStartActivity(mContext);
                    }
                });

        // Group report file receipts and large-canvas file receipts send the same action and
        // extras, so a receiver cannot tell which manager produced an event. The lmsId is sent
        // under the key groupName.
        mServerMgr.getGroupReportMgr().setReceiveFileChangeListener(
                new ServerGroupReportMgr.IReceiveFileChangeListener() {

                    private void sendIntentBroadcast(String filePath, String lmsId) {
                        Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_GROUP_ACTIVITY_FILE_RECEIVE");
                        intent.putExtra("filePath", filePath);
                        intent.putExtra("groupName", lmsId);
                        mContext.sendBroadcast(intent);
                    }

                    @Override
                    public void onStatusChanged(String filePath, String lmsId) {
                        sendIntentBroadcast(filePath, lmsId);
                    }
                });

        // Duplicates the group report listener's broadcast, so both kinds of file receipt reach
        // the same receivers.
        mServerMgr.getCollaborationMgr().setReceiveFileLargeCanvasChangeListener(
                new ServerCollaborationMgr.IReceiveFileLargeCanvasChangeListener() {
                    private void sendIntentBroadcast(String filePath, String lmsId) {
                        Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_GROUP_ACTIVITY_FILE_RECEIVE");
                        intent.putExtra("filePath", filePath);
                        intent.putExtra("groupName", lmsId);
                        mContext.sendBroadcast(intent);
                    }

                    @Override
                    public void onStatusChanged(String filePath, String lmsId) {
                        sendIntentBroadcast(filePath, lmsId);
                    }
                });

        mServerMgr.getScreenH264Mgr().setIScreenShareStatusChangedListener(
                new IServerScreenH264Mgr.IScreenShareStatusChangedListener() {
                    // The broadcast for a share without a student carries only the mode and the
                    // start flag.
                    private void sendIntentBroadcast(int mode, boolean isStart) {
                        Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.action.screenshare.activity");
                        intent.putExtra("mode", mode);
                        intent.putExtra("isStarted", isStart);
                        mContext.sendBroadcast(intent);
                    }

                    private void sendIntentBroadcastForStudent(int mode, String studentLmsId, boolean isStart) {
                        Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.action.screenshare.activity");
                        intent.putExtra("mode", mode);
                        intent.putExtra("isStarted", isStart);
                        intent.putExtra("studentId", studentLmsId);
                        mContext.sendBroadcast(intent);
                    }

                    @Override
                    public void onStatusChanged(int mode, String studentLmsId, boolean isStart) {
                        // A null student id marks a share not tied to one student, so the
                        // broadcast leaves out studentId. Receivers can tell the two cases apart
                        // by whether that extra is present.
                        if (studentLmsId == null) {
                            sendIntentBroadcast(mode, isStart);
                        } else {
                            sendIntentBroadcastForStudent(mode, studentLmsId, isStart);
                        }
                    }
                });
    }
}
