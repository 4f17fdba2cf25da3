// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;

/**
 * The canvas view of one user: shows a page and draws on it with the settings and tool actions
 * set on it.
 */
public class SpenSurfaceView extends SpenCanvasView {
	public SpenSurfaceView(Context context) {
		super(context);
	}
}
