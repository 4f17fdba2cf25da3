/*
 * Runs a student through a real lesson start against an in-process LmsServer, with a LanPeer
 * standing in for the teacher's device, then drops and restores Wi-Fi through Robolectric shadows.
 * The LMS data tells the app where the teacher's device is, and the app joins it. The peer answers
 * the lecture handshake, so LessonMainActivity opens in the CONNECTED recovery state. wifi(false)
 * must bring up NetworkRecoveryActivity with recovery STARTED. wifi(true) must make the app rejoin
 * under the same node, send a resync frame and reach STOPPED, while the dialog text switches to
 * the reconnected message.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.operation.device.NetworkRecoveryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * A student in a running lesson loses the network: the recovery screen blocks the lesson, and when
 * the network is back the device finds the teacher's device (a raw peer on loopback) again, asks
 * it for the class state and tells the student it is reconnected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentReconnectTest {

    // Built once per test instance on the Robolectric application; its app context supplies the
    // system services, the broadcasts and the started intents.
    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @Before
    public void startLmsServer() throws Exception {
        // A new server for each test; the test adds its own members, course and module to its
        // data.
        lms = new LmsServer().start(0);
    }

    @After
    public void stop() {
        rig.tearDown();
        lms.stop();
    }

    /** The platform's news of the Wi-Fi network, to the default-network callbacks and as a broadcast. */
    private void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) rig.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Records the Wi-Fi state on the shadow, so code that asks ConnectivityManager for Wi-Fi
        // network info sees the same state that the callbacks and the broadcast report.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        Network network = ShadowNetwork.newInstance(1);
        // Iterates over a copy, so a callback that registers or unregisters callbacks while it
        // handles the change cannot disturb the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (connected) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
        // Also sent as a broadcast, for receivers of Wi-Fi state changes rather than network
        // callbacks; the same NetworkInfo rides along as its extra.
        rig.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    @Test
    public void studentReconnectsToTheLessonAfterTheNetworkDrops() throws Exception {
        // Kim teaches the Science course with Minji enrolled; the Plants module is the lesson that
        // gets started.
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Course course = lms.data.addCourse(teacher, "Science", minji);
        LmsData.Module module = lms.data.addModule(course, "Plants");

        LanPeer teacherDevice = new LanPeer(new File(rig.app.getCacheDir(), "peer"));
        try {
            assertTrue(teacherDevice.start());
            // The peer's name is read only after it is known, because module.ip below embeds it.
            assertNotNull(rig.waitFor(() -> teacherDevice.name()));
            module.state = 1;
            // Points the student's app at the teacher's device, with name, ip and port joined by
            // colons.
            module.ip = teacherDevice.name() + ":" + teacherDevice.ip() + ":" + teacherDevice.port();

            // The student is in the lesson.
            rig.bindLessonServices();
            rig.signedInAtLms(lms, minji);
            rig.startRegularLesson(false, minji, course, module);
            // The lesson start hands off to SSImsActivity, which is built here from the intent the
            // app just started.
            ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class,
                    shadowOf(rig.app).getNextStartedActivity()).setup();
            // Waits for the app to join the peer; the node name it returns is the address for
            // every frame sent to the student.
            String node = rig.waitFor(() -> teacherDevice.joinedNode());
            JSONObject lecture = new JSONObject();
            lecture.put("teacherId", "kim");
            lecture.put("teacherName", "Ms Kim");
            lecture.put("lectureId", String.valueOf(module.moduleId));
            lecture.put("monitoring", ImsCoreUDM.SETTING.FALSE.getId());
            lecture.put("deviceType", 1);
            lecture.put("nodeName", teacherDevice.name());
            lecture.put("ipAddr", teacherDevice.ip());
            lecture.put("port", String.valueOf(teacherDevice.port()));
            // The lecture frame names the teacher, the lecture (the module id) and the teacher
            // device's own address. The student's reply must arrive before the login answer is
            // sent.
            assertTrue(teacherDevice.send(node, 1, lecture));
            assertNotNull(rig.waitFor(() -> teacherDevice.poll(2)));
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            answer.put("loginId", "minji");
            answer.put("loginIp", "127.0.0.2");
            // The login answer with code 0 is what lets the lesson screen open next.
            assertTrue(teacherDevice.send(node, 3, answer));
            Intent main = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
            assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());
            ImsCoreClientMgr client = ImsCoreClientMgr.getInstance(rig.app);
            // Recovery reads CONNECTED before the drop, so the STARTED and STOPPED checks below
            // each show a real change.
            assertEquals(ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED, client.getClassMgr().getRecoveryState());
            ActivityController<LessonMainActivity> lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
            // The starting screen is torn down once the lesson screen is up, leaving
            // LessonMainActivity as the live lesson screen.
            starting.pause().stop().destroy();
            // Lets the lesson settle before the network drops.
            rig.idleFor(1000);

            // The network drops: the recovery screen comes up over the lesson.
            wifi(false);
            // Follows wifi(false): the loss must start NetworkRecoveryActivity, and recovery is
            // STARTED once that screen is up.
            Intent recovery = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
            assertNotNull(recovery);
            assertEquals(NetworkRecoveryActivity.class.getName(), recovery.getComponent().getClassName());
            ActivityController<NetworkRecoveryActivity> screen = Robolectric.buildActivity(NetworkRecoveryActivity.class, recovery).setup();
            assertEquals(ImsCoreUDM.CORE_RECOVERY_STATE.STARTED, client.getClassMgr().getRecoveryState());
            // Keeps the recovery dialog's text view, because the same view is checked again after
            // the network returns.
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialogText);
            assertEquals(rig.app.getString(R.string.i_network_reconnect_check), text.getText().toString());

            // It comes back: the device meets the teacher's again and asks for the class state.
            wifi(true);
            String again = rig.waitFor(() -> teacherDevice.joinedNode());
            // The app rejoins under the node name it had before, so frames keep going to the same
            // node.
            assertEquals(node, again);
            // The resync request carries the student's login id.
            LanPeer.Frame resync = rig.waitFor(() -> teacherDevice.poll(18));
            assertNotNull(resync);
            assertEquals("minji", resync.json.getString("id"));
            // The class-state reply lists no students, and that is enough for the app to finish
            // recovery.
            assertTrue(teacherDevice.send(node, 19, new JSONObject().put("students", new org.json.JSONArray())));
            // The supplier yields the state only once it is STOPPED, so this waits for recovery to
            // end rather than reading the state once.
            assertEquals(ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED, rig.waitFor(() ->
                    client.getClassMgr().getRecoveryState() == ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED
                            ? ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED : null));
            String reconnected = rig.app.getString(R.string.i_network_reconnected);
            // Polls the same dialog text view until it shows the reconnected message.
            assertEquals(reconnected, rig.waitFor(() ->
                    reconnected.equals(text.getText().toString()) ? reconnected : null));
            // The client core stays STARTED through the drop and the recovery.
            assertEquals(ImsCoreUDM.CORE_STATE.STARTED, client.getClientCoreState());
            // The teacher's device was out of reach, not gone: the lesson goes on.
            assertFalse(lesson.get().isFinishing());
            // Both screens are torn down before the peer is stopped in the finally block.
            screen.pause().stop().destroy();
            lesson.pause().stop().destroy();
        } finally {
            // Runs even when an assertion fails, so a failed test does not leave the peer running.
            teacherDevice.stop();
        }
    }
}
