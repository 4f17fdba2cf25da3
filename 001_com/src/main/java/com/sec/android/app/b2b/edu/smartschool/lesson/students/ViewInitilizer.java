/*
 * Keeps one content view and one whiteboard view in static fields, so every caller shares the same
 * pair. The constructor stores the context and replaces both views. The static getters return the
 * current views, or rebuild them from the stored context. deleteObjects closes and recycles both
 * views and clears the fields, so the next getter call builds fresh ones.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.WhiteboardMultiView;

/**
 * Holds the shared content and whiteboard multi views.
 */
public class ViewInitilizer {

	private static ContentMultiView mContentMultiView = null;
	private static WhiteboardMultiView mWhiteBoardMultiView = null;
	private static Context mContext = null;
	public static boolean isContentSyncOver = false;

	/**
	 * Each construction overwrites the shared static fields, and this method does not close the
	 * views it replaces; deleteObjects is the path that releases them.
	 */
	public ViewInitilizer(Context mcontext) {
		mContext = mcontext;
		mContentMultiView = new ContentMultiView(mcontext);
		mWhiteBoardMultiView = new WhiteboardMultiView(mcontext);
	}

	public static ContentMultiView getContentViewInstance() {
		// When the field is null, a new view is built from the stored context and kept, so later
		// calls return the same instance.
		return mContentMultiView != null ? mContentMultiView : (mContentMultiView = new ContentMultiView(mContext));
	}

	public static WhiteboardMultiView getWhiteBoardMultiViewInstance() {
		return mWhiteBoardMultiView != null ? mWhiteBoardMultiView : (mWhiteBoardMultiView = new WhiteboardMultiView(mContext));
	}

	/**
	 * Each view is closed before its view tree is recycled. A recycling exception is only printed,
	 * and the field is set to null either way.
	 */
	public static void deleteObjects() {
		if (mWhiteBoardMultiView != null) {
			mWhiteBoardMultiView.close();
			try {
				RecycleUtils.recursiveRecycle(mWhiteBoardMultiView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mWhiteBoardMultiView = null;
		}
		if (mContentMultiView != null) {
			mContentMultiView.close();
			try {
				RecycleUtils.recursiveRecycle(mContentMultiView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mContentMultiView = null;
		}
	}
}
