/*
 * Checks the group results screen while a group activity is running and no result has arrived. The
 * class starts with one student, the monitor starts a group activity, and "View results" on the
 * monitor records an Intent for GroupViewResultActivity, which the test then builds. Its grid has
 * to fill with exactly one item, titled Group 1, showing its no-result marker, and the action bar
 * has to offer to end the group.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.students.resultgroup.GroupViewResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A teacher whose class runs a group activity opens the group results from the monitor's group
 * tab: each group shows, without a result while none has come in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherGroupResultsTest {

    // Made fresh in @Before for each test and stopped in @After.
    private TeacherClassOnLoopback classroom;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        classroom.stop();
    }

    @Test
    public void teacherViewsTheGroupResults() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        MonitorMainActivity activity = monitor.get();
        ShadowActivity monitorShadow = shadowOf(activity);

        // Precondition: the results button and the end-group bar are checked only while a group is
        // active.
        classroom.startGroupActivity(activity);

        // "View results": the results screen lists group 1, with no result yet.
        activity.findViewById(R.id.i_view_result_group_btn).performClick();
        // The shadow records the start request, and the screen is built from it by hand.
        Intent open = monitorShadow.getNextStartedActivity();
        assertNotNull(open);
        assertEquals(GroupViewResultActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<GroupViewResultActivity> results = Robolectric.buildActivity(GroupViewResultActivity.class, open).setup();
        GridView grid = results.get().findViewById(R.id.i_group_result_gridview);
        // The adapter may be set, or filled, only after setup, so the check waits for both a
        // non-null adapter and exactly one item.
        assertNotNull(classroom.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 ? true : null));
        // Passing a null convertView makes the adapter inflate a fresh item view, so it can be
        // inspected apart from the grid.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("Group 1", ((TextView) item.findViewById(R.id.i_group_view_item_title)).getText().toString());
        // The no-result marker stays visible because the student has sent no result yet.
        assertEquals(View.VISIBLE, item.findViewById(R.id.i_group_view_item_no_result).getVisibility());
        // The group is still active: the screen offers to end it.
        assertEquals(View.VISIBLE, results.get().findViewById(R.id.i_group_result_actionbar_end_group_layout).getVisibility());

        // Torn down in reverse order of creation: results, then monitor, then lesson.
        results.pause().stop().destroy();
        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
