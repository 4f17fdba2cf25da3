package com.sec.android.app.b2b.edu.smartschool.quiz.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LMS app's sign-in broadcast tells the classroom app's quiz screens whether the user teaches. */
@RunWith(RobolectricTestRunner.class)
public class QuizBroadcastReceiverTest {

    private static void sendInfo(Application app, int userType) {
        app.sendBroadcast(new Intent("com.sec.android.app.b2b.edu.smartschool.quizmanager.SEND_INFO")
                .putExtra("userType", userType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInBroadcastSetsTheQuizRole() {
        Application app = RuntimeEnvironment.getApplication();
        sendInfo(app, QuizManager.USER_TEACHER);
        assertTrue(QuizManager.getInstance().isTeacher(app));
        // An unknown user type keeps the role the last sign-in gave.
        sendInfo(app, 0);
        assertTrue(QuizManager.getInstance().isTeacher(app));
        sendInfo(app, QuizManager.USER_STUDENT);
        assertFalse(QuizManager.getInstance().isTeacher(app));

        // The quiz screens that the managers and the LMS app open by action are there to open.
        for (String action : new String[] {"ACTION_PLAY_QUIZ_STUDENT", "ACTION_VIEW_QUIZ_POLL_PLAYING",
                "ACTION_VIEW_QUIZ_RESULT", "ACTION_VIEW_POLL_RESULT", "ACTION_CREATE_QUIZ"}) {
            ResolveInfo info = app.getPackageManager().resolveActivity(
                    new Intent("com.sec.android.b2b.edu.smartschool." + action), 0);
            assertEquals(action, app.getPackageName(), info.activityInfo.packageName);
        }
    }
}
