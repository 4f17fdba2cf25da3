package com.sec.b2b.edu.ssep.smartgraph.achartengine.tools;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.AbstractChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.RoundChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.XYChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the visible part of a chart with a drag: the axis ranges of an XY chart, or the centre of
 * a round chart.
 */
public class Pan {
  private AbstractChart mChart;

  private List<PanListener> mPanListeners = new ArrayList<PanListener>();

  public Pan(AbstractChart chart) {
    mChart = chart;
  }

  /**
   * Pans by the drag from (oldX, oldY) to (newX, newY), in screen pixels.
   */
  public void apply(float oldX, float oldY, float newX, float newY) {
    if (mChart instanceof XYChart) {
      XYChart chart = (XYChart) mChart;
      XYMultipleSeriesRenderer renderer = chart.getRenderer();
      for (int scale = 0; scale < renderer.getScalesCount(); scale++) {
        double[] range = chart.getCalcRange(scale);
        double[] from = chart.toRealPoint(oldX, oldY, scale);
        double[] to = chart.toRealPoint(newX, newY, scale);
        if (range == null || from == null || to == null) {
          continue;
        }
        double[] limits = getLimits(chart, renderer, scale);
        if (renderer.isPanXEnabled()) {
          double[] moved = move(range[0], range[1], from[0] - to[0], limits, 0);
          renderer.setXAxisMin(moved[0], scale);
          renderer.setXAxisMax(moved[1], scale);
        }
        if (renderer.isPanYEnabled()) {
          double[] moved = move(range[2], range[3], from[1] - to[1], limits, 2);
          renderer.setYAxisMin(moved[0], scale);
          renderer.setYAxisMax(moved[1], scale);
        }
      }
    } else if (mChart instanceof RoundChart) {
      RoundChart chart = (RoundChart) mChart;
      if (chart.getCenterX() != Integer.MAX_VALUE && chart.getCenterY() != Integer.MAX_VALUE) {
        chart.setCenterX(chart.getCenterX() + Math.round(newX - oldX));
        chart.setCenterY(chart.getCenterY() + Math.round(newY - oldY));
      }
    }
    notifyPanListeners();
  }

  /**
   * The pan limits of the renderer, or with automatic limiting the range of the data; null when
   * panning is free.
   */
  private double[] getLimits(XYChart chart, XYMultipleSeriesRenderer renderer, int scale) {
    double[] limits = renderer.getPanLimits();
    if (limits == null && renderer.isAutomaticLimiting()) {
      double minX = Double.MAX_VALUE;
      double maxX = -Double.MAX_VALUE;
      double minY = Double.MAX_VALUE;
      double maxY = -Double.MAX_VALUE;
      for (int i = 0; i < chart.getDataset().getSeriesCount(); i++) {
        if (chart.getDataset().getSeriesAt(i).getItemCount() > 0) {
          minX = Math.min(minX, chart.getDataset().getSeriesAt(i).getMinX());
          maxX = Math.max(maxX, chart.getDataset().getSeriesAt(i).getMaxX());
          minY = Math.min(minY, chart.getDataset().getSeriesAt(i).getMinY());
          maxY = Math.max(maxY, chart.getDataset().getSeriesAt(i).getMaxY());
        }
      }
      if (minX <= maxX) {
        limits = new double[] { minX, maxX, minY, maxY };
      }
    }
    return limits;
  }

  /**
   * Shifts min..max by delta, keeping it inside limits[offset]..limits[offset + 1] when the range
   * fits there.
   */
  private static double[] move(double min, double max, double delta, double[] limits, int offset) {
    double newMin = min + delta;
    double newMax = max + delta;
    if (limits != null && limits.length > offset + 1) {
      double low = limits[offset];
      double high = limits[offset + 1];
      if (newMax - newMin <= high - low) {
        if (newMin < low) {
          newMax += low - newMin;
          newMin = low;
        } else if (newMax > high) {
          newMin -= newMax - high;
          newMax = high;
        }
      } else {
        // The visible range is wider than the limits: panning can't move it.
        newMin = min;
        newMax = max;
      }
    }
    return new double[] { newMin, newMax };
  }

  private synchronized void notifyPanListeners() {
    for (PanListener listener : mPanListeners) {
      listener.panApplied();
    }
  }

  public synchronized void addPanListener(PanListener listener) {
    mPanListeners.add(listener);
  }

  public synchronized void removePanListener(PanListener listener) {
    mPanListeners.remove(listener);
  }
}
