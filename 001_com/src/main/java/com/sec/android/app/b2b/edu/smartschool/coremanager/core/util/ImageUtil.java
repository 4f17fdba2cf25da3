package com.sec.android.app.b2b.edu.smartschool.coremanager.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sec.android.app.imsutils.MLog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes image files scaled down to a requested size (BitmapFactory inSampleSize) and writes
 * resized copies.
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png", "bmp", "gif", "wbmp",
			"webp" };

	/** True for an image extension, given with or without its dot (".jpg" or "jpg"). */
	public static boolean isImageFile(String extension) {
		if (extension == null) {
			return false;
		}
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		for (String imageExt : IMAGE_EXTENSIONS) {
			if (imageExt.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}

	/** The whole image at full size; null when it cannot be decoded. */
	public static Bitmap getBitmap(String path) {
		if (path == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			MLog.e(TAG, "getBitmap out of memory : " + path);
			return null;
		}
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at least
	 * reqWidth x reqHeight. Null when the file cannot be decoded.
	 */
	public static Bitmap decodeScaledBitmapFromSdCard(String path, int reqWidth, int reqHeight) {
		return decodeScaled(path, reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
	}

	/** For very large files: the same sampling, decoded as RGB_565 to halve the memory. */
	public static Bitmap decodeScaledBitmapBigSizeImage(String path, int reqWidth, int reqHeight) {
		return decodeScaled(path, reqWidth, reqHeight, Bitmap.Config.RGB_565);
	}

	private static Bitmap decodeScaled(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			MLog.e(TAG, "decode bounds failed : " + path);
			return null;
		}

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config;

		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			MLog.e(TAG, "decode out of memory, inSampleSize:" + options.inSampleSize + ", " + path);
			return null;
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Writes a JPEG copy of srcPath to dstPath that fits in width x height, keeping the aspect
	 * ratio (a smaller image is not enlarged). False when decoding or writing fails.
	 */
	public static boolean resizeImageToFile(String srcPath, String dstPath, int width, int height) {
		Bitmap source = decodeScaledBitmapFromSdCard(srcPath, width, height);
		if (source == null) {
			return false;
		}
		Bitmap target = source;
		float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
		if (scale < 1.0f) {
			int w = Math.max(1, Math.round(source.getWidth() * scale));
			int h = Math.max(1, Math.round(source.getHeight() * scale));
			target = Bitmap.createScaledBitmap(source, w, h, true);
		}

		FileOutputStream out = null;
		boolean result = false;
		try {
			out = new FileOutputStream(dstPath);
			result = target.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			MLog.e(TAG, "resizeImageToFile failed : " + dstPath + ", " + e);
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					MLog.e(e);
				}
			}
			if (target != source) {
				target.recycle();
			}
			source.recycle();
		}
		return result;
	}
}
