/*
 * Checks the path from the lesson menu's quiz item to a started quiz. One package is zipped into
 * the course's quiz folder, and the menu click is captured as an intent. The list activity is
 * built from that intent and waited on until a Planets row shows. Start is then clicked, and the
 * playing screen's intent must carry list position 0 and the package's path and byte size.
 * Robolectric records started activities without launching them, so each screen is built from the
 * intent the step before captured.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPlayingActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A teacher in a running class opens the quiz list from the lesson menu: the quiz package kept in
 * the class's quiz folder is unpacked and listed, and Start opens the quiz's playing screen with
 * that package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherQuizListTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    @Test
    public void teacherStartsAQuizFromTheQuizList() throws Exception {
        lesson.startAsTeacher();
        File folder = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone("Science Grade 5"));
        folder.mkdirs();
        File sqz = new File(folder, "Planets.sqz");
        // The archive holds a single Quiz.json entry; try-with-resources closes the stream so the
        // zip's central directory is written before the list reads the file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(sqz))) {
            zip.putNextEntry(new ZipEntry("Quiz.json"));
            // Quiz.json as the quiz editor writes it for a class.
            zip.write(QuizJsonParser.jsonStringForCreateQuizStandAlone(QuizJsonParser.parse(StudentQuizTest.QUIZ)).getBytes("UTF-8"));
            zip.closeEntry();
        }

        // Lesson menu > Quiz opens the list, which finds the quiz in the class's folder.
        shadowOf(lesson.lesson.get()).clickMenuItem(R.id.ims_teacher_lesson_fragment_layout_menu_quiz);
        Intent open = lesson.nextStarted();
        assertEquals(ImsTeacherQuizPollPreviewActivity.class.getName(), open.getComponent().getClassName());
        // visible() attaches the window, so searching the decor view for text reaches the list's
        // rows.
        ActivityController<ImsTeacherQuizPollPreviewActivity> list =
                Robolectric.buildActivity(ImsTeacherQuizPollPreviewActivity.class, open).setup().visible();
        ImsTeacherQuizPollPreviewActivity activity = list.get();
        // The row is polled for because the package is listed after the screen opens.
        // findViewsWithText matches any view whose text contains the word, ignoring case, and the
        // supplier returns null until one is found.
        View row = waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, "Planets", View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        });
        assertNotNull(row);
        ExpandableListView rows = activity.findViewById(R.id.ims_quiz_poll_left_list);
        // One package in the folder gives exactly one child in group 0.
        assertEquals(1, rows.getExpandableListAdapter().getChildrenCount(0));

        // Start opens the playing screen with the quiz's package.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.i_action_start_quiz).isEnabled());
        shadowOf(activity).clickMenuItem(R.id.i_action_start_quiz);
        Intent play = lesson.nextStarted();
        assertNotNull(play);
        assertEquals(ImsTeacherQuizPollPlayingActivity.class.getName(), play.getComponent().getClassName());
        // Position 0 is the single row, and the path and length must equal the .sqz written above,
        // so the playing screen gets that exact package.
        assertEquals(0, play.getIntExtra("QuizPollNum", -1));
        assertEquals(sqz.getPath(), play.getStringExtra("filePath"));
        assertEquals(sqz.length(), play.getLongExtra("fileSize", -1));
    }
}
