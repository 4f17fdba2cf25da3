/*
 * Holds a process-wide map from string keys to ContentsDownloadItem objects behind one static
 * instance. init creates that instance and must run before the static put, get, has, remove and
 * clear calls, all of which go through it. Before init, getInstance returns null.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.cache;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsDownloadItem;

import java.util.HashMap;
import java.util.Map;

public class ContentsFileCache {
    private static ContentsFileCache sContentsFileCacheInstance;
    /**
     * A put with a key that is already present replaces the earlier item.
     */
    private final Map<String, ContentsDownloadItem> mContentsFileCache = new HashMap<String, ContentsDownloadItem>();
    

    public static ContentsFileCache getInstance() {
        return sContentsFileCacheInstance;
    }

    public static void init() {
    	// Calling init again replaces the instance and discards every cached item.
    	sContentsFileCacheInstance = new ContentsFileCache();
    }

    public static void putContentsDownloadItem(String key, ContentsDownloadItem contentDownloadItem) {
    	sContentsFileCacheInstance.mContentsFileCache.put(key, contentDownloadItem);
    }

    public static ContentsDownloadItem getContentsDownloadItem(String key) {
    	return sContentsFileCacheInstance.mContentsFileCache.get(key);
    }

    public static boolean hasContentsDownloadItem(String key) {
    	return sContentsFileCacheInstance.mContentsFileCache.containsKey(key);
    }
    public static ContentsDownloadItem removeContentsDownloadItem(String key) {
    	return sContentsFileCacheInstance.mContentsFileCache.remove(key);
    }
    
    public static void clearCacheds() {	
    	sContentsFileCacheInstance.mContentsFileCache.clear();
    }

    /**
     * Returns the live map, so changes made through it show up in the static accessors.
     */
    public Map<String, ContentsDownloadItem> getContentsDownloadItemCache() {
        return mContentsFileCache;
    }
}
