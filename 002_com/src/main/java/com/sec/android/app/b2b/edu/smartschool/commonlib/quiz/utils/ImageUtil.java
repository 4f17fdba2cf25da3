package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils;

import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers of the quiz screens.
 */
public class ImageUtil {

	/**
	 * The largest power of two that keeps the decoded image at least reqWidth x reqHeight, from
	 * the outWidth/outHeight of a bounds-only decode.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
