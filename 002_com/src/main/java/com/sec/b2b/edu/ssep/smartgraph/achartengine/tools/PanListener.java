package com.sec.b2b.edu.ssep.smartgraph.achartengine.tools;

/**
 * Listener for the pan events. This will be notified when an pan is applied.
 */
public interface PanListener {

	/**
	 * Notifies for a pan being applied.
	 */
	void panApplied();

}
