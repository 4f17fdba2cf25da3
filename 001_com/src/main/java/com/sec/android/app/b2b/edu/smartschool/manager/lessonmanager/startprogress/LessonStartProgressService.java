/*
 * Bound service that shows a full-screen progress view as a system-alert overlay while a lesson
 * starts. Clients get mServiceBinder from onBind and drive the view through it. showDialog creates
 * and adds the view when none is shown, and the update methods change it only while it exists.
 * dismissDialog, onUnbind and onDestroy remove it. Presses on the view's cancel button reach
 * whichever listener mServiceListener holds at that moment.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.widget.view.LessonStartProgressView;
import com.sec.android.app.imsutils.MLog;

@SuppressWarnings("deprecation")
public final class LessonStartProgressService extends Service
{
    private final String TAG = getClass().getSimpleName();

    /**
     * Application context from onCreate; the overlay view is built with it rather than with any
     * client's context.
     */
    private Context mContext = null;
    private WindowManager mWindowManager = null;
    /**
     * Set by showDialog or changeListener and kept after dismissal; while it is null, callbacks
     * are dropped.
     */
    private ILessonStartProgressServiceListener mServiceListener = null;

    /**
     * Null means no overlay is shown; every binder update method checks it, and showDialog creates
     * a new view only while it is null.
     */
    private LessonStartProgressView mDialogView = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        MLog.i(TAG, "[LessonStartProgressService] onCreate - Service Create!");

        mContext = getApplicationContext();
        mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onDestroy()
    {
        removeDialogView();
        MLog.i(TAG, "[LessonStartProgressService] onDestroy - Service Destroy");
        super.onDestroy();
    }

    /**
     * Removes the view immediately and nulls the field so a later showDialog can add a fresh one;
     * with no view it does nothing, and errors are printed, not thrown.
     */
    private void removeDialogView()
    {
        MLog.i(TAG, "[LessonStartProgressService] removeDialogView");
        try
        {
            if (mWindowManager != null && mDialogView != null)
            {
                MLog.i(TAG, "[LessonStartProgressService] removeDialogView:removeViewImmediate ");
                mWindowManager.removeViewImmediate(mDialogView);
                mDialogView = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called once all clients have unbound, so the overlay does not outlive its users; returning
     * false means onRebind is not called on a later bind.
     */
    public boolean onUnbind(Intent intent)
    {
        MLog.i(TAG, "[LessonStartProgressService] onUnbind");
        removeDialogView();
        return false;
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        MLog.i(TAG, "[LessonStartProgressService] onBind");
        return mServiceBinder;
    }

    /**
     * The same instance is returned for every bind, and clients call its methods directly in the
     * same process.
     */
    LessonStartProgressServiceBinder mServiceBinder= new LessonStartProgressServiceBinder()
    {
        @Override
        public void showDialog(final int nDialogType, String title, final ILessonStartProgressServiceListener cpServiceListener)
        {
            MLog.i(TAG, "[LessonStartProgressServiceBinder] showDialog - type : "+ nDialogType);

            if (mDialogView == null)
            {
                mDialogView = new LessonStartProgressView(mContext);

                mDialogView.setProgressDialogTitle(title);

                // Reads mServiceListener when the button is pressed, not now, so a later
                // changeListener takes effect for cancel presses.
                mDialogView.setCancelButtonListener(new LessonStartProgressView.ILessonStartDownloadCancelListener()
                {
                    @Override
                    public void onClickDownloadCancel()
                    {
                        if (mServiceListener != null)
                        {
                            mServiceListener.onClickDownloadCancelButton();
                        }
                    }
                });

                // TYPE_SYSTEM_ALERT places the full-screen view above other apps.
                // FLAG_NOT_FOCUSABLE leaves key input to the windows behind, and FLAG_DIM_BEHIND
                // with dimAmount 0.6 darkens what lies underneath.
                WindowManager.LayoutParams mWindowLayoutParams  =
                        new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                0,
                                0,
                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                WindowManager.LayoutParams.FLAG_DIM_BEHIND |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                                PixelFormat.TRANSLUCENT
                                );
                mWindowLayoutParams.dimAmount = 0.6f;

                mWindowManager.addView(mDialogView, mWindowLayoutParams);
                // The listener is replaced only after the view is added, and only on this path.
                changeListener(cpServiceListener);
            }
        }

        @Override
        public void dismissDialog()
        {
            MLog.i(TAG, "[LessonStartProgressServiceBinder] dismissDialog");
            try
            {
                // The view is removed before the listener is told, so the callback sees no
                // overlay; if nothing was shown, the listener is still called.
                removeDialogView();

                if ( mServiceListener != null )
                {
                    mServiceListener.onDismissedProgressDialog();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void changeListener(ILessonStartProgressServiceListener serviceListener)
        {
            MLog.i(TAG, "[LessonStartProgressServiceBinder] changeListener");
            mServiceListener = serviceListener;
        }

        // This and the other update methods do nothing when no view is shown, so calls made before
        // showDialog or after dismissal are lost.
        @Override
        public void changeDialogType(int nType)
        {
            MLog.i(TAG, "[LessonStartProgressServiceBinder] changeDialogType - type : "+nType);
            if (mDialogView != null)
            {
                mDialogView.changeDialogType(nType);
            }
        }

        @Override
        public void setProgressTitle(String title)
        {
            MLog.i(TAG, "[LessonStartProgressServiceBinder] setProgressTitle - title : "+title);

            if (mDialogView != null)
            {
                mDialogView.setProgressDialogTitle(title);
            }
        }

        @Override
        public void setDownloadProgress(int progress)
        {
            if (mDialogView != null)
            {
                mDialogView.setDownloadProgress(progress);
            }
        }

        @Override
        public void setProgressMessage(String message)
        {
            MLog.i(TAG, "[LessonStartProgressServiceBinder] setProgressMessage - message : "+message);

            if (mDialogView != null)
                mDialogView.setProgressMessage(message);
        }
    };
}
