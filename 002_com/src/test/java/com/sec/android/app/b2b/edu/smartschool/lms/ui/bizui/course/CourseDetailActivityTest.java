/*
 * Tests the course detail screen under Robolectric against an in-process LmsServer, starting from
 * the course tile on the home grid. setUp seeds a teacher, a student and a Biology course with one
 * lesson. The course's overview entry shows first in the list as "Biology overview", while the
 * server names it "Overview". Tests add a lesson through the add dialog, reorder lessons by drag
 * and delete several in sort and delete modes, and check the broadcast sent when a lesson is
 * started. Launched activities are built by the test from the intents it captures, and results are
 * delivered back with receiveResult.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

	/**
	 * The broadcast action the detail screen sends when a lesson is started; the last test scans
	 * the app's broadcasts for it.
	 */
	private static final String LAUNCH_IMS_CLASS = "com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS";

	private LmsServer server;
	/**
	 * Kept so tests can read the server-side lesson list and the course ids they compare against.
	 */
	private LmsData.Course biology;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Member student = server.data.addMember("student1", "pw", "Sam Student", LmsData.STUDENT);
		biology = server.data.addCourse(teacher, "Biology", student);
		// Together with the course's overview entry this gives two list rows, which the first test
		// waits for.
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
		// signIn returns the intent that started HomeActivity, and the home screen is built from
		// it.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class)).setup().get();
		View grid = home.findViewById(R.id.home_course_grid_fragment_gridview);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology") != null);
		CourseTestSupport.find(grid, R.id.home_course_grid_cell_courseinfo_linear_contents, "Biology").performClick();
		Intent detail = CourseTestSupport.waitForStarted(home, CourseDetailActivity.class);
		// visible() attaches the window so views are laid out and shown; the drag steps need the
		// row positions and sizes this produces.
		return Robolectric.buildActivity(CourseDetailActivity.class, detail).setup().visible().get();
	}

	private static List<String> moduleNames(Activity a) {
		// Collects the lesson-name texts in list order; the first entry is the overview row.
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
		// The proposed name is the course name followed by "_Lesson 1", so "Biology" gives
		// "Biology_Lesson 1".
		assertEquals("Biology_Lesson 1", name.getText().toString());
		name.setText("Photosynthesis");
		((Button) dialog.findViewById(R.id.home_add_course_module_save)).performClick();
		CourseTestSupport.waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The server holds three modules: the overview, Cells and the new lesson.
		assertEquals(3, biology.modules.size());

		// The list refreshes only after the add result arrives, so the result is delivered by hand
		// with no data.
		shadowOf(detail).receiveResult(add, Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(() -> moduleNames(detail).size() == 3);
		assertEquals("Photosynthesis", moduleNames(detail).get(2));
	}

	/** The server's lesson names in their order. */
	private List<String> serverOrder() {
		// A copy is sorted so the course's own module list keeps its order for the other
		// assertions.
		List<LmsData.Module> modules = new ArrayList<LmsData.Module>(biology.modules);
		modules.sort(Comparator.comparingInt(m -> m.orderNo));
		List<String> names = new ArrayList<String>();
		for (LmsData.Module m : modules) {
			names.add(m.moduleName);
		}
		return names;
	}

	/** The list's row that shows the lesson. */
	private static View lessonRow(View list, String name) {
		View v = CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_txt_module_name, name);
		// Climbs from the name text to the list's direct child, which is the row view the drag
		// positions refer to; an unknown name makes find return null and fails here.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void dragOver(ViewGroup list, int action, View row) {
		// Targets the centre of the row: a row at left 0, width 1280, top 100 and height 80 gives
		// (640, 140). The row is passed as local state with the drag.
		list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(row.getLeft() + row.getWidth() / 2f)
				.setY(row.getTop() + row.getHeight() / 2f).setLocalState(row).build());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land") // a tablet, whose list shows every lesson
	public void teacherReordersLessonsByDragAndDeletesSeveral() {
		// Added before the screen opens, so the first load already shows four rows.
		server.data.addModule(biology, "Genes");
		server.data.addModule(biology, "Plants");
		CourseDetailActivity detail = openCourseFromHome();
		ViewGroup list = (ViewGroup) detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.waitFor(() -> moduleNames(detail).size() == 4);

		// Reorder: Cells is dragged by its handle onto the last lesson's place.
		shadowOf(detail).clickMenuItem(R.id.sort);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_btn_reorder, "Cells") != null);
		View handle = CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_btn_reorder, "Cells");
		long now = SystemClock.uptimeMillis();
		// A down touch at (5, 5) on the handle starts the drag that the events below carry on.
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		View from = lessonRow(list, "Cells");
		View to = lessonRow(list, "Plants");
		// The events follow a real drag: started over Cells, moved from Cells onto Plants, then
		// dropped there, so Cells takes the last place.
		dragOver(list, DragEvent.ACTION_DRAG_STARTED, from);
		dragOver(list, DragEvent.ACTION_DRAG_LOCATION, from);
		dragOver(list, DragEvent.ACTION_DRAG_LOCATION, to);
		dragOver(list, DragEvent.ACTION_DROP, to);
		CourseTestSupport.waitFor(() -> moduleNames(detail).equals(Arrays.asList("Biology overview", "Genes", "Plants", "Cells")));
		// Done in sort mode sends the new order; serverOrder reads it back sorted by orderNo.
		shadowOf(detail).clickMenuItem(R.id.done);
		CourseTestSupport.waitFor(() -> serverOrder().equals(Arrays.asList("Overview", "Genes", "Plants", "Cells")));

		// Delete: two lessons ticked, then confirmed.
		CourseTestSupport.waitFor(() -> shadowOf(detail).getOptionsMenu().findItem(R.id.delete).isVisible());
		shadowOf(detail).clickMenuItem(R.id.delete);
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.course_detail_modules_eslit_group_checkbox, "Cells") != null);
		CourseTestSupport.find(list, R.id.course_detail_modules_eslit_group_checkbox, "Genes").performClick();
		CourseTestSupport.find(list, R.id.course_detail_modules_eslit_group_checkbox, "Cells").performClick();
		shadowOf(detail).clickMenuItem(R.id.done);
		// Done in delete mode asks for confirmation first; the OK is delivered by hand.
		Intent ask = CourseTestSupport.waitForStarted(detail, CommonDialog.class);
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, null);
		// Only the two ticked lessons go, on the server and in the list.
		CourseTestSupport.waitFor(() -> serverOrder().equals(Arrays.asList("Overview", "Plants")));
		CourseTestSupport.waitFor(() -> moduleNames(detail).equals(Arrays.asList("Biology overview", "Plants")));
	}

	@Test
	public void startingALessonFromAModuleTellsTheClassroomApp() {
		CourseDetailActivity detail = openCourseFromHome();
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(detail.findViewById(R.id.coures_detail_modules_elist),
				R.id.course_detail_modules_elist_group_btn_play, "Cells") != null);
		CourseTestSupport.find(detail.findViewById(R.id.coures_detail_modules_elist),
				R.id.course_detail_modules_elist_group_btn_play, "Cells").performClick();

		Intent launch = null;
		// All broadcasts are scanned, and the last one with the launch action is kept.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (LAUNCH_IMS_CLASS.equals(i.getAction())) {
				launch = i;
			}
		}
		assertNotNull("the lesson start is broadcast", launch);
		// Cells sits at index 1 of the course's modules, after the overview entry.
		LmsData.Module cells = biology.modules.get(1);
		assertTrue(launch.getBooleanExtra("isTeacher", false));
		// The ids are sent as strings, so they are compared with String.valueOf of the numeric
		// ids.
		assertEquals(String.valueOf(biology.courseId), launch.getStringExtra("courseId"));
		assertEquals(String.valueOf(cells.moduleId), launch.getStringExtra("moduleId"));
		assertEquals("Cells", launch.getStringExtra("moduleName"));
		assertEquals("Biology", launch.getStringExtra("courseName"));
	}
}
