/*
 * Checks the life of a true or false poll made from a running class's quiz list. The list's menu
 * starts the poll editor, which is built by hand from that intent; a title and a question are
 * typed in and the poll is saved and confirmed. Saving must write "<title>.spl" into the class's
 * quiz folder, and once the editor's result is handed back the list must show the title. Multiple
 * delete with select all then removes the package from disk and empties the shared QuizModel.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CreatePollActivityNew;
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

/**
 * A teacher in a running class makes a true or false poll from the quiz list: it is saved in the
 * class's quiz folder and shows in the list; deleted from the list, its package goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherCreatesPollTest {

    // The running class that owns the quiz list and its quiz folder.
    private final LessonOnLoopback lesson = new LessonOnLoopback();
    // Set by openQuizList, so every step that uses the list must come after that call.
    private ActivityController<ImsTeacherQuizPollPreviewActivity> list;

    @After
    public void stop() {
        lesson.stop();
    }

    private void openQuizList() throws Exception {
        lesson.startAsTeacher();
        list = lesson.openQuizList();
    }

    private void assertListed(String title) throws Exception {
        // waitFor polls until the lambda gives a non-null value, here a list of views whose text
        // contains the title, ignoring case.
        assertNotNull(waitFor(() -> {
            ArrayList<View> shown = new ArrayList<>();
            list.get().getWindow().getDecorView().findViewsWithText(shown, title, View.FIND_VIEWS_WITH_TEXT);
            return shown.isEmpty() ? null : shown;
        }));
    }

    @Test
    public void teacherMakesAPoll() throws Exception {
        openQuizList();
        shadowOf(list.get()).clickMenuItem(R.id.quiz_poll_preview_poll);
        // The list starts the editor through an intent with the create-poll action rather than
        // opening it directly, so the test builds the editor from that intent.
        Intent create = lesson.nextStarted();
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL", create.getAction());
        // visible() attaches the editor's window so its buttons and dialogs behave as on screen.
        CreatePollActivityNew editor = Robolectric.buildActivity(CreatePollActivityNew.class, new Intent(create)).setup().visible().get();
        idleFor(300);

        // A true or false poll: the question is all it needs.
        ((EditText) editor.findViewById(R.id.poll_title)).setText("Lunch");
        ((EditText) editor.findViewById(R.id.question_edittext)).setText("Was lunch good?");
        // Save raises a confirmation dialog, and its positive button finishes the editor.
        editor.findViewById(R.id.create_poll_save_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The package is named after the poll's title with the .spl extension: "Lunch" becomes
        // Lunch.spl.
        assertTrue(new File(LessonOnLoopback.classQuizFolder(), "Lunch.spl").isFile());

        // The list learns of the new poll only from this result, so the title is checked after it.
        shadowOf(list.get()).receiveResult(create, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertListed("Lunch");

        // Deleted again: Delete, select all, Delete, and Delete in the dialog.
        shadowOf(list.get()).clickMenuItem(R.id.quiz_poll_preview_multiple_delete);
        // Select all ticks every row, and here that is just the one poll.
        list.get().findViewById(R.id.select_all_cb).performClick();
        shadowOf(list.get()).clickMenuItem(R.id.i_action_delete_quiz_poll);
        // The delete is carried out only once the dialog's delete_ok_btn is tapped, and the
        // package file goes with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok_btn).performClick();
        assertFalse(new File(LessonOnLoopback.classQuizFolder(), "Lunch.spl").exists());
        // QuizModel is a singleton, so a size of zero shows the poll has also left the list held
        // in memory, not only the disk.
        assertEquals(0, QuizModel.getInstance().getQuizListSize());
    }
}
