/*
 * Robolectric tests that call the course screens' request and manager classes directly against the
 * in-process LMS server, without building those screens. setUp seeds a teacher, a student enrolled
 * in Biology, the lesson Cells and one lesson quiz stored with state 3. Each test signs in first
 * as the user it needs. Replies are read in two ways: as messages to the shared handler, which
 * copies each into messages for waitForMessage, and as activities started from a plain Activity,
 * read from its shadow.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.QuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments.CourseDetailAssignmentsManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuizMoveInfo;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The LMS app's course requests as its course screens make them, against the LMS server: the
 * course search's lessons with their contents and assignments, a closed quiz completed and copied
 * to the quiz bank, a student's own quiz result, and opened assignments deleted only with the
 * teacher's password.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseServerRequestsTest {

	private LmsServer server;
	private LmsData.Member teacher;
	private LmsData.Member ann;
	private LmsData.Course biology;
	private LmsData.Module cells;
	/**
	 * The seeded lesson quiz. Tests change its state or answers on the server side, and closedQuiz
	 * mirrors it for the app.
	 */
	private ModuleRoutes.ModuleQuiz quiz;
	/**
	 * Written only by the handler on the main looper and read by waitForMessage.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Stores a copy because the looper recycles msg once handleMessage returns, which
			// would clear what and obj in a stored reference.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		ann = server.data.addMember("ann", "pw", "Ann", LmsData.STUDENT);
		ann.licenseAggreed = true;
		biology = server.data.addCourse(teacher, "Biology", ann);
		cells = server.data.addModule(biology, "Cells");
		quiz = new ModuleRoutes.ModuleQuiz();
		quiz.id = server.data.nextId();
		quiz.moduleId = cells.moduleId;
		quiz.title = "Cells quiz";
		quiz.state = 3;
		server.data.moduleQuizzes.put(quiz.id, quiz);
		CourseTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Polls until a message with the given what has arrived, then removes it so a later wait for
	 * the same what needs a new message.
	 */
	private Message waitForMessage(int what) {
		Message[] found = new Message[1];
		CourseTestSupport.waitFor(() -> {
			for (Message m : messages) {
				if (m.what == what) {
					found[0] = m;
					return true;
				}
			}
			return false;
		});
		messages.remove(found[0]);
		return found[0];
	}

	/**
	 * The app-side record of the seeded quiz, with the same id, lesson, course and title, marked
	 * as a closed quiz.
	 */
	private CourseModuleAssignmentsData closedQuiz() {
		CourseModuleAssignmentsData data = new CourseModuleAssignmentsData();
		data.setId(quiz.id);
		data.setModuleId(cells.moduleId);
		data.setCourseId(biology.courseId);
		data.setTitle(quiz.title);
		data.setForm(CourseModuleAssignmentsData.AssignmentForm.QUIZ);
		data.setState(CourseModuleAssignmentsData.AssignmentState.CLOSED);
		return data;
	}

	@Test
	public void courseSearchGetsEachLessonsContentsQuizzesAndReports() throws Exception {
		ModuleRoutes.Report report = new ModuleRoutes.Report();
		report.id = server.data.nextId();
		report.moduleId = cells.moduleId;
		report.title = "Cell drawing";
		server.data.reports.put(report.id, report);
		ModuleRoutes.Attachment file = new ModuleRoutes.Attachment();
		file.id = server.data.nextId();
		file.name = "cells.pdf";
		file.fileUrl = "/upload/cells.pdf";
		cells.files.add(file);
		CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class);

		CourseDetailServerRequest request = new CourseDetailServerRequest(Robolectric.setupActivity(Activity.class));
		request.setParentHandler(handler);
		// The course's lessons arrive as the obj of message 1569 sent to the parent handler.
		request.requestCourseModuleListByCourse(biology.courseId, 1);
		@SuppressWarnings("unchecked")
		List<ModuleList> modules = (List<ModuleList>) waitForMessage(1569).obj;
		// Cells sits at index 1 of the returned lessons and carries the file, quiz and report
		// seeded above.
		ModuleList lesson = modules.get(1);
		assertEquals("Cells", lesson.getModuleName());
		assertEquals("cells.pdf", lesson.getContents().get(0).getFileName());
		QuizInfo given = lesson.getQuizs().get(0);
		assertEquals("Cells quiz", given.getTitle());
		// The quiz's server state comes back unchanged.
		assertEquals(3, (int) given.getQuizState());
		assertEquals("Cell drawing", lesson.getReports().get(0).getTitle());
	}

	@Test
	public void aClosedQuizIsCompletedAndCopiedToTheQuizBank() throws Exception {
		CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class);
		Activity screen = Robolectric.setupActivity(Activity.class);

		// Complete, confirmed in its dialog.
		CourseDetailAssignmentsManager manager = new CourseDetailAssignmentsManager(screen);
		boolean[] changed = new boolean[1];
		// The controller callback sets changed once the manager has applied the change.
		manager.setController(() -> changed[0] = true);
		manager.onClickActionBtnForType(closedQuiz());
		// The manager asks for confirmation in a dialog started for result. Its request code is
		// handed back with RESULT_OK as if confirmed.
		org.robolectric.shadows.ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
		manager.onDialogResult(Activity.RESULT_OK, dialog.requestCode, dialog.intent);
		CourseTestSupport.waitFor(() -> changed[0]);
		// Completing the quiz moves its server state from 3 to 4.
		assertEquals(4, quiz.state);

		// Copy to the quiz bank: the top of the teacher's own quiz bank (type 1, id 0).
		QuizMoveInfo info = new QuizMoveInfo();
		info.setCategoryType(1);
		info.setCategoryId(0);
		info.setId(quiz.id);
		CourseDetailServerRequest request = new CourseDetailServerRequest(screen);
		request.setParentHandler(handler);
		request.requestCopyToQuizbank(Collections.singletonList(info), quiz.title);
		assertEquals(200, waitForMessage(8211).arg1);
		LibraryData.Category bank = server.data.library.root(LibraryData.MY_BOX, LibraryData.QUIZ_BANK, teacher.id);
		// The copy lands at the top of the teacher's quiz bank under the same title.
		assertEquals("Cells quiz", server.data.library.quizzesIn(bank.id).get(0).title);
	}

	@Test
	public void aStudentOpensTheirOwnResultOfAClosedQuiz() throws Exception {
		ModuleRoutes.QuizAnswer mine = new ModuleRoutes.QuizAnswer();
		mine.id = server.data.nextId();
		// The student's own answer, keyed by the student's id in the quiz's answers; its score is
		// what the result screen must receive.
		mine.studentId = ann.id;
		mine.score = 80;
		mine.datetime = "2026-01-12 10:00:00";
		quiz.answers.put(ann.id, mine);
		CourseTestSupport.signIn("ann", "pw", HomeActivity.class);
		Activity screen = Robolectric.setupActivity(Activity.class);

		// Tapping the student's row of a closed quiz starts the brief result screen, filled from
		// the server's answer.
		new CourseDetailAssignmentsManager(screen).onClickListViewStudentForType(closedQuiz());
		Intent[] result = new Intent[1];
		CourseTestSupport.waitFor(() -> (result[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT", result[0].getAction());
		assertEquals(quiz.id, result[0].getIntExtra("quizId", -1));
		assertEquals(80, result[0].getIntExtra("Score", -1));
	}

	@Test
	public void openedAssignmentsAreDeletedOnlyWithTheTeachersPassword() throws Exception {
		quiz.state = 2;
		CourseTestSupport.signIn("teacher1", "secret1", HomeActivity.class);
		Activity screen = Robolectric.setupActivity(Activity.class);
		// Results come back through the contents file manager's parent handler, which is why the
		// request is built with it.
		CourseDetailContentsFileManager files = new CourseDetailContentsFileManager(screen);
		files.setParentHandler(handler);
		CourseDetailServerRequest request = new CourseDetailServerRequest(screen, files);

		// The wrong password comes first, so the quiz is still on the server for the correct one
		// to delete. The reverse order would leave nothing to check.
		for (String password : new String[] {"wrong", "secret1"}) {
			// Each pass builds a fresh request that names only the seeded quiz for removal and
			// carries that pass's password.
			RequestUpdateModule module = new RequestUpdateModule();
			module.setCourseId(biology.courseId);
			module.setModuleId(cells.moduleId);
			QuizInfo remove = new QuizInfo();
			remove.setQuizId(quiz.id);
			module.setRemoveQuizzes(Collections.singletonList(remove));
			module.setPassword(password);
			request.requestUpdateCourseModule(module, null, CourseDetailContentsFileManager.ID_UPDATE_REMOVE_ASSIGNENTS, "1");
			if (password.equals("wrong")) {
				waitForMessage(ContentsFileManager.RESULT_UPLOAD_FAIL);
				assertTrue(server.data.moduleQuizzes.containsKey(quiz.id));
			} else {
				waitForMessage(ContentsFileManager.RESULT_UPDATE_LIST);
				assertFalse(server.data.moduleQuizzes.containsKey(quiz.id));
			}
		}
	}
}
