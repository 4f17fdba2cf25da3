/*
 * Starts a lesson on loopback as the teacher and finds the overlay by scanning the views recorded
 * by Robolectric's window manager shadow. It checks the overlay's title, lets a student join and
 * the lesson open, then polls until no overlay view is left.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.view.LessonStartProgressView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The "Starting the class…" overlay shows while the class starts and goes when the lesson screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class LessonStartOverlayTest {

    // Each test instance gets its own classroom, and stop() shuts it down after every test.
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);

    @After
    public void stop() {
        classroom.stop();
    }

    /** The overlay on the screen, or null. */
    private LessonStartProgressView overlay() {
        // The shadow records views added through the app's window manager, so the overlay is found
        // without any activity. The first LessonStartProgressView wins.
        ShadowWindowManagerImpl windows = Shadow.extract(classroom.app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof LessonStartProgressView) {
                return (LessonStartProgressView) view;
            }
        }
        return null;
    }

    @Test
    public void overlayShowsUntilTheLessonScreenOpens() throws Exception {
        classroom.rig.bindLessonServices();
        classroom.launchAsTeacher();
        LessonStartProgressView shown = overlay();
        assertNotNull(shown);
        assertEquals(classroom.app.getString(R.string.ims_starting_course), ((TextView) shown.findViewById(R.id.ims_progress_title_text)).getText().toString());
        classroom.studentJoins();
        classroom.openLesson(500);
        // The lambda yields true once no overlay is left and null while one is still shown, so a
        // non-null result means the overlay went away.
        assertNotNull(classroom.rig.waitFor(() -> overlay() == null ? true : null));
    }
}
