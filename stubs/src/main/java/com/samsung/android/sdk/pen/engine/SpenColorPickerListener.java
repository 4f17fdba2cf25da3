// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

/**
 * Called with the colour picked from the page and the view point it was picked at.
 */
public interface SpenColorPickerListener {
	public void onChanged(int color, int x, int y);
}
