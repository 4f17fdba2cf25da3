/*
 * Groups integer codes for layout state, pointer styles and file requests, and turns a pointer
 * code into a bitmap from the app's drawables. The two settings methods only log and return a new
 * empty map on each call. getPointerImage keeps no state and resolves the drawable through the
 * given context on every call.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.util.HashMap;

public class DrawingAreaConstant {

	// Layout Type
	public static final int VIEW_LAYOUT_NONE = 0;
	public static final int VIEW_LAYOUT_CONTENTS_OPENED = 1;
	public static final int VIEW_LAYOUT_WHITEBOARD_OPENED = 2;

	// Pointer Type
	public static final int POINTERTYPE_01 = 101;
	/**
	 * Pointer codes are the consecutive range 101 to 115, and getPointerImage maps each one to the
	 * drawable with the same two-digit suffix, so 107 gives ims_pointer_07.
	 */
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

	/**
	 * These request codes reuse the values 0 and 1 that the layout codes also use, so only context
	 * tells them apart.
	 */
	public static final int MY_FILES_CODE = 0;
	public static final int MY_FILES_SEND_CONTENTS_CODE = 1;

	private static String TAG = "DrawingAreaConstant";

	/**
	 * Returns a fresh map on each call with nothing put into it, so any lookup on the result
	 * yields null.
	 */
	public static HashMap<String, Integer> getSCanvasViewSettingResourceInfo() {
		Log.d(TAG, "[+] getSCanvasViewSettingResourceInfo");

		HashMap<String, Integer> resources = new HashMap<String, Integer>();

		return resources;
	}

	/**
	 * Like the resource-info method, this builds and returns a new empty map, with a log line as
	 * its only side effect.
	 */
	public static HashMap<String, String> getSCanvasViewSettingFontInfo() {
		Log.d(TAG, "[+] getSCanvasViewSettingFontInfo");

		HashMap<String, String> resourceString = new HashMap<String, String>();

		return resourceString;
	}

	// [S] methods for getting resource images
	public static Bitmap getPointerImage(Context context, int pointerType) {
		// Resolves a pointer code to a Bitmap through the context's resources. Each matched
		// drawable is cast to BitmapDrawable, so a drawable of another kind behind one of these
		// ids would throw ClassCastException.
		Log.d(TAG, "[+] getPointerImage");

		Log.d(TAG, "pointerType = " + pointerType);

		BitmapDrawable bd = null;

		// There is no default branch, so a code outside 101 to 115, such as 0 or 116, skips every
		// case and leaves bd null.
		switch (pointerType) {
		case POINTERTYPE_01:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_01);
			break;

		case POINTERTYPE_02:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_02);
			break;

		case POINTERTYPE_03:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_03);
			break;

		case POINTERTYPE_04:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_04);
			break;

		case POINTERTYPE_05:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_05);
			break;

		case POINTERTYPE_06:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_06);
			break;

		case POINTERTYPE_07:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_07);
			break;

		case POINTERTYPE_08:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_08);
			break;

		case POINTERTYPE_09:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_09);
			break;

		case POINTERTYPE_10:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_10);
			break;

		case POINTERTYPE_11:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_11);
			break;

		case POINTERTYPE_12:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_12);
			break;

		case POINTERTYPE_13:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_13);
			break;

		case POINTERTYPE_14:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_14);
			break;

		case POINTERTYPE_15:
			bd = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.ims_pointer_15);
			break;
		}

		Log.d(TAG, "[-] getPointerImage");

		// Unknown codes give null rather than an exception, so callers must check the result; for
		// 105 the bitmap of ims_pointer_05 is returned.
		return (null != bd) ? bd.getBitmap() : null;

	}

}
