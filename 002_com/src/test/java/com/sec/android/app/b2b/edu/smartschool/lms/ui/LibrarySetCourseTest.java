/*
 * Checks end to end that a teacher can send a file from the library's my box to chosen lessons of
 * a course. setUp fills the local LmsServer with a teacher, one file in that teacher's my box and
 * a Biology course with three modules, then points the app at the server. openLibrary signs in and
 * walks from the home screen to LibraryActivity. The test drives edit mode and the course picker,
 * hands the picker's result back to the library, then reads the server's module objects to see
 * which lessons got the file. tearDown clears the app's static state before the server stops,
 * because tests share one JVM.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse.SelectcourseActivity;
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

/** Library "set to course": a file of my box sent to two lessons of a course. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySetCourseTest {

	/**
	 * A new server is started for each test. The modules below are the server's own objects, so
	 * the test can read their file lists once the app's requests have been handled.
	 */
	private LmsServer server;
	private LmsData.Module week1;
	private LmsData.Module week2;
	/**
	 * This is the module the course is created with, index 0 of modules. It is never checked, so
	 * it must stay empty.
	 */
	private LmsData.Module overview;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, and pointAppAt later reads the chosen one
		// through getPort.
		server = new LmsServer().start(0);
		// Both agreement flags are set before sign-in, and openLibrary expects HomeActivity to
		// start straight after the login.
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		LibraryData lib = server.data.library;
		// The file goes into the root of the teacher's my box contents. Its name is what the
		// library grid must show before the test goes on.
		lib.addFile(lib.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id), "cells.pdf",
				"mitosis".getBytes(StandardCharsets.UTF_8));
		LmsData.Course biology = server.data.addCourse(teacher, "Biology");
		overview = biology.modules.get(0);
		week1 = server.data.addModule(biology, "Week 1");
		week2 = server.data.addModule(biology, "Week 2");
		// This runs last, once all data is in place: it writes this server's host and port into
		// LMSPREF and sets up the classroom-app side.
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		// Resets the app's static singletons, as an ending process would, so the next test in this
		// JVM starts from a fresh app state.
		LmsTestSupport.endProcess();
		server.stop();
	}

	private LibraryActivity openLibrary() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		// This must come after sign-in, because the service takes the member id, and before
		// HomeActivity is built, so that its bind receives this service's binder.
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		LMSDrawerMenuData item = new LMSDrawerMenuData();
		item.setType(11);
		home.onMenuClicked(item);
		Intent library = shadowOf(home).getNextStartedActivity();
		// The home screen may start other activities before the library. The loop drains started
		// intents until it reaches the local-library launch action.
		while (!"com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY".equals(library.getAction())) {
			library = shadowOf(home).getNextStartedActivity();
		}
		return Robolectric.buildActivity(LibraryActivity.class, library).setup().get();
	}

	@Test
	public void aPickedFileIsSetToTheCheckedLessons() {
		LibraryActivity library = openLibrary();
		View root = library.getWindow().getDecorView();
		// The grid loads from the server in the background. waitFor keeps running the main looper
		// until the file set up in setUp is listed.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.library_contents_grid_txtfileName).contains("cells.pdf"));

		// Edit mode, the file picked, "set course": the course picker opens.
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_edit_mode);
		LibraryActivityTest.tap(root, "cells.pdf");
		shadowOf(library).clickMenuItem(R.id.menu_library_contents_set_course);
		// The picker is started for a result. This intent is kept so the result can be paired back
		// to the library's request.
		Intent pick = LmsTestSupport.waitForStarted(library, SelectcourseActivity.class);
		SelectcourseActivity picker = Robolectric.buildActivity(SelectcourseActivity.class, pick).setup().get();

		// The teacher's course is listed and its lessons shown; two are checked.
		ListView modules = (ListView) picker.findViewById(android.R.id.list);
		// Three rows are expected: the course's initial module, then Week 1 and Week 2. Checking
		// rows 1 and 2 leaves the first module out.
		LmsTestSupport.waitFor(() -> modules.getChildCount() == 3);
		assertEquals("Biology", ((TextView) ((ListView) picker.findViewById(R.id.apps_navigation_list))
				.getChildAt(0).findViewById(R.id.common_content)).getText().toString());
		((CheckBox) modules.getChildAt(1).findViewById(R.id.check_lecture_checkbox)).setChecked(true);
		((CheckBox) modules.getChildAt(2).findViewById(R.id.check_lecture_checkbox)).setChecked(true);
		// Apply must finish the picker with RESULT_OK. Its result intent is then handed to the
		// library as the system would deliver it.
		shadowOf(picker).clickMenuItem(R.id.common_apply_cancel_apply);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(library).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		// Both lessons serve the file now; the overview got nothing.
		LmsTestSupport.waitFor(() -> week1.files.size() == 1 && week2.files.size() == 1);
		assertEquals("cells.pdf", week1.files.get(0).name);
		assertEquals("cells.pdf", week2.files.get(0).name);
		// The unchecked first module proves the file went only to the checked rows.
		assertTrue(overview.files.isEmpty());
	}
}
