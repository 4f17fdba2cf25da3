/*
 * Runs the client side of a group canvas collaboration: it turns incoming network commands into
 * calls on a registered event callback, and it queues outgoing jobs that assign numbers, hand
 * image pieces to members, return finished pieces to the leader, and send a finished image to
 * members or to the teacher. Each send method wraps its input in a LargeCanvasIoData, puts it on a
 * blocking queue, and returns a task id at once. A single daemon worker thread takes jobs in
 * order, uploads files over FTP, sends TCP notices, and reports success or an error code through
 * the callback with that task id. initialize, called by onStart, must run before queued jobs are
 * processed, and finalize, called by onStop, drops pending jobs and stops the worker. The
 * inherited flag mIsUnitGroupActivity is set by both incoming and outgoing start and stop
 * commands, and it decides which local directory a received file path is mapped to.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reacts to incoming commands through onUpdate, offers send methods that the UI calls, and uses
 * the private LargeCanvasIOWorker for the slow FTP work, so callers never block on the network.
 */
public final class ClientCollaborationMgr extends ClientGroupBaseMgr implements IClientCollaborationMgr {

	/**
	 * Log prefixes: RXTAG marks commands received in onUpdate, and TXTAG marks start and stop
	 * requests this client sends to the group.
	 */
	private final String RXTAG = "[RX] [CollaborationMgr]";
	private final String TXTAG = "[TX] [CollaborationMgr]";

	/**
	 * Shared between the send methods, which are the producers on the caller's thread, and the
	 * worker, which is the only consumer. It is created without a capacity bound, so offer returns
	 * false only once Integer.MAX_VALUE entries are waiting.
	 */
	private BlockingQueue<LargeCanvasIoData> mLargeCanvasIoTaskQ = null;
	/**
	 * Never null: the constructor sets the no-op dummy, and setLargeCanvasEventCallback puts the
	 * dummy back when given null, so every call site invokes it without a null check.
	 */
	private ILargeCanvasEventCallback mLargeCanvasEventCallback = null;
	/**
	 * Kept so the setter can fall back to the same no-op instance instead of creating a new one
	 * each time.
	 */
	private DummyLargeCanvasEventCallback mDummyCallback = null;

	/**
	 * initialize replaces this worker with a fresh one before each thread start. A null
	 * mFtpClientIOWorkerThread is what tells initialize that no worker is running.
	 */
	private LargeCanvasIOWorker mFtpClientIOWorker = null;
	private Thread mFtpClientIOWorkerThread = null;

	/**
	 * Only builds the queue, the fallback callback and a worker; no thread is started until
	 * onStart calls initialize.
	 */
	public ClientCollaborationMgr(Context context, IClientCoreAppMediator appMediator) {
		super(context, appMediator);
		mLargeCanvasIoTaskQ = new LinkedBlockingQueue<LargeCanvasIoData>();
		mDummyCallback = new DummyLargeCanvasEventCallback();
		mLargeCanvasEventCallback = mDummyCallback;
		mFtpClientIOWorker = new LargeCanvasIOWorker(mLargeCanvasIoTaskQ);
		MLog.i("IMS", "ClientCollaborationMgr mLargeCanvasIoTaskQ------------------" + mLargeCanvasIoTaskQ);
		MLog.i("IMS", "ClientCollaborationMgr mDummyCallback------------------" + mDummyCallback);
		MLog.i("IMS", "ClientCollaborationMgr mLargeCanvasEventCallback------------------" + mLargeCanvasEventCallback);
		MLog.i("IMS", "ClientCollaborationMgr mFtpClientIOWorker------------------" + mFtpClientIOWorker);

	}

