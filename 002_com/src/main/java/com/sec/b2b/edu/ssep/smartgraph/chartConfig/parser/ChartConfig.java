/*
 * Gathers the values read from a chart config into a tree of holders: each outer field points at
 * an instance of one inner class, and each inner class is a set of plain fields with getters and
 * setters. The inner classes are non-static, so an instance can only be made through an existing
 * ChartConfig, as config.new Legend(), and it keeps a reference to that ChartConfig. Nothing is
 * checked, converted or copied: setters store exactly what they get, arrays by reference, and
 * every inner field keeps its Java default of false, 0 or null until set.
 */
package com.sec.b2b.edu.ssep.smartgraph.chartConfig.parser;

import android.graphics.Paint;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.PointStyle;

/**
 * The settings read from a chart config file, one object per element. An element that was not in
 * the file stays null.
 */
public class ChartConfig {
	/**
	 * Every field here starts null and stays so unless its setter runs, so each getter can return
	 * null and callers must check before reading through it.
	 */
	private Chart mChartAttributes;
	private Legend mLegendAttributes;
	private Label mLabelAttributes;
	private Margin mMarginAttributes;
	/**
	 * Typed as the inner Zoom; code that also imports the tools Zoom must qualify one of the two
	 * names, and the same holds for Pan below.
	 */
	private Zoom mZoomAttributes;
	private Pan mPanAttributes;
	private Title mTitleAttributes;
	private Animation mAnimationAttributes;
	private ChartType mChartTypeAttributes;
	private PieLabel mPieLabel;
	private PieZoom mPieZoom;
	/**
	 * Accessors for this and the other axis fields are spelled with a lower-case x or y after get
	 * or set, as in getxAxisAttributes, and callers must use that exact spelling.
	 */
	private XAxis mXAxisAttributes;
	private YAxis mYAxisAttributes;
	private XAxisTitle mXAxisTitleAttributes;
	private YAxisTitle mYAxisTitleAttributes;
	private XAxisLabel mXAxisLabelAttributes;
	private YAxisLabel mYAxisLabelAttributes;
	private XAxisGrid mXAxisGridAttributes;
	private YAxisGrid mYAxisGridAttributes;
	private XAxisPan mXAxisPanAttributes;
	private YAxisPan mYAxisPanAttributes;
	private XAxisZoom mXAxisZoomAttributes;
	private YAxisZoom mYAxisZoomAttributes;

	public Chart getChartAttributes() {
		return mChartAttributes;
	}

	public void setChartAttributes(Chart value) {
		mChartAttributes = value;
	}

	public Legend getLegendAttributes() {
		return mLegendAttributes;
	}

	public void setLegendAttributes(Legend value) {
		mLegendAttributes = value;
	}

	public Label getLabelAttributes() {
		return mLabelAttributes;
	}

	public void setLabelAttributes(Label value) {
		mLabelAttributes = value;
	}

	public Margin getMarginAttributes() {
		return mMarginAttributes;
	}

	public void setMarginAttributes(Margin value) {
		mMarginAttributes = value;
	}

	public Zoom getZoomAttributes() {
		return mZoomAttributes;
	}

	public void setZoomAttributes(Zoom value) {
		mZoomAttributes = value;
	}

	public Pan getPanAttributes() {
		return mPanAttributes;
	}

	public void setPanAttributes(Pan value) {
		mPanAttributes = value;
	}

	public Title getTitleAttributes() {
		return mTitleAttributes;
	}

	public void setTitleAttributes(Title value) {
		mTitleAttributes = value;
	}

	public Animation getAnimationAttributes() {
		return mAnimationAttributes;
	}

	public void setAnimationAttributes(Animation value) {
		mAnimationAttributes = value;
	}

	public void setChartTypeAttributes(ChartType value) {
		mChartTypeAttributes = value;
	}

	public PieLabel getPieLabel() {
		return mPieLabel;
	}

	public void setPieLabel(PieLabel value) {
		mPieLabel = value;
	}

	public PieZoom getPieZoom() {
		return mPieZoom;
	}

	public void setPieZoom(PieZoom value) {
		mPieZoom = value;
	}

	public XAxis getxAxisAttributes() {
		return mXAxisAttributes;
	}

