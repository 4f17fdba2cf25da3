/*
 * Uploads a 20-point module quiz to a local LMS server and has students submit answers through
 * QuizServer, each under her own session cookie, before the cookie is switched back to the
 * teacher. The first test reads the teacher's chart and correct-answer line, then follows Minji's
 * brief result to the details screen and its score dialog. The second test checks that the details
 * of a student with no submission still enable the Score item. Answers cite the question and
 * example ids the server assigned, so the quiz is read back after upload to learn them.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleQuizResultActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleStudentQuizBriefResultActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleStudentQuizResultActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizPollBase;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * School mode, a module quiz that the class has answered: Minji's and Jun's devices sent their
 * answers to the LMS server as their quiz screens submit them; the teacher's result screen charts
 * the class's answers, and a student's result, View details, Score shows her score against the
 * class average.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolQuizResultTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @After
    public void stop() {
        rig.tearDown();
        // Null when a test failed before starting the server.
        if (lms != null) {
            lms.stop();
        }
    }

    /** The student's device sends her answers to the quiz as its quiz screen submits them. */
    private void submits(LmsData.Member student, int quizId, int moduleId, String questionResults) throws Exception {
        // Sets the shared session cookie to one opened for this student, so the submission is sent
        // in her session; the cookie stays set until it is changed again.
        ConnectionManagerFactory.getInstance().setSessionCookie("JSESSIONID=" + lms.openSession(student));
        // Wraps the caller's questionResults text unchanged inside a quizResult object with the
        // quiz, student and module ids, so the caller must pass a complete JSON array.
        String sent = "{\"quizResult\":{\"quizId\":" + quizId + ",\"studentId\":" + student.id + ",\"moduleId\":" + moduleId
                + ",\"questionResults\":" + questionResults + "}}";
        // answer waits for the callback's response; any result code but 200 fails the test.
        assertEquals(200, SchoolQuizServerTest.answer(cb -> QuizServer.getInstance(rig.app).reqisterQuizResult(sent, cb)).getResultCode());
    }

    @Test
    public void theTeacherChartsTheAnswersAndAStudentSeesHerScoreAgainstTheAverage() throws Exception {
        lms = new LmsServer().start(0);
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Member jun = lms.data.addMember("jun", "pw", "Jun", LmsData.STUDENT);
        LmsData.Module module = lms.data.addModule(lms.data.addCourse(teacher, "Science", minji, jun), "Planets");
        rig.signedInAtLms(lms, teacher);

        // A 20-point quiz given in the module: a true or false, then a multiple choice.
        QuestionData sun = new QuestionData(-1, "Sun", "The sun is a star.", "", null, 3, 1);
        sun.addBooleanExample();
        sun.setBooleanExample(true);
        ArrayList<ExampleData> giants = new ArrayList<>();
        giants.add(new ExampleData().setOrderNo(1).setDescription("Mars").setIsCorrect(false));
        giants.add(new ExampleData().setOrderNo(2).setDescription("Jupiter").setIsCorrect(true));
        giants.add(new ExampleData().setOrderNo(3).setDescription("Saturn").setIsCorrect(true));
        QuizData quiz = new QuizData(-1, "Planets quiz", "", 1, 0, 1);
        // A total of 20 points, the basis of the 20, 10 and 0 checked below.
        quiz.setScore(20);
        quiz.addQuestion(sun);
        // Giants has two correct examples, Jupiter and Saturn; the chart below counts Minji, who
        // picks both, as right, and Jun, who picks one, as wrong.
        quiz.addQuestion(new QuestionData(-1, "Giants", "Which planets are gas giants?", "", giants, 3, 3));
        RequestParam params = new RequestParam();
        params.addParam("categoryType", "3");
        params.addParam("moduleId", String.valueOf(module.moduleId));
        File zip = SchoolQuizServerTest.quizPackage(quiz, null);
        QuizServer server = QuizServer.getInstance(rig.app);
        int quizId = new Gson().fromJson(SchoolQuizServerTest.uploaded(listener -> server.requestCreateQuizPoll(zip.getPath(), listener, params)),
                QuizResponseObject.class).getQuiz().getId();
        // Reading the quiz back gives the question and example ids the server assigned, which the
        // answers must cite.
        QuizData given = SchoolQuizServerTest.download(SchoolQuizServerTest.answer(cb -> server.requestGetQuiz(quizId, cb)).getQuiz());

        // Minji answers true and picks Jupiter and Saturn: 20 points. Jun answers false and picks
        // only Jupiter: 0 points.
        String sunAnswer = "{\"questionId\":" + given.getQuestion(0).getQuestionId() + ",\"questionType\":1,\"answer\":{\"trueOrFalse\":";
        // Starts with the comma that separates it from the first answer, and opens an answers
        // array holding the example at index 1, Jupiter.
        String giantsAnswer = ",{\"questionId\":" + given.getQuestion(1).getQuestionId() + ",\"questionType\":3,\"answers\":[{\"exampleId\":"
                + given.getQuestion(1).getExampleId(1) + "}";
        String saturn = ",{\"exampleId\":" + given.getQuestion(1).getExampleId(2) + "}";
        // Assembled, Minji's list is the sun answer true, then giants with answers Jupiter and
        // Saturn; the closing ]}] ends the answers array, the giants object and the list.
        submits(minji, quizId, module.moduleId, "[" + sunAnswer + "true}}" + giantsAnswer + saturn + "]}]");
        // Jun's list has the sun answer false and only Jupiter, so his answers array closes after
        // one example.
        submits(jun, quizId, module.moduleId, "[" + sunAnswer + "false}}" + giantsAnswer + "]}]");
        // The teacher's session is restored before her screens load their data.
        ConnectionManagerFactory.getInstance().setSessionCookie("JSESSIONID=" + lms.openSession(teacher));

        // The teacher's result screen, as the lesson opens it when the quiz ends: the first
        // question's pie is half true, half false.
        Intent results = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT")
                .putExtra("QuizID", quizId).putExtra("quizTitle", "Planets quiz");
        CourseScheduleQuizResultActivity chart = Robolectric.buildActivity(CourseScheduleQuizResultActivity.class, results).setup().visible().get();
        // Collects every chart in the window and keeps the last visible one, waiting until at
        // least one shows.
        GraphicalView pie = rig.waitFor(() -> {
            List<GraphicalView> charts = new ArrayList<>();
            TeacherQuizTest.collect(chart.getWindow().getDecorView(), charts);
            return charts.stream().filter(c -> c.getVisibility() == View.VISIBLE).reduce((a, b) -> b).orElse(null);
        });
        assertNotNull(pie);
        // Two submissions, one true and one false, split the 360-degree pie into two arcs of 180.
        assertEquals(Arrays.asList(180f, 180f), TeacherQuizTest.arcs(pie));
        // The second question, multiple response: 1 of the 2 who submitted got it right.
        ((QuizPollBase) ReflectionHelpers.getField(chart, "baseView")).navigation.findViewById(1).performClick();
        // Minji picked both correct examples and Jun only one of them, so 1 of 2 is correct: 50%.
        assertEquals("1 student answered correctly (50%)",
                ((TextView) chart.findViewById(R.id.correctly_Answered)).getText().toString());

        // Minji's result, View details, Score: her 20 against the average of 10.
        Intent brief = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT")
                .putExtra("quizId", quizId).putExtra("studentId", minji.id).putExtra("studentName", "Minji");
        CourseScheduleStudentQuizBriefResultActivity briefScreen =
                Robolectric.buildActivity(CourseScheduleStudentQuizBriefResultActivity.class, brief).setup().visible().get();
        // Waits until Minji's score reads 20 before the menu is used.
        assertNotNull(rig.waitFor(() -> "20".contentEquals(((TextView) briefScreen.findViewById(R.id.ScoreNumber)).getText()) ? true : null));
        shadowOf(briefScreen).clickMenuItem(R.id.course_schedule_quiz_brief_result_view_detail);
        // Built from the intent that View details started on the brief screen.
        CourseScheduleStudentQuizResultActivity details = Robolectric.buildActivity(CourseScheduleStudentQuizResultActivity.class,
                shadowOf(briefScreen).getNextStartedActivity()).setup().visible().get();
        // Waits until the Score item is enabled before it is clicked.
        MenuItem score = rig.waitFor(() -> {
            MenuItem item = shadowOf(details).getOptionsMenu().findItem(R.id.course_schedule_quiz_result_view_myscore);
            return item.isEnabled() ? item : null;
        });
        assertNotNull(score);
        shadowOf(details).clickMenuItem(R.id.course_schedule_quiz_result_view_myscore);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog labels her score with the student name passed in the brief result intent.
        assertEquals("Minji : 20", ((TextView) dialog.findViewById(R.id.quiz_progress_you_text)).getText().toString());
        // The average is (20 + 0) / 2 = 10 over the two students who submitted.
        assertEquals("Average : 10", ((TextView) dialog.findViewById(R.id.quiz_progress_avg_text)).getText().toString());
    }

    @Test
    public void theDetailsOfAStudentWhoSubmittedNothingOpen() throws Exception {
        lms = new LmsServer().start(0);
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        LmsData.Member jun = lms.data.addMember("jun", "pw", "Jun", LmsData.STUDENT);
        LmsData.Module module = lms.data.addModule(lms.data.addCourse(teacher, "Science", minji, jun), "Planets");
        rig.signedInAtLms(lms, teacher);
        // The quiz client keeps the server it first read, so a new one reads this server.
        ReflectionHelpers.setStaticField(QuizServer.class, "sInstance", null);

        // A true or false, then a single choice; Jun answers the single choice, Minji nothing.
        QuestionData sun = new QuestionData(-1, "Sun", "The sun is a star.", "", null, 3, 1);
        sun.addBooleanExample();
        sun.setBooleanExample(true);
        ArrayList<ExampleData> reds = new ArrayList<>();
        reds.add(new ExampleData().setOrderNo(1).setDescription("Mars").setIsCorrect(true));
        reds.add(new ExampleData().setOrderNo(2).setDescription("Venus").setIsCorrect(false));
        QuizData quiz = new QuizData(-1, "Planets quiz", "", 1, 0, 1);
        quiz.setScore(20);
        quiz.addQuestion(sun);
        // The single choice has Mars as its only correct example.
        quiz.addQuestion(new QuestionData(-1, "Red", "Which planet is red?", "", reds, 3, 2));
        RequestParam params = new RequestParam();
        params.addParam("categoryType", "3");
        params.addParam("moduleId", String.valueOf(module.moduleId));
        File zip = SchoolQuizServerTest.quizPackage(quiz, null);
        QuizServer server = QuizServer.getInstance(rig.app);
        int quizId = new Gson().fromJson(SchoolQuizServerTest.uploaded(listener -> server.requestCreateQuizPoll(zip.getPath(), listener, params)),
                QuizResponseObject.class).getQuiz().getId();
        QuizData given = SchoolQuizServerTest.download(SchoolQuizServerTest.answer(cb -> server.requestGetQuiz(quizId, cb)).getQuiz());
        // Only Jun submits, answering the second question with example 0, Mars, the correct one;
        // Minji has no submission at all.
        submits(jun, quizId, module.moduleId, "[{\"questionId\":" + given.getQuestion(1).getQuestionId()
                + ",\"questionType\":2,\"answer\":{\"exampleId\":" + given.getQuestion(1).getExampleId(0) + "}}]");
        // Back to the teacher's session for the details screen.
        ConnectionManagerFactory.getInstance().setSessionCookie("JSESSIONID=" + lms.openSession(teacher));

        // Minji's details open on the true or false question and the Score item comes on.
        Intent details = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT_STUDENT")
                .putExtra("QuizID", quizId).putExtra("StudentID", minji.id).putExtra("studentName", "Minji");
        CourseScheduleStudentQuizResultActivity screen =
                Robolectric.buildActivity(CourseScheduleStudentQuizResultActivity.class, details).setup().visible().get();
        // Passes once the Score item is enabled, even though Minji submitted nothing.
        assertNotNull(rig.waitFor(() -> {
            MenuItem item = shadowOf(screen).getOptionsMenu().findItem(R.id.course_schedule_quiz_result_view_myscore);
            return item.isEnabled() ? item : null;
        }));
    }
}
