/*
 * Binder whose one job is to hand bound clients the screen service interface.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.os.Binder;

public abstract class ScreenH264Binder extends Binder {
    
    public abstract IScreenH264Service getIScreenBroadcaster();
    
}
