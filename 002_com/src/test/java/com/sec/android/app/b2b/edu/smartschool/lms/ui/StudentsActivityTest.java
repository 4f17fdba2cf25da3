/*
 * Drives the teacher's student screen end to end against an in-process LmsServer seeded with two
 * teachers and two students: sign-in, the home drawer, then StudentsActivity and the dialogs it
 * starts. Robolectric does not launch started activities. So each step captures the intent with
 * LmsTestSupport.waitForStarted, builds the next activity from it, and hands a dialog's result
 * back with receiveResult before checking the list. Assertions read both the screen, through
 * LibraryActivityTest.texts, and the server's data, so each test checks that what is shown and
 * what is stored agree.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse.CourseChangeIconDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.StudentsActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.dialog.StudentsCreateStudentDialog;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** My students (drawer item 13): students by category, and creating a student. */
@RunWith(RobolectricTestRunner.class)
public class StudentsActivityTest {

	/**
	 * A new server for each test, started in setUp and stopped in tearDown; tests seed and read
	 * its data field directly.
	 */
	private LmsServer server;
	private LibraryData.StudentCategory chess;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		// openStudents waits for HomeActivity straight after sign-in, so the teacher is seeded
		// with both agreement flags set.
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		LmsData.Member anna = server.data.addMember("anna01", "pw", "Anna", LmsData.STUDENT);
		LmsData.Member ben = server.data.addMember("ben002", "pw", "Ben", LmsData.STUDENT);
		chess = server.data.library.addStudentCategory(teacher, "Chess club", anna);
		// A second teacher owns a category holding Ben. The first test expects this category to be
		// absent from teacher1's list, while Ben still shows under the not-assigned category.
		LmsData.Member other = server.data.addMember("teacher2", "pw", "Mr Other", LmsData.TEACHER);
		server.data.library.addStudentCategory(other, "Not mine", ben);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Follows the real path to the screen: sign in as teacher1, build HomeActivity from the intent
	 * sign-in started, click drawer type 13, and build StudentsActivity from the intent that click
	 * started. providePushService is called between sign-in and building the home screen.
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
	 * Texts of the views with the student-name id under root, in layout order. Tests compare whole
	 * lists, so order matters (Anna, then Ben, then Carl).
	 */
	private static List<String> names(View root) {
		return LibraryActivityTest.texts(root, R.id.students_generalinfo_txtStudents);
	}

