/*
 * Single shared loader for the screen-lock anicons, parsed once from
 * R.array.ims_anicon_screenlock_info and then read as a sorted list or looked up by id.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.anicon;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenLockAniconLoader extends AnimIconResourceLoader {

    private static ScreenLockAniconLoader mInstance = null;
    
    private ScreenLockAniconLoader(Context context) {
        super(context);
        parse(R.array.ims_anicon_screenlock_info);
    }
    
    /**
     * Creates the instance lazily under a class lock; only the first caller's context is kept, and
     * later contexts are ignored.
     */
    public static ScreenLockAniconLoader getInstance(Context context) {
        synchronized (ScreenLockAniconLoader.class) {
            if (mInstance == null) {
                mInstance = new ScreenLockAniconLoader(context);
            }
        }
        
        return mInstance;
    }
    
    /**
     * Builds a new list on each call, sorted by ascending aniconId; for example, ids {12, 3, 7}
     * give [3, 7, 12].
     */
    public List<AnimIconResourceInfo> getResouceList() {
        List<AnimIconResourceInfo> resourceList = new ArrayList<AnimIconResourceInfo>();
        resourceList.addAll(mResouceInfo.values());
        Collections.sort(resourceList, mSort);
        
        return resourceList;
    }
    
    /**
     * Returns null for an id that the resource array did not define.
     */
    public AnimIconResourceInfo getResouceInfo(int resourceId) {
        return mResouceInfo.get(resourceId);
    }

}
