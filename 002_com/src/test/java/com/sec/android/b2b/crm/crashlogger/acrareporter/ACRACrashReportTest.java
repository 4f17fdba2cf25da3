package com.sec.android.b2b.crm.crashlogger.acrareporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.crashlogger.CRMCrashLogger;
import com.sec.android.b2b.crm.result.CCRUploaderTask;
import com.sec.android.b2b.crm.util.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A crash in the LMS app is saved by the handler its start installs; on the next start the app
 * (DIALOG mode) asks the user, then stores the report and sends it to the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class ACRACrashReportTest {

	private ReportServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new ReportServer();
		CrmProcess.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** A worker thread crashes; the app starts again and its first screen shows the crash dialog. */
	private AlertDialog crashThenRestart() throws Exception {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("course list broke");
		}, "worker");
		worker.start();
		worker.join(5000);
		assertEquals(1, ACRA.getPendingReportFiles().length);

		CrmProcess.start();
		Robolectric.buildActivity(Activity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** retry_upload of each stored crash. */
	private List<Integer> storedCrashes() {
		List<Integer> retries = new ArrayList<Integer>();
		Cursor c = app.getContentResolver().query(Constants.CRASH_CONTENT_URI, new String[] { "retry_upload" }, null, null, null);
		while (c.moveToNext()) {
			retries.add(c.getInt(0));
		}
		c.close();
		return retries;
	}

	private void awaitStoredCrashes(String expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!storedCrashes().toString().equals(expected) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(expected, storedCrashes().toString());
	}

	@Test
	public void crashIsSentAfterTheUserAgreesOnTheNextStart() throws Exception {
		AlertDialog dialog = crashThenRestart();
		((EditText) shadowOf(dialog).getView()).setText("opened the course list");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String request = server.next();
		assertNotNull("no crash upload", request);
		assertTrue(request, request.startsWith("/crashLog/upload/crashdata/"));
		assertTrue(request, request.contains("course list broke"));
		assertTrue(request, request.contains("opened the course list"));
		awaitStoredCrashes("[0]"); // stored, and marked as sent
		assertEquals(0, ACRA.getPendingReportFiles().length);
	}

	@Test
	public void declinedReportIsDroppedAndAnUnsentCrashIsKeptForRetry() throws Exception {
		crashThenRestart().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ACRA.getPendingReportFiles().length);
		assertEquals("[]", storedCrashes().toString());

		// The server fails: the crash stays, with one try fewer.
		server.status = 500;
		crashThenRestart().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(server.next());
		awaitStoredCrashes("[2]");

		// In a country without usage data nothing is sent.
		CRMCrashLogger.setNationCode("BR");
		Boolean result = new CCRUploaderTask(app, Constants.MSG_UPLOAD_RES_CRASH).execute().get(20, TimeUnit.SECONDS);
		assertEquals(Boolean.FALSE, result);
		assertTrue(server.isIdle());
	}
}
