/*
 * Holds a mutable pair of float coordinates. The no-argument constructor leaves both at 0, and the
 * setters change the point in place for every holder of the reference.
 */
package com.sec.b2b.edu.ssep.smartgraph.achartengine.model;

import java.io.Serializable;

/**
 * A point on the screen or in the chart coordinates.
 */
public class Point implements Serializable {
  private static final long serialVersionUID = -2934412474515186223L;

  private float mX;

  private float mY;

  public Point() {
  }

  public Point(float x, float y) {
    mX = x;
    mY = y;
  }

  public float getX() {
    return mX;
  }

  public float getY() {
    return mY;
  }

  public void setX(float x) {
    mX = x;
  }

  public void setY(float y) {
    mY = y;
  }
}
