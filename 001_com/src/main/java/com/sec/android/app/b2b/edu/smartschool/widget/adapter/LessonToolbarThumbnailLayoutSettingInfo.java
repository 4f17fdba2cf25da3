/*
 * Supplies pixel sizes for a student thumbnail grid at four densities. The densities are indexed
 * 0-3 by LAYOUT_4..LAYOUT_7, and COLUMNS gives 4 to 7 columns for them. A single lazily created
 * instance turns most dp tables into pixels once, in its constructor, through DisplayUtil. After
 * that, each getter just indexes its array with layoutLevel. COLUMNS, MAX_VISBLE_COUNT and the
 * text-size tables keep their literal values. The grid padding getters return a fixed 28 dp
 * whatever level is passed. Any layoutLevel outside 0-3 throws ArrayIndexOutOfBoundsException.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

public class LessonToolbarThumbnailLayoutSettingInfo extends ThumbnailLayoutSettingFactory {
	
	/**
	 * These are array indices shared by every table below, not column counts.
	 */
	public static final int LAYOUT_4 = 0;
	public static final int LAYOUT_5 = 1;
	public static final int LAYOUT_6 = 2;
	public static final int LAYOUT_7 = 3;
	
	private static LessonToolbarThumbnailLayoutSettingInfo mInstance = null;
	
	/**
	 * These literals are replaced in the constructor by DisplayUtil.ToPixel.dp of the same
	 * numbers, so any change must be made in both places.
	 */
	private int[] WIDTH = {226, 185, 150, 130};
	private int[] HEIGHT = {204, 165, 150, 110};
	private int[] LEFTMARGIN = {10 , 10, 10, 10};
	private int[] RIGHTMARGIN = {10 , 10, 10, 10};
	
	private int[] LEFT_PADDING_GRID = {75 , 48, 50, 51}; 
	private int[] RIGHT_PADDING_GRID = {75 , 48, 50, 51};
	/**
	 * A plain column count, not converted.
	 */
	private int[] COLUMNS = {4 , 5, 6, 7};
	private int[] HSPACE = {26 , 8, 7, 6};
	private int[] VSPACE = {10 , 10, 10, 10};
	
	/**
	 * Each entry equals the column count times a row count: 4x4=16, 5x4=20, 6x5=30, 7x6=42.
	 */
	private int[] MAX_VISBLE_COUNT = {16 , 20, 30, 42};
	
	private int[] STUDENT_NAMELAYOUT_TOPMARGIN = {8 , 8, 6, 3};
	private int[] STUDENT_NAMELAYOUT_HEIGHT = {32 , 26, 21, 16};
	private int[] STUDENT_STATUS_ICON_SIZE = {32 , 26, 21, 16};
	private int[] STUDENT_IDLAYOUT_HEIGHT = {24 , 22, 20, 13};
	private int[] STUDENT_CHECK_MARGIN = {10 , 7, 4, 3};
	private int[] STUDENT_OFFLINE_ICON_WIDTH = {65 , 52, 42, 32};
	private int[] STUDENT_OFFLINE_ICON_HEIGHT = {60 , 48, 38, 28};
	
	/**
	 * Text sizes are returned as written, with no conversion; any unit handling happens at the
	 * caller.
	 */
	private int[] STUDENT_NAME_TEXTSIZE = {24 , 20, 16, 12};
	private int[] STUDENT_ID_TEXTSIZE = {20 , 18, 16, 11};
	private int[] STUDENT_OFFLINE_TEXTSIZE = {22 , 18, 15, 10};
	
	private LessonToolbarThumbnailLayoutSettingInfo(Context context){
		// Must run before any ToPixel.dp call below, which presumably depends on the context set
		// here.
		DisplayUtil.setContext(context);

		
		DisplayUtil.ToPixel.dp(226);
		WIDTH[LAYOUT_4] = DisplayUtil.ToPixel.dp(226);
		WIDTH[LAYOUT_5] = DisplayUtil.ToPixel.dp(185);
		WIDTH[LAYOUT_6] = DisplayUtil.ToPixel.dp(150);
		WIDTH[LAYOUT_7] = DisplayUtil.ToPixel.dp(130);
		
		HEIGHT[LAYOUT_4] = DisplayUtil.ToPixel.dp(204);
		HEIGHT[LAYOUT_5] = DisplayUtil.ToPixel.dp(165);
		HEIGHT[LAYOUT_6] = DisplayUtil.ToPixel.dp(150);
		HEIGHT[LAYOUT_7] = DisplayUtil.ToPixel.dp(110);
		
		LEFTMARGIN[LAYOUT_4] = DisplayUtil.ToPixel.dp(10);
		LEFTMARGIN[LAYOUT_5] = DisplayUtil.ToPixel.dp(10);
		LEFTMARGIN[LAYOUT_6] = DisplayUtil.ToPixel.dp(10);
		LEFTMARGIN[LAYOUT_7] = DisplayUtil.ToPixel.dp(10);
		RIGHTMARGIN[LAYOUT_4] = DisplayUtil.ToPixel.dp(10);
		RIGHTMARGIN[LAYOUT_5] = DisplayUtil.ToPixel.dp(10);
		RIGHTMARGIN[LAYOUT_6] = DisplayUtil.ToPixel.dp(10);
		RIGHTMARGIN[LAYOUT_7] = DisplayUtil.ToPixel.dp(10);
		
		
		LEFT_PADDING_GRID[LAYOUT_4] = DisplayUtil.ToPixel.dp(75);
		LEFT_PADDING_GRID[LAYOUT_5] = DisplayUtil.ToPixel.dp(48);
		LEFT_PADDING_GRID[LAYOUT_6] = DisplayUtil.ToPixel.dp(50);
		LEFT_PADDING_GRID[LAYOUT_7] = DisplayUtil.ToPixel.dp(51);
		RIGHT_PADDING_GRID[LAYOUT_4] = DisplayUtil.ToPixel.dp(75);
		RIGHT_PADDING_GRID[LAYOUT_5] = DisplayUtil.ToPixel.dp(48);
		RIGHT_PADDING_GRID[LAYOUT_6] = DisplayUtil.ToPixel.dp(50);
		RIGHT_PADDING_GRID[LAYOUT_7] = DisplayUtil.ToPixel.dp(51);
		HSPACE[LAYOUT_4] = DisplayUtil.ToPixel.dp(26);
		HSPACE[LAYOUT_5] = DisplayUtil.ToPixel.dp(8);
		HSPACE[LAYOUT_6] = DisplayUtil.ToPixel.dp(7);
		HSPACE[LAYOUT_7] = DisplayUtil.ToPixel.dp(6);
		VSPACE[LAYOUT_4] = DisplayUtil.ToPixel.dp(10);
		VSPACE[LAYOUT_5] = DisplayUtil.ToPixel.dp(10);
		VSPACE[LAYOUT_6] = DisplayUtil.ToPixel.dp(10);
		VSPACE[LAYOUT_7] = DisplayUtil.ToPixel.dp(10);
		
		
		
		STUDENT_NAMELAYOUT_TOPMARGIN[LAYOUT_4] = DisplayUtil.ToPixel.dp(8);
		STUDENT_NAMELAYOUT_TOPMARGIN[LAYOUT_5] = DisplayUtil.ToPixel.dp(8);
		STUDENT_NAMELAYOUT_TOPMARGIN[LAYOUT_6] = DisplayUtil.ToPixel.dp(6);
		STUDENT_NAMELAYOUT_TOPMARGIN[LAYOUT_7] = DisplayUtil.ToPixel.dp(3);
		STUDENT_NAMELAYOUT_HEIGHT[LAYOUT_4] = DisplayUtil.ToPixel.dp(32);
		STUDENT_NAMELAYOUT_HEIGHT[LAYOUT_5] = DisplayUtil.ToPixel.dp(26);
		STUDENT_NAMELAYOUT_HEIGHT[LAYOUT_6] = DisplayUtil.ToPixel.dp(21);
		STUDENT_NAMELAYOUT_HEIGHT[LAYOUT_7] = DisplayUtil.ToPixel.dp(16);
		STUDENT_STATUS_ICON_SIZE[LAYOUT_4] = DisplayUtil.ToPixel.dp(32);
		STUDENT_STATUS_ICON_SIZE[LAYOUT_5] = DisplayUtil.ToPixel.dp(26);
		STUDENT_STATUS_ICON_SIZE[LAYOUT_6] = DisplayUtil.ToPixel.dp(21);
		STUDENT_STATUS_ICON_SIZE[LAYOUT_7] = DisplayUtil.ToPixel.dp(16);
		STUDENT_IDLAYOUT_HEIGHT[LAYOUT_4] = DisplayUtil.ToPixel.dp(24);
		STUDENT_IDLAYOUT_HEIGHT[LAYOUT_5] = DisplayUtil.ToPixel.dp(22);
		STUDENT_IDLAYOUT_HEIGHT[LAYOUT_6] = DisplayUtil.ToPixel.dp(20);
		STUDENT_IDLAYOUT_HEIGHT[LAYOUT_7] = DisplayUtil.ToPixel.dp(13);
		STUDENT_CHECK_MARGIN[LAYOUT_4] = DisplayUtil.ToPixel.dp(10);
		STUDENT_CHECK_MARGIN[LAYOUT_5] = DisplayUtil.ToPixel.dp(7);
		STUDENT_CHECK_MARGIN[LAYOUT_6] = DisplayUtil.ToPixel.dp(4);
		STUDENT_CHECK_MARGIN[LAYOUT_7] = DisplayUtil.ToPixel.dp(3);
		STUDENT_OFFLINE_ICON_WIDTH[LAYOUT_4] = DisplayUtil.ToPixel.dp(65);
		STUDENT_OFFLINE_ICON_WIDTH[LAYOUT_5] = DisplayUtil.ToPixel.dp(52);
		STUDENT_OFFLINE_ICON_WIDTH[LAYOUT_6] = DisplayUtil.ToPixel.dp(42);
		STUDENT_OFFLINE_ICON_WIDTH[LAYOUT_7] = DisplayUtil.ToPixel.dp(32);
		STUDENT_OFFLINE_ICON_HEIGHT[LAYOUT_4] = DisplayUtil.ToPixel.dp(60);
		STUDENT_OFFLINE_ICON_HEIGHT[LAYOUT_5] = DisplayUtil.ToPixel.dp(48);
		STUDENT_OFFLINE_ICON_HEIGHT[LAYOUT_6] = DisplayUtil.ToPixel.dp(38);
		STUDENT_OFFLINE_ICON_HEIGHT[LAYOUT_7] = DisplayUtil.ToPixel.dp(28);
		
		
	}
	
	/**
	 * The first caller's context fixes every converted size; contexts passed later are ignored,
	 * and the values are never recomputed.
	 */
	public static LessonToolbarThumbnailLayoutSettingInfo getInstance(Context context){
		if(mInstance == null)
			mInstance = new LessonToolbarThumbnailLayoutSettingInfo(context);
		return mInstance;
	};
	
	/**
	 * This getter and those below only index their table with layoutLevel; they do no conversion
	 * or clamping.
	 */
	@Override
	public int getWidth(int layoutLevel) {
		return WIDTH[layoutLevel];
	}

	@Override
	public int getHeight(int layoutLevel) {
		return HEIGHT[layoutLevel];
	}

	@Override
	public int getLeftMargin(int layoutLevel) {
		return LEFTMARGIN[layoutLevel];
	}

	@Override
	public int getRightMargin(int layoutLevel) {
		return RIGHTMARGIN[layoutLevel];
	}

	@Override
	public int getColumnsNum(int layoutLevel) {
		return COLUMNS[layoutLevel];
	}

	@Override
	public int getHSpace(int layoutLevel) {
		return HSPACE[layoutLevel];
	}

	@Override
	public int getVSpace(int layoutLevel) {
		return VSPACE[layoutLevel];
	}
	@Override
	public int getStudentName_LayoutTopmargin(int layoutLevel) {
		return STUDENT_NAMELAYOUT_TOPMARGIN[layoutLevel];
	}

	@Override
	public int getStudentName_Height(int layoutLevel) {
		return STUDENT_NAMELAYOUT_HEIGHT[layoutLevel];
	}

	@Override
	public int getStudentStatus_IconSize(int layoutLevel) {
		return STUDENT_STATUS_ICON_SIZE[layoutLevel];
	}

	@Override
	public int getStudentID_Height(int layoutLevel) {
		return STUDENT_IDLAYOUT_HEIGHT[layoutLevel];
	}

	@Override
	public int getStudentCheck_Margin(int layoutLevel) {
		return STUDENT_CHECK_MARGIN[layoutLevel];
	}

	@Override
	public int getStudentOffline_IconWidth(int layoutLevel) {
		return STUDENT_OFFLINE_ICON_WIDTH[layoutLevel];
	}

	@Override
	public int getStudentOffline_IconHeight(int layoutLevel) {
		return STUDENT_OFFLINE_ICON_HEIGHT[layoutLevel];
	}

	@Override 
	public int getStudentName_TextSize(int layoutLevel) {
		return STUDENT_NAME_TEXTSIZE[layoutLevel];
	}

	@Override
	public int getStudentID_TextSize(int layoutLevel) {
		return STUDENT_ID_TEXTSIZE[layoutLevel];
	}

	@Override
	public int getStudentOffline_TextSize(int layoutLevel) {
		return STUDENT_OFFLINE_TEXTSIZE[layoutLevel];
	}

	/**
	 * Not part of the overridden set; the value is a raw count, not a size.
	 */
	public int getMaxVisbleCount(int layoutLevel) {
		return MAX_VISBLE_COUNT[layoutLevel];
	}
	
	/**
	 * Converted on each call and independent of layoutLevel.
	 */
	@Override
	public int getGridRightPadding(int layoutLevel){
		return DisplayUtil.ToPixel.dp(28);
	}

	@Override
	public int getGridLeftPadding(int layoutLevel){
		return DisplayUtil.ToPixel.dp(28);
	}
}
