package com.sec.android.app.b2b.edu.smartschool.lms.core.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.Random;

/** Push (MQTT): the app's client subscribes to its member id on the LMS host's broker, port 1883. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String AUTOJOIN = "com.sec.android.app.b2b.edu.smartschool.lms.ui.common.autojoin.AUTOJOIN_MESSAGE";

	/** The broker's port is fixed (1883), so each run takes its own loopback address. */
	private final String host = "127.0.0." + (2 + new Random().nextInt(250));
	private LmsServer server;
	private Server broker;
	private LmsData.Member student;
	private LmsData.Course course;

	@Before
	public void setUp() throws Exception {
		server = new LmsServer().start(host, 0);
		LmsData.Member teacher = server.data.addMember("teacher1", "pw", "Ms Teacher", LmsData.TEACHER);
		student = server.data.addMember("student1", "pw", "Sam Student", LmsData.STUDENT);
		student.licenseAggreed = true;
		course = server.data.addCourse(teacher, "Biology", student);

		Properties p = new Properties();
		p.setProperty("host", host);
		p.setProperty("port", "1883");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("data_path", tmp.getRoot().getPath());
		broker = new Server();
		broker.startServer(new MemoryConfig(p));
		LmsPushTestSupport.pointAppAt(server, host);
	}

	@After
	public void tearDown() throws Exception {
		LmsPushTestSupport.endProcess();
		broker.stopServer();
		server.stop();
	}

	@Test
	public void aCourseStartPushReachesTheAutoJoin() throws Exception {
		LmsPushTestSupport.signInToHome("student1", "pw");
		// The client connects and subscribes to the member's id.
		SharedPreferences state = RuntimeEnvironment.getApplication().getSharedPreferences(MqttService.MYPREFS, 0);
		LmsPushTestSupport.waitFor(() -> state.getBoolean("isSubscribed", false));

		MqttClient lms = new MqttClient("tcp://" + host + ":1883", "lms-server", null);
		lms.connect();
		String push = "{\"messageType\":\"courseStart\",\"courseId\":\"" + course.courseId
				+ "\",\"courseName\":\"Biology\",\"teacherName\":\"Ms Teacher\",\"moduleId\":\"7\",\"ModuleName\":\"Cells\"}";
		lms.publish(String.valueOf(student.id), new MqttMessage(push.getBytes("UTF-8")));
		lms.disconnect();
		lms.close();

		final Intent[] got = new Intent[1];
		LmsPushTestSupport.waitFor(() -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (AUTOJOIN.equals(i.getAction())) {
					got[0] = i;
					return true;
				}
			}
			return false;
		});
		assertEquals(String.valueOf(course.courseId), got[0].getStringExtra("courseId"));
		assertEquals("Cells", got[0].getStringExtra("moduleName"));
	}
}
