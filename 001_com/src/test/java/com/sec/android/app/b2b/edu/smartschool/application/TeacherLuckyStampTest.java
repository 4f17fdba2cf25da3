/*
 * Puts the class into groups through the same dialogs the monitor uses, then stamps a group from
 * the group view. Each activity the monitor starts is captured as an intent and built by hand.
 * Each result is fed back with receiveResult, so the order of start, capture, build and result
 * matters. The picker's choice goes out as frame 351 and starts TeacherLuckyStampActivity, whose
 * close item sends frame 352.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.GroupStudentNewGroupDialog;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.StudentsGroupEditorActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.stamp.StampAniconSelectDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.stamp.TeacherLuckyStampActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A teacher whose class is in groups gives a group a lucky stamp from the monitor's group view:
 * the stamp picker opens for the group's students, the chosen stamp and message reach them (351),
 * the teacher's stamp screen shows it, and closing that screen closes the students' stamps (352).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherLuckyStampTest {

    private TeacherClassOnLoopback classroom;

    @Before
    public void pointTheLanAtLoopback() {
        // Created in @Before, so each test method gets a fresh classroom.
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        // Runs after each test, even a failing one, ending the classroom's services.
        classroom.stop();
    }

    @Test
    public void teacherStampsAGroupAndClosesTheStamp() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        MonitorMainActivity activity = monitor.get();
        ShadowActivity monitorShadow = shadowOf(activity);

        // Groups made at random and applied (as TeacherGroupActivityTest does).
        monitorShadow.clickMenuItem(R.id.i_action_view_group);
        // Idles 300 after switching to the group view, before the new-group button is clicked.
        classroom.idleFor(300);
        activity.findViewById(R.id.i_new_group_btn).performClick();
        // The new-group dialog is only recorded as started, so its intent is taken and built here
        // and its result can be returned.
        Intent newGroup = monitorShadow.getNextStartedActivity();
        ActivityController<GroupStudentNewGroupDialog> dialog = Robolectric.buildActivity(GroupStudentNewGroupDialog.class, newGroup).setup();
        ListView modes = dialog.get().findViewById(R.id.ims_group_dialog_listview);
        // Picks the second grouping mode, which the comment above names as random grouping.
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        dialog.get().findViewById(R.id.ims_course_create_group_btn_ok).performClick();
        // Hands the dialog's result to the monitor as its activity result; the monitor then starts
        // the group editor, which is read next.
        monitorShadow.receiveResult(newGroup, Activity.RESULT_OK, shadowOf(dialog.get()).getResultIntent());
        Intent editorIntent = monitorShadow.getNextStartedActivity();
        ActivityController<StudentsGroupEditorActivity> editor = Robolectric.buildActivity(StudentsGroupEditorActivity.class, editorIntent).setup();
        // Idles 1000 after building the editor, before Apply is clicked.
        classroom.idleFor(1000);
        shadowOf(editor.get()).clickMenuItem(R.id.students_group_editor_menu_apply);
        // False is turned into null, so probing goes on until Apply finishes the editor.
        classroom.waitFor(() -> editor.get().isFinishing() ? true : null);
        // The editor's result goes back the same way, then the monitor idles before its group
        // table is used.
        monitorShadow.receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        editor.pause().stop().destroy();
        classroom.idleFor(300);

        // The group's lucky stamp opens the picker for its students.
        activity.findViewById(R.id.ims_t_group_table_lucky_stamp).performClick();
        // The group's stamp button starts the picker, captured from the monitor's shadow.
        Intent pick = monitorShadow.getNextStartedActivity();
        assertEquals(StampAniconSelectDialogActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<StampAniconSelectDialogActivity> picker = Robolectric.buildActivity(StampAniconSelectDialogActivity.class, pick).setup();
        GridView stamps = picker.get().findViewById(R.id.i_select_stamp_listview);
        // Six stamps, as with the lock icons.
        assertEquals(6, stamps.getAdapter().getCount());
        // Position 3 is the fourth stamp, and the frame below carries stampId 4, one more than the
        // position.
        stamps.performItemClick(null, 3, 3);
        ((TextView) picker.get().findViewById(R.id.i_select_stamp_edit)).setText("Great teamwork");
        // The message is typed before OK, so it travels in the 351 frame.
        picker.get().findViewById(R.id.i_select_stamp_ok_button).performClick();

        // Polls the student peer until the stamp frame arrives.
        LanPeer.Frame stamp = classroom.waitFor(() -> classroom.student.poll(351));
        assertNotNull(stamp);
        assertEquals(4, stamp.json.getInt("stampId"));
        assertEquals("Great teamwork", stamp.json.getString("message"));
        // The students array lists the group's members; the class's only student, kid-7, comes
        // first.
        assertEquals("kid-7", stamp.json.getJSONArray("students").getJSONObject(0).getString("id"));

        // The teacher's stamp screen shows what was sent; closing it closes the students' stamps.
        Intent result = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(TeacherLuckyStampActivity.class.getName(), result.getComponent().getClassName());
        ActivityController<TeacherLuckyStampActivity> screen = Robolectric.buildActivity(TeacherLuckyStampActivity.class, result).setup();
        assertEquals("Great teamwork", ((TextView) screen.get().findViewById(R.id.i_luckystamp_user_msg)).getText().toString());
        // The received line puts the student's name before the fixed text.
        assertEquals("Minji received a lucky stamp!", ((TextView) screen.get().findViewById(R.id.i_luckystamp_receive_msg)).getText().toString());
        // Closing the stamp screen from its menu sends frame 352 to the student.
        shadowOf(screen.get()).clickMenuItem(R.id.i_action_stamp_close);
        assertNotNull(classroom.waitFor(() -> classroom.student.poll(352)));

        // Tears down in reverse order of building: stamp screen, picker, monitor, lesson.
        screen.pause().stop().destroy();
        picker.pause().stop().destroy();
        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
