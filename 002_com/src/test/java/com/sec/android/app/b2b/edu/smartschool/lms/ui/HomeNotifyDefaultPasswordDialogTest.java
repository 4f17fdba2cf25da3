/*
 * Covers the reminder shown when a member signs in with the school's default password. Change now
 * leads to a password form that updates the server's member. Later starts no further reminder when
 * a fresh home is built afterwards. Both tests sign in through home(), which waits for the
 * school's rules to be stored before logging in.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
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
public class HomeNotifyDefaultPasswordDialogTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		// The school's rule 1: a new member's password is the login id.
		server.data.passwordConfig = 1;
		// The password equals the login id, so under rule 1 it counts as the default.
		teacher = server.data.addMember("teacher1", "teacher1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Reads the shared preferences of the other package, where the sign-in screen stores the rules
	 * it fetched.
	 */
	private static HomeActivity home() throws Exception {
		// The sign-in screen first reads the school's rules (GET systems), then the member signs in.
		SharedPreferences rules = RuntimeEnvironment.getApplication()
				.createPackageContext(LmsTestSupport.IMS_PACKAGE, 0).getSharedPreferences("LMS_PREFERENCE", 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Waiting until passwordConfig is 1 ensures the rule is known before the credentials are
		// sent; otherwise the home would not know the password is the default.
		LmsTestSupport.waitFor(() -> rules.getInt("passwordConfig", 0) == 1);
		((EditText) login.findViewById(R.id.editId)).setText("teacher1");
		((EditText) login.findViewById(R.id.editPassword)).setText("teacher1");
		login.findViewById(R.id.btnLogin).performClick();
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		return Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
	}

	@Test
	public void signingInWithTheDefaultPasswordAsksToChangeItAndChangeNowDoes() throws Exception {
		HomeActivity home = home();
		Intent reminder = LmsTestSupport.waitForStarted(home, HomeNotifyDefaultPasswordDialog.class);
		HomeNotifyDefaultPasswordDialog dialog = Robolectric.buildActivity(HomeNotifyDefaultPasswordDialog.class, reminder)
				.setup().get();
		dialog.findViewById(R.id.lms_home_notify_default_password_dialog_btn_change_now).performClick();
		Intent change = LmsTestSupport.waitForStarted(dialog, ChangePasswordDialog.class);
		// The extra tells the form it was opened to replace a default password.
		assertEquals(1, change.getIntExtra("ChangeDefaultPassword", 0));

		ChangePasswordDialog form = Robolectric.buildActivity(ChangePasswordDialog.class, change).setup().get();
		// Both new-password fields get the same value. Each field is focused in the view and in
		// the activity shadow before text is set.
		for (int id : new int[] { R.id.new_password_edit, R.id.confirm_password_edit }) {
			EditText field = (EditText) form.findViewById(id);
			field.requestFocus();
			shadowOf(form).setCurrentFocus(field);
			field.setText("better22");
		}
		form.findViewById(R.id.btn_ok).performClick();
		LmsTestSupport.waitFor(form::isFinishing);
		// The server's member must now hold the new password.
		assertEquals("better22", teacher.password);
	}

	@Test
	public void laterKeepsItQuietForThisSignIn() throws Exception {
		HomeActivity home = home();
		Intent reminder = LmsTestSupport.waitForStarted(home, HomeNotifyDefaultPasswordDialog.class);
		HomeNotifyDefaultPasswordDialog dialog = Robolectric.buildActivity(HomeNotifyDefaultPasswordDialog.class, reminder)
				.setup().get();
		dialog.findViewById(R.id.lms_home_notify_default_password_dialog_btn_change_later).performClick();

		// A second home built with an empty intent stands for returning to the home later in the
		// same sign-in.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		Intent started;
		while ((started = shadowOf(again).getNextStartedActivity()) != null) {
			// Intents without a component, or for other classes, map to null and pass. The assert
			// fails only if the reminder dialog was started again.
			assertNull(started.getComponent() == null ? null
					: HomeNotifyDefaultPasswordDialog.class.getName().equals(started.getComponent().getClassName()) ? started : null);
		}
	}
}
