/*
 * Drives a module change in a teacher's lesson set up by SchoolLessonOnLms. Clicking the heading
 * of the contents list launches ImsSelectModuleActivity. The test builds that picker from the
 * captured intent, picks Animals and confirms. It then waits until the LMS marks Animals as
 * running and Plants as finished, and checks the port Animals publishes and the server's lecture
 * ID. Last, it waits for the panel heading to change and the picker to finish.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.ImsSelectModuleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * In a teacher's school-mode lesson the teacher changes the lesson's module from the left panel;
 * the LMS (the server stand-in) and the panel follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolLessonModuleChangeTest {

    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @Before
    public void startLesson() throws Exception {
        school.startAsTeacher();
    }

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void teacherChangesTheModule() throws Exception {
        // The contents tab's module heading opens the module picker, the current module ticked.
        ExpandableListView contents = school.lesson.findViewById(R.id.i_t_lv_course_contents);
        // Lets the contents list lay out its rows before getChildAt reads them; with no rows yet,
        // the child would be null.
        school.rig.idleFor(200);
        assertEquals("Plants", ((TextView) contents.getChildAt(0).findViewById(R.id.i_contents_list_head)).getText().toString());
        // Row 0 is the module heading, and clicking it starts the module picker.
        contents.performItemClick(contents.getChildAt(0), 0, contents.getItemIdAtPosition(0));
        Intent pick = shadowOf(school.rig.app).getNextStartedActivity();
        assertEquals(ImsSelectModuleActivity.class.getName(), pick.getComponent().getClassName());
        // Resolving the intent shows the picker is declared in the manifest, which the
        // started-activity check alone would not show.
        assertNotNull(school.rig.app.getPackageManager().resolveActivity(pick, 0));
        ActivityController<ImsSelectModuleActivity> picker = Robolectric.buildActivity(ImsSelectModuleActivity.class, pick).setup();
        ListView modules = picker.get().findViewById(R.id.ims_module_listview);
        assertEquals(3, modules.getCount()); // the course overview, Plants, Animals
        // Row 1 is Plants, the module the lesson started with.
        assertTrue(rowChecked(modules, 1));

        // Choose Animals, OK: the lesson runs Animals now, at the LMS and in the panel.
        shadowOf(modules).performItemClick(2);
        picker.get().findViewById(R.id.ims_ok_button).performClick();
        // The toast uses a custom layout, so its text is read from its own view.
        assertEquals(school.rig.app.getString(R.string.i_whiteboardshare_change_contents),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
        // In these tests state 1 marks the running module and state 2 the finished one. Both must
        // hold at once for the wait to end.
        assertNotNull(school.rig.waitFor(() -> school.animals.state == 1 && school.plants.state == 2 ? school.animals : null));
        // The endpoint has the form name:ip:port, so index 2 holds the port.
        String[] endpoint = school.animals.ip.split(":");
        assertEquals(ImsCoreServerMgr.getInstance(school.rig.app).getLocalPort(), endpoint[2]);
        // The server's course info now gives Animals' module ID as its lecture ID.
        assertEquals(String.valueOf(school.animals.moduleId), ImsCoreServerMgr.getInstance(school.rig.app).getServerCourseInfo().getLectureID());
        assertNotNull(school.rig.waitFor(() -> "Animals".equals(((TextView) contents.getChildAt(0)
                .findViewById(R.id.i_contents_list_head)).getText().toString()) ? 1 : null));
        // The picker finishes itself after OK, and the wait polls until it does.
        assertNotNull(school.rig.waitFor(() -> picker.get().isFinishing() ? 1 : null));
    }

    // Assumes the row is laid out, since getChildAt returns null for rows that are not.
    private static boolean rowChecked(ListView list, int row) {
        return ((android.widget.CheckBox) list.getChildAt(row).findViewById(R.id.ims_select_module_item_checkbox)).isChecked();
    }
}
