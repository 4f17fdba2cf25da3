/*
 * Runs an Android service that drives one SrmInstance multicast session, sending files from the
 * teacher device to students and receiving them on the other side. init opens the session on a
 * group address built from the teacher's IP. sendFileBySRM queues a send job, and the shared
 * srmCallback turns library notifications into state changes on FSDataObject transfers and calls
 * to the ISrmResultListener. Received files land in a hidden staging folder and are then moved to
 * the destination named in their JSON info. For app id 3 files, a Handler watchdog calls deinit if
 * progress stops. setUserInfo should come before init, because init reads the role to pick the
 * group address and parameters.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.dmc.srm.SrmCallback;
import com.samsung.dmc.srm.SrmInstance;
import com.samsung.dmc.srm.SrmNotifyReason;
import com.samsung.dmc.srm.SrmReceiversFileStatus;
import com.samsung.dmc.srm.SrmRecvInfo;
import com.samsung.dmc.srm.SrmUpdateInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.imsutils.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one SRM instance and at most one session at a time. mSrm and mSrmSessionId together say
 * whether a session is live, and both the send and the cancel method check both before touching
 * the library.
 */
public final class SrmService extends Service implements ISrmService {

    private final String TAG = SrmService.class.getSimpleName();
    /**
     * Watermark timeout handed to SrmWriteFile with every job: 6 * 1000 gives 6000 ms.
     */
    private final int SRM_WATERMARK_TIMEOUT = 6 * 1000; // milliseconds
    /**
     * Fallback group address; makeSrmMulticastIp keeps its first two octets and replaces the last
     * two with those of the teacher's address.
     */
    private final String SRM_MULTICAST_IP_DEFAULT = "239.255.255.250"; // default multicast IP
    /**
     * Used for the session and repeated in log lines, so every side of a transfer must use the
     * same value.
     */
    private final int SRM_MULTICAST_PORT = 49001; // multicast port(Don't modify)
    /**
     * Thresholds read by sendFileBySRM: 21 to 30 online students pick one backoff, more than 30
     * pick another, and 20 or fewer leave the session parameters unchanged.
     */
    private final int ONLINE_STUDENTS_CNT_20 = 20;
    private final int ONLINE_STUDENTS_CNT_30 = 30;

    public final int SRM_SERVICE_FILE = 0;
    public final int SRM_SERVICE_STREAM = 1;
    public final int SRM_SERVICE_DATA = 2;

    /**
     * Staging folder for incoming SRM files under external storage; init and deinit both delete
     * it, so nothing kept there survives a session restart.
     */
    public final String SRM_RECV_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+ImsCommonUDM.FILE_SHARE_CONFIG.APP_ROOT_DIR_NAME+File.separator+".SRM";

    // Globals
    private Context mContext = null;
    /**
     * Shared singleton holding the transfer table; the callback finds transfers in it by SRM
     * session id and job id.
     */
    private FSDataObject mDataObject = FSDataObject.getInstance();
    private SrmInstance mSrm = null;
    private boolean mIsTeacher;  // 공학기기 마스터 여부(Teacher Master or Student Master)
    private String mId;
    private String mSrmMcastIp = null;
    /**
     * -1 means no session. SrmCreateSession results above 0 count as valid, and every check in
     * this class tests > 0.
     */
    private int mSrmSessionId = -1;
    /**
     * Both are set by setSendFileList and read only when a received file completes; deinit drops
     * both references.
     */
    private JSONArray mFilesInfoJSArray = null;
    private HashMap<String, Boolean> mDownCompleteState = null;
    /**
     * Set through setISrmResultListener and called without a null check by the watchdog, deinit
     * and the callback, so it must be set before any of them runs.
     */
    private ISrmResultListener mListener; // 전송 진행률 정보 등을 외부로 전달할 리스너
    /**
     * Per receive session, the JSON info of the file in progress. Once handled, an entry is set to
     * null rather than removed, which marks it done for the watchdog, completion and abort paths
     * while its key stays for deinit.
     */
    private HashMap<Integer, JSONObject> mRxSessionMap = new HashMap<Integer, JSONObject>();
    /**
     * Created in onCreate with the no-argument Handler constructor, so it is bound to the looper
     * of the thread running onCreate and watchdog timeouts are handled there.
     */
    private Handler mRxWatchdogHandler = null;
    /**
     * Created on the first matching bind and reused for every later one.
     */
    private SrmServiceBinder mBinder = null;

