/*
 * Shared integer codes for the whiteboard views: touch modes, toolbar tools, pointer styles,
 * background styles and the default canvas size. Several groups reuse the same values, so a code
 * is meaningful only within its own group.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

public class ViewCommonConstants {
	/**
	 * 2 is both TOUCH_TYPE_SCALE and TOOLBAR_TYPE_TEXT_INPUT, and also BACKGROUNDTYPE_03.
	 */
	public static final int TOUCH_TYPE_NONE = 0;
	public static final int TOUCH_TYPE_DEFAULT = 1;
	public static final int TOUCH_TYPE_SCALE = 2;

	public static final int TOOLBAR_TYPE_POINTER = 0;
	public static final int TOOLBAR_TYPE_SELECTION = 1;
	public static final int TOOLBAR_TYPE_TEXT_INPUT = 2;
	public static final int TOOLBAR_TYPE_PEN = 3;
	public static final int TOOLBAR_TYPE_ERASER = 4;

	/**
	 * Pointer styles run from 101 to 115, outside the range of every other group; background
	 * styles below run from 0 to 15.
	 */
	public static final int POINTERTYPE_01 = 101;
	public static final int POINTERTYPE_02 = 102;
	public static final int POINTERTYPE_03 = 103;
	public static final int POINTERTYPE_04 = 104;
	public static final int POINTERTYPE_05 = 105;
	public static final int POINTERTYPE_06 = 106;
	public static final int POINTERTYPE_07 = 107;
	public static final int POINTERTYPE_08 = 108;
	public static final int POINTERTYPE_09 = 109;
	public static final int POINTERTYPE_10 = 110;
	public static final int POINTERTYPE_11 = 111;
	public static final int POINTERTYPE_12 = 112;
	public static final int POINTERTYPE_13 = 113;
	public static final int POINTERTYPE_14 = 114;
	public static final int POINTERTYPE_15 = 115;
	
	public static final int BACKGROUNDTYPE_01 = 0;
	public static final int BACKGROUNDTYPE_02 = 1;
	public static final int BACKGROUNDTYPE_03 = 2;
	public static final int BACKGROUNDTYPE_04 = 3;
	public static final int BACKGROUNDTYPE_05 = 4;
	public static final int BACKGROUNDTYPE_06 = 5;
	public static final int BACKGROUNDTYPE_07 = 6;
	public static final int BACKGROUNDTYPE_08 = 7;
	public static final int BACKGROUNDTYPE_09 = 8;
	public static final int BACKGROUNDTYPE_10 = 9;
	public static final int BACKGROUNDTYPE_11 = 10;
	public static final int BACKGROUNDTYPE_12 = 11;
	public static final int BACKGROUNDTYPE_13 = 12;
	public static final int BACKGROUNDTYPE_14 = 13;
	public static final int BACKGROUNDTYPE_15 = 14;
	public static final int BACKGROUNDTYPE_16 = 15;
		
	private static final float POINTER_PADDING_X = 35f;
	private static final float POINTER_PADDING_Y = 50f;
	
	/**
	 * These sizes are public and not final, so any code can change them at runtime and every later
	 * reader sees the new value. The soft-menu-key height is 48 less than the default height.
	 */
	public static int DEFAULT_WHITEBOARD_CANVAS_WIDTH = 1280;
	public static int DEFAULT_WHITEBOARD_CANVAS_HEIGHT = 800;
	public static int DEFAULT_SOFTMENUKEY_WHITEBOARD_CANVAS_HEIGHT = 752;
	
}
