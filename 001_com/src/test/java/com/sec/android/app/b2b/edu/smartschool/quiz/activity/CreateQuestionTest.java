/*
 * Follows one question through the class-mode editor: the quiz bank's create-question intent opens
 * CreateQuestionActivity, the teacher types a title and a description and marks the answer true,
 * then the picture button's Drawing entry starts Sketch for a result. Robolectric does not return
 * results between activities, so the test builds Sketch from the recorded intent, draws, taps Done
 * and hands Sketch's result back to the editor itself. Save must finish the editor with RESULT_OK
 * and write a package named after the title into the bank folder.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.Sketch;
import com.sec.android.app.b2b.edu.smartschool.wizard.data.WizardSetupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.zip.ZipFile;

/**
 * In class mode the quiz bank asks for a new question: the teacher writes it, draws its picture
 * through the question's picture button and the sketch, marks it true, and saves; the question's
 * package in the quiz bank folder holds the question and its picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CreateQuestionTest {

    @Test
    public void aQuestionWithASketchIsSavedInTheQuizBank() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new WizardSetupData(app).setVersion(32);
        // The bank folder lives under the app's external files directory and is created before the
        // editor is told to save into it.
        File bank = new File(app.getExternalFilesDir(null), "Quiz and poll");
        bank.mkdirs();
        // As the quiz bank's "create question" sends it.
        Intent ask = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUESTION");
        ask.putExtra("categoryType", 3);
        ask.putExtra("categoryId", 0);
        ask.putExtra("newQuestionNumber", 1);
        ask.putExtra("targetPath", bank.getPath());
        // Resolving the action through the package manager checks that the manifest sends it to
        // CreateQuestionActivity.
        assertEquals(CreateQuestionActivity.class.getName(),
                app.getPackageManager().resolveActivity(ask, 0).activityInfo.name);
        // visible() attaches the window, so the views are laid out and can be clicked.
        CreateQuestionActivity editor = Robolectric.buildActivity(CreateQuestionActivity.class, ask).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.ims_create_question_title)).setText("Mars");
        ((EditText) editor.findViewById(R.id.ims_create_question_description)).setText("Mars is red.");
        editor.findViewById(R.id.ims_question_true).performClick();

        // Picture > Drawing opens the sketch.
        editor.findViewById(R.id.ims_create_question_add_question_image_icon).performClick();
        // The choice popup appears after a delay, so the looper is advanced by 200 ms rather than
        // only idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView choices = popup.getContentView().findViewById(R.id.insertImageChoiceList);
        // Drawing is the last entry in the choice list, so its position is the count minus one.
        int drawing = choices.getAdapter().getCount() - 1;
        assertEquals(app.getString(R.string.ims_standalone_launcher_user_profile_drawing), choices.getAdapter().getItem(drawing).toString());
        // The view is null and the position and id are both the index; the listener starts the
        // sketch.
        choices.performItemClick(null, drawing, drawing);
        shadowOf(Looper.getMainLooper()).idle();
        Intent sketchIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_SKETCH", sketchIntent.getAction());

        // A stroke, Done; the picture comes back to the question.
        Sketch sketch = Robolectric.buildActivity(Sketch.class, new Intent(sketchIntent)).setup().get();
        View canvas = ((ViewGroup) sketch.findViewById(R.id.canvas_container)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // A DOWN and an UP with no MOVE are enough to leave a stroke for Done.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 200, 0));
        sketch.findViewById(R.id.menu_done).performClick();
        // The result is handed back with the same intent the editor started, so it matches the
        // editor's pending request.
        shadowOf(editor).receiveResult(sketchIntent, Activity.RESULT_OK, shadowOf(sketch).getResultIntent());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ims_create_question_image_layout).getVisibility());

        editor.findViewById(R.id.create_quiz_save_button).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The package is named after the title, "Mars" plus ".sqt".
        assertEquals("Mars.sqt", shadowOf(editor).getResultIntent().getStringExtra("quizFileName"));
        try (ZipFile zip = new ZipFile(new File(bank, "Mars.sqt"))) {
            assertNotNull(zip.getEntry("Question.json"));
            // Two entries in all: Question.json and one other.
            assertEquals(2, zip.size());
        }
    }
}
