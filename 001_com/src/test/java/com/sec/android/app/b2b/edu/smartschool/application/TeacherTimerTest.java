package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher.ImsTeacherTimerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A teacher in a running class (the student a raw peer on loopback) opens the class timer from the
 * monitor: an empty time is refused, the sound list opens, and a time set, started, paused, resumed
 * and closed reaches the student as the timer frames (108, 109, 110).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherTimerTest {

    private TeacherClassOnLoopback classroom;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        classroom.stop();
    }

    /** The overlay window on screen that holds a view of the given id, or null. */
    private View window(int id) {
        WindowManager wm = (WindowManager) classroom.app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString();
    }

    @Test
    public void teacherSetsStartsPausesAndClosesTheClassTimer() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);

        // Control > Timer starts the timer service, which shows the setting window.
        shadowOf(classroom.app).clearStartedServices();
        shadowOf(monitor.get()).clickMenuItem(R.id.i_action_sub_launch_timer);
        Intent start = shadowOf(classroom.app).getNextStartedService();
        assertEquals(ImsTeacherTimerService.class.getName(), start.getComponent().getClassName());
        ServiceController<ImsTeacherTimerService> service = Robolectric.buildService(ImsTeacherTimerService.class, start).create();
        View setting = window(R.id.ims_timer_start_btn);
        assertNotNull(setting);

        // Start with no time set is refused.
        setting.findViewById(R.id.ims_timer_start_btn).performClick();
        classroom.idleFor(200);
        assertEquals(classroom.app.getString(R.string.ims_time_value_not_set), toast());
        assertNull(window(R.id.ims_timer_stop_btn));

        // The sound list opens with its "No sound" entry and closes on OK.
        setting.findViewById(R.id.timer_sound_setting_image).performClick();
        View sounds = classroom.waitFor(() -> window(R.id.ringtone_mgr_listview));
        ListView list = sounds.findViewById(R.id.ringtone_mgr_listview);
        int last = list.getAdapter().getCount() - 1;
        assertEquals(classroom.app.getString(R.string.ims_timer_no_ringtone),
                ((TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.ringtone_item_text)).getText().toString());
        classroom.idleFor(300); // the list settles in its place before the teacher taps
        sounds.findViewById(R.id.ims_ringtone_mgr_ok_button).performClick();
        assertNotNull(classroom.waitFor(() -> window(R.id.ringtone_mgr_listview) == null ? true : null));

        // 1 min 30 s, Start: the students get the time and the count-down shows.
        ((EditText) setting.findViewById(R.id.ims_timer_min_edit)).setText("1");
        ((EditText) setting.findViewById(R.id.ims_timer_sec_edit)).setText("30");
        setting.findViewById(R.id.ims_timer_start_btn).performClick();
        LanPeer.Frame started = classroom.waitFor(() -> student.poll(108));
        assertNotNull(started);
        assertEquals("00", started.json.getString("hour"));
        assertEquals("01", started.json.getString("minute"));
        assertEquals("30", started.json.getString("second"));
        View running = classroom.waitFor(() -> window(R.id.ims_timer_stop_btn));
        TextView seconds = running.findViewById(R.id.ims_timer_sec_text);
        assertNotNull(classroom.waitFor(() -> "29".contentEquals(seconds.getText()) ? true : null));

        // Pause sends the time shown; Resume sends it again.
        String shown = seconds.getText().toString();
        running.findViewById(R.id.ims_timer_stop_btn).performClick();
        LanPeer.Frame paused = classroom.waitFor(() -> student.poll(109));
        assertNotNull(paused);
        assertEquals("01", paused.json.getString("minute"));
        assertEquals(shown, paused.json.getString("second"));
        assertEquals(View.VISIBLE, running.findViewById(R.id.ims_timer_restart_btn).getVisibility());
        running.findViewById(R.id.ims_timer_restart_btn).performClick();
        assertNotNull(classroom.waitFor(() -> student.poll(109)));

        // Close stops the students' timers, the window and the service.
        running.findViewById(R.id.timer_close_image).performClick();
        assertNotNull(classroom.waitFor(() -> student.poll(110)));
        assertNotNull(classroom.waitFor(() -> window(R.id.ims_timer_stop_btn) == null ? true : null));
        Intent stopped = shadowOf(classroom.app).getNextStoppedService();
        assertEquals(ImsTeacherTimerService.class.getName(), stopped.getComponent().getClassName());

        service.destroy();
        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
