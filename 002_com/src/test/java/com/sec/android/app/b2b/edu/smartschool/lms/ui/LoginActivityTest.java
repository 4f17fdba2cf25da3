/*
 * Robolectric tests of the sign-in screen against a local LmsServer. Each test starts a fresh
 * server on a free port, adds one teacher, and points the app at it. The tests check a successful
 * sign-in and its stored session, the response cache folder, another screen density, and the
 * hand-over from the classroom app. They also check the stand-alone button, refused sign-ins, and
 * whether the sign-in texts meet the WCAG contrast ratio. After each test the app process is ended
 * and then the server is stopped.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.CacheManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Sign-in, its hand-overs and refusals, and how the screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, and pointAppAt tells the app where it is.
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		// The app side is ended before the server it was pointed at is stopped.
		LmsTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void signInStartsHomeAndKeepsTheSession() throws Exception {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");

		LmsTestSupport.waitForStarted(login, HomeActivity.class);
		// Exactly one server session per successful sign-in; the refusal test expects none.
		assertEquals(1, server.sessionCount());
		assertEquals(teacher.id, LMSBasicInfo.getId());
		assertEquals(LmsData.TEACHER, LMSBasicInfo.getUserType());
		// The session cookie is kept for the classroom app.
		String cookie = LmsTestSupport.lmsPref().getString("session_id", null);
		// The stored value must be a whole cookie, starting with its JSESSIONID name, not the bare
		// id.
		assertTrue(cookie, cookie != null && cookie.startsWith("JSESSIONID="));
	}

	@Test
	public void signInMakesTheResponseCacheInTheAppsFolder() {
		CacheManager.destoryInstance(); // a fresh process: this test's own storage
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SmartSchool/cache").isDirectory());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void signInWorksOnAnHdpiScreen() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
	}

	@Test
	public void theClassroomAppHandsSignInOverAndOpensTheLibrary() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// the classroom app's launcher on a school-mode device, and its local-library buttons
		Intent handOff = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LMS_LOGIN").putExtra("CallLoginView", true);
		// MATCH_DEFAULT_ONLY returns only activities whose filter has the DEFAULT category, which
		// implicit startActivity calls from another app need.
		ActivityInfo login = pm.resolveActivity(handOff, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
		assertEquals(LoginActivity.class.getName(), login.name);
		// Being exported is what lets another app start these two screens.
		assertTrue(login.exported);
		ActivityInfo library = pm.resolveActivity(new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY"),
				PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
		assertEquals(LibraryActivity.class.getName(), library.name);
		assertTrue(library.exported);

		// The screen is built with the hand-off intent, made explicit with the resolved class, so
		// it sees the CallLoginView extra.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
				handOff.setClassName(login.packageName, login.name)).setup().get();
		((EditText) screen.findViewById(R.id.editId)).setText("teacher1");
		((EditText) screen.findViewById(R.id.editPassword)).setText("secret1");
		screen.findViewById(R.id.btnLogin).performClick();
		LmsTestSupport.waitForStarted(screen, HomeActivity.class);
		assertEquals(teacher.id, LMSBasicInfo.getId());
	}

	@Test
	public void theStandAloneButtonOpensTheClassroomAppsSetupWizardWhenNotSetUp() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		login.findViewById(R.id.stand_alone_test).performClick();
		Intent wizard = shadowOf(login).getNextStartedActivity();
		// The classroom app's activity, reached by its action.
		assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_SETUP_WIZARD", wizard.getAction());
		// The wizard is reached by its action alone, with no component, and the sign-in screen
		// stays open behind it.
		assertNull(wizard.getComponent());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aWrongPasswordOrUnknownIdIsRefused() {
		// Two refusals are tried, a wrong password for a real id and a real password for an
		// unknown id. The server must create no session for either.
		for (String[] tried : new String[][] { { "teacher1", "wrong" }, { "nobody", "secret1" } }) {
			LoginActivity login = LmsTestSupport.signIn(tried[0], tried[1]);
			EditText password = (EditText) login.findViewById(R.id.editPassword);
			// A refused sign-in clears the password and stays on this screen.
			LmsTestSupport.waitFor(() -> password.getText().length() == 0);
			assertNull(shadowOf(login).getNextStartedActivity());
			assertEquals(0, server.sessionCount());
		}
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the tablet of the README's start command
	public void theSignInTextsStandOutFromTheScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The cast requires the root's background to be a plain colour.
		int background = ((ColorDrawable) login.findViewById(R.id.login_activity_root).getBackground()).getColor();
		EditText id = (EditText) login.findViewById(R.id.editId);
		// the typed id, the fields' hints, "Remember ID" and the welcome line
		for (int text : new int[] { id.getCurrentTextColor(), id.getCurrentHintTextColor(),
				((TextView) login.findViewById(R.id.chkboxSaveId)).getCurrentTextColor(),
				((TextView) login.findViewById(R.id.loginComment1)).getCurrentTextColor() }) {
			// Each colour is checked separately, and the hex in the message names the one that
			// falls short.
			assertTrue(Integer.toHexString(text), contrast(text, background) >= 4.5); // WCAG's least for body text
		}
	}

	/** The contrast ratio (WCAG) of a text colour, laid on the background with its alpha, against the background. */
	private static double contrast(int text, int background) {
		// The text alpha as a fraction from 0 to 1, used to blend each channel over the background
		// as it would be drawn.
		float a = Color.alpha(text) / 255f;
		// White at alpha 0x80 over black gives about 0.502 * 255, which rounds to 128 per channel.
		// The luminance of that blend is what the eye sees.
		double seen = Color.luminance(Color.rgb(Math.round(Color.red(text) * a + Color.red(background) * (1 - a)),
				Math.round(Color.green(text) * a + Color.green(background) * (1 - a)),
				Math.round(Color.blue(text) * a + Color.blue(background) * (1 - a))));
		double under = Color.luminance(background);
		// The WCAG ratio puts the lighter colour on top, with 0.05 added to each side. White on
		// black gives (1 + 0.05) / (0 + 0.05) = 21, and equal colours give 1.
		return (Math.max(seen, under) + 0.05) / (Math.min(seen, under) + 0.05);
	}
}
