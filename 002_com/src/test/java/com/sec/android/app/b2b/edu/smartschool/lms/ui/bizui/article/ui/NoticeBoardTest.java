/*
 * Tests the notice board end to end under Robolectric against an in-process LmsServer whose data
 * each test seeds and then inspects. Each test signs in through the login flow, waits for
 * HomeActivity, and opens BoardListActivity with the notice flag. Activities the app launches are
 * not run by themselves: the test waits for the started intent, builds that activity from it, and
 * delivers any result back with receiveResult. Assertions check both the rendered views and the
 * posts and files the server stored.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LmsTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LoginActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.BoardPost;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

	/**
	 * A new server is started in setUp for every test, so data added by one test never reaches
	 * another.
	 */
	private LmsServer server;
	/**
	 * Kept so tests that seed posts directly can set creatorId to this member's id.
	 */
	private LmsData.Member teacher;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Member student = server.data.addMember("student1", "secret2", "Sam Student", LmsData.STUDENT);
		student.licenseAggreed = true;
		// The course links the teacher and the student; the student-side steps sign in as this
		// student.
		server.data.addCourse(teacher, "Biology", student);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		// The app side is ended before the server stops, mirroring the order setUp used to start
		// them.
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Returns only once HomeActivity has been started, so the board opened next runs under a
	 * signed-in session.
	 */
	private static void signIn(String id, String password) {
		LoginActivity login = LmsTestSupport.signIn(id, password);
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
	}

	/** The notice board as the drawer's Notices entry opens it. */
	private static BoardListActivity openNotices() {
		// The isNotice extra set to true makes the list activity show the notice board rather than
		// another board.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoardListActivity.class).putExtra("isNotice", true);
		// setup() runs the create, start and resume steps, so the list starts loading at once.
		return Robolectric.buildActivity(BoardListActivity.class, intent).setup().get();
	}

	/** Types at the caret, as the keyboard commits text. */
	private static void type(EditText field, String s) {
		// Inserts into the editor's existing Editable at the selection start; with an empty body
		// and the caret at 0, the body becomes exactly the typed string.
		field.getText().insert(field.getSelectionStart(), s);
	}

	private static String text(View root, int id) {
		// The id must name a TextView under root; a missing view gives a NullPointerException and
		// any other view type gives a ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aNoticeWrittenByTheTeacherIsListedAndOpenedByAStudent() throws Exception {
		signIn("teacher1", "secret1");
		BoardListActivity board = openNotices();
		// The empty-board layout appears only after the first load finishes, so the create action
		// is not clicked while the list is still loading.
		LmsTestSupport.waitFor(() -> board.findViewById(R.id.nodata_layout).isShown());

		// Write: title, body and one attached file.
		shadowOf(board).clickMenuItem(R.id.create);
		// The composer is built from the exact intent the board sent, so any extras the board put
		// on it reach the composer.
		Intent write = LmsTestSupport.waitForStarted(board, NewBoardActivity.class);
		NewBoardActivity composer = Robolectric.buildActivity(NewBoardActivity.class, write).setup().get();
		((EditText) composer.findViewById(R.id.board_title)).setText("Field trip");
		type((EditText) composer.findViewById(R.id.body_editor), "Bring a packed lunch.");
		composer.findViewById(R.id.lms_board_new_attachment).performClick();
		// The chooser is never run: the file is written under the app's files dir, and its path is
		// handed back as the chooser's result under "selected_attachmentList".
		Intent attach = LmsTestSupport.waitForStarted(composer, BoardAttachListDialog.class);
		File form = new File(RuntimeEnvironment.getApplication().getFilesDir(), "consent.txt");
		Files.write(form.toPath(), "I agree".getBytes(StandardCharsets.UTF_8));
		shadowOf(composer).receiveResult(attach, Activity.RESULT_OK,
				new Intent().putExtra("selected_attachmentList", new String[] { form.getPath() }));
		// Done sends the post with its attachment; the composer finishes only after that, and its
		// result code must be RESULT_OK.
		shadowOf(composer).clickMenuItem(R.id.done);
		LmsTestSupport.waitFor(composer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());

		assertEquals(1, server.data.notices.size());
		BoardPost notice = server.data.notices.get(0);
		assertEquals("Field trip", notice.title);
		// Only containment is checked, so whatever the composer adds around the typed text does
		// not affect the assertion.
		assertTrue(notice.bodyText, notice.bodyText.contains("Bring a packed lunch."));
		// Uploaded bytes are kept in server.data.files under the attachment's fileUrl; decoded as
		// UTF-8 they must match the file content written above.
		assertEquals("I agree", new String(server.data.files.get(notice.attachments.get(0).fileUrl), StandardCharsets.UTF_8));

		// A student's device lists it and opens it.
		LmsTestSupport.endProcess();
		signIn("student1", "secret2");
		BoardListActivity studentBoard = openNotices();
		ListView list = (ListView) studentBoard.findViewById(R.id.listview);
		// Exactly one row is expected because the server holds only the single notice written
		// above.
		LmsTestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("Field trip", text(row, R.id.title));
		assertEquals("Ms Teacher", text(row, R.id.name));
		// A click on position 0 with id 0 opens the first notice the way a tap on the row does.
		list.performItemClick(row, 0, 0);
		Intent read = LmsTestSupport.waitForStarted(studentBoard, BoardDetailActivity.class);
		BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class, read).setup().get();
		// The detail page fills its header only after its own load, so the test waits for the
		// title before reading other fields.
		LmsTestSupport.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.header_text_title).equals("Field trip"));
		assertEquals("Ms Teacher", text(detail.getWindow().getDecorView(), R.id.header_text_writer));
		// The attachment is listed by its file name, the last path element of the uploaded file's
		// path.
		assertEquals("consent.txt", text(detail.getWindow().getDecorView(), R.id.attachment_one_content_name));
	}

	@Test
	public void anAttachmentWithoutAnExtensionOpens() throws Exception {
		// The notice is put straight into the server data, so this test exercises only the reading
		// side.
		BoardPost notice = new BoardPost();
		notice.id = server.data.nextId();
		notice.title = "Field trip";
		notice.bodyText = "Bring a packed lunch.";
		notice.creatorId = teacher.id;
		BoardPost.Attachment form = new BoardPost.Attachment();
		form.id = server.data.nextId();
		// The name has no dot, so no extension can be taken from it when the file is opened.
		form.fileName = "CONSENT";
		form.fileUrl = "/files/CONSENT";
		form.fileSize = 7;
		server.data.files.put(form.fileUrl, "I agree".getBytes(StandardCharsets.UTF_8));
		notice.attachments.add(form);
		server.data.notices.add(notice);
		signIn("student1", "secret2");
		BoardListActivity board = openNotices();
		ListView list = (ListView) board.findViewById(R.id.listview);
		LmsTestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class,
				LmsTestSupport.waitForStarted(board, BoardDetailActivity.class)).setup().get();
		View page = detail.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> text(page, R.id.attachment_one_content_name).equals("CONSENT"));
		// No assertion follows: the test passes as long as opening the attachment raises no
		// exception.
		page.findViewById(R.id.attachment_one_content_view_layout).performClick();
	}

	@Test
	public void aNoticeEditedFromItsPageShowsItsNewTitle() throws Exception {
		BoardPost notice = new BoardPost();
		notice.id = server.data.nextId();
		notice.title = "Field trip";
		notice.bodyText = "Bring a packed lunch.";
		notice.creatorId = teacher.id;
		server.data.notices.add(notice);
		signIn("teacher1", "secret1");
		BoardListActivity board = openNotices();
		ListView list = (ListView) board.findViewById(R.id.listview);
		LmsTestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class,
				LmsTestSupport.waitForStarted(board, BoardDetailActivity.class)).setup().get();
		View page = detail.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> text(page, R.id.header_text_title).equals("Field trip"));

		// Edit: the composer comes back and the page shows the post as the server now has it.
		shadowOf(detail).clickMenuItem(R.id.menu_article_detail_edit);
		Intent edit = LmsTestSupport.waitForStarted(detail, NewBoardActivity.class);
		NewBoardActivity composer = Robolectric.buildActivity(NewBoardActivity.class, edit).setup().get();
		((EditText) composer.findViewById(R.id.board_title)).setText("Field trip moved to Friday");
		shadowOf(composer).clickMenuItem(R.id.done);
		LmsTestSupport.waitFor(composer::isFinishing);
		// The server edits the stored BoardPost object in place, so the seeded notice shows the
		// new title directly.
		assertEquals("Field trip moved to Friday", notice.title);
		// The composer's own result code and intent are passed to the detail page, just as the
		// framework would return them.
		shadowOf(detail).receiveResult(edit, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
		// The page must reload the post from the server after the edit result; the old header
		// would keep the old title.
		LmsTestSupport.waitFor(() -> text(page, R.id.header_text_title).equals("Field trip moved to Friday"));
	}
}
