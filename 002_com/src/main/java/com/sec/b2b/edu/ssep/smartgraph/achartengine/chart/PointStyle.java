package com.sec.b2b.edu.ssep.smartgraph.achartengine.chart;

/**
 * The shapes drawn at the points of a line chart.
 */
public enum PointStyle {
  X("x"), CIRCLE("circle"), TRIANGLE("triangle"), SQUARE("square"), DIAMOND("diamond"), POINT(
      "point");

  private String mName;

  private PointStyle(String name) {
    mName = name;
  }

  public String getName() {
    return mName;
  }

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Returns the style with the given name, ignoring case, or null if there is none. For example
   * "Circle" gives CIRCLE.
   */
  public static PointStyle getPointStyleForName(String name) {
    for (PointStyle style : values()) {
      if (style.mName.equalsIgnoreCase(name)) {
        return style;
      }
    }
    return null;
  }
}