	public void setxAxisAttributes(XAxis value) {
		mXAxisAttributes = value;
	}

	public YAxis getyAxisAttributes() {
		return mYAxisAttributes;
	}

	public void setyAxisAttributes(YAxis value) {
		mYAxisAttributes = value;
	}

	public XAxisTitle getxAxisTitleAttributes() {
		return mXAxisTitleAttributes;
	}

	public void setxAxisTitleAttributes(XAxisTitle value) {
		mXAxisTitleAttributes = value;
	}

	public YAxisTitle getyAxisTitleAttributes() {
		return mYAxisTitleAttributes;
	}

	public void setyAxisTitleAttributes(YAxisTitle value) {
		mYAxisTitleAttributes = value;
	}

	public XAxisLabel getxAxisLabelAttributes() {
		return mXAxisLabelAttributes;
	}

	public void setxAxisLabelAttributes(XAxisLabel value) {
		mXAxisLabelAttributes = value;
	}

	public YAxisLabel getyAxisLabelAttributes() {
		return mYAxisLabelAttributes;
	}

	public void setyAxisLabelAttributes(YAxisLabel value) {
		mYAxisLabelAttributes = value;
	}

	public XAxisGrid getxAxisGridAttributes() {
		return mXAxisGridAttributes;
	}

	public void setxAxisGridAttributes(XAxisGrid value) {
		mXAxisGridAttributes = value;
	}

	public YAxisGrid getyAxisGridAttributes() {
		return mYAxisGridAttributes;
	}

	public void setyAxisGridAttributes(YAxisGrid value) {
		mYAxisGridAttributes = value;
	}

	public XAxisPan getxAxisPanAttributes() {
		return mXAxisPanAttributes;
	}

	public void setxAxisPanAttributes(XAxisPan value) {
		mXAxisPanAttributes = value;
	}

	public YAxisPan getyAxisPanAttributes() {
		return mYAxisPanAttributes;
	}

	public void setyAxisPanAttributes(YAxisPan value) {
		mYAxisPanAttributes = value;
	}

	public XAxisZoom getxAxisZoomAttributes() {
		return mXAxisZoomAttributes;
	}

	public void setxAxisZoomAttributes(XAxisZoom value) {
		mXAxisZoomAttributes = value;
	}

	public YAxisZoom getyAxisZoomAttributes() {
		return mYAxisZoomAttributes;
	}

	public void setyAxisZoomAttributes(YAxisZoom value) {
		mYAxisZoomAttributes = value;
	}

	/** Holds one chart element: background. */
	public class Chart {
		private boolean mApplyColor;
		private int mBackgroundColor;

		public boolean isApplyColor() {
			return mApplyColor;
		}

		public void setApplyColor(boolean value) {
			mApplyColor = value;
		}

		public int getBackgroundColor() {
			return mBackgroundColor;
		}

		public void setBackgroundColor(int value) {
			mBackgroundColor = value;
		}
	}

	/** Holds the legend element. */
	public class Legend {
		private boolean mShow;
		/**
		 * Kept as int, so any fractional height has to be rounded or truncated before setHeight is
		 * called.
		 */
		private int mHeight;
		/**
		 * An int here, while Label and Title keep text sizes as float; passing it to a float
		 * setter widens it with no loss.
		 */
		private int mTextSize;

		public boolean isShow() {
			return mShow;
		}

		public void setShow(boolean value) {
			mShow = value;
		}

		public int getHeight() {
			return mHeight;
		}

		public void setHeight(int value) {
			mHeight = value;
		}

		public int getTextSize() {
			return mTextSize;
		}

		public void setTextSize(int value) {
			mTextSize = value;
		}
	}

	/** Holds the label element. */
	public class Label {
		private boolean mShowLabels;
		private float mTextSize;

		public boolean isShowLabels() {
			return mShowLabels;
		}

		public void setShowLabels(boolean value) {
			mShowLabels = value;
		}

		public float getTextSize() {
			return mTextSize;
		}

		public void setTextSize(float value) {
			mTextSize = value;
		}
	}

