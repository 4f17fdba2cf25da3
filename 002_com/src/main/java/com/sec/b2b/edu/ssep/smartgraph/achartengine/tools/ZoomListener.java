package com.sec.b2b.edu.ssep.smartgraph.achartengine.tools;

/**
 * Listener for the zoom events. This will be notified when a zoom was applied
 * and when the zoom was reset.
 */
public interface ZoomListener {

	/**
	 * Notifies for a zoom being applied.
	 * 
	 * @param zoomEvent
	 *            the zoom event object
	 */
	void zoomApplied(ZoomEvent zoomEvent);

	/**
	 * Notifies the zoom being reset.
	 */
	void zoomReset();

}
