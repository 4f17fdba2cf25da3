/*
 * Drives an IThumbUpdater from host lifecycle events and a daemon Timer. Resume forwards to the
 * updater and starts a timer that, after 300 ms and then every 1500 ms, calls execute whenever
 * isUpdate allows. Pause and destroy cancel the timer. Restarting cancels the previous timer
 * first, so at most one is held.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students;

import com.sec.android.app.imsutils.MLog;

import java.util.Timer;
import java.util.TimerTask;

public final class ThumbUpdateHelper {
	private static final int START_AFTER = 300;
	private static final int SCHEDULE_RATE = 1500;
	
	private IThumbUpdater mThumbUpdater = null;
	private Timer mTimer = null;
	
	public ThumbUpdateHelper(IThumbUpdater thumbUpdater) {
		mThumbUpdater = thumbUpdater;
	}
	
	public void notifyCreate() {
		try {
			mThumbUpdater.notifyCreate();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	public void notifyResume() {
		mThumbUpdater.notifyResume();
		restartExecutorTimer();
	}

	public void notifyPause() {
		mThumbUpdater.notifyPause();
		stopExecutorTimer();
	}
	
	public void notifyDestory() {
		try {
			mThumbUpdater.notifyDestory();
			stopExecutorTimer();
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	public void notifyInterruped(boolean isInterrupted) {
		mThumbUpdater.notifyInterruped(isInterrupted);
	}
	
	public void reloadData(Object arg) {
		mThumbUpdater.reloadData(arg);
	}
	
	/**
	 * Restarts the schedule, so the first tick comes 300 ms from now.
	 */
	public void resetExecutor() {
		restartExecutorTimer();
	}
	
	private void restartExecutorTimer() {
		if (mTimer != null) {
			stopExecutorTimer();
		}
		try {
			// A daemon thread, so the timer does not keep the process alive. Ticks run on this
			// thread, not the UI thread.
			mTimer = new Timer(true);
			// At a fixed rate, ticks fall at 300, 1800, 3300 ms and so on. A new pass can start
			// while the previous AsyncTask is still running.
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					try {
						if (mThumbUpdater.isUpdate()) {
							mThumbUpdater.execute();
						}
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}, START_AFTER, SCHEDULE_RATE);
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	private void stopExecutorTimer() {
		try {
			if (mTimer != null) mTimer.cancel();
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			// Nulled in finally so that a restart always builds a fresh Timer, because a cancelled
			// Timer cannot be scheduled again.
			mTimer = null;
		}
	}
}
