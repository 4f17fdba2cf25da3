/*
 * Draws each XY series as one stroked path through its screen points, then draws the renderer's
 * point marker at every point, and draws the legend entry as a short line with one marker at its
 * middle. XYChart supplies the interleaved x,y screen points and calls drawSeries once per series.
 * The method changes the shared Paint's colour, style and stroke width, and sets the stroke width
 * and the FILL style back before returning.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYSeriesRenderer;

/**
 * The line chart: each series is a polyline through its points, with the series' point style
 * drawn at every point.
 */
public class LineChart extends XYChart {
  private static final long serialVersionUID = -4437497519612380418L;

  public static final String TYPE = "Line";

  /** The width of the legend shape. */
  private static final int SHAPE_WIDTH = 30;

  /**
   * Leaves mDataset and mRenderer null.
   */
  protected LineChart() {
  }

  public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
    super(dataset, renderer);
  }

  @Override
  protected void drawSeries(Canvas canvas, Paint paint, float[] points,
      SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, float xPixelsPerUnit) {
    // The caller's stroke width is saved so the series line width applies only to the path; the
    // markers are then drawn with the restored width.
    float lineWidth = paint.getStrokeWidth();
    paint.setColor(seriesRenderer.getColor());
    paint.setStyle(Style.STROKE);
    if (seriesRenderer instanceof XYSeriesRenderer) {
      paint.setStrokeWidth(((XYSeriesRenderer) seriesRenderer).getLineWidth());
    }
    drawPath(canvas, points, paint, false);
    paint.setStrokeWidth(lineWidth);
    if (seriesRenderer instanceof XYSeriesRenderer) {
      XYSeriesRenderer renderer = (XYSeriesRenderer) seriesRenderer;
      // points holds x,y pairs, so the loop steps by 2 and expects an even length.
      for (int i = 0; i < points.length; i += 2) {
        drawPoint(canvas, renderer.getPointStyle(), renderer.isFillPoints(), points[i],
            points[i + 1], paint);
      }
    }
    // drawPoint may leave the style at STROKE, so FILL is set back before returning.
    paint.setStyle(Style.FILL);
  }

  private void drawPoint(Canvas canvas, PointStyle style, boolean fill, float x, float y,
      Paint paint) {
    if (style == null) {
      return;
    }
    // size is a half-extent: each shape spans 2 * size across the point, e.g. size 3 gives a 6 by
    // 6 square.
    float size = mRenderer.getPointSize();
    paint.setStyle(fill ? Style.FILL : Style.STROKE);
    switch (style) {
    case X:
      canvas.drawLine(x - size, y - size, x + size, y + size, paint);
      canvas.drawLine(x + size, y - size, x - size, y + size, paint);
      break;
    case CIRCLE:
      canvas.drawCircle(x, y, size, paint);
      break;
    case TRIANGLE:
      Path triangle = new Path();
      // The apex sits 1.5 * size above the point and the base size below it; with size 4 at (20,
      // 20) the corners are (20, 14), (16, 24) and (24, 24).
      triangle.moveTo(x, y - size - size / 2);
      triangle.lineTo(x - size, y + size);
      triangle.lineTo(x + size, y + size);
      triangle.close();
      canvas.drawPath(triangle, paint);
      break;
    case SQUARE:
      canvas.drawRect(x - size, y - size, x + size, y + size, paint);
      break;
    case DIAMOND:
      Path diamond = new Path();
      diamond.moveTo(x, y - size);
      diamond.lineTo(x - size, y);
      diamond.lineTo(x, y + size);
      diamond.lineTo(x + size, y);
      diamond.close();
      canvas.drawPath(diamond, paint);
      break;
    case POINT:
      canvas.drawPoint(x, y, paint);
      break;
    default:
      break;
    }
  }

  @Override
  public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
      int seriesIndex, Paint paint) {
    paint.setColor(renderer.getColor());
    // The legend line is SHAPE_WIDTH (30) pixels long, and the marker sits at its midpoint, x +
    // 15.
    canvas.drawLine(x, y, x + SHAPE_WIDTH, y, paint);
    if (renderer instanceof XYSeriesRenderer) {
      XYSeriesRenderer xyRenderer = (XYSeriesRenderer) renderer;
      drawPoint(canvas, xyRenderer.getPointStyle(), xyRenderer.isFillPoints(), x + SHAPE_WIDTH / 2,
          y, paint);
      // drawPoint may leave the style at STROKE, so FILL is set back here.
      paint.setStyle(Style.FILL);
    }
  }

  @Override
  public int getLegendShapeWidth(int seriesIndex) {
    // The same width serves every series index.
    return SHAPE_WIDTH;
  }
}
