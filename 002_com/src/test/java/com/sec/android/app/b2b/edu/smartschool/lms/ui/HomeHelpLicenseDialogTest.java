/*
 * Checks that the open-source licence screen, reached from About, names each library in its fixed
 * list and contains the licence's reference address.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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
public class HomeHelpLicenseDialogTest {

	private LmsServer server;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		// The licence flag is set so the home is not covered by the licence dialog after sign-in.
		server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER).licenseAggreed = true;
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void aboutListsTheOpenSourceLicencesOfTheLibrariesUsed() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		// Only the sign-in is needed here; the home's intent is not used. About is built from a
		// fresh intent instead of through the drawer.
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
		HomeHelpDialog help = Robolectric.buildActivity(HomeHelpDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeHelpDialog.class)).setup().get();
		help.findViewById(R.id.lms_home_help_license_txt).performClick();
		Intent licenceIntent = LmsTestSupport.waitForStarted(help, HomeHelpLicenseDialog.class);
		HomeHelpLicenseDialog licence = Robolectric.buildActivity(HomeHelpLicenseDialog.class, licenceIntent).setup().get();
		String text = ((TextView) licence.findViewById(R.id.lms_help_license_body_txt)).getText().toString();
		// Each of the eight names must appear somewhere in the body text.
		for (String library : new String[] { "Apache MINA", "Apache FtpServer", "Apache Commons Net", "Gson", "ZXing",
				"Eclipse Paho", "TagSoup", "Apache HttpClient" }) {
			// The library name is the failure message, so a failure says which library is missing.
			assertTrue(library, text.contains(library));
		}
		assertTrue(text.contains("https://www.apache.org/licenses/LICENSE-2.0"));
	}
}
