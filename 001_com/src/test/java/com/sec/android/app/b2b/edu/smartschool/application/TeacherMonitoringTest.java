package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/**
 * A teacher in a running class (a student device, a raw peer on loopback, has joined) opens
 * monitoring from the lesson screen: the student's tile is there, the thumbnail the student sends
 * shows in it, locking the class from the monitor's menu sends the lock to the student, and power
 * off reaches the student too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherMonitoringTest {

    private TeacherClassOnLoopback classroom;

    @Before
    public void pointTheLanAtLoopback() {
        classroom = new TeacherClassOnLoopback();
    }

    @After
    public void stopServices() {
        classroom.stop();
    }

    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void teacherMonitorsTheClassSeesTheThumbnailAndLocksTheStudent() throws Exception {
        ActivityController<LessonMainActivity> lesson = classroom.startClassWithStudent();
        LanPeer student = classroom.student;

        // Lesson screen > Monitoring opens the monitor, which lists the joined student.
        ActivityController<MonitorMainActivity> monitor = classroom.openMonitoring(lesson);
        MonitorMainActivity activity = monitor.get();
        GridView grid = activity.findViewById(R.id.i_t_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("kid-7", ((ImsStudentInfo) grid.getAdapter().getItem(0)).getID());
        assertEquals("Minji", ((TextView) grid.getChildAt(0).findViewById(R.id.i_student_name)).getText().toString());

        // With the monitor in front the student is asked for thumbnails, and the one it sends shows in its tile.
        LanPeer.Frame thumbnailRequest = classroom.waitFor(() -> student.poll(601));
        assertNotNull(thumbnailRequest);
        assertEquals(528, thumbnailRequest.json.getInt("width"));
        assertTrue(student.send(classroom.teacherNode, 602, jpeg(Color.BLUE)));
        final ImageView tile = grid.getChildAt(0).findViewById(R.id.i_thumbnail_img);
        assertNotNull(classroom.waitFor(() -> tile.getDrawable() instanceof BitmapDrawable ? tile.getDrawable() : null));

        // Lock > Lock screen, a message, Done: every student is selected and gets the lock.
        shadowOf(activity).clickMenuItem(R.id.i_action_sub_lock_screen);
        classroom.idleFor(400);
        assertTrue(grid.isItemChecked(0));
        ((EditText) activity.findViewById(R.id.i_t_lock_sentence_edit)).setText("Eyes on the board");
        shadowOf(activity).clickMenuItem(R.id.students_screen_lock_done);
        LanPeer.Frame lock = classroom.waitFor(() -> student.poll(103));
        assertNotNull(lock);
        assertEquals("Eyes on the board", lock.json.getString("msgText"));
        assertTrue(ImsCoreServerMgr.getInstance(activity).getScreenLockedStudentsId().contains("kid-7"));

        // Locking again with nobody selected releases the student.
        shadowOf(activity).clickMenuItem(R.id.i_action_sub_lock_screen);
        classroom.idleFor(400);
        activity.findViewById(R.id.i_t_select_none_btn).performClick();
        shadowOf(activity).clickMenuItem(R.id.students_screen_lock_done);
        assertNotNull(classroom.waitFor(() -> student.poll(104)));
        assertTrue(ImsCoreServerMgr.getInstance(activity).getScreenLockedStudentsId().isEmpty());

        // Control > Power off, OK: the student's device is told to shut down.
        shadowOf(activity).clickMenuItem(R.id.i_action_sub_poweroff);
        ShadowDialog.getLatestDialog().findViewById(R.id.ims_launch_power_off_ok_button).performClick();
        LanPeer.Frame powerOff = classroom.waitFor(() -> student.poll(111));
        assertNotNull(powerOff);
        assertTrue(powerOff.json.getBoolean("shutdown"));

        monitor.pause().stop().destroy();
        lesson.pause().stop().destroy();
    }
}
