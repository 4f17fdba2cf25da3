/*
 * Callback taking an integer result; LicenseActivationTask passes 0 on successful activation and
 * -1 on failure or cancel.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

public interface ILicenseResult {
    public void receiveResult(int result);
}