	/** Holds the margin element; sizes in pixels. */
	public class Margin {
		/**
		 * The sides are separate ints; none is checked for being negative or for fitting the view.
		 */
		private int mTop;
		private int mLeft;
		private int mBottom;
		private int mRight;
		/**
		 * 0 until set, the same value XYMultipleSeriesRenderer starts its margin colour at.
		 */
		private int mColor;

		public int getTop() {
			return mTop;
		}

		public void setTop(int value) {
			mTop = value;
		}

		public int getLeft() {
			return mLeft;
		}

		public void setLeft(int value) {
			mLeft = value;
		}

		public int getBottom() {
			return mBottom;
		}

		public void setBottom(int value) {
			mBottom = value;
		}

		public int getRight() {
			return mRight;
		}

		public void setRight(int value) {
			mRight = value;
		}

		public int getColor() {
			return mColor;
		}

		public void setColor(int value) {
			mColor = value;
		}
	}

	/** Holds the zoom element. */
	public class Zoom {
		private boolean mEnable;
		/**
		 * 0 until set; Zoom.apply in the tools package returns without change for a rate of 0 or
		 * less or exactly 1, so such a ratio would make zooming do nothing.
		 */
		private float mRatio;
		private boolean mButtonVisibile;
		private boolean mExternalZoomEnable;

		public boolean isEnable() {
			return mEnable;
		}

		public void setEnable(boolean value) {
			mEnable = value;
		}

		public float getRatio() {
			return mRatio;
		}

		public void setRatio(float value) {
			mRatio = value;
		}

		public boolean isButtonVisibile() {
			return mButtonVisibile;
		}

		public void setButtonVisibile(boolean value) {
			mButtonVisibile = value;
		}

		public boolean isExternalZoomEnable() {
			return mExternalZoomEnable;
		}

		public void setExternalZoomEnable(boolean value) {
			mExternalZoomEnable = value;
		}
	}

	/** Holds the pan element. */
	public class Pan {
		private boolean mEnable;
		/**
		 * Starts false here, whereas XYMultipleSeriesRenderer starts automatic limiting as true;
		 * if false reaches setAutomaticLimiting and no pan limits are set, Pan.getLimits returns
		 * null and dragging is unbounded.
		 */
		private boolean mAutoLimit;
		private boolean mInscroll;

		public boolean isEnable() {
			return mEnable;
		}

		public void setEnable(boolean value) {
			mEnable = value;
		}

		public boolean isAutoLimit() {
			return mAutoLimit;
		}

		public void setAutoLimit(boolean value) {
			mAutoLimit = value;
		}

		public boolean isInscroll() {
			return mInscroll;
		}

		public void setInscroll(boolean value) {
			mInscroll = value;
		}
	}

	/** Holds the title element. */
	public class Title {
		/**
		 * Null when setLabel was never called, so readers must handle a null title.
		 */
		private String mLabel;
		private float mSize;

		public String getLabel() {
			return mLabel;
		}

		public void setLabel(String value) {
			mLabel = value;
		}

		public float getSize() {
			return mSize;
		}

		public void setSize(float value) {
			mSize = value;
		}
	}

	/** Holds the animation element; the delay is in milliseconds. */
	public class Animation {
		private boolean mEnable;
		private long mDelay;

		public boolean isEnable() {
			return mEnable;
		}

		public void setEnable(boolean value) {
			mEnable = value;
		}

		public long getDelay() {
			return mDelay;
		}

		public void setDelay(long value) {
			mDelay = value;
		}
	}

	/** Holds the chartType element. */
	public class ChartType {
		/**
		 * Any string is accepted; nothing here checks it against known chart types or normalises
		 * its case.
		 */
		private String mChartType;

		public String getChartType() {
			return mChartType;
		}

		public void setChartType(String value) {
			mChartType = value;
		}
	}

	/** Holds one bar element of a bar chart type. */
	public class Bar {
		private float mDataValueTextSize;
		/**
		 * A double, as setBarSpacing takes; there 0.5 leaves a gap of half a bar width between
		 * bars.
		 */
		private double mSpacing;
		private boolean mDisplayValue;
		private int mColor;
		/**
		 * Null until set, while SimpleSeriesRenderer starts its value-text alignment at
		 * Align.CENTER; handing an unset value to setChartValuesTextAlign would replace CENTER
		 * with null.
		 */
		private Paint.Align mDataAlign;

