package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.operation.device.ShutdownActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A student in a running class (the teacher a raw peer on loopback) is told to power off (111): the
 * shutdown screen opens and asks the system to shut the device down without asking the student.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentPowerOffTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void teacherPowersTheStudentDeviceOff() throws Exception {
        // The school's tablets give the classroom app the system permission it declares.
        shadowOf(lesson.app).grantPermissions("android.permission.SHUTDOWN");
        lesson.joinAsStudent();

        assertTrue(lesson.peer.send(lesson.appNode, 111, new JSONObject().put("shutdown", true)));
        Intent started = lesson.nextStarted();
        assertNotNull(started);
        assertEquals(ShutdownActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("shutdown", false));

        ActivityController<ShutdownActivity> screen = Robolectric.buildActivity(ShutdownActivity.class, started).setup();
        Intent request = shadowOf(lesson.app).getNextStartedActivity();
        assertNotNull(request);
        assertEquals("android.intent.action.ACTION_REQUEST_SHUTDOWN", request.getAction());
        assertFalse(request.getBooleanExtra("android.intent.extra.KEY_CONFIRM", true));
        screen.pause().stop().destroy();
    }
}
