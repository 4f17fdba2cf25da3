/*
 * Checks that a teacher's lesson opens a progress screen when its raw loopback peer sends 1010,
 * and that the screen finishes on 1003. The test reads the intent the lesson started and builds
 * that activity itself. It then finds the dialog's text and sends the stop frame. Last, it polls
 * until the activity is finishing.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ProgressDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A teacher's device in a class where another teacher's device runs a quiz: told that a quiz is in
 * progress (1010), it shows so until the quiz stops (1003).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherQuizInProgressTest {

    // JUnit makes a fresh instance for each test method, so each run gets its own lesson, and
    // stop() in @After tears it down.
    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void anotherTeachersQuizShowsAsRunningUntilItStops() throws Exception {
        lesson.startAsTeacher();
        assertTrue(lesson.peer.send(lesson.appNode, 1010));
        Intent open = lesson.nextStarted();
        assertNotNull(open);
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_PROGRESS_DIALOG", open.getAction());
        // Robolectric records started activities without launching them, so the screen is built
        // from the captured intent; setup() runs it through resume so its dialog exists.
        ProgressDialogActivity screen = Robolectric.buildActivity(ProgressDialogActivity.class, open).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, "A quiz is running.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        assertTrue(lesson.peer.send(lesson.appNode, 1003));
        // The stop frame is handled after send returns, so finishing is polled through waitFor,
        // whose supplier yields null until isFinishing is true.
        assertNotNull(waitFor(() -> screen.isFinishing() ? Boolean.TRUE : null));
    }
}
