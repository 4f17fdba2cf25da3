/*
 * Serializable holder that pairs a member id with two consent flags, one for the license and one
 * for usage data. Each field has a plain getter and setter, and nothing checks or links the
 * values.
 */
package com.sec.android.app.b2b.edu.smartschool;

import java.io.Serializable;

public class Eula implements Serializable {

    private int memberId;
    private boolean isLicenseAggreed;
    private boolean isUsageAggreed;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public boolean isLicenseAggreed() {
        return isLicenseAggreed;
    }

    public void setLicenseAggreed(boolean isLicenseAggreed) {
        this.isLicenseAggreed = isLicenseAggreed;
    }

    public boolean isUsageAggreed() {
        return isUsageAggreed;
    }

    public void setUsageAggreed(boolean isUsageAggreed) {
        this.isUsageAggreed = isUsageAggreed;
    }

}
