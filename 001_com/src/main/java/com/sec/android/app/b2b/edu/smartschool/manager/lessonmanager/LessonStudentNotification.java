/*
 * Student-side lesson notification: tapping it fires NOTIFICATION_LAUNCH_ACTION, which the
 * receiver here handles. When the core client state is STARTED and another package's activity is
 * on top, it launches this package through ActivityUtils.executePackage. When this app is already
 * on top, it shows a short toast instead. The receiver is added and removed through the base
 * class's register and unregister calls. The listener hooks are empty, and no info listener is
 * provided.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.List;

class LessonStudentNotification extends LessonNotification {

    public LessonStudentNotification(Context context) {
        super(context);
    }

    @Override
    public ILessonInfoChangedListener getLessonInfoChangedListener() {
        // Returns null, so callers must handle a student notification that has no info listener.
        return null;
    }

    /**
     * Created once per instance so registerReceiver and unregisterReceiver get the same object;
     * Android matches receivers by identity.
     */
    private BroadcastReceiver mLessonNotificationReceiver = new BroadcastReceiver() {
                                                              public void onReceive(Context context, Intent intent) {
                                                                  try {
                                                                      // Any other action is ignored.
                                                                      if (NOTIFICATION_LAUNCH_ACTION
                                                                              .equals(intent.getAction())) {
                                                                          ImsCoreUDM.CORE_STATE state = ImsCoreClientMgr
                                                                                  .getInstance(context)
                                                                                  .getClientCoreState();
                                                                          // In any core state other than STARTED the tap does
                                                                          // nothing.
                                                                          if (state == ImsCoreUDM.CORE_STATE.STARTED) {
                                                                              // getRunningTasks(1) returns at most one task, the
                                                                              // one in front.
                                                                              List<ActivityManager.RunningTaskInfo> aryTop = ((ActivityManager) context
                                                                                      .getSystemService(Context.ACTIVITY_SERVICE))
                                                                                      .getRunningTasks(1);
                                                                              // Only null is checked; an empty list makes get(0)
                                                                              // throw, and the outer catch logs it.
                                                                              if (aryTop != null) {
                                                                                  ComponentName currentActivity = aryTop.get(0).topActivity;
                                                                                  String runningAppName = StringUtil
                                                                                          .replaceNull(currentActivity
                                                                                                  .getPackageName());
                                                                                  // Example: if another app's activity is on top, its
                                                                                  // package name differs from ours, so this package is
                                                                                  // launched.
                                                                                  if (!runningAppName.equals(context
                                                                                          .getPackageName())) {
                                                                                      ActivityUtils
                                                                                              .executePackage(context,
                                                                                                      context.getPackageName());
                                                                                  } else {
                                                                                      // This app is already in front, so nothing is
                                                                                      // launched and only a toast naming the app is shown.
                                                                                      String strAppName = context
                                                                                              .getResources()
                                                                                              .getString(R.string.app_name);

                                                                                      String toastMsg = context
                                                                                              .getResources()
                                                                                              .getString(
                                                                                                      R.string.i_notification_smartschool_is_running,
                                                                                                      strAppName);
                                                                                      ImsToast.show(context, toastMsg,
                                                                                              Toast.LENGTH_SHORT);
                                                                                  }
                                                                              }
                                                                          }
                                                                      }
                                                                  } catch (Exception e) {
                                                                      MLog.e(e);
                                                                  }
                                                              }
                                                          };

    @Override
    protected void registerBroadcastReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(NOTIFICATION_LAUNCH_ACTION);
            // Failures are logged, so notification setup is not interrupted.
            mContext.registerReceiver(mLessonNotificationReceiver, filter);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    protected void unregisterBroadcastReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; the catch logs it.
            mContext.unregisterReceiver(mLessonNotificationReceiver);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Student notifications take no listeners, so both hooks do nothing.
     */
    @Override
    protected <T> void registerListener(T listener) {
    }

    @Override
    protected <T> void unregisterListener(T listener) {
    }
}
