package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;

/**
 * A teacher device of the current lecture, main or monitoring: where it is on the network
 * (IP, MAC, port, node name), which lecture it runs and how far its join has gone.
 */
public class ImsTeacherInfo extends ImsBaseInfo {

    private static final long serialVersionUID = 1000002L;

    private String mIPAddr = null;
    private String mMacAddr = null;
    private String mPort = null;
    private String mNodeName = null;
    private String mLectureId = null;
    private String mRootDirPath = null;
    /** 1 is a tablet. */
    private int mDeviceType = 0;
    /** TRUE for a monitoring device, FALSE for the main one; NONE until known. */
    private ImsCoreUDM.SETTING mMonitoringMode = ImsCoreUDM.SETTING.NONE;
    /** NONE: not requested yet, FALSE: request sent and waiting, TRUE: joined. */
    private ImsCoreUDM.SETTING mJoinStatus = ImsCoreUDM.SETTING.NONE;

    public ImsTeacherInfo() {
        super(null, null);
    }

    public String getIPAddr() {
        return mIPAddr;
    }

    public void setIPAddr(String ipAddr) {
        mIPAddr = ipAddr;
    }

    public String getMacAddr() {
        return mMacAddr;
    }

    public void setMacAddr(String macAddr) {
        mMacAddr = macAddr;
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String port) {
        mPort = port;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public void setNodeName(String nodeName) {
        mNodeName = nodeName;
    }

    public String getLectureId() {
        return mLectureId;
    }

    public void setLectureId(String lectureId) {
        mLectureId = lectureId;
    }

    public String getRootDirPath() {
        return mRootDirPath;
    }

    public void setRootDirPath(String rootDirPath) {
        mRootDirPath = rootDirPath;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public ImsCoreUDM.SETTING getMonitoringMode() {
        return mMonitoringMode;
    }

    public void setMonitoringMode(ImsCoreUDM.SETTING monitoringMode) {
        mMonitoringMode = monitoringMode == null ? ImsCoreUDM.SETTING.NONE : monitoringMode;
    }

    public ImsCoreUDM.SETTING getJoinStatus() {
        return mJoinStatus;
    }

    public void setJoinStatus(ImsCoreUDM.SETTING joinStatus) {
        mJoinStatus = joinStatus == null ? ImsCoreUDM.SETTING.NONE : joinStatus;
    }

    /**
     * True when the lecture ID, the user ID and the IP address are all set and not empty; only
     * then can a join be requested from this teacher.
     */
    public boolean isValidation() {
        return isNotEmpty(mLectureId) && isNotEmpty(getID()) && isNotEmpty(mIPAddr);
    }

    private static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    @Override
    public String toString() {
        return "ImsTeacherInfo[id=" + getID() + ", name=" + getName() + ", lectureId=" + mLectureId
                + ", ip=" + mIPAddr + ", port=" + mPort + ", node=" + mNodeName
                + ", monitoring=" + mMonitoringMode + ", join=" + mJoinStatus + "]";
    }
}
