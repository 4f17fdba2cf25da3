/*
 * Puts a two-question module quiz on a local LMS server, writes Minji's graded answers straight
 * into the server's data, and opens the brief result screen with the intent the LMS app's
 * submitted list sends. The screen must show her score, her count of right answers out of all
 * questions, and a wrong mark on the second row. View details must then start an intent carrying
 * her score and the average. The server starts before the test and stops after it, together with
 * the rig.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import com.sec.android.app.b2b.edu.smartschool.lmsserver.ModuleRoutes;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleStudentQuizBriefResultActivity;

import org.junit.After;
import org.junit.Before;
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
 * School mode: the teacher opens a student's brief result of a module quiz from the LMS app's list
 * of submissions; the quiz comes down from the LMS server with the student's answers, and the
 * screen shows her score against the average and which questions she got right, and View details
 * hands both on.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolQuizBriefResultTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @Before
    public void startLmsServer() throws Exception {
        // Started before every test, so stop can call lms.stop without a null check.
        lms = new LmsServer().start(0);
    }

    @After
    public void stop() {
        rig.tearDown();
        lms.stop();
    }

    @Test
    public void teacherSeesAStudentsScoreAndHerRightAndWrongAnswers() throws Exception {
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Course course = lms.data.addCourse(teacher, "Science", minji);
        LmsData.Module module = lms.data.addModule(course, "Planets");
        rig.signedInAtLms(lms, teacher);
        new File(Environment.getExternalStorageDirectory(), "Samsung School").mkdirs();

        // A two-question quiz given in the module, which Minji answered: right, then wrong.
        QuestionData sun = new QuestionData(-1, "Sun", "The sun is a star.", "", null, 3, 1);
        sun.addBooleanExample();
        sun.setBooleanExample(true);
        // Order numbers 1 and 2 are the keys the graded results below refer to.
        sun.setOrderNo(1);
        ArrayList<ExampleData> planets = new ArrayList<>();
        planets.add(new ExampleData().setOrderNo(1).setDescription("Mars").setIsCorrect(false));
        planets.add(new ExampleData().setOrderNo(2).setDescription("Jupiter").setIsCorrect(true));
        QuestionData largest = new QuestionData(-1, "Largest", "Which planet is the largest?", "", planets, 3, 2);
        largest.setOrderNo(2);
        QuizData quiz = new QuizData(-1, "Planets quiz", "", 5, 0, 1);
        quiz.addQuestion(sun);
        quiz.addQuestion(largest);
        File zip = new File(rig.app.getCacheDir(), "Planets quiz.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Quiz.json"));
            out.write(QuizJsonParser.jsonStringForCreateQuiz(quiz, null).getBytes("UTF-8"));
            out.closeEntry();
        }
        RequestParam params = new RequestParam();
        // The module id ties the quiz to the module, and the lookup in moduleQuizzes below depends
        // on it.
        params.addParam("categoryType", "3");
        params.addParam("moduleId", String.valueOf(module.moduleId));
        String[] reply = new String[1];
        QuizServer.getInstance(rig.app).requestCreateQuizPoll(zip.getPath(), (requestId, type, status, progress, e, tag) -> {
            // Only a finished upload sets the reply here.
            if (status == IOnUploadListener.Status.DONE) {
                reply[0] = String.valueOf(tag);
            }
        }, params);
        // Waits for the reply and takes the quiz id the server gave it.
        int quizId = new Gson().fromJson(rig.waitFor(() -> reply[0]), QuizResponseObject.class).getQuiz().getId();
        // Minji's answer is placed in the server's data directly instead of being submitted: score
        // 5, question 1 right, question 2 wrong.
        ModuleRoutes.QuizAnswer answer = new ModuleRoutes.QuizAnswer();
        answer.studentId = minji.id;
        answer.score = 5;
        answer.questionResults.add(result(1, true));
        answer.questionResults.add(result(2, false));
        lms.data.moduleQuizzes.get(quizId).answers.put(minji.id, answer);

        // As the LMS app's submitted list opens it.
        Intent open = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT")
                .putExtra("quizId", quizId).putExtra("studentId", minji.id)
                .putExtra("studentName", "Minji").putExtra("quizTitle", "Planets quiz");
        // visible() attaches the window before the results are awaited, as the screen would be on
        // a device.
        CourseScheduleStudentQuizBriefResultActivity screen =
                Robolectric.buildActivity(CourseScheduleStudentQuizBriefResultActivity.class, open).setup().visible().get();
        // Waits until the list has an adapter with one row per question, that is, two rows.
        ListView questions = rig.waitFor(() -> {
            ListView l = screen.findViewById(R.id.course_schedule_questions_result_list);
            return l.getAdapter() != null && l.getAdapter().getCount() == 2 ? l : null;
        });
        assertNotNull(questions);
        assertEquals("5", ((TextView) screen.findViewById(R.id.ScoreNumber)).getText().toString());
        // One result has isCorrect true, so there is one correct answer out of 2 questions.
        assertEquals("1", ((TextView) screen.findViewById(R.id.QuestionCorrectNumber)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.TotalQuestionsNumber)).getText().toString());
        // Row 1 is the second question, which result(2, false) marked wrong.
        TextView second = questions.getAdapter().getView(1, null, questions).findViewById(R.id.result);
        assertEquals(screen.getString(R.string.course_schedule_student_quiz_brief_result_incorrect), second.getText().toString());

        // View details hands her score and the average on to the score-vs-average screen.
        shadowOf(screen).clickMenuItem(R.id.course_schedule_quiz_brief_result_view_detail);
        // This is the intent the View details click started; nothing else was started since the
        // screen opened.
        Intent details = shadowOf(screen).getNextStartedActivity();
        // Minji holds the only answer, so the average equals her score: 5 / 1 = 5.
        assertEquals(5, details.getIntExtra("Score", -1));
        assertEquals(5, details.getIntExtra("Average", -1));
    }

    /**
     * Builds one graded question result. For example, result(2, false) gives orderNo 2, isCorrect
     * false and resultScore 0, while a right answer scores 5.
     */
    private static JsonObject result(int orderNo, boolean correct) {
        JsonObject r = new JsonObject();
        r.addProperty("orderNo", orderNo);
        r.addProperty("isCorrect", correct);
        r.addProperty("resultScore", correct ? 5 : 0);
        return r;
    }
}
