/*
 * Drives the teacher's lesson screen through its More menu in a loopback classroom. It checks the
 * name and password lines of the lesson-info dialog. It then checks that the full-view button
 * opens a second dialog holding only the QR code, and that closing that dialog leaves the info
 * dialog showing.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * In her stand-alone class the teacher opens More > Lesson info: the class's name and password
 * with its QR code, and the QR code full size for the students to scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherLessonInfoTest {

    // JUnit builds a new instance for each test method, so each test gets its own classroom.
    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        // Runs after each test, even a failing one, so the classroom's services end before the
        // next test.
        classroom.stop();
    }

    @Test
    public void lessonInfoShowsTheClassAndItsQrCodeFullSize() throws Exception {
        classroom.startAsTeacher();

        shadowOf(classroom.lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_lesson_info);
        // getLatestDialog gives the most recently shown dialog, so it is read right after the menu
        // click, before anything else opens one.
        Dialog info = ShadowDialog.getLatestDialog();
        // Each line is the label from resources, then " : ", then the value, for example the
        // user-name hint followed by " : Science Grade 5".
        assertEquals(classroom.app.getString(R.string.ims_standalone_sign_in_activity_user_name_hint) + " : Science Grade 5",
                ((TextView) info.findViewById(R.id.ims_lecture_name_infomation)).getText().toString());
        assertEquals(classroom.app.getString(R.string.password) + " : 1234",
                ((TextView) info.findViewById(R.id.ims_lecture_password_infomation)).getText().toString());

        // Full view: the QR code alone, big; Close puts it away.
        info.findViewById(R.id.qr_code_full_view_button).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        // The full view must be a new dialog, not the info dialog redrawn.
        assertNotSame(info, full);
        // Exactly one child in the QR container: the code on its own.
        assertEquals(1, ((ViewGroup) full.findViewById(R.id.linearlayout_qr_code)).getChildCount());
        full.findViewById(R.id.qr_code_close_button).performClick();
        // Idles the rig for 500 after Close, so the dismissal has run before the two dialogs are
        // checked.
        classroom.rig.idleFor(500);
        assertFalse(full.isShowing());
        assertTrue(info.isShowing());
    }
}
