/*
 * Drives H.264 screen sharing on a client device. Numbered commands arriving through onUpdate are
 * copied and queued: 555 and 556 go to UpdateThread and all others to OperatingThread, and each
 * worker replays its jobs through the synchronized onUpdateInner. A payload that parses as JSON
 * goes to update, which records the session in a per-teacher ScreenShareInfo and starts, retargets
 * or stops sending or receiving through the bound IScreenH264Service; payloads without JSON take
 * the shorter branches in onUpdateInner. mCurrInfo and mRemoteInfo point into mInfoMap, which
 * onTeacherOnline fills, and setCurrInfo re-aims them at the source of each command. onStart must
 * run before onStarted, which starts the workers once, and onStop halts active streams, unbinds
 * the service and interrupts both workers.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.view.Surface;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenH264Service;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenH264Binder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ServiceConnection, so the service field is null until onServiceConnected and
 * again after onServiceDisconnected, and every stream call below goes through that field.
 */
public class ClientScreenH264Mgr extends ClientCoreApplicationBase implements IClientScreenH264Mgr,
        ITeacherStudentStatusChangedListener, ServiceConnection {
    /**
     * Prefix for log lines about incoming commands.
     */
    private final String RXTAG = "[RX] [ClientScreenH264Mgr]";
    private final String TXTAG = "[TX] [ClientScreenH264Mgr]";

    /**
     * Keyed by teacher IP, with one ScreenShareInfo per online teacher; the entry is replaced by a
     * fresh one when the same IP comes online again.
     */
    private final Map<String, ScreenShareInfo> mInfoMap;
    /**
     * Info for the IP of the command being handled, as chosen by setCurrInfo; stays null until the
     * first onTeacherOnline.
     */
    private ScreenShareInfo mCurrInfo;
    /**
     * An entry of mInfoMap other than mCurrInfo, or null; with more than two entries setCurrInfo
     * leaves it at whichever other key the map iterates last.
     */
    private ScreenShareInfo mRemoteInfo;

    private IScreenH264Service mScreenH264Service;
    /**
     * Local address from the mediator, compared with the payload's ip to decide whether this
     * device is the sender.
     */
    private String myIp;
    private Thread updateThread;
    private Thread operatingThread;

    private String serverIp = "";
    /**
     * The ip field of the last accepted 551 or 553 payload; a repeated 551 with the same ip while
     * sharing is dropped.
     */
    private String mSendIP = "";

    private boolean mStarted = false;
    /**
     * While true, neither worker takes a new job; each only sleeps in 100 ms steps until the flag
     * clears.
     */
    private boolean mIsProcessing = false;
    /**
     * Set by an accepted 551 or 553 and cleared by the first 552 or 554; stop commands that arrive
     * while it is false are ignored.
     */
    private boolean mIsSharing = false;

    private List<IScreenShareInfoCallback> mInfoCallbackAdapter = new ArrayList<>();

    /**
     * Jobs for commands 555 and 556, drained by UpdateThread.
     */
    private BlockingQueue<Runnable> mStoredJob;
    /**
     * Jobs for every other command plus queued listener notifications, drained by OperatingThread.
     */
    private BlockingQueue<Runnable> mOperatingStoredJob;

    public ClientScreenH264Mgr(Context context, IClientCoreAppMediator mediatorCallback) {
        super(context, mediatorCallback);
        mStarted = false;
        mStoredJob = new LinkedBlockingQueue<>();
        mOperatingStoredJob = new LinkedBlockingQueue<>();
        mInfoMap = new HashMap<>();
    }

    @Override
    public void onStart() {
        Intent intent = new Intent();
        intent.setAction("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE");
        myIp =  mCoreMediator.getLocalIpAddr();
        // Binding is asynchronous, and the stream calls below rely on onServiceConnected having
        // set mScreenH264Service. The threads are only created here; a Thread cannot be started
        // twice, so onStart must run again after onStop before the next onStarted.
        mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        updateThread = new UpdateThread();
        operatingThread = new OperatingThread();
    }

    @Override
    public void onStarted() {
        // mStarted keeps a second onStarted from calling start() on threads already running, which
        // would throw IllegalThreadStateException.
        if (!mStarted) {
            mStarted = true;
            updateThread.start();
            operatingThread.start();
        }
    }

    @Override
    public void onStop() {
        MLog.i(RXTAG + " Client Screen H264 Manager onStop()");
        // Pending jobs are dropped here so they are never run.
        mStoredJob.clear();
        mOperatingStoredJob.clear();

        mIsSharing = false;
        mStarted = false;
        if (mInfoCallbackAdapter != null) {
            mInfoCallbackAdapter.clear();
        }

        if (mCurrInfo != null) {
            // getState() returns the mode bitmask, so a stream is stopped whenever any mode bit is
            // still set, even if mMode is already 0, because clean() leaves the bits as they are.
            if (mCurrInfo.getState() != 0) {
                if (mCurrInfo.isSender()) {
                    mScreenH264Service.stopScreenSend();
                    mCurrInfo.clean();
                } else {
                    mScreenH264Service.stopScreenReceive();
                    mCurrInfo.clean();
                }
            }
        }

        if (mRemoteInfo != null) {
            if (mRemoteInfo.getState() != 0) {
                if (mRemoteInfo.isSender()) {
                    mScreenH264Service.stopScreenSend();
                    mRemoteInfo.clean();
                } else {
                    mScreenH264Service.stopScreenReceive();
                    mRemoteInfo.clean();
                }
            }
        }

        mContext.unbindService(this);
        // Interrupting wakes a worker blocked in take() or sleep(), and the InterruptedException
        // ends its loop.
        if (updateThread != null) {
            updateThread.interrupt();
        }
        if (operatingThread != null) {
            operatingThread.interrupt();
        }
    }

    @Override
    public void onUpdate(int cmd, byte[] data, String ipAddr) {
        // On models whose name contains "M380", every command is dropped before it is queued.
        if(isDeviceP4()) {
            return;
        }

        // 555 and 556 get their own queue and thread, so they do not wait behind the other queue,
        // which also carries notifications and adds 100 ms before each job.
        switch (cmd) {
            case 555 :
            case 556 :
                putDelayedJob(cmd, data, ipAddr);
                break;
            default :
                putOperatingJob(cmd, data, ipAddr);
                break;
        }
    }

    /**
     * Runs on a worker thread for each queued command. setCurrInfo first re-aims mCurrInfo at the
     * source's entry. A payload that ImsJsonUtil turns into a JSONObject goes to update; otherwise
     * the command is handled here from the state already stored in mCurrInfo. With no JSON and no
     * mCurrInfo, nothing happens. Being synchronized keeps the two workers from running this at
     * the same time.
     */
    public synchronized void onUpdateInner(final int cmd, final byte[] data, final String ipAddr) {
        MLog.i(RXTAG +"onUpdateInner cmd : " + cmd + " ipAddr : " + ipAddr);
        setCurrInfo(ipAddr);
        JSONObject jObj = ImsJsonUtil.getJSONObject(data);
        if (jObj != null) {
            update(cmd, jObj, ipAddr);
        }
        else if(mCurrInfo != null) {
            switch (cmd) {
                case 552:
                case 554: {
                        // Same stop as in update, but without a payload the mode comes from
                        // mCurrInfo. A sender in mode 2 keeps streaming and keeps its info; only
                        // mIsSharing is cleared.
                        if (mIsSharing) {
                            mIsProcessing = true;
                            mIsSharing = false;
                            if (mCurrInfo.getState() != 0) {
                                if (mCurrInfo.isSender()) {
                                    if (mCurrInfo.getMode() == 4) {
                                        ImsToast.showRunnable(mContext, R.string.i_privateteaching_finished, Toast.LENGTH_LONG);
                                    }
                                    if (mCurrInfo.getMode() != 2) {
                                        // When the other teacher's entry is also sending, the
                                        // service is narrowed to that entry's targets instead of
                                        // being stopped.
                                        if (mRemoteInfo != null && mRemoteInfo.isSender()) {
                                            mScreenH264Service.resetDevice(mRemoteInfo.getTargetIpSet());
                                        } else {
                                            mScreenH264Service.stopScreenSend();
                                        }
                                        mCurrInfo.clean();
                                    }
                                } else {
                                    if(mCurrInfo.getMode() == 1) {
                                        ImsToast.showRunnable(mContext, R.string.i_teacher_screenshare_finished, Toast.LENGTH_LONG);
                                    } else {
                                        String txtScreenShareFinished = mContext.getString(R.string.i_student_screenshare_finished, mCurrInfo.getServerName());
                                        ImsToast.showRunnable(mContext, txtScreenShareFinished, Toast.LENGTH_LONG);
                                    }
                                    mScreenH264Service.stopScreenReceive();
                                    // The listener call is queued onto OperatingThread, so it runs
                                    // after this job has finished, clean() included.
                                    mOperatingStoredJob.offer(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyStopScreenShareInfo();
                                        }
                                    });
                                    mCurrInfo.clean();
                                }
                            }
                            mIsProcessing = false;
                        }
                        break;
                    }
                    // For 555, only a sender in mode 2 acts, adding the command's source IP as a
                    // target.
                    case 555: {
                        if (mCurrInfo.isSender()) {
                            switch (mCurrInfo.getMode()) {
                                case 2:
                                    mScreenH264Service.addDevice(ipAddr);
                                    break;
                            }
                        }
                        break;
                    }
                    case 556: {
                        // A 556 from the current server ends reception; here the notification runs
                        // directly on UpdateThread, not through the queue.
                        if (mCurrInfo.getServerIp() != null && mCurrInfo.getServerIp().equals(ipAddr)) {
                            mScreenH264Service.stopScreenReceive();
                            notifyStopScreenShareInfo();
                            mCurrInfo.clean();
                        }
                        // This reads mCurrInfo after any clean() above, and a cleaned entry is no
                        // longer a sender, so it deletes nothing.
                        if (mCurrInfo.isSender()) {
                            switch (mCurrInfo.getMode()) {
                                case 2:
                                    mScreenH264Service.deleteDevice(ipAddr);
                                    break;
                            }
                        }
                        break;
                    }
                }
            }
        }

    /**
     * Handles commands whose payload parsed as JSON: 551 and 553 take in a new session description
     * and start or retarget streams, while 552 and 554 end one. Any exception, including a missing
     * JSON key, is caught at the end. It resets mIsProcessing and leaves the rest of the step
     * undone, so state changed before the failure stays changed.
     */
    private void update(int cmd, JSONObject data, String ipAddr) {
        MLog.i(RXTAG +",update cmd : " + cmd + ", data : " + data.toString());
        try {
            switch (cmd) {
                case 551 :
                case 553: {
                    // A repeated 551 for the same ip while already sharing is ignored. 553 is
                    // always processed, so retargeting within a running session goes through.
                    if (mIsSharing &&
                            data.getString("ip").equals(mSendIP) &&
                            cmd == 551) {
                        return;
                    }
                    mIsProcessing = true;
                    mIsSharing = true;
                    // ipAddr, the command's source, becomes mCmdIp. setInfo also ORs the new mode
                    // into mState and keeps the previous mode and server IP for the transition
                    // checks below.
                    mCurrInfo.setInfo(ipAddr, data);
                    mSendIP = data.getString("ip");

                    // Going from mode 4 to mode 3 shows the finished toast on every device; the
                    // reverse transition shows the started toast further down, but only on the
                    // sender.
                    if (mCurrInfo.getPrevMode() == 4
                    && mCurrInfo.getMode() == 3){
                        ImsToast.showRunnable(mContext, R.string.i_privateteaching_finished, Toast.LENGTH_LONG);
                    }

                    // If both entries hold mode 1 or 2 bits, the other entry gives them up. A
                    // sending remote keeps only its own command IP as target, and a receiving one
                    // stops receiving.
                    if ((mCurrInfo.isMode(1)
                            || mCurrInfo.isMode(2))
                            && mRemoteInfo != null
                            && (mRemoteInfo.isMode(1)
                            || mRemoteInfo.isMode(2))) {
                        mRemoteInfo.resetMode(1);
                        mRemoteInfo.resetMode(2);

                        if (mRemoteInfo.isSender()) {
                            List<String> ipList = new ArrayList<>();
                            ipList.add(mRemoteInfo.getCmdIp());
                            mRemoteInfo.resetDevice(ipList);
                            mScreenH264Service.resetDevice(mRemoteInfo.getTargetIpSet());
                        } else {
                            mScreenH264Service.stopScreenReceive();
                            mOperatingStoredJob.offer(new Runnable() {
                                @Override
                                public void run() {
                                    notifyStopScreenShareInfo();
                                }
                            });
                        }
                    }

                    // Only a device whose own IP is the payload's ip, and only on command 553,
                    // sends; with 551, or as a non-sender, it takes the receiver path.
                    if (mCurrInfo.isSender() && cmd == 553) {
                        // The sender drops itself from its own targets; the list is the live
                        // mTargetIpList, so the stored info changes too.
                        if(mCurrInfo.getTargetIpSet().contains(myIp)) {
                            mCurrInfo.getTargetIpList().remove(myIp);
                        }

                        // The service's server IP is set once, from the first command source seen,
                        // and kept after that.
                        if(mScreenH264Service.getServerIP() == null) {
                            mScreenH264Service.setServerIP(ipAddr);
                        }
                        // There are three ways to send. With a sending remote, the service gets
                        // the union of both entries' targets. If this device was already the
                        // previous server, only the target set is replaced, so the running stream
                        // goes on. Otherwise a new stream starts on the payload's ports.
                        if (mRemoteInfo != null && mRemoteInfo.isSender()) {
                            final Set<String> targetIpSet = new HashSet<>(mRemoteInfo.getTargetIpSet());
                            targetIpSet.addAll(mCurrInfo.getTargetIpList());
                            targetIpSet.addAll(mRemoteInfo.getTargetIpSet());
                            mScreenH264Service.resetDevice(targetIpSet);
                        } else if (mCurrInfo.getPrevMode() != 0
                            && mCurrInfo.getPrevServerIp().equals(myIp)) {
                            mScreenH264Service.resetDevice(mCurrInfo.getTargetIpSet());
                        }else {
                            mScreenH264Service.startScreenSend(mCurrInfo.getRtpPort(),
                            mCurrInfo.getRtcpPort(),
                            mCurrInfo.getTargetIpList());
                        }

                        // Toasts mark two transitions out of mode 3: to mode 4 and to mode 2.
                        if(mCurrInfo.getMode() == 4
                                && mCurrInfo.getPrevMode() == 3) {
                            ImsToast.showRunnable(mContext,
                                    R.string.i_privateteaching_started,
                                    Toast.LENGTH_LONG);
                        }
                        if(mCurrInfo.getMode() == 2
                                && mCurrInfo.getPrevMode() == 3) {
                            ImsToast.showRunnable(mContext,
                                    R.string.ims_received_permission_present,
                                    Toast.LENGTH_LONG);
                        }
                    } else {
                        // Receiver side: the toast text depends on the command, and 553 names the
                        // sending server. Listeners hear of it after about 100 ms through
                        // OperatingThread, reading mCurrInfo as it is when that job runs.
                        if(cmd == 551) {
                            ImsToast.showRunnable(mContext, R.string.i_teacher_screenshare_started, Toast.LENGTH_LONG);
                        }else {
                            String txtScreenShareStarted = mContext.getString(R.string.i_student_screenshare_started, mCurrInfo.getServerName());
                            ImsToast.showRunnable(mContext, txtScreenShareStarted, Toast.LENGTH_LONG);
                        }
                        mOperatingStoredJob.offer(new Runnable() {
                            @Override
                            public void run() {
                                notifyStartScreenShareInfo();
                            }
                        });
                    }

                    mIsProcessing = false;
                    break;
                }
                case 552:
                case 554: {
                    if (mIsSharing) {
                        mIsProcessing = true;
                        mIsSharing = false;
                        // A session already cleaned to mode 0 is only marked as not sharing.
                        if (mCurrInfo.getMode() == 0) {
                            mIsProcessing = false;
                            break;
                        }
                        // The payload's mode, not mCurrInfo's, picks the toasts, and clean(data)
                        // clears that mode's bit from mState.
                        final int mode = data.getInt("mode");
                        if (mCurrInfo.isSender() && cmd == 554) {
                            if (mode == 2) {
                                ImsToast.showRunnable(mContext, R.string.ims_recall_permission_present, Toast.LENGTH_LONG);
                            }
                            if (mode == 4) {
                                ImsToast.showRunnable(mContext,
                                        R.string.i_privateteaching_finished,
                                        Toast.LENGTH_LONG);
                            }

                            // Every stop of this device's sending, a recalled presentation (mode
                            // 2) too, ends the sender and the session.
                            if (mRemoteInfo != null && mRemoteInfo.isSender()) {
                                mScreenH264Service.resetDevice(mRemoteInfo.getTargetIpSet());
                            } else {
                                mScreenH264Service.stopScreenSend();
                            }
                            mCurrInfo.clean(data);
                        } else {
                            // Every case other than a sender with 554, including 552 on a sender,
                            // takes the receive stop.
                            if(mode == 1) {
                                ImsToast.showRunnable(mContext, R.string.i_teacher_screenshare_finished, Toast.LENGTH_LONG);
                            } else {
                                String txtScreenShareFinished = mContext.getString(R.string.i_student_screenshare_finished, mCurrInfo.getServerName());
                                ImsToast.showRunnable(mContext, txtScreenShareFinished, Toast.LENGTH_LONG);
                            }
                            mScreenH264Service.stopScreenReceive();
                            mOperatingStoredJob.offer(new Runnable() {
                                @Override
                                public void run() {
                                    notifyStopScreenShareInfo();
                                }
                            });
                            mCurrInfo.clean(data);
                        }
                        mIsProcessing = false;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            mIsProcessing = false;
            e.printStackTrace();
        }
    }

    /**
     * Listeners are kept in call order, and adding one twice gets it notified twice; remove drops
     * only the first match.
     */
    @Override
    public void addIScreenShareInfoCallback(IScreenShareInfoCallback infoCallback) {
        mInfoCallbackAdapter.add(infoCallback);
    }

    @Override
    public void removeIScreenShareInfoCallback(IScreenShareInfoCallback infoCallback) {
        mInfoCallbackAdapter.remove(infoCallback);
    }

    /**
     * Receives from the server recorded in mCurrInfo on its stored ports; failures, including a
     * missing mCurrInfo or service, are only logged.
     */
    @Override
    public void startScreenReceive(Surface surface) {
        try {
            mScreenH264Service.startScreenReceive(mCurrInfo.getServerIp(),
                mCurrInfo.getRtpPort(),
                mCurrInfo.getRtcpPort(),
                surface);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Stops reception without cleaning mCurrInfo or notifying listeners.
     */
    @Override
    public void stopScreenReceive(){
        MLog.i(" ClientScreenH264Mgr() -stopScreenReceive");
        mScreenH264Service.stopScreenReceive();
    }

    /**
     * Reads mCurrInfo when called, so queued calls report the info as it is at run time, with mode
     * 0 and null id and name if it was cleaned in between.
     */
    private void notifyStartScreenShareInfo() {
        for (IScreenShareInfoCallback infoCallback : mInfoCallbackAdapter) {
            infoCallback.screenShareStarted(
                mCurrInfo.getMode(),
                mCurrInfo.getServerId(),
                mCurrInfo.getServerName());
        }
    }

    private void notifyStopScreenShareInfo() {
        for (IScreenShareInfoCallback infoCallback : mInfoCallbackAdapter) {
            infoCallback.screenShareStopped();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MLog.i("====================================================");
        MLog.i("=== Screen broadcast service onServiceConnected");
        MLog.i("====================================================");

        // The cast takes the binder as the in-process ScreenH264Binder object and gets the service
        // interface from it.
        ScreenH264Binder binder = (ScreenH264Binder) service;
        mScreenH264Service = binder.getIScreenBroadcaster();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MLog.i("====================================================");
        MLog.i("=== Screen broadcast service onServiceDisconnected");
        MLog.i("====================================================");
        // Stream calls made after this find no service until onServiceConnected runs again.
        mScreenH264Service = null;
    }

    @Override
    public void setDisplayHandle(final Surface surface) {
        mScreenH264Service.setDisplayHandle(surface);
    }

    /**
     * Only a sender in mode 2 follows students coming online; addDeviceReconfigured below also
     * covers modes 3 and 4.
     */
    @Override
    public void onStudentOnline(String studentId, String studentIp) {
        if (mCurrInfo == null) return;
        if(mCurrInfo.isSender()) {
            switch (mCurrInfo.getMode()) {
                case 2:
                    mScreenH264Service.addDevice(studentIp);
                    break;
            }
        }
    }

    @Override
    public void addDeviceReconfigured(String ip) {
        if (mCurrInfo == null) return;
        if(mCurrInfo.isSender()) {
            switch (mCurrInfo.getMode()) {
                case 2 :
                case 4:
                case 3:
                    mScreenH264Service.addDevice(ip);
                    break;
            }
        }
    }

    @Override
    public void deleteDeviceReconfigured(String ip){
        // Counterpart of addDeviceReconfigured for the same modes 2, 3 and 4.
        if (mCurrInfo == null || !mCurrInfo.isSender()) return;
        switch (mCurrInfo.getMode()) {
            case 3:
            case 4:
            case 2:
                mScreenH264Service.deleteDevice(ip);
                break;
            }

    }

    /**
     * Counterpart of onStudentOnline: a sender in mode 2 drops the student's IP.
     */
    @Override
    public void onStudentOffline(String studentId, String studentIp) {
        if (mCurrInfo == null) return;
        if(mCurrInfo.isSender()) {
            switch (mCurrInfo.getMode()) {
                case 2:
                    mScreenH264Service.deleteDevice(studentIp);
                    break;
            }
        }
    }

    /**
     * Each call replaces any entry for that IP with a blank ScreenShareInfo. The first teacher
     * becomes mCurrInfo and any later one mRemoteInfo, until setCurrInfo re-aims them. Example:
     * teachers A then B give mCurrInfo as A's info and mRemoteInfo as B's.
     */
    @Override
    public void onTeacherOnline(String teacherId, String teacherIp, boolean isMonitoring) {
        MLog.i("onTeacherOnline called");
        mInfoMap.put(teacherIp, new ScreenShareInfo());
        if (mCurrInfo == null) {
            mCurrInfo = mInfoMap.get(teacherIp);
        } else {
            mRemoteInfo = mInfoMap.get(teacherIp);
        }
    }

    /**
     * Only the map entry is dropped, so mCurrInfo or mRemoteInfo can still hold it. setCurrInfo no
     * longer finds that IP, so a later command from it leaves mCurrInfo unchanged.
     */
    @Override
    public void onTeacherOffline(String teacherId, String teacherIp, boolean isMonitoring) {
        MLog.i("onTeacherOffline called");
        mInfoMap.remove(teacherIp);
    }

    @Override
    public void onRemoveStudent(List<ImsStudentInfo> studentList) {

    }

    /**
     * A substring test on Build.MODEL, so any model name containing it matches.
     */
    private boolean isDeviceP4() {
        String buildModel = Build.MODEL;
        if (buildModel.contains("M380")) {
            return true;
        }

        return false;
    }

    /**
     * True when this device sends for either teacher entry, but false whenever mCurrInfo is null,
     * even if mRemoteInfo is sending.
     */
    @Override
    public boolean isSender() {
        return mCurrInfo != null
            && (mCurrInfo.isSender()
            || (mRemoteInfo != null && mRemoteInfo.isSender()));
    }

    /**
     * Worker for mStoredJob: it blocks in take() while the queue is empty, runs one job, then
     * pauses 100 ms, and while mIsProcessing is set it only sleeps. Example: three queued 556 jobs
     * run about 100 ms apart.
     */
    class UpdateThread extends Thread {

        UpdateThread() { }

        @Override
        public void run() {
            while (true) {
                try {
                    if (!mIsProcessing) {
                        Runnable temp = mStoredJob.take();
                        temp.run();
                    }
                    sleep(100);
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    mIsProcessing = false;
                    MLog.e(e);
                }
            }
        }
    }

    /**
     * The same loop for mOperatingStoredJob, but each job also waits 100 ms after being taken.
     * Jobs therefore run about 200 ms apart, and a notification offered from a job runs no sooner
     * than 100 ms after that job ends.
     */
    class OperatingThread extends Thread {

        OperatingThread() { }

        @Override
        public void run() {
            while (true) {
                try {
                    if (!mIsProcessing) {
                        Runnable temp = mOperatingStoredJob.take();
                        sleep(100);
                        temp.run();
                    }
                    sleep(100);
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    mIsProcessing = false;
                    MLog.e(e);
                }
            }
        }
    }

    /**
     * Copies the payload because the job runs later on UpdateThread, so later writes to the
     * caller's array do not reach it. A null or empty payload becomes null, which onUpdateInner
     * passes to ImsJsonUtil.
     */
    private void putDelayedJob(final int cmd, final byte[] shareData, final String from) {
        byte[] buffer  = null;
        if(shareData != null && shareData.length > 0) {
            buffer = new byte[shareData.length];
        }
        if (buffer != null) {
            System.arraycopy(shareData, 0, buffer, 0, shareData.length);
        }

        final byte[] data = buffer;
        final String fromIp = from;
        mStoredJob.offer(new Runnable() {
            @Override
            public void run() {
                onUpdateInner(cmd, data, fromIp);
            }
        });
    }

    /**
     * Same copy as putDelayedJob, queued for OperatingThread.
     */
    private void putOperatingJob(final int cmd, final byte[] shareData, final String ipAddr) {
        byte[] buffer = null;
        if (shareData != null && shareData.length > 0) {
            buffer = new byte[shareData.length];
        }

        if (buffer != null) {
            System.arraycopy(shareData, 0, buffer, 0, shareData.length);
        }

        final byte[] data = buffer;
        final String fromIp;
        if (ipAddr != null) {
            fromIp = ipAddr;
        } else {
            fromIp = null;
        }

        mOperatingStoredJob.offer(new Runnable() {
            @Override
            public void run() {
                onUpdateInner(cmd, data, fromIp);
            }
        });
    }

    /**
     * Re-aims both pointers for a command from currIp. Example: if mInfoMap holds A and B and a
     * command comes from B, mCurrInfo becomes B's info and mRemoteInfo A's. An IP not in the map
     * leaves mCurrInfo as it was, and a null IP changes nothing.
     */
    void setCurrInfo(String currIp) {
        if (currIp != null) {
            mRemoteInfo = null;
            for (String ip : mInfoMap.keySet()) {
                if (currIp.equals(ip)) {
                    mCurrInfo = mInfoMap.get(currIp);
                } else {
                    mRemoteInfo = mInfoMap.get(ip);
                }
            }
        }
    }

    /**
     * Per-teacher session description. mMode is the latest mode, while mState keeps a bit for each
     * mode set and not yet reset, so several modes can be marked at once.
     */
    private class ScreenShareInfo {
        /**
         * Bitmask of modes, using bit mode-1 for each; see getState(int).
         */
        private int mState;
        private int mPrevMode;
        private int mMode;
        private int mRtpPort;
        private int mRtcpPort;
        private boolean mIsSender;
        private boolean mIsPc;
        private String mServerId;
        private String mServerName;
        private String mServerIp;
        private String mPrevServerIp;
        /**
         * Receivers of this session; null after either clean.
         */
        private List<String> mTargetIpList;
        /**
         * Source IP of the command that last set this info.
         */
        private String mCmdIp;

        public void ScreenShareH264Info() {
            mPrevMode = 0;
            mMode = 0;
        }

        public String getCmdIp() {
            return mCmdIp;
        }

        public int getState() {
            return mState;
        }

        public int getPrevMode() {
            return mPrevMode;
        }

        public void deleteDevice(String ip) {
            mTargetIpList.remove(ip);
        }

        public void addDevice(String ip) {
            mTargetIpList.add(ip);
        }

        public void resetDevice(List<String> ipList) {
            mTargetIpList.clear();
            mTargetIpList.addAll(ipList);
        }

        public int getMode() {
            return mMode;
        }

        public boolean isSender() {
            return mIsSender;
        }

        /**
         * Sets every field from the arguments; the list is stored as given, not copied.
         */
        public void setInfo(int mode, String serverIp, String serverId, String serverName,
            int rtpPort, int rtcpPort, List<String> targetIpList) {
            mPrevMode = mMode;
            mMode = mode;
            mPrevServerIp = mServerIp;
            mServerIp = serverIp;
            mServerId = serverId;
            mServerName = serverName;
            mRtpPort = rtpPort;
            mRtcpPort = rtcpPort;
            mTargetIpList = targetIpList;
            setMode(mMode);
        }

        /**
         * Fields are read in order, and a missing key throws a JSONException that is caught here,
         * leaving earlier fields with new values and later ones with old values. Without
         * clientIpList, the only target is the command source.
         */
        public void setInfo(String cmdIp, JSONObject json) {
            mCmdIp = cmdIp;
            mPrevMode = mMode;
            try {
                mMode = json.getInt("mode");
                setMode(mMode);
                mPrevServerIp = mServerIp;
                mServerIp = json.getString("ip");
                mServerName = json.getString("name");
                mServerId = json.getString("id");
                mRtpPort = json.getInt("rtpPort");
                mRtcpPort = json.getInt("rtcpPort");
                // In mode 1, mIsSender keeps its previous value.
                if (mMode != 1) {
                    mIsSender = myIp.equals(mServerIp);
                }

                if(json.has("clientIpList")) {
                    mTargetIpList = getIpList(json.getJSONArray("clientIpList"));
                } else {
                    mTargetIpList = new ArrayList<String>();
                    mTargetIpList.add(mCmdIp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getRtpPort() {
            return mRtpPort;
        }

        public int getRtcpPort() {
            return mRtcpPort;
        }

        public String getServerIp() {
            return mServerIp;
        }

        public String getServerId() {
            return mServerId;
        }

        public String getServerName() {
            return mServerName;
        }

        public boolean isPc() {
            return mIsPc;
        }

        public void setIsPc() {
            if (isMode(1)
                    && isMode(3)) {
                mIsPc = true;
            }
        }

        /**
         * Elements that cannot be read as strings are skipped.
         */
        private List<String> getIpList(JSONArray jsonArray){
            List<String> ipList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ipList.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return ipList;
        }

        public List<String> getTargetIpList() {
            // Returns the live list, so callers that change it change this info.
            return this.mTargetIpList;
        }

        public String getPrevServerIp() {
            return mPrevServerIp;
        }

        /**
         * Returns a fresh copy with duplicates merged; changing it leaves mTargetIpList untouched.
         */
        public Set<String> getTargetIpSet() {
            return new HashSet<>(mTargetIpList);
        }

        /**
         * Moves the current mode and server IP into the previous fields but keeps mState and
         * mCmdIp, so getState() can stay non-zero after this.
         */
        public void clean() {
            mPrevMode = mMode;
            mIsSender = false;
            mMode = 0;
            mPrevServerIp = mServerIp;
            mServerIp = null;
            mServerId = null;
            mServerName = null;
            mRtpPort = 0;
            mRtcpPort = 0;
            mTargetIpList = null;
        }

        /**
         * Same reset, then clears the bit of the payload's mode; a payload without a mode gives 0,
         * whose mask is 0 and clears nothing.
         */
        public void clean(JSONObject data) {
            mPrevMode = mMode;
            mIsSender = false;
            mMode = 0;
            mPrevServerIp = mServerIp;
            mServerIp = null;
            mServerId = null;
            mServerName = null;
            mRtpPort = 0;
            mRtcpPort = 0;
            mTargetIpList = null;
            resetMode(getMode(data));
        }

        int getMode(JSONObject data) {
            int mode = 0;
            try {
                mode = data.getInt("mode");
            } catch (JSONException e){ }

            return mode;
        }

        // Each non-zero mode maps to its own bit in mState
        int getState(int mode) {
            if(mode == 0) {
                return 0;
            }
            // Example: mode 3 gives 1<<2 = 4, and mode 4 gives 8.
            return 1<<(mode-1);
        }

        public void setState(int mode) {
            mState |= getState(mode);
        }

        public void resetState(int mode) {
            mState = mState & ~getState(mode);
        }

        /**
         * Example: mState 0b0110 (modes 2 and 3) makes isMode(3) true and isMode(4) false;
         * isMode(0) is true for any mState because its mask is 0.
         */
        public boolean isMode(int mode) {
            return (mState & getState(mode)) == getState(mode);
        }

        /**
         * Takes a raw mask rather than a mode number.
         */
        public boolean isState(int state) {
            return (mState & state) == state;
        }

        public void setMode(int mode) {
            setState(mode);
        }

        /**
         * Clearing mode 3 also clears modes 2 and 4, so mState 0b1110 becomes 0.
         */
        public void resetMode(int mode) {
            resetState(mode);
            if (mode == 3) {
                resetState(2);
                resetState(4);
            }
        }
    }
}
