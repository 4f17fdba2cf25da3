/*
 * Calls the app's library, quiz bank, LTI and member request classes directly, as their screens
 * would, against a local LMS server after the teacher has signed in. Replies come as Messages to a
 * main-looper Handler that copies each one into a list. waitForMessage polls that list for a code
 * and removes the match, so each expected reply is used once. The LTI tests also run a second
 * local HttpServer as the outside tool; the member test sends PUT uploads through
 * ContentsFileManager. Each test then checks the server's data directly.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncherFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.BookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CategoryObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CreateBookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuestionIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuestionMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryIdObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.UpdateStudent;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LibraryData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The LMS app's library and student requests as its screens make them, against the LMS server: a
 * URL bookmark; a quiz and a question uploaded from the device, the question moved and deleted;
 * an LTI link launched into its tool; a teacher editing a student of their own, and refused for
 * another teacher's.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryServerRequestsTest {

	private LmsServer server;
	private LmsData.Member teacher;
	private LibraryData lib;
	private Activity screen;
	/**
	 * Filled only by the handler below and drained by waitForMessage.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the Looper recycles the Message it dispatched once
			// handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		lib = server.data.library;
		LmsTestSupport.pointAppAt(server);
		LmsTestSupport.waitForStarted(LmsTestSupport.signIn("teacher1", "secret1"), HomeActivity.class);
		screen = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Returns the first message in the list with the given what and removes it, so a second wait
	 * for the same code needs a new reply; other messages stay for later waits.
	 */
	private Message waitForMessage(int what) {
		Message[] found = new Message[1];
		LmsTestSupport.waitFor(() -> {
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
	 * Writes a one-entry zip into the activity's cache directory, with the JSON as UTF-8, and
	 * returns the file.
	 */
	private File zip(String name, String entry, String json) throws Exception {
		File file = new File(screen.getCacheDir(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		return file;
	}

	@Test
	public void aUrlBookmarkIsAddedToTheFolder() throws Exception {
		// The bookmark's target is a folder named "Links" under the root of the teacher's contents
		// box.
		LibraryData.Category links = lib.addCategory(lib.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id), "Links");
		CreateBookmarkObject bookmark = new CreateBookmarkObject();
		BookmarkObject url = new BookmarkObject();
		url.setBookmarkName("Solar system");
		url.setBookmarkUrl("http://example.org/solar");
		bookmark.setBookmark(url);
		CategoryObject folder = new CategoryObject();
		folder.setCategoryId(links.id);
		folder.setCategoryType(LibraryData.MY_BOX);
		bookmark.setCategoryObject(folder);

		LibraryContentsServerRequest request = new LibraryContentsServerRequest(screen);
		request.setParentHandler(handler);
		// The request takes the CreateBookmarkObject as Gson JSON, along with the folder id.
		request.requestCreateBookmark(new Gson().toJson(bookmark), links.id);
		// The reply with what 107 carries, in obj, the ContentsInfo the server returned for the
		// new bookmark.
		ContentsInfo added = (ContentsInfo) waitForMessage(107).obj;
		assertEquals("http://example.org/solar", added.getBookmarkUrl());
		LibraryData.Content kept = lib.contentsIn(links.id).get(0);
		// The server must store the bookmark with content type 2 and keep the name it was sent.
		assertEquals(2, kept.contentType);
		assertEquals("Solar system", kept.bookmarkName);
	}

	@Test
	public void aQuizAndAQuestionFromTheDeviceAreUploadedAndTheQuestionMovedAndDeleted() throws Exception {
		LibraryData.Category bank = lib.root(LibraryData.MY_BOX, LibraryData.QUIZ_BANK, teacher.id);
		LibraryData.Category unit2 = lib.addCategory(bank, "Unit 2");
		ArrayList<ExampleData> planets = new ArrayList<>();
		planets.add(new ExampleData().setOrderNo(1).setDescription("Mars").setIsCorrect(false));
		planets.add(new ExampleData().setOrderNo(2).setDescription("Jupiter").setIsCorrect(true));
		QuestionData largest = new QuestionData(-1, "Largest", "Which planet is the largest?", "", planets, 3, 2);
		QuizData quiz = new QuizData(7, "Planets", "", 5, 0, 1);
		quiz.addQuestion(largest);
		// As the device's quiz bank keeps them: a quiz package and a question package.
		File sqz = zip("Planets.sqz", "Quiz.json", QuizJsonParser.jsonStringForCreateQuizStandAlone(quiz));
		// Both packages are built from the same QuestionData, so the quiz and the standalone
		// question hold the same question.
		File sqt = zip("Largest.sqt", "Question.json", QuizJsonParser.jsonStringForCreateQuestion(largest));

		LibraryUploadManager upload = new LibraryUploadManager(screen);
		upload.setParentHandler(handler);
		// The two uploads go to the same box and folder and differ only in the last argument:
		// false for the quiz package, true for the question package.
		upload.executeUpload(new ArrayList<>(Collections.singletonList(sqz.getPath())), LibraryData.MY_BOX, bank.id, false);
		// Each upload's RESULT_UPDATE_LIST is awaited before the next starts, so each wait uses
		// the reply of exactly one upload.
		waitForMessage(ContentsFileManager.RESULT_UPDATE_LIST);
		upload.executeUpload(new ArrayList<>(Collections.singletonList(sqt.getPath())), LibraryData.MY_BOX, bank.id, true);
		waitForMessage(ContentsFileManager.RESULT_UPDATE_LIST);
		assertEquals("Planets", lib.quizzesIn(bank.id).get(0).title);
		LibraryData.Question question = lib.questionsIn(bank.id).get(0);
		assertEquals("Which planet is the largest?", question.bodyText);

		LibraryQuizBankServerRequest request = new LibraryQuizBankServerRequest(screen);
		request.setParentHandler(handler);
		QuestionMoveInfo move = new QuestionMoveInfo();
		move.setQuestionId(question.id);
		move.setCategoryId(unit2.id);
		move.setCategoryType(LibraryData.MY_BOX);
		// The move list is Gson JSON wrapped by JsonUtil under the key "questions", one entry per
		// question.
		request.requestMoveQuestion(JsonUtil.getJsonSetObjText("questions", new Gson().toJson(Collections.singletonList(move))));
		// The reply with what 2006 must carry 200 in arg1.
		assertEquals(200, waitForMessage(2006).arg1);
		assertEquals(question, lib.questionsIn(unit2.id).get(0));

		QuestionIdInfo gone = new QuestionIdInfo();
		gone.setQuestionId(question.id);
		request.requestDeleteQuestion(JsonUtil.getJsonSetObjText("questions", new Gson().toJson(Collections.singletonList(gone))));
		assertEquals(200, waitForMessage(2007).arg1);
		// The delete must leave no question anywhere on the server, not only in "Unit 2".
		assertTrue(lib.questions.isEmpty());
	}

	@Test
	public void anLtiLinkIsLaunchedIntoItsTool() throws Exception {
		// The tool is outside: it takes the launch form and sends the browser on to its file.
		Map<String, String> posted = new HashMap<>();
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		HttpServer tool = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + tool.getAddress().getPort();
		tool.createContext("/launch", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The launch form body is split on "&" and then on the first "=", with both parts
			// URL-decoded, so posted maps each launch field to its value.
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				posted.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			exchange.getResponseHeaders().add("Location", base + "/files/notes.pdf");
			// 303 sends the browser on to the Location; -1 means no response body.
			exchange.sendResponseHeaders(303, -1);
			exchange.close();
		});
		tool.createContext("/files", exchange -> {
			// The file URL answers as a PDF with no body; the launcher must then report this URL
			// through onFileContentsFound.
			exchange.getResponseHeaders().add("Content-Type", "application/pdf");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		tool.start();
		try {
			// The link holds the tool's launch URL and the key and secret the launch form is
			// signed with.
			LibraryData.LtiLink link = lib.addLtiLink(lib.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id),
					"Notes", base + "/launch", "school-key", "school-secret");

			// Holds whichever callback comes first as text: "web", the file path, or "failed "
			// followed by the error type.
			String[] found = new String[1];
			LtiLauncher launcher = LtiLauncherFactory.createLtiLauncher(screen);
			// The launcher talks to the same LMS server address and port the app's connection
			// manager holds.
			launcher.setServerAddress(ConnectionManagerFactory.getInstance().getAddress(), ConnectionManagerFactory.getInstance().getPort());
			launcher.setOnLtiEventListener(new LtiLauncher.OnLtiEventListener() {
				@Override
				public void onFailed(LtiLauncher.ENUM_LTI_ERROR_TYPE errorType) {
					found[0] = "failed " + errorType;
				}

				@Override
				public void onWebContentsOpened() {
					found[0] = "web";
				}

				@Override
				public void onFileContentsFound(String path) {
					found[0] = path;
				}
			});
			launcher.requestToLaunchLtiLink(String.valueOf(link.id));
			// The launcher hands its result on a few milliseconds later: the main looper's clock
			// goes along while waiting.
			long end = System.currentTimeMillis() + 10000;
			while (found[0] == null) {
				// The loop fails after about 10 seconds of real time; each pass advances the main
				// looper by 20 ms and sleeps 20 ms.
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
			assertEquals(base + "/files/notes.pdf", found[0]);
			// The form must be a basic LTI launch for this link by the teacher as Instructor,
			// signed with the link's key. Only the signature's presence is checked, not its value.
			assertEquals("basic-lti-launch-request", posted.get("lti_message_type"));
			assertEquals(String.valueOf(link.id), posted.get("resource_link_id"));
			assertEquals(String.valueOf(teacher.id), posted.get("user_id"));
			assertEquals("Instructor", posted.get("roles"));
			assertEquals("school-key", posted.get("oauth_consumer_key"));
			assertTrue(posted.containsKey("oauth_signature"));
		} finally {
			tool.stop(0);
		}
	}

	@Test
	public void cancellingAnLtiLaunchDoesNotWaitForTheTool() throws Exception {
		// The tool is slow to answer the launch form; the user cancels on the main thread meanwhile.
		CountDownLatch reached = new CountDownLatch(1);
		// reached tells the test the tool has the request; answer holds the tool's reply back for
		// at most 3 seconds.
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer tool = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tool.createContext("/launch", exchange -> {
			reached.countDown();
			try {
				// Gives up after 3 seconds even if never released; an interruption is ignored.
				answer.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		tool.start();
		try {
			LibraryData.LtiLink link = lib.addLtiLink(lib.root(LibraryData.MY_BOX, LibraryData.CONTENTS, teacher.id),
					"Notes", "http://127.0.0.1:" + tool.getAddress().getPort() + "/launch", "school-key", "school-secret");
			LtiLauncher launcher = LtiLauncherFactory.createLtiLauncher(screen);
			launcher.setServerAddress(ConnectionManagerFactory.getInstance().getAddress(), ConnectionManagerFactory.getInstance().getPort());
			launcher.requestToLaunchLtiLink(String.valueOf(link.id));
			// Cancel is sent only once the launch request is known to be held open at the tool.
			assertTrue(reached.await(10, TimeUnit.SECONDS));

			long start = System.currentTimeMillis();
			launcher.cancel();
			long took = System.currentTimeMillis() - start;
			// The limit of 1000 ms is well below the 3 seconds the tool holds its reply, so a
			// cancel that waited for the tool would fail here.
			assertTrue("cancel blocked the main thread for " + took + " ms", took < 1000);
		} finally {
			// Releases the held reply before stopping the tool, so its handler returns; stop(0)
			// then waits no extra time.
			answer.countDown();
			tool.stop(0);
		}
	}

	@Test
	public void aTeacherEditsTheirOwnStudentButNotAnotherTeachers() throws Exception {
		// Ann is in the teacher's "Class 1" and Ben only in the other teacher's "Music" course;
		// "Choir" starts empty and is where both updates try to move the student.
		LmsData.Member other = server.data.addMember("teacher2", "pw", "Mr Other", LmsData.TEACHER);
		LmsData.Member ann = server.data.addMember("ann", "pw", "Ann", LmsData.STUDENT);
		LmsData.Member ben = server.data.addMember("ben", "pw", "Ben", LmsData.STUDENT);
		LibraryData.StudentCategory mine = lib.addStudentCategory(teacher, "Class 1", ann);
		LibraryData.StudentCategory choir = lib.addStudentCategory(teacher, "Choir");
		server.data.addCourse(other, "Music", ben);
		ContentsFileManager files = new ContentsFileManager(screen);
		files.setParentHandler(handler);

		// The same update is sent for both students: Ann's must end in RESULT_UPDATE_LIST and
		// Ben's in RESULT_UPLOAD_FAIL.
		for (LmsData.Member student : Arrays.asList(ann, ben)) {
			// As the student editor sends it.
			UpdateStudent member = new UpdateStudent();
			// The new name appends " Lee", for example "Ann" becomes "Ann Lee", so a change is
			// visible on the server.
			member.setMemberId(student.id);
			member.setName(student.name + " Lee");
			member.setMemo("");
			member.setHasAdminRole(false);
			StudentCategoryIdObject category = new StudentCategoryIdObject();
			category.setCategoryId(choir.id);
			member.setStudentCategorys(Collections.singletonList(category));
			// The member JSON is URL-encoded and then wrapped under "member"; the same string goes
			// both into the multipart form and onto the end of the request URL.
			String json = JsonUtil.getJsonSetObjText("member", URLEncoder.encode(new Gson().toJson(member), "UTF-8"));
			MultiPartContentContainer container = new MultiPartContentContainer();
			container.AddMultiPartContent("jsonString", null, "form-data", json);
			// The form's parts are counted into the manager before the PUT starts.
			files.addUploadCountForMultipart(container.getInfos());
			// The PUT is sent with request code 12291 to the member update URL.
			files.startUploadWithPUT(12291, RequestURL.getURL(RequestURL.MEMBER_UPDATE_MEMBER) + json, container);
			if (student == ann) {
				waitForMessage(ContentsFileManager.RESULT_UPDATE_LIST);
			} else {
				waitForMessage(ContentsFileManager.RESULT_UPLOAD_FAIL);
			}
		}
		assertEquals("Ann Lee", ann.name);
		// Ann's categories are replaced by the sent list, so "Choir" now holds only Ann and "Class
		// 1" is left empty.
		assertEquals(Collections.singletonList(ann.id), choir.memberIds);
		assertTrue(mine.memberIds.isEmpty());
		// Ben's refused update leaves his name as it was.
		assertEquals("Ben", ben.name);
	}
}
