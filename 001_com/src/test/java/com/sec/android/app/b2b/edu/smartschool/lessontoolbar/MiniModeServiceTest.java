/*
 * Runs the lesson toolbar service under Robolectric for a teacher's lesson and checks what the
 * teacher sees and taps. teacherLessonRuns writes the teacher role and system manager into the
 * LessonManager singleton by reflection; startToolbar lets SmartController request the service,
 * then builds it from the recorded intent. The After method destroys the service and clears the
 * lesson info, the core server and the file-share manager, because these singletons outlive each
 * test in the process. The tests cover the panel window and its buttons, the monitoring button's
 * start, stop and blocking, and a settings change that adds a button to the panel and stores it in
 * shared preferences.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.StartTimer;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SettingsActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.monitoring.Monitoring;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FileShareManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.manager.systemmanager.SystemManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MiniModeServiceTest {

    /**
     * A teacher's stand-alone lesson runs: the teacher core with its class, the system settings and the lesson's role, as
     * LessonManager.readyToStartLesson sets them (whose content-service bind Robolectric refuses).
     */
    static void teacherLessonRuns(Application app) throws Exception {
        ((ClassMgr) ImsCoreServerMgr.createInstance(app).getClassMgr()).onStart();
        // The fields are found by name, so renaming them in LessonManager makes this throw
        // NoSuchFieldException at run time.
        java.lang.reflect.Field system = LessonManager.class.getDeclaredField("mSystemManager");
        system.setAccessible(true);
        system.set(LessonManager.getInstance(app), SystemManager.getInstance(app));
        java.lang.reflect.Field info = LessonManager.class.getDeclaredField("mLessonInfo");
        info.setAccessible(true);
        info.set(LessonManager.getInstance(app), new LessonInfo(LessonUDM.USER_TYPE.TEACHER, "teacher1", "t1",
                "c1", "m1", "Maths", "Lesson 1", "1234", "Teacher", "Teacher", "t1", true));
        // The role comes from the LessonInfo's user type, TEACHER, set just above.
        assertTrue(LessonManager.getInstance(app).isTeacher());
    }

    /**
     * Kept on the instance so the After method can destroy the service; JUnit makes a new instance
     * for each test.
     */
    private ServiceController<MiniModeService> toolbar;

    MiniModeService startToolbar(Application app) {
        // SmartController only issues the start intent, and Robolectric does not run services by
        // itself, so the test takes the recorded intent and builds the service from it, then
        // delivers onCreate and onStartCommand with flags 0 and start id 1.
        SmartController.getInstance(app).startMiniModeService();
        Intent started = shadowOf(app).getNextStartedService();
        toolbar = Robolectric.buildService(MiniModeService.class, started).create().startCommand(0, 1);
        // Runs work posted to the main looper, so the panel exists before the tests look for it.
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar.get();
    }

    /** The lesson ends: the toolbar service stops, as SmartController.stopService does it. */
    @After
    public void stopToolbar() throws Exception {
        // Null when a test failed before startToolbar, so there is nothing to destroy.
        if (toolbar != null) {
            toolbar.destroy();
        }
        // and the lesson's role is gone again for the tests that follow in this process
        java.lang.reflect.Field info = LessonManager.class.getDeclaredField("mLessonInfo");
        info.setAccessible(true);
        info.set(LessonManager.getInstance(RuntimeEnvironment.getApplication()), null);
        // The core server and file-share manager are reset as well, so the next test starts them
        // afresh.
        ImsCoreServerMgr.getInstance(RuntimeEnvironment.getApplication()).destroyInstance();
        FileShareManager.getInstance(RuntimeEnvironment.getApplication()).reset();
    }

    @Test
    public void serviceStartShowsThePanelWithItsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        teacherLessonRuns(app);
        startToolbar(app);
        // The service publishes its panel through the static MiniModePanel.panel field.
        assertNotNull(MiniModePanel.panel);
        // the panel is a window of its own, with the writing button and the five default buttons
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The panel is found among the views Robolectric's window manager holds, which shows it
        // was added as a window.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(MiniModePanel.panel));
        ViewGroup holder = (ViewGroup) MiniModePanel.panel.findViewWithTag("panel_holder");
        assertEquals(6, holder.getChildCount());
        // The second child holds the button whose image carries the sc_intro_3 text as its content
        // description.
        assertEquals(app.getString(R.string.sc_intro_3),
                ((ViewGroup) holder.getChildAt(1)).getChildAt(0).findViewById(R.id.sc_button_image).getContentDescription());
    }

    @Test
    public void monitoringButtonOpensMonitoringAndScreenShareBlocksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        teacherLessonRuns(app);
        startToolbar(app);
        // ButtonInfo.mActionMap maps each mode to its button info, whose mView is the on-screen
        // button.
        SCButton monitoring = ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.MONITORING).mView;
        // performClick returns true only when the button has a click listener.
        assertTrue(monitoring.performClick());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Monitoring.class.getName(), next.getComponent().getClassName());
        // While monitoring runs, its mode stays on ButtonInfo's stack, and the button shows as
        // selected.
        assertTrue(ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.MONITORING, ButtonInfo.StackOperation.CHECK_IF_PRESENT));
        assertTrue(monitoring.isSelected());

        // a second tap asks the monitoring screen to close
        monitoring.performClick();
        assertEquals("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.STOP_MONITORING_ACTIVITY",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // The reply the monitoring screen sends when it has closed; the looper must idle for the
        // receiver to run and pop the mode.
        app.sendBroadcast(new Intent("com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCIntent.ACTION.CLOSE_MONITORING_DONE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.MONITORING, ButtonInfo.StackOperation.CHECK_IF_PRESENT));

        // while the screen is shared, monitoring does not start
        ButtonInfo.doStackOperation(ButtonInfo.SControllerMode.SCREEN_SHARE, ButtonInfo.StackOperation.ADD);
        monitoring.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(monitoring.isSelected());
    }

    @Test
    public void settingsPutAButtonInThePanelAndSaveIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        teacherLessonRuns(app);
        ShadowBuild.setManufacturer("samsung"); // the rotation monitor of the settings screen runs on the vendor's tablets
        startToolbar(app);
        // a long press on a panel button opens the settings screen
        assertTrue(ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView.performLongClick());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start, post-create, resume and post-resume on the settings screen.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // tapping the timer in the grid puts it into the panel; save keeps it there
        SCButton timer = StartTimer.getInstance(app).mView;
        // The timer starts outside the panel, so the tap below moves it in.
        assertFalse(StartTimer.getInstance(app).mIsInPanel);
        assertTrue(timer.performClick());
        settings.get().findViewById(R.id.sc_settings_save_button).performClick();
        settings.destroy();
        // Idling after destroy runs the panel update the save posted.
        shadowOf(Looper.getMainLooper()).idle();

        String stored = app.getSharedPreferences("sc_buttoninfo", Context.MODE_PRIVATE).getString("STARTTIMER", "");
        // The stored value must begin with the fields 1 and 6; the 6 matches the child index the
        // timer takes in the panel below.
        assertTrue(stored, stored.startsWith("1`6`"));
        ViewGroup holder = (ViewGroup) MiniModePanel.panel.findViewWithTag("panel_holder");
        // Seven children: the six from before plus the timer, which lands last at index 6.
        assertEquals(7, holder.getChildCount());
        assertEquals(StartTimer.getInstance(app), ((SCButton) ((ViewGroup) holder.getChildAt(6)).getChildAt(0)).mButtonInfo);
    }
}
