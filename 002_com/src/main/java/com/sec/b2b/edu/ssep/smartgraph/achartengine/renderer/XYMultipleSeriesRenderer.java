package com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.NinePatchDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The settings of an XY chart: one set of axis ranges, titles and label settings per scale (Y
 * axis), plus bar, grid, pan and zoom settings.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
  private static final long serialVersionUID = -4137446998163208613L;

  /** Marks a range end that was not set; the chart then computes it from the data. */
  public static final double NO_VALUE = Double.MAX_VALUE;

  /** The chart orientation. VERTICAL turns the chart by 90 degrees, so bars grow to the right. */
  public enum Orientation {
    HORIZONTAL(0), VERTICAL(90);

    private int mAngle;

    private Orientation(int angle) {
      mAngle = angle;
    }

    public int getAngle() {
      return mAngle;
    }
  }

  private int mScalesCount;

  private String[][] mXTitle;

  private String[][] mYTitle;

  private double[] mMinX;

  private double[] mMaxX;

  private double[] mMinY;

  private double[] mMaxY;

  private float mAxisTitleTextSize = 12;

  private int mXLabels = 5;

  private int[] mYLabels;

  private float mXLabelsAngle;

  private float mYLabelsAngle;

  private Align mXLabelsAlign = Align.CENTER;

  private Align[] mYLabelsAlign;

  private Align[] mYAxisAlign;

  private int[] mXLabelsColor;

  private int[] mYLabelsColor;

  private boolean mShowXLabels = true;

  private boolean mShowYLabels = true;

  private boolean mShowXMarkers = true;

  private boolean mShowYMarkers = true;

  private int mGridColor = Color.argb(75, 200, 200, 200);

  private double mBarSpacing = 0;

  private float mPointSize = 3;

  private double[] mPanLimits;

  private double[] mZoomLimits;

  private boolean mPanXEnabled = true;

  private boolean mPanYEnabled = true;

  private boolean mZoomXEnabled = true;

  private boolean mZoomYEnabled = true;

  private boolean mAutomaticLimiting = true;

  private Orientation mOrientation = Orientation.HORIZONTAL;

  private Map<Double, String> mXTextLabels = new TreeMap<Double, String>();

  private int mMarginsColor = 0;

  private boolean mDisplayChartValues;

  private float mChartValuesTextSize = 10;

  private int mChartValuesTextColor = Color.BLACK;

  private boolean mCustomHorizontalGridEnabled;

  private List<Double> mCustomGridValues = new ArrayList<Double>();

  private transient List<Paint> mCustomGridPaints = new ArrayList<Paint>();

  private boolean mCustomizedValueLabel;

  private String mStudentAnsString = "";

  private boolean mImageLabelEnabled;

  private transient NinePatchDrawable mFadeUp;

  private transient NinePatchDrawable mFadeDown;

  private transient NinePatchDrawable mFadeLeft;

  private transient NinePatchDrawable mFadeRight;

  public XYMultipleSeriesRenderer() {
    this(1);
  }

  public XYMultipleSeriesRenderer(int scaleNumber) {
    this(scaleNumber, 1);
  }

  /**
   * @param scaleNumber the number of Y axis scales
   * @param xAxisNumber the number of X axis entries in the config; the X range is kept per scale
   */
  public XYMultipleSeriesRenderer(int scaleNumber, int xAxisNumber) {
    mScalesCount = Math.max(1, Math.max(scaleNumber, xAxisNumber));
    mXTitle = new String[mScalesCount][];
    mYTitle = new String[mScalesCount][];
    mMinX = new double[mScalesCount];
    mMaxX = new double[mScalesCount];
    mMinY = new double[mScalesCount];
    mMaxY = new double[mScalesCount];
    mYLabels = new int[mScalesCount];
    mYLabelsAlign = new Align[mScalesCount];
    mYAxisAlign = new Align[mScalesCount];
    mXLabelsColor = new int[mScalesCount];
    mYLabelsColor = new int[mScalesCount];
    for (int i = 0; i < mScalesCount; i++) {
      mMinX[i] = NO_VALUE;
      mMaxX[i] = -NO_VALUE;
      mMinY[i] = NO_VALUE;
      mMaxY[i] = -NO_VALUE;
      mYLabels[i] = 5;
      mYLabelsAlign[i] = Align.CENTER;
      mYAxisAlign[i] = Align.LEFT;
      mXLabelsColor[i] = Color.LTGRAY;
      mYLabelsColor[i] = Color.LTGRAY;
    }
  }

  public int getScalesCount() {
    return mScalesCount;
  }

  /** Sets how many Y axes are used; a number above the scales made at construction is capped. */
  public void setNoOfYAxis(int number) {
    mScalesCount = Math.max(1, Math.min(number, mMinX.length));
  }

  public Orientation getOrientation() {
    return mOrientation;
  }

  public void setOrientation(Orientation orientation) {
    mOrientation = orientation;
  }

  public String[] getXTitle(int scale) {
    return mXTitle[scale];
  }

  /** Each title entry is drawn as one line. */
  public void setXTitle(String[] title, int scale) {
    mXTitle[scale] = title;
  }

  public String[] getYTitle(int scale) {
    return mYTitle[scale];
  }

  public void setYTitle(String[] title, int scale) {
    mYTitle[scale] = title;
  }

  public float getAxisTitleTextSize() {
    return mAxisTitleTextSize;
  }

  public void setAxisTitleTextSize(float textSize) {
    mAxisTitleTextSize = textSize;
  }

  public double getXAxisMin(int scale) {
    return mMinX[scale];
  }

  public void setXAxisMin(double min, int scale) {
    mMinX[scale] = min;
  }

  public boolean isMinXSet(int scale) {
    return mMinX[scale] != NO_VALUE;
  }

  public double getXAxisMax(int scale) {
    return mMaxX[scale];
  }

  public void setXAxisMax(double max, int scale) {
    mMaxX[scale] = max;
  }

  public boolean isMaxXSet(int scale) {
    return mMaxX[scale] != -NO_VALUE;
  }

  public double getYAxisMin(int scale) {
    return mMinY[scale];
  }

  public void setYAxisMin(double min, int scale) {
    mMinY[scale] = min;
  }

  public boolean isMinYSet(int scale) {
    return mMinY[scale] != NO_VALUE;
  }

  public double getYAxisMax(int scale) {
    return mMaxY[scale];
  }

  public void setYAxisMax(double max, int scale) {
    mMaxY[scale] = max;
  }

  public boolean isMaxYSet(int scale) {
    return mMaxY[scale] != -NO_VALUE;
  }

  /** @param range minX, maxX, minY and maxY of scale 0 */
  public void setRange(double[] range) {
    setXAxisMin(range[0], 0);
    setXAxisMax(range[1], 0);
    setYAxisMin(range[2], 0);
    setYAxisMax(range[3], 0);
  }

  public int getXLabels() {
    return mXLabels;
  }

  /** @param xLabels the approximate number of numeric X labels; the first entry is used */
  public void setXLabels(int[] xLabels) {
    if (xLabels != null && xLabels.length > 0) {
      mXLabels = xLabels[0];
    }
  }

  public int getYLabels(int scale) {
    return mYLabels[scale];
  }

  /** @param yLabels the approximate number of Y labels, one entry per scale */
  public void setYLabels(int[] yLabels) {
    for (int i = 0; yLabels != null && i < yLabels.length && i < mYLabels.length; i++) {
      mYLabels[i] = yLabels[i];
    }
  }

  public float getXLabelsAngle() {
    return mXLabelsAngle;
  }

  public void setXLabelsAngle(float angle) {
    mXLabelsAngle = angle;
  }

  public float getYLabelsAngle() {
    return mYLabelsAngle;
  }

  public void setYLabelsAngle(float angle) {
    mYLabelsAngle = angle;
  }

  public Align getXLabelsAlign() {
    return mXLabelsAlign;
  }

  public void setXLabelsAlign(Align align) {
    mXLabelsAlign = align;
  }

  public Align getYLabelsAlign(int scale) {
    return mYLabelsAlign[scale];
  }

  public void setYLabelsAlign(Align align) {
    setYLabelsAlign(align, 0);
  }

  public void setYLabelsAlign(Align align, int scale) {
    mYLabelsAlign[scale] = align;
  }

  public Align getYAxisAlign(int scale) {
    return mYAxisAlign[scale];
  }

  /** LEFT draws the scale's Y axis on the left edge of the chart, RIGHT on the right edge. */
  public void setYAxisAlign(Align align, int scale) {
    mYAxisAlign[scale] = align;
  }

  public int getXLabelsColor(int scale) {
    return mXLabelsColor[scale];
  }

  public void setXLabelsColor(int color) {
    setXLabelsColor(0, color);
  }

  public void setXLabelsColor(int scale, int color) {
    mXLabelsColor[scale] = color;
  }

  public int getYLabelsColor(int scale) {
    return mYLabelsColor[scale];
  }

  public void setYLabelsColor(int scale, int color) {
    mYLabelsColor[scale] = color;
  }

  public boolean isShowXLabels() {
    return mShowXLabels;
  }

  public void setShowXLabels(boolean show) {
    mShowXLabels = show;
  }

  public boolean isShowYLabels() {
    return mShowYLabels;
  }

  public void setShowYLabels(boolean show) {
    mShowYLabels = show;
  }

  public boolean isShowXMarkers() {
    return mShowXMarkers;
  }

  /** Shows or hides the small tick marks at the X labels. */
  public void showXMarkers(boolean show) {
    mShowXMarkers = show;
  }

  public boolean isShowYMarkers() {
    return mShowYMarkers;
  }

  public void showYMarkers(boolean show) {
    mShowYMarkers = show;
  }

  public int getGridColor() {
    return mGridColor;
  }

  public void setGridColor(int color) {
    mGridColor = color;
  }

  public double getBarSpacing() {
    return mBarSpacing;
  }

  /** The gap between bars, as a multiple of the bar width. */
  public void setBarSpacing(double spacing) {
    mBarSpacing = spacing;
  }

  public float getPointSize() {
    return mPointSize;
  }

  public void setPointSize(float size) {
    mPointSize = size;
  }

  public double[] getPanLimits() {
    return mPanLimits;
  }

  /** @param panLimits the lowest X, highest X, lowest Y and highest Y that panning may show */
  public void setPanLimits(double[] panLimits) {
    mPanLimits = panLimits;
  }

  public double[] getZoomLimits() {
    return mZoomLimits;
  }

  /**
   * @param zoomLimits the smallest and largest visible X span, then the smallest and largest
   *          visible Y span
   */
  public void setZoomLimits(double[] zoomLimits) {
    mZoomLimits = zoomLimits;
  }

  public boolean isPanXEnabled() {
    return mPanXEnabled;
  }

  public boolean isPanYEnabled() {
    return mPanYEnabled;
  }

  public void setPanEnabled(boolean enabledX, boolean enabledY) {
    mPanXEnabled = enabledX;
    mPanYEnabled = enabledY;
    setPanEnabled(enabledX || enabledY);
  }

  public boolean isZoomXEnabled() {
    return mZoomXEnabled;
  }

  public boolean isZoomYEnabled() {
    return mZoomYEnabled;
  }

  public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    mZoomXEnabled = enabledX;
    mZoomYEnabled = enabledY;
    setZoomEnabled(enabledX || enabledY);
  }

  public boolean isAutomaticLimiting() {
    return mAutomaticLimiting;
  }

  /** With automatic limiting and no pan limits, panning stops at the data's own range. */
  public void setAutomaticLimiting(boolean automatic) {
    mAutomaticLimiting = automatic;
  }

  public void addXTextLabel(double x, String text) {
    mXTextLabels.put(x, text);
  }

  /** Returns the text label at x, or null if there is none. */
  public String getXTextLabel(Double x) {
    return mXTextLabels.get(x);
  }

  public Double[] getXTextLabelLocations() {
    return mXTextLabels.keySet().toArray(new Double[0]);
  }

  public void clearXTextLabels() {
    mXTextLabels.clear();
  }

  public int getMarginsColor() {
    return mMarginsColor;
  }

  /** The colour of the area around the plot; 0 leaves it unpainted. */
  public void setMarginsColor(int color) {
    mMarginsColor = color;
  }

  public boolean isDisplayChartValues() {
    return mDisplayChartValues;
  }

  /** Draws the values of every series, whatever its own renderer says. */
  public void setDisplayChartValues(boolean display) {
    mDisplayChartValues = display;
  }

  public float getChartValuesTextSize() {
    return mChartValuesTextSize;
  }

  public void setChartValuesTextSize(float textSize) {
    mChartValuesTextSize = textSize;
  }

  public int getChartValuesTextColor() {
    return mChartValuesTextColor;
  }

  public void setChartValuesTextColor(int color) {
    mChartValuesTextColor = color;
  }

  public boolean isCustomHorizontalGridEnabled() {
    return mCustomHorizontalGridEnabled;
  }

  public void setCustomHorizontalGridEnabled(boolean enabled) {
    mCustomHorizontalGridEnabled = enabled;
  }

  /** Adds a horizontal line at Y value y, drawn with paint, e.g. a class average. */
  public void addCustomHorizontalGridLine(double y, Paint paint) {
    if (mCustomGridPaints == null) {
      mCustomGridPaints = new ArrayList<Paint>();
    }
    mCustomGridValues.add(y);
    mCustomGridPaints.add(paint);
  }

  public int getCustomHorizontalGridLineCount() {
    return mCustomGridValues.size();
  }

  public double getCustomHorizontalGridValue(int index) {
    return mCustomGridValues.get(index);
  }

  public Paint getCustomHorizontalGridPaint(int index) {
    return mCustomGridPaints.get(index);
  }

  public boolean isCustomizedValueLabel() {
    return mCustomizedValueLabel;
  }

  /** Bar values are drawn as percentages ("75%") instead of plain numbers. */
  public void setCustomizedValueLabel(boolean customized) {
    mCustomizedValueLabel = customized;
  }

  public String getStudentAnsString() {
    return mStudentAnsString;
  }

  /** The student's own answer, shown above a vertical (short answer) bar chart. */
  public void setStudentAnsString(String answer) {
    mStudentAnsString = answer;
  }

  public boolean isImageLabelEnabled() {
    return mImageLabelEnabled;
  }

  /** Draws the X labels of a bar chart as choice images instead of text. */
  public void setImageLabelEnabled(boolean enabled) {
    mImageLabelEnabled = enabled;
  }

  /** The fade images drawn at the plot edges when more bars lie beyond them. */
  public void addUpandDownSideFadeImageinHBF(NinePatchDrawable up, NinePatchDrawable down,
      NinePatchDrawable left, NinePatchDrawable right) {
    mFadeUp = up;
    mFadeDown = down;
    mFadeLeft = left;
    mFadeRight = right;
  }

  public NinePatchDrawable getFadeUp() {
    return mFadeUp;
  }

  public NinePatchDrawable getFadeDown() {
    return mFadeDown;
  }

  public NinePatchDrawable getFadeLeft() {
    return mFadeLeft;
  }

  public NinePatchDrawable getFadeRight() {
    return mFadeRight;
  }
}
