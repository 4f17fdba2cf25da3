package com.sec.android.b2b.crm.eventlogger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.crashlogger.logreader.LogCatMessageParser;
import com.sec.android.b2b.crm.crashlogger.model.LogcatInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tracks the other apps started during an event-log session. It follows the ActivityManager lines
 * of logcat ("START u0 {... cmp=com.example.app/.Main ...}") and records each start of an app
 * outside this product as an event of module "app" named after the app's label (the "Third_App"
 * report). One tracker runs per session; start() returns at once and the reading runs on its own
 * thread until stop().
 */
public class Logcat {
	private static final String TAG = "CRM";
	private static final String MODULE_APP = "app";
	private static final Pattern START_COMPONENT = Pattern.compile("^START\\b.*\\bcmp=([^/\\s}]+)/");

	private static Logcat sInstance;

	private final long mSessionId;
	private final Context mContext;
	private volatile boolean mRunning = false;
	private Process mProcess;
	private Thread mThread;

	private Logcat(long sessionId, Context context) {
		mSessionId = sessionId;
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The tracker of this session; a tracker of an earlier session is stopped and replaced.
	 */
	public static synchronized Logcat getInstance(long sessionId, Context context) {
		if (sInstance == null || sInstance.mSessionId != sessionId) {
			if (sInstance != null) {
				sInstance.stop();
			}
			sInstance = new Logcat(sessionId, context);
		}
		return sInstance;
	}

	public synchronized void start() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				track();
			}
		}, "CRM-AppTracker");
		mThread.setDaemon(true);
		mThread.start();
	}

	public synchronized void stop() {
		mRunning = false;
		if (mProcess != null) {
			mProcess.destroy();
			mProcess = null;
		}
	}

	private void track() {
		BufferedReader reader = null;
		try {
			// Only new lines (-T 1) of the ActivityManager tag.
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "threadtime", "-T", "1",
					"ActivityManager:I", "*:S" });
			synchronized (this) {
				if (!mRunning) {
					process.destroy();
					return;
				}
				mProcess = process;
			}
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			LogCatMessageParser parser = LogCatMessageParser.getInstance();
			String line;
			while (mRunning && (line = reader.readLine()) != null) {
				LogcatInfo info = parser.processLogLine(line);
				if (info == null || !"ActivityManager".equals(info.getTag())) {
					continue;
				}
				Matcher m = START_COMPONENT.matcher(info.getMessage());
				if (m.find()) {
					String packageName = m.group(1);
					if (!packageName.startsWith(Constants.samsungSchool_packageName)) {
						EventLog.addEvent(MODULE_APP, getAppLabel(packageName), "", EventLog.imsMode ? 2 : 3);
					}
				}
			}
		} catch (IOException e) {
			if (mRunning) {
				Log.e(TAG, "app tracking stopped", e);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			stop();
		}
	}

	/** The app's label, or the package name when the package is not installed. */
	private String getAppLabel(String packageName) {
		PackageManager pm = mContext.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			return pm.getApplicationLabel(ai).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}
}
