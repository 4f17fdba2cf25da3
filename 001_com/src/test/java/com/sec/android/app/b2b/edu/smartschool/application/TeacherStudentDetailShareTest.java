/*
 * Checks that the share button in a student's detail dialog starts the screen-share confirmation
 * for that student. The class is started with one student, and the activity starts left over from
 * that are drained. The first row of the course student list is clicked, and the test presses
 * share in the dialog that opens. The started intent must name the confirmation activity with mode
 * 2 and the student's id.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.MultiScreenShareDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The share button in a student's detail dialog asks to show that student's screen to the class. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherStudentDetailShareTest {

    private final TeacherClassOnLoopback classroom = new TeacherClassOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void shareInTheDetailDialogAsksToShowTheStudentsScreen() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        // Empties the queue of started activities, so the intent read after the share click is the
        // one it caused.
        while (shadowOf(classroom.app).getNextStartedActivity() != null) {
            // what the start opened
        }
        ListView students = lesson.get().findViewById(R.id.i_t_lv_course_students);
        // Row 0 is the only student the class was started with.
        shadowOf(students).performItemClick(0);
        Dialog detail = classroom.waitFor(() -> ShadowDialog.getLatestDialog());
        assertNotNull(detail);
        detail.findViewById(R.id.i_t_popup_allshare_cast).performClick();
        Intent ask = classroom.waitFor(() -> shadowOf(classroom.app).getNextStartedActivity());
        assertEquals(MultiScreenShareDialogActivity.class.getName(), ask.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; 2 is the same mode the screen-share test
        // passes to show a student's screen.
        assertEquals(2, ask.getIntExtra("mode", 0));
        assertEquals("kid-7", ask.getStringExtra("studentId"));
    }
}
