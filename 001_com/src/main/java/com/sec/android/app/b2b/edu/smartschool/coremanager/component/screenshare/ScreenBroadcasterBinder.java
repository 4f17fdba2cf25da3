package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.os.Binder;

/**
 * The binder ScreenBroadcaster hands to clients bound in the same process; it gives them the
 * service's IScreenBroadcaster directly.
 */
public abstract class ScreenBroadcasterBinder extends Binder {

	public abstract IScreenBroadcaster getIScreenBroadcaster();

}
