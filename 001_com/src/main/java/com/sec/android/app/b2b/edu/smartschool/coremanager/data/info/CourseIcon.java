/*
 * Holds the resource ids and text color of a course icon, and getServerIdx converts a list
 * position into a server index using the constants above.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

public class CourseIcon {
    public static final int SUBJECT_ICON_SERVER_IDX_BASE = 100;
    public static final int ICON_SUBJECT_TYPE_NUM = 4;
    public static final int ICON_SUBJECT_NUM = 10;
    public static final int DEFAULT_ICON_NUM = 8;

    public static final int DEFAULT_ICON_SERVER_IDX_BASE = 1;

    int mSquareIconResId;
    int mSquareIconBgId;
    int mTextColor;

    public CourseIcon(int squareIconResId, int squareIconBgId, int color) {
        this.mSquareIconResId = squareIconResId;
        this.mSquareIconBgId = squareIconBgId;
        this.mTextColor = color;
    }

    public int getSquareBgResId() {
        return mSquareIconBgId;
    }

    public int getSquareIconResId() {
        return mSquareIconResId;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Positions 0 to 7 map to 1 to 8. From 8 on, with k = position - 8, the index is 100 + k/4 +
     * (k%4)*10, so 8 gives 100, 9 gives 110, and 13 (k=5) gives 100 + 1 + 10 = 111. Position -1
     * returns -1.
     */
    public static int getServerIdx(int position) {
        if (position != -1) {
            int serverIdx = (position - DEFAULT_ICON_NUM >= 0) ? SUBJECT_ICON_SERVER_IDX_BASE
                    + ((position - DEFAULT_ICON_NUM)) / ICON_SUBJECT_TYPE_NUM
                    + (((position - DEFAULT_ICON_NUM)) % ICON_SUBJECT_TYPE_NUM)
                    * ICON_SUBJECT_NUM : position + DEFAULT_ICON_SERVER_IDX_BASE;
            return serverIdx;
        } else {
            return -1;
        }
    }
}
