/*
 * Checks the note board's pointer mode: a teacher's lesson and its toolbar service are started as
 * in MiniModeServiceTest, a WhiteboardView is built and switched to pointer mode, and one finger
 * ACTION_DOWN at (200, 200) is sent to the board's canvas. The test then looks through the windows
 * Robolectric's window manager holds for an ImageView with a drawable.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.WhiteboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The note board's pointer: in pointer mode a finger on the board shows the pointer image there. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardViewPointerTest {

    @Test
    public void touchingTheBoardInPointerModeShowsThePointer() throws Exception {
        // a teacher's lesson runs with its toolbar, which holds the display metrics the board uses
        Application app = RuntimeEnvironment.getApplication();
        // The shared helper puts the teacher role into LessonManager, which the toolbar service
        // needs.
        MiniModeServiceTest.teacherLessonRuns(app);
        SmartController.getInstance(app).startMiniModeService();
        // The service is built from the start intent SmartController recorded, as startToolbar in
        // MiniModeServiceTest does.
        Robolectric.buildService(MiniModeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        WhiteboardView board = new WhiteboardView(app, null);
        // ACTION_ID_NOTE_POINTER puts the board in pointer mode before any touch arrives.
        board.OnNoteButtonClicked(WhiteboardView.ACTION_ID_NOTE_POINTER);

        // a finger on the canvas
        View canvas = ((ViewGroup) board.findViewById(R.id.spenCanvasLayout)).getChildAt(0);
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        // The finger tool type can only be set through the full MotionEvent.obtain overload, which
        // takes pointer properties and coordinates.
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 200;
        at.y = 200;
        long t = SystemClock.uptimeMillis();
        // After the arrays come meta state 0, button state 0, x and y precision 1, device id 0,
        // edge flags 0, source 0 and flags 0.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[] {finger}, new MotionEvent.PointerCoords[] {at}, 0, 0, 1, 1, 0, 0, 0, 0));

        // the pointer image, shown over the screen
        ImageView pointer = null;
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // If more than one ImageView window exists, the last one found is taken as the pointer.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof ImageView) {
                pointer = (ImageView) v;
            }
        }
        assertNotNull(pointer);
        assertNotNull(pointer.getDrawable());
    }
}
