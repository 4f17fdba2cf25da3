package com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.android.app.imsutils.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Classroom settings kept in one SharedPreferences file: the lock and lucky-stamp messages and
 * icons, the applications students may use while locked, the URLs sent to students, the timer
 * ringtone, the screen-share quality, the thumbnail sort order and the pen settings.
 * <p>
 * Fallback values are registered at start with setDefaultStringResource: for the sentence keys
 * the value is a string resource id, for the others it is the number itself.
 */
public class ImsPreferences {

    private static final String PREF_NAME = "ims_preferences";

    private static final String KEY_ALLOWED_PACKAGE = "ims_allowed_pkg_list";
    private static final String KEY_LAUNCHED_URL = "ims_launched_url_list";
    private static final String KEY_LOCK_SENTENCE = "ims_lock_sentence";
    private static final String KEY_LOCK_ANICON = "ims_lock_anicon";
    private static final String KEY_STAMP_SENTENCE = "ims_stamp_sentence";
    private static final String KEY_STAMP_ANICON = "ims_stamp_anicon";
    private static final String KEY_RINGTONE_INDEX = "ims_ringtone_index";
    private static final String KEY_RINGTONE_URI = "ims_ringtone_uri";
    private static final String KEY_SCREEN_QUALITY = "ims_screen_share_quality";
    private static final String KEY_THUMB_SORT_TYPE = "ims_thumbnail_view_sort_type";
    private static final String KEY_SHOW_SYNC_HELP = "ims_contents_sync_show_help_popup";
    private static final String KEY_PEN_LAST = "ims_pen_setting_last";
    private static final String KEY_PEN_INKPEN = "ims_pen_setting_inkpen";
    private static final String KEY_PEN_PENCIL = "ims_pen_setting_pencil";
    private static final String KEY_PEN_BRUSH = "ims_pen_setting_brush";
    private static final String KEY_PEN_CHINESE_BRUSH = "ims_pen_setting_chinese_brush";
    private static final String KEY_PEN_MARKER = "ims_pen_setting_marker";

    private static ImsPreferences mInstance = null;

    private Context mContext = null;
    private SharedPreferences mPreferences = null;
    private final Map<String, Integer> mDefaultValues = new HashMap<String, Integer>();

