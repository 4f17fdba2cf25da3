package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * School mode: the LMS app starts a teacher's quick lesson (no course, no module); the classroom
 * app opens it at the LMS server, and when the teacher ends it, it is no longer listed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolQuickLessonTeacherTest {

    private final SchoolLessonOnLms school = new SchoolLessonOnLms(false);

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void theQuickLessonIsNoLongerListedOnceTheTeacherEndsIt() throws Exception {
        ActivityController<LessonMainActivity> lesson = school.startQuickLessonAsTeacher();
        LessonRig rig = school.rig;
        LmsServer lms = school.lms;

        // The teacher ends the lesson: it goes from the LMS's quick lessons.
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_end_lesson);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
        assertEquals(Boolean.TRUE, rig.waitFor(() -> lesson.get().isFinishing() ? Boolean.TRUE : null));
        lesson.pause().stop().destroy();
        assertEquals(Boolean.TRUE, rig.waitFor(() -> lms.data.tempModules.isEmpty() ? Boolean.TRUE : null));
    }
}
