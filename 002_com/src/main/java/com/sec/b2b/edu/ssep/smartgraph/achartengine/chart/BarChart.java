package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYSeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar chart: one bar per point, centred on its X value and rising from Y = 0. Quiz result
 * charts can label the bars with choice images and show the values as percentages.
 */
public class BarChart extends XYChart {
  private static final long serialVersionUID = 2216148137542389743L;

  public static final String TYPE = "Bar";

  /** The width of the legend shape. */
  private static final int SHAPE_WIDTH = 12;

  /** The bar types. */
  public enum Type {
    DEFAULT
  }

  protected BarChart() {
  }

  /** A null type draws the default bars. */
  public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
    super(dataset, renderer);
  }

  @Override
  protected double getDefaultMinimum() {
    return 0;
  }

  /** The bar width: one X unit divided by (1 + bar spacing). */
  private float getBarWidth(float xPixelsPerUnit) {
    return (float) (xPixelsPerUnit / (1 + Math.max(0, mRenderer.getBarSpacing())));
  }

  @Override
  protected void drawSeries(Canvas canvas, Paint paint, float[] points,
      SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, float xPixelsPerUnit) {
    float halfWidth = getBarWidth(xPixelsPerUnit) / 2;
    Rect plot = canvas.getClipBounds();
    boolean hiddenBefore = false;
    boolean hiddenAfter = false;
    paint.setColor(seriesRenderer.getColor());
    paint.setStyle(Style.FILL);
    for (int i = 0; i < points.length; i += 2) {
      float x = points[i];
      float y = points[i + 1];
      canvas.drawRect(x - halfWidth, Math.min(y, yAxisValue), x + halfWidth,
          Math.max(y, yAxisValue), paint);
      hiddenBefore |= x + halfWidth < plot.left;
      hiddenAfter |= x - halfWidth > plot.right;
    }
    // Fades at the plot edges tell that more bars lie beyond them.
    boolean vertical = isVertical(mRenderer);
    int fade = dpToPx(30);
    NinePatchDrawable before = vertical ? mRenderer.getFadeUp() : mRenderer.getFadeLeft();
    NinePatchDrawable after = vertical ? mRenderer.getFadeDown() : mRenderer.getFadeRight();
    if (hiddenBefore && before != null) {
      before.setBounds(plot.left, plot.top, plot.left + fade, plot.bottom);
      before.draw(canvas);
    }
    if (hiddenAfter && after != null) {
      after.setBounds(plot.right - fade, plot.top, plot.right, plot.bottom);
      after.draw(canvas);
    }
  }

  @Override
  protected List<ClickableArea> clickableAreasForPoints(float[] points, double[] values,
      float yAxisValue, int seriesIndex, float xPixelsPerUnit) {
    List<ClickableArea> areas = new ArrayList<ClickableArea>();
    float halfWidth = getBarWidth(xPixelsPerUnit) / 2;
    // Short bars stay easy to hit: the area is at least 20dp high.
    float minHeight = dpToPx(20);
    for (int i = 0; i < points.length; i += 2) {
      float top = Math.min(Math.min(points[i + 1], yAxisValue), yAxisValue - minHeight);
      float bottom = Math.max(points[i + 1], yAxisValue);
      areas.add(new ClickableArea(new RectF(points[i] - halfWidth, top, points[i] + halfWidth,
          bottom), values[i], values[i + 1]));
    }
    return areas;
  }

  @Override
  protected void drawChartValuesText(Canvas canvas, XYSeries series,
      SimpleSeriesRenderer seriesRenderer, Paint paint, float[] points, double[] values,
      float yAxisValue) {
    boolean vertical = isVertical(mRenderer);
    paint.setColor(mRenderer.getChartValuesTextColor());
    float size = mRenderer.isDisplayChartValues() ? mRenderer.getChartValuesTextSize()
        : seriesRenderer.getChartValuesTextSize();
    paint.setTextSize(size);
    for (int i = 0; i < points.length; i += 2) {
      String text = getLabel(values[i + 1]);
      if (mRenderer.isCustomizedValueLabel()) {
        text = text + "%";
      }
      if (vertical) {
        // The value follows the end of the horizontal bar on screen.
        paint.setTextAlign(Align.LEFT);
        drawText(canvas, text, points[i] + size / 3, points[i + 1] - dpToPx(8), paint, 0);
      } else {
        paint.setTextAlign(Align.CENTER);
        drawText(canvas, text, points[i], points[i + 1] - dpToPx(8), paint, 0);
      }
    }
  }

  /**
   * With image labels enabled, a choice label ("1".."40", "TRUE", "FALSE", "N/A") is drawn as its
   * image, in the "me" variant when it is the student's own choice.
   */
  @Override
  protected void drawXLabel(Canvas canvas, String text, float xPixel, int bottom, Paint paint) {
    Bitmap image = null;
    boolean me = false;
    if (text != null && mRenderer.isImageLabelEnabled()) {
      ArrayList<Integer> choices = mRenderer.getStudentAnswerChoice();
      if (text.equalsIgnoreCase("TRUE")) {
        me = choices.contains(9);
        image = me ? mRenderer.getImageChartTrue_me() : mRenderer.getImageChartTrue();
      } else if (text.equalsIgnoreCase("FALSE")) {
        me = choices.contains(10);
        image = me ? mRenderer.getImageChartFalse_me() : mRenderer.getImageChartFalse();
      } else if (text.equalsIgnoreCase("N/A")) {
        me = choices.contains(8);
        image = me ? mRenderer.getImageChartFalse2_me() : mRenderer.getImageChartFalse2();
      } else {
        try {
          int number = Integer.parseInt(text.trim());
          me = choices.contains(number);
          image = mRenderer.getImageNumber(number, me);
        } catch (NumberFormatException e) {
          image = null;
        }
      }
    }
    if (image == null) {
      super.drawXLabel(canvas, text, xPixel, bottom, paint);
      return;
    }
    float top = bottom + dpToPx(8);
    canvas.drawBitmap(image, xPixel - image.getWidth() / 2f, top, paint);
    if (me && mRenderer.isShowMeLabel() && GraphicalView.getMeVal() != null) {
      int color = paint.getColor();
      paint.setColor(Color.BLACK);
      paint.setTextSize(dpToPx(18));
      paint.setTextAlign(Align.CENTER);
      canvas.drawText(GraphicalView.getMeVal(), xPixel, top + image.getHeight() + dpToPx(20),
          paint);
      paint.setColor(color);
    }
  }

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
    super.draw(canvas, x, y, width, height, paint);
    drawStudentAnswer(canvas, x, y, width, paint);
  }

  /** A short answer chart shows the student's own answer above the bars. */
  protected void drawStudentAnswer(Canvas canvas, int x, int y, int width, Paint paint) {
    String answer = mRenderer.getStudentAnsString();
    if (isVertical(mRenderer) && answer != null && answer.length() > 0) {
      paint.setColor(Color.BLACK);
      paint.setTextSize(mRenderer.getChartTitleTextSize());
      paint.setTextAlign(Align.CENTER);
      canvas.drawText(answer, x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);
    }
  }

  @Override
  public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
      int seriesIndex, Paint paint) {
    paint.setColor(renderer.getColor());
    paint.setStyle(Style.FILL);
    float half = SHAPE_WIDTH / 2f;
    canvas.drawRect(x, y - half, x + SHAPE_WIDTH, y + half, paint);
  }

  @Override
  public int getLegendShapeWidth(int seriesIndex) {
    return SHAPE_WIDTH;
  }
}
