package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModePanel;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.IntroInfoActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCSPenLoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A teacher in a running class leaves the lesson screen for the home screen: the lesson toolbar's
 * intro shows until the teacher ticks "do not show again", then the panel shows instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherToolbarIntroTest {

    private TeacherClassOnLoopback classroom;
    private ServiceController<MiniModeService> toolbar;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        if (toolbar != null) {
            toolbar.destroy();
        }
        classroom.stop();
    }

    /** The activity the system shows in front, as ActivityManager lists the running tasks. */
    private void inFront(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = top;
        task.topActivity = top;
        shadowOf((ActivityManager) classroom.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The next activity of the given class the app started, or null once none is left. */
    private Intent nextStarted(Class<?> cls) {
        for (Intent i; (i = shadowOf(classroom.app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void theIntroShowsUntilTheTeacherTicksItsBox() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        Intent service = classroom.waitFor(() -> {
            for (Intent i; (i = shadowOf(classroom.app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && MiniModeService.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        toolbar = Robolectric.buildService(MiniModeService.class, service).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(classroom.app, MiniModeService.class);
        shadowOf((ActivityManager) classroom.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        ComponentName lessonScreen = new ComponentName(classroom.app, LessonMainActivity.class);
        ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");

        // With the lesson screen in front the panel is hidden; the Home key brings up the intro.
        inFront(lessonScreen);
        lesson.pause().resume();
        assertEquals(View.GONE, MiniModePanel.panel.getVisibility());
        inFront(launcher);
        lesson.pause().stop();
        Intent introIntent = nextStarted(IntroInfoActivity.class);
        assertNotNull(introIntent);
        ActivityController<IntroInfoActivity> intro = Robolectric.buildActivity(IntroInfoActivity.class, introIntent).setup();
        TextView label = intro.get().findViewById(R.id.txtDoNotShow);
        assertEquals("Do not show again", label.getText().toString());
        assertTrue(label.getTypeface() != Typeface.DEFAULT);

        // The teacher ticks "do not show again" and touches the intro away.
        CheckBox box = intro.get().findViewById(R.id.closeIntro);
        box.performClick();
        intro.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(intro.get().isFinishing());
        intro.pause().stop().destroy();
        assertNotNull(nextStarted(SCSPenLoadingActivity.class)); // which brings up the panel

        // Back in the lesson and Home again: the panel comes up at once, no intro.
        inFront(lessonScreen);
        lesson.restart().start().resume();
        inFront(launcher);
        lesson.pause().stop();
        Intent next = shadowOf(classroom.app).getNextStartedActivity();
        assertEquals(SCSPenLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertNull(nextStarted(IntroInfoActivity.class));

        lesson.destroy();
    }
}
