/*
 * Runs the app's push client against a Moquette MQTT broker and a local LMS server, and publishes
 * messages as the server would, through a Paho client. Most tests sign the student in, wait until
 * the client records in shared preferences that it has subscribed, then publish JSON to the topic
 * named by the student's id. They then watch broadcasts, notifications or the message list for the
 * effect. Two tests instead send a broadcast directly, one without a course id and one from a
 * second installed package, and check that nothing follows. setUp fills the server data and starts
 * the broker before pointing the app at both; tearDown stops them in reverse order.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui.MessageMainActivity;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LmsPushTestSupport;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Push (MQTT): the app's client subscribes to its member id on the LMS host's broker, port 1883; a
 * course start makes a student join the lesson, a message posts a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Holds the broker's data path, so each run gets a fresh, empty folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Action of the broadcast a course-start push produces; the test reads the course id and
	 * module name from it.
	 */
	private static final String AUTOJOIN = "com.sec.android.app.b2b.edu.smartschool.lms.ui.common.autojoin.AUTOJOIN_MESSAGE";
	/**
	 * Action of the broadcast that starts the lesson; the tests read isStudent, courseId and
	 * moduleId from it.
	 */
	private static final String LAUNCH_IMS_CLASS = "com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS";

	/** The broker's port is fixed (1883), so each run takes its own loopback address. */
	private final String host = "127.0.0." + (2 + new Random().nextInt(250));
	private LmsServer server;
	private Server broker;
	private LmsData.Member teacher;
	private LmsData.Member student;
	private LmsData.Course course;

	@Before
	public void setUp() throws Exception {
		// The LMS server listens on the same loopback address the broker will bind to.
		server = new LmsServer().start(host, 0);
		teacher = server.data.addMember("teacher1", "pw", "Ms Teacher", LmsData.TEACHER);
		student = server.data.addMember("student1", "pw", "Sam Student", LmsData.STUDENT);
		student.licenseAggreed = true;
		// The student is enrolled in the teacher's Biology course, whose id the course-start push
		// carries.
		course = server.data.addCourse(teacher, "Biology", student);

		// Broker settings: bind to this run's address on the fixed port 1883, accept clients
		// without credentials, and keep nothing on disk beyond the temporary folder.
		Properties p = new Properties();
		p.setProperty("host", host);
		p.setProperty("port", "1883");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("data_path", tmp.getRoot().getPath());
		broker = new Server();
		broker.startServer(new MemoryConfig(p));
		// The app is pointed at the server and broker only after both are listening.
		LmsPushTestSupport.pointAppAt(server, host);
	}

	@After
	public void tearDown() throws Exception {
		// The app's process is ended first, then the broker is stopped, then the LMS server.
		LmsPushTestSupport.endProcess();
		broker.stopServer();
		server.stop();
	}

	/** The last broadcast of the given action, waiting for one. */
	private static Intent broadcast(String action) {
		// A one-element array lets the lambda hand the match back. Each poll rescans every
		// broadcast sent so far and keeps the last one with the action, so an earlier broadcast of
		// the same action would also end the wait.
		final Intent[] got = new Intent[1];
		LmsPushTestSupport.waitFor(() -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (action.equals(i.getAction())) {
					got[0] = i;
				}
			}
			return got[0] != null;
		});
		return got[0];
	}

	@Test
	public void pushesMakeTheStudentJoinAndPostMessages() throws Exception {
		LmsPushTestSupport.signInToHome("student1", "pw");
		// The client connects and subscribes to the member's id.
		SharedPreferences state = RuntimeEnvironment.getApplication().getSharedPreferences(MqttService.MYPREFS, 0);
		// A message published before the subscription exists would be lost, because the broker
		// delivers a non-retained message only to current subscribers.
		LmsPushTestSupport.waitFor(() -> state.getBoolean("isSubscribed", false));

		// A second MQTT client stands in for the LMS server; the topic is the student's id as a
		// decimal string.
		MqttClient lms = new MqttClient("tcp://" + host + ":1883", "lms-server", null);
		lms.connect();
		// The values moduleId "7" and ModuleName "Cells" come back as the join's moduleId and the
		// auto-join's moduleName.
		String push = "{\"messageType\":\"courseStart\",\"courseId\":\"" + course.courseId
				+ "\",\"courseName\":\"Biology\",\"teacherName\":\"Ms Teacher\",\"moduleId\":\"7\",\"ModuleName\":\"Cells\"}";
		lms.publish(String.valueOf(student.id), new MqttMessage(push.getBytes("UTF-8")));

		// The course start reaches the auto-join, and the student joins the lesson.
		Intent autojoin = broadcast(AUTOJOIN);
		assertEquals(String.valueOf(course.courseId), autojoin.getStringExtra("courseId"));
		assertEquals("Cells", autojoin.getStringExtra("moduleName"));
		// The join follows the auto-join broadcast and must be flagged as a student's.
		Intent join = broadcast(LAUNCH_IMS_CLASS);
		assertTrue(join.getBooleanExtra("isStudent", false));
		assertEquals(String.valueOf(course.courseId), join.getStringExtra("courseId"));
		assertEquals("7", join.getStringExtra("moduleId"));

		// A message push posts a notification naming its sender and text.
		String message = "{\"messageType\":\"notification\",\"fromId\":\"" + teacher.id
				+ "\",\"fromName\":\"Ms Teacher\",\"message\":\"Read page 12\"}";
		lms.publish(String.valueOf(student.id), new MqttMessage(message.getBytes("UTF-8")));
		// Publish on a Paho MqttClient returns once the broker has acknowledged the message, so
		// disconnecting right after does not drop it.
		lms.disconnect();
		lms.close();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 4104; its ticker and content text are joined, so the
		// sender and the text may each be in either one.
		LmsPushTestSupport.waitFor(() -> shadowOf(notifications).getNotification(4104) != null);
		String text = shadowOf(notifications).getNotification(4104).tickerText + " "
				+ shadowOf(shadowOf(notifications).getNotification(4104)).getContentText();
		assertTrue(text, text.contains("Ms Teacher") && text.contains("Read page 12"));
	}

	/**
	 * Stores a message from the given member to the student on the server under a fresh id, as if
	 * already sent, and returns it.
	 */
	private LmsData.Message message(LmsData.Member from, String text) {
		LmsData.Message m = new LmsData.Message();
		m.messageId = server.data.nextId();
		m.fromId = from.id;
		m.toId = student.id;
		m.message = text;
		server.data.messages.add(m);
		return m;
	}

	@Test
	public void aMessagePushWhileTheMessageScreenIsOpenListsTheNewThread() throws Exception {
		// A message from a second teacher exists before sign-in, so the message screen opens with
		// one thread.
		message(server.data.addMember("teacher2", "pw", "Mr Other", LmsData.TEACHER), "Hello");
		LmsPushTestSupport.signInToHome("student1", "pw");
		SharedPreferences state = RuntimeEnvironment.getApplication().getSharedPreferences(MqttService.MYPREFS, 0);
		LmsPushTestSupport.waitFor(() -> state.getBoolean("isSubscribed", false));
		// The visible() call attaches the screen to a window, so the list's rows are laid out and
		// can be counted.
		MessageMainActivity screen = Robolectric.buildActivity(MessageMainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromParts("lmsmsg", "0", "lmsmsg"))).setup().visible().get();
		ListView threads = (ListView) screen.findViewById(R.id.converation_list_screen_fragment_list);
		LmsPushTestSupport.waitFor(() -> threads.getChildCount() == 1);

		// The teacher's message is on the server; its push refreshes the open screen.
		message(teacher, "Read page 12");
		// The push is published only after the teacher's message is stored, so the refresh it
		// triggers can find that message on the server.
		MqttClient lms = new MqttClient("tcp://" + host + ":1883", "lms-server", null);
		lms.connect();
		String push = "{\"messageType\":\"notification\",\"fromId\":\"" + teacher.id
				+ "\",\"fromName\":\"Ms Teacher\",\"message\":\"Read page 12\"}";
		lms.publish(String.valueOf(student.id), new MqttMessage(push.getBytes("UTF-8")));
		lms.disconnect();
		lms.close();
		// Two rows means the refresh listed the new thread from Ms Teacher beside the earlier one
		// from Mr Other.
		LmsPushTestSupport.waitFor(() -> threads.getChildCount() == 2);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is checked right after the list refreshes: a push shown on the open screen posts no
		// notification under id 4104.
		assertNull("no notification while the screen shows it", shadowOf(notifications).getNotification(4104));
	}

	@Test
	public void aCourseStartWithoutItsCourseIdStartsNoLesson() throws Exception {
		LmsPushTestSupport.signInToHome("student1", "pw");
		// The broadcast is sent straight to the app with no courseId extra; idling the main looper
		// delivers it to its receivers before the check.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AUTOJOIN).putExtra("messageType", "courseStart")
				.putExtra("courseName", "Biology").putExtra("moduleId", "7"));
		shadowOf(Looper.getMainLooper()).idle();
		// Scans every broadcast sent during the test, so a lesson start at any point fails it.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(LAUNCH_IMS_CLASS.equals(i.getAction()));
		}
	}

	@Test
	public void aPublishBroadcastFromAnotherAppSendsNothingToTheBroker() throws Exception {
		LmsPushTestSupport.signInToHome("student1", "pw");
		SharedPreferences state = RuntimeEnvironment.getApplication().getSharedPreferences(MqttService.MYPREFS, 0);
		LmsPushTestSupport.waitFor(() -> state.getBoolean("isSubscribed", false));
		// A separate client subscribed to "news" watches the broker; the latch drops to zero on
		// the first message it gets.
		MqttClient watcher = new MqttClient("tcp://" + host + ":1883", "watcher", null);
		watcher.connect();
		CountDownLatch published = new CountDownLatch(1);
		watcher.subscribe("news", (topic, m) -> published.countDown());

		// A second package is installed so that its context sends the publish request under a
		// package name other than the app's.
		PackageInfo info = new PackageInfo();
		info.packageName = "org.example.other";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Context other = RuntimeEnvironment.getApplication().createPackageContext(info.packageName, 0);
		other.sendBroadcast(new Intent(MqttService.MQTT_MSG_PUBLISH_INTENT)
				.putExtra(MqttService.MQTT_MSG_PUBLISH_TOPIC, "news").putExtra(MqttService.MQTT_MSG_PUBLISH_MSG, "hello"));
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to 3 seconds; any message on "news" within that time fails the test.
		boolean arrived = published.await(3, TimeUnit.SECONDS);
		watcher.disconnect();
		watcher.close();
		assertFalse("the other app's message reached the broker", arrived);
	}
}
