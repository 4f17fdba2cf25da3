package com.sec.b2b.edu.ssep.smartgraph.achartengine.model;

/**
 * Supplies more items to a series when the chart shows X values past its last item, e.g. after a
 * pan to the right.
 */
public interface IDynamicDataAppender {

  /**
   * Adds up to numItemsToAdd more items to the series.
   * 
   * @param series the series that needs more data
   * @param numItemsToAdd the number of items the chart asks for
   */
  void addMoreDataToSeries(XYSeries series, int numItemsToAdd);

}