		public float getDataValueTextSize() {
			return mDataValueTextSize;
		}

		public void setDataValueTextSize(float value) {
			mDataValueTextSize = value;
		}

		public double getSpacing() {
			return mSpacing;
		}

		public void setSpacing(double value) {
			mSpacing = value;
		}

		public boolean isDisplayValue() {
			return mDisplayValue;
		}

		public void setDisplayValue(boolean value) {
			mDisplayValue = value;
		}

		public int getColor() {
			return mColor;
		}

		public void setColor(int value) {
			mColor = value;
		}

		public Paint.Align getDataAlign() {
			return mDataAlign;
		}

		public void setDataAlign(Paint.Align value) {
			mDataAlign = value;
		}
	}

	/** Holds one line element of a line chart type. */
	public class Line {
		private boolean mFillPoint;
		/**
		 * XYSeriesRenderer has no point size; XYMultipleSeriesRenderer keeps one for the whole
		 * chart, default 3, so differing sizes across Line entries cannot all be kept there.
		 */
		private float mPointSize;
		/**
		 * 0 until set, whereas XYSeriesRenderer starts its line width at 1.
		 */
		private float mWidth;
		/**
		 * Null until set, unlike the PointStyle.POINT default of XYSeriesRenderer.
		 */
		private PointStyle mPointStyle;
		private boolean mDisplayvalue;
		private int mColor;
		private float mDataValueTextSize;
		private Paint.Align mDataAlign;

		public boolean isFillPoint() {
			return mFillPoint;
		}

		public void setFillPoint(boolean value) {
			mFillPoint = value;
		}

		public float getPointSize() {
			return mPointSize;
		}

		public void setPointSize(float value) {
			mPointSize = value;
		}

		public float getWidth() {
			return mWidth;
		}

		public void setWidth(float value) {
			mWidth = value;
		}

		public PointStyle getPointStyle() {
			return mPointStyle;
		}

		public void setPointStyle(PointStyle value) {
			mPointStyle = value;
		}

		public boolean isDisplayvalue() {
			return mDisplayvalue;
		}

		public void setDisplayvalue(boolean value) {
			mDisplayvalue = value;
		}

		public int getColor() {
			return mColor;
		}

		public void setColor(int value) {
			mColor = value;
		}

		public float getDataValueTextSize() {
			return mDataValueTextSize;
		}

		public void setDataValueTextSize(float value) {
			mDataValueTextSize = value;
		}

		public Paint.Align getDataAlign() {
			return mDataAlign;
		}

		public void setDataAlign(Paint.Align value) {
			mDataAlign = value;
		}
	}

	/** Holds the label element of a pie chart type. */
	public class PieLabel {
		private int mColor;

		public int getColor() {
			return mColor;
		}

		public void setColor(int value) {
			mColor = value;
		}
	}

	/** Holds the zoom element of a pie chart type: the scale range. */
	public class PieZoom {
		/**
		 * Both bounds start at 0; Zoom.apply skips a round-chart zoom bound of 0 or less, so an
		 * unset bound carried over there would mean no limit.
		 */
		private float mMax;
		private float mMin;

		public float getMax() {
			return mMax;
		}

		public void setMax(float value) {
			mMax = value;
		}

		public float getMin() {
			return mMin;
		}

		public void setMin(float value) {
			mMin = value;
		}
	}

	/** Holds the xAxis element. */
	public class XAxis {
		/**
		 * Both flags start false, while the renderer shows X labels and markers by default;
		 * copying an unset XAxis would hide them.
		 */
		private boolean mShowMarker;
		private boolean mShowLabel;

		public boolean isShowMarker() {
			return mShowMarker;
		}

		public void setShowMarker(boolean value) {
			mShowMarker = value;
		}

		public boolean isShowLabel() {
			return mShowLabel;
		}

		public void setShowLabel(boolean value) {
			mShowLabel = value;
		}
	}

	/** Holds the yAxis element. */
	public class YAxis {
		private boolean mShowMarker;
		private boolean mShowLabel;

		public boolean isShowMarker() {
			return mShowMarker;
		}

