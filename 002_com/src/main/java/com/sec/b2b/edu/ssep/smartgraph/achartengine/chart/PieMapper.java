package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.Point;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.SeriesSelection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the sectors of a drawn pie so that a screen point can be mapped to the sector under
 * it.
 */
public class PieMapper implements Serializable {
  private static final long serialVersionUID = 5046937407698405713L;

  private List<PieSegment> mPieSegmentList = new ArrayList<PieSegment>();

  private int mPieChartRadius;

  private int mCenterX;

  private int mCenterY;

  public void setDimensions(int pieRadius, int centerX, int centerY) {
    mPieChartRadius = pieRadius;
    mCenterX = centerX;
    mCenterY = centerY;
  }

  /**
   * @param startAngle the start of the sector in degrees, clockwise from 3 o'clock
   * @param angle the sweep of the sector in degrees
   */
  public void addPieSegment(int dataIndex, float value, float startAngle, float angle) {
    mPieSegmentList.add(new PieSegment(dataIndex, value, startAngle, angle));
  }

  public void clearPieSegments() {
    mPieSegmentList.clear();
  }

  public boolean areAllSegmentPresent(int datasetSize) {
    return mPieSegmentList.size() == datasetSize;
  }

  /**
   * Returns the sector under the point, or null when the point lies outside the ring (beyond the
   * radius or in the centre hole of a third of the radius).
   */
  public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
    double dx = screenPoint.getX() - mCenterX;
    double dy = screenPoint.getY() - mCenterY;
    double distance = Math.sqrt(dx * dx + dy * dy);
    if (distance > mPieChartRadius || distance < mPieChartRadius / 3) {
      return null;
    }
    double angle = Math.toDegrees(Math.atan2(dy, dx));
    if (angle < 0) {
      angle += 360;
    }
    for (PieSegment segment : mPieSegmentList) {
      if (segment.isInSegment(angle)) {
        return new SeriesSelection(0, segment.mDataIndex, segment.mValue, segment.mValue);
      }
    }
    return null;
  }

  private static class PieSegment implements Serializable {
    private static final long serialVersionUID = -4417371014802018858L;

    private int mDataIndex;

    private float mValue;

    private float mStartAngle;

    private float mEndAngle;

    PieSegment(int dataIndex, float value, float startAngle, float angle) {
      mDataIndex = dataIndex;
      mValue = value;
      mStartAngle = startAngle % 360;
      if (mStartAngle < 0) {
        mStartAngle += 360;
      }
      mEndAngle = mStartAngle + angle;
    }

    /** @param angle an angle from 0 to 360 */
    boolean isInSegment(double angle) {
      return (angle >= mStartAngle && angle <= mEndAngle)
          || (angle + 360 >= mStartAngle && angle + 360 <= mEndAngle);
    }
  }
}
