// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

/**
 * The control opened on the selected objects of a canvas view.
 */
public class SpenControlBase {
	final SpenCanvasView mView;
	final ArrayList<SpenObjectBase> mObjects;

	SpenControlBase(SpenCanvasView view, ArrayList<SpenObjectBase> objects) {
		mView = view;
		mObjects = objects;
	}

	public ArrayList<SpenObjectBase> getObjectList() {
		return new ArrayList<SpenObjectBase>(mObjects);
	}

	/** The union of the objects' rectangles in page units. */
	RectF getRect() {
		RectF rect = null;
		for (SpenObjectBase o : mObjects) {
			if (rect == null) {
				rect = o.getRect();
			} else {
				rect.union(o.getRect());
			}
		}
		return rect == null ? new RectF() : rect;
	}
}
