/*
 * Callback contract with one no-argument hook for showing a message notification.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper;

public interface IMessageNotificationListener {
	public void onMessageNotificationShow();
}
