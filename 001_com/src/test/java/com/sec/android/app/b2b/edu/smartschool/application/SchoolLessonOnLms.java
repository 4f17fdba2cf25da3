package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.TempModuleRoutes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A teacher's school-mode lesson against the LMS server stand-in: Ms Kim's course Science
 * (students Minji and Jun, modules Plants and Animals), the LMS app's start of Plants, the lesson
 * screen open with its left panel shown; or her quick lesson. The main looper's clock keeps pace
 * with the real one, unless the lesson is made with false.
 */
final class SchoolLessonOnLms {

    final LessonRig rig;
    LmsServer lms;
    LmsData.Member minji;
    LmsData.Module plants;
    LmsData.Module animals;
    /** The lesson screen. */
    Activity lesson;

    SchoolLessonOnLms() {
        this(true);
    }

    SchoolLessonOnLms(boolean advanceClock) {
        rig = new LessonRig(RuntimeEnvironment.getApplication(), advanceClock);
    }

    void startAsTeacher() throws Exception {
        lms = new LmsServer().start(0);
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Member jun = lms.data.addMember("jun", "pw", "Jun", LmsData.STUDENT);
        LmsData.Course course = lms.data.addCourse(teacher, "Science", minji, jun);
        plants = lms.data.addModule(course, "Plants");
        animals = lms.data.addModule(course, "Animals");

        rig.bindLessonServices();
        rig.signedInAtLms(lms, teacher);
        rig.startRegularLesson(true, teacher, course, plants);
        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class,
                shadowOf(rig.app).getNextStartedActivity()).setup();
        Intent main = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
        lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup().get();
        starting.pause().stop().destroy();
        rig.idleFor(500);
        lesson.findViewById(com.sec.android.app.b2b.edu.smartschool.R.id.i_t_closed_layout).performClick();
    }

    /**
     * The LMS app starts Ms Kim's new quick lesson "Quick lesson" (no course, no module, password
     * 1234): the prepare broadcast, then the start one; the classroom app opens it at the LMS
     * server. Returns the lesson screen, open.
     */
    ActivityController<LessonMainActivity> startQuickLessonAsTeacher() throws Exception {
        lms = new LmsServer().start(0);
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        rig.bindLessonServices();
        rig.signedInAtLms(lms, teacher);

        rig.app.sendBroadcast(new Intent("com.sec.android.app.b2b.edu.smartschool.prepare_lesson").putExtra("user_type", "teacher"));
        rig.idleFor(200);
        Intent launch = new Intent("com.sec.android.app.b2b.edu.smartschool.ACTION_LAUNCH_IMS_CLASS");
        launch.putExtra("isTeacher", true);
        launch.putExtra("extRootDirPath", rig.app.getExternalFilesDir(null).getPath());
        launch.putExtra("userId", teacher.loginId);
        launch.putExtra("id", String.valueOf(teacher.id));
        launch.putExtra("lmsId", String.valueOf(teacher.id));
        launch.putExtra("courseId", "-1");
        launch.putExtra("moduleId", "-1");
        launch.putExtra("moduleName", "Fractions");
        launch.putExtra("courseName", "Quick lesson");
        launch.putExtra("name", teacher.name);
        launch.putExtra("tempPassword", "1234");
        launch.putExtra("courseIconIdx", 1);
        launch.putExtra("courseIconPath", "");
        rig.app.sendBroadcast(launch);
        rig.idleFor(200);

        ActivityController<SSImsActivity> starting = Robolectric.buildActivity(SSImsActivity.class,
                shadowOf(rig.app).getNextStartedActivity()).setup();
        Intent main = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
        assertEquals(LessonMainActivity.class.getName(), main.getComponent().getClassName());
        TempModuleRoutes.TempModule opened = rig.waitFor(() -> lms.data.tempModules.isEmpty() ? null
                : lms.data.tempModules.values().iterator().next());
        assertNotNull(opened);
        ActivityController<LessonMainActivity> screen = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
        starting.pause().stop().destroy();
        rig.idleFor(500);
        lesson = screen.get();
        return screen;
    }

    void stop() {
        rig.tearDown();
        if (lms != null) {
            lms.stop();
        }
    }
}
