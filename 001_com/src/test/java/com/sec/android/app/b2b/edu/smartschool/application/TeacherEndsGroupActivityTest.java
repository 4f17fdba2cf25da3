/*
 * Ends a running group activity through EndGroupActivity, the dialog behind the lesson toolbar's
 * group button. A class with one student is started, monitoring is opened and a group activity is
 * begun, so the server reports a group as active. The dialog is built straight from an Intent, its
 * End button is pressed, and the test waits for both the student's frame and the server's flag to
 * turn off.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.groupactivity.EndGroupActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A teacher whose class runs a group activity ends it from the lesson toolbar's group button:
 * End in its dialog ends the activity on the student's device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherEndsGroupActivityTest {

    // A field initializer works in place of @Before because JUnit makes a new test instance for
    // every test method.
    private final TeacherClassOnLoopback classroom = new TeacherClassOnLoopback();

    @After
    public void stopServices() {
        classroom.stop();
    }

    @Test
    public void teacherEndsTheGroupActivityFromTheToolbar() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        // Precondition for the dialog: without an active group there would be nothing to end.
        classroom.startGroupActivity(monitor.get());
        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(classroom.app);
        assertTrue(server.isGroupActive());

        // The toolbar's group button opens its end dialog while a group activity runs.
        Intent end = new Intent(classroom.app, EndGroupActivity.class);
        // NEW_TASK is the flag Android needs when an activity is started from the application
        // context, which is the context used for this Intent.
        end.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        EndGroupActivity dialog = Robolectric.buildActivity(EndGroupActivity.class, end).setup().get();
        // No results have come in, so View result starts disabled.
        assertFalse(dialog.findViewById(R.id.dlg_button_viewresult).isEnabled());
        dialog.findViewById(R.id.dlg_button_end).performClick();
        assertTrue(dialog.isFinishing());
        // The student has to receive a frame of type 5 once End is pressed.
        assertNotNull(classroom.waitFor(() -> classroom.student.poll(5)));
        // The lambda turns "still active" into null, so this waits until the server clears its
        // group flag.
        assertNotNull(classroom.waitFor(() -> server.isGroupActive() ? null : Boolean.TRUE));

        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
