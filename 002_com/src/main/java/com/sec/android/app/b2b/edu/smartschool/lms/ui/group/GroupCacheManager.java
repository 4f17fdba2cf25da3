/*
 * Keeps one shared ImageFetcher for student images. init stores a context and a FragmentManager in
 * static fields. getInstance builds the fetcher from them on first use, with a 212 by 212 image
 * size, a ".Student/" cache and a loading placeholder. destroy drops the instance, so the next
 * getInstance builds a new one from whatever init last stored.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.app.FragmentManager;
import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class GroupCacheManager extends ImageFetcher {
	private static GroupCacheManager mGroupCacheManager = null;
	private static Context mContext = null;
	private static FragmentManager mFManager = null;
	public GroupCacheManager(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
        // init must run before the first getInstance, because getInstance passes the static
        // context and this constructor hands the static FragmentManager to addImageCache.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, ".Student/");
        cacheParams.setMemCacheSizePercent(0.2f);
        setLoadingImage(R.drawable.lms_student_image_border, true);
        addImageCache(mFManager, cacheParams);
    }
	
	public static void init(Context context, FragmentManager fm) {
		mContext = context;
		mFManager = fm;
	}
	
	public static GroupCacheManager getInstance() {
		if (mGroupCacheManager == null) {
			mGroupCacheManager = new GroupCacheManager(mContext, 212, 212);
		}
		return mGroupCacheManager;
	}

	public static void destroy() {
		mGroupCacheManager = null;
	}
}
