/*
 * Callback with no arguments for session timeout notification.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public interface IOnSessionTimeoutListener {
	public void onSessionTimeout();
}
