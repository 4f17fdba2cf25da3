/*
 * Runs the class session on a teacher device: it keeps roster, groups and contents in an
 * ImsServerCourseInfo, answers numbered commands from other devices in onUpdate, and tells the LMS
 * where the lecture can be reached. In main-teacher mode (monitoring FALSE) it accepts student
 * joins and one monitoring-teacher join, and forwards status changes to that device through
 * DeviceSyncStatus. In monitoring mode (TRUE) it waits for the main teacher's announce, asks to
 * join, and copies the snapshot sent back. onStart builds the collaborators the other methods use,
 * so it must run first, and onStop releases them. Recovery moves through STARTED, CONNECTING and
 * CONNECTED in appChangeReconnect, and registered listeners are told of each change.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.CoreAppUpdateMonitor;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServer;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ControlDataMaker;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.InputLockParam;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param.ScreenLockParam;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener.ExtMemberCallbackListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.InteractionCacheInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsRequestResult;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.LecturesInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestStudents;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetServer;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery.ImsStandAloneDiscoverer;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves both as the class manager the core mediator calls and as a teacher/student status
 * listener. The listener callbacks below forward each presence change to the class event observer
 * and to ExtMemberCallbackListener. The command handling in onUpdate and the recovery methods
 * share the fields declared here, so they all see the same course state.
 */
public final class ClassMgr extends ServerCoreApplicationBase implements IServerClassMgr, ITeacherStudentStatusChangedListener {

    /**
     * Static tag for general log lines. RXTAG marks the handling of received commands and TXTAG
     * marks commands this class sends, which lets the log be split by direction.
     */
    private static final String TAG = "[Teacher] [ClassMgr]";
    private final String RXTAG = "[RX] [ClassMgr]";
    private final String TXTAG = "[TX] [ClassMgr]";
    /**
     * Shared course state: roster, groups, contents, lecture network data and both teacher
     * records. onStart and createCourseInfo each replace it with a new instance, and onStop sets
     * it to null; most handlers read it without a null check, inside try blocks.
     */
    private ImsServerCourseInfo mServerCourseInfo = null;
    /**
     * UI-side course callback, set through setCourseInterface and also handed to the group helper.
     * Every use checks it for null first, because the UI may not have registered yet.
     */
    private IServerCourseMgrInterface mCourseInterface = null;
    /**
     * LMS request interface, fetched from LmsInterfaceManager in onStart; it serves lecture
     * network registration, module notifications and content transfers.
     */
    private IImsServerInterface mLmsInterface = null;
    private ClassEventAdapter mClassEventAdapter = null;
    /**
     * Listener of the most recent download or upload request. The transfer callbacks read this
     * field each time they fire, so progress of an earlier transfer goes to whichever listener was
     * stored last.
     */
    private OnServerContentsListener mContentListener = null;
    /**
     * Announces the lecture to other devices. onStart stops and replaces it, startClass starts it,
     * and appChangeAdd gives it each newly connected address.
     */
    private ClassAnnounce mAnnounceLecture = null;
    private DeviceSyncStatus mDeviceSyncStatus = null;
    /**
     * Created by whichever of onStart and setCourseInterface runs first, then kept until onStop
     * finalizes it and sets it to null; the group methods fall back to fixed results while it is
     * null.
     */
    private ServerClassGroupHelper mGroupHelper = null;
    private ControlDataMaker mControlDataMaker = null;
    /**
     * Downloads and syncs contents between devices; started in onStart, stopped in onStop, and
     * driven by commands 10 and 13 and the requestAdd/requestDelete methods.
     */
    private SyncContentsLoader mSyncContentsLoader = null;
    /**
     * Recovery progress of this device. appChangeReconnect sets it to the state it receives,
     * command 10 sets CONNECTED after a successful monitoring join, and command 21 sets STOPPED;
     * appChangeAdd acts only while it is CONNECTING.
     */
    private ImsCoreUDM.CORE_RECOVERY_STATE mRecoveryState = ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED;
    private ExtMemberCallbackListener extMemberCallbackListener = null;
    /**
     * Null until the first onStart, so registrations before that are dropped; afterwards it is
     * cleared on each onStart and onStop.
     */
    private List<IServerRecoveryEventListener> mRecoveryEventListeners = null;
    /**
     * Single observer told only when recovery reaches STARTED; onStop sets it back to null.
     */
    private IServerRecoveryStartupListener mRecoveryStartupListener = null;
    /**
     * Update monitor passed in by the creator; it holds the student-status listeners and receives
     * student status and IP reconfiguration events.
     */
    private CoreAppUpdateMonitor mMonitor = null;

    /**
     * Stores only the monitor and the external member listener; everything tied to a class session
     * is built later in onStart.
     */
    public ClassMgr(Context context, IServerCoreAppMediator mediator, CoreAppUpdateMonitor monitor) {
        super(context, mediator);
        mMonitor = monitor;
        extMemberCallbackListener = new ExtMemberCallbackListener(context);
    }

    @Override
    public <T> void registerMonitoringListener(T listener) {
        mMonitor.registerIStudentStatusChangedListener(listener);
    }

    @Override
    public <T> void unregisterMonitoringListener(T listener) {
        mMonitor.unregisterIStudentStatusChangedListener(listener);
    }

