/*
 * Gathers integer constants for view layout states, pointer image types and file codes, plus
 * static helpers for drawing settings. The two settings helpers each log and return a new, empty
 * HashMap, so callers always get a fresh mutable map with no entries. getPointerImage maps a
 * pointer type constant to its drawable resource and returns that resource's bitmap, or null for
 * any value outside the fifteen pointer constants.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.HashMap;

public class DrawingAreaConstant {
	
	/**
	 * VIEW_LAYOUT_NONE and VIEW_LAYOUT_CONTENTS_OPENED share the values 0 and 1 with the file
	 * codes below, so these groups must not be compared against each other.
	 */
	public static final int VIEW_LAYOUT_NONE			= 0;
	public static final int VIEW_LAYOUT_CONTENTS_OPENED	= 1;
	public static final int VIEW_LAYOUT_WHITEBOARD_OPENED= 2;
	
	// pointer image types
	public static final int POINTERTYPE_01 = 101;
	/**
	 * Pointer types run consecutively from 101 to 115, and getPointerImage has a case for each of
	 * these fifteen values.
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
	 * These codes reuse the values 0 and 1 of the view layout states above, so the two groups can
	 * only be told apart by where they are used.
	 */
	public static final int MY_FILES_CODE = 0;
	public static final int MY_FILES_SEND_CONTENTS_CODE = 1;
	

	private static String TAG = "DrawingAreaConstant";

	/**
	 * Builds a new HashMap on every call and returns it without adding entries, so a caller that
	 * fills it does not affect other callers.
	 */
	public static HashMap<String, Integer> getSCanvasViewSettingResourceInfo() {
        Log.d(TAG, "[+] getSCanvasViewSettingResourceInfo");
        HashMap<String, Integer> resourceInts = new HashMap<String, Integer>();
        
        Log.d(TAG, "[-] getSCanvasViewSettingResourceInfo");
        return resourceInts;
    }
	
	/**
	 * Like the resource helper, returns a new empty map on each call, here with string keys and
	 * values.
	 */
	public static HashMap<String, String> getSCanvasViewSettingFontInfo()
	{
		Log.d(TAG, "[+] getSCanvasViewSettingFontInfo");
		HashMap<String, String> resourceString = new HashMap<String, String>();
		Log.d(TAG, "[-] getSCanvasViewSettingFontInfo");
		
		return resourceString;
	}
    
	public static Bitmap getPointerImage(Context context, int pointerType)
	{
		Log.d(TAG, "[+] getPointerImage");
		Log.d(TAG, "pointerType = " + pointerType);
		
		BitmapDrawable bitmapDrawable = null;
		Bitmap pointerImage = null;
		// Each case loads the matching ims_pointer drawable; any other value, such as 0 or 116,
		// falls to default and leaves bitmapDrawable null.
		switch(pointerType){
		case POINTERTYPE_01 :
			// The cast assumes the resource is a BitmapDrawable; any other drawable type would
			// throw ClassCastException.
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_01));
			break;
		case POINTERTYPE_02 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_02));
			break;
		case POINTERTYPE_03 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_03));
			break;
		case POINTERTYPE_04 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_04));
			break;
		case POINTERTYPE_05 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_05));
			break;
		case POINTERTYPE_06 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_06));
			break;
		case POINTERTYPE_07 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_07));
			break;
		case POINTERTYPE_08 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_08));
			break;
		case POINTERTYPE_09 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_09));
			break;
		case POINTERTYPE_10 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_10));
			break;	
		case POINTERTYPE_11 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_11));
			break;
		case POINTERTYPE_12 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_12));
			break;
		case POINTERTYPE_13 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_13));
			break;
		case POINTERTYPE_14 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_14));
			break;
		case POINTERTYPE_15 :
			bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ims_pointer_15));
			break;
		default:
			break;
		}
		// Null here means the pointer type was not recognized, so the method returns null rather
		// than throwing.
		if (bitmapDrawable != null)
		{
			pointerImage = bitmapDrawable.getBitmap();
		}
		
		Log.d(TAG, "[-] getPointerImage");
		return pointerImage;
	}
}
