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

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenH264Service;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp.FtpServerService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.ChordService;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentService;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartProgressService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A student device joins a class that a teacher device (a raw peer on loopback) holds, opens the
 * student lesson screen, and leaves when the teacher ends the lecture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentLessonTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void pointTheLanAtLoopback() {
        // This device's Chord node sits on 127.0.0.2; the other device's on 127.0.0.1.
        System.setProperty("chord.interface.address", "127.0.0.2");
        System.setProperty("chord.interface.name", "wlan0");
        ShadowBuild.setManufacturer("samsung");
    }

    @After
    public void stopServices() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        System.clearProperty("chord.interface.address");
        System.clearProperty("chord.interface.name");
    }

    /** Each bind the program makes reaches a real instance of the bound service. */
    private void bindReal(Class<? extends Service> cls, Intent intent) {
        ServiceController<? extends Service> service = Robolectric.buildService(cls, intent.getPackage() == null ? intent.setClass(app, cls) : intent).create();
        services.add(service);
        IBinder binder = service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
    }

    private void idleFor(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds or 20 s have passed. */
    private <T> T waitFor(Callable<T> condition) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        T value = condition.call();
        while (value == null && System.currentTimeMillis() < until) {
            idleFor(50);
            value = condition.call();
        }
        return value;
    }

    @Test
    public void studentJoinsTeachersClassAndLeavesWhenItEnds() throws Exception {
        bindReal(ExtCommunicationService.class, new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND)
                .setPackage(app.getPackageName()));
        bindReal(ChordService.class, new Intent("com.sec.android.app.b2b.edu.smartschool.chord.BIND_ACTION"));
        bindReal(FtpServerService.class, new Intent(FtpServerService.ACTION_FTPSERVICE));
        bindReal(ContentService.class, new Intent(ContentsManager.CONTENT_SERVICE).putExtra("type", "polaris"));
        bindReal(LessonStartProgressService.class, new Intent());
        bindReal(ScreenH264Service.class, new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE"));

        final LanPeer teacher = new LanPeer(new File(app.getCacheDir(), "peer"));
        try {
            assertTrue(teacher.start());
            assertNotNull(waitFor(() -> teacher.name()));
            // The class as the teacher announces it on the LAN.
            JSONObject announced = new JSONObject();
            announced.put("name", "Ms Kim");
            announced.put("courseName", "Science");
            announced.put("category", "Grade 5");
            announced.put("tempPassword", "1234");
            announced.put("isOnClass", true);
            announced.put("ipAddr", teacher.ip());
            announced.put("port", String.valueOf(teacher.port()));
            announced.put("nodeName", teacher.name());
            announced.put("lectureId", "lecture-42");
            announced.put("schoolName", "Hanbit");
            ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo(announced.toString());

            Intent prepare = new Intent("com.sec.android.app.b2b.edu.smartschool.prepare_lesson");
            prepare.putExtra("user_type", "student");
            prepare.putExtra("ss_mode", "class_mode");
            app.sendBroadcast(prepare);
            idleFor(200);

            // The student's course screen: signed in, the class chosen, its join broadcast.
            ImsStandAloneData data = ImsStandAloneData.getInstance(app);
            data.signIn("Minji", false);
            Intent launch = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS");
            launch.putExtra("extRootDirPath", data.getExtRootDirPath());
            launch.putExtra("isStandAlone", true);
            launch.putExtra("isTeacher", false);
            launch.putExtra("isStudent", true);
            launch.putExtra("courseName", info.getCourseCategoryName());
            launch.putExtra("userId", data.getUserId(info));
            launch.putExtra("id", "7");
            launch.putExtra("courseId", "-1");
            launch.putExtra("lmsId", "7");
            launch.putExtra("name", "Minji");
            launch.putExtra("moduleId", info.getLectureId());
            launch.putExtra("tempPassword", info.getTempPassword());
            data.joinClass(info);
            app.sendBroadcast(launch);
            idleFor(200);

            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(SSImsActivity.class.getName(), started.getComponent().getClassName());
            ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();

            // The student's node connects to the teacher's; the teacher announces the lecture.
            final String studentNode = waitFor(() -> teacher.joinedNode());
            assertNotNull(studentNode);
            JSONObject lecture = new JSONObject();
            lecture.put("teacherId", "Ms Kim");
            lecture.put("teacherLmsId", "0");
            lecture.put("teacherName", "Ms Kim");
            lecture.put("lectureId", "lecture-42");
            lecture.put("monitoring", 2);
            lecture.put("deviceType", 1);
            lecture.put("nodeName", teacher.name());
            lecture.put("ipAddr", teacher.ip());
            lecture.put("port", String.valueOf(teacher.port()));
            assertTrue(teacher.send(studentNode, 1, lecture));

            // The student asks to join; the teacher lets it in.
            LanPeer.Frame join = waitFor(() -> teacher.poll(2));
            assertNotNull(join);
            assertEquals("lecture-42", join.json.getString("lectureId"));
            assertEquals("Minji", join.json.getString("name"));
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            answer.put("loginId", join.json.getString("studentId"));
            answer.put("loginIp", "127.0.0.2");
            answer.put("monitoring", 2);
            assertTrue(teacher.send(studentNode, 3, answer));

            // The student lesson screen opens.
            Intent main = waitFor(() -> shadowOf(app).getNextStartedActivity());
            assertNotNull(main);
            assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());
            final ImsCoreClientMgr client = ImsCoreClientMgr.getInstance(app);
            assertEquals(ImsCoreUDM.CORE_STATE.STARTED, client.getClientCoreState());
            ActivityController<LessonMainActivity> lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
            starting.pause().stop().destroy();
            idleFor(1000);

            // The teacher ends the lecture: the student's screen closes and its core stops.
            assertTrue(teacher.send(studentNode, 8, lecture));
            assertEquals(Boolean.TRUE, waitFor(() -> lesson.get().isFinishing() ? Boolean.TRUE : null));
            lesson.pause().stop().destroy();
            assertEquals(ImsCoreUDM.CORE_STATE.STOPPED, waitFor(() ->
                    client.getClientCoreState() == ImsCoreUDM.CORE_STATE.STOPPED ? client.getClientCoreState() : null));
        } finally {
            teacher.stop();
        }
    }
}
