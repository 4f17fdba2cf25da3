/*
 * Maps the course icon ids used by the server to drawable resource ids and holds a fixed palette
 * of ten ARGB colour strings. There are two tables with the same server ids in the same order: one
 * for course icons and one for launcher drawer icons. Each row is {resourceId, serverIconId}, read
 * through INDEX_RESOURCE_ID and INDEX_SERVER_ICON_ID. Lookups by server id scan the rows one by
 * one. The index-based getters let an icon picker step through mPresetIcon from 0 to
 * getPresetIconLength()-1, with the eight general icons first and the subject icons after them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.annotation.SuppressLint;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

/**
 * Suppresses the lint suggestion to use SparseArray for integer-keyed maps.
 */
@SuppressLint("UseSparseArrays")
public class ColorMapper {
    /**
     * Tag string for this class.
     */
    static final String TAG = "ColorMapper";

    /**
     * Column positions within each two-element row of both icon tables.
     */
    static final int INDEX_RESOURCE_ID = 0;
    static final int INDEX_SERVER_ICON_ID = 1;

    /**
     * General icons use ids 1 to 8. Subject icons use 100 plus the subject offset (art 0 through
     * physical 9) plus 10 times (variant minus 1); for example, geography_03 is 100+2+20 = 122.
     * There are 48 rows in all: 8 general icons plus 10 subjects with 4 variants each.
     */
    private static Integer[][] mPresetIcon = {
        {R.drawable.set_course_default_compose, 1},
        {R.drawable.set_course_default_graduation, 2},
        {R.drawable.set_course_default_schoolbus, 3},
        {R.drawable.set_course_default_medal, 4},
        {R.drawable.set_course_default_pencilbox, 5},
        {R.drawable.set_course_default_bell, 6},
        {R.drawable.set_course_default_flag, 7},
        {R.drawable.set_course_default_book, 8},

        {R.drawable.set_course_default_art_01, 100},
        {R.drawable.set_course_default_art_02, 110},
        {R.drawable.set_course_default_art_03, 120},
        {R.drawable.set_course_default_art_04, 130},

        {R.drawable.set_course_default_math_01, 101},
        {R.drawable.set_course_default_math_02, 111},
        {R.drawable.set_course_default_math_03, 121},
        {R.drawable.set_course_default_math_04, 131},

        {R.drawable.set_course_default_geography_01, 102},
        {R.drawable.set_course_default_geography_02, 112},
        {R.drawable.set_course_default_geography_03, 122},
        {R.drawable.set_course_default_geography_04, 132},

        {R.drawable.set_course_default_science_01, 103},
        {R.drawable.set_course_default_science_02, 113},
        {R.drawable.set_course_default_science_03, 123},
        {R.drawable.set_course_default_science_04, 133},

        {R.drawable.set_course_default_socialstudies_01, 104},
        {R.drawable.set_course_default_socialstudies_02, 114},
        {R.drawable.set_course_default_socialstudies_03, 124},
        {R.drawable.set_course_default_socialstudies_04, 134},

        {R.drawable.set_course_default_music_01, 105},
        {R.drawable.set_course_default_music_02, 115},
        {R.drawable.set_course_default_music_03, 125},
        {R.drawable.set_course_default_music_04, 135},

        {R.drawable.set_course_default_technology_01, 106},
        {R.drawable.set_course_default_technology_02, 116},
        {R.drawable.set_course_default_technology_03, 126},
        {R.drawable.set_course_default_technology_04, 136},

        {R.drawable.set_course_default_language_01, 107},
        {R.drawable.set_course_default_language_02, 117},
        {R.drawable.set_course_default_language_03, 127},
        {R.drawable.set_course_default_language_04, 137},

        {R.drawable.set_course_default_history_01, 108},
        {R.drawable.set_course_default_history_02, 118},
        {R.drawable.set_course_default_history_03, 128},
        {R.drawable.set_course_default_history_04, 138},

        {R.drawable.set_course_default_physical_01, 109},
        {R.drawable.set_course_default_physical_02, 119},
        {R.drawable.set_course_default_physical_03, 129},
        {R.drawable.set_course_default_physical_04, 139},
    };

