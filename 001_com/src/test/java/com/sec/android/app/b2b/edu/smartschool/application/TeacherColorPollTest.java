/*
 * Covers the teacher's colour poll from start to finish, and separately the colour cycling in the
 * poll maker. The first test opens the maker from the quiz list, adds a third colour and changes
 * it, and starts the poll. It then plays the student through the raw peer: 1001 in, 1007 and 1005
 * out, 1006 in, a 1002 answer with its 1004 count, and 1009 once the teacher ends the poll. Each
 * screen the app starts is built by hand from the intent it started. The second test needs no
 * class and only taps one colour cell.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.idleFor;
import static com.sec.android.app.b2b.edu.smartschool.application.LessonOnLoopback.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ColorPollResultActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.CreateColorPollActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPlayingActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsTeacherQuizPollPreviewActivity;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A teacher in a running class makes a colour poll of three colours from the quiz list and starts
 * it; the student (a raw peer on loopback) gets it, picks the second colour, and when the teacher
 * ends the poll the result screen shows all of the class on that colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsOnDevice.class, TabHostAsOnDevice.TabSpecAsOnDevice.class})
public class TeacherColorPollTest {

    private final LessonOnLoopback lesson = new LessonOnLoopback();

    @After
    public void stop() {
        lesson.stop();
    }

    // The row's first child is the colour cell; its background must be a ColorDrawable, or the
    // cast fails the test.
    private static int colorOf(ViewGroup table, int row) {
        return ((ColorDrawable) ((ViewGroup) table.getChildAt(row)).getChildAt(0).getBackground()).getColor();
    }

    @Test
    public void teacherMakesAColourPollAndSeesTheClassesPick() throws Exception {
        lesson.startAsTeacher();
        LanPeer student = lesson.peer;
        ActivityController<ImsTeacherQuizPollPreviewActivity> list = lesson.openQuizList();

        // Colour poll, in the list: the maker opens with two colours; Add makes three.
        list.get().findViewById(R.id.ims_start_color_poll).performClick();
        Intent create = lesson.nextStarted();
        assertEquals("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_COLORPOLL", create.getAction());
        CreateColorPollActivity maker = Robolectric.buildActivity(CreateColorPollActivity.class, new Intent(create)).setup().visible().get();
        ViewGroup table = (ViewGroup) maker.findViewById(R.id.create_color_poll_table_layout);
        // The maker opens with two rows, and each Add appends one row.
        assertEquals(2, table.getChildCount());
        View add = maker.findViewById(R.id.add_color_btn);
        add.performClick();
        assertEquals(3, table.getChildCount());
        // A tap on the third colour changes it.
        int third = colorOf(table, 2);
        ((ViewGroup) table.getChildAt(2)).getChildAt(0).performClick();
        // Each tap moves the cell to another colour; the new colour is read again so the poll
        // frame can be checked against what the teacher last saw.
        assertNotEquals(third, colorOf(table, 2));
        third = colorOf(table, 2);
        maker.findViewById(R.id.bt_start).performClick();
        // Start finishes the maker and starts the playing screen, whose intent is taken next.
        assertTrue(maker.isFinishing());
        Intent play = lesson.nextStarted();
        assertEquals(ImsTeacherQuizPollPlayingActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<ImsTeacherQuizPollPlayingActivity> screen =
                Robolectric.buildActivity(ImsTeacherQuizPollPlayingActivity.class, play).setup().visible();

        // The student gets the poll with its three colours, has it at once and is started.
        LanPeer.Frame poll = waitFor(() -> student.poll(1001));
        assertNotNull(poll);
        JSONObject question = poll.json.getJSONArray("questions").getJSONObject(0);
        // Template 6 is the same number the answer below sends as questionType.
        assertEquals(6, question.getInt("template"));
        JSONArray colours = question.getJSONArray("examples");
        assertEquals(3, colours.length());
        // Only the first colour and the changed third colour are compared; the colour at index 1
        // is not checked.
        assertEquals(colorOf(table, 0), colours.getJSONObject(0).getInt("mColorCode"));
        assertEquals(third, colours.getJSONObject(2).getInt("mColorCode"));
        assertTrue(student.send(lesson.appNode, 1007));
        assertTrue(student.send(lesson.appNode, 1005));
        // The teacher's 1006 reply is what the peer waits for after sending 1007 and 1005.
        assertNotNull(waitFor(() -> student.poll(1006)));

        // The student picks the second colour; the teacher counts it.
        JSONObject answer = new JSONObject("{\"quizResult\":{\"studentId\":7,\"studentName\":\"Minji\","
                + "\"studentLoginId\":\"kid-7\",\"questionResults\":[{\"questionId\":0,\"orderNo\":1,"
                + "\"questionType\":6,\"answer\":{\"orderNo\":2}}]}}");
        // orderNo 2 names the second colour, counting from 1, while the examples array above is
        // indexed from 0.
        assertTrue(student.send(lesson.appNode, 1002, answer));
        LanPeer.Frame count = waitFor(() -> student.poll(1004));
        assertNotNull(count);
        // One answer from the single student gives a submitted count of 1.
        assertEquals(1, count.json.getInt("submittedCount"));

        // End, and End in the dialog: the class gets the counts and the result screen opens.
        shadowOf(screen.get()).clickMenuItem(R.id.i_action_end);
        // End only opens a confirmation dialog; the poll ends when its OK button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.quiz_poll_close_button_ok).performClick();
        LanPeer.Frame finish = waitFor(() -> student.poll(1009));
        assertNotNull(finish);
        // The finish frame keys each count by the colour's orderNo as a string, so "2" holds the
        // one vote; the result intent uses the same key as an int extra.
        assertEquals(1, finish.json.getInt("2"));
        Intent results = lesson.nextStarted();
        assertEquals(ColorPollResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(1, results.getIntExtra("2", 0));

        // There the pie is all the second colour.
        ColorPollResultActivity resultScreen = Robolectric.buildActivity(ColorPollResultActivity.class, results).setup().visible().get();
        List<GraphicalView> charts = new ArrayList<>();
        // Gathers every chart under the result screen's decor view; the loop then keeps the last
        // visible one as the pie.
        TeacherQuizTest.collect(resultScreen.getWindow().getDecorView(), charts);
        GraphicalView pie = null;
        for (GraphicalView chart : charts) {
            if (chart.getVisibility() == View.VISIBLE) {
                pie = chart;
            }
        }
        assertNotNull(pie);
        // One angle per colour, in order: with one vote on the second of three colours, that
        // colour takes the full 360 degrees and the others 0.
        assertEquals(Arrays.asList(0f, 360f, 0f), TeacherQuizTest.arcs(pie));
    }

    @Test
    public void tappingAColourGoesThroughEightDistinctColours() {
        // Built without an intent and without a class, since only the colour cells are used.
        CreateColorPollActivity maker = Robolectric.buildActivity(CreateColorPollActivity.class).setup().get();
        ViewGroup table = (ViewGroup) maker.findViewById(R.id.create_color_poll_table_layout);
        Set<Integer> seen = new HashSet<>();
        // The colour is read before each tap, so eight reads cover the starting colour plus the
        // results of seven taps.
        for (int i = 0; i < 8; i++) {
            seen.add(colorOf(table, 0));
            ((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
        }
        // Eight distinct values mean no colour repeats within the first eight of the cycle.
        assertEquals(8, seen.size());
    }
}
