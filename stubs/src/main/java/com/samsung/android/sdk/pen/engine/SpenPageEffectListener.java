// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

/**
 * Called when a page effect (page change) has finished.
 */
public interface SpenPageEffectListener {
	public void onFinish();
}
