/*
 * Starts a teacher's regular lesson for Plants in a course with two students. A third student and
 * a second module are set up outside that lesson. The test first checks what the app leaves at the
 * LMS: Plants is running at the app's own ip and port, the course is in a lesson, and both
 * students are in the server's roster and in the student list. A LanPeer then joins twice through
 * that endpoint: as a student not on the course, refused with code 501, and as Minji, let in with
 * code 0. Ending this module from the menu finishes the screen, and the LMS marks the module
 * finished and clears its endpoint.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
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
import java.util.HashSet;
import java.util.Set;

/**
 * School mode: the LMS app starts a teacher's regular lesson; the classroom app publishes its
 * classroom endpoint at the LMS server for the module and takes the course's students from it, and
 * of the devices that come only the course's students get in; ending the lesson takes the endpoint
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolLessonTeacherTest {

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
    public void teacherStartsRegularLessonWithTheCoursesStudentsFromTheLms() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Member jun = lms.data.addMember("jun", "pw", "Jun", LmsData.STUDENT);
        // Other has an LMS account but is not on the course; the refused join below uses it.
        lms.data.addMember("other", "pw", "Other", LmsData.STUDENT);
        LmsData.Course course = lms.data.addCourse(teacher, "Science", minji, jun);
        LmsData.Module module = lms.data.addModule(course, "Plants");
        // The second module makes the end dialog offer to end only this one, the choice picked
        // below.
        lms.data.addModule(course, "Animals");

        rig.bindLessonServices();
        rig.signedInAtLms(lms, teacher);
        // true starts the lesson as the teacher.
        rig.startRegularLesson(true, teacher, course, module);

        Intent started = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(SSImsActivity.class.getName(), started.getComponent().getClassName());
        // Building the start screen sends the app on to publish the endpoint and to launch the
        // lesson screen.
        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();
        Intent main = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
        assertNotNull(main);
        assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());

        // The LMS knows where the lesson runs; the roster is the course's.
        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(rig.app);
        // The LMS fields are already written here, before the lesson screen is built.
        assertEquals(1, module.state);
        assertTrue(course.isDuringLesson);
        // The endpoint has the form name:ip:port, and its name is the node the peer sees later.
        String[] endpoint = module.ip.split(":");
        assertEquals(server.getLocalIpAddress(), endpoint[1]);
        assertEquals(server.getLocalPort(), endpoint[2]);
        // Both course students are in the roster before any device joins.
        assertNotNull(server.getServerCourseInfo().getStudentInfo("minji"));
        assertNotNull(server.getServerCourseInfo().getStudentInfo("jun"));

        ActivityController<LessonMainActivity> lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
        starting.pause().stop().destroy();
        // Gives the lesson screen time to fill its student list before the test reads it.
        rig.idleFor(500);
        ListView students = lesson.get().findViewById(R.id.i_t_lv_course_students);
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < students.getAdapter().getCount(); i++) {
            listed.add(((ImsStudentInfo) students.getAdapter().getItem(i)).getID());
        }
        // The IDs are compared as sets, so the order of the list does not matter. The set must not
        // contain Other.
        assertEquals(new HashSet<>(java.util.Arrays.asList("minji", "jun")), listed);

        // Devices come to the endpoint the LMS gives: one not on the course is refused, a student
        // of the course gets in.
        LanPeer device = new LanPeer(new File(rig.app.getCacheDir(), "peer"));
        try {
            assertTrue(device.start());
            device.connect(endpoint[1], Integer.parseInt(endpoint[2]));
            String teacherNode = rig.waitFor(() -> device.joinedNode());
            // The node the peer joins is the one named in the LMS endpoint, so the published
            // endpoint leads to this app.
            assertEquals(endpoint[0], teacherNode);
            // Without being asked, the app sends the type 1 lecture frame, with the module ID as
            // the lecture ID.
            LanPeer.Frame announce = rig.waitFor(() -> device.poll(1));
            assertEquals(String.valueOf(module.moduleId), announce.json.getString("lectureId"));

            JSONObject join = new JSONObject();
            join.put("studentId", "other");
            join.put("lectureId", String.valueOf(module.moduleId));
            join.put("name", "Other");
            assertTrue(device.send(teacherNode, 2, join));
            // Code 501 refuses the join, and the roster stays without Other.
            assertEquals(501, rig.waitFor(() -> device.poll(3)).json.getInt("code"));
            assertNull(server.getServerCourseInfo().getStudentInfo("other"));

            // The same JSON object is reused, and only Minji's join adds lmsId.
            join.put("studentId", "minji");
            join.put("name", "Minji");
            join.put("lmsId", String.valueOf(minji.id));
            assertTrue(device.send(teacherNode, 2, join));
            assertEquals(0, rig.waitFor(() -> device.poll(3)).json.getInt("code"));
            // Accepting the join marks Minji as online in the roster.
            assertTrue(server.getServerCourseInfo().getStudentInfo("minji").isOnline());

            // The teacher ends the lesson and, the course having two lessons, finishes this one:
            // the LMS no longer points devices at it.
            shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_end_lesson);
            Dialog end = ShadowDialog.getLatestDialog();
            ListView choice = end.findViewById(R.id.close_course_select_list);
            // The test fills the dialog's list itself so its rows exist. Row 1 must be the choice
            // that ends only this module.
            shadowOf(choice).populateItems();
            assertEquals(rig.app.getString(R.string.i_dialog_course_end_this_module),
                    ((TextView) choice.getChildAt(1).findViewById(R.id.ims_select_module_item_text)).getText().toString());
            shadowOf(choice).performItemClick(1);
            // bt_close confirms the choice and ends the lesson.
            end.findViewById(R.id.bt_close).performClick();
            assertEquals(Boolean.TRUE, rig.waitFor(() -> lesson.get().isFinishing() ? Boolean.TRUE : null));
            lesson.pause().stop().destroy();
            // The test waits for state 2, because the LMS is updated only after the screen
            // finishes.
            assertEquals(Integer.valueOf(2), rig.waitFor(() -> module.state == 2 ? 2 : null));
            assertFalse(course.isDuringLesson);
            // With ip null, the LMS gives devices no endpoint for this module.
            assertNull(module.ip);
        } finally {
            // Stopped even when an assertion fails, so the peer does not outlive the test.
            device.stop();
        }
    }
}
