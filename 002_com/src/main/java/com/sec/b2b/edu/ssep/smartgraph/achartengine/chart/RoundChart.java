package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.CategorySeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.SimpleSeriesRenderer;

/**
 * The base of the round charts: a category series drawn around a centre.
 */
public abstract class RoundChart extends AbstractChart {
  private static final long serialVersionUID = -8404460584063391441L;

  /** The width of the legend shape. */
  protected static final int SHAPE_WIDTH = 10;

  /** Marks a centre that is not set yet; the chart then centres itself on the first draw. */
  protected static final int NO_VALUE = Integer.MAX_VALUE;

  protected CategorySeries mDataset;

  protected DefaultRenderer mRenderer;

  protected int mCenterX = NO_VALUE;

  protected int mCenterY = NO_VALUE;

  public RoundChart(CategorySeries dataset, DefaultRenderer renderer) {
    mDataset = dataset;
    mRenderer = renderer;
  }

  /** Draws the chart title centred at the top. */
  public void drawTitle(Canvas canvas, int x, int y, int width, Paint paint) {
    String title = mRenderer.getChartTitle();
    if (mRenderer.isShowLabels() && title != null && title.length() > 0) {
      paint.setColor(mRenderer.getLabelsColor());
      paint.setTextAlign(Align.CENTER);
      paint.setTextSize(mRenderer.getChartTitleTextSize());
      drawString(canvas, title, x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);
    }
  }

  @Override
  public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
      int seriesIndex, Paint paint) {
    paint.setColor(renderer.getColor());
    paint.setStyle(Style.FILL);
    canvas.drawRect(x, y - SHAPE_WIDTH / 2f, x + SHAPE_WIDTH, y + SHAPE_WIDTH / 2f, paint);
  }

  @Override
  public int getLegendShapeWidth(int seriesIndex) {
    return SHAPE_WIDTH;
  }

  public DefaultRenderer getRenderer() {
    return mRenderer;
  }

  public int getCenterX() {
    return mCenterX;
  }

  public void setCenterX(int centerX) {
    mCenterX = centerX;
  }

  public int getCenterY() {
    return mCenterY;
  }

  public void setCenterY(int centerY) {
    mCenterY = centerY;
  }
}
