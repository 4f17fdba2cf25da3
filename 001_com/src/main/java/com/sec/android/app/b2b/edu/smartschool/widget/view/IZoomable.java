/*
 * Callback and constants for reporting a pinch-zoom gesture as a status, a zoom direction and a
 * zoom percentage.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

public interface IZoomable {

    /**
     * Status codes come out as 36001 to 36003 from this base. The action codes below are 10 to 12.
     */
    final static int GESTURE_PINCHZOOMBASE = 36000;
    final static int GESTURE_PINCHZOOMSTART = GESTURE_PINCHZOOMBASE + 1;
    final static int GESTURE_PINCHZOOMING = GESTURE_PINCHZOOMBASE + 2;
    final static int GESTURE_PINCHZOOMEND = GESTURE_PINCHZOOMBASE + 3;

    final static int PINCH_ACTION_ZOOMNONE = 10;
    final static int PINCH_ACTION_ZOOMIN = 11;
    final static int PINCH_ACTION_ZOOMOUT = 12;

    public void onZoomStatusChanged(int gestureStatus, int PinchZoomAction, int zoomPercentage);
}
