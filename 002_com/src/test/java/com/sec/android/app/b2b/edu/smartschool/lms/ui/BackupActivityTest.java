/*
 * Tests BackupActivity, which the tests open with a BACKPATH extra naming the earlier library's
 * folder. The first test builds an earlier library with one nested file and one top-level file and
 * confirms the guide dialog. It then expects both files copied, with their contents and layout,
 * into a Backup folder under the current library's path. The second test confirms the dialog when
 * that earlier folder was never made, and expects the activity to finish with RESULT_OK all the
 * same.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.backup.BackupActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Moving the earlier version's library into the current one's backup folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

	@Test
	public void copiesTheEarlierLibraryIntoTheBackupFolder() throws Exception {
		// The current library's folder, which the app has made, and the earlier version's.
		assertTrue(new File(LocalLibraryInfo.TOP_PATH).mkdirs());
		File old = new File(LocalLibraryInfo.PRE_VERSION_PATH);
		assertTrue(new File(old, "Science").mkdirs());
		Files.write(new File(old, "Science/plan.txt").toPath(), "week one".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(old, "notes.txt").toPath(), "cells".getBytes(StandardCharsets.UTF_8));
		// Checks that the manifest declares BackupActivity before the test builds it.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent().setClass(RuntimeEnvironment.getApplication(), BackupActivity.class), 0) != null);

		BackupActivity backup = Robolectric.buildActivity(BackupActivity.class,
				new Intent().putExtra("BACKPATH", old.getPath())).setup().get();
		// The guide dialog is shown during setup; its body title must contain " 1.0 " with the
		// surrounding spaces.
		Dialog ask = ShadowDialog.getLatestDialog();
		String guide = ((TextView) ask.findViewById(R.id.dialog_body_title)).getText().toString();
		assertTrue(guide, guide.contains(" 1.0 "));
		ask.findViewById(R.id.backbtnok).performClick();

		// The copy finishes some time after the click; the activity finishing is the signal to
		// check the result and the files.
		LmsTestSupport.waitFor(backup::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode());
		File kept = new File(LocalLibraryInfo.TOP_PATH, "Backup");
		// The nested Science folder is kept in the copy, not flattened.
		assertEquals("week one", new String(Files.readAllBytes(new File(kept, "Science/plan.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("cells", new String(Files.readAllBytes(new File(kept, "notes.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void okWithoutAnEarlierLibraryFinishes() throws Exception {
		// PRE_VERSION_PATH is not created in this test, so OK is pressed with no earlier library
		// to copy.
		BackupActivity backup = Robolectric.buildActivity(BackupActivity.class,
				new Intent().putExtra("BACKPATH", LocalLibraryInfo.PRE_VERSION_PATH)).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.backbtnok).performClick();

		LmsTestSupport.waitFor(backup::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode());
		// Removes the file or empty folder at Current_VERSION_PATH after the run; File.delete
		// returns false and changes nothing when the path is absent.
		new File(LocalLibraryInfo.Current_VERSION_PATH).delete();
	}
}
