/*
 * Drives the library's name search end to end against a local LMS server started on a free port.
 * Setup fills the teacher's box with a file at its root, a folder holding two files whose names
 * contain "plant", and a "plant" file in the public box, then points the app at the server. The
 * test signs in, opens the library from the home drawer, types into the action-bar search field,
 * and builds the result screen from the intent that search starts. The assertions require exactly
 * the two matching files of the teacher's box.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search.LibraryContentsSearchResultActivity;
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

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The library's search: the words typed in the action bar find the files of my box by name. */
@RunWith(RobolectricTestRunner.class)
public class LibraryContentsSearchTest {

	private LmsServer server;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		LibraryData lib = server.data.library;
		LibraryData.Category myBox = lib.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id);
		LibraryData.Category lessons = lib.addCategory(myBox, "Lessons");
		// This root file's name lacks "plant", so it must stay out of the results; its content is
		// never what the search matches on here.
		lib.addFile(myBox, "notes.txt", "photosynthesis".getBytes(StandardCharsets.UTF_8));
		lib.addFile(lessons, "plant cells.pdf", new byte[] {1, 2});
		lib.addFile(lessons, "Plants week 2.txt", new byte[] {3});
		// This match lives in the public box of owner 0, not in the teacher's box, so the exact
		// count of 2 checked below shows the search stays inside my box.
		lib.addFile(lib.root(LibraryData.PUBLIC_BOX, LibraryData.CONTENTS, 0), "plants of the world.pdf", new byte[] {4});
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Signs in and waits for the home intent, then provides the push service before HomeActivity
	 * is built. It clicks the drawer item of type 11 and builds LibraryActivity from the first
	 * started intent that carries the LAUNCH_LOCAL_LIBRARY action.
	 */
	private LibraryActivity openLibrary() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		LMSDrawerMenuData item = new LMSDrawerMenuData();
		item.setType(11);
		home.onMenuClicked(item);
		Intent library;
		// Home may start other screens before the library, so started intents are popped and
		// skipped until the library action turns up or the queue is empty, which yields null.
		do {
			library = shadowOf(home).getNextStartedActivity();
		} while (library != null && !"com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY".equals(library.getAction()));
		return Robolectric.buildActivity(LibraryActivity.class, library).setup().get();
	}

	@Test
	public void searchFindsMyBoxFilesByName() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		// Seeing notes.txt in the grid means my box's contents have loaded, so the search starts
		// from a filled screen.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));

		// The search button opens the search field in the action bar; the search key sends the words.
		shadowOf(library).clickMenuItem(R.id.menu_library_search_btn);
		EditText field = (EditText) library.getActionBar().getCustomView().findViewById(R.id.library_search_edit);
		field.setText("plant");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = LmsTestSupport.waitForStarted(library, LibraryContentsSearchResultActivity.class);
		// The typed words reach the result screen unchanged, under the "searchText" extra.
		assertEquals("plant", search.getStringExtra("searchText"));

		LibraryContentsSearchResultActivity result = Robolectric.buildActivity(LibraryContentsSearchResultActivity.class, search).setup().get();
		View list = result.getWindow().getDecorView();
		// Waiting only for at least two names lets any extra hits arrive first; the exact size
		// check below then catches them.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(list, R.id.library_search_name).size() >= 2);
		List<String> names = LibraryActivityTest.texts(list, R.id.library_search_name);
		// Both files of my box whose names hold the words, in any case, and nothing else.
		assertTrue(names.toString(), names.contains("plant cells.pdf") && names.contains("Plants week 2.txt"));
		// A count of 2 rules out the public-box "plants of the world.pdf", which also matches the
		// words.
		assertEquals(names.toString(), 2, names.size());
		assertFalse(names.contains("notes.txt"));
	}
}
