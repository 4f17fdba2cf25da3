/*
 * Builds toolbar shortcuts through the lesson toolbar's settings in a running class and checks how
 * they behave. A fake "Atlas" app is installed in the package-manager shadow with a launcher
 * entry. The toolbar service is then started, and a long press on its LOCK button opens the
 * settings. Shortcuts are added through AddAppUrlActivity, and the resulting SCButtons are found
 * by walking the settings window's view tree. Every started activity or service is built by hand
 * from the intent that started() captures. The first test runs the saved buttons: the app frame
 * goes to the student and the URL opens a VIEW intent. The second uninstalls the app and checks
 * that SCDataManager drops its saved button.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.MiniModeService;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.addappurl.AddAppUrlActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.AppInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.ButtonInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.UrlInfo;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component.SettingsActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.model.SCDataManager;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.utilities.SCButton;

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

import java.util.function.Predicate;

/**
 * A teacher in a running class (the student a raw peer on loopback) adds an app and a web address
 * to the lesson toolbar from its settings, and uses them from the panel: the app opens on the
 * student's device, the address in the teacher's browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherToolbarShortcutsTest {

    // Package name of the fake app. The same string is matched against AppInfo buttons and against
    // the packageName field of the frame sent to the student.
    private static final String ATLAS = "org.example.atlas";

    // Created in @Before, so each test gets a new classroom with its own app and student peer.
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

    // Waits for an activity or service intent, chosen by the service flag, whose component class
    // is cls. Non-matching intents are consumed from the shadow queue and lost. assertNotNull
    // turns a null from waitFor into a test failure.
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

    /** The toolbar button in the view tree whose button info matches. */
    private static SCButton button(View view, Predicate<ButtonInfo> info) {
        // Depth-first search in child order. A matching SCButton is returned before its children
        // are searched, and null means no button in the tree matched.
        if (view instanceof SCButton && ((SCButton) view).mButtonInfo != null && info.test(((SCButton) view).mButtonInfo)) {
            return (SCButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SCButton found = button(((ViewGroup) view).getChildAt(i), info);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The add-app-or-URL window the settings' add button opens, with the given shortcut tapped. */
    private ActivityController<AddAppUrlActivity> addShortcut(View settings, int shortcut) throws Exception {
        // The settings' ADDAPPURL button starts AddAppUrlActivity, which is built from the
        // captured intent. The shortcut id (sc_add_url or sc_add_app) is then tapped. The caller
        // must finish and destroy the returned controller.
        button(settings, b -> b.mMode == ButtonInfo.SControllerMode.ADDAPPURL).performClick();
        ActivityController<AddAppUrlActivity> add = Robolectric.buildActivity(AddAppUrlActivity.class,
                started(AddAppUrlActivity.class, false)).setup();
        add.get().findViewById(shortcut).performClick();
        return add;
    }

    @Test
    public void addedAppAndUrlButtonsRunFromThePanel() throws Exception {
        // The fake package needs an ApplicationInfo with a label. Its activity gets a
        // MAIN/LAUNCHER filter, so queries for launchable activities include it under the label
        // "Atlas".
        PackageInfo info = new PackageInfo();
        info.packageName = ATLAS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ATLAS;
        info.applicationInfo.nonLocalizedLabel = "Atlas";
        shadowOf(classroom.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(ATLAS, ATLAS + ".Atlas");
        shadowOf(classroom.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(classroom.app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;
        // The toolbar service intent is taken from the started-services queue; the service is not
        // launched on its own.
        toolbar = Robolectric.buildService(MiniModeService.class, started(MiniModeService.class, true)).create().startCommand(0, 1);
        // Gives the classroom 200 ms of idle time before the toolbar's buttons are used.
        classroom.idleFor(200);
        // assertTrue checks that the LOCK button's long-press handler consumed the press; that
        // press is what starts SettingsActivity.
        assertTrue(ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView.performLongClick());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                started(SettingsActivity.class, false)).setup();
        classroom.idleFor(200);
        // The decor view is the root that button() searches for settings buttons.
        View grid = settings.get().getWindow().getDecorView();

        // Add app or URL > Add URL: a typed address becomes a button in the settings.
        final ActivityController<AddAppUrlActivity> addUrl = addShortcut(grid, R.id.sc_add_url);
        // Add URL shows a dialog rather than a new activity, so the latest dialog holds the
        // address field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.sc_add_url_edit)).setText("example.org/maths");
        dialog.findViewById(R.id.sc_add_url_ok_button).performClick();
        // The lambda returns the controller once the activity is finishing, and null before that,
        // so waitFor polls until then.
        assertNotNull(classroom.waitFor(() -> addUrl.get().isFinishing() ? addUrl : null));
        addUrl.pause().stop().destroy();
        SCButton url = button(grid, b -> b instanceof UrlInfo && "http://example.org/maths".equals(((UrlInfo) b).mUrl));
        assertNotNull(url);

        // Add app or URL > Add app: the atlas app picked becomes a button in the settings.
        final ActivityController<AddAppUrlActivity> addApp = addShortcut(grid, R.id.sc_add_app);
        final GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.sc_addapp_listview);
        // Waits until the picker's adapter exists and has at least one row, because the list can
        // be filled after the dialog appears.
        assertNotNull(classroom.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0 ? apps.getAdapter() : null));
        // Stays -1 if no row is labelled "Atlas"; when several match, the last one wins.
        int atlas = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            // Each row is built with no recycled view so its label can be read directly from the
            // adapter.
            TextView label = apps.getAdapter().getView(i, null, apps).findViewById(R.id.application_label_text);
            if ("Atlas".contentEquals(label.getText())) {
                atlas = i;
            }
        }
        // The click passes no view; the position and id are both the row index.
        apps.performItemClick(null, atlas, atlas);
        assertNotNull(classroom.waitFor(() -> addApp.get().isFinishing() ? addApp : null));
        addApp.pause().stop().destroy();
        SCButton app = button(grid, b -> b instanceof AppInfo && ATLAS.equals(((AppInfo) b).mPackageName));
        assertNotNull(app);

        // Both go into the panel and are saved.
        url.performClick();
        app.performClick();
        settings.get().findViewById(R.id.sc_settings_save_button).performClick();
        settings.pause().stop().destroy();
        // Gives the save 1000 ms to reach the toolbar panel before its buttons are used.
        classroom.idleFor(1000);

        // The app button opens the atlas app on the student's device; the URL button the address.
        app.mButtonInfo.mView.performClick();
        // The app shortcut sends the student a frame with code 152 that names the package.
        LanPeer.Frame launched = classroom.waitFor(() -> student.poll(152));
        assertNotNull(launched);
        assertEquals(ATLAS, launched.json.getString("packageName"));
        url.mButtonInfo.mView.performClick();
        // The URL shortcut opens a VIEW intent on the teacher's side with the http-prefixed
        // address.
        Intent browser = classroom.waitFor(() -> shadowOf(classroom.app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/maths", browser.getDataString());

        lesson.pause().stop().destroy();
    }

    @Test
    public void anAddedAppThatIsRemovedLeavesTheToolbarSettingsWorking() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = ATLAS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ATLAS;
        info.applicationInfo.nonLocalizedLabel = "Atlas";
        shadowOf(classroom.app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(ATLAS, ATLAS + ".Atlas");
        shadowOf(classroom.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(classroom.app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        toolbar = Robolectric.buildService(MiniModeService.class, started(MiniModeService.class, true)).create().startCommand(0, 1);
        classroom.idleFor(200);
        assertTrue(ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView.performLongClick());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                started(SettingsActivity.class, false)).setup();
        classroom.idleFor(200);
        View grid = settings.get().getWindow().getDecorView();

        // Add app or URL > Add app: the atlas app goes into the panel and is saved.
        final ActivityController<AddAppUrlActivity> addApp = addShortcut(grid, R.id.sc_add_app);
        final GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.sc_addapp_listview);
        assertNotNull(classroom.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0 ? apps.getAdapter() : null));
        int atlas = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            TextView label = apps.getAdapter().getView(i, null, apps).findViewById(R.id.application_label_text);
            if ("Atlas".contentEquals(label.getText())) {
                atlas = i;
            }
        }
        apps.performItemClick(null, atlas, atlas);
        assertNotNull(classroom.waitFor(() -> addApp.get().isFinishing() ? addApp : null));
        addApp.pause().stop().destroy();
        // Assumes the Atlas button exists; button() returns null otherwise and this line throws.
        button(grid, b -> b instanceof AppInfo && ATLAS.equals(((AppInfo) b).mPackageName)).performClick();
        settings.get().findViewById(R.id.sc_settings_save_button).performClick();
        settings.pause().stop().destroy();
        classroom.idleFor(1000);

        // The atlas app is uninstalled; the settings are opened and saved again, and its button goes.
        shadowOf(classroom.app.getPackageManager()).removePackage(ATLAS);
        shadowOf(classroom.app.getPackageManager()).removeActivity(main);
        assertTrue(ButtonInfo.mActionMap.get(ButtonInfo.SControllerMode.LOCK).mView.performLongClick());
        // Opens the settings again with a new controller, because the first one has been
        // destroyed.
        settings = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class, false)).setup();
        classroom.idleFor(200);
        settings.get().findViewById(R.id.sc_settings_save_button).performClick();
        settings.pause().stop().destroy();
        classroom.idleFor(1000);
        // Every saved button passes if it is either not an app button or belongs to another
        // package.
        for (ButtonInfo saved : SCDataManager.getInstance(classroom.app).getButtons()) {
            assertTrue(!(saved instanceof AppInfo) || !ATLAS.equals(((AppInfo) saved).mPackageName));
        }

        lesson.pause().stop().destroy();
    }
}
