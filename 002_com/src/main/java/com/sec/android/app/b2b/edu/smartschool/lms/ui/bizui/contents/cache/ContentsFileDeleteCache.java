/*
 * Keeps one shared ContentsFileDeleteData record of delete details: a list of DeleteContentsInfo
 * entries plus a fail count and a total count. init creates the holder. The static put, get and
 * clear methods forward to that record's setters and getters, so init must have run before any of
 * them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.cache;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsFileDeleteData;

import java.util.ArrayList;

public class ContentsFileDeleteCache {
    private static ContentsFileDeleteCache sContentsFileDeleteCacheInstance; 
    /**
     * Created once per holder and never reassigned, so every setter call updates this one record.
     */
    private final ContentsFileDeleteData mContentsFileDeleteCache = new ContentsFileDeleteData();
    
    public static ContentsFileDeleteCache getInstance() {
        return sContentsFileDeleteCacheInstance;
    }

    public static void init() {
    	// Re-running init swaps in a fresh record, dropping the earlier list and counts.
    	sContentsFileDeleteCacheInstance = new ContentsFileDeleteCache();
    }

    public static void putContentsDownloadDeleteContentsInfoItem(ArrayList<ContentsFileDeleteData.DeleteContentsInfo> contentDownloadDeleteItem) {
    	sContentsFileDeleteCacheInstance.mContentsFileDeleteCache.setDeleteContentsInfo(contentDownloadDeleteItem);
    }
    
    public static void putContentsDownloadDeletefailtotalCount(int failCount) {
    	sContentsFileDeleteCacheInstance.mContentsFileDeleteCache.setfailCount(failCount);
    }
    
    public static void putContentsDownloadDeleteTotalCount(int TotalCount) {
    	sContentsFileDeleteCacheInstance.mContentsFileDeleteCache.setTotalCount(TotalCount);
    }
      
    public static ArrayList<ContentsFileDeleteData.DeleteContentsInfo> getContentsDownloadDeleteItem() {
        return sContentsFileDeleteCacheInstance.mContentsFileDeleteCache.getDeleteContentsInfo();
    }
    
    public static void clearCacheds() {	
    	// Clears only the info list, and only when both the record and its list are non-null; the
    	// fail and total counts keep their values.
    	if (sContentsFileDeleteCacheInstance.mContentsFileDeleteCache != null 
    		&& sContentsFileDeleteCacheInstance.mContentsFileDeleteCache.getDeleteContentsInfo() != null)
    	sContentsFileDeleteCacheInstance.mContentsFileDeleteCache.getDeleteContentsInfo().clear();
    }
    
    /**
     * Returns the live record rather than a snapshot.
     */
    public ContentsFileDeleteData getContentsDownloadDeleteItemCache() {
        return mContentsFileDeleteCache;
    }   
}
