/*
 * Drives poll creation end to end under Robolectric, from a teacher's lesson opened through the
 * shared `school` fixture. Robolectric only records the activities the app starts, so the test
 * builds each one, the quiz list and then the poll editor, by hand from the recorded intent. The
 * test fills the editor and saves it, then checks that the editor finished with RESULT_OK and that
 * the LMS data holds a quiz titled "Lunch" in the fixture's module. Finally it hands the editor's
 * result back to the list and polls until some view shows "Lunch".
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;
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

import java.util.ArrayList;

/**
 * School mode: a teacher in a lesson makes a poll from the lesson's quiz list; saving uploads it
 * into the lesson's module at the LMS server and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class SchoolTeacherCreatesPollTest {

    // JUnit makes a new instance for each test method, so every test gets its own fixture.
    private final SchoolLessonOnLms school = new SchoolLessonOnLms();

    @After
    public void stop() {
        // Runs after the test even when it fails, so the fixture is stopped in every case.
        school.stop();
    }

    @Test
    public void pollSavedInTheEditorIsUploadedIntoTheLessonsModule() throws Exception {
        // Must run first, because `school.rig` and `school.lesson`, used below, are read only
        // after it.
        school.startAsTeacher();
        LessonRig rig = school.rig;
        shadowOf(school.lesson).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_quiz);
        // The lambda gives null until the lesson has recorded a started intent, so waitFor keeps
        // polling until one appears.
        Intent open = rig.waitFor(() -> shadowOf(rig.app).getNextStartedActivity());
        // setup() runs create, start and resume, and visible() attaches the window, so that the
        // decor-view search at the end can see the list's views.
        ActivityController<ImsTeacherQuizPollPreviewActivity> list =
                Robolectric.buildActivity(ImsTeacherQuizPollPreviewActivity.class, open).setup().visible();
        rig.idleFor(1000);

        shadowOf(list.get()).clickMenuItem(R.id.quiz_poll_preview_poll);
        // getNextStartedActivity removes the intent from the queue, so it is read once and kept in
        // `create` for receiveResult later.
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        // The editor gets a copy, so `create` stays as recorded for the receiveResult call below.
        CreatePollActivityNew editor = Robolectric.buildActivity(CreatePollActivityNew.class, new Intent(create)).setup().visible().get();
        rig.idleFor(300);
        ((EditText) editor.findViewById(R.id.poll_title)).setText("Lunch");
        ((EditText) editor.findViewById(R.id.question_edittext)).setText("Was lunch good?");
        editor.findViewById(R.id.create_poll_save_button).performClick();
        // Saving opens a confirmation dialog, and only its positive button goes on with the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // The lambda returns null until the editor is finishing, so TRUE arrives only once it
        // closes after the save.
        assertEquals(Boolean.TRUE, rig.waitFor(() -> editor.isFinishing() ? Boolean.TRUE : null));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Reads the first entry in iteration order, so the check relies on the new poll being the
        // only quiz there.
        ModuleRoutes.ModuleQuiz uploaded = school.lms.data.moduleQuizzes.values().iterator().next();
        assertEquals("Lunch", uploaded.title);
        assertEquals(school.plants.moduleId, uploaded.moduleId);

        // Plays the editor's result back into the list, as onActivityResult would on a device.
        shadowOf(list.get()).receiveResult(create, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains "Lunch", ignoring case. An
        // empty result maps to null, which keeps waitFor polling until the list has redrawn.
        assertNotNull(rig.waitFor(() -> {
            ArrayList<View> shown = new ArrayList<>();
            list.get().getWindow().getDecorView().findViewsWithText(shown, "Lunch", View.FIND_VIEWS_WITH_TEXT);
            return shown.isEmpty() ? null : shown;
        }));
    }
}
