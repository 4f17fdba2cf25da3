/*
 * Logs a fixed debug message under the tag "CRM" for every broadcast it receives, ignoring the
 * intent's contents.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d("CRM", "Samsung LMS WIFI DISCONNECTED");
	}
}
