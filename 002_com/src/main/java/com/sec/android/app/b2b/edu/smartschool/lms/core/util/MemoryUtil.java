package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases the drawables of a view tree that is being thrown away, so the tree no longer holds
 * its images. Bitmaps are not recycled here: drawables from resources share their bitmaps with
 * other views.
 */
public class MemoryUtil {
	private static final String TAG = "MemoryUtil";

	/**
	 * Walks the view and all its descendants: each background and each ImageView drawable is
	 * unhooked (callback cleared) and removed from its view. A null view is ignored.
	 */
	public static void recycleView(View view) {
		if (view == null) {
			return;
		}
		try {
			Drawable background = view.getBackground();
			if (background != null) {
				background.setCallback(null);
				view.setBackground(null);
			}

			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				Drawable drawable = imageView.getDrawable();
				if (drawable != null) {
					drawable.setCallback(null);
					imageView.setImageDrawable(null);
				}
			}

			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				int count = group.getChildCount();
				for (int i = 0; i < count; i++) {
					recycleView(group.getChildAt(i));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "recycleView failed : " + e);
		}
	}
}
