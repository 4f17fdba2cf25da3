/*
 * Drives the app end to end against an in-process LmsServer to check how a teacher reviews the
 * results of a quiz. setUp seeds a teacher, three students and one lesson in a course, then points
 * the app at that server. The test stores a quiz with two answers directly in the server data. It
 * then walks from the home grid to the course detail, the lesson, the results list and the chart,
 * building each screen from the intent the previous one started. tearDown ends the app process
 * before stopping the server.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.XYChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYSeries;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailAssignmentsQuizResultsTest {

	private LmsServer server;
	private LmsData.Module cells;
	/**
	 * Kept in the order Ann, Ben, Cy, so get(1) is Ben; the result rows and the chart are checked
	 * against these three.
	 */
	private final List<LmsData.Member> students = new ArrayList<LmsData.Member>();

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		students.add(server.data.addMember("ann", "pw", "Ann", LmsData.STUDENT));
		students.add(server.data.addMember("ben", "pw", "Ben", LmsData.STUDENT));
		students.add(server.data.addMember("cy", "pw", "Cy", LmsData.STUDENT));
		LmsData.Course biology = server.data.addCourse(teacher, "Biology", students.toArray(new LmsData.Member[0]));
		cells = server.data.addModule(biology, "Cells");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Records a score for one student straight into the quiz held by the server, without going
	 * through the app. Answers are keyed by student id, so a second call for the same student
	 * replaces the earlier answer instead of adding one. Each answer takes a fresh id from nextId.
	 */
	private void answer(ModuleRoutes.ModuleQuiz quiz, LmsData.Member student, int score) {
		ModuleRoutes.QuizAnswer a = new ModuleRoutes.QuizAnswer();
		a.id = server.data.nextId();
		a.studentId = student.id;
		a.score = score;
		a.datetime = "2026-01-12 10:00:00";
		quiz.answers.put(student.id, a);
	}

	/**
	 * Depth-first, pre-order search that returns the first shown view of the given type, or null
	 * if there is none. A matching view that is not shown is skipped, but its children are still
	 * searched. isShown also needs every ancestor to be visible, so a view under a hidden parent
	 * never matches.
	 */
	private static View firstShown(View v, Class<?> type) {
		if (type.isInstance(v) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = firstShown(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void teacherSeesAClosedQuizsScoresAsAListAndABarChart() {
		ModuleRoutes.ModuleQuiz quiz = new ModuleRoutes.ModuleQuiz();
		quiz.id = server.data.nextId();
		quiz.moduleId = cells.moduleId;
		quiz.title = "Cell quiz";
		// The quiz is stored with state 3 before the app opens, so the lesson's first load already
		// includes it.
		quiz.state = 3;
		server.data.moduleQuizzes.put(quiz.id, quiz);
		// Only Ann and Ben answer; Cy's missing answer is what the zero bar at the end comes from.
		answer(quiz, students.get(0), 80);
		answer(quiz, students.get(1), 60);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		// The grid fills from the server asynchronously, so the test polls until the Biology cell
		// exists before clicking it.
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology") != null);
		CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology").performClick();
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
				CourseTestSupport.waitForStarted(home, CourseDetailActivity.class)).setup().visible().get();
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells") != null);
		CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells").performClick();

		// The closed quiz is listed with the lesson's assignments; tapping it opens its results.
		final String[] shownName = new String[1];
		// A one-element array lets the lambda keep the label it found. The match is by prefix
		// because the shown name can carry extra text after the title.
		CourseTestSupport.waitFor(() -> {
			for (String t : CourseTestSupport.texts(list, R.id.course_detail_modules_assignments_grid_cell_txt_name)) {
				if (t.startsWith("Cell quiz")) {
					shownName[0] = t;
				}
			}
			return shownName[0] != null;
		});
		CourseTestSupport.clickItem(CourseTestSupport.find(list, R.id.course_detail_modules_assignments_grid_cell_txt_name, shownName[0]));
		Intent resultsIntent = CourseTestSupport.waitForStarted(detail, CourseDetailAssignmentsSubmittedQuizListActivity.class);
		// The default of -1 makes a missing id extra fail the comparison instead of matching by
		// chance.
		assertEquals(quiz.id, resultsIntent.getIntExtra("id", -1));
		CourseDetailAssignmentsSubmittedQuizListActivity results = Robolectric.buildActivity(
				CourseDetailAssignmentsSubmittedQuizListActivity.class, resultsIntent).setup().visible().get();

		// One row per student of the course, with the scores of those who answered.
		View rows = results.findViewById(R.id.course_detail_assignments_submitted_quiz_list);
		// Rows arrive asynchronously, so the test waits for all three before reading names. Cy
		// gets a row although Cy never answered.
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(rows, R.id.course_detail_assignments_submitted_list_row_name_txt).size() == 3);
		assertEquals(java.util.Arrays.asList("Ann", "Ben", "Cy"),
				CourseTestSupport.texts(rows, R.id.course_detail_assignments_submitted_list_row_name_txt));
		// Scores are checked by membership only, not by the row they sit in.
		assertTrue(CourseTestSupport.texts(rows, R.id.course_detail_assignments_submitted_list_row_score_txt).contains("80"));
		assertTrue(CourseTestSupport.texts(rows, R.id.course_detail_assignments_submitted_list_row_score_txt).contains("60"));

		// A student's row opens that student's result in the classroom app.
		CourseTestSupport.clickItem(CourseTestSupport.find(rows, R.id.course_detail_assignments_submitted_list_row_name_txt, "Ben"));
		// The brief-result screen is started by action rather than by class, and it is only
		// checked as an intent, never built.
		Intent brief = shadowOf(results).getNextStartedActivity();
		assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT", brief.getAction());
		// Reading the extra through getExtras and comparing it with an Integer also checks that
		// studentId is stored as an int.
		assertEquals(Integer.valueOf(students.get(1).id), brief.getExtras().get("studentId"));
		assertEquals("Ben", brief.getStringExtra("studentName"));

		// The graph view shows the bar chart drawn from the same scores.
		shadowOf(results).clickMenuItem(R.id.course_detail_assignments_quiz_submitted_list_menu_graph);
		View chartFrame = results.findViewById(R.id.course_detail_assignments_submitted_quiz_list_frame_chart);
		CourseTestSupport.waitFor(() -> firstShown(chartFrame, GraphicalView.class) != null);
		// The chart model is read by reflection from the GraphicalView's private mChart field, and
		// its first series holds the bars.
		XYChart chart = ReflectionHelpers.getField(firstShown(chartFrame, GraphicalView.class), "mChart");
		XYSeries bars = chart.getDataset().getSeriesAt(0);
		List<Integer> scores = new ArrayList<Integer>();
		for (int i = 0; i < bars.getItemCount(); i++) {
			// getY returns a double; the cast lets the values compare with the integer scores.
			scores.add((int) bars.getY(i));
		}
		assertEquals(3, scores.size());
		// There are three bars, one per student: 80 for Ann, 60 for Ben and 0 for Cy, who has no
		// answer. Their order is not asserted.
		assertTrue(scores.contains(80) && scores.contains(60) && scores.contains(0));
	}
}
