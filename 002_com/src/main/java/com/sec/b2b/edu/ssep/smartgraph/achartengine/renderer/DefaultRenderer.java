/*
 * Collects chart-wide display settings, the list of per-series renderers, and the bitmaps and
 * nine-patch backgrounds that label quiz result charts, as plain fields behind getters and
 * setters. Choice images live in two parallel arrays indexed directly by choice number. The forty
 * addBitmapN methods fill them through setImageNumber, and the matching getters read them back
 * through the range check in getImageNumber. Bitmaps and drawables are transient, so a serialized
 * copy keeps the other fields but none of the images. No method is synchronized, so threads that
 * write settings must coordinate outside this class.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chart-wide settings: title, colours, labels, legend, touch handling, animation and the
 * images used to label quiz result charts.
 */
public class DefaultRenderer implements Serializable {
  /**
   * Changing this value makes renderers serialized under the old value fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 2353611393588622386L;

  /** Number of choice images ("1" to "40") a quiz result chart can label. */
  public static final int MAX_IMAGE_LABELS = 40;

  /**
   * Starts empty rather than null, so readers get a string even before setChartTitle is called.
   */
  private String mChartTitle = "";

  private float mChartTitleTextSize = 15;

  /**
   * Fixed at sans-serif with Typeface.NORMAL style, since no method here assigns this field or
   * mTextTypefaceStyle.
   */
  private String mTextTypefaceName = "sans-serif";

  private int mTextTypefaceStyle = Typeface.NORMAL;

  /**
   * Kept apart from mApplyBackgroundColor, which starts false, so setting a colour does not turn
   * that flag on by itself.
   */
  private int mBackgroundColor = Color.BLACK;

  private boolean mApplyBackgroundColor;

  private boolean mShowAxes = true;

  /**
   * Axes and labels both default to Color.LTGRAY and are shown until switched off.
   */
  private int mAxesColor = Color.LTGRAY;

  private boolean mShowLabels = true;

  private int mLabelsColor = Color.LTGRAY;

  private float mLabelsTextSize = 10;

  private boolean mShowLegend = true;

  private float mLegendTextSize = 12;

  private boolean mFitLegend;

  /**
   * Starts at 0 and is stored unchecked by setLegendHeight, which leaves mFitLegend as it is.
   */
  private int mLegendHeight;

  /**
   * Both grid flags start false. They can be set together through setShowGrid or one at a time.
   */
  private boolean mShowGridX;

  private boolean mShowGridY;

  private boolean mShowCustomTextGrid;

  /**
   * Series renderers in insertion order. Duplicates are kept, because ArrayList does not reject
   * them.
   */
  private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

  /**
   * Fixed at true, since no method here assigns it. Likewise mStartAngle stays 0.
   */
  private boolean mAntialiasing = true;

  private float mStartAngle = 0;

  /**
   * Starts at 1. setScale accepts any float, including zero or a negative value, without a check.
   */
  private float mScale = 1;

  private boolean mPanEnabled = true;

  private boolean mZoomEnabled = true;

  private boolean mZoomButtonsVisible;

  private boolean mExternalZoomEnabled;

  /**
   * Starts at 1.5 and is replaced unchecked by setZoomRate.
   */
  private float mZoomRate = 1.5f;

  /** Clicks are passed on to the view's click listener; see TouchHandler.handleTouch. */
  private boolean mClickEnabled = true;

  private boolean mInScroll;

  /** Margins in pixels: top, left, bottom, right. */
  private int[] mMargins = new int[] { 20, 30, 10, 20 };

  /** Pie charts draw their labels outside the pie with leader lines and badges. */
  private boolean mbSeperate = true;

  /**
   * Starts false. mDisplayValues also starts false, and no method here assigns it, so
   * isDisplayValues returns false.
   */
  private boolean mDisplaySectorLabel;

  private boolean mDisplayValues;

