/*
 * Loads and caches application icons at the launcher's large-icon density for ResolveInfo entries,
 * behind one shared instance. setAppListInfo preloads icons for a whole list, and getAppIconImage
 * serves one icon, loading it on a cache miss. Both go through the getFullResIcon overloads, which
 * resolve the app's resources and icon id. finalizeAppImageInfo drops the shared instance, so the
 * next getInstance builds a fresh one with an empty cache.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sec.android.app.imsutils.MLog;

import java.util.HashMap;
import java.util.List;

public class AppIconFetcher {

    private PackageManager mPm;
    private Context mContext;

    private List<ResolveInfo> mAppListInfo;
    @SuppressWarnings("serial")
    private class ImageFetcher extends HashMap<String, Drawable> {
        /**
         * Keyed by the activity's class name. On a miss the icon is loaded and stored even when it
         * is null, and HashMap.get reports a stored null the same as a missing key, so an icon
         * that failed to load is looked up again on every call.
         */
        public Drawable get(ResolveInfo appInfo) {
            String packageName = appInfo.activityInfo.name;
            Drawable d = super.get(packageName);

            if (d == null) {
                d = getFullResIcon(appInfo);

                super.put(packageName, d);
            }

            return d;
        }

        @Override
        public void clear() {
            // Cached icons are intentionally kept.
        }
    }

    private ImageFetcher mImageFetcher;

    private static AppIconFetcher mInstance = null;

    private AppIconFetcher(Context context) {
        this.mContext = context;
        this.mPm = mContext.getPackageManager();
        this.mImageFetcher = new ImageFetcher();
    }

    /**
     * Creates the instance on the first call only; a Context passed on later calls is ignored
     * until finalizeAppImageInfo resets the instance.
     */
    public static AppIconFetcher getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new AppIconFetcher(context);
        }
        return mInstance;
    }

    /**
     * Clears the very list handed to setAppListInfo, not a copy, and leaves this object without a
     * cache; callers must get a new instance through getInstance before asking for icons again.
     */
    public void finalizeAppImageInfo() {
        if (mAppListInfo != null) {
            mAppListInfo.clear();
        }
        mAppListInfo = null;
        mImageFetcher.clear();
        mImageFetcher = null;
        mInstance = null;
    }

    // App Image Icon
    public void setAppListInfo(List<ResolveInfo> appListInfo) {
        mAppListInfo = appListInfo;
        if (mAppListInfo != null && mAppListInfo.size() != 0) {
            // cache app icons
            for (ResolveInfo info : mAppListInfo) {
                // Entries here are keyed by package name, and only packages not yet in the map are
                // loaded, each followed by a 5 ms pause; an interrupted sleep is logged and the
                // loop carries on.
                if (!mImageFetcher.containsKey(info.activityInfo.packageName)) {
                    mImageFetcher.put(info.activityInfo.packageName, getFullResIcon(info));
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            }
        }
    }

    public Drawable getAppIconImage(ResolveInfo appInfo) {
        return mImageFetcher.get(appInfo);
    }

    private Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d;
        // A Resources.NotFoundException for the id yields a null icon instead of propagating.
        try {
            ActivityManager am =
                    (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            int iconDpi = am.getLauncherLargeIconDensity();

            d = resources.getDrawableForDensity(iconId, iconDpi);
        } catch (Resources.NotFoundException e) {
            d = null;
        }

        return d;
    }

    private Drawable getFullResIcon(ResolveInfo info) {
        return getFullResIcon(info.activityInfo);
    }

    private Drawable getFullResIcon(ActivityInfo info) {
        Resources resources = null;
        try {
            resources = mPm.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (resources != null) {
            // getIconResource gives the activity's own icon or else the application's; 0 means
            // neither is set, and a package the PackageManager cannot find also ends in null.
            int iconId = info.getIconResource();
            if (iconId != 0) {
                return getFullResIcon(resources, iconId);
            }
        }
        return null;
    }
}