    /**
     * Has the same server ids in the same order as mPresetIcon, so a given server id maps to the
     * matching drawer artwork. It is read only by getDrawerPresetIcon.
     */
    private static Integer[][] mDrawerPresetIcon = { 
        {R.drawable.launcher_drawer_icon_compose, 1},
        {R.drawable.launcher_drawer_icon_graduation, 2},
        {R.drawable.launcher_drawer_icon_schoolbus, 3},
        {R.drawable.launcher_drawer_icon_medal, 4},
        {R.drawable.launcher_drawer_icon_pencilbox, 5},
        {R.drawable.launcher_drawer_icon_bell, 6},
        {R.drawable.launcher_drawer_icon_flag, 7},
        {R.drawable.launcher_drawer_icon_book, 8},

        {R.drawable.launcher_drawer_icon_art_01, 100},
        {R.drawable.launcher_drawer_icon_art_02, 110},
        {R.drawable.launcher_drawer_icon_art_03, 120},
        {R.drawable.launcher_drawer_icon_art_04, 130},

        {R.drawable.launcher_drawer_icon_math_01, 101},
        {R.drawable.launcher_drawer_icon_math_02, 111},
        {R.drawable.launcher_drawer_icon_math_03, 121},
        {R.drawable.launcher_drawer_icon_math_04, 131},

        {R.drawable.launcher_drawer_icon_geography_01, 102},
        {R.drawable.launcher_drawer_icon_geography_02, 112},
        {R.drawable.launcher_drawer_icon_geography_03, 122},
        {R.drawable.launcher_drawer_icon_geography_04, 132},

        {R.drawable.launcher_drawer_icon_science_01, 103},
        {R.drawable.launcher_drawer_icon_science_02, 113},
        {R.drawable.launcher_drawer_icon_science_03, 123},
        {R.drawable.launcher_drawer_icon_science_04, 133},

        {R.drawable.launcher_drawer_icon_socialstudies_01, 104},
        {R.drawable.launcher_drawer_icon_socialstudies_02, 114},
        {R.drawable.launcher_drawer_icon_socialstudies_03, 124},
        {R.drawable.launcher_drawer_icon_socialstudies_04, 134},

        {R.drawable.launcher_drawer_icon_music_01, 105},
        {R.drawable.launcher_drawer_icon_music_02, 115},
        {R.drawable.launcher_drawer_icon_music_03, 125},
        {R.drawable.launcher_drawer_icon_music_04, 135},

        {R.drawable.launcher_drawer_icon_technology_01, 106},
        {R.drawable.launcher_drawer_icon_technology_02, 116},
        {R.drawable.launcher_drawer_icon_technology_03, 126},
        {R.drawable.launcher_drawer_icon_technology_04, 136},

        {R.drawable.launcher_drawer_icon_language_01, 107},
        {R.drawable.launcher_drawer_icon_language_02, 117},
        {R.drawable.launcher_drawer_icon_language_03, 127},
        {R.drawable.launcher_drawer_icon_language_04, 137},

        {R.drawable.launcher_drawer_icon_history_01, 108},
        {R.drawable.launcher_drawer_icon_history_02, 118},
        {R.drawable.launcher_drawer_icon_history_03, 128},
        {R.drawable.launcher_drawer_icon_history_04, 138},

        {R.drawable.launcher_drawer_icon_physical_01, 109},
        {R.drawable.launcher_drawer_icon_physical_02, 119},
        {R.drawable.launcher_drawer_icon_physical_03, 129},
        {R.drawable.launcher_drawer_icon_physical_04, 139},
    };

    /*
     * preset colors
     */
    public static String[] textColor = { 
        "#ffd7324a"/* red */, 
        "#ff594dcd"/* purple */, 
        "#ff33bf8f"/* blue_green */, 
        "#ffa253bc"/* violet */, 
        "#ff1c77c4"/* blue */, 
        "#fff99255"/* orange */, 
        "#ffcb8c58"/* brown */, 
        "#ff56970a"/* green */, 
        "#ffc5ad05"/* yellow */, 
        "#ff3ac2cb"/* grayish blue */ 
    };

    /**
     * get resource id of preset icon
     * 
     * @param server_cls_icon server icon id
     * @return resource id
     */
    public static int getPresetIcon(Integer server_cls_icon) {
        // Returns 0 when no row matches. The argument is unboxed, so it must not be null.
        int res_icon = 0;
        // The loop has no break, so the last matching row would win; the ids in the table are
        // distinct, so at most one row matches. For example, 131 gives set_course_default_math_04.
        for (int i = 0; i < getPresetIconLength(); ++i) {
            if (mPresetIcon[i][INDEX_SERVER_ICON_ID].intValue() == server_cls_icon.intValue()) {
                res_icon = mPresetIcon[i][INDEX_RESOURCE_ID];
            }
        }
        return res_icon;
    }

    /**
     * get resource id of preset icon
     * 
     * @param index position in the preset icon array
     * @return resource id
     */
    public static int getPresetIconForSelectIcon(int index) {
        // The index must be between 0 and getPresetIconLength()-1, or an
        // ArrayIndexOutOfBoundsException is thrown.
        return mPresetIcon[index][INDEX_RESOURCE_ID];
    }
    
    /**
     * get icon id of preset icon
     * 
     * @param index position in the preset icon array
     * @return server icon id
     */
    public static int getPresetIconId(int index) {
        // The same index used with getPresetIconForSelectIcon gives the server id of the icon on
        // that row.
        return mPresetIcon[index][INDEX_SERVER_ICON_ID];
    }

    /**
     * get resource id of Drawer preset icon
     * 
     * @param server_cls_icon server icon id
     * @return resource id
     */
    public static int getDrawerPresetIcon(Integer server_cls_icon) {
        // Works like getPresetIcon but over the drawer table, and returns 0 when nothing matches.
        int res_icon = 0;
        for (int i = 0; i < mDrawerPresetIcon.length; ++i) {
            if (mDrawerPresetIcon[i][INDEX_SERVER_ICON_ID].intValue() == server_cls_icon.intValue()) {
                res_icon = mDrawerPresetIcon[i][INDEX_RESOURCE_ID];
            }
        }
        return res_icon;
    }
    /**
     * @return the total number of preset icon
     */
    public static int getPresetIconLength() {
        // The value is 48 for the current table.
        return mPresetIcon.length;
    }

    /**
     * @return the number of default non-subject icon
     */
    public static int getDefaultIconLength() {
        // Hard-coded to match the first eight rows, ids 1 to 8. Adding or removing general icons
        // means changing this number as well.
        return 8;
    }
}
