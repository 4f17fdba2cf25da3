package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseSchedulePollResultActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsStudentQuizPollPlayingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A student in a running class gets the teacher's drawing poll of three drawings (the teacher is a
 * raw peer on loopback): the package comes by file sharing, the drawings show, the student picks
 * the second and the pick reaches the teacher; when the teacher ends the poll, the student's result
 * screen shows the drawings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentDrawingPollTest {

    /** A drawing poll as the teacher's drawing poll maker saves it. */
    private static final String POLL = "{\"quizId\":41,\"title\":\"Shapes\",\"type\":2,\"timeLimit\":0,\"questions\":[{\"id\":410,"
            + "\"questionForm\":2,\"template\":5,\"examples\":["
            + "{\"orderNo\":1,\"imageUrl\":\"/images/drawingpoll_0.png\",\"description\":\"\"},"
            + "{\"orderNo\":2,\"imageUrl\":\"/images/drawingpoll_1.png\",\"description\":\"\"},"
            + "{\"orderNo\":3,\"imageUrl\":\"/images/drawingpoll_2.png\",\"description\":\"\"}]}]}";

    /** The teacher's counts of POLL with Minji on the second drawing, as its finish frame carries them. */
    private static final String STATISTICS = "{'mQuizId':41,'mNoOfStudentsAttended':1,'mNoOfStudentsSubmitted':1,"
            + "'mQuizResultStatisticsQuestionResults':[{'correctAnsweredCount':0,'wrongtAnsweredCount':0,'notAnsweredCount':0,"
            + "'answers':[{'exampleId':0,'count':0},{'exampleId':0,'count':1},{'exampleId':0,'count':0}],'questionForm':2,'questionType':5,"
            + "'examples':[{'orderNo':1},{'orderNo':2},{'orderNo':3}]}],"
            + "'correctStudentsList':[]}";

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void studentPicksADrawing() throws Exception {
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;

        assertTrue(teacher.send(lesson.appNode, 1001, new JSONObject(POLL)));
        Intent play = lesson.nextStarted();
        assertNotNull(waitFor(() -> teacher.poll(1007)));
        ImsStudentQuizPollPlayingActivity screen =
                Robolectric.buildActivity(ImsStudentQuizPollPlayingActivity.class, play).setup().visible().get();
        StudentQuizQuestionTypesTest.sharePackage(lesson, teacher, "Shapes.sqz", POLL,
                "images/drawingpoll_0.png", "images/drawingpoll_1.png", "images/drawingpoll_2.png");
        assertNotNull(waitFor(() -> teacher.poll(1005)));

        // The teacher starts it: three drawings show; the student taps the second.
        assertTrue(teacher.send(lesson.appNode, 1006));
        ImageButton second = waitFor(() -> (ImageButton) screen.findViewById(R.id.imageButton2));
        assertNotNull(second);
        assertNotNull(screen.findViewById(R.id.imageButton3));
        assertEquals(null, screen.findViewById(R.id.imageButton4));
        assertNotNull(((BitmapDrawable) second.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_select_one).getVisibility());
        second.performClick();
        ImageButton picked = (ImageButton) screen.findViewById(R.id.imageButton2);
        assertTrue(picked.isSelected());
        assertFalse(screen.findViewById(R.id.imageButton1).isSelected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressbar_layout).getVisibility());
        LanPeer.Frame answer = waitFor(() -> teacher.poll(1002));
        assertNotNull(answer);
        JSONObject pick = answer.json.getJSONObject("quizResult").getJSONArray("questionResults").getJSONObject(0);
        assertEquals(5, pick.getInt("questionType"));
        assertEquals(2, pick.getJSONObject("answer").getInt("orderNo"));

        // The teacher ends the poll: the student's result screen shows the drawings.
        JSONObject finish = new JSONObject("{\"answerCount\":1,\"totalNum\":1,\"quizResultStatistics\":\"" + STATISTICS + "\"}");
        assertTrue(teacher.send(lesson.appNode, 1009, finish));
        Intent results = lesson.nextStarted();
        assertNotNull(results);
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_POLL_RESULT", results.getAction());
        CourseSchedulePollResultActivity resultScreen =
                Robolectric.buildActivity(CourseSchedulePollResultActivity.class, results).setup().visible().get();
        LessonOnLoopback.idleFor(500);
        ImageButton shown = waitFor(() -> (ImageButton) resultScreen.findViewById(R.id.imageButton2));
        assertNotNull(shown);
        assertTrue(shown.isShown() && shown.getHeight() > 0);
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
