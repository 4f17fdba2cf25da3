package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
}
