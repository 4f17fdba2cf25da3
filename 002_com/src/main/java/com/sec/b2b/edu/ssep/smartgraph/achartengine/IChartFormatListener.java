/*
 * Callback contract for drawing a chart's point labels and X and Y axis labels yourself on a
 * Canvas, given data values, pixel positions and indexes.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine;

import android.graphics.Canvas;

public interface IChartFormatListener {

  public boolean drawChartPointLabels(Canvas canvas, double x, double y,
      float xpixel, float ypixel, int index);

  public boolean drawChartXLabel(Canvas canvas, double xLabel, float xpixel,
      float ypixel, int index);

  public boolean drawChartYLabel(Canvas canvas, double yLabel, float xpixel,
      float ypixel, int seriesIndex, float xMax);

}
