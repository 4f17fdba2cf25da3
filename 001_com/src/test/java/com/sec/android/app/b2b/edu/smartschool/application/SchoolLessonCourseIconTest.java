/*
 * Checks the foreground notification of LessonDurationService in a teacher's regular lesson. The
 * course's LMS record has iconId 110, and the notification must show the matching art drawable.
 * The test builds the LMS data and starts the lesson through LessonRig, then sets up the start
 * screen. It then finds the duration service among the started services and creates that service
 * itself to read the notification it raised.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonDurationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * School mode: the lesson of an LMS course whose teacher chose a preset icon shows that icon in
 * its ongoing lesson notification, the status bar's indicator of the running lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolLessonCourseIconTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @Before
    public void startLmsServer() throws Exception {
        lms = new LmsServer().start(0);
    }

    @After
    public void stop() {
        rig.tearDown();
        lms.stop();
    }

    @Test
    public void theLessonOfACourseWithAPresetIconShowsThatIconAsItsIndicator() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Course art = lms.data.addCourse(teacher, "Art");
        // This is set before the lesson starts, so the course the lesson starts with already
        // carries the icon.
        art.iconId = 110; // the second art preset
        LmsData.Module module = lms.data.addModule(art, "Colours");

        // Services are bound before signing in and starting the lesson, the same order the other
        // school-mode tests keep.
        rig.bindLessonServices();
        rig.signedInAtLms(lms, teacher);
        rig.startRegularLesson(true, teacher, art, module);
        // Only the start screen is set up, so the lesson goes on to start its services. The lesson
        // screen itself is never built in this test.
        Robolectric.buildActivity(SSImsActivity.class, shadowOf(rig.app).getNextStartedActivity()).setup();

        // The lesson, once started, keeps its notification in the foreground through its service.
        Intent duration = rig.waitFor(() -> {
            // Drains the queue of started services, skipping the others, and returns the first
            // intent that names LessonDurationService. An empty queue yields null, so the wait
            // goes on.
            for (Intent i; (i = shadowOf(rig.app).getNextStartedService()) != null; ) {
                // Intents without a component are skipped before the class name is compared.
                if (i.getComponent() != null && LessonDurationService.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        // Robolectric does not run started services, so the test creates the service from the
        // captured intent. Only onCreate runs here, so onCreate must raise the notification the
        // next line reads.
        LessonDurationService service = Robolectric.buildService(LessonDurationService.class, duration).create().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // indicator_icon_art_02 is the drawable expected for iconId 110.
        assertEquals(R.drawable.indicator_icon_art_02, shown.icon);
        assertNotNull("the notification shows the course's icon and name", shown.contentView);
    }
}
