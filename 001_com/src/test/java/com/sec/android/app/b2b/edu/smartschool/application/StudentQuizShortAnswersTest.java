/*
 * Drives the student side of a two-question short-answer quiz from start to finish, then checks
 * that the graded result pairs each typed text with its own question. A LessonOnLoopback joins the
 * app as a student while its LanPeer plays the teacher. The peer sends quiz frames and polls for
 * the student's replies in the order the app needs: quiz, package share, start, answer, finish.
 * The quiz screen is built from the intent the app started, and the typing and submitting happen
 * on that activity's views. Helpers for sharing the package and finding fields are borrowed from
 * StudentQuizQuestionTypesTest.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsStudentQuizPollPlayingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A student answers a quiz with two short-answer questions (the teacher is a raw peer on loopback);
 * a class of its own, as a student joins a lesson once a test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentQuizShortAnswersTest {

    // A fresh instance per test; it holds the joined app node, the teacher peer and the started
    // intents that each step reads.
    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    /**
     * With two short-answer questions, the student's result grades each question on the text typed
     * for it, not on the last text typed.
     */
    @Test
    public void eachShortAnswerIsGradedOnItsOwnText() throws Exception {
        // Each question carries one example whose answer is the text the student must type: Mars
        // for 330, Saturn for 331. The result assertions at the end rely on this pairing.
        String quiz = "{\"quizId\":33,\"title\":\"Rings\",\"type\":1,\"timeLimit\":0,\"questions\":["
                + "{\"id\":330,\"questionForm\":3,\"template\":4,\"bodyText\":\"Which planet is red?\",\"examples\":["
                + "{\"id\":4,\"questionId\":330,\"answer\":\"Mars\"}]},"
                + "{\"id\":331,\"questionForm\":3,\"template\":4,\"bodyText\":\"Which planet has rings?\",\"examples\":["
                + "{\"id\":5,\"questionId\":331,\"answer\":\"Saturn\"}]}]}";
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;
        // The quiz frame comes first because the screen can only be built from the intent it
        // starts, and the student's acknowledgement must arrive before the package is shared.
        assertTrue(teacher.send(lesson.appNode, 1001, new JSONObject(quiz)));
        Intent play = lesson.nextStarted();
        assertNotNull(waitFor(() -> teacher.poll(1007)));
        ActivityController<ImsStudentQuizPollPlayingActivity> screen =
                Robolectric.buildActivity(ImsStudentQuizPollPlayingActivity.class, play).setup().visible();
        StudentQuizQuestionTypesTest.sharePackage(lesson, teacher, "Rings.sqz", quiz);
        // Waits until the student reports it has the unpacked quiz, so the start frame that
        // follows finds it ready.
        assertNotNull(waitFor(() -> teacher.poll(1005)));

        // The student types Mars for question 1 and Saturn for question 2, then submits.
        assertTrue(teacher.send(lesson.appNode, 1006));
        ImsStudentQuizPollPlayingActivity activity = screen.get();
        View decor = activity.getWindow().getDecorView();
        EditText first = waitFor(() -> StudentQuizQuestionTypesTest.shownEditText(decor));
        assertNotNull(first);
        first.setText("Mars");
        // Moves to question 2 only after question 1's text is set, so that text stays with the
        // first question.
        StudentQuizQuestionTypesTest.clickable(decor, "02").performClick();
        LessonOnLoopback.idleFor(300);
        // The supplier yields null while the shown field is still the first one, so this waits for
        // the second question's own field rather than reusing the first.
        EditText second = waitFor(() -> StudentQuizQuestionTypesTest.shownEditText(decor) != first ? StudentQuizQuestionTypesTest.shownEditText(decor) : null);
        assertNotNull(second);
        second.setText("Saturn");
        shadowOf(activity).clickMenuItem(R.id.i_action_ims_submit_quiz_poll);
        // The student's answer frame must reach the teacher before the finish frame is sent.
        assertNotNull(waitFor(() -> teacher.poll(1002)));

        // The teacher ends the quiz: both answers are graded right on the student's result.
        String statistics = "{'mQuizId':33,'mNoOfStudentsAttended':1,'mNoOfStudentsSubmitted':1,"
                + "'mQuizResultStatisticsQuestionResults':[]}";
        // The statistics travel as a string inside the finish JSON, hence the single quotes within
        // them. Their question list is empty, so the grades checked below can only come from the
        // student's own answers.
        assertTrue(teacher.send(lesson.appNode, 1009, new JSONObject("{\"answerCount\":1,\"totalNum\":1,"
                + "\"quizResultStatistics\":\"" + statistics + "\",\"averageScore\":100,"
                + "\"score\":[{\"studentId\":7,\"studentName\":\"Minji\",\"score\":100}]}")));
        Intent scores = lesson.nextStarted();
        assertNotNull(scores);
        // The result screen's studentAnswers extra is a JSON string, and its questionResults are
        // expected in quiz order: index 0 is question 330 and index 1 is question 331.
        JSONArray graded = new JSONObject(scores.getStringExtra("studentAnswers")).getJSONArray("questionResults");
        assertEquals("Mars", graded.getJSONObject(0).getJSONObject("answer").getString("shortAnswer"));
        assertTrue(graded.getJSONObject(0).getBoolean("isCorrect"));
        assertEquals("Saturn", graded.getJSONObject(1).getJSONObject("answer").getString("shortAnswer"));
        assertTrue(graded.getJSONObject(1).getBoolean("isCorrect"));
    }
}
