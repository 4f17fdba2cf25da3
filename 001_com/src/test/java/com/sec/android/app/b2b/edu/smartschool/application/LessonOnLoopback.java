package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * A stand-alone class running on loopback, started the way the lesson tests start it: this device's
 * Chord node on 127.0.0.2, the other device (a {@link LanPeer}) on 127.0.0.1, the services the lesson
 * binds bound to real instances (through a {@link LessonRig}).
 */
final class LessonOnLoopback {

    final Application app = RuntimeEnvironment.getApplication();
    /** The loopback LAN, the bound services and the main looper. */
    final LessonRig rig;
    /** The lesson screen, once open. */
    ActivityController<LessonMainActivity> lesson;
    /** The other device. */
    LanPeer peer;
    /** The app's node, as the peer knows it. */
    String appNode;
    /** The start screen, up until the lesson screen opens. */
    ActivityController<SSImsActivity> starting;
    /** The lesson screen the app started, not yet opened. */
    Intent lessonIntent;
    /** As a student: the join the app sent the peer. */
    LanPeer.Frame studentJoin;

    /** The lesson's services bound now; the main looper's clock keeps pace with the real one. */
    LessonOnLoopback() {
        this(true);
        rig.bindLessonServices();
    }

    /** Nothing bound yet (see {@link LessonRig#bindLessonServices}); the clock mode as given. */
    LessonOnLoopback(boolean advanceClock) {
        rig = new LessonRig(app, advanceClock);
    }

    void stop() {
        if (peer != null) {
            peer.stop();
        }
        rig.tearDown();
    }

    /** Runs the main looper for about the given time, its clock keeping pace with the real one. */
    static void idleFor(long ms) throws InterruptedException {
        LessonRig.idleFor(ms, true);
    }

    /** Runs the main looper (its clock keeping pace) until the condition gives a value or 20 s have passed. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        return LessonRig.waitFor(condition, true);
    }

    /** The next activity the app started, waiting for it. */
    Intent nextStarted() throws Exception {
        return rig.waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    /** The teacher's Quiz menu item on the running lesson: the quiz list that it starts, shown. */
    ActivityController<ImsTeacherQuizPollPreviewActivity> openQuizList() throws Exception {
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_quiz);
        ActivityController<ImsTeacherQuizPollPreviewActivity> list =
                Robolectric.buildActivity(ImsTeacherQuizPollPreviewActivity.class, nextStarted()).setup().visible();
        idleFor(500);
        return list;
    }

