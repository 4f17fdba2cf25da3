/*
 * Drives quiz creation end to end under Robolectric, from a teacher's lesson opened through the
 * shared `school` fixture. The quiz list and the quiz editor are built by hand from the intents
 * Robolectric records. In the editor the test sets a title, then adds a question through the
 * question list's last row, gives it a title and a description, and marks it true. Saving is a
 * menu item that is then confirmed. The test checks RESULT_OK and the uploaded title and module in
 * the LMS data, and then feeds the result back to the list until "Seeds" shows in it.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;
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

import java.util.ArrayList;

/**
 * School mode: a teacher in a lesson makes a quiz from the lesson's quiz list; saving uploads it
 * into the lesson's module at the LMS server, and the list, fetched again from the server, shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolTeacherCreatesQuizTest {

    // A new fixture per test instance; the @After method stops it.
    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @After
    public void stop() {
        school.stop();
    }

    @Test
    public void quizSavedInTheEditorIsUploadedIntoTheLessonsModule() throws Exception {
        // Fills `school.rig` and `school.lesson` used below, so it must come first.
        school.startAsTeacher();
        LessonRig rig = school.rig;
        shadowOf(school.lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_quiz);
        // The lambda yields null until the lesson records a started intent, so waitFor polls until
        // the list's intent exists.
        Intent open = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
        ActivityController<ImsTeacherQuizPollPreviewActivity> list =
                Robolectric.buildActivity(ImsTeacherQuizPollPreviewActivity.class, open).setup().visible();
        // Gives the list's loading a second of idle time before its menu is used.
        rig.idleFor(1000);

        shadowOf(list.get()).clickMenuItem(R.id.quiz_poll_preview_quiz);
        // The intent is consumed from the queue here and kept in `create` for receiveResult later.
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<ImsCreateQuizActivity> editor =
                Robolectric.buildActivity(ImsCreateQuizActivity.class, new Intent(create)).setup().visible();
        ImsCreateQuizActivity activity = editor.get();
        rig.idleFor(300);
        ((EditText) activity.findViewById(R.id.ims_title_edittext)).setText("Seeds");
        ListView questions = activity.findViewById(R.id.create_quiz_question_list);
        // The last adapter position is taken as the add row. With only that row present, count 1
        // gives position 0; with two questions shown, count 3 gives position 2.
        int footer = questions.getAdapter().getCount() - 1;
        // Passes the position as the id too. The view is null because the click is driven only
        // through the list's listener.
        questions.performItemClick(null, footer, footer);
        // Lets the question fields appear before they are looked up.
        rig.idleFor(300);
        ((EditText) activity.findViewById(R.id.ims_create_question_title)).setText("Water");
        ((EditText) activity.findViewById(R.id.ims_create_question_description)).setText("Seeds need water to grow.");
        // Sets the question's answer to true, so the question is complete before saving.
        activity.findViewById(R.id.ims_question_true).performClick();

        // Unlike the poll editor's save button, the quiz editor saves from its options menu.
        shadowOf(activity).clickMenuItem(R.id.ims_create_quiz_activity_save);
        // The save asks for confirmation, and the positive button lets it proceed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // The lambda returns null until the activity is finishing, so waitFor blocks until the
        // save closes the editor.
        assertEquals(Boolean.TRUE, rig.waitFor(() -> activity.isFinishing() ? Boolean.TRUE : null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Takes the first quiz in iteration order, so the check assumes the new quiz is the only
        // one stored.
        ModuleRoutes.ModuleQuiz uploaded = school.lms.data.moduleQuizzes.values().iterator().next();
        assertEquals("Seeds", uploaded.title);
        assertEquals(school.plants.moduleId, uploaded.moduleId);

        // Hands the editor's result to the list, which then shows the quiz again.
        shadowOf(list.get()).receiveResult(create, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // findViewsWithText matches any view whose text contains "Seeds"; an empty list maps to
        // null, so polling goes on until it appears.
        assertNotNull(rig.waitFor(() -> {
            ArrayList<View> shown = new ArrayList<>();
            list.get().getWindow().getDecorView().findViewsWithText(shown, "Seeds", View.FIND_VIEWS_WITH_TEXT);
            return shown.isEmpty() ? null : shown;
        }));
    }
}
