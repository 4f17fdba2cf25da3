/*
 * Declares calls for sending a screen stream to a remote IP and for receiving one from a host onto
 * a Surface.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.view.Surface;

public interface IScreenBroadcaster {
    void startScreenBroadcast(String remoteIP, int width);
    void stopScreenBroadcast();

    void startScreenReceive(String hostIP, int width, Surface surface);
    void stopScreenReceive();
}
