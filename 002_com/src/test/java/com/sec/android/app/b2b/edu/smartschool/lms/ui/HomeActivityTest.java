/*
 * Signs a teacher in against an in-process LMS server and checks the home screen. It covers the
 * course grid, sign-out from the drawer and by Back, an expired session, and the first-run licence
 * dialog. Every test starts from the same fixture: two teachers, and three courses for the first
 * teacher, one of them archived. Each test signs in through signInToHome or its own copy of those
 * steps. Each then acts on the home and waits for the server's members, courses or session count
 * to change.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.LicenseAgreementDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		// With the licence already agreed, no licence dialog covers the home after sign-in.
		// firstRunAsksForTheLicenceAndSendsTheAnswer clears this flag to get the dialog.
		teacher.licenseAggreed = true;
		LmsData.Member other = server.data.addMember("teacher2", "pw", "Mr Other", LmsData.TEACHER);
		server.data.addCourse(teacher, "Biology");
		server.data.addCourse(teacher, "Algebra");
		// addCourse returns the course, so it can be archived in place; the home grid must leave
		// it out.
		server.data.addCourse(teacher, "Archived").isActivate = false;
		server.data.addCourse(other, "Chemistry");
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * The push service is provided before the home is built, because setup() runs the home through
	 * create, start and resume at once. The home is built from the intent the sign-in screen
	 * started, so it gets that intent's extras.
	 */
	private HomeActivity signInToHome() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent home = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
	}

	/**
	 * Gathers the text of every shown course-name cell under root, depth first, in view order.
	 */
	private static List<String> courseNames(View root) {
		List<String> names = new ArrayList<String>();
		collect(root, names);
		return names;
	}

	private static void collect(View v, List<String> names) {
		// isShown() is false when the view or any ancestor is hidden, so cells that are laid out
		// but not visible are skipped.
		if (v.getId() == R.id.home_course_grid_cell_courseinfo_txt_name && v.isShown()) {
			names.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), names);
			}
		}
	}

	@Test
	public void homeGridListsTheMembersActiveCourses() {
		HomeActivity home = signInToHome();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		// The first check would otherwise run against an empty grid, before the courses are
		// listed.
		LmsTestSupport.waitFor(() -> grid.isShown() && !courseNames(grid).isEmpty());
		// Biology was added before Algebra, yet Algebra comes first. The archived course and the
		// other teacher's Chemistry must not appear.
		assertEquals(java.util.Arrays.asList("Algebra", "Biology"), courseNames(grid));
	}

	@Test
	public void aStudentsCourseWithoutAnIconColourIsListed() {
		LmsData.Member student = server.data.addMember("student1", "secret2", "Sam Student", LmsData.STUDENT);
		student.licenseAggreed = true;
		// Enrols the student and removes the course's colour. A student's cell shows its name in a
		// different view than a teacher's, so the check below uses that id rather than
		// courseNames.
		server.data.addCourse(teacher, "Physics", student).color = null;
		LoginActivity login = LmsTestSupport.signIn("student1", "secret2");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		// The test has no assert; this wait on the student's course name is its only check.
		LmsTestSupport.waitFor(() -> grid.isShown() && CourseTestSupport.texts(grid,
				R.id.home_course_grid_cell_courseinfo_txt_for_student_course_name).contains("Physics"));
	}

	@Test
	public void signOutFromTheDrawerEndsTheSessionAndShowsSignIn() {
		HomeActivity home = signInToHome();
		assertEquals(1, server.sessionCount());

		// Drawer "Sign out" (item 18) asks first; the user confirms.
		LMSDrawerMenuData signOut = new LMSDrawerMenuData();
		signOut.setType(18);
		home.onMenuClicked(signOut);
		// Receiving RESULT_OK for the confirmation dialog's intent stands for the user confirming.
		Intent ask = LmsTestSupport.waitForStarted(home, CommonDialog.class);
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);

		Intent login = LmsTestSupport.waitForStarted(home, LoginActivity.class);
		assertTrue(login.getBooleanExtra(LoginActivity.CALL_LOGIN, false));
		// Sign-out must also end the session on the server, not only open the sign-in screen.
		LmsTestSupport.waitFor(() -> server.sessionCount() == 0);
	}

	@Test
	public void backAsksFirstThenEndsTheSessionAndClosesHome() {
		HomeActivity home = signInToHome();
		// On the first start the drawer is open; a Back closes it, the next one asks.
		Intent[] ask = new Intent[1];
		LmsTestSupport.waitFor(() -> {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// Drains every intent started since the last pass, so each Back press is checked
			// against fresh starts. The loop stops as soon as a confirmation dialog appears.
			for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
				if (i.getComponent() != null && CommonDialog.class.getName().equals(i.getComponent().getClassName())) {
					ask[0] = i;
				}
			}
			return ask[0] != null;
		});
		assertEquals(R.string.launcher_finish_class_question, ask[0].getIntExtra("question", 0));
		// Until the user answers, Back neither closes the home nor ends the session.
		assertFalse(home.isFinishing());
		assertEquals(1, server.sessionCount());

		shadowOf(home).receiveResult(ask[0], Activity.RESULT_OK, null);
		LmsTestSupport.waitFor(() -> home.isFinishing() && server.sessionCount() == 0);
	}

	@Test
	public void anEndedSessionSendsTheMemberBackToSignIn() {
		HomeActivity home = signInToHome();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		LmsTestSupport.waitFor(() -> !courseNames(grid).isEmpty());

		// The server forgets the session; the next request is answered with 400.
		server.expireSessions();
		// A refresh request makes the home call the server again, which now fails and brings up
		// the alert.
		home.onNewIntent(new Intent().putExtra("is_need_to_refresh", true));
		LmsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent login = LmsTestSupport.waitForStarted(home, LoginActivity.class);
		assertTrue(login.getBooleanExtra(LoginActivity.CALL_LOGIN, false));
	}

	@Test
	public void firstRunAsksForTheLicenceAndSendsTheAnswer() {
		teacher.licenseAggreed = false;
		HomeActivity home = signInToHome();

		Dialog eula = ShadowDialog.getLatestDialog();
		assertTrue(eula instanceof LicenseAgreementDialog && eula.isShowing());
		Button done = (Button) eula.findViewById(R.id.wizard_agreement_done_button);
		// Choosing the radio option alone must leave Done disabled; only the licence checkbox
		// enables it.
		eula.findViewById(R.id.wizard_agreement_radio_button).performClick();
		assertFalse("the licence box is required", done.isEnabled());
		eula.findViewById(R.id.wizard_setup_license_agreement_checkbox).performClick();
		assertTrue(done.isEnabled());
		done.performClick();

		// Both flags are set on the server's member, so Done sends the licence and the usage
		// answer together.
		LmsTestSupport.waitFor(() -> teacher.licenseAggreed && teacher.usageAggreed);
	}
}
