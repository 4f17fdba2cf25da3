package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ColorPollResultActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * School mode, a colour poll's result screen: the teacher taps a colour and the students who chose
 * it are listed with their names from the LMS server; tapped again and left before the server
 * answers, the closed screen opens no list.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolColorPollResultTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @After
    public void stop() {
        rig.tearDown();
        if (lms != null) {
            lms.stop();
        }
    }

    @Test
    public void aTappedColourListsItsStudentsAndALeftScreenOpensNoList() throws Exception {
        lms = new LmsServer().start(0);
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        rig.signedInAtLms(lms, teacher);
        QuizManager.getInstance().setIsTeacher(QuizManager.USER_TEACHER);

        // A two-colour poll that Minji answered with the second colour.
        String poll = "{\"quizId\":7,\"title\":\"Colours\",\"type\":2,\"questions\":[{\"id\":70,\"questionForm\":2,"
                + "\"template\":6,\"examples\":[{\"orderNo\":1,\"mColorCode\":-65536},{\"orderNo\":2,\"mColorCode\":-16776961}]}]}";
        String answer = "{\"quizResult\":{\"studentId\":" + minji.id + ",\"studentLoginId\":\"minji\",\"questionResults\":"
                + "[{\"orderNo\":1,\"questionType\":6,\"answer\":{\"orderNo\":2}}]}}";
        Intent results = new Intent(rig.app, ColorPollResultActivity.class).putExtra("quizData", poll)
                .putStringArrayListExtra("QuizAnswers", new ArrayList<>(Collections.singletonList(answer)))
                .putExtra("totalNum", 1).putExtra("2", 1);
        ActivityController<ColorPollResultActivity> screen =
                Robolectric.buildActivity(ColorPollResultActivity.class, results).setup().visible();

        // A tap on the second colour lists Minji, once the server has sent her name.
        screen.get().showResultsDialog(2, "2", 2);
        Dialog list = rig.waitFor(() -> ShadowDialog.getLatestDialog());
        assertNotNull(list);
        assertEquals("2", ((TextView) list.findViewById(R.id.quiz_result_title)).getText().toString());
        list.findViewById(R.id.student_list_button_ok).performClick();

        // Tapped again, and the screen closes before the server answers: no list opens on it.
        screen.get().showResultsDialog(2, "2", 2);
        screen.get().finish();
        screen.pause().stop().destroy();
        rig.idleFor(1500);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
