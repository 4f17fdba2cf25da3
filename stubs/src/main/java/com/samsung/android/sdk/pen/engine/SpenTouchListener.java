// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.view.MotionEvent;
import android.view.View;

/**
 * Called with each touch on a canvas view before the view handles it; returning true consumes it.
 */
public interface SpenTouchListener {
	public boolean onTouch(View view, MotionEvent event);
}
