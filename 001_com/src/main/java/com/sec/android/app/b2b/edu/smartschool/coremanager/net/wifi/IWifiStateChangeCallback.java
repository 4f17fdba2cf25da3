/*
 * Receives the integer Wi-Fi radio and network state codes that WifiMgr reports.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi;

public interface IWifiStateChangeCallback {
    public void onWifiChanged( int state );
}
