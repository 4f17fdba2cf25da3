/*
 * Static UI helpers: dp and sp to pixel conversion using a Context stored by setContext,
 * one-decimal number formatting, mapping file extensions to icon resources, case-insensitive
 * highlighting of search hits, and classifying the screen by density. Only ToPixel uses the stored
 * Context, so setContext must run before it for real conversion.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

public class DisplayUtil {
	private static Context mContext = null;
	/**
	 * Values returned by getScreenType.
	 */
	public static int SCREEN_TYPE_MDPI_720 = 1;
	public static int SCREEN_TYPE_MDPI_800 = 2;
	public static int SCREEN_TYPE_XHDPI = 3;
	public static int SCREEN_TYPE_NOT_DEF = 4;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static class ToPixel {
		public static int dp(int dp) {
			// Without a Context, or for a negative value, the input is returned unchanged, as if
			// density were 1.
			if (mContext == null || dp < 0) {
				Log.e("DisplayUtil", "Context is null!");
				return dp;
			}

			float scale = mContext.getResources().getDisplayMetrics().density;
			// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5 px.
			return (int) (dp * scale + 0.5f);
		}

		public static int sp(int sp) {
			if (mContext == null || sp < 0) {
				Log.e("DisplayUtil", "Context is null!");
				return sp;
			}

			float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
			// Truncates instead of rounding: 3 sp at scaledDensity 1.5 gives 4 px.
			return (int) (sp * scale);
		}
	}

	/**
	 * Divides as a float and keeps one decimal, so (1536, 1024) gives "1.5". The separator follows
	 * the default locale, and a divisor of 0 yields "Infinity" or "NaN".
	 */
	public static String setFormattingDecimal(int number, int divideNum) {
		float nNumber = (float) number / divideNum;
		return String.format("%.1f", nNumber);
	}

	public static String setFormattingDecimal(long number, int divideNum) {
		float nNumber = (float) number / divideNum;
		return String.format("%.1f", nNumber);
	}

	public static int getFileAttachedIconbyExtension(String filename) {
		int res_id = -1;
		// The text after the last dot is the extension, so "a.final.PDF" gives "PDF". A name
		// without a dot is compared whole, and anything unmatched gets the etc icon.
		String[] filenameArray = filename.split("\\.");
		String ext = filenameArray[filenameArray.length - 1];
		if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png")
				|| ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("jpeg")
				|| ext.equalsIgnoreCase("bmp")) {
			res_id = R.drawable.list_icon_images;
		} else if (ext.equalsIgnoreCase("pdf")) {
			res_id = R.drawable.list_icon_pdf;
		} else if (ext.equalsIgnoreCase("pptx") || ext.equalsIgnoreCase("ppt")) {
			res_id = R.drawable.list_icon_ppt;
		} else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
			res_id = R.drawable.list_icon_doc;
		} else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
			res_id = R.drawable.list_icon_xls;
		} else if (ext.equalsIgnoreCase("hwp")) {
			res_id = R.drawable.list_icon_hwp;
		} else if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a")
				|| ext.equalsIgnoreCase("amr")) {
			res_id = R.drawable.list_icon_music;
		} else if (ext.equalsIgnoreCase("txt")) {
			res_id = R.drawable.list_icon_txt;
		} else if (ext.equalsIgnoreCase("rtf") || ext.equalsIgnoreCase("vnt")) {
			res_id = R.drawable.list_icon_rtf;
		} else if (ext.equalsIgnoreCase("mp4")) {
			res_id = R.drawable.list_icon_mp4;
		} else if (ext.equalsIgnoreCase("wmv") || ext.equalsIgnoreCase("avi")) {
			res_id = R.drawable.list_icon_video;
		} else if (ext.equalsIgnoreCase("snb")) {
			res_id = R.drawable.list_icon_memo;
		} else if (ext.equalsIgnoreCase("etc")) {
			res_id = R.drawable.list_icon_etc;
		} else {
			res_id = R.drawable.list_icon_etc;
		}
		return res_id;
	}

	public static SpannableStringBuilder displaySearchTextHighlight(String searchTxt, String contentTxt, int color, boolean isShowColor) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(contentTxt);
		// Nothing is highlighted for a null or blank search, or when isShowColor is false.
		// Otherwise both strings are upper-cased so matching ignores case; "ab" in "xAbyab" colors
		// 1-3 and 4-6.
		if (searchTxt != null && searchTxt.trim().length() > 0 && isShowColor) {
			String searchTxtUpper = searchTxt.toUpperCase();
			String contentTxtUpper = contentTxt.toUpperCase();
			if (contentTxtUpper.contains(searchTxtUpper)) {
				ArrayList<Integer> spannableSBStart = getEqualTextStart(searchTxtUpper, contentTxtUpper);
				for (int i = 0; i < spannableSBStart.size(); i++) {
					ssb.setSpan(new ForegroundColorSpan(color), spannableSBStart.get(i), spannableSBStart.get(i) + searchTxt.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return ssb;
	}

	/**
	 * Finds non-overlapping matches by cutting name past each hit and adding back the length
	 * already cut. For "AB" in "XABYAB" it yields 1, then 1 + 3 = 4. startArray.get(i) is the
	 * entry just added, since each pass adds one.
	 */
	private static ArrayList<Integer> getEqualTextStart(String searchText, String name) {
		int nameLength = name.length();
		int start = 0;
		ArrayList<Integer> startArray = new ArrayList<Integer>();
		for (int i = 0; i < nameLength; i++) {
			if (name.indexOf(searchText) != -1) {
				startArray.add(name.indexOf(searchText) + start);
				start = startArray.get(i) + searchText.length();
				name = name.substring(name.indexOf(searchText) + searchText.length(), name.length());
			} else {
				break;
			}
		}
		return startArray;
	}

	public static int getScreenType(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Medium density with a height of exactly 800 px is MDPI_800, and any other height is
		// MDPI_720. Extra-high density is XHDPI, and all other densities are NOT_DEF.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			if (metrics.heightPixels == 800) {
				return SCREEN_TYPE_MDPI_800;
			}
			return SCREEN_TYPE_MDPI_720;

		case DisplayMetrics.DENSITY_XHIGH:
			return SCREEN_TYPE_XHDPI;

		default:
			return SCREEN_TYPE_NOT_DEF;
		}
	}

}
