/*
 * Handles lesson broadcasts. Preparing a lesson resets the core managers and recreates one for the
 * teacher or student role. Closing stops the running lesson, an extra-info broadcast records P4
 * support, and a start request opens the lesson activity. A start that arrives while the previous
 * lesson is still stopping is re-broadcast through an alarm, and the alarm fields let a later
 * prepare or close cancel that pending retry. Every branch runs inside one outer try, so any
 * failure is only logged.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsClientAppManager;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.utils.IconImageFetcher;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;

import java.util.List;

public class SSImsIntentReceiver extends BroadcastReceiver {

    /**
     * Delay in milliseconds before a deferred start broadcast is sent again; it is added to the
     * wall-clock time for the RTC_WAKEUP alarm.
     */
    private final int   NEXT_TRIGGER_TIME = 1000;

    /**
     * Set only when a start is deferred. Prepare and close read these two fields to cancel a
     * pending retry, and a start that goes through clears them.
     */
    private AlarmManager mAlarmManager;

    private PendingIntent mLessonPendingIntent;

    /**
     * Each teardown has its own try, so one missing instance does not stop the others. A failure
     * is taken to mean that instance was already gone and is only logged.
     */
    private void destroyManagerInstances(Context context) {

        try {
            ImsCoreServerMgr.getInstance(context).destroyInstance();
        } catch (NullPointerException e) {
            MLog.i("Server instance is already null");
        }

        try {
            ImsCoreClientMgr.getInstance(context).destroyInstance();
        } catch (NullPointerException e) {
            MLog.i("Client instance is already null");
        }

        try {
            ImsServerAppManager.getInstance(context).destroyInstnace();
        } catch (Exception e) {
            MLog.i("Server ui manager instance is already null");
        }

        try {
            ImsClientAppManager.getInstance(context).destroyInstnace();
        } catch (Exception e) {
            MLog.i("Client ui manager instance is already null");
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {

            // A null action throws here and is caught by the outer catch.
            if (intent.getAction().equals(LessonUDM.COMMAND.ACTION_PREPARE_LESSON)) {

                // A prepare replaces any deferred start still waiting on the alarm.
                if (mAlarmManager != null && mLessonPendingIntent != null) {
                    mAlarmManager.cancel(mLessonPendingIntent);
                }

                LessonManager lessonManager = LessonManager.getInstance(context.getApplicationContext());

                lessonManager.initSpen();

                // Old managers are destroyed before the role-specific one is created, so a new
                // lesson never runs beside a leftover server or client manager.
                destroyManagerInstances(context);

                // A missing user-type extra throws here; the outer catch logs it and the rest of
                // the preparation is skipped.
                boolean isTeacher = intent.getStringExtra(LessonUDM.COMMAND.PARAM_USER_TYPE).equals(LessonUDM.COMMAND.PARAM_TEACHER);
                if (isTeacher) {
                    ImsCoreServerMgr.createInstance(context.getApplicationContext());
                } else {
                    ImsCoreClientMgr.createInstance(context.getApplicationContext());
                }
                boolean isClassMode = false;
                String mode = intent.getStringExtra(LessonUDM.COMMAND.PARAM_MODE);
                // Comparing from the constant side means a missing mode extra falls back to
                // non-class mode instead of throwing.
                if (LessonUDM.COMMAND.PARAM_MODE_CLASS.equals(mode)) {
                    isClassMode = true;
                }
                lessonManager.initializeLesson(isClassMode);

                MLog.i("IMS Initalized ... ");

                final Context fContext = context;
                // Builds the manageable app list for the icon fetcher on a separate
                // background-priority thread, so onReceive returns without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        ActivityUtils.init(fContext);
                        List<ResolveInfo> appListInfo = ApplicationControllerManager.getInstance(fContext)
                            .getApplicationInfoManager().getManageabelAppInfo();
                        IconImageFetcher.getInstance(fContext).setAppListInfo(appListInfo);
                    }
                }).start();

            } else if (intent.getAction().equals(LessonUDM.COMMAND.ACTION_CLOSE_LESSON)) {
                LessonManager.getInstance(context).stopLesson(ImsCommonUDM.STOP_CODE.USER_CLOSECOURSE, false);

                if (mAlarmManager != null && mLessonPendingIntent != null) {
                    mAlarmManager.cancel(mLessonPendingIntent);
                }

                MLog.i("IMS Closed ... ");
            } else if (intent.getAction().equals(LessonUDM.COMMAND.ACTION_LESSON_EXTRA_INFO)) {

                boolean isSupportP4 = intent.getBooleanExtra(LessonUDM.COMMAND.PARAM_SUPPORT_P4, false);
                // Stored in a shared static flag; an absent extra counts as false.
                ImsCommonUDM.SCREEN_SHARE.P4_SUPPORTABLE = isSupportP4;
                
                MLog.i("IMS support P4 = " + isSupportP4);
                
            } else if (intent.getAction().equals(LessonUDM.COMMAND.ACTION_START_LESSON)) {

                MLog.i("IMS starting... ");

                // While the previous lesson is still finalizing, the same intent is re-broadcast
                // one NEXT_TRIGGER_TIME later and reaches this branch again. This repeats until
                // the stop has finished.
                if (LessonManager.getInstance(context).isLessonStopProgress()) {
                    MLog.i("IMS : Ignore starting event because LessonManager is in finalizing state of previous lesson");
                    MLog.i("IMS : Lesson intent will be sent 2 sec later ~~ !!");

                    // FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with request code
                    // 0, so repeated deferrals leave only one retry queued.
                    mLessonPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + NEXT_TRIGGER_TIME, mLessonPendingIntent);
                } else {
                    ActivityUtils.init(context);

                    try {

                        // The clone keeps every original extra for the activity while redirecting
                        // it to SSImsActivity. NEW_TASK is needed because a receiver context has
                        // no task of its own, and REORDER_TO_FRONT brings an existing instance
                        // forward.
                        Intent imsIntent = (Intent) intent.clone();
                        imsIntent.setClass(context, SSImsActivity.class);
                        imsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(imsIntent);
                    } catch (Exception e) {
                        MLog.e(e);
                    }

                    // The start has gone through, so no retry is pending any more.
                    mAlarmManager = null;
                    mLessonPendingIntent = null;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
