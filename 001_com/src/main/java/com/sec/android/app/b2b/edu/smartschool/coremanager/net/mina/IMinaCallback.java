/*
 * Delivers each received message's bytes with the sending peer's IP address.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.mina;

public interface IMinaCallback {
    void onReceiveData(byte[] data, String ipAddr);
}
