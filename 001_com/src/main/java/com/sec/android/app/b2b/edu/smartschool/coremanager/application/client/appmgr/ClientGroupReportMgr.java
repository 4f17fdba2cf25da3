/*
 * Runs a group's shared report on a client device. Each outgoing action either broadcasts a TCP
 * command to the group at once or queues an I/O task. Incoming commands are parsed in onUpdate and
 * passed to the registered listeners. Queued tasks are taken one at a time by GroupReportIOWorker
 * on a daemon thread, which uploads image and thumbnail files over FTP to members, the group
 * leader or the teacher, and only after that upload sends the matching TCP command. Results reach
 * the data listener as success or error callbacks carrying the task id returned by the send
 * method. initialize must run before queued tasks are processed, finalize drops pending tasks and
 * stops the thread, and mIsUnitGroupActivity decides which local folder incoming file paths are
 * mapped to.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientGroupReportMgr extends ClientGroupBaseMgr implements IClientGroupReportMgr {
    private final String TAG = ClientGroupReportMgr.class.getSimpleName();

    // region Variable
    private IClientGroupReportServiceInterface mGroupReportServiceEventCallback = null;
    /**
     * Receives incoming file and page events and every result produced by the worker thread. It
     * never holds null, because the setter substitutes the dummy, so event code calls it without
     * checks.
     */
    private IClientGroupReportDataInterface mGroupReportDataEventCallback = null;
    /**
     * Kept so the setters can fall back to it on null. onUpdate also compares against it to tell
     * whether a real data listener is registered; the dummy does not override equals, so that
     * comparison is by identity.
     */
    private DummyGroupReportServiceEventCallback mDummyServiceCallback = null;
    private DummyGroupReportDataEventCallback mDummyDataCallback = null;

    /**
     * Unbounded queue shared with the worker. The send methods offer to it from the caller's
     * thread and the worker takes from it, so tasks run one at a time in submission order.
     */
    private BlockingQueue<GroupReportIoData> mGroupReportIoTaskQ = null;

    /**
     * Built once in the constructor and reused every time initialize starts a new thread. Its
     * queue reference and its FTP client field therefore outlive any single thread.
     */
    private GroupReportIOWorker mFtpClientIOWorker = null;
    /**
     * Null means no worker thread is tracked. initialize starts a thread only while this is null,
     * and finalize resets it to null.
     */
    private Thread mFtpClientIOWorkerThread = null;
    // endregion - variable

    // region Method
    public ClientGroupReportMgr(Context aContext, IClientCoreAppMediator aClientMediator) {
        super(aContext, aClientMediator);
        // Both listeners start as no-op dummies, so events that arrive before any listener
        // registers are dropped instead of hitting a null reference.
        mDummyServiceCallback = new DummyGroupReportServiceEventCallback();
        mGroupReportServiceEventCallback = mDummyServiceCallback;

        mDummyDataCallback = new DummyGroupReportDataEventCallback();
        mGroupReportDataEventCallback = mDummyDataCallback;

        // The queue must exist before the worker is built because the worker keeps this same
        // reference. No thread is started here; that happens only in initialize.
        mGroupReportIoTaskQ = new LinkedBlockingQueue<>();
        mFtpClientIOWorker = new GroupReportIOWorker(mGroupReportIoTaskQ);

    }

    /**
     * Dispatches a received command code to a listener. Each case catches its own exceptions, so a
     * malformed payload is only logged and never reaches the network caller. Codes without a case
     * are ignored.
     */
    @Override
    public void onUpdate(int cmd, byte[] data, String fromIP) {
        switch (cmd) {
            case 301:
                try {
                    // makeDirectory runs before the start listener is notified. The flag set below
                    // makes changeFilePathAccordingToDevice map later incoming paths into the
                    // cache folder rather than the group file folder.
                    makeDirectory();
                    MLog.d("IMS", "=========> IMS_GROUPREPORT_START");
                    try {
                        mIsUnitGroupActivity = true;
                        mGroupReportServiceEventCallback.onGroupReportStart();
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }  catch(Exception e ) {
                    MLog.e("", e);
                }
                break;
            case 308:
                try {
                    JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);

                    // forceStop defaults to false when the payload omits the key, so such a
                    // message is handled as a normal stop.
                    boolean isForceStop = false;
                    if(jsonObj.has("forceStop"))
                        isForceStop = jsonObj.getBoolean("forceStop");

                    // The flag is cleared before the listener runs, so any file path received
                    // after the stop maps to the group file folder.
                    mIsUnitGroupActivity = false;
                    mGroupReportServiceEventCallback.onGroupReportStop(isForceStop);
                }  catch(Exception e ) {
                    MLog.e("", e);
                }
                break;
            case 302:
                try {
                    JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);
                    // Every field defaults to the empty string, so a missing key is forwarded as
                    // empty instead of failing the whole message. The fields are the ones the
                    // worker's case 302 puts into each broadcast entry.
                    String memberId = "";
                    String imageId = "";
                    String filePath = "";
                    String type = "";
                    String thumbnail = "";
                    if(jsonObj.has("memberId")) {
                        memberId = jsonObj.getString("memberId");
                    }
                    if(jsonObj.has("imageId")) {
                        imageId = jsonObj.getString("imageId");
                    }
                    if(jsonObj.has("filePath")) {
                        filePath = jsonObj.getString("filePath");
                    }
                    if(jsonObj.has("bgtype")) {
                        type = jsonObj.getString("bgtype");
                    }
                    if(jsonObj.has("thumbnail")) {
                        thumbnail = jsonObj.getString("thumbnail");
                    }

                    // Change the received file path to the local group folder
                    filePath = changeFilePathAccordingToDevice(filePath);
                    // The sender's absolute paths do not apply on this device. Only the file name
                    // is kept and re-rooted, for example a sender path ending in img1.png becomes
                    // the cache or group folder plus /img1.png, depending on mIsUnitGroupActivity.
                    thumbnail = changeFilePathAccordingToDevice(thumbnail);

                    int bgType = 0;
                    try {
                        // bgtype arrives as text. An absent key (empty string) or any non-numeric
                        // text throws NumberFormatException and falls back to 0; for example "2"
                        // gives 2 and "" gives 0.
                        bgType = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        bgType = 0;
                    }

                    // On a member device this is reached when the leader's worker broadcasts
                    // command 302, which it does only after sendMemberAllFiles has run its
                    // uploads.
                    mGroupReportDataEventCallback.onNetSplitImageToMember(memberId, imageId, filePath, bgType, thumbnail);
                }  catch(Exception e ) {
                    MLog.e("", e);
                }
                break;
            case 303:
                try {

                    // Parsed the same way as case 302. memberId here is the id of the sending
                    // device, because the worker's case 303 overwrites it with its own student id
                    // before broadcasting.
                    JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);

                    String memberId = "";
                    String imageId = "";
                    String filePath = "";
                    String type = "";
                    String thumbnail = "";
                    if(jsonObj.has("memberId")) {
                        memberId = jsonObj.getString("memberId");
                    }
                    if(jsonObj.has("imageId")) {
                        imageId = jsonObj.getString("imageId");
                    }
                    if(jsonObj.has("filePath")) {
                        filePath = jsonObj.getString("filePath");
                    }
                    if(jsonObj.has("bgtype")) {
                        type = jsonObj.getString("bgtype");
                    }
                    if(jsonObj.has("thumbnail")) {
                        thumbnail = jsonObj.getString("thumbnail");
                    }

                    // Change the received file path to the local group folder
                    filePath = changeFilePathAccordingToDevice(filePath);
                    thumbnail = changeFilePathAccordingToDevice(thumbnail);

                    int bgType = 0;
                    try {
                        bgType = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        bgType = 0;
                    }

                    mGroupReportDataEventCallback.onNetCompleteSplitImageToLeader(memberId, imageId, filePath, bgType, thumbnail);
                }  catch(Exception e ) {
                    MLog.e("", e);
                }
                break;
            case 304:
                try {
                    JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);

                    String filePath = "";
                    if(jsonObj.has("filePath")) {
                        filePath = jsonObj.getString("filePath");
                    }
                    // Change the received file path to the local group folder
                    filePath = changeFilePathAccordingToDevice(filePath);

                    // Only filePath is read, because the worker's case 304 sends a payload holding
                    // nothing else. The path is re-rooted the same way as for cases 302 and 303.
                    mGroupReportDataEventCallback.onNetCompleteImageToMembers(filePath);
                }  catch(Exception e ) {
                    MLog.e("", e);
                }
                break;
            case 306:
                try {
                    // No payload is read; sendInterimReview broadcasts this command without data.
                    mGroupReportDataEventCallback.onInterimReview();
                }  catch(Exception e ) {
                    MLog.e("", e);
                }
                break;
            case 307:
                try {
                    JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);
                    // Page numbers default to 0 when absent. getInt throws on a value it cannot
                    // convert, and the outer catch then logs and drops the whole reorder.
                    int srcPageNum = 0;
                    int targetPageNum = 0;
                    if(jsonObj.has("srcPageNum")) {
                        srcPageNum = jsonObj.getInt("srcPageNum");
                    }
                    if(jsonObj.has("targetPageNum")) {
                        targetPageNum = jsonObj.getInt("targetPageNum");
                    }
                    mGroupReportDataEventCallback.onPageReorder(srcPageNum, targetPageNum);
                }  catch(Exception e ) {
                    MLog.e("", e);
                }
                break;
            case 309:
                try {
                    JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);
                    MLog.d("GroupReportView", "=========> IMS_GROUPREPORT_ASSIGN_NUMBER");
                    String memberId = "";
                    String imageId = "";
                    if(jsonObj.has("memberId")) {
                        memberId = jsonObj.getString("memberId");
                    }
                    if(jsonObj.has("imageId")) {
                        imageId = jsonObj.getString("imageId");
                    }

                    // This branch runs only when no data listener is registered. The assign-number
                    // event then goes to the service listener instead of being swallowed by the
                    // dummy.
                    if(mGroupReportDataEventCallback.equals(mDummyDataCallback) ) {
                        mGroupReportServiceEventCallback.onNetAssignNumber(memberId, imageId);
                    }else {
                        mGroupReportDataEventCallback.onNetAssignNumber(memberId, imageId);
                    }
                }  catch(Exception e ) {
                    MLog.e("", e);
                }
                break;
        }
    }

	@Override
    public void onStarted() {
        
    }

    @Override
    public void onStart() {
        // Resets the flag, then starts the worker. initialize catches its own failures, so a
        // failed start is only logged and queued tasks wait unprocessed.
        mIsUnitGroupActivity = false;
        try {
            initialize();
        }catch(Exception e ) {
            MLog.e(e);
        }
    }

    @Override
    public void onStop() {
        // Calls this class's own finalize override directly to drop queued tasks and stop the
        // worker. The flag is reset first so incoming paths map to the group folder.
        mIsUnitGroupActivity = false;
        try {
            finalize();
        }catch(Exception e ) {
            MLog.e(e);
        }
    }

    @Override
    public void initialize() {
        try {
            // Prevents a second thread: repeated initialize calls do nothing while a thread is
            // tracked. A daemon thread does not keep the process alive on its own.
            if (mFtpClientIOWorkerThread == null) {
                mFtpClientIOWorkerThread = new Thread(mFtpClientIOWorker);
                mFtpClientIOWorkerThread.setDaemon(true);
                mFtpClientIOWorkerThread.setName("GroupReportIOWorker");
                mFtpClientIOWorkerThread.start();
            }
        }catch(Exception e) {
            MLog.e("", e);
        }
    }

    @Override
    public void finalize() {
        try {
            // Pending tasks are discarded with no success or error callback. Only a task the
            // worker has already taken can still finish and report.
            mGroupReportIoTaskQ.clear();
            if (mFtpClientIOWorkerThread != null && mFtpClientIOWorkerThread.isAlive()) {
                // The interrupt ends run once it surfaces as InterruptedException from the
                // blocking take or the 10 ms sleep between tasks.
                mFtpClientIOWorkerThread.interrupt();
            }
        } catch (Exception e) {
            MLog.e("", e);
        }
        // Reset even when the interrupt step failed, so the next initialize builds a fresh thread
        // around the same worker and queue.
        mFtpClientIOWorkerThread = null;
        mIsUnitGroupActivity = false;
    }
            
    @Override
    public void startCollaboration() {
        try {
            ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);

            // Broadcast with no payload. The flag is set only after the send returns without an
            // exception, so a failed broadcast leaves collaboration marked as not started.
            networkUtil.sendDataTCPToGroupMembers(301);
            mIsUnitGroupActivity = true;
        }catch(Exception e) {
            MLog.e("", e);
        }
    }

    @Override
    public void stopCollaboration(boolean aIsForceStop) {
        // Cleared before sending, so the flag stays false even when the broadcast throws.
        mIsUnitGroupActivity = false;
        try {
            GroupReportIoData lcIoData = new GroupReportIoData();
            lcIoData.mCmd = 308;

            JSONObject jsonObj = new JSONObject();
            // Receivers read this key in onUpdate case 308 and treat a missing key as false.
            jsonObj.put("forceStop", aIsForceStop);

            ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
            networkUtil.sendDataTCPToGroupMembers(308, jsonObj);
        }catch(Exception e) {
            MLog.e("", e);
        }
    }

    @Override
    public ImsGroupInfo getMyGroupInfo() {
        // Stays null when any lookup throws, for example when course info is not yet available, so
        // callers must handle a null group.
        ImsGroupInfo retGroupInfo = null;
        try {
            ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
            retGroupInfo = courseInfo.getMyGroupInfo();
        }catch(Exception e) {
            MLog.e("", e);
        }
        return retGroupInfo;
    }

    @Override
    public List<ImsStudentInfo> getGroupMemberInfo() {
        List<ImsStudentInfo> retList = null;
        try {
            ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
            // A missing course or group throws inside the try and yields null, not an empty list.
            retList = courseInfo.getMyGroupInfo().getGroupStudentList(true);
        }catch(Exception e) {
            MLog.e("", e);
        }
        return retList;
    }

    @Override
    public boolean isLoginGroupLeader() {
        boolean retResult = false;
        try {
            ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
            // A missing group, an unknown leader id or missing student info throws inside the try
            // and yields false. A false result therefore means either that the leader is logged
            // out or that the leader could not be resolved.
            String leaderId = courseInfo.getMyGroupInfo().getGroupLeader();


            ImsStudentInfo studentInfo = courseInfo.getStudentInfo(leaderId);
            retResult = studentInfo.isLogin();
        }catch(Exception e) {
            MLog.e("", e);
        }
        return retResult;
    }

    @Override
    public void endGroupActivity() {
        // Only the flag changes; the worker thread and its queue keep running.
        mIsUnitGroupActivity = false;
    }

    @Override
    public boolean isStartCollaboration() {
        return mIsUnitGroupActivity;
    }

    @Override
    public int sendAssignNumber(JSONArray jsonArray) {
        // Null or empty arrays are rejected before a task is created. Every send method uses -1 to
        // mean that nothing was queued.
        if(jsonArray == null) {
            return -1;
        }
        if(jsonArray.length() == 0) {
            return -1;
        }

        int taskId = -1;
        try {
            GroupReportIoData lcIoData = new GroupReportIoData();
            // The identity hash of the new task object becomes the task id. It is returned to the
            // caller and passed back in the worker's callbacks, which lets the caller match
            // asynchronous results to requests.
            taskId = lcIoData.hashCode();
            lcIoData.setConfig(309, taskId, jsonArray);

            // On this unbounded LinkedBlockingQueue, offer fails only when Integer.MAX_VALUE tasks
            // are already pending, so it normally succeeds at once.
            if (mGroupReportIoTaskQ.offer(lcIoData)) {
                return taskId;
            } else {
                MLog.e("Error Task Q Input error");
            }
        } catch (Exception e) {
            MLog.e("", e);
        }
        return -1;
    }

    @Override
    public int sendSplitImageToMember(JSONArray jsonArray, List<ImsStudentInfo> sendMemberList) {
        if(jsonArray == null) {
            return -1;
        }
        if(jsonArray.length() == 0) {
            return -1;
        }

        int taskId = -1;
        try {
            GroupReportIoData lcIoData = new GroupReportIoData();
            taskId = lcIoData.hashCode();

            // Wrapping the array and the member list lets one mCmdData carry both. The worker
            // reports 499 for a null array and 407 for a null member list.
            SendSplitImageData sendSplitImageData = new SendSplitImageData();
            sendSplitImageData.mJsonArray = jsonArray;
            sendSplitImageData.mSendMemberList = sendMemberList;

            lcIoData.setConfig(302, taskId, sendSplitImageData);

            if (mGroupReportIoTaskQ.offer(lcIoData)) {
                return taskId;
            } else {
                MLog.e("Error Task Q Input error");
            }
        } catch (Exception e) {
            MLog.e("", e);
        }
        return -1;
    }


    @Override
    public int sendCompleteSplitImageToLeader(String aImageId, String aFilePath, int aBgType, String aThumbnail) {
        // The image is checked on the caller's thread so a missing file fails at once with -1. The
        // thumbnail is not checked here; the worker rejects a missing one with 401.
        if(StringUtil.isNull(aFilePath)) {
            MLog.e("Error filePath is null");
            return -1;
        }
        if(!FileUtil.checkFile(aFilePath)) {
            MLog.e("Error Not found file:" + aFilePath);
            return -1;
        }

        int taskId = -1;
        try {
            GroupReportIoData lcIoData = new GroupReportIoData();
            taskId = lcIoData.hashCode();

            // bgtype is stored as an int, and the worker reads it back with getString, which on
            // Android's org.json gives its decimal text, for example 2 becomes "2".
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("imageId", aImageId);
            jsonObj.put("filePath", aFilePath);
            jsonObj.put("bgtype", aBgType);
            jsonObj.put("thumbnail", aThumbnail);

            lcIoData.setConfig(303, taskId, jsonObj);

            if (mGroupReportIoTaskQ.offer(lcIoData)) {
                return taskId;
            } else {
                MLog.e("Error Task Q Input error");
            }
        } catch (Exception e) {
            MLog.e("", e);
        }
        return -1;
    }

    @Override
    public int sendCompleteImageToMembers(String aFilePath) {
        if(StringUtil.isNull(aFilePath)) {
            MLog.e("Error filePath is null");
            return -1;
        }
        if(!FileUtil.checkFile(aFilePath)) {
            MLog.e("Error Not found file:" + aFilePath);
            return -1;
        }

        int taskId = -1;
        try {
            GroupReportIoData lcIoData = new GroupReportIoData();
            taskId = lcIoData.hashCode();

            // Only the path is queued. The worker uploads this single file to each other logged-in
            // member and then notifies each member that received it.
            lcIoData.setConfig(304, taskId, aFilePath);

            if (mGroupReportIoTaskQ.offer(lcIoData)) {
                return taskId;
            } else {
                MLog.e("Error Task Q Input error");
            }
        } catch (Exception e) {
            MLog.e("", e);
        }
        return -1;
    }

    @Override
    public int sendCompleteImageToTeacher(String aFilePath, String aThumbnailPath) {
        if(StringUtil.isNull(aFilePath)) {
            MLog.e("Error filePath is null");
            return -1;
        }
        if(!FileUtil.checkFile(aFilePath)) {
            MLog.e("Error Not found file:" + aFilePath);
            return -1;
        }

        // Unlike the other send methods, this one also requires the thumbnail to exist before
        // queuing, because the worker builds a resized copy from it.
        if(StringUtil.isNull(aThumbnailPath)) {
            MLog.e("Error thumbnailPath is null");
            return -1;
        }
        if(!FileUtil.checkFile(aThumbnailPath)) {
            MLog.e("Error Not found file:" + aThumbnailPath);
            return -1;
        }

        int taskId = -1;
        try {
            GroupReportIoData lcIoData = new GroupReportIoData();
            taskId = lcIoData.hashCode();
            // The four-argument setConfig stores the thumbnail path in mExtData, which only case
            // 305 reads.
            lcIoData.setConfig(305, taskId, aFilePath, aThumbnailPath);

            if (mGroupReportIoTaskQ.offer(lcIoData)) {
                return taskId;
            } else {
                MLog.e("Error Task Q Input error");
            }
        } catch (Exception e) {
            MLog.e("", e);
        }
        return -1;
    }

    @Override
    public void setGroupReportServiceEventCallback(IClientGroupReportServiceInterface groupReportServiceCallback) {

        // A null argument resets the field to the dummy, so the field never holds null.
        mGroupReportServiceEventCallback = (groupReportServiceCallback == null) ? mDummyServiceCallback
                : groupReportServiceCallback;
    }

    @Override
    public void setGroupReportDataEventCallback(IClientGroupReportDataInterface groupReportDataCallback) {
        MLog.d("GroupReportView", "setGroupReportDataEventCallback");
        mGroupReportDataEventCallback = (groupReportDataCallback == null) ? mDummyDataCallback
                : groupReportDataCallback;
    }

    @Override
    public int sendInterimReview() {
        try {
            ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
            networkUtil.sendDataTCPToGroupMembers(306);
        }catch(Exception e) {
            MLog.e("", e);
        }
        // The result is 0 whether or not the broadcast succeeded; a failure is only logged in the
        // catch.
        return 0;
    }

    @Override
    public int sendPageReorder(int srcPageNum, int targetPageNum) {
        try {
            JSONObject netJsonObj = new JSONObject();
            netJsonObj.put("srcPageNum", srcPageNum);
            netJsonObj.put("targetPageNum", targetPageNum);

            ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
            networkUtil.sendDataTCPToGroupMembers(307, netJsonObj);
        }catch(Exception e) {
            MLog.e("", e);
        }
        // The result is 0 here too, and failures are only logged. Receivers apply the reorder
        // through onPageReorder in onUpdate case 307.
        return 0;
    }


    // endregion - method

    // region Util Class
    private class GroupReportIoData {
        public GroupReportIoData() {  }

        /**
         * mCmd picks the worker's switch case. The default -1 matches no case, so an unconfigured
         * task would be taken and discarded.
         */
        public int mCmd = -1;
        public int mTaskId = -1;
        /**
         * Its type depends on mCmd: a JSONArray for 309, SendSplitImageData for 302, a JSONObject
         * for 303 and a String path for 304 and 305. The worker casts without checking, so a
         * mismatch throws, is logged, and the task is dropped with no callback.
         */
        public Object mCmdData = null;
        /**
         * Set only by the four-argument setConfig; it carries the thumbnail path for 305.
         */
        public Object mExtData = null;

        public void setConfig(int aCmd, int aTaskId, Object aCmdData) {
            this.mCmd = aCmd;
            this.mTaskId = aTaskId;
            this.mCmdData = aCmdData;
        }

        public void setConfig(int aCmd, int aTaskId, Object aCmdData, Object aExtData) {
            this.mCmd = aCmd;
            this.mTaskId = aTaskId;
            this.mCmdData = aCmdData;
            this.mExtData = aExtData;
        }

    }

    /**
     * Pairs the split entries with the members who should receive the uploads, for command 302.
     */
    private class SendSplitImageData {
        public SendSplitImageData() { }
        public JSONArray mJsonArray = null;
        List<ImsStudentInfo> mSendMemberList = null;
    }
    // endregion - util class

    // region FTP IO Worker
    private class GroupReportIOWorker implements Runnable {

        /**
         * Alternative root directories. When the remote side rejects the local parent directory,
         * the upload retries with that path re-rooted under each of the other roots.
         */
        private final String[] ROOT_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_HOME_DIR_ARRAY;
        private BlockingQueue<GroupReportIoData> mTaskQ = null;
        /**
         * Replaced by a new client at the start of each sendFile or sendFiles call and set to null
         * afterwards. Only the worker thread calls those methods, so two calls never share it at
         * once.
         */
        private FTPClient mFtpClient = null;

        public GroupReportIOWorker(BlockingQueue<GroupReportIoData> aTaskQ) {
            mTaskQ = aTaskQ;
        }

        /**
         * Uploads one file over FTP to aIpAddr, into the directory matching the file's local
         * parent path. It returns true only after the stream is closed and completePendingCommand
         * has run. A failed login or any exception returns false, and a still-connected client is
         * logged out and disconnected in finally.
         */
        private boolean sendFile(String aFilePath, String aIpAddr) {
            boolean bRtn = false;
            mFtpClient = new FTPClient();
            try {
                mFtpClient.setControlEncoding("UTF-8");
                mFtpClient.connect(aIpAddr, ImsCommonUDM.FILE_SHARE_CONFIG.FTP_PORT);
                // A failed login skips the whole upload block and the method returns false.
                if (mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER")) {
                    // In passive mode this client opens the data connection itself. Binary type
                    // keeps image bytes unchanged in transit.
                    mFtpClient.enterLocalPassiveMode();
                    mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                    File file = new File(aFilePath);
                    String    mReceivePath = file.getParent();
                    // The remote target is the same absolute directory as on this device, so the
                    // receiver is expected to serve the same folder layout under the FTP root.
                    boolean isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mReceivePath);

                    if(!isSuccessChangeFolder) {
                        MLog.e("[sendFile] changeWorkingDirectory fail - changeDir : " + mReceivePath);

                        /*-------------------------------------------
                        1. Find appropriate path
                        2. Changing Root Path in mReceivePath
                        3. Check changing Path
                         */
                        //------------------------------------------- 1
                        String baseRootPath = null;
                        // Sorts the roots: the one the path starts with becomes baseRootPath and
                        // all others become candidates. For example, with roots A and B and a
                        // parent path A/x/y, baseRootPath is A, the candidates are [B], and step 2
                        // tries B/x/y.
                        ArrayList<String> mChangablePath = new ArrayList<String>();
                        for(int i=0;i<ROOT_PATH.length;i++) {
                            String cmpRootPath = ROOT_PATH[i] + File.separator;
                            if(mReceivePath.startsWith(cmpRootPath)){
                                baseRootPath = ROOT_PATH[i];
                                MLog.i("[sendFile] Changing Root Path - baseRootPath : " + baseRootPath);
                            }else{
                                mChangablePath.add(ROOT_PATH[i]);
                                MLog.d("[sendFile] Changing Root Path - Add Path : " + ROOT_PATH[i]);
                            }
                        }

                        //------------------------------------------- 2
                        if(mChangablePath.size() > 0) {
                            for(String changePath:mChangablePath) {
                                if (changePath != null) {
                                    // replaceFirst treats baseRootPath as a regular expression and
                                    // swaps only its first match, which is the leading root
                                    // because the path was found to start with it.
                                    String mChangePath = mReceivePath.replaceFirst(baseRootPath, changePath);
                                    isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mChangePath);
                                    //------------------------------------------- 3
                                    if (isSuccessChangeFolder) {
                                        mReceivePath = mChangePath;
                                        MLog.i("[sendFile] Success changing root Path - mReceivePath : " + mReceivePath);
                                        break;
                                    } else {
                                        MLog.e("[sendFile] Failed changing root Path - mChangePath : " + mChangePath);
                                    }
                                }
                            }
                        }

                        // Even when every candidate fails, the upload still goes ahead, into
                        // whichever directory the server currently has as its working directory.
                        if(!isSuccessChangeFolder) {
                            MLog.e("[sendFile] Fail to change Root Path - mReceivePath : " + mReceivePath);
                        }
                    }else {
                        MLog.d(" =-===== change dir:" + mReceivePath + ", FTP current dir:"
                                + mFtpClient.printWorkingDirectory());
                    }

                    MLog.d(" =-===== change dir:" + mReceivePath + ", FTP current dir:"
                            + mFtpClient.printWorkingDirectory());

                    FileInputStream fis = new FileInputStream(file);

                    /**
                     *   원격지로 파일 이동이 완료되지 않았는데 Event(Json Cmd)전달 하지 않게 처리
                     */
                    OutputStream fous = mFtpClient.storeFileStream(file.getName());
                    // The reply logged here answers the store request. If the data connection
                    // cannot be opened, storeFileStream returns null, the write below then throws,
                    // and the catch turns that into false.
                    MLog.i("ftp storeFileStream : reply code:" + mFtpClient.getReplyCode() + ", msg:"+ mFtpClient.getReplyString());

                    // Copies in 16 KB chunks and flushes each one. The OK log fires once the
                    // running total equals the file length, which was measured before the copy
                    // started.
                    byte[] bytesIn = new byte[16384];
                    int read = 0;
                    long total = 0;
                    long size = file.length();
                    while((read = fis.read(bytesIn)) != -1) {
                        fous.write(bytesIn, 0, read);
                        fous.flush();
                        total += read;
                        if (total == size) {
                            MLog.i(TAG + " sendFile Store File OK!!");
                        }
                    }

                    try {
                        fis.close();
                        fous.close();
                    }catch(Exception e) {
                        // ignore exception
                    }
                    // Reads the server's final reply for the transfer. It must follow closing the
                    // data stream, otherwise the next command on this connection would get this
                    // stale reply. Its result is not checked, so true only means the bytes were
                    // written.
                    mFtpClient.completePendingCommand();

                    bRtn = true;

                }
            } catch (Exception e) {
                MLog.e("", e);
            } finally {
                // Close the FTP client instance also when an exception occurred
                try {
                    if(mFtpClient.isConnected()) {
                        mFtpClient.logout();
                        mFtpClient.disconnect();
                    }
                }catch(Exception e){
                    MLog.e("", e);
                }
            }
            // Cleared so no finished client is left in the field; the next call creates its own.
            mFtpClient = null;
            return bRtn;
        }

        /**
         * Works like sendFile, but uploads a whole list over one login. Each file gets its own
         * directory change and root fallback. The result is true only if every file was written
         * without an exception; an empty list, a failed login or any exception gives false, and an
         * exception also abandons the remaining files.
         */
        private boolean sendFiles(List<String> aFilePathList, String aIpAddr) {
            boolean bRtn = false;
            mFtpClient = new FTPClient();
            try {
                mFtpClient.setControlEncoding("UTF-8");
                mFtpClient.connect(aIpAddr, ImsCommonUDM.FILE_SHARE_CONFIG.FTP_PORT);
                if (mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER")) {
                    mFtpClient.enterLocalPassiveMode();
                    mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                    // Files are handled strictly in list order, and each transfer is completed
                    // before the next store command on the same connection.
                    for(int i=0; i<aFilePathList.size(); i++) {
                        String filePath = aFilePathList.get(i);
                        File file = new File(filePath);

                        String    mReceivePath = file.getParent();
                        boolean isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mReceivePath);

                        if(!isSuccessChangeFolder) {
                            MLog.e("[sendFiles] changeWorkingDirectory fail - changeDir : " + mReceivePath);

                            /*-------------------------------------------
                            1. Find appropriate path
                            2. Changing Root Path in mReceivePath
                            3. Check changing Path
                             */
                            //------------------------------------------- 1
                            String baseRootPath = null;
                            ArrayList<String> mChangablePath = new ArrayList<String>();
                            for(int j=0;j<ROOT_PATH.length;j++) {
                                String cmpRootPath = ROOT_PATH[j] + File.separator;
                                if(mReceivePath.startsWith(cmpRootPath)){
                                    baseRootPath = ROOT_PATH[j];
                                    MLog.i("[sendFiles] Changing Root Path - baseRootPath : " + baseRootPath);
                                }else{
                                    mChangablePath.add(ROOT_PATH[j]);
                                    MLog.d("[sendFiles] Changing Root Path - Add Path : " + ROOT_PATH[j]);
                                }
                            }

                            //------------------------------------------- 2
                            if(mChangablePath.size() > 0) {
                                for(String changePath:mChangablePath) {
                                    if (changePath != null) {
                                        String mChangePath = mReceivePath.replaceFirst(baseRootPath, changePath);
                                        isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mChangePath);
                                        //------------------------------------------- 3
                                        if (isSuccessChangeFolder) {
                                            mReceivePath = mChangePath;
                                            MLog.i("[sendFiles] Success changing root Path - mReceivePath : " + mReceivePath);
                                            break;
                                        } else {
                                            MLog.e("[sendFiles] Failed changing root Path - mChangePath : " + mChangePath);
                                        }
                                    }
                                }
                            }

                            if(!isSuccessChangeFolder) {
                                MLog.e("[sendFiles] Fail to change Root Path - mReceivePath : " + mReceivePath);
                            }
                        }else {
                            MLog.d(" =-===== change dir:" + mReceivePath + ", FTP current dir:"
                                    + mFtpClient.printWorkingDirectory());
                        }

                        FileInputStream fis = new FileInputStream(file);

                        /**
                         *   원격지로 파일 이동이 완료되지 않았는데 Event(Json Cmd)전달 하지 않게 처리
                         */
                        OutputStream fous = mFtpClient.storeFileStream(file.getName());
                        MLog.i("ftp storeFileStream : reply code:" + mFtpClient.getReplyCode() + ", msg:"+ mFtpClient.getReplyString());

                        byte[] bytesIn = new byte[16384];
                        int read = 0;
                        long total = 0;
                        long size = file.length();
                        while((read = fis.read(bytesIn)) != -1) {
                            fous.write(bytesIn, 0, read);
                            fous.flush();
                            total += read;
                            if (total == size) {
                                MLog.i(TAG + " sendFiles Store File OK!!");
                            }
                        }

                        try {
                            fis.close();
                            fous.close();
                        }catch(Exception e) {
                            // ignore exception
                        }
                        mFtpClient.completePendingCommand();

                        bRtn = true;
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
                // One failure marks the whole batch as failed, even if earlier files in the list
                // were already stored remotely.
                bRtn = false;
            } finally {
                // Close the FTP client instance also when an exception occurred
                try {
                    if(mFtpClient.isConnected()) {
                        mFtpClient.logout();
                        mFtpClient.disconnect();
                    }
                }catch(Exception e){
                    MLog.e("", e);
                }
            }
            mFtpClient = null;
            return bRtn;
        }

        /**
         * Builds one list of every assigned member's image and thumbnail, then uploads the whole
         * list to each logged-in member that has an IP, except this device. The returned list
         * holds this device's own entry plus every member whose upload succeeded. Each member's
         * outcome is also passed to onFileSendingResult.
         */
        private List<ImsStudentInfo> sendMemberAllFiles(List<ImsStudentInfo> sendMemberInfo) {
            List<ImsStudentInfo> resultStudentInfoList = new ArrayList<>();
            ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
            // Used with equals below, so it must not be null; case 302 rejects an empty own id
            // before calling this method.
            String myStudenId = courseInfo.getMyStudentID();

            List<String> sendFileList = new ArrayList<>();
            for(int i = 0; i < sendMemberInfo.size(); i++) {
                ImsStudentInfo student = sendMemberInfo.get(i);

                MLog.e("[GroupReportIOWorker - sendMemberAllFiles] student.isLogin() : " + student.isLogin());
                MLog.e("[GroupReportIOWorker - sendMemberAllFiles] student.getAssignIdx() : " + student.getAssignIdx());

                // Only logged-in members with an assigned index above 0 contribute files. For
                // example, a member with index 0, or one who is logged out, adds nothing even if
                // their file exists.
                if (student.isLogin() && student.getAssignIdx() > 0) {
                    String sendFilePath = student.getFilePath();
                    String thumbnailFilePath = student.getThumbnailPath();

                    MLog.e("[GroupReportIOWorker - sendMemberAllFiles] sendFilePath : " + sendFilePath);
                    MLog.e("[GroupReportIOWorker - sendMemberAllFiles] sendFilePath : " + thumbnailFilePath);

                    // The thumbnail is considered only when the image path is non-null, and each
                    // file is added only if FileUtil.checkFile accepts it. A member may therefore
                    // contribute the image alone or the thumbnail alone.
                    if(sendFilePath != null) {
                        if (FileUtil.checkFile(sendFilePath)) {
                            sendFileList.add(sendFilePath);
                        }

                        if (FileUtil.checkFile(thumbnailFilePath)) {
                            sendFileList.add(thumbnailFilePath);
                        }
                    }
                }
            }

            MLog.e("[GroupReportIOWorker - sendMemberAllFiles] sendFileList.size() : " + sendFileList.size());

            // With no files to send, no upload is attempted and the result is empty, which case
            // 302 reports as error 403.
            if(sendFileList.size() > 0) {
                for(int i = 0; i < sendMemberInfo.size(); i++) {
                    ImsStudentInfo student = sendMemberInfo.get(i);

                    if(student.isLogin() && !StringUtil.isNull(student.getIPAddr())) {
                        // This device already holds the files, so it counts as a recipient with no
                        // upload and no onFileSendingResult call.
                        if(myStudenId.equals(student.getID())){
                            MLog.e("[GroupReportIOWorker - sendMemberAllFiles] Leader ID - myStudenId : " + myStudenId);
                            resultStudentInfoList.add(student);
                        } else if (sendFiles(sendFileList, student.getIPAddr())) {
                            MLog.e("[GroupReportIOWorker - sendMemberAllFiles] sendFiles success!! - student.getIPAddr() : " + student.getIPAddr());
                            resultStudentInfoList.add(student);
                            mGroupReportDataEventCallback.onFileSendingResult(false, student, true);
                        } else {
                            MLog.e("[GroupReportIOWorker - sendMemberAllFiles] sendFiles Fail!! - student.getIPAddr() : " + student.getIPAddr());
                            mGroupReportDataEventCallback.onFileSendingResult(false, student, false);
                        }
                    }
                }
            }

            return resultStudentInfoList;
        }

        /**
         * Loops until interrupted. take blocks until a task exists, one case handles it, and then
         * a 10 ms sleep follows. A continue inside the switch restarts the loop and skips that
         * sleep. Any other exception is logged, and the task is dropped with no callback.
         */
        @Override
        public void run() {
            while (true) {
                try {
                    if (this.mTaskQ != null) {
                        GroupReportIoData ioData = this.mTaskQ.take();
                        if (ioData != null) {
                            switch (ioData.mCmd) {
                                case 309:
                                    // The cast relies on sendAssignNumber having queued a
                                    // JSONArray. resultStudentInfoList is declared here but reused
                                    // by case 302, because all cases share one switch scope.
                                    JSONArray jsonArray = (JSONArray)ioData.mCmdData;
                                    JSONArray recieveDataJsonArray = new JSONArray();
                                    List<ImsStudentInfo> resultStudentInfoList = new ArrayList<>();

                                    ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();

                                    // When course info is missing, the break inside this block is
                                    // not reached and the continue below ends the task with
                                    // neither a success nor an error callback.
                                    if(courseInfo != null ) {
                                        String myStudenId = courseInfo.getMyStudentID();
                                        // An empty own student id is reported as 406.
                                        if (StringUtil.isNull(myStudenId)) {
                                            mGroupReportDataEventCallback.onErrorAssignNumber(406, ioData.mTaskId);
                                            continue;
                                        }

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            // getJSONObject returns the stored element, so jsonObj
                                            // and netJsonObj are the same object. The puts below
                                            // therefore also add memberIp to the caller's array
                                            // entry.
                                            JSONObject netJsonObj = jsonArray.getJSONObject(i);
                                            if (jsonObj.has("memberId") && jsonObj.has("imageId")) {
                                                String memberId = jsonObj.getString("memberId");
                                                String imageId = jsonObj.getString("imageId");

                                                ImsStudentInfo studentInfo = courseInfo.getStudentInfo(memberId);

                                                // Unknown members, logged-out members and members
                                                // without an IP are skipped one by one; the
                                                // remaining entries are still sent.
                                                if (studentInfo == null) {
                                                    MLog.e("Student Info is null, send skip Cmd:" + ioData.mCmd + ", Student ID:" + memberId);
                                                    continue;
                                                }

                                                if(!studentInfo.isLogin() || StringUtil.isNull(studentInfo.getIPAddr())) {
                                                    MLog.e("Student is not login or IP Addr is empty, send skip Cmd:" + ioData.mCmd + ", Student ID:" + memberId);
                                                    continue;
                                                }

                                                // Each valid entry is broadcast to the whole group
                                                // as a separate command carrying memberId, imageId
                                                // and that member's IP. Receivers handle it in
                                                // onUpdate case 309.
                                                netJsonObj.put("memberId", memberId);
                                                netJsonObj.put("imageId", imageId);
                                                netJsonObj.put("memberIp", studentInfo.getIPAddr());

                                                ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
                                                networkUtil.sendDataTCPToGroupMembers(ioData.mCmd, netJsonObj);

                                            }else {
                                                MLog.e("Invalid param, Json data has not memberId, imageId, filePath");
                                            }

                                        }

                                        // Success is reported after the loop however many entries
                                        // were skipped, including the case where all of them were.
                                        mGroupReportDataEventCallback.onSucessAssignNumber(ioData.mTaskId);

                                        break;
                                    }

                                    continue;

                                case 302:
                                    SendSplitImageData sendData = (SendSplitImageData) ioData.mCmdData;
                                    JSONArray jsonArray2 = sendData.mJsonArray;
                                    List<ImsStudentInfo> sendMemberList = sendData.mSendMemberList;
                                    // Null inputs get distinct codes: 499 for a missing array, 407
                                    // for a missing member list or missing course info, and 406
                                    // for an empty own id.
                                    if (jsonArray2 == null) {
                                        MLog.e("[GroupReportIOWorker - IMS_GROUPREPORT_SPLIT_IMAGE_TO_MEMBER] json Array is null!");
                                        mGroupReportDataEventCallback.onErrorSplitImageToMember(499, ioData.mTaskId);
                                        break;
                                    }
                                    if (sendMemberList == null) {
                                        MLog.e("[GroupReportIOWorker - IMS_GROUPREPORT_SPLIT_IMAGE_TO_MEMBER] Send Member list is null!");
                                        mGroupReportDataEventCallback.onErrorSplitImageToMember(407, ioData.mTaskId);
                                        break;
                                    }

                                    ImsClientCourseInfo courseInfo2 = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    if (courseInfo2 == null) {
                                        mGroupReportDataEventCallback.onErrorSplitImageToMember(407, ioData.mTaskId);
                                        break;
                                    }

                                    if (StringUtil.isNull(courseInfo2.getMyStudentID())) {
                                        mGroupReportDataEventCallback.onErrorSplitImageToMember(406, ioData.mTaskId);
                                        break;
                                    }

                                    // Uploads run before any command goes out, so members receive
                                    // 302 only after sendMemberAllFiles has finished uploading.
                                    resultStudentInfoList = sendMemberAllFiles(sendMemberList);

                                    // Fewer than two recipients fails with 403. For example, this
                                    // device plus one successful member gives 2 and continues,
                                    // while this device alone, or a single member when this device
                                    // is not in the list, gives 1 and fails.
                                    if (resultStudentInfoList.size() < 2) {
                                        MLog.e("[GroupReportIOWorker - IMS_GROUPREPORT_SPLIT_IMAGE_TO_MEMBER] Data Sending Error - resultStudentInfoList.size() : " + resultStudentInfoList.size());
                                        mGroupReportDataEventCallback.onErrorSplitImageToMember(403, ioData.mTaskId);
                                        break;
                                    }

                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject jsonObj = jsonArray2.getJSONObject(i);
                                        // getString throws if any of the five keys is missing.
                                        // That skips the remaining entries and the success
                                        // callback through the outer catch, after the uploads have
                                        // already happened.
                                        String memberId = jsonObj.getString("memberId");
                                        String imageId = jsonObj.getString("imageId");
                                        String filePath = jsonObj.getString("filePath");
                                        String bgType = jsonObj.getString("bgtype");
                                        String thumbnail = jsonObj.getString("thumbnail");

                                        JSONObject netJsonObj = new JSONObject();
                                        netJsonObj.put("memberId", memberId);
                                        netJsonObj.put("imageId", imageId);
                                        netJsonObj.put("filePath", filePath);
                                        netJsonObj.put("bgtype", bgType);
                                        netJsonObj.put("thumbnail", thumbnail);

                                        ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
                                        // Each entry is broadcast separately. Receivers re-root
                                        // filePath and thumbnail in onUpdate case 302.
                                        networkUtil.sendDataTCPToGroupMembers(ioData.mCmd, netJsonObj);
                                    }

                                    mGroupReportDataEventCallback.onSucessSplitImageToMember(ioData.mTaskId, resultStudentInfoList);
                                    break;
                                case 303:
                                    // Member-to-leader path. It validates the image and thumbnail,
                                    // uploads both to the leader, then broadcasts 303 with this
                                    // device's id as memberId.
                                    ImsClientCourseInfo courseInfo3 = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    if(courseInfo3 == null){
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(407, ioData.mTaskId);
                                        continue;
                                    }

                                    String myStudentId = courseInfo3.getMyStudentID();
                                    if (StringUtil.isNull(myStudentId)) {
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(406, ioData.mTaskId);
                                        continue;
                                    }

                                    JSONObject jsonObj = (JSONObject) ioData.mCmdData;
                                    String imageId = jsonObj.getString("imageId");
                                    String filePath = jsonObj.getString("filePath");
                                    String bgType = jsonObj.getString("bgtype");
                                    String thumbnail = jsonObj.getString("thumbnail");

                                    List<String> fileNames = new ArrayList<>();

                                    // Error codes in this case: 407 for no course info, 406 for an
                                    // empty own id, 401 for a missing or unreadable image or
                                    // thumbnail, 404 for no group, 408 for no leader id or leader
                                    // info, 409 for no leader IP, and 403 for a failed upload.
                                    if (StringUtil.isNull(filePath)) {
                                        MLog.e("Invalid param, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (!FileUtil.checkFile(filePath)) {
                                        MLog.e("Not found file, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (StringUtil.isNull(thumbnail)) {
                                        MLog.e("Invalid param, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (!FileUtil.checkFile(thumbnail)) {
                                        MLog.e("Not found file, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(401, ioData.mTaskId);
                                        continue;
                                    }

                                    // The image goes first and the thumbnail second, and both
                                    // travel over one FTP login through sendFiles.
                                    fileNames.add(filePath);
                                    fileNames.add(thumbnail);

                                    ImsGroupInfo groupInfo = courseInfo3.getMyGroupInfo();
                                    if(groupInfo == null){
                                        MLog.e("Not found group Info, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(404, ioData.mTaskId);
                                        continue;
                                    }

                                    String leaderId = groupInfo.getGroupLeader();
                                    if(StringUtil.isNull(leaderId)){
                                        MLog.e("Not found group leader id, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(408, ioData.mTaskId);
                                        continue;
                                    }

                                    ImsStudentInfo leaderStudentInfo = courseInfo3.getStudentInfo(leaderId);
                                    if(leaderStudentInfo == null){
                                        MLog.e("Not found group leader student info, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath + ", leaderId:" +leaderId);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(408, ioData.mTaskId);
                                        continue;
                                    }

                                    String leaderIp = leaderStudentInfo.getIPAddr();
                                    if(StringUtil.isNull(leaderIp)){
                                        MLog.e("Not found group leader IP address, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath + ", leaderId:" +leaderId);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(409, ioData.mTaskId);
                                        continue;
                                    }

                                    boolean bRtn = true;
                                    // When this device is the leader, the upload is skipped and
                                    // bRtn stays true, so the broadcast and the success callback
                                    // still happen.
                                    if(!leaderId.equals(courseInfo3.getMyStudentID()) ) {
                                        bRtn = sendFiles(fileNames, leaderIp);
                                        mGroupReportDataEventCallback.onFileSendingResult(false, groupInfo.getGroupStudentList(true).get(0), bRtn);
                                    }

                                    if(!bRtn) {
                                        MLog.e("FTP send failed, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath + ", leader IP:" + leaderIp + ", leader ID:" + leaderId);
                                        mGroupReportDataEventCallback.onErrorCompleteSplitImageToLeader(403, ioData.mTaskId);
                                        continue;
                                    }

                                    JSONObject netJsonObj = new JSONObject();
                                    // memberId is filled with this device's own id; the queued
                                    // payload from sendCompleteSplitImageToLeader has none.
                                    netJsonObj.put("memberId", myStudentId);
                                    netJsonObj.put("imageId", imageId);
                                    netJsonObj.put("filePath", filePath);
                                    netJsonObj.put("bgtype", bgType);
                                    netJsonObj.put("thumbnail", thumbnail);

                                    ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
                                    networkUtil.sendDataTCPToGroupMembers(ioData.mCmd, netJsonObj);
                                    mGroupReportDataEventCallback.onSucessCompleteSplitImageToLeader(ioData.mTaskId, filePath);

                                    break;
                                case 304:
                                    // Leader-to-members path for the finished image. One file is
                                    // uploaded separately to each other logged-in member, then 304
                                    // is sent directly to each member that received it.
                                    List<ImsStudentInfo> resultStudentInfoList2 = new ArrayList<>();

                                    ImsClientCourseInfo courseInfo2_1 = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    if(courseInfo2_1 == null){
                                        mGroupReportDataEventCallback.onErrorSplitImageToMember(407, ioData.mTaskId);
                                        continue;
                                    }

                                    String myStudenId = courseInfo2_1.getMyStudentID();
                                    if (StringUtil.isNull(myStudenId)) {
                                        mGroupReportDataEventCallback.onErrorCompleteImageToMembers(406, ioData.mTaskId);
                                        continue;
                                    }

                                    // The path is checked again here because the file may have
                                    // changed between queuing and processing.
                                    String filePath2 = (String)ioData.mCmdData;
                                    if (StringUtil.isNull(filePath2)) {
                                        MLog.e("Invalid param, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath2);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToMembers(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (!FileUtil.checkFile(filePath2)) {
                                        MLog.e("Not found file, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath2);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToMembers(401, ioData.mTaskId);
                                        continue;
                                    }

                                    ImsGroupInfo groupInfo2_1 = courseInfo2_1.getMyGroupInfo();
                                    if(groupInfo2_1 == null){
                                        MLog.e("Not found group Info, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath2);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToMembers(404, ioData.mTaskId);
                                        continue;
                                    }

                                    List<ImsStudentInfo> studentList = groupInfo2_1.getGroupStudentList(true);
                                    for(ImsStudentInfo studentInfo : studentList){
                                        if(studentInfo == null){
                                            MLog.e("Student Info is null, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath2);
                                            continue;
                                        }

                                        // This device is skipped. Other members need to be logged
                                        // in and have an IP, and each upload outcome goes to
                                        // onFileSendingResult before a failure is skipped.
                                        if(myStudenId.equals(studentInfo.getID())) {
                                            continue;
                                        } else {
                                            if(!studentInfo.isLogin() || StringUtil.isNull(studentInfo.getIPAddr())) {
                                                MLog.e("Student is not login or IP Addr is empty, send skip Cmd:" + ioData.mCmd + ", Student ID:" + studentInfo.getID() + ", filePath:" + filePath2);
                                                continue;
                                            }

                                            // sendFile opens a new FTP connection for each member,
                                            // so members are served one after another on the
                                            // worker thread.
                                            boolean bRtn2 = sendFile(filePath2, studentInfo.getIPAddr());
                                            mGroupReportDataEventCallback.onFileSendingResult(false, studentInfo, bRtn2);
                                            if(!bRtn2) {
                                                MLog.e("FTP send failed, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath2);
                                                continue;
                                            }

                                            resultStudentInfoList2.add(studentInfo);
                                        }
                                    }

                                    // Unlike 302 and 303, the command goes point-to-point through
                                    // sendDataTCPToNet, so only members whose upload succeeded are
                                    // told. 403 means no member received the file.
                                    if(resultStudentInfoList2.size() > 0) {
                                        for(ImsStudentInfo studentInfo : resultStudentInfoList2) {
                                            JSONObject jsonObj2 = new JSONObject();
                                            jsonObj2.put("filePath", filePath2);
                                            ImsClientNetworkUtil networkUtil2 = new ImsClientNetworkUtil(mContext);
                                            networkUtil2.sendDataTCPToNet(ioData.mCmd, jsonObj2, studentInfo.getIPAddr());
                                        }

                                        mGroupReportDataEventCallback.onSuccessCompleteImageToMembers(ioData.mTaskId, resultStudentInfoList2);
                                    }else {
                                        mGroupReportDataEventCallback.onErrorCompleteImageToMembers(403, ioData.mTaskId);
                                    }

                                    break;
                                // Sends the finished report and a resized thumbnail to the
                                // teacher's main device, then to the monitoring device if one
                                // exists.
                                case 305:
                                    ImsClientCourseInfo courseInfo3_1 = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    if(courseInfo3_1 == null){
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(407, ioData.mTaskId);
                                        continue;
                                    }

                                    String filePath3 = (String)ioData.mCmdData;
                                    if (StringUtil.isNull(filePath3)) {
                                        MLog.e("Invalid param, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath3);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (!FileUtil.checkFile(filePath3)) {
                                        MLog.e("Not found file, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath3);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(401, ioData.mTaskId);
                                        continue;
                                    }

                                    // Thumbnail
                                    String thumbnailPath = (String)ioData.mExtData;
                                    // The thumbnail comes from mExtData, which only the
                                    // four-argument setConfig used by sendCompleteImageToTeacher
                                    // fills.
                                    if (StringUtil.isNull(thumbnailPath)) {
                                        MLog.e("Invalid param, send skip Cmd:" + ioData.mCmd + ", thumbnailPath:" + thumbnailPath);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (!FileUtil.checkFile(thumbnailPath)) {
                                        MLog.e("Not found file, send skip Cmd:" + ioData.mCmd + ", thumbnailPath:" + thumbnailPath);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(401, ioData.mTaskId);
                                        continue;
                                    }

                                    // The target is the path returned by removeExtentionByPath
                                    // plus _thumbs.jpg, written beside the source thumbnail. A
                                    // failed resize with the 382 and 240 arguments reports 411.
                                    String targetThumbnailPath = FileUtil.removeExtentionByPath(thumbnailPath)
                                            + "_thumbs.jpg";

                                    if(!ImageUtil.resizeImageToFile(thumbnailPath, targetThumbnailPath, 382,
                                            240)) {
                                        MLog.e("Fail to save Thumbnail!, send skip Cmd:" + ioData.mCmd + ", targetThumbnailPath:" + targetThumbnailPath);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(411, ioData.mTaskId);
                                        continue;
                                    }

                                    // The own id is checked only after the resized thumbnail is
                                    // written, so a 406 failure leaves that file on disk.
                                    String myStudentId2 = courseInfo3_1.getMyStudentID();
                                    if (StringUtil.isNull(myStudentId2)) {
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(406, ioData.mTaskId);
                                        continue;
                                    }

                                    ImsGroupInfo groupInfo3 = courseInfo3_1.getMyGroupInfo();
                                    if(groupInfo3 == null){
                                        MLog.e("Not found group Info, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath3);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(404, ioData.mTaskId);
                                        continue;
                                    }

                                    String teacherMainIp = ImsCoreClientMgr.getInstance(mContext).getClassMgr().getTeacherMainIpAddr();
                                    String teacherMonitoringIp = "";
                                    try {
                                        // Any failure while looking up the monitoring device
                                        // leaves its IP empty, and the report then goes to the
                                        // main device only.
                                        if(ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().isTeacherMonitoringExist()) {
                                            teacherMonitoringIp = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().getTeacherMonitoringInfo().getIPAddr();
                                        }
                                    }catch (Exception e) {
                                        MLog.e(e);
                                    }

                                    JSONObject jsonObj3 = new JSONObject();
                                    jsonObj3.put("leaderId", myStudentId2);
                                    jsonObj3.put("groupId", groupInfo3.getID());
                                    jsonObj3.put("groupName", groupInfo3.getName());
                                    jsonObj3.put("filePath", filePath3);
                                    jsonObj3.put("thumbnailPath", targetThumbnailPath);

                                    MLog.i("IMS_GROUPREPORT_COMPLETE_IMAGE_TO_TEACHER - leaderId : " + myStudentId2 + ", groupId : " + groupInfo3.getID());
                                    MLog.i(" - filePath : " + filePath3 + ", thumbnailPath : " + targetThumbnailPath);
                                    MLog.i(" - teacher main : " + teacherMainIp + ", monitoring : " + teacherMonitoringIp);

                                    // Without a main teacher IP the task fails with 410, even if a
                                    // monitoring device is known.
                                    if(StringUtil.isNull(teacherMainIp)) {
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(410, ioData.mTaskId);
                                        continue;
                                    }


                                    long startTime = System.currentTimeMillis();

                                    List<String> sendFileList = new ArrayList<>();
                                    sendFileList.add(filePath3);
                                    sendFileList.add(targetThumbnailPath);

                                    // Both files are uploaded before the command is sent, so the
                                    // teacher is notified only after they were transferred.
                                    boolean bRtn3 = sendFiles(sendFileList, teacherMainIp);

                                    if(!bRtn3) {
                                        MLog.e("FTP send failed, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath3 + ", teacher IP:" + teacherMainIp);
                                        mGroupReportDataEventCallback.onErrorCompleteImageToTeacher(403, ioData.mTaskId);
                                        continue;
                                    }

                                    ImsClientNetworkUtil networkUtil3 = new ImsClientNetworkUtil(mContext);
                                    networkUtil3.sendDataTCPToNet(ioData.mCmd, jsonObj3, teacherMainIp);

                                    // isTeacher true with a null student marks this as the teacher
                                    // transfer; it reports only the main device's result.
                                    mGroupReportDataEventCallback.onFileSendingResult(true, null, bRtn3);

                                    if(StringUtil.isNotNull(teacherMonitoringIp)) {
                                        // A failed monitoring upload skips the command to that
                                        // device and also the success callback, without any error
                                        // callback.
                                        bRtn3 = sendFiles(sendFileList, teacherMonitoringIp);

                                        if(!bRtn3) {
                                            MLog.e("FTP send failed, send skip Cmd:" + ioData.mCmd + ", filePath:" + filePath3 + ", teacher monitoring IP:" + teacherMonitoringIp);
                                            continue;
                                        }

                                        networkUtil3.sendDataTCPToNet(ioData.mCmd, jsonObj3, teacherMonitoringIp);
                                    }

                                    long endTime = System.currentTimeMillis();
                                    // The delay covers both uploads and both commands, measured in
                                    // milliseconds from System.currentTimeMillis.
                                    MLog.d(TAG + " Group report mgr - Send complete, delay:" + (endTime-startTime));
                                    mGroupReportDataEventCallback.onSuccessCompleteImageToTeacher(ioData.mTaskId);

                                    break;
                            }
                        }
                    }
                    // A short pause between tasks, and a point where finalize's interrupt can end
                    // the loop.
                    Thread.sleep(10L);
                } catch (Exception e) {
                    // An InterruptedException from take or sleep is the only way out of the loop.
                    if (e instanceof InterruptedException) {
                        MLog.d("LargeCanvasIOWorker FTP client IO Worker Thread is stopped");
                        return;
                    } else {
                        MLog.e("LargeCanvasIOWorker FTP client IO Worker Thread processing exception", e);
                    }
                }
            }
        }


    }
    // endregion - ftp IO Worker


    // region Inner callback class
    private class DummyGroupReportServiceEventCallback implements
            IClientGroupReportServiceInterface {

        /**
         * Used whenever no service listener is registered; each method ignores its event.
         */
        @Override
        public void onNetAssignNumber(String memberId, String imageId) {
        }

        @Override
        public void onGroupReportStart() {
            // ignore event

        }

        @Override
        public void onGroupReportStop(boolean aIsForceStop) {
            // ignore event
        }
    }

    private class DummyGroupReportDataEventCallback implements
            IClientGroupReportDataInterface {

        /**
         * Each method is empty, so worker results and incoming events are discarded until
         * setGroupReportDataEventCallback installs a real listener.
         */
        @Override
        public void onNetSplitImageToMember(String memberId, String imageId, String filePath, int type, String thumbnail) {

        }

        @Override
        public void onSucessSplitImageToMember(int taskId, List<ImsStudentInfo> studentIdList) {

        }

        @Override
        public void onErrorSplitImageToMember(int errorCode, int taskId) {

        }

        @Override
        public void onNetCompleteSplitImageToLeader(String memberId, String imageId, String filePath, int type, String thumbnail) {

        }

        @Override
        public void onSucessCompleteSplitImageToLeader(int taskId, String imageId) {

        }

        @Override
        public void onErrorCompleteSplitImageToLeader(int errorCode, int taskId) {

        }

        @Override
        public void onNetCompleteImageToMembers(String filePath) {

        }

        @Override
        public void onSuccessCompleteImageToMembers(int taskId, List<ImsStudentInfo> studentIdList){

        }

        @Override
        public void onErrorCompleteImageToMembers(int errorCode, int taskId) {

        }

        @Override
        public void onSuccessCompleteImageToTeacher(int taskId) {

        }

        @Override
        public void onErrorCompleteImageToTeacher(int errorCode, int taskId) {

        }

        @Override
        public void onInterimReview() {

        }


        @Override
        public void onPageReorder(int srcPageNum, int targetPageNum) {

        }

        @Override
        public void onNetAssignNumber(String memberId, String imageId) {

        }

        @Override
        public void onSucessAssignNumber(int mTaskId) {
            // ignore event
        }

        @Override
        public void onErrorAssignNumber(int errCbFtpSendData, int mTaskId) {
            // ignore event
        }

        @Override
        public void onFileSendingResult(boolean isTeacher, ImsStudentInfo targetStudentInfo, boolean result) {

        }
    }

    // endregion - inner class
    
    // Change the file path to the local group folder
    private String changeFilePathAccordingToDevice(String srcPath){

        // Keeps only what FileUtil.getFileName returns for the sender's path and re-roots it.
        // While a unit group activity is active it goes under the cache folder, otherwise under
        // the group file folder. For example, a path ending in a.png gives
        // IMS_GROUP_FILE_CACHE_PATH/a.png while the flag is set. The flag is read at the moment of
        // the call.
        String srcFileName = FileUtil.getFileName(srcPath);
        String changePath = (mIsUnitGroupActivity)?
                                ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH:
                                ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH;
        changePath += File.separator + srcFileName;

        MLog.i("[changeFilePathAccordingToDevice] srcFileName : " + srcFileName);
        MLog.i("[changeFilePathAccordingToDevice] changePath : " + changePath);

        return changePath;
    }
}
