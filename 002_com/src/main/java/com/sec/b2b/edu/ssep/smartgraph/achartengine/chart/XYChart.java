/*
 * Lays out and draws an XY chart and answers later touch queries against that layout. draw rotates
 * the canvas 90 degrees for a vertical chart, and drawChart then works in that frame: it reserves
 * margins and legend space, computes one X and Y range per scale from the renderer and the data,
 * turns each series value into pixels, and draws grid and labels. It then clips to the plot while
 * subclasses draw each series through drawSeries, and finally draws axes, titles and legend over
 * it. Each draw stores the plot rectangle, the ranges, the per-series touch areas and the frame.
 * toRealPoint and getSeriesAndPointForScreenCoordinate read only that stored state, so they return
 * null until a draw has laid out a non-empty plot.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.Point;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.SeriesSelection;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYSeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the XY charts. It maps the series values to screen points using the renderer's
 * ranges (or the data's own where none are set), draws the grid, labels, axes, titles and legend,
 * and lets the subclass draw each series.
 */
public abstract class XYChart extends AbstractChart {
  private static final long serialVersionUID = -6240474405052587424L;

  protected XYMultipleSeriesDataset mDataset;

  protected XYMultipleSeriesRenderer mRenderer;

  /** The plot area of the last draw, in the (possibly rotated) drawing frame. */
  private Rect mScreenR = new Rect();

  /** The ranges of the last draw per scale: minX, maxX, minY, maxY. */
  private final Map<Integer, double[]> mCalcRange = new HashMap<Integer, double[]>();

  /**
   * Touch areas per dataset series index, cleared and rebuilt on each draw that reaches the series
   * loop; series with no items get no entry.
   */
  private final Map<Integer, List<ClickableArea>> mClickableAreas = new HashMap<Integer, List<ClickableArea>>();

  /** The frame of the last draw, used to turn screen points into drawing points. */
  private boolean mVertical;

  /**
   * x + width of the last draw, the screen edge that the drawing frame's v axis runs back from on
   * a vertical chart.
   */
  private int mFrameRight;

  /**
   * y of the last draw, the screen row where the drawing frame's u axis starts on a vertical
   * chart.
   */
  private int mFrameTop;

  /**
   * Leaves mDataset and mRenderer null.
   */
  protected XYChart() {
  }

