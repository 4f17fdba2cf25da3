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

import com.sec.android.app.b2b.edu.smartschool.R;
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
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;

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
 * A teacher's running class on loopback for the monitoring tests: the teacher starts a stand-alone
 * class from the start broadcasts, a student device (a raw peer) joins it as kid-7 "Minji", and the
 * teacher opens monitoring from the lesson screen's menu.
 */
final class TeacherClassOnLoopback {

    final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    LanPeer student;
    String teacherNode;

    TeacherClassOnLoopback() {
        System.setProperty("chord.interface.address", "127.0.0.2");
        System.setProperty("chord.interface.name", "wlan0");
        ShadowBuild.setManufacturer("samsung");
    }

    void stop() {
        if (student != null) {
            student.stop();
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

    /** Runs the main looper for about ms of real time, its clock keeping pace, so delayed work comes due as on a device. */
    void idleFor(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    <T> T waitFor(Callable<T> condition) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        T value = condition.call();
        while (value == null && System.currentTimeMillis() < until) {
            idleFor(50);
            value = condition.call();
        }
        return value;
    }

    /** The teacher starts a stand-alone class and the peer joins it as student kid-7; returns the lesson screen. */
    ActivityController<LessonMainActivity> startClassWithStudent() throws Exception {
        bindReal(ExtCommunicationService.class, new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND)
                .setPackage(app.getPackageName()));
        bindReal(ChordService.class, new Intent("com.sec.android.app.b2b.edu.smartschool.chord.BIND_ACTION"));
        bindReal(FtpServerService.class, new Intent(FtpServerService.ACTION_FTPSERVICE));
        bindReal(ContentService.class, new Intent(ContentsManager.CONTENT_SERVICE).putExtra("type", "polaris"));
        bindReal(LessonStartProgressService.class, new Intent());
        bindReal(ScreenH264Service.class, new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE"));

        Intent prepare = new Intent("com.sec.android.app.b2b.edu.smartschool.prepare_lesson");
        prepare.putExtra("user_type", "teacher");
        prepare.putExtra("ss_mode", "class_mode");
        app.sendBroadcast(prepare);
        idleFor(200);

        ImsStandAloneData data = ImsStandAloneData.getInstance(app);
        data.signIn("Ms Kim", false);
        ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo("Science", "Grade 5", "Ms Kim", "1234", 0);
        info.makeCourseDirs();
        data.addClassHistory(info);
        data.setLastOpenedClassInfo(info);
        Intent launch = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS");
        launch.putExtra("extRootDirPath", data.getExtRootDirPath());
        launch.putExtra("isStandAlone", true);
        launch.putExtra("isTeacher", true);
        launch.putExtra("courseName", info.getCourseCategoryName());
        launch.putExtra("userId", data.getUserId(info));
        launch.putExtra("id", "0");
        launch.putExtra("courseId", "-1");
        launch.putExtra("lmsId", "0");
        launch.putExtra("name", "Ms Kim");
        launch.putExtra("moduleId", info.getLectureId());
        launch.putExtra("tempPassword", info.getTempPassword());
        app.sendBroadcast(launch);
        idleFor(200);

        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();
        Intent main = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());

        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        student = new LanPeer(new File(app.getCacheDir(), "peer"));
        assertTrue(student.start());
        student.connect(server.getLocalIpAddress(), Integer.parseInt(server.getLocalPort()));
        teacherNode = waitFor(() -> student.joinedNode());
        LanPeer.Frame announce = waitFor(() -> student.poll(1));
        JSONObject join = new JSONObject();
        join.put("studentId", "kid-7");
        join.put("lectureId", announce.json.getString("lectureId"));
        join.put("name", "Minji");
        join.put("lmsId", "7");
        assertTrue(student.send(teacherNode, 2, join));
        assertEquals(0, waitFor(() -> student.poll(3)).json.getInt("code"));

        ActivityController<LessonMainActivity> lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
        starting.pause().stop().destroy();
        idleFor(300);
        return lesson;
    }

    /** Lesson screen > Monitoring: the monitor the lesson starts, up and in focus. */
    ActivityController<MonitorMainActivity> openMonitoring(ActivityController<LessonMainActivity> lesson) throws Exception {
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_monitoring);
        Intent monitorIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull(monitorIntent);
        assertEquals(MonitorMainActivity.class.getName(), monitorIntent.getComponent().getClassName());
        ActivityController<MonitorMainActivity> monitor = Robolectric.buildActivity(MonitorMainActivity.class, monitorIntent).setup();
        monitor.windowFocusChanged(true); // the window manager gives the new screen focus
        idleFor(300);
        return monitor;
    }
}
