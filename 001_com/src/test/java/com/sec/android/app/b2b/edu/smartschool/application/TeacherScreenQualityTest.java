package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * In a running class the teacher sets the screen share quality from the lesson menu: the setting
 * is kept and the student devices (a raw peer) are told the new quality.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherScreenQualityTest {

    private final LessonOnLoopback classroom = new LessonOnLoopback();

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void teacherSetsTheScreenShareQuality() throws Exception {
        classroom.startAsTeacher();
        Activity lesson = classroom.lesson.get();
        // The quality the class started with has reached the student.
        assertNotNull(classroom.rig.waitFor(() -> classroom.peer.poll(112)));

        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_moremenu_sub_quality_setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup main = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(find(main, TextView.class, classroom.app.getString(R.string.i_dialog_screen_setting_title)));
        find(main, SeekBar.class, null).setProgress(0);
        find(main, Button.class, classroom.app.getString(android.R.string.ok)).performClick();

        assertEquals(0, ImsPreferences.getInstance(classroom.app).getScreenQuality());
        LanPeer.Frame quality = classroom.rig.waitFor(() -> classroom.peer.poll(112));
        assertNotNull(quality);
        assertEquals(0, quality.json.getInt("quality"));
    }

    /** The first view of the type (with the text, if given) under the root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