	/**
	 * Clears the group-activity flag and then starts the worker thread. Failures are logged and
	 * not passed to the caller.
	 */
	@Override
	public void onStart() {
		mIsUnitGroupActivity = false;
		MLog.i("IMS", "ClientCollaborationMgr onStart mIsUnitGroupActivity------------------" + mIsUnitGroupActivity);

		try {

			initialize();

		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Clears the flag and shuts the worker down through finalize; queued jobs that have not
	 * started are discarded.
	 */
	@Override
	public void onStop() {
		mIsUnitGroupActivity = false;
		MLog.i("IMS", "ClientCollaborationMgr onStop mIsUnitGroupActivity------------------" + mIsUnitGroupActivity);

		try {
			finalize();
		} catch (Exception e) {
			MLog.e(e);
		}
	}


	/**
	 * Dispatches an incoming command code to the matching onNet callback. Missing JSON keys leave
	 * the field as an empty string rather than failing. Received file paths are rewritten to a
	 * local directory before being handed on. Any exception, such as malformed JSON from
	 * ImsJsonUtil, is logged and that command is dropped, so the callback is never called for it.
	 * Unknown codes are ignored.
	 */
	@Override
	public void onUpdate(int cmd, byte[] data, String ipAddr) {
		try {
			MLog.i("IMS", "ClientCollaborationMgr onUpdate cmd------------------" + cmd + " ipAddr " + ipAddr + " data " + data);
			JSONObject jsonObj = null;
			String memberId = "";
			String imageId = "";
			String filePath = "";

            switch (cmd) {
                default:
                    break;
                // makeDirectory from the base class is called before the flag is set. Setting the
                // flag before the callback means the listener already sees isStartCollaboration as
                // true, and paths in later commands map to the cache directory.
                case 251: // start collaboration
                    makeDirectory();
                    MLog.i(RXTAG + " Start Collaboration - cmd:" + cmd + ", IP:" + ipAddr);
                    try {
                        mIsUnitGroupActivity = true;
                        mLargeCanvasEventCallback.onNetCollaborationStart();
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    break;
                // Clears the flag before notifying, so later received paths map to the non-cache
                // directory.
                case 256: // stop collaboration
                    MLog.i(RXTAG + " Stop Collaboration");
                    mIsUnitGroupActivity = false;
                    mLargeCanvasEventCallback.onNetCollaborationStop();

                    break;
                // The leader has assigned an image piece to a member. memberId, imageId and
                // filePath are all optional in the payload and default to empty strings.
                case 252: // split image to member
                    jsonObj = ImsJsonUtil.getJSONObject(data);

                    if (jsonObj.has("memberId")) {
                        memberId = jsonObj.getString("memberId");
                    }
                    if (jsonObj.has("imageId")) {
                        imageId = jsonObj.getString("imageId");
                    }
                    if (jsonObj.has("filePath")) {
                        filePath = jsonObj.getString("filePath");
                    }
                    MLog.i(RXTAG + " cmd:" + cmd + ", IP:" + ipAddr + ", json:" + jsonObj.toString());
                    // Only the file name of the sender's path is kept. The directory is replaced
                    // with this device's group directory, where the FTP upload from the sender is
                    // expected to have placed the file.
                    filePath = changeFilePathAccordingToDevice(filePath);
                    mLargeCanvasEventCallback.onNetSplitImageToMember(memberId, imageId, filePath);
                    break;
                // A member reports a finished piece to the leader; the payload is parsed the same
                // way as for command 252.
                case 253: // complete split image to leader
				jsonObj = ImsJsonUtil.getJSONObject(data);

				if (jsonObj.has("memberId")) {
					memberId = jsonObj.getString("memberId");
				}
				if (jsonObj.has("imageId")) {
					imageId = jsonObj.getString("imageId");
				}
				if (jsonObj.has("filePath")) {
					filePath = jsonObj.getString("filePath");
				}
				MLog.i(RXTAG + " cmd:" + cmd + ", IP:" + ipAddr + ", json:" + jsonObj.toString());
                    filePath = changeFilePathAccordingToDevice(filePath);
                    mLargeCanvasEventCallback.onNetCompleteSplitImageToLeader(memberId, imageId, filePath);
                    break;

                // The finished whole image is announced; only filePath is read, and it is remapped
                // to the local directory.
                case 254: // complete image to members
                    jsonObj = ImsJsonUtil.getJSONObject(data);

                    if (jsonObj.has("filePath")) {
                        filePath = jsonObj.getString("filePath");
                    }
                    MLog.i(RXTAG + " cmd:" + cmd + ", IP:" + ipAddr + ", json:" + jsonObj.toString());
                    filePath = changeFilePathAccordingToDevice(filePath);
                    mLargeCanvasEventCallback.onNetCompleteImageToMembers(filePath);
                    break;
                // The number a member receives travels under the key imageId and is passed to the
                // callback as assignNo.
                case 257: // assign number
				MLog.e("IMS", "========> IMS_CB_ASSIGN_NUMBER");
				String assignNo = "";

				jsonObj = ImsJsonUtil.getJSONObject(data);

				if (jsonObj.has("memberId")) {
					memberId = jsonObj.getString("memberId");
				}
				if (jsonObj.has("imageId")) {
					assignNo = jsonObj.getString("imageId");
				}
				MLog.i(RXTAG + " cmd:" + cmd + ", IP:" + ipAddr + ", json:" + jsonObj.toString());
                    mLargeCanvasEventCallback.onNetAssignNumber(memberId, assignNo);
                    break;
            }
        } catch (Exception e) {
            MLog.e("onUpdate ", e);
        }
    }

    /**
     * Keeps only the file name from srcPath and joins it to a local directory chosen by the
     * collaboration flag. For example, "/a/b/pic.png" becomes IMS_GROUP_FILE_CACHE_PATH +
     * "/pic.png" while the flag is set, and IMS_GROUP_FILE_PATH + "/pic.png" otherwise. An empty
     * srcPath yields whatever FileUtil.getFileName returns for it.
     */
    private String changeFilePathAccordingToDevice(String srcPath) {
        String srcFileName = FileUtil.getFileName(srcPath);

        String changePath = null;

        if (isStartCollaboration()) {
            changePath = ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_CACHE_PATH + File.separator + srcFileName;

        } else {
            changePath = ImsCommonUDM.FILE_SHARE_CONFIG.IMS_GROUP_FILE_PATH + File.separator + srcFileName;
        }

        MLog.i("[changeFilePathAccordingToDevice] srcFileName : " + srcFileName);
        MLog.i("[changeFilePathAccordingToDevice] changePath : " + changePath);

        return changePath;
    }

    /**
     * Lifecycle hook that only logs; no setup depends on it.
     */
    @Override
    public void onStarted() {
        MLog.i("IMS", "ClientCollaborationMgr onStarted-");
    }

    /**
     * Starts the worker only when no thread reference is held, so repeated calls while running do
     * nothing. The thread is a daemon, so it does not keep the process alive, and it is named for
     * easier identification in thread dumps.
     */
    @Override
    public void initialize() {
        try {
            MLog.i("IMS", "ClientCollaborationMgr initialize mFtpClientIOWorker - " + mFtpClientIOWorker);
            if (mFtpClientIOWorkerThread == null) {
                // A new worker is built for every new thread. The queue object is reused, so jobs
                // offered before this call are processed once the thread starts.
                mFtpClientIOWorker = new LargeCanvasIOWorker(mLargeCanvasIoTaskQ);
                mFtpClientIOWorkerThread = new Thread(mFtpClientIOWorker);
                mFtpClientIOWorkerThread.setDaemon(true);
                mFtpClientIOWorkerThread.setName("CollaborationIOWorker");
                mFtpClientIOWorkerThread.start();

            }
            MLog.i("IMS", "ClientCollaborationMgr initialize mFtpClientIOWorkerThread - " + mFtpClientIOWorkerThread);
        } catch (Exception e) {
            MLog.e("initialize ", e);
        }
    }

    /**
     * Called from onStop. The queue is cleared before the interrupt, so jobs that have not started
     * are discarded and never produce a callback. A job that is already running may still finish
     * its current FTP step before the interrupt is noticed.
     */
    @Override
    public void finalize() {
        try {
            MLog.i("IMS", "ClientCollaborationMgr finalize ");
            MLog.i("IMS", "ClientCollaborationMgr mLargeCanvasIoTaskQ " + mLargeCanvasIoTaskQ);
            MLog.i("IMS", "ClientCollaborationMgr mFtpClientIOWorkerThread " + mFtpClientIOWorkerThread);
            mLargeCanvasIoTaskQ.clear();

            if ((mFtpClientIOWorkerThread != null) && (mFtpClientIOWorkerThread.isAlive())) {
                // interrupting wakes the worker from its blocking take() and ends it
                mFtpClientIOWorkerThread.interrupt();
            }
        } catch (Exception e) {
            MLog.e("", e);
        }
        // Dropping the reference even when the interrupt failed lets the next initialize start a
        // new thread.
        mFtpClientIOWorkerThread = null;
        mIsUnitGroupActivity = false;
    }

    /**
     * Broadcasts command 251 to the group over TCP and marks collaboration as active on this
     * device. The member list is only logged; an empty or null group does not stop the broadcast.
     * If the send throws, the flag is left as it was.
     */
    @Override
    public void startCollaboration() {
        try {
            MLog.i(TXTAG + " startCollaboration()");
            MLog.i("IMS", "ClientCollaborationMgr startCollaboration ");
            List<ImsStudentInfo> groupList = getGroupMemberInfo();
            if ((groupList == null) || (groupList.isEmpty())) {
                MLog.e(TXTAG + " startCollaboration() - group member is empty");
            } else {
                MLog.i(TXTAG + " startCollaboration() - group members:" + groupList.toString());
            }

            ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
            networkUtil.sendDataTCPToGroupMembers(251);
            mIsUnitGroupActivity = true;
            MLog.i("IMS", "ClientCollaborationMgr startCollaboration networkUtil " + networkUtil);
            MLog.i("IMS", "ClientCollaborationMgr startCollaboration mIsUnitGroupActivity " + mIsUnitGroupActivity);
            MLog.i("IMS", "ClientCollaborationMgr startCollaboration networkUtil CoreAppConstants.Cmd.IMS_CB_START");
        } catch (Exception e) {
            MLog.e("", e);
        }
    }

    /**
     * Broadcasts command 256 to the group and then clears the local flag. If the send throws, the
     * flag stays set.
     */
    @Override
    public void stopCollaboration() {
        try {
            MLog.i(TXTAG + " stopCollaboration()");

            ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
            networkUtil.sendDataTCPToGroupMembers(256);
            MLog.i("IMS", "ClientCollaborationMgr stopCollaboration networkUtil CoreAppConstants.Cmd.IMS_CB_STOP");
            mIsUnitGroupActivity = false;
            MLog.i("IMS", "ClientCollaborationMgr startCollaboration mIsUnitGroupActivity " + mIsUnitGroupActivity);

        } catch (Exception e) {
            MLog.e("", e);
        }

    }

    /**
     * Returns null when the course info or group info cannot be obtained, because the resulting
     * exception is caught and logged.
     */
    @Override
    public ImsGroupInfo getMyGroupInfo() {

        ImsGroupInfo groupInfo = null;

        try {
            ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
            MLog.i("IMS", "ClientCollaborationMgr getMyGroupInfo courseInfo " + courseInfo);
            groupInfo = courseInfo.getMyGroupInfo();

        } catch (Exception e) {
            MLog.e("getMyGroupInfo ", e);
        }

        return groupInfo;
    }

    /**
     * Returns the list from getGroupStudentList(true), or null if course info or group info is
     * missing, since the null dereference is caught. Callers such as startCollaboration must
     * handle null.
     */
    @Override
    public List<ImsStudentInfo> getGroupMemberInfo() {
        List<ImsStudentInfo> groupStudentList = null;

        try {
            MLog.i("IMS", "ClientCollaborationMgr getGroupMemberInfo");
            ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();

            MLog.i("IMS", "ClientCollaborationMgr courseInfo " + courseInfo);

            ImsGroupInfo groupInfo = courseInfo.getMyGroupInfo();
            MLog.i("IMS", "ClientCollaborationMgr groupInfo " + groupInfo);
            groupStudentList = groupInfo.getGroupStudentList(true);
        } catch (Exception e) {
            MLog.e("getGroupMemberInfo ", e);
        }

        return groupStudentList;
    }

    /**
     * Looks up the group's leader id, finds that student's record in the course, and returns its
     * login state. It returns false when any step yields null, because the exception is caught
     * with isLoginLeader still false.
     */
    @Override
    public boolean isLoginGroupLeader() {
        boolean isLoginLeader = false;
        String leaderId = null;
        try {
            MLog.i("IMS", "ClientCollaborationMgr isLoginGroupLeader ");

            ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
            MLog.i("IMS", "ClientCollaborationMgr courseInfo " + courseInfo);
            leaderId = courseInfo.getMyGroupInfo().getGroupLeader();
            MLog.i("IMS", "ClientCollaborationMgr leaderId " + leaderId);
            ImsStudentInfo studentInfo = courseInfo.getStudentInfo(leaderId);

            MLog.i("IMS", "ClientCollaborationMgr studentInfo " + studentInfo);
            isLoginLeader = studentInfo.isLogin();

        } catch (Exception e) {
            MLog.e("", e);
        }

        return isLoginLeader;
    }

    /**
     * Only clears the local flag; unlike stopCollaboration it sends nothing to the group.
     */
    @Override
    public void endGroupActivity() {
        MLog.i("IMS", "ClientCollaborationMgr endGroupActivity " + mIsUnitGroupActivity);
        mIsUnitGroupActivity = false;
    }

    /**
     * This is the flag that changeFilePathAccordingToDevice consults to choose the cache
     * directory.
     */
    @Override
    public boolean isStartCollaboration() {
        MLog.i("IMS", "ClientCollaborationMgr isStartCollaboration " + mIsUnitGroupActivity);

        return mIsUnitGroupActivity;
    }

    /**
     * Queues an assign-number job and returns its task id, or -1 for a null or empty array or a
     * failed enqueue. Each array entry needs memberId and imageId, which the worker checks later.
     * The result arrives later, on the worker thread, through onSucessAssignNumber or
     * onErrorAssignNumber.
     */
    @Override
    public int sendAssignNumber(JSONArray jsonArray) {
        MLog.i("IMS", "ClientCollaborationMgr sendAssignNumber " + jsonArray);
        if (jsonArray == null) {
            return -1;
        }
        MLog.i("IMS", "ClientCollaborationMgr sendAssignNumber jsonArray length " + jsonArray.length());

        if (jsonArray.length() == 0) {
            return -1;
        }

        int taskId = -1;

        try {

            LargeCanvasIoData lcIoData = new LargeCanvasIoData();
            // LargeCanvasIoData does not override hashCode, so the task id is the object's
            // identity hash. It is taken before the job is queued, so the caller gets the id the
            // callbacks will report.
            taskId = lcIoData.hashCode();
            lcIoData.setConfig(257, taskId, jsonArray);

            if (mLargeCanvasIoTaskQ.offer(lcIoData) == false) {
                MLog.e("Error Task Q Input error");
                taskId = -1;
            }

        } catch (Exception e) {
            MLog.e("", e);
            taskId = -1;
        }

        return taskId;
    }

    /**
     * Queues a job that uploads each entry's file to its member. Entries need memberId, imageId
     * and filePath. It returns the task id, or -1 for a null or empty array or a failed enqueue.
     */
    @Override
    public int sendSplitImageToMember(JSONArray jsonArray) {
        MLog.i("IMS", "ClientCollaborationMgr sendSplitImageToMember jsonArray " + jsonArray);
        if (jsonArray == null) {
            return -1;
        }
        MLog.i("IMS", "ClientCollaborationMgr sendSplitImageToMember jsonArray length " + jsonArray.length());
        if (jsonArray.length() == 0) {
            return -1;
        }

        int taskId = -1;

        try {

            LargeCanvasIoData lcIoData = new LargeCanvasIoData();
            taskId = lcIoData.hashCode();
            lcIoData.setConfig(252, taskId, jsonArray);

            if (mLargeCanvasIoTaskQ.offer(lcIoData) == false) {
                MLog.e("Error Task Q Input error");
                taskId = -1;
            }

        } catch (Exception e) {
            MLog.e("", e);
            taskId = -1;
        }

        return taskId;
    }

    /**
     * Checks that the file exists now and then queues it for upload to the group leader. The
     * worker checks the path again when it runs, because the file may be removed while the job
     * waits. It returns -1 on a null or empty path, a missing file or an enqueue failure.
     */
    @Override
    public int sendCompleteSplitImageToLeader(String imageId, String filePath) {

        MLog.i("IMS", "ClientCollaborationMgr sendCompleteSplitImageToLeader imageId " + imageId + " filePath " + filePath);
        if (StringUtil.isNull(filePath)) {
            MLog.e("Error filePath is null");
            return -1;
        }

        if (FileUtil.checkFile(filePath) == false) {
            MLog.e("Error Not found file:" + filePath);
            return -1;
        }

        int taskId = -1;

        try {

            LargeCanvasIoData lcIoData = new LargeCanvasIoData();
            taskId = lcIoData.hashCode();

            // The worker reads imageId and filePath back from this object when handling command
            // 253.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("imageId", imageId);
            jsonObj.put("filePath", filePath);

            lcIoData.setConfig(253, taskId, jsonObj);

            if (mLargeCanvasIoTaskQ.offer(lcIoData) == false) {
                MLog.e("Error Task Q Input error");
                taskId = -1;
            }

        } catch (Exception e) {
            MLog.e("", e);
            taskId = -1;
        }

        return taskId;
    }

    /**
     * Unlike the array-based jobs, the payload is the bare path string, and the worker casts
     * mCmdData back to String for command 254.
     */
    @Override
    public int sendCompleteImageToMembers(String filePath) {
        MLog.e("[sendCompleteImageToMembers] filePath : " + filePath);
        if (StringUtil.isNull(filePath)) {
            MLog.e("Error filePath is null");
            return -1;
        }

        if (FileUtil.checkFile(filePath) == false) {
            MLog.e("Error Not found file:" + filePath);
            return -1;
        }

        int taskId = -1;

        try {

            LargeCanvasIoData lcIoData = new LargeCanvasIoData();
            taskId = lcIoData.hashCode();
            lcIoData.setConfig(254, taskId, filePath);

            if (mLargeCanvasIoTaskQ.offer(lcIoData) == false) {
                MLog.e("Error Task Q Input error");
                taskId = -1;
            }

        } catch (Exception e) {
            MLog.e("", e);
            taskId = -1;
        }

        return taskId;
    }

    /**
     * Queues the finished image for the main teacher device, and also for a monitoring teacher
     * device if one exists, as command 255. It returns -1 on an empty path, a missing file or an
     * enqueue failure.
     */
    @Override
    public int sendCompleteImageToTeacher(String filePath) {
        MLog.e("[sendCompleteImageToTeacher] filePath : " + filePath);
        if (StringUtil.isNull(filePath)) {
            MLog.e("Error filePath is null");
            return -1;
        }

        if (FileUtil.checkFile(filePath) == false) {
            MLog.e("Error Not found file:" + filePath);
            return -1;
        }

        int taskId = -1;

        try {

            LargeCanvasIoData lcIoData = new LargeCanvasIoData();
            taskId = lcIoData.hashCode();

            lcIoData.setConfig(255, taskId, filePath);

            if (mLargeCanvasIoTaskQ.offer(lcIoData) == false) {
                MLog.e("Error Task Q Input error");
                taskId = -1;
            }

        } catch (Exception e) {
            MLog.e("", e);
            taskId = -1;
        }

        return taskId;
    }

    /**
     * Passing null detaches the listener by restoring the no-op dummy, so events that arrive later
     * are silently discarded.
     */
    @Override
    public void setLargeCanvasEventCallback(ILargeCanvasEventCallback largeCanvasEventCallback) {
        MLog.i("IMS", "ClientCollaborationMgr setLargeCanvasEventCallback largeCanvasEventCallback " + largeCanvasEventCallback);
        mLargeCanvasEventCallback = largeCanvasEventCallback == null ? mDummyCallback : largeCanvasEventCallback;
        MLog.i("IMS", "ClientCollaborationMgr setLargeCanvasEventCallback mLargeCanvasEventCallback " + mLargeCanvasEventCallback);
    }

    /**
     * Runs on the dedicated worker thread and handles one queued job at a time. As an inner class
     * it reads the outer manager's mContext and mLargeCanvasEventCallback, so all onSucess,
     * onSuccess and onError callbacks fire on this thread, not on the thread that queued the job.
     */
    private class LargeCanvasIOWorker implements Runnable {

        /**
         * Alternative storage roots to try when the receiving FTP server does not have the
         * sender's directory under the sender's root.
         */
        private final String[] ROOT_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_HOME_DIR_ARRAY;

        private BlockingQueue<LargeCanvasIoData> mTaskQ = null;
        /**
         * Per-transfer FTP client and streams are kept in fields so the finally block in sendFile
         * can close whatever was left open. The client is created fresh on each call and set back
         * to null at the end.
         */
        private FTPClient mFtpClient = null;
        private FileInputStream mFis = null;
        private OutputStream mFous = null;

        public LargeCanvasIOWorker(BlockingQueue<LargeCanvasIoData> taskQ) {
            mTaskQ = taskQ;
        }

        /**
         * Uploads one file and returns true only if login succeeded and no exception occurred. It
         * connects to ipAddr on FTP_PORT, switches to passive binary mode, and changes to a remote
         * directory matching the local file's parent, trying other roots on failure. The file is
         * then stored under its own name; for tablets it is stored under a temporary name and
         * renamed afterwards. A refused login returns false with no exception.
         */
        private boolean sendFile(String filePath, String ipAddr, boolean isTablet) {
            boolean bRtn = false;
            mFtpClient = new FTPClient();

            long startTime = System.currentTimeMillis();

            try {
                mFtpClient.setControlEncoding("UTF-8");
                mFtpClient.connect(ipAddr, ImsCommonUDM.FILE_SHARE_CONFIG.FTP_PORT);// ipaddress, port

                if (mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER")) {

                    mFtpClient.enterLocalPassiveMode();
                    mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

                    // The remote directory is assumed to mirror the local parent path, so sender
                    // and receiver keep group files at the same path.
                    File file = new File(filePath);

                    String mReceivePath = file.getParent();

                    boolean isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mReceivePath);
                    if (isSuccessChangeFolder != true) {
                        MLog.e("[sendFile] changeWorkingDirectory fail - changeDir : " + mReceivePath);

                        // retry with the same relative path under the other known root directories
                        String baseRootPath = null;
                        ArrayList<String> mChangablePath = new ArrayList<String>();

                        // Splits ROOT_PATH into the root that prefixes the path and the other
                        // roots. For example, with roots "/r1" and "/r2" and the parent
                        // "/r1/g/img", baseRootPath is "/r1", the candidates are {"/r2"}, and the
                        // retry below tries "/r2/g/img". The separator is appended so that
                        // "/r10/x" does not match the root "/r1".
                        for (int i = 0; i < ROOT_PATH.length; i++) {
                            String cmpRootPath = ROOT_PATH[i] + File.separator;

                            if (mReceivePath.startsWith(cmpRootPath)) {
                                baseRootPath = ROOT_PATH[i];
                                MLog.i("[sendFile] Changing Root Path - baseRootPath : " + baseRootPath);
                            } else {
                                mChangablePath.add(ROOT_PATH[i]);
                                MLog.d("[sendFile] Changing Root Path - Add Path : " + ROOT_PATH[i]);
                            }
                        }

                        if (mChangablePath.size() > 0) {
                            // Tries each alternative root in order and stops at the first
                            // directory change the server accepts, keeping that path in
                            // mReceivePath for logging.
                            for (String changePath : mChangablePath) {
                                if (changePath != null) {
                                    String mChangePath = mReceivePath.replaceFirst(baseRootPath, changePath);
                                    isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mChangePath);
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

                        // Even when every directory change failed, the upload below still goes
                        // ahead into the server's current working directory.
                        if (isSuccessChangeFolder != true) {
                            MLog.e("[FileSenderInStudentCourse - sendFile] Fail to change Root Path - mReceivePath : " + mReceivePath);
                        }
                    } else {
                        MLog.d(" =-===== change dir:" + mReceivePath + ", FTP current dir:" + mFtpClient.printWorkingDirectory());
                    }

                    // The remote name is always the local file name; only the directory is
                    // adjusted above.
                    String sendFileName = file.getName();

                    // tablets receive the file under a temporary name, renamed once the upload is complete
                    if (isTablet) {
                        sendFileName = sendFileName + ".temp";

                        // Removes a temporary file left by an earlier interrupted upload; the
                        // result is not checked because the file usually does not exist.
                        mFtpClient.deleteFile(sendFileName);
                    }

                    mFis = new FileInputStream(file);

                    // Opens the data connection for the upload; the reply code is logged because a
                    // null stream here would fail on the first write.
                    mFous = mFtpClient.storeFileStream(sendFileName);

                    MLog.i("ftp storeFileStream : reply code:" + mFtpClient.getReplyCode() + ", msg:" + mFtpClient.getReplyString());

                    int read = 0;
                    long total = 0;
                    // Copies in 16 KB chunks, flushing each, and stops once the byte count reaches
                    // the file's length. For example, a 40,000-byte file is sent as 16384 + 16384
                    // + 7232 bytes and the loop breaks after the third chunk. An empty file writes
                    // nothing because the first read returns -1.
                    byte[] bytesIn = new byte[16384];

                    long size = file.length();

                    while ((read = mFis.read(bytesIn)) != -1) {
                        mFous.write(bytesIn, 0, read);
                        mFous.flush();

                        total += read;

                        if (total == size) {
                            MLog.i("[LargeCanvasIOWorker - sendFile] Store File OK!!");
                            break;
                        }
                    }

                    // The streams are closed and set to null here so the finally block does not
                    // close them a second time. Close errors are ignored because the data has
                    // already been written.
                    try {
                        mFis.close();
                        mFis = null;

                        mFous.close();
                        mFous = null;
                    } catch (Exception e2) {
                    }

                    // The data stream must be closed before this call, which reads the server's
                    // final reply for the store. Its return value does not affect bRtn.
                    mFtpClient.completePendingCommand();

                    // For tablets, any existing file with the final name is deleted, then the
                    // temporary file is renamed to it, so the receiver only ever sees a complete
                    // file under the real name. Both results are only logged.
                    if (isTablet) {
                        boolean retVal = mFtpClient.deleteFile(file.getName());

                        MLog.i("[LargeCanvasIOWorker - sendFile] deleteFile - " + retVal);

                        retVal = mFtpClient.rename(sendFileName, file.getName());

                        MLog.i("[LargeCanvasIOWorker - sendFile] rename - " + retVal);
                    }

                    bRtn = true;
                }

            } catch (Exception ex) {
                MLog.e("", ex);
            } finally {

                // Runs after both success and exceptions. It closes streams still open after a
                // failure mid-copy, and it logs out and disconnects only if the connection was
                // actually made.
                try {
                    if (mFis != null) {
                        mFis.close();
                    }

                    if (mFous != null) {
                        mFous.close();
                    }

                    if (mFtpClient.isConnected()) {
                        mFtpClient.logout();
                        mFtpClient.disconnect();
                    }

                } catch (Exception e2) {
                    MLog.e("", e2);
                }
            }

            long endTime = System.currentTimeMillis();

            MLog.d("[LargeCanvasIOWorker - sendFile] ftp send delay time:" + (endTime - startTime));

            mFtpClient = null;

            return bRtn;
        }

        /**
         * Blocks on take until a job arrives and finishes each job, including all its FTP uploads,
         * before taking the next, so jobs run in the order they were queued. A continue inside a
         * switch case jumps to the next loop pass, skipping that job's remaining steps and the
         * sleep; inside the per-member loops it skips only that member. An interrupt that arrives
         * during a transfer stays pending until the next take or sleep throws
         * InterruptedException.
         */
        @Override
        public void run() {
            JSONArray jsonArray = null;
            JSONObject jsonObj = null;
            JSONObject netJsonObj = null;
            ImsClientNetworkUtil networkUtil = null;
            String filePath = null;

            while (true) {

                try {

                    if (mTaskQ != null) {
                        // take waits without a timeout, so an idle worker uses no CPU, and
                        // finalize's interrupt is what wakes it to exit.
                        LargeCanvasIoData ioData = mTaskQ.take();

                        if (ioData != null) {
                            switch (ioData.mCmd) {
                                default:
                                    break;

                                // Broadcasts one message per valid entry, adding memberIp to the
                                // ids. Entries whose member has no record, is not logged in, or
                                // has no IP are skipped with only a log line. onSucessAssignNumber
                                // is called after the loop however many entries were sent,
                                // including none.
                                case 257: // assign number
                                    jsonArray = (JSONArray) ioData.mCmdData;

                                    ImsClientCourseInfo courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    // With no course info the job ends here without any callback,
                                    // unlike the other commands, which report 407.
                                    if (courseInfo == null) {
                                        continue;
                                    }

                                    String myStudentId = courseInfo.getMyStudentID();
                                    if (StringUtil.isNull(myStudentId)) {
                                        mLargeCanvasEventCallback.onErrorAssignNumber(406, ioData.mTaskId);

                                        continue;
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String memberId = "";
                                        String imageId = "";

                                        // jsonObj and netJsonObj refer to the same entry of the
                                        // caller's array, so the puts below also add memberIp to
                                        // the JSONArray passed to sendAssignNumber.
                                        jsonObj = jsonArray.getJSONObject(i);
                                        netJsonObj = jsonArray.getJSONObject(i);

                                        if (jsonObj.has("memberId") && jsonObj.has("imageId")) {
                                            memberId = jsonObj.getString("memberId");
                                            imageId = jsonObj.getString("imageId");

                                            ImsStudentInfo studentInfo = courseInfo.getStudentInfo(memberId);

                                            if (studentInfo == null) {
                                                MLog.e("Student Info is null, send skip " + "Cmd:" + ioData.mCmd + ", Student ID:" + memberId);
                                                continue;
                                            }

                                            if (!studentInfo.isLogin() || StringUtil.isNull(studentInfo.getIPAddr())) {
                                                MLog.e("Student is not login or IP Addr is empty, send skip " + "Cmd:" + ioData.mCmd + ", Student ID:" + memberId);
                                                continue;
                                            }

                                            netJsonObj.put("memberId", memberId);
                                            netJsonObj.put("imageId", imageId);
                                            netJsonObj.put("memberIp", studentInfo.getIPAddr());

                                            networkUtil = new ImsClientNetworkUtil(mContext);
                                            networkUtil.sendDataTCPToGroupMembers(ioData.mCmd, netJsonObj);

                                        } else {
                                            MLog.e("Invalid param, Json data has not memberId, imageId, filePath");
                                            continue;
                                        }
                                    }

                                    mLargeCanvasEventCallback.onSucessAssignNumber(ioData.mTaskId);
                                    break;
                                // Uploads each entry's file to its member and then notifies the
                                // group. An entry naming this device's own student is accepted
                                // without an upload, because the file is already local. Other
                                // members must be logged in with an IP and receive an upload with
                                // tablet-style temporary naming. Only entries that succeed reach
                                // resultJsonArray and resultStudentInfoList. Error 407 means no
                                // course info, 406 means no own id, and 403 means no entry
                                // succeeded.
                                case 252: // split image to member

                                    jsonArray = (JSONArray) ioData.mCmdData;
                                    List<ImsStudentInfo> resultStudentInfoList = new ArrayList<ImsStudentInfo>();
                                    JSONArray resultJsonArray = new JSONArray();
                                    ImsStudentInfo studentInfo = null;

                                    // courseInfo, myStudentId, studentInfo, bRtn and similar
                                    // locals declared in one case share the switch block's scope
                                    // and are reused by later cases. Moving or deleting a case
                                    // changes where they are declared.
                                    courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    if (courseInfo == null) {
                                        mLargeCanvasEventCallback.onErrorSplitImageToMember(407, ioData.mTaskId);
                                        continue;
                                    }

                                    myStudentId = courseInfo.getMyStudentID();
                                    if (StringUtil.isNull(myStudentId)) {
                                        mLargeCanvasEventCallback.onErrorSplitImageToMember(406, ioData.mTaskId);
                                        continue;
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String memberId = "";
                                        String imageId = "";
                                        filePath = "";

                                        jsonObj = jsonArray.getJSONObject(i);
                                        // resultJsonObj is the same object as jsonObj, the
                                        // caller's array entry, so the puts below also write
                                        // memberIp into the caller's JSONArray.
                                        JSONObject resultJsonObj = jsonArray.getJSONObject(i);

                                        if (jsonObj.has("memberId") && jsonObj.has("imageId") && jsonObj.has("filePath")) {
                                            memberId = jsonObj.getString("memberId");
                                            imageId = jsonObj.getString("imageId");
                                            filePath = jsonObj.getString("filePath");

                                            // imageId is not checked for emptiness; only memberId
                                            // and filePath must be non-empty.
                                            if (StringUtil.isNull(memberId) || StringUtil.isNull(filePath)) {
                                                MLog.e("Invalid param, send skip " + "Cmd:" + ioData.mCmd + ", Student ID:" + memberId + ", filePath:"
                                                        + filePath);
                                                continue;
                                            }

                                            if (!FileUtil.checkFile(filePath)) {
                                                MLog.e("Not found file, send skip " + "Cmd:" + ioData.mCmd + ", Student ID:" + memberId + ", filePath:"
                                                        + filePath);
                                                continue;
                                            }

                                            studentInfo = courseInfo.getStudentInfo(memberId);
                                            if (studentInfo == null) {
                                                MLog.e("Student Info is null, send skip " + "Cmd:" + ioData.mCmd + ", Student ID:" + memberId + ", filePath:"
                                                        + filePath);
                                                continue;
                                            }

                                            boolean bRtn = false;
                                            // The sender's own piece is recorded as delivered
                                            // without a login or IP check, so its memberIp may be
                                            // whatever the local record holds.
                                            if (myStudentId.equals(memberId)) {
                                                resultJsonObj.put("memberId", memberId);
                                                resultJsonObj.put("imageId", imageId);
                                                resultJsonObj.put("filePath", filePath);
                                                resultJsonObj.put("memberIp", studentInfo.getIPAddr());
                                                resultJsonArray.put(resultJsonObj);

                                                resultStudentInfoList.add(studentInfo);

                                            } else {

                                                if (!studentInfo.isLogin() || StringUtil.isNull(studentInfo.getIPAddr())) {
                                                    MLog.e("Student is not login or IP Addr is empty, send skip " + "Cmd:" + ioData.mCmd + ", Student ID:"
                                                            + memberId + ", filePath:" + filePath);
                                                    continue;
                                                }

                                                // Members always receive uploads in tablet mode:
                                                // under a temporary name, renamed once complete.
                                                bRtn = sendFile(filePath, studentInfo.getIPAddr(), true);

                                                if (bRtn) {
                                                    resultJsonObj.put("memberId", memberId);
                                                    resultJsonObj.put("imageId", imageId);
                                                    resultJsonObj.put("filePath", filePath);
                                                    resultJsonObj.put("memberIp", studentInfo.getIPAddr());
                                                    resultJsonArray.put(resultJsonObj);

                                                    resultStudentInfoList.add(studentInfo);

                                                } else {

                                                    MLog.e("FTP send failed, send skip " + "Cmd:" + ioData.mCmd + ", Student ID:" + memberId + ", filePath:"
                                                            + filePath);
                                                }
                                            }

                                        } else {
                                            MLog.e("Invalid param, Json data has not memberId, imageId, filePath");
                                            continue;
                                        }
                                    }

                                    // Notices are sent only after every upload in the batch has
                                    // finished. Each succeeded entry is broadcast with memberId,
                                    // imageId and filePath, and memberIp is left out of the
                                    // notice.
                                    if (resultJsonArray.length() > 0) {
                                        for (int i = 0; i < resultJsonArray.length(); i++) {
                                            jsonObj = resultJsonArray.getJSONObject(i);

                                            String memberId = jsonObj.getString("memberId");
                                            jsonObj.getString("memberIp");
                                            String imageId = jsonObj.getString("imageId");
                                            filePath = jsonObj.getString("filePath");

                                            netJsonObj = new JSONObject();

                                            netJsonObj.put("memberId", memberId);
                                            netJsonObj.put("imageId", imageId);
                                            netJsonObj.put("filePath", filePath);

                                            networkUtil = new ImsClientNetworkUtil(mContext);
                                            networkUtil.sendDataTCPToGroupMembers(ioData.mCmd, netJsonObj);
                                        }

                                        // The list holds every member whose piece was delivered,
                                        // including this device's own student when the array named
                                        // it.
                                        mLargeCanvasEventCallback.onSucessSplitImageToMember(ioData.mTaskId, resultStudentInfoList);

                                    } else {
                                        mLargeCanvasEventCallback.onErrorSplitImageToMember(403, ioData.mTaskId);
                                    }

                                    break;

                                // Sends this member's finished piece to the group leader and then
                                // broadcasts a notice with this device's student id, the imageId
                                // and the filePath. The checks run in this order with these codes:
                                // 407 for no course info, 406 for no own id, 401 for an empty path
                                // or missing file, 404 for no group, 408 for no leader id or
                                // leader record, 409 for no leader IP, and 403 for a failed
                                // upload.
                                case 253: // complete split image to leader
                                    jsonObj = (JSONObject) ioData.mCmdData;
                                    String imageId = "";

                                    courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    if (courseInfo == null) {
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(407, ioData.mTaskId);
                                        continue;
                                    }

                                    myStudentId = courseInfo.getMyStudentID();
                                    if (StringUtil.isNull(myStudentId)) {
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(406, ioData.mTaskId);
                                        continue;
                                    }

                                    // Both keys are written by sendCompleteSplitImageToLeader; a
                                    // missing key throws, and the exception is caught in run with
                                    // no callback.
                                    imageId = jsonObj.getString("imageId");
                                    filePath = jsonObj.getString("filePath");

                                    if (StringUtil.isNull(filePath)) {
                                        MLog.e("Invalid param, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (!FileUtil.checkFile(filePath)) {
                                        MLog.e("Not found file, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(401, ioData.mTaskId);
                                        continue;
                                    }

                                    ImsGroupInfo groupInfo = courseInfo.getMyGroupInfo();
                                    if (groupInfo == null) {
                                        MLog.e("Not found group Info, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(404, ioData.mTaskId);
                                        continue;
                                    }

                                    String leaderId = groupInfo.getGroupLeader();
                                    if (StringUtil.isNull(leaderId)) {
                                        MLog.e("Not found group leader id, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(408, ioData.mTaskId);
                                        continue;
                                    }

                                    studentInfo = courseInfo.getStudentInfo(leaderId);
                                    if (studentInfo == null) {
                                        MLog.e("Not found group leader student info, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath
                                                + ", leaderId:" + leaderId);
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(408, ioData.mTaskId);
                                        continue;
                                    }

                                    String leaderIp = studentInfo.getIPAddr();
                                    if (StringUtil.isNull(leaderIp)) {
                                        MLog.e("Not found group leader IP address, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath + ", leaderId:"
                                                + leaderId);
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(409, ioData.mTaskId);
                                        continue;
                                    }

                                    // Starts as true so that a device whose student is the leader
                                    // skips the upload and goes straight to the notice.
                                    boolean bRtn = true;
                                    if (!leaderId.equals(courseInfo.getMyStudentID())) {
                                        bRtn = sendFile(filePath, leaderIp, true);
                                    }

                                    if (bRtn == false) {
                                        MLog.e("FTP send failed, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath + ", leader IP:" + leaderIp
                                                + ", leader ID:" + leaderId);
                                        mLargeCanvasEventCallback.onErrorCompleteSplitImageToLeader(403, ioData.mTaskId);
                                        continue;
                                    }

                                    netJsonObj = new JSONObject();

                                    netJsonObj.put("memberId", myStudentId);
                                    netJsonObj.put("imageId", imageId);
                                    netJsonObj.put("filePath", filePath);

                                    networkUtil = new ImsClientNetworkUtil(mContext);
                                    networkUtil.sendDataTCPToGroupMembers(ioData.mCmd, netJsonObj);

                                    mLargeCanvasEventCallback.onSucessCompleteSplitImageToLeader(ioData.mTaskId, filePath);

                                    break;
                                // Uploads the finished image to every logged-in group member with
                                // an IP, except this device's own student, and then tells each
                                // member that received it directly by IP rather than by group
                                // broadcast. Members whose upload fails are left out of the result
                                // and are not notified. 403 is reported when nobody received the
                                // file, including a group with only this device's student.
                                case 254: // complete image to members
                                    resultStudentInfoList = new ArrayList<ImsStudentInfo>();

                                    courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    if (courseInfo == null) {
                                        mLargeCanvasEventCallback.onErrorCompleteImageToMembers(407, ioData.mTaskId);
                                        continue;
                                    }

                                    myStudentId = courseInfo.getMyStudentID();
                                    if (StringUtil.isNull(myStudentId)) {
                                        mLargeCanvasEventCallback.onErrorCompleteImageToMembers(406, ioData.mTaskId);
                                        continue;
                                    }

                                    filePath = (String) ioData.mCmdData;

                                    if (StringUtil.isNull(filePath)) {
                                        MLog.e("Invalid param, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteImageToMembers(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (!FileUtil.checkFile(filePath)) {
                                        MLog.e("Not found file, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteImageToMembers(401, ioData.mTaskId);
                                        continue;
                                    }

                                    groupInfo = courseInfo.getMyGroupInfo();
                                    if (groupInfo == null) {
                                        MLog.e("Not found group Info, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteImageToMembers(404, ioData.mTaskId);
                                        continue;
                                    }

                                    // The list comes from getGroupStudentList(true), the same
                                    // source getGroupMemberInfo uses; this device's own entry is
                                    // excluded by the ID comparison below, not by this call.
                                    List<ImsStudentInfo> studentInfoList = groupInfo.getGroupStudentList(true);

                                    for (ImsStudentInfo groupStudentInfo : studentInfoList) {
                                        if (groupStudentInfo == null) {
                                            MLog.e("Student Info is null, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                            continue;
                                        }

                                        if (!myStudentId.equals(groupStudentInfo.getID())) {

                                            if (!groupStudentInfo.isLogin() || StringUtil.isNull(groupStudentInfo.getIPAddr())) {
                                                MLog.e("Student is not login or IP Addr is empty, send skip " + "Cmd:" + ioData.mCmd + ", Student ID:"
                                                        + groupStudentInfo.getID() + ", filePath:" + filePath);
                                                continue;
                                            }

                                            bRtn = sendFile(filePath, groupStudentInfo.getIPAddr(), true);
                                            if (bRtn == false) {
                                                MLog.e("FTP send failed, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                                continue;
                                            }

                                            resultStudentInfoList.add(groupStudentInfo);
                                        }
                                    }

                                    // Each notice carries only filePath and goes to one member's
                                    // IP through sendDataTCPToNet, so members that were skipped
                                    // hear nothing.
                                    if (resultStudentInfoList.size() > 0) {
                                        Iterator<ImsStudentInfo> it = resultStudentInfoList.iterator();
                                        while (it.hasNext()) {
                                            ImsStudentInfo groupStudentInfo = it.next();
                                            jsonObj = new JSONObject();
                                            jsonObj.put("filePath", filePath);

                                            networkUtil = new ImsClientNetworkUtil(mContext);
                                            networkUtil.sendDataTCPToNet(ioData.mCmd, jsonObj, groupStudentInfo.getIPAddr());
                                        }
                                        mLargeCanvasEventCallback.onSuccessCompleteImageToMembers(ioData.mTaskId, resultStudentInfoList);

                                    } else {
                                        mLargeCanvasEventCallback.onErrorCompleteImageToMembers(403, ioData.mTaskId);
                                    }

                                    break;
                                // Uploads the finished image to the main teacher device and then
                                // sends it a notice with leaderId, groupId, filePath and
                                // groupName. If a monitoring teacher device exists, it gets the
                                // same upload and notice, but a failure there is only logged.
                                // Error codes: 407 for no course info, 401 for a bad path or
                                // missing file, 406 for no own id, 404 for no group, 410 for no
                                // teacher IP, and 403 for a failed main upload.
                                case 255: // complete image to teacher

                                    String teacherIp = null;
                                    String teacherMonitoringIp = "";

                                    courseInfo = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo();
                                    if (courseInfo == null) {
                                        mLargeCanvasEventCallback.onErrorCompleteImageToTeacher(407, ioData.mTaskId);
                                        continue;
                                    }

                                    filePath = (String) ioData.mCmdData;

                                    if (StringUtil.isNull(filePath)) {
                                        MLog.e("Invalid param, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteImageToTeacher(401, ioData.mTaskId);
                                        continue;
                                    }

                                    if (!FileUtil.checkFile(filePath)) {
                                        MLog.e("Not found file, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteImageToTeacher(401, ioData.mTaskId);
                                        continue;
                                    }

                                    myStudentId = courseInfo.getMyStudentID();
                                    if (StringUtil.isNull(myStudentId)) {
                                        mLargeCanvasEventCallback.onErrorCompleteImageToTeacher(406, ioData.mTaskId);
                                        continue;
                                    }

                                    groupInfo = courseInfo.getMyGroupInfo();
                                    if (groupInfo == null) {
                                        MLog.e("Not found group Info, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath);
                                        mLargeCanvasEventCallback.onErrorCompleteImageToTeacher(404, ioData.mTaskId);
                                        continue;
                                    }

                                    teacherIp = ImsCoreClientMgr.getInstance(mContext).getClassMgr().getTeacherMainIpAddr();

                                    // The monitoring IP is looked up in its own try block, so a
                                    // failure leaves it as "" and only skips the monitoring step
                                    // instead of failing the job.
                                    try {
                                        if (ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().isTeacherMonitoringExist()) {
                                            teacherMonitoringIp = ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().getTeacherMonitoringInfo()
                                                    .getIPAddr();
                                        }
                                    } catch (Exception e) {
                                        MLog.e(e);
                                    }

                                    // Built once and sent unchanged to both the main and the
                                    // monitoring teacher; leaderId is this device's own student
                                    // id.
                                    jsonObj = new JSONObject();
                                    jsonObj.put("leaderId", myStudentId);
                                    jsonObj.put("groupId", groupInfo.getID());
                                    jsonObj.put("filePath", filePath);
                                    jsonObj.put("groupName", groupInfo.getName());

                                    if (StringUtil.isNull(teacherIp)) {
                                        mLargeCanvasEventCallback.onErrorCompleteImageToTeacher(410, ioData.mTaskId);
                                        continue;

                                    } else {
                                        // Tablet mode, with its temporary name and rename, is used
                                        // only when the teacher's device type is 1; otherwise the
                                        // file is written directly under its final name.
                                        boolean bTeacherTablet = false;

                                        // device type 1 is a tablet
                                        if (ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo()
                                                .getTeacherMainInfo().getDeviceType() == 1) {

                                            bTeacherTablet = true;
                                        }

                                        bRtn = sendFile(filePath, teacherIp, bTeacherTablet);
                                    }

                                    if (bRtn == false) {
                                        MLog.e("FTP send failed, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath + ", teacher(main) IP:"
                                                + teacherIp);
                                        mLargeCanvasEventCallback.onErrorCompleteImageToTeacher(403, ioData.mTaskId);
                                        continue;
                                    }

                                    networkUtil = new ImsClientNetworkUtil(mContext);
                                    // The notice follows the upload, so the teacher device already
                                    // holds the file when the message arrives.
                                    networkUtil.sendDataTCPToNet(ioData.mCmd, jsonObj, teacherIp);

                                    // A failed upload to the monitoring device sends no notice to
                                    // it, and the job is still reported as successful.
                                    if (StringUtil.isNotNull(teacherMonitoringIp)) {

                                        boolean bTeacherTablet = false;

                                        if (ImsCoreClientMgr.getInstance(mContext).getClientCourseInfo().getTeacherMonitoringInfo()
                                                .getDeviceType() == 1) {

                                            bTeacherTablet = true;
                                        }
                                        bRtn = sendFile(filePath, teacherMonitoringIp, bTeacherTablet);

                                        if (bRtn == false) {
                                            MLog.e("FTP send failed, send skip " + "Cmd:" + ioData.mCmd + ", filePath:" + filePath
                                                    + ", teacher(Monitoring) IP:" + teacherMonitoringIp);
                                        } else {
                                            networkUtil.sendDataTCPToNet(ioData.mCmd, jsonObj, teacherMonitoringIp);
                                        }

                                    }

                                    // Success means the main teacher device received the file and
                                    // the notice; the monitoring outcome does not change it.
                                    mLargeCanvasEventCallback.onSuccessCompleteImageToTeacher(ioData.mTaskId);

                                    break;
                            }
                        }
                    }

                    // A short pause between jobs. An interrupt arriving here throws
                    // InterruptedException and also ends the loop.
                    Thread.sleep(10);

                } catch (Exception e) {
                    // Only an interrupt stops the worker. Any other exception, such as a
                    // ClassCastException or JSONException in a job, is logged and the loop goes on
                    // to the next job, and the failed job gets no callback.
                    if (e instanceof InterruptedException) {
                        MLog.d("LargeCanvasIOWorker FTP client IO Worker Thread is stopped");
                        break;
                    } else {
                        MLog.e("LargeCanvasIOWorker FTP client IO Worker Thread processing exception", e);
                    }
                }
            }
        }
    }

    /**
     * One queued job. mCmd chooses the worker's switch case, and mCmdData must have the type that
     * case casts to: JSONArray for 257 and 252, JSONObject for 253, and String for 254 and 255.
     * mTaskId is echoed back in the callbacks.
     */
    private class LargeCanvasIoData {
        public int mCmd = -1;
        public int mTaskId = -1;
        public Object mCmdData = null;

        /**
         * Fields are set once before the object is offered to the queue; the worker reads them
         * only after take.
         */
        public void setConfig(int cmd, int taskId, Object cmdData) {
            mCmd = cmd;
            mTaskId = taskId;
            mCmdData = cmdData;
        }
    }

    /**
     * No-op listener used whenever no real callback is registered, so events and job results are
     * discarded without null checks.
     */
    private class DummyLargeCanvasEventCallback implements ILargeCanvasEventCallback {
        @Override
        public void onSucessSplitImageToMember(int taskId, List<ImsStudentInfo> studentIdList) {

        }

        @Override
        public void onErrorSplitImageToMember(int errorCode, int taskId) {

        }

        @Override
        public void onSucessCompleteSplitImageToLeader(int taskId, String filePath) {

        }

        @Override
        public void onErrorCompleteSplitImageToLeader(int errorCode, int taskId) {

        }

        @Override
        public void onSuccessCompleteImageToMembers(int taskId, List<ImsStudentInfo> studentIdList) {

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
        public void onNetCollaborationStart() {

        }

        @Override
        public void onNetCollaborationStop() {

        }

        @Override
        public void onNetSplitImageToMember(String memberId, String imageId, String filePath) {

        }

        @Override
        public void onNetCompleteSplitImageToLeader(String memberId, String imageId, String filePath) {

        }

        @Override
        public void onNetCompleteImageToMembers(String filePath) {

        }

        @Override
        public void onNetAssignNumber(String memberId, String assignNo) {

        }

        @Override
        public void onSucessAssignNumber(int taskId) {

        }

        @Override
        public void onErrorAssignNumber(int errorCode, int taskId) {

        }
    }

    /**
     * Listener for collaboration events. The onNet methods are called from onUpdate when a command
     * arrives from another device. The onSucess, onSuccess and onError methods report queued jobs
     * from the worker thread, using the task id returned by the matching send method.
     */
    public interface ILargeCanvasEventCallback {

        /**
         * studentIdList holds the members whose piece was delivered, possibly including this
         * device's own student.
         */
        void onSucessSplitImageToMember(int taskId, List<ImsStudentInfo> studentIdList);

        /**
         * errorCode is 407, 406 or 403 as set in the worker's split case.
         */
        void onErrorSplitImageToMember(int errorCode, int taskId);

        /**
         * filePath is the local path of the piece that was sent, as passed to
         * sendCompleteSplitImageToLeader.
         */
        void onSucessCompleteSplitImageToLeader(int taskId, String filePath);

        void onErrorCompleteSplitImageToLeader(int errorCode, int taskId);

        /**
         * The list excludes this device's own student and holds only members whose upload
         * succeeded.
         */
        void onSuccessCompleteImageToMembers(int taskId, List<ImsStudentInfo> studentInfo);

        void onErrorCompleteImageToMembers(int errorCode, int taskId);

        /**
         * Called once the main teacher device has the file, whether or not the monitoring device
         * also received it.
         */
        void onSuccessCompleteImageToTeacher(int taskId);

        void onErrorCompleteImageToTeacher(int errorCode, int taskId);

        void onNetCollaborationStart();

        void onNetCollaborationStop();

        /**
         * filePath here has already been remapped to this device's group directory by
         * changeFilePathAccordingToDevice.
         */
        void onNetSplitImageToMember(String memberId, String imageId, String filePath);

        void onNetCompleteSplitImageToLeader(String memberId, String imageId, String filePath);

        void onNetCompleteImageToMembers(String filePath);

        /**
         * assignNo is the value the sender put under the imageId key.
         */
        void onNetAssignNumber(String memberId, String assignNo);

        /**
         * Called after the assign-number loop ends, regardless of how many entries were actually
         * sent.
         */
        void onSucessAssignNumber(int taskId);

        /**
         * The worker reports 406 here when this device has no student id.
         */
        void onErrorAssignNumber(int errorCode, int taskId);
    }

}
