/*
 * Static state (sApplication, sConfig, sDefaultHandler) is set once by init, and every other
 * method reads sApplication, so none may run before init. A crash runs createReport and then
 * saveReport, which writes one Properties file named after the crash time. At the next start,
 * getPendingReportFiles lists those files. Then either sendPendingReports hands them over on a
 * worker thread, or askOnFirstActivity waits for a resumed activity and calls showDialog, whose
 * buttons lead to sendPendingReports or deletePendingReports.
 */
package com.sec.android.b2b.crm.crashlogger.acrareporter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.sec.android.b2b.crm.crashlogger.SamsungAcraReporter;
import com.sec.android.b2b.crm.crashlogger.acrareporter.annotation.ReportsCrashes;
import com.sec.android.b2b.crm.crashlogger.acrareporter.collector.CrashReportData;
import com.sec.android.b2b.crm.crashlogger.acrareporter.sender.ReportSenderException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Crash reporting. init installs an uncaught-exception handler that writes a CrashReportData for
 * the crash into the app's files ("acra-reports"), then lets the previous handler end the process.
 * On the next init the pending reports are handed to SamsungAcraReporter (which stores them and
 * starts the CCR upload): at once in SILENT mode, or, in DIALOG mode, after the user agreed in a
 * dialog shown over the first activity that resumes (the comment typed there becomes USER_COMMENT;
 * declining deletes the reports). The mode and dialog texts come from the Application's
 * ReportsCrashes annotation; without one, SILENT.
 */
public class ACRA {
	public static final String LOG_TAG = "ACRA";
	static final String REPORTS_DIR = "acra-reports";
	static final String REPORT_EXTENSION = ".stacktrace";
	/** Replaced with the user's comment by SamsungAcraReporter. */
	static final String COMMENT_MARKER = "CCR_TAG_FILLER_COMMENT";

	private static Application sApplication;
	private static ReportsCrashes sConfig;
	private static Thread.UncaughtExceptionHandler sDefaultHandler;

