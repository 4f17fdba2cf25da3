/*
 * Draws several XY chart types on one set of axes by building one sub-chart per entry of the type
 * list and routing every per-series call to the sub-chart for that series index. The base XYChart
 * does all the layout, range, grid and axis work, and calls back into drawSeries,
 * clickableAreasForPoints, drawChartValuesText and the legend methods, which this class forwards.
 * Series beyond the end of the type list reuse the last type's chart. X labels always come from
 * the first sub-chart, and after the base draw the first chart's drawStudentAnswer runs when that
 * chart is a BarChart.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYSeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * An XY chart whose series are drawn by different chart types on shared axes, e.g. bars and
 * lines.
 */
public class CombinedXYChart extends XYChart {
  private static final long serialVersionUID = 4786245286478946325L;

  /** The chart that draws each series. */
  private XYChart[] mCharts;

  /**
   * @param types one chart type per series: "Bar", "Line" or "BellCurve" (ignoring case)
   * @throws IllegalArgumentException for an unknown type
   */
  public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
      String[] types) {
    super(dataset, renderer);
    // Every sub-chart shares this chart's dataset and renderer, so they all read the same ranges,
    // colours and sizes; type i serves series i.
    mCharts = new XYChart[types.length];
    for (int i = 0; i < types.length; i++) {
      // A type matching BarChart.TYPE in any letter case selects a bar chart with the default bar
      // type.
      if (BarChart.TYPE.equalsIgnoreCase(types[i])) {
        mCharts[i] = new BarChart(dataset, renderer, BarChart.Type.DEFAULT);
      } else if (LineChart.TYPE.equalsIgnoreCase(types[i])) {
        mCharts[i] = new LineChart(dataset, renderer);
      } else if (BellCurveChart.TYPE.equalsIgnoreCase(types[i])) {
        mCharts[i] = new BellCurveChart(dataset, renderer, 0.33f, 0);
      } else {
        throw new IllegalArgumentException("Unknown chart type " + types[i]);
      }
    }
  }

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
    // The base draw lays out the plot and draws every series, axes and legend first, so whatever
    // drawStudentAnswer draws lands on top of all of them.
    super.draw(canvas, x, y, width, height, paint);
    if (mCharts.length > 0 && mCharts[0] instanceof BarChart) {
      ((BarChart) mCharts[0]).drawStudentAnswer(canvas, x, y, width, paint);
    }
  }

  private XYChart getChart(int seriesIndex) {
    // Clamps the index to the last chart: with types {"Bar", "Line"}, series 0 is drawn as bars
    // and series 1, 2 and any later ones as lines.
    return mCharts[Math.min(seriesIndex, mCharts.length - 1)];
  }

  /** Bars need Y = 0 in an automatic range. */
  @Override
  protected double getDefaultMinimum() {
    // Starts from the base default and keeps the lowest value any sub-chart asks for, so the
    // automatic Y range covers the needs of every type at once.
    double minimum = super.getDefaultMinimum();
    for (XYChart chart : mCharts) {
      minimum = Math.min(minimum, chart.getDefaultMinimum());
    }
    return minimum;
  }

  @Override
  protected void drawSeries(Canvas canvas, Paint paint, float[] points,
      SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, float xPixelsPerUnit) {
    getChart(seriesIndex).drawSeries(canvas, paint, points, seriesRenderer, yAxisValue,
        seriesIndex, xPixelsPerUnit);
  }

  @Override
  protected List<ClickableArea> clickableAreasForPoints(float[] points, double[] values,
      float yAxisValue, int seriesIndex, float xPixelsPerUnit) {
    return getChart(seriesIndex).clickableAreasForPoints(points, values, yAxisValue, seriesIndex,
        xPixelsPerUnit);
  }

  @Override
  protected void drawChartValuesText(Canvas canvas, XYSeries series,
      SimpleSeriesRenderer seriesRenderer, Paint paint, float[] points, double[] values,
      float yAxisValue) {
    // The base passes the series object rather than its index, so the index is found by identity
    // in the dataset; if the same series sits in several slots the last one wins, and a series not
    // found falls back to index 0.
    int seriesIndex = 0;
    for (int i = 0; i < mDataset.getSeriesCount(); i++) {
      if (mDataset.getSeriesAt(i) == series) {
        seriesIndex = i;
      }
    }
    getChart(seriesIndex).drawChartValuesText(canvas, series, seriesRenderer, paint, points,
        values, yAxisValue);
  }

  /** The X labels follow the first chart, so bar charts keep their image labels. */
  @Override
  protected void drawXLabel(Canvas canvas, String text, float xPixel, int bottom, Paint paint) {
    mCharts[0].drawXLabel(canvas, text, xPixel, bottom, paint);
  }

  @Override
  public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
      int seriesIndex, Paint paint) {
    getChart(seriesIndex).drawLegendShape(canvas, renderer, x, y, seriesIndex, paint);
  }

  @Override
  public int getLegendShapeWidth(int seriesIndex) {
    return getChart(seriesIndex).getLegendShapeWidth(seriesIndex);
  }
}
