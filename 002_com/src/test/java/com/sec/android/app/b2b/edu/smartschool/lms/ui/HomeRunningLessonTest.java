package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The LMS home beside a running classroom app: the teacher is shown as signed in, starts a course's
 * lesson from the home, finds it running on coming back, and ends it from there.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRunningLessonTest {

	private static final String LAUNCH_IMS_CLASS = "com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS";
	private static final String CLOSE_LESSON = "com.sec.android.app.b2b.edu.smartschool.close_lesson";

	private LmsServer server;
	private LmsData.Course biology;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		biology = server.data.addCourse(teacher, "Biology");
		server.data.addModule(biology, "Cells");
		server.data.addModule(server.data.addCourse(teacher, "Algebra"), "Fractions");
		LmsTestSupport.pointAppAt(server);
		// The home binds its services as on a device: the signed-in notification and the push client.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("robolectric.bindRealServices");
		LmsTestSupport.endProcess();
		server.stop();
	}

	/** The first shown view with the given id under root, or null. */
	private static View shown(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The start-lesson frame of the named course's tile, when shown. */
	private static View startOn(View grid, String course) {
		for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
			View tile = ((ViewGroup) grid).getChildAt(i);
			View name = shown(tile, R.id.home_course_grid_cell_courseinfo_txt_name);
			if (name != null && course.contentEquals(((TextView) name).getText())) {
				return shown(tile, R.id.home_course_pager_courseinfo_frame_start_course);
			}
		}
		return null;
	}

	private static Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	@Test
	public void aLessonStartedFromHomeShowsAsRunningAndEndsFromIt() throws Exception {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().visible();
		HomeActivity home = controller.get();
		ClassroomAppSide classroom = LmsTestSupport.classroom;

		// Signed in: the ongoing notification names the member.
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		LmsTestSupport.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification signedIn = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Ms Teacher (teacher1)", signedIn.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The home follows the classroom app's lessons: it asked for their news and whether one runs.
		LmsTestSupport.waitFor(() -> classroom.poll(ExtCommunicationUDM.CMD.REQUEST_IS_DURING_COURSE) != null);

		// Start lesson on the Biology tile: the classroom app is told to start it.
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		LmsTestSupport.waitFor(() -> startOn(grid, "Biology") != null);
		startOn(grid, "Biology").performClick();
		Intent launch = lastBroadcast(LAUNCH_IMS_CLASS);
		assertNotNull(launch);
		assertTrue(launch.getBooleanExtra("isTeacher", false));
		assertEquals(String.valueOf(biology.courseId), launch.getStringExtra("courseId"));

		// The classroom app reports the lesson started; back on the home, it shows as running.
		controller.pause();
		classroom.send(ExtCommunicationUDM.CMD.CALLBACK_COURSE_STATUS, new JSONObject().put("COURSE_STATUS", "STARTED"));
		LmsTestSupport.waitFor(ImsProxy::isDuringCourse);
		controller.resume();
		LmsTestSupport.waitFor(() -> shown(grid, R.id.home_course_pager_courseinfo_btn_finish_course) != null);

		// Starting Algebra meanwhile asks first (the home takes one tap a second).
		View algebra = startOn(grid, "Algebra");
		LmsTestSupport.waitFor(() -> {
			algebra.performClick();
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		Intent attention = LmsTestSupport.waitForStarted(home, CommonDialog.class);
		assertEquals("Algebra cannot start while Biology is running.", attention.getStringExtra("questionString"));
		shadowOf(home).receiveResult(attention, Activity.RESULT_CANCELED, null);

		// Finish: the teacher confirms, and the classroom app is
		// told to close the lesson.
		View finish = shown(grid, R.id.home_course_pager_courseinfo_btn_finish_course);
		LmsTestSupport.waitFor(() -> {
			finish.performClick();
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		Intent ask = LmsTestSupport.waitForStarted(home, CommonDialog.class);
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);
		assertNotNull(lastBroadcast(CLOSE_LESSON));

		// When the lesson has stopped, the tile offers to start it again.
		classroom.send(ExtCommunicationUDM.CMD.CALLBACK_COURSE_STATUS, new JSONObject().put("COURSE_STATUS", "STOPPED"));
		LmsTestSupport.waitFor(() -> shown(grid, R.id.home_course_pager_courseinfo_btn_finish_course) == null
				&& startOn(grid, "Biology") != null);
	}

	@Test
	public void aCourseNamedWithPercentRunsOnItsOverviewAndOpens() throws Exception {
		LmsData.Course quiz = server.data.addCourse(server.data.memberByLoginId("teacher1"), "Quiz 100% club");
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
				LmsTestSupport.waitForStarted(login, HomeActivity.class)).setup().visible();
		HomeActivity home = controller.get();
		LmsTestSupport.waitFor(() -> LmsTestSupport.classroom.poll(ExtCommunicationUDM.CMD.REQUEST_IS_DURING_COURSE) != null);
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		LmsTestSupport.waitFor(() -> startOn(grid, "Quiz 100% club") != null);
		startOn(grid, "Quiz 100% club").performClick();

		// The lesson runs on the course's overview: the classroom app names no lesson.
		controller.pause();
		LmsTestSupport.classroom.send(ExtCommunicationUDM.CMD.CALLBACK_COURSE_STATUS, new JSONObject().put("COURSE_STATUS", "STARTED"));
		LmsTestSupport.waitFor(ImsProxy::isDuringCourse);
		controller.resume();
		LmsTestSupport.classroom.send(ExtCommunicationUDM.CMD.CALLBACK_MODULE_STATUS,
				new JSONObject().put("MODULE_ID", quiz.modules.get(0).moduleId).put("MODULE_NAME", ""));
		LmsTestSupport.waitFor(() -> shown(grid, R.id.home_course_pager_courseinfo_btn_finish_course) != null);

		// The course opens from its tile, its overview first.
		View tile = CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Quiz 100% club");
		LmsTestSupport.waitFor(() -> {
			tile.performClick();
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
				LmsTestSupport.waitForStarted(home, CourseDetailActivity.class)).setup().visible().get();
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		LmsTestSupport.waitFor(() -> !CourseTestSupport.texts(list, R.id.course_detail_modules_elist_group_txt_module_name).isEmpty());
		assertEquals("Quiz 100% club overview",
				CourseTestSupport.texts(list, R.id.course_detail_modules_elist_group_txt_module_name).get(0));
		// Folded by a tap, it keeps its title.
		CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Quiz 100% club overview").performClick();
		LmsTestSupport.waitFor(() -> !((ExpandableListView) list).isGroupExpanded(0));
		assertEquals("Quiz 100% club overview",
				CourseTestSupport.texts(list, R.id.course_detail_modules_elist_group_txt_module_name).get(0));
		// The lesson ends on the classroom app.
		LmsTestSupport.classroom.send(ExtCommunicationUDM.CMD.CALLBACK_COURSE_STATUS, new JSONObject().put("COURSE_STATUS", "STOPPED"));
		LmsTestSupport.waitFor(() -> !ImsProxy.isDuringCourse());
	}
}
