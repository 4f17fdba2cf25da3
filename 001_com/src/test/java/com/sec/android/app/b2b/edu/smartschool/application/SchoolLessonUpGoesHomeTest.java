/*
 * Checks that, in school mode, pressing Up on the teacher's lesson screen starts an intent with
 * the LMS home action. SchoolLessonOnLms supplies the running lesson and its rig, and stop tears
 * both down after each test.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Up on the teacher's lesson screen in school mode goes back to the LMS app's home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolLessonUpGoesHomeTest {

    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void upInSchoolModeOpensTheLmsHome() throws Exception {
        school.startAsTeacher();
        // Drains the intents queued by the start, so that the next one polled after the click
        // comes from Up.
        while (shadowOf(school.rig.app).getNextStartedActivity() != null) {
            // what the start opened
        }
        shadowOf(school.lesson).clickMenuItem(android.R.id.home);
        assertEquals("com.sec.android.b2b.edu.smartschool.LAUNCH_HOME_ACTIVITY",
                school.rig.waitFor(() -> shadowOf(school.rig.app).getNextStartedActivity()).getAction());
    }
}
