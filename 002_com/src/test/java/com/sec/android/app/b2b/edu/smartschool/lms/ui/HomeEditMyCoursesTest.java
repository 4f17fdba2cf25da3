/*
 * Drives the home's course editor end to end against a local server. First it archives an active
 * course; then, in delete mode, it removes one that was already archived. After each step it
 * checks the server's course records and the editor grid. The two private helpers search the live
 * view tree: manageGrid finds the editor grid, and cell finds a course's cell inside it. Both
 * return null while the thing is absent, so the waits can poll for it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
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

/**
 * Edit my courses from the home: the teacher archives a course, then deletes an archived one, and
 * the server keeps both changes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEditMyCoursesTest {

	private LmsServer server;
	private LmsData.Course algebra;
	private LmsData.Course old;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		server.data.addCourse(teacher, "Biology");
		algebra = server.data.addCourse(teacher, "Algebra");
		old = server.data.addCourse(teacher, "Old course");
		old.isActivate = false;
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/** Edit my courses' grid, once it is over the home. */
	private static GridView manageGrid(View root) {
		// The editor grid is recognised by its adapter type, not by an id. The first match in
		// depth-first order wins.
		if (root instanceof GridView && ((GridView) root).getAdapter() instanceof HomeCourseManageGridAdapter) {
			return (GridView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				GridView found = manageGrid(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		// Null means the editor is not over the home. The wait after Done relies on this to see
		// the editor close.
		return null;
	}

	/** The named course's cell in Edit my courses, once shown. */
	private static View cell(GridView grid, String course) {
		// Only the grid's current child views are searched, so a course with no laid-out cell
		// gives null.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// getText() returns a CharSequence, so contentEquals compares the characters rather
			// than object identity.
			if (course.contentEquals(((TextView) cell.findViewById(R.id.home_course_manage_contents_grid_courseName)).getText())) {
				return cell;
			}
		}
		return null;
	}

	@Test
	public void aCourseIsArchivedAndAnotherDeleted() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		// visible() attaches the window so the grids lay out child views; cell() depends on them.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().visible().get();
		View root = home.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> home.findViewById(R.id.home_course_grid_fragment_gridview).isShown());

		// Edit my courses lists every course, the archived one unticked; a tap on Algebra unticks it.
		shadowOf(home).clickMenuItem(R.id.actionbar_edit_btn);
		// Three cells: the editor lists the archived course along with the two active ones.
		LmsTestSupport.waitFor(() -> manageGrid(root) != null && manageGrid(root).getChildCount() == 3);
		GridView grid = manageGrid(root);
		assertFalse(((CheckBox) cell(grid, "Old course").findViewById(R.id.home_course_manage_grid_checkbox_activated)).isChecked());
		// Tapping the image frame toggles the cell's activated box.
		cell(grid, "Algebra").findViewById(R.id.home_course_manage_grid_img_frame).performClick();
		LmsTestSupport.waitFor(() -> !((CheckBox) cell(grid, "Algebra").findViewById(R.id.home_course_manage_grid_checkbox_activated)).isChecked());

		// Done archives it on the server and closes Edit my courses.
		shadowOf(home).clickMenuItem(R.id.done);
		// algebra is the server's own course object, so the archiving is seen directly on it.
		LmsTestSupport.waitFor(() -> !algebra.isActivate && manageGrid(root) == null);

		// Edit my courses > Delete, tick the old course, Delete: the server deletes it.
		shadowOf(home).clickMenuItem(R.id.actionbar_edit_btn);
		// Still three cells, because archived courses stay listed in the editor.
		LmsTestSupport.waitFor(() -> manageGrid(root) != null && manageGrid(root).getChildCount() == 3);
		GridView again = manageGrid(root);
		// The first Delete only switches the editor to selection mode. The second Delete, after a
		// cell is ticked, removes the course.
		shadowOf(home).clickMenuItem(R.id.delete);
		cell(again, "Old course").findViewById(R.id.home_course_manage_grid_img_frame).performClick();
		LmsTestSupport.waitFor(() -> ((CheckBox) cell(again, "Old course").findViewById(R.id.home_course_manage_grid_checkbox_selected)).isChecked());
		shadowOf(home).clickMenuItem(R.id.delete);
		// The course must be gone from the server map, and the grid must shrink from three cells
		// to two.
		LmsTestSupport.waitFor(() -> !server.data.courses.containsKey(old.courseId) && again.getChildCount() == 2);
		assertTrue(server.data.courses.containsKey(algebra.courseId));
		// After the delete, Algebra's selection box is gone from view.
		assertEquals(View.GONE, cell(again, "Algebra").findViewById(R.id.home_course_manage_grid_checkbox_selected).getVisibility());
	}
}
