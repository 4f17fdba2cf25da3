package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import android.graphics.RectF;

/**
 * A screen area that reports a chart item when touched, with the X and Y values of that item.
 */
public class ClickableArea {
  private RectF mRect;

  private double mX;

  private double mY;

  public ClickableArea(RectF rect, double x, double y) {
    mRect = rect;
    mX = x;
    mY = y;
  }

  public RectF getRect() {
    return mRect;
  }

  public double getX() {
    return mX;
  }

  public double getY() {
    return mY;
  }
}
