/*
 * Checks that refreshing the teacher's quiz list, after the selected quiz's package is deleted,
 * drops that row and leaves the screen open. Two zipped packages, each with one Quiz.json, go into
 * the course's quiz folder before the list is opened through the lesson. The second child row is
 * clicked, and its file is deleted via the zip path QuizModel holds for that row's id. Then the
 * refresh broadcast is sent. The list must fall to one row with the activity not finishing.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A teacher's quiz list holds two quizzes and the second is selected; its file goes and the list
 * is refreshed: the list shows the one quiz left and the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherQuizListRefreshTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void aRefreshAfterTheSelectedQuizIsDeletedKeepsTheList() throws Exception {
        lesson.startAsTeacher();
        // The path joins external storage with QuizFileUtil's folder for the course. The mkdirs
        // result is not asserted, since it is false when the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone("Science Grade 5"));
        folder.mkdirs();
        for (String name : new String[] {"Planets.sqz", "Moons.sqz"}) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, name)))) {
                zip.putNextEntry(new ZipEntry("Quiz.json"));
                // Both packages carry the same quiz, parsed and rewritten as a stand-alone quiz
                // JSON; only the file names differ.
                zip.write(QuizJsonParser.jsonStringForCreateQuizStandAlone(QuizJsonParser.parse(StudentQuizTest.QUIZ)).getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        ImsTeacherQuizPollPreviewActivity activity = lesson.openQuizList().get();
        ExpandableListView rows = activity.findViewById(R.id.ims_quiz_poll_left_list);
        // The rows appear after the screen opens, so group 0 is polled until it holds two
        // children, one per package.
        assertNotNull(waitFor(() -> rows.getExpandableListAdapter().getChildrenCount(0) == 2 ? rows : null));

        // The child id is used as the QuizModel key: the same number selects the row and looks up
        // the quiz's zip path below.
        int second = (int) rows.getExpandableListAdapter().getChildId(0, 1);
        // performItemClick takes a flat position, so the packed (group 0, child 1) position is
        // converted first; no row view is passed.
        rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), second);
        assertTrue(new File(QuizModel.getInstance().getQuizData(second).getZipFilePath()).delete());
        activity.sendBroadcast(new Intent("com.sec.android.app.b2b.edu.smartschool.REFRESHQUIZLIST"));

        assertNotNull(waitFor(() -> rows.getExpandableListAdapter().getChildrenCount(0) == 1 ? rows : null));
        // After the list drops to one row, idleFor(500) lets follow-up work run before the screen
        // is checked to be still open.
        idleFor(500);
        assertFalse(activity.isFinishing());
    }
}
