package com.sec.android.app.b2b.edu.smartschool.commonlib.cache;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads images into ImageViews in the background. The memory cache is asked first; otherwise a
 * task decodes the image (processBitmap of the subclass) while the view shows the loading image.
 * A view that is given other data meanwhile (a recycled list row) cancels the old task.
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";

	/**
	 * Where the data of loadImage points: a URL (fetched, kept on disk), a local file path, or a
	 * drawable resource id.
	 */
	public enum CACHE_MODE {
		URL, FILE, RESOURCE
	}

	private static final int MESSAGE_INIT_DISK_CACHE = 0;
	private static final int MESSAGE_FLUSH = 1;
	private static final int MESSAGE_CLOSE = 2;

	private ImageCache mImageCache;
	private int mLoadingResId = 0;
	private boolean mLoadingImageAsBackground = false;
	private boolean mExitTasksEarly = false;
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	protected Context mContext;
	protected Resources mResources;

	protected ImageWorker(Context context) {
		mContext = context;
		mResources = context != null ? context.getResources() : null;
	}

	public void loadImage(Object data, ImageView imageView) {
		loadImage(data, imageView, CACHE_MODE.URL);
	}

	public void loadImage(Object data, ImageView imageView, CACHE_MODE mode) {
		if (imageView == null) {
			return;
		}
		if (data == null) {
			cancelWork(imageView);
			imageView.setImageDrawable(getLoadingDrawable());
			return;
		}
		final String key = getCacheKey(data, mode);
		BitmapDrawable value = null;
		if (mImageCache != null) {
			value = mImageCache.getBitmapFromMemCache(key);
		}
		if (value != null) {
			cancelWork(imageView);
			imageView.setImageDrawable(value);
		} else if (cancelPotentialWork(key, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(data, mode, key, imageView);
			if (mLoadingImageAsBackground && mLoadingResId != 0) {
				imageView.setBackgroundResource(mLoadingResId);
			}
			final AsyncDrawable asyncDrawable = new AsyncDrawable(
					mLoadingImageAsBackground ? null : getLoadingDrawable(), task);
			imageView.setImageDrawable(asyncDrawable);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * The image shown while loading.
	 */
	public void setLoadingImage(int resId) {
		setLoadingImage(resId, false);
	}

	/**
	 * @param asBackground true sets the loading image as the view's background, where it stays
	 *        behind the loaded image (a frame), instead of showing it in place of the image
	 */
	public void setLoadingImage(int resId, boolean asBackground) {
		mLoadingResId = resId;
		mLoadingImageAsBackground = asBackground;
	}

	/**
	 * Attaches the cache kept for these params in the FragmentManager and opens its disk folder
	 * in the background.
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * While set (the activity is going away), running tasks drop their results and new tasks do
	 * not decode.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	/**
	 * Holds the background tasks before they decode, e.g. while a list is flung.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void flushCache() {
		new CacheAsyncTask().execute(MESSAGE_FLUSH);
	}

	public void closeCache() {
		new CacheAsyncTask().execute(MESSAGE_CLOSE);
	}

	protected ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Decodes the image the data points to; runs on a background thread. Null when it cannot be
	 * had.
	 */
	protected abstract Bitmap processBitmap(Object data, CACHE_MODE mode);

	/**
	 * The memory cache key of the data.
	 */
	protected String getCacheKey(Object data, CACHE_MODE mode) {
		return mode + ":" + String.valueOf(data);
	}

	private Drawable getLoadingDrawable() {
		if (mLoadingResId != 0 && mResources != null && !mLoadingImageAsBackground) {
			try {
				return mResources.getDrawable(mLoadingResId);
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, "loading image not found : " + mLoadingResId);
			}
		}
		return null;
	}

	private static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	/**
	 * Cancels the task of the view if it loads other data. False when it already loads this key.
	 */
	private static boolean cancelPotentialWork(String key, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			if (key.equals(bitmapWorkerTask.mKey)) {
				return false;
			}
			bitmapWorkerTask.cancel(true);
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private final Object mData;
		private final CACHE_MODE mMode;
		private final String mKey;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(Object data, CACHE_MODE mode, String key, ImageView imageView) {
			mData = data;
			mMode = mode;
			mKey = key;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			Bitmap bitmap = null;
			BitmapDrawable drawable = null;

			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}

			if (!isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
				bitmap = processBitmap(mData, mMode);
			}

			if (bitmap != null) {
				drawable = new RecyclingBitmapDrawable(mResources, bitmap);
				if (mImageCache != null) {
					mImageCache.addBitmapToCache(mKey, drawable);
				}
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			if (isCancelled() || mExitTasksEarly) {
				value = null;
			}
			final ImageView imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				imageView.setImageDrawable(value);
			}
		}

		@Override
		protected void onCancelled(BitmapDrawable value) {
			super.onCancelled(value);
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * The view, while it still waits for this task.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}
	}

	/**
	 * The loading image, holding a link to the task that loads the real one.
	 */
	private static class AsyncDrawable extends LayerDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Drawable loadingDrawable, BitmapWorkerTask bitmapWorkerTask) {
			super(new Drawable[] { loadingDrawable != null ? loadingDrawable : new ColorDrawable(Color.TRANSPARENT) });
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	private class CacheAsyncTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			if (mImageCache == null) {
				return null;
			}
			switch (params[0]) {
			case MESSAGE_INIT_DISK_CACHE:
				mImageCache.initDiskCache();
				break;
			case MESSAGE_FLUSH:
				mImageCache.flush();
				break;
			case MESSAGE_CLOSE:
				mImageCache.close();
				break;
			}
			return null;
		}
	}
}
