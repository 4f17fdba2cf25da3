// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.pen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the preloaded pens, always in the same order, and creates pens by class name.
 */
public class SpenPenManager {
	private static final String PRELOAD = "com.samsung.android.sdk.pen.pen.preload.";
	private static final String[] PENS = { "InkPen", "Pencil", "Marker", "Brush", "ChineseBrush", "MagicPen" };

	private final ArrayList<SpenPen> mPens = new ArrayList<SpenPen>();
	private boolean mClosed = false;

	public SpenPenManager(Context context) {
	}

	public List<SpenPenInfo> getPenInfoList() {
		List<SpenPenInfo> list = new ArrayList<SpenPenInfo>();
		for (String pen : PENS) {
			list.add(new SpenPenInfo(pen, PRELOAD + pen));
		}
		return list;
	}

	public SpenPen createPen(String className) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		if (mClosed) {
			throw new IllegalStateException("SpenPenManager is closed");
		}
		for (String pen : PENS) {
			if ((PRELOAD + pen).equals(className)) {
				SpenPen created = new SpenPen(className);
				mPens.add(created);
				return created;
			}
		}
		throw new ClassNotFoundException(className);
	}

	public void destroyPen(SpenPen pen) {
		if (mPens.remove(pen)) {
			pen.setBitmap(null);
		}
	}

	public void close() {
		for (SpenPen pen : mPens) {
			pen.setBitmap(null);
		}
		mPens.clear();
		mClosed = true;
	}
}
