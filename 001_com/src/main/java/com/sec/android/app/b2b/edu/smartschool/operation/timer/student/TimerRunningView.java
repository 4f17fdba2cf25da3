/*
 * A floating countdown display for the student timer. startTimer turns hour, minute and second
 * strings into a total of seconds, shows them, and starts two single-thread scheduled executors.
 * One ticks each second, decrementing mTotalSeconds and deriving the next display from the current
 * text fields. The other ticks every 200 ms to advance the progress bar. Both post their UI work
 * to the supplied Handler, so mTotalSeconds and mInitialSeconds are shared between the executor
 * threads and the handler's thread. At zero the executors are shut down and the view switches to a
 * blinking time-up layout, while pauseTimer alternates between resuming and stopping.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.student;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimerRunningView extends LinearLayout implements IStudentTimer {
    private final String TAG = this.getClass().getSimpleName();
    private final int TIMER_RATE = 1000;
    private final int PROGRESS_RATE = 200;
    private Context mContext;
    private View mView;
    private LinearLayout mTimeTitleView;
    private LinearLayout mTimeValueView;
    private LinearLayout mTimeUpView;
    private LinearLayout mTimeProgressView;

    private TextView mTitleText;
    private TextView mHourTitleText;
    private TextView mMinTitleText;
    private TextView mSecTitleText;

    private TextView mHourText;
    private TextView mMinText;
    private TextView mSecText;
    private ProgressBar mProgressBar;

    private TextView mTimeUpHourText;
    private TextView mTimeUpMinText;
    private TextView mTimeUpSecText;
    private TextView mTimeUpTextView;

    private ImageView mDragHandler;

    /**
     * Seconds still to count down; the one-second task decrements it and the progress task reads
     * it.
     */
    private int mTotalSeconds;
    /**
     * Starting point for progress ratios; reset by both startTimer and pauseTimer to the time
     * passed in.
     */
    private int mInitialSeconds;
    private int mProgressValues;
    private ScheduledExecutorService mExecutor = null;
    private ScheduledExecutorService mProgressExecutor = null;

    private Typeface mDigitalRegular;

    private int mRunningColor;
    private int mStandColor;

    private ITimerViewController mTimerViewController;
    private DragTouchListener mDragTouchListener;
    /**
     * Guards startTimerTask and stopTimerTask so each only acts when the timer is in the opposite
     * state.
     */
    private boolean mIsStartTime = false;

    private String mHour;
    private String mMin;
    private String mSec;

    private Handler mHandler;

    public TimerRunningView(Context context, Handler handler, ITimerViewController controller) {
        super(context);
        mContext = context;
        mHandler = handler;
        mTimerViewController = controller;

        mDigitalRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Digi_TouchWiz.ttf");

        mRunningColor = mContext.getResources().getColor(R.color.running_time_color);
        mStandColor = mContext.getResources().getColor(R.color.stand_time_color);

        loadLayout();
    }

    private void loadLayout() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflate.inflate(R.layout.ims_new_timer_view_for_student, this , true);
        mTimeTitleView = (LinearLayout) findViewById(R.id.ims_timer_time_title_layout);
        mTimeUpView = (LinearLayout) findViewById(R.id.ims_timer_timeup_layout);
        mTimeValueView = (LinearLayout) findViewById(R.id.ims_timer_time_value_layout);
        mTimeProgressView = (LinearLayout) findViewById(R.id.ims_timer_progress_layout);
        mDragHandler = (ImageView) findViewById(R.id.timer_move_handler);

        mTitleText = (TextView) findViewById(R.id.timer_title_text);
        mHourTitleText = (TextView) findViewById(R.id.timer_hour_title_text);
        mMinTitleText= (TextView) findViewById(R.id.timer_min_title_text);
        mSecTitleText = (TextView) findViewById(R.id.timer_sec_title_text);

        mHourText = (TextView) findViewById(R.id.ims_timer_hour_text);
        mMinText = (TextView) findViewById(R.id.ims_timer_min_text);
        mSecText = (TextView) findViewById(R.id.ims_timer_sec_text);

        mProgressBar = (ProgressBar) findViewById(R.id.ims_timer_running_progress);

        mTimeUpHourText = (TextView) findViewById(R.id.ims_timer_timeup_hour_text);
        mTimeUpMinText = (TextView) findViewById(R.id.ims_timer_timeup_min_text);
        mTimeUpSecText = (TextView) findViewById(R.id.ims_timer_timeup_sec_text);
        mTimeUpTextView = (TextView) findViewById(R.id.ims_timeup_textview);

        mDragTouchListener = new DragTouchListener();

        // Touch-down on either the handle or the title tells the controller a move may begin.
        mDragHandler.setOnTouchListener(mDragTouchListener);
        mTitleText.setOnTouchListener(mDragTouchListener);

        mHourText.setTypeface(mDigitalRegular);
        mMinText.setTypeface(mDigitalRegular);
        mSecText.setTypeface(mDigitalRegular);

        mTimeUpHourText.setTypeface(mDigitalRegular);
        mTimeUpMinText.setTypeface(mDigitalRegular);
        mTimeUpSecText.setTypeface(mDigitalRegular);

        mTimeUpHourText.setTextColor(mStandColor);
        mTimeUpMinText.setTextColor(mStandColor);
        mTimeUpSecText.setTextColor(mStandColor);

        // Only the running layout is visible until setEndStatus swaps it for the time-up layout.
        mTimeUpView.setVisibility(View.GONE);
    }

    /**
     * Runs on the handler thread after the last tick; clearing mIsStartTime lets a later
     * startTimerTask schedule again.
     */
    private void setEndStatus() {
        mIsStartTime = false;

        mTimeProgressView.setVisibility(View.GONE);
        mTimeTitleView.setVisibility(View.GONE);
        mTimeValueView.setVisibility(View.GONE);
        mTimeUpView.setVisibility(View.VISIBLE);

        mHourText.setTextColor(mStandColor);
        mMinText.setTextColor(mStandColor);
        mSecText.setTextColor(mStandColor);

        // Fades from transparent to opaque over 500 ms after a 500 ms delay, then reverses
        // forever, giving a steady blink.
        Animation bopAnim = new AlphaAnimation(0.0f, 1.0f);
        bopAnim.setDuration(500);
        bopAnim.setStartOffset(500);
        bopAnim.setRepeatMode(Animation.REVERSE);
        bopAnim.setRepeatCount(Animation.INFINITE);
        mTimeUpTextView.startAnimation(bopAnim);
    }

    /**
     * Pads each part to two digits, so "5" becomes "05", and colours from the largest non-zero
     * unit downward.
     */
    private void setRunningTime(String hour, String min, String sec) {
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (min.length() == 1) {
            min = "0" + min;
        }
        if (sec.length() == 1) {
            sec = "0" + sec;
        }
        mHourText.setText(hour);
        mMinText.setText(min);
        mSecText.setText(sec);

            // Example: "00", "03", "20" gives hour 0 and minute 3, so hours use the stand colour
            // and minutes and seconds the running colour.
            try {
                if(Integer.valueOf(hour) > 0) {
                    mHourText.setTextColor(mRunningColor);
                    mMinText.setTextColor(mRunningColor);
                    mSecText.setTextColor(mRunningColor);
                } else if(Integer.valueOf(min) > 0) {
                    mHourText.setTextColor(mStandColor);
                    mMinText.setTextColor(mRunningColor);
                    mSecText.setTextColor(mRunningColor);
                } else {
                    mHourText.setTextColor(mStandColor);
                    mMinText.setTextColor(mStandColor);
                    mSecText.setTextColor(mRunningColor);
                }
            } catch(Exception e) {e.printStackTrace();}

        requestLayout();
    }

    /**
     * Acts only when mTotalSeconds % 60 is 59, the first tick of a new minute, and recolours from
     * the digits currently shown.
     */
    private void setTextColor() {
        int secs = mTotalSeconds % 60;

        if(secs == 59) {
            try {
                if(Integer.valueOf(mHourText.getText().toString()) > 0) {
                    mHourText.setTextColor(mRunningColor);
                    mMinText.setTextColor(mRunningColor);
                    mSecText.setTextColor(mRunningColor);
                } else if(Integer.valueOf(mMinText.getText().toString()) > 0) {
                    mHourText.setTextColor(mStandColor);
                    mMinText.setTextColor(mRunningColor);
                    mSecText.setTextColor(mRunningColor);
                } else if(Integer.valueOf(mSecText.getText().toString()) > 0) {
                    mHourText.setTextColor(mStandColor);
                    mMinText.setTextColor(mStandColor);
                    mSecText.setTextColor(mRunningColor);
                }
            } catch(Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Executors are reused if alive or rebuilt after a stop, and the first run of each task comes
     * one full period after scheduling.
     */
    private void startTimerTask() {
        if (mIsStartTime == false) {
            mIsStartTime = true;

            // With zero seconds nothing is scheduled, but mIsStartTime is still set to true.
            if (mTotalSeconds > 0) {
                if( mExecutor == null || mExecutor.isShutdown())
                    mExecutor = Executors.newSingleThreadScheduledExecutor();
                if( mProgressExecutor == null || mProgressExecutor.isShutdown())
                    mProgressExecutor = Executors.newSingleThreadScheduledExecutor();
                mExecutor.scheduleAtFixedRate(new ImsTimerRunningTask(),
                        TIMER_RATE, TIMER_RATE, TimeUnit.MILLISECONDS);
                mProgressExecutor.scheduleAtFixedRate(new ImsProgressRunningTask(),
                        PROGRESS_RATE, PROGRESS_RATE, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * shutdownNow interrupts both tasks and each wait is capped at 300 ms. Nulling the fields
     * afterwards makes isPaused report true and forces startTimerTask to create fresh executors.
     */
    private void stopTimerTask() {
        if (mIsStartTime == true) {
            mIsStartTime = false;

            try {
                if( mExecutor != null && (!mExecutor.isShutdown())){
                    mExecutor.shutdownNow();
                    mExecutor.awaitTermination(300, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {e.printStackTrace();}
            try {
                if( mProgressExecutor != null && (!mProgressExecutor.isShutdown())) {
                    mProgressExecutor.shutdownNow();
                    mProgressExecutor.awaitTermination(300, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {e.printStackTrace();}

            mExecutor = null;
            mProgressExecutor = null;
        }
    }

    /**
     * True whenever no live one-second executor exists, including before the first start, so
     * pauseTimer treats a fresh timer as paused.
     */
    private boolean isPaused() {
        boolean ret = true;
        if( mExecutor != null && mExecutor.isShutdown() == false )
            ret = false;

        return ret;
    }

    @Override
    public void startTimer(String hour, String min, String sec) {
        mHour = hour;
        mMin = min;
        mSec = sec;

        int remH;
        int remM;
        int remS;
        // A part that fails to parse sends all three to the fallback of 0 h 1 m 0 s, 60 seconds in
        // total.
        try {
            remH = Integer.valueOf(mHour);
            remM = Integer.valueOf(mMin);
            remS = Integer.valueOf(mSec);
        } catch(Exception e) {
            remH = remS = 0; remM = 1;
        }

        // Example: "0", "1", "30" gives 0*3600 + 60 + 30 = 90 seconds, so the step is (10000/5)/90
        // = 22.
        mTotalSeconds = remH * 60 * 60 + remM * 60 + remS;
        mInitialSeconds = mTotalSeconds;
        // Progress step per 200 ms tick, on a 0..10000 scale
        mProgressValues = mTotalSeconds > 0 ? (10000/5)/mTotalSeconds : 0;
        MLog.d(TAG, "@startTimer mHour = " + mHour + " mMin = " + mMin + " mSec = " + mSec);

        // Shows the strings as passed, padded, before the first tick, which reads them back from
        // the text fields.
        setRunningTime(hour, min, sec);
        startTimerTask();
	}

	@Override
	public void stopTimer() {
         stopTimerTask();
	}

    /**
     * Recomputes the totals from the given time, then either resumes the timer or shows that time
     * and stops. Because mInitialSeconds is reset here, progress after a resume is measured
     * against the paused value.
     */
    @Override
    public void pauseTimer(final String hour, final String min, final String sec) {

        MLog.d(TAG, "@pauseTimer mHour = " + hour + " mMin = " + min + " mSec = " + sec);

        mHour = hour;
        mMin = min;
        mSec = sec;

        int remH;
        int remM;
        int remS;
        try {
            remH = Integer.valueOf(mHour);
            remM = Integer.valueOf(mMin);
            remS = Integer.valueOf(mSec);
        } catch(Exception e) {
            remH = remS = 0; remM = 1;
        }

        mTotalSeconds = remH * 60 * 60 + remM * 60 + remS;
        mInitialSeconds = mTotalSeconds;

        if( isPaused() ) {
            startTimerTask();
        } else {
            // Display is posted to the handler because this may be called off the UI thread.
            mHandler.post(new Runnable() {
                public void run() {
                    setRunningTime(hour, min, sec);
                }
            });

            stopTimerTask();
        }
    }

    /**
     * Runs once a second on the executor thread; the remaining time is taken from the on-screen
     * text rather than from mTotalSeconds.
     */
    private class ImsTimerRunningTask implements Runnable {
        private int mRemH, mRemM, mRemS;

        /**
         * Borrows down through the units. Example: 01:00:00 has seconds and minutes at 0, so hours
         * drop to 0 and minutes become 60. Minutes then drop to 59 and seconds become 60, leaving
         * 00:59:59 after the final decrement.
         */
        private void reduceAndDisplayTime() {
            mRemH = Integer.valueOf(mHourText.getText().toString().trim());
            mRemM = Integer.valueOf(mMinText.getText().toString().trim());
            mRemS = Integer.valueOf(mSecText.getText().toString().trim());

            if (mRemS == 0) {
                if (mRemM == 0) {
                    --mRemH;
                    mRemM = 60;
                }

                --mRemM;
                mRemS = 60;
            }

            --mRemS;

            mHandler.post(new Runnable() {
                public void run() {
                    setRunningTime(String.valueOf(mRemH), String.valueOf(mRemM), String.valueOf(mRemS));
                }
            });
        }

        public void run() {
            --mTotalSeconds;
            MLog.d(TAG, "mTotalSeconds  = " + mTotalSeconds);

            reduceAndDisplayTime();

            // At zero the executors are stopped from within this task, and the end layout is
            // posted to the UI thread.
            if (mTotalSeconds <= 0) {
                stopTimerTask();
                mHandler.post(new Runnable() {
                    public void run() {
                        setEndStatus();
                    }
                });
            }
        }
    }

    /**
     * Smooths the bar between one-second ticks by adding a fixed step until the elapsed count
     * changes, then snapping to the exact ratio.
     */
    private class ImsProgressRunningTask implements Runnable {
        private int prevProgress = 0;

        public void run() {
            mHandler.post(new Runnable() {
                public void run() {
                    int progress;

                    // Seconds elapsed since mInitialSeconds, despite the name.
                    int remained = mInitialSeconds - mTotalSeconds;
                    Log.d(TAG, "STUDENT_MONITORING: ImsProgressRunning: Task" + "remained "
                            + " = " + remained);
                    // Elapsed equal to the initial amount means the count reached zero, so the bar
                    // is filled to its maximum.
                    if( remained == mInitialSeconds ) {
                        progress = mProgressBar.getMax() ;
                        prevProgress = 0;
                    } else if( prevProgress == remained ) {
                        progress = mProgressBar.getProgress() + mProgressValues;
                        Log.d(TAG, "STUDENT_MONITORING: ImsProgressRunning: " + "progress "
                                + " = " + progress);
                    } else {
                        // Example: initial 90 and 60 left gives elapsed 30, so the bar snaps to
                        // 30*10000/90 = 3333.
                        progress = (remained*10000) / mInitialSeconds;
                        prevProgress = remained;
                        Log.d(TAG, "STUDENT_MONITORING: ImsProgressRunning: " + "prevProgress "
                                + " = " + prevProgress);
                    }
                    mProgressBar.setProgress(progress);
                }
            });
        }
    }

    /**
     * Returns false, so the touch is not consumed here and can still reach other handlers.
     */
    private class DragTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                mTimerViewController.requestMove();
            }
            return false;
        }
    }
}
