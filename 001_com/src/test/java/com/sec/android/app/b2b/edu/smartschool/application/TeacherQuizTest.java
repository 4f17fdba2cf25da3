package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CourseScheduleQuizResultActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPlayingActivity;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A teacher in a running class starts a quiz for the class (the student is a raw peer on
 * loopback): the quiz goes out, its package is fetched from the teacher's FTP server, the quiz
 * starts, the student's answer is counted, and ending the quiz sends every device the scores and
 * opens the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherQuizTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    /** The quiz saved in the class's quiz folder, as the quiz list finds it, at list position 0. */
    private File savedQuiz() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone("Science Grade 5"));
        File unpacked = new File(folder, ".Planets");
        unpacked.mkdirs();
        Files.write(new File(unpacked, "Quiz.json").toPath(), StudentQuizTest.QUIZ.getBytes("UTF-8"));
        File sqz = new File(folder, "Planets.sqz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(sqz))) {
            zip.putNextEntry(new ZipEntry("Quiz.json"));
            zip.write(StudentQuizTest.QUIZ.getBytes("UTF-8"));
            zip.closeEntry();
        }
        QuizData quiz = QuizJsonParser.parse(StudentQuizTest.QUIZ);
        quiz.setFilePath(unpacked.getPath() + File.separator);
        quiz.setZipFilePath(sqz.getPath());
        QuizModel.getInstance().clear();
        QuizModel.getInstance().addQuizData(quiz);
        return sqz;
    }

    static void collect(View view, List<GraphicalView> charts) {
        if (view instanceof GraphicalView) {
            charts.add((GraphicalView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), charts);
            }
        }
    }

    /** The sweep angles of the arcs the chart draws. */
    static List<Float> arcs(View chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<Float> sweeps = new ArrayList<Float>();
        for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++) {
            sweeps.add(drawn.getDrawnArc(i).sweepAngle);
        }
        return sweeps;
    }

    @Test
    public void teacherRunsAQuizAndCountsTheStudentsAnswer() throws Exception {
        lesson.startAsTeacher();
        LanPeer student = lesson.peer;
        File sqz = savedQuiz();

        // The quiz list starts the quiz the way its Start button does.
        Intent start = new Intent(lesson.app, ImsTeacherQuizPollPlayingActivity.class);
        start.putExtra("QuizPollNum", 0);
        start.putExtra("TimeLimit", 0);
        start.putExtra("filePath", sqz.getPath());
        start.putExtra("fileSize", sqz.length());
        start.putExtra("courseName", "Science Grade 5");
        ActivityController<ImsTeacherQuizPollPlayingActivity> screen =
                Robolectric.buildActivity(ImsTeacherQuizPollPlayingActivity.class, start).setup();

        // The student gets the quiz and acknowledges; the teacher shares the package.
        LanPeer.Frame quiz = waitFor(() -> student.poll(1001));
        assertNotNull(quiz);
        assertEquals(31, quiz.json.getInt("quizId"));
        assertEquals("Planets", quiz.json.getString("title"));
        assertTrue(student.send(lesson.appNode, 1007));
        LanPeer.Frame share = waitFor(() -> student.poll(401));
        assertNotNull(share);
        assertEquals(11, share.json.getInt(FSConstants.JSON_TAG_APP_ID));
        assertEquals("Planets.sqz", share.json.getString(FSConstants.JSON_TAG_FILE_NAME));

        // The student fetches the package from the teacher's FTP server and says it has it.
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(5000);
        ftp.connect(share.json.getString(FSConstants.JSON_TAG_SRC_IP), 15703);
        assertTrue(ftp.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER"));
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        ByteArrayOutputStream fetched = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile(share.json.getString(FSConstants.JSON_TAG_SRC_FILE), fetched));
        ftp.disconnect();
        assertArrayEquals(Files.readAllBytes(sqz.toPath()), fetched.toByteArray());
        JSONObject received = new JSONObject(share.json.toString());
        received.put(FSConstants.JSON_TAG_SEND_RESULT, 0);
        assertTrue(student.send(lesson.appNode, 402, received));
        assertTrue(student.send(lesson.appNode, 1005));

        // Everyone has the quiz: the teacher starts it.
        assertNotNull(waitFor(() -> student.poll(1006)));

        // The student's answer (Jupiter, the right one) is counted and the count goes back out.
        JSONObject answer = new JSONObject("{\"quizResult\":{\"studentId\":7,\"studentName\":\"Minji\","
                + "\"studentLoginId\":\"kid-7\",\"questionResults\":[{\"questionId\":310,\"orderNo\":1,"
                + "\"questionType\":2,\"answer\":{\"orderNo\":2,\"exampleId\":2}}]}}");
        assertTrue(student.send(lesson.appNode, 1002, answer));
        LanPeer.Frame count = waitFor(() -> student.poll(1004));
        assertNotNull(count);
        assertEquals(1, count.json.getInt("studentCount"));
        assertEquals(1, count.json.getInt("submittedCount"));

        // The teacher ends the quiz: End, then End in the dialog.
        shadowOf(screen.get()).clickMenuItem(R.id.i_action_end);
        ShadowDialog.getLatestDialog().findViewById(R.id.quiz_poll_close_button_ok).performClick();
        LanPeer.Frame finish = waitFor(() -> student.poll(1009));
        assertNotNull(finish);
        assertEquals(1, finish.json.getInt("answerCount"));
        assertEquals(100, finish.json.getInt("averageScore"));
        assertEquals(100, finish.json.getJSONArray("score").getJSONObject(0).getInt("score"));
        assertEquals(1, finish.json.getInt("2")); // one student chose answer 2
        assertTrue(screen.get().isFinishing());
        Intent results = lesson.nextStarted();
        assertNotNull(results);
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT", results.getAction());

        // The results screen draws the first question's answers as a pie: all of it on Jupiter.
        ActivityController<CourseScheduleQuizResultActivity> resultScreen =
                Robolectric.buildActivity(CourseScheduleQuizResultActivity.class, results).setup().visible();
        List<GraphicalView> charts = new ArrayList<>();
        collect(resultScreen.get().getWindow().getDecorView(), charts);
        GraphicalView pie = null;
        for (GraphicalView chart : charts) {
            if (chart.getVisibility() == View.VISIBLE) {
                pie = chart;
            }
        }
        assertNotNull(pie);
        assertEquals(Arrays.asList(0f, 360f, 0f), arcs(pie));
    }
}
