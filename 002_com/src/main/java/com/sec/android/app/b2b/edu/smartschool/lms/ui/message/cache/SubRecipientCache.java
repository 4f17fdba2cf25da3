/*
 * Keeps one process-wide map from an int id to RecipientSelectStudentItem. init() creates the
 * shared instance and every static accessor works on its HashMap, so init() has to be called
 * first. A later init() replaces the map with an empty one.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.cache;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.RecipientSelectStudentItem;

import java.util.HashMap;
import java.util.Map;

public class SubRecipientCache {
    private static SubRecipientCache sSubRecipientCacheInstance = null;
    /**
     * Keys are boxed Integers, so int ids passed to the static methods compare by value.
     */
    private final Map<Integer, RecipientSelectStudentItem> mSubRecipientCache;

    public SubRecipientCache() {
        mSubRecipientCache = new HashMap<>();
    }

    public static SubRecipientCache getInstance() {
        return sSubRecipientCacheInstance;
    }

    public static void init() {
        sSubRecipientCacheInstance = new SubRecipientCache();
    }

    /**
     * Putting an id that is already present overwrites its item.
     */
    public static void putRecipientInfo(int id, RecipientSelectStudentItem recipientSelectStudentItem) {
        sSubRecipientCacheInstance.mSubRecipientCache.put(id, recipientSelectStudentItem);
    }

    public static RecipientSelectStudentItem getRecipientSelectStudentItem(int id) {
        return sSubRecipientCacheInstance.mSubRecipientCache.get(id);
    }

    public static boolean hasRecipientSelectStudentItem(int id) {
        return sSubRecipientCacheInstance.mSubRecipientCache.containsKey(id);
    }

    /**
     * Returns the removed item, or null if the id was absent.
     */
    public static RecipientSelectStudentItem removeRecipientSelectStudentItem(int id) {
        return  sSubRecipientCacheInstance.mSubRecipientCache.remove(id);
    }

    public static void clearCacheds() {
        sSubRecipientCacheInstance.mSubRecipientCache.clear();
    }

    /**
     * Hands out the live map, so changes through it affect every static accessor.
     */
    public Map<Integer, RecipientSelectStudentItem> getSubRecipientCache() {
        return mSubRecipientCache;
    }
}
