/*
 * Keeps the drawing settings of one series as plain fields with getters and setters, with no
 * checks on the values; XYSeriesRenderer adds line settings on top.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.io.Serializable;

/**
 * The settings of one series (or one pie sector).
 */
public class SimpleSeriesRenderer implements Serializable {
  /**
   * Fixed so that Java serialization still matches saved renderers after compatible changes to the
   * class.
   */
  private static final long serialVersionUID = -1867722591934384457L;

  private int mColor = Color.BLUE;

  /**
   * Per-series switch; XYMultipleSeriesRenderer keeps its own chart-wide flag of the same name.
   */
  private boolean mDisplayChartValues;

  private float mChartValuesTextSize = 10;

  private Align mChartValuesTextAlign = Align.CENTER;

  public int getColor() {
    return mColor;
  }

  public void setColor(int color) {
    mColor = color;
  }

  public boolean isDisplayChartValues() {
    return mDisplayChartValues;
  }

  public void setDisplayChartValues(boolean display) {
    mDisplayChartValues = display;
  }

  public float getChartValuesTextSize() {
    return mChartValuesTextSize;
  }

  public void setChartValuesTextSize(float textSize) {
    mChartValuesTextSize = textSize;
  }

  public Align getChartValuesTextAlign() {
    return mChartValuesTextAlign;
  }

  public void setChartValuesTextAlign(Align align) {
    mChartValuesTextAlign = align;
  }
}
