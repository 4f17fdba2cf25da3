/*
 * Tests a course's forum from both sides: a student writes a post with a drawing attached and the
 * teacher reads it and comments, and the teacher searches the list by title. The server holds one
 * teacher, one student and the course Biology that the student is added to. openForum signs in
 * through CourseTestSupport, opens the forum from the course menu and makes the board list
 * visible. Each activity a screen starts is built from its captured intent and its result handed
 * back with receiveResult, and the server's posts and comments are read directly to check what the
 * app sent.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LmsTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseDetailActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.CourseTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.DrawingPadDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.CourseBoardAttachListDialog;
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

@RunWith(RobolectricTestRunner.class)
public class ForumBoardTest {

	private LmsServer server;
	private LmsData.Member teacher;
	private LmsData.Member student;
	private LmsData.Course course;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		student = server.data.addMember("student1", "secret2", "Sam Student", LmsData.STUDENT);
		student.licenseAggreed = true;
		course = server.data.addCourse(teacher, "Biology", student);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/** Signs in and opens the course's forum from the course screen's menu. */
	private static BoardListActivity openForum(String id, String password) {
		CourseDetailActivity detail = CourseTestSupport.openCourse(id, password, "Biology");
		shadowOf(detail).clickMenuItem(R.id.course_detail_menu_forum);
		Intent forum = LmsTestSupport.waitForStarted(detail, BoardListActivity.class);
		// visible() is added so the board's views can report isShown, which the tests wait on.
		return Robolectric.buildActivity(BoardListActivity.class, forum).setup().visible().get();
	}

	/**
	 * Builds a post for seeding server.data.forums, with the title also used as the body text.
	 */
	private static BoardPost post(LmsData.Member author, LmsData.Course course, String title) {
		BoardPost p = new BoardPost();
		p.courseId = course.courseId;
		p.title = title;
		p.bodyText = title;
		p.creatorId = author.id;
		return p;
	}

	/**
	 * The last popup window the app opened, or null if there is none; the comments open in one.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aStudentsForumPostWithADrawingIsReadAndCommentedByTheTeacher() throws Exception {
		BoardListActivity board = openForum("student1", "secret2");
		// The course has no posts yet, so the no-data layout is expected first.
		LmsTestSupport.waitFor(() -> board.findViewById(R.id.nodata_layout).isShown());
		shadowOf(board).clickMenuItem(R.id.create);
		Intent write = LmsTestSupport.waitForStarted(board, NewBoardActivity.class);
		NewBoardActivity composer = Robolectric.buildActivity(NewBoardActivity.class, write).setup().get();
		((EditText) composer.findViewById(R.id.board_title)).setText("Leaf samples");
		EditText body = (EditText) composer.findViewById(R.id.body_editor);
		// The body text goes in at the editor's cursor position.
		body.getText().insert(body.getSelectionStart(), "Where do we hand them in?");

		// The student attaches a drawing: the attach list offers the drawing pad first.
		composer.findViewById(R.id.lms_board_new_attachment).performClick();
		Intent attach = LmsTestSupport.waitForStarted(composer, CourseBoardAttachListDialog.class);
		CourseBoardAttachListDialog attachList = Robolectric.buildActivity(CourseBoardAttachListDialog.class, attach).setup().visible().get();
		GridView items = (GridView) attachList.findViewById(R.id.course_board_attachlist);
		assertEquals("Drawing pad", ((TextView) items.getChildAt(0).findViewById(R.id.course_board_attachlist_row_txt)).getText().toString());
		// Position 0 is the drawing pad, as checked just above.
		items.performItemClick(items.getChildAt(0), 0, 0);
		Intent padIntent = LmsTestSupport.waitForStarted(attachList, DrawingPadDialog.class);
		DrawingPadDialog pad = Robolectric.buildActivity(DrawingPadDialog.class, padIntent).setup().visible().get();
		View canvas = ((ViewGroup) pad.findViewById(R.id.drawing_pad_canvas_container)).getChildAt(0);
		// One stroke, down at (10,10), moved to (60,40) and lifted there, over 20 ms of event
		// time.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
		pad.findViewById(R.id.drawing_pad_done_btn).performClick();
		assertTrue(pad.isFinishing());
		// The pad's result reaches the attach list, which finishes and passes its own result on to
		// the composer.
		shadowOf(attachList).receiveResult(padIntent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
		assertTrue(attachList.isFinishing());
		shadowOf(composer).receiveResult(attach, Activity.RESULT_OK, shadowOf(attachList).getResultIntent());

		shadowOf(composer).clickMenuItem(R.id.done);
		LmsTestSupport.waitFor(composer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
		// Exactly one post exists, the one the composer just sent.
		assertEquals(1, server.data.forums.size());
		BoardPost post = server.data.forums.get(0);
		assertEquals(course.courseId, post.courseId);
		assertEquals("Leaf samples", post.title);
		assertEquals(student.id, post.creatorId);
		assertEquals(1, post.attachments.size());
		// The drawing is expected to be sent as a file whose name ends in .png.
		assertTrue(post.attachments.get(0).fileName.endsWith(".png"));

		// The teacher finds it in the course forum, opens it and answers in the comments.
		CourseTestSupport.endProcess();
		// The student's session is ended first so the teacher signs in fresh.
		BoardListActivity teacherBoard = openForum("teacher1", "secret1");
		ListView list = (ListView) teacherBoard.findViewById(R.id.listview);
		// Waits until the one post is listed; its row shows the author's name.
		LmsTestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 1);
		assertEquals("Sam Student", text(list.getChildAt(0), R.id.name));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent read = LmsTestSupport.waitForStarted(teacherBoard, BoardDetailActivity.class);
		BoardDetailActivity detail = Robolectric.buildActivity(BoardDetailActivity.class, read).setup().get();
		View page = detail.getWindow().getDecorView();
		LmsTestSupport.waitFor(() -> text(page, R.id.header_text_title).equals("Leaf samples"));

		detail.findViewById(R.id.header_text_comment_count_layout).performClick();
		// The comments open once GET forums/{id}/comments has answered.
		LmsTestSupport.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
		PopupWindow comments = latestPopup();
		View pop = comments.getContentView();
		((EditText) pop.findViewById(R.id.add_comment_editor)).setText("At the front desk.");
		// The new comment is added to the server's post object, which is then read for its text
		// and author.
		pop.findViewById(R.id.add_comment_btn).performClick();
		LmsTestSupport.waitFor(() -> post.comments.size() == 1);
		assertEquals("At the front desk.", post.comments.get(0).bodyText);
		assertEquals(teacher.id, post.comments.get(0).creatorId);
		ListView commentList = (ListView) pop.findViewById(R.id.comment_list);
		// The popup's list is expected to show the comment and the page header's count to reach 1,
		// with the popup still open afterwards.
		LmsTestSupport.waitFor(() -> commentList.getAdapter() != null && commentList.getAdapter().getCount() == 1);
		LmsTestSupport.waitFor(() -> text(page, R.id.header_text_comment_count).equals("1"));
		assertTrue(comments.isShowing());
	}

	@Test
	public void theForumIsSearchedByTitle() {
		// Three posts are seeded before sign-in: two titles start with Leaf and one does not.
		server.data.forums.add(post(student, course, "Leaf samples"));
		server.data.forums.add(post(teacher, course, "Cell walls"));
		server.data.forums.add(post(student, course, "Leaf colours"));
		BoardListActivity board = openForum("teacher1", "secret1");
		ListView list = (ListView) board.findViewById(R.id.listview);
		LmsTestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 3);

		shadowOf(board).clickMenuItem(R.id.search);
		EditText field = (EditText) board.getActionBar().getCustomView().findViewById(R.id.search_edit);
		// The search bar is laid out, and its title/author choice set, on the next frame.
		shadowOf(Looper.getMainLooper()).idle();
		field.setText("leaf");
		// The lower-case query has to find both Leaf titles, so the search is expected to ignore
		// case.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		LmsTestSupport.waitFor(() -> list.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			// The two rows left both start with Leaf, so Cell walls was filtered out.
			assertTrue(text(list.getChildAt(i), R.id.title).startsWith("Leaf"));
		}
	}
}
