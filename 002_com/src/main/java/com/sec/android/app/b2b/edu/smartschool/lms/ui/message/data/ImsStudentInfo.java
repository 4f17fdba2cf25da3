/*
 * Describes one student with an int id, login id, name, status, IP address string and photo URL.
 * The constructor sets all of them, and each can be changed later through its own setter.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM.STUDENT_STATUS;

public class ImsStudentInfo {

    private int mLmsId;
    private String mLoginId;
    private String mName;
    /**
     * Status is the STUDENT_STATUS enum from ExtCommunicationUDM, so only its constants or null
     * can be stored.
     */
    private STUDENT_STATUS mStatus;
    private String mIp;
    private String mPhotoUrl;

    /**
     * The first argument is stored as mLmsId. The arguments are not checked, so null strings or a
     * null status pass straight through.
     */
    public ImsStudentInfo(int id, String loginId, String name, STUDENT_STATUS status, String ip, String photoUrl) {
        mLmsId = id;
        mLoginId = loginId;
        mName = name;
        mStatus = status;
        mIp = ip;
        mPhotoUrl = photoUrl;
    }

    public void setLmsId(int id) {
        mLmsId = id;
    }
    public int getLmsId() {
        return mLmsId;
    }

    public void setLoginId(String loginId) {
        mLoginId = loginId;
    }
    public String getLoginId() {
        return mLoginId;
    }

    public void setName(String name) {
        mName = name;
    }
    public String getName() {
        return mName;
    }

    public void setIp(String ip) {
        mIp = ip;
    }
    public String getIp() {
        return mIp;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setStatus(STUDENT_STATUS status) {
        mStatus = status;
    }
    public STUDENT_STATUS getStatus() {
        return mStatus;
    }
}
