package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.GroupStudentNewGroupDialog;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.StudentsGroupEditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/**
 * A teacher's running class on loopback for the monitoring tests: the teacher starts a stand-alone
 * class from the start broadcasts, a student device (a raw peer) joins it as kid-7 "Minji", and the
 * teacher opens monitoring from the lesson screen's menu. The class is a {@link LessonOnLoopback}
 * whose main looper's clock keeps pace with the real one.
 */
final class TeacherClassOnLoopback {

    private final LessonOnLoopback classroom = new LessonOnLoopback(true);
    final Application app = classroom.app;
    LanPeer student;
    String teacherNode;

    void stop() {
        classroom.stop();
    }

    /** Runs the main looper for about ms of real time, its clock keeping pace, so delayed work comes due as on a device. */
    void idleFor(long ms) throws InterruptedException {
        classroom.rig.idleFor(ms);
    }

    <T> T waitFor(Callable<T> condition) throws Exception {
        return classroom.rig.waitFor(condition);
    }

    /** The teacher starts a stand-alone class and the peer joins it as student kid-7; returns the lesson screen. */
    ActivityController<LessonMainActivity> startClassWithStudent() throws Exception {
        classroom.rig.bindLessonServices();
        classroom.startAsTeacher(300);
        student = classroom.peer;
        teacherNode = classroom.appNode;
        return classroom.lesson;
    }

    /** Lesson screen > Monitoring: the monitor the lesson starts, up and in focus. */
    ActivityController<MonitorMainActivity> openMonitoring(ActivityController<LessonMainActivity> lesson) throws Exception {
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_monitoring);
        Intent monitorIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull(monitorIntent);
        assertEquals(MonitorMainActivity.class.getName(), monitorIntent.getComponent().getClassName());
        ActivityController<MonitorMainActivity> monitor = Robolectric.buildActivity(MonitorMainActivity.class, monitorIntent).setup();
        monitor.windowFocusChanged(true); // the window manager gives the new screen focus
        idleFor(300);
        return monitor;
    }

    /** Monitor > Groups > new groups, members at random, OK: returns the editor's intent. */
    Intent newGroupsAtRandom(MonitorMainActivity monitor) throws Exception {
        ShadowActivity monitorShadow = shadowOf(monitor);
        monitorShadow.clickMenuItem(R.id.i_action_view_group);
        idleFor(300);
        monitor.findViewById(R.id.i_new_group_btn).performClick();
        Intent newGroup = monitorShadow.getNextStartedActivity();
        ActivityController<GroupStudentNewGroupDialog> dialog = Robolectric.buildActivity(GroupStudentNewGroupDialog.class, newGroup).setup();
        ListView modes = dialog.get().findViewById(R.id.ims_group_dialog_listview);
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        dialog.get().findViewById(R.id.ims_course_create_group_btn_ok).performClick();
        monitorShadow.receiveResult(newGroup, Activity.RESULT_OK, shadowOf(dialog.get()).getResultIntent());
        return monitorShadow.getNextStartedActivity();
    }

    /**
     * Monitor > Groups: new groups at random, applied in the editor, and the group activity
     * started; returns once the student has the start (4).
     */
    void startGroupActivity(MonitorMainActivity monitor) throws Exception {
        ShadowActivity monitorShadow = shadowOf(monitor);
        Intent editorIntent = newGroupsAtRandom(monitor);
        ActivityController<StudentsGroupEditorActivity> editor = Robolectric.buildActivity(StudentsGroupEditorActivity.class, editorIntent).setup();
        idleFor(1000);
        shadowOf(editor.get()).clickMenuItem(R.id.students_group_editor_menu_apply);
        waitFor(() -> editor.get().isFinishing() ? true : null);
        monitorShadow.receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        editor.pause().stop().destroy();
        idleFor(300);
        monitor.findViewById(R.id.i_start_group_btn).performClick();
        assertNotNull(waitFor(() -> student.poll(4)));
    }
}
