package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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

	private static void signIn(String id, String password) {
		LoginActivity login = LmsTestSupport.signIn(id, password);
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
	}

	/** The course's forum, as the course screen opens it: not the notices, with the course id. */
	private BoardListActivity openForum() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoardListActivity.class)
				.putExtra("isNotice", false).putExtra("courseId", course.courseId);
		return Robolectric.buildActivity(BoardListActivity.class, intent).setup().get();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aStudentsForumPostIsReadAndCommentedByTheTeacher() throws Exception {
		signIn("student1", "secret2");
		BoardListActivity board = openForum();
		LmsTestSupport.waitFor(() -> board.findViewById(R.id.nodata_layout).isShown());
		shadowOf(board).clickMenuItem(R.id.create);
		Intent write = LmsTestSupport.waitForStarted(board, NewBoardActivity.class);
		NewBoardActivity composer = Robolectric.buildActivity(NewBoardActivity.class, write).setup().get();
		((EditText) composer.findViewById(R.id.board_title)).setText("Leaf samples");
		EditText body = (EditText) composer.findViewById(R.id.body_editor);
		body.getText().insert(body.getSelectionStart(), "Where do we hand them in?");
		shadowOf(composer).clickMenuItem(R.id.done);
		LmsTestSupport.waitFor(composer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
		assertEquals(1, server.data.forums.size());
		BoardPost post = server.data.forums.get(0);
		assertEquals(course.courseId, post.courseId);
		assertEquals("Leaf samples", post.title);
		assertEquals(student.id, post.creatorId);

		// The teacher finds it in the course forum, opens it and answers in the comments.
		LmsTestSupport.endProcess();
		signIn("teacher1", "secret1");
		BoardListActivity teacherBoard = openForum();
		ListView list = (ListView) teacherBoard.findViewById(R.id.listview);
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
		pop.findViewById(R.id.add_comment_btn).performClick();
		LmsTestSupport.waitFor(() -> post.comments.size() == 1);
		assertEquals("At the front desk.", post.comments.get(0).bodyText);
		assertEquals(teacher.id, post.comments.get(0).creatorId);
		ListView commentList = (ListView) pop.findViewById(R.id.comment_list);
		LmsTestSupport.waitFor(() -> commentList.getAdapter() != null && commentList.getAdapter().getCount() == 1);
		LmsTestSupport.waitFor(() -> text(page, R.id.header_text_comment_count).equals("1"));
		assertTrue(comments.isShowing());
	}
}
