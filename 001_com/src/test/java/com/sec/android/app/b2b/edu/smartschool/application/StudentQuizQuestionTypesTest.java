/*
 * Plays one quiz on the student side against a teacher peer on loopback. The teacher sends the
 * quiz (1001), and the test builds the quiz screen from the started intent. It then shares the
 * .sqz package, starts the quiz (1006), answers both questions through the views and submits.
 * Finally it checks the answer frame (1002). Each frame from the student is awaited by polling
 * teacher.poll inside waitFor. sharePackage, clickable and shownEditText are static and
 * package-visible. sharePackage first waits until port 15703 at the teacher's address accepts
 * connections.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A student in a running class answers a true/false question and a short-answer question of the
 * teacher's quiz (the teacher is a raw peer on loopback), and both answers reach the teacher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class StudentQuizQuestionTypesTest {

    // The same JSON is sent as the body of 1001 and packed as Quiz.json. Question 320 uses
    // template 1 with a true example, and question 321 uses template 4 with Mars as its answer.
    // The result check expects questionType 1 and 4 for them.
    static final String QUIZ = "{\"quizId\":32,\"title\":\"Sky\",\"type\":1,\"timeLimit\":0,\"questions\":["
            + "{\"id\":320,\"questionForm\":3,\"template\":1,\"bodyText\":\"The Sun is a star.\",\"example\":{\"isCorrect\":true}},"
            + "{\"id\":321,\"questionForm\":3,\"template\":4,\"bodyText\":\"Which planet is red?\",\"examples\":["
            + "{\"id\":3,\"questionId\":321,\"answer\":\"Mars\"}]}]}";

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void studentAnswersTrueFalseAndShortAnswerQuestions() throws Exception {
        lesson.joinAsStudent();
        LanPeer teacher = lesson.peer;

        // The teacher sends the quiz; the quiz screen opens and the package comes by file sharing.
        assertTrue(teacher.send(lesson.appNode, 1001, new JSONObject(QUIZ)));
        Intent play = lesson.nextStarted();
        // The student sends a 1007 frame once the quiz command is handled. The test waits for it
        // before building the screen.
        assertNotNull(waitFor(() -> teacher.poll(1007)));
        ActivityController<ImsStudentQuizPollPlayingActivity> screen =
                Robolectric.buildActivity(ImsStudentQuizPollPlayingActivity.class, play).setup().visible();
        // Called with no extra files, so the zip holds only Quiz.json.
        sharePackage(lesson, teacher, "Sky.sqz", QUIZ);
        // After the share, the student sends 1005. The test waits for it before starting the quiz.
        assertNotNull(waitFor(() -> teacher.poll(1005)));

        // The teacher starts the quiz: the student ticks True on the first question.
        assertTrue(teacher.send(lesson.appNode, 1006));
        ImsStudentQuizPollPlayingActivity activity = screen.get();
        View decor = activity.getWindow().getDecorView();
        // The True choice is looked up repeatedly until it is shown. clickable returns whichever
        // view carries the click listener, which may be a parent of the text.
        View trueChoice = waitFor(() -> clickable(decor, "True"));
        assertNotNull(trueChoice);
        trueChoice.performClick();

        // Question 2 from the question bar, and the answer typed in.
        clickable(decor, "02").performClick();
        // Lets the main looper run for 300 ms so question 2 can be shown before its field is
        // searched for.
        LessonOnLoopback.idleFor(300);
        // The first shown EditText under the decor view, which the test treats as question 2's
        // answer field.
        EditText answerField = waitFor(() -> shownEditText(decor));
        assertNotNull(answerField);
        assertTrue(answerField.isEnabled());
        answerField.setText("Mars");

        // Submit: both answers reach the teacher.
        shadowOf(activity).clickMenuItem(R.id.i_action_ims_submit_quiz_poll);
        LanPeer.Frame answer = waitFor(() -> teacher.poll(1002));
        assertNotNull(answer);
        // The test does not rely on the order of questionResults. Each entry is matched by
        // questionId, and any entry that is not 320 must be 321.
        JSONArray questions = answer.json.getJSONObject("quizResult").getJSONArray("questionResults");
        assertEquals(2, questions.length());
        for (int i = 0; i < 2; i++) {
            JSONObject question = questions.getJSONObject(i);
            if (question.getInt("questionId") == 320) {
                assertEquals(1, question.getInt("questionType"));
                assertTrue(question.getJSONObject("answer").getBoolean("trueOrFalse"));
            } else {
                assertEquals(321, question.getInt("questionId"));
                assertEquals(4, question.getInt("questionType"));
                assertEquals("Mars", question.getJSONObject("answer").getString("shortAnswer"));
            }
        }
    }

    /**
     * Shares a quiz package (Quiz.json and the given files) from the teacher peer by FTP, as the
     * teacher's quiz screen does once the student's quiz screen has opened.
     */
    static void sharePackage(LessonOnLoopback lesson, LanPeer teacher, String name, String quiz, String... files)
            throws Exception {
        // Opens a fresh socket on each try with a 500 ms connect timeout. An IOException yields
        // null, so waitFor tries again.
        assertNotNull(waitFor(() -> {
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress(teacher.ip(), 15703), 500);
                return Boolean.TRUE;
            } catch (IOException e) {
                return null;
            }
        }));
        // The package is written under the app's cache directory. Its absolute path is what the
        // share request names as the source file.
        File dir = new File(lesson.app.getCacheDir(), "teacher");
        dir.mkdirs();
        File sqz = new File(dir, name);
        // Quiz.json goes in first, then one entry for each named file, each holding the same small
        // PNG.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(sqz))) {
            zip.putNextEntry(new ZipEntry("Quiz.json"));
            zip.write(quiz.getBytes("UTF-8"));
            zip.closeEntry();
            for (String file : files) {
                zip.putNextEntry(new ZipEntry(file));
                zip.write(png());
                zip.closeEntry();
            }
        }
        JSONObject share = new JSONObject();
        share.put(FSConstants.JSON_TAG_APP_ID, 11);
        share.put(FSConstants.JSON_TAG_CONTENT_ID, "QUIZPOLLCONTENT");
        share.put(FSConstants.JSON_TAG_TYPE_SEND, FSConstants.TYPE_SEND.FTP.ordinal());
        share.put(FSConstants.JSON_TAG_TRAN_ID, 1);
        share.put(FSConstants.JSON_TAG_REC_ID, 1);
        share.put(FSConstants.JSON_TAG_MGR_IP, teacher.ip());
        share.put(FSConstants.JSON_TAG_SRC_IP, teacher.ip());
        share.put(FSConstants.JSON_TAG_SRC_FILE, sqz.getAbsolutePath());
        share.put(FSConstants.JSON_TAG_FILE_SIZE, sqz.length());
        share.put(FSConstants.JSON_TAG_FILE_NAME, sqz.getName());
        share.put(FSConstants.JSON_TAG_DST_FILE, "/storage/sdcard0/Samsung School/Science Grade 5/" + sqz.getName());
        share.put(FSConstants.JSON_TAG_DST_IP, "127.0.0.2");
        assertTrue(teacher.send(lesson.appNode, 401, share));
    }

    /** A small drawing, as PNG bytes. */
    private static byte[] png() {
        // An 8x8 ARGB bitmap filled blue. PNG ignores the quality argument of 100.
        Bitmap drawing = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawing.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        drawing.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The first shown view with the text that takes clicks (or its clickable parent), or null. */
    static View clickable(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches a TextView whose text contains the given string, ignoring
        // case, so "02" can match any text containing it.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Hidden views are skipped, so a match on a page that is not shown is not returned.
            if (!view.isShown()) {
                continue;
            }
            // Walks up from the match through View parents only. The walk ends at the root because
            // its parent is not a View, and the result is null if no view up the chain has a
            // listener.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The EditText on screen, or null. */
    static EditText shownEditText(View view) {
        // Searches depth-first with children in index order, so the first shown EditText found
        // wins.
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = shownEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
