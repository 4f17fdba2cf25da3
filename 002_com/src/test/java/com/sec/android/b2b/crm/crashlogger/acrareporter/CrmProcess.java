package com.sec.android.b2b.crm.crashlogger.acrareporter;

import com.sec.android.b2b.crm.crashlogger.CRMCrashLogger;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test support: what a new start of the app's process does for crash and event logging. Robolectric
 * keeps static fields from one test to the next, so the logger would still hold an earlier test's
 * Application; this clears them the way a new process would and runs the Application's onCreate.
 */
public final class CrmProcess {

	private CrmProcess() {
	}

	public static void start() throws Exception {
		Field handler = field("sDefaultHandler");
		if (field("sApplication").get(null) != null) {
			Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) handler.get(null));
		}
		field("sApplication").set(null, null);
		field("sConfig").set(null, null);
		handler.set(null, null);
		CRMCrashLogger.mContext = null;
		RuntimeEnvironment.getApplication().onCreate();
	}

	private static Field field(String name) throws Exception {
		Field f = ACRA.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
