/*
 * Tests the event logger's sessions, upload and consent rules against a loopback ReportServer.
 * Each test resets the logger through CrmProcess.start. It then drives EventLog sessions and
 * checks two things: how many rows the event content provider holds, and whether ending the
 * session started CCRUploaderService. With consent and a 200 answer the rows are uploaded and
 * removed. Without consent, under a DE nation code, or when a regular IMS session joins in DE,
 * nothing is stored and no service starts. A 500 answer leaves the rows in place.
 */
package com.sec.android.b2b.crm.eventlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.crashlogger.CRMCrashLogger;
import com.sec.android.b2b.crm.crashlogger.acrareporter.CrmProcess;
import com.sec.android.b2b.crm.eventlogger.report.CCRUploaderService;
import com.sec.android.b2b.crm.util.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Events of a session are stored while it runs; ending the session starts the upload service,
 * which sends them to the usage server and drops the session's rows once the server took them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogUploadTest {

	private ReportServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Created before CrmProcess.start, so the crm.server property already points at it when
		// the Application's onCreate runs.
		server = new ReportServer();
		CrmProcess.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Counts every row at the event URI, with no projection or filter, and closes the cursor
	 * before returning.
	 */
	private int eventRows() {
		Cursor c = app.getContentResolver().query(Constants.EVENT_CONTENT_URI, null, null, null, null);
		int rows = c.getCount();
		c.close();
		return rows;
	}

	/**
	 * The agreed flag is passed to startSession; each call adds one LMS Start Lesson event to the
	 * new session.
	 */
	private void startLessonSession(boolean agreed) {
		EventLog.startSession(app, Event.User.Teacher, Event.ImsMode.STANDALONE, Event.Module.LMS, agreed, false);
		EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_START_LESSON, "");
	}

	/** Runs the upload service that ending the session started, until it stops itself. */
	private void runStartedUpload() throws InterruptedException {
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(CCRUploaderService.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1; the polling loop then waits in 50 ms steps, up to 20 s, for the
		// service to stop itself.
		CCRUploaderService service = Robolectric.buildService(CCRUploaderService.class, started).create().startCommand(0, 1).get();
		long end = System.currentTimeMillis() + 20000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// Fails the test if the service was still running after the 20 s wait.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void sessionEventsAreUploadedWhenTheSessionEnds() throws Exception {
		startLessonSession(true);
		assertEquals(3, eventRows()); // sys_s, license_trail, Start Lesson
		EventLog.stopSession();
		runStartedUpload();

		String request = server.next();
		assertNotNull("no usage upload", request);
		assertTrue(request, request.startsWith("/usage/"));
		assertTrue(request, request.contains("Start_Lesson"));
		assertTrue(request, request.contains("Standalone"));
		// The server answered with the default 200, so the session's rows are gone.
		assertEquals(0, eventRows());
	}

	@Test
	public void eventsNeedConsentOutsideRestrictedCountriesAndStayUntilTheServerTakesThem() throws Exception {
		startLessonSession(false);
		EventLog.stopSession();
		// Without consent nothing is kept, and no upload service is started.
		assertEquals(0, eventRows());
		assertNull(shadowOf(app).getNextStartedService());

		CRMCrashLogger.setNationCode("DE");
		startLessonSession(true);
		EventLog.stopSession();
		// In DE even a consented session leaves no rows and starts no upload.
		assertEquals(0, eventRows());
		assertNull(shadowOf(app).getNextStartedService());

		CRMCrashLogger.setNationCode("KR");
		server.status = 500;
		startLessonSession(true);
		EventLog.stopSession();
		runStartedUpload();
		// ReportServer queues each request before it answers, so the failed upload is still seen
		// here.
		assertNotNull(server.next());
		assertEquals(4, eventRows()); // sys_s, license_trail, Start Lesson, sys_e: kept for the next upload
	}

	@Test
	public void aRegularImsSessionJoinedInARestrictedCountryRecordsNothing() throws Exception {
		// Set before both startSession calls, so the joined IMS session is also under the DE rule.
		CRMCrashLogger.setNationCode("DE");
		// The lms app opens the session; the IMS in regular mode joins its session id.
		EventLog.startSession(app, Event.User.Teacher, Event.ImsMode.STANDALONE, Event.Module.LMS, true, false);
		EventLog.startSession(app, Event.User.Teacher, Event.ImsMode.REGULAR, Event.Module.IMS, true, false);
		EventLog.addEvent(Event.Module.IMS, Event.Events.IMS_START_LESSON, "");
		EventLog.stopSession();
		assertEquals(0, eventRows());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