    @Override
    public void onCreate() {
        // Builds the watchdog handler here so it exists before init can schedule any watchdog
        // message.
        super.onCreate();
        mContext = getApplicationContext();
        mContext.getMainLooper();
        // A watchdog message fires only if no progress update, completion or abort removed it in
        // time; its arg1 carries the receive session id.
        mRxWatchdogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 10001 : SRM 수신 watchdog 메시지
                if (msg.what == FSConstants.MSG_SRM_WATCHDOG) {
                    // A null entry means the session already completed or aborted, so nothing is
                    // done.
                    int sessionId = msg.arg1;
                    JSONObject jObj = mRxSessionMap.get(sessionId);
                    MLog.d(TAG, String.format("MSG_SRM_WATCHDOG sessionId:%d DATA:%s", sessionId, jObj != null ? jObj.toString() : ""));
                    if (sessionId > 0 && jObj != null) {
                        // Nulling the entry first makes a late completion or abort for the same
                        // session skip its handling.
                        mRxSessionMap.put(sessionId, null);
                        int appId = jObj.optInt(FSConstants.JSON_TAG_APP_ID);
                        // Only app id 3 files get the forced FILE_COMPLETE at 100, a watchdog
                        // failure code on their file entry, and a full deinit that also closes the
                        // session.
                        if (appId == 3) {
                            mListener.onSrmProgress(ISrmResultListener.FILE_COMPLETE, sessionId, 100, null);
                            String strDst = jObj.optString(FSConstants.JSON_TAG_DST_NAME);
                            setResultCode(strDst, ImsCommonUDM.RESULT_CODE.ERR_FILE_SHARE_WATCHDOG_FAIL);
                            deinit();
                        }
                    }
                }
            }
            
        };
    }

    public IBinder onBind(Intent intent) {
        // Only an intent with this exact action gets the binder; any other intent gets null.
        if ("com.sec.android.app.b2b.edu.smartschool.fileshare.SRM_SERVICE_BIND".equals(intent.getAction())) {
            if (mBinder == null) {
                // The binder returns the service object itself, so bound clients call its methods
                // directly.
                mBinder = new SrmServiceBinder() {
                    public ISrmService getSrmService() {
                        return SrmService.this;
                    }
                };
            }
            return mBinder;
        }
        return null;
    }

    /**
     * Calls deinit when the object is finalized; deinit leaves the SRM library alone when mSrm is
     * already null.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        deinit();
    }

    /**
     * Does nothing while an instance exists, so a second call keeps the current session; reinit is
     * the way to restart. The steps run in order: instance, group address, fresh staging folder,
     * session, student parameters, start, then callback hookup.
     */
    public void init() {
        MLog.i(TAG, "init()");
        boolean result = false;
        if (mSrm == null) {
            mSrm = new SrmInstance();
            if (mSrm == null) {
                return;
            }
        
            // create srm instance
            if (!mSrm.SrmCreateInstance(0)) {
                // A failed SrmCreateInstance is only logged; the following steps still run, and a
                // failed session then shows up as an id of 0 or less.
                MLog.i(TAG, String.format("%s SrmCreateInstance() F!", String.format("init()")));
            } else {
                MLog.i(TAG, String.format("%s SrmCreateInstance() OK!", String.format("init()")));
            }
            
            if(mIsTeacher){
                mSrmMcastIp = makeSrmMulticastIp(ImsCoreServerMgr.getInstance(mContext).getLocalIpAddress());
            } else{
                mSrmMcastIp = makeSrmMulticastIp(ImsCoreClientMgr.getInstance(mContext).getTeacherMainIPAddr());
            }
            
            // create receive folder
            FileUtil.removeFolder(SRM_RECV_PATH);
            // The folder was just removed, so it starts empty and any partial files from an
            // earlier session are gone.
            FileUtil.mkFolder(SRM_RECV_PATH);
            
            // create srm session
            mSrmSessionId = mSrm.SrmCreateSession(SRM_RECV_PATH, mSrmMcastIp, SRM_MULTICAST_PORT);
            // A failed session is only logged; the later SrmStart and sendFileBySRM calls still
            // see the id and treat values of 0 or less as no session.
            if(mSrmSessionId > 0){
                MLog.i(TAG, String.format("%s SrmCreateSession() OK [%d]", String.format("init()"), mSrmSessionId));
            }else{
                MLog.i(TAG, String.format("%s SrmCreateSession() F  [%d]", String.format("init()"), mSrmSessionId));
            }
            
            // set parameters
            if(!mIsTeacher){
                // Only students set parameters here, using the larger backoff; the teacher sets
                // them on each send in sendFileBySRM, based on the online student count.
                mSrm.SrmSetParams(mSrmSessionId, FSConstants.DEF_SRM_PARITY, FSConstants.DEF_SRM_TX_RATE, FSConstants.DEF_SRM_BACKOFF_30, true); // 학생은 로컬에서 최대 파라미터로 설정
            }

            // start srm manager as sender or receiver
            if (mSrm.SrmStart(mSrmSessionId)) {
                MLog.i(TAG, String.format("%s SrmStart() OK", String.format("init()")));
                result = true;
            } else {
                MLog.i(TAG, String.format("%s SrmStart() F", String.format("init()")));
                result = false;
            }
            
            // Starting with an empty session map and no pending watchdog keeps entries and timers
            // from an earlier session out of the new one. After this, notifications go to
            // srmCallback until deinit detaches it.
            mRxSessionMap.clear();
            
            // set callback
            mSrm.mCallback = srmCallback;
            mRxWatchdogHandler.removeMessages(FSConstants.MSG_SRM_WATCHDOG);
            
            MLog.i(TAG, String.format("%s srmSession[%d] start[%s] [%s:%d]", String.format("init()"), mSrmSessionId, result ? "OK" : "FAIL", mSrmMcastIp, SRM_MULTICAST_PORT));
        }
    }

    /**
     * Stops and closes the session before the instance is destroyed, then detaches the callback
     * and notifies listeners. The fields not tied to the instance are reset even when mSrm is
     * already null.
     */
    public void deinit() {
        MLog.i(TAG, "deinit()");
        if (mSrm != null) {
            
            // A session id of 0 or less means there is no session to stop or close, and only the
            // instance is destroyed.
            if (mSrmSessionId > 0) {
                
                // stop srm manager
                if (mSrm.SrmStop(mSrmSessionId)) {
                    MLog.i(TAG, String.format("%s SrmStop() OK", String.format("deinit()")));
                } else {
                    MLog.i(TAG, String.format("%s SrmStop() F", String.format("deinit()")));
                }

                //SrmCloseSession
                if (mSrm.SrmCloseSession(mSrmSessionId)) {
                    MLog.i(TAG, String.format("%s SrmCloseSession() OK", String.format("deinit()")));
                } else {
                    MLog.i(TAG, String.format("%s SrmCloseSession() F", String.format("deinit()")));
                }
                
                // Resetting to -1 makes later calls see no session, so sendFileBySRM will rebuild
                // one through reinit.
                mSrmSessionId = -1;
            }
            
            // destroy srm instance
            if (mSrm.SrmDestroyInstance()) {
                MLog.i(TAG, String.format("%s SrmDestroyInstance() OK", String.format("deinit()")));
            } else {
                MLog.i(TAG, String.format("%s SrmDestroyInstance() F", String.format("deinit()")));
            }
            
            mSrm.mCallback = null;
            mSrm = null;
            
            // Keys stay in the map after their entry is nulled, so every session seen since init
            // gets FILE_COMPLETE at 100, whether it finished or not.
            for(int sessionId : mRxSessionMap.keySet()){
                mListener.onSrmProgress(ISrmResultListener.FILE_COMPLETE, sessionId, 100, null);
            }
            mRxSessionMap.clear();
            mRxWatchdogHandler.removeMessages(FSConstants.MSG_SRM_WATCHDOG);
            // Removing the staging folder also deletes any partially received file.
            FileUtil.removeFolder(SRM_RECV_PATH);
        }
        
        mSrmMcastIp = null;
        if (mFilesInfoJSArray != null) {
            mFilesInfoJSArray = null;
        }
        // The map passed to setSendFileList is cleared in place, so the caller's own reference
        // sees it empty. An empty map is not cleared, and the reference to it is kept.
        if (mDownCompleteState != null && mDownCompleteState.size() > 0) {
            mDownCompleteState.clear();
            mDownCompleteState = null;
        }
    }
    
    /**
     * Forces a fresh instance and session, since init alone does nothing while mSrm exists.
     */
    public void reinit() {
        deinit();
        init();
    }

    /**
     * Role and id for later init calls; a role change takes effect only at the next init or
     * reinit.
     */
    public void setUserInfo(boolean isTeacher, String id) {
        mIsTeacher = isTeacher;
        mId = id;
    }
    
    /**
     * Stores the references, not copies: setResultCode writes send results into these JSON entries
     * and the completion path marks the map, so the caller sees both change. Map keys must match
     * destination paths as rewritten in SRM_RX_FILE_INFO, since lookups use the rewritten path.
     */
    public void setSendFileList(JSONArray filesInfoJSArray, HashMap<String, Boolean> downCompleteState){
        mFilesInfoJSArray = filesInfoJSArray;
        mDownCompleteState = downCompleteState;
    }

    /** SRM 으로 전송 대상 멤버에게 파일 전송 시작. <br> 
     * 사용 전에 setUserInfo() 설정 필요.
     * @return SRM job id (0 이하 : 전송 실패)
     */
    public int sendFileBySRM(FSObjTran oTran){
        // -1 is returned unchanged when no session can be set up.
        int retJobId = -1;
        // Created again here because deinit may have removed the folder since the last init.
        FileUtil.mkFolder(SRM_RECV_PATH);
        
        // 세션이 없으면 전송 시점에 재수립 //
        if(mSrm == null ||  mSrmSessionId <= 0){
            // A missing instance or session is rebuilt on demand, which also recreates the staging
            // folder and picks a new group address.
            reinit();
        }
        MLog.d(TAG, String.format("%s MIP[%s:%d] Session[%d]", String.format("sendFileBySRM()"), mSrmMcastIp, SRM_MULTICAST_PORT, mSrmSessionId));
        if(mSrm != null && mSrmSessionId > 0){
            // create member list for srm
            ArrayList<String> lstMbrs = new ArrayList<String>();
            // Members flagged mIsMgr are left out, so the job targets only the other members' IPs.
            for(FSObjMember oMbr : oTran.lstMembers.values()){
                if(!oMbr.mIsMgr) {
                    lstMbrs.add(oMbr.mIp);
                }
            }
            
            ArrayList<String> lstFiles = new ArrayList<String>();
            ArrayList<String> lstInfos = new ArrayList<String>();
            // Each file adds its name and the JSON of its first record to the job. Send and
            // receive times are stamped now, so the watermark handler can copy this send time into
            // each receiver's record.
            for(FSObjFile oFile : oTran.lstFiles) {
                FSObjFileRecord oRec = oFile.getFirstRecord();
                oRec.mSendTime = oRec.mRecvTime = System.currentTimeMillis();
                lstFiles.add(oFile.mName);
                lstInfos.add(oRec.mJsonObj.toString());
            }
            
            // 연결된 학생 수에 따라서 파라미터 설정 분기 //
            int memberCnt = ImsCoreServerMgr.getInstance(mContext).getOnlineStudentCount();
            {
                // For example, 25 online students take this branch, with BACKOFF_20 or custom
                // field 2. 40 students take the next branch, with BACKOFF_30 or field 3. 20 or
                // fewer skip both, and the session keeps its earlier parameters.
                if(memberCnt > ONLINE_STUDENTS_CNT_20 && memberCnt <= ONLINE_STUDENTS_CNT_30) {
                    // Custom values come from getSRMParams as slash-separated fields: field 0 goes
                    // in the parity slot, field 1 in the rate slot, and field 2 or 3 in the
                    // backoff slot. If the file can't be opened, null is returned and the
                    // parameters stay unchanged.
                    if(FSConstants.IS_USE_SRM_CUSTOM_PARAMS) {
                        String [] arrParams = getSRMParams();
                        if(arrParams != null && arrParams.length > 0) {
                            mSrm.SrmSetParams( mSrmSessionId, Integer.valueOf(arrParams[0]), Double.valueOf(arrParams[1]), Double.valueOf(arrParams[2]), true );
                        }
                    } else {
                            mSrm.SrmSetParams(mSrmSessionId, FSConstants.DEF_SRM_PARITY, FSConstants.DEF_SRM_TX_RATE, FSConstants.DEF_SRM_BACKOFF_20, true);
                    }
                } else if(memberCnt > ONLINE_STUDENTS_CNT_30) {
                    if(FSConstants.IS_USE_SRM_CUSTOM_PARAMS) {
                        String [] arrParams = getSRMParams();
                        if(arrParams != null && arrParams.length > 0) {
                            mSrm.SrmSetParams( mSrmSessionId, Integer.valueOf(arrParams[0]), Double.valueOf(arrParams[1]), Double.valueOf(arrParams[3]), true );
                        }
                    } else {
                        mSrm.SrmSetParams(mSrmSessionId, FSConstants.DEF_SRM_PARITY, FSConstants.DEF_SRM_TX_RATE, FSConstants.DEF_SRM_BACKOFF_30, true);
                    }
                }
            }
            
            // file send
            retJobId = mSrm.SrmWriteFile(mSrmSessionId, lstFiles, lstInfos, lstMbrs, SRM_WATERMARK_TIMEOUT);
            MLog.i(TAG, String.format("%s SrmWrite() %s srmID[%d:%d] tranID:[%d]", String.format("sendFileBySRM()"), (retJobId > 0) ? "OK" : "FAIL", mSrmSessionId, retJobId, oTran.mTranId));
            // A job id above 0 means the job was accepted. Session and job id are then stored on
            // the transfer, so the callback can find it again through getTranBySrmId.
            if(retJobId > 0){
                oTran.mContentInfo.mSrmSessionId = mSrmSessionId;
                oTran.mContentInfo.mSrmJobId = retJobId;
                oTran.mContentInfo.mSrmProgress = 0;
                oTran.mStSend = FSConstants.ST_SEND.DOING;
                for(FSObjFile oFile : oTran.lstFiles) {
                    oFile.mStSend = FSConstants.ST_SEND.DOING;
                    MLog.i(TAG, oFile.mName);
                }
            }
        }else{
            MLog.e(TAG, String.format("%s FAIL mSrm[%s] mSession[%s] tran:%d", String.format("sendFileBySRM()"), (mSrm != null)?"Exist":"NotExist", (mSrmSessionId > 0)?"Exist":"NotExist", oTran.mTranId));
        }
        
        return retJobId;
    }
    
    /** 진행 중인 SRM 전송을 취소.
     * @param oTran : 취소할 전송
     * @return 취소 성공 여부
     */
    public boolean cancelSRMSend(FSObjTran oTran){
        // The transfer is marked cancelled and its SRM ids set to -1 before the library call,
        // whatever its outcome. Callbacks then no longer match it, because they require mSrmJobId
        // > 0.
        boolean result = false;
        if(mSrm != null && mSrmSessionId > 0){
            FSConstants.TYPE_SEND typeSend = oTran.mContentInfo.mTypeSend;
            int srmSession = oTran.mContentInfo.mSrmSessionId;
            int srmJobId = oTran.mContentInfo.mSrmJobId;
            oTran.mStSend = FSConstants.ST_SEND.CANCEL;
            oTran.mContentInfo.mSrmProgress = 0;
            oTran.mContentInfo.mSrmSessionId = -1;
            oTran.mContentInfo.mSrmJobId = -1;
            
            // Only SRM-type transfers with a job id above 0 are cancelled in the library; all
            // others return false, even though their state was reset above.
            if(typeSend == FSConstants.TYPE_SEND.SRM && srmJobId > 0){
                result = mSrm.SrmTransmissionCancel(srmSession, srmJobId);
            }
            MLog.i(TAG, String.format("%s %s!! tran[%d] TYPE[%s] srmId[%d:%d]",  String.format("cancelSRMSend()"), result?"OK":"FAIL", oTran.mTranId, typeSend, srmSession, srmJobId));
        }else{
            MLog.e(TAG, String.format("%s FAIL mSrm[%s] mSession[%s] tran:%d", String.format("cancelSRMSend()"), (mSrm != null)?"Exist":"NotExist", (mSrmSessionId > 0)?"Exist":"NotExist", oTran.mTranId));
        }
        return result;
    }
    
    /**
     * Null before init has run and again after deinit.
     */
    public String getCurrentMulticastIp(){
        return mSrmMcastIp;
    }
    
    /**
     * A null argument is replaced with a do-nothing listener, so every internal call on mListener
     * still has a target.
     */
    public void setISrmResultListener(ISrmResultListener listener) {
        if(listener == null) {
            mListener = new ISrmResultListener() {
                public void onSrmProgress(int event, int id, int progress, Object info) { }
                public void onSrmDataNotify(JSONObject jObj) { }
            };
        } else {
            mListener = listener;
        }
    }

    /** offlineIp 로 지정된 수신자를 SRM ACK 대상 리스트에서 제외.
     */
    public void removeSRMAckingReceivers(String offlineIp){
        // Uses the current session id, which is -1 when no session is open; the result is only
        // logged.
        if(mSrm != null){
            if(mSrm.SrmRemoveAckingReceiversWithIp(mSrmSessionId, offlineIp)){
                MLog.i(TAG, "SrmRemoveAckingReceiversWithIp() OK!");
            }else{
                MLog.i(TAG, "SrmRemoveAckingReceiversWithIp() FAIL!");
            }
        }
    }

    /**
     * One callback object is shared by every session. Its fields hold timestamps for the gaps
     * shown in log lines and the last reported percentages, so progress is passed on only when it
     * changes.
     */
    private SrmCallback srmCallback = new SrmCallback() {

        // Minimum gap in ms between receive progress reports. A positive report period in a file's
        // info replaces it, and the new value stays for later files.
        private long mRxUpdatePeriod = 2000;
        private long mRxUpdateTime = 0;
        private long mRecvTxTime = 0;
        private long mRecvRxTime = 0;
        private int  mPrevTxPercent = 0;
        private int  mPrevRxPercent = 0;
        
        @Override
        public void notify(SrmNotifyReason reason, int sessionId, int arg, Object data) {
            
            switch (reason) {
                case SRM_TX_FILE_START: // 파일 전송 시작!
                {
                    if (data != null) {
                        // Marks the last send event, so later send log lines show the gap since
                        // it.
                        mRecvTxTime = System.currentTimeMillis();
                        SrmReceiversFileStatus info = (SrmReceiversFileStatus) data;
                        MLog.i(TAG, String.format("callback_notify [%s] srmId[%d:%d] arg:%d INFO:%s", reason, sessionId, info.jobId, arg, info.currentFileInfo));
                    }
                    break;
                }

                case SRM_TX_OBJECT_SENT:
                {
                    SrmReceiversFileStatus info = (SrmReceiversFileStatus) data;
                    MLog.i(TAG, String.format("callback_notify [%s] srmId[%d:%d] arg:%d INFO:%s", reason, sessionId, info.jobId, arg, info.currentFileInfo));
                    break;
                }
            
                case SRM_REMOTE_RECEIVER_ACTIVE: // 패킷을 받는 Receiver가 추가 되었음.
                {
                    MLog.i(TAG, String.format("callback_notify [%s] id[%d] %d INFO:%s", reason, sessionId, arg, data));
                    break;
                }
            
                case SRM_TX_FLUSH_SENT: // 전송 완료 후 Flush Socket 전송 시작
                {
                    MLog.i(TAG, String.format("callback_notify [%s] srmId[%d] arg:%d INFO:%s", reason, sessionId, arg, data));
                    break;
                }
            
                case SRM_TX_FLUSH_COMPLETED: // 전송 완료 응답
                {
                    SrmReceiversFileStatus info = (SrmReceiversFileStatus) data;
                    MLog.i(TAG, String.format("callback_notify [%s] srmId[%d:%d] arg:%d INFO:%s", reason, sessionId, info.jobId, arg, info.currentFileInfo));
                    break;
                }
            
                // arg is the number of entries read from info.localIP and info.isAckRecv. Each
                // receiver's result goes into its own record, and the transfer is closed once
                // nothing is left undone.
                case SRM_TX_WATERMARK_COMPLETED: // All files transfer completed
                {
                    if (data != null) {
                        SrmRecvInfo info = (SrmRecvInfo) data;
                        MLog.i(TAG, 
                            String.format(  "callback_notify [%s]%06d srmId[%d:%d] arg:%d INFO:%s", 
                                            reason, 
                                            (System.currentTimeMillis() - mRecvTxTime), 
                                            sessionId, info.jobId, arg, info.currentFileInfo));
                        mRecvTxTime = System.currentTimeMillis();

                        JSONObject jObj = null;
                        // The transfer is matched by session and job id; one already cancelled or
                        // finished has job id -1 and is skipped by the check below.
                        FSObjTran oTran = mDataObject.mFileTrans.getTranBySrmId(sessionId, info.jobId);
                        // oTran 이 정상인 경우에만 처리 //
                        if(info != null && oTran != null && oTran.mContentInfo.mSrmJobId > 0){
                            // Get Json data //
                            int nRecId = 0;
                            try{
                                // The record id comes from the file info JSON. A parse failure
                                // leaves it 0, so no file is looked up and only a log line
                                // follows.
                                jObj = new JSONObject(info.currentFileInfo);
                                nRecId = jObj.optInt(FSConstants.JSON_TAG_REC_ID);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The record id selects which file of the transfer this watermark
                            // belongs to.
                            FSObjFile oFile = (nRecId > 0) ? oTran.getObjFile(nRecId) : null;
                            if(oFile != null){
                                for(int i = 0; i < arg; i++){
                                    MLog.d(TAG, String.format("[SRM Send Result]%03d [IP]%s [AckRecv]%s", i, info.localIP[i], info.isAckRecv[i]?"Ack":"Nak"));
                                    // SRM records are keyed by receiver IP; a receiver without its
                                    // own record is skipped.
                                    FSObjFileRecord oRec = oFile.lstRecordsForSrm.get(info.localIP[i]);
                                    
                                    if(oTran != null && oFile != null && oRec != null){
                                        FSObjFileRecord oRecFirst = oFile.getFirstRecord();
                                        // Copies the shared send time stamped in sendFileBySRM
                                        // onto this receiver's record.
                                        oRec.mSendTime = oRecFirst.mSendTime;
                                        {
                                            
                                            // Ack 유무에 따라서 다르게 정의 //
                                            int nResult = 0;
                                            // Acked receivers get 0 and unacked ones 701, which is
                                            // passed to processSendResult as the result.
                                            if(info.isAckRecv[i] == false){
                                                nResult = 701;
                                            }
                                            
                                            // 처리 중복 방지 장치
                                            if (oRec.mMemberDst.mStFile != FSConstants.ST_FILE.HAS) {
                                                // A record whose destination member already HAS the
                                                // file was settled earlier, so a repeated watermark
                                                // does not process it twice.
                                                mDataObject.processSendResult(true, nResult, oRec.mJsonObj, oTran, oFile, oRec);
                                                
                                                // With IS_FTP_RETRY set, a missing ack is also
                                                // passed on as FILE_RETRY under the record id.
                                                if(nResult == 701 && FSConstants.IS_FTP_RETRY){
                                                    mListener.onSrmProgress(ISrmResultListener.FILE_RETRY, oRec.mRecordId, 0, null);
                                                }
                                            }else{
                                                MLog.d(TAG, String.format("already processed tm[%d] SUCCESS(%d) record[%d:%d:%s->%s(%s)] StSend:%s %s", oRec.mRecvTime-oRec.mSendTime, nResult, oRec.getTranId(), oRec.mRecordId, info.localIP[i], oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString(), jObj.toString()));
                                            }
                                        }
                                    }
                                }
                                
                                // Once no file is left undone, the transfer gets 100% and its SRM
                                // ids are cleared, so later notifications for the same job find
                                // nothing. Listeners then get FILE_INFO with the transfer object.
                                if(oTran.isExistNotDone() == false) {
                                    MLog.d(TAG, String.format("FILE SEND DONE: tran[%d] file[%s] recCount:%d", oTran.mTranId, oFile.mName, oFile.lstRecords.size()));
                                    MLog.d(TAG, String.format("TRAN SEND DONE: tran[%d]", oTran.mTranId));
                                    
                                    oTran.mContentInfo.mSrmProgress = 100;
                                    oTran.mContentInfo.mSrmSessionId = -1;
                                    oTran.mContentInfo.mSrmJobId = -1;
                                    
                                    // Setting 100 here means a later status of 100 is not reported
                                    // again.
                                    mPrevTxPercent = 100;
                                    mListener.onSrmProgress(ISrmResultListener.FILE_INFO, oTran.mTranId, 0, oTran);
                                }else{
                                    String strMsg = String.format("FILE SEND NOT DONE: tran[%d] file[%s]", oTran.mTranId, oFile.mName);
                                    MLog.d(TAG, strMsg);
                                }
                            }else{
                                MLog.d(TAG, String.format("oFile not found TRAN[%d : %d] recId:%d info[%s]", oTran.mTranId, FSConstants.GET_TRAN_ID(nRecId), nRecId, jObj == null?null:jObj.toString()));
                            }
                        }
                    }
                    break;
                }
                
                case SRM_RECEIVERS_FILE_RECEVING_STATUS: // 파일 전송 진행률
                {
                    if (data != null) {
                        SrmReceiversFileStatus info = (SrmReceiversFileStatus) data;
                        boolean needUpdate = false;
                        // The library's total is truncated to an int percent.
                        int nPercent = (int) info.totalFileRecvStatus;
                        MLog.i(TAG, String.format("callback_notify [%s]%06d srmId[%d:%d] arg:%d PROGRESS:%d%% INFO:%s", reason, (System.currentTimeMillis() - mRecvTxTime), sessionId, info.jobId, arg, nPercent, info.currentFileInfo));
                        mRecvTxTime = System.currentTimeMillis();
                        
                        // Passed on only when the percent differs from the last value, so 40
                        // followed by 40 yields one report. mPrevTxPercent is shared by all send
                        // jobs.
                        if(mPrevTxPercent != nPercent) {
                            needUpdate = true;
                            mPrevTxPercent = nPercent;
                        }
                        
                        if(needUpdate){
                            FSObjTran oTran = mDataObject.mFileTrans.getTranBySrmId(sessionId, info.jobId);
                            // Only a transfer with a live job gets its progress stored and
                            // reported under its transfer id.
                            if (oTran != null && oTran.mContentInfo.mSrmJobId > 0) {
                                oTran.mContentInfo.mSrmProgress = nPercent;
                                mListener.onSrmProgress(ISrmResultListener.FILE_PROGRESS, oTran.mTranId, oTran.mContentInfo.mSrmProgress, null);
                            }
                        }
                    }
                    break;
                }
                
                case SRM_RX_OBJECT_NEW:
                {
                    MLog.i(TAG, String.format("callback_notify [%s] srmId[%d] arg:%d INFO:%s", reason, sessionId, arg, data));
                    break;
                }
            
                case SRM_RX_FILE_INFO: // 파일 수신 시작
                {
                    MLog.i(TAG, String.format("callback_notify [%s]srmId[%d] arg:%d INFO:%s", reason, sessionId, arg, data));
                    // A new incoming file resets the receive percent and its timer.
                    mPrevRxPercent = 0;
                    mRecvRxTime = System.currentTimeMillis();
                    try {
                        // data is a JSON string here. The sender's /storage/sdcard0 prefix is
                        // replaced with this device's root, so /storage/sdcard0/x/a.pdf becomes
                        // EXT_ROOT_DIR_PATH/x/a.pdf.
                        JSONObject jObj = new JSONObject((String)data);
                        String dstFilePath = jObj.getString(FSConstants.JSON_TAG_DST_FILE).replace("/storage/sdcard0", ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH);
                        jObj.put(FSConstants.JSON_TAG_DST_FILE, dstFilePath);
                        // Stored per session, so the update, completion, abort and watchdog paths
                        // can all find this file's info.
                        mRxSessionMap.put(sessionId, jObj);
                        
                        int period = jObj.optInt(FSConstants.JSON_TAG_REPORT_PERIOD);
                        if(period > 0) {
                            mRxUpdatePeriod = period;
                        }
                        
                        int appId = jObj.optInt(FSConstants.JSON_TAG_APP_ID);
                        String strName = jObj.optString(FSConstants.JSON_TAG_FILE_NAME);
                        // For app id 3, the file name is reported and the watchdog starts. At most
                        // one watchdog message is pending at a time, because any earlier one is
                        // removed first.
                        if(appId == 3) {
                            mRxUpdateTime = System.currentTimeMillis();
                            mListener.onSrmProgress(ISrmResultListener.FILE_INFO, sessionId, 0, strName);
                            mRxWatchdogHandler.removeMessages(FSConstants.MSG_SRM_WATCHDOG);
                            mRxWatchdogHandler.sendMessageDelayed(mRxWatchdogHandler.obtainMessage(FSConstants.MSG_SRM_WATCHDOG, sessionId, 0, null), ImsCommonUDM.FILE_SHARE_CONFIG.FILE_SHARE_WATCHDOG_TIME);
                        }
                    } catch (Exception e) {
                        // A malformed info string skips storing, so a later completion for this
                        // session finds no entry and does nothing.
                        e.printStackTrace();
                    }
                    break;
                }
                
                case SRM_RX_DATA_INFO:
                {
                    MLog.i(TAG, String.format("callback_notify [%s] srmId[%d] arg:%d INFO:%s", reason, sessionId, arg, (String) data));
                    break;
                }
                
                case SRM_RX_OBJECT_UPDATED: // 파일 수신 진행률
                {
                    if (data != null) {
                        SrmUpdateInfo info = (SrmUpdateInfo) data;
                        // For example, recv 512 of total 2048 gives 25. With a total of 0, the
                        // double division yields NaN or Infinity, which the int cast turns into 0
                        // or Integer.MAX_VALUE.
                        int nPercent = (int) (info.recv * 100.0 / info.total);
                        MLog.i(TAG, String.format("callback_notify [%s]%04d srmId[%d] arg:%d INFO:[%d:%d] PROGRESS:%d%%", reason, (System.currentTimeMillis()-mRecvRxTime), sessionId, arg, info.recv, info.total, nPercent));
                        mRecvRxTime = System.currentTimeMillis();
                        // Each update pushes the watchdog deadline back, so it fires only after
                        // FILE_SHARE_WATCHDOG_TIME passes with no update.
                        mRxWatchdogHandler.removeMessages(FSConstants.MSG_SRM_WATCHDOG);
                        mRxWatchdogHandler.sendMessageDelayed(mRxWatchdogHandler.obtainMessage(FSConstants.MSG_SRM_WATCHDOG, sessionId, 0, null), ImsCommonUDM.FILE_SHARE_CONFIG.FILE_SHARE_WATCHDOG_TIME);
                        
                        // Reported only when the percent changed and more than mRxUpdatePeriod ms
                        // have passed since the last report. With 2000 ms, a change 1.5 s after
                        // the last report is dropped, though mPrevRxPercent still takes the new
                        // value.
                        if(mPrevRxPercent != nPercent) {
                            mPrevRxPercent = nPercent;
                            if(System.currentTimeMillis() - mRxUpdateTime > mRxUpdatePeriod) {
                                mRxUpdateTime = System.currentTimeMillis();
                                mListener.onSrmProgress(ISrmResultListener.FILE_PROGRESS, sessionId, nPercent, null);
                            }
                        }
                    }
                    break;
                }
            
                case SRM_RX_FILE_COMPLETED: // 파일 수신 완료 처리
                {
                    MLog.i(TAG, String.format("callback_notify [%s]%04d srmId[%d] arg:%d INFO:%s", reason, (System.currentTimeMillis()-mRecvRxTime), sessionId, arg, data));
                    mPrevRxPercent = 100;
                    mRecvRxTime = System.currentTimeMillis();
                    mRxUpdateTime = System.currentTimeMillis();
                    mRxWatchdogHandler.removeMessages(FSConstants.MSG_SRM_WATCHDOG);
                    // A null entry means the watchdog or an abort already handled this session, so
                    // the completion is ignored.
                    JSONObject jObj = mRxSessionMap.get(sessionId);
                    if(jObj != null) {
                        mRxSessionMap.put(sessionId, null);
                        MLog.d(TAG, String.format("DATA:%s", jObj.toString()));
                        try {
                            int appId = jObj.optInt(FSConstants.JSON_TAG_APP_ID);
                            String strName = jObj.optString(FSConstants.JSON_TAG_FILE_NAME);
                            String strDst = jObj.optString(FSConstants.JSON_TAG_DST_FILE);
                            long nSize = jObj.optLong(FSConstants.JSON_TAG_FILE_SIZE);
                            
                            if(appId == 3) {
                                // FILE_COMPLETE here carries progress 0, while the watchdog and
                                // deinit send 100.
                                mListener.onSrmProgress(ISrmResultListener.FILE_COMPLETE, sessionId, 0, null);
                            }
                            {
                                // 수신 파일을 최종 경로로 이동
                                File dstFile = new File(strDst);
                                // The staged file is looked up by its bare name inside the staging
                                // folder.
                                File recvFile = new File(SRM_RECV_PATH+"/"+strName);
                                // Both paths must resolve strictly inside their base folders. A
                                // name or destination that leads outside through .. or a symlink
                                // is refused and only logged.
                                boolean isPathInBase = isInsideFolder(dstFile, ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH) && isInsideFolder(recvFile, SRM_RECV_PATH);
                                if(!isPathInBase) {
                                    MLog.e(TAG, String.format("srmId[%d] Invalid Path : %s->%s", sessionId, recvFile.getAbsoluteFile(), strDst));
                                } else if(dstFile.exists() && dstFile.length() == nSize) {
                                    // A destination that already exists with the same byte size is
                                    // taken as received and is not replaced.
                                    MLog.d(TAG, String.format("srmId[%d] File Exist : %s", sessionId, strDst));
                                }else{
                                    // 폴더 생성 및 존재하면 삭제
                                    FileUtil.mkFolder(FileUtil.getFileName(strDst));
                                    // Called after mkFolder on FileUtil.getFileName(strDst), this
                                    // removes whatever already sits at strDst, so the rename has a
                                    // free target.
                                    FileUtil.removeFolder(strDst);
                                    
                                    if(recvFile.exists()) {
                                        // A failed rename is only logged; the existence check
                                        // below then decides the outcome.
                                        if(recvFile.renameTo(new File(strDst))) {
                                            MLog.d(TAG, String.format("srmId[%d] File Make OK : %s->%s", sessionId, recvFile.getAbsoluteFile(), strDst));
                                        } else {
                                            MLog.d(TAG, String.format("srmId[%d] File Make Fail : %s->%s", sessionId, recvFile.getAbsoluteFile(), strDst));
                                        }
                                    } else {
                                        MLog.d(TAG, String.format("srmId[%d] File Not Exist : %s->%s", sessionId, recvFile.getAbsoluteFile(), strDst));
                                    }
                                }
                                // Success is judged by whether the destination exists, which also
                                // covers the same-size case above.
                                if(isPathInBase && dstFile.exists()) {
                                    // The file info is passed on with result parameters 404 and 0
                                    // added by addJsonResultParamForFileSend.
                                    mDataObject.addJsonResultParamForFileSend(jObj, 404, 0);
                                    mListener.onSrmDataNotify(jObj);
                                    
                                    if(appId == 3) {
                                        setResultCode(strDst, 0);
                                        // Each finished destination is marked true. When every
                                        // entry is true, a summary JSON with cmd 407, the app id,
                                        // the file count and the whole file list is sent; for
                                        // example, the third of three files triggers it.
                                        if (mDownCompleteState != null && mDownCompleteState.containsKey(strDst)) {
                                            mDownCompleteState.put(strDst, true);
                                            int cnt = 0;
                                            for (boolean b : mDownCompleteState.values()) {
                                                if (b) {
                                                    cnt++;
                                                }
                                            }
                                            if (cnt == mDownCompleteState.size()) {
                                                // 전체 수신 완료 처리
                                                JSONObject jsObj = new JSONObject();
                                                jsObj.put(FSConstants.JSON_TAG_CMD, 407);
                                                jsObj.put(FSConstants.JSON_TAG_APP_ID, appId);
                                                jsObj.put(FSConstants.JSON_TAG_FILE_TOTAL_CNT, mDownCompleteState.size());
                                                jsObj.put(FSConstants.JSON_TAG_FILE_LIST, mFilesInfoJSArray.toString());
                                                mListener.onSrmDataNotify(jsObj);
                                            }
                                        }
                                    }
                                } else {
                                    // Reached when the path check failed or the move left no file
                                    // at the destination.
                                    MLog.e(String.format("%s make fail", strName));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            
                case SRM_RX_DATA_COMPLETED: // 데이터 수신 완료
                {
                    MLog.i(TAG, String.format("callback_notify [%s] srmId[%d] arg:%d INFO:%s", reason, sessionId, arg, data));
                    break;
                }
            
                // An abort clears the session entry and tells listeners with cmd 405 and the app
                // id. A null entry means the session was already handled, and nothing is sent.
                case SRM_RX_OBJECT_ABORTED:
                {
                    MLog.i(TAG, String.format("callback_notify [%s]%s srmId[%d] arg:%d INFO:%s", reason, (System.currentTimeMillis()-mRecvRxTime), sessionId, arg, data));
                    mPrevRxPercent = 0;
                    mRecvRxTime = System.currentTimeMillis();
                    mRxUpdateTime = System.currentTimeMillis();
                    mRxWatchdogHandler.removeMessages(FSConstants.MSG_SRM_WATCHDOG);
                    try {
                        JSONObject jObj = mRxSessionMap.get(sessionId);
                        if(jObj != null) {
                            mRxSessionMap.put(sessionId, null);
                            MLog.d(TAG, String.format("DATA:%s", jObj.toString()));
                            
                            int appId = jObj.optInt(FSConstants.JSON_TAG_APP_ID);
                            if(appId == 3) {
                                mListener.onSrmProgress(ISrmResultListener.FILE_COMPLETE, sessionId, 0, null);
                            }
                            

                            // Unlike completion, no path or file info goes with this notice, only
                            // the cmd and the app id.
                            JSONObject jsObj = new JSONObject();
                            jsObj.put(FSConstants.JSON_TAG_CMD, 405);
                            jsObj.put(FSConstants.JSON_TAG_APP_ID, appId);
                            
                            mListener.onSrmDataNotify(jsObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                
                case SRM_REMOTE_SENDER_NEW:
                {
                    MLog.i(TAG, String.format("callback_notify [%s] srmId[%d] arg:%d INFO:%s", reason, sessionId, arg, data));
                    break;
                }
                
                case SRM_REMOTE_SENDER_ACTIVE:
                {
                    MLog.i(TAG, String.format("callback_notify [%s] id[%d] %d INFO:%s", reason, sessionId, arg, data));
                    break;
                }
                
                case SRM_REMOTE_SENDER_INACTIVE:
                {
                    MLog.i(TAG, String.format("callback_notify [%s] id[%d] %d INFO:%s", reason, sessionId, arg, data));
                    break;
                }
                
                default:
                {
                    MLog.i(TAG, String.format("callback_notify [%s] id[%d] %d INFO:%s", reason, sessionId, arg, data));
                    break;
                }
            }
        }
    };
    
    /**
     * Writes result into every entry whose dst file equals dstFilePath, so duplicates all get it.
     * A null or empty path, or a null or empty array, changes nothing.
     */
    private void setResultCode(String dstFilePath, int result) {
    	
        if (mFilesInfoJSArray != null && mFilesInfoJSArray.length() > 0) {
    		// Locks on the array object while its entries are read and written.
    		synchronized (mFilesInfoJSArray) {
    	       
                try {
                    MLog.i(TAG, String.format("[serResultCode]File Path: %s, Result: %d", dstFilePath, result));
                    
                    for (int i = 0; i < mFilesInfoJSArray.length(); i++) {
                        // An entry without the dst file key throws JSONException, which is caught
                        // below and ends the loop for the remaining entries.
                        String filePath = mFilesInfoJSArray.getJSONObject(i).getString(FSConstants.JSON_TAG_DST_FILE);
                        
                        if (dstFilePath != null && dstFilePath.length() > 0) {
                            if (filePath.equals(dstFilePath)) {
                                mFilesInfoJSArray.getJSONObject(i).put(FSConstants.JSON_TAG_SEND_RESULT, result);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }  
            }
        }
    }
    
    /**
     * Canonical paths resolve .. and symlinks before the prefix test. The separator is appended so
     * that /a/bc does not match base /a/b. The base itself returns false, and /a/b/../c resolves
     * to /a/c, which also returns false.
     */
    private boolean isInsideFolder(File file, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix) && path.length() > prefix.length();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds a trailing slash unless the path is empty or already ends with one.
     */
    private String getExtPath() {

        String strExtPath = Environment.getExternalStorageDirectory().getPath();
        if(!TextUtils.isEmpty(strExtPath) && strExtPath.lastIndexOf("/") != strExtPath.length() -1) {
            strExtPath += "/";
        }
        return strExtPath;
    }

    /**
     * Reads the whole hidden params file into one string, with lines joined without a separator.
     * All whitespace is then removed and the result split on slashes, so "a / b / c / d" gives the
     * four fields a, b, c and d.
     */
    private String [] getSRMParams() {
        
        BufferedReader br = null;
        
        StringBuilder strParams = null;
        
        try { 
            
            // If the file can't be opened, the builder is never created and null is returned; a
            // read error after opening returns whatever was read so far.
            br = new BufferedReader(new FileReader(new File(getExtPath()+File.separator+".HiddenSrmParams.Enable.TRUE")));
            
            strParams = new StringBuilder();
            String strParam = null;
            
            while ((strParam = br.readLine()) != null) {
                strParams.append(strParam);
            } 
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 파라미터 파일을 읽지 못한 경우
        if (strParams == null) {
            return null;
        }

        String [] arrParams = strParams.toString().replaceAll("\\p{Space}", "").split("/");
        
        return arrParams;
    }
    
    private String makeSrmMulticastIp(String data){
        String retData = SRM_MULTICAST_IP_DEFAULT;
        // A null or empty input returns the default unchanged; input without exactly four
        // dot-separated parts is logged and also returns the default.
        if(!TextUtils.isEmpty(data)){
            String [] arrSrc = retData.split("\\.");
            String [] arrMix = data.split("\\.");
            if(arrSrc != null && arrMix != null && arrSrc.length == 4 && arrMix.length == 4) {
                retData = String.format("%s.%s.%s.%s", arrSrc[0], arrSrc[1], arrMix[2], arrMix[3]); 
            } else {
                MLog.e(TAG, String.format("setSrmMulticastIpMix: Data Error Check IP : %s : %s", retData, data));
            }
        }
        return retData;
    }
}
