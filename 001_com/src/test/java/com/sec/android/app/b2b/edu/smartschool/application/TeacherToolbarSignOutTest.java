/*
 * Checks signing out from the lesson toolbar. A class is started with a loopback student, and the
 * toolbar service is built from its captured intent. Through the settings (opened by a long press
 * on LOCK), the SignOutButton instance is put in the panel and saved. Pressing it in the panel
 * opens SignOutActivity, and OK there starts TeacherLauncherActivity. The test then waits for the
 * lesson activity to finish and for a frame to reach the student. Each started activity is built
 * by hand from the intent that started() captures.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.TeacherLauncherActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.SignOutButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SettingsActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.signout.SignOutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * A teacher in a stand-alone class signs out on the lesson toolbar (the button put in the panel
 * from its settings): the teacher is back at the launcher and the lesson ends on the student's device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherToolbarSignOutTest {

    private final TeacherClassOnLoopback classroom = new TeacherClassOnLoopback();
    private ServiceController<MiniModeService> toolbar;

    @After
    public void stopServices() {
        if (toolbar != null) {
            toolbar.destroy();
        }
        classroom.stop();
    }

    // Waits for an activity or service intent, chosen by the service flag, whose component class
    // is cls; non-matching intents are consumed from the queue. A null from waitFor fails the
    // assertion.
    private Intent started(Class<?> cls, boolean service) throws Exception {
        Intent next = classroom.waitFor(() -> {
            for (Intent i; (i = service ? shadowOf(classroom.app).getNextStartedService()
                    : shadowOf(classroom.app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull(next);
        return next;
    }

    @Test
    public void signingOutOnTheToolbarEndsTheLesson() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        toolbar = Robolectric.buildService(MiniModeService.class, started(MiniModeService.class, true)).create().startCommand(0, 1);
        classroom.idleFor(200);
        assertTrue(ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView.performLongClick());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                started(SettingsActivity.class, false)).setup();
        classroom.idleFor(200);
        // Clicked in the open settings, the sign-out button is moved into the panel; the save
        // below keeps it there.
        SignOutButton.getInstance(classroom.app).mView.performClick();
        settings.get().findViewById(R.id.sc_settings_save_button).performClick();
        settings.pause().stop().destroy();
        classroom.idleFor(1000);
        // The lesson is paused and stopped but not destroyed, so the test can later see it
        // finishing; it is destroyed after that check.
        lesson.pause().stop();

        // Sign out on the panel, OK: the teacher's launcher opens.
        SignOutButton.getInstance(classroom.app).mView.performClick();
        // The sign-out dialog is an activity, built from the intent the toolbar started.
        SignOutActivity dialog = Robolectric.buildActivity(SignOutActivity.class, started(SignOutActivity.class, false)).setup().get();
        dialog.findViewById(R.id.dlg_button_ok).performClick();
        assertTrue(dialog.isFinishing());
        Intent launcherIntent = started(TeacherLauncherActivity.class, false);
        TeacherLauncherActivity launcher = Robolectric.buildActivity(TeacherLauncherActivity.class, launcherIntent).setup().get();

        // The lesson ends (its screen closes), and the student is told so.
        assertFalse(launcher.isFinishing());
        // Waits until the lesson activity is finishing; the ternary maps false to null so waitFor
        // keeps polling.
        assertNotNull(classroom.waitFor(() -> lesson.get().isFinishing() ? true : null));
        lesson.destroy();
        // The student peer must receive a frame with code 8 after the sign-out.
        LanPeer.Frame leave = classroom.waitFor(() -> classroom.student.poll(8));
        assertNotNull(leave);
    }
}
