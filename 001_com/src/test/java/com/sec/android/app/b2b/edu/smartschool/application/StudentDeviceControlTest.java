/*
 * Drives a student's core through a teacher's screen lock and unlock using only its command queue,
 * with no network peer. The test sets up the lesson runtime, the client manager and the action
 * observer, starts the core's command dispatcher, then puts command 103 with a message and an icon
 * id, and later 104 with an empty object. After each command it pumps the main looper until the
 * result shows. That result is first the lock screen's start intent, which it builds into an
 * activity to check the text and animated image, and then that activity finishing.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClient;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.operation.screenlock.StudentScreenLockActivity;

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

/**
 * A student's core gets the teacher's screen lock (103) and unlock (104) commands as its network
 * callback hands them over; the student's observer opens the lock screen with the teacher's
 * message and icon and closes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentDeviceControlTest {

    private ImsCoreClient mCore;

    @Before
    public void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void stopCore() {
        // Cleared after each test so the system property set before it does not carry over to
        // other tests in the same JVM.
        System.clearProperty("robolectric.bindRealServices");
        // mCore is still null if the test fails before getInstance returns; the guard keeps a
        // NullPointerException here from hiding that first failure.
        if (mCore != null) {
            mCore.stopCommandDispatcher();
        }
    }

    @Test
    public void teacherLocksAndUnlocksTheStudentScreen() throws Exception {
        ShadowBuild.setManufacturer("samsung"); // the device the app runs on
        Application app = RuntimeEnvironment.getApplication();
        // the student's lesson runtime, as the prepare_lesson broadcast and SSImsActivity set it up
        LessonManager.getInstance(app).initializeLesson(true);
        ImsCoreClientMgr.createInstance(app);
        // The instance is not kept; the test relies only on what constructing it sets up.
        new SSImsActionObserver(app, false);
        mCore = ImsCoreClient.getInstance(app);
        mCore.startCommandDispatcher();

        JSONObject lock = new JSONObject();
        lock.put("msgText", "Eyes on the board");
        // Only the kind of drawable is checked later, an AnimationDrawable, not which animation id
        // 9 picks.
        lock.put("aniconId", 9);
        mCore.putCommand(103, lock.toString().getBytes("UTF-8"), "127.0.0.1");

        // Returns null after about 5 seconds with nothing started, which assertNotNull then
        // reports.
        Intent started = waitForStartedActivity(app);
        assertNotNull(started);
        assertEquals(StudentScreenLockActivity.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent so the extras set by the observer reach the screen; setup
        // runs it through create, start and resume.
        ActivityController<StudentScreenLockActivity> screen =
                Robolectric.buildActivity(StudentScreenLockActivity.class, started).setup();
        StudentScreenLockActivity activity = screen.get();
        assertEquals("Eyes on the board", ((TextView) activity.findViewById(R.id.screenlock_text)).getText().toString());
        assertTrue(((ImageView) activity.findViewById(R.id.screenlock_image)).getBackground() instanceof AnimationDrawable);

        mCore.putCommand(104, "{}".getBytes("UTF-8"), "127.0.0.1");
        long until = System.currentTimeMillis() + 5000;
        // Same 5-second poll as waitForStartedActivity: each idle runs work posted to the main
        // looper, and the 20 ms sleep gives the dispatcher's own thread time to handle 104.
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls up to 5000 ms in 20 ms steps, about 250 rounds. Each round idles the main looper first
     * so a posted startActivity runs, then takes the next started intent off the shadow
     * application, which removes it from the queue.
     */
    private static Intent waitForStartedActivity(Application app) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        return started;
    }
}
