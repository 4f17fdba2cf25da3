/*
 * Shows and swaps the teacher timer's floating overlay windows through WindowManager and links
 * their button callbacks to the server timer in ImsCoreServerMgr. The overlay views get one
 * ITimerController built in the constructor. Its callbacks start, stop or reset the server timer
 * and then call the handle* methods, which post window changes to a Handler on the service's main
 * looper. Setting and running views share one layout-params object, so a dragged position carries
 * over when one replaces the other. Closing the timer removes the views and stops
 * ImsTeacherTimerService.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerDevControlMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.imsutils.MLog;

class TimerViewManager {
    /**
     * Log tag taken from the runtime class name; only the warning logs use it, while the debug
     * logs use a fixed tag.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Popup size in dp, converted to pixels in startTimer only to work out the centred x and y;
     * the window itself is sized WRAP_CONTENT.
     */
    int START_TIMER_POPUP_WIDTH  = 413;
    int START_TIMER_POPUP_HEIGHT = 576;
    /**
     * Single shared instance created lazily by getInstance.
     */
    private static TimerViewManager mInstance;

    private WindowManager mWindowManager;
    private View          mRingtoneView;

    private View mSettingView;
    private View mRunningView;
    private View mRemoteTimerView;
    /**
     * View the drag listener moves; requestMove sets it and ACTION_UP clears it, so touches move a
     * window only after a move request.
     */
    private View mDragingView;
    private Context mContext;
    private Handler mHandler;

    private RingtoneManager mRingtoneManager;
    private Ringtone        mRingtone;

    /**
     * Shared by the setting and running views and changed in place by the drag listener, so both
     * keep the last dragged position.
     */
    private WindowManager.LayoutParams mLayoutParam;
    private Service                    mParentService;

    private ITimerController mTimerController;
    private SCDialog         mDialog;

    private ViewLongClickListener mViewLongClickListener;
    private ViewDragListener      mViewDragListener;

    private ImsCoreServerMgr mCoreServerMgr;
    private ImsPreferences   mDataMgr;

    /**
     * Caches the application context, a main-looper Handler, the WindowManager and the two
     * singletons, then builds the controller and listeners that the overlay views are given.
     */
    public TimerViewManager(Service containerService) {
        this.mParentService = containerService;
        Log.d("STUDENT_MONITORING", "TimerViewManager: mParentService... " + mParentService);
        this.mContext = containerService.getApplicationContext();
        Log.d("STUDENT_MONITORING", "TimerViewManager: mContext... " + mContext);
        this.mHandler = new Handler(containerService.getMainLooper());
        Log.d("STUDENT_MONITORING", "TimerViewManager: mHandler... " + mHandler);
        this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Log.d("STUDENT_MONITORING", "TimerViewManager: mWindowManager... " + mWindowManager);
        mCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
        Log.d("STUDENT_MONITORING", "TimerViewManager: mCoreServerMgr... " + mCoreServerMgr);
        this.mDataMgr = ImsPreferences.getInstance(mContext);
        Log.d("STUDENT_MONITORING", "TimerViewManager: mDataMgr... " + mDataMgr);

        mTimerController = new ITimerController() {

            @Override
            public void startTimer(String hour, String min, String sec) {
                Log.d("STUDENT_MONITORING", "TimerViewManager: startTimer: hour" + hour);
                Log.d("STUDENT_MONITORING", "TimerViewManager: startTimer: min" + min);
                Log.d("STUDENT_MONITORING", "TimerViewManager: startTimer: sec" + sec);
                // Start is ignored while the device-control manager reports a running timer, so a
                // repeated tap cannot start a second timer or add a second running view.
                if (!mCoreServerMgr.getDevControlMgr().isTimerRunning()) {
                    mCoreServerMgr.startTimer(hour, min, sec);
                    handleStartTimer(hour, min, sec);
                }
            }

            @Override
            public void pauseTimer(String hour, String min, String sec) {
                mCoreServerMgr.pauseTimer(hour, min, sec);
            }

            @Override
            public void resumeTimer(String hour, String min, String sec) {
                mCoreServerMgr.pauseTimer(hour, min, sec);
            }

            @Override
            public void stopTimer() {
                mCoreServerMgr.stopTimer();
            }

            @Override
            public void resetTimer() {
                // Stops the server timer first, then handleResetTimer silences any alarm and
                // brings the setting view back.
                mCoreServerMgr.stopTimer();

                handleResetTimer();
            }

            @Override
            public void setRingtone() {
                handleShowRingtoneSelector();
            }

            @Override
            public void chosenRingtone() {
                handleHideRingtoneSelector();
            }

            @Override
            public void timerExpired() {
                handleTimerExpired();
            }

            @Override
            public void closeTimer() {
                mCoreServerMgr.stopTimer();
                handleTimerClose();
            }

            @Override
            public void startLocalTimer() {
                // Stops the server timer, waits 200 ms on the calling thread, then removes the
                // remote-timer prompt and reruns startTimer, which chooses its branch again from
                // isTimerRunning.
                mCoreServerMgr.stopTimer();
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    Log.w(TAG, e.toString());
                }
                handleStartLocalTimer();
            }

            @Override
            public void closeLocalTimer() {
                handleStopLocalTimer();
            }

            @Override
            public void requestMove() {
                // Prefers the setting view when both could exist, since only one of them is on
                // screen at a time.
                mDragingView = mSettingView != null ? mSettingView : mRunningView;
            }
        };

        mViewLongClickListener = new ViewLongClickListener();
        mViewDragListener = new ViewDragListener();
    }

    /**
     * Runs only while the stored ringtone index is 0; it stores index 0 and the URI at cursor
     * position 0 of the ringtone list. A failed cursor or URI lookup is logged and leaves the
     * preferences as they were.
     */
    private void setDefaultRingtone() {
        int nRingtone = mDataMgr.getRingtone();

        if (nRingtone == 0) {
            RingtoneManager ringtoneMgr = new RingtoneManager(mContext);
            ringtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);
            Cursor cursor = ringtoneMgr.getCursor();

            try {
                // The cursor is requested and moved before getRingtoneUri reads position 0 from
                // the same RingtoneManager.
                cursor.moveToFirst();
                mDataMgr.setRingtone(nRingtone);
                mDataMgr.setRingtoneUri(ringtoneMgr.getRingtoneUri(nRingtone).toString());
            } catch (Exception e) {
                Log.w(TAG, "Cannot manage ringtone because of " + e.toString());
            }
        }
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static TimerViewManager getInstance(Service containerService) {
        if (mInstance == null) {
            mInstance = new TimerViewManager(containerService);
        }
        return mInstance;
    }

    /**
     * Shows the first timer window; it does nothing while a setting or running view already
     * exists, so a repeated call adds no duplicate window.
     */
    public void startTimer() {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mContext.getResources().getDisplayMetrics();

        // Worked example: if the display is 1600 px wide and the popup width converts to 826 px, x
        // = 800 - 413 = 387, centring the popup horizontally; y is found the same way from the
        // heights.
        int screenWidth = DisplayUtil.ToPixel.dp(START_TIMER_POPUP_WIDTH);
        int screenHeight = DisplayUtil.ToPixel.dp(START_TIMER_POPUP_HEIGHT);

        // Popup is placed so that it is centered on the screen
        mLayoutParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                (dm.widthPixels / 2 - screenWidth / 2), (dm.heightPixels / 2 - screenHeight / 2),
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParam.gravity = Gravity.TOP | Gravity.AXIS_PULL_BEFORE;

        if (mSettingView == null && mRunningView == null) {
            // When a timer is already running on the server, a dimmed, centred prompt is shown
            // instead, and its callbacks lead to startLocalTimer or closeLocalTimer.
            if (mCoreServerMgr.isTimerRunning()) {
                mRemoteTimerView = new TimerRemoteRunningCheckView(mContext, mTimerController);
                Log.d("STUDENT_MONITORING", "TimerViewManager: mTimerController... " + mTimerController);
                Log.d("STUDENT_MONITORING", "TimerViewManager: RemoteTimerView... " + mRemoteTimerView);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        0, 0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.CENTER;
                params.dimAmount = 0.7f;

                mRemoteTimerView.setVisibility(View.VISIBLE);
                mWindowManager.addView(mRemoteTimerView, params);
            } else {
                mSettingView = new TimerSettingView(mContext, mTimerController);
                mSettingView.setOnLongClickListener(mViewLongClickListener);
                mSettingView.setOnTouchListener(mViewDragListener);
                mWindowManager.addView(mSettingView, mLayoutParam);
                // When the server reports that the timer stopped, the overlay is closed as if the
                // user had closed it; stopTimer later clears this listener.
                ImsCoreServerMgr.getInstance(mContext).setTimerRunningStatusChangedListener(
                        new IServerDevControlMgr.ITimerRuningStatusChangedListener() {
                            @Override
                            public void onTimerRunningStatusChanged(boolean isTimerRunning) {
                                if (!isTimerRunning) {
                                    mCoreServerMgr.stopTimer();
                                    handleTimerClose();
                                }
                            }
                        });

                // Fills in the default alarm ringtone preference once the setting view is up, so
                // an expiry has a URI to play.
                setDefaultRingtone();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void stopTimer() {
        try {
            if (mRingtoneView != null) {
                mWindowManager.removeViewImmediate(mRingtoneView);
            }
            if (mSettingView != null) {
                mWindowManager.removeViewImmediate(mSettingView);
            }
            if (mRunningView != null) {
                mRunningView.setVisibility(View.GONE);
                mWindowManager.removeViewImmediate(mRunningView);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        mRingtoneView = null;
        mSettingView = null;
        mRunningView = null;
        ImsCoreServerMgr.getInstance(mContext).setTimerRunningStatusChangedListener(null);
    }

    @SuppressWarnings("ResourceType")
    private void handleStartLocalTimer() {
        if (mRemoteTimerView != null) {
            mRemoteTimerView.setVisibility(View.GONE);
            mWindowManager.removeViewImmediate(mRemoteTimerView);
            mRemoteTimerView = null;
        }
        this.startTimer();
    }

    /**
     * Removes the remote-running prompt and asks the timer service to stop without starting a
     * local timer.
     */
    private void handleStopLocalTimer() {
        if (mRemoteTimerView != null) {
            mRemoteTimerView.setVisibility(View.GONE);
            mWindowManager.removeViewImmediate(mRemoteTimerView);
            mRemoteTimerView = null;
        }
        Intent stopTimerService = new Intent(mContext, ImsTeacherTimerService.class);
        mContext.stopService(stopTimerService);
    }

    private void handleStartTimer(final String hour, final String min, final String sec) {
        // The running view is built on the calling thread, but the window swap is posted to the
        // main looper.
        mRunningView = new TimerRunningView(mContext, mTimerController, mHandler, hour, min, sec);
        mRunningView.setOnLongClickListener(mViewLongClickListener);
        mRunningView.setOnTouchListener(mViewDragListener);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The setting view is removed before the running view is added at the same layout
                // params, so only one of them is on screen.
                if (mSettingView != null) {
                    mSettingView.setVisibility(View.GONE);
                    mWindowManager.removeViewImmediate(mSettingView);
                    mSettingView = null;
                }
                mWindowManager.addView(mRunningView, mLayoutParam);
            }
        });
    }

    @SuppressWarnings("ResourceType")
    private void handleResetTimer() {
        // An alarm still sounding from timerExpired is stopped before returning to the setting
        // screen.
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }

        mSettingView = new TimerSettingView(mContext, mTimerController);
        mSettingView.setOnLongClickListener(mViewLongClickListener);
        mSettingView.setOnTouchListener(mViewDragListener);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Assumes a running view is on screen; it is replaced by the new setting view at
                // the same position, and the field is cleared last.
                mRunningView.setVisibility(View.GONE);
                mWindowManager.removeViewImmediate(mRunningView);
                mSettingView.setVisibility(View.VISIBLE);
                mWindowManager.addView(mSettingView, mLayoutParam);
                mRunningView = null;
            }
        });
    }

    @SuppressWarnings("ResourceType")
    private void handleShowRingtoneSelector() {
        // Ringtone picker shown as a centred window that dims the content behind it by 0.7,
        // independent of the shared drag params.
        mRingtoneView = new TimerRingtoneView(mContext, mTimerController);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.7f;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWindowManager.addView(mRingtoneView, params);
                mRingtoneView.setVisibility(View.VISIBLE);
            }
        });

        // Both runnables go to the same Handler and the first has no delay, so this layout update
        // for the same params comes about 100 ms after the view was added.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWindowManager.updateViewLayout(mRingtoneView, params);
            }
        }, 100);
    }

    /**
     * Does nothing when no picker is shown; otherwise the removal happens on the main looper.
     */
    private void handleHideRingtoneSelector() {
        if (mRingtoneView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRingtoneView.setVisibility(View.GONE);
                    mWindowManager.removeViewImmediate(mRingtoneView);
                    mRingtoneView = null;

                    // Reapplies the shared params to the setting view after the picker window goes
                    // away.
                    mWindowManager.updateViewLayout(mSettingView, mLayoutParam);
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void handleTimerExpired() {
        // Plays the ringtone stored in preferences on the main looper; a null or blank URI means
        // no sound, and any playback error is swallowed so expiry never throws.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String defRingtoneUri = mDataMgr.getRingtoneUri();

                mRingtoneManager = new RingtoneManager(mContext);
                mRingtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
                Cursor c = mRingtoneManager.getCursor();

                try {
                    if (defRingtoneUri != null && !defRingtoneUri.trim().equals("")) {
                        // Kept in a field so that reset and close can stop the alarm later.
                        mRingtone = RingtoneManager
                                .getRingtone(mContext, Uri.parse(defRingtoneUri));
                        mRingtone.play();
                    }
                } catch (Exception e) {
                    // playback failure is ignored
                }

                // Closed on every path, since the try block catches all exceptions.
                c.close();
            }
        });
    }

    /**
     * Posted to the main looper: stops any alarm, removes whichever timer views exist, clears both
     * fields and then asks ImsTeacherTimerService to stop.
     */
    private void handleTimerClose() {
        mHandler.post(new Runnable() {
            @SuppressWarnings("ResourceType")
            @Override
            public void run() {
                if (mRingtone != null && mRingtone.isPlaying()) {
                    mRingtone.stop();
                }

                if (mRunningView != null) {
                    mRunningView.setVisibility(View.GONE);
                    mWindowManager.removeViewImmediate(mRunningView);
                }

                if (mSettingView != null) {
                    mSettingView.setVisibility(View.GONE);
                    mWindowManager.removeViewImmediate(mSettingView);
                }

                mSettingView = null;
                mRunningView = null;

                Intent stopTimerService = new Intent(mContext, ImsTeacherTimerService.class);
                mContext.stopService(stopTimerService);
            }
        });
    }

    /**
     * Consumes every long press on the timer views by returning true and does nothing else.
     */
    private class ViewLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Moves the view chosen by requestMove by rewriting the shared layout params' x and y.
     */
    private class ViewDragListener implements View.OnTouchListener {
        private int downX, downY;

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Touch point inside the view, kept so the window keeps the same offset under
                    // the finger while it moves.
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDragingView != null) {
                        // Window origin = raw screen position minus the touch offset; e.g. a touch
                        // 50,20 into the view with the finger at 600,400 puts the window at
                        // 550,380.
                        mLayoutParam.x = (int) event.getRawX() - downX;
                        mLayoutParam.y = (int) event.getRawY() - downY;
                        mWindowManager.updateViewLayout(mDragingView, mLayoutParam);
                        mDragingView.invalidate();
                        // Only move events that actually move a window are consumed; without a
                        // drag target the event falls through, returning false.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragingView != null) {
                        // Ends the drag, so later touches do nothing until requestMove is called
                        // again.
                        mDragingView = null;
                        return true;
                    }
                    break;
            }
            return false;
        }
    }
}
