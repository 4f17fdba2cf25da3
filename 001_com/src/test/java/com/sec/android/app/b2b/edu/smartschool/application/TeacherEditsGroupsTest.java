/*
 * Drives the group editor through a full teacher class on loopback: one student joins, monitoring
 * opens, and newGroupsAtRandom supplies the Intent from which the editor activity is built by
 * hand. The groups on screen are counted by walking the editor's view tree for visible delete
 * buttons, so that count stands in for the number of groups. One group is deleted after a confirm
 * dialog, which is first cancelled, then accepted. The editor is then cancelled and confirmed, and
 * the server's course info must hold no groups. Each test gets a fresh classroom in @Before, and
 * @After stops it.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.StudentsGroupEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A teacher in a running class makes new groups, deletes one in the group editor (asked by its
 * name), then cancels the editor and confirms: the editor closes and no groups are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherEditsGroupsTest {

    // Rebuilt for every test by the @Before method, so no state is carried from one test to the
    // next.
    private TeacherClassOnLoopback classroom;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        classroom.stop();
    }

    // Each visible delete button belongs to one group, so the size of this list is the number of
    // groups the editor shows.
    private static ArrayList<View> deleteButtons(Activity editor) {
        ArrayList<View> shown = new ArrayList<View>();
        collect(editor.getWindow().getDecorView(), shown);
        return shown;
    }

    private static void collect(View view, ArrayList<View> found) {
        // A matching button is not searched further, while any other ViewGroup is searched
        // depth-first; isShown drops buttons that are themselves hidden or sit under a hidden
        // ancestor.
        if (view.getId() == R.id.groupview_btn_delete && view.isShown()) {
            found.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void teacherDeletesAGroupThenCancelsTheEditor() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        Intent editorIntent = classroom.newGroupsAtRandom(monitor.get());
        StudentsGroupEditorActivity editor = Robolectric.buildActivity(StudentsGroupEditorActivity.class, editorIntent).setup().visible().get();
        // Lets 1000 ms pass on the rig before the buttons are gathered, so groups that appear
        // after setup are counted as well.
        classroom.idleFor(1000);

        // Delete on the first group asks by its name; Cancel keeps it, OK deletes it.
        ArrayList<View> groups = deleteButtons(editor);
        // Baseline for both later checks: unchanged after Cancel, and one less after OK, so with 3
        // groups the counts are 3 and then 2.
        int count = groups.size();
        assertTrue(count > 0);
        groups.get(0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete Group 1?", ((TextView) ask.findViewById(R.id.ims_delete_text)).getText().toString());
        ask.findViewById(R.id.bt_cancel).performClick();
        assertEquals(count, deleteButtons(editor).size());
        // The button from the first scan is reused, which holds only because Cancel removed
        // nothing.
        groups.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // The deletion is not counted at once; the 300 ms idle comes before the recount.
        classroom.idleFor(300);
        assertEquals(count - 1, deleteButtons(editor).size());

        // Cancel, and OK in its dialog: the editor closes without groups.
        shadowOf(editor).clickMenuItem(R.id.students_group_editor_menu_cancel);
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel.isShowing());
        // Cancel only asks at this point: the editor keeps running until OK in its dialog.
        assertFalse(editor.isFinishing());
        cancel.findViewById(R.id.bt_ok).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // A count of zero shows that the groups made in the editor were never applied to the
        // server.
        assertEquals(0, ImsCoreServerMgr.getInstance(editor).getServerCourseInfo().getGroupListCount());
    }
}
