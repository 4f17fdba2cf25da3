/*
 * Value object carrying a license type constant, a message and a login flag, for delivery through
 * ILicenseCheckInfo.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.license;

public class LicenseCheckInfo {
    public static final int NO_LICENSE = 0;
    public static final int ACTIVE_LICENSE = 1;
    public static final int TRIAL_LICENSE = 2;

    /**
     * The no-argument constructor leaves NO_LICENSE, an empty message and isLogin true.
     */
    private int LicenseType = 0;
    private String Message ="";
    private boolean isLogin = true;

    public LicenseCheckInfo() { }

    public LicenseCheckInfo(int licenseType, String message, boolean isLogin) {
        LicenseType = licenseType;
        Message = message;
        this.isLogin = isLogin;
    }

    public int getLicenseType() {
        return LicenseType;
    }

    public void setLicenseType(int licenseType) {
        LicenseType = licenseType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * True only for NO_LICENSE; ACTIVE_LICENSE, TRIAL_LICENSE or any other value give false.
     */
    public boolean isInstallTrial() {
        return (LicenseType == NO_LICENSE) ? true : false;
    }

}
