/*
 * Tests the teacher's own student categories on the students screen: creating one, renaming it in
 * two ways, deleting it, refusing a blank name, and adding a student from one category to another
 * through the member and category pickers. The server is seeded with teacher1 and one category,
 * Chess club, holding Anna. Each test signs in through openStudents, then drives dialogs by
 * building them from the intents the screen starts and handing their results back with
 * receiveResult. Checks read both the screen and the server's library objects, which the tests
 * hold and re-read after the app has changed them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryMappingObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsCreateCategoryDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsMemberDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsSelectCategoryDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsSimpleCreateCategoryDialog;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My students: a category of my own created, renamed and deleted; a student added to another. */
@RunWith(RobolectricTestRunner.class)
public class StudentsCategoryTest {

	/**
	 * Started for each test; its library objects are changed in place by the app's calls, so tests
	 * hold them and read them again later.
	 */
	private LmsServer server;
	/**
	 * Kept so named() can tell teacher1's categories from categories of any other owner.
	 */
	private LmsData.Member teacher;
	/**
	 * The server's own object, so later changes to its name and memberIds show on it.
	 */
	private LibraryData.StudentCategory chess;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		LmsData.Member anna = server.data.addMember("anna01", "pw", "Anna", LmsData.STUDENT);
		chess = server.data.library.addStudentCategory(teacher, "Chess club", anna);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * The same sign-in, home and drawer path as the other students tests, ending on a built
	 * StudentsActivity.
	 */
	private StudentsActivity openStudents() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		LMSDrawerMenuData item = new LMSDrawerMenuData();
		item.setType(13);
		home.onMenuClicked(item);
		Intent intent = LmsTestSupport.waitForStarted(home, StudentsActivity.class);
		return Robolectric.buildActivity(StudentsActivity.class, intent).setup().get();
	}

	/**
	 * Category-name texts on screen in layout order; once the screen is in edit mode, the tests
	 * read lms_students_edit_category_name instead.
	 */
	private static List<String> categories(View root) {
		return LibraryActivityTest.texts(root, R.id.lms_students_category_name);
	}

	/**
	 * Finds teacher1's category by exact name on the server, or returns null. The owner check
	 * keeps another teacher's category of the same name from matching.
	 */
	private LibraryData.StudentCategory named(String name) {
		for (LibraryData.StudentCategory c : server.data.library.studentCategories.values()) {
			if (c.name.equals(name) && c.ownerId == teacher.id) {
				return c;
			}
		}
		return null;
	}

	/** The delete button on the navigation row of the category, in edit mode. */
	private static View deleteButton(View root, String name) {
		ListView list = (ListView) root.findViewById(R.id.students_navigation_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Either name view may match, so the row is found whether it shows the edit-mode name
			// or the normal one.
			if (LibraryActivityTest.texts(row, R.id.lms_students_edit_category_name).contains(name)
					|| LibraryActivityTest.texts(row, R.id.lms_students_category_name).contains(name)) {
				return row.findViewById(R.id.lms_students_category_delete_btn);
			}
		}
		throw new AssertionError("no category " + name);
	}

	@Test
	public void createsRenamesAndDeletesAMyCategory() {
		StudentsActivity students = openStudents();
		View root = students.getWindow().getDecorView();
		// Waits for the seeded category before pressing create, so the navigation list has loaded.
		LmsTestSupport.waitFor(() -> categories(root).contains("Chess club"));

		// Create: the button under the categories, a name typed and saved.
		root.findViewById(R.id.students_navigation_no_category_create_category_btn).performClick();
		Intent create = LmsTestSupport.waitForStarted(students, StudentsCreateCategoryDialog.class);
		StudentsCreateCategoryDialog dialog = Robolectric.buildActivity(StudentsCreateCategoryDialog.class, create).setup().get();
		((EditText) dialog.findViewById(R.id.lms_students_add_my_category_new_category_name)).setText("Robotics");
		dialog.findViewById(R.id.lms_students_add_my_category_save).performClick();
		LmsTestSupport.waitFor(dialog::isFinishing);
		// The server has the new category before any result is handed back; robotics is the
		// server's object, read later for its id and name.
		LibraryData.StudentCategory robotics = named("Robotics");
		assertNotNull(robotics);
		// Only after the result is handed back is the list expected to show Robotics.
		shadowOf(students).receiveResult(create, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		LmsTestSupport.waitFor(() -> categories(root).contains("Robotics"));

		// Rename the new category, which is open now: edit mode, its title button, the new name.
		LmsTestSupport.waitFor(() -> !root.findViewById(R.id.lms_sms_progress_bar).isShown());
		// Edit mode is entered only after waiting for the progress bar to hide on the newly opened
		// category.
		shadowOf(students).clickMenuItem(R.id.menu_students_edit_category);
		root.findViewById(R.id.lms_sms_edit_title).performClick();
		Intent rename = LmsTestSupport.waitForStarted(students, StudentsSimpleCreateCategoryDialog.class);
		assertEquals("RenameCategory", rename.getStringExtra("TYPE"));
		// The rename intent must carry the open category's id. With -1 as the default, a missing
		// extra fails against robotics.id.
		assertEquals(robotics.id, rename.getIntExtra("CategoryId", -1));
		StudentsSimpleCreateCategoryDialog simple = Robolectric.buildActivity(StudentsSimpleCreateCategoryDialog.class, rename).setup().get();
		EditText name = (EditText) simple.findViewById(R.id.lms_students_simple_create_edit);
		name.setText("Robot lab");
		simple.findViewById(R.id.lms_students_simple_create_done).performClick();
		LmsTestSupport.waitFor(simple::isFinishing);
		// robotics is the server's object, so the rename shows on it without a new lookup.
		assertEquals("Robot lab", robotics.name);
		shadowOf(students).receiveResult(rename, shadowOf(simple).getResultCode(), shadowOf(simple).getResultIntent());
		// The new title is looked for under the edit-mode name id, since the screen is still in
		// edit mode.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.lms_students_edit_category_name).contains("Robot lab"));

		// Delete: the category's delete button, confirmed; its student stays in the school.
		View delete = deleteButton(root, "Robot lab");
		delete.performClick();
		// The delete is confirmed through CommonDialog, with RESULT_OK and no intent handed back
		// as the confirmation.
		Intent ask = LmsTestSupport.waitForStarted(students, CommonDialog.class);
		shadowOf(students).receiveResult(ask, Activity.RESULT_OK, null);
		// Only the new category goes; Chess club and Anna stay on the server.
		LmsTestSupport.waitFor(() -> !server.data.library.studentCategories.containsKey(robotics.id));
		assertTrue(server.data.library.studentCategories.containsKey(chess.id));
		assertNotNull(server.data.memberByLoginId("anna01"));
		LmsTestSupport.waitFor(() -> !LibraryActivityTest.texts(root, R.id.lms_students_edit_category_name).contains("Robot lab"));

		// The same dialog in its edit mode renames the category it is given, and makes none.
		Intent edit = new Intent(students, StudentsCreateCategoryDialog.class).putExtra("TYPE", "EditMyCategory")
				.putExtra("CATEGORY_INFO", new StudentsCategoriesObject(chess.id, chess.name, 1));
		// Built from a hand-made intent with TYPE EditMyCategory and a StudentsCategoriesObject
		// for Chess club (third argument 1), as if the screen had started it.
		StudentsCreateCategoryDialog editor = Robolectric.buildActivity(StudentsCreateCategoryDialog.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.lms_students_add_my_category_new_category_name)).setText("Chess team");
		editor.findViewById(R.id.lms_students_add_my_category_save).performClick();
		LmsTestSupport.waitFor(editor::isFinishing);
		// Saving in this mode ends with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals("Chess team", chess.name);
		// After Robotics was deleted only Chess club was left, so a count of one means the edit
		// created no new category.
		assertEquals(1, server.data.library.studentCategories.size());
	}

	@Test
	public void addsAStudentOfOneCategoryToAnother() {
		// A second, empty category owned by teacher1, added before sign-in so the category picker
		// lists it.
		LibraryData.StudentCategory robotics = server.data.library.addStudentCategory(teacher, "Robotics");
		LmsData.Member anna = server.data.memberByLoginId("anna01");
		StudentsActivity students = openStudents();
		View root = students.getWindow().getDecorView();
		// Waits for Anna in the open category's student list before using the menu.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.students_generalinfo_txtStudents).contains("Anna"));

		// Add to my category: the students of the open category to pick from.
		shadowOf(students).clickMenuItem(R.id.menu_students_add_to_my_category);
		Intent pick = LmsTestSupport.waitForStarted(students, StudentsMemberDialog.class);
		assertEquals("AddToMyCategory", pick.getStringExtra("TYPE"));
		StudentsMemberDialog members = Robolectric.buildActivity(StudentsMemberDialog.class, pick).setup().get();
		View list = members.getWindow().getDecorView();
		View done = list.findViewById(R.id.lms_students_member_txt_done);
		// Done starts disabled and is expected to turn on with the first pick.
		assertFalse(done.isEnabled());
		CourseTestSupport.clickItem(CourseTestSupport.find(list, R.id.students_generalinfo_txtStudents_dl, "Anna"));
		assertTrue(done.isEnabled());
		done.performClick();

		// The category to add them to: only my own categories are offered.
		Intent choose = LmsTestSupport.waitForStarted(members, StudentsSelectCategoryDialog.class);
		// The picker started from the member dialog is not launched by Robolectric either, so it
		// is built from the captured intent.
		StudentsSelectCategoryDialog select = Robolectric.buildActivity(StudentsSelectCategoryDialog.class, choose).setup().get();
		View rows = select.getWindow().getDecorView();
		// Waits until both of teacher1's rows have loaded before reading them.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(rows, R.id.lms_students_select_category_row_category_name).size() == 2);
		// Each row shows the name and member count: Chess club holds Anna and Robotics holds no
		// one.
		assertEquals(Arrays.asList("Chess club (1)", "Robotics (0)"),
				LibraryActivityTest.texts(rows, R.id.lms_students_select_category_row_category_name));
		CourseTestSupport.clickItem(CourseTestSupport.find(rows, R.id.lms_students_select_category_row_category_name, "Robotics (0)"));
		select.findViewById(R.id.lms_students_select_create_category_ok).performClick();
		assertTrue(select.isFinishing());
		// The select dialog's result intent passes through LmsTestSupport.delivered before
		// reaching the member dialog, unlike the other results in this file.
		shadowOf(members).receiveResult(choose, shadowOf(select).getResultCode(), LmsTestSupport.delivered(shadowOf(select).getResultIntent()));

		// The member dialog finishing marks the end of the add; then the server is read.
		LmsTestSupport.waitFor(members::isFinishing);
		assertEquals(Arrays.asList(anna.id), robotics.memberIds);
		// Anna is now in Robotics and still in Chess club, so the add copies her rather than
		// moving her.
		assertEquals(Arrays.asList(anna.id), chess.memberIds);
		shadowOf(students).receiveResult(pick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
		// Finds the count view by the Robotics text and waits until it reads (1).
		LmsTestSupport.waitFor(() -> {
			View count = CourseTestSupport.find(root, R.id.lms_students_category_count, "Robotics");
			return count != null && "(1)".contentEquals(((TextView) count).getText());
		});
	}

	@Test
	public void aMemberSearchWithNoHitsSaysSo() {
		StudentsActivity students = openStudents();
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(students.getWindow().getDecorView(), R.id.students_generalinfo_txtStudents).contains("Anna"));
		shadowOf(students).clickMenuItem(R.id.menu_students_add_to_my_category);
		Intent pick = LmsTestSupport.waitForStarted(students, StudentsMemberDialog.class);
		StudentsMemberDialog members = Robolectric.buildActivity(StudentsMemberDialog.class, pick).setup().get();
		EditText field = (EditText) members.findViewById(R.id.lms_sms_search_edit);
		field.setText("Zed");
		// Here the no-data view is checked at once after the search action, with no wait, unlike
		// on the students screen.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View empty = members.findViewById(R.id.lms_sms_search_no_data);
		assertTrue(empty.isShown());
		assertEquals(Arrays.asList(members.getString(R.string.students_no_member)), LibraryActivityTest.texts(empty, View.NO_ID));
	}

	@Test
	public void aNameOfSpacesMakesNoCategory() {
		StudentsActivity students = openStudents();
		View root = students.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> categories(root).contains("Chess club"));
		root.findViewById(R.id.students_navigation_no_category_create_category_btn).performClick();
		Intent create = LmsTestSupport.waitForStarted(students, StudentsCreateCategoryDialog.class);
		StudentsCreateCategoryDialog dialog = Robolectric.buildActivity(StudentsCreateCategoryDialog.class, create).setup().get();
		((EditText) dialog.findViewById(R.id.lms_students_add_my_category_new_category_name)).setText("   ");
		dialog.findViewById(R.id.lms_students_add_my_category_save).performClick();
		// The server refuses it; the dialog says what is missing.
		LmsTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast text is expected to be the enter-name string from the dialog's resources.
		assertEquals(dialog.getString(R.string.students_add_create_enter_category_name),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_txt)).getText().toString());
		// Still only Chess club, so a name made of spaces added nothing.
		assertEquals(1, server.data.library.studentCategories.size());
	}

	@Test
	public void aStudentPickedAndUnpickedLeavesNothingToAdd() {
		// Ben, a second student, gives the picker someone who is not in the club.
		server.data.addMember("ben02", "pw", "Ben", LmsData.STUDENT);
		LmsData.Member anna = server.data.memberByLoginId("anna01");
		StudentsActivity students = openStudents();
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(students.getWindow().getDecorView(), R.id.students_generalinfo_txtStudents).contains("Anna"));

		// Add members to the chess club, which has Anna: the screen gets the club's students.
		ArrayList<StudentCategoryMappingObject> inClub = new ArrayList<StudentCategoryMappingObject>();
		// The club's current members, passed under LIST; Anna's entry has null for its last two
		// fields.
		inClub.add(new StudentCategoryMappingObject(anna.id, "anna01", "Anna", null, null));
		// Built by hand with TYPE AddMember and the club's id and name, as the screen would start
		// it.
		Intent add = new Intent(students, StudentsMemberDialog.class).putExtra("TYPE", "AddMember")
				.putExtra("CATEGORY_ID", chess.id).putExtra("CATEGORY_NAME", chess.name).putParcelableArrayListExtra("LIST", inClub);
		StudentsMemberDialog members = Robolectric.buildActivity(StudentsMemberDialog.class, add).setup().get();
		View list = members.getWindow().getDecorView();
		// Waits for Ben's row to appear before tapping it.
		LmsTestSupport.waitFor(() -> CourseTestSupport.find(list, R.id.students_generalinfo_txtStudents_dl, "Ben") != null);
		View done = list.findViewById(R.id.lms_students_member_txt_done);
		assertFalse(done.isEnabled());

		// Ben picked, then unpicked: nobody is picked.
		CourseTestSupport.clickItem(CourseTestSupport.find(list, R.id.students_generalinfo_txtStudents_dl, "Ben"));
		assertTrue(done.isEnabled());
		CourseTestSupport.clickItem(CourseTestSupport.find(list, R.id.students_generalinfo_txtStudents_dl, "Ben"));
		// A second tap on Ben unpicks him, so nobody is picked and Done is disabled again.
		assertFalse(done.isEnabled());
		assertFalse(members.isFinishing());
	}
}
