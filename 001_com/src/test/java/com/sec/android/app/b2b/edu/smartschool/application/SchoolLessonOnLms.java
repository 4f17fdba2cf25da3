package com.sec.android.app.b2b.edu.smartschool.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A teacher's school-mode lesson against the LMS server stand-in: Ms Kim's course Science
 * (students Minji and Jun, modules Plants and Animals), the LMS app's start of Plants, the lesson
 * screen open with its left panel shown. The main looper's clock keeps pace with the real one.
 */
final class SchoolLessonOnLms {

    final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication(), true);
    LmsServer lms;
    LmsData.Member minji;
    LmsData.Module plants;
    LmsData.Module animals;
    /** The lesson screen. */
    Activity lesson;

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

    void stop() {
        rig.tearDown();
        if (lms != null) {
            lms.stop();
        }
    }
}
