package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer.common;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Base of the drawer adapters: supplies the drawer view (CommonDrawerAdapter) and tells the
 * registered CommonDrawerManager when its data changed, so that the drawer view is rebuilt.
 * Subclasses may react to the drawer opening and closing; the base does nothing then.
 */
public abstract class BaseDrawerAdapter implements CommonDrawerAdapter {

	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	public abstract View getDrawerView(View oldView);

	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}

	/** Called when the drawer has been opened. */
	public void onDrawerOpened() {
	}

	/** Called when the drawer has been closed. */
	public void onDrawerClosed() {
	}
}