    /** The quiz folder of the class that startAsTeacher starts. */
    static File classQuizFolder() {
        return new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone("Science Grade 5"));
    }

    static Intent launchIntent(ImsStandAloneData data, ImsStandAloneDiscoveryInfo info, boolean teacher,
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

    /** As the sign-in does before a launcher opens: the lesson prepared for the given user type. */
    void prepare(String userType) throws InterruptedException {
        Intent prepare = new Intent("com.sec.android.app.b2b.edu.smartschool.prepare_lesson");
        prepare.putExtra("user_type", userType);
        prepare.putExtra("ss_mode", "class_mode");
        app.sendBroadcast(prepare);
        rig.idleFor(200);
    }

    /** The start screen the launch broadcast started, set up. */
    void openStarting() throws InterruptedException {
        rig.idleFor(200);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SSImsActivity.class.getName(), started.getComponent().getClassName());
        starting = Robolectric.buildActivity(SSImsActivity.class, started).setup();
    }

    /** The lesson screen the app started opens, the start screen goes, then the looper runs settleMs. */
    void openLesson(long settleMs) throws InterruptedException {
        lesson = Robolectric.buildActivity(LessonMainActivity.class, lessonIntent).setup();
        starting.pause().stop().destroy();
        rig.idleFor(settleMs);
    }

    /** Student Minji joins Ms Kim's class "Science" that the peer holds; returns the lecture frame. */
    JSONObject joinAsStudent() throws Exception {
        JSONObject lecture = admitAsStudent();
        openLesson(500);
        return lecture;
    }

    /**
     * Student Minji asks to join Ms Kim's class "Science" that the peer holds and the peer lets her
     * in; the app has started the lesson screen ({@link #lessonIntent}), not yet opened. Returns the
     * lecture frame.
     */
    JSONObject admitAsStudent() throws Exception {
        ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo(startTeacherPeer().toString());

        prepare("student");
        ImsStandAloneData data = ImsStandAloneData.getInstance(app);
        data.signIn("Minji", false);
        data.joinClass(info);
        app.sendBroadcast(launchIntent(data, info, false, "7", "Minji"));
        return letStudentIn();
    }

    /** The peer starts as Ms Kim's device holding her class "Science" (password 1234); returns the class as announced. */
    JSONObject startTeacherPeer() throws Exception {
        peer = new LanPeer(new File(app.getCacheDir(), "peer"));
        assertTrue(peer.start());
        assertNotNull(rig.waitFor(() -> peer.name()));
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
        return announced;
    }

    /**
     * After the student's start broadcast: the app's node connects to the peer's, which announces
     * the lecture and lets the student in; the app has started the lesson screen
     * ({@link #lessonIntent}), not yet opened. Returns the lecture frame.
     */
    JSONObject letStudentIn() throws Exception {
        openStarting();

        appNode = rig.waitFor(() -> peer.joinedNode());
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
        studentJoin = rig.waitFor(() -> peer.poll(2));
        assertNotNull(studentJoin);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("loginId", studentJoin.json.getString("studentId"));
        answer.put("loginIp", "127.0.0.2");
        answer.put("monitoring", 2);
        assertTrue(peer.send(appNode, 3, answer));

        lessonIntent = nextStarted();
        assertNotNull(lessonIntent);
        assertEquals(LessonMainActivity.class.getName(), lessonIntent.getComponent().getClassName());
        return lecture;
    }

    /** Ms Kim starts her class "Science"; the peer joins it as student Minji (id kid-7). */
    ImsStandAloneDiscoveryInfo startAsTeacher() throws Exception {
        return startAsTeacher(500);
    }

    /** As {@link #startAsTeacher()}, the looper run settleMs once the lesson screen is open. */
    ImsStandAloneDiscoveryInfo startAsTeacher(long settleMs) throws Exception {
        ImsStandAloneDiscoveryInfo info = launchAsTeacher();
        studentJoins();
        openLesson(settleMs);
        return info;
    }

    /** The peer, as student Minji (id kid-7), meets the teacher's node and joins the class it announces. */
    void studentJoins() throws Exception {
        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        peer = new LanPeer(new File(app.getCacheDir(), "peer"));
        assertTrue(peer.start());
        peer.connect(server.getLocalIpAddress(), Integer.parseInt(server.getLocalPort()));
        appNode = rig.waitFor(() -> peer.joinedNode());
        assertNotNull(appNode);
        LanPeer.Frame announce = rig.waitFor(() -> peer.poll(1));
        assertNotNull(announce);
        JSONObject join = new JSONObject();
        join.put("studentId", "kid-7");
        join.put("lectureId", announce.json.getString("lectureId"));
        join.put("name", "Minji");
        join.put("lmsId", "7");
        assertTrue(peer.send(appNode, 2, join));
        assertEquals(0, rig.waitFor(() -> peer.poll(3)).json.getInt("code"));
    }

    /**
     * Ms Kim launches her class "Science" from her course screen: the start screen is up and the app
     * has started the lesson screen ({@link #lessonIntent}), not yet opened; no student yet.
     */
    ImsStandAloneDiscoveryInfo launchAsTeacher() throws Exception {
        prepare("teacher");
        ImsStandAloneData data = ImsStandAloneData.getInstance(app);
        data.signIn("Ms Kim", false);
        ImsStandAloneDiscoveryInfo info = new ImsStandAloneDiscoveryInfo("Science", "Grade 5", "Ms Kim", "1234", 0);
        info.makeCourseDirs();
        data.addClassHistory(info);
        data.setLastOpenedClassInfo(info);
        app.sendBroadcast(launchIntent(data, info, true, "0", "Ms Kim"));
        openStarting();
        lessonIntent = nextStarted();
        assertNotNull(lessonIntent);
        assertEquals(LessonMainActivity.class.getName(), lessonIntent.getComponent().getClassName());
        return info;
    }
}
