/*
 * Runs end-to-end UI flows for report and quiz assignments against an in-process LmsServer. The
 * teacher flows ask the quiz editor for the next quiz number, create a report with a picked start
 * date and a file, are held back from saving without an instruction, and score a submission. The
 * student flows submit a report and read one already handed in, and two more tests check how the
 * date picker renders. setUp seeds one teacher and one student in a single lesson, and openCells
 * gives each flow the same signed-in path to that lesson. The helpers write reports and quizzes
 * straight into the server maps, and each screen is built by hand from the intent its predecessor
 * started, with results fed back through receiveResult.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.DatePickerWidget;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailAssignmentsReportTest {

	private LmsServer server;
	/**
	 * Kept so tests can look up a submission by this student's id.
	 */
	private LmsData.Member student;
	private LmsData.Module cells;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		student = server.data.addMember("student1", "pw", "Sam Student", LmsData.STUDENT);
		// Tests here also sign in as this student, so its license flag is set as it is for the
		// teacher.
		student.licenseAggreed = true;
		LmsData.Course biology = server.data.addCourse(teacher, "Biology", student);
		cells = server.data.addModule(biology, "Cells");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	/** Signs in, opens Biology from the home grid and expands the lesson "Cells". */
	private CourseDetailActivity openCells(String id, String password) {
		// Every step polls, because the grid and the lesson list fill from the server
		// asynchronously. The detail activity returned has the lesson expanded, but its
		// assignments may still be loading, so callers wait for the rows they need.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, CourseTestSupport.signIn(id, password, HomeActivity.class)).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology") != null);
		CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology").performClick();
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
				CourseTestSupport.waitForStarted(home, CourseDetailActivity.class)).setup().visible().get();
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells") != null);
		CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells").performClick();
		return detail;
	}

	/**
	 * Stores a report straight into the server map under a fresh id, with a fixed instruction and
	 * dates. The status is whatever the caller passes; the tests use 1, 2 and 3 to get the list
	 * labels and screens they assert.
	 */
	private static ModuleRoutes.Report addReport(LmsServer server, LmsData.Module module, String title, int status) {
		ModuleRoutes.Report r = new ModuleRoutes.Report();
		r.id = server.data.nextId();
		r.moduleId = module.moduleId;
		r.title = title;
		r.instruction = "<p>Draw a cell.</p>";
		r.startDate = "2026-01-10";
		r.dueDate = "2026-01-20";
		r.status = status;
		server.data.reports.put(r.id, r);
		return r;
	}

	/**
	 * Adds a quiz to the Cells lesson with only its id, module and title set. With one such quiz
	 * in the lesson, the creation intent below asks for quiz number 2.
	 */
	private ModuleRoutes.ModuleQuiz addQuiz(String title) {
		ModuleRoutes.ModuleQuiz quiz = new ModuleRoutes.ModuleQuiz();
		quiz.id = server.data.nextId();
		quiz.moduleId = cells.moduleId;
		quiz.title = title;
		server.data.moduleQuizzes.put(quiz.id, quiz);
		return quiz;
	}

	@Test
	public void teacherHasTheClassroomAppWriteTheLessonsNextQuiz() {
		addQuiz("Quiz 1");
		CourseDetailActivity detail = openCells("teacher1", "secret1");
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		// Waiting for Quiz 1 to be listed makes sure the lesson's assignments have loaded before
		// the add menu is used.
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(list, R.id.course_detail_modules_assignments_grid_cell_txt_name).contains("Quiz 1"));
		CourseTestSupport.find(list, R.id.course_detail_overview_row_assignment_add, "Assignments").performClick();
		Intent menuIntent = CourseTestSupport.waitForStarted(detail, CourseDetailContextualDialog.class);
		CourseDetailContextualDialog menu = Robolectric.buildActivity(CourseDetailContextualDialog.class, menuIntent).setup().visible().get();
		// The option is found by the string resource, so the lookup follows whatever that resource
		// says.
		CourseTestSupport.clickItem(CourseTestSupport.find((ListView) menu.findViewById(R.id.change_icon_listview_option),
				R.id.change_icon_list_item, menu.getString(R.string.course_detail_create_quiz)));
		shadowOf(detail).receiveResult(menuIntent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());

		// The classroom app's quiz editor is asked for the lesson's next quiz number.
		Intent[] create = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so the loop drains started
		// activities until the quiz-creation action appears. The assignment inside the condition
		// keeps that intent for the checks below.
		CourseTestSupport.waitFor(() -> (create[0] = shadowOf(detail).getNextStartedActivity()) != null
				&& "com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ".equals(create[0].getAction()));
		assertEquals(cells.moduleId, create[0].getIntExtra("moduleId", -1));
		// One quiz exists, so the number asked for is 2.
		assertEquals(2, create[0].getIntExtra("newQuizNumber", -1));

		// It saves "Quiz 2" into the lesson through the server and comes back: the lesson shows it.
		addQuiz("Quiz 2");
		// addQuiz stands in for the editor by writing Quiz 2 to the server before the result
		// arrives. Null result data is enough for the lesson to reload and list Quiz 2.
		shadowOf(detail).receiveResult(create[0], Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(list, R.id.course_detail_modules_assignments_grid_cell_txt_name).contains("Quiz 2"));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void theDatePickerShowsItsMonthOnAnHdpiScreen() {
		// Builds the picker on its own under hdpi resources and waits for a day labeled 10. Every
		// month has a 10th, so the check does not depend on the current month.
		DatePickerWidget picker = Robolectric.buildActivity(DatePickerWidget.class,
				new Intent(RuntimeEnvironment.getApplication(), DatePickerWidget.class)).setup().visible().get();
		View days = picker.findViewById(R.id.calendar_flipper_content);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(days, R.id.tablecell_btn).contains("10"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theDatePickerDrawsTheLinesBetweenItsDays() {
		// Native graphics mode makes table.draw put real pixels into the bitmap, which the pixel
		// check relies on.
		DatePickerWidget picker = Robolectric.buildActivity(DatePickerWidget.class,
				new Intent(RuntimeEnvironment.getApplication(), DatePickerWidget.class)).setup().visible().get();
		ViewFlipper days = (ViewFlipper) picker.findViewById(R.id.calendar_flipper_content);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(days, R.id.tablecell_btn).contains("10"));
		// getCurrentView is the flipper page of the month on screen.
		ViewGroup table = (ViewGroup) days.getCurrentView();
		// The first day's button sits in a frame inside its cell.
		View cell = (View) buttons(table).get(0).getParent().getParent();
		// The bitmap is the table's size, so table coordinates index it directly.
		Bitmap shot = Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888);
		table.draw(new Canvas(shot));
		Rect r = new Rect(0, 0, cell.getWidth(), cell.getHeight());
		// Moves the cell's own bounds into table coordinates so the rectangle marks the cell's
		// place in the bitmap. Rect.bottom is exclusive, so the bottom - 1 sampled next is the
		// cell's last pixel row, taken at its horizontal centre.
		table.offsetDescendantRectToMyCoords(cell, r);
		// The cell's bottom line tints its last row; undrawn, the white behind it shows.
		assertNotEquals(Color.WHITE, shot.getPixel(r.centerX(), r.bottom - 1));
	}

	/** The day buttons of the shown month, in screen order. */
	private static List<View> buttons(View root) {
		// A pre-order walk that collects views with the day-button id. isShown needs every
		// ancestor to be visible, so the buttons on the flipper's hidden pages are left out.
		List<View> out = new ArrayList<View>();
		if (root.getId() == R.id.tablecell_btn && root.isShown()) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(buttons(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void teacherCreatesAReportInALesson() throws Exception {
		CourseDetailActivity detail = openCells("teacher1", "secret1");
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		// The Assignments add control appears only after the lesson has loaded, so it is awaited
		// before the click.
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_overview_row_assignment_add, "Assignments") != null);
		CourseTestSupport.find(list, R.id.course_detail_overview_row_assignment_add, "Assignments").performClick();

		// The add menu offers the kinds of assignment; the teacher picks the report.
		Intent menuIntent = CourseTestSupport.waitForStarted(detail, CourseDetailContextualDialog.class);
		CourseDetailContextualDialog menu = Robolectric.buildActivity(CourseDetailContextualDialog.class, menuIntent).setup().visible().get();
		ListView options = (ListView) menu.findViewById(R.id.change_icon_listview_option);
		// The option is found by its text, so a changed label breaks the lookup.
		CourseTestSupport.clickItem(CourseTestSupport.find(options, R.id.change_icon_list_item, "Create report"));
		// Picking an option finishes the menu at once. Its result intent carries the choice and is
		// delivered to the detail screen by hand on the next line.
		assertTrue(menu.isFinishing());
		shadowOf(detail).receiveResult(menuIntent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());

		Intent addIntent = CourseTestSupport.waitForStarted(detail, CourseDetailAssignmentsReportAddActivity.class);
		// The add screen is given the lesson's moduleId; the default of -1 makes a missing extra
		// fail.
		assertEquals(cells.moduleId, addIntent.getIntExtra("moduleId", -1));
		CourseDetailAssignmentsReportAddActivity add = Robolectric.buildActivity(CourseDetailAssignmentsReportAddActivity.class, addIntent).setup().visible().get();
		((EditText) add.findViewById(R.id.course_detail_assignments_create_report_title)).setText("Cell drawing");
		// Typed into the editor at its cursor.
		EditText instruction = (EditText) add.findViewById(R.id.course_detail_assignments_create_report_instruction);
		// The caret is put at 0 and the text is inserted into the Editable, as typing would do,
		// instead of replacing the whole text with setText.
		instruction.setSelection(0);
		instruction.getText().insert(0, "Draw a plant cell.");

		// The start date is the 10th of this month, tapped in the date picker; the due date
		// follows as the next day.
		add.findViewById(R.id.course_detail_assignments_create_report_btn_date_from).performClick();
		// The picker is built from the intent the add screen started. The two screens share
		// nothing except the result passed back below.
		Intent pickerIntent = CourseTestSupport.waitForStarted(add, DatePickerWidget.class);
		DatePickerWidget picker = Robolectric.buildActivity(DatePickerWidget.class, pickerIntent).setup().visible().get();
		View days = picker.findViewById(R.id.calendar_flipper_content);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(days, R.id.tablecell_btn).contains("10"));
		// Clicks the first shown button labeled 10, in screen order, then stops.
		for (View day : buttons(days)) {
			if ("10".equals(((TextView) day).getText().toString())) {
				day.performClick();
				break;
			}
		}
		// OK finishes the picker with the chosen date as its result. Once that result is
		// delivered, the add screen sets the start date and also a due date one day later, as the
		// assertions show.
		picker.findViewById(R.id.calendar_btn_ok).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(add).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		// A file from My files is attached.
		add.findViewById(R.id.course_detail_assignments_create_report_add_attachment_btn).performClick();
		// Attaching takes two hops: the attach dialog starts the file picker, the picker's result
		// goes back to the dialog, and the dialog's own result goes to the add screen.
		Intent attachIntent = CourseTestSupport.waitForStarted(add, CourseDetailAssignmentsAttachListDialog.class);
		CourseDetailAssignmentsAttachListDialog attach = Robolectric.buildActivity(CourseDetailAssignmentsAttachListDialog.class, attachIntent).setup().visible().get();
		View kinds = attach.findViewById(R.id.course_board_attachlist);
		CourseTestSupport.clickItem(CourseTestSupport.find(kinds, R.id.course_board_attachlist_row_txt, "My files"));
		// Only the intent started for the external file picker is checked; its result is faked
		// below.
		Intent myFiles = shadowOf(attach).getNextStartedActivity();
		assertEquals("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE", myFiles.getAction());
		// A real file is written into the dialog's files directory so that the path passed back
		// points at readable content. The FILE extra is an array of paths, holding one path here.
		File sheet = new File(attach.getFilesDir(), "cell-sheet.txt");
		Files.write(sheet.toPath(), "Label the nucleus.".getBytes());
		shadowOf(attach).receiveResult(myFiles, Activity.RESULT_OK, new Intent().putExtra("FILE", new String[] { sheet.getPath() }));
		shadowOf(add).receiveResult(attachIntent, Activity.RESULT_OK, shadowOf(attach).getResultIntent());
		// Done starts the save, which finishes asynchronously, so the test waits for the screen to
		// finish.
		add.onOptionsItemSelected(new RoboMenuItem(R.id.done));

		CourseTestSupport.waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Exactly one report exists, so the first value of the map is the one just created.
		assertEquals(1, server.data.reports.size());
		ModuleRoutes.Report report = server.data.reports.values().iterator().next();
		assertEquals(cells.moduleId, report.moduleId);
		assertEquals("Cell drawing", report.title);
		// The expected dates use the current month. Picking the 10th gives the start date, and
		// adding one day gives the 11th for the due date, which stays in the same month.
		Calendar tenth = Calendar.getInstance();
		tenth.set(Calendar.DATE, 10);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tenth.getTime()), report.startDate);
		tenth.add(Calendar.DATE, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tenth.getTime()), report.dueDate);
		assertEquals("cell-sheet.txt", report.attachments.get(0).name);
		assertTrue(report.instruction.contains("Draw a plant cell."));
		assertEquals(1, report.status);

		// Back in the lesson, the new report is listed.
		shadowOf(detail).receiveResult(addIntent, Activity.RESULT_OK, null);
		// Delivering the add screen's result makes the lesson reload, and the new title is awaited
		// in the list.
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(list, R.id.course_detail_modules_assignments_grid_cell_txt_name).contains("Cell drawing"));
	}

	@Test
	public void teacherSubmitsAReportAfterDoneWithAnEmptyInstruction() {
		CourseDetailActivity detail = openCells("teacher1", "secret1");
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_overview_row_assignment_add, "Assignments") != null);
		CourseTestSupport.find(list, R.id.course_detail_overview_row_assignment_add, "Assignments").performClick();
		Intent menuIntent = CourseTestSupport.waitForStarted(detail, CourseDetailContextualDialog.class);
		CourseDetailContextualDialog menu = Robolectric.buildActivity(CourseDetailContextualDialog.class, menuIntent).setup().visible().get();
		CourseTestSupport.clickItem(CourseTestSupport.find((ListView) menu.findViewById(R.id.change_icon_listview_option),
				R.id.change_icon_list_item, "Create report"));
		shadowOf(detail).receiveResult(menuIntent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
		Intent addIntent = CourseTestSupport.waitForStarted(detail, CourseDetailAssignmentsReportAddActivity.class);
		CourseDetailAssignmentsReportAddActivity add = Robolectric.buildActivity(CourseDetailAssignmentsReportAddActivity.class, addIntent).setup().visible().get();
		((EditText) add.findViewById(R.id.course_detail_assignments_create_report_title)).setText("Cell drawing");
		add.findViewById(R.id.course_detail_assignments_create_report_btn_date_from).performClick();
		Intent pickerIntent = CourseTestSupport.waitForStarted(add, DatePickerWidget.class);
		DatePickerWidget picker = Robolectric.buildActivity(DatePickerWidget.class, pickerIntent).setup().visible().get();
		View days = picker.findViewById(R.id.calendar_flipper_content);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(days, R.id.tablecell_btn).contains("10"));
		for (View day : buttons(days)) {
			if ("10".equals(((TextView) day).getText().toString())) {
				day.performClick();
				break;
			}
		}
		picker.findViewById(R.id.calendar_btn_ok).performClick();
		shadowOf(add).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		// Done without an instruction only warns; once the instruction is written, Done sends it.
		add.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		// The first Done leaves the screen open and nothing reaches the server, because the
		// instruction is still empty. The check is immediate, with no wait.
		assertFalse(add.isFinishing());
		assertEquals(0, server.data.reports.size());
		EditText instruction = (EditText) add.findViewById(R.id.course_detail_assignments_create_report_instruction);
		// The instruction is typed at the caret in the same way as in the creation test, and then
		// Done is pressed again.
		instruction.setSelection(0);
		instruction.getText().insert(0, "Draw a plant cell.");
		add.onOptionsItemSelected(new RoboMenuItem(R.id.done));

		CourseTestSupport.waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(1, server.data.reports.size());
		assertTrue(server.data.reports.values().iterator().next().instruction.contains("Draw a plant cell."));
	}

	@Test
	public void studentSubmitsAnOpenedReport() {
		// Two reports are stored: the status-2 one must show as Cell drawing (Completed), and the
		// status-1 one, titled Not started yet, must not appear at all.
		ModuleRoutes.Report report = addReport(server, cells, "Cell drawing", 2);
		addReport(server, cells, "Not started yet", 1);
		CourseDetailActivity detail = openCells("student1", "pw");
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		// An opened report is marked as under way; one not started is not shown to students.
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_assignments_grid_cell_txt_name, "Cell drawing (Completed)") != null);
		// Exactly one name in the list shows that the status-1 report is hidden, not just listed
		// later.
		assertEquals(1, CourseTestSupport.texts(list, R.id.course_detail_modules_assignments_grid_cell_txt_name).size());

		CourseTestSupport.clickItem(CourseTestSupport.find(list, R.id.course_detail_modules_assignments_grid_cell_txt_name, "Cell drawing (Completed)"));

		Intent submitIntent = CourseTestSupport.waitForStarted(detail, CourseDetailAssignmentsStudentSubmitActivity.class);
		CourseDetailAssignmentsStudentSubmitActivity submit = Robolectric.buildActivity(CourseDetailAssignmentsStudentSubmitActivity.class, submitIntent).setup().visible().get();
		// The report title loads asynchronously; searching the decor view covers the whole window.
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(submit.getWindow().getDecorView(), R.id.course_detail_assignments_submit_txt_title).contains("Cell drawing"));
		((EditText) submit.findViewById(R.id.course_detail_assignments_submit_title)).setText("My cell");
		((EditText) submit.findViewById(R.id.course_detail_assignments_submit_description_txt)).setText("Nucleus, membrane and wall.");
		// The student's submit screen has its own done menu id, separate from the teacher's
		// screens.
		submit.onOptionsItemSelected(new RoboMenuItem(R.id.course_detail_assignments_report_detail_student_menu_done));

		CourseTestSupport.waitFor(submit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
		// Submissions are keyed by student id; a missing entry means the submission never reached
		// the server.
		ModuleRoutes.Submission s = report.submissions.get(student.id);
		assertNotNull(s);
		assertEquals("My cell", s.title);
		assertEquals("Nucleus, membrane and wall.", s.bodyText);
	}

	@Test
	public void studentReadsTheReportTheyHandedIn() {
		// A status-3 report gets a submission with one attached file before the app opens, so the
		// student sees it already handed in.
		ModuleRoutes.Report report = addReport(server, cells, "Cell drawing", 3);
		ModuleRoutes.Submission answer = new ModuleRoutes.Submission();
		answer.id = server.data.nextId();
		answer.studentId = student.id;
		answer.title = "My cell";
		answer.bodyText = "Nucleus, membrane and wall.";
		answer.datetime = "2026-01-12 10:00:00";
		ModuleRoutes.Attachment photo = new ModuleRoutes.Attachment();
		photo.id = server.data.nextId();
		photo.name = "my-cell.png";
		photo.size = 2048;
		// The fileUrl nests the attachment id and then the file name.
		photo.fileUrl = "/upload/submit/" + photo.id + "/my-cell.png";
		answer.attachments.add(photo);
		report.submissions.put(student.id, answer);

		CourseDetailActivity detail = openCells("student1", "pw");
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		final String[] label = new String[1];
		// The label is matched by prefix because the list may add text after the title.
		CourseTestSupport.waitFor(() -> {
			for (String t : CourseTestSupport.texts(list, R.id.course_detail_modules_assignments_grid_cell_txt_name)) {
				if (t.startsWith("Cell drawing")) {
					label[0] = t;
				}
			}
			return label[0] != null;
		});
		CourseTestSupport.clickItem(CourseTestSupport.find(list, R.id.course_detail_modules_assignments_grid_cell_txt_name, label[0]));

		// The closed report with the student's own answer and its file.
		CourseDetailAssignmentsStudentSubmitedActivity handedIn = Robolectric.buildActivity(CourseDetailAssignmentsStudentSubmitedActivity.class,
				CourseTestSupport.waitForStarted(detail, CourseDetailAssignmentsStudentSubmitedActivity.class)).setup().visible().get();
		// The decor view lets text lookups cover the whole window of the handed-in screen.
		View page = handedIn.getWindow().getDecorView();
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(page, R.id.course_detail_assignments_submit_dialog_title).contains("My cell"));
		assertEquals("Cell drawing", CourseTestSupport.texts(page, R.id.course_detail_assignments_submit_dialog_title_txt).get(0));
		assertEquals("Nucleus, membrane and wall.", CourseTestSupport.texts(page, R.id.course_detail_assignments_submit_dialog_description).get(0));
		// startsWith is used because the file row can show more after the file name.
		assertTrue(CourseTestSupport.texts(page, R.id.course_board__read_attached_filelist_row_txt).get(0).startsWith("my-cell.png"));
	}

	@Test
	public void teacherScoresASubmission() {
		// The status-2 report has one submission with no score yet, so answer.score starts out
		// null.
		ModuleRoutes.Report report = addReport(server, cells, "Cell drawing", 2);
		ModuleRoutes.Submission answer = new ModuleRoutes.Submission();
		answer.id = server.data.nextId();
		answer.studentId = student.id;
		answer.title = "My cell";
		answer.bodyText = "Nucleus, membrane and wall.";
		answer.datetime = "2026-01-12 10:00:00";
		report.submissions.put(student.id, answer);

		CourseDetailActivity detail = openCells("teacher1", "secret1");
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_assignments_grid_cell_txt_name, "Cell drawing (Completed)") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(list, R.id.course_detail_modules_assignments_grid_cell_txt_name, "Cell drawing (Completed)"));

		// The report's submissions, one row per student of the course.
		CourseDetailAssignmentsSubmittedReportListActivity submitted = Robolectric.buildActivity(CourseDetailAssignmentsSubmittedReportListActivity.class,
				CourseTestSupport.waitForStarted(detail, CourseDetailAssignmentsSubmittedReportListActivity.class)).setup().visible().get();
		View rows = submitted.findViewById(R.id.course_detail_assignments_report_list_submitted_list);
		// The submissions list has one row per enrolled student, and here the only student is Sam
		// Student.
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(rows, R.id.course_detail_assignments_submitted_list_row_name_txt, "Sam Student") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(rows, R.id.course_detail_assignments_submitted_list_row_name_txt, "Sam Student"));

		CourseDetailAssignmentsStudentReportDetailViewActivity score = Robolectric.buildActivity(CourseDetailAssignmentsStudentReportDetailViewActivity.class,
				CourseTestSupport.waitForStarted(submitted, CourseDetailAssignmentsStudentReportDetailViewActivity.class)).setup().visible().get();
		View page = score.getWindow().getDecorView();
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(page, R.id.course_detail_assignments_student_report_detail_submited_title).contains("My cell"));
		EditText points = (EditText) score.findViewById(R.id.course_detail_assignments_student_report_detail_evaluation_edit_score);

		// A score over 100 is refused before anything is sent.
		points.setText("120");
		// A score of 120 is refused and answer.score stays null. The check is immediate because
		// nothing is sent.
		score.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
		assertEquals(null, answer.score);

		points.setText("87");
		((EditText) score.findViewById(R.id.course_detail_assignments_student_report_detail_evaluation_edit_comment)).setText("Well drawn");
		score.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
		CourseTestSupport.waitFor(score::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(score).getResultCode());
		// score is an Integer, so it is compared with a boxed 87.
		assertEquals(Integer.valueOf(87), answer.score);
		assertEquals("Well drawn", answer.comment);
	}
}
