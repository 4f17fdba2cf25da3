/*
 * Tests the change-password screen against a local LMS server, with the teacher already signed in
 * to the home screen. The submit helper opens the dialog, types into each of the three fields
 * while it has focus, and presses OK. An accepted change must finish with RESULT_OK, set the
 * server's stored password exactly as typed, and let a fresh sign-in succeed with it. Each refused
 * entry must open a CommonDialog warning and keep the dialog open.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordDialogTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsTestSupport.pointAppAt(server);
		// Sign-in completes in setUp, so each test starts from the home screen.
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/** The dialog as the profile popup's "change password" opens it, filled in and confirmed. */
	private static ChangePasswordDialog submit(String current, String next, String confirm) {
		// A new dialog activity is built for each call, so the refused cases do not share field
		// state.
		ChangePasswordDialog dialog = Robolectric.buildActivity(ChangePasswordDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangePasswordDialog.class)).setup().get();
		int[] fields = { R.id.current_password_edit, R.id.new_password_edit, R.id.confirm_password_edit };
		String[] values = { current, next, confirm };
		for (int i = 0; i < fields.length; i++) {
			EditText field = (EditText) dialog.findViewById(fields[i]);
			// Focus is moved to each field before it is typed into.
			field.requestFocus();
			shadowOf(dialog).setCurrentFocus(field); // the host keeps no focus of its own
			field.setText(values[i]);
		}
		// OK is pressed once all three fields are set, and the caller decides what to check
		// afterwards.
		dialog.findViewById(R.id.btn_ok).performClick();
		return dialog;
	}

	@Test
	public void aNewPasswordIsSetOnTheServerAndSignsIn() throws Exception {
		ChangePasswordDialog dialog = submit("secret1", "better22", "better22");
		LmsTestSupport.waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The server's record now holds the new password as typed.
		assertEquals("better22", teacher.password);

		// Ending the process drops the current session, so the next sign-in must succeed with the
		// new password.
		LmsTestSupport.endProcess();
		LoginActivity login = LmsTestSupport.signIn("teacher1", "better22");
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
	}

	@Test
	public void aNewPasswordWithAHashIsSetWhole() throws Exception {
		ChangePasswordDialog dialog = submit("secret1", "better#22", "better#22");
		LmsTestSupport.waitFor(dialog::isFinishing);
		// The whole string reaches the server, not just the part before the hash.
		assertEquals("better#22", teacher.password);
	}

	@Test
	public void aRefusedChangeWarnsAndLeavesThePasswordAlone() {
		// Each row is current, new and confirmation; compared with the accepted case, each row
		// breaks exactly one rule, and secret1 is the real current password.
		String[][] refused = {
				{ "wrong1", "better22", "better22" }, // not the current password
				{ "secret1", "better22", "better33" }, // confirmation differs
				{ "secret1", "abc", "abc" }, // shorter than 5
				{ "secret1", "secret1", "secret1" }, // same as now
		};
		for (String[] tried : refused) {
			ChangePasswordDialog dialog = submit(tried[0], tried[1], tried[2]);
			// The warning is the next activity the dialog itself starts.
			Intent warning = shadowOf(dialog).getNextStartedActivity();
			assertEquals(CommonDialog.class.getName(), warning.getComponent().getClassName());
			assertFalse(dialog.isFinishing());
		}
		// After all four attempts the server still holds the original password.
		assertEquals("secret1", teacher.password);
	}
}
