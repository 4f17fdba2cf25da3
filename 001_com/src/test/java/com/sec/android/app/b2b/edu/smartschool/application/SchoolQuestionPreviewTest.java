/*
 * Uploads a single-choice question with a picture to a local LMS server's quiz bank. It then opens
 * the question preview with the intent the LMS app sends, and waits until the correct answer's
 * text and the picture appear. The question is packed in a zip as a Question.json entry plus the
 * picture's entry and uploaded through QuizServer; the id in the server's JSON reply goes into the
 * preview's intent. The rig holds the signed-in session, and the server is started inside the test
 * and stopped after it.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsData;
import com.sec.android.app.b2b.edu.smartschool.lmsserver.LmsServer;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.LmsTeacherQuestionPreviewActivity;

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
 * School mode, a question of the teacher's quiz bank tapped in the LMS app: the classroom app's
 * question preview fetches it from the LMS server and shows it with its answers and its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolQuestionPreviewTest {

    private final LessonRig rig = new LessonRig(RuntimeEnvironment.getApplication());
    private LmsServer lms;

    @After
    public void stop() {
        rig.tearDown();
        // Null when the test failed before the server was started.
        if (lms != null) {
            lms.stop();
        }
    }

    @Test
    public void aQuestionOfTheBankIsPreviewedWithItsAnswersAndPicture() throws Exception {
        lms = new LmsServer().start(0);
        rig.signedInAtLms(lms, lms.data.addMember("kim", "pw", "Ms Kim", LmsData.TEACHER));
        new File(Environment.getExternalStorageDirectory(), "Samsung School").mkdirs();

        // A single choice with a picture, saved to the quiz bank as the question editor packs it.
        ArrayList<ExampleData> planets = new ArrayList<>();
        planets.add(new ExampleData().setOrderNo(1).setDescription("Mars").setIsCorrect(false));
        planets.add(new ExampleData().setOrderNo(2).setDescription("Jupiter").setIsCorrect(true));
        // The picture path given here must match the zip entry name written below, since the check
        // at the end expects the shown file to end with the same path.
        QuestionData largest = new QuestionData(-1, "Largest", "Which planet is the largest?", "images/jupiter.png", planets, 3, 2);
        File zip = new File(rig.app.getCacheDir(), "Largest.sqt");
        // Closing the stream through try-with-resources finishes the zip before it is uploaded.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Question.json"));
            out.write(QuizJsonParser.jsonStringForCreateQuestion(largest).getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("images/jupiter.png"));
            // Writes a 40 by 30 PNG straight into the picture entry, so the preview has a real
            // image file to load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RequestParam params = new RequestParam();
        params.addParam("categoryType", "1");
        // uploaded hands the listener to the upload request and returns the server's reply, which
        // is parsed here for the new question's id.
        int questionId = new Gson().fromJson(SchoolQuizServerTest.uploaded(listener ->
                QuizServer.getInstance(rig.app).requestCreateQuestion(zip.getPath(), listener, params)), QuizResponseObject.class)
                .getQuestion().getQuestionId();

        // As the LMS app's quiz bank sends a tapped question: its answers and its picture show.
        Intent tapped = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUESTION").putExtra("questionId", questionId);
        LmsTeacherQuestionPreviewActivity preview = Robolectric.buildActivity(LmsTeacherQuestionPreviewActivity.class, tapped).setup().visible().get();
        assertNotNull(rig.waitFor(() -> SchoolQuizBankPreviewTest.textView(preview.getWindow().getDecorView(), "Jupiter")));
        ImageView picture = preview.findViewById(R.id.iv_ques);
        // Robolectric records the file a bitmap was decoded from, which tells which file the
        // preview loaded.
        String shown = shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath();
        // The path is passed as the failure message; the picture has to come from an existing file
        // whose path ends with the zip's entry name.
        assertTrue(shown, shown.endsWith("/images/jupiter.png") && new File(shown).isFile());
    }
}
