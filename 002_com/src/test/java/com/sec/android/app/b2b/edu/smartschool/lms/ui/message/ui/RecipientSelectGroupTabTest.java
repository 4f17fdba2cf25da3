/*
 * Tests the recipient picker's group tab against a local LMS server seeded with one teacher, three
 * students and a Biology course that holds only two of them. The test signs the teacher in and
 * waits for the home screen. It then opens the message screen and takes the intent that its menu
 * item starts for a result, and builds the picker from that intent. The group row is picked and
 * the picker's returned extras are checked.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LmsTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LoginActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recipient picker's group tab: a course's group picked, its students become the recipients. */
@RunWith(RobolectricTestRunner.class)
public class RecipientSelectGroupTabTest {

	private LmsServer server;
	private LmsData.Member amy;
	private LmsData.Member ben;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		// The teacher's license flag is set before the app signs in, so sign-in can go on to the
		// home screen.
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		amy = server.data.addMember("amy", "pw", "Amy", LmsData.STUDENT);
		ben = server.data.addMember("ben", "pw", "Ben", LmsData.STUDENT);
		// Cleo is not in the course, so she must not appear in the group's recipients.
		server.data.addMember("cleo", "pw", "Cleo", LmsData.STUDENT);
		server.data.addCourse(teacher, "Biology", amy, ben);
		// Called only after all members and the course exist.
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		// The app process is ended before the server stops.
		LmsTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void aPickedCourseGroupGivesItsStudents() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
		MessageMainActivity messages = Robolectric.buildActivity(MessageMainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromParts("lmsmsg", "0", "lmsmsg"))).setup().get();
		shadowOf(messages).clickMenuItem(1);
		// The picker is built from the exact intent the message screen started, so it gets the
		// same extras.
		Intent pickIntent = shadowOf(messages).getNextStartedActivityForResult().intent;
		RecipientSelectActivity picker = Robolectric.buildActivity(RecipientSelectActivity.class, pickIntent).setup().get();

		// The group tab lists the teacher's course groups, named after the course.
		((TabHost) picker.findViewById(R.id.tabhost)).setCurrentTab(1);
		ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.recipient_group_listview);
		// The list fills in after a server round trip, so the test waits until exactly one group
		// row is shown.
		LmsTestSupport.waitFor(() -> groups.getChildCount() == 1);
		View row = groups.getChildAt(0);
		// The name is the course name, a dash, and the app's not-assigned string.
		assertEquals("Biology - " + picker.getString(R.string.students_general_info_not_assigned),
				((TextView) row.findViewById(R.id.group_name)).getText().toString());
		row.performClick();
		shadowOf(picker).clickMenuItem(R.id.message_menu_done);

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// Ids are joined with semicolons in course order, amy then ben; cleo is absent.
		assertEquals(amy.id + ";" + ben.id, result.getStringExtra("groupRecipientsId"));
		assertEquals("Biology - " + picker.getString(R.string.students_general_info_not_assigned),
				result.getStringExtra("groupRecipientsName"));
	}
}
