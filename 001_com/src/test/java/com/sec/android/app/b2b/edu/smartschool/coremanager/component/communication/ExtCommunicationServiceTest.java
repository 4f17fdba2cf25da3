/*
 * Checks the cross-process request path into the classroom app's communication service. The test
 * lists two running processes, starts a lesson so the classroom side binds the service and
 * registers its listener, then binds the same action as the other app would. It sets the binder
 * calling identity to that app's pid, registers a callback, sends REQUEST_IS_DURING_COURSE, and
 * polls a queue while running the main looper until the JSON answer arrives.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowProcess;

/**
 * The LMS app binds the classroom app's communication service by its action and asks whether a
 * lesson runs; the classroom side, started with the lesson manager, answers through the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtCommunicationServiceTest {

    /**
     * Used both as the LMS process's pid in the process list and as the pid and uid of the faked
     * binder caller.
     */
    private static final int LMS_PID = 4242;

    @Before
    public void bindRealServices() {
        // Set for each test and cleared after it, so the setting does not reach other tests.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void restore() {
        System.clearProperty("robolectric.bindRealServices");
        // Resets the faked caller so that later binder calls on this thread use the default
        // identity.
        ShadowBinder.setCallingIdentityForCurrentThread(null);
    }

    @Test
    public void lmsAppAsksIsDuringCourseAndGetsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcess.setPid(1234); // a real process id (the sandbox's default, 0, means "none" to the service)
        // the processes the system lists: the classroom app's and the LMS app's
        ActivityManager.RunningAppProcessInfo classroom = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        ActivityManager.RunningAppProcessInfo lmsApp = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ".lms", LMS_PID, null);
        // Registers both processes with the shadow ActivityManager, so code that lists running
        // processes sees them.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(classroom, lmsApp));
        // the classroom side: lesson start binds the service and registers the request listener
        LessonManager.getInstance(app).initializeLesson(true);
        // Runs the binding and registration work that lesson start posted.
        shadowOf(Looper.getMainLooper()).idle();

        // the LMS process binds the same action
        final IBinder[] bound = new IBinder[1];
        assertTrue(app.bindService(new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) { bound[0] = service; }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound[0]);

        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
        // From here on, every binder call on this thread appears to come from LMS_PID.
        ShadowBinder.setCallingIdentityForCurrentThread(
                ShadowBinder.CallingIdentity.newBuilder().setPid(LMS_PID).setUid(LMS_PID).build());
        IExtCommunicationInterface lms = IExtCommunicationInterface.Stub.asInterface(bound[0]);
        lms.initialize(new IExtCommunicationInterfaceCallback.Stub() {
            public void onReceiveCommunicationMessage(int cmd, byte[] message) {
                answers.add(new Object[] {cmd, message});
            }
        });
        // 0 is the send's immediate return; the answer comes later through the callback.
        assertEquals(0, lms.sendCommunicationMessage(ExtCommunicationUDM.CMD.REQUEST_IS_DURING_COURSE, null));

        Object[] answer = null;
        long until = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s and runs the main looper each round, so replies queued there are
        // delivered.
        while (answer == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll();
            Thread.sleep(20);
        }
        assertNotNull(answer);
        assertEquals(0x4003, answer[0]);
        // The payload is JSON text encoded as UTF-8 bytes.
        JSONObject json = new JSONObject(new String((byte[]) answer[1], "UTF-8"));
        assertFalse(json.getBoolean("IS_DURING_COURSE"));
    }
}
