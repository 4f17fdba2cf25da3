/*
 * Robolectric test that copies a course through the course screen's duplicate menu and checks both
 * the copy form and what the server stores. setUp seeds a teacher, a course with two students and
 * one lesson, and points the app at the in-process server. tearDown ends the app process before
 * stopping the server. The test edits the form, submits it, finds the new course on the server by
 * name, then feeds the copy screen's result back to the course screen, which must open the copy.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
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

/** F3: the teacher copies a course from its menu; the copy then opens. */
@RunWith(RobolectricTestRunner.class)
public class CourseDuplicateCourseTest {

	private LmsServer server;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Course biology = server.data.addCourse(teacher, "Biology",
				server.data.addMember("ann", "pw", "Ann", LmsData.STUDENT), server.data.addMember("ben", "pw", "Ben", LmsData.STUDENT));
		server.data.addModule(biology, "Cells");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void teacherDuplicatesACourseWithItsStudentsAndLessons() {
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		shadowOf(detail).clickMenuItem(R.id.course_detail_menu_duplicate);
		Intent open = CourseTestSupport.waitForStarted(detail, CourseDuplicateCourseActivity.class);
		CourseDuplicateCourseActivity copy = Robolectric.buildActivity(CourseDuplicateCourseActivity.class, open).setup().visible().get();
		EditText name = (EditText) copy.findViewById(R.id.lms_duplicate_course_etxt_course_name);
		// The proposed name is the source course's name with (1) appended.
		assertEquals("Biology(1)", name.getText().toString());
		TextView students = (TextView) copy.findViewById(R.id.lms_duplicate_course_added_student_number);
		// Both students added in setUp count as selected.
		CourseTestSupport.waitFor(() -> "2 students selected".equals(students.getText().toString()));

		name.setText("Biology + 2");
		((EditText) copy.findViewById(R.id.duplicate_course_desc)).setText("a+b");
		((CheckBox) copy.findViewById(R.id.duplicate_course_coursefiles_checkbox)).setChecked(true);
		shadowOf(copy).clickMenuItem(R.id.menu_duplicate_course_done);
		CourseTestSupport.waitFor(copy::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(copy).getResultCode());
		LmsData.Course made = null;
		// Scans every course on the server; if more than one has this name, the last one visited
		// is kept.
		for (LmsData.Course c : server.data.courses.values()) {
			if ("Biology + 2".equals(c.courseName)) {
				made = c;
			}
		}
		assertEquals("a+b", made.description);
		assertEquals(2, made.studentIds.size());
		// The lesson from setUp is expected at index 1 of the copy's module list, so the copy
		// keeps its lessons.
		assertEquals("Cells", made.modules.get(1).moduleName);
		int madeId = made.courseId;
		assertEquals(madeId, shadowOf(copy).getResultIntent().getIntExtra("duplicatedCourseId", -1));

		// The course screen opens the copy.
		shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(copy).getResultIntent());
		Intent reopened = CourseTestSupport.waitForStarted(detail, CourseDetailActivity.class);
		assertEquals(madeId, reopened.getIntExtra("courseId", -1));
		assertTrue(reopened.getBooleanExtra("isCreated", false));
	}
}
