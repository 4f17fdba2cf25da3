/*
 * Maps image URLs to drawables. The first lookup for a URL creates a CacheDataInfo, which decodes
 * the file at the local path FileManager gives, or else starts a download whose DONE callback
 * decodes again. A lookup returns only what is decoded so far, so a first call for an uncached
 * image returns null. A later call can return the image once the download has finished. Keys are
 * held weakly, so an entry can vanish once its URL string is no longer referenced, and then the
 * next lookup starts over.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.File;
import java.util.WeakHashMap;

public class FileCacheManager {
	private WeakHashMap<String, CacheDataInfo> mLocalCacheMap = new WeakHashMap<String, CacheDataInfo>(); 
	private String mType;
	private static final String TAG = "FileCacheManager";
	
	public static class CacheDataInfo implements IOnDownloadListener {
		BitmapDrawable mImageDrawable;
		String mType;
		String mImageURL;
		/**
		 * Allows one download. The first missing-file check drops it to 0, so if the file is still
		 * missing after the download, no second download starts.
		 */
		int mRetryCount = 1;

		public CacheDataInfo(String type, String imageURL) {
			this.mType = type;
			this.mImageURL = new String(imageURL);
			
			setImageDrawable();
		}
		
		public void setImageDrawable() {
			File file = FileManager.getLocalFileLocation(this.mType, this.mImageURL);
			// A zero-length file counts as missing and leads to the download path.
			if(file.exists() && file.length()>0){
				this.mImageDrawable = FileManager.getImageFromLocal(file);
			}else {
				if(mRetryCount != 0) {
					mRetryCount--;
					downloadImageDrawable();
				}
			}
		}
		
		public void downloadImageDrawable() {
			File file = FileManager.getLocalFileLocation(this.mType, this.mImageURL);
			FileManager.startDownloadImage(this, this.mImageURL, file);
		}

		@Override
		public void onDownload(long uid, int pid, Status resultCode,int result, NetException error, Object userData) {
			// Only DONE re-runs the decode; any other status leaves the drawable as it was.
			if(resultCode == Status.DONE) {
				setImageDrawable();
			}
		}
	}
	
	public FileCacheManager(String type, Context context) {
		this.mType = type;
	}
	
	public BitmapDrawable getImageFromCache(String type, String imageURL) {
		CacheDataInfo cdi = null;
		
		// Null input returns null and puts nothing in the map.
		if(type == null || imageURL == null) {
			return null;
		}
		
		if(!mLocalCacheMap.containsKey(imageURL)) {
			cdi = new CacheDataInfo(type, imageURL);
			mLocalCacheMap.put(imageURL, cdi);
		} else {
			cdi = mLocalCacheMap.get(imageURL);
		}
		
		return cdi.mImageDrawable;
	}

	public BitmapDrawable getImageFromCache(String imageURL) {
		CacheDataInfo cdi = null;
		
		if(mType == null || imageURL == null) {
			return null;
		}
		
		if(!mLocalCacheMap.containsKey(imageURL)) {
			cdi = new CacheDataInfo(mType, imageURL);
			mLocalCacheMap.put(imageURL, cdi);
		} else {
			cdi = mLocalCacheMap.get(imageURL);
		}
		Log.e(TAG, "mLocalCacheMap size = "+mLocalCacheMap.size());	
		return cdi.mImageDrawable;
	}
}
