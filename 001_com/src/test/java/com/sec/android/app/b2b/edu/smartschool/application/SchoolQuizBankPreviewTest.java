/*
 * Uploads a two-question quiz to a local LMS server's quiz bank and opens the quiz overview with
 * the intent the LMS app sends. It checks that the overview counts the questions and that View
 * questions starts the preview on the first one. quizInTheBank packs the quiz as Quiz.json in a
 * zip, uploads it and waits for the server's reply to get the id. textView is the recursive view
 * search shared with SchoolQuestionPreviewTest. Each launch intent is first resolved through the
 * package manager, so the manifest must route its action to the expected activity.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleQuizOverviewActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.LmsTeacherQuizPollPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * School mode, a quiz of the teacher's quiz bank tapped in the LMS app: the classroom app's
 * overview fetches it from the LMS server and tells its questions, and View questions previews them.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolQuizBankPreviewTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @After
    public void stop() {
        rig.tearDown();
        if (lms != null) {
            lms.stop();
        }
    }

    /** A two-question quiz saved to the teacher's quiz bank as the editor uploads it; returns its id. */
    private int quizInTheBank() throws Exception {
        // No examples are passed for this question; the boolean example is added and only then set
        // to true.
        QuestionData sun = new QuestionData(-1, "Sun", "The sun is a star.", "", null, 3, 1);
        sun.addBooleanExample();
        sun.setBooleanExample(true);
        ArrayList<ExampleData> planets = new ArrayList<>();
        planets.add(new ExampleData().setOrderNo(1).setDescription("Mars").setIsCorrect(false));
        planets.add(new ExampleData().setOrderNo(2).setDescription("Jupiter").setIsCorrect(true));
        QuizData quiz = new QuizData(-1, "Planets quiz", "Two questions", 5, 0, 1);
        quiz.addQuestion(sun);
        quiz.addQuestion(new QuestionData(-1, "Largest", "Which planet is the largest?", "", planets, 3, 2));
        File zip = new File(rig.app.getCacheDir(), "Planets quiz.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Quiz.json"));
            // The zip holds Quiz.json alone, because no question in this quiz has a picture.
            out.write(QuizJsonParser.jsonStringForCreateQuiz(quiz, null).getBytes("UTF-8"));
            out.closeEntry();
        }
        RequestParam params = new RequestParam();
        params.addParam("categoryType", "1");
        // A one-element array lets the upload listener hand its reply out of the lambda.
        String[] reply = new String[1];
        QuizServer.getInstance(rig.app).requestCreateQuizPoll(zip.getPath(), (requestId, type, status, progress, e, tag) -> {
            // A finished upload and a stopped one both store the tag; if neither status comes, the
            // reply stays null and the wait below has nothing to return.
            if (status == IOnUploadListener.Status.DONE || status == IOnUploadListener.Status.STOPPED) {
                reply[0] = String.valueOf(tag);
            }
        }, params);
        return new Gson().fromJson(rig.waitFor(() -> reply[0]), QuizResponseObject.class).getQuiz().getId();
    }

    /**
     * Depth-first search for the first view whose text equals the given text exactly. It checks
     * the view itself before its children, visits children in order, and returns null when nothing
     * matches. contentEquals compares against any CharSequence, including styled text. The loop
     * condition holds only for view groups, so a plain view ends after the first check.
     */
    static TextView textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aQuizOfTheBankIsOverviewedAndItsQuestionsPreviewed() throws Exception {
        lms = new LmsServer().start(0);
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        rig.signedInAtLms(lms, teacher);
        new File(Environment.getExternalStorageDirectory(), "Samsung School").mkdirs();
        int quizId = quizInTheBank();

        // As the LMS app's quiz bank sends a tapped quiz.
        Intent tapped = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");
        tapped.putExtra("quizId", quizId);
        tapped.putExtra("CallFromLibrary", true);
        tapped.putExtra("quizTitle", "Planets quiz");
        // The intent names no component, so this proves the manifest maps the LMS app's action to
        // the overview.
        assertEquals(CourseScheduleQuizOverviewActivity.class.getName(),
                rig.app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        CourseScheduleQuizOverviewActivity overview = Robolectric.buildActivity(CourseScheduleQuizOverviewActivity.class, tapped).setup().get();
        TextView count = overview.findViewById(R.id.course_schedule_quiz_poll_total_of_questions);
        // The count is read only after the overview's root layout becomes visible.
        assertNotNull(rig.waitFor(() -> overview.findViewById(R.id.quiz_overview_root_layout).getVisibility() == View.VISIBLE ? true : null));
        // 2 questions follows from the two questions added in quizInTheBank.
        assertEquals("2 questions", count.getText().toString());

        // View questions: the preview opens on the first question.
        overview.findViewById(R.id.quiz_id_btn).performClick();
        // This is the intent the button started; it is resolved next to confirm its target and
        // then used to build the preview.
        Intent preview = shadowOf(overview).getNextStartedActivity();
        assertEquals(LmsTeacherQuizPollPreviewActivity.class.getName(),
                rig.app.getPackageManager().resolveActivity(preview, 0).activityInfo.name);
        LmsTeacherQuizPollPreviewActivity questions = Robolectric.buildActivity(LmsTeacherQuizPollPreviewActivity.class, preview).setup().get();
        // The sun question was added first, so its text marks the preview's first question.
        assertNotNull(rig.waitFor(() -> textView(questions.getWindow().getDecorView(), "The sun is a star.")));
    }
}
