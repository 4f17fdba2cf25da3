/*
 * Checks group saving end to end under Robolectric. From the teacher's lesson, the monitoring menu
 * starts the monitor activity. There the Groups view's new-group button starts a dialog activity,
 * whose random-groups choice is played back as a result; the monitor then starts the group editor.
 * Each of these activities is built by hand from the intent Robolectric recorded. Saving to the
 * server is confirmed in a dialog. The test then waits for the first course in the LMS data to
 * gain groups, and checks that the groups together hold exactly the course's students, Minji among
 * them.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.GroupStudentNewGroupDialog;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup.StudentsGroupEditorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * School mode: a teacher in a lesson makes groups of the course's students in the group editor
 * and saves them to the course at the LMS server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolTeacherSavesGroupsTest {

    // A new fixture for each test, stopped in @After.
    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void groupsMadeInTheEditorAreSavedToTheCourse() throws Exception {
        // Must run first: `school.rig` and `school.lesson` are read right after.
        school.startAsTeacher();
        LessonRig rig = school.rig;
        shadowOf(school.lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_monitoring);
        // The inner waitFor returns once the lesson has recorded the started monitor intent, and
        // that intent builds the activity.
        ActivityController<MonitorMainActivity> monitor = Robolectric.buildActivity(MonitorMainActivity.class,
                rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity())).setup();
        // Delivers window focus to the monitor, which setup() does not do.
        monitor.windowFocusChanged(true);
        rig.idleFor(300);

        // Groups > New: groups at random, into the editor.
        shadowOf(monitor.get()).clickMenuItem(R.id.i_action_view_group);
        // Lets the group view settle before its new-group button is looked up.
        rig.idleFor(300);
        monitor.get().findViewById(R.id.i_new_group_btn).performClick();
        // The dialog's intent is kept so its result can be replayed to the monitor below.
        Intent newGroup = shadowOf(monitor.get()).getNextStartedActivity();
        ActivityController<GroupStudentNewGroupDialog> dialog = Robolectric.buildActivity(GroupStudentNewGroupDialog.class, newGroup).setup();
        ListView modes = dialog.get().findViewById(R.id.ims_group_dialog_listview);
        // Picks list position 1 (the second mode, random groups), using 1 as the id too.
        // getChildAt(1) relies on the list having laid out its rows during setup().
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        dialog.get().findViewById(R.id.ims_course_create_group_btn_ok).performClick();
        // Replays the dialog's result to the monitor, which reacts by starting the group editor
        // read on the next line.
        shadowOf(monitor.get()).receiveResult(newGroup, Activity.RESULT_OK, shadowOf(dialog.get()).getResultIntent());
        ActivityController<StudentsGroupEditorActivity> editor = Robolectric.buildActivity(StudentsGroupEditorActivity.class,
                shadowOf(monitor.get()).getNextStartedActivity()).setup();
        // Gives the editor a second to load the course's students before saving.
        rig.idleFor(1000);

        // Save to server, confirmed: the course's groups at the LMS hold both students.
        shadowOf(editor.get()).clickMenuItem(R.id.students_group_editor_menu_savetoserver);
        // Saving asks first; the OK button confirms the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.ims_dialog_common_btn_ok).performClick();
        // Uses the first course in iteration order, so the check assumes the fixture holds one
        // course.
        LmsData.Course course = school.lms.data.courses.values().iterator().next();
        // The lambda gives null while the course has no groups, so waitFor polls until the save
        // reaches the server.
        assertEquals(Boolean.TRUE, rig.waitFor(() -> course.groups.isEmpty() ? null : Boolean.TRUE));
        // The union of every group's student ids must equal the course's students. For example,
        // students [1, 2] split as {1} and {2} give {1, 2}. A student placed in two groups
        // collapses in the set, so this check does not catch it.
        Set<Integer> grouped = new HashSet<>();
        for (LmsData.Group g : course.groups) {
            grouped.addAll(g.studentIds);
        }
        assertEquals(new HashSet<>(course.studentIds), grouped);
        // Minji must be in some group.
        assertTrue(grouped.contains(school.minji.id));
    }
}
