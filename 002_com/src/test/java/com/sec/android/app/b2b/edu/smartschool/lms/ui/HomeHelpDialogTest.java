/*
 * Opens the About screen from the home drawer and checks the version it shows. It then turns on
 * the usage switch in the agreement screen. On close, the server's member must record usage
 * consent and still hold the licence consent.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeHelpDialogTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void aboutShowsTheVersionAndTheUsageSwitchTellsTheServer() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();

		// Drawer "About" (item 16).
		LMSDrawerMenuData about = new LMSDrawerMenuData();
		about.setType(16);
		home.onMenuClicked(about);
		// Robolectric only records started intents, so the test builds each screen itself from the
		// intent the previous one started.
		Intent aboutIntent = LmsTestSupport.waitForStarted(home, HomeHelpDialog.class);
		HomeHelpDialog help = Robolectric.buildActivity(HomeHelpDialog.class, aboutIntent).setup().get();
		// The version is compared as the exact text of the value view.
		assertEquals("1.0", ((TextView) help.findViewById(R.id.lms_home_help_version_value)).getText().toString());

		help.findViewById(R.id.lms_home_help_agreement_txt).performClick();
		Intent agreementIntent = LmsTestSupport.waitForStarted(help, HomeHelpAgreementDialog.class);
		HomeHelpAgreementDialog agreement = Robolectric.buildActivity(HomeHelpAgreementDialog.class, agreementIntent)
				.setup().get();
		Switch usage = (Switch) agreement.findViewById(R.id.lms_home_help_agreement_switch);
		// One click turns the switch from off to on.
		usage.performClick();
		assertTrue(usage.isChecked());
		agreement.findViewById(R.id.lms_home_help_agreement_popup_close_btn).performClick();
		// The answer reaches the server only after the close button, so the wait follows it.
		LmsTestSupport.waitFor(() -> teacher.usageAggreed);
		// Turning on usage consent must not clear the earlier licence consent.
		assertTrue(teacher.licenseAggreed);
		assertTrue(agreement.isFinishing());
	}
}
