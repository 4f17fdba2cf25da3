/*
 * Plays the teacher's device with a LanPeer and the LMS with LmsServer while the app runs a
 * student's regular lesson. The test publishes the peer as the endpoint for Plants and lets the
 * app reach it. It sends the lecture frame, checks the join frame and answers with code 0. The app
 * then opens LessonMainActivity and its client core reaches STARTED. Ending the lesson from the
 * menu sends a leave frame to the peer and stops the client core.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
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
import java.time.Duration;

/**
 * School mode, student: the LMS app starts a student's regular lesson; the classroom app finds
 * the teacher's device (a raw peer on loopback) through the LMS server, joins the lesson and,
 * when the student ends the lesson, tells the teacher it leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolLessonStudentTest {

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
    public void studentJoinsThroughTheLmsAndLeavesByItself() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Course course = lms.data.addCourse(teacher, "Science", minji);
        LmsData.Module module = lms.data.addModule(course, "Plants");
        // The module ID serves as the lecture ID in every frame the test checks.
        String lectureId = String.valueOf(module.moduleId);

        LanPeer teacherDevice = new LanPeer(new File(rig.app.getCacheDir(), "peer"));
        try {
            assertTrue(teacherDevice.start());
            // The peer's name is part of its endpoint, so the test waits until the peer has one.
            assertNotNull(rig.waitFor(() -> teacherDevice.name()));
            // This marks the module as running and gives it the peer's endpoint as name:ip:port.
            // That is the data the student's app gets from the LMS.
            module.state = 1;
            module.ip = teacherDevice.name() + ":" + teacherDevice.ip() + ":" + teacherDevice.port();

            rig.bindLessonServices();
            rig.signedInAtLms(lms, minji);
            // false starts the lesson as a student; the teacher tests pass true.
            rig.startRegularLesson(false, minji, course, module);
            Intent started = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(SSImsActivity.class.getName(), started.getComponent().getClassName());
            // Setting up the start screen is what starts the app's search for the teacher. The
            // lesson screen is started only after the join is answered.
            ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();

            // The student's device reaches the endpoint the LMS gave, hears the lecture and joins.
            String node = rig.waitFor(() -> teacherDevice.joinedNode());
            assertNotNull(node);
            // The type 1 frame tells the app which teacher and lecture the node runs and how to
            // reach it, by node name, ip and port.
            JSONObject lecture = new JSONObject();
            lecture.put("teacherId", "kim");
            lecture.put("teacherLmsId", String.valueOf(teacher.id));
            lecture.put("teacherName", "Ms Kim");
            lecture.put("lectureId", lectureId);
            lecture.put("monitoring", ImsCoreUDM.SETTING.FALSE.getId());
            lecture.put("deviceType", 1);
            lecture.put("nodeName", teacherDevice.name());
            lecture.put("ipAddr", teacherDevice.ip());
            lecture.put("port", String.valueOf(teacherDevice.port()));
            assertTrue(teacherDevice.send(node, 1, lecture));
            // The app answers with a type 2 frame. That frame must name Minji by her login ID and
            // LMS ID, together with the lecture just announced.
            LanPeer.Frame join = rig.waitFor(() -> teacherDevice.poll(2));
            assertNotNull(join);
            assertEquals("minji", join.json.getString("studentId"));
            assertEquals(lectureId, join.json.getString("lectureId"));
            assertEquals(String.valueOf(minji.id), join.json.getString("lmsId"));
            // Code 0 accepts the join, the same code the teacher test sees when a student is let
            // in. The lesson screen is awaited only after this answer.
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            answer.put("loginId", "minji");
            answer.put("loginIp", "127.0.0.2");
            answer.put("monitoring", ImsCoreUDM.SETTING.FALSE.getId());
            assertTrue(teacherDevice.send(node, 3, answer));

            Intent main = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
            assertNotNull(main);
            assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());
            ImsCoreClientMgr client = ImsCoreClientMgr.getInstance(rig.app);
            // The client core is already STARTED when the lesson screen is launched, before the
            // test builds that screen.
            assertEquals(ImsCoreUDM.CORE_STATE.STARTED, client.getClientCoreState());
            ActivityController<LessonMainActivity> lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
            // The start screen is torn down only after the lesson screen is built.
            starting.pause().stop().destroy();
            rig.idleFor(1000);

            // The student ends the lesson: More > End lesson, then End in the dialog.
            shadowOf(lesson.get()).clickMenuItem(R.id.ims_student_lesson_fragment_layout_menu_moremenu_sub_end_lesson);
            // The menu acts half a second later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // bt_close is the End button in the confirmation dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
            // The test waits for the screen to finish by itself, then drives the rest of its
            // lifecycle, which Robolectric does not do after finish.
            assertEquals(Boolean.TRUE, rig.waitFor(() -> lesson.get().isFinishing() ? Boolean.TRUE : null));
            lesson.pause().stop().destroy();
            // The type 7 frame is the leave and names the student and the lecture. It may arrive
            // after destroy, so the test waits for it.
            LanPeer.Frame leave = rig.waitFor(() -> teacherDevice.poll(7));
            assertNotNull(leave);
            assertEquals("minji", leave.json.getString("studentId"));
            assertEquals(lectureId, leave.json.getString("lectureId"));
            // The supplier returns the state only once it is STOPPED, so the wait covers the core
            // stopping after the leave.
            assertEquals(ImsCoreUDM.CORE_STATE.STOPPED, rig.waitFor(() ->
                    client.getClientCoreState() == ImsCoreUDM.CORE_STATE.STOPPED ? client.getClientCoreState() : null));
        } finally {
            // Stopped even when an assertion fails, so the peer does not outlive the test.
            teacherDevice.stop();
        }
    }
}
