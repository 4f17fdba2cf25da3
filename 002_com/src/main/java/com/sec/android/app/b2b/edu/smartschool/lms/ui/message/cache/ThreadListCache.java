/*
 * Keeps a shared map from string id to ThreadInfo. init() creates it, and the static put, get,
 * contains, remove and clear methods all need init() to have run first. A repeated init() starts
 * again from an empty map.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.ThreadInfo;

import java.util.HashMap;

public class ThreadListCache {
    private static ThreadListCache sThreadListCacheInstance = null;
    private final HashMap<String, ThreadInfo> mThreadListCache;

    public ThreadListCache() {
        mThreadListCache = new HashMap<>();
    }

    public static ThreadListCache getInstance() {
        return sThreadListCacheInstance;
    }

    public static void init() {
        sThreadListCacheInstance = new ThreadListCache();
    }

    /**
     * Overwrites any ThreadInfo already stored for this id.
     */
    public static void putThreadInfo(String id, ThreadInfo ThreadInfo) {
        sThreadListCacheInstance.mThreadListCache.put(id, ThreadInfo);
    }

    public static ThreadInfo getThreadInfo(String id) {
        return sThreadListCacheInstance.mThreadListCache.get(id);
    }

    public static boolean hasThreadInfo(String id) {
        return sThreadListCacheInstance.mThreadListCache.containsKey(id);
    }

    public static ThreadInfo removeThreadInfo(String id) {
        return  sThreadListCacheInstance.mThreadListCache.remove(id);
    }

    public static void clearCacheds() {
        sThreadListCacheInstance.mThreadListCache.clear();
    }

    /**
     * Exposes the live HashMap, so edits made through it change the cache.
     */
    public HashMap<String, ThreadInfo> getThreadListCache() {
        return mThreadListCache;
    }
}
