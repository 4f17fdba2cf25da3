package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * A teacher in a running class (the student a raw peer on loopback) controls the student's device
 * from the monitor: opens the student's detail view, opens a URL and an app on the student, edits the
 * allowed apps and locks the student's input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherDeviceControlTest {

    private static final String CALCULATOR = "com.sec.android.app.popupcalculator";

    private TeacherClassOnLoopback classroom;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        classroom.stop();
    }

    /** A calculator app installed on the teacher's tablet, with its launcher entry. */
    private void installCalculator() {
        PackageInfo info = new PackageInfo();
        info.packageName = CALCULATOR;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CALCULATOR;
        info.applicationInfo.nonLocalizedLabel = "Calculator";
        shadowOf(classroom.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(CALCULATOR, CALCULATOR + ".Calculator");
        shadowOf(classroom.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(classroom.app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static Set<String> strings(JSONArray array) throws Exception {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.getString(i));
        }
        return set;
    }

    /** The next allowed-apps list (101) the student gets that has, or lacks, the package. */
    private Set<String> allowedList(LanPeer student, String pkg, boolean has) throws Exception {
        return classroom.waitFor(() -> {
            LanPeer.Frame frame = student.poll(101);
            Set<String> list = frame == null ? null : strings(frame.json.getJSONArray("appList"));
            return list != null && list.contains(pkg) == has ? list : null;
        });
    }

    @Test
    public void teacherOpensAUrlAndAnAppOnTheStudentAndSetsItsAllowedApps() throws Exception {
        installCalculator();
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        MonitorMainActivity activity = monitor.get();
        ImsPreferences prefs = ImsPreferences.getInstance(activity);

        // Tapping the student's tile opens the student's detail view, live and named; Close shuts it.
        GridView grid = activity.findViewById(R.id.i_t_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        android.app.Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("Minji (kid-7)", ((TextView) detail.findViewById(R.id.i_student_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.i_screen_online_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.i_offline_text).getVisibility());
        detail.findViewById(R.id.i_t_popup_close).performClick();
        assertTrue(!detail.isShowing());

        // Control > Open URL: the teacher types an address and taps Go; the browser becomes allowed
        // on the students' devices and the address is opened there.
        shadowOf(activity).clickMenuItem(R.id.i_action_sub_launch_url);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.ims_launch_url_edit)).setText("example.org/class");
        dialog.findViewById(R.id.ims_launch_url_go_button).performClick();
        assertNotNull(allowedList(student, ImsCommonUDM.PREDEFINED_PACKAGE_NAME.BROWSER_PKG_NAME, true));
        LanPeer.Frame url = classroom.waitFor(() -> student.poll(151));
        assertNotNull(url);
        assertEquals("http://example.org/class", url.json.getString("url"));
        classroom.idleFor(400);
        assertTrue(prefs.getLaunchedURL().contains("example.org/class"));

        // Control > Launch app: the teacher picks the calculator; it becomes allowed and is launched.
        shadowOf(activity).clickMenuItem(R.id.i_action_sub_launch_app);
        dialog = ShadowDialog.getLatestDialog();
        final GridView apps = dialog.findViewById(R.id.application_listview);
        assertNotNull(classroom.waitFor(() -> apps.getAdapter() != null ? apps.getAdapter() : null));
        int calculator = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (apps.getAdapter().getView(i, null, apps).findViewById(R.id.application_label_text) != null
                    && "Calculator".contentEquals(((TextView) apps.getAdapter().getView(i, null, apps)
                            .findViewById(R.id.application_label_text)).getText())) {
                calculator = i;
            }
        }
        assertTrue(calculator >= 0);
        apps.performItemClick(null, calculator, calculator);
        assertNotNull(allowedList(student, CALCULATOR, true));
        LanPeer.Frame app = classroom.waitFor(() -> student.poll(152));
        assertNotNull(app);
        assertEquals(CALCULATOR, app.json.getString("packageName"));
        assertEquals(CALCULATOR + ".Calculator", app.json.getString("activityName"));
        assertEquals("Calculator", app.json.getString("appName"));

        // Lock > Allowed apps: the teacher edits the list, unticks the calculator and is done;
        // the students get the list without it.
        shadowOf(activity).clickMenuItem(R.id.i_action_sub_manage_app_list);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.application_mgr_list_edit_icon).performClick();
        ListView list = dialog.findViewById(R.id.application_mgr_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.application_label_text);
            if ("Calculator".contentEquals(label.getText())) {
                list.performItemClick(null, i, i);
            }
        }
        dialog.findViewById(R.id.application_mgr_list_done_icon).performClick(); // leaves edit mode
        dialog.findViewById(R.id.application_mgr_list_done_icon).performClick(); // passes the list on
        assertNotNull(allowedList(student, CALCULATOR, false));
        assertTrue(!prefs.getAllowedPackage().contains(CALCULATOR));

        // Lock > Lock input, Done: every student's input is locked.
        shadowOf(activity).clickMenuItem(R.id.i_action_sub_lock_input);
        classroom.idleFor(400);
        shadowOf(activity).clickMenuItem(R.id.students_screen_lock_done);
        assertNotNull(classroom.waitFor(() -> student.poll(105)));

        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }

    @Test
    public void closingTheLaunchAppListAsksTheStudentForThumbnailsAgain() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        assertNotNull(classroom.waitFor(() -> student.poll(601)));

        // Control > Launch app stops the thumbnails while the app list is open; Close starts them again.
        shadowOf(monitor.get()).clickMenuItem(R.id.i_action_sub_launch_app);
        assertNotNull(classroom.waitFor(() -> student.poll(603)));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ims_app_launch_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the list closes 300 ms after Close
        assertTrue(!dialog.isShowing());
        assertNotNull(classroom.waitFor(() -> student.poll(601)));

        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
