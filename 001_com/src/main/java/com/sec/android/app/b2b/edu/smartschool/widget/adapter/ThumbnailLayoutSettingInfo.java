/*
 * Holds tile measurements for a student thumbnail grid, as parallel arrays indexed by a layout
 * level from 0 to 3. getInstance builds one shared instance lazily. Its private constructor hands
 * the Context to DisplayUtil, then overwrites most arrays with DisplayUtil.ToPixel.dp applied to
 * the same numbers the initializers hold. Callers read one value per call through the overridden
 * getters, passing one of the LAYOUT_ constants. Any index outside 0 to 3 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

/**
 * Each getter is a plain array lookup, so every array must keep exactly four entries in the same
 * level order as the LAYOUT_ constants.
 */
public class ThumbnailLayoutSettingInfo extends ThumbnailLayoutSettingFactory {

    /**
     * Set by the first getInstance call and never reset, so the Context from that first call is
     * the only one the measurements are built from.
     */
    private static ThumbnailLayoutSettingInfo mInstance = null;

    /**
     * Level indexes into every array below; each name's suffix matches the column count stored at
     * that index, e.g. LAYOUT_6 is 2 and COLUMNS[2] is 6.
     */
    public static final int LAYOUT_4 = 0;
    public static final int LAYOUT_5 = 1;
    public static final int LAYOUT_6 = 2;
    public static final int LAYOUT_7 = 3;
    /**
     * These starting values are replaced in the constructor by their ToPixel.dp results.
     */
    private int WIDTH[] = {236, 215, 180, 146};
    private int HEIGHT[] = {222, 200, 168, 126};
    private int LEFTMARGIN[] = {10, 10, 10, 10};
    private int RIGHTMARGIN[] = {10, 10, 10, 10};
    private int LEFT_PADDING_GRID[] = {75, 48, 50, 51};
    private int RIGHT_PADDING_GRID[] = {75, 48, 50, 51};
    /**
     * The constructor never touches COLUMNS, so it stays a plain count.
     */
    private int COLUMNS[] = {4, 5, 6, 7};
    private int HSPACE[] = {62, 26, 20, 26};
    private int VSPACE[] = {10, 10, 10, 10};

    /**
     * Also left unconverted; each entry is a multiple of the column count at its level: 16 = 4x4,
     * 20 = 5x4, 30 = 6x5, 42 = 7x6.
     */
    private int MAX_VISBLE_COUNT[]  = {16,20,30,42};

    /** Student name Height */
    private int STUDENT_NAMELAYOUT_TOPMARGIN[] = {8,8,6,3};
    /**
     * Name row height and status icon size use the same dp numbers at each level, so the two stay
     * equal after conversion.
     */
    private int STUDENT_NAMELAYOUT_HEIGHT[]    = {32,26,21,16};
    private int STUDENT_STATUS_ICON_SIZE[]     = {32,26,21,16};
    private int STUDENT_IDLAYOUT_HEIGHT[]      = {24,22,20,13};
    private int STUDENT_CHECK_MARGIN[]         = {10,7,4,3};

    /** Student Offline icon Info*/
    private int STUDENT_OFFLINE_ICON_WIDTH[]    = {65,52,42,32};
    private int STUDENT_OFFLINE_ICON_HEIGHT[]   = {60,48,38,28};

    /**
     * The three text-size arrays are not rewritten by the constructor either, so their getters
     * return these numbers unchanged.
     */
    private int STUDENT_NAME_TEXTSIZE[]  = {24,20,16,12};
    private int STUDENT_ID_TEXTSIZE[]  = {20,18,16,11};
    private int STUDENT_OFFLINE_TEXTSIZE[]  = {22,18,15,10};

