/*
 * Starts a class with one student, opens monitoring and switches the monitor into lock-screen
 * mode. It follows the icon button to LockAniconSelectDialogActivity, which the test builds itself
 * from the captured intent. After the third icon is chosen and confirmed, the picker finishes and
 * shows a toast. The monitor's Done then sends a frame of type 103 to the student, whose aniconId
 * must be the picked icon.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.screenlock.LockAniconSelectDialogActivity;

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
 * A teacher locking the class from the monitor picks the lock screen's icon: the picker offers the
 * icons the students' lock screens know, and the one picked goes out with the lock (103).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherLockIconTest {

    private TeacherClassOnLoopback classroom;

    @Before
    public void pointTheLanAtLoopback() {
        // Created in @Before, so each test method gets a fresh classroom.
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        // Runs after each test, even a failing one, ending the classroom's services.
        classroom.stop();
    }

    @Test
    public void teacherPicksTheLockIconAndLocksTheClass() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        MonitorMainActivity activity = monitor.get();

        // Lock > Lock screen, then the icon button opens the picker.
        shadowOf(activity).clickMenuItem(R.id.i_action_sub_lock_screen);
        // Idles the classroom for 400 after switching to lock mode, before the icon button is
        // clicked.
        classroom.idleFor(400);
        activity.findViewById(R.id.i_t_lock_anicon_btn).performClick();
        // Robolectric records the start instead of launching it, so the picker is built from this
        // intent; setup() runs it from create through resume.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockAniconSelectDialogActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<LockAniconSelectDialogActivity> picker = Robolectric.buildActivity(LockAniconSelectDialogActivity.class, pick).setup();

        // The six lock icons (7 to 12); the third is picked.
        GridView icons = picker.get().findViewById(R.id.i_select_stamp_listview);
        // The picker offers six icons, the same count the students' lock screens know.
        assertEquals(6, icons.getAdapter().getCount());
        // Position 2 is the third icon. With icons numbered 7 to 12 that is 7 + 2 = 9, the
        // aniconId checked on the lock frame.
        icons.performItemClick(null, 2, 2);
        picker.get().findViewById(R.id.i_select_stamp_ok_button).performClick();
        // OK finishes the picker and raises the icon-changed toast; the controller is still torn
        // down by the test.
        assertTrue(picker.get().isFinishing());
        assertEquals(classroom.app.getString(R.string.i_lock_icon_change_toast), ShadowToast.getTextOfLatestToast());
        picker.pause().stop().destroy();

        // Done locks the class with that icon.
        shadowOf(activity).clickMenuItem(R.id.students_screen_lock_done);
        // Polls the student peer until a frame of type 103 arrives.
        LanPeer.Frame lock = classroom.waitFor(() -> classroom.student.poll(103));
        assertNotNull(lock);
        assertEquals(9, lock.json.getInt("aniconId"));

        // Tears down the monitor, then the lesson, before stop() ends the classroom.
        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
