package com.sec.b2b.edu.ssep.smartgraph.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The XY series drawn by one XY chart.
 */
public class XYMultipleSeriesDataset implements Serializable {
  private static final long serialVersionUID = -6014364858785962224L;

  private List<XYSeries> mSeries = new ArrayList<XYSeries>();

  public synchronized void addSeries(XYSeries series) {
    mSeries.add(series);
  }

  public synchronized void removeSeries(int index) {
    mSeries.remove(index);
  }

  /**
   * Removes the given series; a series that is not in the dataset (or null) changes nothing.
   */
  public synchronized void removeSeries(XYSeries series) {
    mSeries.remove(series);
  }

  public synchronized XYSeries getSeriesAt(int index) {
    return mSeries.get(index);
  }

  public synchronized int getSeriesCount() {
    return mSeries.size();
  }
}
