package com.sec.android.app.b2b.edu.smartschool.lms;

/** Automatically generated class. Do not modify. */
public final class Manifest {
	/**
	 * Passed to sendBroadcast, so only apps holding this permission receive the message
	 * broadcasts.
	 */
	public static final class permission {
		public static final String SAMSUNGSCHOOL="com.sec.android.app.b2b.edu.smartschool.permission.SAMSUNGSCHOOL";
	}
}