    @Override
    public void onStart() {
        mDeviceSyncStatus = new DeviceSyncStatus();
        mSyncContentsLoader = new SyncContentsLoader(mContext, mCoreMediator);
        mSyncContentsLoader.start();
        mServerCourseInfo = new ImsServerCourseInfo(mContext);

        mLmsInterface = LmsInterfaceManager.getInstance(mContext).getImsServerInterface();
        mClassEventAdapter = new ClassEventAdapter();

        // The previous announcer is stopped before it is replaced, so the old instance is not left
        // running alongside the new one.
        if (mAnnounceLecture != null) mAnnounceLecture.stop();
        mAnnounceLecture = new ClassAnnounce(mCoreMediator, this, mContext);

        if (mGroupHelper == null) {
            mGroupHelper = new ServerClassGroupHelper(mContext, mCoreMediator, this);
            mGroupHelper.initialize();
        }
        mGroupHelper.setCourseInterface(mCourseInterface);

        mControlDataMaker = new ControlDataMaker(mContext, this);
        // Each new session starts with no recovery in progress, so appChangeAdd will not treat the
        // first connections as a reconnect.
        mRecoveryState = ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED;

        // Recovery listeners from a previous session are dropped here; components must register
        // again after each start.
        if (mRecoveryEventListeners == null) {
            mRecoveryEventListeners = new ArrayList<IServerRecoveryEventListener>();
        } else {
            mRecoveryEventListeners.clear();
        }

    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStop() {
        // Tears down in reverse dependency order: loader and announcer stop, the group helper is
        // finalized and released, and course bitmaps are freed before the course info reference is
        // dropped. The event adapter, DeviceSyncStatus and LMS interface stay in place until the
        // next onStart replaces them.
        if (mSyncContentsLoader != null) mSyncContentsLoader.stop();
        if (mAnnounceLecture != null) mAnnounceLecture.stop();
        mAnnounceLecture = null;

        if (mGroupHelper != null) mGroupHelper.finalize();
        mGroupHelper = null;

        if (mServerCourseInfo != null) mServerCourseInfo.removeAllBitmapInfo();
        mServerCourseInfo = null;
        mRecoveryState = ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED;
        mRecoveryStartupListener = null;
        if (mRecoveryEventListeners != null)
            mRecoveryEventListeners.clear();
    }

    /**
     * Handles a command received from another device.
     */
    @Override
    public void onUpdate(int cmd, byte[] data, String ipAddr) {
        // Dispatches on the command number. Each case parses the bytes as JSON and logs and
        // returns on failure, and each case catches its own exceptions so one malformed packet
        // never leaves this method. Replies go back to the sender address with their own command
        // numbers: 3 for a student join result, 10 for a monitoring join result, 19 and 21 for
        // reconnect replies. Unknown numbers are ignored.
        switch (cmd) {
            // Only acted on by a monitoring-mode device that hears the main teacher. The lecture
            // ID must match exactly (equals, case-sensitive), unlike the student and monitoring
            // joins, which use equalsIgnoreCase.
            case 1: // Announce lecture
                JSONObject jsonObj;
                try {
                    // A packet that does not parse ends the case with a log line; the sender gets
                    // no reply.
                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + " onUpdate() - json is null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Announce Lecture - from teacher IP:" + ipAddr + ", cmd:" + cmd + ", json:" + jsonObj.toString());

                    // Defaults for absent keys: monitoring NONE, root directory "/", device type
                    // 0. A packet without "monitoring" therefore lands in the do-nothing branch of
                    // the switch below.
                    String teacherId = null;
                    String teacherName = "";
                    String lectureId = null;
                    int monitoring = ImsCoreUDM.SETTING.NONE.getId();
                    String nodeName = null;
                    String port = null;
                    String rootDirPath = "/";
                    int deviceType = 0;

                    // Check parameter
                    if (jsonObj.has("teacherId")) teacherId = jsonObj.getString("teacherId");
                    if (jsonObj.has("teacherName")) teacherName = jsonObj.getString("teacherName");
                    if (jsonObj.has("lectureId")) lectureId = jsonObj.getString("lectureId");
                    if (jsonObj.has("monitoring")) monitoring = jsonObj.getInt("monitoring");
                    if (jsonObj.has("nodeName")) nodeName = jsonObj.getString("nodeName");
                    if (jsonObj.has("port")) port = jsonObj.getString("port");
                    if (jsonObj.has("rootDirPath")) rootDirPath = jsonObj.getString("rootDirPath");
                    if (jsonObj.has("deviceType")) deviceType = jsonObj.getInt("deviceType");


                    if (StringUtil.isNull(lectureId)) {
                        MLog.e(RXTAG + " Announce Lecture - param(lectureId) is null or empty, teacher IP:" + ipAddr + ", json:" + jsonObj.toString());
                        break;
                    }

                    // The own lecture ID is normalised before the comparison, so the comparison is
                    // never made against a null reference.
                    String myLectureId = StringUtil.replaceNull(mServerCourseInfo.getLectureID());
                    if (!lectureId.equals(myLectureId)) {
                        MLog.e(RXTAG + " Announce Lecture - different Lecture ID(" + lectureId + "/" + myLectureId + "), teacher IP:" + ipAddr);
                        break;
                    }

                    // Update teacher info.
                    ImsTeacherInfo teacherInfo = new ImsTeacherInfo();
                    teacherInfo.setID(teacherId);
                    teacherInfo.setName(teacherName);
                    teacherInfo.setLectureId(lectureId);
                    teacherInfo.setIPAddr(ipAddr);
                    teacherInfo.setMacAddr("");
                    teacherInfo.setMonitoringMode(ImsCoreUDM.SETTING.getEnumById(monitoring));

                    teacherInfo.setPort(port);
                    teacherInfo.setNodeName(nodeName);
                    teacherInfo.setRootDirPath(rootDirPath);
                    teacherInfo.setDeviceType(deviceType);

                    // The mode here is the announcer's own mode. NONE or TRUE means the packet did
                    // not come from a main teacher, so it is logged and ignored.
                    switch (ImsCoreUDM.SETTING.getEnumById(monitoring)) {
                        case NONE:
                        case TRUE:
                            MLog.w(RXTAG + " Announce Lecture - Do nothing packet monitoring:" + monitoring + ", IP:" + ipAddr + ", json:" + jsonObj.toString());
                            break;
                        case FALSE:
                            // Announce received from a teacher(main) device
                            if (mServerCourseInfo.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) { // My device is monitoring mode
                                // Update Main teacher info
                                mServerCourseInfo.setTeacherMainInfo(teacherInfo);
                                startClass();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // Handled only by the main teacher; a monitoring-mode device drops the join silently.
            // The join is checked for required fields, for a matching lecture, against the roster,
            // and against an already online duplicate; the student is then marked online, told
            // code 0, and announced to core, the UI and the monitoring device. Every refusal
            // replies with command 3 carrying the lecture JSON plus a failure code.
            case 2: // Student join
                try {
                    if (mServerCourseInfo.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
                        break;
                    }

                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + " Student join - json is null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Student join - cmd:" + cmd + ", IP addr:" + ipAddr + ", json:" + jsonObj.toString());

                    // Empty-string defaults make a missing key fail the isNull check below rather
                    // than throw.
                    String studentId = "";
                    String studentName = "";
                    String lectureId = "";
                    String lmsId = "";
                    String cpuAbi = "";

                    if (jsonObj.has("studentId")) studentId = jsonObj.getString("studentId");
                    if (jsonObj.has("lectureId")) lectureId = jsonObj.getString("lectureId");
                    if (jsonObj.has("name")) studentName = jsonObj.getString("name");
                    if (jsonObj.has("lmsId")) lmsId = jsonObj.getString("lmsId");
                    if (jsonObj.has("cpuAbi")) cpuAbi = jsonObj.getString("cpuAbi");

                    // Example: a packet carrying only "studentId" has an empty lectureId, so the
                    // sender gets command 3 with code 500 and no roster change is made.
                    if (StringUtil.isNull(studentId) || StringUtil.isNull(lectureId)) {
                        // Check invalid parameter
                        MLog.e(RXTAG + " Student join - Parameter is null, student ID:" + studentId + ", lectureId:" + lectureId + ", IP:" + ipAddr);
                        ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                        networkUtil.sendDataTCPToNet(3, makeJoinFailed(500), ipAddr);

                    } else {
                        // A join for another lecture is refused before the student is looked up
                        // or added, so it leaves nothing in this lecture's student list.
                        String myLectureId = StringUtil.replaceNull(mServerCourseInfo.getLectureID());
                        if (!myLectureId.equalsIgnoreCase(lectureId)) {
                            MLog.e(RXTAG + " Student join - different teacher(" + myLectureId + ")/student(" + lectureId + ") lecture ID");
                            ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                            networkUtil.sendDataTCPToNet(3, makeJoinFailed(503), ipAddr);
                            break;

                        }

                        // The roster is keyed by the student ID from the packet; a null result
                        // means the ID is not yet known.
                        ImsStudentInfo studentInfo = mServerCourseInfo.getStudentInfo(studentId);
                        if (studentInfo == null) {
                            // In a regular lecture the roster was filled from the LMS by
                            // setLmsStudentList, so an unknown ID is refused with code 501. In a
                            // temporary lecture the student is added on the spot, ungrouped,
                            // through createStudentInfo.
                            if (isRegularLecture()) {
                                MLog.e(RXTAG + " Student join - Not found student ID, student ID:" + studentId + ", lectureId:" + lectureId + ", IP:" + ipAddr);
                                ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                                networkUtil.sendDataTCPToNet(3, makeJoinFailed(501), ipAddr);
                                break;
                            } else {
                                MLog.i(RXTAG + " Student join - Not found student ID, Create student ID:" + studentId + ", lectureId:" + lectureId + ", IP:" + ipAddr  + ", name:" + studentName + ", lmsId:" + lmsId);
                                studentInfo = createStudentInfo(studentId, studentName, lmsId, cpuAbi);
                            }
                        } else {
                            // A duplicate is a student already online at a different address; a
                            // rejoin from the same address passes as a reconnect. Stand-alone
                            // lectures refuse the newcomer with code 502. Otherwise the old device
                            // receives command 8 with the lecture JSON and the newcomer takes the
                            // slot. Example: s1 online at address A joins again from address B, so
                            // A is told to leave and s1 is recorded at B.
                            if (studentInfo.isOnline() && !ipAddr.equals(StringUtil.replaceNull(studentInfo.getIPAddr()))) {
                                MLog.e(RXTAG + " Student join - duplicate student ID, student ID:" + studentId + ", lectureId:" + lectureId + ", IP:" + ipAddr);
                                if (mServerCourseInfo.isStandAlone()) {
                                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                                    networkUtil.sendDataTCPToNet(3, makeJoinFailed(502), ipAddr);
                                    break;
                                } else {
                                    // Make the previously joined device leave the lecture
                                    JSONObject deleteStudentInfo = mServerCourseInfo.getJSONLectureInfo();
                                    // Without the lecture JSON the old device cannot be told to
                                    // leave, so the join ends here with no reply to the newcomer.
                                    if (deleteStudentInfo == null)
                                        break;

                                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                                    networkUtil.sendDataTCPToNet(8, deleteStudentInfo, studentInfo.getIPAddr());
                                }
                            }
                        }

                        MLog.i(TAG, "setStudentOnline");
                        // setStudentOnline records the new address on every call; its first-join
                        // result is not used here, so the notifications below run on a rejoin as
                        // well.
                        setStudentOnline(studentId, ipAddr);

                        // Send response message to client
                        JSONObject aJSONObj = new JSONObject(); // Response to student
                        aJSONObj.put("code", 0); // success
                        aJSONObj.put("loginId", studentId);
                        aJSONObj.put("loginIp", ipAddr);
                        // The joining device learns this teacher's mode from the monitoring value,
                        // which is always FALSE here because TRUE returned at the start of the
                        // case.
                        aJSONObj.put("monitoring", mServerCourseInfo.getMonitoringMode().getId());

                        MLog.d("       Join - Student = getID : " + studentInfo.getID() );
                        MLog.d("       Join - Student = getName : " + studentInfo.getName() );
                        MLog.d("       Join - Student = getStatus : " + studentInfo.getStatus() );
                        MLog.d("       Join - Student = group ID : " + studentInfo.getGroupId());

                        ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                        networkUtil.sendDataTCPToNet(3, aJSONObj, ipAddr);
                        MLog.i(TXTAG + " Student join completed - Success student ID:" + studentId + ", response json:" + aJSONObj.toString());

                        // Notifications run in a fixed order: core presence first, then the
                        // single-student UI update, then command 11 to the monitoring device if
                        // one is recorded.
                        notifyStudentStatusToCore(ImsStudentInfo.STATUS.STATUS_ONLINE, studentInfo.getID(), studentInfo.getIPAddr());
                        notifyStudentStatusToUI(studentInfo.getID(), false);

                        mDeviceSyncStatus.sendStudentStatus(ImsStudentInfo.STATUS.STATUS_ONLINE, studentId);
                    }
                } catch (Exception e) {
                    // Any exception after parsing still gives the student an answer, with code
                    // 599, so it is not left waiting.
                    MLog.e(RXTAG + " Student join exception - cmd:" + cmd + ", IP:" + ipAddr, e);

                    // Send response message to client
                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                    networkUtil.sendDataTCPToNet(3, makeJoinFailed(599), ipAddr);
                }
                break;

            // The mode is read from ImsCoreServerMgr rather than from the course info. A
            // monitoring device mirrors the start by marking groups active and clearing earlier
            // group results; the main teacher runs a real group start through the helper.
            case 4: // Remote start group
                try {
                    MLog.i(RXTAG + " Remote start group - cmd:" + cmd + ", IP:" + ipAddr + ", monitoring:" + ImsCoreServerMgr.getInstance(mContext).getMonitoringMode());
                    if (mGroupHelper != null) {
                        switch (ImsCoreServerMgr.getInstance(mContext).getMonitoringMode()) {
                            case TRUE:
                                mGroupHelper.updateGroupActivity(true);
                                mGroupHelper.clearAllGroupResult();
                                break;
                            case FALSE:
                                mGroupHelper.startGroup();
                                break;
                            default:
                                break;
                        }
                    } else {
                        MLog.e(RXTAG + " GroupHelper instance is null cmd:" + cmd + ", IP:" + ipAddr);
                    }
                } catch (Exception e) {
                    MLog.e(RXTAG + " Remote start group exception cmd:" + cmd + ", IP:" + ipAddr, e);
                }
                break;

            // Mirror of command 4: a monitoring device only marks groups inactive, while the main
            // teacher stops the group through the helper.
            case 5: // Remote stop group
                try {
                    MLog.i(RXTAG + " Remote stop group - cmd:" + cmd + ", IP:" + ipAddr + ", monitoring:" + ImsCoreServerMgr.getInstance(mContext).getMonitoringMode());
                    if (mGroupHelper != null) {
                        switch (ImsCoreServerMgr.getInstance(mContext).getMonitoringMode()) {
                            case TRUE:
                                mGroupHelper.updateGroupActivity(false);
                                break;
                            case FALSE:
                                mGroupHelper.stopGroup();
                                break;
                            default:
                                break;
                        }
                    } else {
                        MLog.e(RXTAG + " GroupHelper instance is null cmd:" + cmd + ", IP:" + ipAddr);
                    }
                } catch (Exception e) {
                    MLog.e(RXTAG + " Remote stop group exception cmd:" + cmd + ", IP:" + ipAddr, e);
                }
                break;

            // Commands 7 and 8 are both handled as a leave. appChangeRemove works out from the
            // sender address whether the monitoring teacher, the main teacher or a student left,
            // and acts on that.
            case 7:
            case 8: // Lecture leave
                MLog.i(RXTAG + " lesson leave cmd:" + cmd + ", IP:" + ipAddr);
                appChangeRemove(ipAddr);
                break;

            // Handled on the main teacher when another teacher device asks to monitor. The checks
            // run in this order: device type, required fields, an existing monitoring device,
            // lecture ID; the first failure answers command 10 with its code. On success the full
            // status snapshot is sent first and the requester is then recorded as the single
            // monitoring teacher.
            case 9: // Teacher(monitoring) join request
                try {
                    if (mServerCourseInfo.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
                        MLog.e(RXTAG + " Monitoring join(REQ) - teacher mode (monitoring) cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + " Monitoring join(REQ) - json is null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Monitoring join(REQ) - cmd:" + cmd + ", IP:" + ipAddr + ", json:" + jsonObj.toString());

                    String teacherId = "";
                    String lectureId = "";
                    // The default of 1 means a request without "deviceType" is refused by the next
                    // check on any build whose Build.TYPE is not "eng".
                    int deviceType = 1;

                    if (jsonObj.has("teacherId")) teacherId = jsonObj.getString("teacherId");
                    if (jsonObj.has("lectureId")) lectureId = jsonObj.getString("lectureId");
                    if (jsonObj.has("deviceType")) deviceType = jsonObj.getInt("deviceType");

                    if (!Build.TYPE.equals("eng") && (deviceType == 1)) {
                        MLog.e(RXTAG + " Monitoring join(REQ) - Device type error, ID:" + teacherId + ", lectureId:" + lectureId + ", IP:" + ipAddr);
                        // A non-zero code makes DeviceSyncStatus send only {"code": 505}; the
                        // roster, contents and group data are added only for code 0.
                        mDeviceSyncStatus.sendStatusResponse(10, 505, ipAddr);

                    } else if (StringUtil.isNull(teacherId) || StringUtil.isNull(lectureId)) {
                        MLog.e(RXTAG + " Monitoring join(REQ) - Parameter is null, ID:" + teacherId + ", lectureId:" + lectureId + ", IP:" + ipAddr);
                        mDeviceSyncStatus.sendStatusResponse(10, 500, ipAddr);

                    } else {
                        // Exist monitoring device
                        ImsTeacherInfo teacherInfo = mServerCourseInfo.getTeacherMonitoringInfo();
                        // Only one monitoring device is allowed. It counts as present while its
                        // record has a non-empty address; appChangeRemove clears the record when
                        // that address leaves.
                        if (teacherInfo != null && StringUtil.isNotNull(teacherInfo.getIPAddr())) {
                            MLog.e(RXTAG + " Monitoring join(REQ) - Exist monitoring device ID:" + teacherId + ", lectureId:" + lectureId + ", IP:" + ipAddr);
                            mDeviceSyncStatus.sendStatusResponse(10, 504, ipAddr);
                            break;
                        }

                        String myLectureId = StringUtil.replaceNull(mServerCourseInfo.getLectureID());
                        if (!myLectureId.equalsIgnoreCase(lectureId)) {
                            MLog.e(RXTAG + " Monitoring join(REQ) - different teacher(" + myLectureId + ")/student(" + lectureId + ") lecture ID");
                            mDeviceSyncStatus.sendStatusResponse(10, 503, ipAddr);
                            break;
                        }

                        // Send response
                        mDeviceSyncStatus.sendStatusResponse(10, 0, ipAddr);

                        // Setup teacher monitoring device instance
                        ImsTeacherInfo info = new ImsTeacherInfo();
                        info.setID(teacherId);
                        info.setName("");
                        info.setLectureId(lectureId);
                        info.setIPAddr(ipAddr);
                        info.setMacAddr("");
                        info.setMonitoringMode(ImsCoreUDM.SETTING.TRUE);
                        info.setJoinStatus(ImsCoreUDM.SETTING.TRUE);
                        mServerCourseInfo.setTeacherMonitoringInfo(info);

                        ImsCoreServer.getInstance(mContext).notifyTeacherOnline(teacherId, ipAddr, true);
                        MLog.i(RXTAG + " Monitoring join(REQ) completed -> monitoring device IP:" + ipAddr);
                    }
                } catch (Exception e) {
                    MLog.e(RXTAG + ", Monitoring join(REQ) exception - cmd:" + cmd + ", IP:" + ipAddr, e);
                    mDeviceSyncStatus.sendStatusResponse(10, 599, ipAddr);
                }
                break;

            // Handled by the monitoring device when the main teacher answers its join request; a
            // main-mode device ignores it. Code 0 pauses the UI, applies the snapshot and
            // downloads any listed contents, then finishes through responseMonitoringJoin. Any
            // other code, or a parse failure, is reported as a start-class failure with that code.
            case 10: // Teacher(monitoring) join response
                try {
                    if (mServerCourseInfo.getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                        MLog.e(RXTAG + " Monitoring join(RES) - teacher mode (main) cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + " Monitsoring join(RES) - json is null, cmd:" + cmd + ", IP:" + ipAddr);
                        mClassEventAdapter.onStartClassFailure(500);
                        break;
                    }

                    MLog.i(RXTAG + " Monitoring join(RES) <- recevie from IP:" + ipAddr + ", cmd:" + cmd + ", json:" + jsonObj.toString());

                    // A reply without "code" keeps the default 100000, so it is treated as a
                    // failure rather than as success.
                    int resultCode = 100000;
                    if (jsonObj.has("code")) resultCode = jsonObj.getInt("code");

                    if (resultCode == 0) { // Success response
                        mClassEventAdapter.onPause();

                        // The snapshot applies locks, the timer state, each student and the group
                        // flags; its boolean result is not checked here.
                        syncUpdateDeviceLessonInfo(jsonObj);

                        // Load contents
                        JSONArray contentsArray = null;
                        if (jsonObj.has("contents"))
                            contentsArray = jsonObj.getJSONArray("contents");

                        // With no contents to fetch the join finishes at once; otherwise it
                        // finishes in the loader's completion callback.
                        if (contentsArray == null || contentsArray.length() == 0) {
                            responseMonitoringJoin();

                        } else {
                            MLog.i(RXTAG + " Monitoring join(RES) -> start contents download ");
                            mSyncContentsLoader.exectue(ipAddr, contentsArray, new ISyncObserver() {
                                @Override
                                public void onDownload(ImsContentInfo info) {
                                }

                                @Override
                                public void onComplete(long taskId, boolean isSuccess, String tag) {
                                    // The join is completed whether or not the download succeeded;
                                    // isSuccess is only logged.
                                    MLog.i(RXTAG + " Monitoring join(RES) -> end contents download isSuccess:" + isSuccess + ", taskId:(1/" + taskId + "), ");
                                    responseMonitoringJoin();
                                }
                            }, null);

                        }

                        // Recovery is marked CONNECTED as soon as the snapshot is applied, while
                        // any content download is still running.
                        mRecoveryState = ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED;

                    } else { // Error response
                        MLog.e(RXTAG + " Monitoring join(RES) - failed code:" + resultCode);
                        mClassEventAdapter.onStartClassFailure(resultCode);
                    }

                } catch (Exception e) {
                    MLog.e(RXTAG + " Monitoring join(RES) exception cmd:" + cmd + ", IP:" + ipAddr, e);
                    mClassEventAdapter.onStartClassFailure(599);
                }
                break;

            // Monitoring-side handler for command 11, which the main teacher's
            // DeviceSyncStatus.sendStudentStatus sends; a main-mode device ignores it. The payload
            // is one status change, applied by syncUpdateDeviceStatus.
            case 11: // Student status update
                try {
                    if (mServerCourseInfo.getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                        MLog.e(RXTAG + " Monitoring update statue - teacher mode (main) cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + " Monitoring update statue - json is null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Monitoring update statue <- recevie from cmd:" + cmd + ", IP:" + ipAddr + ", json:" + jsonObj.toString());

                    // sync student device status
                    syncUpdateDeviceStatus(jsonObj);
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // Removes students listed by the main teacher's requestRemoveStudents broadcast. It
            // needs a non-empty lectureId, a non-empty "students" array and an exact match with
            // this device's lecture ID, and then does the same local removal the sender did.
            case 12: // Remove student
                try {
                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + ", RemoveStudent - json null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " RemoveStudent - cmd:" + cmd + ", json data from server:" + jsonObj.toString());

                    String lectureId = null;
                    JSONArray jsonArr = null;
                    if (jsonObj.has("lectureId")) lectureId = jsonObj.getString("lectureId");
                    if (jsonObj.has("students")) jsonArr = jsonObj.getJSONArray("students");

                    if (StringUtil.isNull(lectureId) || jsonArr == null || jsonArr.length() == 0) {
                        MLog.e(RXTAG + " RemoveStudent - cmd:" + cmd + ", lectureId:" + lectureId + ", or jsonArray is null or empty");
                        break;
                    }

                    if (!lectureId.equals(getServerCourseInfo().getLectureID())) {
                        MLog.e(RXTAG + " RemoveStudent - cmd:" + cmd + ", diff lecture ID(" + lectureId + "/" + getServerCourseInfo().getLectureID() + ")");
                        break;
                    }

                    // A set is used so an ID repeated in the array is removed only once.
                    Set<String> idSet = new HashSet<String>();
                    for(int i=0; i<jsonArr.length(); ++i) {
                        idSet.add(jsonArr.getString(i));
                    }

                    setRemoveStudents(idSet);

                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // Content sync from another device. The loader works through the JSON; each finished
            // item is reported to the UI as removed or added according to its deleted flag, and
            // the completion result is only logged.
            case 13: // Contents sync
                try {
                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + ", Contents Sync. - json null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Contents Sync. - cmd:" + cmd + ", json:" + jsonObj.toString());

                    mSyncContentsLoader.exectue(ipAddr, jsonObj, new ISyncObserver() {
                        @Override
                        public void onDownload(ImsContentInfo info) {
                            if (mCourseInterface != null && info != null) {
                                if (info.isDeleted()) {
                                    mCourseInterface.onRemoveContent(info.getID(), info);
                                } else {
                                    mCourseInterface.onAddContent(info.getID(), info);
                                }
                            }
                        }

                        @Override
                        public void onComplete(long taskId, boolean isSuccess, String tag) {
                            MLog.i(RXTAG + " Contents Sync. processing complete result:" + isSuccess);
                        }
                    }, "");
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // Another device turned group editing on. A monitoring device always mirrors the flag.
            // A main teacher that is already editing locally keeps the remote flag unchanged and
            // instead calls requestGroupEditEnabled(true) on its helper.
            case 14: // Group edit on
                try {
                    MLog.i(RXTAG + " Sync. start group edit - cmd:" + cmd + ", monitoring:" + getMonitoringMode() + ", ipAddr:" + ipAddr);
                    if (mGroupHelper != null) {
                        boolean isUpdate = true;
                        if (getMonitoringMode() == ImsCoreUDM.SETTING.FALSE && mGroupHelper.isLocalGroupEditEnabled()) {
                            MLog.w(RXTAG + ", Sync. start group edit teacher(main) already group edit started");
                            isUpdate = false;
                            mGroupHelper.requestGroupEditEnabled(true);
                        }

                        if (isUpdate)
                            mGroupHelper.updateRemoteGroupEditEnabled(true);

                    } else {
                        MLog.w(RXTAG + ", Sync. start group edit failed - GroupHelper instance is null");
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // Group editing turned off elsewhere; both modes clear the remote flag with no further
            // check.
            case 15: // Group edit off
                try {
                    MLog.i(RXTAG + " Sync. stop group edit - cmd:" + cmd + ", monitoring:" + getMonitoringMode() + ", ipAddr:" + ipAddr);
                    if (mGroupHelper != null) {
                        mGroupHelper.updateRemoteGroupEditEnabled(false);
                    } else {
                        MLog.w(RXTAG + ", Sync. stop group edit failed - GroupHelper instance is null");
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // Replaces group membership with the list sent by the other teacher. The old map is
            // copied first; the HashMap copy constructor copies only the map, so the ImsGroupInfo
            // objects stay shared. Groups are then rebuilt from each student's group fields, and
            // the copy is put back if the rebuild fails. A main teacher sends its own list back
            // with command 16; a monitoring device does not send it again, so one exchange ends
            // the round.
            case 16: // Synchronize group member info
                try {
                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + " Student join - json is null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Sync change group info. cmd:" + cmd + ", IP:" + ipAddr + ", monitoring:" + ImsCoreServerMgr.getInstance(mContext).getMonitoringMode() + ", json:" + jsonObj.toString());

                    JSONArray students = null;
                    if (jsonObj.has("students")) students = jsonObj.getJSONArray("students");

                    // An absent or empty "students" array leaves the current groups untouched.
                    if (students != null && students.length() != 0) {
                        HashMap<String, ImsGroupInfo> restoreGroupData = new HashMap<String, ImsGroupInfo>(mServerCourseInfo.getAllGroupInfo()); // Backup group info. by clone instance
                        mServerCourseInfo.removeAllGroupInfo();
                        if (syncUpdateDeviceLessonInfo(jsonObj)) {
                            if (mCourseInterface != null) {
                                mCourseInterface.onChangeGroupList();
                            }

                            if (getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                                syncRequestDeviceAllStudentInfo(new ImsServerNetworkUtil(mContext).getTeacherMonitoringIpAddr());
                            }
                        } else {
                            MLog.e(RXTAG + " Sync change group info. failed, restore group info.");
                            mServerCourseInfo.setAllGroupInfo(restoreGroupData);
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // Lecture switch broadcast by the main teacher's requestLectureChange. The new ID must
            // be a known module in mImsLectureInfoList, otherwise only a log is written. The ID,
            // name and content list change, the UI is told, and the LMS is updated; the
            // three-argument update re-registers the network info only when this device is in main
            // mode.
            case 17: // Lecture change
                try {
                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + ", Lecture change - json null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Lecture change - cmd:" + cmd + ", monitoring:" + getMonitoringMode() + ", ipAddr:" + ipAddr + ", json:" + jsonObj.toString());

                    String lectureId = null;
                    if (jsonObj.has("lectureId")) lectureId = jsonObj.getString("lectureId");

                    if (StringUtil.isNotNull(lectureId)) {
                        ImsModuleInfo lectureInfo = mServerCourseInfo.mImsLectureInfoList.get(lectureId);
                        // The previous ID is read before setLectureID overwrites it, because the
                        // LMS update must unregister that old lecture.
                        String prevLectureId = mServerCourseInfo.getLectureID();

                        if (lectureInfo != null) {
                            mServerCourseInfo.setLectureID(lectureInfo.lectureId);
                            mServerCourseInfo.setLectureName(lectureInfo.lectureName);
                            mServerCourseInfo.changeLectureContentInfo(lectureInfo.lectureId); // Change content list

                            if (mCourseInterface != null)
                                mCourseInterface.onLectureChange(lectureInfo.lectureId, lectureInfo.lectureName);
                            else
                                MLog.e(RXTAG + " Not found UI course interface - change lecture ID:" + lectureInfo.lectureId + ", Name:" + lectureInfo.lectureName);

                            // Network info is built as "nodeName:ip:port" from this device's own
                            // net server, the same format createCourseInfo splits on ':'.
                            String netInfo = mCoreMediator.getImsNetServer().getNodeName() + ":";
                            netInfo += mCoreMediator.getImsNetServer().getLocalIpAddress() + ":";
                            netInfo += mCoreMediator.getImsNetServer().getLocalPort();

                            updateLmsLectureInfo(prevLectureId, lectureId, netInfo);
                        } else {
                            MLog.e(RXTAG + " Not found lecture info. ID:" + lectureId);
                        }
                    } else {
                        MLog.e(RXTAG + ", Lecture change - lectureId is null");
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // A student asks to reconnect. A known student who is offline is marked online at the
            // sender address and announced; in every case with an ID, the sender gets command 19
            // code 0 with that one student's status. An already online student keeps its recorded
            // address.
            case 18: // Student reconnect request
                try {
                    jsonObj = ImsJsonUtil.getJSONObject(data);
                    if (jsonObj == null) {
                        MLog.e(RXTAG + ", Student network reconnect - json null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    String id = null;
                    if (jsonObj.has("id")) id = jsonObj.getString("id");

                    MLog.i(RXTAG + " Student network reconnect  - cmd:" + cmd + ", monitoring:" + getMonitoringMode() + ", ipAddr:" + ipAddr + ", json:" + jsonObj.toString());

                    if (StringUtil.isNull(id)) {
                        MLog.e(RXTAG + " Student network reconnect - invalid param id is null or empty");
                        break;
                    }

                    ImsStudentInfo studentInfo = mServerCourseInfo.getStudentInfo(id);
                    if (studentInfo != null && !studentInfo.isOnline()) {
                        setStudentOnline(id, ipAddr);
                        notifyStudentStatusToCore(ImsStudentInfo.STATUS.STATUS_ONLINE, studentInfo.getID(), studentInfo.getIPAddr());
                        notifyStudentStatusToUI(studentInfo.getID(), false);
                    }

                    List<String> idList = new ArrayList<String>();
                    idList.add(id);
                    mDeviceSyncStatus.sendStatusResponse(19, 0, idList, ipAddr, false);

                } catch (Exception e) {
                    MLog.e(e);
                }
                break;

            // Reply to a monitoring teacher's reconnect: command 21 with code 0, so it carries the
            // full status of all students.
            case 20: // Teacher(monitoring) reconnect request
                MLog.i(RXTAG + " Teacher(monitoring) network reconnect  - cmd:" + cmd + ", monitoring:" + getMonitoringMode() + ", ipAddr:" + ipAddr);
                mDeviceSyncStatus.sendStatusResponse(21, 0, ipAddr);
                break;

            // The payload is not read; receiving the reply is enough to end recovery and tell the
            // listeners.
            case 21: // Teacher reconnect response
                mRecoveryState = ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED;
                notifyServerRecoveryEventListener();
                break;

            // Another teacher moved to a new address; the sender is appChangeReconfigured on that
            // device, which broadcasts command 22. The packet's monitoring value picks the record
            // to update: TRUE is the monitoring teacher, FALSE is the main teacher, whose node,
            // address and port also become the lecture's connection data. The sender's socket
            // address is used as the new IP, not a field of the packet.
            case 22: { // Teacher network reconfigured
                try {
                    JSONObject aJSONObj = ImsJsonUtil.getJSONObject(data);
                    if (aJSONObj == null) {
                        MLog.e(RXTAG + " onUpdate() - json is null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Change reconfigured from teacher IP:" + ipAddr + ", cmd:" + cmd + ", json:" + aJSONObj.toString());

                    int monitoring = ImsCoreUDM.SETTING.NONE.getId();
                    String nodeName = null;
                    String port = null;

                    if (aJSONObj.has("monitoring")) monitoring = aJSONObj.getInt("monitoring");
                    if (aJSONObj.has("nodeName")) nodeName = aJSONObj.getString("nodeName");
                    if (aJSONObj.has("port")) port = aJSONObj.getString("port");

                    ImsTeacherInfo info = null;
                    ImsCoreUDM.SETTING monitoringMode = ImsCoreUDM.SETTING.getEnumById(monitoring);

                    switch (monitoringMode) {
                        case TRUE:
                            info = getServerCourseInfo().getTeacherMonitoringInfo();
                            break;

                        case FALSE:
                            info = getServerCourseInfo().getTeacherMainInfo();
                            mServerCourseInfo.setLectureNode(nodeName);
                            mServerCourseInfo.setLectureIPAddr(ipAddr);
                            mServerCourseInfo.setLecturePort(port);
                            break;

                        default:
                            break;
                    }

                    // Removing by node name before adding leaves the connection cache with one
                    // entry per node, now at the new address and port.
                    mServerCourseInfo.appChangeRemoveByNodeName(nodeName);
                    mServerCourseInfo.appChangeAdd(nodeName, ipAddr, Integer.parseInt(port));

                    // With no matching record (monitoring NONE, or no teacher stored) only a log
                    // is written; the connection cache above is still updated.
                    if (info != null) {
                        MLog.i(RXTAG + " @@@ Teacher info. change ipAddr(" + info.getIPAddr() + "/" + ipAddr + "), monitoringMode:" + monitoringMode + ", nodeName:" + nodeName + ", port:" + port);
                        info.setIPAddr(ipAddr);
                        info.setNodeName(nodeName);
                        info.setPort(port);
                    } else {
                        MLog.e(RXTAG + " @@@ Teacher info. instance is null : monitoring mode:" + monitoringMode);
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            }

            // A student device moved to a new address. ID, node name and port are all required.
            // The student's record, the H.264 screen manager, the connection cache and the monitor
            // are updated to the sender's address.
            case 23: { // Student network reconfigured
                try {
                    JSONObject aJSONObj = ImsJsonUtil.getJSONObject(data);
                    if (aJSONObj == null) {
                        MLog.e(RXTAG + " onUpdate() - json is null, cmd:" + cmd + ", IP:" + ipAddr);
                        break;
                    }

                    MLog.i(RXTAG + " Change reconfigured from teacher IP:" + ipAddr + ", cmd:" + cmd + ", json:" + aJSONObj.toString());

                    String id = null;
                    String nodeName = null;
                    String port = null;

                    if (aJSONObj.has("id")) id = aJSONObj.getString("id");
                    if (aJSONObj.has("nodeName")) nodeName = aJSONObj.getString("nodeName");
                    if (aJSONObj.has("port")) port = aJSONObj.getString("port");

                    if (StringUtil.isNull(id) || StringUtil.isNull(nodeName) || StringUtil.isNull(port)) {
                        MLog.e(RXTAG + " @@ Student change node info - id:" + id + ", nodeName:" + nodeName + ", port:" + port);
                        break;
                    }

                    ImsStudentInfo info = mServerCourseInfo.getStudentInfo(id);
                    if (info != null) {
                        MLog.i(RXTAG + " @@@ Student change node info ipAddr(" + info.getIPAddr() + "/" + ipAddr + "), nodeName:" + nodeName + ", port:" + port);
                        // The old address must be removed from the screen manager before setIPAddr
                        // overwrites it, because after that line the old value is no longer
                        // available.
                        ImsCoreServerMgr.getInstance(mContext).getScreenH264Mgr().deleteDeviceReconfigured(info.getIPAddr());
                        info.setIPAddr(ipAddr);
                        ImsCoreServerMgr.getInstance(mContext).getScreenH264Mgr().addDeviceReconfigured(ipAddr);
                    } else {
                        MLog.e(RXTAG + " @@ Student change node info - instance is null");
                    }

                    mServerCourseInfo.appChangeRemoveByNodeName(nodeName);
                    mServerCourseInfo.appChangeAdd(nodeName, ipAddr, Integer.parseInt(port));
                    mMonitor.notifyIpReconfigured(ipAddr, nodeName);
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            }
            default:
                break;
        }
    }


	@Override
	public void onStudentOnline(String studentId, String studentIp) {
        mClassEventAdapter.onStudentOnline(studentId);
		extMemberCallbackListener.onStudentOnline(studentId, studentIp);
	}
	
	@Override
	public void onStudentOffline(String studentId, String studentIp) {
		extMemberCallbackListener.onStudentOffline(studentId, studentIp);
	}
	
	@Override
	public void onTeacherOnline(String teacherId, String teacherIp, boolean isMonitoring) {
		if (mClassEventAdapter != null) {
			mClassEventAdapter.onTeacherOnline(teacherIp, isMonitoring);
		}

		extMemberCallbackListener.onTeacherOnline(teacherId, teacherIp, isMonitoring);
	}
	
	@Override
	public void onTeacherOffline(String teacherId, String teacherIp, boolean isMonitoring) {
        try {
            if (mGroupHelper != null)
                mGroupHelper.updateRemoteGroupEditEnabled(false);
        } catch (Exception e) {
            MLog.e(e);
        }
		extMemberCallbackListener.onTeacherOffline(teacherId, teacherIp, isMonitoring);
	}
	
	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
		extMemberCallbackListener.onRemoveStudent(studentList);
	}


	@Override
	public synchronized void startClass() {
        try {
            IServerCoreLoaderMgr coreLoader = ((IServerCoreLoaderMgr)mCoreMediator.getCoreApplicationMgr(50)); // Core loader
            ImsCoreUDM.SETTING monitoring = mServerCourseInfo.getMonitoringMode();

            MLog.i("StartClass monitoring:" + monitoring + ", core loader complete:" + coreLoader.isComplete());

            if (coreLoader.isComplete()) { // Wait for completed core loading
                switch (monitoring) {
                    case TRUE:
                        ImsTeacherInfo teacherInfo = mServerCourseInfo.getTeacherMainInfo();
                        // Without a main-teacher record the call just waits; a later announce
                        // stores one and calls again.
                        if (teacherInfo == null) {
                            MLog.w("Not found Teacher(Main), waiting ... ");
                        } else {
                            switch (teacherInfo.getJoinStatus()) {
                                case NONE:
                                    if (teacherInfo.isValidation()) {
                                        MLog.i("Teacher(Monitoring -> Main), request join ... ");
                                        // The status is set to FALSE before the request is sent,
                                        // so a repeated call while the reply is pending takes the
                                        // waiting branch instead of sending a second request.
                                        teacherInfo.setJoinStatus(ImsCoreUDM.SETTING.FALSE);
                                        requestMonitoringJoin(teacherInfo.getIPAddr());
                                    } else {
                                        MLog.e("Teacher(Monitoring) - Invalid Teacher(Main) Info.(LectureID or UserID or IP is null or empty)");
                                    }
                                    break;
                                case TRUE:
                                    MLog.i("Teacher(Monitoring) started ... ");
                                    // Debug listing first, then the observer is told the class
                                    // started, then the lecture announcer starts.
                                    displayCourseInfo();
                                    mClassEventAdapter.onStartClass();

                                    mAnnounceLecture.start();
                                    break;
                                case FALSE:
                                    MLog.w("Teacher(Main) response waiting ... ");
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    case FALSE:
                        MLog.i("Ims core Teacher(Main) started ... ");
                        displayCourseInfo();
                        mClassEventAdapter.onStartClass();

                        mAnnounceLecture.start();
                        break;

                    default:
                        break;
                }
            } else {
                MLog.w("IMS core loader is not completed, waiting ... ");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
	}

    @Override
    public void setClassEventObserver(IClassEventObserver observer) {
        mClassEventAdapter.setObserver(observer);
    }

	@Override
	public ImsServerCourseInfo getServerCourseInfo() {
		return mServerCourseInfo;
	}
	
	@Override
	public boolean createCourseInfo(Intent courseInfoIntent) {
		boolean result = false;
		boolean isTeacher = false;
		boolean isStandAlone = false;
		String  userId = null;
		String  userName = null;
		String  courseId = null;
		String  courseName = null;
		String  lectureId = null;
		String  lmsId = null;
		String  lecturePW = null;
		String netInfo = null;
		
		try {
			isTeacher = courseInfoIntent.getBooleanExtra("isTeacher", false);
			isStandAlone = courseInfoIntent.getBooleanExtra("isStandAlone", false);
			userId = StringUtil.replaceNull(courseInfoIntent.getStringExtra("userId"));
			courseId = StringUtil.replaceNull(courseInfoIntent.getStringExtra("courseId"));
			courseName = StringUtil.replaceNull(courseInfoIntent.getStringExtra("courseName"));
			// The lecture ID is read from the "moduleId" extra.
			lectureId = StringUtil.replaceNull(courseInfoIntent.getStringExtra("moduleId"));
			lmsId = StringUtil.replaceNull(courseInfoIntent.getStringExtra("id"));
            // The "id" extra is preferred as the LMS ID, and "lmsId" is read when "id" gave
            // nothing.
            if(lmsId == null || lmsId != null && lmsId.length() <= 0) {
                lmsId = StringUtil.replaceNull(courseInfoIntent.getStringExtra("lmsId"));
            }
			userName = StringUtil.replaceNull(courseInfoIntent.getStringExtra("name"));
			lecturePW = StringUtil.replaceNull(courseInfoIntent.getStringExtra("tempPassword"));
			netInfo= StringUtil.replaceNull(courseInfoIntent.getStringExtra("netInfo"));

            MLog.i("------------------------------------------------------------------------");
            MLog.i("[ IMS Teacher Course Info. ]");
            MLog.i("     User ID:" + userId + ", Name:" + userName + ", isTeacher:" + isTeacher);
            MLog.i("     Course ID:" + courseId + ", Course name:" + courseName);
            MLog.i("     Lecture ID:" + lectureId + ", LMS ID:" + lmsId);
            MLog.i("     Other deivce netInfo:" + netInfo);


            // Create course info.
            mServerCourseInfo = new ImsServerCourseInfo(mContext);
			mServerCourseInfo.setID(userId);
            mServerCourseInfo.setLmsID(lmsId);
            mServerCourseInfo.setName(userName);
			mServerCourseInfo.setCourseID(courseId);
			mServerCourseInfo.setCourseName(courseName);
            mServerCourseInfo.setLectureID(lectureId);
            mServerCourseInfo.setStandAlone(isStandAlone);
            mServerCourseInfo.setLectureTempPassword(lecturePW);

			if ("-1".equals(courseId)) { // Stand-alone (temporary) lecture
				mServerCourseInfo.setRegularLecture(false);
                try {
                    if (StringUtil.isNotNull(netInfo)) {
                        // netInfo is split on ':' into node, address and port, e.g.
                        // "nodeA:host:5000" gives node "nodeA", address "host" and port "5000".
                        // Fewer parts throw inside the inner try, so the course is still created
                        // without connection data.
                        String[] info = netInfo.split(":");
                        String node = info[0];
                        String ip = info[1];
                        String port = info[2];
                        setLmsLectureNetInfo(node, ip, port, 1);
                        MLog.i("     Set other device netInfo node:" + node + ", ip:" + ip + ", port:" + port);
                    } else {
                        MLog.w("    NetInfo is null or empty");
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
			} else { // Regular lecture
				mServerCourseInfo.setRegularLecture(true);
			}

			// Set user information to file share manager
			((IServerFileShareMgr)mCoreMediator.getCoreApplicationMgr(400)).setUserInfo(isTeacher, userId);

            result = true;
		}
		catch(Exception e) {
			MLog.e("IMS Server create course info. exception", e);
		}
		return result;
	}

    @Override
    public void requestLectureLeave() {
        try {
            JSONObject jsonObj = mServerCourseInfo.getJSONLectureInfo();
            if (jsonObj == null) {
                MLog.e(TXTAG + " requestLectureLeave() - json null, cmd:" + 8);

            } else {
                ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                networkUtil.sendDataTCPBroadcast(8, jsonObj);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

	@Override
	public void setMonitoringMode(ImsCoreUDM.SETTING monitoring) {
		if (mServerCourseInfo == null) {
			MLog.e("setMonitoringMode() failed - course info. null");
		} else {
			mServerCourseInfo.setMonitoringMode(monitoring);
		}
	}
	
	@Override
	public ImsCoreUDM.SETTING getMonitoringMode() {
		if (mServerCourseInfo == null)
			return ImsCoreUDM.SETTING.NONE;
		
		return mServerCourseInfo.getMonitoringMode();
	}

    @Override
    public boolean isRegularLecture() {
        if (mServerCourseInfo == null) {
            return true; // default is true
        }
        return mServerCourseInfo.isRegularLecture();
    }

    @Override
    public boolean isStandAlone() {
        if (mServerCourseInfo == null) {
            return false; // default is false
        }
        return mServerCourseInfo.isStandAlone();
    }

    @Override
	public boolean isOnline(String studentId) {
		boolean result = false;
		
		try {
			ImsStudentInfo studentInfo = mServerCourseInfo.getStudentInfo(studentId);
			
			if (studentInfo == null) {
				MLog.e("Student ID:" + studentId + " not found student info.");
			} else {
				result = studentInfo.isOnline();				
			}
		}
		catch(Exception e) {
			MLog.e(e);
        }

        return result;
	}
	
	@Override
	public boolean isOnlineOnIP(String ip) {
		boolean result = false;
		try {
			String studentID = mServerCourseInfo.getStudentID(ip);
			if (!StringUtil.isNull(studentID)) {
				ImsStudentInfo info = mServerCourseInfo.getStudentInfo(studentID);
				if(info != null) {
					result = info.isOnline();
				}
			}
		}
		catch(Exception e) {
			MLog.e(e);
        }

        return result;

	}

    @Override
    public void clearClassInfo() {
        try {
            List<InteractionCacheInfo> nodeList = mServerCourseInfo.getReconnectNodeList();
            List<String> ipAddrList = new ArrayList<String>();

            for(InteractionCacheInfo aInteractionInfo : nodeList) {
                ipAddrList.add(aInteractionInfo.ipAddr);
            }

            for(String ipAddr : ipAddrList) {
                mServerCourseInfo.appChangeRemove(ipAddr);
                // The student is looked up by address after its cache entry is removed; an address
                // that belongs to no student gives no ID, and setStudentOffline then returns
                // false.
                String studentID = mServerCourseInfo.getStudentID(ipAddr);
                if (setStudentOffline(studentID)) {
                    if (mCourseInterface != null)
                        mCourseInterface.onChangeStudentStatus(studentID, ImsStudentInfo.STATUS.STATUS_OFFLINE);
                    ImsCoreServer.getInstance(mContext).notifyStudentOffline(studentID, ipAddr);
                    mMonitor.notifyStudentStatusChanged(studentID, ImsStudentInfo.STATUS.STATUS_OFFLINE);

                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

	@Override
	public synchronized void appChangeAdd(String ipAddr, String appName) {
        String addedIp = ipAddr;

        if (StringUtil.isNull(addedIp)) {
            addedIp = mCoreMediator.getImsNetServer().getNodeIpAddress(appName);
            MLog.i(" @@ appChangeAdd : reget ip address " + addedIp);
        }

		MLog.i(" @@ appChangeAdd nodeName:" + appName + ", IP:" + addedIp + ", Port:" + mCoreMediator.getImsNetServer().getNodePort(appName));

		try {
            if (mServerCourseInfo != null) {
                mServerCourseInfo.appChangeAdd(appName, addedIp, mCoreMediator.getImsNetServer().getNodePort(appName));
            }

            if (getMonitoringMode() == ImsCoreUDM.SETTING.TRUE && mRecoveryState == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTING) {
                ImsServerCourseInfo courseInfo = getServerCourseInfo();
                if (courseInfo != null) {
                    String teacherMainIPAddr = courseInfo.getTeacherMainIP();
                    // The main teacher is recognised by address or by node name. Example: new node
                    // "ABCDEFGHIJK-2" gives the prefix "ABCDEFGHIJK", and a lecture node
                    // "ABCDEFGHIJK-1" starts with it, so the node counts as the teacher's even at
                    // a new address.
                    String aTeacherNodeName = appName.substring(0, 11);
                    String lectureNode = mServerCourseInfo.getLectureNode();
                    boolean isTeacherNode = lectureNode != null && lectureNode.startsWith(aTeacherNodeName);
                    if (teacherMainIPAddr.equals(addedIp)) {
                        appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED);

                    } else if (isTeacherNode) {
                        // When only the node name matched, the main teacher moved, so its record
                        // takes the new address before recovery completes.
                        courseInfo.getTeacherMainInfo().setIPAddr(addedIp);
                        appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED);
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        // Outside the try, so the announcer still learns of the peer even if the recovery check
        // above failed.
        if (mAnnounceLecture != null) {
            mAnnounceLecture.putInteractionApp(addedIp);
        } else {
            MLog.e("appChangeAdd() -AnnounceLecture is null - nodeName:" + appName + ", IP:" + addedIp);
        }
	}

    @Override
    public void appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE state) {
        try {
            MLog.i("appChangeReconnect - state:" + state);
            mRecoveryState = state;
            notifyServerRecoveryEventListener();

            if (state == ImsCoreUDM.CORE_RECOVERY_STATE.STARTED) {
                if (mRecoveryStartupListener != null) {
                    mRecoveryStartupListener.onStart("");
                }

            }  else if (state == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTING) {
                if (mServerCourseInfo != null) {
                    switch (getMonitoringMode()) {
                        case TRUE: { // Teacher(Monitoring) -> Teacher(Main) reconnect
                            String node = mServerCourseInfo.getLectureNode();
                            String ip = mServerCourseInfo.getLectureIPAddr();
                            String port = mServerCourseInfo.getLecturePort();
                            mCoreMediator.getImsNetServer().reconnect(node, ip, port);
                        }
                        break;

                        case FALSE: { // Teacher(Main) -> Teacher(Main) reconnect
                            // Regular lectures republish through the LMS; any other lecture
                            // rewrites its stand-alone discovery info with the current local
                            // address, port and node name.
                            if (isRegularLecture()) {
                                String lectureId = mServerCourseInfo.getLectureID();
                                String netInfo = mCoreMediator.getImsNetServer().getNodeName() + ":";
                                netInfo += mCoreMediator.getImsNetServer().getLocalIpAddress() + ":";
                                netInfo += mCoreMediator.getImsNetServer().getLocalPort();

                                MLog.i(TXTAG + ", appChangeReconnect - Update LMS LectureNetInfo lectureId:" + lectureId + ", network info:" + netInfo + ", isRegularLecture:" + isRegularLecture());
                                updateLmsLectureInfo(lectureId, netInfo);
                            } else {
                                ImsStandAloneDiscoveryInfo info = getDiscoveryInfo();
                                info.updateNetworkInfo(mCoreMediator.getImsNetServer().getLocalIpAddress(),
                                        mCoreMediator.getImsNetServer().getLocalPort(),
                                        mCoreMediator.getImsNetServer().getNodeName());
                            }

                            // Reconnect cached connections, including student and monitoring devices
                            List<InteractionCacheInfo> nodeList = mServerCourseInfo.getReconnectNodeList();
                            for(InteractionCacheInfo node : nodeList) {
                                MLog.i("------------");
                                MLog.i(TXTAG + ", appChangeReconnect - nodeName:" + node.nodeName + ", IP:" + node.ipAddr + ", Port:" + node.port);
                                // Each cached node is reconnected with its stored port, turned
                                // into a string for the net server call.
                                mCoreMediator.getImsNetServer().reconnect(node.nodeName, node.ipAddr, String.valueOf(node.port));
                                MLog.i("");
                            }

                            // CONNECTED is entered right after the reconnect calls are issued,
                            // without waiting for them to succeed; listeners therefore hear
                            // CONNECTING and then CONNECTED in one call.
                            appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED);
                        }
                        break;

                            default:
                                break;
                    }
                }
            } else if (state == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED){
                switch (getMonitoringMode()) {
                    // A monitoring device reaches CONNECTED through appChangeAdd when the main
                    // teacher reappears, and needs nothing more here.
                    case TRUE: // Teacher(Monitoring) -> Teacher(Main) reconnect completed
                        break;

                    case FALSE: { // Teacher(Main) -> Teacher(Main) reconnect completed
                        List<String> idList = mServerCourseInfo.getStudentIdList();
                        if (idList != null && !idList.isEmpty()) {
                            MLog.i("appChangeReconnect - Teacher(main) reconnect, send status data");
                            // A broadcast passes a null address, which DeviceSyncStatus accepts
                            // only because isBroadcast is true.
                            mDeviceSyncStatus.sendStatusResponse(19, 0, idList, null, true);
                        }

                        if (isStandAlone()) { // Send broadcast to client devices for reconnect status
                            ImsStandAloneDiscoveryInfo info = getDiscoveryInfo();
                            ImsStandAloneDiscoverer discoverer = ImsStandAloneDiscoverer.getInstance();
                            discoverer.setSendingMode(true);
                            discoverer.setSendingData(info.getJsonObj());

                            // The discoverer is a shared thread; it is started only if it is not
                            // already running, and otherwise just gets the new data.
                            if (!discoverer.isAlive()) {
                                discoverer.start();
                            }
                        }
                    }
                    break;

                    default:
                    break;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

	@Override
	public synchronized void appChangeRemove(String ipAddr) {
        if (StringUtil.isNull(ipAddr)) {
            MLog.e("appChangeRemove - IP address is null or empty");
        } else {
            try {
                if (mServerCourseInfo != null) {
                    mServerCourseInfo.appChangeRemove(ipAddr);

                    ImsTeacherInfo aTeacherMontoring = mServerCourseInfo.getTeacherMonitoringInfo();
                    if (aTeacherMontoring != null && ipAddr.equals(aTeacherMontoring.getIPAddr())) {
                        MLog.i("appChangeRemove - teacher(monitoring) off-line, IP:" + ipAddr);
                        ImsCoreServer.getInstance(mContext).notifyTeacherOffline(aTeacherMontoring.getID(), aTeacherMontoring.getIPAddr(), true);
                        mServerCourseInfo.setTeacherMonitoringInfo(null);
                    } else {
                        ImsTeacherInfo aTeacherMain = mServerCourseInfo.getTeacherMainInfo();
                        if (aTeacherMain != null && ipAddr.equals(aTeacherMain.getIPAddr())) {
                            MLog.i("appChangeRemove - teacher(main) off-line, IP:" + ipAddr);
                            ImsCoreServer.getInstance(mContext).notifyTeacherOffline(aTeacherMain.getID(), aTeacherMain.getIPAddr(), false);
                            // Promotion of a monitoring device: from here on it accepts student
                            // joins and answers the main-teacher commands.
                            mServerCourseInfo.setMonitoringMode(ImsCoreUDM.SETTING.FALSE);
                            mServerCourseInfo.setTeacherMainInfo(null);


                            mCoreMediator.getImsNetServer().setIsTeacher(true);

                            // Stand-alone lectures are advertised by updating the discoverer's
                            // sending data; the discoverer thread is not started here.
                            if (isStandAlone()) { // Start standAlone discover!!
                                ImsStandAloneDiscoveryInfo info = getDiscoveryInfo();
                                ImsStandAloneDiscoverer.getInstance().setSendingMode(true);
                                ImsStandAloneDiscoverer.getInstance().setSendingData(info.getJsonObj());

                            } else {
                                String lectureId = mServerCourseInfo.getLectureID();
                                String netInfo = mCoreMediator.getImsNetServer().getNodeName() + ":";
                                netInfo += mCoreMediator.getImsNetServer().getLocalIpAddress() + ":";
                                netInfo += mCoreMediator.getImsNetServer().getLocalPort();
                                MLog.i("-> Switching teacher device - Update LMS LectureNetInfo lectureId:" + lectureId + ", network info:" + netInfo + ", isRegularLecture:" + isRegularLecture());
                                // Other lectures go through the two-argument LMS update, which
                                // itself chooses between the regular and the temporary path.
                                updateLmsLectureInfo(lectureId, netInfo);
                            }
                        } else {
                            String studentID = mServerCourseInfo.getStudentID(ipAddr);
                            if (setStudentOffline(studentID)) {
                                MLog.i("appChangeRemove - student off-line, ID:" + studentID + ", IP:" + ipAddr);
                                if (mCourseInterface != null)
                                    mCourseInterface.onChangeStudentStatus(studentID, ImsStudentInfo.STATUS.STATUS_OFFLINE);
                                ImsCoreServer.getInstance(mContext).notifyStudentOffline(studentID, ipAddr);
                                mMonitor.notifyStudentStatusChanged(studentID, ImsStudentInfo.STATUS.STATUS_OFFLINE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
	}

    /**
     * Publishes this device as the lecture's host. Regular lectures use setLectureNetInfo and, on
     * a reply, set main mode and restart module notifications with this device's user name.
     * Temporary lectures send name, password and network info through updateTempLectureInfo and
     * then restart notifications with the main teacher's name. A null reply ends the class with
     * STOP_CODE.TEACHER. Replies arrive later and may find the course info already cleared, hence
     * the inner catch.
     */
    private void updateLmsLectureInfo(String lectureId, String netInfo) {
        try {
            MLog.i("-> Update LMS lecture info. lectureId:" + lectureId + ", network info:" + netInfo + ", isRegularLecture:" + isRegularLecture());
            if (isRegularLecture()) {
                mLmsInterface.setLectureNetInfo(lectureId, netInfo, new IImsRequestResult() {
                    @Override
                    public void updateResult(int command, ImsResponseObject responseObject, Object tag) {
                        if (responseObject != null) {
                            try {
                                MLog.i("-> Update LMS Response setLectureNetInfo command:" + command + ", tag:" + (String) tag + ", success");
                                ((IServerClassMgr) mCoreMediator.getCoreApplicationMgr(0)).setMonitoringMode(ImsCoreUDM.SETTING.FALSE);
                                mLmsInterface.startNotifyModuleInfo(mServerCourseInfo.getCourseID(), mServerCourseInfo.getCourseName(), mServerCourseInfo.getLectureID(),
                                        mServerCourseInfo.getLectureName(), mServerCourseInfo.getLmsID(), mServerCourseInfo.getName());
                            } catch (Exception e) {
                                MLog.e(e);
                                MLog.i(" Instances may be cleared...  because stop class is called before getting callback");
                            }

                        } else {
                            MLog.e("-> Switching Teacher device LMS Response setLectureNetInfo command:" + command + ", tag:" + (String) tag + ", failed");
                            mClassEventAdapter.onStopClass(ImsCommonUDM.STOP_CODE.TEACHER);
                        }
                    }
                }, false, "setLectureNetInfo");

            } else {
                String lectureName = mServerCourseInfo.getLectureName();
                String password = mServerCourseInfo.getLectureTempPassword();
                mLmsInterface.updateTempLectureInfo(lectureId, lectureName, password, netInfo, new IImsRequestResult() {
                    @Override
                    public void updateResult(int command, ImsResponseObject responseObject, Object tag) {
                        if (responseObject != null) {
                            try {
                                MLog.i("-> Update LMS Response updateTempLectureInfo command:" + command + ", tag:" + (String) tag + ", success");
                                mLmsInterface.startNotifyModuleInfo(mServerCourseInfo.getCourseID(), mServerCourseInfo.getCourseName(), mServerCourseInfo.getLectureID(),
                                        mServerCourseInfo.getLectureName(), mServerCourseInfo.getLmsID(), mServerCourseInfo.getTeacherMainName());
                            } catch (Exception e) {
                                MLog.e(e);
                                MLog.i(" Instances may be cleared...  because stop class is called before getting callback");
                            }

                        } else {
                            MLog.e("-> Update LMS Response updateTempLectureInfo command:" + command + ", tag:" + (String) tag + ", failed");
                            mClassEventAdapter.onStopClass(ImsCommonUDM.STOP_CODE.TEACHER);
                        }
                    }
                }, "updateTempLectureInfo");
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Moves the LMS registration from the previous lecture to the new one; temporary lectures are
     * skipped. Module notifications are stopped first. Only a main teacher removes the old entry
     * (null network info, reply ignored) and registers the new one, where a failed reply ends the
     * class. Both callers switch the course info to the new lecture before calling, so the
     * restarted notifications carry the new lecture ID and name.
     */
    private void updateLmsLectureInfo(String prevLectureId, String lectureId, String netInfo) {
        try {
            MLog.i("-> Update LMS lecture info. lectureId:" + lectureId + ", network info:" + netInfo + ", isRegularLecture:" + isRegularLecture());
            if (isRegularLecture()) {
                mLmsInterface.stopNotifyModuleInfo();
                if (getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
                    mLmsInterface.setLectureNetInfo(prevLectureId, null, new IImsRequestResult() {
                        @Override
                        public void updateResult(int command, ImsResponseObject responseObject, Object tag) { }
                    }, false, "delLectureNetInfo");

                    mLmsInterface.setLectureNetInfo(lectureId, netInfo, new IImsRequestResult() {
                        @Override
                        public void updateResult(int command, ImsResponseObject responseObject, Object tag) {
                            if (responseObject != null) {
                                try {
                                    MLog.i("-> Update LMS Response setLectureNetInfo command:" + command + ", tag:" + (String) tag + ", success");
                                } catch (Exception e) {
                                    MLog.e(e);
                                    MLog.i(" Instances may be cleared...  because stop class is called before getting callback");
                                }
                            } else {
                                MLog.e("-> Switching Teacher device LMS Response setLectureNetInfo command:" + command + ", tag:" + (String) tag + ", failed");
                                mClassEventAdapter.onStopClass(ImsCommonUDM.STOP_CODE.TEACHER);
                            }
                        }
                    }, false, "setLectureNetInfo");
                }
                mLmsInterface.startNotifyModuleInfo(mServerCourseInfo.getCourseID(),
                                            mServerCourseInfo.getCourseName(),
                                            mServerCourseInfo.getLectureID(),
                                            mServerCourseInfo.getLectureName(),
                                            mServerCourseInfo.getLmsID(),
                                            mServerCourseInfo.getName());
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void appChangeReconfigured(String ipAddr, String appName, int portnum) {
        try {
            ImsCoreUDM.SETTING monitoringMode = getMonitoringMode();
            switch (monitoringMode) {
                case TRUE:
                    MLog.w(" -> appChangeReconfigured - Do nothing isRegularLecture:" + isRegularLecture() + ", monitoringMode:" + monitoringMode);
                    JSONObject jsonObj = getServerCourseInfo().getJSONLectureInfo();
                    if (jsonObj != null) {
                        jsonObj.put("nodeName", mCoreMediator.getImsNetServer().getNodeName());
                        jsonObj.put("ipAddr", mCoreMediator.getImsNetServer().getLocalIpAddress());
                        jsonObj.put("port", mCoreMediator.getImsNetServer().getLocalPort());
                        jsonObj.put("rootDirPath", ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH);
                        MLog.i("-> appChangeReconfigured -  broadcast change netInfo json:" + jsonObj.toString());
                        ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                        networkUtil.sendDataTCPBroadcast(22, jsonObj);
                    } else {
                        MLog.i("-> appChangeReconfigured -  broadcast failed - json is null");
                    }
                    break;

                case FALSE:
                    if (isRegularLecture()) {
                        String lectureId = mServerCourseInfo.getLectureID();
                        String netInfo = mCoreMediator.getImsNetServer().getNodeName() + ":";
                        netInfo += mCoreMediator.getImsNetServer().getLocalIpAddress() + ":";
                        netInfo += mCoreMediator.getImsNetServer().getLocalPort();
                        MLog.i("-> appChangeReconfigured - Update LMS LectureNetInfo lectureId:" + lectureId + ", network info:" + netInfo + ", isRegularLecture:" + isRegularLecture());
                        updateLmsLectureInfo(lectureId, netInfo);
                    }

                    JSONObject jsonObj2 = getServerCourseInfo().getJSONLectureInfo();
                    if (jsonObj2 != null) {
                        jsonObj2.put("nodeName", mCoreMediator.getImsNetServer().getNodeName());
                        jsonObj2.put("ipAddr", mCoreMediator.getImsNetServer().getLocalIpAddress());
                        jsonObj2.put("port", mCoreMediator.getImsNetServer().getLocalPort());
                        jsonObj2.put("rootDirPath", ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH);
                        MLog.i("-> appChangeReconfigured -  broadcast change netInfo json:" + jsonObj2.toString());
                        ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                        networkUtil.sendDataTCPBroadcast(22, jsonObj2);
                    } else {
                        MLog.i("-> appChangeReconfigured -  broadcast failed - json is null");
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }


    /**
     * Takes the last opened stand-alone class record and stamps it with the current local address,
     * port, node name and lecture ID, so discovery advertises where the class is now.
     */
    private ImsStandAloneDiscoveryInfo getDiscoveryInfo() {
        JSONObject jsonObj = new JSONObject();
        IServerClassMgr classMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
        String courseName = classMgr.getServerCourseInfo().getCourseName();
        ImsStandAloneDiscoveryInfo info = ImsStandAloneData.getInstance(mContext).getLastOpenedClassInfo();

        IImsNetServer imsNetServer = mCoreMediator.getImsNetServer();
        String lectureId = classMgr.getServerCourseInfo().getLectureID();
        info.setCourseStartedInfo(imsNetServer.getLocalIpAddress(), imsNetServer.getLocalPort(), imsNetServer.getNodeName(), lectureId);


        return info;
    }


	@Override
	public int startGroup() {
        int result;
        if (mGroupHelper == null) {
            result = 100000;
        } else {
            result = mGroupHelper.startGroup();
        }

        MLog.i(TXTAG + " startGroup() - cmd:4 result:" + result + ", isGroupActive:" + isGroupActive());
        return result;
	}

	@Override
	public int stopGroup() {
        int result;
        if (mGroupHelper == null) {
            result = 100000;
        } else {
            result = mGroupHelper.stopGroup();
        }

        MLog.i(TXTAG + " stopGroup() - cmd:4 result:" + result + ", isGroupActive:" + isGroupActive());

		return result;
	}

    @Override
    public void requestGroupEditEnabledSync(boolean isEnabled) {
        if (mGroupHelper != null) {
            mGroupHelper.requestGroupEditEnabled(isEnabled);
        } else {
            MLog.e(TXTAG + ", Sync. request group edit enabled - isEnabled:" + isEnabled);
        }
    }

	@Override
	public boolean isRemoteGroupEditEndabled() {
        if (mGroupHelper != null)
            return mGroupHelper.isRemoteGroupEditEndabled();

        return false;
	}

	@Override
	public void registryGroupActiveObserver(IGroupActiveObserver observer) {
		if (mGroupHelper != null) {
			mGroupHelper.registryGroupActiveObserver(observer);
		}
	}

    @Override
    public void unregistryGroupActiveObserver(IGroupActiveObserver observer) {
        if (mGroupHelper != null)
            mGroupHelper.unregistryGroupActiveObserver(observer);
    }

	@Override
	public boolean isGroupActive() {
        if (mGroupHelper != null)
            return mGroupHelper.isGroupActive();

        return false;
	}

    @Override
    public boolean hasGroupResult() {
        if (mGroupHelper != null)
            return mGroupHelper.hasGroupResult();

        return false;
    }

    @Override
    public boolean hasGroupResult(String groupId) {
        if (mGroupHelper != null) {
            return mGroupHelper.hasGroupResult(groupId);
        }

        return false;
    }

    @Override
    public void setHasGroupResult(boolean hasGroupResult) {
        if (mGroupHelper != null)
            mGroupHelper.setHasGroupResult(hasGroupResult);
    }

	@Override
    public boolean isChangeLeaderToGroupList() {
        if (mGroupHelper != null) {
            return mGroupHelper.isChangeLeaderToGroupList();

        } else {
            return false;
        }
    }

    @Override
    public boolean applyChangeGroupLeader() {
        if (mGroupHelper != null) {
            return mGroupHelper.applyChangeGroupLeader();
        }

        return false;
    }

    @Override
    public int getStudentListNotInGroup(IStudentListNotInGroup listener) {
        if (mGroupHelper != null) {
            return mGroupHelper.getStudentListNotInGroup(listener);
        }

        return -1;
    }

    @Override
    public HashMap<String, ImsGroupInfo> getCloneGroupDataMap() {
        if (mGroupHelper != null) {
            return mGroupHelper.getCloneGroupDataMap();
        }

        return null;
    }

    @Override
    public List<ImsGroupInfo> getCloneGroupDataList() {
        if (mGroupHelper != null) {
            return mGroupHelper.getCloneGroupDataList();
        }

        return null;
    }

    @Override
    public boolean applyChangeGroupData(HashMap<String, ImsGroupInfo> groupMap, IChangeGroupResultCallback callback) {
        if (mGroupHelper != null) {
            return mGroupHelper.applyChangeGroupData(groupMap, callback);
        }

        return false;
    }

    @Override
    public boolean applyChangeGroupData(List<ImsGroupInfo> groupList, IChangeGroupResultCallback callback) {
        if (mGroupHelper != null) {
            return mGroupHelper.applyChangeGroupData(groupList, callback);
        }

        return false;
    }

	@Override
	public void setCourseInterface(IServerCourseMgrInterface courseInterface) {
		mCourseInterface = courseInterface;
		if (mGroupHelper == null) {
			mGroupHelper = new ServerClassGroupHelper(mContext, mCoreMediator, this);
			mGroupHelper.initialize();
		}
		mGroupHelper.setCourseInterface(courseInterface);
	}

	@Override
	public void cancelLmsRequestContent(int privateId) {
		if(mLmsInterface != null)
			mLmsInterface.cancel(privateId);
	}

	@Override
	public boolean setLmsStudentList(ImsResponseObject lmsObj) {
        boolean result = false;

		if (lmsObj == null) {
			MLog.e("Set LMS student list failed, ResponseObject is null");
		} else {

            List<RequestGroups> courseGroups = lmsObj.getCourseGroups();
            if (courseGroups == null || courseGroups.isEmpty()) {
                MLog.e("Set LMS student list failed, students list null or empty");
            } else {
                MLog.d("-------------------------------------------------------------------\n");
                MLog.d("Received Students List, \tThere are ["+ courseGroups.size() + "] groups in this course");
                MLog.d("-------------------------------------------------------------------");

                int i = 0;
                for(RequestGroups group : courseGroups) {
                    if (group.getCourseStudents() == null) {
                        continue;
                    }
                    for(RequestStudents lmsStudent : group.getCourseStudents()) {
                        if (lmsStudent != null) {
                            try {
                                String lmsid = String.valueOf(lmsStudent.getMemberId());
                                String loginid = lmsStudent.getLoginId();
                                String name = lmsStudent.getName();
                                String groupid = String.valueOf(group.getGroupId());
                                String groupname = group.getGroupName();
                                boolean isleader = lmsStudent.isLeader();
                                String imageURL = lmsStudent.getImageUrl();
                                boolean isDebug = MLog.DEBUG;

                                if (StringUtil.isNull(lmsid) || StringUtil.isNull(loginid)) {
                                    MLog.e("Set LMS student list failed, student ID or loginid is null or empty");
                                } else {
                                    ImsStudentInfo imsStudent = new ImsStudentInfo(mContext, loginid, name);
                                    imsStudent.setLmsId(lmsid);
                                    imsStudent.setPhotoUrl(imageURL);
                                    // A null group ID or name falls back to "-1" and "UnGroup",
                                    // the same markers createStudentInfo uses for an ungrouped
                                    // student.
                                    imsStudent.setGroupId(StringUtil.replaceNull(groupid, "-1"));
                                    imsStudent.setGroupName(StringUtil.replaceNull(groupname, "UnGroup"));
                                    mServerCourseInfo.addStudentInfo(imsStudent);
                                    if (!"-1".equals(StringUtil.replaceNull(groupid, "-1"))) {
                                        ImsGroupInfo gInfo = mServerCourseInfo.getGroupInfo(groupid);
                                        if (gInfo == null) { // Create group
                                            gInfo = new ImsGroupInfo(groupid, groupname);
                                            mServerCourseInfo.addGroupInfo(gInfo);
                                        }
                                        gInfo.addStudentInGroup(imsStudent);

                                        // The leader flag is applied only for students inside a
                                        // group; an ungrouped leader is stored without it.
                                        if (isleader) {
                                            imsStudent.setLeader(true);
                                            gInfo.setGroupLeader(loginid);
                                        }
                                    }

                                    i++;
                                }
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                        }
                    }
                }

                MLog.d("Set LMS student list success");
                result = true;
            }
        }

        return result;
	}

	@Override
	public boolean setLmsContentList(ImsResponseObject lmsObj) {
		boolean result = false;

		if (lmsObj == null) {
			MLog.e("Set LMS content list failed, ResponseObject is null");
		}
		else {
			List<LecturesInfo> modules = lmsObj.getModules();
			if (modules == null || modules.isEmpty()) {
				MLog.w("Set LMS lecture(module) list null or empty");
			} else {
				MLog.d("-------------------------------------------------------------------\n");
				MLog.d("Received Module List, \tThere are ["+ modules.size() + "] groups in this course");
				MLog.d("-------------------------------------------------------------------");

                int i = 0;
                for(LecturesInfo module : modules) {
					if (module != null) {
						try {
							String moduleId = String.valueOf(module.getModuleId());
							String moduleName = StringUtil.replaceNull(module.getModuleName());
                            int moduleOrder = module.getOrder();
							List<ContentsInfo> contentList = module.getContents();
                            ImsModuleInfo imsLectureInfo = new ImsModuleInfo();
                            imsLectureInfo.lectureId = moduleId;
                            imsLectureInfo.lectureName = moduleName;
                            // i counts modules that finished this block without an exception, so
                            // the overview is the first module that gets through, usually the
                            // first in the list.
                            imsLectureInfo.isOverview = (i == 0) ? true : false; // First module is the overview
                            imsLectureInfo.orderNo = moduleOrder;

                            MLog.i(" - LMS lecture(module) [" + i + "], ID:" + moduleId + ", Name:" + moduleName + ", isOverView:" + imsLectureInfo.isOverview);

							if (contentList == null) {
                                MLog.i(" - LMS lecture(module) [" + i + "], ID:" + moduleId + ", Name:" + moduleName + ", No contents");
							} else {
                                int j = 0;
                                for(ContentsInfo contentInfo : contentList) {
									if (contentInfo != null) {
										String id = String.valueOf(contentInfo.getID());
										String name = null;
										String fileName = null;
										String fileUrl = null;
                                        String extension = null;
										int fileSize = 0;
										int recentlyPage = 1;
                                        boolean isBookmark = false;
										int contentsType = contentInfo.getType();

										// Type 2 keeps the bookmark name and URL and is flagged as
										// a bookmark, with no local path. Type 51 also reads its
										// name and URL from the bookmark fields, but like every
										// other type it gets a local file name of
										// CONTENTS_DIR_PATH, a separator and the name.
										if (contentsType == 2) { // Link
											name = contentInfo.getBookmarkName();
											fileName = contentInfo.getBookmarkUrl();
											isBookmark = true;

										} else {
											extension = contentInfo.getExtension();
											fileSize = contentInfo.getFileSize();

                                            if(contentsType == 51) {
                                                name = contentInfo.getBookmarkName();
                                                fileUrl = contentInfo.getBookmarkUrl();
                                            } else {
                                                name = contentInfo.getFileName();
                                                fileUrl = contentInfo.getFilePath();

                                            }
											fileName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + name;
										}

										ImsContentInfo cInfo = new ImsContentInfo(id, name, fileName,
												fileUrl, fileSize, false, recentlyPage);
										
										// LMS contents get category type 0; DeviceSyncStatus gives
										// new sync IDs only to contents with another category, so
										// these keep theirs.
										cInfo.setCategoryType(0);
										cInfo.setLectureId(moduleId);
										cInfo.setBookmark(isBookmark);
										cInfo.setContentsType(contentsType);
										cInfo.setThumbnailUrl(StringUtil.replaceNull(contentInfo.getImageUrl()));
                                        cInfo.setModuleOverview(imsLectureInfo.isOverview);
                                        cInfo.setModuleOrderNo(contentInfo.getOrderNo());
										imsLectureInfo.contentModuleList.put(cInfo.getID(), cInfo);

                                        ++j;
									}
								}
							}

                            mServerCourseInfo.mImsLectureInfoList.put(moduleId, imsLectureInfo);

                            if (imsLectureInfo.isOverview)
                                mServerCourseInfo.mLectureOverviewInfo = imsLectureInfo;

                            ++i;
						}
						catch(Exception e) {
							MLog.e(e);
						}
					}
				}

                // Run after all modules are loaded so the current lecture ID can find its module;
                // an unknown ID leaves the lecture name as it was.
                mServerCourseInfo.changeLectureContentInfo(mServerCourseInfo.getLectureID()); // Change current lecture
                try {
                    if (mServerCourseInfo.mImsLectureInfoList != null) {
                        ImsModuleInfo info = mServerCourseInfo.mImsLectureInfoList.get(mServerCourseInfo.getLectureID());
                        if (info != null) {
                            mServerCourseInfo.setLectureName(info.lectureName);
                        }
                    }
                } catch (Exception e) {}
			}

            result = true;
		}
		
		return result;
	}

    @Override
    public boolean setLmsLectureNetInfo(String node, String ipAddr, String port, int state) {
        boolean result = false;
        if (StringUtil.isNull(node) || StringUtil.isNull(ipAddr) || StringUtil.isNull(port)) {
            MLog.e("setLmsLectureNetInfo() failed - IP:" + ipAddr + ", Port:" + port);
        } else {
            if (mServerCourseInfo == null) {
                MLog.e("setLmsLectureNetInfo() failed - course info. null");
            } else {
                mServerCourseInfo.setLectureNode(node);
                mServerCourseInfo.setLectureIPAddr(ipAddr);
                mServerCourseInfo.setLecturePort(port);
                mServerCourseInfo.setLectureState(state);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean requestLectureChange(String lectureId) {
        try {
            if(isRegularLecture()) {
                // Send all device for lecture change
                ImsModuleInfo lectureInfo = mServerCourseInfo.mImsLectureInfoList.get(lectureId);
                if (lectureInfo != null) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("lectureId", lectureId);

                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                    networkUtil.sendDataTCPBroadcast(17, jsonObj);

                    // Read before setLectureID below replaces it, because the LMS update needs the
                    // old ID to remove its entry.
                    String prevLectureId = mServerCourseInfo.getLectureID();
                    String netInfo = mCoreMediator.getImsNetServer().getNodeName() + ":";
                    netInfo += mCoreMediator.getImsNetServer().getLocalIpAddress() + ":";
                    netInfo += mCoreMediator.getImsNetServer().getLocalPort();

                    mServerCourseInfo.setLectureID(lectureInfo.lectureId);
                    mServerCourseInfo.setLectureName(lectureInfo.lectureName);
                    mServerCourseInfo.changeLectureContentInfo(lectureInfo.lectureId); // Change content list

                    updateLmsLectureInfo(prevLectureId, lectureId, netInfo);
                    MLog.i(TXTAG + ", requestChangeLecstureInfo() - lecture id:" + lectureInfo.lectureId + ", name:" + lectureInfo.lectureName);

                    if (mCourseInterface != null) {
                        mCourseInterface.onLectureChange(lectureInfo.lectureId, lectureInfo.lectureName);
                    }

                    return true;
                } else {
                    MLog.e("requestChangeLecstureInfo() - Not found lecture info. ID:" + lectureId);
                }
            } else {
                MLog.e("requestChangeLecstureInfo() - Regular lecture is not. ID:" + lectureId);
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return false;
    }

	@Override
	public boolean requestLmsDownloadContents(String contentID, OnServerContentsListener listener) {
		MLog.i("[requestDownloadContents] contentID : " + contentID);
        boolean result = false;
		
		try {
			ImsContentInfo content = mServerCourseInfo.getContentInfo(contentID);
			MLog.i("[requestDownloadContents] content : " + content);
			if (content != null) {
				if (content.isExistContentInLocalDisk()) {
                    // nothing
				} else {
                    String contentPath = null;
                    // The parent folder is the path up to the last '/': "/a/b/c.pdf" gives "/a/b".
                    // A slash at index 0 or no slash skips folder creation.
                    int pathIndex = content.getFileFullName().lastIndexOf("/");
                    if (pathIndex > 0) {
                        contentPath = content.getFileFullName().substring(0, pathIndex);
                    }
					
					if (contentPath != null) {
						MLog.i("[requestDownloadContents] Path Info : " + contentPath);
					  	// A failed folder creation is only logged; the download is requested
					  	// anyway.
					  	if(!FileUtil.checkFolder(contentPath)) {
							if(FileUtil.mkFolder(contentPath)) {
								MLog.d("[requestDownloadContents] Success Create Folder!!");
							} else {
								MLog.e("[requestDownloadContents] Fail Create Folder!!");
							}
					  	} else {
					  		MLog.d("[requestDownloadContents] Exist Folder!!");
					  	}
					}
					
					mContentListener = listener;
					
					MLog.i("[requestDownloadContents] content.getFileUrl() : " + content.getFileUrl());
					MLog.i("[requestDownloadContents] content.getFileFullName() : " + content.getFileFullName());
					int reqid = mLmsInterface.downloadContents(content.getFileUrl(), content.getFileFullName(), new IOnDownloadListener(){
						@Override
						public void onDownload(long requestId, int privateId, Status status, int size, NetException e, Object tag) {
							MLog.i("[requestDownloadContents - onDownload] status : " + status);
							try {
                                // Net status maps to listener events: STARTED reports size and
                                // request ID, ONGOING reports progress, DONE completes, STOPPED
                                // cancels the request and reports an error, and IDLE is only
                                // logged.
                                if(status == Status.STARTED) {
                                    MLog.i("[requestDownloadContents - onDownload] status : STARTED");
                                    if (mContentListener != null)
                                        mContentListener.onStartContentDownload(size, (int) requestId);

                                } else if (status == Status.DONE) {
                                    MLog.i("[requestDownloadContents - onDownload] status : DONE");
                                    if (mContentListener != null)
                                        mContentListener.onCompleteContentDownload();

                                } else if (status == Status.ONGOING) {
                                    MLog.d("[requestDownloadContents - onDownload] status : ONGOING");
                                    if (mContentListener != null)
                                        mContentListener.onDownloadProgressChanged(size);

                                } else if (status == Status.STOPPED) {
                                    MLog.i("[requestDownloadContents - onDownload] status : STOPPED");
                                    if (mLmsInterface != null)
                                        mLmsInterface.cancel((int) requestId);
                                    if (mContentListener != null)
                                        mContentListener.onErrorContentDownload(size);

                                } else if (status == Status.IDLE) {
                                    MLog.d("[requestDownloadContents - onDownload] status : IDLE");
                                }

                            } catch(Exception e2) {
                                MLog.e(e2);
                            }
						}
					}, "downloadContents");
					MLog.d("[requestDownloadContents] mLmsInterface.downloadContents - reqid : " + reqid);
                    result = true;
				}
			}
		}
		catch(Exception e) {
			MLog.e(e);
		}
		
		return result;
	}

    @Override
	public boolean requestLmsUploadContents(String uploadContentPath, OnServerContentsListener listener) {
		MLog.d("[requestUploadContents] ===== uploadContentPath : " + uploadContentPath);
		
		try {
			if(FileUtil.isExistFile(uploadContentPath)){
				MLog.d("[requestUploadContents] ===== Exist File!!");
				
				mContentListener = listener;
				mLmsInterface.uploadContents(uploadContentPath, new IOnUploadListener(){
					@Override
					public void onUpload(long requestId, int privateId, Status status, int size, NetException e, Object tag) {
						MLog.i("[mlmsInterface-onUpload] requestId : " + requestId + ", privateId : " + privateId + ", status : " + status + ", size : " + size);
						try {
                            if (status == Status.STARTED) {
                                if (mContentListener != null)
                                    mContentListener.onStartContentUpload(size, privateId);

                            } else if (status == Status.DONE) {
                                if (mContentListener != null)
                                    mContentListener.onCompleteContentUpload();

                            } else if (status == Status.ONGOING) {
                                if (mContentListener != null)
                                    mContentListener.onUploadProgressChanged(size);

                            } else if (status == Status.STOPPED) {
                                if (mLmsInterface != null)
                                    mLmsInterface.cancel(privateId);
                                if (mContentListener != null)
                                    mContentListener.onErrorContentUpload(size);

                            } else if (status == Status.IDLE) {
                            }

                        } catch(Exception e2) {
                            MLog.e(e2);
                        }
					}
				});
                return true;
				
			} else {
				MLog.e("[requestUploadContents] ===== Not exist File!!");
			}
		} catch(Exception e) {
			MLog.e(e);
		}
        return false;
	}

    @Override
	public void setStatusScreenShareAll(boolean setVal) {
		if (mServerCourseInfo.setStatusScreenShareAll(setVal) > 0) {
			if (mCourseInterface != null)
                mCourseInterface.onChangeStudentStatus(null, ImsStudentInfo.STATUS.STATUS_SCREEN_SHARE);

            mDeviceSyncStatus.sendStudentStatus(ImsStudentInfo.STATUS.STATUS_SCREEN_SHARE, setVal);
		}
	}

	@Override
	public void setStatusScreenShare(String studentID, boolean setVal) {
		ImsStudentInfo info = mServerCourseInfo.getStudentInfo(studentID);
		if (info != null && info.isOnline()) {
			info.setScreenShare(setVal);
			
			if (mCourseInterface != null)
                mCourseInterface.onChangeStudentStatus(studentID, ImsStudentInfo.STATUS.STATUS_SCREEN_SHARE);

            mDeviceSyncStatus.sendStudentStatus(ImsStudentInfo.STATUS.STATUS_SCREEN_SHARE, studentID);
		}
	}

	@Override
	public void setStatusNoteShareStatusAll(boolean setVal) {
		if (mServerCourseInfo.setStatusNoteShareStatusAll(setVal) > 0) {
			sendIntentBroadcast("com.sec.android.app.b2b.edu.smartschool.ims.action.whiteboardshare.activity", setVal);
			
			if (mCourseInterface != null)
                mCourseInterface.onChangeStudentStatus(null, ImsStudentInfo.STATUS.STATUS_NOTE_SHARE);

            mDeviceSyncStatus.sendStudentStatus(ImsStudentInfo.STATUS.STATUS_NOTE_SHARE, setVal);
		}
	}

	@Override
	public void setStatusNoteShare(String studentID, boolean setVal) {
		ImsStudentInfo info = mServerCourseInfo.getStudentInfo(studentID);
		if (info != null && info.isOnline() && !info.isNoteSharePresenter()) {
			info.setNoteShare(setVal);
			if (mCourseInterface != null)
                mCourseInterface.onChangeStudentStatus(studentID, ImsStudentInfo.STATUS.STATUS_NOTE_SHARE);
		}
	}

	@Override
	public void setStatusNoteSharePresenter(String studentID, boolean setVal) {
		ImsStudentInfo info = mServerCourseInfo.getStudentInfo(studentID);
		if (info != null && info.isOnline()) {
			info.setNoteSharePresenter(setVal);
			
			if (mCourseInterface != null)
                mCourseInterface.onChangeStudentStatus(studentID, ImsStudentInfo.STATUS.STATUS_NOTE_SHARE_PRESENTER);

            mDeviceSyncStatus.sendStudentStatus(ImsStudentInfo.STATUS.STATUS_NOTE_SHARE_PRESENTER, studentID);
		}
	}

	@Override
	public void setStatusRemote(String studentID, boolean setVal) {
		ImsStudentInfo info = mServerCourseInfo.getStudentInfo(studentID);
		if (info != null && info.isOnline()) {
			info.setRemote(setVal);
			if (mCourseInterface != null)
                mCourseInterface.onChangeStudentStatus(studentID, ImsStudentInfo.STATUS.STATUS_REMOTE);

            mDeviceSyncStatus.sendStudentStatus(ImsStudentInfo.STATUS.STATUS_REMOTE, studentID);
		}
	}

	@Override
	public void notifyStudentStatus(ImsStudentInfo info) {
		if (info == null)
			notifyStudentStatus();
		else {
            notifyStudentStatusToUI(info.getID(), false);
		}
	}
	
	@Override
	public void notifyStudentStatus() {
        notifyStudentStatusToUI(null, true);
	}

	@Override
	public List<String> getLockedStudentsList(ImsStudentInfo.LOCKMODE lockmode) {
        List<ImsStudentInfo> studentInfoList = getServerCourseInfo().getStudentInfoList(true);
        List<String> lockedIdList = new ArrayList<String>();
        int lockFlag = 0;

        if (lockmode == ImsStudentInfo.LOCKMODE.LOCKMODE_SCREEN) {
            lockFlag = 2; // Screen lock flag
        } else if (lockmode == ImsStudentInfo.LOCKMODE.LOCKMODE_INPUT) {
            lockFlag = 1; // Input lock flag
        }

        for(ImsStudentInfo studentInfo : studentInfoList) {
            if ((studentInfo.getLockFlag() & lockFlag) != 0) {
                lockedIdList.add(studentInfo.getID());
            }
        }
        return lockedIdList;
	}

    @Override
    public ControlDataMaker getControlDataMaker() {
        return mControlDataMaker;
    }

    @Override
    public ImsStudentInfo createStudentInfo(String id, String name, String lmsId, String cpuAbi) {
        MLog.i(TAG, "createStudentInfo");
        try {
            if (StringUtil.isNotNull(id)) {
                ImsStudentInfo studentInfo = new ImsStudentInfo(mContext, id, StringUtil.replaceNull(name), null, null, cpuAbi);
                studentInfo.setLmsId(StringUtil.replaceNull(lmsId));
                studentInfo.setGroupId("-1");
                studentInfo.setGroupName("UnGroup");
                mServerCourseInfo.addStudentInfo(studentInfo);
                return studentInfo;
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return null;
    }

    @Override
    public void requestRemoveStudents(Set<String> studentIdSet, IRemoveStudentEventListener listener) {
        try {
            if (studentIdSet == null || studentIdSet.isEmpty()) { // Check parameter
                MLog.e(TXTAG + " requestRemoveStudents() - Param studentIdSet is null or empty");

            } else {
                int studentOnlineCnt = getServerCourseInfo().getOnlineStudentCount();
                boolean existMonitoring = getServerCourseInfo().isTeacherMonitoringExist();

                if (studentOnlineCnt > 0 || existMonitoring) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("lectureId", getServerCourseInfo().getLectureID());

                    JSONArray jsonArray = new JSONArray(studentIdSet);
                    jsonObj.put("students", jsonArray);

                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                    networkUtil.sendDataTCPBroadcast(12, jsonObj);
                    MLog.i(TXTAG + " requestRemoveStudents() - broadcast cmd:" + 12 + ", json:" + jsonObj.toString());

                } else {
                    MLog.w(TXTAG + " requestRemoveStudents() - Not found student(" + studentOnlineCnt + " or teacher(monitoring) exist:" + existMonitoring);
                }

                setRemoveStudents(studentIdSet);
                if (listener != null) {
                    listener.onComplete(true);
                }

                return;
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        if (listener != null) {
            listener.onComplete(false);
        }
    }

    @Override
    public void requestAddContentsSync(String ipAddr, List<ImsContentInfo> contentList) {
        try {
            mSyncContentsLoader.requestAdd(ipAddr, contentList);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void requestDeleteContentsSync(String ipAddr, List<ImsContentInfo> contentList) {
        try {
            mSyncContentsLoader.requestDelete(ipAddr, contentList);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public ImsCoreUDM.CORE_RECOVERY_STATE getRecoveryState() {
        return mRecoveryState;
    }

    @Override
    public void registryServerRecoveryEventListener(IServerRecoveryEventListener observer) {
        if (mRecoveryEventListeners != null) {
            if (!mRecoveryEventListeners.contains(observer))
                mRecoveryEventListeners.add(observer);
        }
    }

    @Override
    public void unregistryServerRecoveryEventListener(IServerRecoveryEventListener observer) {
        if (mRecoveryEventListeners != null) {
            if (mRecoveryEventListeners.contains(observer))
                mRecoveryEventListeners.remove(observer);
        }
    }

    /**
     * Works over a copy of the list, so a listener may register or unregister inside its callback
     * without disturbing the loop.
     */
    private void notifyServerRecoveryEventListener() {
        List<IServerRecoveryEventListener> aLists = mRecoveryEventListeners;
        try {
            if (aLists != null) {
                List<IServerRecoveryEventListener> observers = new ArrayList<IServerRecoveryEventListener>(mRecoveryEventListeners);
                for (IServerRecoveryEventListener update : observers) {
                    update.onChangeReconnectEvent();
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void setServerRecoveryStartupObserver(IServerRecoveryStartupListener observer) {
        mRecoveryStartupListener = observer;
    }


    //====================================================================
    // Private methods
	//====================================================================
    private List<ImsStudentInfo> setRemoveStudents(Set<String> studentIdSet) {
        // Removes each known ID from the roster and from its group, ignoring unknown IDs, then
        // deletes every group left without students. Example: group G holding only s1 and s2 is
        // deleted once both are removed. The UI and core are told only when at least one student
        // was removed, and the removed students are returned.
        List<ImsStudentInfo> studentList = new ArrayList<ImsStudentInfo>();
        try {
            if (studentIdSet == null || studentIdSet.isEmpty()) { // Check parameter
                MLog.e("setRemoveStudents() - Param student is set is null or empty");

            } else {
                for (String id : studentIdSet) {
                    ImsStudentInfo remove = getServerCourseInfo().removeStudentInfo(id);
                    if (remove != null) {
                        if (!"-1".equals(remove.getGroupId())) { // The student in group
                            ImsGroupInfo groupInfo = getServerCourseInfo().getGroupInfo(remove.getGroupId());
                            if (groupInfo != null) {
                                groupInfo.removeStudentInGroup(remove.getID());
                            }
                        }
                        studentList.add(remove);
                    }
                }

                // Remove empty group
                List<ImsGroupInfo> groupList = getServerCourseInfo().getGroupInfoList(false);
                if (groupList != null && !groupList.isEmpty()) {
                    for (Iterator<ImsGroupInfo> it = groupList.iterator(); it.hasNext(); ) {
                        ImsGroupInfo groupInfo = it.next();
                        if (groupInfo.getStudentCountInGroup() == 0) {
                            getServerCourseInfo().removeGroupInfo(groupInfo.getID());
                        }
                    }
                }

                if (studentList.isEmpty()) {
                    MLog.e("setRemoveStudents() - Remove core student list is empty");
                } else {
                    if (mCourseInterface != null)
                        mCourseInterface.onRemoveStudents(studentList);
                    ImsCoreServer.getInstance(mContext).notifyRemoveStudents(studentList);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return studentList;
    }

    private void sendIntentBroadcast(String action, boolean isStart) {
        // The boolean goes out as extra "isStarted" on an Android broadcast for the given action.
        Intent intent = new Intent(action);
        intent.putExtra("isStarted", isStart);
        mContext.sendBroadcast(intent);
    }

	private void notifyStudentStatusToCore(ImsStudentInfo.STATUS statusId, String ID, String ip) {
		// Only ONLINE and OFFLINE reach the core server; every other status is ignored.
		try {
			switch(statusId) {
                case STATUS_ONLINE:
				    ImsCoreServer.getInstance(mContext).notifyStudentOnline(ID, ip);
                    break;
                case STATUS_OFFLINE:
                    ImsCoreServer.getInstance(mContext).notifyStudentOffline(ID, ip);
                    break;
                default:
                    break;
			}

		} catch(Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * notify changed student status to UI application
	 * @param ID student ID
	 * @param isAll true to refresh all students
	 */
	private void notifyStudentStatusToUI(String ID, boolean isAll) {
		ImsStudentInfo info = null;
		try {
			// A refresh-all is sent when isAll is set, when the ID is empty, or when the ID is
			// unknown; otherwise the single student's status goes to the UI and the monitor.
			// Nothing is sent while no course interface is set.
			if (StringUtil.isNotNull(ID)) {
                info = getServerCourseInfo().getStudentInfo(ID);
			}
			
			if (mCourseInterface != null) {
				if (isAll || StringUtil.isNull(ID) || info == null) {
					mCourseInterface.onChangeStudentStatus(null, ImsStudentInfo.STATUS.STATUS_REFRESH);
				}
				else {
					mCourseInterface.onChangeStudentStatus(info.getID(), info.getStatus());
                    mMonitor.notifyStudentStatusChanged(info.getID(), info.getStatus());
				}
			}
		}
		catch(Exception e){
			MLog.e(e);
        }
	}

    /**
     * Updates the address on every call but returns true only for an offline-to-online change,
     * which is also when the old thumbnail is recycled.
     */
    private boolean setStudentOnline(String studentID, String studentIP) {
        boolean result = false;
        MLog.d("= Online student studentID:" + studentID + ", IP:" + studentIP);
        if (!StringUtil.isNull(studentID) && mServerCourseInfo != null) {
            ImsStudentInfo info = mServerCourseInfo.getStudentInfo(studentID);
            if (info != null) {
                boolean isOnline = info.isOnline();
                info.setOnline(true);
                info.setIPAddr(studentIP);
                if (!isOnline) { // Is first student join
                    info.recycleThumbnailBitmap();
                }

                if (!isOnline)
                    result = true;
            }
        }
        return result;
    }

	/**
	 * True only if the student was online; the address and MAC are cleared so the stale address is
	 * not kept on the record.
	 */
	private boolean setStudentOffline(String studentID) {
        boolean result = false;
		MLog.d("= Offline student studentID:" + studentID);
		if (!StringUtil.isNull(studentID) && mServerCourseInfo != null) {
			ImsStudentInfo info = mServerCourseInfo.getStudentInfo(studentID);
			if (info != null) {
                result = info.isOnline(); // true if the student was online before
				info.setOnline(false);
				info.setIPAddr("");
                info.setMacAddr("");
			}
		}
        return result;
	}
	

	/**
	 * Failure replies are the lecture JSON with a "code" field added; null when that JSON cannot
	 * be built or the put fails.
	 */
	private JSONObject makeJoinFailed(int resultCode) {
        JSONObject jsonObj = null;
        try {
            jsonObj = mServerCourseInfo.getJSONLectureInfo();
            if (jsonObj == null)
                return null;

            jsonObj.put("code", resultCode);

        } catch (Exception e) {
            MLog.e("", e);
            jsonObj = null;
        }

        return jsonObj;
	}

    /**
     * Sends command 9 with the lecture JSON to the main teacher. The main teacher answers with
     * command 10, handled in onUpdate. Returns false when the address is empty or no lecture JSON
     * exists.
     */
    private boolean requestMonitoringJoin(String teacherIP) {
        boolean result = false;
        try {
            JSONObject jsonObj = mServerCourseInfo.getJSONLectureInfo();
            if (StringUtil.isNull(teacherIP) || jsonObj == null) {
                MLog.e(TXTAG + " requestMonitoringJoin() failed -> param error Teacher IP::" + teacherIP + ", or jsonObj is null");
            } else {
                ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                networkUtil.sendDataTCPToNet(9, jsonObj, teacherIP);
                MLog.i(TXTAG + " requestMonitoringJoin() -> send to Teacher(Main) IP:" + teacherIP + ", json:" + jsonObj.toString());
                result = true;
            }
        } catch (Exception e) {
            MLog.e(TXTAG + " requestMonitoringJoin() exception dest IP:" + teacherIP, e);
        }

        return result;
    }

    /**
     * Completes a monitoring join: the main-teacher record is marked joined, startClass runs again
     * and now takes its started branch, the main teacher is reported online (isMonitoring false),
     * and the UI refreshes all students. Without a main-teacher record the start fails with 599.
     */
    private void responseMonitoringJoin() {
        try {
            ImsTeacherInfo teacherInfo = mServerCourseInfo.getTeacherMainInfo();
            if (teacherInfo != null) {
                MLog.i(RXTAG + " Monitoring join(RES) completed");
                teacherInfo.setJoinStatus(ImsCoreUDM.SETTING.TRUE);
                startClass();

                ImsCoreServer.getInstance(mContext).notifyTeacherOnline(teacherInfo.getID(), teacherInfo.getIPAddr(), false);
                notifyStudentStatusToUI(null, true);
            } else {
                MLog.e(RXTAG + " Monitoring join(RES) - Not found teacher(main) info.");
                mClassEventAdapter.onStartClassFailure(599);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public boolean syncRequestDeviceAllStudentInfo(String destTeacherIP) {
        try {
            JSONObject jsonObj = new JSONObject();

            // Create student list
            JSONArray jsonArray = getServerCourseInfo().getStudentInfoToJSON();
            if (jsonArray == null || jsonArray.length() == 0) {
                MLog.w(TXTAG + " Request change group info. for sync. failed - Not found student info.");
                return false;
            }

            jsonObj.put("students", jsonArray);
            MLog.i(TXTAG + " Request change group info. for sync. - destination IP:" + destTeacherIP + ", monitoring:" + getMonitoringMode() + ", json:" + jsonObj.toString());

            ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
            networkUtil.sendDataTCPToNet(16, jsonObj, destTeacherIP);
            return true;

        } catch (Exception e) {
            MLog.e(e);
        }

        return false;
    }


    /**
     * Applies the main teacher's snapshot on this device. Lock parameters are parsed, a running
     * timer makes preventTimerStart run, each student is created or updated and its lock bits
     * collected, lock events are raised for any locked students, and the group active and edit
     * flags are set. Only an outer exception gives false; a failing student is logged and skipped.
     */
    private boolean syncUpdateDeviceLessonInfo(JSONObject jsonObj) {
        boolean result = true;

        try {
            MLog.i("Sync. monitoring:" + ImsCoreServerMgr.getInstance(mContext).getMonitoringMode() + ", student(list) status info. -  json:" + jsonObj.toString());

            InputLockParam inputLock = mControlDataMaker.getInputLockInfo(jsonObj, false);
            ScreenLockParam screenLock = mControlDataMaker.getScreenLockInfo(jsonObj, false);

            JSONArray studentArray = null;
            JSONObject groupJSONObj = null;
            boolean timerRunning = false;

            if (jsonObj.has("students")) studentArray = jsonObj.getJSONArray("students");
            if (jsonObj.has("group")) groupJSONObj = jsonObj.getJSONObject("group");
            if (jsonObj.has("timer")) timerRunning = jsonObj.getBoolean("timer");

            if (timerRunning) {
                ImsCoreServerMgr.getInstance(mContext).preventTimerStart();
            }

            if (studentArray != null) {
                for (int i = 0; i < studentArray.length(); i++) {
                    try {
                        JSONObject sJsonObj = studentArray.getJSONObject(i);
                        if (sJsonObj != null) {
                            ImsStudentInfo studentInfo = createAndChangeMonitoringStudentInfo(sJsonObj);
                            // Update lock status
                            if (studentInfo != null) {
                                ImsStudentInfo.RestructureStatus status = studentInfo.getUpdatedRestructureStatus();
                                if (status != null) {
                                    // Bit 1 means input lock and bit 2 screen lock, so a student
                                    // with lockFlag 3 is added to both parameter lists.
                                    if ((status.lockFlag & 1) == 1) // Input lock
                                        inputLock.addStudentIdList(studentInfo.getID());


                                    if ((status.lockFlag & 2) == 2) // Screen lock
                                        screenLock.addStudentIdList(studentInfo.getID());
                                }
                            }
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            } else {
                MLog.w("Set monitoring student(list) info. - Not found JSONArray");
            }

            // Update LockMode On/Off
            if (inputLock.getStudentIdList().size() > 0) {
                inputLock.setStart(true);
                mClassEventAdapter.onUpdateInputLock(inputLock);
            }

            if (screenLock.getStudentIdList().size() > 0) {
                screenLock.setStart(true);
                mClassEventAdapter.onUpdateScreenLock(screenLock);
            }

            // Update group and all student status info
            if (groupJSONObj != null) {
                if (groupJSONObj.has("isActive"))
                    mGroupHelper.changeGroupActive(groupJSONObj.getBoolean("isActive"));

                if (groupJSONObj.has("isEdit"))
                    mGroupHelper.updateRemoteGroupEditEnabled(groupJSONObj.getBoolean("isEdit"));
            }
        } catch (Exception e) {
            MLog.e(e);
            result = false;
        }

        return result;
    }

    /**
	 * update monitoring teacher the student status info.
	 * @param jsonObj
	 */

    private void syncUpdateDeviceStatus(JSONObject jsonObj) {
        // statusId defaults to -1 and isStart to false. Per-student statuses read only the first
        // student in the array, and ONLINE also reports that student to core. NOTE_SHARE applies
        // the all-students flag from isStart. The lock statuses are parsed whole by
        // ControlDataMaker and passed to the class observer.
        try {
            if (jsonObj == null) {
                MLog.e("updateMonitoringStudentStatus() - jsonObj is null");

            } else {
                int statusId = -1;
                boolean isStart = false;
                JSONArray studentArray = null;
                boolean isAll = false;
                ScreenLockParam screenLock = null;
                InputLockParam inputLock = null;

                if (jsonObj.has("statusId")) statusId = jsonObj.getInt("statusId");
                if (jsonObj.has("isStart")) isStart = jsonObj.getBoolean("isStart");
                if (jsonObj.has("students")) studentArray = jsonObj.getJSONArray("students");

                if (studentArray == null) {
                    isAll = true;
                }

                MLog.i("updateMonitoringStudentStatus() - statusId:" + ImsStudentInfo.STATUS.getEnumById(statusId) + ", isStart:" + isStart + ", isAll:" + isAll + ", json:" + jsonObj.toString());
                switch(ImsStudentInfo.STATUS.getEnumById(statusId)) {
                    case STATUS_OFFLINE: // Nothing
                        break;

                    case STATUS_ONLINE:
                    case STATUS_SCREEN_SHARE:
                    case STATUS_NOTE_SHARE_PRESENTER:
                    case STATUS_REMOTE:
                        if (studentArray != null) {
                            // Set student information
                            ImsStudentInfo studentInfo = createAndChangeMonitoringStudentInfo(studentArray.getJSONObject(0));
                            // Notify UI
                            if (studentInfo != null) {
                                notifyStudentStatusToUI(studentInfo.getID(), false);
                                if (ImsStudentInfo.STATUS.getEnumById(statusId) == ImsStudentInfo.STATUS.STATUS_ONLINE) {
                                    notifyStudentStatusToCore(ImsStudentInfo.STATUS.STATUS_ONLINE, studentInfo.getID(), studentInfo.getIPAddr());
                                }
                            }
                        } else {
                            MLog.e("updateMonitoringStudentStatus() - statusId:" + ImsStudentInfo.STATUS.getEnumById(statusId) + ", Not found student info.");
                        }
                        break;

                    case STATUS_NOTE_SHARE:
                        setStatusNoteShareStatusAll(isStart);
                        notifyStudentStatusToUI(null, true);
                        break;

                    case STATUS_SCREEN_LOCKING:
                        screenLock = mControlDataMaker.getScreenLockInfo(jsonObj, true);
                        if (screenLock != null)
                            mClassEventAdapter.onUpdateScreenLock(screenLock);
                        else
                            MLog.e("updateMonitoringStudentStatus() - screen lock json parsing error, json:" + jsonObj);
                        break;

                    case STATUS_INPUT_LOCKING:
                        inputLock = mControlDataMaker.getInputLockInfo(jsonObj, true);
                        if (inputLock != null)
                            mClassEventAdapter.onUpdateInputLock(inputLock);
                        else
                            MLog.e("updateMonitoringStudentStatus() - input lock json parsing error, json:" + jsonObj);
                        break;

                    default:
                        MLog.e("updateMonitoringStudentStatus() - Unknown status ID:" + statusId);
                        break;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Creates or updates a roster entry from one student JSON. Optional fields overwrite the
     * record only when non-empty, while group ID and name are always written, falling back to "-1"
     * and "UnGroup". The group is created when needed, the student added to it once, and a leader
     * marked. Returns null for a missing ID or on an exception.
     */
    private ImsStudentInfo createAndChangeMonitoringStudentInfo(JSONObject jsonObj) {
        ImsStudentInfo info = null;
        if (jsonObj == null)
            return info;

        MLog.i("changeMonitoringStudentInfo() - json:" + jsonObj);

        String lmsId = null;
        String studentId = null;
        String studentIp = null;
        String studentName = null;
        String status = null;

        try {
            String groupId = "-1";
            String groupName = "UnGroup";
            String cpuAbi = null;
            String photoUrl = null;

            if (jsonObj.has("lmsId")) lmsId = jsonObj.getString("lmsId");
            if (jsonObj.has("id")) studentId = jsonObj.getString("id");
            if (jsonObj.has("ip")) studentIp = jsonObj.getString("ip");
            if (jsonObj.has("name")) studentName = jsonObj.getString("name");
            if (jsonObj.has("status")) status = jsonObj.getString("status");
            if (jsonObj.has("groupId")) groupId = jsonObj.getString("groupId");
            if (jsonObj.has("groupName")) groupName = jsonObj.getString("groupName");
            if (jsonObj.has("cpuAbi")) cpuAbi = jsonObj.getString("cpuAbi");
            if (jsonObj.has("photoUrl")) photoUrl = jsonObj.getString("photoUrl");

            if (StringUtil.isNull(studentId)) {
                MLog.e("changeMonitoringStudentInfo() - Invalid param - studentId:" + studentId);
            } else {
                info = mServerCourseInfo.getStudentInfo(studentId);
                if (info == null) {
                    MLog.i("changeMonitoringStudentInfo() -  Create student info. because not found");
                    info = new ImsStudentInfo(mContext, studentId, studentName);
                    mServerCourseInfo.addStudentInfo(info);
                }

                if (StringUtil.isNotNull(lmsId)) {
                    info.setLmsId(lmsId);
                }

                if (StringUtil.isNotNull(studentIp))
                    info.setIPAddr(studentIp);

                if (StringUtil.isNotNull(studentName))
                    info.setName(studentName);

                if (StringUtil.isNotNull(cpuAbi))
                    info.setCpuAbi(cpuAbi);

                if (StringUtil.isNotNull(photoUrl))
                    info.setPhotoUrl(photoUrl);

                info.setGroupId(groupId);
                info.setGroupName(groupName);
                // The status string is passed on unchanged; its effect is read back through
                // getUpdatedRestructureStatus in syncUpdateDeviceLessonInfo.
                info.applyRestructureStatus(status);

                if (!"-1".equals(groupId) ) { // The student in group
                    ImsGroupInfo gInfo = mServerCourseInfo.getGroupInfo(groupId);
                    if (gInfo == null) { // Create group
                        gInfo = new ImsGroupInfo(groupId, groupName);
                        mServerCourseInfo.addGroupInfo(gInfo);
                    }

                    if (!gInfo.isExistStudentInGroup(info.getID())) {
                        gInfo.addStudentInGroup(info);
                    }

                    if (info.isLeader()) {
                        gInfo.setGroupLeader(info.getID());
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            info = null;
        }

        return info;
    }

	/**
	 * Debug builds only: a daemon thread logs students, groups with their members, and contents,
	 * so the listing does not block startClass and does not keep the process alive.
	 */
	private void displayCourseInfo() {
		if(MLog.DEBUG) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
                        int i = 0;
                        ArrayList<ImsStudentInfo> student = mServerCourseInfo.getStudentInfoList(true);
                        if (student != null) {
                            ImsStudentInfo s = null;
                            MLog.i("========== [Display Student List] ==========");

                            for (i = 0; i < student.size(); i++) {
                                s = student.get(i);

                                MLog.i(" - Student[" + i + "] = getID : " + s.getID());
                                MLog.i(" - Student[" + i + "] = getName : " + s.getName());
                                MLog.i(" - Student[" + i + "] = getStatus : " + s.getStatus());
                                MLog.i(" ");
                            }
                        }



                        ArrayList<ImsGroupInfo> group = mServerCourseInfo.getGroupInfoList();
                        if (group != null) {
                            ImsGroupInfo g = null;
                            MLog.i("========== [Display Group List] ==========");

                            for (i = 0; i < group.size(); i++) {
                                g = group.get(i);

                                MLog.i(" - Group[" + i + "] = getID : " + g.getID());
                                MLog.i(" - Group[" + i + "] = getName : " + g.getName());
                                MLog.i(" - Group[" + i + "] = getGroupLeader : " + g.getGroupLeader());

                                ArrayList<ImsStudentInfo> gs = g.getGroupStudentList(true);
                                if (gs != null) {
                                    for (int j = 0; j < gs.size(); j++) {
                                        ImsStudentInfo s = gs.get(j);

                                        MLog.i("       Group - Student[" + j + "] = getID : " + s.getID());
                                        MLog.i("       Group - Student[" + j + "] = getName : " + s.getName());
                                        MLog.i("       Group - Student[" + j + "] = getStatus : " + s.getStatus());
                                        MLog.i("       Group - Student[" + j + "] = group ID : " + s.getGroupId());
                                        MLog.i(" ---------- ");
                                    }
                                    MLog.i(" ");
                                }
                                else {
                                    MLog.e("==== Student List is empty in Group ");
                                }
                            }
                        }
                        else {
                            MLog.e("==== Group List is empty");
                        }

                        ArrayList<ImsContentInfo> content = mServerCourseInfo.getContentsInfoList();
                        if (content != null) {
                            ImsContentInfo c = null;
                            MLog.i("========== [Display Content List] ==========");

                            for (i = 0; i < content.size(); i++) {
                                c = content.get(i);

                                MLog.i(" - Content[" + i + "] = getID : " + c.getID());
                                MLog.i(" - Content[" + i + "] = getName : " + c.getName());
                                MLog.i(" - Content[" + i + "] = getFileName : " + c.getFileName());
                                MLog.i(" - Content[" + i + "] = getFileFullName : " + c.getFileFullName());
                                MLog.i(" - Content[" + i + "] = getRecentPage : " + c.getRecentPage());
                                MLog.i(" - Content[" + i + "] = isUserContents : " + c.isUserContents());
                                MLog.i(" ");
                            }
                        }
                        else {
                            MLog.e("==== Contents List is empty");
                        }
                    }
					catch(Exception e) {
						MLog.e(e);
                    }
				}
			});
			
			t.setDaemon(true);
			t.start();
		}
	}


    /**
     * Forwards class events to one observer, dropping each event while no observer is set, so
     * ClassMgr can raise events at any time without null checks of its own.
     */
    private class ClassEventAdapter {
        private IClassEventObserver mObserver = null;

        public ClassEventAdapter() {

        }

        public void setObserver(IClassEventObserver observer) {
            mObserver = observer;
        }

        public void onStartClass() {
            if (mObserver != null) {
                mObserver.onStartClass();
            }
        }

        public void onStartClassFailure(int failedCode) {
            if (mObserver != null) {
                mObserver.onStartClassFailure(failedCode);
            }
        }

        public void onStopClass(ImsCommonUDM.STOP_CODE code) {
            if (mObserver != null) {
                mObserver.onStopClass(code);
            }
        }

        public void onPause() {
            if (mObserver != null) {
                mObserver.onPause();
            }
        }

        public void onUpdateScreenLock(ScreenLockParam lockInfo) {
            if (mObserver != null) {
                mObserver.onUpdateScreenLock(lockInfo);
            }
        }

        public void onUpdateInputLock(InputLockParam lockInfo) {
            if (mObserver != null) {
                mObserver.onUpdateInputLock(lockInfo);
            }
        }

        public void onStudentOnline(String studentId) {
            if (mObserver != null) {
                mObserver.onStudentOnline(studentId);
            }
        }

        public void onTeacherOnline(String ipAddr, boolean isMonitoring) {
            if (mObserver != null) {
                mObserver.onTeacherOnline(ipAddr, isMonitoring);
            }
        }
    }

    /**
     * Synchronizes common status changes (like input lock, screen lock) to student and monitoring devices.
     */
    private class DeviceSyncStatus {
        public DeviceSyncStatus() {
        }

        /**
         * Convenience form that reports every student in the roster to a single address.
         */
        public boolean sendStatusResponse(int cmd, int code, String ipAddr) {
            boolean result = false;
            try {
                List<String> studentList = mServerCourseInfo.getStudentIdList();
                result = sendStatusResponse(cmd, code, studentList, ipAddr, false);
            } catch (Exception e) {
                MLog.e(e);
            }

            return result;
        }

        /**
         * Builds the status reply. It always holds "code"; code 0 adds the listed students, screen
         * lock data when any student is locked, contents, group status and the timer flag, so code
         * 504 sends just {"code": 504}. A unicast needs an address, and a broadcast ignores it.
         * Returns true once sent.
         */
        public boolean sendStatusResponse(int cmd, int code, List<String> statudIdList, String ipAddr, boolean isBroadcast) {
            if (StringUtil.isNull(ipAddr) && !isBroadcast)
                return false;

            boolean result = false;
            try {
                JSONObject aJSONObj = new JSONObject();
                aJSONObj.put("code", code);

                if (code == 0) {
                    // Create student list
                    JSONArray aJSONArray = mServerCourseInfo.getStudentInfoToJSON(statudIdList);
                    if (aJSONArray != null) {
                        aJSONObj.put("students", aJSONArray);

                        // Add screen lock info when any student is locked
                        List<String> mLockStudents = ImsCoreServerMgr.getInstance(mContext).getScreenLockedStudentsId();
                        if (mLockStudents != null && !mLockStudents.isEmpty()) {
                            String mLockMessage = ImsPreferences.getInstance(mContext).getLockSentence();
                            int mLockAnicon = ImsPreferences.getInstance(mContext).getLockAnicon();
                            aJSONObj.put("screenLock", mControlDataMaker.makeScreenLockDataInfo(mLockMessage, mLockAnicon));
                        }
                    } else {
                        MLog.w(TXTAG + " sendStatusResponse() - Not found student list");
                    }

                    // Create content list
                    List<ImsContentInfo> contentList = mServerCourseInfo.getContentsInfoList();
                    // Contents with a non-zero category get a new sync ID from the mediator before
                    // the JSON is built, so the copy sent carries the new IDs.
                    for (ImsContentInfo info : contentList) {
                        if (info.getCategoryType() != 0) {
                            info.setSynchronizationId(mCoreMediator.createMultiDeviceContentSyncId());
                        }
                    }
                    JSONArray contentArray = mServerCourseInfo.getJSONContentInfo();
                    if (contentArray != null && contentArray.length() > 0)
                        aJSONObj.put("contents", contentArray);
                    else
                        MLog.w(TXTAG + " sendStatusResponse() - Not found content list");

                    // Group info
                    JSONObject groupObj = mGroupHelper.getJSONGroupStatus();
                    aJSONObj.put("group", groupObj);

                    boolean isRunning = ImsCoreServerMgr.getInstance(mContext).isTimerRunning();
                    aJSONObj.put("timer", isRunning);
                }

                if (isBroadcast) {
                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                    networkUtil.sendDataTCPBroadcast(cmd, aJSONObj);
                } else {
                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                    networkUtil.sendDataTCPToNet(cmd, aJSONObj, ipAddr);
                }

                MLog.i(TXTAG + " sendStatusResponse() - cmd:" + cmd + ", dest. IP:" + ipAddr + ", json:" + aJSONObj.toString());
                result = true;
            } catch (Exception e) {
                MLog.e(e);
            }

            return result;
        }

        /**
         * Sends an all-students status change (status ID plus isStart) to the monitoring device
         * with command 11, or logs when none is recorded. It always returns false.
         */
        public boolean sendStudentStatus(ImsStudentInfo.STATUS statusId, boolean complete) { // This method is for batch mode method
            try {
                JSONObject aJSONObj = new JSONObject();
                aJSONObj.put("statusId", statusId.getId());
                aJSONObj.put("isStart", complete);

                ImsTeacherInfo teacherInfo = mServerCourseInfo.getTeacherMonitoringInfo();
                if (teacherInfo != null && StringUtil.isNotNull(teacherInfo.getIPAddr())) {
                    ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                    networkUtil.sendDataTCPToNet(11, aJSONObj, teacherInfo.getIPAddr());
                    MLog.i(TXTAG + " sendStudentStatus() - cmd:" + 11 + ", dest IP:" + teacherInfo.getIPAddr() + ", json:" + aJSONObj.toString());
                } else {
                    MLog.w(TXTAG + " sendStudentStatus() - Not found Teacher monitoring IP");
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            return false;
        }

        /**
         * Sends one student's status JSON to the monitoring device with command 11. Share,
         * presenter and remote statuses add the student's current flag as "isStart", ONLINE adds
         * nothing, and any other status is refused. It always returns false.
         */
        public boolean sendStudentStatus(ImsStudentInfo.STATUS statusId, String studentId) {
            if (StringUtil.isNull(studentId)) {
                MLog.e(TXTAG + " sendStudentStatus() - Invalid param(student ID is null or empty) statusId:" + statusId);

            } else {
                try {
                    ImsStudentInfo studentInfo = mServerCourseInfo.getStudentInfo(studentId);
                    if (studentInfo == null) {
                        MLog.e(TXTAG + "sendStudentStatus() - Not found student info. statusId:" + statusId + ", studentId:" + studentId);
                    } else {
                        JSONObject aJSONObj = mServerCourseInfo.getStudentInfoToJSON(statusId.getId().intValue(), studentId);
                        if (aJSONObj == null) {
                            MLog.e(TXTAG + "sendStudentStatus() - getStudentInfoToJSON() error, statusId:" + statusId + ", studentId:" + studentId);
                        } else {
                            switch (statusId) {
                                case STATUS_SCREEN_SHARE:
                                    aJSONObj.put("isStart", studentInfo.isScreenShare());
                                    break;

                                case STATUS_NOTE_SHARE_PRESENTER:
                                    aJSONObj.put("isStart", studentInfo.isNoteSharePresenter());
                                    break;

                                case STATUS_REMOTE:
                                    aJSONObj.put("isStart", studentInfo.isRemote());
                                    break;

                                case STATUS_ONLINE:
                                    break;

                                default:
                                    MLog.e("sendStudentStatus() - Unknown stausId:" + statusId + ", studentId:" + studentId);
                                    return false;
                            }

                            ImsTeacherInfo teacherInfo = mServerCourseInfo.getTeacherMonitoringInfo();
                            if (teacherInfo != null && StringUtil.isNotNull(teacherInfo.getIPAddr())) {
                                ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
                                networkUtil.sendDataTCPToNet(11, aJSONObj, teacherInfo.getIPAddr());
                                MLog.i(TXTAG + " sendStudentStatus() - cmd:" + 11 + ", dest IP:" + teacherInfo.getIPAddr() + ", json:" + aJSONObj.toString());
                            } else {
                                MLog.w(TXTAG + " sendStudentStatus() - Not found Teacher monitoring IP");
                            }

                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
            return false;
        }
    }

    /**
     * Result callback for applying changed group data.
     */
    public interface IChangeGroupResultCallback {
        public void onSuccess();
        public void onError();
    }

    /**
     * Get student list not in group.
     */
    public interface IStudentListNotInGroup {
        /**
         * Get student list not in group result callback method.
         * @param errorCode received error code. if setup success result, this value is 0.
         * @param isSync true is synchronous calling, otherwise false is asynchronous.
         * @param studentInGroupList received student list.
         */
        public void onResult(int errorCode, boolean isSync, List<ImsStudentInfo> studentInGroupList);
    }

    /**
     * Server class event listener for IMS sever class manager.
     * @see ClassMgr#setClassEventObserver(IClassEventObserver)
     */
    public interface IClassEventObserver {
        /**
         * Called when IMS core success start class.
         */
        public void onStartClass();

        /**
         * Called when occurred IMS server start class failure event.
         */
        public void onStartClassFailure(int code);

        /**
         * Called when finished IMS server application.
         */
        public void onStopClass(ImsCommonUDM.STOP_CODE code);

        /**
         * Called when occurred pause event.
         */
        public void onPause();

        /**
         * Called when student device client success connecting.
         * @param studentId
         */
        public void onStudentOnline(String studentId);

        /**
         * Called when teacher device success connecting.
         * @param ipAddr
         * @param isMonitoring
         */
        public void onTeacherOnline(String ipAddr, boolean isMonitoring);

        /**
         * Called when screen lock status changed.
         * @param lockInfo
         */
        public void onUpdateScreenLock(ScreenLockParam lockInfo);

        /**
         * Called when input(touch) lock status changed.
         * @param lockInfo
         */
        public void onUpdateInputLock(InputLockParam lockInfo);
    }

    /**
     * Receives the events of requestLmsDownloadContents and requestLmsUploadContents. The int
     * passed to the progress and error methods is the size value the net listener reports, under
     * the parameter name percent.
     */
    public interface OnServerContentsListener {
		public void onStartContentDownload(int size, int privateId);
		public void onDownloadProgressChanged(int percent);
		public void onCompleteContentDownload();
		public void onErrorContentDownload(int percent);
		public void onStartContentUpload(int size, int privateId);
		public void onUploadProgressChanged(int percent);
		public void onCompleteContentUpload();
		public void onErrorContentUpload(int percent);
	}
}
