/*
 * Keeps one process-wide map from sub-group name to RecipientSelectGroupItem. init() creates the
 * shared instance, and the static put, get, contains, remove and clear methods all act on that
 * instance's HashMap, so init() must run before any of them. Calling init() again swaps in an
 * empty map and drops every earlier entry.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.RecipientSelectGroupItem;

import java.util.HashMap;
import java.util.Map;

public class SubGroupCache {
    /**
     * Stays null until init() runs, so getInstance() returns null before then.
     */
    private static SubGroupCache sSubGroupCacheInstance = null;
    private final Map<String, RecipientSelectGroupItem> mSubGroupCache;

    public SubGroupCache() {
        mSubGroupCache = new HashMap<>();
    }

    public static SubGroupCache getInstance() {
        return sSubGroupCacheInstance;
    }

    public static void init() {
        sSubGroupCacheInstance = new SubGroupCache();
    }

    /**
     * Putting an item under a name that is already present replaces the earlier item.
     */
    public static void putRecipientSelectGroupItem(String subGroupName, RecipientSelectGroupItem recipientSelectGroupItem) {
        sSubGroupCacheInstance.mSubGroupCache.put(subGroupName, recipientSelectGroupItem);
    }

    public static RecipientSelectGroupItem getRecipientSelectGroupItem(String subGroupName) {
        return sSubGroupCacheInstance.mSubGroupCache.get(subGroupName);
    }

    public static boolean hasRecipientRecipientSelectGroupItem(String subGroupName) {
        return sSubGroupCacheInstance.mSubGroupCache.containsKey(subGroupName);
    }

    public static RecipientSelectGroupItem removeRecipientSelectGroupItem(String subGroupName) {
        return sSubGroupCacheInstance.mSubGroupCache.remove(subGroupName);
    }

    public static void clearCacheds() {
        sSubGroupCacheInstance.mSubGroupCache.clear();
    }

    /**
     * Returns the live map itself, so edits made through it change the cache.
     */
    public Map<String, RecipientSelectGroupItem> getSubGroupCache() {
        return mSubGroupCache;
    }
}
