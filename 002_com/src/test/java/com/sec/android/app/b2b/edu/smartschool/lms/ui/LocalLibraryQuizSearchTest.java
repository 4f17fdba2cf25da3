/*
 * A single test opens the device quiz bank the way the class-mode launcher does, with the
 * LOCAL_QuizBank extra. It makes three quizzes through LibraryQuizBankUploadTest.deviceQuiz,
 * searches for "planet" through LibraryQuizBankTest.search, and checks the result screen's names
 * and its count.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search.LibraryQuizBankSearchResultActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The device's quiz bank, as the class-mode launcher opens it: a search finds its quizzes by title. */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryQuizSearchTest {

	@Test
	public void aSearchListsItsHitsWithTheirCount() throws Exception {
		File device = new File(LmsTestSupport.deviceStorage(), "Samsung School");
		assertTrue(device.mkdirs());
		LibraryQuizBankUploadTest.deviceQuiz(device, "Planets");
		LibraryQuizBankUploadTest.deviceQuiz(device, "Dwarf planets");
		LibraryQuizBankUploadTest.deviceQuiz(device, "Cells");
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY")
				.putExtra("Library", "LOCAL_QuizBank").putExtra("isStandAlone_local_bank", true);
		LibraryActivity bank = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
		LibraryQuizBankSearchResultActivity result = LibraryQuizBankTest.search(bank, "planet");
		View list = result.getWindow().getDecorView();
		// The result list may load after the screen opens, so the test waits until exactly two
		// names are shown. "planet" must match "Planets" and "Dwarf planets" whatever their case,
		// but not "Cells".
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(list, R.id.library_quizbank_search_name).size() == 2);
		List<String> found = LibraryActivityTest.texts(list, R.id.library_quizbank_search_name);
		// containsAll ignores order, so the test does not depend on how the hits are sorted.
		assertTrue(found.toString(), found.containsAll(Arrays.asList("Planets", "Dwarf planets")));
		// The count is the text of the action view on the first options-menu item; for two hits it
		// reads "2 results".
		assertEquals("2 results", ((TextView) shadowOf(result).getOptionsMenu().getItem(0).getActionView()).getText().toString());
	}
}
