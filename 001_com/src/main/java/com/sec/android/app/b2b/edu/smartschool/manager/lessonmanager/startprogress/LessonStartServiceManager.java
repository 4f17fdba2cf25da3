/*
 * Client-side wrapper that binds to LessonStartProgressService on construction and forwards dialog
 * calls through the binder it receives. Binding is asynchronous, so mBinder stays null until
 * onServiceConnected, and every call made before then is silently dropped; isInitialized reports
 * whether it has arrived. Cancel presses come back through mServiceListener to the
 * ICancelDownloadListener set by setCancelDownloadListener. finish dismisses the overlay, drops
 * that listener and unbinds.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sec.android.app.imsutils.MLog;

public class LessonStartServiceManager {
    private Context mContext;
    private final String TAG = getClass().getSimpleName();
    private LessonStartProgressServiceBinder mBinder;

    public interface ICancelDownloadListener
    {
        public void onCancelDownload();
    }

    private ICancelDownloadListener mCancelListener;

    /**
     * Passed to the service on each showDialog; dismissal is only logged, and cancel is forwarded
     * when a cancel listener is set.
     */
    ILessonStartProgressServiceListener mServiceListener = new ILessonStartProgressServiceListener() {

        @Override
        public void onDismissedProgressDialog() {
            MLog.w(TAG, "ILessonStartProgressServiceListener - dismissedProgressDialog");
        }

        @Override
        public void onClickDownloadCancelButton() {
            MLog.w(TAG, "ILessonStartProgressServiceListener - onClickDownloadCancelButton");
            if ( null != mCancelListener ) mCancelListener.onCancelDownload();
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed, but the binder arrives later on the main
     * thread, so no call made in the same step as construction reaches the service.
     */
    public LessonStartServiceManager(Context context) {
        mContext = context;

        Intent intent = new Intent(mContext, LessonStartProgressService.class);
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isInitialized() {
        return mBinder != null;
    }

    public void setCancelDownloadListener(ICancelDownloadListener callbackListener) {
        mCancelListener = callbackListener;
    }

    /**
     * Dismisses the overlay and clears the cancel listener before unbinding; call it once, because
     * unbindService throws for a connection that is no longer bound.
     */
    public void finish() {
        MLog.w(TAG, "[LessonStartServiceManager] finish - mBinder : "+mBinder);
        serviceDismiss();
        mContext.unbindService(mServiceConnection);
    }

    public void showDialog(int resID)
    {
        showDialog(mContext.getResources().getString(resID));
    }

    /**
     * A null title or a missing binder makes this do nothing. The dialog type passed is always 1,
     * and mServiceListener becomes the service's listener only if no overlay is already shown.
     */
    public void showDialog(final String title) {
        MLog.w(TAG, "[LessonStartServiceManager] showDialog - title : "+ title +", mBinder : "+mBinder);
        if (mBinder != null && title != null ) mBinder.showDialog(1, title, mServiceListener);
    }

    public void dismissDialog() {
        MLog.w(TAG, "[LessonStartServiceManager] dismissDialog - mBinder : "+mBinder);
        if (mBinder != null)
            mBinder.dismissDialog();
    }

    public void changeDialogType(int type) {
        MLog.w(TAG, "[LessonStartServiceManager] changeDialogType - type : "+type+", mBinder : "+mBinder);
        if (mBinder != null) {
            mBinder.changeDialogType(type);
        }
    }

    public void setProgressTitle(int resId) {
        MLog.w(TAG, "[LessonStartServiceManager] setProgressTitle - resId : "+resId+", mBinder : "+mBinder);
        setProgressTitle(mContext.getResources().getString(resId));
    }

    public void setProgressTitle(String title) {
        MLog.w(TAG, "[LessonStartServiceManager] setProgressTitle - title : "+title+", mBinder : "+mBinder);
        if (mBinder != null)
            mBinder.setProgressTitle(title);
    }

    public void setDownloadProgress(int progress) {
        MLog.w(TAG, "[LessonStartServiceManager] setDownloadProgress - percent : "+progress+", mBinder : "+mBinder);
        if (mBinder != null)
            mBinder.setDownloadProgress(progress);
    }

    public void setProgressMessage(int resId) {
        MLog.w(TAG, "[LessonStartServiceManager] setProgressMessage - resId : "+resId+", mBinder : "+mBinder);
        setProgressMessage(mContext.getResources().getString(resId));
    }

    public void setProgressMessage(final String message) {
        MLog.w(TAG, "[LessonStartServiceManager] setProgressMessage - message : "+message+", mBinder : "+mBinder);
        if (mBinder != null)
        {
            mBinder.setProgressMessage(message);
        }
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MLog.w(TAG, "[ServiceConnection - onServiceConnected] ComponentName : "+className);
            // The cast holds because the service runs in this process and returns its
            // LessonStartProgressServiceBinder object directly.
            mBinder = (LessonStartProgressServiceBinder)service;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MLog.e(TAG, "[ServiceConnection - onServiceDisconnected] ComponentName : "+componentName);
            serviceDismiss();
        }
    };

    /**
     * A second call only clears mCancelListener again, since the binder is dismissed and dropped
     * once; clearing the listener stops any later cancel press from reaching the caller.
     */
    private void serviceDismiss() {
        MLog.w(TAG, "LessonStartServiceManager - serviceDismiss");
        if ( mBinder != null ){
            mBinder.dismissDialog();
            mBinder = null;
        }
        mCancelListener = null;
    }
}
