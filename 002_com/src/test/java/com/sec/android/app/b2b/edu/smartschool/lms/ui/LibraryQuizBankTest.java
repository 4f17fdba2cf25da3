/*
 * Tests the teacher's quiz bank screen against a local LMS server. It covers listing the quizzes
 * of the signed-in teacher's box, deleting one through a confirmation dialog, searching across
 * folders, and the intents the bank sends to the classroom app to open or create a quiz. Each test
 * signs in, opens the bank from the home drawer, and waits for rows to load before acting. Shared
 * helpers read titles from the row views and click rows by adapter position. Setup also puts a
 * quiz in a box with a different owner id, so the listing can show that it is left out.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search.LibraryQuizBankSearchResultActivity;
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

/** The teacher's quiz bank (drawer item 12): the quizzes and polls of a box, deleting one, and search. */
@RunWith(RobolectricTestRunner.class)
public class LibraryQuizBankTest {

	private LmsServer server;
	/**
	 * Kept to check after deletion that this quiz is gone from the server and to compare with the
	 * id in the overview intent.
	 */
	private LibraryData.Quiz cells;
	/**
	 * Kept to check that deleting the other quiz leaves this one on the server.
	 */
	private LibraryData.Quiz poll;
	private LibraryData.Category myBox;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		LibraryData lib = server.data.library;
		myBox = lib.root(LibraryData.MY_BOX, LibraryData.QUIZ_BANK, teacher.id);
		cells = lib.addQuiz(myBox, "Cells quiz", "1");
		poll = lib.addQuiz(myBox, "Lunch poll", "2");
		// The owner id is the teacher's plus 1000, for example 1001 for id 1, which is never the
		// signed-in teacher's own id.
		lib.addQuiz(lib.root(LibraryData.MY_BOX, LibraryData.QUIZ_BANK, teacher.id + 1000), "Someone else's", "1");
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Opens the bank the same way a member would: sign-in, home, then drawer item 12. It drains
	 * started intents until the library action appears, and fails at once if none ever does,
	 * before building LibraryActivity from it.
	 */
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
		// The drawer's intent must carry "QuizBank" under "Library"; that value is what separates
		// it from the contents library, which uses the same action.
		assertEquals("QuizBank", intent.getStringExtra("Library"));
		return Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
	}

	/** The titles the rows show: with a description beside it, or alone. */
	private static List<String> titles(View root) {
		List<String> list = LibraryActivityTest.texts(root, R.id.lms_library_quizbank_form_name);
		list.addAll(LibraryActivityTest.texts(root, R.id.lms_library_quizbank_folder_name));
		return list;
	}

	/** The titles a search result shows, with a description beside them or alone. */
	private static List<String> found(View list) {
		// A search result row may show its title in either of two views, so both are collected.
		List<String> names = LibraryActivityTest.texts(list, R.id.library_quizbank_search_name);
		names.addAll(LibraryActivityTest.texts(list, R.id.library_search_name));
		return names;
	}

	/**
	 * Scans only the rows currently laid out and converts the child index to an adapter position
	 * by adding the first visible position. It fails naming the title if no visible row shows it.
	 */
	private static void tapQuiz(View root, String title) {
		ExpandableListView list = (ExpandableListView) root.findViewById(R.id.lms_library_quizbank_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (titles(row).contains(title)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void listsTheBoxsQuizzesAndDeletesOne() {
		LibraryActivity bank = openQuizBank();
		View root = bank.getWindow().getDecorView();
		// Both quizzes of the box must load; the third quiz, in another owner's box, is then
		// checked to be absent.
		LmsTestSupport.waitFor(() -> titles(root).size() >= 2);
		List<String> titles = titles(root);
		assertTrue(titles.toString(), titles.contains("Cells quiz") && titles.contains("Lunch poll"));
		assertFalse(titles.contains("Someone else's"));

		// Edit mode, the quiz picked, delete, confirmed: the server no longer has it.
		shadowOf(bank).clickMenuItem(R.id.menu_library_quiz_bank_edit_mode);
		tapQuiz(root, "Cells quiz");
		shadowOf(bank).clickMenuItem(R.id.menu_library_quiz_bank_delete);
		// Delete asks first through a CommonDialog activity started for a result; handing
		// RESULT_OK back to the bank counts as the user confirming.
		Intent ask = LmsTestSupport.waitForStarted(bank, CommonDialog.class);
		shadowOf(bank).receiveResult(ask, Activity.RESULT_OK, null);
		// Waits on the server's state first, then checks that only the picked quiz went, and only
		// then waits for the list to drop its row.
		LmsTestSupport.waitFor(() -> !server.data.library.quizzes.containsKey(cells.id));
		assertTrue(server.data.library.quizzes.containsKey(poll.id));
		LmsTestSupport.waitFor(() -> !titles(root).contains("Cells quiz"));
	}

	/** The search button opens the field in the action bar; the search key sends the words. */
	static LibraryQuizBankSearchResultActivity search(LibraryActivity bank, String words) {
		// Clicks the search button, finds the field in the action bar's custom view, sets the
		// words, fires the search key, then builds the result activity from the intent that search
		// started.
		shadowOf(bank).clickMenuItem(R.id.menu_quizbank_search_btn);
		EditText field = (EditText) bank.getActionBar().getCustomView().findViewById(R.id.library_search_edit);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = LmsTestSupport.waitForStarted(bank, LibraryQuizBankSearchResultActivity.class);
		return Robolectric.buildActivity(LibraryQuizBankSearchResultActivity.class, search).setup().get();
	}

	@Test
	public void searchShowsTheQuizzesOfEveryFolderThatHasThem() {
		// "Unit 1" holds a second match and "Unit 2" stays empty. "cell" matches "Cells quiz" at
		// the root and "Cell division quiz" in the folder only when case is ignored.
		server.data.library.addQuiz(server.data.library.addCategory(myBox, "Unit 1"), "Cell division quiz", "1");
		server.data.library.addCategory(myBox, "Unit 2");
		LibraryActivity bank = openQuizBank();
		View root = bank.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> titles(root).contains("Cells quiz"));

		View list = search(bank, "cell").getWindow().getDecorView();
		// Every folder answers, the empty ones last: the hits of the others stay shown.
		LmsTestSupport.waitFor(() -> found(list).size() >= 2);
		// Runs every pending task on the main looper, so replies that come later, such as the
		// empty folder's, are handled before the list is read; both hits must still be shown
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> found = found(list);
		assertTrue(found.toString(), found.contains("Cells quiz") && found.contains("Cell division quiz"));
		assertFalse(found.contains("Lunch poll"));
	}

	/** Waits for the next screen the quiz bank asks of the classroom app by the action. */
	private static Intent waitForAction(Activity activity, String action) {
		// A one-slot array lets the lambda keep the intent it popped. Each poll pops one started
		// intent, so intents with other actions are consumed and dropped while waiting.
		Intent[] started = new Intent[1];
		LmsTestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& action.equals(started[0].getAction()));
		return started[0];
	}

	@Test
	public void aTappedQuizOpensInTheClassroomAppsOverview() {
		LibraryActivity bank = openQuizBank();
		View root = bank.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> titles(root).contains("Cells quiz"));
		tapQuiz(root, "Cells quiz");
		Intent overview = waitForAction(bank, "com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");
		// The default of -1 would show that the extra is missing; the id must equal the server's
		// id for the tapped quiz.
		assertEquals(cells.id, overview.getIntExtra("quizId", -1));
		assertEquals("Cells quiz", overview.getStringExtra("quizTitle"));
	}

	@Test
	public void aNewQuizIsWrittenInTheClassroomAppAndListed() {
		LibraryActivity bank = openQuizBank();
		View root = bank.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> titles(root).contains("Cells quiz"));
		shadowOf(bank).clickMenuItem(R.id.menu_library_quiz_bank_create);
		shadowOf(bank).clickMenuItem(R.id.menu_library_quiz_bank_sub_quiz);
		// The classroom app's editor gets the open folder and the next free number.
		Intent create = waitForAction(bank, "com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ");
		// The folder open in the bank is the box root, so its id is the one expected here.
		assertEquals(myBox.id, create.getIntExtra("categoryId", -1));
		assertEquals(1, create.getIntExtra("newQuizNumber", -1));

		// It saves "Quiz 1" into that folder on the server and comes back.
		server.data.library.addQuiz(myBox, "Quiz 1", "1");
		// Returning RESULT_OK for the create intent is what the bank gets back from the editor;
		// the wait below needs the list to show the quiz the server now holds.
		shadowOf(bank).receiveResult(create, Activity.RESULT_OK, null);
		LmsTestSupport.waitFor(() -> titles(root).contains("Quiz 1"));
	}
}