    /**
     * DisplayUtil.setContext runs before any ToPixel.dp call below, and each result overwrites its
     * array slot in place.
     */
    private ThumbnailLayoutSettingInfo(Context context){
        DisplayUtil.setContext(context);
        DisplayUtil.ToPixel.dp(236);

        WIDTH[0] = DisplayUtil.ToPixel.dp(236);
        WIDTH[1] = DisplayUtil.ToPixel.dp(215);
        WIDTH[2] = DisplayUtil.ToPixel.dp(180);
        WIDTH[3] = DisplayUtil.ToPixel.dp(146);

        HEIGHT[0] = DisplayUtil.ToPixel.dp(222);
        HEIGHT[1] = DisplayUtil.ToPixel.dp(200);
        HEIGHT[2] = DisplayUtil.ToPixel.dp(168);
        HEIGHT[3] = DisplayUtil.ToPixel.dp(126);

        // Margins and vertical spacing are 10 dp at every level, so only width, height, grid
        // padding and horizontal spacing differ between levels.
        LEFTMARGIN[0] = DisplayUtil.ToPixel.dp(10);
        LEFTMARGIN[1] = DisplayUtil.ToPixel.dp(10);
        LEFTMARGIN[2] = DisplayUtil.ToPixel.dp(10);
        LEFTMARGIN[3] = DisplayUtil.ToPixel.dp(10);
        RIGHTMARGIN[0] = DisplayUtil.ToPixel.dp(10);
        RIGHTMARGIN[1] = DisplayUtil.ToPixel.dp(10);
        RIGHTMARGIN[2] = DisplayUtil.ToPixel.dp(10);
        RIGHTMARGIN[3] = DisplayUtil.ToPixel.dp(10);


        LEFT_PADDING_GRID[0] = DisplayUtil.ToPixel.dp(75);
        LEFT_PADDING_GRID[1] = DisplayUtil.ToPixel.dp(48);
        LEFT_PADDING_GRID[2] = DisplayUtil.ToPixel.dp(50);
        LEFT_PADDING_GRID[3] = DisplayUtil.ToPixel.dp(51);
        RIGHT_PADDING_GRID[0] = DisplayUtil.ToPixel.dp(75);
        RIGHT_PADDING_GRID[1] = DisplayUtil.ToPixel.dp(48);
        RIGHT_PADDING_GRID[2] = DisplayUtil.ToPixel.dp(50);
        RIGHT_PADDING_GRID[3] = DisplayUtil.ToPixel.dp(51);

        HSPACE[0] = DisplayUtil.ToPixel.dp(62);
        HSPACE[1] = DisplayUtil.ToPixel.dp(26);
        HSPACE[2] = DisplayUtil.ToPixel.dp(20);
        HSPACE[3] = DisplayUtil.ToPixel.dp(26);

        VSPACE[0] = DisplayUtil.ToPixel.dp(10);
        VSPACE[1] = DisplayUtil.ToPixel.dp(10);
        VSPACE[2] = DisplayUtil.ToPixel.dp(10);
        VSPACE[3] = DisplayUtil.ToPixel.dp(10);

        STUDENT_NAMELAYOUT_TOPMARGIN[0] = DisplayUtil.ToPixel.dp(8);
        STUDENT_NAMELAYOUT_TOPMARGIN[1] = DisplayUtil.ToPixel.dp(8);
        STUDENT_NAMELAYOUT_TOPMARGIN[2] = DisplayUtil.ToPixel.dp(6);
        STUDENT_NAMELAYOUT_TOPMARGIN[3] = DisplayUtil.ToPixel.dp(3);

        STUDENT_NAMELAYOUT_HEIGHT[0] = DisplayUtil.ToPixel.dp(32);
        STUDENT_NAMELAYOUT_HEIGHT[1] = DisplayUtil.ToPixel.dp(26);
        STUDENT_NAMELAYOUT_HEIGHT[2] = DisplayUtil.ToPixel.dp(21);
        STUDENT_NAMELAYOUT_HEIGHT[3] = DisplayUtil.ToPixel.dp(16);

        STUDENT_STATUS_ICON_SIZE[0] = DisplayUtil.ToPixel.dp(32);
        STUDENT_STATUS_ICON_SIZE[1] = DisplayUtil.ToPixel.dp(26);
        STUDENT_STATUS_ICON_SIZE[2] = DisplayUtil.ToPixel.dp(21);
        STUDENT_STATUS_ICON_SIZE[3] = DisplayUtil.ToPixel.dp(16);

        STUDENT_IDLAYOUT_HEIGHT[0] = DisplayUtil.ToPixel.dp(24);
        STUDENT_IDLAYOUT_HEIGHT[1] = DisplayUtil.ToPixel.dp(22);
        STUDENT_IDLAYOUT_HEIGHT[2] = DisplayUtil.ToPixel.dp(20);
        STUDENT_IDLAYOUT_HEIGHT[3] = DisplayUtil.ToPixel.dp(13);

        STUDENT_CHECK_MARGIN[0] = DisplayUtil.ToPixel.dp(10);
        STUDENT_CHECK_MARGIN[1] = DisplayUtil.ToPixel.dp(7);
        STUDENT_CHECK_MARGIN[2] = DisplayUtil.ToPixel.dp(4);
        STUDENT_CHECK_MARGIN[3] = DisplayUtil.ToPixel.dp(3);

        STUDENT_OFFLINE_ICON_WIDTH[0] = DisplayUtil.ToPixel.dp(65);
        STUDENT_OFFLINE_ICON_WIDTH[1] = DisplayUtil.ToPixel.dp(52);
        STUDENT_OFFLINE_ICON_WIDTH[2] = DisplayUtil.ToPixel.dp(42);
        STUDENT_OFFLINE_ICON_WIDTH[3] = DisplayUtil.ToPixel.dp(32);

        STUDENT_OFFLINE_ICON_HEIGHT[0] = DisplayUtil.ToPixel.dp(60);
        STUDENT_OFFLINE_ICON_HEIGHT[1] = DisplayUtil.ToPixel.dp(48);
        STUDENT_OFFLINE_ICON_HEIGHT[2] = DisplayUtil.ToPixel.dp(38);
        STUDENT_OFFLINE_ICON_HEIGHT[3] = DisplayUtil.ToPixel.dp(28);
    }


