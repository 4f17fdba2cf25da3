// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;

/**
 * The canvas view of one user, as SpenSurfaceView.
 */
public class SpenView extends SpenCanvasView {
	public SpenView(Context context) {
		super(context);
	}
}
