/*
 * Tests the per-row edit path of the course's lesson list under Robolectric against an in-process
 * LmsServer. A teacher's row is opened and its edit button tapped, which opens either the lesson
 * edit dialog or the course overview dialog depending on the row. The tests check the save-button
 * rules, delete confirmation, the duplicate course-name check, and which of two icon choices is
 * saved. Dialogs are built from their captured intents, and their results are passed back to the
 * detail screen by hand so the list reloads.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse.CourseChangeIconDialog;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** F7 edit and delete a lesson, F4 edit the course overview, from the course's lesson list. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailEditTest {

	private LmsServer server;
	private LmsData.Course biology;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		// The second course exists only so that its name can collide with a rename of Biology.
		biology = server.data.addCourse(teacher, "Biology");
		server.data.addCourse(teacher, "Algebra");
		server.data.addModule(biology, "Cells");
		server.data.addModule(biology, "Plants");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	private CourseDetailActivity openCourseFromHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology") != null);
		CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology").performClick();
		Intent detail = CourseTestSupport.waitForStarted(home, CourseDetailActivity.class);
		CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class, detail).setup().visible().get();
		// Three rows, the overview followed by Cells and Plants, mean the first load is complete
		// before any test goes on.
		CourseTestSupport.waitFor(() -> moduleNames(a).size() == 3);
		return a;
	}

	private static List<String> moduleNames(Activity a) {
		return CourseTestSupport.texts(a.findViewById(R.id.coures_detail_modules_elist), R.id.course_detail_modules_elist_group_txt_module_name);
	}

	/** Opens the lesson row showing the name, taps its edit button; returns the editor's intent. */
	private static Intent tapEdit(CourseDetailActivity detail, String row, Class<?> editor) {
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		// Tapping the row name opens the row; its edit button exists only after that, hence the
		// wait that follows.
		CourseTestSupport.clickItem(CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_txt_module_name, row));
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_btn_edit, row) != null);
		CourseTestSupport.find(detail.findViewById(R.id.coures_detail_modules_elist),
				R.id.course_detail_modules_elist_group_btn_edit, row).performClick();
		// Returns the intent of the dialog the edit button started; the caller builds that dialog
		// from it.
		return CourseTestSupport.waitForStarted(detail, editor);
	}

	@Test
	public void teacherRenamesALessonAndDeletesAnother() {
		CourseDetailActivity detail = openCourseFromHome();
		assertEquals(Arrays.asList("Biology overview", "Cells", "Plants"), moduleNames(detail));

		Intent edit = tapEdit(detail, "Cells", CourseDetailEditModuleDialog.class);
		CourseDetailEditModuleDialog dialog = Robolectric.buildActivity(CourseDetailEditModuleDialog.class, edit).setup().get();
		EditText name = (EditText) dialog.findViewById(R.id.course_detail_edit_module_name_etxt);
		Button save = (Button) dialog.findViewById(R.id.module_edit_dialog_save);
		assertEquals("Cells", name.getText().toString());
		// Save stays disabled while the name equals the one loaded.
		assertFalse("nothing changed yet", save.isEnabled());
		name.setText("   ");
		// A name made only of spaces counts as blank and keeps save disabled.
		assertFalse("a blank name is not saved", save.isEnabled());
		name.setText("Cell biology");
		assertTrue(save.isEnabled());
		save.performClick();
		CourseTestSupport.waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// Index 1 holds Cells, after the overview entry at index 0.
		assertEquals("Cell biology", biology.modules.get(1).moduleName);
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(() -> moduleNames(detail).contains("Cell biology"));

		// Delete asks first; only the confirmed lesson goes.
		edit = tapEdit(detail, "Plants", CourseDetailEditModuleDialog.class);
		dialog = Robolectric.buildActivity(CourseDetailEditModuleDialog.class, edit).setup().get();
		dialog.findViewById(R.id.module_edit_dialog_delete).performClick();
		// Delete asks through a CommonDialog started from the edit dialog; until the answer comes
		// back the server still has all three modules.
		Intent ask = CourseTestSupport.waitForStarted(dialog, CommonDialog.class);
		assertEquals(3, biology.modules.size());
		// The confirmation goes to the edit dialog, which then deletes the lesson and finishes.
		shadowOf(dialog).receiveResult(ask, Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(dialog::isFinishing);
		assertEquals(2, biology.modules.size());
		// The edit dialog's result is passed on to the detail screen so the list drops the deleted
		// row.
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(() -> !moduleNames(detail).contains("Plants"));
		assertTrue(moduleNames(detail).contains("Cell biology"));
	}

	@Test
	public void teacherEditsTheCourseOverviewButNotIntoAnotherCoursesName() {
		CourseDetailActivity detail = openCourseFromHome();
		Intent edit = tapEdit(detail, "Biology overview", CourseDetailEditOverviewDialog.class);
		CourseDetailEditOverviewDialog dialog = Robolectric.buildActivity(CourseDetailEditOverviewDialog.class, edit).setup().get();
		EditText name = (EditText) dialog.findViewById(R.id.overview_edit_dialog_course_name_etxt);
		EditText desc = (EditText) dialog.findViewById(R.id.overview_edit_dialog_desc_etxt);
		assertEquals("Biology", name.getText().toString());

		// Another course of the teacher already has that name: nothing is sent.
		name.setText("Algebra");
		dialog.findViewById(R.id.overview_edit_dialog_save).performClick();
		assertFalse(dialog.isFinishing());
		assertEquals("Biology", biology.courseName);

		// The + and & characters must reach the server unchanged, as the assertions below check.
		name.setText("7B + C++");
		desc.setText("Cells, plants & animals + C++");
		dialog.findViewById(R.id.overview_edit_dialog_save).performClick();
		CourseTestSupport.waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals("7B + C++", biology.courseName);
		assertEquals("Cells, plants & animals + C++", biology.description);
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
		// The overview row is labelled with the course name followed by " overview", so it follows
		// the rename.
		CourseTestSupport.waitFor(() -> moduleNames(detail).contains("7B + C++ overview"));
	}

	@Test
	public void teacherPicksAGalleryImageThenAPresetIconAndThePresetIsSaved() throws Exception {
		CourseDetailActivity detail = openCourseFromHome();
		Intent edit = tapEdit(detail, "Biology overview", CourseDetailEditOverviewDialog.class);
		CourseDetailEditOverviewDialog dialog = Robolectric.buildActivity(CourseDetailEditOverviewDialog.class, edit).setup().get();
		// The file is written under the dialog's files dir so the path sent with the gallery
		// result points to an existing file.
		File image = new File(dialog.getFilesDir(), "leaf.png");
		Files.write(image.toPath(), "leaf".getBytes(StandardCharsets.UTF_8));

		dialog.findViewById(R.id.overview_edit_dialog_course_icon).performClick();
		Intent gallery = CourseTestSupport.waitForStarted(dialog, CourseChangeIconDialog.class);
		// The icon chooser's result is given by hand: the content type is "Gallery" and the
		// cropped image path is sent under "CropImage".
		shadowOf(dialog).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("contents_type", "Gallery").putExtra("CropImage", image.getPath()));
		// The teacher changes their mind and takes preset icon 3.
		dialog.findViewById(R.id.overview_edit_dialog_course_icon).performClick();
		Intent preset = CourseTestSupport.waitForStarted(dialog, CourseChangeIconDialog.class);
		// The second choice is a preset, sent as the int 3 under "selected_icon_name".
		shadowOf(dialog).receiveResult(preset, Activity.RESULT_OK,
				new Intent().putExtra("contents_type", "Preset").putExtra("selected_icon_name", 3));
		dialog.findViewById(R.id.overview_edit_dialog_save).performClick();

		CourseTestSupport.waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The later preset replaces the earlier gallery pick: iconId is 3 and no image URL is
		// stored.
		assertEquals(Integer.valueOf(3), biology.iconId);
		assertNull(biology.iconImageUrl);
	}
}
