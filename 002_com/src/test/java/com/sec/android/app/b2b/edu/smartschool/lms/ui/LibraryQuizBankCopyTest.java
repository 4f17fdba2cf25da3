/*
 * Checks the quiz bank's copy and paste against a local LMS server. Setup puts one quiz and an
 * empty folder "Unit 2" at the root of the teacher's quiz bank box and points the app at the
 * server. The test opens the bank from drawer item 12, enters edit mode, picks the quiz, copies
 * it, opens the folder by tapping its row, and pastes. It then checks that the server holds a new
 * quiz with the same title and a different id in the folder, while the root still holds exactly
 * one quiz.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The quiz bank's edit mode: a quiz copied into another folder of the box. */
@RunWith(RobolectricTestRunner.class)
public class LibraryQuizBankCopyTest {

	private LmsServer server;
	private LibraryData.Category myBox;
	private LibraryData.Category unit2;
	/**
	 * Kept so the copy's id can be compared with it after the paste.
	 */
	private LibraryData.Quiz cells;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		LibraryData lib = server.data.library;
		myBox = lib.root(LibraryData.MY_BOX, LibraryData.QUIZ_BANK, teacher.id);
		unit2 = lib.addCategory(myBox, "Unit 2");
		cells = lib.addQuiz(myBox, "Cells quiz", "1");
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	private LibraryActivity openQuizBank() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		LMSDrawerMenuData item = new LMSDrawerMenuData();
		item.setType(12);
		home.onMenuClicked(item);
		Intent intent;
		do {
			intent = shadowOf(home).getNextStartedActivity();
		} while (intent != null && !"com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY".equals(intent.getAction()));
		assertNotNull(intent);
		return Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
	}

	/**
	 * Gathers the texts of three name views: a quiz row, a folder row, and a folder row of the
	 * expandable list. A row without one of them simply adds nothing, so one call serves both rows
	 * and the whole screen.
	 */
	private static List<String> titles(View root) {
		List<String> list = LibraryActivityTest.texts(root, R.id.lms_library_quizbank_form_name);
		list.addAll(LibraryActivityTest.texts(root, R.id.lms_library_quizbank_folder_name));
		list.addAll(LibraryActivityTest.texts(root, R.id.lms_library_quizbank_elist_folder_name));
		return list;
	}

	/**
	 * Scans only the children the list has laid out, turns the matching child's index into an
	 * adapter position, and clicks that position. If no visible row matches, it fails and lists
	 * every title on screen.
	 */
	private static void tap(View root, String title) {
		ExpandableListView list = (ExpandableListView) root.findViewById(R.id.lms_library_quizbank_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (titles(row).contains(title)) {
				// The child index counts from the first visible row, so the adapter position is
				// that row's position plus the index; for example, with row 3 first on screen,
				// child 1 is position 4.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + title + " in " + titles(root));
	}

	@Test
	public void copiesAQuizIntoAnotherFolder() {
		LibraryActivity bank = openQuizBank();
		View root = bank.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> titles(root).contains("Cells quiz") && titles(root).contains("Unit 2"));

		// Edit mode, the quiz picked, copy; into the folder, paste.
		shadowOf(bank).clickMenuItem(R.id.menu_library_quiz_bank_edit_mode);
		tap(root, "Cells quiz");
		shadowOf(bank).clickMenuItem(R.id.menu_library_quiz_bank_copy);
		tap(root, "Unit 2");
		// The "Unit 2" row vanishing shows that the list now shows the folder's inside, so the
		// paste that follows lands in that folder.
		LmsTestSupport.waitFor(() -> !titles(root).contains("Unit 2"));
		shadowOf(bank).clickMenuItem(R.id.menu_library_quiz_bank_paste);
		LmsTestSupport.waitFor(() -> server.data.library.quizzesIn(unit2.id).size() == 1);
		LibraryData.Quiz copy = server.data.library.quizzesIn(unit2.id).get(0);
		assertEquals("Cells quiz", copy.title);
		// A different id shows the paste made a new quiz rather than moving the one that was
		// picked.
		assertTrue(copy.id != cells.id);
		// The original stays where it was, and the folder now lists the copy.
		assertEquals(1, server.data.library.quizzesIn(myBox.id).size());
		// Waits for the folder's list to refresh and show the pasted quiz.
		LmsTestSupport.waitFor(() -> titles(root).contains("Cells quiz"));
	}
}
