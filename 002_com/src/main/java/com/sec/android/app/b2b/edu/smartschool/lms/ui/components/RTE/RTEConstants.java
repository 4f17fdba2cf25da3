/*
 * Shared values for the rich editor: CSS property prefixes for inline style strings, seven numeric
 * font sizes, the HTML font size indices 1 to 7, and the CSS size keywords from xx-small to
 * xx-large. All fields are public static and not final, so any code can reassign them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

public class RTEConstants {
	/**
	 * Each prefix ends with a colon so a value can be appended directly; STYLE_COLOR + "#ff0000"
	 * gives "color:#ff0000".
	 */
	public static String STYLE_COLOR = "color:";
	public static String STYLE_BGCOLOR = "background-Color:";
	public static String STYLE_FONTSIZE = "font-size:";

	public static int fontSize10 = 10;
	public static int fontSize13 = 13;
	public static int fontSize16 = 16;
	public static int fontSize18 = 18;
	public static int fontSize24 = 24;
	public static int fontSize32 = 32;
	public static int fontSize48 = 48;
	
	// font size index given by html 
	public static int htmlFontSize1 = 1;
	public static int htmlFontSize2 = 2;
	public static int htmlFontSize3 = 3;
	public static int htmlFontSize4 = 4;
	public static int htmlFontSize5 = 5;
	public static int htmlFontSize6 = 6;
	public static int htmlFontSize7 = 7;
	
	/**
	 * Seven keywords from smallest to largest, the same count as the indices above.
	 */
	public static String htmlFontXXSmall = "xx-small";
	public static String htmlFontXSmall = "x-small";
	public static String htmlFontSmall = "small";
	public static String htmlFontMedium = "medium";
	public static String htmlFontLarge = "large";
	public static String htmlFontXLarge = "x-large";
	public static String htmlFontXXLarge = "xx-large";
	

}
