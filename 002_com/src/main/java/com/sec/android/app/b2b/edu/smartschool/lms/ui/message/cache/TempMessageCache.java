/*
 * Holds lists of MessageItem under a string key in a shared static instance created by init().
 * Lookup, containment and clear first check that the instance exists, so before init() they return
 * null or false, or do nothing. Put and remove dereference the instance directly and need init()
 * to have run.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TempMessageCache {
    private static TempMessageCache sTempMessageCacheInstance = null;
    /**
     * Each key maps to a whole list, stored as passed in, so later edits to that list by the
     * caller show in the cache.
     */
    private final Map<String, ArrayList<MessageItem>> mTempMessageCache;

    public TempMessageCache() {
        mTempMessageCache = new HashMap<>();
    }

    public static TempMessageCache getInstance() {
        return sTempMessageCacheInstance;
    }

    public static void init() {
        sTempMessageCacheInstance = new TempMessageCache();
    }

    /**
     * Replaces any list already stored under tempId rather than merging the two.
     */
    public static void putMessageIds(String tempId, ArrayList<MessageItem> messageItemList) {
        if(sTempMessageCacheInstance.mTempMessageCache != null)
            sTempMessageCacheInstance.mTempMessageCache.put(tempId, messageItemList);
    }

    /**
     * Returns null both when the key is missing and when init() has not run.
     */
    public static ArrayList<MessageItem> getMessageIds(String tempId) {
        return sTempMessageCacheInstance != null && sTempMessageCacheInstance.mTempMessageCache != null ?
                sTempMessageCacheInstance.mTempMessageCache.get(tempId) : null;
    }

    public static boolean hasTempMessageId(String tempId) {
        return sTempMessageCacheInstance != null && sTempMessageCacheInstance.mTempMessageCache != null ?
                sTempMessageCacheInstance.mTempMessageCache.containsKey(tempId) : false;
    }

    /**
     * Returns the removed list, or null if nothing was stored under tempId.
     */
    public static ArrayList<MessageItem> removeMessageId(String tempId) {
        return sTempMessageCacheInstance.mTempMessageCache != null ?
                sTempMessageCacheInstance.mTempMessageCache.remove(tempId) : null;
    }

    public static void clearCacheds() {
        if(sTempMessageCacheInstance != null && sTempMessageCacheInstance.mTempMessageCache != null)
            sTempMessageCacheInstance.mTempMessageCache.clear();
    }

    public Map<String, ArrayList<MessageItem>> getTempMessageCache() {
        return mTempMessageCache;
    }
}
