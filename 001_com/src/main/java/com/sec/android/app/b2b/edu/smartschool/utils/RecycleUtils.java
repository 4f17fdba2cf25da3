package com.sec.android.app.b2b.edu.smartschool.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;

/**
 * Frees images held by views and bitmaps the caller owns.
 */
public class RecycleUtils {

	/**
	 * Unhooks and removes the backgrounds and ImageView drawables of the view and its
	 * descendants. Bitmaps are left alone, since resource drawables share them.
	 */
	public static void recursiveRecycle(View root) {
		MemoryUtil.recycleView(root);
	}

	/** Recycles the bitmap unless it is null or already recycled. */
	public static void bitmapRecycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Takes the drawable off the ImageView (callback cleared, image set to null). The bitmap
	 * itself is not recycled: its owner does that, after this call.
	 */
	public static void drawableRecycle(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			drawable.setCallback(null);
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * Recycles the bitmap of a BitmapDrawable the caller owns and has already taken off its view.
	 */
	public static void drawableRecycle(Drawable drawable) {
		if (drawable == null) {
			return;
		}
		drawable.setCallback(null);
		if (drawable instanceof BitmapDrawable) {
			bitmapRecycle(((BitmapDrawable) drawable).getBitmap());
		}
	}
}
