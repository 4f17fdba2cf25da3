/*
 * Server casting control: reads WFD state as an int for one address or for this device, starts or
 * stops casting locally or for students named in an address-list string, and reports progress and
 * whether casting is enabled.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

public interface IServerAllShareInteractionMgr {

    int getWfdState(String ipAddress);
    int getMyWfdState();
    void startCasting();
    void requestCastingStart(String student_IpAddressList);
    void requestCastingStop(String student_IpAddressList);
    void stopCasting();
    boolean isProcessing();
    boolean isCastingEnabled();

}
