/*
 * Drives the attendance check in a teacher's running lesson, which SchoolLessonOnLms sets up
 * before each test and tears down after. A LanPeer joins as Minji, so the dialog counts one
 * student online and one offline. The test then clears the endpoint Plants has at the LMS and
 * waits for the invite button to publish it again and close the dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TabHost;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * In a teacher's school-mode lesson the teacher checks attendance from the student list and
 * invites the offline students: the lesson's endpoint is published again at the LMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolLessonAttendanceTest {

    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @Before
    public void startLesson() throws Exception {
        school.startAsTeacher();
    }

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void teacherChecksAttendanceAndInvitesTheOfflineStudents() throws Exception {
        // Minji's device joins; Jun stays away.
        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(school.rig.app);
        // The peer keeps its files in its own directory under the app's cache. The finally block
        // stops it even when an assertion fails, so it does not outlive the test.
        LanPeer device = new LanPeer(new File(school.rig.app.getCacheDir(), "peer"));
        try {
            assertTrue(device.start());
            // The server gives its port as a string, so it is parsed here.
            device.connect(server.getLocalIpAddress(), Integer.parseInt(server.getLocalPort()));
            String teacherNode = school.rig.waitFor(() -> device.joinedNode());
            JSONObject join = new JSONObject();
            join.put("studentId", "minji");
            join.put("lectureId", String.valueOf(school.plants.moduleId));
            join.put("name", "Minji");
            join.put("lmsId", String.valueOf(school.minji.id));
            // The join carries lmsId as well as studentId. Code 0 in the reply means Minji is let
            // in, and that makes the online count 1.
            assertTrue(device.send(teacherNode, 2, join));
            assertEquals(0, school.rig.waitFor(() -> device.poll(3)).json.getInt("code"));

            // Students tab > Attendance: one online, one offline.
            ((TabHost) school.lesson.findViewById(android.R.id.tabhost)).setCurrentTab(1);
            school.lesson.findViewById(R.id.i_t_bt_attendance_check).performClick();
            Dialog attendance = ShadowDialog.getLatestDialog();
            // The counts cover the course's two students: Minji joined and Jun did not.
            assertEquals(school.rig.app.getString(R.string.i_online) + " : 1",
                    ((TextView) attendance.findViewById(R.id.ims_online_infomation)).getText().toString());
            assertEquals(school.rig.app.getString(R.string.i_offline) + " : 1",
                    ((TextView) attendance.findViewById(R.id.ims_offline_infomation)).getText().toString());

            // Invite: the lesson's endpoint is published again at the LMS, where offline students look.
            String endpoint = school.plants.ip;
            // Clearing the field first means the wait below passes only after the invite writes
            // the endpoint back. If the field stayed set, the wait would pass at once.
            school.plants.ip = null;
            attendance.findViewById(R.id.ims_invite_button).performClick();
            assertEquals(endpoint, school.rig.waitFor(() -> school.plants.ip));
            // The supplier gives a non-null value only once the dialog is no longer showing, so
            // the assertion waits for the dialog to close.
            assertNotNull(school.rig.waitFor(() -> attendance.isShowing() ? null : 1));
        } finally {
            device.stop();
        }
    }
}
