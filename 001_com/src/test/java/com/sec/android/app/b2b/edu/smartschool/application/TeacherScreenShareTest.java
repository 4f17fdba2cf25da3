package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.MultiScreenShareDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.TeacherScreenH264ShareActivity;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * In a running class the teacher shares the own screen with the class, then shows a student's
 * screen to the class, through the screen-share confirmation the program opens: the student device
 * (a raw peer on loopback) is told where the H.264 stream comes from and goes to, and when it
 * stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherScreenShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LessonOnLoopback classroom = new LessonOnLoopback(false);
    private final LessonRig rig = classroom.rig;

    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void teacherSharesOwnScreenThenShowsAStudentsScreen() throws Exception {
        rig.bindLessonServices();
        classroom.startAsTeacher(500);
        final ImsCoreServerMgr server = ImsCoreServerMgr.getInstance(app);
        final LanPeer student = classroom.peer;
        ActivityController<LessonMainActivity> lesson = classroom.lesson;
        String teacherIp = server.getLocalIpAddress();
        String studentIp = server.getServerCourseInfo().getStudentInfo("kid-7").getIPAddr();

        // Share my screen: the confirmation opens and the teacher answers Yes.
        MultiScreenShareDialogActivity.imsStartActivity(app, 1);
        ActivityController<MultiScreenShareDialogActivity> confirm = Robolectric.buildActivity(
                MultiScreenShareDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        clickButton(ShadowDialog.getLatestDialog(), app.getString(R.string.yes));
        assertTrue(confirm.get().isFinishing());
        confirm.pause().stop().destroy();

        // The student is told to receive the teacher's stream, and the teacher's screen is shared.
        LanPeer.Frame share = rig.waitFor(() -> student.poll(551));
        assertNotNull(share);
        assertEquals(1, share.json.getInt("mode"));
        assertEquals(teacherIp, share.json.getString("ip"));
        assertEquals(studentIp, share.json.getJSONArray("clientIpList").getString(0));
        assertTrue(server.getScreenH264Mgr().isTeacherScreenShare());

        // Show Minji's screen to the class: the teacher's view of it opens ...
        MultiScreenShareDialogActivity.imsStartActivity(app, 2, "kid-7");
        confirm = Robolectric.buildActivity(MultiScreenShareDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        clickButton(ShadowDialog.getLatestDialog(), app.getString(R.string.yes));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(TeacherScreenH264ShareActivity.class.getName(), view.getComponent().getClassName());
        confirm.pause().stop().destroy();
        ActivityController<TeacherScreenH264ShareActivity> viewer = Robolectric.buildActivity(
                TeacherScreenH264ShareActivity.class, view).setup();
        assertEquals("Minji", viewer.get().getTitle().toString());
        SurfaceView surface = (SurfaceView) ((ViewGroup) viewer.get().findViewById(android.R.id.content)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        // ... and the class is told that Minji's device sends, to the class and the teacher.
        LanPeer.Frame relay = rig.waitFor(() -> student.poll(553));
        assertNotNull(relay);
        assertEquals(2, relay.json.getInt("mode"));
        assertEquals(studentIp, relay.json.getString("ip"));
        assertEquals("kid-7", relay.json.getString("id"));
        assertTrue(relay.json.getJSONArray("clientIpList").toString().contains("\"" + teacherIp + "\""));

        // The lesson screen goes while the view is open, and leaves no share callback behind.
        lesson.pause().stop().destroy();
        assertTrue(((List<?>) ReflectionHelpers.getField(server.getScreenH264Mgr(), "mInfoCallbackAdapter")).isEmpty());

        // Back ends it: the student is told to stop sending.
        viewer.get().onBackPressed();
        viewer.pause().stop().destroy();
        LanPeer.Frame stop = rig.waitFor(() -> student.poll(554));
        assertNotNull(stop);
        assertEquals(2, stop.json.getInt("mode"));
    }

    private static void clickButton(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no button " + text);
    }
}
