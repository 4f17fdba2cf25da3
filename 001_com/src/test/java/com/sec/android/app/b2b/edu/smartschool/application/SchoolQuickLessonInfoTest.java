/*
 * Starts a quick lesson as the teacher and opens Lesson info from the menu. It checks that the
 * dialog shows the lesson's name and a visible password, each after its localized label and a
 * colon, and that OK then closes the dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * School mode: in her quick lesson the teacher looks up the lesson's name and password under
 * More > Lesson info, to tell her students how to join.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolQuickLessonInfoTest {

    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void lessonInfoShowsTheQuickLessonsNameAndPassword() throws Exception {
        school.startQuickLessonAsTeacher();

        shadowOf(school.lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_lesson_info);
        // The dialog just opened by the menu click is the latest one shown.
        Dialog info = ShadowDialog.getLatestDialog();
        // The expected text is the label resource, a space-colon-space separator, then the name
        // Quick lesson.
        assertEquals(school.rig.app.getString(R.string.launcher_imsi_lesson_name) + " : Quick lesson",
                ((TextView) info.findViewById(R.id.ims_lecture_name_infomation)).getText().toString());
        TextView password = info.findViewById(R.id.ims_lecture_password_infomation);
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(school.rig.app.getString(R.string.password) + " : 1234", password.getText().toString());

        info.findViewById(R.id.ims_lecture_info_ok_button).performClick();
        // Gives the rig 500 ms to idle, so the dismissal takes effect before isShowing is read.
        school.rig.idleFor(500);
        assertFalse(info.isShowing());
    }
}
