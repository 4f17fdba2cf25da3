package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A teacher starts a stand-alone class from the start broadcasts, a student device (a raw peer on
 * loopback) joins it and shows up in the lesson screen's student list, and when the teacher ends
 * the lesson the student is told to leave and the teacher's core stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherLessonTest {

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
    public void teacherStartsClassStudentJoinsAndLeavesWhenItEnds() throws Exception {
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

        // The teacher's course screen: signed in, the class opened, its start broadcast.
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
        assertNotNull(started);
        assertEquals(SSImsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();

        Intent main = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull(main);
        assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());

        // A student device meets the teacher's node, gets the lecture announced and joins it.
        final ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        final LanPeer student = new LanPeer(new File(app.getCacheDir(), "peer"));
        try {
            assertTrue(student.start());
            student.connect(server.getLocalIpAddress(), Integer.parseInt(server.getLocalPort()));
            String teacherNode = waitFor(() -> student.joinedNode());
            assertNotNull(teacherNode);
            LanPeer.Frame announce = waitFor(() -> student.poll(1));
            assertNotNull(announce);
            assertEquals(info.getLectureId(), announce.json.getString("lectureId"));
            assertEquals("Ms Kim", announce.json.getString("teacherName"));

            // A join for another lecture, or without a student id, is refused.
            JSONObject wrong = new JSONObject();
            wrong.put("studentId", "kid-7");
            wrong.put("lectureId", "another-lecture");
            assertTrue(student.send(teacherNode, 2, wrong));
            assertEquals(503, waitFor(() -> student.poll(3)).json.getInt("code"));
            wrong.remove("studentId");
            wrong.put("lectureId", announce.json.getString("lectureId"));
            assertTrue(student.send(teacherNode, 2, wrong));
            assertEquals(500, waitFor(() -> student.poll(3)).json.getInt("code"));
            assertNull(server.getServerCourseInfo().getStudentInfo("kid-7"));

            JSONObject join = new JSONObject();
            join.put("studentId", "kid-7");
            join.put("lectureId", announce.json.getString("lectureId"));
            join.put("name", "Minji");
            join.put("lmsId", "7");
            assertTrue(student.send(teacherNode, 2, join));
            LanPeer.Frame answer = waitFor(() -> student.poll(3));
            assertNotNull(answer);
            assertEquals(0, answer.json.getInt("code"));
            assertEquals("kid-7", answer.json.getString("loginId"));
            assertTrue(server.getServerCourseInfo().getStudentInfo("kid-7").isOnline());
            assertEquals("Minji", server.getServerCourseInfo().getStudentInfo("kid-7").getName());

            // The lesson screen opens (the starting screen goes once it is up) and lists the student.
            ActivityController<LessonMainActivity> lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
            starting.pause().stop().destroy();
            idleFor(500);
            ListView students = lesson.get().findViewById(R.id.i_t_lv_course_students);
            assertEquals(1, students.getAdapter().getCount());
            assertEquals("kid-7", ((ImsStudentInfo) students.getAdapter().getItem(0)).getID());

            // The teacher ends the lesson: More > End lesson, then End in the dialog.
            shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_end_lesson);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
            idleFor(100);
            assertTrue(lesson.get().isFinishing());
            lesson.pause().stop().destroy();

            // The student is told the lecture is over and the teacher's core stops.
            LanPeer.Frame leave = waitFor(() -> student.poll(8));
            assertNotNull(leave);
            assertEquals(info.getLectureId(), leave.json.getString("lectureId"));
            assertEquals(ImsCoreUDM.CORE_STATE.STOPPED, waitFor(() ->
                    server.getServerCoreState() == ImsCoreUDM.CORE_STATE.STOPPED ? server.getServerCoreState() : null));
        } finally {
            student.stop();
        }
    }
}
