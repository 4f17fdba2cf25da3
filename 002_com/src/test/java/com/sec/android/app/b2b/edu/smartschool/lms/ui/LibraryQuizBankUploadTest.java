/*
 * Tests uploading a quiz from device storage into the teacher's quiz bank box. Setup writes a quiz
 * package into a folder under the test's device storage, seeds the box with one quiz, and points
 * the app at a local server. The test opens the bank from the home drawer, opens the upload screen
 * from its menu, picks the device quiz's row, confirms, and passes the upload screen's result back
 * to the bank. It then checks both the server and the bank's list. The Config runs TabHost and its
 * tab specs with the TabHostAsOnDevice shadows.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.TabHostAsOnDevice;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.LMSDrawerMenuData;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The quiz bank's upload screen: a quiz of the device's quiz bank goes to my box. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class LibraryQuizBankUploadTest {

	private LmsServer server;
	private LibraryData.Category myBox;

	@Before
	public void setUp() throws Exception {
		// mkdirs returns false when the folder already exists or cannot be made, so the assertion
		// fails the test unless it starts from a new folder.
		File device = new File(LmsTestSupport.deviceStorage(), "Samsung School");
		assertTrue(device.mkdirs());
		deviceQuiz(device, "Planets");
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		teacher.usageAggreed = true;
		myBox = server.data.library.root(LibraryData.MY_BOX, LibraryData.QUIZ_BANK, teacher.id);
		server.data.library.addQuiz(myBox, "Cells quiz", "1");
		LmsTestSupport.pointAppAt(server);
	}

	/** A quiz as the quiz editor keeps it on the device: a package holding Quiz.json. */
	static void deviceQuiz(File folder, String title) throws Exception {
		// Two answer options are given; the second, "Jupiter", is marked correct.
		ArrayList<ExampleData> planets = new ArrayList<>();
		planets.add(new ExampleData().setOrderNo(1).setDescription("Mars").setIsCorrect(false));
		planets.add(new ExampleData().setOrderNo(2).setDescription("Jupiter").setIsCorrect(true));
		QuizData quiz = new QuizData(7, title, "Our solar system", 5, 0, 1);
		quiz.addQuestion(new QuestionData(-1, "Largest", "Which planet is the largest?", "", planets, 3, 2));
		// The package is named after the title, for example "Planets.sqz", and holds a single
		// UTF-8 entry, Quiz.json. Try-with-resources closes the stream, which writes the zip's
		// central directory before anything reads the file.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, title + ".sqz")))) {
			zip.putNextEntry(new ZipEntry("Quiz.json"));
			zip.write(QuizJsonParser.jsonStringForCreateQuizStandAlone(quiz).getBytes("UTF-8"));
			zip.closeEntry();
		}
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void uploadsAQuizFromTheDevice() {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent homeIntent = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		LmsTestSupport.providePushService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		LMSDrawerMenuData item = new LMSDrawerMenuData();
		item.setType(12);
		home.onMenuClicked(item);
		Intent intent;
		do {
			intent = shadowOf(home).getNextStartedActivity();
		} while (intent != null && !"com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY".equals(intent.getAction()));
		LibraryActivity bank = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
		View root = bank.getWindow().getDecorView();
		// A quiz title may appear in either the quiz-row view or the folder-row view, so both are
		// checked.
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.lms_library_quizbank_form_name).contains("Cells quiz")
				|| LibraryActivityTest.texts(root, R.id.lms_library_quizbank_folder_name).contains("Cells quiz"));

		shadowOf(bank).clickMenuItem(R.id.menu_library_quiz_bank_upload);
		Intent uploadIntent = LmsTestSupport.waitForStarted(bank, CourseContentsUploadActivity.class);
		// visible() also makes the activity's window visible, on top of the usual setup.
		CourseContentsUploadActivity upload = Robolectric.buildActivity(CourseContentsUploadActivity.class, uploadIntent).setup().visible().get();
		// The title must be the quiz bank upload string, which shows the screen opened in its quiz
		// mode.
		assertEquals(upload.getString(R.string.quizbank_upload_quiz_poll), upload.getTitle().toString());
		View screen = upload.getWindow().getDecorView();
		// The device's quiz bank lists the quiz; it is picked and sent.
		LmsTestSupport.waitFor(() -> CourseTestSupport.find(screen, R.id.lms_library_quizbank_form_name, "Planets") != null);
		// The found view is the title text, not the row the list clicks.
		View row = CourseTestSupport.find(screen, R.id.lms_library_quizbank_form_name, "Planets");
		// Climbs from the title text to the view whose parent is the ExpandableListView, because
		// performItemClick takes the row itself.
		while (!(row.getParent() instanceof ExpandableListView)) {
			row = (View) row.getParent();
		}
		ExpandableListView list = (ExpandableListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// The done button must finish the screen; its result code and intent are then handed to
		// the bank, through LmsTestSupport.delivered, as the bank's activity result.
		shadowOf(upload).clickMenuItem(R.id.menu_done);
		assertTrue(upload.isFinishing());
		shadowOf(bank).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), LmsTestSupport.delivered(shadowOf(upload).getResultIntent()));
		LmsTestSupport.waitFor(() -> server.data.library.quizzesIn(myBox.id).size() == 2);
		// The second entry is read because "Cells quiz" from setup is the first.
		LibraryData.Quiz sent = server.data.library.quizzesIn(myBox.id).get(1);
		assertEquals("Planets", sent.title);
		LmsTestSupport.waitFor(() -> LibraryActivityTest.texts(root, R.id.lms_library_quizbank_form_name).contains("Planets")
				|| LibraryActivityTest.texts(root, R.id.lms_library_quizbank_folder_name).contains("Planets"));
	}
}
