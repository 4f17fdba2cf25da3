package com.sec.b2b.edu.ssep.smartgraph.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An XY series: X and Y values in the order they were added, plus optional per-X extras (the
 * value shown on click, a label and a question type) used by the quiz result bars.
 */
public class XYSeries implements Serializable {
  private static final long serialVersionUID = -4311939931286432612L;

  private String mTitle;

  private List<Double> mX = new ArrayList<Double>();

  private List<Double> mY = new ArrayList<Double>();

  private double mMinX = Double.MAX_VALUE;

  private double mMaxX = -Double.MAX_VALUE;

  private double mMinY = Double.MAX_VALUE;

  private double mMaxY = -Double.MAX_VALUE;

  /** The Y axis scale this series is drawn against. */
  private int mScaleNumber;

  private Map<Double, Integer> mValuesOfClick = new HashMap<Double, Integer>();

  private Map<Double, String> mLabels = new HashMap<Double, String>();

  private Map<Double, Integer> mQuestionTypes = new HashMap<Double, Integer>();

  private transient List<IDynamicDataAppender> mAppenders = new ArrayList<IDynamicDataAppender>();

  public XYSeries(String title) {
    this(title, 0);
  }

  public XYSeries(String title, int scaleNumber) {
    mTitle = title;
    mScaleNumber = scaleNumber;
  }

  public String getTitle() {
    return mTitle;
  }

  public int getScaleNumber() {
    return mScaleNumber;
  }

  public synchronized void add(double x, double y) {
    mX.add(x);
    mY.add(y);
    mMinX = Math.min(mMinX, x);
    mMaxX = Math.max(mMaxX, x);
    mMinY = Math.min(mMinY, y);
    mMaxY = Math.max(mMaxY, y);
  }

  /**
   * Adds a point whose Y value is given as text, e.g. "75". Text that is not a number throws
   * NumberFormatException.
   */
  public synchronized void add(double x, String y) {
    add(x, Double.parseDouble(y.trim()));
  }

  public synchronized double getX(int index) {
    return mX.get(index);
  }

  public synchronized double getY(int index) {
    return mY.get(index);
  }

  public synchronized int getItemCount() {
    return mX.size();
  }

  public double getMinX() {
    return mMinX;
  }

  public double getMaxX() {
    return mMaxX;
  }

  public double getMinY() {
    return mMinY;
  }

  public double getMaxY() {
    return mMaxY;
  }

  /** Sets the value reported for the point at x, e.g. the number of answers behind a bar. */
  public synchronized void addValueOfClick(double x, int value) {
    mValuesOfClick.put(x, value);
  }

  /** Returns the click value of the point at x, or null if none was set. */
  public synchronized Integer getValueOfClick(double x) {
    return mValuesOfClick.get(x);
  }

  public synchronized void addLabel(double x, String label) {
    mLabels.put(x, label);
  }

  public synchronized String getLabel(double x) {
    return mLabels.get(x);
  }

  public synchronized void addQuestionType(double x, int questionType) {
    mQuestionTypes.put(x, questionType);
  }

  /** Returns the question type of the point at x, or -1 if none was set. */
  public synchronized int getQuestionType(double x) {
    Integer type = mQuestionTypes.get(x);
    return type == null ? -1 : type;
  }

  public synchronized void addDynamicDataAppender(IDynamicDataAppender appender) {
    if (mAppenders == null) {
      mAppenders = new ArrayList<IDynamicDataAppender>();
    }
    mAppenders.add(appender);
  }

  /**
   * Asks every registered appender for numItemsToAdd more items. Returns true if the series grew.
   */
  public boolean requestMoreData(int numItemsToAdd) {
    if (mAppenders == null || mAppenders.isEmpty()) {
      return false;
    }
    int before = getItemCount();
    for (IDynamicDataAppender appender : new ArrayList<IDynamicDataAppender>(mAppenders)) {
      appender.addMoreDataToSeries(this, numItemsToAdd);
    }
    return getItemCount() > before;
  }
}
