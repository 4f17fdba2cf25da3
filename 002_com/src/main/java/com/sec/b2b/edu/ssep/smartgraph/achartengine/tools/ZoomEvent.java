package com.sec.b2b.edu.ssep.smartgraph.achartengine.tools;

/**
 * This class hold information about a zoom event.
 * 
 */
public class ZoomEvent {
	/** The zoom in/out flag. */
	private boolean mZoomIn;
	/** The zoom rate. */
	private float mZoomRate;

	/**
	 * Builds a new zoom event.
	 * 
	 * @param zoomIn
	 *            the zoom in/out flag
	 * @param zoomRate
	 *            the positive zoom rate
	 */
	public ZoomEvent(boolean zoomIn, float zoomRate) {
		// The rate is stored without checks, so keeping it positive is up to the caller.
		mZoomIn = zoomIn;
		mZoomRate = zoomRate;
	}

	/**
	 * @return true is this event is a zoom in, false otherwise
	 */
	public boolean isZoomIn() {
		return mZoomIn;
	}

	/**
	 * @return the zoom rate.
	 */
	public float getZoomRate() {
		return mZoomRate;
	}

}