		public void setShowMarker(boolean value) {
			mShowMarker = value;
		}

		public boolean isShowLabel() {
			return mShowLabel;
		}

		public void setShowLabel(boolean value) {
			mShowLabel = value;
		}
	}

	/** Holds one axis element under xAxis. */
	public class XAxisParam {
		/**
		 * If used as the scale argument of the renderer's per-scale getters and setters, it must
		 * lie from 0 to one less than the scale count the renderer was built with, or the array
		 * access throws ArrayIndexOutOfBoundsException; setNoOfYAxis lowers the count but not the
		 * array sizes.
		 */
		private int mScale;
		/**
		 * Stored as the same array reference, so later changes to the caller's array show through
		 * here.
		 */
		private String[] mTitle;
		/**
		 * Both ends default to 0.0, not NO_VALUE; passing an unset value to setXAxisMax or
		 * setXAxisMin pins that end at 0 instead of letting the chart compute it from the data.
		 */
		private double mMax;
		private double mMin;
		private int mColor;
		/**
		 * If handed to setXLabels, only the first entry is used, and a null or empty array leaves
		 * the label count unchanged.
		 */
		private int[] mLabel;
		private int mLabelColor;

		public int getScale() {
			return mScale;
		}

		public void setScale(int value) {
			mScale = value;
		}

		public String[] getTitle() {
			return mTitle;
		}

		public void setTitle(String[] value) {
			mTitle = value;
		}

		public double getMax() {
			return mMax;
		}

		public void setMax(double value) {
			mMax = value;
		}

		public double getMin() {
			return mMin;
		}

		public void setMin(double value) {
			mMin = value;
		}

		public int getColor() {
			return mColor;
		}

		public void setColor(int value) {
			mColor = value;
		}

		public int[] getLabel() {
			return mLabel;
		}

		public void setLabel(int[] value) {
			mLabel = value;
		}

		public int getLabelColor() {
			return mLabelColor;
		}

		public void setLabelColor(int value) {
			mLabelColor = value;
		}
	}

	/** Holds one axis element under yAxis. */
	public class YAxisParam {
		/**
		 * The same scale index rules as in XAxisParam apply.
		 */
		private int mScale;
		private String[] mTitle;
		private double mMax;
		private double mMin;
		private int mColor;
		/**
		 * If handed to setYLabels, entry i sets scale i, copying up to the shorter of the two
		 * arrays; a null array changes nothing.
		 */
		private int[] mLabel;
		private int mLabelColor;
		/**
		 * Null until set, while the renderer starts each scale's Y label alignment at
		 * Align.CENTER.
		 */
		private Paint.Align mLabelAlign;

		public int getScale() {
			return mScale;
		}

		public void setScale(int value) {
			mScale = value;
		}

		public String[] getTitle() {
			return mTitle;
		}

		public void setTitle(String[] value) {
			mTitle = value;
		}

		public double getMax() {
			return mMax;
		}

		public void setMax(double value) {
			mMax = value;
		}

		public double getMin() {
			return mMin;
		}

		public void setMin(double value) {
			mMin = value;
		}

		public int getColor() {
			return mColor;
		}

		public void setColor(int value) {
			mColor = value;
		}

		public int[] getLabel() {
			return mLabel;
		}

		public void setLabel(int[] value) {
			mLabel = value;
		}

		public int getLabelColor() {
			return mLabelColor;
		}

		public void setLabelColor(int value) {
			mLabelColor = value;
		}

		public Paint.Align getLabelAlign() {
			return mLabelAlign;
		}

		public void setLabelAlign(Paint.Align value) {
			mLabelAlign = value;
		}
	}

	/** Holds the title element under xAxis. */
	public class XAxisTitle {
		/**
		 * XYMultipleSeriesRenderer keeps one axis title size for both axes, default 12, so X and Y
		 * sizes that differ cannot both be applied there.
		 */
		private float mSize;

		public float getSize() {
			return mSize;
		}

		public void setSize(float value) {
			mSize = value;
		}
	}

	/** Holds the title element under yAxis. */
	public class YAxisTitle {
		private float mSize;

		public float getSize() {
			return mSize;
		}

		public void setSize(float value) {
			mSize = value;
		}
	}

