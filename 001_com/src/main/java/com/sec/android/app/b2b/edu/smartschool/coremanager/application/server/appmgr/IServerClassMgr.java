/*
 * Contract for the server class manager, through which other server components read and change a
 * running class. It covers monitoring mode, course and student info, LMS content transfers,
 * lecture change and leave, student connections and recovery, group data, and screen, note and
 * remote status flags. ClassAnnounce calls getServerCourseInfo and getMonitoringMode from its own
 * worker thread, so implementations of those two are reached from that thread too.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ControlDataMaker;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface IServerClassMgr {
    /**
     * Told when reconnect state changes; added and removed through the registry methods below.
     */
    public interface IServerRecoveryEventListener {
        void onChangeReconnectEvent();
    }

    /**
     * Receives the class ID when server recovery starts; installed with
     * setServerRecoveryStartupObserver.
     */
    public interface IServerRecoveryStartupListener {
        void onStart(String classId);
    }

    /**
     * ClassAnnounce compares getMonitoringMode with ImsCoreUDM.SETTING.TRUE after each announce,
     * so changing the mode decides whether later announces also report students online.
     */
    void setMonitoringMode(ImsCoreUDM.SETTING mode);
    ImsCoreUDM.SETTING getMonitoringMode();
    boolean createCourseInfo(Intent intent);
    void clearClassInfo();
    boolean requestLmsDownloadContents(String key, ClassMgr.OnServerContentsListener onContentsListener);
    boolean requestLmsUploadContents(String key, ClassMgr.OnServerContentsListener onContentsListener);
    boolean requestLectureChange(String classID);
    void requestLectureLeave();
    /**
     * Returns nothing; the outcome comes back through IRemoveStudentEventListener.onComplete.
     */
    void requestRemoveStudents(Set<String> studentIds, IRemoveStudentEventListener removeStudentEventListener);
    /**
     * These calls report student app connections by IP and ID; appChangeReconfigured carries a
     * device from an old IP to a new one along with its port.
     */
    void appChangeAdd(String ip, String id);
    void appChangeRemove(String id);
    void appChangeReconfigured(String oldIp, String newIp, int port);
    void appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE serverRecoveryState);
    ImsCoreUDM.CORE_RECOVERY_STATE getRecoveryState();
    List<String> getLockedStudentsList(ImsStudentInfo.LOCKMODE lockMode);
    void startClass();
    void notifyStudentStatus(ImsStudentInfo studentInfo);
    void notifyStudentStatus();
    boolean isOnline(String id);
    boolean isOnlineOnIP(String ip);
    /**
     * ClassAnnounce reads the lecture JSON from this object and maps IPs to student IDs and
     * student info through it.
     */
    ImsServerCourseInfo getServerCourseInfo();
    ControlDataMaker getControlDataMaker();
    ImsStudentInfo createStudentInfo(String id, String seatNo, String ip, String nodeName);
    boolean hasGroupResult(String ip);
    boolean hasGroupResult();
    void setHasGroupResult(boolean active);
    boolean syncRequestDeviceAllStudentInfo(String ip);
    void requestGroupEditEnabledSync(boolean enabled);
    boolean isGroupActive();
    boolean isStandAlone();
    boolean isRegularLecture();
    boolean setLmsLectureNetInfo(String ImsNetServerIP, String strLectureID, String nodeName, int port);
    boolean setLmsStudentList(ImsResponseObject result);
    boolean setLmsContentList(ImsResponseObject result);
    void cancelLmsRequestContent(int requestCode);
    void setCourseInterface(IServerCourseMgrInterface mgrInterface);
    /**
     * Observers registered here receive the IGroupActiveObserver callbacks.
     */
    void registryGroupActiveObserver(IGroupActiveObserver observer);
    void unregistryGroupActiveObserver(IGroupActiveObserver observer);
    void requestAddContentsSync(String senderIP, List<ImsContentInfo> contentInfoList);
    void requestDeleteContentsSync(String senderIP, List<ImsContentInfo> contentInfoList);
    boolean isRemoteGroupEditEndabled();
    void registryServerRecoveryEventListener(IServerRecoveryEventListener serverRecoveryEventListener);
    void unregistryServerRecoveryEventListener(IServerRecoveryEventListener serverRecoveryEventListener);
    void setServerRecoveryStartupObserver(IServerRecoveryStartupListener serverRecoveryStartupListener);
    int getStudentListNotInGroup(ClassMgr.IStudentListNotInGroup studentListNotInGroup);
    int stopGroup();
    int startGroup();
    /**
     * The new group layout can be passed keyed in a map or as a list; besides the boolean, the
     * result is reported through the callback.
     */
    boolean applyChangeGroupData(HashMap<String, ImsGroupInfo> groupDataMap, ClassMgr.IChangeGroupResultCallback changeGroupResultCallback);
    boolean applyChangeGroupData(List<ImsGroupInfo> groupDataList, ClassMgr.IChangeGroupResultCallback changeGroupResultCallback);
    HashMap<String, ImsGroupInfo> getCloneGroupDataMap();
    List<ImsGroupInfo> getCloneGroupDataList();
    boolean applyChangeGroupLeader();
    boolean isChangeLeaderToGroupList();
    <T> void registerMonitoringListener(T monitoringListener);
    <T> void unregisterMonitoringListener(T monitoringListener);
    void setClassEventObserver(ClassMgr.IClassEventObserver classEventObserver);
    /**
     * Each status setter takes a device IP and an on/off flag; the All variants take only the
     * flag.
     */
    void setStatusScreenShare(String ip, boolean on);
    void setStatusScreenShareAll(boolean on);
    void setStatusNoteShare(String ip, boolean on);
    void setStatusNoteSharePresenter(String ip, boolean on);
    void setStatusNoteShareStatusAll(boolean on);
    void setStatusRemote(String ip, boolean on);
}