	public static synchronized void init(Application app) {
		// A second call keeps the first application, config and handler; otherwise the handler
		// installed first would become sDefaultHandler and each crash would be saved twice.
		if (sApplication != null) {
			Log.w(LOG_TAG, "ACRA.init called more than once");
			return;
		}
		sApplication = app;
		sConfig = app.getClass().getAnnotation(ReportsCrashes.class);

		// Captured before the replacement so the crash still reaches the previous handler; if none
		// was set this is null and nothing is chained.
		sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Catching Throwable means a failure while building or writing the report never
				// keeps the crash from reaching the previous handler.
				try {
					saveReport(createReport(thread, ex));
				} catch (Throwable t) {
					Log.e(LOG_TAG, "could not save the crash report", t);
				}
				if (sDefaultHandler != null) {
					sDefaultHandler.uncaughtException(thread, ex);
				}
			}
		});

		// These files come from crashes in earlier runs, since the handler installed above has not
		// fired yet.
		File[] pending = getPendingReportFiles();
		if (pending.length > 0) {
			// DIALOG can only come from an annotation, so sConfig is non-null on the dialog path.
			if (getMode() == ReportingInteractionMode.DIALOG) {
				askOnFirstActivity();
			} else {
				sendPendingReports(null);
			}
		}
	}

	static ReportingInteractionMode getMode() {
		return sConfig != null ? sConfig.mode() : ReportingInteractionMode.SILENT;
	}

	static CrashReportData createReport(Thread thread, Throwable ex) {
		// One timestamp names both files: a crash at 1234 ms gives "crash_1234.txt" inside the
		// report and "1234.stacktrace" on disk, so two crashes in the same millisecond share a
		// file.
		long time = System.currentTimeMillis();
		StringWriter trace = new StringWriter();
		PrintWriter pw = new PrintWriter(trace);
		ex.printStackTrace(pw);
		pw.flush();

		// Kept when the package lookup fails, which gives the line "Version:  (0)".
		String versionName = "";
		int versionCode = 0;
		try {
			PackageInfo pi = sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOG_TAG, "no package info", e);
		}

		StringBuilder content = new StringBuilder();
		content.append("Package: ").append(sApplication.getPackageName()).append('\n');
		content.append("Version: ").append(versionName).append(" (").append(versionCode).append(")\n");
		content.append("Model: ").append(Build.MODEL).append('\n');
		content.append("Android: ").append(Build.VERSION.RELEASE).append('\n');
		content.append("Date: ").append(new Date(time)).append('\n');
		content.append("Thread: ").append(thread != null ? thread.getName() : "").append('\n');
		// The marker holds the comment's place in the text, and USER_COMMENT starts empty;
		// sendPendingReports may fill it later.
		content.append("User comment: ").append(COMMENT_MARKER).append("\n\n");
		content.append(trace.toString());

		CrashReportData report = new CrashReportData();
		report.put(ReportField.USER_CRASH_DATE, String.valueOf(time));
		report.put(ReportField.LOG_FILE_NAME, "crash_" + time + ".txt");
		report.put(ReportField.USER_COMMENT, "");
		report.put(ReportField.LOG_FILE_CONTENT, content.toString());
		return report;
	}

	static File getReportsDir() {
		return new File(sApplication.getFilesDir(), REPORTS_DIR);
	}

	static void saveReport(CrashReportData report) throws IOException {
		File dir = getReportsDir();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		Properties props = new Properties();
		// Keys are the enum constant names; loadReport maps them back through
		// ReportField.values(), so only keys naming a current field are restored.
		for (ReportField field : report.keySet()) {
			props.setProperty(field.name(), report.get(field));
		}
		File file = new File(dir, report.getProperty(ReportField.USER_CRASH_DATE) + REPORT_EXTENSION);
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			// Properties escapes line breaks, so the multi-line stack trace comes back intact;
			// UTF-8 on both writer and reader keeps non-ASCII text.
			props.store(out, null);
		} finally {
			out.close();
		}
	}

	static CrashReportData loadReport(File file) throws IOException {
		Properties props = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			props.load(in);
		} finally {
			in.close();
		}
		CrashReportData report = new CrashReportData();
		for (ReportField field : ReportField.values()) {
			String value = props.getProperty(field.name());
			if (value != null) {
				report.put(field, value);
			}
		}
		return report;
	}

	/** The saved reports, oldest first. */
	static File[] getPendingReportFiles() {
		// This is null when the directory does not exist yet (no crash so far) or cannot be
		// listed; both give an empty array.
		File[] files = getReportsDir().listFiles();
		if (files == null) {
			return new File[0];
		}
		List<File> reports = new ArrayList<File>();
		for (File f : files) {
			if (f.getName().endsWith(REPORT_EXTENSION)) {
				reports.add(f);
			}
		}
		File[] result = reports.toArray(new File[reports.size()]);
		// File compares paths, and crash-time names with the same digit count sort lexically in
		// numeric order, so the oldest comes first.
		Arrays.sort(result);
		return result;
	}

	/**
	 * Hands every saved report to SamsungAcraReporter on a worker thread and deletes it once
	 * handed over; a report that fails to load or send stays for the next start.
	 *
	 * @param userComment the comment from the dialog, or null
	 */
	static void sendPendingReports(final String userComment) {
		// The list is taken on the caller's thread, so only files present now are sent.
		final File[] pending = getPendingReportFiles();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SamsungAcraReporter reporter = new SamsungAcraReporter(sApplication);
				for (File file : pending) {
					try {
						// Each file is handled on its own, so a failure leaves just that file on
						// disk, to be retried at the next start.
						CrashReportData report = loadReport(file);
						// A null comment (SILENT mode) keeps the empty comment saved with the
						// report.
						if (userComment != null) {
							report.put(ReportField.USER_COMMENT, userComment);
						}
						reporter.send(new CrashReportData[] { report });
						file.delete();
					} catch (IOException e) {
						Log.e(LOG_TAG, "cannot read " + file, e);
					} catch (ReportSenderException e) {
						Log.e(LOG_TAG, "cannot send " + file, e);
					}
				}
			}
		}, "ACRA-sender").start();
	}

	static void deletePendingReports() {
		for (File file : getPendingReportFiles()) {
			file.delete();
		}
	}

	private static void askOnFirstActivity() {
		sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				// Unregistering first means only the first resumed activity gets the dialog, and
				// later resumes do not show it again.
				sApplication.unregisterActivityLifecycleCallbacks(this);
				showDialog(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	static AlertDialog showDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A resource id of 0 is the annotation's default and means "not set", so that part of the
		// dialog is left out or a platform string is used.
		if (sConfig.resDialogText() != 0) {
			builder.setMessage(sConfig.resDialogText());
		}
		final EditText comment;
		if (sConfig.resDialogCommentPrompt() != 0) {
			comment = new EditText(activity);
			comment.setHint(sConfig.resDialogCommentPrompt());
			builder.setView(comment);
		} else {
			comment = null;
		}
		DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a comment field this sends "", which replaces the stored comment just as
				// typed text would.
				sendPendingReports(comment != null ? comment.getText().toString() : "");
			}
		};
		DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePendingReports();
			}
		};
		if (sConfig.resYes() != 0) {
			builder.setPositiveButton(sConfig.resYes(), yes);
		} else {
			builder.setPositiveButton(android.R.string.ok, yes);
		}
		if (sConfig.resNo() != 0) {
			builder.setNegativeButton(sConfig.resNo(), no);
		} else {
			builder.setNegativeButton(android.R.string.cancel, no);
		}
		// With cancelling off, the dialog closes only through its two buttons, so the reports are
		// either sent or deleted.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
