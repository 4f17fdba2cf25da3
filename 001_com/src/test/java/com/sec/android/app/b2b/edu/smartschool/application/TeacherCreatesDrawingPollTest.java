/*
 * Checks that a teacher in a running class can make a drawing poll. The quiz list's menu starts a
 * dialog activity that asks for the title and the number of areas, and the dialog's result, handed
 * back to the list, makes the list start the drawing editor. One stroke is drawn in each of two
 * areas and the poll is saved. Each activity is built by hand from the intent the previous one
 * started, and each result goes back through receiveResult, so every screen sees only what the one
 * before it returned. Last, the saved package is opened as a zip and the list is checked for the
 * title.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CreateDrawingPollDialogActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.DrawingPollActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipFile;

/**
 * A teacher in a running class makes a drawing poll from the quiz list: two areas, a stroke in
 * each; the package holds a picture an area and the list shows the poll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class}, qualifiers = "w1280dp-h800dp-land")
public class TeacherCreatesDrawingPollTest {

    // The running class that the quiz list belongs to; its folders and started intents are read
    // through it.
    private final LessonOnLoopback lesson = new LessonOnLoopback();
    // Set by openQuizList, so every step that uses the list must come after that call.
    private ActivityController<ImsTeacherQuizPollPreviewActivity> list;

    @After
    public void stop() {
        lesson.stop();
    }

    // The class has to be started as teacher before the quiz list can be opened within it.
    private void openQuizList() throws Exception {
        lesson.startAsTeacher();
        list = lesson.openQuizList();
    }

    private void assertListed(String title) throws Exception {
        // waitFor polls until the lambda gives a non-null value, so the list may redraw
        // asynchronously after it receives a result.
        assertNotNull(waitFor(() -> {
            ArrayList<View> shown = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view whose text contains the title, ignoring case,
            // anywhere in the list's window.
            list.get().getWindow().getDecorView().findViewsWithText(shown, title, View.FIND_VIEWS_WITH_TEXT);
            return shown.isEmpty() ? null : shown;
        }));
    }

    @Test
    public void teacherMakesADrawingPoll() throws Exception {
        openQuizList();
        shadowOf(list.get()).clickMenuItem(R.id.quiz_poll_preview_drawing_poll);
        Intent ask = lesson.nextStarted();
        // The dialog is built from a copy of the started intent, as the system would launch it, so
        // the list's own record of the intent stays untouched.
        CreateDrawingPollDialogActivity dialog = Robolectric.buildActivity(CreateDrawingPollDialogActivity.class, new Intent(ask)).setup().get();

        // Two drawing areas, titled "Pets".
        ((EditText) dialog.findViewById(R.id.edit_text_1)).setText("Pets");
        // Tapping the two-areas row must check radio_btn_1, which the next line asserts.
        dialog.findViewById(R.id.relative_two).performClick();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_btn_1)).isChecked());
        dialog.findViewById(R.id.positive_button).performClick();
        // Feeding the dialog's own result code and intent to the list lets it go on as if the
        // dialog had returned, and it then starts the editor.
        shadowOf(list.get()).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent create = lesson.nextStarted();
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL", create.getAction());
        // visible() attaches the window so the canvas is laid out and takes touch events, and the
        // idle that follows lets that layout settle.
        ActivityController<DrawingPollActivity> drawing = Robolectric.buildActivity(DrawingPollActivity.class, new Intent(create)).setup().visible();
        DrawingPollActivity editor = drawing.get();
        idleFor(300);

        // A stroke in each area, then Save.
        View canvas = ((ViewGroup) editor.findViewById(R.id.canvas_container)).getChildAt(0);
        // The areas sit side by side, one item width plus one padding apart, so area n starts at n
        // × (width + padding). With a width of 400 and a padding of 20, the strokes start at x =
        // 50 and x = 470, each 50 px inside its own area.
        int areaWidth = editor.getResources().getDimensionPixelSize(R.dimen.item_width_2_item_layout)
                + editor.getResources().getDimensionPixelSize(R.dimen.item_padding_2_item_layout);
        for (int area = 0; area < 2; area++) {
            float x = area * areaWidth + 50;
            // All three events share the down time t and are 20 ms apart, giving one stroke from
            // (x, 50) to (x + 150, 200).
            long t = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 100, 150, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 150, 200, 0));
        }
        // Save asks for confirmation first, and its positive button finishes the editor with
        // RESULT_OK.
        shadowOf(editor).clickMenuItem(R.id.i_action_quiz_poll_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // One picture an area in the package.
        try (ZipFile zip = new ZipFile(new File(LessonOnLoopback.classQuizFolder(), "Pets.spl"))) {
            assertNotNull(zip.getEntry("Quiz.json"));
            // The package holds Quiz.json plus one picture for each of the two areas, so three
            // entries.
            assertEquals(3, zip.size());
        }
        // The editor's result reaches the list only through this call, and only then does "Pets"
        // appear.
        shadowOf(list.get()).receiveResult(create, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertListed("Pets");
    }
}
