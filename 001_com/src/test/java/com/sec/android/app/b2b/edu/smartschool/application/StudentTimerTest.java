package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.operation.timer.student.ImsStudentTimerService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A student in a running class (the teacher a raw peer on loopback) gets the teacher's class timer:
 * the count-down shows over the student's screen when the timer starts (108), holds the time the
 * teacher's pause sends (109) and goes when the teacher stops it (110).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentTimerTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    /** The timer window over the student's screen, or null. */
    private View timerWindow() {
        WindowManager wm = (WindowManager) lesson.app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.ims_timer_sec_text) != null) {
                return view;
            }
        }
        return null;
    }

    private static JSONObject time(String hour, String minute, String second) throws Exception {
        return new JSONObject().put("hour", hour).put("minute", minute).put("second", second);
    }

    @Test
    public void teachersTimerShowsFollowsThePauseAndGoes() throws Exception {
        // The timer service the student's observer binds, as the system would start it.
        Intent bind = new Intent(ImsStudentTimerService.BIND_ACTION);
        ServiceController<ImsStudentTimerService> service = Robolectric.buildService(ImsStudentTimerService.class, bind).create();
        shadowOf(lesson.app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(lesson.app, ImsStudentTimerService.class), service.get().onBind(bind));
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;

        assertTrue(teacher.send(lesson.appNode, 108, time("00", "01", "30")));
        View timer = LessonOnLoopback.waitFor(this::timerWindow);
        assertNotNull(timer);
        TextView minutes = timer.findViewById(R.id.ims_timer_min_text);
        TextView seconds = timer.findViewById(R.id.ims_timer_sec_text);
        assertEquals("01", minutes.getText().toString());
        assertNotNull(LessonOnLoopback.waitFor(() -> "29".contentEquals(seconds.getText()) ? true : null));

        // The teacher pauses at 01:20: the count-down shows it and holds.
        assertTrue(teacher.send(lesson.appNode, 109, time("00", "01", "20")));
        assertNotNull(LessonOnLoopback.waitFor(() -> "20".contentEquals(seconds.getText()) ? true : null));
        LessonOnLoopback.idleFor(1500);
        assertEquals("20", seconds.getText().toString());

        // The teacher stops the timer: its window goes.
        assertTrue(teacher.send(lesson.appNode, 110));
        assertNotNull(LessonOnLoopback.waitFor(() -> timerWindow() == null ? true : null));
        service.destroy();
    }
}
