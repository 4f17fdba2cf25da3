package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.currentlogs;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.LogcatFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the live log view: runs "logcat -v threadtime" and posts its lines to the handler in
 * batches (LogcatFragment.CAT_WHAT, obj = List&lt;String&gt;). start() first posts CLEAR_WHAT and then
 * reads until stop(); it blocks, so it is called off the UI thread. While paused (setPlay(false))
 * the lines read are dropped.
 */
public class Logcat {
	private static final String TAG = "CRM";
	/** Most lines in one batch. */
	private static final int BATCH_SIZE = 100;

	private final Handler mHandler;
	private volatile boolean mPlay = true;
	private volatile boolean mRunning = false;
	private Process mProcess;
	private BufferedReader mReader;

	public Logcat(Handler handler) {
		mHandler = handler;
	}

	public void start() {
		synchronized (this) {
			if (mRunning) {
				return;
			}
			mRunning = true;
		}
		mHandler.sendEmptyMessage(LogcatFragment.CLEAR_WHAT);
		List<String> batch = new ArrayList<String>();
		try {
			mProcess = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "threadtime" });
			mReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 8192);
			String line;
			while (mRunning && (line = mReader.readLine()) != null) {
				if (!mPlay) {
					continue;
				}
				batch.add(line);
				// A batch goes out when it is full or when no more output is waiting.
				if (batch.size() >= BATCH_SIZE || !mReader.ready()) {
					Message.obtain(mHandler, LogcatFragment.CAT_WHAT, batch).sendToTarget();
					batch = new ArrayList<String>();
				}
			}
		} catch (IOException e) {
			if (mRunning) {
				Log.e(TAG, "logcat reading failed", e);
			}
		} finally {
			stop();
		}
	}

	public void setPlay(boolean play) {
		mPlay = play;
	}

	public synchronized void stop() {
		mRunning = false;
		if (mProcess != null) {
			mProcess.destroy();
			mProcess = null;
		}
		if (mReader != null) {
			try {
				mReader.close();
			} catch (IOException e) {
			}
			mReader = null;
		}
	}
}