  /**
   * Off by default. mDelayAnimation starts at 10 milliseconds.
   */
  private boolean mAnimated;

  private long mDelayAnimation = 10;

  /**
   * Both round chart zoom bounds start at 0 and are stored unchecked, so nothing here keeps the
   * minimum at or below the maximum.
   */
  private float mRoundChartZoomMax;

  private float mRoundChartZoomMin;

  /**
   * Holds -1 until setQuestionType is called, the same value XYSeries.getQuestionType returns for
   * an unset point.
   */
  private int mQuestionType = -1;

  /**
   * Starts empty. getStudentAnswerChoice hands out this same list, so a caller that edits it edits
   * the renderer's state.
   */
  private ArrayList<Integer> mStudentAnswerChoice = new ArrayList<Integer>();

  private boolean mShowMeLabel;

  private boolean mIsXhdpi;

  private boolean mImageLabelPieEnabled;

  /**
   * The extra element lets choice number n use slot n directly, e.g. choice 3 in mImageNumber[3].
   * Slot 0 is never filled by the addBitmapN methods.
   */
  private transient Bitmap[] mImageNumber = new Bitmap[MAX_IMAGE_LABELS + 1];

  /**
   * Parallel to mImageNumber: the student's own variant of each choice image sits at the same
   * index.
   */
  private transient Bitmap[] mImageNumberMe = new Bitmap[MAX_IMAGE_LABELS + 1];

  /**
   * The true, false and N/A images each come as a plain and a student pair. addBitmapTrue1,
   * addBitmapFalse1 and addBitmapFalse2 set each pair at once.
   */
  private transient Bitmap mImageChartTrue;

  private transient Bitmap mImageChartTrueMe;

  private transient Bitmap mImageChartFalse;

  private transient Bitmap mImageChartFalseMe;

  private transient Bitmap mImageChartFalse2;

  private transient Bitmap mImageChartFalse2Me;

  private transient Bitmap mImageBlackDot;

  /**
   * Transient like the bitmaps. Both stay null until addNinePatchDrawableBlackandYello is called.
   */
  private transient NinePatchDrawable mBlackNinePatch;

  private transient NinePatchDrawable mYellowNinePatch;

  public String getChartTitle() {
    return mChartTitle;
  }

  public void setChartTitle(String title) {
    // Stores the reference as given, so a null replaces the empty default.
    mChartTitle = title;
  }

  public float getChartTitleTextSize() {
    return mChartTitleTextSize;
  }

  public void setChartTitleTextSize(float textSize) {
    mChartTitleTextSize = textSize;
  }

  public String getTextTypefaceName() {
    return mTextTypefaceName;
  }

  public int getTextTypefaceStyle() {
    return mTextTypefaceStyle;
  }

  public int getBackgroundColor() {
    return mBackgroundColor;
  }

  public void setBackgroundColor(int color) {
    mBackgroundColor = color;
  }

  public boolean isApplyBackgroundColor() {
    return mApplyBackgroundColor;
  }

  public void setApplyBackgroundColor(boolean apply) {
    mApplyBackgroundColor = apply;
  }

  public boolean isShowAxes() {
    return mShowAxes;
  }

  public void setShowAxes(boolean showAxes) {
    mShowAxes = showAxes;
  }

  public int getAxesColor() {
    return mAxesColor;
  }

  public void setAxesColor(int color) {
    mAxesColor = color;
  }

  public boolean isShowLabels() {
    return mShowLabels;
  }

  public void setShowLabels(boolean showLabels) {
    mShowLabels = showLabels;
  }

  public int getLabelsColor() {
    return mLabelsColor;
  }

  public void setLabelsColor(int color) {
    mLabelsColor = color;
  }

  public float getLabelsTextSize() {
    return mLabelsTextSize;
  }

  public void setLabelsTextSize(float textSize) {
    mLabelsTextSize = textSize;
  }

  public boolean isShowLegend() {
    return mShowLegend;
  }

