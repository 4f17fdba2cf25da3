/*
 * Presses Up on the teacher's lesson screen in class mode and checks that a dialog asks to end the
 * lesson and that its button finishes the lesson activity. LessonOnLoopback supplies the loopback
 * class and the rig used to bind services and wait.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Up on the teacher's lesson screen in class mode asks to end the lesson; End ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherUpEndsLessonTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);

    @After
    public void stop() {
        classroom.stop();
    }

    /** Ms Kim's class runs with Minji in it; returns the lesson screen's shadow. */
    private ShadowActivity lesson() throws Exception {
        // Services are bound before startAsTeacher, which is given 500.
        classroom.rig.bindLessonServices();
        classroom.startAsTeacher(500);
        // Empties the started-activity queue of whatever the class start opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }
        return shadowOf(classroom.lesson.get());
    }

    @Test
    public void upInClassModeAsksToEndTheLesson() throws Exception {
        ShadowActivity lesson = lesson();
        // android.R.id.home is the Up item in the action bar.
        lesson.clickMenuItem(android.R.id.home);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        // The dialog's bt_close button ends the lesson; the test then waits for the lesson
        // activity to be finishing.
        ask.findViewById(R.id.bt_close).performClick();
        assertNotNull(classroom.rig.waitFor(() -> classroom.lesson.get().isFinishing() ? true : null));
    }
}
