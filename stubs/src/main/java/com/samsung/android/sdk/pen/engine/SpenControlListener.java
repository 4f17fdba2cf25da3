// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

/**
 * Called about the control opened on selected objects. onCreated fills the context menu; the menu
 * is shown when it returns true and has items.
 */
public interface SpenControlListener {
	public boolean onCreated(ArrayList<SpenObjectBase> objectList, ArrayList<Rect> relativeRectList,
			ArrayList<SpenContextMenuItemInfo> menu, ArrayList<Integer> styleList, int pressType, PointF point);

	public boolean onMenuSelected(ArrayList<SpenObjectBase> objectList, int itemId);

	public void onObjectChanged(ArrayList<SpenObjectBase> objectList);

	public void onRectChanged(RectF rect, SpenObjectBase object);

	public void onRotationChanged(float rotation, SpenObjectBase object);

	public boolean onClosed(ArrayList<SpenObjectBase> objectList);
}
