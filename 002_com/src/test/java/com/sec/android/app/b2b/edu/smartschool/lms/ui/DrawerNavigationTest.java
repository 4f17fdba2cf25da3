/*
 * Tests the home screen's navigation drawer with a student signed in against a local LMS server
 * that holds one course and one unread message from the teacher. The row helper finds a drawer row
 * by its menu text, and click turns that row into a list position and performs an item click on
 * it. Each test signs in, waits for HomeActivity to be started, and then builds it from that
 * intent. The first test waits for the message badge to read 1, then checks the intents started
 * for notices and messages. The second test expands My courses and checks that the course row
 * opens the course detail with the course id.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui.BoardListActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui.MessageMainActivity;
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
public class DrawerNavigationTest {

	private LmsServer server;
	private LmsData.Course biology;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		// The student is enrolled in the one course and receives the single message, which makes
		// the unread count 1.
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		LmsData.Member student = server.data.addMember("student1", "secret2", "Sam Student", LmsData.STUDENT);
		student.licenseAggreed = true;
		biology = server.data.addCourse(teacher, "Biology", student);
		LmsData.Message m = new LmsData.Message();
		m.messageId = server.data.nextId();
		m.fromId = teacher.id;
		m.toId = student.id;
		m.message = "Welcome";
		server.data.messages.add(m);
		// The app is pointed at the server only after all the data is in place.
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/** The drawer's row that shows the given menu name. */
	private static View row(View root, String name) {
		// Depth-first search: a match is a menu text view whose text equals the given name.
		if (root.getId() == R.id.lms_drawer_menu_row_txt_menu && name.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), name);
				if (found != null) {
					// At the list level, the direct child that holds the match is returned instead
					// of the text view, so callers get the whole row; for a list, row, text tree
					// the row comes back. Deeper levels pass the match up unchanged.
					return root instanceof ExpandableListView ? ((ViewGroup) root).getChildAt(i) : found;
				}
			}
		}
		return null;
	}

	private static void click(ExpandableListView list, String name) {
		View r = row(list, name);
		// getPositionForView needs the list's own child, which is why row returns the row rather
		// than the text view.
		int position = list.getPositionForView(r);
		list.performItemClick(r, position, list.getItemIdAtPosition(position));
	}

	@Test
	public void theDrawerShowsUnreadMessagesAndOpensNoticesAndMessages() {
		LoginActivity login = LmsTestSupport.signIn("student1", "secret2");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		// The push service is provided before HomeActivity is built and set up.
		LmsTestSupport.providePushService();
		// HomeActivity is built from the intent the login started, so it gets whatever extras
		// sign-in put there.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();

		// On the first start the drawer opens by itself and asks for the unread message count.
		ExpandableListView drawer = (ExpandableListView) home.getWindow().getDecorView().findViewById(R.id.lms_drawer_elist);
		LmsTestSupport.waitFor(() -> {
			View r = row(drawer, home.getString(R.string.actionbar_message));
			TextView badge = r == null ? null : (TextView) r.findViewById(R.id.lms_drawer_menu_row_txt_message_bubble);
			// The badge must be shown, not just present, and must read exactly "1".
			return badge != null && badge.isShown() && "1".equals(badge.getText().toString());
		});

		click(drawer, home.getString(R.string.actionbar_notices));
		// Each click's started intent is taken in turn from the home activity.
		Intent notices = shadowOf(home).getNextStartedActivity();
		assertEquals(BoardListActivity.class.getName(), notices.getComponent().getClassName());
		assertTrue(notices.getBooleanExtra("isNotice", false));

		click(drawer, home.getString(R.string.actionbar_message));
		Intent messages = shadowOf(home).getNextStartedActivity();
		// The messages intent is resolved through the package manager rather than compared by
		// class name, and it must reach MessageMainActivity.
		assertEquals(MessageMainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(messages, 0).activityInfo.name);
		assertEquals("lmsmsg", messages.getData().getScheme());
	}

	@Test
	public void aCourseUnderMyCoursesOpensItsDetail() {
		LoginActivity login = LmsTestSupport.signIn("student1", "secret2");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();

		ExpandableListView drawer = (ExpandableListView) home.getWindow().getDecorView().findViewById(R.id.lms_drawer_elist);
		// "My courses" opens under its title row.
		LmsTestSupport.waitFor(() -> drawer.findViewById(R.id.lms_drawer_title_row_linear_content) != null);
		// Clicking the title row expands the course group; its rows load afterwards, hence the
		// wait for Biology.
		drawer.findViewById(R.id.lms_drawer_title_row_linear_content).performClick();
		LmsTestSupport.waitFor(() -> row(drawer, "Biology") != null);
		click(drawer, "Biology");
		Intent detail = LmsTestSupport.waitForStarted(home, CourseDetailActivity.class);
		// The default -1 is returned when the extra is absent, so the check fails unless the
		// detail was given the Biology course's id.
		assertEquals(biology.courseId, detail.getIntExtra("courseId", -1));
	}
}
