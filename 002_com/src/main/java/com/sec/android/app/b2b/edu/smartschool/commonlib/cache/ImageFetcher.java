/*
 * Decodes images from a local path, a drawable resource id or a URL at the width and height set on
 * the fetcher. The size is also added to the memory cache key. URL data goes through the disk
 * cache file, or through a temporary file when no cache is attached, before it is decoded. Every
 * decode runs twice: first to read only the bounds, then to decode with a sample size taken from
 * those bounds.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image loader that decodes at the size it was made for. URL data is downloaded through the
 * shared ConnectionManager (HttpURLConnection; a path without "http" is resolved against the LMS
 * server and sent with the session cookie) into the disk cache of the attached ImageCache, or
 * into a temporary file when there is none. FILE data is a local path, RESOURCE data a drawable
 * resource id.
 */
public class ImageFetcher extends ImageWorker {
	private static final String TAG = "ImageFetcher";
	/**
	 * Buffer size in bytes (8192) that is passed to ConnectionManager.download.
	 */
	private static final int IO_BUFFER_SIZE = 8 * 1024;

	protected int mImageWidth;
	protected int mImageHeight;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context);
		setImageSize(imageWidth, imageHeight);
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	public void setImageSize(int size) {
		setImageSize(size, size);
	}

	@Override
	protected String getCacheKey(Object data, CACHE_MODE mode) {
		// The size is part of the key, so the same data shown at two sizes is cached twice, e.g.
		// "URL:a.png@100x100" and "URL:a.png@200x200".
		return super.getCacheKey(data, mode) + "@" + mImageWidth + "x" + mImageHeight;
	}

	@Override
	protected Bitmap processBitmap(Object data, CACHE_MODE mode) {
		if (data == null) {
			return null;
		}
		if (mode == CACHE_MODE.FILE) {
			return decodeSampledBitmapFromFile(String.valueOf(data), mImageWidth, mImageHeight);
		} else if (mode == CACHE_MODE.RESOURCE) {
			try {
				// Accepts an Integer or its decimal text; any other text is logged and gives null.
				int resId = (data instanceof Integer) ? (Integer) data : Integer.parseInt(String.valueOf(data));
				return decodeSampledBitmapFromResource(mResources, resId, mImageWidth, mImageHeight);
			} catch (NumberFormatException e) {
				Log.e(TAG, "processBitmap - not a resource id : " + data);
				return null;
			}
		}
		// URL mode, and any mode not matched above, is treated as a URL.
		return processUrl(String.valueOf(data));
	}

	private Bitmap processUrl(String url) {
		final ImageCache imageCache = getImageCache();
		File cacheFile = imageCache != null ? imageCache.getDiskCacheFile(url) : null;
		boolean temporary = false;
		if (cacheFile == null) {
			try {
				cacheFile = File.createTempFile("img", null, mContext.getCacheDir());
			} catch (IOException e) {
				Log.e(TAG, "processBitmap - cannot create temp file " + e.getMessage());
				return null;
			}
			temporary = true;
		}

		Bitmap bitmap = null;
		try {
			// A temporary file is always downloaded. A cache file is downloaded only when it is
			// missing or empty; otherwise the bytes already on disk are decoded without a network
			// call.
			if (temporary || !cacheFile.isFile() || cacheFile.length() == 0) {
				if (!downloadUrlToFile(url, cacheFile)) {
					return null;
				}
			} else {
				imageCache.touchDiskCacheFile(cacheFile);
			}
			bitmap = decodeSampledBitmapFromFile(cacheFile.getPath(), mImageWidth, mImageHeight);
		} finally {
			// The temporary file is deleted on every path, including the early return after a
			// failed download.
			if (temporary) {
				cacheFile.delete();
			}
		}
		return bitmap;
	}

	/**
	 * Downloads into a part file that replaces target once complete, so a broken download never
	 * stays in the cache.
	 */
	private boolean downloadUrlToFile(String url, File target) {
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The part file sits beside the target, so the rename stays in the same folder.
		final File partFile = new File(target.getPath() + ".part");
		FileOutputStream out = null;
		boolean success = false;
		try {
			out = new FileOutputStream(partFile);
			ConnectionManager connectionManager = ConnectionManagerFactory.getInstance();
			success = connectionManager.download(url, out, IO_BUFFER_SIZE);
		} catch (IOException e) {
			Log.e(TAG, "downloadUrlToFile - " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// A reported success with zero bytes is still treated as a failure. The old target is
		// deleted first so the rename can take its place.
		if (success && partFile.length() > 0) {
			target.delete();
			success = partFile.renameTo(target);
		} else {
			Log.e(TAG, "downloadUrlToFile - fail : " + url);
			success = false;
		}
		if (!success) {
			partFile.delete();
		}
		return success;
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		// A missing or undecodable file leaves the size at zero or below and returns null without
		// a second pass.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = ImageUtil.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// The second pass decodes the file again, this time with the sample size applied.
		return BitmapFactory.decodeFile(filename, options);
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		// Unlike the file version, this method does not check the bounds before taking the sample
		// size.
		options.inSampleSize = ImageUtil.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
