package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

	private static final String LAUNCH_IMS_CLASS = "com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS";

	private LmsServer server;
	private LmsData.Course biology;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Member student = server.data.addMember("student1", "pw", "Sam Student", LmsData.STUDENT);
		biology = server.data.addCourse(teacher, "Biology", student);
		server.data.addModule(biology, "Cells");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	/** Signs in as the teacher and opens the course from its tile on the home grid. */
	private CourseDetailActivity openCourseFromHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology") != null);
		CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology").performClick();
		Intent detail = CourseTestSupport.waitForStarted(home, CourseDetailActivity.class);
		return Robolectric.buildActivity(CourseDetailActivity.class, detail).setup().visible().get();
	}

	private static List<String> moduleNames(Activity a) {
		return CourseTestSupport.texts(a.findViewById(R.id.coures_detail_modules_elist), R.id.course_detail_modules_elist_group_txt_module_name);
	}

	@Test
	public void teacherOpensACourseAndAddsALesson() {
		CourseDetailActivity detail = openCourseFromHome();
		CourseTestSupport.waitFor(() -> moduleNames(detail).size() == 2);
		assertEquals(Arrays.asList("Biology overview", "Cells"), moduleNames(detail));

		// "Add lesson" under the list opens the add dialog with a proposed name.
		detail.findViewById(R.id.course_detail_modules_elist_footer_frame_contents).performClick();
		Intent add = CourseTestSupport.waitForStarted(detail, CourseDetailAddModuleDialog.class);
		CourseDetailAddModuleDialog dialog = Robolectric.buildActivity(CourseDetailAddModuleDialog.class, add).setup().get();
		EditText name = (EditText) dialog.findViewById(R.id.home_add_course_module_etxt_name);
		assertEquals("Biology_Lesson 1", name.getText().toString());
		name.setText("Photosynthesis");
		((Button) dialog.findViewById(R.id.home_add_course_module_save)).performClick();
		CourseTestSupport.waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals(3, biology.modules.size());

		shadowOf(detail).receiveResult(add, Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(() -> moduleNames(detail).size() == 3);
		assertEquals("Photosynthesis", moduleNames(detail).get(2));
	}

	@Test
	public void startingALessonFromAModuleTellsTheClassroomApp() {
		CourseDetailActivity detail = openCourseFromHome();
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(detail.findViewById(R.id.coures_detail_modules_elist),
				R.id.course_detail_modules_elist_group_btn_play, "Cells") != null);
		CourseTestSupport.find(detail.findViewById(R.id.coures_detail_modules_elist),
				R.id.course_detail_modules_elist_group_btn_play, "Cells").performClick();

		Intent launch = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (LAUNCH_IMS_CLASS.equals(i.getAction())) {
				launch = i;
			}
		}
		assertNotNull("the lesson start is broadcast", launch);
		LmsData.Module cells = biology.modules.get(1);
		assertTrue(launch.getBooleanExtra("isTeacher", false));
		assertEquals(String.valueOf(biology.courseId), launch.getStringExtra("courseId"));
		assertEquals(String.valueOf(cells.moduleId), launch.getStringExtra("moduleId"));
		assertEquals("Cells", launch.getStringExtra("moduleName"));
		assertEquals("Biology", launch.getStringExtra("courseName"));
	}
}
