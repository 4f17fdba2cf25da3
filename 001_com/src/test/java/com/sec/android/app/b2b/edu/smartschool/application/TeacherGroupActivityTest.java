/*
 * Takes a teacher from no groups to a running group activity. The monitor's shadow records each
 * activity the monitor asks to start without starting it, so the test builds each screen from that
 * recorded Intent and passes its result back by hand with receiveResult. The chain is: group tab,
 * new-group dialog (random mode, 4 per group), then the editor opened from that result, then
 * Apply, which saves the groups on the server. The group tab then lists the group, and Start group
 * activity sends the student its group and the start. Idle and waitFor calls sit between the steps
 * because parts of the UI update later.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.GroupStudentNewGroupDialog;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.StudentsGroupEditorActivity;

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
 * A teacher in a running class makes groups from the monitor's group tab (new group, members at
 * random, apply) and starts the group activity; the student device (a raw peer on loopback) gets
 * its group and the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherGroupActivityTest {

    // A fresh classroom per test, made in @Before and stopped in @After.
    private TeacherClassOnLoopback classroom;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        classroom.stop();
    }

    @Test
    public void teacherMakesGroupsAndStartsTheGroupActivity() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        MonitorMainActivity activity = monitor.get();
        ShadowActivity monitorShadow = shadowOf(activity);

        // The group tab: no groups yet, so the activity cannot start and "Edit groups" asks how to make them.
        monitorShadow.clickMenuItem(R.id.i_action_view_group);
        // The tab switch takes effect only after the 300 ms idle, and only then are its buttons
        // read.
        classroom.idleFor(300);
        Button start = activity.findViewById(R.id.i_start_group_btn);
        // With no groups saved, the start button is disabled; the same Button reference is checked
        // again later.
        assertTrue(!start.isEnabled());
        activity.findViewById(R.id.i_new_group_btn).performClick();
        // Nothing is launched here; the shadow only records the Intent, and the test builds the
        // dialog from it below.
        Intent newGroup = monitorShadow.getNextStartedActivity();
        assertEquals(GroupStudentNewGroupDialog.class.getName(), newGroup.getComponent().getClassName());

        // At random, 4 a group, OK.
        ActivityController<GroupStudentNewGroupDialog> dialog = Robolectric.buildActivity(GroupStudentNewGroupDialog.class, newGroup).setup();
        ListView modes = dialog.get().findViewById(R.id.ims_group_dialog_listview);
        // Index 1 in the mode list is the "at random" choice.
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        dialog.get().findViewById(R.id.ims_course_create_group_btn_ok).performClick();
        assertTrue(dialog.get().isFinishing());
        // Passes the dialog's result back to the monitor, and the monitor reacts by asking for the
        // editor, which is the next recorded Intent.
        monitorShadow.receiveResult(newGroup, Activity.RESULT_OK, shadowOf(dialog.get()).getResultIntent());

        // The editor puts the student in group 1; Apply saves the groups.
        Intent editorIntent = monitorShadow.getNextStartedActivity();
        assertEquals(StudentsGroupEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        ActivityController<StudentsGroupEditorActivity> editor = Robolectric.buildActivity(StudentsGroupEditorActivity.class, editorIntent).setup();
        // Gives the editor 1000 ms to place the student before Apply is pressed.
        classroom.idleFor(1000);
        shadowOf(editor.get()).clickMenuItem(R.id.students_group_editor_menu_apply);
        // Apply finishes the editor only after a delay, so the lambda yields null until
        // isFinishing turns true.
        classroom.waitFor(() -> editor.get().isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
        // One student at 4 per group makes a single group, since 1 divided into groups of 4 needs
        // just one.
        assertEquals(1, ImsCoreServerMgr.getInstance(activity).getServerCourseInfo().getGroupListCount());
        // The monitor only refreshes the group tab once it has received the editor's result.
        monitorShadow.receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        editor.pause().stop().destroy();
        // Waits 300 ms so the tab can rebuild its table from the new groups.
        classroom.idleFor(300);

        // The group tab shows the group with its member.
        TableLayout table = activity.findViewById(R.id.group_view_edit_table_tablelayout_edittable);
        TextView groupName = table.findViewById(R.id.ims_t_group_table_name);
        assertNotNull(groupName);
        assertEquals("Group 1", groupName.getText().toString());
        assertEquals("Minji", ((TextView) table.findViewById(R.id.ims_t_group_member_name)).getText().toString());

        // Start group activity: the student gets its group, then the start.
        assertTrue(start.isEnabled());
        start.performClick();
        // The frame of type 6 carries the student's groupInfo; the start frame of type 4 is
        // awaited next.
        LanPeer.Frame group = classroom.waitFor(() -> student.poll(6));
        assertNotNull(group);
        // The group id arrives as the string "1000", not as a number.
        assertEquals("1000", group.json.getJSONObject("groupInfo").getString("groupId"));
        assertNotNull(classroom.waitFor(() -> student.poll(4)));
        assertTrue(ImsCoreServerMgr.getInstance(activity).isGroupActive());

        // Teardown runs in reverse order of creation, monitor first and then the lesson it was
        // opened from.
        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
