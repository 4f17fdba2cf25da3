package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.TempModuleRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @Before
    public void startLmsServer() throws Exception {
        lms = new LmsServer().start(0);
    }

    @After
    public void stop() {
        rig.tearDown();
        lms.stop();
    }

    @Test
    public void theQuickLessonIsNoLongerListedOnceTheTeacherEndsIt() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        rig.bindLessonServices();
        rig.signedInAtLms(lms, teacher);

        // The LMS app's start of a new quick lesson: the prepare broadcast, then the start one.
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
        ActivityController<LessonMainActivity> lesson = Robolectric.buildActivity(LessonMainActivity.class, main).setup();
        starting.pause().stop().destroy();
        rig.idleFor(500);

        // The teacher ends the lesson: it goes from the LMS's quick lessons.
        shadowOf(lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_end_lesson);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
        assertEquals(Boolean.TRUE, rig.waitFor(() -> lesson.get().isFinishing() ? Boolean.TRUE : null));
        lesson.pause().stop().destroy();
        assertEquals(Boolean.TRUE, rig.waitFor(() -> lms.data.tempModules.isEmpty() ? Boolean.TRUE : null));
    }
}
