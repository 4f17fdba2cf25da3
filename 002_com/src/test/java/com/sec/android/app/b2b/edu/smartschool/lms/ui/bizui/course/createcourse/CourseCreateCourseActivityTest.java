/*
 * Robolectric tests that drive course creation from a signed-in teacher's home grid against a
 * local LmsServer, then check both the course the server stored and what the app shows. The
 * harness does not run the activity stack, so each screen is built by hand from the intent the
 * previous screen started, and results are passed back with receiveResult in reverse order. setUp
 * seeds one teacher who owns a course named Biology and points the app at the server before any
 * activity starts. The three tests cover a preset icon, a gallery image that is uploaded as bytes,
 * and a duplicate name that is stopped before it reaches the server.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CourseCreateCourseActivityTest {

	private LmsServer server;
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		// A fresh server for each test keeps data from leaking between tests; the assertions read
		// server.data directly to see what the app sent.
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		// Set before sign-in; every test expects sign-in to land straight on HomeActivity.
		teacher.licenseAggreed = true;
		// This seeded course is what openCreateFromHome waits for and what the duplicate-name test
		// collides with, so the server starts each test with exactly one course.
		server.data.addCourse(teacher, "Biology");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		// The app process is ended before its server is stopped.
		CourseTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Looked up again on every call rather than cached, so the polling lambdas always see the view
	 * the activity holds at that moment.
	 */
	private View grid(HomeActivity home) {
		return home.findViewById(R.id.home_course_grid_fragment_gridview);
	}

	/** Signs in, waits for the home grid and taps its "create course" cell. */
	private CourseCreateCourseActivity openCreateFromHome(HomeActivity home) {
		// The add cell is clicked only once the course list has loaded and the Biology cell is
		// bound.
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(grid(home), R.id.home_course_grid_cell_courseinfo_txt_name).contains("Biology"));
		home.findViewById(R.id.home_course_grid_cell_btn_add).performClick();
		Intent create = CourseTestSupport.waitForStarted(home, CourseCreateCourseActivity.class);
		// The create screen is built from the captured intent, so any extras home put in it reach
		// onCreate as they would on a device.
		return Robolectric.buildActivity(CourseCreateCourseActivity.class, create).setup().visible().get();
	}

	/**
	 * Linear scan over all stored courses; returns the first match, or null when no course has
	 * that exact, case-sensitive name.
	 */
	private static LmsData.Course courseNamed(LmsServer server, String name) {
		for (LmsData.Course c : server.data.courses.values()) {
			if (c.courseName.equals(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Comma, hyphen, digits and brackets in the name check that it reaches the server unchanged.
	 */
	private static final String CHEMISTRY = "Chemistry, week 1-4 [lab]";

	@Test
	public void teacherCreatesACourseWithAPresetIconAndSeesItOnHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().visible().get();
		CourseCreateCourseActivity create = openCreateFromHome(home);

		// The name is proposed from the member's name; the teacher types another one and an overview,
		// with punctuation (which the app escapes) and a line break.
		EditText name = (EditText) create.findViewById(R.id.create_course_etxt_course_name);
		// The proposal is the member's display name followed by "_Course 01": "Ms Teacher" gives
		// "Ms Teacher_Course 01".
		assertEquals("Ms Teacher_Course 01", name.getText().toString());
		name.setText(CHEMISTRY);
		((EditText) create.findViewById(R.id.create_course_etxt_overview)).setText("Atoms & bonds: ions; \"covalent\"?\nC:\\lab");

		// Icon: the option list, then the preset grid; the tenth preset is taken.
		create.findViewById(R.id.create_course_icon_preset).performClick();
		Intent options = CourseTestSupport.waitForStarted(create, CourseChangeIconDialog.class);
		CourseChangeIconDialog dialog = Robolectric.buildActivity(CourseChangeIconDialog.class, options).setup().get();
		AdapterView<?> list = (AdapterView<?>) dialog.findViewById(R.id.change_icon_listview_option);
		// Position 0 of the option list opens the preset grid; position 1 is the gallery option
		// used in the next test.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		Intent presets = CourseTestSupport.waitForStarted(dialog, CourseSetCourseIconFromPresetActivity.class);
		CourseSetCourseIconFromPresetActivity grid = Robolectric.buildActivity(CourseSetCourseIconFromPresetActivity.class, presets).setup().get();
		AdapterView<?> icons = (AdapterView<?>) grid.findViewById(R.id.timetable_set_course_icon_gridview);
		// Position 9 is the tenth preset; further down, the test expects the server to store
		// iconId 110 for it and home to draw set_course_default_art_02.
		icons.performItemClick(null, 9, icons.getItemIdAtPosition(9));
		assertTrue(grid.isFinishing());
		// Results are handed back innermost first: grid to dialog, then dialog to create. The
		// dialog finishes only after it receives the grid's result, so it has no result to forward
		// before this step.
		shadowOf(dialog).receiveResult(presets, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertTrue(dialog.isFinishing());
		shadowOf(create).receiveResult(options, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		// Done sends the course to the server and only then starts the detail screen, so once the
		// detail intent is seen the course can be looked up.
		shadowOf(create).clickMenuItem(R.id.menu_create_course_done);
		Intent detail = CourseTestSupport.waitForStarted(create, CourseDetailActivity.class);
		LmsData.Course made = courseNamed(server, CHEMISTRY);
		assertNotNull("the server has the course", made);
		assertEquals(teacher.id, made.teacherId);
		// The server holds the overview exactly as typed, so whatever escaping the app applies is
		// undone on the way in.
		assertEquals("Atoms & bonds: ions; \"covalent\"?\nC:\\lab", made.description);
		assertEquals(Integer.valueOf(110), made.iconId);
		// The detail screen receives the new server id and the isCreated flag rather than a name.
		assertEquals(made.courseId, detail.getIntExtra("courseId", -1));
		assertTrue(detail.getBooleanExtra("isCreated", false));
		assertTrue(create.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		// Home reloads its grid when the create screen ends with OK.
		shadowOf(home).receiveResult(new Intent(home, CourseCreateCourseActivity.class), Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(grid(home), R.id.home_course_grid_cell_courseinfo_txt_name).contains(CHEMISTRY));
		assertShows(R.drawable.set_course_default_art_02,
				CourseTestSupport.find(grid(home), R.id.home_course_grid_cell_courseinfo_img_icon, CHEMISTRY));

		// The drawer, opened from the app icon, lists the course under My courses with its icon.
		shadowOf(home).clickMenuItem(android.R.id.home);
		// Searched from the decor view because the drawer list is attached to the window, not
		// found through the activity's findViewById.
		View drawer = home.getWindow().getDecorView().findViewById(R.id.lms_drawer_elist);
		CourseTestSupport.waitFor(() -> drawer.findViewById(R.id.lms_drawer_title_row_linear_content) != null);
		// Tapping the title row expands the My courses group; its rows are waited for before the
		// icon is checked.
		drawer.findViewById(R.id.lms_drawer_title_row_linear_content).performClick();
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(drawer, R.id.lms_drawer_menu_row_img_icon, CHEMISTRY) != null);
		assertShows(R.drawable.launcher_drawer_icon_art_02,
				CourseTestSupport.find(drawer, R.id.lms_drawer_menu_row_img_icon, CHEMISTRY));
	}

	/**
	 * Checks which drawable resource the ImageView's drawable was created from, using
	 * Robolectric's shadow, and fails first if no drawable is set.
	 */
	private static void assertShows(int resId, View image) {
		Drawable shown = ((ImageView) image).getDrawable();
		assertNotNull("an icon is shown", shown);
		assertEquals(resId, shadowOf(shown).getCreatedFromResId());
	}

	@Test
	public void aGalleryIconIsCroppedUploadedAndBecomesTheCourseIcon() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().visible().get();
		CourseCreateCourseActivity create = openCreateFromHome(home);
		((EditText) create.findViewById(R.id.create_course_etxt_course_name)).setText("Chemistry");

		// Icon: the option list, then "Image": the gallery crops into the file it is given.
		create.findViewById(R.id.create_course_icon_preset).performClick();
		Intent options = CourseTestSupport.waitForStarted(create, CourseChangeIconDialog.class);
		CourseChangeIconDialog dialog = Robolectric.buildActivity(CourseChangeIconDialog.class, options).setup().get();
		AdapterView<?> list = (AdapterView<?>) dialog.findViewById(R.id.change_icon_listview_option);
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		// No gallery activity is built; the test plays the gallery itself by writing an image into
		// the output Uri the dialog passed along.
		Intent gallery = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File cropped = new File(((Uri) gallery.getParcelableExtra("output")).getPath());
		// The parent folder may not exist yet, and Files.write does not create directories.
		cropped.getParentFile().mkdirs();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 ARGB bitmap encoded as PNG; the quality value of 100 has no effect on lossless
		// PNG output.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(cropped.toPath(), png.toByteArray());
		// The result intent is empty: the dialog is expected to read the crop from its own output
		// path, not from the result.
		shadowOf(dialog).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		assertTrue(dialog.isFinishing());
		shadowOf(create).receiveResult(options, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		shadowOf(create).clickMenuItem(R.id.menu_create_course_done);
		CourseTestSupport.waitForStarted(create, CourseDetailActivity.class);
		LmsData.Course made = courseNamed(server, "Chemistry");
		assertNotNull("the server has the course", made);
		assertNotNull("the course has an image icon", made.iconImageUrl);
		// The server stores uploads keyed by URL, so the bytes under the course's iconImageUrl
		// must equal the PNG written above.
		assertArrayEquals(png.toByteArray(), server.data.files.get(made.iconImageUrl));
	}

	@Test
	public void aNameTheTeacherAlreadyHasIsNotSent() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().visible().get();
		CourseCreateCourseActivity create = openCreateFromHome(home);
		((EditText) create.findViewById(R.id.create_course_etxt_course_name)).setText("biology");
		shadowOf(create).clickMenuItem(R.id.menu_create_course_done);
		CourseTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast uses a custom view, so its message is read from the common_toast_txt view
		// inside it.
		TextView shown = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_txt);
		assertEquals(create.getString(R.string.common_toast_message_duplicated_course_name), shown.getText().toString());
		assertFalse(create.isFinishing());
		// Still only the seeded course, so nothing was created on the server.
		assertEquals(1, server.data.courses.size());
	}
}
