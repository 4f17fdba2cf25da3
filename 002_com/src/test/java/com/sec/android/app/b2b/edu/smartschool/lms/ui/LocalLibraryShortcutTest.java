/*
 * Covers the device library's launcher entry from start to finish. The launcher query must list
 * LocalLibraryShortcutActivity. Starting it must finish it, broadcast exactly one INSTALL_SHORTCUT
 * request that points back at itself, and start the LAUNCH_LOCAL_LIBRARY action. That action must
 * resolve to LibraryActivity, which is then built to show the prepared folder and file. A second
 * start must add no second shortcut request.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.shortcut.LocalLibraryShortcutActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device library's own launcher icon: a home-screen shortcut once, then the device library. */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryShortcutTest {

	/**
	 * This reads the application's whole broadcast history, so the count adds up across the test.
	 * That is what lets the last check see that no second request was sent.
	 */
	private static List<Intent> shortcutRequests(Application app) {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				out.add(i);
			}
		}
		return out;
	}

	@Test
	public void opensTheDeviceLibraryAndAsksForAShortcutOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LmsTestSupport.deviceStorage();
		File folder = new File(LocalLibraryInfo.TOP_PATH, "Science");
		assertTrue(folder.mkdirs());
		// A one-byte file is enough for plan.txt to exist and be listed.
		try (FileOutputStream out = new FileOutputStream(new File(LocalLibraryInfo.TOP_PATH, "plan.txt"))) {
			out.write(1);
		}

		// The launcher finds the icon and starts it.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<String> icons = new ArrayList<String>();
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(launch, 0)) {
			icons.add(r.activityInfo.name);
		}
		assertTrue(icons.toString(), icons.contains(LocalLibraryShortcutActivity.class.getName()));
		LocalLibraryShortcutActivity shortcut = Robolectric.buildActivity(LocalLibraryShortcutActivity.class,
				new Intent(launch).setClassName(app, LocalLibraryShortcutActivity.class.getName())).setup().get();
		// The activity finishes at once during setup; it only hands work on and shows nothing
		// itself.
		assertTrue(shortcut.isFinishing());
		List<Intent> asked = shortcutRequests(app);
		assertEquals(1, asked.size());
		// The home-screen icon's intent targets the same shortcut activity, so tapping it later
		// takes this same path.
		Intent target = asked.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LocalLibraryShortcutActivity.class.getName(), target.getComponent().getClassName());

		Intent library = shadowOf(shortcut).getNextStartedActivity();
		assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY", library.getAction());
		// The library is started by action alone, so resolving it checks that the manifest maps
		// that action to LibraryActivity.
		ResolveInfo to = app.getPackageManager().resolveActivity(library, 0);
		assertNotNull(to);
		assertEquals(LibraryActivity.class.getName(), to.activityInfo.name);
		LibraryActivity screen = Robolectric.buildActivity(LibraryActivity.class, library).setup().get();
		View root = screen.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("plan.txt"));
		assertTrue(LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("Science"));

		// The next start opens the library again and asks for no second icon.
		Robolectric.buildActivity(LocalLibraryShortcutActivity.class).setup();
		assertEquals(1, shortcutRequests(app).size());
	}
}
