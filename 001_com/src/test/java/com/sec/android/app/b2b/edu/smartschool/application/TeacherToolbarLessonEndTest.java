/*
 * Checks that ending the lesson while the screen is shared from the lesson toolbar also stops the
 * toolbar service and clears the share state in ButtonInfo. The test builds MiniModeService from
 * the intent the lesson start queued and lists it as running in the shadow ActivityManager. It
 * then presses Share screen and waits for both the student frame and the SCREEN_SHARE entry on
 * ButtonInfo's stack. Last, it destroys the lesson and walks the stopped-service queue.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;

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
 * A teacher shares the screen from the lesson toolbar and ends the lesson while it is shared: the
 * toolbar stops with the lesson screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherToolbarLessonEndTest {

    private TeacherClassOnLoopback classroom;
    private ServiceController<MiniModeService> toolbar;

    @Before
    public void pointTheLanAtLoopback() {
        // A new classroom per test keeps the loopback peer and its frame queue apart from other
        // tests.
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        // This stays null if the test failed before the service was built.
        if (toolbar != null) {
            toolbar.destroy();
        }
        classroom.stop();
    }

    @Test
    public void endingTheLessonWhileSharingStopsTheToolbar() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        // Drains started-service intents and skips those for other services until MiniModeService
        // appears; waitFor repeats the drain until it does.
        Intent service = classroom.waitFor(() -> {
            for (Intent i; (i = shadowOf(classroom.app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && MiniModeService.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        toolbar = Robolectric.buildService(MiniModeService.class, service).create().startCommand(0, 1);
        // Lists MiniModeService as running in the shadow ActivityManager, so that a query of
        // running services made during the test finds it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(classroom.app, MiniModeService.class);
        shadowOf((ActivityManager) classroom.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        // Share screen on the panel: the student is told to receive the teacher's screen.
        ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.SCREEN_SHARE).mView.performClick();
        assertNotNull(classroom.waitFor(() -> student.poll(551)));
        // The frame alone does not show local state, so the test also waits until ButtonInfo
        // reports SCREEN_SHARE on its stack.
        assertNotNull(classroom.waitFor(() -> ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.SCREEN_SHARE,
                ButtonInfo.StackOperation.CHECK_IF_PRESENT) ? true : null));

        // The lesson ends: its screen goes, and with it the toolbar.
        lesson.pause().stop().destroy();
        // Stopped services come off the queue in order. Others stopped before the toolbar are
        // skipped, and assertNotNull fails the test if the queue runs out first.
        Intent stopped;
        do {
            stopped = shadowOf(classroom.app).getNextStoppedService();
            assertNotNull(stopped);
        } while (!MiniModeService.class.getName().equals(stopped.getComponent().getClassName()));
        // Once the toolbar has stopped, SCREEN_SHARE must no longer be on the stack.
        assertFalse(ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.SCREEN_SHARE, ButtonInfo.StackOperation.CHECK_IF_PRESENT));
    }
}
