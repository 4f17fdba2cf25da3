/*
 * One test walks a lesson end to end, with ClassroomAppSide standing in for the classroom app and
 * exchanging ExtCommunicationUDM commands with the LMS app. The order is fixed: each send answers
 * a request the app has already made, so the test first waits for REQUEST_IS_DURING_COURSE and
 * answers STARTED, then waits for REQUEST_MEMBER_LIST and answers with Sam and the teacher. Only
 * once ImsProxy holds the student list does it compose a message and expect a relay command. It
 * then injects Sam's reply and expects the app to broadcast it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims.ImsProxy;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ClassroomAppSide;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LmsTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LoginActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * During a lesson (the classroom app beside the LMS app reports it), a message the teacher writes
 * in the LMS app goes to the student's device through the lesson too, and a student's message
 * that comes through the lesson reaches the LMS app.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDuringLessonTest {

	/**
	 * The broadcast action the app is expected to raise for a message that arrives through the
	 * lesson; matched by exact string.
	 */
	private static final String RECEIVE_MESSAGE = "com.sec.android.app.b2b.edu.smartschool.common.message.RECEIVE_MESSAGE";

	private LmsServer server;
	private LmsData.Member teacher;
	private LmsData.Member student;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(0);
		teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		student = server.data.addMember("student1", "secret2", "Sam Student", LmsData.STUDENT);
		// Sam is enrolled in the teacher's course. Only the teacher signs in here, so only the
		// teacher's license flag is set.
		server.data.addCourse(teacher, "Biology", student);
		LmsTestSupport.pointAppAt(server);
	}

	@After
	public void tearDown() throws Exception {
		LmsTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void messagesGoThroughTheRunningLesson() throws Exception {
		LoginActivity login = LmsTestSupport.signIn("teacher1", "secret1");
		Intent home = LmsTestSupport.waitForStarted(login, HomeActivity.class);
		// The push service is provided after sign-in has started home and before HomeActivity is
		// built.
		LmsTestSupport.providePushService();
		Robolectric.buildActivity(HomeActivity.class, home).setup();
		ClassroomAppSide classroom = LmsTestSupport.classroom;

		// The classroom app runs the lesson with Sam's tablet on 127.0.0.9, as it answers the home.
		LmsTestSupport.waitFor(() -> classroom.poll(ExtCommunicationUDM.CMD.REQUEST_IS_DURING_COURSE) != null);
		classroom.send(ExtCommunicationUDM.CMD.CALLBACK_COURSE_STATUS, new JSONObject().put("COURSE_STATUS", "STARTED"));
		LmsTestSupport.waitFor(() -> classroom.poll(ExtCommunicationUDM.CMD.REQUEST_MEMBER_LIST) != null);
		// lmsId links this classroom member to the LMS student record; ip is the address the relay
		// must target, as checked below. The status string is passed through unchanged.
		JSONObject sam = new JSONObject().put("id", "kid-7").put("lmsId", student.id).put("ip", "127.0.0.9")
				.put("name", "Sam Student").put("status", "21000000_0");
		classroom.send(ExtCommunicationUDM.CMD.RESPONSE_MEMBER_LIST, new JSONObject().put("MEMBERS", new JSONArray().put(sam))
				.put("TEACHER", new JSONObject().put("ID", "teacher1").put("LMS_ID", teacher.id).put("IP_ADDRESS", "127.0.0.2")));
		// Waits until the member list has been processed into ImsProxy; until then the app has no
		// student address to relay to.
		LmsTestSupport.waitFor(() -> ImsProxy.getStudentList() != null && !ImsProxy.getStudentList().isEmpty());

		// The teacher writes to Sam: the message is kept on the server and sent to Sam's tablet.
		MessageMainActivity screen = Robolectric.buildActivity(MessageMainActivity.class, new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("msgto", student.id + ";" + student.name, "lmsmsg"))).setup().get();
		// Searches the whole window, because the title and send button are outside the editor.
		View compose = screen.findViewById(R.id.message_editor).getRootView();
		LmsTestSupport.waitFor(() -> "Sam Student".contentEquals(((TextView) compose.findViewById(R.id.message_title_name)).getText()));
		((EditText) compose.findViewById(R.id.message_editor)).setText("Turn to page 12");
		compose.findViewById(R.id.send_button).performClick();
		// A one-element array lets the lambda keep the polled command, since a lambda can only
		// capture effectively final locals.
		ClassroomAppSide.Command[] relayed = new ClassroomAppSide.Command[1];
		LmsTestSupport.waitFor(() -> (relayed[0] = classroom.poll(ExtCommunicationUDM.CMD.REQUEST_SEND_MESSAGE_TO_NET)) != null);
		assertEquals("127.0.0.9", relayed[0].json.getString("IP_ADDRESS"));
		assertEquals(0x41B, relayed[0].json.getInt("command"));
		JSONObject sent = relayed[0].json.getJSONArray("messages").getJSONObject(0);
		assertEquals("Turn to page 12", sent.getString("body"));
		// The receiver is the student's LMS id, while the target device is chosen by IP_ADDRESS.
		assertEquals(student.id, sent.getInt("receiver"));

		// Sam's answer comes through the lesson and is handed on in the LMS app.
		JSONObject answer = new JSONObject().put("command", 0x41B).put("SENDER_IP", "127.0.0.9").put("messages", new JSONArray()
				.put(new JSONObject().put("sender", student.id).put("receiver", teacher.id).put("body", "Done").put("id", 99)));
		classroom.send(ExtCommunicationUDM.CMD.CALLBACK_RECEIVE_MESSAGE, answer);
		Intent[] received = new Intent[1];
		LmsTestSupport.waitFor(() -> {
			// Scans every broadcast sent so far and keeps the last one with the action, so one
			// earlier or unrelated broadcast does not end the wait.
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (RECEIVE_MESSAGE.equals(i.getAction())) {
					received[0] = i;
				}
			}
			return received[0] != null;
		});
		assertNotNull(received[0]);
		// The extra named JSONObject holds the reply as a JSON string that the test parses back.
		assertEquals("Done", new JSONObject(received[0].getStringExtra("JSONObject")).getJSONArray("messages").getJSONObject(0).getString("body"));
	}
}
