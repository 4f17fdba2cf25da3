/*
 * Keeps an invisible full-screen overlay above other windows for as long as the service lives.
 * onCreate builds a View with alpha 0 and adds it to the WindowManager as a system-alert window
 * that fills the parent. onDestroy removes that same view and clears the field. Start commands are
 * only logged and the service is not restarted after its process is killed. Binding returns no
 * binder, so the overlay's lifetime follows startService and stopService.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.interactionlock;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.sec.android.app.imsutils.MLog;

public class InteractionLock extends Service {

    private String TAG = InteractionLock.class.getSimpleName();

    private View mLockView;

    final public static String BIND_ACTION = "com.sec.android.app.b2b.edu.smartschool.service.INTERACTION_LOCK";

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.d(TAG, "Teacher timer service is created");
        if(mLockView == null){
            mLockView = new View(getApplicationContext());
        }
        WindowManager mwindowManager = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        // Width and height fill the screen at offset 0,0. No NOT_TOUCHABLE or NOT_FOCUSABLE flag
        // is set, so touches inside the window go to this window and not to apps beneath it. The
        // translucent format and the zero alpha below keep it unseen.
        LayoutParams mWindowLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                0,
                0,
                LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        mLockView = new View(this);
        mLockView.setAlpha(0f);

        mwindowManager.addView(mLockView, mWindowLayoutParams);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() " + intent + ", " + flags + ", " + startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        MLog.d(TAG, "Teacher timer service is destroyed");
        // The null check and the reset to null make a second onDestroy a no-op instead of a second
        // removeView on the same view.
        if(mLockView != null){
            WindowManager mwindowManager = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
            mwindowManager.removeView(mLockView);
            mLockView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
