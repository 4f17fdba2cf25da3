/*
 * Provides the older shutdown path for ShutdownDelegate: a two-argument static shutdown(Context,
 * boolean) found by reflection, and an intent request that ShutdownDelegate.shutdown falls back
 * on.
 */
package com.sec.android.core.deviceif.system;

import android.content.Context;
import android.content.Intent;

/*
 * ShutdownThread.shutdown(Context,boolean)
 */
final class LegacyShutdownDelegate extends ShutdownDelegate {

	LegacyShutdownDelegate(SystemShutdown shutdown) {
		super(shutdown);
	}
	
	protected final void resolveShutdownMethod() {
		Class c = null;
		try {
			c = Class.forName("com.android.internal.app.ShutdownThread");
			// Only an exact (Context, boolean) signature matches; on any lookup failure
			// shutdownMethod stays null, so shutdown uses the intent.
			shutdownMethod = c.getMethod("shutdown", new Class[] {Context.class, Boolean.TYPE});
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	protected final void requestShutdownIntent() {
        Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shutdown.context.startActivity(intent);
	}
}
