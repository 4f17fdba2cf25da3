/*
 * Robolectric test that seeds an in-process LMS server with a teacher, a student, a two-lesson
 * course, two lesson files and three assignments, then drives the course screen's search from the
 * action bar to the result screen. setUp fills the server's own store and points the app at the
 * server before any screen opens. tearDown ends the app process before stopping the server. The
 * test checks the grouping and lesson names of the results, then reruns the same search intent
 * with the course removed and expects the error panel in place of the progress bar.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** F10: the teacher searches a course's files and assignments from the course screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailSearchTest {

	private LmsServer server;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Course biology = server.data.addCourse(teacher, "Biology", server.data.addMember("ann", "pw", "Ann", LmsData.STUDENT));
		LmsData.Module cells = server.data.addModule(biology, "Cells");
		LmsData.Module plants = server.data.addModule(biology, "Plants");
		cells.files.add(file("cell-diagram.png"));
		plants.files.add(file("leaf.png"));
		report(cells, "Cell drawing");
		report(plants, "Plant cells walk");
		report(plants, "Leaf colours");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Builds a lesson file entry with a fresh server id and a URL made from that id and the name;
	 * for example, id 7 and leaf.png give /upload/module/7/leaf.png. The caller adds the entry to
	 * a lesson's file list.
	 */
	private ModuleRoutes.Attachment file(String name) {
		ModuleRoutes.Attachment a = new ModuleRoutes.Attachment();
		a.id = server.data.nextId();
		a.name = name;
		a.size = 1024;
		a.fileUrl = "/upload/module/" + a.id + "/" + name;
		return a;
	}

	/**
	 * Stores an assignment for the lesson in the server's report map under a fresh id. Its
	 * instruction repeats the title, and its start and due dates are fixed so every run sees the
	 * same values.
	 */
	private void report(LmsData.Module module, String title) {
		ModuleRoutes.Report r = new ModuleRoutes.Report();
		r.id = server.data.nextId();
		r.moduleId = module.moduleId;
		r.title = title;
		r.instruction = title;
		r.startDate = "2026-01-10";
		r.dueDate = "2026-01-20";
		server.data.reports.put(r.id, r);
	}

	@Test
	public void teacherFindsTheCoursesFilesAndAssignmentsByName() {
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		shadowOf(detail).clickMenuItem(R.id.search);
		EditText field = (EditText) detail.getActionBar().getCustomView().findViewById(R.id.library_search_edit);
		// Runs what the menu tap queued on the main looper, so the search field is set up before
		// text is typed into it.
		shadowOf(Looper.getMainLooper()).idle();
		// Ignoring case, the query matches cell-diagram.png, Cell drawing and Plant cells walk,
		// but neither leaf.png nor Leaf colours.
		field.setText("cell");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = CourseTestSupport.waitForStarted(detail, CourseDetailSearchResultActivity.class);
		CourseDetailSearchResultActivity result = Robolectric.buildActivity(CourseDetailSearchResultActivity.class, search).setup().visible().get();

		// Files first, then assignments, each with the lesson it is in.
		View list = result.findViewById(R.id.course_detail_search_listview);
		CourseTestSupport.waitFor(() -> list.isShown() && CourseTestSupport.texts(list, R.id.lms_course_detail_search_content_name).size() == 3);
		// There are two type labels for three rows, so one label heads each group rather than each
		// row.
		assertEquals(Arrays.asList("Course files", "Assignment"), CourseTestSupport.texts(list, R.id.lms_course_detail_search_type_text));
		assertEquals(Arrays.asList("cell-diagram.png", "Cell drawing", "Plant cells walk"),
				CourseTestSupport.texts(list, R.id.lms_course_detail_search_content_name));
		assertEquals(Arrays.asList("Cells", "Cells", "Plants"), CourseTestSupport.texts(list, R.id.lms_course_detail_search_content_module_name));

		// The course is gone from the server when the search runs again: the server answers with
		// an error and no modules, and the screen leaves its progress bar for the error panel.
		server.data.courses.clear();
		// Reuses the first search intent, so the emptied course map is the only change between the
		// two runs.
		CourseDetailSearchResultActivity again = Robolectric.buildActivity(CourseDetailSearchResultActivity.class, search).setup().visible().get();
		View error = again.findViewById(R.id.course_detail_search_linear_network_error);
		CourseTestSupport.waitFor(error::isShown);
		assertEquals(View.GONE, again.findViewById(R.id.course_detail_search_progress_bar).getVisibility());
	}
}
