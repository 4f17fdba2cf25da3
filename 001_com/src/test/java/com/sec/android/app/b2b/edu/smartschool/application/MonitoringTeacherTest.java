package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A teacher starts a regular lesson on a second device while the lesson already runs on the
 * first one (a raw peer on loopback whose endpoint the LMS server holds): the device offers to
 * join as the monitoring teacher and, once the user agrees, joins the running lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class MonitoringTeacherTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @Before
    public void startLmsServer() throws Exception {
        lms = new LmsServer().start(0);
    }

    @After
    public void stop() {
        rig.tearDown();
        lms.stop();
    }

    @Test
    public void secondTeacherDeviceJoinsTheRunningLessonAsMonitor() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Course course = lms.data.addCourse(teacher, "Science", minji);
        LmsData.Module module = lms.data.addModule(course, "Plants");

        LanPeer mainDevice = new LanPeer(new File(rig.app.getCacheDir(), "peer"));
        try {
            assertTrue(mainDevice.start());
            assertNotNull(rig.waitFor(() -> mainDevice.name()));
            // The lesson runs on the teacher's first device, as it told the LMS.
            module.state = 1;
            module.ip = mainDevice.name() + ":" + mainDevice.ip() + ":" + mainDevice.port();
            course.isDuringLesson = true;

            rig.bindLessonServices();
            rig.signedInAtLms(lms, teacher);
            rig.startRegularLesson(true, teacher, course, module);
            Intent started = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(SSImsActivity.class.getName(), started.getComponent().getClassName());
            ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();

            // The device finds the lesson running and asks; the teacher joins it.
            assertNotNull(rig.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null ? Boolean.TRUE : null));
            ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(rig.app);
            assertEquals(ImsCoreUDM.SETTING.TRUE, server.getMonitoringMode());
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();

            // It meets the first device, which announces the lecture; it asks to join as monitor.
            String node = rig.waitFor(() -> mainDevice.joinedNode());
            assertNotNull(node);
            JSONObject lecture = new JSONObject();
            lecture.put("teacherId", "kim");
            lecture.put("teacherName", "Ms Kim");
            lecture.put("lectureId", String.valueOf(module.moduleId));
            lecture.put("monitoring", ImsCoreUDM.SETTING.FALSE.getId());
            lecture.put("deviceType", 1);
            lecture.put("nodeName", mainDevice.name());
            lecture.put("ipAddr", mainDevice.ip());
            lecture.put("port", String.valueOf(mainDevice.port()));
            assertTrue(mainDevice.send(node, 1, lecture));
            LanPeer.Frame request = rig.waitFor(() -> mainDevice.poll(9));
            assertNotNull(request);
            assertEquals(String.valueOf(module.moduleId), request.json.getString("lectureId"));
            assertEquals("kim", request.json.getString("teacherId"));

            // The first device lets it in: its lesson screen opens on the lesson as it runs.
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            assertTrue(mainDevice.send(node, 10, answer));
            Intent main = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
            assertNotNull(main);
            assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(ImsCoreUDM.CORE_STATE.STARTED, server.getServerCoreState());
            assertEquals(ImsCoreUDM.SETTING.TRUE, server.getMonitoringMode());
            // The lesson stays where it runs: the LMS still points at the first device.
            assertEquals(mainDevice.name() + ":" + mainDevice.ip() + ":" + mainDevice.port(), module.ip);
            starting.pause().stop().destroy();
        } finally {
            mainDevice.stop();
        }
    }
}
