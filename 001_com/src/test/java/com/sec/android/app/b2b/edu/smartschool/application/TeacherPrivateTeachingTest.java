package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.TeacherScreenH264ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * In a running class the teacher long-presses a student in the lesson's student list and picks
 * private teaching: the teacher's view of that student's screen opens, the student device (a raw
 * peer on loopback) is told to send its screen to the teacher alone, the teacher's touches on the
 * view reach the student, and Back ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherPrivateTeachingTest {

    private final TeacherClassOnLoopback rig = new TeacherClassOnLoopback();

    @After
    public void stop() {
        rig.stop();
    }

    @Test
    public void teacherTeachesOneStudentPrivately() throws Exception {
        // The teacher's tablet is on the class Wi-Fi with the address its classroom node uses.
        WifiManager wifi = (WifiManager) rig.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wifi).setConnectionInfo(connection);
        ActivityController<LessonMainActivity> lesson = rig.startClassWithStudent();
        ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(rig.app);
        String teacherIp = server.getLocalIpAddress();
        String studentIp = server.getServerCourseInfo().getStudentInfo("kid-7").getIPAddr();

        // Long-press Minji in the student list, then Private teaching in her menu.
        ListView students = lesson.get().findViewById(R.id.i_t_lv_course_students);
        int row = -1;
        for (int i = 0; i < students.getAdapter().getCount(); i++) {
            if ("kid-7".equals(((ImsStudentInfo) students.getAdapter().getItem(i)).getID())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        students.getOnItemLongClickListener().onItemLongClick(students, null, row, row);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.ims_contextual_menu_listview);
        shadowOf(items).performItemClick(4);

        Intent view = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
        assertNotNull(view);
        assertEquals(TeacherScreenH264ShareActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(4, view.getIntExtra("mode", 0));
        ActivityController<TeacherScreenH264ShareActivity> viewer =
                Robolectric.buildActivity(TeacherScreenH264ShareActivity.class, view).setup();
        assertEquals("Minji", viewer.get().getTitle().toString());
        SurfaceView surface = (SurfaceView) ((ViewGroup) viewer.get().findViewById(android.R.id.content)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        // Minji's device is told to send its screen to the teacher alone.
        LanPeer.Frame send = rig.waitFor(() -> rig.student.poll(553));
        assertNotNull(send);
        assertEquals(4, send.json.getInt("mode"));
        assertEquals(studentIp, send.json.getString("ip"));
        assertEquals("kid-7", send.json.getString("id"));
        assertEquals(1, send.json.getJSONArray("clientIpList").length());
        assertEquals(teacherIp, send.json.getJSONArray("clientIpList").getString(0));

        // The teacher's finger goes down and up on Minji's screen: both reach her device.
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 30, 0));
        LanPeer.Frame down = rig.waitFor(() -> rig.student.poll(107));
        assertNotNull(down);
        assertEquals(MotionEvent.ACTION_DOWN, down.json.getInt("action"));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 40, 30, 0));
        LanPeer.Frame up = rig.waitFor(() -> rig.student.poll(107));
        assertNotNull(up);
        assertEquals(MotionEvent.ACTION_UP, up.json.getInt("action"));

        // Back ends private teaching: Minji's device is told to stop sending.
        viewer.get().onBackPressed();
        viewer.pause().stop().destroy();
        LanPeer.Frame stop = rig.waitFor(() -> rig.student.poll(554));
        assertNotNull(stop);
        assertEquals(4, stop.json.getInt("mode"));
        lesson.pause().stop().destroy();
    }
}
