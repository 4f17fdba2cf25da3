/*
 * Builds ready-made Intents for other apps: file picking by custom action strings, image and video
 * picking through ACTION_GET_CONTENT, camera photo and video capture, and a note picker. It also
 * checks whether a note app is installed, choosing which package name to look for from the screen
 * density. Every method is static and stateless; callers launch the returned Intents themselves.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

public class ExternalAppIntentUtil {
	/**
	 * Evaluated once, when the class is loaded.
	 */
	public static final String LMS_DEFAULT_DOC_PATH = Environment.getExternalStorageDirectory().getPath() + "/lms";

	//CONTENT TYPE
	public static final String CONTENT_TYPE_VIDEO = "video/*";
	public static final String CONTENT_TYPE_AUDIO = "audio/*";
	public static final String CONTENT_TYPE_IMAGE = "image/*";
	public static final String CONTENT_TYPE_APK = "application/apk";


	/********************************************************************
	 * Open External Application Intent
	 *********************************************************************/

	public static Intent getMyFilesIntentForSingleFile(String contentType, String filePath ){
		return getMyFilesIntent("com.sec.android.app.myfiles.PICK_DATA", filePath, contentType);
	}

	public static Intent getMyFilesIntentForMutipleFile(String contentType, String filePath ){
		return getMyFilesIntent("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE", filePath, contentType);
	}

	/**
	 * The folder path is always added as FOLDERPATH, while CONTENT_TYPE is added only when
	 * contentType is not null.
	 */
	private static Intent getMyFilesIntent(String action, String filePath, String contentType ){
		Intent myfileIntent = new Intent();
		myfileIntent.setAction(action);
		myfileIntent.putExtra("FOLDERPATH",  filePath);
		if(contentType!=null){
			myfileIntent.putExtra("CONTENT_TYPE", contentType);
		}
		return myfileIntent;
	}

	public static Intent getGelleryIntent(){
		return getActionGetContentIntent(CONTENT_TYPE_IMAGE);
	}

	public static Intent getVideoPlayerIntent(){
		return getActionGetContentIntent(CONTENT_TYPE_VIDEO);
	}

	private static Intent getActionGetContentIntent(String type){
		Intent actionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		actionIntent.setType(type);
		return actionIntent;
	}

	public static Intent getCameraImageCaptureIntent(){
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		return cameraIntent;
	}


	public static Intent getCameraVideoCaptureIntent(){
		final Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		return cameraIntent;
	}

	public static Intent getSNoteIntent(){
		Intent snoteIntent = new Intent();
		snoteIntent.setAction("android.intent.action.SNOTE_PICK");
		return snoteIntent;
	}

	/**
	 * Only medium and extra-high density screens are checked, each against a different package
	 * name. For any other density the method returns true without checking. A missing package
	 * raises NameNotFoundException, and the method returns false.
	 */
	public static boolean isSnoteInstalled(Context context){
		// Never reassigned, so any path that reaches the end returns true.
		boolean isInstalled=true;

		int density= context.getResources().getDisplayMetrics().densityDpi;
		switch(density){
		case DisplayMetrics.DENSITY_MEDIUM :
			try{
				context.getPackageManager().getPackageInfo("com.sec.android.app.snotebook", PackageManager.GET_ACTIVITIES);
			}catch (PackageManager.NameNotFoundException e) {
				Log.i("ExternalAppIntentUtil", "S-Note is not installed");
				return false;
			}
			break;

		case DisplayMetrics.DENSITY_XHIGH :
			try{
				context.getPackageManager().getPackageInfo("com.samsung.android.snote", PackageManager.GET_ACTIVITIES);
			}catch (PackageManager.NameNotFoundException e) {
				Log.i("ExternalAppIntentUtil", "S-Note is not installed");
				return false;
			}
			break;
		}
		return isInstalled;
	}

}
