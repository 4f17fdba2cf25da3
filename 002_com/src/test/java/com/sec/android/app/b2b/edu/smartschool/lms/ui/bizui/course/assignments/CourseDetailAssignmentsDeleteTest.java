/*
 * Seeds a course with one module and a quiz holding one student's answer, opens the course as the
 * teacher, and deletes the quiz through long-press, contextual menu and password dialog.
 * deleteWithPassword runs that chain, forwarding each dialog's result to the course screen as the
 * app expects. The test runs it first with a wrong password, expecting a toast and the quiz still
 * on the server, then with the right one, expecting the quiz gone from server data.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailContextualDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A closed quiz with answers is deleted only with the teacher's password. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailAssignmentsDeleteTest {

	private LmsServer server;
	/**
	 * Kept to check by id whether the server still holds it.
	 */
	private ModuleRoutes.ModuleQuiz quiz;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Member ann = server.data.addMember("ann", "pw", "Ann", LmsData.STUDENT);
		LmsData.Module cells = server.data.addModule(server.data.addCourse(teacher, "Biology", ann), "Cells");
		quiz = new ModuleRoutes.ModuleQuiz();
		// Ids come from nextId so they do not collide with members, courses or modules.
		quiz.id = server.data.nextId();
		quiz.moduleId = cells.moduleId;
		quiz.title = "Cell quiz";
		quiz.state = 3;
		ModuleRoutes.QuizAnswer a = new ModuleRoutes.QuizAnswer();
		a.id = server.data.nextId();
		a.studentId = ann.id;
		a.score = 70;
		a.datetime = "2026-01-12 10:00:00";
		// Answers are keyed by the answering student's id.
		quiz.answers.put(ann.id, a);
		// Registered in moduleQuizzes so the server serves it; the test later checks this same
		// map.
		server.data.moduleQuizzes.put(quiz.id, quiz);
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	/** Long-presses the quiz in the lesson, picks Delete and confirms with the password. */
	private void deleteWithPassword(CourseDetailActivity detail, String password) {
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		final View[] cell = new View[1];
		CourseTestSupport.waitFor(() -> {
			for (String t : CourseTestSupport.texts(list, R.id.course_detail_modules_assignments_grid_cell_txt_name)) {
				// The cell text may carry more than the title, so a prefix match finds it.
				if (t.startsWith("Cell quiz")) {
					cell[0] = CourseTestSupport.find(list, R.id.course_detail_modules_assignments_grid_cell_txt_name, t);
				}
			}
			return cell[0] != null;
		});
		View row = cell[0];
		// Climbs to the grid cell, the direct child of the assignments grid.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> grid = (AdapterView<?>) row.getParent();
		int position = grid.getPositionForView(row);
		// Calls the grid's long-click listener directly with the cell, its position and id, as a
		// long press would.
		grid.getOnItemLongClickListener().onItemLongClick(grid, row, position, grid.getItemIdAtPosition(position));
		Intent menuIntent = CourseTestSupport.waitForStarted(detail, CourseDetailContextualDialog.class);
		CourseDetailContextualDialog menu = Robolectric.buildActivity(CourseDetailContextualDialog.class, menuIntent).setup().visible().get();
		CourseTestSupport.clickItem(CourseTestSupport.find((ListView) menu.findViewById(R.id.change_icon_listview_option), R.id.change_icon_list_item, "Delete"));
		// Forwarding the menu's result is what makes the course screen open the password dialog.
		shadowOf(detail).receiveResult(menuIntent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());

		Intent askIntent = CourseTestSupport.waitForStarted(detail, CourseDetailAssignmentsConfirmPasswordDialog.class);
		CourseDetailAssignmentsConfirmPasswordDialog ask = Robolectric.buildActivity(CourseDetailAssignmentsConfirmPasswordDialog.class, askIntent).setup().visible().get();
		((EditText) ask.findViewById(R.id.course_detail_assignments_confirm_password_edit_pw)).setText(password);
		ask.findViewById(R.id.course_detail_assignments_confirm_password_btn_Ok).performClick();
		assertTrue(ask.isFinishing());
		// The course screen only sends the delete request once it gets this result holding the
		// password.
		shadowOf(detail).receiveResult(askIntent, Activity.RESULT_OK, shadowOf(ask).getResultIntent());
	}

	@Test
	public void aClosedQuizIsDeletedWithThePasswordAndKeptWithAWrongOne() {
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		// Clicks the module's group row so its assignments grid shows.
		CourseTestSupport.find(detail.findViewById(R.id.coures_detail_modules_elist), R.id.course_detail_modules_elist_group_frame_contents, "Cells").performClick();

		// The server refuses a wrong password; the screen says so and the quiz stays.
		ShadowToast.reset();
		deleteWithPassword(detail, "guess");
		CourseTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(server.data.moduleQuizzes.containsKey(quiz.id));

		deleteWithPassword(detail, "secret1");
		// The right password removes the quiz from the server's map.
		CourseTestSupport.waitFor(() -> !server.data.moduleQuizzes.containsKey(quiz.id));
	}
}
