/*
 * Checks that the teacher's whiteboard background and pointer choices reach the class as frames,
 * with the classroom's LanPeer playing the student side. The test opens the whiteboard and content
 * sync, then answers the sync frame the peer receives so that the board is shared. After that it
 * clicks through the background and pointer dialogs and reads the frames the peer polls for each
 * choice. The classroom object holds the lesson activity, the peer, the rig and the app's node,
 * and stop() ends it after the test.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.imsutils.ByteUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The teacher's whiteboard tools while the board is synced with the class (a raw peer): she picks
 * a background and a pointer in their panels, and the class's boards follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherWhiteboardToolsTest {

    // JUnit makes a new instance for each test method, so each test gets its own classroom.
    private final LessonOnLoopback classroom = new LessonOnLoopback();

    // @After runs even when the test fails, so the lesson and its peer are stopped either way.
    @After
    public void stop() {
        classroom.stop();
    }

    @Test
    public void teacherChangesTheBoardBackgroundAndPointer() throws Exception {
        // The classroom must be started before lesson and peer are read from it.
        classroom.startAsTeacher();
        Activity lesson = classroom.lesson.get();
        LanPeer student = classroom.peer;

        // The whiteboard, synced with the class.
        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_showwhiteboard);
        // Idling lets the whiteboard come up before content sync is chosen from the menu.
        classroom.rig.idleFor(300);
        shadowOf(lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_contentssync);
        // waitFor repeats the lambda until it returns non-null. Here the peer waits for a 401
        // frame, sends its JSON back as a 402 frame with a send result of 0, and then waits for
        // the 201 frame that follows.
        LanPeer.Frame board = classroom.rig.waitFor(() -> student.poll(401));
        board.json.put(FSConstants.JSON_TAG_SEND_RESULT, 0);
        // send reports whether the frame went out, so a failed send stops the test here rather
        // than at the next wait.
        assertTrue(student.send(classroom.appNode, 402, board.json));
        assertNotNull(classroom.rig.waitFor(() -> student.poll(201)));

        // Toolbar > Background: the third background; the class's boards change to it (type 2).
        lesson.findViewById(R.id.notebutton_whiteboardbg_icon_h).performClick();
        // The toolbar click opened this dialog, so it is the latest one.
        Dialog backgrounds = ShadowDialog.getLatestDialog();
        View third = backgrounds.findViewById(R.id.btn_background_3);
        third.performClick();
        // Selection moves rather than adds: the third background is selected and the first no
        // longer is.
        assertTrue(third.isSelected());
        assertFalse(backgrounds.findViewById(R.id.btn_background_1).isSelected());
        // The payload holds consecutive 4-byte ints: 1 at offset 0 and the background type, 2, at
        // offset 4.
        LanPeer.Frame background = classroom.rig.waitFor(() -> student.poll(212));
        assertEquals(1, ByteUtil.getint(background.payload, 0));
        assertEquals(2, ByteUtil.getint(background.payload, 4));
        backgrounds.findViewById(R.id.btn_background_close).performClick();

        // Toolbar > Pointer (again for its choices): the fifth pointer; pointing on the board
        // shows it to the class (type 105).
        lesson.findViewById(R.id.notebutton_pointer_icon_h).performClick();
        lesson.findViewById(R.id.notebutton_pointer_icon_h).performClick();
        Dialog pointers = ShadowDialog.getLatestDialog();
        pointers.findViewById(R.id.btn_pointer_5).performClick();
        assertTrue(pointers.findViewById(R.id.btn_pointer_5).isSelected());
        // The board is the first child of the contents container.
        View whiteboard = ((ViewGroup) lesson.findViewById(R.id.i_t_contents)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (200, 200), with no move or up, is enough to make the board send
        // a 208 frame.
        whiteboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        LanPeer.Frame point = classroom.rig.waitFor(() -> student.poll(208));
        // The pointer type is the int at offset 24, that is 4 + 20 bytes into the payload.
        assertEquals(105, ByteUtil.getint(point.payload, 4 + 20));
    }
}
