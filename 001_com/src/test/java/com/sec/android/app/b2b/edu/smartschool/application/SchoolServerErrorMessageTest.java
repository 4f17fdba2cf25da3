/*
 * Checks that a request the LMS server answers with an error reaches the teacher as a toast that
 * names the status code. The test starts a local server, enrols one student whose photo path lies
 * under her member id, and signs the teacher in. It then opens the student's brief quiz result as
 * the LMS app's intent does, and waits for the expected 404 message.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;

import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleStudentQuizBriefResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** School mode: what the LMS server answers to a failed request is told to the teacher in plain words. */
@RunWith(RobolectricTestRunner.class)
public class SchoolServerErrorMessageTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @After
    public void stop() {
        rig.tearDown();
        lms.stop();
    }

    @Test
    public void aStudentsPhotoTheServerNoLongerHasIsToldWithItsAnswer() throws Exception {
        lms = new LmsServer().start(0);
        LmsData.Member teacher = lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER);
        LmsData.Member minji = lms.data.addMember("minji", "pw", "Minji", LmsData.STUDENT);
        lms.data.addCourse(teacher, "Science", minji);
        // The photo path is set after enrolment, because the member id it contains is only known
        // once the member has been added.
        minji.imageUrl = "/member/" + minji.id + "/photo.png";
        rig.signedInAtLms(lms, teacher);
        // The app's folder on external storage is made before the activity opens, as the quiz
        // download helper in the quiz test also does.
        new File(Environment.getExternalStorageDirectory(), "Samsung School").mkdirs();

        // As the LMS app's submitted list opens a student's brief result, which shows her photo.
        Intent open = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT")
                .putExtra("quizId", 1).putExtra("studentId", minji.id).putExtra("studentName", "Minji");
        // setup() runs create, start and resume, and visible() attaches the window, so the screen
        // loads the student's photo as it would on a device.
        Robolectric.buildActivity(CourseScheduleStudentQuizBriefResultActivity.class, open).setup().visible();
        // waitFor keeps polling until a toast has been shown. The expected text pairs a plain
        // message with the HTTP status from the server.
        assertEquals("Network error (404).", rig.waitFor(ShadowToast::getTextOfLatestToast));
    }
}
