/*
 * Callback contract that takes a context and an intent describing a pushed message to display.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper;

import android.content.Context;
import android.content.Intent;

public interface PushMessageNotificationInterface {
	public void pushNotificationDisplay(Context context, Intent intent);
}
