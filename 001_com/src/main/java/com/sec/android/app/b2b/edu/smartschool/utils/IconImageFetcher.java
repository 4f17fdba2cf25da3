package com.sec.android.app.b2b.edu.smartschool.utils;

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

/**
 * Process-wide cache of application icons, loaded through the PackageManager of the first context
 * given.
 */
public final class IconImageFetcher {
    private static IconImageFetcher mInstance = null;

    private ImageFetcher mImageFetcher;

    private Context mContext = null;
    private PackageManager mPm;
    
    private List<ResolveInfo> mAppListInfo = null;

    /**
     * This method returns an instance of this class.
     * 
     * @param context
     *        Context
     * @return return IconImageFetcher type value
     */
    public static IconImageFetcher getInstance(Context context) {

        // Lazy creation with no synchronization. Only the first caller's context is used, and
        // later contexts are ignored until finalizeAppImageInfo resets the instance.
        if (mInstance == null) {
            mInstance = new IconImageFetcher(context);
        }

        return mInstance;
    }

    /**
     * This constructor assigns the packageManager and creates the icon cache.
     * 
     * @param context
     *        Context of an application
     */
    private IconImageFetcher(Context context) {
        mContext = context;

        mPm = mContext.getPackageManager();
        mImageFetcher = new ImageFetcher();
    }

    /**
     * This method clears AppImageInfo variables
     * 
     * @return void return type
     */
    public void finalizeAppImageInfo() {
        // mAppListInfo must be non-null here, i.e. setAppListInfo was called with a list. That
        // list is the caller's own reference, so clearing it also empties the caller's list.
        mAppListInfo.clear();
        mAppListInfo = null;

        mImageFetcher.clear();
        mImageFetcher = null;

        // After this the instance has no cache, and the next getInstance builds a new one.
        mInstance = null;
    }

    /**
     * This method sets the list of ResolveInfo objects and caches
     * the icon of every package not cached yet.<br>
     * 
     * @param appListInfo
     *        list for application information
     * @return void return type
     */
    public void setAppListInfo(List<ResolveInfo> appListInfo) {
        // The list reference is stored as given, not copied.
        mAppListInfo = appListInfo;

        if (mAppListInfo != null && mAppListInfo.size() != 0) {
            for (ResolveInfo info : mAppListInfo) {

                // Keyed by packageName. A null icon is also stored, and containsKey then stops it
                // from being fetched again here.
                if (!mImageFetcher.containsKey(info.activityInfo.packageName)) {
                    mImageFetcher.put(info.activityInfo.packageName, getFullResIcon(info));
                    
                    try {
                        // Pauses 5 ms after each newly loaded icon. An interrupt is logged and the
                        // loop continues.
                        Thread.sleep(5);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            }
        }
    }

    /**
     * This method get an icon image that matches the package that need
     * information.
     * 
     * @param appInfo
     *        application Info values
     * @return return Drawable value
     */
    public Drawable getAppIconImage(ResolveInfo appInfo) {

        // This lookup keys on activityInfo.name, while setAppListInfo keys on packageName, so
        // entries preloaded there are not matched here.
        return mImageFetcher.get(appInfo);
    }

    /**
     * This method originally takes in system service and gets the icon image of
     * selected application.
     * 
     * @param resources
     *        resources values
     * @param iconId
     *        icon Id Value
     * @return return Drawable
     */
    private Drawable getFullResIcon(Resources resources, int iconId) {

        Drawable d = null;

        try {
            ActivityManager activityManager = 
                    (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

            // Asks for the launcher's large icon density, so a sharper variant is loaded than the
            // device default.
            int iconDpi = activityManager.getLauncherLargeIconDensity();

            d = resources.getDrawableForDensity(iconId, iconDpi);
        } catch (Resources.NotFoundException e) {
           
            // do nothing; getDrawableForDensity(iconId, iconDpi) may throw for missing resources
        }

        // null when the resource was not found
        return d;
    }
    
    private Drawable getFullResIcon(ResolveInfo info) {
        return getFullResIcon(info.activityInfo);
    }

    private Drawable getFullResIcon(ActivityInfo info) {
        // A package that cannot be found, or an icon id of 0, yields null instead of throwing.
        Resources resources = null;
        
        try {
            resources = mPm.getResourcesForApplication(info.applicationInfo);
        } 
        catch (PackageManager.NameNotFoundException e) {
        }
        
        if (resources != null) {
            int iconId = info.getIconResource();
            
            if (iconId != 0) {
                return getFullResIcon(resources, iconId);
            }
        }
        
        return null;
    }

    /**
     * This class converts packageName into a package icon.
     */
    private class ImageFetcher extends HashMap<String, Drawable> {
        
        public Drawable get(ResolveInfo appInfo) {

            String packageName = appInfo.activityInfo.name;

            // A cached null counts as a miss, so an app without an icon is looked up again on
            // every call.
            Drawable d = get(packageName);

            if (d == null) {
                d = getFullResIcon(appInfo);
                put(packageName, d);
            }

            return d;
        }

        @Override
        public void clear() {
            super.clear();
        }

    }
}
