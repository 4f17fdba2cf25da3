/*
 * Robolectric test that the course screen writes each finished lesson's end time in the device's
 * date order. The server is started inside the test rather than in a setUp. tearDown ends the app
 * process and stops the server.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseModuleEndTimeTest {

	private LmsServer server;

	@After
	public void tearDown() throws Exception {
		CourseTestSupport.endProcess();
		server.stop();
	}

	@Test
	public void aFinishedLessonShowsWhenItEndedInTheDeviceDateOrder() throws Exception {
		server = new LmsServer().start(0);
		LmsData.Member teacher = server.data.addMember("teacher1", "secret1", "Ms Teacher", LmsData.TEACHER);
		teacher.licenseAggreed = true;
		LmsData.Course biology = server.data.addCourse(teacher, "Biology");
		// End times are given in the server's year-month-day form, and the screen is expected to
		// reformat them.
		server.data.addModule(biology, "Cells").endTime = "2024-03-05 14:30:00";
		server.data.addModule(biology, "Genes").endTime = "2025-12-28 09:05:00";
		CourseTestSupport.pointAppAt(server);
		// the device shows dates day first
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.DATE_FORMAT, "dd-MM-yyyy");

		// The date setting is written before the course screen opens, so its rows are formatted
		// with it.
		CourseDetailActivity detail = CourseTestSupport.openCourse("teacher1", "secret1", "Biology");
		List<String> ended = CourseTestSupport.texts(detail.findViewById(R.id.coures_detail_modules_elist),
				R.id.course_detail_modules_elist_group_txt_module_endTime);
		assertEquals(2, ended.size());
		// The day appears without a leading zero although the pattern has dd, the month is spelt
		// out, and the time follows after a space.
		assertTrue(ended.get(0), ended.get(0).startsWith("5 March 2024 "));
		assertTrue(ended.get(1), ended.get(1).startsWith("28 December 2025 "));
	}
}
