/*
 * Drives a teacher's lesson through the UI to make a drawing poll, under tab-host shadows and a
 * 1280x800 landscape configuration. Each screen a click starts is only recorded by Robolectric, so
 * the test builds the next activity from that recorded intent and hands results back with
 * receiveResult. The path runs from the lesson's quiz menu to the quiz list, then the poll dialog
 * (title "Pets", two areas), then the drawing editor. There the test draws one stroke per area and
 * saves. It then checks the module quiz on the server, and finally waits for the list to show the
 * title.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;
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

import java.util.ArrayList;

/**
 * School mode: a teacher in a lesson makes a drawing poll of two areas from the lesson's quiz
 * list; saving uploads it into the lesson's module at the LMS server and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class}, qualifiers = "w1280dp-h800dp-land")
public class SchoolTeacherCreatesDrawingPollTest {

    // The fixture owns the rig, the LMS server, the lesson and its module, and stop() in @After
    // tears all of them down.
    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void drawingPollSavedInTheEditorIsUploadedIntoTheLessonsModule() throws Exception {
        school.startAsTeacher();
        LessonRig rig = school.rig;
        shadowOf(school.lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_quiz);
        Intent open = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
        ActivityController<ImsTeacherQuizPollPreviewActivity> list =
                Robolectric.buildActivity(ImsTeacherQuizPollPreviewActivity.class, open).setup().visible();
        // Lets the list's pending work run for 1000 ms before its menu is used.
        rig.idleFor(1000);

        shadowOf(list.get()).clickMenuItem(R.id.quiz_poll_preview_drawing_poll);
        Intent ask = shadowOf(list.get()).getNextStartedActivity();
        CreateDrawingPollDialogActivity dialog = Robolectric.buildActivity(CreateDrawingPollDialogActivity.class, new Intent(ask)).setup().get();
        ((EditText) dialog.findViewById(R.id.edit_text_1)).setText("Pets");
        // This picks the two-area layout, which the loop drawing two strokes below matches.
        dialog.findViewById(R.id.relative_two).performClick();
        dialog.findViewById(R.id.positive_button).performClick();
        // The dialog's result code and intent go to the list as onActivityResult would deliver
        // them, and that makes the list start the editor.
        shadowOf(list.get()).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        DrawingPollActivity editor = Robolectric.buildActivity(DrawingPollActivity.class, new Intent(create)).setup().visible().get();
        // Lets the editor lay out its canvas before touch events are sent to it.
        rig.idleFor(300);

        // A stroke in each area: a poll with an empty area is not saved.
        View canvas = ((ViewGroup) editor.findViewById(R.id.canvas_container)).getChildAt(0);
        // Each area's left edge is area index times item width plus padding. Area 1's stroke
        // therefore runs from x = areaWidth + 50 to areaWidth + 200, and y from 50 to 200.
        int areaWidth = editor.getResources().getDimensionPixelSize(R.dimen.item_width_2_item_layout)
                + editor.getResources().getDimensionPixelSize(R.dimen.item_padding_2_item_layout);
        for (int area = 0; area < 2; area++) {
            float x = area * areaWidth + 50;
            // All three events share the down time t and step their event times by 20 ms, so the
            // canvas reads them as one gesture.
            long t = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 100, 150, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 150, 200, 0));
        }
        shadowOf(editor).clickMenuItem(R.id.i_action_quiz_poll_save);
        // The save asks for confirmation in a dialog, and its positive button goes on with the
        // upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // waitFor waits for a non-null value, so finishing is mapped to TRUE and not finishing to
        // null.
        assertEquals(Boolean.TRUE, rig.waitFor(() -> editor.isFinishing() ? Boolean.TRUE : null));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The server starts empty for this test, so the first module quiz is the one just saved.
        ModuleRoutes.ModuleQuiz uploaded = school.lms.data.moduleQuizzes.values().iterator().next();
        assertEquals("Pets", uploaded.title);
        assertEquals(school.plants.moduleId, uploaded.moduleId);

        // The editor's result is handed to the list, and the check then polls the list's views
        // until one shows "Pets".
        shadowOf(list.get()).receiveResult(create, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertNotNull(rig.waitFor(() -> {
            ArrayList<View> shown = new ArrayList<>();
            list.get().getWindow().getDecorView().findViewsWithText(shown, "Pets", View.FIND_VIEWS_WITH_TEXT);
            return shown.isEmpty() ? null : shown;
        }));
    }
}
