/*
 * Holds process-wide launch state for the message screens in static fields: two flags that start
 * false, and a temporary-class teacher's name and id that stay null until set. Each setter simply
 * overwrites its value, so the last caller wins.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.util;

public class BasicInfo {
	private static boolean mIsFromIMS = false;
	private static boolean mIsLaunchWithId = false;
	/**
	 * The teacher name and id are set separately, so a reader may see one updated while the other
	 * is still null or from an earlier call.
	 */
	private static String  mStartTempClassTeacherName;
	private static String  mStartTempClassTeacherId;
	public static final int USER_TEACHER = 1;
	public static final int USER_STUDENT = 2;
	public static void setIsFromIMS(boolean isFromIMS) {
		mIsFromIMS = isFromIMS;
	}
	public static boolean isFromIMS() {
		return mIsFromIMS;
	}
	public static void setIsLaunchWithId(boolean isLaunchWithId) {
		mIsLaunchWithId = isLaunchWithId;
	}
	public static boolean isLaunchWithId() {
		return mIsLaunchWithId;
	}
	public static void setStartTempClassTeacherName(
			String startTempClassTeacherName) {
		mStartTempClassTeacherName = startTempClassTeacherName;
	}
	public static String getStartTempClassTeacherName() {
		return mStartTempClassTeacherName;
	}
	public static void setStartTempClassTeacherId(
			String startTempClassTeacherId) {
		mStartTempClassTeacherId = startTempClassTeacherId;
	}
	public static String getStartTempClassTeacherId() {
		return mStartTempClassTeacherId;
	}



}
