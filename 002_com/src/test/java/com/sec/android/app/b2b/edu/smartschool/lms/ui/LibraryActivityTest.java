/*
 * Robolectric tests that drive the library screen against an in-process LmsServer whose data each
 * test seeds and then reads back. setUp gives the teacher a "My box" holding the folder "Lessons"
 * and notes.txt, and puts shared.pdf in the public box. openLibrary signs in and reaches the
 * library through the home drawer. Each test then taps grid cells by their label, clicks menu
 * items and answers dialogs. It checks both the shown grid and the server's own data, and tearDown
 * ends the app process before stopping the server.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.ContentsFileManagerDeleteDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileCheckDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FiledownloadDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryContextualDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library (drawer item 11): the server's box folders and contents, download, folders, move, delete. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

	/**
	 * Started in setUp and stopped in tearDown; the tests seed it through server.data and check it
	 * after each action.
	 */
	private LmsServer server;
	private LmsData.Member teacher;
	/**
	 * The teacher's own box root, whose id the tests use to look up folders and files on the
	 * server after the app acts.
	 */
	private LibraryData.Category myBox;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		LibraryData lib = server.data.library;
		// Only folders and files added under this root appear under "My box"; the public box root
		// is built separately with owner 0.
		myBox = lib.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id);
		lib.addCategory(myBox, "Lessons");
		lib.addFile(myBox, "notes.txt", "photosynthesis".getBytes(StandardCharsets.UTF_8));
		lib.addFile(lib.root(LibraryData.PUBLIC_BOX, LibraryData.CONTENTS, 0), "shared.pdf", new byte[] {1, 2, 3});
		// The server is fully seeded before the app is pointed at it, so the first listing the app
		// fetches already holds every item.
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/** Signs in and opens the library from the home screen's drawer, as the user does. */
	private LibraryActivity openLibrary() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		// The push service is provided before the home is built, because the home binds it while
		// being set up.
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		LMSDrawerMenuData item = new LMSDrawerMenuData();
		// Drawer type 11 is the library entry, so onMenuClicked starts the library just as a
		// drawer tap would.
		item.setType(11);
		home.onMenuClicked(item);
		Intent library = shadowOf(home).getNextStartedActivity();
		// The home may start other activities first; they are skipped until the library's launch
		// action appears, and running out leaves null for the assert below.
		while (library != null && !"com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY".equals(library.getAction())) {
			library = shadowOf(home).getNextStartedActivity();
		}
		assertNotNull(library);
		// The intent carries only an action, so resolving it through the package manager checks
		// that the manifest maps that action to LibraryActivity.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(library, 0);
		assertEquals(LibraryActivity.class.getName(), target.activityInfo.name);
		return Robolectric.buildActivity(LibraryActivity.class, library).setup().get();
	}

	/**
	 * Returns the text of every shown TextView with this id, in depth-first layout order; the
	 * tests compare whole lists, so that order is what they check.
	 */
	static List<String> texts(View v, int id) {
		List<String> out = new ArrayList<String>();
		collect(v, id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		// A view whose parent is hidden reports isShown false, so labels of hidden cells or closed
		// panels are left out.
		if (v.getId() == id && v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	@Test
	public void listsTheServerBoxesAndDownloadsAFile() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		// The grid fills asynchronously from the server, so the test waits until at least the two
		// seeded names of my box ("Lessons" and notes.txt) are shown.
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).size() >= 2);
		List<String> navigation = texts(root, R.id.common_content);
		assertTrue(navigation.toString(), navigation.contains("My box") && navigation.contains("Public box"));
		List<String> grid = texts(root, R.id.library_contents_grid_txtfileName);
		assertTrue(grid.toString(), grid.contains("Lessons") && grid.contains("notes.txt"));

		// Download: the download mode, the file picked, done; the file lands in the device library.
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_download);
		tap(root, "notes.txt");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_done);
		File saved = new File(LocalLibraryInfo.TOP_PATH + "/" + LocalLibraryInfo.DOWNLOAD_PATH_NAME + "notes.txt");
		// The file may exist before it is fully written, so the test waits on existence and then
		// on length: "photosynthesis" is 14 ASCII characters, so 14 bytes.
		LmsTestSupport.waitFor(saved::exists);
		LmsTestSupport.waitFor(() -> saved.length() == "photosynthesis".length());
	}

	@Test
	public void createsAFolderAndMovesAFileIntoIt() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));

		// Create folder: the name typed into the dialog becomes a folder of my box.
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_create);
		// The create dialog appears after the menu click, so the test waits for a dialog that
		// holds the name field.
		LmsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_txt) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit_txt)).setText("Week 1");
		dialog.findViewById(R.id.btnOk).performClick();
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).contains("Week 1"));
		// The new folder is found on the server by name, to get the id the move is checked
		// against.
		LibraryData.Category week = null;
		for (LibraryData.Category c : server.data.library.children(myBox.id)) {
			if (c.name.equals("Week 1")) {
				week = c;
			}
		}
		assertNotNull(week);

		// Move: edit mode, the file picked, cut, into the folder, paste.
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_edit_mode);
		tap(root, "notes.txt");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_cut);
		tap(root, "Week 1");
		// Tapping "Week 1" opens the folder; once "Lessons" is no longer shown the grid has moved
		// inside it, so the paste goes into Week 1 and not into my box.
		LmsTestSupport.waitFor(() -> !texts(root, R.id.library_contents_grid_txtfileName).contains("Lessons"));
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_paste);
		// week is reassigned in the loop above, so the lambda needs this final copy of its id.
		final int weekId = week.id;
		LmsTestSupport.waitFor(() -> server.data.library.contentsIn(weekId).size() == 1);
		assertEquals("notes.txt", server.data.library.contentsIn(weekId).get(0).fileName);
		// A move, not a copy: my box holds no files afterwards, while its folders are not counted
		// here.
		assertTrue(server.data.library.contentsIn(myBox.id).isEmpty());
	}

	@Test
	public void downloadingOntoAFileOnTheDeviceAsksFirst() throws Exception {
		// A 13-byte file is written at the download path before the library opens, so downloading
		// notes.txt collides with it.
		File saved = new File(LocalLibraryInfo.TOP_PATH + "/" + LocalLibraryInfo.DOWNLOAD_PATH_NAME + "notes.txt");
		assertTrue(saved.getParentFile().isDirectory() || saved.getParentFile().mkdirs());
		Files.write(saved.toPath(), "an older note".getBytes(StandardCharsets.UTF_8));
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));

		shadowOf(library).clickMenuItem(R.id.menu_library_contents_download);
		tap(root, "notes.txt");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_done);
		// The device has the file: the download waits for the user's answer.
		Intent check = LmsTestSupport.waitForStarted(library, FileCheckDialog.class);
		FileCheckDialog ask = Robolectric.buildActivity(FileCheckDialog.class, check).setup().get();
		assertEquals("notes.txt", ((TextView) ask.findViewById(R.id.lms_file_check_dialog_title)).getText().toString());
		// While the question is open the device file keeps its old text, which shows that the
		// download waits for the answer.
		assertEquals("an older note", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		ask.findViewById(R.id.lms_file_check_dialog_overwrite).performClick();
		assertTrue(ask.isFinishing());
		// The dialog's result is handed to the library explicitly, since the two activities were
		// built separately and the result is not delivered on its own.
		shadowOf(library).receiveResult(check, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
		// The new content is 14 bytes against the old 13, so a change in length shows the
		// overwrite has happened.
		LmsTestSupport.waitFor(() -> saved.length() == "photosynthesis".length());
		assertEquals("photosynthesis", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void deletesAFolderOnlyWhenConfirmed() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).contains("Lessons"));
		// "Lessons" is the only folder seeded under my box, so it is the first child.
		LibraryData.Category lessons = server.data.library.children(myBox.id).get(0);

		shadowOf(library).clickMenuItem(R.id.menu_library_contents_edit_mode);
		tap(root, "Lessons");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_delete);
		Dialog ask = deleteWarning();
		assertEquals("Delete Lessons?", ((TextView) ask.findViewById(R.id.dialog_body_title)).getText().toString());
		ask.findViewById(R.id.btnCancel).performClick();
		// Cancel leaves the folder on the server.
		assertTrue(server.data.library.categories.containsKey(lessons.id));

		// The user's next tap comes after the dialog has gone.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_delete);
		deleteWarning().findViewById(R.id.btnOk).performClick();
		LmsTestSupport.waitFor(() -> !server.data.library.categories.containsKey(lessons.id));
		LmsTestSupport.waitFor(() -> !texts(root, R.id.library_contents_grid_txtfileName).contains("Lessons"));
		assertTrue(texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));
	}

	@Test
	public void deletesOneFileThenTwo() {
		server.data.library.addFile(myBox, "plan.pdf", new byte[] {1});
		server.data.library.addFile(myBox, "map.txt", new byte[] {2});
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).contains("map.txt"));

		// One file, then two: the grid keeps the folder and the files that are left.
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_edit_mode);
		tap(root, "notes.txt");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_delete);
		deleteWarning().findViewById(R.id.btnOk).performClick();
		// The grid lists the folder before the files, with map.txt before plan.pdf, and notes.txt
		// is gone.
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).equals(Arrays.asList("Lessons", "map.txt", "plan.pdf")));

		// As in the folder test, the warning dialog is allowed to close before edit mode is
		// entered again.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_edit_mode);
		tap(root, "plan.pdf");
		tap(root, "map.txt");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_delete);
		deleteWarning().findViewById(R.id.btnOk).performClick();
		// Both files go in one batch; only the folder is left in the grid, and the server shows no
		// contents in my box.
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).equals(Arrays.asList("Lessons")));
		assertTrue(server.data.library.contentsIn(myBox.id).isEmpty());
	}

	@Test
	public void opensAFileNotOnTheDeviceOnceSaved() {
		// leaf.txt exists only on the server, so tapping it goes through the download question
		// rather than opening at once.
		server.data.library.addFile(myBox, "leaf.txt", "chlorophyll".getBytes(StandardCharsets.UTF_8));
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).contains("leaf.txt"));

		// A tap on a file the device lacks asks how to open it.
		tap(root, "leaf.txt");
		Intent askIntent = LmsTestSupport.waitForStarted(library, FiledownloadDialog.class);
		FiledownloadDialog ask = Robolectric.buildActivity(FiledownloadDialog.class, askIntent).setup().get();
		assertEquals("leaf.txt", ((TextView) ask.findViewById(R.id.lms_file_download_dialog_name)).getText().toString());
		ask.findViewById(R.id.lms_file_download_dialog_saverun).performClick();
		shadowOf(library).receiveResult(askIntent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());

		// Saved into the device library, then handed to the app that opens it.
		File saved = new File(LocalLibraryInfo.TOP_PATH + "/" + LocalLibraryInfo.DOWNLOAD_PATH_NAME + "leaf.txt");
		// A one-element array lets the lambda keep the intent it found.
		Intent[] view = new Intent[1];
		// Each attempt pops one started activity, so intents with other actions are used up until
		// an ACTION_VIEW one comes.
		LmsTestSupport.waitFor(() -> (view[0] = shadowOf(library).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(view[0].getAction()));
		// The viewer is given the saved file's path, and the length check (11 bytes for
		// "chlorophyll") shows the whole file was written.
		assertEquals(saved.getAbsolutePath(), view[0].getData().getPath());
		assertEquals("chlorophyll".length(), saved.length());
	}

	@Test
	public void aDownloadTheServerNoLongerHasIsOfferedAgain() {
		LibraryData.Content plan = server.data.library.addFile(myBox, "plan.pdf", new byte[] {1, 2, 3});
		server.data.library.addFile(myBox, "map.txt", new byte[] {4});
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).contains("plan.pdf"));
		// The stored bytes of plan.pdf are removed so its download fails while map.txt's succeeds;
		// they are kept so they can be put back before the retry.
		byte[] gone = server.data.files.remove(plan.fileUrl);

		shadowOf(library).clickMenuItem(R.id.menu_library_contents_download);
		tap(root, "plan.pdf");
		tap(root, "map.txt");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_done);
		// The batch ends with the failed file listed, to try again.
		Intent failedIntent = LmsTestSupport.waitForStarted(library, ContentsFileManagerDeleteDialog.class);
		ContentsFileManagerDeleteDialog failed = Robolectric.buildActivity(ContentsFileManagerDeleteDialog.class, failedIntent).setup().get();
		// One file of the two succeeded and one failed, so the dialog reports "1 downloaded, 1
		// failed" and lists just the failed file.
		assertEquals("1 downloaded, 1 failed", ((TextView) failed.findViewById(R.id.contents_dialog_fail_text)).getText().toString());
		ListView rows = (ListView) failed.findViewById(R.id.delete_content_select_list);
		LmsTestSupport.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("plan.pdf", ((TextView) rows.getChildAt(0).findViewById(R.id.lms_content_download_delete_file_name)).getText().toString());

		// The bytes are restored before the row is selected and Retry is pressed, so the retry can
		// succeed.
		server.data.files.put(plan.fileUrl, gone);
		rows.getChildAt(0).findViewById(R.id.lms_content_download_delete_check_select).performClick();
		failed.findViewById(R.id.bt_retry).performClick();
		File saved = new File(LocalLibraryInfo.TOP_PATH + "/" + LocalLibraryInfo.DOWNLOAD_PATH_NAME + "plan.pdf");
		// plan.pdf was seeded with 3 bytes, so a 3-byte file means the retry downloaded all of it.
		LmsTestSupport.waitFor(() -> saved.length() == 3);
	}

	@Test
	public void aLongPressOnAFolderRenamesIt() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		ListView tree = (ListView) root.findViewById(R.id.library_navigation_list);
		// The navigation tree shows "Lessons" nested under "My box", so position 1 is that folder.
		LmsTestSupport.waitFor(() -> texts(tree, R.id.common_content).equals(Arrays.asList("My box", "Lessons", "Public box")));

		// The long-click listener is called directly with position 1 and that row's view and id.
		tree.getOnItemLongClickListener().onItemLongClick(tree, tree.getChildAt(1), 1, tree.getItemIdAtPosition(1));
		Intent menuIntent = LmsTestSupport.waitForStarted(library, LibraryContextualDialog.class);
		LibraryContextualDialog menu = Robolectric.buildActivity(LibraryContextualDialog.class, menuIntent).setup().get();
		ListView items = (ListView) menu.findViewById(R.id.library_contextual_list);
		// The menu shows the folder's name first and the rename entry second, so position 1 below
		// is the rename entry.
		assertEquals(Arrays.asList("Lessons", menu.getString(R.string.students_rename_category)), texts(items, android.R.id.text1));
		items.performItemClick(items.getChildAt(1), 1, 0);
		// The menu's result is handed back to the library so that it opens the rename dialog.
		shadowOf(library).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());

		LmsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_txt) != null);
		Dialog rename = ShadowDialog.getLatestDialog();
		// The rename field starts out filled with the folder's current name.
		assertEquals("Lessons", ((EditText) rename.findViewById(R.id.dialog_edit_txt)).getText().toString());
		((EditText) rename.findViewById(R.id.dialog_edit_txt)).setText("Week 2");
		rename.findViewById(R.id.btnOk).performClick();
		LmsTestSupport.waitFor(() -> texts(tree, R.id.common_content).contains("Week 2"));
		// The rename reaches the server as well: the only child of my box is now "Week 2".
		assertEquals("Week 2", server.data.library.children(myBox.id).get(0).name);
	}

	@Test
	public void theSearchKeyBeforeAnySearchKeepsTheLibraryOpen() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));

		// The device's search key, before search mode was ever opened.
		library.onSearchRequested();
		// The search key, pressed before search mode was ever opened, leaves the library open and
		// the grid as it was.
		assertFalse(library.isFinishing());
		assertTrue(texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));
	}

	private static Dialog deleteWarning() {
		// The isShowing check skips a dialog that was already dismissed but is still the latest
		// one, so only a newly shown warning is returned.
		LmsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_title) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the grid cell that shows the name. */
	static void tap(View root, String name) {
		android.widget.GridView grid = (android.widget.GridView) root.findViewById(R.id.library_contents_thumnail_gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			TextView label = (TextView) cell.findViewById(R.id.library_contents_grid_txtfileName);
			if (label != null && name.contentEquals(label.getText())) {
				// Child indices count only the cells laid out on screen, so the adapter position
				// adds the first visible position; with the first visible at 4, child 1 is
				// position 5.
				int position = grid.getFirstVisiblePosition() + i;
				grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
				return;
			}
		}
		// A name that no shown cell carries fails the test here rather than tapping nothing.
		throw new AssertionError("no cell " + name);
	}
}
