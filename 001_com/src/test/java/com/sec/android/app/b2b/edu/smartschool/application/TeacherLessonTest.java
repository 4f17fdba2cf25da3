package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A teacher starts a stand-alone class from the start broadcasts, a student device (a raw peer on
 * loopback) joins it and shows up in the lesson screen's student list, and when the teacher ends
 * the lesson the student is told to leave and the teacher's core stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherLessonTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);
    private final LessonRig rig = classroom.rig;

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void teacherStartsClassStudentJoinsAndLeavesWhenItEnds() throws Exception {
        rig.bindLessonServices();
        // The teacher's course screen: signed in, the class opened, its start broadcast.
        ImsStandAloneDiscoveryInfo info = classroom.launchAsTeacher();

        // A student device meets the teacher's node, gets the lecture announced and joins it.
        final ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        final LanPeer student = new LanPeer(new File(app.getCacheDir(), "peer"));
        try {
            assertTrue(student.start());
            student.connect(server.getLocalIpAddress(), Integer.parseInt(server.getLocalPort()));
            String teacherNode = rig.waitFor(() -> student.joinedNode());
            assertNotNull(teacherNode);
            LanPeer.Frame announce = rig.waitFor(() -> student.poll(1));
            assertNotNull(announce);
            assertEquals(info.getLectureId(), announce.json.getString("lectureId"));
            assertEquals("Ms Kim", announce.json.getString("teacherName"));

            // A join for another lecture, or without a student id, is refused.
            JSONObject wrong = new JSONObject();
            wrong.put("studentId", "kid-7");
            wrong.put("lectureId", "another-lecture");
            assertTrue(student.send(teacherNode, 2, wrong));
            assertEquals(503, rig.waitFor(() -> student.poll(3)).json.getInt("code"));
            wrong.remove("studentId");
            wrong.put("lectureId", announce.json.getString("lectureId"));
            assertTrue(student.send(teacherNode, 2, wrong));
            assertEquals(500, rig.waitFor(() -> student.poll(3)).json.getInt("code"));
            assertNull(server.getServerCourseInfo().getStudentInfo("kid-7"));

            JSONObject join = new JSONObject();
            join.put("studentId", "kid-7");
            join.put("lectureId", announce.json.getString("lectureId"));
            join.put("name", "Minji");
            join.put("lmsId", "7");
            assertTrue(student.send(teacherNode, 2, join));
            LanPeer.Frame answer = rig.waitFor(() -> student.poll(3));
            assertNotNull(answer);
            assertEquals(0, answer.json.getInt("code"));
            assertEquals("kid-7", answer.json.getString("loginId"));
            assertTrue(server.getServerCourseInfo().getStudentInfo("kid-7").isOnline());
            assertEquals("Minji", server.getServerCourseInfo().getStudentInfo("kid-7").getName());

            // The lesson screen opens (the starting screen goes once it is up) and lists the student.
            classroom.openLesson(500);
            ActivityController<LessonMainActivity> lesson = classroom.lesson;
            ListView students = lesson.get().findViewById(R.id.i_t_lv_course_students);
            assertEquals(1, students.getAdapter().getCount());
            assertEquals("kid-7", ((ImsStudentInfo) students.getAdapter().getItem(0)).getID());

            // The teacher ends the lesson: More > End lesson, then End in the dialog.
            shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_end_lesson);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
            rig.idleFor(100);
            assertTrue(lesson.get().isFinishing());
            lesson.pause().stop().destroy();

            // The student is told the lecture is over and the teacher's core stops.
            LanPeer.Frame leave = rig.waitFor(() -> student.poll(8));
            assertNotNull(leave);
            assertEquals(info.getLectureId(), leave.json.getString("lectureId"));
            assertEquals(ImsCoreUDM.CORE_STATE.STOPPED, rig.waitFor(() ->
                    server.getServerCoreState() == ImsCoreUDM.CORE_STATE.STOPPED ? server.getServerCoreState() : null));
        } finally {
            student.stop();
        }
    }
}
