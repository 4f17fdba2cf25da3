/*
 * Provides the newer shutdown path for ShutdownDelegate: a three-argument static
 * fakeShutdown(Context, String, boolean) found by reflection, and an intent request used as the
 * fallback.
 */
package com.sec.android.core.deviceif.system;

import android.content.Context;
import android.content.Intent;

/*
 * ShutdownThread.fakeShutdown(Context,String,boolean)
 */
final class ModernShutdownDelegate extends ShutdownDelegate {

	ModernShutdownDelegate(SystemShutdown shutdown) {
		super(shutdown);
	}
	
	protected final void resolveShutdownMethod() {
		Class c = null;
		try {
			c = Class.forName("com.android.server.pm.ShutdownThread");
			// ShutdownDelegate.shutdown sees three parameter types and passes null for the String;
			// if lookup fails, shutdownMethod stays null and the intent is used.
			shutdownMethod = c.getMethod("fakeShutdown", new Class[] {Context.class, String.class, Boolean.TYPE});
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	protected final void requestShutdownIntent() {
        Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
        // False asks for shutdown without a confirmation prompt.
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shutdown.context.startActivity(intent);
	}
}
