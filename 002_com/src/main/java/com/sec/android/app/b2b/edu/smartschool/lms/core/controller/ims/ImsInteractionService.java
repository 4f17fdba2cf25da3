/*
 * Service that runs in the foreground while bound or started, showing an ongoing notification with
 * the user's name and id. Tapping the notification opens the main launcher activity of another
 * package. onCreate posts the notification through startForeground, and onDestroy removes it.
 * Clients in the same process bind to get the service instance through LocalBinder.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

public class ImsInteractionService extends Service {
    protected final String NOTIFICATION_LAUNCH_ACTION = this.getClass().getPackage().getName().trim() + ".ACTION_LAUNCH";
    private static final int SERVICE_NOTIFICATION_ID = 1200;
    private static final int NOTIFY = 4112;
    private final IBinder mBinder = new LocalBinder();


    /**
     * getService is package-private, so only code in this package can reach the instance through
     * the binder.
     */
    public class LocalBinder extends Binder {
        ImsInteractionService getService() {
            return ImsInteractionService.this;
        }
    }

    @Override
    public void onCreate() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The extra lets the launched activity tell that it was opened from this notification.
        launchIntent.putExtra("fromLmsNotification", true);
        launchIntent.setComponent(new ComponentName("com.sec.android.app.b2b.edu.smartschool","com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity"));

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code NOTIFY, so the
        // notification carries this launch intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFY, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setSmallIcon(com.sec.android.app.b2b.edu.smartschool.lms.R.drawable.quickpanel_icon_samsungschool)
        .setContentTitle(getResources().getString(R.string.app_name))
        .setContentText(LMSBasicInfo.getUserName() + " (" + LMSBasicInfo.getUserId() + ")")
        .setPriority(Notification.PRIORITY_LOW)
        .setOngoing(true)
        .setWhen(0)
        .setContentIntent(pendingIntent);

        Log.d("ImsInteractionService", "[onCreate] / startForeground");

        // foreground service로 동작하도록 설정
        startForeground(SERVICE_NOTIFICATION_ID, builder.build());

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default restart behaviour of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d("ImsInteractionService", "[onCreate] / stopForeground");
        // Passing true also removes the notification posted in onCreate.
        stopForeground(true);
        super.onDestroy();
    }


}