  public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
    mDataset = dataset;
    mRenderer = renderer;
  }

  public XYMultipleSeriesRenderer getRenderer() {
    return mRenderer;
  }

  public XYMultipleSeriesDataset getDataset() {
    return mDataset;
  }

  /** Returns minX, maxX, minY and maxY of the scale as drawn last, or null before the first draw. */
  public double[] getCalcRange(int scale) {
    // Returns the stored array itself, so writing into it changes what toRealPoint uses until the
    // next draw; a scale that was never drawn gives null.
    return mCalcRange.get(scale);
  }

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
    paint.setAntiAlias(mRenderer.isAntialiasing());
    // The frame is stored before drawing so that the touch queries can undo the same rotation
    // later.
    mVertical = isVertical(mRenderer);
    mFrameRight = x + width;
    mFrameTop = y;
    if (mVertical) {
      // Drawing point (u, v) lands on screen at (x + width - v, y + u).
      canvas.save();
      canvas.translate(x + width, y);
      canvas.rotate(90);
      // Width and height are swapped because after the rotation the chart's horizontal axis runs
      // down the screen; with x = 0, y = 0 and width 400, drawing point (50, 30) lands on screen
      // at (370, 50).
      drawChart(canvas, 0, 0, height, width, paint);
      canvas.restore();
    } else {
      drawChart(canvas, x, y, width, height, paint);
    }
  }

  private void drawChart(Canvas canvas, int x, int y, int width, int height, Paint paint) {
    // The margins are read as top [0], left [1], bottom [2], right [3].
    int[] margins = mRenderer.getMargins();
    int sLength = mDataset.getSeriesCount();
    String[] titles = new String[sLength];
    for (int i = 0; i < sLength; i++) {
      titles[i] = mDataset.getSeriesAt(i).getTitle();
    }
    int legendSize = getLegendSize(mRenderer, height / 5, mRenderer.getAxisTitleTextSize());
    int left = x + margins[1];
    int right = x + width - margins[3];
    if (mRenderer.isFitLegend() && mRenderer.isShowLegend()) {
      // When the legend must fit, the size drawLegend returns replaces the estimate from
      // getLegendSize and is taken off the plot's bottom.
      legendSize = drawLegend(canvas, mRenderer, titles, left, right, y, width, height, legendSize,
          paint, true);
    }
    int top = y + margins[0];
    int bottom = y + height - margins[2] - legendSize;
    // With no room for a plot nothing more is drawn, and the stored rectangle, ranges and touch
    // areas of the previous draw stay in place.
    if (right <= left || bottom <= top) {
      return;
    }
    mScreenR.set(left, top, right, bottom);
    // A margins colour of 0 skips the frame fill; the plot background is then painted over the
    // frame's inner rectangle.
    if (mRenderer.getMarginsColor() != 0) {
      drawBackground(mRenderer, canvas, x, y, width, height, paint, true, mRenderer.getMarginsColor());
    }
    drawBackground(mRenderer, canvas, left, top, right - left, bottom - top, paint, false,
        mRenderer.getBackgroundColor());

    int scales = mRenderer.getScalesCount();
    // Runs before the ranges are computed, so any items a series has gained by then are included
    // in the automatic ranges.
    appendDynamicData(scales);
    double[] minX = new double[scales];
    double[] maxX = new double[scales];
    double[] minY = new double[scales];
    double[] maxY = new double[scales];
    calculateRanges(scales, minX, maxX, minY, maxY);
    double[] xPixelsPerUnit = new double[scales];
    double[] yPixelsPerUnit = new double[scales];
    for (int i = 0; i < scales; i++) {
      // calculateRanges makes every max larger than its min, so these divisions never divide by
      // zero; e.g. a 300-pixel-wide plot over X 0..10 gives 30 pixels per unit.
      xPixelsPerUnit[i] = (right - left) / (maxX[i] - minX[i]);
      yPixelsPerUnit[i] = (bottom - top) / (maxY[i] - minY[i]);
      mCalcRange.put(i, new double[] { minX[i], maxX[i], minY[i], maxY[i] });
    }

    drawGridAndLabels(canvas, paint, left, top, right, bottom, minX, maxX, minY, maxY,
        xPixelsPerUnit, yPixelsPerUnit);

    canvas.save();
    canvas.clipRect(left, top, right, bottom);
    mClickableAreas.clear();
    int renderers = mRenderer.getSeriesRendererCount();
    // With no series renderers no series is drawn; series beyond the renderer count reuse the last
    // renderer, and scale numbers beyond the scale count use the last scale.
    for (int i = 0; i < sLength && renderers > 0; i++) {
      XYSeries series = mDataset.getSeriesAt(i);
      int scale = Math.min(series.getScaleNumber(), scales - 1);
      int count = series.getItemCount();
      if (count == 0) {
        continue;
      }
      SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(Math.min(i, renderers - 1));
      float[] points = new float[count * 2];
      double[] values = new double[count * 2];
      for (int k = 0; k < count; k++) {
        double xValue = series.getX(k);
        double yValue = series.getY(k);
        // Y pixels grow downwards, so Y is subtracted from bottom; e.g. left 40, minX 0 and 30 px
        // per unit put X = 2 at 100, and bottom 500, minY 0 and 4 px per unit put Y = 25 at 400.
        points[2 * k] = (float) (left + xPixelsPerUnit[scale] * (xValue - minX[scale]));
        points[2 * k + 1] = (float) (bottom - yPixelsPerUnit[scale] * (yValue - minY[scale]));
        values[2 * k] = xValue;
        values[2 * k + 1] = yValue;
      }
      // The pixel row of Y = 0, kept inside the plot, where bars start.
      float yAxisValue = (float) Math.max(top,
          Math.min(bottom, bottom + yPixelsPerUnit[scale] * minY[scale]));
      // For the Y = 0 row, bottom 500, 4 px per unit and minY -10 give 460; minY 5 would give 520,
      // which is clamped to 500.
      paint.setStyle(Style.FILL);
      drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, i, (float) xPixelsPerUnit[scale]);
      // The touch areas use the same screen points just drawn, in the clipped drawing frame, and
      // are keyed by the dataset index that a selection reports.
      mClickableAreas.put(i, clickableAreasForPoints(points, values, yAxisValue, i,
          (float) xPixelsPerUnit[scale]));
      // Values are written when either this series' renderer or the whole renderer asks for them.
      if (seriesRenderer.isDisplayChartValues() || mRenderer.isDisplayChartValues()) {
        drawChartValuesText(canvas, series, seriesRenderer, paint, points, values, yAxisValue);
      }
    }
    // Restoring removes the plot clip so the axes, titles and legend can be drawn in the margins.
    canvas.restore();

    drawAxesAndTitles(canvas, paint, x, y, width, left, top, right, bottom, minY, yPixelsPerUnit);
    if (mRenderer.isShowLegend()) {
      drawLegend(canvas, mRenderer, titles, left, right, y, width, height, legendSize, paint, false);
    }
  }

  /**
   * Asks series with dynamic appenders for more items when the visible X range ends after their
   * last item.
   */
  private void appendDynamicData(int scales) {
    for (int i = 0; i < mDataset.getSeriesCount(); i++) {
      XYSeries series = mDataset.getSeriesAt(i);
      int scale = Math.min(series.getScaleNumber(), scales - 1);
      // Only series with items, an explicit X maximum on their scale and a last X before that
      // maximum ask for more.
      if (series.getItemCount() > 0 && mRenderer.isMaxXSet(scale)
          && series.getMaxX() < mRenderer.getXAxisMax(scale)) {
        // The request counts whole X units up to the axis end plus one; e.g. axis max 20 and
        // series max 17.5 ask for ceil(2.5) + 1 = 4.
        series.requestMoreData((int) Math.ceil(mRenderer.getXAxisMax(scale) - series.getMaxX()) + 1);
      }
    }
  }

  /**
   * Fills the four arrays in place, one entry per scale: renderer bounds first, then unset bounds
   * widened by the data of each series on that scale, then sentinel and empty ranges repaired.
   */
  private void calculateRanges(int scales, double[] minX, double[] maxX, double[] minY,
      double[] maxY) {
    for (int i = 0; i < scales; i++) {
      minX[i] = mRenderer.getXAxisMin(i);
      maxX[i] = mRenderer.getXAxisMax(i);
      minY[i] = mRenderer.getYAxisMin(i);
      maxY[i] = mRenderer.getYAxisMax(i);
    }
    for (int i = 0; i < mDataset.getSeriesCount(); i++) {
      XYSeries series = mDataset.getSeriesAt(i);
      if (series.getItemCount() == 0) {
        continue;
      }
      int scale = Math.min(series.getScaleNumber(), scales - 1);
      // An explicitly set bound is kept even when data lies outside it; such points map outside
      // the plot and are cut off by the clip.
      if (!mRenderer.isMinXSet(scale)) {
        minX[scale] = Math.min(minX[scale], series.getMinX());
      }
      if (!mRenderer.isMaxXSet(scale)) {
        maxX[scale] = Math.max(maxX[scale], series.getMaxX());
      }
      if (!mRenderer.isMinYSet(scale)) {
        // The subclass default minimum is folded in here so that, for example, a chart can force
        // its automatic Y range down to a base value.
        minY[scale] = Math.min(minY[scale], Math.min(series.getMinY(), getDefaultMinimum()));
      }
      if (!mRenderer.isMaxYSet(scale)) {
        maxY[scale] = Math.max(maxY[scale], series.getMaxY());
      }
    }
    for (int i = 0; i < scales; i++) {
      // The minimum sentinel is NO_VALUE and the maximum sentinel its negation; a scale with no
      // data and no bounds ends up as 0..1.
      if (minX[i] == XYMultipleSeriesRenderer.NO_VALUE) {
        minX[i] = 0;
      }
      if (maxX[i] == -XYMultipleSeriesRenderer.NO_VALUE) {
        maxX[i] = minX[i] + 1;
      }
      if (minY[i] == XYMultipleSeriesRenderer.NO_VALUE) {
        minY[i] = 0;
      }
      if (maxY[i] == -XYMultipleSeriesRenderer.NO_VALUE) {
        maxY[i] = minY[i] + 1;
      }
      // Zero-width or inverted ranges are widened to one unit, e.g. min and max both 3 become
      // 3..4, which keeps the pixels-per-unit divisions finite.
      if (maxX[i] <= minX[i]) {
        maxX[i] = minX[i] + 1;
      }
      if (maxY[i] <= minY[i]) {
        maxY[i] = minY[i] + 1;
      }
    }
  }

  /** The lowest Y value an automatic range must include; bars return 0 so they start at zero. */
  protected double getDefaultMinimum() {
    // Subclasses override this; the base returns the renderer's NO_VALUE sentinel.
    return XYMultipleSeriesRenderer.NO_VALUE;
  }

  /**
   * X labels and X grid use scale 0 only; Y labels, markers and grid are drawn per scale, with the
   * horizontal grid from scale 0 alone.
   */
  private void drawGridAndLabels(Canvas canvas, Paint paint, int left, int top, int right,
      int bottom, double[] minX, double[] maxX, double[] minY, double[] maxY,
      double[] xPixelsPerUnit, double[] yPixelsPerUnit) {
    float size = mRenderer.getLabelsTextSize();
    paint.setTextSize(size);
    Double[] textLocations = mRenderer.getXTextLabelLocations();
    // Any custom text-label locations replace the numeric X labels entirely, and locations outside
    // the X range are skipped.
    if (textLocations.length > 0) {
      for (int i = 0; i < textLocations.length; i++) {
        double location = textLocations[i];
        if (location < minX[0] || location > maxX[0]) {
          continue;
        }
        float xPixel = (float) (left + xPixelsPerUnit[0] * (location - minX[0]));
        if (mRenderer.isShowCustomTextGrid() && mRenderer.isShowGridX()) {
          paint.setColor(mRenderer.getGridColor());
          canvas.drawLine(xPixel, bottom, xPixel, top, paint);
        }
        if (mRenderer.isShowXLabels()) {
          drawXLabel(canvas, mRenderer.getXTextLabel(location), xPixel, bottom, paint);
        }
      }
    } else {
      for (double label : getLabels(minX[0], maxX[0], mRenderer.getXLabels())) {
        float xPixel = (float) (left + xPixelsPerUnit[0] * (label - minX[0]));
        if (mRenderer.isShowGridX()) {
          paint.setColor(mRenderer.getGridColor());
          canvas.drawLine(xPixel, bottom, xPixel, top, paint);
        }
        if (mRenderer.isShowXMarkers()) {
          paint.setColor(mRenderer.getAxesColor());
          // Tick marks run a third of the label text size below the plot, e.g. 4 px for 12 px
          // text.
          canvas.drawLine(xPixel, bottom, xPixel, bottom + size / 3, paint);
        }
        if (mRenderer.isShowXLabels()) {
          drawXLabel(canvas, getLabel(label), xPixel, bottom, paint);
        }
      }
    }

    for (int scale = 0; scale < mRenderer.getScalesCount(); scale++) {
      // Any alignment other than RIGHT puts the scale's axis, ticks and labels on the left side.
      boolean axisLeft = mRenderer.getYAxisAlign(scale) != Align.RIGHT;
      float axisX = axisLeft ? left : right;
      for (double label : getLabels(minY[scale], maxY[scale], mRenderer.getYLabels(scale))) {
        float yPixel = (float) (bottom - yPixelsPerUnit[scale] * (label - minY[scale]));
        if (mRenderer.isShowGridY() && scale == 0) {
          paint.setColor(mRenderer.getGridColor());
          canvas.drawLine(left, yPixel, right, yPixel, paint);
        }
        if (mRenderer.isShowYMarkers()) {
          paint.setColor(mRenderer.getAxesColor());
          canvas.drawLine(axisX, yPixel, axisLeft ? axisX - size / 3 : axisX + size / 3, yPixel,
              paint);
        }
        if (mRenderer.isShowYLabels()) {
          paint.setColor(mRenderer.getYLabelsColor(scale));
          paint.setTextAlign(mRenderer.getYLabelsAlign(scale));
          float gap = dpToPx(5);
          // Labels sit 5 dp outside the axis, and the baseline is lowered by a third of the text
          // size.
          drawText(canvas, getLabel(label), axisLeft ? axisX - gap : axisX + gap,
              yPixel + size / 3, paint, mRenderer.getYLabelsAngle());
        }
      }
    }
  }

  /** Draws one X label below the X axis. */
  protected void drawXLabel(Canvas canvas, String text, float xPixel, int bottom, Paint paint) {
    // A null label, e.g. from getXTextLabel, draws nothing.
    if (text == null) {
      return;
    }
    float size = mRenderer.getLabelsTextSize();
    paint.setColor(mRenderer.getXLabelsColor(0));
    paint.setTextAlign(mRenderer.getXLabelsAlign());
    if (isVertical(mRenderer)) {
      drawText(canvas, text, xPixel + size / 3, bottom + dpToPx(5), paint,
          mRenderer.getXLabelsAngle());
    } else {
      // The baseline sits 4/3 of the text size below the plot, e.g. 16 px for 12 px labels.
      drawText(canvas, text, xPixel, bottom + size * 4 / 3, paint, mRenderer.getXLabelsAngle());
    }
  }

  private void drawAxesAndTitles(Canvas canvas, Paint paint, int x, int y, int width, int left,
      int top, int right, int bottom, double[] minY, double[] yPixelsPerUnit) {
    if (mRenderer.isShowAxes()) {
      paint.setColor(mRenderer.getAxesColor());
      // The X axis is drawn along the plot bottom, not at the Y = 0 row.
      canvas.drawLine(left, bottom, right, bottom, paint);
      for (int scale = 0; scale < mRenderer.getScalesCount(); scale++) {
        float axisX = mRenderer.getYAxisAlign(scale) == Align.RIGHT ? right : left;
        canvas.drawLine(axisX, top, axisX, bottom, paint);
      }
    }
    if (mRenderer.isCustomHorizontalGridEnabled()) {
      for (int i = 0; i < mRenderer.getCustomHorizontalGridLineCount(); i++) {
        float yPixel = (float) (bottom - yPixelsPerUnit[0]
            * (mRenderer.getCustomHorizontalGridValue(i) - minY[0]));
        // Custom grid values are mapped with scale 0 and drawn only when they fall inside the
        // plot's height.
        if (yPixel >= top && yPixel <= bottom) {
          canvas.drawLine(left, yPixel, right, yPixel, mRenderer.getCustomHorizontalGridPaint(i));
        }
      }
    }
    if (mRenderer.isShowLabels()) {
      paint.setColor(mRenderer.getLabelsColor());
      paint.setTextSize(mRenderer.getAxisTitleTextSize());
      paint.setTextAlign(Align.CENTER);
      String xTitle = joinTitle(mRenderer.getXTitle(0));
      if (xTitle.length() > 0) {
        // The X title goes below the X labels when those are shown, so its baseline is labels
        // height + title size + 4 dp under the plot.
        float labelsHeight = mRenderer.isShowXLabels() ? mRenderer.getLabelsTextSize() * 4 / 3 : 0;
        drawText(canvas, xTitle, (left + right) / 2f,
            bottom + labelsHeight + mRenderer.getAxisTitleTextSize() + dpToPx(4), paint, 0);
      }
      String yTitle = joinTitle(mRenderer.getYTitle(0));
      if (yTitle.length() > 0) {
        // The Y title is placed one title-size in from the frame's left edge and turned -90
        // degrees to read upwards.
        drawText(canvas, yTitle, x + mRenderer.getAxisTitleTextSize(), (top + bottom) / 2f, paint,
            -90);
      }
    }
    drawTitle(canvas, x, y, width, paint);
  }

  /** Draws the chart title centred at the top. */
  protected void drawTitle(Canvas canvas, int x, int y, int width, Paint paint) {
    String title = mRenderer.getChartTitle();
    if (mRenderer.isShowLabels() && title != null && title.length() > 0) {
      paint.setColor(mRenderer.getLabelsColor());
      paint.setTextSize(mRenderer.getChartTitleTextSize());
      paint.setTextAlign(Align.CENTER);
      drawText(canvas, title, x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint, 0);
    }
  }

  /**
   * Joins the non-empty lines with newlines, e.g. {"Time", "", "s"} gives "Time\ns"; a null array
   * gives an empty string, which the callers treat as no title.
   */
  private static String joinTitle(String[] lines) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; lines != null && i < lines.length; i++) {
      if (lines[i] == null || lines[i].length() == 0) {
        continue;
      }
      if (builder.length() > 0) {
        builder.append('\n');
      }
      builder.append(lines[i]);
    }
    return builder.toString();
  }

  /**
   * Draws text turned by extraAngle; on a vertical chart the text is turned back so that it reads
   * horizontally on screen.
   */
  protected void drawText(Canvas canvas, String text, float x, float y, Paint paint,
      float extraAngle) {
    // On a vertical chart the canvas is already turned 90 degrees, so 90 is taken off; e.g.
    // extraAngle 0 becomes -90.
    float angle = extraAngle - (isVertical(mRenderer) ? 90 : 0);
    if (angle != 0) {
      // The canvas is turned about the text anchor and turned back after drawing, so later drawing
      // is not affected.
      canvas.rotate(angle, x, y);
      drawString(canvas, text, x, y, paint);
      canvas.rotate(-angle, x, y);
    } else {
      drawString(canvas, text, x, y, paint);
    }
  }

  /**
   * Returns round values between start and end, about approxNumLabels of them, e.g. 0, 20, 40,
   * 60, 80, 100 for 0..100 and 5.
   */
  protected static List<Double> getLabels(double start, double end, int approxNumLabels) {
    List<Double> labels = new ArrayList<Double>();
    // No labels for a non-positive count or an empty range; the negated test also rejects NaN
    // bounds.
    if (approxNumLabels <= 0 || !(end > start)) {
      return labels;
    }
    double rawStep = (end - start) / approxNumLabels;
    // The raw step is split into a power of ten and a factor, and the factor is rounded to 1, 2, 5
    // or 10; e.g. 0..7 with 5 labels gives raw step 1.4, step 1 and the eight labels 0..7.
    double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
    double normalized = rawStep / magnitude;
    double step;
    if (normalized < 1.5) {
      step = magnitude;
    } else if (normalized < 3) {
      step = 2 * magnitude;
    } else if (normalized < 7) {
      step = 5 * magnitude;
    } else {
      step = 10 * magnitude;
    }
    // Labels are whole multiples of step inside the range, so 3..97 with step 20 gives 20, 40, 60
    // and 80.
    long first = (long) Math.ceil(start / step);
    long last = (long) Math.floor(end / step);
    for (long i = first; i <= last; i++) {
      labels.add(i * step);
    }
    return labels;
  }

  /**
   * Draws one series.
   * 
   * @param points the screen points, x and y interleaved
   * @param yAxisValue the pixel row of Y = 0 within the plot
   * @param xPixelsPerUnit the pixels per X unit of the series' scale
   */
  protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points,
      SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, float xPixelsPerUnit);

  /** Returns the touch areas of the series' points; by default a square around each point. */
  protected List<ClickableArea> clickableAreasForPoints(float[] points, double[] values,
      float yAxisValue, int seriesIndex, float xPixelsPerUnit) {
    List<ClickableArea> areas = new ArrayList<ClickableArea>();
    // The half side is the larger of the point size and 10 dp, so small markers still get a square
    // at least 20 dp wide.
    float half = Math.max(mRenderer.getPointSize(), dpToPx(10));
    for (int i = 0; i < points.length; i += 2) {
      areas.add(new ClickableArea(new RectF(points[i] - half, points[i + 1] - half, points[i]
          + half, points[i + 1] + half), values[i], values[i + 1]));
    }
    return areas;
  }

  /** Draws the value of each point above it. */
  protected void drawChartValuesText(Canvas canvas, XYSeries series,
      SimpleSeriesRenderer seriesRenderer, Paint paint, float[] points, double[] values,
      float yAxisValue) {
    paint.setColor(mRenderer.getChartValuesTextColor());
    // The chart-wide text size wins whenever the whole renderer shows values; otherwise the
    // series' own size is used.
    paint.setTextSize(mRenderer.isDisplayChartValues() ? mRenderer.getChartValuesTextSize()
        : seriesRenderer.getChartValuesTextSize());
    paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
    for (int i = 0; i < points.length; i += 2) {
      // Each value is its Y value, written 5 dp above its point.
      drawText(canvas, getLabel(values[i + 1]), points[i], points[i + 1] - dpToPx(5), paint, 0);
    }
  }

  /**
   * Turns a screen point into real values of the given scale, using the ranges of the last draw.
   * Returns null before the first draw.
   */
  public double[] toRealPoint(float screenX, float screenY, int scale) {
    double[] range = mCalcRange.get(scale);
    // Also returns null when the stored plot has no width or height.
    if (range == null || mScreenR.width() == 0 || mScreenR.height() == 0) {
      return null;
    }
    float u = screenX;
    float v = screenY;
    if (mVertical) {
      // Undoes the vertical mapping from draw: screen (370, 50) with x = 0, y = 0 and width 400
      // gives drawing point (50, 30).
      u = screenY - mFrameTop;
      v = mFrameRight - screenX;
    }
    // Inverse of the draw mapping; e.g. plot left 40, width 300 and X range 0..10 turn u = 100
    // into 2.
    double realX = range[0] + (u - mScreenR.left) * (range[1] - range[0]) / mScreenR.width();
    double realY = range[2] + (mScreenR.bottom - v) * (range[3] - range[2]) / mScreenR.height();
    return new double[] { realX, realY };
  }

  @Override
  public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
    float u = screenPoint.getX();
    float v = screenPoint.getY();
    // Touch points are turned into the drawing frame the same way as in toRealPoint, because the
    // touch areas were stored in that frame.
    if (mVertical) {
      u = screenPoint.getY() - mFrameTop;
      v = mFrameRight - screenPoint.getX();
    }
    // Series are searched from last to first, so a series drawn later, and thus on top, wins;
    // within a series the first area containing the point is returned.
    for (int seriesIndex = mDataset.getSeriesCount() - 1; seriesIndex >= 0; seriesIndex--) {
      List<ClickableArea> areas = mClickableAreas.get(seriesIndex);
      if (areas == null) {
        continue;
      }
      for (int pointIndex = 0; pointIndex < areas.size(); pointIndex++) {
        ClickableArea area = areas.get(pointIndex);
        if (area.getRect().contains(u, v)) {
          return new SeriesSelection(seriesIndex, pointIndex, area.getX(), area.getY());
        }
      }
    }
    return null;
  }

  @Override
  public boolean isAnimationFinished() {
    // No animation is used, so this always returns true.
    return true;
  }
}
