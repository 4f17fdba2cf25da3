package com.sec.b2b.edu.ssep.smartgraph.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A series of categories, each with a value and a scale label, as drawn by the pie chart.
 */
public class CategorySeries implements Serializable {
  private static final long serialVersionUID = 6165218326212917232L;

  private String mTitle;

  private List<String> mCategories = new ArrayList<String>();

  private List<Double> mValues = new ArrayList<Double>();

  private List<String> mScaleLabels = new ArrayList<String>();

  /**
   * Original item positions of a reordered series. The series keeps the order of its add calls,
   * so the list stays empty and callers use the item index itself.
   */
  private List<Integer> mOriginalIndex = new ArrayList<Integer>();

  public CategorySeries(String title) {
    mTitle = title;
  }

  public String getTitle() {
    return mTitle;
  }

  public synchronized void add(String category, double value) {
    add(category, value, "");
  }

  /**
   * @param scaleLabel the label that names the item's choice ("1".."40", "TRUE", "FALSE", "N/A")
   */
  public synchronized void add(String category, double value, String scaleLabel) {
    mCategories.add(category);
    mValues.add(value);
    mScaleLabels.add(scaleLabel == null ? "" : scaleLabel);
  }

  public synchronized double getValue(int index) {
    return mValues.get(index);
  }

  public synchronized String getCategory(int index) {
    return mCategories.get(index);
  }

  public synchronized String getScaleLabel(int index) {
    return mScaleLabels.get(index);
  }

  public synchronized int getItemCount() {
    return mCategories.size();
  }

  /**
   * Returns the values sorted from the largest to the smallest. The series itself is not
   * reordered.
   */
  public synchronized ArrayList<Double> getMaxFirstSortedArraylist() {
    ArrayList<Double> sorted = new ArrayList<Double>(mValues);
    Collections.sort(sorted, Collections.reverseOrder());
    return sorted;
  }

  public List<Integer> getmOriginalIndex() {
    return mOriginalIndex;
  }
}
