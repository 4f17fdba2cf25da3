package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In a class-mode lesson the teacher removes students: with none ticked she is asked to choose;
 * one ticked is named, her device (a raw peer) is told and she leaves the list; with the other two
 * ticked and confirmed, their devices are told and the list empties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherRemoveStudentsTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void teacherRemovesStudentsFromTheClass() throws Exception {
        classroom.startAsTeacher();
        Activity lesson = classroom.lesson.get();
        LanPeer peer = classroom.peer;
        // Two more students, Joon and Hana, join from the peer.
        for (String[] kid : new String[][] {{"8", "Joon"}, {"9", "Hana"}}) {
            JSONObject join = new JSONObject();
            join.put("studentId", "kid-" + kid[0]);
            join.put("lectureId", ImsCoreServerMgr.getInstance(classroom.app).getServerCourseInfo().getLectureID());
            join.put("name", kid[1]);
            join.put("lmsId", kid[0]);
            assertTrue(peer.send(classroom.appNode, 2, join));
            assertEquals(0, classroom.rig.waitFor(() -> peer.poll(3)).json.getInt("code"));
        }
        ListView students = lesson.findViewById(R.id.i_t_lv_course_students);
        assertNotNull(classroom.rig.waitFor(() -> students.getCount() == 3 ? 3 : null));

        // Students tab > Remove students; Done with nobody ticked only asks to choose.
        lesson.findViewById(R.id.i_t_closed_layout).performClick();
        ((TabHost) lesson.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        lesson.findViewById(R.id.i_t_bt_remove_student).performClick();
        lesson.findViewById(R.id.i_t_student_btn_select_done).performClick();
        assertEquals(classroom.app.getString(R.string.i_warn_choose_student), latestToast());

        // Hana ticked alone, Done, OK: she is named, told to leave and drops off the list.
        for (int row = 0; row < students.getCount(); row++) {
            if ("Hana".equals(((ImsStudentInfo) students.getItemAtPosition(row)).getName())) {
                students.performItemClick(students.getChildAt(row), row, row);
            }
        }
        lesson.findViewById(R.id.i_t_student_btn_select_done).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(classroom.app.getString(R.string.i_will_be_removed_student, "Hana"),
                ((TextView) ask.findViewById(R.id.dialogText)).getText().toString());
        ask.findViewById(R.id.bt_right).performClick();
        assertEquals("[\"kid-9\"]", classroom.rig.waitFor(() -> peer.poll(12)).json.getJSONArray("students").toString());
        assertNotNull(classroom.rig.waitFor(() ->
                classroom.app.getString(R.string.i_removed_student, "Hana").equals(latestToast()) ? 1 : null));
        assertEquals(2, students.getCount());

        // Remove students again, Select all, Done, OK: both are told to leave and drop off the list.
        lesson.findViewById(R.id.i_t_bt_remove_student).performClick();
        lesson.findViewById(R.id.i_t_select_check).performClick();
        lesson.findViewById(R.id.i_t_student_btn_select_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        LanPeer.Frame removed = classroom.rig.waitFor(() -> peer.poll(12));
        assertNotNull(removed);
        JSONArray ids = removed.json.getJSONArray("students");
        assertEquals(2, ids.length());
        assertTrue(ids.toString().contains("kid-7") && ids.toString().contains("kid-8"));
        assertEquals(Integer.valueOf(0), classroom.rig.waitFor(() -> students.getCount() == 0 ? 0 : null));
        assertNotNull(classroom.rig.waitFor(() ->
                classroom.app.getString(R.string.i_removed_student_list, 2).equals(latestToast()) ? 2 : null));
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString();
    }
}
