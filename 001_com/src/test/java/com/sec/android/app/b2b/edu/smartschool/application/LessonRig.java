package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationInterfaceCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenH264Service;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ftp.FtpServerService;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction.ChordService;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentService;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartProgressService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * What the lesson tests share: this device's classroom node on 127.0.0.2 (the other device's on
 * 127.0.0.1), the services the lesson binds reaching real instances, the main looper run while
 * waiting, and the LMS app's hand-over in school mode (its server settings and session in LMSPREF).
 */
final class LessonRig {
    private static final int LMS_PID = 4242;
    final Application app;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Whether idling moves the main looper's clock along with the real one (else only what is due runs). */
    private final boolean advanceClock;

    LessonRig(Application app) {
        this(app, false);
    }

    LessonRig(Application app, boolean advanceClock) {
        this.app = app;
        this.advanceClock = advanceClock;
        System.setProperty("chord.interface.address", "127.0.0.2");
        System.setProperty("chord.interface.name", "wlan0");
        ShadowBuild.setManufacturer("samsung");
    }

    /** Each bind the lesson makes reaches a real instance of the bound service. */
    void bindLessonServices() {
        bindReal(ExtCommunicationService.class, new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND));
        bindReal(ChordService.class, new Intent("com.sec.android.app.b2b.edu.smartschool.chord.BIND_ACTION"));
        bindReal(FtpServerService.class, new Intent(FtpServerService.ACTION_FTPSERVICE));
        bindReal(ContentService.class, new Intent(ContentsManager.CONTENT_SERVICE).putExtra("type", "polaris"));
        bindReal(LessonStartProgressService.class, new Intent(app, LessonStartProgressService.class));
        bindReal(ScreenH264Service.class, new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE"));
    }

    /** The intent as the app binds it: by action alone, or by class where the app names one. */
    void bindReal(Class<? extends Service> cls, Intent intent) {
        ServiceController<? extends Service> service = Robolectric.buildService(cls, new Intent(intent).setClass(app, cls)).create();
        services.add(service);
        IBinder binder = service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
    }

    /** The system's processes: this app's (1234) and the LMS app's; set before the lesson starts. */
    void lmsAppRuns() {
        ShadowProcess.setPid(1234);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ".lms", LMS_PID, null)));
    }

    /**
     * The LMS app binds the communication service and hands it its callback, which puts each message
     * ({cmd, bytes}) into toLms; the binder calls on this thread come from the LMS app from now on.
     */
    IExtCommunicationInterface bindAsLmsApp(final BlockingQueue<Object[]> toLms) throws Exception {
        final IBinder[] bound = new IBinder[1];
        app.bindService(new Intent(ExtCommunicationUDM.ACTION.INTERFACE_BIND), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) { bound[0] = service; }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        assertNotNull(waitFor(() -> bound[0]));
        ShadowBinder.setCallingIdentityForCurrentThread(
                ShadowBinder.CallingIdentity.newBuilder().setPid(LMS_PID).setUid(LMS_PID).build());
        IExtCommunicationInterface lms = IExtCommunicationInterface.Stub.asInterface(bound[0]);
        lms.initialize(new IExtCommunicationInterfaceCallback.Stub() {
            public void onReceiveCommunicationMessage(int cmd, byte[] message) {
                toLms.add(new Object[] {cmd, message});
            }
        });
        return lms;
    }

    /** As the LMS app leaves them after its sign-in: the server's address and the session. */
    void signedInAtLms(LmsServer server, LmsData.Member member) {
        app.getSharedPreferences("LMSPREF", Context.MODE_PRIVATE).edit()
                .putString("ip_pref", "127.0.0.1")
                .putInt("port_pref", server.getPort())
                .putBoolean("use_http", false)
                .putString("session_id", "JSESSIONID=" + server.openSession(member))
                .commit();
    }

    /** The LMS app's start of a regular lesson: the prepare broadcast, then the start one. */
    void startRegularLesson(boolean teacher, LmsData.Member me, LmsData.Course course, LmsData.Module module)
            throws InterruptedException {
        Intent prepare = new Intent("com.sec.android.app.b2b.edu.smartschool.prepare_lesson");
        prepare.putExtra("user_type", teacher ? "teacher" : "student");
        app.sendBroadcast(prepare);
        idleFor(200);
        Intent launch = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS");
        launch.putExtra(teacher ? "isTeacher" : "isStudent", true);
        launch.putExtra("extRootDirPath", app.getExternalFilesDir(null).getPath());
        launch.putExtra("userId", me.loginId);
        launch.putExtra("id", String.valueOf(me.id));
        launch.putExtra("courseId", String.valueOf(course.courseId));
        launch.putExtra("moduleId", String.valueOf(module.moduleId));
        launch.putExtra("moduleName", module.moduleName);
        launch.putExtra("courseName", course.courseName);
        launch.putExtra("name", me.name);
        // The course's preset icon, as the LMS app hands it over (1 where the course has none).
        launch.putExtra("courseIconIdx", course.iconId == null ? 1 : course.iconId.intValue());
        launch.putExtra("courseIconPath", "");
        app.sendBroadcast(launch);
        idleFor(200);
    }

    /** Runs the main looper for about ms of real time, in this rig's clock mode. */
    void idleFor(long ms) throws InterruptedException {
        idleFor(ms, advanceClock);
    }

    /** Runs the main looper until the condition gives a value or 20 s have passed, in this rig's clock mode. */
    <T> T waitFor(Callable<T> condition) throws Exception {
        return waitFor(condition, advanceClock);
    }

    /**
     * Runs the main looper for about ms of real time: with advanceClock its clock keeps pace with the
     * real one, so delayed work comes due as on a device; without, only what is due now runs.
     */
    static void idleFor(long ms, boolean advanceClock) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            if (advanceClock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition gives a value or 20 s have passed. */
    static <T> T waitFor(Callable<T> condition, boolean advanceClock) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        T value = condition.call();
        while (value == null && System.currentTimeMillis() < until) {
            idleFor(50, advanceClock);
            value = condition.call();
        }
        return value;
    }

    void tearDown() {
        ShadowBinder.setCallingIdentityForCurrentThread(null);
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        System.clearProperty("chord.interface.address");
        System.clearProperty("chord.interface.name");
    }
}
