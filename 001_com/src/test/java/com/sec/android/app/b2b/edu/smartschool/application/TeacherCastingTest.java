/*
 * Starts a teacher's class on loopback, clicks More and then Start casting in the lesson screen's
 * options menu, and checks that the next started intent carries the cast start action. The
 * classroom is stopped after the test.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** More > Start casting on the teacher's lesson screen asks the cast app to start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherCastingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);

    @After
    public void stop() {
        classroom.stop();
    }

    /** Ms Kim's class runs with Minji in it; returns the lesson screen's shadow. */
    private ShadowActivity lesson() throws Exception {
        classroom.rig.bindLessonServices();
        classroom.startAsTeacher(500);
        // Drains every activity intent queued while the class started, so the intent checked below
        // is the one the cast item started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }
        return shadowOf(classroom.lesson.get());
    }

    @Test
    public void startCastingSendsTheCastStart() throws Exception {
        ShadowActivity lesson = lesson();
        // The sub-menu item is clicked after its parent item, in the order a user would tap them.
        lesson.clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu);
        lesson.clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_allshare_cast_start);
        assertEquals("com.sec.android.allshare.intent.action.CAST_START", classroom.nextStarted().getAction());
    }
}
