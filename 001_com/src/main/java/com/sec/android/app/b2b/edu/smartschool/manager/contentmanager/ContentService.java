/*
 * Serves document-viewer binders to clients that bind to this service. onBind reads the "type"
 * intent extra and builds a Polaris or Hancom stub, then caches it in mBinder until onUnbind
 * clears it. onDestroy ends the whole hosting process after the normal service teardown.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sec.android.app.imsutils.MLog;

public class ContentService extends Service {
    private final String TAG = this.getClass().getSimpleName();
    IBinder mBinder = null;

    private static final String POLARIS = "polaris";
    private static final String HANCOM = "hancom";
    @Override
    public IBinder onBind(Intent intent) {
        MLog.i(TAG, "onBind: "  + intent);
        String kindService = intent.getStringExtra("type");

        // A stub is built only when no binder is cached, so a bind that arrives before onUnbind
        // gets the existing stub even if its "type" differs; a type that matches neither constant
        // returns null.
        if (mBinder == null){
            if(kindService.equals(POLARIS)) {
                mBinder = new PolarisServiceStub(this);
                MLog.d("ryan9", "Polaris Service start");
            }else if(kindService.equals(HANCOM)) {
                mBinder = new HanCommServiceStub(this);
                MLog.d("ryan9", "Hancom Service start");
            }
        }

        return mBinder;
    }

    @Override
    public void onCreate() {
        MLog.i(TAG, "OnCreate");

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        MLog.i(TAG, "onDestroy");

        super.onDestroy();

        int pid = android.os.Process.myPid();
        MLog.i(TAG, "Pid of killed process is " + pid);
        // Killing our own pid ends the service's process, along with any state held in it.
        android.os.Process.killProcess(pid);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MLog.i(TAG, "onUnbind: "  + intent);

        // Clearing the cache lets the next bind create a stub for whatever type it asks for.
        mBinder = null;
        return super.onUnbind(intent);
    }
}
