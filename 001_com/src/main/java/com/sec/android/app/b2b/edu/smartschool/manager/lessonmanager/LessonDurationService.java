/*
 * Foreground service that stays up while LessonManager has a lesson notification to show. On
 * creation it stops itself if no notification exists yet; otherwise it enters the foreground with
 * id 1100 and that notification. On destroy it leaves the foreground and removes the notification.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sec.android.app.imsutils.MLog;

public class LessonDurationService extends Service {

    private final String TAG = getClass().getSimpleName();

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        MLog.i(TAG, "Created ... ");
        super.onCreate();

        Notification noti = LessonManager.getInstance(getApplicationContext()).getLessonNotification();

        if (noti == null) {
            // Without a notification startForeground cannot be called, so the service ends at
            // once.
            stopSelf();
        } else {
            startForeground(1100, LessonManager.getInstance(getApplicationContext()).getLessonNotification());
        }
    }

    @Override
    public void onDestroy() {
        MLog.i(TAG, "Destroyed ... ");
        stopForeground(true);
        super.onDestroy();
    }
}
