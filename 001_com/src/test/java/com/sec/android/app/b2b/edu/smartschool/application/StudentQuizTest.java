package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleStudentQuizResultActivity;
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
import org.robolectric.shadows.ShadowDialog;


/**
 * A student in a running class gets the teacher's quiz (the teacher is a raw peer on loopback):
 * the quiz screen opens, the quiz package comes by file sharing, the teacher starts the quiz, the
 * student picks an answer and submits, and the answer reaches the teacher; when the teacher ends
 * the quiz the student's result screen shows the score against the class average.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentQuizTest {

    static final String QUIZ = "{\"quizId\":31,\"title\":\"Planets\",\"type\":1,\"timeLimit\":0,\"questions\":[{\"id\":310,"
            + "\"questionForm\":3,\"template\":2,\"bodyText\":\"Which planet is the largest?\",\"examples\":["
            + "{\"id\":1,\"questionId\":310,\"orderNo\":1,\"isCorrect\":false,\"description\":\"Mars\"},"
            + "{\"id\":2,\"questionId\":310,\"orderNo\":2,\"isCorrect\":true,\"description\":\"Jupiter\"},"
            + "{\"id\":3,\"questionId\":310,\"orderNo\":3,\"isCorrect\":false,\"description\":\"Venus\"}]}]}";

    /** The teacher's statistics of QUIZ answered by Minji alone, as its finish frame carries them. */
    private static final String STATISTICS = "{'mQuizId':31,'mNoOfStudentsAttended':1,'mNoOfStudentsSubmitted':1,"
            + "'mQuizResultStatisticsQuestionResults':[{'correctAnsweredCount':1,'wrongtAnsweredCount':0,'notAnsweredCount':0,"
            + "'answers':[{'exampleId':1,'count':0},{'exampleId':2,'count':1},{'exampleId':3,'count':0}],'questionForm':3,'questionType':2}],"
            + "'correctStudentsList':[[{'name':'Minji','memberId':7}]]}";

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void studentAnswersTheTeachersQuiz() throws Exception {
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;

        // The teacher starts the quiz: the quiz screen opens and the student acknowledges.
        assertTrue(teacher.send(lesson.appNode, 1001, new JSONObject(QUIZ)));
        Intent play = lesson.nextStarted();
        assertNotNull(play);
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_PLAY_QUIZ_STUDENT", play.getAction());
        assertNotNull(waitFor(() -> teacher.poll(1007)));
        ActivityController<ImsStudentQuizPollPlayingActivity> screen =
                Robolectric.buildActivity(ImsStudentQuizPollPlayingActivity.class, play).setup();

        // The teacher shares the quiz package (file sharing over the FTP server on this machine,
        // once it is up); when it is unpacked the student tells the teacher it has the quiz.
        StudentQuizQuestionTypesTest.sharePackage(lesson, teacher, "Planets.sqz", QUIZ);
        // Progress reports (707) come before the end of the download (0).
        LanPeer.Frame sent = waitFor(() -> {
            LanPeer.Frame f = teacher.poll(402);
            return f == null || f.json.getInt(FSConstants.JSON_TAG_SEND_RESULT) == 707 ? null : f;
        });
        assertNotNull(sent);
        assertEquals(0, sent.json.getInt(FSConstants.JSON_TAG_SEND_RESULT));
        assertNotNull(waitFor(() -> teacher.poll(1005)));

        // The teacher starts the quiz on every device; the question shows.
        assertTrue(teacher.send(lesson.appNode, 1006));
        ImsStudentQuizPollPlayingActivity activity = screen.get();
        View jupiter = waitFor(() -> findText(activity.getWindow().getDecorView(), "Jupiter"));
        assertNotNull(jupiter);

        // The student picks Jupiter and submits; the answer reaches the teacher.
        jupiter.performClick();
        shadowOf(activity).clickMenuItem(R.id.i_action_ims_submit_quiz_poll);
        LanPeer.Frame answer = waitFor(() -> teacher.poll(1002));
        assertNotNull(answer);
        JSONObject result = answer.json.getJSONObject("quizResult");
        assertEquals("Minji", result.getString("studentName"));
        JSONArray questions = result.getJSONArray("questionResults");
        assertEquals(1, questions.length());
        assertEquals(310, questions.getJSONObject(0).getInt("questionId"));
        assertEquals(2, questions.getJSONObject(0).getJSONObject("answer").getInt("orderNo"));

        // The teacher ends the quiz with the scores: the student's result screen opens.
        JSONObject finish = new JSONObject("{\"answerCount\":1,\"totalNum\":1,\"1\":0,\"2\":1,\"3\":0,"
                + "\"quizResultStatistics\":\"" + STATISTICS + "\",\"averageScore\":100,"
                + "\"score\":[{\"studentId\":7,\"studentName\":\"Minji\",\"score\":100}]}");
        assertTrue(teacher.send(lesson.appNode, 1009, finish));
        Intent scores = lesson.nextStarted();
        assertNotNull(scores);
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT_STUDENT", scores.getAction());
        assertEquals(100, scores.getIntExtra("Score", -1));
        assertEquals(100, scores.getIntExtra("Average", -1));
        assertTrue(activity.isFinishing());

        // There, "My score" shows the student's score against the class average.
        CourseScheduleStudentQuizResultActivity resultScreen =
                Robolectric.buildActivity(CourseScheduleStudentQuizResultActivity.class, scores).setup().visible().get();
        MenuItem myScore = waitFor(() -> {
            MenuItem item = shadowOf(resultScreen).getOptionsMenu().findItem(R.id.course_schedule_quiz_result_view_myscore);
            return item.isEnabled() ? item : null;
        });
        assertNotNull(myScore);
        shadowOf(resultScreen).clickMenuItem(R.id.course_schedule_quiz_result_view_myscore);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Minji's score", ((TextView) dialog.findViewById(R.id.create_create_btn)).getText().toString());
        assertEquals("Minji : 100", ((TextView) dialog.findViewById(R.id.quiz_progress_you_text)).getText().toString());
        assertEquals("Average : 100", ((TextView) dialog.findViewById(R.id.quiz_progress_avg_text)).getText().toString());
    }

    /** The clickable view that shows the text, or null. */
    private static View findText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        return null;
    }
}
