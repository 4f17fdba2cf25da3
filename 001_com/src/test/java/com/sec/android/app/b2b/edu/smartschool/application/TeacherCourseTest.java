/*
 * Drives the teacher's class list on a loopback classroom. The screen is built for a signed-in
 * teacher, and a class with a blank name is refused with a toast. A class named "Science" is then
 * created and its lesson opened, a student joins and is listed, and after Up ends the lesson the
 * same class is started again from its row. The shared LessonOnLoopback carries the app, the
 * lesson controller and the last started intent from step to step, so the test calls openStarting
 * before nextStarted and studentJoins before openLesson.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.classmode.TeacherCourseActivity;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The teacher's class list (from the teacher launcher's Start a class): a class is created with a
 * name and a password and started, and a student device (a raw peer on loopback) joins it; once
 * ended, the class starts again from its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherCourseTest {

    // Built with false, and the test then sets the teacher up itself through rig, prepare and
    // sign-in rather than calling startAsTeacher as the other classroom tests do.
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);

    // Runs after every test, passed or failed, so a failed assertion still leaves the classroom
    // stopped before the next test builds its own.
    @After
    public void stop() {
        classroom.stop();
    }

    /** Create class, then the dialog's fields filled in and Start. */
    private static void create(TeacherCourseActivity screen, String name) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Tapping the content root's first child raises the create dialog, and Robolectric hands
        // back the last AlertDialog shown, which is that dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds the input fields: the class name is its first child, and
        // the password field is left as the dialog fills it.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        // The positive button starts the class, but with a blank name the screen shows the hint
        // toast and starts nothing, as the first step checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void teacherCreatesAClassAStudentJoinsAndItStartsAgainFromItsRow() throws Exception {
        // Services are bound and the teacher role prepared before the course screen exists,
        // because setup() runs the activity's create, start and resume at once.
        classroom.rig.bindLessonServices();
        classroom.prepare("teacher");
        // The same teacher name goes into the standalone data here and into the intent's "name"
        // extra below.
        ImsStandAloneData.getInstance(classroom.app).signIn("Ms Kim", false);
        ActivityController<TeacherCourseActivity> course = Robolectric.buildActivity(TeacherCourseActivity.class,
                new Intent().putExtra("name", "Ms Kim")).setup();
        TeacherCourseActivity screen = course.get();
        // Shown as the class list proper: the title is the "start course" string.
        assertEquals(screen.getString(R.string.ims_standalone_teacher_course_activity_start_course), screen.getTitle().toString());

        // A class needs a name.
        create(screen, "  ");
        // The toast is posted from the click, so idling 100 ms lets it show before it is read.
        classroom.rig.idleFor(100);
        // The toast uses a custom layout, so its text is read from the ims_common_toast_txt view,
        // and it must be the course-name hint.
        assertEquals(screen.getString(R.string.ims_standalone_create_course_activity_course_name_hint), ((TextView) ShadowToast
                .getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
        // Nothing may have started for a name of two spaces, so a whitespace-only name counts as
        // missing.
        assertNull(shadowOf(classroom.app).getNextStartedActivity());

        // "Science" is created and started: the class opens and its lesson screen comes.
        create(screen, "Science");
        // openStarting runs first so that the intent taken next is the one the start step fires,
        // and it is kept on the classroom where later calls can reach it.
        classroom.openStarting();
        classroom.lessonIntent = classroom.nextStarted();
        // The server manager is a per-app singleton, fetched now and checked once the student has
        // joined.
        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(classroom.app);
        assertEquals("Science", ImsStandAloneData.getInstance(classroom.app).getLastOpenedClassInfo().getCourseName());

        // A student joins it and is listed in the lesson.
        classroom.studentJoins();
        classroom.openLesson(500);
        // After the join, the server's course info marks kid-7 online, and the lesson's student
        // list shows that student first.
        assertTrue(server.getServerCourseInfo().getStudentInfo("kid-7").isOnline());
        ListView students = classroom.lesson.get().findViewById(R.id.i_t_lv_course_students);
        assertEquals("kid-7", ((ImsStudentInfo) students.getAdapter().getItem(0)).getID());

        // Up ends the class; started again from its row in the class list, it runs again.
        shadowOf(classroom.lesson.get()).clickMenuItem(android.R.id.home);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
        // waitFor polls until the lambda gives a non-null value, here once the lesson activity is
        // finishing.
        classroom.rig.waitFor(() -> classroom.lesson.get().isFinishing() ? true : null);
        classroom.lesson.pause().stop().destroy();
        // The lambda is inverted: it returns null while the lesson manager is still stopping, so
        // the restart below begins only after the stop is done.
        classroom.rig.waitFor(() -> LessonManager.getInstance(classroom.app).isLessonStopProgress() ? null : true);
        // The class list is paused and resumed again, as when the user comes back to it from the
        // lesson.
        course.pause().resume();
        // The class list is the second child of the same root whose first child is the create row.
        ListView classes = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Only "Science" exists, so row 0 is that class, and a null view is enough for the list's
        // click listener.
        classes.performItemClick(null, 0, 0);
        classroom.openStarting();
        assertNotNull(classroom.lessonIntent = classroom.nextStarted());
        // Starting again from the row leads to the lesson screen itself, not to another dialog.
        assertEquals(LessonMainActivity.class.getName(), classroom.lessonIntent.getComponent().getClassName());
        classroom.openLesson(500);
        // The lesson is torn down here, before the After hook stops the classroom.
        classroom.lesson.pause().stop().destroy();
    }
}
