// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.graphics.drawable.Drawable;

/**
 * An item of the context menu of a control.
 */
public class SpenContextMenuItemInfo {
	public int id;
	public Drawable drawableNormal;
	public String name;
	public boolean enable;

	public SpenContextMenuItemInfo(int id, Drawable drawableNormal, String name, boolean enable) {
		this.id = id;
		this.drawableNormal = drawableNormal;
		this.name = name;
		this.enable = enable;
	}
}
