/*
 * Holds a license status in three plain fields: an alert type number, an expiry date kept as text,
 * and a trial flag. Each field is read and written through its own getter and setter, with no
 * checks.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.license;

public class LicenseInfo {
    private int alertType;
    private String expiredDate;
    private boolean isTrial;

    public String getExpredDate() {
        return expiredDate;
    }

    public void setExpredDate(String expredDate) {
        this.expiredDate = expredDate;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public boolean isTrial() {
        return isTrial;
    }

    public void setTrial(boolean isTrial) {
        this.isTrial = isTrial;
    }
}
