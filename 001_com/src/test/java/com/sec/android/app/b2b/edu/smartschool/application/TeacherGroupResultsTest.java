package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.GroupStudentNewGroupDialog;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.StudentsGroupEditorActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.resultgroup.GroupViewResultActivity;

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
 * A teacher whose class runs a group activity opens the group results from the monitor's group
 * tab: each group shows, without a result while none has come in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherGroupResultsTest {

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
    public void teacherViewsTheGroupResults() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        MonitorMainActivity activity = monitor.get();
        ShadowActivity monitorShadow = shadowOf(activity);

        // Groups made at random, applied, and the group activity started (as TeacherGroupActivityTest does).
        monitorShadow.clickMenuItem(R.id.i_action_view_group);
        classroom.idleFor(300);
        activity.findViewById(R.id.i_new_group_btn).performClick();
        Intent newGroup = monitorShadow.getNextStartedActivity();
        ActivityController<GroupStudentNewGroupDialog> dialog = Robolectric.buildActivity(GroupStudentNewGroupDialog.class, newGroup).setup();
        ListView modes = dialog.get().findViewById(R.id.ims_group_dialog_listview);
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        dialog.get().findViewById(R.id.ims_course_create_group_btn_ok).performClick();
        monitorShadow.receiveResult(newGroup, Activity.RESULT_OK, shadowOf(dialog.get()).getResultIntent());
        Intent editorIntent = monitorShadow.getNextStartedActivity();
        ActivityController<StudentsGroupEditorActivity> editor = Robolectric.buildActivity(StudentsGroupEditorActivity.class, editorIntent).setup();
        classroom.idleFor(1000);
        shadowOf(editor.get()).clickMenuItem(R.id.students_group_editor_menu_apply);
        classroom.waitFor(() -> editor.get().isFinishing() ? true : null);
        monitorShadow.receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        editor.pause().stop().destroy();
        classroom.idleFor(300);
        activity.findViewById(R.id.i_start_group_btn).performClick();
        assertNotNull(classroom.waitFor(() -> classroom.student.poll(4)));

        // "View results": the results screen lists group 1, with no result yet.
        activity.findViewById(R.id.i_view_result_group_btn).performClick();
        Intent open = monitorShadow.getNextStartedActivity();
        assertNotNull(open);
        assertEquals(GroupViewResultActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<GroupViewResultActivity> results = Robolectric.buildActivity(GroupViewResultActivity.class, open).setup();
        GridView grid = results.get().findViewById(R.id.i_group_result_gridview);
        assertNotNull(classroom.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 ? true : null));
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("Group 1", ((TextView) item.findViewById(R.id.i_group_view_item_title)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.i_group_view_item_no_result).getVisibility());
        // The group is still active: the screen offers to end it.
        assertEquals(View.VISIBLE, results.get().findViewById(R.id.i_group_result_actionbar_end_group_layout).getVisibility());

        results.pause().stop().destroy();
        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
