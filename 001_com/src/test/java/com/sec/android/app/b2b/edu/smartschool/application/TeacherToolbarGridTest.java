/*
 * Drives the lesson toolbar (MiniModeService) while a class runs with one raw loopback peer as the
 * student. Robolectric launches nothing by itself, so each activity or service that a tap starts
 * is found in the shadow application's started queue by started() and then built by hand from that
 * intent. The first test puts the Lock, allowed-apps and power-off buttons into the panel through
 * the settings screen, then uses each one and waits for its frame at the peer. The second test
 * edits the allowed-app list and checks what ends up stored in ImsPreferences.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.autopoweroff.AutoPowerOffActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AllowedAppList;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AutoPowerOffButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.Lock;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SettingsActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.lockbutton.AllowedApplicationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * A teacher in a running class (the student a raw peer on loopback) puts the lock, allowed-apps and
 * power-off buttons from the toolbar settings into the panel; each reaches the student.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherToolbarGridTest {

    // A fresh classroom is made before each test, so a test never sees peers or frames left over
    // from another one.
    private TeacherClassOnLoopback classroom;
    // Kept as a field so that the After method can destroy the service even when a test fails
    // partway through.
    private ServiceController<MiniModeService> toolbar;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        // Null when a test fails before the toolbar service was built, so only a built service is
        // destroyed.
        if (toolbar != null) {
            toolbar.destroy();
        }
        classroom.stop();
    }

    // Drains the shadow queue of started services or of started activities and discards each
    // intent for another component until one names cls. Because it runs inside waitFor, it is
    // retried until such an intent turns up. The drained intents are gone afterwards, so a later
    // call only sees starts made after this one.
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
        // A start that never came fails here with a clear assertion, rather than later inside
        // buildService.
        assertNotNull(next);
        return next;
    }

    @Test
    public void lockAllowedAppsAndPowerOffReachTheStudent() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        // The service is built from the very intent that the lesson start issued; startCommand(0,
        // 1) passes no flags and start id 1.
        toolbar = Robolectric.buildService(MiniModeService.class, started(MiniModeService.class, true)).create().startCommand(0, 1);
        // This short idle comes before ButtonInfo.mActionMap is read, so that the panel's buttons
        // are there to be pressed.
        classroom.idleFor(200);

        // A long press on a panel button opens the settings; tapping a button there puts it in the panel.
        assertTrue(ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView.performLongClick());
        // The long press only queued a start intent, so the settings screen is built and taken
        // through setup here.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                started(SettingsActivity.class, false)).setup();
        classroom.idleFor(200);
        Lock.getInstance(classroom.app).mView.performClick();
        AllowedAppList.getInstance(classroom.app).mView.performClick();
        AutoPowerOffButton.getInstance(classroom.app).mView.performClick();
        // Save is pressed after all three buttons have been tapped; the 1000 ms idle after the
        // screen is torn down lets the panel take the new set of buttons.
        settings.get().findViewById(R.id.sc_settings_save_button).performClick();
        settings.pause().stop().destroy();
        classroom.idleFor(1000);

        // Lock > Lock screen, then Lock > Lock input: the student's screen, then its input, is locked.
        Lock.getInstance(classroom.app).mView.performClick();
        // The tap on Lock opens a sub-menu, and its layout is read from the Lock singleton to
        // reach the lock-screen entry.
        LinearLayout menu = Lock.getInstance(classroom.app).getLockSubMenuLayout();
        menu.findViewById(R.id.sc_lock_lockscreen_txt).performClick();
        assertNotNull(classroom.waitFor(() -> student.poll(103)));
        // The sub-menu is opened again and fetched anew for the second entry, not taken from the
        // menu variable above.
        Lock.getInstance(classroom.app).mView.performClick();
        Lock.getInstance(classroom.app).getLockSubMenuLayout().findViewById(R.id.sc_lock_lockinteraction_txt).performClick();
        assertNotNull(classroom.waitFor(() -> student.poll(105)));

        // Allowed apps: done passes the list on to the student.
        AllowedAppList.getInstance(classroom.app).mView.performClick();
        ActivityController<AllowedApplicationActivity> allowed = Robolectric.buildActivity(AllowedApplicationActivity.class,
                started(AllowedApplicationActivity.class, false)).setup();
        // The allowed-apps screen shows its list in a dialog, so the latest dialog is that list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.application_mgr_list_done_icon).performClick();
        assertNotNull(classroom.waitFor(() -> student.poll(101)));
        allowed.pause().stop().destroy();

        // Power off student devices, OK: the student's device is told to shut down.
        AutoPowerOffButton.getInstance(classroom.app).mView.performClick();
        ActivityController<AutoPowerOffActivity> powerOff = Robolectric.buildActivity(AutoPowerOffActivity.class,
                started(AutoPowerOffActivity.class, false)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.ims_launch_power_off_ok_button).performClick();
        // Frame 111 carries a JSON body, and its shutdown flag must be true.
        LanPeer.Frame shutdown = classroom.waitFor(() -> student.poll(111));
        assertNotNull(shutdown);
        assertTrue(shutdown.json.getBoolean("shutdown"));
        powerOff.pause().stop().destroy();

        lesson.pause().stop().destroy();
    }

    @Test
    public void aTapInTheAllowedListAfterEditingLeavesTheEditedList() throws Exception {
        // This test uses its own fresh class and toolbar, and puts only the allowed-apps button
        // into the panel.
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        toolbar = Robolectric.buildService(MiniModeService.class, started(MiniModeService.class, true)).create().startCommand(0, 1);
        classroom.idleFor(200);
        assertTrue(ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView.performLongClick());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                started(SettingsActivity.class, false)).setup();
        classroom.idleFor(200);
        AllowedAppList.getInstance(classroom.app).mView.performClick();
        settings.get().findViewById(R.id.sc_settings_save_button).performClick();
        settings.pause().stop().destroy();
        classroom.idleFor(1000);

        // Edit, allow the first entry (the system popup) and Done: the list shows the allowed
        // entries only. A tap on its row there changes nothing; Done passes the list on.
        AllowedAppList.getInstance(classroom.app).mView.performClick();
        ActivityController<AllowedApplicationActivity> allowed = Robolectric.buildActivity(AllowedApplicationActivity.class,
                started(AllowedApplicationActivity.class, false)).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView apps = dialog.findViewById(R.id.application_mgr_listview);
        dialog.findViewById(R.id.application_mgr_list_edit_icon).performClick();
        // With a null view, performItemClick(null, 0, 0) taps row 0 in edit mode, which is the
        // system popup entry.
        apps.performItemClick(null, 0, 0);
        dialog.findViewById(R.id.application_mgr_list_done_icon).performClick();
        // After Done the list shows only the allowed entries, so the one allowed entry gives a
        // count of 1.
        assertEquals(1, apps.getAdapter().getCount());
        // The same tap again, now outside edit mode, must leave the list as it is.
        apps.performItemClick(null, 0, 0);
        dialog.findViewById(R.id.application_mgr_list_done_icon).performClick();
        classroom.idleFor(500);
        // The stored allowed set holds the single package name SystemPopup, with nothing added by
        // the second tap.
        assertEquals(Collections.singleton("SystemPopup"), ImsPreferences.getInstance(classroom.app).getAllowedPackage());
        allowed.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
