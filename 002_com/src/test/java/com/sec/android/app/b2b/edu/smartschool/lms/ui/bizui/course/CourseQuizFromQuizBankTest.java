/*
 * Robolectric test in which the teacher adds a quiz from the quiz bank to a lesson. setUp seeds a
 * teacher, a course with the lesson Cells and two quizzes in the teacher's quiz bank box, then
 * points the app at the in-process server. The test opens the lesson's add menu, picks the quiz
 * bank option and picks one quiz on the upload screen. It hands each screen's result to the course
 * screen with receiveResult, then checks what the server stored.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** G: the teacher adds a quiz from the quiz bank to a lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class CourseQuizFromQuizBankTest {

	private LmsServer server;
	// The Cells lesson from setUp, used to check which lesson the added quiz belongs to.
	private LmsData.Module cells;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Course biology = server.data.addCourse(teacher, "Biology");
		cells = server.data.addModule(biology, "Cells");
		LibraryData lib = server.data.library;
		// Root of the teacher's My box in the quiz bank; both quizzes go straight into it.
		LibraryData.Category myBox = lib.root(LibraryData.MY_BOX, LibraryData.QUIZ_BANK, teacher.id);
		lib.addQuiz(myBox, "Cells quiz", "1");
		// A second quiz sits in the same box, so the pick has to choose one and the server must
		// end with a single lesson quiz.
		lib.addQuiz(myBox, "Lunch poll", "2");
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	// Returns the first shown view with the id in depth-first order, or null when there is none.
	private static View shown(View root, int id) {
		List<View> found = new ArrayList<View>();
		collect(root, id, found);
		return found.isEmpty() ? null : found.get(0);
	}

	// Matches on id and isShown, then walks every child, so views under hidden parents are never
	// returned.
	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	@Test
	public void teacherAddsAQuizFromTheQuizBankToALesson() {
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		View list = detail.findViewById(R.id.coures_detail_modules_elist);
		CourseTestSupport.find(list, R.id.course_detail_modules_elist_group_frame_contents, "Cells").performClick();
		CourseTestSupport.waitFor(() -> shown(list, R.id.course_detail_overview_row_assignment_add) != null);
		shown(list, R.id.course_detail_overview_row_assignment_add).performClick();
		Intent menuIntent = CourseTestSupport.waitForStarted(detail, CourseDetailContextualDialog.class);
		CourseDetailContextualDialog menu = Robolectric.buildActivity(CourseDetailContextualDialog.class, menuIntent).setup().visible().get();
		ListView options = (ListView) menu.findViewById(R.id.change_icon_listview_option);
		CourseTestSupport.clickItem(CourseTestSupport.find(options, R.id.change_icon_list_item, "From quiz bank"));
		// The menu's result is delivered to the course screen, which then starts the upload screen
		// waited for below.
		shadowOf(detail).receiveResult(menuIntent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());

		// The quiz bank's boxes are listed; the teacher opens My box and picks the quiz.
		Intent uploadIntent = CourseTestSupport.waitForStarted(detail, CourseContentsUploadActivity.class);
		CourseContentsUploadActivity upload = Robolectric.buildActivity(CourseContentsUploadActivity.class, uploadIntent).setup().visible().get();
		// Searches the whole window, since the rows sought below sit under different lists.
		View page = upload.getWindow().getDecorView();
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(page, R.id.lms_library_quizbank_elist_folder_name, "My box") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(page, R.id.lms_library_quizbank_elist_folder_name, "My box"));
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(page, R.id.lms_library_quizbank_folder_name, "Cells quiz") != null);
		CourseTestSupport.clickItem(CourseTestSupport.find(page, R.id.lms_library_quizbank_folder_name, "Cells quiz"));
		// The chosen side lists it with a remove button.
		CourseTestSupport.waitFor(() -> CourseTestSupport.find(page, R.id.lms_course_upload_quiz_remove, "Cells quiz") != null);
		shadowOf(upload).clickMenuItem(R.id.menu_done);
		assertTrue(upload.isFinishing());

		shadowOf(detail).receiveResult(uploadIntent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
		// Waits on the server's lesson quiz map, since the quiz is stored only after the course
		// screen gets the upload result.
		CourseTestSupport.waitFor(() -> !server.data.moduleQuizzes.isEmpty());
		ModuleRoutes.ModuleQuiz added = server.data.moduleQuizzes.values().iterator().next();
		assertEquals("Cells quiz", added.title);
		assertEquals(cells.moduleId, added.moduleId);
		// Only the picked quiz is added, not the other quiz in the box.
		assertEquals(1, server.data.moduleQuizzes.size());
	}
}
