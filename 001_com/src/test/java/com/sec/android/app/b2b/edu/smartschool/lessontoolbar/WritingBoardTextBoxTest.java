package com.sec.android.app.b2b.edu.smartschool.lessontoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.FloatingToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The pen canvas's object menu on the writing board: a text box the teacher put on the board
 * opens with its menu, and Delete there takes it off the board.
 */
@RunWith(RobolectricTestRunner.class)
public class WritingBoardTextBoxTest {

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextBoxIsDeletedFromItsMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpenSurfaceView canvas = WritingBoardTest.openBoard(app).mSpenSingleView;

        // Text, then a tap puts a text box there; a tap on it opens it with its menu.
        FloatingToolBar.getInstance().findViewById(R.id.i_ib_note_text_sc).performClick();
        touch(canvas, MotionEvent.ACTION_DOWN, 200, 200);
        touch(canvas, MotionEvent.ACTION_UP, 200, 200);
        touch(canvas, MotionEvent.ACTION_DOWN, 220, 210);
        touch(canvas, MotionEvent.ACTION_UP, 220, 210);
        assertNotNull(canvas.getControl());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(1, menu.getMenu().size());
        MenuItem delete = menu.getMenu().getItem(0);
        assertEquals(app.getString(R.string.delete), delete.getTitle().toString());

        // Delete: the box is gone, so a touch there finds nothing to open.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delete);
        assertNull(canvas.getControl());
        touch(canvas, MotionEvent.ACTION_DOWN, 220, 210);
        assertNull(canvas.getControl());
    }
}
