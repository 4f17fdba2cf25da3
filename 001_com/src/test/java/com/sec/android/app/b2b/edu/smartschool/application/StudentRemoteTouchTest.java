/*
 * Sends two touch frames from a loopback teacher peer to a joined student and follows the
 * StudentLockInteraction screen they control. ACTION_DOWN must start that activity; the test then
 * builds it from the started intent, and it stays open. ACTION_UP must make it finish. The lesson
 * is stopped after each test.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.sec.android.app.b2b.edu.smartschool.operation.screenlock.StudentLockInteraction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * In private teaching the teacher's finger on the student's screen (107, a raw peer on loopback
 * plays the teacher) holds the student's input: the input lock screen opens when the finger goes
 * down and closes when it lifts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentRemoteTouchTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void teachersTouchHoldsTheStudentsInput() throws Exception {
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;

        // Only the action field is sent, and the down frame starts the lock screen.
        assertTrue(teacher.send(lesson.appNode, 107, new JSONObject().put("action", MotionEvent.ACTION_DOWN)));
        Intent started = lesson.nextStarted();
        assertNotNull(started);
        assertEquals(StudentLockInteraction.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch a started intent on its own, so the screen is built from it
        // here.
        ActivityController<StudentLockInteraction> lock = Robolectric.buildActivity(StudentLockInteraction.class, started).setup();
        assertFalse(lock.get().isFinishing());

        assertTrue(teacher.send(lesson.appNode, 107, new JSONObject().put("action", MotionEvent.ACTION_UP)));
        // The supplier yields true only once the lock screen is finishing, so the test waits for
        // the up frame to be handled.
        assertNotNull(LessonOnLoopback.waitFor(() -> lock.get().isFinishing() ? true : null));
        lock.pause().stop().destroy();
    }
}
