package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.MultiScreenShareDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.TeacherScreenH264ShareActivity;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * In a running class the teacher shares the own screen with the class, then shows a student's
 * screen to the class, through the screen-share confirmation the program opens: the student device
 * (a raw peer on loopback) is told where the H.264 stream comes from and goes to, and when it
 * stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherScreenShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void pointTheLanAtLoopback() {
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
    public void teacherSharesOwnScreenThenShowsAStudentsScreen() throws Exception {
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
        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Intent main = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());

        final ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        final LanPeer student = new LanPeer(new File(app.getCacheDir(), "peer"));
        try {
            assertTrue(student.start());
            student.connect(server.getLocalIpAddress(), Integer.parseInt(server.getLocalPort()));
            String teacherNode = waitFor(() -> student.joinedNode());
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
            idleFor(500);
            String teacherIp = server.getLocalIpAddress();
            String studentIp = server.getServerCourseInfo().getStudentInfo("kid-7").getIPAddr();

            // Share my screen: the confirmation opens and the teacher answers Yes.
            MultiScreenShareDialogActivity.imsStartActivity(app, 1);
            ActivityController<MultiScreenShareDialogActivity> confirm = Robolectric.buildActivity(
                    MultiScreenShareDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            clickButton(ShadowDialog.getLatestDialog(), app.getString(R.string.yes));
            assertTrue(confirm.get().isFinishing());
            confirm.pause().stop().destroy();

            // The student is told to receive the teacher's stream, and the teacher's screen is shared.
            LanPeer.Frame share = waitFor(() -> student.poll(551));
            assertNotNull(share);
            assertEquals(1, share.json.getInt("mode"));
            assertEquals(teacherIp, share.json.getString("ip"));
            assertEquals(studentIp, share.json.getJSONArray("clientIpList").getString(0));
            assertTrue(server.getScreenH264Mgr().isTeacherScreenShare());

            // Show Minji's screen to the class: the teacher's view of it opens ...
            MultiScreenShareDialogActivity.imsStartActivity(app, 2, "kid-7");
            confirm = Robolectric.buildActivity(MultiScreenShareDialogActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            clickButton(ShadowDialog.getLatestDialog(), app.getString(R.string.yes));
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(TeacherScreenH264ShareActivity.class.getName(), view.getComponent().getClassName());
            confirm.pause().stop().destroy();
            ActivityController<TeacherScreenH264ShareActivity> viewer = Robolectric.buildActivity(
                    TeacherScreenH264ShareActivity.class, view).setup();
            assertEquals("Minji", viewer.get().getTitle().toString());
            SurfaceView surface = (SurfaceView) ((ViewGroup) viewer.get().findViewById(android.R.id.content)).getChildAt(0);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }

            // ... and the class is told that Minji's device sends, to the class and the teacher.
            LanPeer.Frame relay = waitFor(() -> student.poll(553));
            assertNotNull(relay);
            assertEquals(2, relay.json.getInt("mode"));
            assertEquals(studentIp, relay.json.getString("ip"));
            assertEquals("kid-7", relay.json.getString("id"));
            assertTrue(relay.json.getJSONArray("clientIpList").toString().contains("\"" + teacherIp + "\""));

            // Back ends it: the student is told to stop sending.
            viewer.get().onBackPressed();
            viewer.pause().stop().destroy();
            LanPeer.Frame stop = waitFor(() -> student.poll(554));
            assertNotNull(stop);
            assertEquals(2, stop.json.getInt("mode"));
            lesson.pause().stop().destroy();
        } finally {
            student.stop();
        }
    }

    private static void clickButton(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no button " + text);
    }
}
