package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ColorPollResultActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsStudentQuizPollPlayingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A student in a running class gets the teacher's colour poll (the teacher is a raw peer on
 * loopback): the poll needs no package, the teacher starts it, the student taps the second of its
 * three colours and the pick reaches the teacher; the end of the poll opens the class's counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentColorPollTest {

    /** A colour poll as the teacher's colour poll maker sends it: black, red and blue. */
    private static final String POLL = "{\"quizId\":-1,\"title\":\"Colour poll\",\"type\":2,\"timeLimit\":0,\"questions\":[{\"id\":0,"
            + "\"questionForm\":2,\"template\":6,\"examples\":[{\"orderNo\":0,\"mColorCode\":-16777216},"
            + "{\"orderNo\":1,\"mColorCode\":-65536},{\"orderNo\":2,\"mColorCode\":-16776961}]}]}";

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void studentPicksAColour() throws Exception {
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;

        // The poll comes: its screen opens, acknowledges and has the poll at once.
        assertTrue(teacher.send(lesson.appNode, 1001, new JSONObject(POLL)));
        Intent play = lesson.nextStarted();
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_PLAY_QUIZ_STUDENT", play.getAction());
        assertNotNull(waitFor(() -> teacher.poll(1007)));
        ImsStudentQuizPollPlayingActivity screen =
                Robolectric.buildActivity(ImsStudentQuizPollPlayingActivity.class, play).setup().visible().get();
        assertNotNull(waitFor(() -> teacher.poll(1005)));

        // The teacher starts it; the student taps the second colour, which goes to the teacher.
        assertTrue(teacher.send(lesson.appNode, 1006));
        View second = waitFor(() -> screen.findViewById(R.id.color_selector_view_two));
        assertNotNull(second);
        second.performClick();
        assertTrue(second.isSelected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressbar_layout).getVisibility());
        LanPeer.Frame answer = waitFor(() -> teacher.poll(1002));
        assertNotNull(answer);
        JSONObject pick = answer.json.getJSONObject("quizResult").getJSONArray("questionResults").getJSONObject(0);
        assertEquals(6, pick.getInt("questionType"));
        assertEquals(2, pick.getJSONObject("answer").getInt("orderNo"));

        // The teacher ends the poll with the counts: the student's result screen opens with them.
        assertTrue(teacher.send(lesson.appNode, 1009, new JSONObject("{\"answerCount\":1,\"totalNum\":1,\"1\":0,\"2\":1,\"3\":0}")));
        Intent results = lesson.nextStarted();
        assertNotNull(results);
        assertEquals(ColorPollResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(1, results.getIntExtra("2", 0));
    }
}
