package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenH264Service;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp.FtpServerService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.ChordService;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentService;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartProgressService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A stand-alone class running on loopback, started the way TeacherLessonTest and StudentLessonTest
 * start it: this device's Chord node on 127.0.0.2, the other device (a {@link LanPeer}) on
 * 127.0.0.1, the services the lesson binds bound to real instances.
 */
final class LessonOnLoopback {

    final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** The lesson screen, once open. */
    ActivityController<LessonMainActivity> lesson;
    /** The other device. */
    LanPeer peer;
    /** The app's node, as the peer knows it. */
    String appNode;

    LessonOnLoopback() {
        System.setProperty("chord.interface.address", "127.0.0.2");
        System.setProperty("chord.interface.name", "wlan0");
        ShadowBuild.setManufacturer("samsung");
        bindReal(ExtCommunicationService.class, new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND)
                .setPackage(app.getPackageName()));
        bindReal(ChordService.class, new Intent("com.sec.android.app.b2b.edu.smartschool.chord.BIND_ACTION"));
        bindReal(FtpServerService.class, new Intent(FtpServerService.ACTION_FTPSERVICE));
        bindReal(ContentService.class, new Intent(ContentsManager.CONTENT_SERVICE).putExtra("type", "polaris"));
        bindReal(LessonStartProgressService.class, new Intent());
        bindReal(ScreenH264Service.class, new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE"));
    }

    void stop() {
        if (peer != null) {
            peer.stop();
        }
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        System.clearProperty("chord.interface.address");
        System.clearProperty("chord.interface.name");
    }

    private void bindReal(Class<? extends Service> cls, Intent intent) {
        ServiceController<? extends Service> service = Robolectric.buildService(cls, intent.getPackage() == null ? intent.setClass(app, cls) : intent).create();
        services.add(service);
        IBinder binder = service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
    }

    /** Runs the main looper for about the given time, its clock keeping pace with the real one. */
    static void idleFor(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition gives a value or 20 s have passed. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        T value = condition.call();
        while (value == null && System.currentTimeMillis() < until) {
            idleFor(50);
            value = condition.call();
        }
        return value;
    }

    /** The next activity the app started, waiting for it. */
    Intent nextStarted() throws Exception {
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    private static Intent launchIntent(ImsStandAloneData data, ImsStandAloneDiscoveryInfo info, boolean teacher,
            String id, String name) {
        Intent launch = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS");
        launch.putExtra("extRootDirPath", data.getExtRootDirPath());
        launch.putExtra("isStandAlone", true);
        launch.putExtra("isTeacher", teacher);
        if (!teacher) {
            launch.putExtra("isStudent", true);
        }
        launch.putExtra("courseName", info.getCourseCategoryName());
        launch.putExtra("userId", data.getUserId(info));
        launch.putExtra("id", id);
        launch.putExtra("courseId", "-1");
        launch.putExtra("lmsId", id);
        launch.putExtra("name", name);
        launch.putExtra("moduleId", info.getLectureId());
        launch.putExtra("tempPassword", info.getTempPassword());
        return launch;
    }

    private void prepare(String userType) throws InterruptedException {
        Intent prepare = new Intent("com.sec.android.app.b2b.edu.smartschool.prepare_lesson");
        prepare.putExtra("user_type", userType);
        prepare.putExtra("ss_mode", "class_mode");
        app.sendBroadcast(prepare);
        idleFor(200);
    }

    /** Student Minji joins Ms Kim's class "Science" that the peer holds; returns the lecture frame. */
    JSONObject joinAsStudent() throws Exception {
        peer = new LanPeer(new File(app.getCacheDir(), "peer"));
        assertTrue(peer.start());
        assertNotNull(waitFor(() -> peer.name()));
        JSONObject announced = new JSONObject();
        announced.put("name", "Ms Kim");
        announced.put("courseName", "Science");
        announced.put("category", "Grade 5");
        announced.put("tempPassword", "1234");
        announced.put("isOnClass", true);
        announced.put("ipAddr", peer.ip());
        announced.put("port", String.valueOf(peer.port()));
        announced.put("nodeName", peer.name());
        announced.put("lectureId", "lecture-42");
        announced.put("schoolName", "Hanbit");
        ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo(announced.toString());

        prepare("student");
        ImsStandAloneData data = ImsStandAloneData.getInstance(app);
        data.signIn("Minji", false);
        data.joinClass(info);
        app.sendBroadcast(launchIntent(data, info, false, "7", "Minji"));
        idleFor(200);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SSImsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();

        appNode = waitFor(() -> peer.joinedNode());
        assertNotNull(appNode);
        JSONObject lecture = new JSONObject();
        lecture.put("teacherId", "Ms Kim");
        lecture.put("teacherLmsId", "0");
        lecture.put("teacherName", "Ms Kim");
        lecture.put("lectureId", "lecture-42");
        lecture.put("monitoring", 2);
        lecture.put("deviceType", 1);
        lecture.put("nodeName", peer.name());
        lecture.put("ipAddr", peer.ip());
        lecture.put("port", String.valueOf(peer.port()));
        assertTrue(peer.send(appNode, 1, lecture));
        LanPeer.Frame join = waitFor(() -> peer.poll(2));
        assertNotNull(join);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("loginId", join.json.getString("studentId"));
        answer.put("loginIp", "127.0.0.2");
        answer.put("monitoring", 2);
        assertTrue(peer.send(appNode, 3, answer));

        Intent main = nextStarted();
        assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());
        lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
        starting.pause().stop().destroy();
        idleFor(500);
        return lecture;
    }

    /** Ms Kim starts her class "Science"; the peer joins it as student Minji (id kid-7). */
    ImsStandAloneDiscoveryInfo startAsTeacher() throws Exception {
        prepare("teacher");
        ImsStandAloneData data = ImsStandAloneData.getInstance(app);
        data.signIn("Ms Kim", false);
        ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo("Science", "Grade 5", "Ms Kim", "1234", 0);
        info.makeCourseDirs();
        data.addClassHistory(info);
        data.setLastOpenedClassInfo(info);
        app.sendBroadcast(launchIntent(data, info, true, "0", "Ms Kim"));
        idleFor(200);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SSImsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();
        Intent main = nextStarted();
        assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());

        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        peer = new LanPeer(new File(app.getCacheDir(), "peer"));
        assertTrue(peer.start());
        peer.connect(server.getLocalIpAddress(), Integer.parseInt(server.getLocalPort()));
        appNode = waitFor(() -> peer.joinedNode());
        assertNotNull(appNode);
        LanPeer.Frame announce = waitFor(() -> peer.poll(1));
        assertNotNull(announce);
        JSONObject join = new JSONObject();
        join.put("studentId", "kid-7");
        join.put("lectureId", announce.json.getString("lectureId"));
        join.put("name", "Minji");
        join.put("lmsId", "7");
        assertTrue(peer.send(appNode, 2, join));
        assertEquals(0, waitFor(() -> peer.poll(3)).json.getInt("code"));

        lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
        starting.pause().stop().destroy();
        idleFor(500);
        return info;
    }
}
