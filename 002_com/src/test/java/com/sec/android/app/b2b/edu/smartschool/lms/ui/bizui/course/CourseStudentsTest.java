/*
 * Drives the course students screens end to end under Robolectric against an LmsServer running in
 * the same JVM, seeded in setUp with one teacher and a four-student course. Each test signs in and
 * opens the course through CourseTestSupport, then opens its roster. Activities the app starts are
 * not launched for the test: each step takes the started intent, builds that activity itself, acts
 * on it, and hands its result back with receiveResult, so build, act, finish and deliver must stay
 * in that order. Checks poll with waitFor because screens fill in only after server replies are
 * handled on the main looper.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.students.CourseStudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupEditorActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupStudentsDeleteDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupStudentNewGroupDialog;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** F11, F12: the teacher opens a course's students, adds and removes some, and splits them into groups. */
@RunWith(RobolectricTestRunner.class)
public class CourseStudentsTest {

	/**
	 * A fresh server per test; the tests also change its data directly to set up cases the app
	 * must react to.
	 */
	private LmsServer server;
	/**
	 * Kept so tests can change its student list on the server side and check server state after
	 * the app's actions.
	 */
	private LmsData.Course biology;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed here; pointAppAt later reads the real port back through getPort, so the
		// app reaches whichever port the server ended on.
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		// Four students, the count that the roster and group checks below wait for.
		biology = server.data.addCourse(teacher, "Biology", server.data.addMember("ann", "pw", "Ann", LmsData.STUDENT),
				server.data.addMember("ben", "pw", "Ben", LmsData.STUDENT), server.data.addMember("cy", "pw", "Cy", LmsData.STUDENT),
				server.data.addMember("dee", "pw", "Dee", LmsData.STUDENT));
		// Must run after start, since it writes the server's port into the app's preferences.
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		// Clears the app's static connection and push state before the server goes, so the next
		// test in this JVM builds them anew.
		CourseTestSupport.endProcess();
		server.stop();
	}

	/** The member names that the editor's group rows show. */
	private static Set<String> names(View groups) {
		// Each group row shows up to two members, one in each name column, so both columns are
		// gathered; the Set collapses duplicates, so four names means all four students are
		// placed.
		Set<String> names = new HashSet<String>(CourseTestSupport.texts(groups, R.id.sub_group_member_txt_name1));
		names.addAll(CourseTestSupport.texts(groups, R.id.sub_group_member_txt_name2));
		// A blank name slot leaves an empty text, which is not a member.
		names.remove("");
		return names;
	}

	@Test
	public void teacherSplitsTheCoursesStudentsIntoGroups() {
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		shadowOf(detail).clickMenuItem(R.id.course_detail_menu_students);
		CourseStudentsActivity roster = Robolectric.buildActivity(CourseStudentsActivity.class,
				CourseTestSupport.waitForStarted(detail, CourseStudentsActivity.class)).setup().visible().get();
		View page = roster.getWindow().getDecorView();
		// The grid fills in only after the server's reply, so wait until all four student cells
		// show.
		CourseTestSupport.waitFor(() -> CourseTestSupport.texts(page, R.id.group_view_viewer_grid_cell_txtStudents).size() == 4);
		assertEquals(new HashSet<String>(Arrays.asList("Ann", "Ben", "Cy", "Dee")),
				new HashSet<String>(CourseTestSupport.texts(page, R.id.group_view_viewer_grid_cell_txtStudents)));

		// New groups of two, members drawn at random.
		shadowOf(roster).clickMenuItem(R.id.menu_common_group_new_group);
		Intent askIntent = CourseTestSupport.waitForStarted(roster, GroupStudentNewGroupDialog.class);
		GroupStudentNewGroupDialog ask = Robolectric.buildActivity(GroupStudentNewGroupDialog.class, askIntent).setup().visible().get();
		// Two taps on decrease lower the group size from the dialog's default before OK; the test
		// then expects two groups from four students.
		ask.findViewById(R.id.course_create_group_btn_decrease).performClick();
		ask.findViewById(R.id.course_create_group_btn_decrease).performClick();
		ask.findViewById(R.id.course_create_group_btn_ok).performClick();
		// The OK click finishes the dialog at once, so its result intent is ready to forward.
		assertTrue(ask.isFinishing());
		// Robolectric does not return results on its own; handing it to the roster is what makes
		// the roster start the group editor.
		shadowOf(roster).receiveResult(askIntent, Activity.RESULT_OK, shadowOf(ask).getResultIntent());

		Intent editIntent = CourseTestSupport.waitForStarted(roster, GroupEditorActivity.class);
		GroupEditorActivity editor = Robolectric.buildActivity(GroupEditorActivity.class, editIntent).setup().visible().get();
		View groups = editor.findViewById(R.id.group_view_edit_table_list);
		// Random grouping is done once all four names appear across the editor's rows.
		CourseTestSupport.waitFor(() -> names(groups).size() == 4);
		shadowOf(editor).clickMenuItem(R.id.common_group_editor_menu_apply);
		// Apply saves to the server, and the editor finishes only once that save is accepted.
		CourseTestSupport.waitFor(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// The roster shows the two groups saved on the server.
		shadowOf(roster).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		View list = roster.findViewById(R.id.group_view_viewer_list);
		// Both conditions are needed: the list must be shown, and it must carry two group headers
		// from the saved grouping.
		CourseTestSupport.waitFor(() -> list.isShown() && CourseTestSupport.texts(list, R.id.sub_group_header_view_groupname).size() == 2);
	}

	@Test
	public void aSaveTheServerRefusesKeepsTheEditorAndItsGroups() {
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		shadowOf(detail).clickMenuItem(R.id.course_detail_menu_students);
		CourseStudentsActivity roster = Robolectric.buildActivity(CourseStudentsActivity.class,
				CourseTestSupport.waitForStarted(detail, CourseStudentsActivity.class)).setup().visible().get();
		shadowOf(roster).clickMenuItem(R.id.menu_common_group_new_group);
		Intent askIntent = CourseTestSupport.waitForStarted(roster, GroupStudentNewGroupDialog.class);
		GroupStudentNewGroupDialog ask = Robolectric.buildActivity(GroupStudentNewGroupDialog.class, askIntent).setup().visible().get();
		// OK without touching the size keeps the dialog's default grouping.
		ask.findViewById(R.id.course_create_group_btn_ok).performClick();
		shadowOf(roster).receiveResult(askIntent, Activity.RESULT_OK, shadowOf(ask).getResultIntent());
		GroupEditorActivity editor = Robolectric.buildActivity(GroupEditorActivity.class,
				CourseTestSupport.waitForStarted(roster, GroupEditorActivity.class)).setup().visible().get();
		View groups = editor.findViewById(R.id.group_view_edit_table_list);
		CourseTestSupport.waitFor(() -> names(groups).size() == 4);

		// Dee has left the course meanwhile: the server refuses the grouping, and the editor stays with it.
		biology.studentIds.remove(Integer.valueOf(server.data.memberByLoginId("dee").id));
		shadowOf(editor).clickMenuItem(R.id.common_group_editor_menu_apply);
		// The refusal surfaces only as a log line from the error manager, so the wait matches that
		// text.
		CourseTestSupport.waitFor(() -> ShadowLog.getLogsForTag("NetworkErrorManager").stream()
				.anyMatch(l -> l.msg.contains("resultCode : 300")));
		// Unlike the accepted save, a refused one leaves the editor open with all four members
		// still placed.
		assertFalse(editor.isFinishing());
		assertEquals(4, names(groups).size());
	}

	private static Set<String> roster(View page) {
		// Distinct shown student names on the roster page.
		return new HashSet<String>(CourseTestSupport.texts(page, R.id.group_view_viewer_grid_cell_txtStudents));
	}

	@Test
	public void teacherAddsAStudentAndRemovesOneAndTheRosterFollows() {
		// A fifth student known to the server but not yet in the course, so the picker must offer
		// it.
		LmsData.Member eve = server.data.addMember("eve", "pw", "Eve", LmsData.STUDENT);
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		shadowOf(detail).clickMenuItem(R.id.course_detail_menu_students);
		CourseStudentsActivity roster = Robolectric.buildActivity(CourseStudentsActivity.class,
				CourseTestSupport.waitForStarted(detail, CourseStudentsActivity.class)).setup().visible().get();
		View page = roster.getWindow().getDecorView();
		CourseTestSupport.waitFor(() -> roster(page).size() == 4);

		// Add: the school's students to pick from; Eve is taken.
		shadowOf(roster).clickMenuItem(R.id.menu_common_group_students_add);
		Intent pickIntent = CourseTestSupport.waitForStarted(roster, StudentsActivity.class);
		StudentsActivity pick = Robolectric.buildActivity(StudentsActivity.class, pickIntent).setup().visible().get();
		View school = pick.getWindow().getDecorView();
		// The picker lists the school's students only after the server replies.
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(school, R.id.students_generalinfo_txtStudents, "Eve") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(school, R.id.students_generalinfo_txtStudents, "Eve"));
		shadowOf(pick).clickMenuItem(R.id.menu_students_done);
		assertTrue(pick.isFinishing());
		// The picker's own result code is forwarded, so a cancelled pick would not count as an
		// add.
		shadowOf(roster).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// Waits for both sides: the server's course list and the roster's cells.
		CourseTestSupport.waitFor(() -> biology.studentIds.contains(eve.id) && roster(page).contains("Eve"));
		assertEquals(5, roster(page).size());

		// Remove: Ann is ticked in the removal dialog.
		shadowOf(roster).clickMenuItem(R.id.menu_common_group_students_delete);
		Intent removeIntent = CourseTestSupport.waitForStarted(roster, GroupStudentsDeleteDialog.class);
		GroupStudentsDeleteDialog remove = Robolectric.buildActivity(GroupStudentsDeleteDialog.class, removeIntent).setup().visible().get();
		View dialog = remove.getWindow().getDecorView();
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(dialog, R.id.group_view_viewer_grid_cell_txtStudents, "Ann") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(dialog, R.id.group_view_viewer_grid_cell_txtStudents, "Ann"));
		shadowOf(remove).clickMenuItem(R.id.menu_done);
		CourseTestSupport.waitFor(remove::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(remove).getResultCode());
		// The server already holds four students when the dialog finishes, before the roster is
		// told anything.
		assertEquals(4, biology.studentIds.size());
		// No data intent is sent; the roster must reload from the server to drop the removed
		// student.
		shadowOf(roster).receiveResult(removeIntent, Activity.RESULT_OK, null);
		CourseTestSupport.waitFor(() -> roster(page).equals(new HashSet<String>(Arrays.asList("Ben", "Cy", "Dee", "Eve"))));
	}

	private static MotionEvent hover(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state; the stylus source marks it as
		// pen hover rather than a mouse.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		event.setSource(InputDevice.SOURCE_STYLUS);
		return event;
	}

	@Test
	public void aPenHoveringAtTheFootOfTheGroupListScrollsIt() {
		// Eight groups of two: more rows than the screen shows.
		LmsData.Course course = server.data.courses.values().iterator().next();
		// Eight groups of two add sixteen students to the four seeded, enough rows to overflow the
		// list.
		for (int g = 1; g <= 8; g++) {
			LmsData.Group group = new LmsData.Group();
			group.groupId = server.data.nextId();
			group.groupName = "Group " + g;
			for (int m = 0; m < 2; m++) {
				LmsData.Member student = server.data.addMember("g" + g + "m" + m, "pw", "Member " + g + m, LmsData.STUDENT);
				course.studentIds.add(student.id);
				group.studentIds.add(student.id);
			}
			course.groups.add(group);
		}
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		shadowOf(detail).clickMenuItem(R.id.course_detail_menu_students);
		CourseStudentsActivity roster = Robolectric.buildActivity(CourseStudentsActivity.class,
				CourseTestSupport.waitForStarted(detail, CourseStudentsActivity.class)).setup().visible().get();
		ListView list = (ListView) roster.findViewById(R.id.group_view_viewer_list);
		// More than one child means rows have been laid out, and position 0 confirms the list
		// starts at its top.
		CourseTestSupport.waitFor(() -> list.isShown() && list.getChildCount() > 1);
		assertEquals(0, list.getFirstVisiblePosition());

		// The pen held near the list's foot shows the scroll-down pointer, and the list scrolls on.
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		float x = at[0] + list.getWidth() / 2f;
		// Twenty pixels above the list's bottom edge, horizontally centred, so the pen sits inside
		// the list near its foot.
		float y = at[1] + list.getHeight() - 20;
		View window = roster.getWindow().getDecorView();
		window.dispatchGenericMotionEvent(hover(MotionEvent.ACTION_HOVER_ENTER, x, y));
		ShadowWindowManagerImpl windows = Shadow.extract(roster.getWindowManager());
		// The pointer is the last view added to the window manager, above the activity's own
		// window.
		View pointer = windows.getViews().get(windows.getViews().size() - 1);
		ImageView image = (ImageView) pointer.findViewById(R.id.lms_list_scroll_hover_img);
		assertEquals(R.drawable.pointer05, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Each poll sends another move at the same spot; the wait ends once the first visible row
		// is past 0.
		CourseTestSupport.waitFor(() -> {
			window.dispatchGenericMotionEvent(hover(MotionEvent.ACTION_HOVER_MOVE, x, y));
			return list.getFirstVisiblePosition() > 0;
		});
		assertTrue(pointer.isShown());

		// The pen lifted away: the pointer goes.
		window.dispatchGenericMotionEvent(hover(MotionEvent.ACTION_HOVER_EXIT, x, y));
		// The exit event removes the pointer view from its window, not just hides it.
		assertFalse(pointer.isAttachedToWindow());
	}
}
