/*
 * Keeps a process-wide new-message count in one static int that starts at 0; set replaces it,
 * while add applies a delta, so negative values lower it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.util;

public class StateInfo {
	private static int mNewMessageCount = 0;

	public static void setNewMessageCount(int newMessageCount) {
		mNewMessageCount = newMessageCount;
	}

	public static void addNewMessageCount(int newMessageCount) {
		mNewMessageCount += newMessageCount;
	}
	
	
	public static int getNewMessageCount() {
		return mNewMessageCount;
	}
	
	
}