	/**
	 * Clicks the navigation row whose category-name text matches, and throws an AssertionError if
	 * no row now on screen has it.
	 */
	private static void tapCategory(View root, String name) {
		ListView list = (ListView) root.findViewById(R.id.students_navigation_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (LibraryActivityTest.texts(row, R.id.lms_students_category_name).contains(name)) {
				// getChildAt counts only the rows on screen, so the adapter position is the first
				// visible position plus i. For example, with two rows scrolled off, child 1 is
				// position 3.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no category " + name);
	}

	@Test
	public void listsStudentsByCategoryAndCreatesOne() {
		StudentsActivity students = openStudents();
		View root = students.getWindow().getDecorView();
		// The teacher's own category opens first; the school's students in no class are listed too.
		LmsTestSupport.waitFor(() -> names(root).equals(Arrays.asList("Anna")));
		// The not-assigned label comes from a string resource, so it is looked up rather than
		// written out.
		String notAssigned = students.getString(R.string.students_not_assigned_category);
		List<String> categories = LibraryActivityTest.texts(root, R.id.lms_students_category_name);
		// Teacher1 sees its own category and the not-assigned one, but not teacher2's "Not mine";
		// the category list itself is the failure message.
		assertTrue(categories.toString(), categories.contains("Chess club") && categories.contains(notAssigned)
				&& !categories.contains("Not mine"));
		tapCategory(root, notAssigned);
		// Under not-assigned both students are expected, Anna first, even though Anna is in Chess
		// club and Ben is in teacher2's category.
		LmsTestSupport.waitFor(() -> names(root).equals(Arrays.asList("Anna", "Ben")));

		// Create: the form filled in and saved; the server has the student, in the category picked.
		shadowOf(students).clickMenuItem(R.id.menu_students_create_student);
		// The intent that opened the form is kept so the form's result can be handed back against
		// it later.
		Intent create = LmsTestSupport.waitForStarted(students, StudentsCreateStudentDialog.class);
		assertEquals("CREATE", create.getStringExtra("TYPE"));
		StudentsCreateStudentDialog dialog = Robolectric.buildActivity(StudentsCreateStudentDialog.class, create).setup().get();
		((EditText) dialog.findViewById(R.id.lms_students_create_student_new_id)).setText("carl03");
		((EditText) dialog.findViewById(R.id.lms_students_create_student_new_name)).setText("Carl");
		dialog.findViewById(R.id.lms_students_create_student_save).performClick();
		// The dialog finishing marks the end of the save, and after that the server is read for
		// the new member.
		LmsTestSupport.waitFor(dialog::isFinishing);
		LmsData.Member carl = server.data.memberByLoginId("carl03");
		assertNotNull(carl);
		assertEquals("Carl", carl.name);
		assertEquals(LmsData.STUDENT, carl.type);

		// Hands the dialog's result code and intent back to the students screen, which Robolectric
		// does not do itself; only after this is the list expected to grow to three names.
		shadowOf(students).receiveResult(create, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		LmsTestSupport.waitFor(() -> names(root).equals(Arrays.asList("Anna", "Ben", "Carl")));
	}

	@Test
	public void aSearchWithNoHitsSaysSo() {
		StudentsActivity students = openStudents();
		View root = students.getWindow().getDecorView();
		// Waits for the open category's single name so the search runs on a loaded screen.
		LmsTestSupport.waitFor(() -> names(root).size() == 1);
		EditText field = (EditText) root.findViewById(R.id.lms_sms_search_edit);
		field.setText("Zed");
		// Sends the keyboard's search action to the field, the way the IME would on pressing
		// search.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "Zed" matches neither Anna nor Ben, so the no-data view must show, holding only the
		// no-member string.
		LmsTestSupport.waitFor(() -> root.findViewById(R.id.lms_sms_search_no_data).isShown());
		assertEquals(Arrays.asList(students.getString(R.string.students_no_member)),
				LibraryActivityTest.texts(root.findViewById(R.id.lms_sms_search_no_data), View.NO_ID));
	}

	@Test
	public void aTakenLoginIdCreatesNoStudent() {
		StudentsActivity students = openStudents();
		LmsTestSupport.waitFor(() -> names(students.getWindow().getDecorView()).size() == 1);
		shadowOf(students).clickMenuItem(R.id.menu_students_create_student);
		Intent create = LmsTestSupport.waitForStarted(students, StudentsCreateStudentDialog.class);
		StudentsCreateStudentDialog dialog = Robolectric.buildActivity(StudentsCreateStudentDialog.class, create).setup().get();
		((EditText) dialog.findViewById(R.id.lms_students_create_student_new_id)).setText("anna01");
		((EditText) dialog.findViewById(R.id.lms_students_create_student_new_name)).setText("Another Anna");
		dialog.findViewById(R.id.lms_students_create_student_save).performClick();
		// The form comes back for another id, saying why; the server keeps its one Anna.
		LmsTestSupport.waitFor(() -> dialog.findViewById(R.id.lms_students_create_layout).isShown());
		// The refusal comes as a custom toast, whose text is read from the toast's own view.
		assertEquals(dialog.getString(R.string.students_general_info_dialog_idcheck_not_available),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_txt)).getText().toString());
		// The form stays open so another login id can be typed.
		assertTrue(!dialog.isFinishing());
		assertEquals("Anna", server.data.memberByLoginId("anna01").name);
		// setUp made four members (teacher1, anna01, ben002, teacher2), so four means no fifth was
		// added.
		assertEquals(4, server.data.members.size());
	}

	@Test
	public void aNewStudentGetsAPhotoFromTheGallery() throws Exception {
		// Device storage is set up before the screen opens because the gallery crop below is
		// written to a file.
		LmsTestSupport.deviceStorage();
		StudentsActivity students = openStudents();
		LmsTestSupport.waitFor(() -> names(students.getWindow().getDecorView()).size() == 1);
		shadowOf(students).clickMenuItem(R.id.menu_students_create_student);
		Intent create = LmsTestSupport.waitForStarted(students, StudentsCreateStudentDialog.class);
		StudentsCreateStudentDialog dialog = Robolectric.buildActivity(StudentsCreateStudentDialog.class, create).setup().get();

		// The photo: its options, then an image from the gallery, cropped square into the file the app names.
		dialog.findViewById(R.id.lms_students_create_student_image).performClick();
		// The photo options reuse CourseChangeIconDialog, here titled with the profile-photo
		// string.
		Intent options = LmsTestSupport.waitForStarted(dialog, CourseChangeIconDialog.class);
		CourseChangeIconDialog photo = Robolectric.buildActivity(CourseChangeIconDialog.class, options).setup().get();
		assertEquals(photo.getString(R.string.students_set_profile_photo),
				((TextView) photo.findViewById(R.id.lms_course_change_icon_title)).getText().toString());
		CourseTestSupport.clickItem(CourseTestSupport.find(photo.findViewById(R.id.change_icon_listview_option),
				R.id.change_icon_list_item, photo.getString(R.string.course_change_course_icon_txt_image)));
		// Picking the image option starts a gallery intent, which getNextStartedActivity takes off
		// the queue of started activities.
		Intent gallery = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Of the crop extras only aspectY is checked, expected to be 1.
		assertEquals(1, gallery.getIntExtra("aspectY", 0));
		// The gallery saves its crop there.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		// The crop file is whatever path the app put in EXTRA_OUTPUT; the test writes there itself
		// in place of a gallery app.
		File crop = new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// isDirectory is tried first, so mkdirs runs only when the folder is missing, and the
		// assertion fails if it can't be made.
		assertTrue(crop.getParentFile().isDirectory() || crop.getParentFile().mkdirs());
		try (FileOutputStream out = new FileOutputStream(crop)) {
			out.write(png);
		}
		// The result intent is empty, so the image can only reach the server through the file
		// written above.
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		assertTrue(photo.isFinishing());
		// The options dialog's result is passed on to the create form, two steps back from the
		// gallery.
		shadowOf(dialog).receiveResult(options, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

		((EditText) dialog.findViewById(R.id.lms_students_create_student_new_id)).setText("dora04");
		((EditText) dialog.findViewById(R.id.lms_students_create_student_new_name)).setText("Dora");
		dialog.findViewById(R.id.lms_students_create_student_save).performClick();
		LmsTestSupport.waitFor(dialog::isFinishing);
		LmsData.Member dora = server.data.memberByLoginId("dora04");
		assertNotNull(dora.imageUrl);
		// The server keeps the uploaded file under the member's imageUrl, and it must equal the
		// seven bytes written above.
		assertTrue(Arrays.equals(png, server.data.files.get(dora.imageUrl)));
	}
}
