/*
 * Callback interface through which a LicenseCheckInfo result is delivered to its receiver.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

public interface ILicenseCheckInfo {
    public void receiveLicenseCheckInfo(LicenseCheckInfo info);
}
