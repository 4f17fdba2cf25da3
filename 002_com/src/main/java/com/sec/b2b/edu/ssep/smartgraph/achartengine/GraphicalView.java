package com.sec.b2b.edu.ssep.smartgraph.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.AbstractChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.ClickableArea;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.RoundChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.XYChart;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.Point;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.SeriesSelection;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.DefaultRenderer;

import java.util.ArrayList;

/**
 * The view that draws a chart and passes touches to its pan, zoom and click handling.
 */
public class GraphicalView extends View {

  /**
   * The context of the latest chart view. The charts read the display density from it, so it is
   * set before any chart draws.
   */
  public static Context viewContext;

  /** The texts drawn on the quiz result charts; shared by all chart views. */
  private static String sMeVal = "Me";

  private static String sTrueVal = "True";

  private static String sFalseVal = "False";

  private static String sNAVal = "N/A";

  private AbstractChart mChart;

  private DefaultRenderer mRenderer;

  private Rect mRect = new Rect();

  private Paint mPaint = new Paint();

  private TouchHandler mTouchHandler;

  /** The pan and zoom settings the touch handler was made with. */
  private boolean mTouchPan;

  private boolean mTouchZoom;

  private GestureDetector mGestureDetector;

  /** The last touch-down position, used to find the touched chart item. */
  private float oldX;

  private float oldY;

  public GraphicalView(Context context, AbstractChart chart) {
    super(context);
    viewContext = context;
    mChart = chart;
    if (chart instanceof XYChart) {
      mRenderer = ((XYChart) chart).getRenderer();
    } else {
      mRenderer = ((RoundChart) chart).getRenderer();
    }
    createTouchHandler();
  }

  private void createTouchHandler() {
    mTouchPan = mRenderer.isPanEnabled();
    mTouchZoom = mRenderer.isZoomEnabled();
    mTouchHandler = new TouchHandler(this, mChart, getContext());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.getClipBounds(mRect);
    int top = mRect.top;
    int left = mRect.left;
    int width = mRect.width();
    int height = mRect.height();
    if (mRenderer.isInScroll()) {
      // Inside a scrolling parent the clip is only the visible part; the chart uses the whole view.
      top = 0;
      left = 0;
      width = getMeasuredWidth();
      height = getMeasuredHeight();
    }
    mChart.draw(canvas, left, top, width, height, mPaint);
    if (mRenderer.isAnimated() && !mChart.isAnimationFinished()) {
      postInvalidateDelayed(mRenderer.getDelayAnimation());
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      oldX = event.getX();
      oldY = event.getY();
      if (mRenderer.isInScroll() && getParent() != null) {
        getParent().requestDisallowInterceptTouchEvent(true);
      }
      if (mTouchPan != mRenderer.isPanEnabled() || mTouchZoom != mRenderer.isZoomEnabled()) {
        createTouchHandler();
      }
    }
    if (mGestureDetector != null) {
      mGestureDetector.onTouchEvent(event);
    }
    if ((mRenderer.isPanEnabled() || mRenderer.isZoomEnabled())
        && mTouchHandler.handleTouch(event)) {
      return true;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Returns the chart item at the last touch-down position, or null. On a pie chart the label
   * badges count first; their index is the sector's position.
   */
  public SeriesSelection getCurrentSeriesAndPoint() {
    if (mChart instanceof RoundChart) {
      ArrayList<ClickableArea> areas = mChart.getPieImageLabelAreas();
      for (int i = 0; areas != null && i < areas.size(); i++) {
        ClickableArea area = areas.get(i);
        if (area.getRect().contains(oldX, oldY)) {
          return new SeriesSelection(0, i, area.getX(), area.getY());
        }
      }
    }
    return mChart.getSeriesAndPointForScreenCoordinate(new Point(oldX, oldY));
  }

  /** Redraws the chart; can be called from any thread. */
  public void repaint() {
    postInvalidate();
  }

  /** Also passes every touch on the chart to the given detector. */
  public void addGestureListener(GestureDetector detector) {
    mGestureDetector = detector;
  }

  /**
   * Sets the localized texts drawn on the quiz result charts. The score and average texts are not
   * drawn by these charts.
   */
  public void setHardStringValues(String me, String score, String trueVal, String falseVal,
      String na, String average) {
    sMeVal = me;
    sTrueVal = trueVal;
    sFalseVal = falseVal;
    sNAVal = na;
  }

  public static String getMeVal() {
    return sMeVal;
  }

  public static String getTrueVal() {
    return sTrueVal;
  }

  public static String getFalseVal() {
    return sFalseVal;
  }

  public static String getNAVal() {
    return sNAVal;
  }
}
