package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.parser.ChartConfigParser;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/** The result screen's graph draws a poll's answer counts as a pie and, switched over, as bars. */
@RunWith(RobolectricTestRunner.class)
public class QuizViewGraphTest {

    private static final String POLL = "{\"quizId\":7,\"title\":\"Lunch\",\"type\":2,\"questions\":[{\"id\":70,"
            + "\"questionForm\":2,\"template\":2,\"bodyText\":\"Which?\",\"examples\":["
            + "{\"id\":1,\"questionId\":70,\"orderNo\":1,\"isCorrect\":false,\"description\":\"Soup\"},"
            + "{\"id\":2,\"questionId\":70,\"orderNo\":2,\"isCorrect\":false,\"description\":\"Rice\"}]}]}";

    /** Draws the view and returns the canvas, whose shadow keeps what was drawn. */
    private static ShadowLegacyCanvas draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    /** The shapes the canvas drew, as their sweep angles (arcs) or heights (rects), in order. */
    private static List<Float> arcs(ShadowLegacyCanvas canvas) {
        List<Float> sweeps = new ArrayList<Float>();
        for (int i = 0; i < canvas.getArcPaintHistoryCount(); i++) sweeps.add(canvas.getDrawnArc(i).sweepAngle);
        return sweeps;
    }

    private static List<Float> rects(ShadowLegacyCanvas canvas) {
        List<Float> heights = new ArrayList<Float>();
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) heights.add(canvas.getDrawnRect(i).rect.height());
        return heights;
    }

    @Test
    public void answerCountsDrawAsPieAndBars() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuizData poll = QuizJsonParser.parse(POLL);
        assertNotNull(poll);

        QuizViewGraph graph = new QuizViewGraph(activity, poll);
        graph.setQuestionIndex(0, 2);
        // Three students chose "1" (Soup), one chose "2" (Rice).
        graph.addChartItem(3, "75%", "1", 1, 2, 0, new ArrayList<Integer>());
        graph.addChartItem(1, "25%", "2", 2, 2, 0, new ArrayList<Integer>());

        GraphicalView pie = ReflectionHelpers.getField(graph, "mPieChartView");
        GraphicalView bar = ReflectionHelpers.getField(graph, "mBarChartView");
        assertEquals(View.VISIBLE, pie.getVisibility());
        // One slice per answer, its angle in proportion to the count.
        assertEquals(Arrays.asList(270f, 90f), arcs(draw(pie)));

        graph.changeChartType("Bar");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, pie.getVisibility());
        // Background, plot area, then one bar per answer, its height in proportion to the count.
        List<Float> heights = rects(draw(bar));
        assertEquals(4, heights.size());
        assertTrue(heights.get(3) > 0);
        assertEquals(3 * heights.get(3), heights.get(2), 0.5f);

        // Both chart configurations the charts read are packaged as assets and parse.
        assertNotNull(new ChartConfigParser(activity, "custom_pie.xml", "Pie").getRenderer());
        assertNotNull(new ChartConfigParser(activity, "custom_bar.xml", "Bar").getRenderer());
    }
}
