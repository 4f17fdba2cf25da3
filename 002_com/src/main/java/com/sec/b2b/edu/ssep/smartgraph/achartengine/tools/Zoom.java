package com.sec.b2b.edu.ssep.smartgraph.achartengine.tools;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.AbstractChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.RoundChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.XYChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Zooms a chart by a rate: an XY chart narrows (rate above 1) or widens its axis ranges around
 * their centre, a round chart changes its scale.
 */
public class Zoom {
  /** Zoom both axes. */
  public static final int ZOOM_AXIS_XY = 0;

  /** Zoom the X axis only. */
  public static final int ZOOM_AXIS_X = 1;

  /** Zoom the Y axis only. */
  public static final int ZOOM_AXIS_Y = 2;

  private AbstractChart mChart;

  private float mZoomRate;

  private List<ZoomListener> mZoomListeners = new ArrayList<ZoomListener>();

  public Zoom(AbstractChart chart, float rate) {
    mChart = chart;
    mZoomRate = rate;
  }

  public void setZoomRate(float rate) {
    mZoomRate = rate;
  }

  /**
   * @param zoomAxis ZOOM_AXIS_XY, ZOOM_AXIS_X or ZOOM_AXIS_Y
   */
  public void apply(int zoomAxis) {
    if (mZoomRate <= 0 || mZoomRate == 1) {
      return;
    }
    if (mChart instanceof XYChart) {
      XYChart chart = (XYChart) mChart;
      XYMultipleSeriesRenderer renderer = chart.getRenderer();
      double[] limits = renderer.getZoomLimits();
      for (int scale = 0; scale < renderer.getScalesCount(); scale++) {
        double[] range = chart.getCalcRange(scale);
        if (range == null) {
          continue;
        }
        if (zoomAxis != ZOOM_AXIS_Y && renderer.isZoomXEnabled()) {
          double[] zoomed = zoom(range[0], range[1], limits, 0);
          renderer.setXAxisMin(zoomed[0], scale);
          renderer.setXAxisMax(zoomed[1], scale);
        }
        if (zoomAxis != ZOOM_AXIS_X && renderer.isZoomYEnabled()) {
          double[] zoomed = zoom(range[2], range[3], limits, 2);
          renderer.setYAxisMin(zoomed[0], scale);
          renderer.setYAxisMax(zoomed[1], scale);
        }
      }
    } else if (mChart instanceof RoundChart) {
      DefaultRenderer renderer = ((RoundChart) mChart).getRenderer();
      float scale = renderer.getScale() * mZoomRate;
      if (renderer.getRoundChartZoomMax() > 0) {
        scale = Math.min(scale, renderer.getRoundChartZoomMax());
      }
      if (renderer.getRoundChartZoomMin() > 0) {
        scale = Math.max(scale, renderer.getRoundChartZoomMin());
      }
      renderer.setScale(scale);
    }
    notifyZoomListeners(new ZoomEvent(mZoomRate > 1, mZoomRate));
  }

  /**
   * Divides the span of min..max by the rate around its centre, keeping the span within
   * limits[offset]..limits[offset + 1] (smallest and largest span) when they are set.
   */
  private double[] zoom(double min, double max, double[] limits, int offset) {
    double center = (min + max) / 2;
    double span = (max - min) / mZoomRate;
    if (limits != null && limits.length > offset + 1) {
      span = Math.max(span, limits[offset]);
      span = Math.min(span, limits[offset + 1]);
      if ((mZoomRate > 1 && span > max - min) || (mZoomRate < 1 && span < max - min)) {
        // Already past the limit in this direction: leave the range as it is.
        span = max - min;
      }
    }
    return new double[] { center - span / 2, center + span / 2 };
  }

  private synchronized void notifyZoomListeners(ZoomEvent event) {
    for (ZoomListener listener : mZoomListeners) {
      listener.zoomApplied(event);
    }
  }

  public synchronized void addZoomListener(ZoomListener listener) {
    mZoomListeners.add(listener);
  }

  public synchronized void removeZoomListener(ZoomListener listener) {
    mZoomListeners.remove(listener);
  }
}
