/*
 * Runs a countdown timer panel that shows hours, minutes and seconds, counts them down once a
 * second and fills a progress bar five times a second. Work runs on scheduled executor threads,
 * and every view change is posted through the supplied Handler. mTotalSeconds is the remaining
 * count that both background tasks read. Stop, restart, reset and close buttons pass the shown
 * time or the request on to ITimerController, and touching the handle or title asks it to move the
 * panel. At zero the controller is told the timer expired, and the panel switches to a blinking
 * time-up layout.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class TimerRunningView extends LinearLayout {
	private final String	TAG = this.getClass().getSimpleName();

	/**
	 * Period in milliseconds of the countdown tick; PROGRESS_RATE below gives five progress
	 * refreshes per tick.
	 */
	private final int	TIMER_RATE = 1000;
	private final int 	PROGRESS_RATE = 200;
	/**
	 * mInitialSeconds keeps the starting total while mTotalSeconds drops by one each tick; their
	 * difference is the elapsed time the progress task uses.
	 */
	private int mInitialSeconds;
	private int mTotalSeconds;

	/**
	 * Both executors are set to null by stopTimerTask and created again by startTimerTask.
	 */
	private ScheduledExecutorService	mExecutor = null;
	private ScheduledExecutorService	mProgressExecutor = null;

	private Context		mContext;
	private ITimerController	mTimerController;
	private Handler		mHandler;

	private View mView;

	private LinearLayout	mTimeTitleView, mTimeUpView, mTimeValueView;
	private	LinearLayout	mTimeProgressView;
	private TextView	mTitleText;
	private	ImageView	mDragHandler;
	private Button		mCloseBtn;
	private TextView 	mHourTitleText, mMinTitleText, mSecTitleText;
	private TextView 	mHourText, mMinText, mSecText;
	private ProgressBar mProgressBar;
	private ImsProgressRunningTask	mImsProgressRunningTask;

	private TextView	mTimeUpHourText, mTimeUpMinText, mTimeUpSecText;
	private TextView	mTimeUpTextView;

	private	Button mStopBtn, mRestartBtn, mResetBtn;
	private boolean	mIsTimerStarted	= false;
	/**
	 * Progress added at each 200 ms refresh between whole-second updates, on the 10000 scale used
	 * by the progress task; for 100 seconds it is (10000/5)/100 = 20.
	 */
	private int 	mProgressValues;

	private String	mHourSet, mMinSet, mSecSet;
	private Typeface mDigitalRegular;

	private int		mRunningColor, mStandColor;

	/**
	 * The layout is built and the countdown started from inside the constructor, so the timer runs
	 * as soon as the view exists.
	 */
	public TimerRunningView(Context context, ITimerController timerController, Handler handler, String hourTime, String minTime, String secTime)
	{
		super(context);
		mContext = context;
		mTimerController = timerController;
		mHandler = handler;
		mHourSet = hourTime;
		mMinSet = minTime;
		mSecSet = secTime;
		mDigitalRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Digi_TouchWiz.ttf");
		mRunningColor = mContext.getResources().getColor(R.color.running_time_color);
		mStandColor = mContext.getResources().getColor(R.color.stand_time_color);

		loadLayout();
	}

	private void loadLayout()
	{
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.ims_new_timer_running_view,
				this, true);
		mTimeTitleView = (LinearLayout) findViewById(R.id.ims_timer_time_title_layout);
		mTimeUpView = (LinearLayout) findViewById(R.id.ims_timer_timeup_layout);
		mTimeValueView = (LinearLayout) findViewById(R.id.ims_timer_time_value_layout);
		mTimeProgressView = (LinearLayout) findViewById(R.id.ims_timer_progress_layout);
		mDragHandler = (ImageView) findViewById(R.id.timer_move_handler);
		mTitleText = (TextView) findViewById(R.id.timer_title_text);
		mCloseBtn = (Button)findViewById(R.id.timer_close_image);
		mHourTitleText = (TextView) findViewById(R.id.timer_hour_title_text);
		mMinTitleText = (TextView) findViewById(R.id.timer_min_title_text);
		mSecTitleText = (TextView) findViewById(R.id.timer_sec_title_text);

		mHourText = (TextView) findViewById(R.id.ims_timer_hour_text);
		mMinText = (TextView) findViewById(R.id.ims_timer_min_text);
		mSecText = (TextView) findViewById(R.id.ims_timer_sec_text);
		mProgressBar = (ProgressBar) findViewById(R.id.ims_timer_running_progress);
		mTimeUpHourText = (TextView) findViewById(R.id.ims_timer_timeup_hour_text);
		mTimeUpMinText = (TextView) findViewById(R.id.ims_timer_timeup_min_text);
		mTimeUpSecText = (TextView) findViewById(R.id.ims_timer_timeup_sec_text);
		mTimeUpTextView = (TextView) findViewById(R.id.ims_timeup_textview);
		mStopBtn = (Button)findViewById(R.id.ims_timer_stop_btn);
		mRestartBtn = (Button)findViewById(R.id.ims_timer_restart_btn);
		mResetBtn = (Button)findViewById(R.id.ims_timer_reset_btn);

		mDragTouchListener = new DragTouchListener();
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

		mTimeUpView.setVisibility(LinearLayout.GONE);

		mHourText.setText(mHourSet);
		mMinText.setText(mMinSet);
		mSecText.setText(mSecSet);

		// If any of the three strings is not a number, the one-minute fallback below replaces all
		// three values and the shown text.
		int hour = 0, min = 0, sec = 0;
		try {
			hour = Integer.valueOf(mHourSet);
			min = Integer.valueOf(mMinSet);
			sec = Integer.valueOf(mSecSet);
		} catch (Exception e) {
			// Fall back to one minute when the given time can't be parsed
			hour = 0;
			min = 1;
			sec = 0;
			mHourText.setText("00");
			mMinText.setText("01");
			mSecText.setText("00");
		}

		// For "01", "30", "15" this gives 3600 + 1800 + 15 = 5415 seconds.
		mTotalSeconds = (hour * 60 * 60) + (min * 60) + sec;
		mInitialSeconds = mTotalSeconds;
		// The guard avoids dividing by zero. With a total of zero, startTimerTask schedules
		// nothing.
		mProgressValues = mTotalSeconds > 0 ? (10000/5) / mTotalSeconds : 0;
		// The largest nonzero unit and every unit below it get the running colour, and leading
		// zero units get the stand colour; for 00:05:10 only hours use the stand colour.
		if (hour > 0) {
			mHourText.setTextColor(mRunningColor);
			mMinText.setTextColor(mRunningColor);
			mSecText.setTextColor(mRunningColor);
		} else if (min > 0) {
			mHourText.setTextColor(mStandColor);
			mMinText.setTextColor(mRunningColor);
			mSecText.setTextColor(mRunningColor);
		} else {
			mHourText.setTextColor(mStandColor);
			mMinText.setTextColor(mStandColor);
			mSecText.setTextColor(mRunningColor);
		}

		mButtonClickListener = new ButtonClickListener();
		mStopBtn.setOnClickListener(mButtonClickListener);
		mRestartBtn.setOnClickListener(mButtonClickListener);
		mResetBtn.setOnClickListener(mButtonClickListener);
		mCloseBtn.setOnClickListener(mButtonClickListener);

		mImsProgressRunningTask = new ImsProgressRunningTask();

		setRunningStatus();
		startTimerTask();
	}

	/**
	 * setPauseStatus below leaves the flag alone, and the stop button handler clears it before
	 * calling it.
	 */
	private void setRunningStatus()
	{
		mIsTimerStarted = true;
		mRestartBtn.setVisibility(LinearLayout.GONE);
		mStopBtn.setVisibility(LinearLayout.VISIBLE);
	}

	private void setPauseStatus()
	{
		mStopBtn.setVisibility(LinearLayout.GONE);
		mRestartBtn.setVisibility(LinearLayout.VISIBLE);
	}

	private void setEndStatus()
	{
		mIsTimerStarted = false;

		mTimeProgressView.setVisibility(LinearLayout.GONE);
		mRestartBtn.setVisibility(LinearLayout.GONE);
		mStopBtn.setVisibility(LinearLayout.GONE);
		mResetBtn.setVisibility(LinearLayout.VISIBLE);

		mTimeTitleView.setVisibility(LinearLayout.GONE);
		mTimeValueView.setVisibility(LinearLayout.GONE);
		mTimeUpView.setVisibility(LinearLayout.VISIBLE);
		mHourText.setTextColor(mStandColor);
		mMinText.setTextColor(mStandColor);
		mSecText.setTextColor(mStandColor);
		// Fades from invisible to visible over 500 ms after a 500 ms delay and reverses forever,
		// so the time-up text keeps blinking.
		Animation fadeinout = new AlphaAnimation(0, 1);
		fadeinout.setDuration(500);
		fadeinout.setStartOffset(500);
		fadeinout.setRepeatMode(Animation.REVERSE);
		fadeinout.setRepeatCount(Animation.INFINITE);
		mTimeUpTextView.startAnimation(fadeinout);
	}

	/**
	 * Pads single digits so "5" shows as "05". The countdown task parses these texts back on its
	 * next tick, so the displayed digits carry the remaining hours, minutes and seconds.
	 */
	private void setRunningTime(String hour, String min, String sec)
	{
		if (hour.length() == 1)
			hour = "0" + hour;
		if (min.length() == 1)
			min = "0" + min;
		if (sec.length() == 1)
			sec = "0" + sec;
		mHourText.setText(hour);
		mMinText.setText(min);
		mSecText.setText(sec);
		int h = Integer.valueOf(hour);
		setTextColor();
		requestLayout();
	}

	/**
	 * Colours are only recomputed when mTotalSeconds % 60 is 59, the tick just after a minute
	 * boundary such as 120 to 119. Parse failures leave the colours unchanged, and so does an
	 * all-zero display, since no branch matches.
	 */
	private void setTextColor() {
		if ((mTotalSeconds % 60) == 59) {
			try {
				int h = Integer.valueOf(mHourText.getText().toString());
				if (h > 0) {
					mHourText.setTextColor(mRunningColor);
					mMinText.setTextColor(mRunningColor);
					mSecText.setTextColor(mRunningColor);
				} else if (Integer.valueOf(mMinText.getText().toString()) > 0) {
					mHourText.setTextColor(mStandColor);
					mMinText.setTextColor(mRunningColor);
					mSecText.setTextColor(mRunningColor);
				} else if (Integer.valueOf(mSecText.getText().toString()) > 0) {
					mHourText.setTextColor(mStandColor);
					mMinText.setTextColor(mStandColor);
					mSecText.setTextColor(mRunningColor);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs on the executor thread once per TIMER_RATE, and posts its view changes to the Handler.
	 */
	private class ImsTimerRunningTask implements Runnable
	{
		public void run()
		{
			mTotalSeconds--;
			MLog.d(TAG, "mTotalSeconds  = " + mTotalSeconds);
			reduceAndDisplayTime();

			// At zero the controller is notified and both executors are stopped before the end
			// layout is posted to the Handler.
			if (mTotalSeconds <= 0)
			{
				mTimerController.timerExpired();
				stopTimerTask();

				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setEndStatus();
					}
				});
			}
		}

		/**
		 * The computed digits are kept in fields because the posted Runnable reads them when it
		 * runs on the Handler thread.
		 */
		private int mRemH;
		private int mRemM;
		private int mRemS;

		private void reduceAndDisplayTime()
		{
			// Reads the currently displayed text rather than mTotalSeconds, so the digits set by
			// setRunningTime are the input of the next tick.
			mRemH = Integer.valueOf(mHourText.getText().toString().trim());
			mRemM = Integer.valueOf(mMinText.getText().toString().trim());
			mRemS = Integer.valueOf(mSecText.getText().toString().trim());

			/**
			 * Counts down one second, borrowing from minutes and hours.
			 * ex. 01:00:00 --> 00:59:59
			 */
			if (mRemS == 0)
			{
				// Trace for 02:30:00: seconds are 0 and minutes 30, so seconds become 60 and
				// minutes 29, and the decrement below gives 02:29:59.
				if (mRemM == 0)
				{
					mRemM = 60;
					mRemH--;
				}
				mRemS = 60;
				mRemM--;
			}
			mRemS--;

			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					setRunningTime(String.valueOf(mRemH),
							String.valueOf(mRemM),
							String.valueOf(mRemS));
				}
			});
		}
	}

	/**
	 * prevProgress keeps the elapsed whole-second count seen at the previous refresh, so refreshes
	 * within the same second can be told apart from a new second.
	 */
	private class ImsProgressRunningTask implements Runnable { 
		int prevProgress = 0;
		@Override
		public void run() {
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					int progress = 0;
					int usedTime = mInitialSeconds - mTotalSeconds;
					// Once all the time is used, the bar is set to its maximum and the remembered
					// count is reset.
					if (usedTime == mInitialSeconds) {
						progress = mProgressBar.getMax();
						prevProgress = 0;
					} else {
						// Within the same second, the bar moves forward by mProgressValues; on a
						// new second, it snaps to the exact share. For 100 seconds and 30 used, it
						// snaps to 3000, then steps 3020, 3040, 3060, 3080 before 31 used gives
						// 3100.
						if (prevProgress == usedTime) {
							progress = mProgressBar.getProgress() + mProgressValues;
						} else {
							progress = (usedTime * 10000) / mInitialSeconds;
							prevProgress = usedTime;
						}
					}
					mProgressBar.setProgress(progress);
				}
			});
		}

	}
	private DragTouchListener	mDragTouchListener;
	private ButtonClickListener	mButtonClickListener;

	private class ButtonClickListener implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			int id = view.getId();
			if (id == R.id.ims_timer_stop_btn)
			{
				// The flag check keeps a repeated tap from pausing twice. The controller receives
				// the paused time as the displayed strings.
				if (mIsTimerStarted)
				{
					mIsTimerStarted = false;
					setPauseStatus();
					stopTimerTask();

					mTimerController.pauseTimer(mHourText.getText().toString(), mMinText.getText().toString(), mSecText.getText().toString());
				}
			}
			else if (id == R.id.ims_timer_restart_btn)
			{
				// Resuming passes the displayed time to the controller and schedules new tasks;
				// the countdown continues from the digits on screen.
				if (!mIsTimerStarted)
				{
					setRunningStatus();

					mTimerController.resumeTimer(mHourText.getText().toString(), mMinText.getText().toString(), mSecText.getText().toString());
					startTimerTask();
				}
			}
			else if (id == R.id.ims_timer_reset_btn)
			{
				// Reset and close stop the tasks whatever the current state and leave the next
				// step to the controller.
				mIsTimerStarted = false;
				stopTimerTask();

				mTimerController.resetTimer();
			}
			else if (id == R.id.timer_close_image)
			{
				mIsTimerStarted = false;
				stopTimerTask();
				mTimerController.closeTimer();
			}
		}
	}

	/**
	 * Each start schedules a new ImsTimerRunningTask but reuses the single progress task, so its
	 * prevProgress carries over a pause. The first tick comes one full period after the start.
	 */
	private void startTimerTask()
	{
		if (mTotalSeconds > 0)
		{
			if(mExecutor == null || mExecutor.isShutdown())
				mExecutor = Executors.newSingleThreadScheduledExecutor();
			if(mProgressExecutor == null || mProgressExecutor.isShutdown())
				mProgressExecutor = Executors.newSingleThreadScheduledExecutor();

			mExecutor.scheduleAtFixedRate(new ImsTimerRunningTask(), TIMER_RATE, TIMER_RATE, TimeUnit.MILLISECONDS);
			mProgressExecutor.scheduleAtFixedRate(mImsProgressRunningTask, PROGRESS_RATE, PROGRESS_RATE, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Each executor is interrupted and given up to 300 ms to finish. Exceptions are printed and
	 * swallowed, and both fields are then nulled so the next start creates new executors.
	 */
	private void stopTimerTask() {
		try {
			if (mExecutor != null && !mExecutor.isShutdown()) {
				mExecutor.shutdownNow();
				mExecutor.awaitTermination(300, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mProgressExecutor != null && !mProgressExecutor.isShutdown()) {
				mProgressExecutor.shutdownNow();
				mProgressExecutor.awaitTermination(300, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mExecutor = null;
		mProgressExecutor = null;
	}

	/**
	 * Only ACTION_DOWN asks the controller to move the panel. Every event returns false, so the
	 * touch is not consumed here.
	 */
	private class DragTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				mTimerController.requestMove();
				return false;
			}else {
				return false;
			}
		}
	}
	/**
	 * Stops both scheduled tasks when the view leaves the window, so they no longer post updates
	 * for it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTimerTask();
	}
}
