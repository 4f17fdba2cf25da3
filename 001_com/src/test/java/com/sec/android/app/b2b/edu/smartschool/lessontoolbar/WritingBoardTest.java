/*
 * Walks a teacher's lesson from the toolbar service through the pen loading screen to the writing
 * board, then draws a stroke, saves the board as a JPEG and closes it. openBoard is static so
 * WritingBoardTextBoxTest can open the same board. Work posted to the main looper runs only when
 * idle() is called, so each user action is followed by idle() before its effects are asserted. The
 * save is written on a background thread, so the test polls for the confirming toast.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.buttons.WrittingButton;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.note.FloatingToolBar;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCCustomSpenView;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view.SCSPenLoadingActivity;
import com.sec.android.app.b2b.edu.smartschool.lessontoolbar.writingboard.Whiteboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WritingBoardTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-finger line across the view, as the touch screen delivers it. */
    private static void drawLine(View view, float x0, float y0, float x1, float y1) {
        // One DOWN, ten MOVE events 10 ms apart on an even line, and UP at 120 ms; for 100,200 to
        // 400,200 the moves go 130, 160 and so on up to 400 in x.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise reads the text from the app's own
        // toast layout, not the platform's default.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.ims_common_toast_txt)).getText().toString();
    }

    /**
     * A teacher's lesson runs with its toolbar; she leaves the lesson screen and taps Writing on
     * the panel: the board, open over the screen with its floating toolbar.
     */
    static SCCustomSpenView openBoard(Application app) throws Exception {
        MiniModeServiceTest.teacherLessonRuns(app);
        // the lesson's folders, as LessonManager.readyToStartLesson and ContentsManager.initialized make them
        ImsCommonUDM.FILE_SHARE_CONFIG.updateStaticPath(Environment.getExternalStorageDirectory().getAbsolutePath(), "Maths");
        // The contents folder is created beforehand, so the board has a folder to save into.
        new File(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SAVED_DIR_PATH).mkdirs();
        SmartController.getInstance(app).startMiniModeService();
        Robolectric.buildService(MiniModeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();

        // the teacher leaves the lesson screen: the panel first starts the pen behind a progress screen
        SmartController.getInstance(app).showPanel();
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(SCSPenLoadingActivity.class.getName(), loading.getComponent().getClassName());
        ActivityController<SCSPenLoadingActivity> progress = Robolectric.buildActivity(SCSPenLoadingActivity.class, loading).setup();
        // The loading screen's dialog must gain window focus and the looper idle before the
        // whiteboard reports itself attached.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().dispatchWindowFocusChanged(true);
        idle();
        assertTrue(Whiteboard.isWhiteBoardAttached);
        assertTrue(progress.get().isFinishing());
        // Robolectric does not destroy a finishing activity by itself, so the test drives it
        // through pause, stop and destroy.
        progress.pause().stop().destroy();
        idle();
        assertEquals(View.VISIBLE, MiniModePanel.panel.getVisibility());

        // Writing opens the board over the screen with its floating toolbar
        assertTrue(WrittingButton.getInstance(app).mView.performClick());
        idle();
        // The board is the view held by the Whiteboard singleton.
        SCCustomSpenView board = Whiteboard.getInstance().mWhiteboardView;
        assertEquals(View.VISIBLE, board.getVisibility());
        FloatingToolBar toolbar = FloatingToolBar.getInstance();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        return board;
    }

    @Test
    public void writingButtonOpensTheBoardAndAStrokeIsSavedAsAPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SCCustomSpenView board = openBoard(app);
        FloatingToolBar toolbar = FloatingToolBar.getInstance();

        // pen, then a line drawn with the finger
        toolbar.findViewById(R.id.i_ib_note_pen_sc).performClick();
        SpenSurfaceView canvas = board.mSpenSingleView;
        drawLine(canvas, 100, 200, 400, 200);
        idle();
        // Undo becomes enabled only once the stroke has been recorded.
        assertTrue(toolbar.findViewById(R.id.i_ib_note_undo_sc).isEnabled());

        // save: the dialog offers a name, and the picture of the board is written under it
        toolbar.findViewById(R.id.i_ib_note_save_sc).performClick();
        idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View dialog = null;
        // The save dialog is the window that contains the save button; the last such window wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.sc_whiteboard_bt_save) != null) {
                dialog = v;
            }
        }
        assertNotNull(dialog);
        String name = ((EditText) dialog.findViewById(R.id.sc_whiteboard_txt_file_name)).getText().toString();
        // The dialog fills in a default name starting with "Screen1_".
        assertTrue(name, name.startsWith("Screen1_"));
        dialog.findViewById(R.id.sc_whiteboard_bt_save).performClick();
        // the picture is written on a thread of its own, which then reports it saved
        String savedMessage = name + ".jpg " + app.getString(R.string.i_saved);
        // Polls up to 300 times, 10 ms apart, about 3 seconds, idling each time so the toast the
        // saving thread posts can run.
        for (int i = 0; i < 300 && !savedMessage.equals(latestToast()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(savedMessage, latestToast());
        File saved = new File(SCCustomSpenView.SAVE_FILE_PATH + name + ".jpg");
        assertTrue(saved.getPath(), saved.exists());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(picture);
        // The saved picture has the board's width.
        assertEquals(board.getWidth(), picture.getWidth());

        // closing the board hides it and the button
        toolbar.findViewById(R.id.i_ib_note_close_sc).performClick();
        idle();
        assertEquals(View.GONE, board.getVisibility());
        assertFalse(Whiteboard.isWhiteBoardVisible);
    }
}
