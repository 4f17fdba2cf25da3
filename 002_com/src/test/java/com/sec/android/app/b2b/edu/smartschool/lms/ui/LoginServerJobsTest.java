/*
 * Robolectric tests of the jobs the sign-in screen runs besides signing in, each against a fresh
 * LmsServer set up like LoginActivityTest's. The self-update test serves a newer APK, binds
 * DownloadService by hand and expects the installer view intent. The licence test drains started
 * activities through signInUntilWarningOrHome and tries a table of alert types, days left and
 * trial flags. The remaining tests feed answers from the settings popup back into the screen and
 * sign in with the analyzer account. Between sign-ins in one test the process is ended so each
 * sign-in starts fresh.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DownloadService;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Jobs of the sign-in screen: self-update, licence warnings, server settings, the log analyzer account. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerJobsTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		// The teacher is marked as having agreed to the licence, so the licence test sees only the
		// expiry warning logic.
		teacher.licenseAggreed = true;
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Set by signInUntilWarningOrHome, so the licence test can send results to the same screen
	 * afterwards.
	 */
	private LoginActivity login;

	/** Signs in and returns the first screen started: the licence warning or home. */
	private Intent signInUntilWarningOrHome() {
		// Started activities are pulled off the queue until a warning dialog or home appears. Any
		// other intents in between are dropped, and one with no component counts as no match.
		login = LmsTestSupport.signIn("teacher1", "secret1");
		final Intent[] next = new Intent[1];
		LmsTestSupport.waitFor(() -> {
			Intent i;
			while ((i = shadowOf(login).getNextStartedActivity()) != null) {
				String cls = i.getComponent() == null ? "" : i.getComponent().getClassName();
				if (cls.equals(CommonDialog.class.getName()) || cls.equals(HomeActivity.class.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		return next[0];
	}

	/**
	 * Today plus the given days, formatted yyyy-MM-dd; Locale.US keeps the digits and format fixed
	 * whatever the default locale. inDays(10) is the date ten days ahead.
	 */
	private static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static boolean isWarning(Intent i) {
		// The intents passed here come from signInUntilWarningOrHome, which only returns intents
		// with a component.
		return i.getComponent().getClassName().equals(CommonDialog.class.getName());
	}

	@Test
	public void aNewerVersionOnTheServerIsDownloadedAndHandedToTheInstaller() throws Exception {
		byte[] apk = "new app build".getBytes(StandardCharsets.UTF_8);
		// The server advertises version 2.0 and serves the file at that path, so the app should
		// offer to update.
		server.data.apkVersion = "2.0";
		server.data.apkFile = "/upload/school-2.0.apk";
		server.data.files.put("/upload/school-2.0.apk", apk);
		Context app = RuntimeEnvironment.getApplication();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Robolectric binds DownloadService to this service's own binder, so the download runs
		// inside the test.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownloadService.class), service.onBind(new Intent(app, DownloadService.class)));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The update offer appears when the screen starts, with no sign-in needed; the positive
		// button accepts it.
		LmsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		final Intent[] install = new Intent[1];
		// Other started intents are skipped until the ACTION_VIEW one that carries the downloaded
		// file.
		LmsTestSupport.waitFor(() -> {
			Intent i;
			while ((i = shadowOf(login).getNextStartedActivity()) != null) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) {
					install[0] = i;
					return true;
				}
			}
			return false;
		});
		// That MIME type is the one package installers handle, and the saved file must match the
		// served bytes exactly.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// After handing the file to the installer, the app kills its own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void licenceWarningsFollowTheServerLicenceAndShowOncePerDay() throws Exception {
		// Ten days left, everyone warned: the warning names the days; OK goes on to home.
		server.data.license.expiredDate = inDays(10);
		Intent warning = signInUntilWarningOrHome();
		assertTrue(isWarning(warning));
		String text = warning.getStringExtra("questionString");
		assertTrue(text, text.contains(server.data.license.expiredDate));
		// An OK result from the warning dialog lets the sign-in go on to home.
		shadowOf(login).receiveResult(warning, Activity.RESULT_OK, null);
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.endProcess();

		// The same day no second warning.
		assertFalse(isWarning(signInUntilWarningOrHome()));
		LmsTestSupport.endProcess();

		String[][] cases = {
				// alertType, days, trial, warned
				{ "1", "10", "false", "false" }, // admins only; this teacher is none
				{ "2", "10", "false", "true" }, // admins and teachers
				{ "3", "30", "false", "false" }, // between 60 and 14 only every 7 days
				{ "3", "30", "true", "false" }, // a trial warns only under 14 days
				{ "3", "10", "true", "true" },
		};
		for (String[] c : cases) {
			// The stored date of the last warning is removed before each case, so the once-per-day
			// rule does not hide the case's own warning.
			LmsTestSupport.lmsPref().edit().remove("LicensePopupDisplayedDate").commit();
			server.data.license.alertType = Integer.parseInt(c[0]);
			server.data.license.expiredDate = inDays(Integer.parseInt(c[1]));
			server.data.license.isTrial = Boolean.parseBoolean(c[2]);
			Intent next = signInUntilWarningOrHome();
			// The message names the failing case as its four values joined by commas.
			assertEquals(String.join(",", c), Boolean.parseBoolean(c[3]), isWarning(next));
			// A trial's warning text mentions the trial.
			if (isWarning(next) && server.data.license.isTrial) {
				assertTrue(next.getStringExtra("questionString").contains("trial"));
			}
			LmsTestSupport.endProcess();
		}
	}

	@Test
	public void theSettingsPopupsAnswerIsSavedAndUsedForSignIn() throws Exception {
		// No server set yet.
		LmsTestSupport.lmsPref().edit().remove("ip_pref").remove("port_pref").commit();
		login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		login.findViewById(R.id.login_setting).performClick();
		// The popup is reached by its action and started for a result, which is then fed back
		// below.
		Intent popup = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_SETTING_POPUP", popup.getAction());

		Bundle answer = new Bundle();
		answer.putInt("version", 16);
		answer.putString("ip", "127.0.0.1");
		// The port goes in as a string, but it is read back from the preferences as an int.
		answer.putString("port", String.valueOf(server.getPort()));
		answer.putBoolean("useSSL", false);
		shadowOf(login).receiveResult(popup, Activity.RESULT_OK, new Intent().putExtras(answer));
		assertEquals("127.0.0.1", LmsTestSupport.lmsPref().getString("ip_pref", null));
		assertEquals(server.getPort(), LmsTestSupport.lmsPref().getInt("port_pref", 0));
		// The update check runs again against that server, behind a progress dialog.
		LmsTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		((android.widget.EditText) login.findViewById(R.id.editId)).setText("teacher1");
		((android.widget.EditText) login.findViewById(R.id.editPassword)).setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
		assertEquals(1, server.sessionCount());

		// A QR answer opens the setup wizard; any other answer opens the classroom app.
		login.findViewById(R.id.login_setting).performClick();
		popup = shadowOf(login).getNextStartedActivityForResult().intent;
		Bundle qr = new Bundle();
		qr.putBoolean("isQR", true);
		// The wizard is started by its action.
		shadowOf(login).receiveResult(popup, Activity.RESULT_OK, new Intent().putExtras(qr));
		assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_SETUP_WIZARD",
				shadowOf(login).getNextStartedActivity().getAction());
		login.findViewById(R.id.login_setting).performClick();
		popup = shadowOf(login).getNextStartedActivityForResult().intent;
		// An answer with no QR flag opens the classroom app's main activity by explicit class
		// name.
		shadowOf(login).receiveResult(popup, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
		Intent ims = shadowOf(login).getNextStartedActivity();
		assertNotNull(ims.getComponent());
		assertEquals("com.sec.android.app.b2b.edu.smartschool.application.SSMainActivity", ims.getComponent().getClassName());
	}

	@Test
	public void theAnalyzerAccountOpensTheLogAnalyzerWithoutSigningIn() {
		// This account is handled on the device itself. The analyzer is started by its action, the
		// sign-in screen finishes, and the server has no session.
		login = LmsTestSupport.signIn("loganalyzer", "msrd");
		Intent analyzer = shadowOf(login).getNextStartedActivity();
		assertEquals("com.sec.android.app.b2b.edu.smartschool.crm.analyzer.LOGIN", analyzer.getAction());
		assertEquals("com.sec.android.app.b2b.edu.smartschool.crm.analyzer.AnalyzerActivity",
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(analyzer, 0).activityInfo.name);
		assertTrue(login.isFinishing());
		assertEquals(0, server.sessionCount());
	}
}