    private ImsPreferences(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static synchronized ImsPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImsPreferences(context);
        }
        return mInstance;
    }

    /**
     * Registers the fallback of a key: a string resource id for a sentence key, the value itself
     * for a number key.
     */
    public void setDefaultStringResource(String key, int value) {
        synchronized (mDefaultValues) {
            mDefaultValues.put(key, value);
        }
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    /*
     * Allowed applications while students are app-locked
     */

    /**
     * Returns a copy, never null (empty when nothing is stored), so the caller may change it and
     * pass it back to setAllowedPackage.
     */
    public Set<String> getAllowedPackage() {
        return getStringSet(KEY_ALLOWED_PACKAGE);
    }

    public void setAllowedPackage(Set<String> allowedPackage) {
        putStringSet(KEY_ALLOWED_PACKAGE, allowedPackage);
    }

    /**
     * A package is locked for students when it is not in the allowed set.
     */
    public boolean isPackageLocked(String packageName) {
        return packageName != null && !getAllowedPackage().contains(packageName);
    }

    /*
     * URLs launched on the students' devices
     */

    /**
     * Returns a copy, empty when nothing is stored.
     */
    public Set<String> getLaunchedURL() {
        return getStringSet(KEY_LAUNCHED_URL);
    }

    /**
     * Null clears the list.
     */
    public void setLaunchedURL(Set<String> launchedURL) {
        putStringSet(KEY_LAUNCHED_URL, launchedURL);
    }

    /*
     * Screen lock and lucky stamp
     */

    public String getLockSentence() {
        return getSentence(KEY_LOCK_SENTENCE);
    }

    public void setLockSentence(String sentence) {
        setString(KEY_LOCK_SENTENCE, sentence);
    }

    public int getLockAnicon() {
        return getInt(KEY_LOCK_ANICON);
    }

    public void setLockAnicon(int aniconId) {
        setInt(KEY_LOCK_ANICON, aniconId);
    }

    public String getStampSentence() {
        return getSentence(KEY_STAMP_SENTENCE);
    }

    public void setStampSententce(String sentence) {
        setString(KEY_STAMP_SENTENCE, sentence);
    }

    public int getStampAnicon() {
        return getInt(KEY_STAMP_ANICON);
    }

    public void setStampAnicon(int aniconId) {
        setInt(KEY_STAMP_ANICON, aniconId);
    }

    /*
     * Timer ringtone, screen share, thumbnails, help popup
     */

    public int getRingtone() {
        return getInt(KEY_RINGTONE_INDEX);
    }

    public void setRingtone(int index) {
        setInt(KEY_RINGTONE_INDEX, index);
    }

    /**
     * Null until a ringtone has been chosen.
     */
    public String getRingtoneUri() {
        return mPreferences.getString(KEY_RINGTONE_URI, null);
    }

    public void setRingtoneUri(String uri) {
        setString(KEY_RINGTONE_URI, uri);
    }

    public int getScreenQuality() {
        return getInt(KEY_SCREEN_QUALITY);
    }

    public void setScreenQuality(int quality) {
        setInt(KEY_SCREEN_QUALITY, quality);
    }

    /**
     * 1 sorts student thumbnails by online status, 0 by name.
     */
    public int getThumbViewSortType() {
        return getInt(KEY_THUMB_SORT_TYPE);
    }

    public void setThumbViewSortType(int sortType) {
        setInt(KEY_THUMB_SORT_TYPE, sortType);
    }

    /**
     * 0 while the contents-sync help popup is still to be shown.
     */
    public int getShowContentsSyncHelpPopup() {
        return getInt(KEY_SHOW_SYNC_HELP);
    }

    /*
     * Pen settings (JSON strings); null when never saved
     */

    public String getLastPenSettingValue() {
        return mPreferences.getString(KEY_PEN_LAST, null);
    }

    public void setLastPenSettingValue(String value) {
        setString(KEY_PEN_LAST, value);
    }

    public String getInkPenSettingValue() {
        return mPreferences.getString(KEY_PEN_INKPEN, null);
    }

    public void setInkPenSettingValue(String value) {
        setString(KEY_PEN_INKPEN, value);
    }

    public String getPencilSettingValue() {
        return mPreferences.getString(KEY_PEN_PENCIL, null);
    }

    public void setPencilSettingValue(String value) {
        setString(KEY_PEN_PENCIL, value);
    }

    public String getBrushSettingValue() {
        return mPreferences.getString(KEY_PEN_BRUSH, null);
    }

    public void setBrushSettingValue(String value) {
        setString(KEY_PEN_BRUSH, value);
    }

    public String getChineseBrushSettingValue() {
        return mPreferences.getString(KEY_PEN_CHINESE_BRUSH, null);
    }

    public void setChineseBrushSettingValue(String value) {
        setString(KEY_PEN_CHINESE_BRUSH, value);
    }

    public String getMarkerSettingValue() {
        return mPreferences.getString(KEY_PEN_MARKER, null);
    }

    public void setMarkerSettingValue(String value) {
        setString(KEY_PEN_MARKER, value);
    }

    // ==========================================================================================//
    // = inner functions
    // ==========================================================================================//

    private Integer getDefaultValue(String key) {
        synchronized (mDefaultValues) {
            return mDefaultValues.get(key);
        }
    }

    private int getInt(String key) {
        Integer defValue = getDefaultValue(key);
        return mPreferences.getInt(key, defValue == null ? 0 : defValue.intValue());
    }

    private void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    /**
     * The stored sentence, else the registered default string resource, else null.
     */
    private String getSentence(String key) {
        String value = mPreferences.getString(key, null);
        if (value == null) {
            Integer resId = getDefaultValue(key);
            if (resId != null && resId.intValue() != 0) {
                try {
                    value = mContext.getString(resId.intValue());
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }
        return value;
    }

    private Set<String> getStringSet(String key) {
        Set<String> stored = mPreferences.getStringSet(key, null);
        return stored == null ? new HashSet<String>() : new HashSet<String>(stored);
    }

    private void putStringSet(String key, Set<String> values) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (values == null) {
            editor.remove(key);
        } else {
            editor.putStringSet(key, new HashSet<String>(values));
        }
        editor.commit();
    }
}
