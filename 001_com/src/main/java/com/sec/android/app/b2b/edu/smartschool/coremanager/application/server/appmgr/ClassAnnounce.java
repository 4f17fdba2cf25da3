/*
 * Announces the current lecture to devices one IP address at a time over TCP unicast. Callers
 * queue addresses with putInteractionApp. A single daemon worker created by start takes them from
 * the shared queue in arrival order and calls sendLectureInfo. When monitoring mode is on, it also
 * tells the core client that the student at that address is online. stop interrupts the worker and
 * drops any addresses still waiting, so nothing is served until start runs again.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClient;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetworkMessageFactory;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsSendingNetworkMessage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

class ClassAnnounce {
    private final String TAG = ClassAnnounce.class.getSimpleName();

    /**
     * Null before start and after stop; start checks it to shut down a previous worker before
     * creating a new one.
     */
    private Thread mWorkerThread = null;
    /**
     * Unbounded LinkedBlockingQueue, so offer does not reject entries and take blocks the worker
     * while the queue is empty.
     */
    private BlockingQueue<String> mDataQ = null;

    private IServerCoreAppMediator mCoreMediator = null;
    private IServerClassMgr mClassMgr = null;
    private Context mContext = null;

    public ClassAnnounce(IServerCoreAppMediator coreMediator, IServerClassMgr classMgr, Context context) {
        this.mDataQ = new LinkedBlockingQueue<>();
        this.mCoreMediator = coreMediator;
        this.mClassMgr = classMgr;
        this.mContext = context;
    }

    /**
     * A restart first runs stop, which also clears the queue, so addresses queued before the
     * restart are dropped. Thread creation errors are logged rather than thrown.
     */
    public void start() {
        if(this.mWorkerThread != null) {
            stop();
        }

        try {
            this.mWorkerThread = new Thread(new AnnounceLectureRunnable());
            this.mWorkerThread.setDaemon(true);
            this.mWorkerThread.setName("IMS Announce Lecture");
            this.mWorkerThread.start();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * The interrupt makes the worker's blocking take or sleep throw InterruptedException, which
     * ends its loop.
     */
    public void stop() {
        try {
            if(this.mWorkerThread != null) {
                this.mWorkerThread.interrupt();
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        this.mWorkerThread = null;

        if(this.mDataQ != null) {
            this.mDataQ.clear();
        }
    }

    /**
     * Only an exact string match counts as a duplicate, and only while it is still queued; once
     * the worker has taken an IP, the same IP can be queued again.
     */
    public void putInteractionApp(String ip) {
        try {
            if(!this.mDataQ.contains(ip)) {     // skip addresses already waiting to be announced
                this.mDataQ.offer(ip);
            } else {
                MLog.e(this.TAG + " Announce Lecture info. Aready contatin IP:" + ip);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Returns 0 once the message is handed to the network server. It returns 100000 when
     * StringUtil.isNull rejects the IP, when the course has no lecture JSON, or when any step
     * throws.
     */
    public int sendLectureInfo(String ip) {
        int nResult = 100000;

        if (!StringUtil.isNull(ip)) {
            try {
                // The lecture JSON from the server course info gets this server's node name, local
                // IP, local port and the file-share root directory added before sending.
                JSONObject obj = this.mClassMgr.getServerCourseInfo().getJSONLectureInfo();
                if (obj != null) {
                    obj.put("nodeName", this.mCoreMediator.getImsNetServer().getNodeName());
                    obj.put("ipAddr", this.mCoreMediator.getImsNetServer().getLocalIpAddress());
                    obj.put("port", this.mCoreMediator.getImsNetServer().getLocalPort());
                    obj.put("rootDirPath", ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH);

                    MLog.i(this.TAG + " Announce Lecture To IP:" + ip + ", json:" + obj.toString());

                    // The JSON goes through ImsJsonUtil.convertJsonCharterset and is wrapped as a
                    // TCP unicast message addressed only to this IP.
                    ImsSendingNetworkMessage netMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
                            1,
                            ImsJsonUtil.convertJsonCharterset(obj), ip);

                    this.mCoreMediator.getImsNetServer().sendData(netMsg);

                    nResult = 0;
                } else {
                    MLog.e(this.TAG + " Announce Lecture To IP:" + ip + " failed, JSONObj is null");
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        return nResult;
    }

    private class AnnounceLectureRunnable implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // The worker blocks here until an address is queued; this call and the sleep
                    // below are where an interrupt from stop arrives.
                    String ip = mDataQ.take();

                    // The returned code is not used here; the monitoring step below runs either
                    // way.
                    sendLectureInfo(ip);

                    // In monitoring mode the IP is mapped to a student ID and then to that
                    // student's info. The core client is notified only when the info exists and
                    // reports online. Lookup errors are logged without ending the loop.
                    if(mClassMgr.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
                        try {
                            String strStudentID = mClassMgr.getServerCourseInfo().getStudentID(ip);
                            ImsStudentInfo studentInfo = mClassMgr.getServerCourseInfo().getStudentInfo(strStudentID);

                            if (studentInfo != null && studentInfo.isOnline()) {
                                ImsCoreClient.getInstance(mContext).notifyStudentOnline(studentInfo.getID(), ip);
                            } else {
                                MLog.d(TAG + " AnnounceLecture Not yet student online");
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }

                    // Spaces announcements at least 100 ms apart.
                    Thread.sleep(100);
                } catch (Exception e) {
                    // An interrupt ends the worker; any other exception is logged and the loop
                    // goes on to the next queued address.
                    if(e instanceof InterruptedException) {
                        MLog.d(TAG + " IMS AnnounceLectureRunnable is stopped");
                        break;
                    } else {
                        MLog.e(TAG + " IMS AnnounceLectureRunnable processing exception", e);
                    }
                }
            }
        }
    }
}