    /**
     * After the first call, the context argument is ignored and the same instance is returned.
     */
    public static ThumbnailLayoutSettingInfo getInstance(Context context){
        if(mInstance == null){
            mInstance = new ThumbnailLayoutSettingInfo(context);
        }

        return mInstance;
    }


    @Override
    public int getWidth(int LayoutLevel) {
        // Example: getWidth(LAYOUT_5) reads WIDTH[1], which holds the ToPixel.dp(215) result
        // stored by the constructor.
        return WIDTH[LayoutLevel];
    }
    @Override
    public int getHeight(int LayoutLevel) {
        return HEIGHT[LayoutLevel];
    }
    @Override
    public int getLeftMargin(int LayoutLevel) {
        return LEFTMARGIN[LayoutLevel];
    }
    @Override
    public int getRightMargin(int LayoutLevel) {
        return RIGHTMARGIN[LayoutLevel];
    }
    @Override
    public int getColumnsNum(int LayoutLevel) {
        // Returns the raw count, e.g. getColumnsNum(LAYOUT_7) gives 7.
        return COLUMNS[LayoutLevel];
    }
    @Override
    public int getHSpace(int LayoutLevel) {
        return HSPACE[LayoutLevel];
    }
    @Override
    public int getVSpace(int LayoutLevel) {
        return VSPACE[LayoutLevel];
    }

    @Override
    public int getStudentName_LayoutTopmargin(int LayoutLevel) {
        return STUDENT_NAMELAYOUT_TOPMARGIN[LayoutLevel];
    }

    @Override
    public int getStudentName_Height(int LayoutLevel){
        return STUDENT_NAMELAYOUT_HEIGHT[LayoutLevel];
    }

    @Override
    public int getStudentStatus_IconSize(int LayoutLevel) {
        return STUDENT_STATUS_ICON_SIZE[LayoutLevel];
    }


    @Override
    public int getStudentID_Height(int LayoutLevel) {
        return STUDENT_IDLAYOUT_HEIGHT[LayoutLevel];
    }

    @Override
    public int getStudentCheck_Margin(int LayoutLevel) {
        return STUDENT_CHECK_MARGIN[LayoutLevel];
    }

    @Override
    public int getStudentOffline_IconWidth(int LayoutLevel) {
        return STUDENT_OFFLINE_ICON_WIDTH[LayoutLevel];
    }

    @Override
    public int getStudentOffline_IconHeight(int LayoutLevel) {
        return STUDENT_OFFLINE_ICON_HEIGHT[LayoutLevel];
    }

    @Override
    public int getStudentName_TextSize(int LayoutLevel) { return STUDENT_NAME_TEXTSIZE[LayoutLevel]; }

    @Override
    public int getStudentID_TextSize(int LayoutLevel) { return STUDENT_ID_TEXTSIZE[LayoutLevel]; }

    @Override
    public int getStudentOffline_TextSize(int LayoutLevel) { return STUDENT_OFFLINE_TEXTSIZE[LayoutLevel]; }

    /**
     * Returns a plain count, e.g. 30 for LAYOUT_6.
     */
    public int getMaxVisbleCount(int LayoutLevel) { return MAX_VISBLE_COUNT[LayoutLevel]; }

    @Override
    public int getGridRightPadding(int LayoutLevel) { return LEFT_PADDING_GRID[LayoutLevel]; }

    @Override
    public int getGridLeftPadding(int LayoutLevel) { return RIGHT_PADDING_GRID[LayoutLevel]; }


}
