/*
 * Drives a student core directly, with no network between the teacher and it. Each test hands a
 * command number and a JSON body to putCommand as if they came from 127.0.0.1. It then polls the
 * shadowed application for the activity or service that was started or stopped, or for the
 * preferences that were written. The @Before method builds the lesson runtime, the client manager,
 * the action observer and the core, in that order, and starts the core's command dispatcher. The
 * @After method stops the dispatcher and clears the system property. Every check goes through
 * waitFor, which idles the main looper between tries.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClient;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.operation.device.AppLaunchFailActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.interactionlock.InteractionLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * A student's core gets the teacher's device control commands as its network callback hands them
 * over: a URL (151) opens in the browser, an app (152) is started or, when it isn't installed, the
 * fail screen names it; the allowed apps (101) are stored, input lock (105/106) starts and stops
 * the lock overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentLaunchControlTest {

    /**
     * Package name that the first test installs and launches, with its .Calculator activity, and
     * that the second test puts on the allowed list.
     */
    private static final String CALCULATOR = "com.sec.android.app.popupcalculator";

    /**
     * The core that receives every command. It is set in startStudentCore, and stopCore stops its
     * dispatcher.
     */
    private ImsCoreClient mCore;
    private Application app;

    @Before
    public void startStudentCore() {
        // This is a JVM-wide property, so stopCore clears it again after each test.
        System.setProperty("robolectric.bindRealServices", "true");
        // Makes Build.MANUFACTURER report samsung for any code under test that reads it.
        ShadowBuild.setManufacturer("samsung");
        app = RuntimeEnvironment.getApplication();
        // the student's lesson runtime, as the prepare_lesson broadcast and SSImsActivity set it up
        LessonManager.getInstance(app).initializeLesson(true);
        ImsCoreClientMgr.createInstance(app);
        // The observer is constructed and its reference is dropped, so it matters only for what
        // its constructor does.
        new SSImsActionObserver(app, false);
        mCore = ImsCoreClient.getInstance(app);
        // Paired with stopCommandDispatcher in stopCore, so each test runs against a dispatcher
        // started just for it.
        mCore.startCommandDispatcher();
    }

    @After
    public void stopCore() {
        System.clearProperty("robolectric.bindRealServices");
        mCore.stopCommandDispatcher();
    }

    /**
     * Turns the JSON into UTF-8 bytes and passes the loopback address as the sender's IP. An empty
     * JSONObject becomes the two bytes {}.
     */
    private void command(int cmd, JSONObject json) throws Exception {
        mCore.putCommand(cmd, json.toString().getBytes("UTF-8"), "127.0.0.1");
    }

    /**
     * Calls condition once at once, then idles the main looper and sleeps 20 ms between tries
     * until it returns non-null or five seconds pass. It returns the last value, so a null result
     * means the wait timed out.
     */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long until = System.currentTimeMillis() + 5000;
        T value = condition.call();
        while (value == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            value = condition.call();
        }
        return value;
    }

    private Intent nextStarted() throws Exception {
        // Robolectric hands out each started intent only once, so successive calls see successive
        // launches in order.
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void teacherOpensAUrlAndAppsOnTheStudent() throws Exception {
        // The URL must come back unchanged as the data of an ACTION_VIEW intent.
        command(151, new JSONObject().put("url", "http://example.org/class"));
        Intent browser = nextStarted();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/class", browser.getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = CALCULATOR;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CALCULATOR;
        // Registers the package with the shadow package manager so that the app finds the
        // calculator installed. The later 152 names a package that was never registered, which
        // leads to the fail screen instead.
        shadowOf(app.getPackageManager()).installPackage(info);
        command(152, new JSONObject().put("packageName", CALCULATOR)
                .put("activityName", CALCULATOR + ".Calculator").put("appName", "Calculator"));
        Intent calculator = nextStarted();
        assertNotNull(calculator);
        assertEquals(new ComponentName(CALCULATOR, CALCULATOR + ".Calculator"), calculator.getComponent());

        // An app the student's device lacks: the fail screen names it.
        command(152, new JSONObject().put("packageName", "org.example.atlas")
                .put("activityName", "org.example.atlas.Main").put("appName", "Atlas"));
        Intent fail = nextStarted();
        assertNotNull(fail);
        assertEquals(AppLaunchFailActivity.class.getName(), fail.getComponent().getClassName());
        // Building the fail activity shows its dialog. The check looks for the command's appName,
        // Atlas, in the dialog text, not for its package name.
        ActivityController<AppLaunchFailActivity> failScreen = Robolectric.buildActivity(AppLaunchFailActivity.class, fail).setup();
        TextView text = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogText);
        assertTrue(text.getText().toString().contains("Atlas"));
        failScreen.pause().stop().destroy();
    }

    @Test
    public void teacherSetsAllowedAppsAndLocksTheStudentsInput() throws Exception {
        command(101, new JSONObject().put("appList", new JSONArray(Arrays.asList(CALCULATOR, app.getPackageName()))));
        // The allowed set is empty until the 101 command is handled, so an empty set maps to null
        // and keeps waitFor polling.
        assertNotNull(waitFor(() -> ImsPreferences.getInstance(app).getAllowedPackage().isEmpty() ? null : true));
        assertEquals(new HashSet<>(Arrays.asList(CALCULATOR, app.getPackageName())), ImsPreferences.getInstance(app).getAllowedPackage());
        // org.example.atlas is not in the stored list, so it must report as locked.
        assertTrue(ImsPreferences.getInstance(app).isPackageLocked("org.example.atlas"));

        // Input lock runs the lock overlay service until the teacher releases it.
        command(105, new JSONObject());
        // As with activities, the shadow hands out each started service intent once. The intent
        // must name InteractionLock.
        Intent lock = waitFor(() -> shadowOf(app).getNextStartedService());
        assertNotNull(lock);
        assertEquals(InteractionLock.class.getName(), lock.getComponent().getClassName());
        command(106, new JSONObject());
        // 106 must stop the same InteractionLock service that 105 started.
        Intent unlock = waitFor(() -> shadowOf(app).getNextStoppedService());
        assertNotNull(unlock);
        assertEquals(InteractionLock.class.getName(), unlock.getComponent().getClassName());
    }
}
