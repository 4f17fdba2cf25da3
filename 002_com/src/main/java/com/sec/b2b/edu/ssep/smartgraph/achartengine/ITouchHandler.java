package com.sec.b2b.edu.ssep.smartgraph.achartengine;

import android.view.MotionEvent;

import com.sec.b2b.edu.ssep.smartgraph.achartengine.tools.PanListener;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.tools.ZoomListener;

/**
 * Interface for the chart built-in touch functionality.
 */
public interface ITouchHandler {
  /**
   * Handles a touch event.
   * 
   * @param event the MotionEvent object
   * @return true if the event was handled, otherwise false
   */
  boolean handleTouch(MotionEvent event);

  /**
   * Adds a new pan listener.
   * 
   * @param listener the pan listener
   */
  void addPanListener(PanListener listener);

  /**
   * Removes a pan listener.
   * 
   * @param listener the pan listener
   */
  void removePanListener(PanListener listener);

  /**
   * Adds a new zoom listener.
   * 
   * @param listener the zoom listener
   */
  void addZoomListener(ZoomListener listener);

  /**
   * Removes a zoom listener.
   * 
   * @param listener the zoom listener
   */
  void removeZoomListener(ZoomListener listener);
}