	/** Holds the label element under xAxis. */
	public class XAxisLabel {
		/**
		 * Float, as setXLabelsAngle takes; 0 until set, which matches the renderer's own default.
		 */
		private float mAngle;
		/**
		 * Null until set, while the renderer's X label alignment starts at Align.CENTER.
		 */
		private Paint.Align mAlign;

		public float getAngle() {
			return mAngle;
		}

		public void setAngle(float value) {
			mAngle = value;
		}

		public Paint.Align getAlign() {
			return mAlign;
		}

		public void setAlign(Paint.Align value) {
			mAlign = value;
		}
	}

	/** Holds the label element under yAxis. */
	public class YAxisLabel {
		/**
		 * 0 until set, matching the renderer's default Y label angle.
		 */
		private float mAngle;

		public float getAngle() {
			return mAngle;
		}

		public void setAngle(float value) {
			mAngle = value;
		}
	}

	/** Holds the grid element under xAxis. */
	public class XAxisGrid {
		/**
		 * As with the other holders, show starts false and colour 0; the renderer itself has one
		 * grid colour for both axes.
		 */
		private boolean mShow;
		private int mColor;

		public boolean isShow() {
			return mShow;
		}

		public void setShow(boolean value) {
			mShow = value;
		}

		public int getColor() {
			return mColor;
		}

		public void setColor(int value) {
			mColor = value;
		}
	}

	/** Holds the grid element under yAxis. */
	public class YAxisGrid {
		private boolean mShow;
		private int mColor;

		public boolean isShow() {
			return mShow;
		}

		public void setShow(boolean value) {
			mShow = value;
		}

		public int getColor() {
			return mColor;
		}

		public void setColor(int value) {
			mColor = value;
		}
	}

	/** Holds the pan element under xAxis: the X pan limits. */
	public class XAxisPan {
		/**
		 * With YAxisPan, forms the four pan limits that setPanLimits expects in the order minX,
		 * maxX, minY, maxY; Pan.move clamps a drag only when the visible span fits between the two
		 * limits of that axis.
		 */
		private double mMaxX;
		private double mMinX;

		public double getMaxX() {
			return mMaxX;
		}

		public void setMaxX(double value) {
			mMaxX = value;
		}

		public double getMinX() {
			return mMinX;
		}

		public void setMinX(double value) {
			mMinX = value;
		}
	}

	/** Holds the pan element under yAxis: the Y pan limits. */
	public class YAxisPan {
		/**
		 * Pan.move reads the Y pair from entries 2 and 3 of the limits array, so a limits array
		 * shorter than 4 leaves Y panning unbounded.
		 */
		private double mMaxY;
		private double mMinY;

		public double getMaxY() {
			return mMaxY;
		}

		public void setMaxY(double value) {
			mMaxY = value;
		}

		public double getMinY() {
			return mMinY;
		}

		public void setMinY(double value) {
			mMinY = value;
		}
	}

	/** Holds the zoom element under xAxis. */
	public class XAxisZoom {
		/**
		 * In Zoom.zoom the first entry of a pair is the smallest allowed span and the second the
		 * largest, so mMinX and mMaxX bound the visible X width, not X values; e.g. span 10 at
		 * rate 2 with a minimum of 8 becomes 8.
		 */
		private double mMaxX;
		private double mMinX;

		public double getMaxX() {
			return mMaxX;
		}

		public void setMaxX(double value) {
			mMaxX = value;
		}

		public double getMinX() {
			return mMinX;
		}

		public void setMinX(double value) {
			mMinX = value;
		}
	}

	/** Holds the zoom element under yAxis. */
	public class YAxisZoom {
		/**
		 * A zoom-out that is already wider than the largest span keeps its current span: at rate
		 * 0.5, span 20 with a largest of 15 gives 40, capped to 15, which is below 20, so 20 is
		 * kept.
		 */
		private double mMaxY;
		private double mMinY;

		public double getMaxY() {
			return mMaxY;
		}

		public void setMaxY(double value) {
			mMaxY = value;
		}

		public double getMinY() {
			return mMinY;
		}

		public void setMinY(double value) {
			mMinY = value;
		}
	}
}