  public void setShowLegend(boolean showLegend) {
    mShowLegend = showLegend;
  }

  public float getLegendTextSize() {
    return mLegendTextSize;
  }

  public void setLegendTextSize(float textSize) {
    mLegendTextSize = textSize;
  }

  public boolean isFitLegend() {
    return mFitLegend;
  }

  public void setFitLegend(boolean fit) {
    mFitLegend = fit;
  }

  public int getLegendHeight() {
    return mLegendHeight;
  }

  /**
   * Stored as given. A height set here does not change mFitLegend.
   */
  public void setLegendHeight(int height) {
    mLegendHeight = height;
  }

  public boolean isShowGridX() {
    return mShowGridX;
  }

  public boolean isShowGridY() {
    return mShowGridY;
  }

  /** Shows or hides the grid lines of both axes. */
  public void setShowGrid(boolean showGrid) {
    // Writes both flags. A later setShowGridX or setShowGridY can still make them differ.
    mShowGridX = showGrid;
    mShowGridY = showGrid;
  }

  public void setShowGridX(boolean showGrid) {
    mShowGridX = showGrid;
  }

  public void setShowGridY(boolean showGrid) {
    mShowGridY = showGrid;
  }

  public boolean isShowCustomTextGrid() {
    return mShowCustomTextGrid;
  }

  /** Draws vertical grid lines at the custom X text labels. */
  public void setShowCustomTextGrid(boolean showGrid) {
    mShowCustomTextGrid = showGrid;
  }

