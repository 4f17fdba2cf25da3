/*
 * Bound service that hands its clients one IStudentTimer, a TimerViewManager created on the first
 * bind. Later binds reuse the same binder and timer while the service lives. On destroy the timer
 * is stopped and both references are cleared. The anonymous binder reads the field each time it is
 * called, so after destruction it returns null.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.student;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ImsStudentTimerService extends Service {
    public static final String BIND_ACTION = "com.sec.android.app.b2b.edu.smartschool.service.timer.student.TIMER_BIND";

    private Context mContext;
    private ImsStudentTimerServiceBinder mBinder;
    private IStudentTimer mStudentTimer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mStudentTimer != null) {
            mStudentTimer.stopTimer();
            mStudentTimer = null;
        }

        mBinder = null;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // The binder and the timer are created together, so a non-null binder always comes with
        // the timer made alongside it.
        if (mBinder == null) {
            mStudentTimer = new TimerViewManager(this);

            mBinder = new ImsStudentTimerServiceBinder() {
                @Override
                public IStudentTimer getIStudentTimer() {
                    return mStudentTimer;
                }
            };
        }

        return mBinder;
    }
}
