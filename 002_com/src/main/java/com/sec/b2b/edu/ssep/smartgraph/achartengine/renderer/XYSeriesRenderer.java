package com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.PointStyle;

/**
 * The settings of one line series: point shape, point fill and line width.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
  private static final long serialVersionUID = 2716127401587069633L;

  private PointStyle mPointStyle = PointStyle.POINT;

  private boolean mFillPoints;

  private float mLineWidth = 1;

  public PointStyle getPointStyle() {
    return mPointStyle;
  }

  /** A null style (an unknown name in the config) draws no point shapes. */
  public void setPointStyle(PointStyle style) {
    mPointStyle = style;
  }

  public boolean isFillPoints() {
    return mFillPoints;
  }

  public void setFillPoints(boolean fill) {
    mFillPoints = fill;
  }

  public float getLineWidth() {
    return mLineWidth;
  }

  public void setLineWidth(float lineWidth) {
    mLineWidth = lineWidth;
  }
}
