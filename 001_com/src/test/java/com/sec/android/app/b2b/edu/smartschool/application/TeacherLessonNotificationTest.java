/*
 * Starts a class with one joined student and finds the lesson-duration service among the services
 * the app started. It builds that service to read its foreground notification. It then fires the
 * notification's tap intent while a fake browser task is on top, and checks that an ACTION_MAIN
 * intent for the app's own package is started. Stopping the student peer must then post
 * notification 1007, whose tap starts the monitor activity. Each probe passed to waitFor returns
 * null to mean "not yet".
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonDurationService;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The teacher's lesson notifications: tapping the ongoing one while another app is in front brings
 * the classroom app back; tapping the "students offline" one opens monitoring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherLessonNotificationTest {

    private final TeacherClassOnLoopback classroom = new TeacherClassOnLoopback();

    @After
    public void stop() {
        // Runs after each test, even a failing one, ending the classroom and its student peer.
        classroom.stop();
    }

    @Test
    public void tappingTheNotificationsReturnsToTheLessonAndOpensMonitoring() throws Exception {
        classroom.startClassWithStudent();
        // Drains the queue of started services and returns the first one aimed at
        // LessonDurationService; if none is found it returns null, so the probe is tried again.
        Intent duration = classroom.waitFor(() -> {
            for (Intent i; (i = shadowOf(classroom.app).getNextStartedService()) != null; ) {
                // An intent without an explicit component has a null getComponent, so it compares
                // as null and never matches.
                if (LessonDurationService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        // Robolectric only records started services, so the test builds the service from the
        // captured intent and calls create to get the notification it posts in the foreground.
        Notification lesson = shadowOf(Robolectric.buildService(LessonDurationService.class, duration).create().get())
                .getLastForegroundNotification();
        // Empties the started-activity queue, so the later getNextStartedActivity sees only what
        // the notification tap starts.
        while (shadowOf(classroom.app).getNextStartedActivity() != null) {
            // what the start opened
        }
        // A browser is in front: the tap brings the classroom app back.
        ActivityManager.RunningTaskInfo browser = new ActivityManager.RunningTaskInfo();
        browser.topActivity = new ComponentName("com.example.browser", "com.example.browser.Main");
        browser.baseActivity = browser.topActivity;
        // setTasks makes the fake browser the only running task, so the classroom app is not in
        // front when the notification is tapped.
        shadowOf((ActivityManager) classroom.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(browser));
        // send() fires the PendingIntent the way a tap on the notification would.
        lesson.contentIntent.send();
        Intent back = classroom.waitFor(() -> shadowOf(classroom.app).getNextStartedActivity());
        // The intent targets the app's own package with ACTION_MAIN: the app is brought back
        // rather than a specific screen being opened.
        assertEquals(classroom.app.getPackageName(), back.getPackage());
        assertEquals(Intent.ACTION_MAIN, back.getAction());

        // Minji's device drops out: the offline notification opens monitoring.
        NotificationManager notifications = (NotificationManager) classroom.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stopping the student peer is what takes the student offline on the teacher's side.
        classroom.student.stop();
        // Polls the notification manager until a notification under id 1007 appears.
        Notification offline = classroom.waitFor(() -> shadowOf(notifications).getNotification(1007));
        assertNotNull(offline);
        offline.contentIntent.send();
        Intent monitor = classroom.waitFor(() -> shadowOf(classroom.app).getNextStartedActivity());
        // The offline notification's tap must start the monitor activity by its class name.
        assertEquals(MonitorMainActivity.class.getName(), monitor.getComponent().getClassName());
    }
}
