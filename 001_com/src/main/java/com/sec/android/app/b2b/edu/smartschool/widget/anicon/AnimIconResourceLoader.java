/*
 * Reads a string-array resource in which each entry is a JSON object giving an anicon id and up to
 * three drawable names. It resolves those names to drawable ids in the app's package and stores
 * one AnimIconResourceInfo per id in mResouceInfo. Subclasses call parse with their own array and
 * then read the map, using mSort to order entries by ascending aniconId.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.anicon;

import android.content.Context;
import android.content.res.Resources;

import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnimIconResourceLoader {
    private final String TAG = AnimIconResourceLoader.class.getSimpleName();
    
    /**
     * Keyed by aniconId: a later entry with the same id replaces an earlier one, and an entry
     * without anicon_id is stored under 0.
     */
    protected Map<Integer, AnimIconResourceInfo> mResouceInfo = new HashMap<Integer, AnimIconResourceInfo>();
    
    protected final Comparator<AnimIconResourceInfo> mSort = new Comparator<AnimIconResourceInfo>() {
        @Override
        public int compare(AnimIconResourceInfo left, AnimIconResourceInfo right) {
            long ret = 0;
    
            try {
                int _left = left.aniconId;
                int _right = right.aniconId;
    
                // Orders by ascending aniconId, so ids 3 and 7 give -1, equal ids give 0, and 7
                // against 3 gives 1.
                ret = _left > _right ? 1 : (_left == _right ? 0 : -1);
            } catch(Exception e) {
                MLog.e(e);
            }
    
            return (int) ret;
        }
    };

    private Context mContext;
    
    public AnimIconResourceLoader(Context context) {
        mContext = context;
    }

    protected void parse(int resId) {
        // Without a context nothing is parsed and the map stays empty.
        if(mContext == null) return;
        
        Resources res = mContext.getResources();
        String[] arrays = res.getStringArray(resId);
        
        if(arrays == null || arrays.length == 0) {
            MLog.w(TAG + " parse - resource info. is not empty");
            return;
        }

        int aniconId = 0;
        int selectResId = 0;
        int viewResId = 0;
        int iconResId = 0;

        String jsonBuffer = "";
        String resourceName = "";

        JSONObject jsonObj = null;
        
        // Each entry starts from zeroed fields, so no value carries over from the previous entry.
        // A missing key, or a name that getIdentifier cannot find, leaves that field at 0.
        for(String item : arrays) {
            aniconId = 0;
            selectResId = 0;
            viewResId = 0;
            iconResId = 0;
            
            jsonBuffer = "";
            
            try {
                // Blank entries are skipped. Malformed JSON throws, and the catch logs it and
                // moves on to the next entry.
                if(!StringUtil.isNull(item)) {
                    jsonObj = new JSONObject(item);
                    MLog.d(TAG + "parse - item json:" + jsonObj.toString());
                    
                    if(jsonObj.has("anicon_id")) {
                        aniconId = jsonObj.getInt("anicon_id");
                    }

                    if(jsonObj.has("select_res_id")) {
                        jsonBuffer = jsonObj.getString("select_res_id");
                        resourceName = jsonBuffer;
                        selectResId = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
                    }

                    if(jsonObj.has("view_res_id")) {
                        jsonBuffer = jsonObj.getString("view_res_id");
                        resourceName = jsonBuffer;
                        viewResId = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
                    }

                    if(jsonObj.has("icon_res_Id")) {
                        jsonBuffer = jsonObj.getString("icon_res_Id");
                        resourceName = jsonBuffer;
                        iconResId = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
                    }

                    AnimIconResourceInfo resInfo = new AnimIconResourceInfo(aniconId, selectResId, viewResId, iconResId);
                    mResouceInfo.put(aniconId, resInfo);
                }
            } catch(Exception e) {
                MLog.e(e);
            }
        }
    }
}
