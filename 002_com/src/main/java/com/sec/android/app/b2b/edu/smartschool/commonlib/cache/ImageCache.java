package com.sec.android.app.b2b.edu.smartschool.commonlib.cache;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmap cache of the image loaders: decoded bitmaps in a memory LruCache, and the fetched image
 * files in a disk folder. The folder is the FileManager folder of the same name under
 * "/Samsung School/" (".Student/", ".thumbnail/", ".CacheComm"), and files are named the way
 * FileManager.getLocalFileLocation names them, so files downloaded by either side are shared.
 * One cache per folder name lives in a retained fragment, so it survives configuration changes.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB, in kilobytes
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

	private LruCache<String, BitmapDrawable> mMemoryCache;
	private ImageCacheParams mCacheParams;

	private File mDiskCacheDir;
	private boolean mDiskCacheStarting = true;
	private final Object mDiskCacheLock = new Object();

	private ImageCache(ImageCacheParams cacheParams) {
		init(cacheParams);
	}

	/**
	 * Returns the cache kept for the params' folder name in the given FragmentManager, creating it
	 * on first use. A null FragmentManager gives a cache that is not retained.
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		if (fragmentManager == null) {
			return new ImageCache(cacheParams);
		}
		final String tag = TAG + cacheParams.uniqueName;
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
		}
		ImageCache imageCache = retainFragment.getImageCache();
		if (imageCache == null) {
			imageCache = new ImageCache(cacheParams);
			retainFragment.setImageCache(imageCache);
		}
		return imageCache;
	}

	private void init(ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		Log.d(TAG, "Memory cache created (size = " + mCacheParams.memCacheSize + "KB)");
		mMemoryCache = new LruCache<String, BitmapDrawable>(mCacheParams.memCacheSize) {
			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
				if (oldValue instanceof RecyclingBitmapDrawable) {
					((RecyclingBitmapDrawable) oldValue).setIsCached(false);
				}
			}

			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				final int size = getBitmapSize(value) / 1024;
				return size == 0 ? 1 : size;
			}
		};
	}

	/**
	 * Opens the disk folder. Called off the UI thread; readers of the disk cache wait for it.
	 */
	public void initDiskCache() {
		synchronized (mDiskCacheLock) {
			if (mDiskCacheDir == null) {
				File diskCacheDir = getDiskCacheDir(mCacheParams.context, mCacheParams.uniqueName);
				if (!diskCacheDir.exists() && !diskCacheDir.mkdirs()) {
					Log.e(TAG, "initDiskCache - cannot create " + diskCacheDir);
				} else {
					mDiskCacheDir = diskCacheDir;
					Log.d(TAG, "Disk cache initialized " + diskCacheDir);
				}
			}
			mDiskCacheStarting = false;
			mDiskCacheLock.notifyAll();
		}
	}

	public void addBitmapToCache(String key, BitmapDrawable value) {
		if (key == null || value == null) {
			return;
		}
		if (value instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) value).setIsCached(true);
		}
		mMemoryCache.put(key, value);
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		BitmapDrawable value = mMemoryCache.get(key);
		if (value instanceof RecyclingBitmapDrawable && !((RecyclingBitmapDrawable) value).hasValidBitmap()) {
			mMemoryCache.remove(key);
			return null;
		}
		return value;
	}

	/**
	 * The file the image at url is kept in, whether it exists yet or not; null while there is no
	 * disk cache.
	 */
	public File getDiskCacheFile(String url) {
		synchronized (mDiskCacheLock) {
			while (mDiskCacheStarting) {
				try {
					mDiskCacheLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			if (mDiskCacheDir == null || url == null) {
				return null;
			}
			return new File(mDiskCacheDir, encodeFileName(url));
		}
	}

	/**
	 * Marks a file as used, so trimming keeps it longest.
	 */
	public void touchDiskCacheFile(File file) {
		if (file != null) {
			file.setLastModified(System.currentTimeMillis());
		}
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Trims the disk folder to its size, removing the least recently used files first.
	 */
	public void flush() {
		synchronized (mDiskCacheLock) {
			if (mDiskCacheDir == null) {
				return;
			}
			File[] files = mDiskCacheDir.listFiles();
			if (files == null) {
				return;
			}
			long total = 0;
			for (File file : files) {
				total += file.length();
			}
			if (total <= mCacheParams.diskCacheSize) {
				return;
			}
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					long l = lhs.lastModified();
					long r = rhs.lastModified();
					return l < r ? -1 : (l == r ? 0 : 1);
				}
			});
			for (File file : files) {
				if (total <= mCacheParams.diskCacheSize) {
					break;
				}
				if (file.isFile()) {
					long length = file.length();
					if (file.delete()) {
						total -= length;
					}
				}
			}
			Log.d(TAG, "Disk cache flushed, " + total + " bytes");
		}
	}

	/**
	 * Flushes and lets go of the disk folder; until the next initDiskCache opens it again, images
	 * are fetched without disk cache.
	 */
	public void close() {
		flush();
		synchronized (mDiskCacheLock) {
			mDiskCacheDir = null;
			Log.d(TAG, "Disk cache closed");
		}
	}

	/**
	 * Parameters of one cache: the disk folder name and the memory cache size.
	 */
	public static class ImageCacheParams {
		Context context;
		String uniqueName;
		int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;

		/**
		 * @param uniqueName the disk folder, one of the FileManager types (".Student/" ...)
		 */
		public ImageCacheParams(Context context, String uniqueName) {
			this.context = context;
			this.uniqueName = uniqueName;
		}

		/**
		 * Sets the memory cache to a share (e.g. 0.2f) of the heap the app may use.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	static int getBitmapSize(BitmapDrawable value) {
		Bitmap bitmap = value.getBitmap();
		if (bitmap == null) {
			return 0;
		}
		return bitmap.getByteCount();
	}

	/**
	 * "/Samsung School/" + uniqueName on external storage; the app's cache folder when that is
	 * not mounted.
	 */
	static File getDiskCacheDir(Context context, String uniqueName) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || context == null) {
			return new File(Environment.getExternalStorageDirectory() + FileManager.ROOT_FOLDER + uniqueName);
		}
		return new File(context.getCacheDir(), uniqueName);
	}

	private static String encodeFileName(String url) {
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(url.hashCode());
		}
	}

	/**
	 * Holds the cache across configuration changes of its activity.
	 */
	public static class RetainFragment extends Fragment {
		private ImageCache mImageCache;

		public RetainFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}

		void setImageCache(ImageCache imageCache) {
			mImageCache = imageCache;
		}

		ImageCache getImageCache() {
			return mImageCache;
		}
	}
}
