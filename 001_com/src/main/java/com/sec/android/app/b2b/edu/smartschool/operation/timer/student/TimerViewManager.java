/*
 * Shows the timer view as a system-alert overlay window and forwards start, stop and pause to it.
 * When a touch goes down on the view's handle or title, the view's controller sets mDragingView.
 * ViewDragListener then moves the window on each move event until the touch is lifted. A Handler
 * bound to the service's main looper carries UI work from other threads.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.student;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class TimerViewManager implements IStudentTimer {
    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private Service mParentService;

    private View mDragingView;

    private WindowManager.LayoutParams mLayoutParam;
    private WindowManager mWindowManager;

    private Handler mHandler;
    private TimerRunningView mRunningView;
    private ViewDragListener mViewDragListener;

    public TimerViewManager(Service service) {
        mParentService = service;
        mContext = mParentService.getApplicationContext();
        // Bound to the main looper so updates posted by the view's executor threads run on the UI
        // thread.
        mHandler = new Handler(service.getMainLooper());

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mViewDragListener = new ViewDragListener();
        ITimerViewController timerViewController = new ITimerViewController() {
            @Override
            public void requestMove() {
                mDragingView = mRunningView;
            }
        };

        mRunningView = new TimerRunningView(mContext, mHandler, timerViewController);
        mRunningView.setOnTouchListener(mViewDragListener);
        // Wraps the content at initial offsets x 500 and y 200; not focusable, so key input goes
        // to the window beneath.
        mLayoutParam = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        500, 200,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
        mLayoutParam.gravity = 50;
    }

    @Override
    public void startTimer(String hour, String min, String sec) {
        mRunningView.startTimer(hour, min, sec);
        // The view is added only after its timer is set up, so the first frame already shows the
        // start time.
        mWindowManager.addView(mRunningView, mLayoutParam);
        mWindowManager.updateViewLayout(mRunningView, mLayoutParam);
    }

    @Override
    public void stopTimer() {
        // Posted so that removal happens on the main thread; failures from removeViewImmediate,
        // such as a view not attached, are ignored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRunningView != null) {
                    mRunningView.stopTimer();

                    try {
                        mWindowManager.removeViewImmediate(mRunningView);
                    } catch (Exception e) {}
                    mRunningView = null;
                }
            }
        });
    }

    @Override
    public void pauseTimer(String hour, String min, String sec) {
        mRunningView.pauseTimer(hour, min, sec);
    }

    // Moves the overlay window while a drag started from the timer's handle is in progress
    private class ViewDragListener implements View.OnTouchListener {
        /**
         * Touch offset inside the view at touch-down, recorded on every press, drag or not.
         */
        private int downX;
        private int downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if( action == MotionEvent.ACTION_DOWN ) {
                downX = (int)event.getX();
                downY = (int)event.getY();
            } else if( action == MotionEvent.ACTION_MOVE ) {
                if( mDragingView != null ) {
                    // Raw screen position minus the offset keeps the grabbed point under the
                    // finger; a press at (40,10) with the finger at (300,500) moves the window to
                    // (260,490).
                    mLayoutParam.x = (int)event.getRawX() - downX;
                    mLayoutParam.y = (int)event.getRawY() - downY;
                    mWindowManager.updateViewLayout(mDragingView, mLayoutParam);
                    mDragingView.invalidate();

                    return true;
                }
            } else if( action == MotionEvent.ACTION_UP ) {
                // Clears the drag on lift and consumes the event; outside a drag, every event
                // falls through unconsumed.
                if( mDragingView != null ) {
                    mDragingView = null;
                    return true;
                }
            }

            return false;
        }
    }
}
