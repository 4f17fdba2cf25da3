/*
 * Robolectric tests of copying and cutting in the device library. The two screen tests put files
 * under LocalLibraryInfo.TOP_PATH and open LibraryActivity with the stand-alone and main-launcher
 * extras. Each waits for the grid to list a file, then goes through edit mode, picks files,
 * chooses copy or cut, opens a folder and pastes. It answers the name-clash dialog with OK and
 * checks the files on disk. The middle test calls LocalContentsFileManager.copyFile directly to
 * paste a folder into its own subfolder.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** Copying in the device library, and what happens when the folder already has the file. */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryCopyTest {

	/**
	 * FileOutputStream without append truncates any existing file, and try-with-resources closes
	 * the stream before the caller reads lengths or bytes back.
	 */
	private static void write(File f, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	@Test
	public void copiesFilesIntoAFolderAndAsksBeforeReplacing() throws Exception {
		LmsTestSupport.deviceStorage();
		File science = new File(LocalLibraryInfo.TOP_PATH, "Science");
		// mkdirs returns false when the folder already exists, so this also checks that the
		// storage starts without a Science folder.
		assertTrue(science.mkdirs());
		File plan = new File(LocalLibraryInfo.TOP_PATH, "plan.txt");
		// The new plan is 17 bytes and the old one in Science is 8, so the length check later can
		// tell when the replace has happened.
		write(plan, "week two, revised");
		File notes = new File(LocalLibraryInfo.TOP_PATH, "notes.txt");
		write(notes, "cells");
		File oldPlan = new File(science, "plan.txt");
		write(oldPlan, "week one");
		// Both extras open the library as its own main screen, the way the later shortcut test's
		// launcher does.
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY")
				.putExtra("isStandAlone_local_library", true).putExtra("device_library_main_launcher", true);
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
		View root = library.getWindow().getDecorView();
		// The grid may fill in after setup returns, so the test polls until plan.txt is listed
		// before touching menus.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("plan.txt"));

		// Edit mode, both files picked, copy, into the folder, paste.
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_edit_mode);
		LibraryActivityTest.tap(root, "notes.txt");
		LibraryActivityTest.tap(root, "plan.txt");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_copy);
		LibraryActivityTest.tap(root, "Science");
		// Science holds no notes.txt, so its disappearing from the grid shows the tap opened the
		// folder before paste is pressed.
		LmsTestSupport.waitFor(() -> !LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_paste);

		// The folder has a plan.txt already: the copy stops and asks.
		LmsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_title) != null);
		// The dialog's title names the clashing file, and the old plan still reads "week one", so
		// the copy is paused before anything is overwritten.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("plan.txt", ((TextView) ask.findViewById(R.id.dialog_body_title)).getText().toString());
		assertEquals("week one", new String(Files.readAllBytes(oldPlan.toPath()), "UTF-8"));
		ask.findViewById(R.id.btnOk).performClick();

		File notesCopy = new File(science, "notes.txt");
		// notes.txt is 5 bytes, and oldPlan only reaches 17 bytes once it is replaced, so matching
		// lengths mean both pastes finished.
		LmsTestSupport.waitFor(() -> notesCopy.length() == notes.length() && oldPlan.length() == plan.length());
		assertEquals("week two, revised", new String(Files.readAllBytes(oldPlan.toPath()), "UTF-8"));
		assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(notesCopy.toPath()));
		// A copy leaves both originals in place, unlike the cut below.
		assertTrue(plan.exists() && notes.exists());
		// The grid refreshes to show the new copy inside Science.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("notes.txt"));
	}

	@Test
	public void aFolderPastedIntoItsOwnSubfolderIsCopiedOnce() throws Exception {
		File storage = LmsTestSupport.deviceStorage();
		File unit = new File(storage, "Unit");
		File week = new File(unit, "Week");
		assertTrue(week.mkdirs());
		write(new File(week, "cells.txt"), "cells");

		LocalContentsFileManager files = LocalContentsFileManager.getInstance();
		files.COPY_PROGRESS_STATUS = true;
		// The status callbacks are ignored and the asserts follow with no wait, so this test
		// relies on copyFile having written everything when it returns.
		files.copyFile(unit.getPath(), week.getPath(), new ArrayList<String>(), new LibraryContentsInterfaceManager.IFileStatus() {
			@Override
			public void updateFileEditStatus(String type, int status, long fileSize, int count) {
			}

			@Override
			public void updateFileCutStatus(String status, int count) {
			}
		}, false);

		// The copy of Unit lands inside Week as a folder named Unit, carrying its own Week and the
		// text file.
		assertEquals("cells", new String(Files.readAllBytes(new File(week, "Unit/Week/cells.txt").toPath()), "UTF-8"));
		// The copied Week holds only cells.txt and no further Unit, so copying did not walk into
		// the copy it was making.
		assertArrayEquals(new String[] {"cells.txt"}, new File(week, "Unit/Week").list());
	}

	@Test
	public void aCutOntoAFileOfTheSameNameReplacesIt() throws Exception {
		LmsTestSupport.deviceStorage();
		File history = new File(LocalLibraryInfo.TOP_PATH, "History");
		assertTrue(history.mkdirs());
		File essay = new File(LocalLibraryInfo.TOP_PATH, "essay.txt");
		write(essay, "second draft");
		File oldEssay = new File(history, "essay.txt");
		write(oldEssay, "first draft");
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY")
				.putExtra("isStandAlone_local_library", true).putExtra("device_library_main_launcher", true);
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("essay.txt"));

		// Edit mode, the file picked, cut, into the folder, paste; the folder's essay.txt replaced.
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_edit_mode);
		LibraryActivityTest.tap(root, "essay.txt");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_cut);
		LibraryActivityTest.tap(root, "History");
		// History is not listed inside itself, so its disappearing shows the folder was opened
		// before paste.
		LmsTestSupport.waitFor(() -> !LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("History"));
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_paste);
		LmsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_title) != null);
		// OK on the name-clash dialog lets the cut replace the folder's essay.txt.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

		// A cut removes the source, so its absence marks the move as done, and the folder's file
		// now holds the newer text.
		LmsTestSupport.waitFor(() -> !essay.exists());
		assertEquals("second draft", new String(Files.readAllBytes(oldEssay.toPath()), "UTF-8"));
	}
}
