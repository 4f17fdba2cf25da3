/*
 * Plays a teacher's screen-share start and stop to a student joined over loopback and checks the
 * student's StudentScreenH264ShareActivity. The start frame must start the activity with its mode,
 * show the started toast and set the action bar title. The activity is then handed a ScreenSurface
 * through the callbacks of Robolectric's fake surface holder. After a short idle it must still be
 * open, and the stop frame must make it finish.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.operation.screenshare.StudentScreenH264ShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A student in a running class (the teacher a raw peer on loopback) is shown the teacher's shared
 * screen when the teacher starts sharing, full screen with the teacher named, and the screen
 * closes when the teacher stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentScreenShareTest {

    // One loopback lesson per test instance, stopped after each test.
    private final LessonOnLoopback rig = new LessonOnLoopback();

    @After
    public void stop() {
        rig.stop();
    }

    @Test
    public void studentSeesTheTeachersScreenUntilTheTeacherStops() throws Exception {
        rig.joinAsStudent();
        LanPeer teacher = rig.peer;

        // The teacher shares the own screen with the class, as its screen manager announces it.
        JSONObject share = new JSONObject();
        // The start frame carries the mode, the teacher's address and name, the RTP and RTCP ports
        // as a consecutive pair, and a list of client addresses.
        share.put("mode", 1);
        share.put("ip", teacher.ip());
        share.put("id", "Ms Kim");
        share.put("name", "Ms Kim");
        share.put("rtpPort", 63012);
        share.put("rtcpPort", 63013);
        share.put("clientIpList", new JSONArray().put("127.0.0.2"));
        assertTrue(teacher.send(rig.appNode, 551, share));

        // The activity's mode extra repeats the frame's mode; the default 0 in the check tells a
        // missing extra apart from 1.
        Intent started = rig.nextStarted();
        assertEquals(StudentScreenH264ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("mode", 0));
        // The started toast is read through the app's custom toast layout rather than as plain
        // toast text.
        assertEquals(rig.app.getString(R.string.i_teacher_screenshare_started), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.ims_common_toast_txt)).getText().toString());
        ActivityController<StudentScreenH264ShareActivity> screen =
                Robolectric.buildActivity(StudentScreenH264ShareActivity.class, started).setup();
        StudentScreenH264ShareActivity activity = screen.get();
        // The title joins the screen-share label and the teacher label with " / ".
        assertEquals(rig.app.getString(R.string.i_action_screen_share) + " / "
                + rig.app.getString(R.string.i_tab_list_select_teacher),
                ((TextView) activity.getActionBar().getCustomView()).getText().toString());
        SurfaceView view = activity.findViewById(R.id.ims_student_screen_share_view);
        SurfaceHolder surface = new ScreenSurface();
        // Robolectric's fake holder has no real surface, so each registered callback is handed a
        // ScreenSurface directly.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface); // the standby picture is drawn and receiving starts
        }
        // Gives the activity time to draw and start receiving; it must not finish on its own in
        // the meantime.
        LessonOnLoopback.idleFor(300);
        assertTrue(!activity.isFinishing());

        // The teacher stops sharing: the student's shared screen closes.
        assertTrue(teacher.send(rig.appNode, 552, new JSONObject().put("mode", 1)));
        // The stop frame carries the same mode as the start; the supplier yields TRUE only once
        // the activity is finishing.
        assertEquals(Boolean.TRUE, LessonOnLoopback.waitFor(() -> activity.isFinishing() ? Boolean.TRUE : null));
        screen.pause().stop().destroy();
    }

    /** The device's surface for the shared screen: its frame and a canvas to draw on. */
    private static final class ScreenSurface implements SurfaceHolder {
        /**
         * A 320 by 200 ARGB bitmap that every lockCanvas call draws into; getSurfaceFrame reports
         * the same size.
         */
        private final Bitmap pixels = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);

        /**
         * Callback, size, type and format settings are ignored, so the holder's size stays fixed.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Each lock returns a new Canvas over the same bitmap, so drawings build up there;
         * unlocking posts nothing.
         */
        @Override public Canvas lockCanvas() { return new Canvas(pixels); }
        /**
         * The dirty rectangle is ignored, so the whole bitmap is drawable.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 200); }
        @Override public Surface getSurface() { return null; }
    }
}
