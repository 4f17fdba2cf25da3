/*
 * Drives the lesson toolbar's panel while a class runs with one raw loopback peer as the student.
 * Each panel tap only queues an intent, so started() takes the matching intent from the shadow
 * application and the test builds that activity itself. It then acts in the activity's window or
 * dialog and waits for the matching frame at the peer. The first test walks monitoring, autorun by
 * URL, app and timer, and send contents in turn. The second shares the screen first and checks
 * that autorun is then refused.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.autorun.AutoRun;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AutorunButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.filesharing.FileSharing;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.monitoring.Monitoring;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A teacher in a running class (the student a raw peer on loopback) works from the lesson toolbar's
 * panel: monitoring, autorun and send contents reach the student.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherToolbarPanelTest {

    // Used both as the installed package's name and as the packageName expected in the app-launch
    // frame.
    private static final String CALCULATOR = "com.sec.android.app.popupcalculator";

    // Rebuilt before each test, so frames polled in one test never come from another.
    private TeacherClassOnLoopback classroom;
    private ServiceController<MiniModeService> toolbar;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        // Null when the test failed before startToolbar built the service.
        if (toolbar != null) {
            toolbar.destroy();
        }
        classroom.stop();
    }

    /** The toolbar service the lesson screen started, created as the system does. */
    private MiniModeService startToolbar() throws Exception {
        // Drains started-service intents, skipping other services, until the toolbar's intent
        // appears; waitFor retries the drain until then.
        Intent started = classroom.waitFor(() -> {
            for (Intent i; (i = shadowOf(classroom.app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && MiniModeService.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull(started);
        // startCommand(0, 1) passes no flags and start id 1, as a system start would.
        toolbar = Robolectric.buildService(MiniModeService.class, started).create().startCommand(0, 1);
        // The idle before returning comes before any test reads ButtonInfo.mActionMap, so that the
        // panel buttons are there.
        classroom.idleFor(200);
        return toolbar.get();
    }

    /** A calculator app installed on the teacher's tablet, with its launcher entry. */
    private void installCalculator() {
        // The package needs an ApplicationInfo with a label, because the app picker later matches
        // its row by the label Calculator.
        PackageInfo info = new PackageInfo();
        info.packageName = CALCULATOR;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CALCULATOR;
        info.applicationInfo.nonLocalizedLabel = "Calculator";
        shadowOf(classroom.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(CALCULATOR, CALCULATOR + ".Calculator");
        // Adding the main activity with a MAIN/LAUNCHER filter lets a launcher-intent query on the
        // shadow package manager resolve the calculator.
        shadowOf(classroom.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(classroom.app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The next activity of the given class that the app started, waiting for it. */
    private Intent started(Class<?> cls) throws Exception {
        // Like the service search above, but over started activities; intents for other classes
        // are dropped, and a missing start fails at the assertNotNull.
        Intent next = classroom.waitFor(() -> {
            for (Intent i; (i = shadowOf(classroom.app).getNextStartedActivity()) != null; ) {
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
    public void panelButtonsReachTheStudent() throws Exception {
        installCalculator();
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        startToolbar();

        // Monitoring: the monitor opens with the student's tile and asks the student for thumbnails.
        assertTrue(ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.MONITORING).mView.performClick());
        // Monitoring is built from the queued intent, and window focus is given to it before the
        // grid is read.
        ActivityController<Monitoring> monitoring = Robolectric.buildActivity(Monitoring.class, started(Monitoring.class)).setup();
        monitoring.windowFocusChanged(true);
        classroom.idleFor(300);
        GridView grid = monitoring.get().findViewById(R.id.grid);
        // Exactly one tile, because the class has one student.
        assertEquals(1, grid.getAdapter().getCount());
        assertNotNull(classroom.waitFor(() -> student.poll(601)));
        // The close icon is pressed before the activity is torn down, so the close handling runs
        // as it would on a device.
        monitoring.get().findViewById(R.id.sc_monitoring_close_icon).performClick();
        monitoring.pause().stop().destroy();
        classroom.idleFor(200);

        // Autorun > URL: the teacher types an address and taps Go; the browser is allowed on the
        // student's device and the address is opened there.
        ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.AUTORUN).mView.performClick();
        LinearLayout menu = AutorunButton.getInstance(classroom.app).getAutoRunLayout();
        menu.findViewById(R.id.url).performClick();
        ActivityController<AutoRun> autorun = Robolectric.buildActivity(AutoRun.class, started(AutoRun.class)).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.ims_launch_url_edit)).setText("example.org/class");
        dialog.findViewById(R.id.ims_launch_url_go_button).performClick();
        LanPeer.Frame url = classroom.waitFor(() -> student.poll(151));
        assertNotNull(url);
        assertEquals("http://example.org/class", url.json.getString("url"));
        classroom.idleFor(400);
        autorun.pause().stop().destroy();

        // Autorun > App: the teacher picks the calculator; it is launched on the student's device.
        ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.AUTORUN).mView.performClick();
        AutorunButton.getInstance(classroom.app).getAutoRunLayout().findViewById(R.id.app).performClick();
        autorun = Robolectric.buildActivity(AutoRun.class, started(AutoRun.class)).setup();
        final GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.application_listview);
        // Waits until the picker's adapter exists and holds at least one entry before the rows are
        // scanned.
        assertNotNull(classroom.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0 ? apps.getAdapter() : null));
        int calculator = -1;
        // Scans every row and takes the index whose label reads Calculator, the label
        // installCalculator gave the package.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            TextView label = apps.getAdapter().getView(i, null, apps).findViewById(R.id.application_label_text);
            if (label != null && "Calculator".contentEquals(label.getText())) {
                calculator = i;
            }
        }
        apps.performItemClick(null, calculator, calculator);
        LanPeer.Frame app = classroom.waitFor(() -> student.poll(152));
        assertNotNull(app);
        assertEquals(CALCULATOR, app.json.getString("packageName"));
        classroom.idleFor(400);
        autorun.pause().stop().destroy();

        // Autorun > Timer starts the class timer.
        ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.AUTORUN).mView.performClick();
        AutorunButton.getInstance(classroom.app).getAutoRunLayout().findViewById(R.id.mini_timer).performClick();
        // The timer entry starts ImsTeacherTimerService, found by draining started services until
        // its intent appears.
        assertNotNull(classroom.waitFor(() -> {
            for (Intent i; (i = shadowOf(classroom.app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && ImsTeacherTimerService.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        }));

        // Send contents: the teacher ticks a worksheet and sends it; the student is asked to fetch it.
        File worksheet = new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, "worksheet 3.pdf");
        worksheet.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(worksheet)) {
            out.write(new byte[2048]);
        }
        ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.SEND_CONTENTS).mView.performClick();
        ActivityController<FileSharing> sharing = Robolectric.buildActivity(FileSharing.class, started(FileSharing.class)).setup();
        dialog = ShadowDialog.getLatestDialog();
        ListView files = dialog.findViewById(R.id.sc_lv_send_contents_file_browser);
        int row = -1;
        // Rows are File items, so the worksheet's row is found by File equality.
        for (int i = 0; i < files.getCount(); i++) {
            if (worksheet.equals(files.getItemAtPosition(i))) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // The shadow's item click ticks the row before Send is pressed.
        shadowOf(files).performItemClick(row);
        dialog.findViewById(R.id.sc_ib_send_contents_send_icon).performClick();
        LanPeer.Frame fetch = classroom.waitFor(() -> student.poll(401));
        assertNotNull(fetch);
        // The fetch frame names the file by its absolute path under FSConstants.JSON_TAG_SRC_FILE.
        assertEquals(worksheet.getAbsolutePath(), fetch.json.getString(FSConstants.JSON_TAG_SRC_FILE));
        sharing.pause().stop().destroy();

        lesson.pause().stop().destroy();
    }

    @Test
    public void autorunWhileSharingTheScreenClosesItsWindow() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        startToolbar();
        // The teacher shares her screen from the toolbar.
        ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.SCREEN_SHARE).mView.performClick();
        // Waits for the share frame so that sharing is in effect before autorun is tried.
        assertNotNull(classroom.waitFor(() -> student.poll(551)));

        // Autorun > URL and Autorun > App are refused while sharing, and their window closes.
        for (int item : new int[] {R.id.url, R.id.app}) {
            ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.AUTORUN).mView.performClick();
            AutorunButton.getInstance(classroom.app).getAutoRunLayout().findViewById(item).performClick();
            ActivityController<AutoRun> autorun = Robolectric.buildActivity(AutoRun.class, started(AutoRun.class)).setup();
            // Right after setup the activity is already finishing, which is how the refusal shows.
            assertTrue(autorun.get().isFinishing());
            autorun.pause().stop().destroy();
            // The idle lets the closed window settle before the next entry is tried.
            classroom.idleFor(400);
        }

        lesson.pause().stop().destroy();
    }
}
