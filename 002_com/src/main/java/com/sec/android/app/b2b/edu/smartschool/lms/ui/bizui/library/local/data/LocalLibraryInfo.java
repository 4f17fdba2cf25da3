/*
 * Holds shared storage paths and mode flags as static fields. The paths are built from
 * Environment.getExternalStorageDirectory when the class is first loaded. Because most fields are
 * not final, other code can reassign them, but derived paths such as TOP_PATH and
 * QUIZBANK_PATH_NAME keep the values they were given at load time.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data;

import android.os.Environment;

public class LocalLibraryInfo {
    public static final String VIRTUAL_TOP_PATH_NICK = "/mnt";
    public static String INTERNAL_STORAGE_DIRECTOY = Environment.getExternalStorageDirectory().toString();
    public static String EXTERNAL_STORAGE_DIRECTOY_NAME = "extSdCard";
    public static String STORAGE_DIRECTOY_NAME = "SdCard";
    public static String ROOT_STORAGE_DIRECTOY_NAME = "Storage";
    public static String VIRTUAL_TOP_PATH = "/storage";
    public static String VIRTUAL_TOP_PATH_NAME = "storage";
    public static String EXTERNAL_STORAGE_DIRECTOY_TOP_PATH = VIRTUAL_TOP_PATH + "/"+ EXTERNAL_STORAGE_DIRECTOY_NAME;
    
    
    private static String PRE_VERSION_FOLDER_NAME = "SmartSchool";
    public static String PRE_VERSION_FOLDER_NAME2 = "Samsung School";
    public static String TOP_PATH_NAME = "Samsung School";
    public static String DOWNLOAD_PATH_NAME = "Downloads/";
    /**
     * Its folder name starts with a dot, so the time scan skips this folder.
     */
    public static String DOWNLOAD_TEMP_PATH_NAME = DOWNLOAD_PATH_NAME +".Temp/";
    public static String TOP_SDCARD_NAME ="EXTER";
    /**
     * Root folder that the time manager scans in the background.
     */
    public static String TOP_PATH = Environment.getExternalStorageDirectory() + "/" + TOP_PATH_NAME;
    public static String QUIZBANK_NAME = "Quiz and poll";
    public static String QUIZBANK_PATH_NAME = TOP_PATH + "/"+ QUIZBANK_NAME;
    public static String BACK_UP_FOLDER = TOP_PATH + "/" + "Backup";
    public static String DWONLOAD_FOLDER = TOP_PATH + "/" + "Downloads";
    public static String New_LESSON = TOP_PATH + "/" + "New lesson";
    public static String CURRENT_PATH = "";
    public static String IS_STAND_ALONE_SNED_COURSE_NAME = "";
    public static boolean IS_STAND_ALONE = false;
    public static boolean IS_STAND_ALONE_SEND_CONTENTS = false;
    public static boolean IS_STAND_ALONE_SEND_CONTETNS_EXTENSION = false;

    public static String PRE_VERSION_PATH = Environment.getExternalStorageDirectory() + "/" + PRE_VERSION_FOLDER_NAME;
    public static String PRE_VERSION_PATH2 = Environment.getExternalStorageDirectory() + "/" + PRE_VERSION_FOLDER_NAME2;
    /**
     * Starts out equal to BACK_UP_FOLDER and changes only if it is reassigned.
     */
    public static String Current_VERSION_PATH = BACK_UP_FOLDER;
}
