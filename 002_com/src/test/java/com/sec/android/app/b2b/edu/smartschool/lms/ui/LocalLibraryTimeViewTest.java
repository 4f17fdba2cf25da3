/*
 * A single test switches the device library to its time view and back. One file in Science should
 * appear under the current year as a single week entry whose label is a date range. Choosing the
 * list view must then show the folders again, through the list layout's own name view.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/** The device library by time: its files under the year they were made, and back to the folders. */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTimeViewTest {

	@Test
	public void showsTheYearsAndGoesBackToTheFolders() throws Exception {
		LmsTestSupport.deviceStorage();
		File science = new File(LocalLibraryInfo.TOP_PATH, "Science");
		assertTrue(science.mkdirs());
		// Only one file exists, made during the test, so the time view should have exactly one
		// year and one week.
		try (FileOutputStream out = new FileOutputStream(new File(science, "plan.txt"))) {
			out.write(1);
		}
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY")
				.putExtra("isStandAlone_local_library", true).putExtra("device_library_main_launcher", true);
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
		View root = library.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("Science"));

		shadowOf(library).clickMenuItem(R.id.menu_library_contents_viewchange_Time);
		// The year is taken from the clock at run time, because the file is made now.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// The year the file was made, and under it the week, by plain dates.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.common_content).contains(year));
		List<String> weeks = LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName);
		// A single file yields a single week label in the grid.
		assertEquals(weeks.toString(), 1, weeks.size());
		// The label is a range of plain dates, such as "March 3 ~ 9" within one month or "March 30
		// ~ April 5" across two. The second month name is optional, and one or more spaces may
		// follow the tilde.
		assertTrue(weeks.get(0), weeks.get(0).matches("[A-Z][a-z]+ \\d+ ~ +([A-Z][a-z]+ )?\\d+"));

		// Back to the folders, as a list.
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_viewchange_list);
		// The list view uses a different text view id from the grid, so the wait looks for Science
		// there.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_list_filename).contains("Science"));
	}
}
