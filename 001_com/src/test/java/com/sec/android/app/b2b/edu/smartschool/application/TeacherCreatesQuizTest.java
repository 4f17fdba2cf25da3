/*
 * Checks that a teacher in a running class can make a two-question quiz. The quiz list's menu
 * starts the editor, which is built by hand from that intent and opens with the default title
 * "Quiz 1". Saving with an empty title only shows a toast. A true/false question and a four-option
 * single-choice question are added through the list's footer row, and the saved Planets.sqz is
 * opened as a zip, with its Quiz.json parsed by Gson to check titles, templates and the correct
 * answer. After the editor's result goes back, the list's first group holds the new quiz.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsCreateQuizActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * A teacher in a running class makes a quiz from the quiz list: the editor opens on the overview,
 * refuses to save without a title, takes a true/false and a single choice question, and saves the
 * quiz package in the class's quiz folder; the list then shows the quiz.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherCreatesQuizTest {

    // The running class that owns the quiz list and its quiz folder.
    private final LessonOnLoopback lesson = new LessonOnLoopback();

    // Runs after every test, passed or failed, so a failed assertion still stops the classroom.
    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void teacherMakesAQuizWithTwoQuestions() throws Exception {
        lesson.startAsTeacher();
        ActivityController<ImsTeacherQuizPollPreviewActivity> list = lesson.openQuizList();

        // Create > Quiz opens the editor on the quiz's overview.
        shadowOf(list.get()).clickMenuItem(R.id.quiz_poll_preview_quiz);
        // The list starts the editor through an intent with the create-quiz action, and the test
        // builds the editor from that intent.
        Intent create = lesson.nextStarted();
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ", create.getAction());
        ActivityController<ImsCreateQuizActivity> editor = Robolectric.buildActivity(ImsCreateQuizActivity.class, new Intent(create)).setup().visible();
        ImsCreateQuizActivity activity = editor.get();
        idleFor(300);
        EditText title = activity.findViewById(R.id.ims_title_edittext);
        // A new quiz starts titled "Quiz 1", so clearing the title below is what makes it empty.
        assertEquals("Quiz 1", title.getText().toString());

        // Saving without a title is refused.
        title.setText("");
        // With an empty title, save stops at the title_empty toast and no confirmation dialog
        // appears.
        shadowOf(activity).clickMenuItem(R.id.ims_create_quiz_activity_save);
        assertEquals(activity.getString(R.string.title_empty), ShadowToast.getTextOfLatestToast());
        title.setText("Planets");

        // Question 1, true or false: "Mars is red", true.
        ListView questions = activity.findViewById(R.id.create_quiz_question_list);
        // Each added question opens in the editor, so the fields below fill in the question just
        // added.
        addQuestion(questions);
        ((EditText) activity.findViewById(R.id.ims_create_question_title)).setText("Colour");
        ((EditText) activity.findViewById(R.id.ims_create_question_description)).setText("Mars is red.");
        // The true button marks "true" as this question's answer.
        activity.findViewById(R.id.ims_question_true).performClick();

        // Question 2, single choice among four planets: Jupiter is the largest.
        addQuestion(questions);
        Spinner type = activity.findViewById(R.id.ims_create_question_type_spinner);
        // Spinner position 0 is the single-choice type, which the saved template 2 confirms; the
        // idle gives the answer table time to rebuild.
        type.setSelection(0);
        idleFor(200);
        ((EditText) activity.findViewById(R.id.ims_create_question_title)).setText("Size");
        ((EditText) activity.findViewById(R.id.ims_create_question_description)).setText("Which planet is the largest?");
        String[] planets = {"Mars", "Jupiter", "Venus", "Earth"};
        // withId collects the option labels in the table's child order, and since planets is
        // indexed by label, the table must hold no more than four of them.
        List<View> labels = withId(activity.findViewById(R.id.tablelayout_edittable), R.id.ims_example_item_label);
        for (int i = 0; i < labels.size(); i++) {
            ((EditText) labels.get(i)).setText(planets[i]);
        }
        // The second radio marks Jupiter correct, and the saved example list's index 1 must match
        // it.
        withId(activity.findViewById(R.id.tablelayout_edittable), R.id.ims_example_item_radio_button).get(1).performClick();
        // The adapter's count includes the add-question footer, so one less than it is the number
        // of questions.
        assertEquals(2, questions.getAdapter().getCount() - 1);

        shadowOf(activity).clickMenuItem(R.id.ims_create_quiz_activity_save);
        // Save raises a confirmation dialog, and its positive button writes the package and
        // finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The package in the class's quiz folder holds both questions.
        File sqz = new File(LessonOnLoopback.classQuizFolder(), "Planets.sqz");
        QuizData saved;
        try (ZipFile zip = new ZipFile(sqz)) {
            // The .sqz file is a zip whose Quiz.json entry is parsed into QuizResponseObject, and
            // the quiz is read from that.
            saved = new Gson().fromJson(new String(zip.getInputStream(zip.getEntry("Quiz.json")).readAllBytes(), "UTF-8"),
                    QuizResponseObject.class).getQuiz();
        }
        assertEquals("Planets", saved.getTitle());
        assertEquals(2, saved.getQuestionCount());
        // Template 1 is the true/false question and template 2 is the one chosen at spinner
        // position 0.
        assertEquals(1, saved.getQuestion(0).getQuestionTemplate());
        assertEquals(2, saved.getQuestion(1).getQuestionTemplate());
        assertTrue(saved.getQuestion(1).getExampleList().get(1).getIsCorrect());

        // Back in the list, the new quiz shows.
        shadowOf(list.get()).receiveResult(create, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        ExpandableListView rows = list.get().findViewById(R.id.ims_quiz_poll_left_list);
        // Group 0 of the left list holds one child, the new quiz.
        assertEquals(1, rows.getExpandableListAdapter().getChildrenCount(0));
        assertNotNull(waitFor(() -> {
            ArrayList<View> shown = new ArrayList<>();
            list.get().getWindow().getDecorView().findViewsWithText(shown, "Planets", View.FIND_VIEWS_WITH_TEXT);
            return shown.isEmpty() ? null : shown;
        }));
    }

    // Walks the tree depth first, the root before its children, so the views come back in the
    // order the table lays them out.
    private static List<View> withId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Taps the list's last row, which adds a question and opens it. */
    private static void addQuestion(ListView questions) throws Exception {
        // The footer is always the last position, for example 0 with no questions and 1 after one,
        // and it is clicked with a null view, using the same number for position and id.
        int footer = questions.getAdapter().getCount() - 1;
        questions.performItemClick(null, footer, footer);
        idleFor(300);
    }
}