  public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
    // Appends to the end. A renderer added twice appears twice and counts twice in
    // getSeriesRendererCount.
    mRenderers.add(renderer);
  }

  public void removeSeriesRenderer(SimpleSeriesRenderer renderer) {
    // Removes only the first entry equal to renderer and shifts later renderers down one index. A
    // renderer not in the list changes nothing.
    mRenderers.remove(renderer);
  }

  public void removeAllRenderers() {
    mRenderers.clear();
  }

  public SimpleSeriesRenderer getSeriesRendererAt(int index) {
    // Throws IndexOutOfBoundsException for an index below 0 or at least getSeriesRendererCount.
    return mRenderers.get(index);
  }

  public int getSeriesRendererCount() {
    return mRenderers.size();
  }

  public SimpleSeriesRenderer[] getSeriesRenderers() {
    // Builds a new array on each call. Adding or removing renderers later does not change a
    // returned array, though the renderer objects in it are shared.
    return mRenderers.toArray(new SimpleSeriesRenderer[0]);
  }

  public boolean isAntialiasing() {
    return mAntialiasing;
  }

  public float getStartAngle() {
    return mStartAngle;
  }

  public float getScale() {
    return mScale;
  }

  public void setScale(float scale) {
    mScale = scale;
  }

  public boolean isPanEnabled() {
    return mPanEnabled;
  }

  public void setPanEnabled(boolean enabled) {
    mPanEnabled = enabled;
  }

  public boolean isZoomEnabled() {
    return mZoomEnabled;
  }

  public void setZoomEnabled(boolean enabled) {
    mZoomEnabled = enabled;
  }

  public boolean isZoomButtonsVisible() {
    return mZoomButtonsVisible;
  }

  public void setZoomButtonsVisible(boolean visible) {
    mZoomButtonsVisible = visible;
  }

  public boolean isExternalZoomEnabled() {
    return mExternalZoomEnabled;
  }

  public void setExternalZoomEnabled(boolean enabled) {
    mExternalZoomEnabled = enabled;
  }

  public float getZoomRate() {
    return mZoomRate;
  }

  public void setZoomRate(float rate) {
    mZoomRate = rate;
  }

  public boolean isClickEnabled() {
    // No method here assigns mClickEnabled, so this returns its initial true.
    return mClickEnabled;
  }

  public boolean isInScroll() {
    return mInScroll;
  }

  /** Set when the chart sits in a scrolling parent, which must then leave touches to the chart. */
  public void setInScroll(boolean inScroll) {
    mInScroll = inScroll;
  }

  public int[] getMargins() {
    // Returns the live array, not a copy. For example, getMargins()[0] = 40 changes the top margin
    // seen by every later read.
    return mMargins;
  }

  /** @param margins top, left, bottom and right margin in pixels */
  public void setMargins(int[] margins) {
    // Keeps the caller's array itself, with no length check, so later edits by the caller show
    // through here.
    mMargins = margins;
  }

  public boolean isbSeperate() {
    // No method here assigns mbSeperate, so this returns its initial true.
    return mbSeperate;
  }

  public boolean isDisplaySectorLabel() {
    return mDisplaySectorLabel;
  }

  public void setDisplaySectorLabel(boolean display) {
    mDisplaySectorLabel = display;
  }

  public boolean isDisplayValues() {
    return mDisplayValues;
  }

  public boolean isAnimated() {
    return mAnimated;
  }

  public void setAnimated(boolean animated) {
    mAnimated = animated;
  }

  public long getDelayAnimation() {
    return mDelayAnimation;
  }

  /** The delay in milliseconds between two animation frames. */
  public void setDelayAnimation(long delay) {
    mDelayAnimation = delay;
  }

  public float getRoundChartZoomMax() {
    return mRoundChartZoomMax;
  }

  public void setRoundChartZoomMax(float max) {
    mRoundChartZoomMax = max;
  }

  public float getRoundChartZoomMin() {
    return mRoundChartZoomMin;
  }

  public void setRoundChartZoomMin(float min) {
    mRoundChartZoomMin = min;
  }

  public int getQuestionType() {
    return mQuestionType;
  }

  public void setQuestionType(int questionType) {
    mQuestionType = questionType;
  }

  public ArrayList<Integer> getStudentAnswerChoice() {
    return mStudentAnswerChoice;
  }

  /** The choices the student picked; their images are drawn in the "me" variant. */
  public void setStudentAnswerChoice(ArrayList<Integer> choices) {
    // A non-null list is kept itself rather than copied, so the caller's later edits show through.
    // A null argument becomes a fresh empty list, which keeps the field non-null.
    mStudentAnswerChoice = choices == null ? new ArrayList<Integer>() : choices;
  }

  public boolean isShowMeLabel() {
    return mShowMeLabel;
  }

  public void showMeLabel(boolean show) {
    // Writes the flag read by isShowMeLabel.
    mShowMeLabel = show;
  }

  public boolean getIsXhdpi() {
    return mIsXhdpi;
  }

  public void setIsXhdpi(boolean isXhdpi) {
    mIsXhdpi = isXhdpi;
  }

  public boolean isImageLabelPieEnabled() {
    return mImageLabelPieEnabled;
  }

  /** Draws the pie labels as choice images instead of text. */
  public void setImageLabelPieEnabled(boolean enabled) {
    mImageLabelPieEnabled = enabled;
  }

  /**
   * Returns the image of choice number (1 to 40), in its "me" variant if me is set, or null when
   * the number has no image.
   */
  public Bitmap getImageNumber(int number, boolean me) {
    // Keeps indexes inside the arrays. Zero, negative numbers and numbers above 40 return null, so
    // slot 0 is never read. For example, 41 returns null, while 40 reads slot 40, the last of the
    // 41 slots.
    if (number < 1 || number > MAX_IMAGE_LABELS) {
      return null;
    }
    // A number in range whose pair was never added also returns null, because unfilled array slots
    // stay null.
    return me ? mImageNumberMe[number] : mImageNumber[number];
  }

  private void setImageNumber(int number, Bitmap image, Bitmap imageMe) {
    // Transient arrays come back null after deserialization. Both are rebuilt together, since they
    // are only ever created as a pair.
    if (mImageNumber == null) {
      mImageNumber = new Bitmap[MAX_IMAGE_LABELS + 1];
      mImageNumberMe = new Bitmap[MAX_IMAGE_LABELS + 1];
    }
    // Writes both slots at once, so passing null for imageMe clears any student variant stored
    // earlier for that number. The shown callers pass only 1 to 40.
    mImageNumber[number] = image;
    mImageNumberMe[number] = imageMe;
  }

  public void addBitmap1(Bitmap image, Bitmap imageMe) {
    // Fills slot 1 of both arrays. Each addBitmapN below does the same for its own number,
    // replacing any pair stored before.
    setImageNumber(1, image, imageMe);
  }

  public Bitmap getImageNumber1() {
    // Reads mImageNumber[1]. Each getImageNumberN below reads slot N of the plain array through
    // the same range check.
    return getImageNumber(1, false);
  }

  public Bitmap getImageNumber1_me() {
    // Reads mImageNumberMe[1]. Each getImageNumberN_me below reads slot N of the student array in
    // the same way.
    return getImageNumber(1, true);
  }

  public void addBitmap2(Bitmap image, Bitmap imageMe) {
    setImageNumber(2, image, imageMe);
  }

  public Bitmap getImageNumber2() {
    return getImageNumber(2, false);
  }

  public Bitmap getImageNumber2_me() {
    return getImageNumber(2, true);
  }

  public void addBitmap3(Bitmap image, Bitmap imageMe) {
    setImageNumber(3, image, imageMe);
  }

  public Bitmap getImageNumber3() {
    return getImageNumber(3, false);
  }

  public Bitmap getImageNumber3_me() {
    return getImageNumber(3, true);
  }

  public void addBitmap4(Bitmap image, Bitmap imageMe) {
    setImageNumber(4, image, imageMe);
  }

  public Bitmap getImageNumber4() {
    return getImageNumber(4, false);
  }

  public Bitmap getImageNumber4_me() {
    return getImageNumber(4, true);
  }

  public void addBitmap5(Bitmap image, Bitmap imageMe) {
    setImageNumber(5, image, imageMe);
  }

  public Bitmap getImageNumber5() {
    return getImageNumber(5, false);
  }

  public Bitmap getImageNumber5_me() {
    return getImageNumber(5, true);
  }

  public void addBitmap6(Bitmap image, Bitmap imageMe) {
    setImageNumber(6, image, imageMe);
  }

  public Bitmap getImageNumber6() {
    return getImageNumber(6, false);
  }

  public Bitmap getImageNumber6_me() {
    return getImageNumber(6, true);
  }

  public void addBitmap7(Bitmap image, Bitmap imageMe) {
    setImageNumber(7, image, imageMe);
  }

  public Bitmap getImageNumber7() {
    return getImageNumber(7, false);
  }

  public Bitmap getImageNumber7_me() {
    return getImageNumber(7, true);
  }

  public void addBitmap8(Bitmap image, Bitmap imageMe) {
    setImageNumber(8, image, imageMe);
  }

  public Bitmap getImageNumber8() {
    return getImageNumber(8, false);
  }

  public Bitmap getImageNumber8_me() {
    return getImageNumber(8, true);
  }

  public void addBitmap9(Bitmap image, Bitmap imageMe) {
    setImageNumber(9, image, imageMe);
  }

  public Bitmap getImageNumber9() {
    return getImageNumber(9, false);
  }

  public Bitmap getImageNumber9_me() {
    return getImageNumber(9, true);
  }

  public void addBitmap10(Bitmap image, Bitmap imageMe) {
    // Choice 10 uses slot 10 of both arrays. Numbering has no offset, so the slot always equals
    // the choice number.
    setImageNumber(10, image, imageMe);
  }

  public Bitmap getImageNumber10() {
    return getImageNumber(10, false);
  }

  public Bitmap getImageNumber10_me() {
    return getImageNumber(10, true);
  }

  public void addBitmap11(Bitmap image, Bitmap imageMe) {
    setImageNumber(11, image, imageMe);
  }

  public Bitmap getImageNumber11() {
    return getImageNumber(11, false);
  }

  public Bitmap getImageNumber11_me() {
    return getImageNumber(11, true);
  }

  public void addBitmap12(Bitmap image, Bitmap imageMe) {
    setImageNumber(12, image, imageMe);
  }

  public Bitmap getImageNumber12() {
    return getImageNumber(12, false);
  }

  public Bitmap getImageNumber12_me() {
    return getImageNumber(12, true);
  }

  public void addBitmap13(Bitmap image, Bitmap imageMe) {
    setImageNumber(13, image, imageMe);
  }

  public Bitmap getImageNumber13() {
    return getImageNumber(13, false);
  }

  public Bitmap getImageNumber13_me() {
    return getImageNumber(13, true);
  }

  public void addBitmap14(Bitmap image, Bitmap imageMe) {
    setImageNumber(14, image, imageMe);
  }

  public Bitmap getImageNumber14() {
    return getImageNumber(14, false);
  }

  public Bitmap getImageNumber14_me() {
    return getImageNumber(14, true);
  }

  public void addBitmap15(Bitmap image, Bitmap imageMe) {
    setImageNumber(15, image, imageMe);
  }

  public Bitmap getImageNumber15() {
    return getImageNumber(15, false);
  }

  public Bitmap getImageNumber15_me() {
    return getImageNumber(15, true);
  }

  public void addBitmap16(Bitmap image, Bitmap imageMe) {
    setImageNumber(16, image, imageMe);
  }

  public Bitmap getImageNumber16() {
    return getImageNumber(16, false);
  }

  public Bitmap getImageNumber16_me() {
    return getImageNumber(16, true);
  }

  public void addBitmap17(Bitmap image, Bitmap imageMe) {
    setImageNumber(17, image, imageMe);
  }

  public Bitmap getImageNumber17() {
    return getImageNumber(17, false);
  }

  public Bitmap getImageNumber17_me() {
    return getImageNumber(17, true);
  }

  public void addBitmap18(Bitmap image, Bitmap imageMe) {
    setImageNumber(18, image, imageMe);
  }

  public Bitmap getImageNumber18() {
    return getImageNumber(18, false);
  }

  public Bitmap getImageNumber18_me() {
    return getImageNumber(18, true);
  }

  public void addBitmap19(Bitmap image, Bitmap imageMe) {
    setImageNumber(19, image, imageMe);
  }

  public Bitmap getImageNumber19() {
    return getImageNumber(19, false);
  }

  public Bitmap getImageNumber19_me() {
    return getImageNumber(19, true);
  }

  public void addBitmap20(Bitmap image, Bitmap imageMe) {
    setImageNumber(20, image, imageMe);
  }

  public Bitmap getImageNumber20() {
    return getImageNumber(20, false);
  }

  public Bitmap getImageNumber20_me() {
    // Returns null until addBitmap20 has stored a student image for choice 20.
    return getImageNumber(20, true);
  }

  public void addBitmap21(Bitmap image, Bitmap imageMe) {
    setImageNumber(21, image, imageMe);
  }

  public Bitmap getImageNumber21() {
    return getImageNumber(21, false);
  }

  public Bitmap getImageNumber21_me() {
    return getImageNumber(21, true);
  }

  public void addBitmap22(Bitmap image, Bitmap imageMe) {
    setImageNumber(22, image, imageMe);
  }

  public Bitmap getImageNumber22() {
    return getImageNumber(22, false);
  }

  public Bitmap getImageNumber22_me() {
    return getImageNumber(22, true);
  }

  public void addBitmap23(Bitmap image, Bitmap imageMe) {
    setImageNumber(23, image, imageMe);
  }

  public Bitmap getImageNumber23() {
    return getImageNumber(23, false);
  }

  public Bitmap getImageNumber23_me() {
    return getImageNumber(23, true);
  }

  public void addBitmap24(Bitmap image, Bitmap imageMe) {
    setImageNumber(24, image, imageMe);
  }

  public Bitmap getImageNumber24() {
    return getImageNumber(24, false);
  }

  public Bitmap getImageNumber24_me() {
    return getImageNumber(24, true);
  }

  public void addBitmap25(Bitmap image, Bitmap imageMe) {
    setImageNumber(25, image, imageMe);
  }

  public Bitmap getImageNumber25() {
    return getImageNumber(25, false);
  }

  public Bitmap getImageNumber25_me() {
    return getImageNumber(25, true);
  }

  public void addBitmap26(Bitmap image, Bitmap imageMe) {
    setImageNumber(26, image, imageMe);
  }

  public Bitmap getImageNumber26() {
    return getImageNumber(26, false);
  }

  public Bitmap getImageNumber26_me() {
    return getImageNumber(26, true);
  }

  public void addBitmap27(Bitmap image, Bitmap imageMe) {
    setImageNumber(27, image, imageMe);
  }

  public Bitmap getImageNumber27() {
    return getImageNumber(27, false);
  }

  public Bitmap getImageNumber27_me() {
    return getImageNumber(27, true);
  }

  public void addBitmap28(Bitmap image, Bitmap imageMe) {
    setImageNumber(28, image, imageMe);
  }

  public Bitmap getImageNumber28() {
    return getImageNumber(28, false);
  }

  public Bitmap getImageNumber28_me() {
    return getImageNumber(28, true);
  }

  public void addBitmap29(Bitmap image, Bitmap imageMe) {
    setImageNumber(29, image, imageMe);
  }

  public Bitmap getImageNumber29() {
    return getImageNumber(29, false);
  }

  public Bitmap getImageNumber29_me() {
    return getImageNumber(29, true);
  }

  public void addBitmap30(Bitmap image, Bitmap imageMe) {
    // For choice 30, getImageNumber30 and getImageNumber30_me read back the two images stored
    // here.
    setImageNumber(30, image, imageMe);
  }

  public Bitmap getImageNumber30() {
    return getImageNumber(30, false);
  }

  public Bitmap getImageNumber30_me() {
    return getImageNumber(30, true);
  }

  public void addBitmap31(Bitmap image, Bitmap imageMe) {
    setImageNumber(31, image, imageMe);
  }

  public Bitmap getImageNumber31() {
    return getImageNumber(31, false);
  }

  public Bitmap getImageNumber31_me() {
    return getImageNumber(31, true);
  }

  public void addBitmap32(Bitmap image, Bitmap imageMe) {
    setImageNumber(32, image, imageMe);
  }

  public Bitmap getImageNumber32() {
    return getImageNumber(32, false);
  }

  public Bitmap getImageNumber32_me() {
    return getImageNumber(32, true);
  }

  public void addBitmap33(Bitmap image, Bitmap imageMe) {
    setImageNumber(33, image, imageMe);
  }

  public Bitmap getImageNumber33() {
    return getImageNumber(33, false);
  }

  public Bitmap getImageNumber33_me() {
    return getImageNumber(33, true);
  }

  public void addBitmap34(Bitmap image, Bitmap imageMe) {
    setImageNumber(34, image, imageMe);
  }

  public Bitmap getImageNumber34() {
    return getImageNumber(34, false);
  }

  public Bitmap getImageNumber34_me() {
    return getImageNumber(34, true);
  }

  public void addBitmap35(Bitmap image, Bitmap imageMe) {
    setImageNumber(35, image, imageMe);
  }

  public Bitmap getImageNumber35() {
    return getImageNumber(35, false);
  }

  public Bitmap getImageNumber35_me() {
    return getImageNumber(35, true);
  }

  public void addBitmap36(Bitmap image, Bitmap imageMe) {
    setImageNumber(36, image, imageMe);
  }

  public Bitmap getImageNumber36() {
    return getImageNumber(36, false);
  }

  public Bitmap getImageNumber36_me() {
    return getImageNumber(36, true);
  }

  public void addBitmap37(Bitmap image, Bitmap imageMe) {
    setImageNumber(37, image, imageMe);
  }

  public Bitmap getImageNumber37() {
    return getImageNumber(37, false);
  }

  public Bitmap getImageNumber37_me() {
    return getImageNumber(37, true);
  }

  public void addBitmap38(Bitmap image, Bitmap imageMe) {
    setImageNumber(38, image, imageMe);
  }

  public Bitmap getImageNumber38() {
    return getImageNumber(38, false);
  }

  public Bitmap getImageNumber38_me() {
    return getImageNumber(38, true);
  }

  public void addBitmap39(Bitmap image, Bitmap imageMe) {
    setImageNumber(39, image, imageMe);
  }

  public Bitmap getImageNumber39() {
    return getImageNumber(39, false);
  }

  public Bitmap getImageNumber39_me() {
    return getImageNumber(39, true);
  }

  public void addBitmap40(Bitmap image, Bitmap imageMe) {
    // The last numbered pair: 40 equals MAX_IMAGE_LABELS, the highest number getImageNumber
    // accepts.
    setImageNumber(40, image, imageMe);
  }

  public Bitmap getImageNumber40() {
    // Returns null if addBitmap40 was never called.
    return getImageNumber(40, false);
  }

  public Bitmap getImageNumber40_me() {
    return getImageNumber(40, true);
  }

  public void addBitmapTrue1(Bitmap image, Bitmap imageMe) {
    // Stores both references directly. As single fields, they need no array rebuild.
    mImageChartTrue = image;
    mImageChartTrueMe = imageMe;
  }

  public void addBitmapFalse1(Bitmap image, Bitmap imageMe) {
    // A second call replaces both false images, with null if that is what is passed.
    mImageChartFalse = image;
    mImageChartFalseMe = imageMe;
  }

  /** The "N/A" image pair. */
  public void addBitmapFalse2(Bitmap image, Bitmap imageMe) {
    mImageChartFalse2 = image;
    mImageChartFalse2Me = imageMe;
  }

  public void addresultChartBlackDot1(Bitmap image) {
    // Replaces any earlier dot image. Unlike the other images, it has no student variant.
    mImageBlackDot = image;
  }

  public Bitmap getImageChartTrue() {
    // Returns null until addBitmapTrue1 has been called, and again after deserialization, because
    // the field is transient.
    return mImageChartTrue;
  }

  public Bitmap getImageChartTrue_me() {
    return mImageChartTrueMe;
  }

  public Bitmap getImageChartFalse() {
    return mImageChartFalse;
  }

  public Bitmap getImageChartFalse_me() {
    // Null unless addBitmapFalse1 was given a non-null student image.
    return mImageChartFalseMe;
  }

  public Bitmap getImageChartFalse2() {
    return mImageChartFalse2;
  }

  public Bitmap getImageChartFalse2_me() {
    // Null unless addBitmapFalse2 was given a non-null student image.
    return mImageChartFalse2Me;
  }

  public Bitmap getImageBlackDot() {
    return mImageBlackDot;
  }

  /** The nine-patch backgrounds of text badges: black for others, yellow for the student's own. */
  public void addNinePatchDrawableBlackandYello(NinePatchDrawable black, NinePatchDrawable yellow) {
    // Sets both backgrounds together. Passing null for one clears it.
    mBlackNinePatch = black;
    mYellowNinePatch = yellow;
  }

  public NinePatchDrawable getBlackNinePatchImage() {
    // Null until addNinePatchDrawableBlackandYello runs, and after deserialization.
    return mBlackNinePatch;
  }

  public NinePatchDrawable getYellowNinePatchImage() {
    // Like the black background, null until the pair is set.
    return mYellowNinePatch;
  }
}
