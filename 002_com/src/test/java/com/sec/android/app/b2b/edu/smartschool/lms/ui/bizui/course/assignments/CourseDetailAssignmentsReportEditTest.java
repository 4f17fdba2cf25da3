/*
 * Checks that a teacher can edit an existing report through the long-press menu in the lesson, and
 * that the changes reach the server's data. The test seeds a report with two attachments in the
 * server map, then goes from the home grid to the course detail and the lesson. There it
 * long-presses the report, picks Edit, renames it, removes one file, moves the due date, rotates
 * the editor and saves. The assertions read the same Report object the server holds, so they see
 * the values the save left in it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** G3: the teacher edits a report from its menu in the lesson. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailAssignmentsReportEditTest {

	private LmsServer server;
	private LmsData.Module cells;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		// The student is only enrolled in the course; nobody signs in as this student here.
		LmsData.Member student = server.data.addMember("student1", "pw", "Sam Student", LmsData.STUDENT);
		LmsData.Course biology = server.data.addCourse(teacher, "Biology", student);
		cells = server.data.addModule(biology, "Cells");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Builds an attachment record with a fresh id and a size of 2048. Its fileUrl nests the id and
	 * then the name, so id 5 and name a.pdf would give /upload/report/5/a.pdf. The record is
	 * stored nowhere until it is added to a report.
	 */
	private ModuleRoutes.Attachment attachment(String name) {
		ModuleRoutes.Attachment a = new ModuleRoutes.Attachment();
		a.id = server.data.nextId();
		a.name = name;
		a.size = 2048;
		a.fileUrl = "/upload/report/" + a.id + "/" + name;
		return a;
	}

	@Test
	public void teacherRenamesAReportNotYetStartedAndRemovesAnAttachment() {
		ModuleRoutes.Report report = new ModuleRoutes.Report();
		report.id = server.data.nextId();
		report.moduleId = cells.moduleId;
		report.title = "Cell drawing";
		report.instruction = "<p>Draw a cell.</p>";
		report.startDate = "2026-01-10";
		report.dueDate = "2026-01-20";
		// The order matters: the file-row checks below expect the second child to list
		// old-diagram.png.
		report.attachments.add(attachment("cell-sheet.pdf"));
		report.attachments.add(attachment("old-diagram.png"));
		server.data.reports.put(report.id, report);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology") != null);
		CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology").performClick();
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
				CourseTestSupport.waitForStarted(home, CourseDetailActivity.class)).setup().visible().get();
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells") != null);
		CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells").performClick();
		// A one-element array lets the lambda keep the label it finds; the match is by prefix
		// because the shown name may have text after the title.
		final String[] label = new String[1];
		CourseTestSupport.waitFor(() -> {
			for (String t : CourseTestSupport.texts(list, R.id.course_detail_modules_assignments_grid_cell_txt_name)) {
				if (t.startsWith("Cell drawing")) {
					label[0] = t;
				}
			}
			return label[0] != null;
		});
		// A long press on the report offers Edit and Delete; the teacher picks Edit.
		View row = CourseTestSupport.find(list, R.id.course_detail_modules_assignments_grid_cell_txt_name, label[0]);
		// Climbs from the name text to the view whose parent is the AdapterView, so the row handed
		// to the listener is the adapter's item view, as a real long press would hand it.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// This local AdapterView hides the cells module field for the rest of the method.
		AdapterView<?> cells = (AdapterView<?>) row.getParent();
		int position = cells.getPositionForView(row);
		// Calling the long-click listener directly passes the same view, position and item id that
		// a long press on that item would pass.
		cells.getOnItemLongClickListener().onItemLongClick(cells, row, position, cells.getItemIdAtPosition(position));
		Intent menuIntent = CourseTestSupport.waitForStarted(detail, CourseDetailContextualDialog.class);
		CourseDetailContextualDialog menu = Robolectric.buildActivity(CourseDetailContextualDialog.class, menuIntent).setup().visible().get();
		ListView options = (ListView) menu.findViewById(R.id.change_icon_listview_option);
		CourseTestSupport.clickItem(CourseTestSupport.find(options, R.id.change_icon_list_item, "Edit"));
		// Each activity here is built separately, so the menu's result intent, which holds the
		// chosen option, is delivered to the detail screen by hand.
		shadowOf(detail).receiveResult(menuIntent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());

		Intent editIntent = CourseTestSupport.waitForStarted(detail, CourseDetailAssignmentsReportEditActivity.class);
		ActivityController<CourseDetailAssignmentsReportEditActivity> editing = Robolectric.buildActivity(CourseDetailAssignmentsReportEditActivity.class, editIntent).setup().visible();
		CourseDetailAssignmentsReportEditActivity edit = editing.get();
		EditText title = (EditText) edit.findViewById(R.id.course_detail_assignments_create_report_title);
		// The editor fills in the report from the server asynchronously, so the old title is
		// awaited before it is overwritten.
		CourseTestSupport.waitFor(() -> "Cell drawing".equals(title.getText().toString()));
		title.setText("Plant cell drawing");
		// The report's files are listed with their remove buttons; the teacher removes one.
		ViewGroup files = (ViewGroup) edit.findViewById(R.id.course_detail_assignments_create_report_add_attachment_item_layout);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(files, R.id.course_board_add_attachment_filename_row).size() == 2);
		// Child index 1 is the second file row; the next line confirms it is old-diagram.png
		// before its delete button is pressed.
		View second = files.getChildAt(1);
		assertTrue(((TextView) second.findViewById(R.id.course_board_add_attachment_filename_row)).getText().toString().startsWith("old-diagram.png"));
		second.findViewById(R.id.course_board_add_attachment_delete_row).performClick();
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(files, R.id.course_board_add_attachment_filename_row).size() == 1);
		// The teacher moves the due date, then turns the tablet; the edits stay on the new screen.
		edit.findViewById(R.id.course_detail_assignments_create_report_btn_date_to).performClick();
		// The picker is never built; its result is faked with the month extra set to 2. The saved
		// due date shows that month as 03, so the month extra counts from zero, like Calendar.
		shadowOf(edit).receiveResult(CourseTestSupport.waitForStarted(edit, DatePickerWidget.class), Activity.RESULT_OK, new Intent()
				.putExtra(DatePickerWidget.EXTRA_YEAR, 2030).putExtra(DatePickerWidget.EXTRA_MONTH, 2).putExtra(DatePickerWidget.EXTRA_DATE, 15));
		Configuration landscape = new Configuration(edit.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange may recreate the activity, so the views are looked up again on the
		// returned instance. The one-file list is checked again to show that the removal survived
		// the rotation.
		CourseDetailAssignmentsReportEditActivity turned = editing.configurationChange(landscape).visible().get();
		ViewGroup turnedFiles = (ViewGroup) turned.findViewById(R.id.course_detail_assignments_create_report_add_attachment_item_layout);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(turnedFiles, R.id.course_board_add_attachment_filename_row).size() == 1);
		// Done goes to the rotated instance. The save finishes asynchronously, so the test waits
		// for the screen to finish before reading results.
		turned.onOptionsItemSelected(new RoboMenuItem(R.id.done));

		CourseTestSupport.waitFor(turned::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
		assertEquals("Plant cell drawing", report.title);
		// Only the due date was picked, so the start date must come back unchanged.
		assertEquals("2026-01-10", report.startDate);
		assertEquals("2030-03-15", report.dueDate);
		// The instruction is checked with contains, so markup such as the p tags around the seeded
		// text does not matter; the message argument prints the stored text if the check fails.
		assertTrue(report.instruction, report.instruction.contains("Draw a cell."));
		assertEquals(1, report.status);
		// One attachment is left and it is cell-sheet.pdf, which shows the removal hit
		// old-diagram.png and not the other file.
		assertEquals(1, report.attachments.size());
		assertEquals("cell-sheet.pdf", report.attachments.get(0).name);
	}
}
