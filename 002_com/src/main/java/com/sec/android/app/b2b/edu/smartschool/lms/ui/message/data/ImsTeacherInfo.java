/*
 * Holds a teacher's id, login id and IP address, all as strings set by the constructor and
 * replaced through setters.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

public class ImsTeacherInfo {

    /**
     * Unlike ImsStudentInfo, this id is a String rather than an int.
     */
    private String mLmsId;
    private String mLoginId;
    private String mIp;

    public ImsTeacherInfo(String id, String loginId, String ip) {
        mLmsId = id;
        mLoginId = loginId;
        mIp = ip;
    }

    public void setLmsId(String id) {
        mLmsId = id;
    }
    public String getLmsId() {
        return mLmsId;
    }

    public void setLoginId(String loginId) {
        mLoginId = loginId;
    }
    public String getLoginId() {
        return mLoginId;
    }

    public void setIp(String ip) {
        mIp = ip;
    }
    public String getIp() {
        return mIp;
    }
}
