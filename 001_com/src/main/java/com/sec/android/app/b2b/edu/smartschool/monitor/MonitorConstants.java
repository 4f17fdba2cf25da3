/*
 * Groups integer constants for the monitor code: action identifiers and four mode values.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor;

public class MonitorConstants {

	// General
	public static final int ACTION_ID_SUB_URL_LAUNCH = 0x7f0a0802;
	/**
	 * Every action identifier has a distinct value, so a single switch over an identifier can tell
	 * all of them apart.
	 */
	public static final int ACTION_ID_SUB_APP_LAUNCH = 0x7f0a0803;
	public static final int ACTION_ID_SUB_TIMER_LAUNCH = 0x7f0a0804;
	public static final int ACTION_ID_SUB_POWER_OFF = 0x7f0a0805;
	public static final int ACTION_ID_SUB_MANAGA_APP_LIST = 0x7f0a0807;
	public static final int ACTION_ID_SUB_LOCK_SCREEN = 0x7f0a0808;
	public static final int ACTION_ID_SUB_LOCK_INPUT = 0x7f0a0809;
	public static final int ACTION_ID_GROUP_VIEW = 0x7f0a080a;
	public static final int ACTION_ID_STUDENTS_VIEW = 0x7f0a080b;
	public static final int ACTION_ID_SORT_BY_SUB_STATUS = 0x7f0a080d;
	public static final int ACTION_ID_SORT_BY_SUB_NAME = 0x7f0a080e;
	public static final int ACTION_ID_MONITOR_CLOSE = 0x7f0a080f;
	public static final int ACTION_ID_SCR_LOCK_CANCEL = 0x7f0a0810;
	public static final int ACTION_ID_SCR_LOCK_DONE = 0x7f0a0811;

	/**
	 * Modes run from 0 to 3; an int field that is never assigned reads as 0, which matches
	 * NORMAL_MODE.
	 */
	public static final int NORMAL_MODE = 0;
	public static final int SCREEN_LOCK_MODE = 1;
	public static final int INPUT_LOCK_MODE = 2;
	public static final int APP_LOCK_MODE = 3;

}
