package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import android.util.Log;

import java.io.File;

/**
 * Removes quiz files and unpacked quiz folders.
 */
public class QuizFileRemover {
	private static final String TAG = "QuizFileRemover";

	/**
	 * Deletes the file, or the folder with everything under it. A null or missing path does
	 * nothing.
	 */
	public static void deleteAllWithSubThings(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteAllWithSubThings(child);
				}
			}
		}
		if (!file.delete()) {
			Log.e(TAG, "deleteAllWithSubThings fail : " + file.getPath());
		}
	}
}
