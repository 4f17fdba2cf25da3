/*
 * Checks that the lesson screen's note menu item starts an activity in a package registered with
 * Robolectric's package manager. The test installs the package and one activity component under
 * it. It starts the class with the lesson services bound and drains the intents the start
 * produced. Then it clicks the item and checks the package of the next started intent.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The S Note button on the teacher's lesson screen opens S Note where it is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherSNoteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Built with false; lesson() binds the lesson services on the rig itself before starting as
    // teacher.
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);

    @After
    public void stop() {
        classroom.stop();
    }

    /** Ms Kim's class runs with Minji in it; returns the lesson screen's shadow. */
    private ShadowActivity lesson() throws Exception {
        classroom.rig.bindLessonServices();
        classroom.startAsTeacher(500);
        // Pops every intent queued during the start so the next one read comes from the menu
        // click; the loop does all its work in its condition.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }
        return shadowOf(classroom.lesson.get());
    }

    @Test
    public void sNoteButtonOpensSNote() throws Exception {
        PackageInfo snote = new PackageInfo();
        snote.packageName = "com.samsung.android.snote";
        snote.applicationInfo = new ApplicationInfo();
        snote.applicationInfo.packageName = snote.packageName;
        shadowOf(app.getPackageManager()).installPackage(snote);
        // A component is registered in the installed package so an intent aimed at that package
        // can resolve to an activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(snote.packageName, "com.samsung.android.snote.control.ui.filemanager.MainHomeActivity"));
        ShadowActivity lesson = lesson();
        lesson.clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_snote);
        assertEquals(snote.packageName, classroom.nextStarted().getComponent().getPackageName());
    }
}
