/*
 * End-to-end messaging on one emulated device used in turn by two members. The teacher signs in,
 * opens the message screen through a msgto SENDTO intent, and sends to Sam; the server must then
 * store exactly one message. The app process is then ended and the student signs in, opens the
 * conversation list through an lmsmsg VIEW intent, and expects the newest thread to open by itself
 * with the message marked read on the server. open() first checks that the manifest routes each
 * intent to MessageMainActivity.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LmsTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LoginActivity;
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
public class MessageMainActivityTest {

	private LmsServer server;
	private LmsData.Member teacher;
	private LmsData.Member student;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		student = server.data.addMember("student1", "secret2", "Sam Student", LmsData.STUDENT);
		// The student signs in during the test, so the student needs the license flag too.
		student.licenseAggreed = true;
		server.data.addCourse(teacher, "Biology", student);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	/**
	 * Only waits until home's intent has been started; home itself is never built.
	 */
	private static void signIn(String id, String password) {
		LoginActivity login = LmsTestSupport.signIn(id, password);
		LmsTestSupport.waitForStarted(login, HomeActivity.class);
	}

	/** Starts the activity that the system picks for the intent, as startActivity would. */
	private static MessageMainActivity open(Intent intent) {
		// Resolves through the package manager's view of the manifest, so a missing or wrong
		// intent filter fails here rather than being bypassed by building the activity directly.
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(MessageMainActivity.class.getName(), ri.activityInfo.name);
		return Robolectric.buildActivity(MessageMainActivity.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aMessageSentByMsgtoReachesThePartnersThreadAndUnreadCount() {
		signIn("teacher1", "secret1");
		// A student's "send message" (students list, roster) opens the message screen on that student.
		MessageMainActivity teacherScreen = open(new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("msgto", student.id + ";" + student.name, "lmsmsg")));
		View compose = teacherScreen.findViewById(R.id.message_editor).getRootView();
		LmsTestSupport.waitFor(() -> text(compose, R.id.message_title_name).equals("Sam Student"));
		((EditText) compose.findViewById(R.id.message_editor)).setText("Bring your lab book");
		compose.findViewById(R.id.send_button).performClick();
		// The wait ends once the single message is stored; the test then checks sender, receiver
		// and text.
		LmsTestSupport.waitFor(() -> server.data.messages.size() == 1);
		LmsData.Message sent = server.data.messages.get(0);
		assertEquals(teacher.id, sent.fromId);
		assertEquals(student.id, sent.toId);
		assertEquals("Bring your lab book", sent.message);
		teacherScreen.finish();

		// The student's device: the drawer's Messages entry opens the conversation list.
		try {
			LmsTestSupport.endProcess();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		signIn("student1", "secret2");
		// The "0" part with an lmsmsg fragment opens the conversation list instead of a single
		// partner.
		MessageMainActivity studentScreen = open(new Intent(Intent.ACTION_VIEW, Uri.fromParts("lmsmsg", "0", "lmsmsg")));
		ListView threads = (ListView) studentScreen.findViewById(R.id.converation_list_screen_fragment_list);
		// The newest thread opens by itself and its messages are marked read on the server.
		LmsTestSupport.waitFor(() -> threads.getChildCount() == 1 && sent.read);
		View row = threads.getChildAt(0);
		assertEquals("Ms Teacher", text(row, R.id.from));
		assertEquals("Bring your lab book", text(row, R.id.subject));
		ListView messages = (ListView) studentScreen.findViewById(R.id.message_list);
		LmsTestSupport.waitFor(() -> messages.getChildCount() == 1);
		// The message appears in the incoming text view, because on this device the student is the
		// receiver.
		assertEquals("Bring your lab book", text(messages.getChildAt(0), R.id.text_view_in));
	}
}
