/*
 * Callback contract that delivers one pushed message as a map of string fields.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.push.wrapper;

import java.util.HashMap;

public interface IPushMessageListener {
	public void onMessageArrived(HashMap<String, String> extra);
}
