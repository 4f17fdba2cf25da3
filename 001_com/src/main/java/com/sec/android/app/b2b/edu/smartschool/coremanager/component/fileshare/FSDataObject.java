/*
 * Keeps one process-wide instance that owns the transfer container and a notification map, and
 * turns a file-send result code into state changes on a record, its file and its transaction.
 * processSendResult is the entry point. Under a lock on mFileTrans.lstFileTrans it picks a branch
 * by result code and updates the record's times, received length and send state. It then adjusts
 * the source and destination device states through the two changeDeviceStatus helpers, and finally
 * calls changeSendState to mark the file and transaction done once nothing in them is pending. The
 * helpers take no lock of their own.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import static com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.JSON_TAG_CMD;
import static com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.JSON_TAG_SEND_RESULT;

import android.app.Notification;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.ST_DEVICE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.ST_FILE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.ST_SEND;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants.TYPE_SEND;
import com.sec.android.app.imsutils.MLog;

import java.util.HashMap;

import org.json.JSONObject;

public class FSDataObject {

    private final String TAG = getClass().getSimpleName();

    private static FSDataObject mInstance = null;

    public HashMap<Integer, Notification> mNotiMap = new HashMap<Integer, Notification>();

    /**
     * processSendResult locks this container's lstFileTrans, so its work is serialized with any
     * other code that locks the same list.
     */
    public FSObjTrans mFileTrans = new FSObjTrans();

    public static FSDataObject getInstance() {
        // Locks on FileShareManager.class rather than on this class. The null check inside the
        // block makes only the first caller build the instance.
        synchronized (FileShareManager.class) {
            if (mInstance == null)
                mInstance = new FSDataObject();
        }
        return mInstance;
    }

    private FSDataObject() {
        MLog.i(TAG, String.format("FSDataObject() create!"));
    }

    /**
     * Rolls completion upward. The file becomes DONE_X once isExistNotDone(oFile) reports nothing
     * left for it, and the transaction becomes DONE_X once nothing is left anywhere in it. The two
     * checks are independent of each other.
     */
    public void changeSendState(FSObjTran oTran, FSObjFile oFile, String strMsg) {
        if (!oTran.isExistNotDone(oFile)) {
            oFile.mStSend = ST_SEND.DONE_X;
            MLog.i(TAG, String.format("changeSendState:%s FILE StSend:%s File[%d:%s]", strMsg, oFile.mStSend.toString(), oTran.mTranId, oFile.mName));
        }
        if (!oTran.isExistNotDone()) {
            oTran.mStSend = ST_SEND.DONE_X;
            MLog.i(TAG, String.format("changeSendState:%s TRAN StSend:%s Tran[%d]", strMsg, oTran.mStSend.toString(), oTran.mTranId));
        }
    }

    /**
     * Compare-and-set of a member's device state on three copies: the object passed in, the equal
     * entry in the file's hasMembers found with indexOf, and the transaction's member looked up by
     * IP. Each copy moves to stNew only if it currently holds stOld, and stOld MAX_STATUS matches
     * any state. For example, with ON_DOING→ON a member at OFF is left alone. oFile must be
     * non-null.
     */
    public void changeDeviceStatus(FSObjTran oTran, FSObjFile oFile, FSObjMember oMbr, ST_DEVICE stOld, ST_DEVICE stNew) {
        if (oMbr.mStDevice == stOld || stOld == ST_DEVICE.MAX_STATUS)
            oMbr.mStDevice = stNew;
        int idx = oFile.hasMembers.indexOf(oMbr);
        if (idx >= 0) {
            FSObjMember hasMbr = oFile.hasMembers.get(idx);
            if (hasMbr.mStDevice == stOld || stOld == ST_DEVICE.MAX_STATUS)
                hasMbr.mStDevice = stNew;
        }
        FSObjMember trMbr = oTran.lstMembers.get(oMbr.mIp);
        if (trMbr != null && (trMbr.mStDevice == stOld || stOld == ST_DEVICE.MAX_STATUS))
            trMbr.mStDevice = stNew;
    }

    /**
     * The inverse match of changeDeviceStatus: each copy is set to stNew unless it currently
     * equals stOld. Passing OFF moves every member that is not OFF, so ABNORMAL becomes ON on
     * success. A null oFile skips the hasMembers copy and updates only the passed object and the
     * transaction's entry.
     */
    public void changeDeviceStatusNotEQ(FSObjTran oTran, FSObjFile oFile, FSObjMember oMbr, ST_DEVICE stOld, ST_DEVICE stNew) {
        if (oMbr.mStDevice != stOld)
            oMbr.mStDevice = stNew;
        int idx = -1;
        if (oFile != null) {
            idx = oFile.hasMembers.indexOf(oMbr);
        }
        if (idx >= 0) {
            FSObjMember hasMbr = oFile.hasMembers.get(idx);
            if (hasMbr.mStDevice != stOld)
                hasMbr.mStDevice = stNew;
        }
        FSObjMember trMbr = oTran.lstMembers.get(oMbr.mIp);
        if (trMbr != null && trMbr.mStDevice != stOld)
            trMbr.mStDevice = stNew;
    }

    /**
     * Returns the same object it was given. A failed put is logged and swallowed, so the caller
     * gets back the object with whichever keys were added.
     */
    public JSONObject addJsonResultParamForFileSend(JSONObject jObj, int cmd, int nResult) {
        try {
            jObj.put(JSON_TAG_CMD, cmd);
            jObj.put(JSON_TAG_SEND_RESULT, nResult);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.w(TAG, String.format("addJsonResultParamForFileSend() add fail!!"));
        }

        return jObj;
    }

    /**
     * Applies one result code to oRec and returns 0 on every path. Codes 0 and 704 take the
     * success branch, 700 is logged as a missing file, 701 and 705 as a file failure, and any
     * other code as unknown.
     */
    public int processSendResult(boolean isSRM, int nResult, JSONObject jObj, FSObjTran oTran, FSObjFile oFile, FSObjFileRecord oRec) {
        int nRet = 0;
        String strLog = null;

        synchronized (mFileTrans.lstFileTrans) {
            switch (nResult) {
                case 0:
                case 704:
                    oRec.mMemberDst.mStDevice = ST_DEVICE.ON;
                    oRec.mMemberDst.mStFile = ST_FILE.HAS;
                    // SRM results carry no destination path. Otherwise the path comes from the
                    // reply's targetFilePath key, and optString gives an empty string when that
                    // key is absent.
                    oRec.mMemberDst.mFilePath = isSRM ? null : jObj.optString(FSConstants.JSON_TAG_DST_FILE);
                    oRec.mJsonObj = jObj;
                    oRec.mRecvTime = System.currentTimeMillis();
                    oRec.mRecvLen = oFile.mSize;
                    oRec.mStSend = ST_SEND.DONE_O;
                    oFile.hasMembers.add(oRec.mMemberDst);
                    // strLog shows the source as ip(id), or "SRM" when an SRM transfer has no
                    // source. Otherwise it stays null and is logged as "null".
                    if (oRec.mMemberSrc != null) {
                        strLog = String.format("%s(%s)", oRec.mMemberSrc.mIp, oRec.mMemberSrc.mId);
                    } else if (oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM) {
                        strLog = "SRM";
                    }
                    MLog.i(TAG, String.format("processSendResult() Passed Time[%d] SUCCESS(%d) record[%d:%d:%s->%s(%s)] StSend:%s %s", oRec.mRecvTime - oRec.mSendTime,
                            nResult, oRec.getTranId(), oRec.mRecordId, strLog, oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString(), jObj.toString()));
                    if (oRec.mMemberSrc != null) {
                        // The source becomes ON unless it is OFF. The destination gets a null file
                        // because it was just added to hasMembers with its state already set.
                        changeDeviceStatusNotEQ(oTran, oFile, oRec.mMemberSrc, ST_DEVICE.OFF, ST_DEVICE.ON);
                    }
                    if (oRec.mMemberDst != null) {
                        changeDeviceStatusNotEQ(oTran, null, oRec.mMemberDst, ST_DEVICE.OFF, ST_DEVICE.ON);
                    }
                    // Called last, so the pending checks already see this record as DONE_O.
                    changeSendState(oTran, oFile, String.format("processSendResult() SUCCESS(%d)", nResult));
                    break;

                case 700:
                    oRec.mRecvTime = System.currentTimeMillis();
                    oRec.mRecvLen = 0;
                    // SRM records fail at once. Other records go back to READY for another attempt
                    // until mRetryCnt reaches FS_MAX_RETRY_DEFAULT, so a count of 4 gives READY
                    // and 5 gives FAIL. This method never changes mRetryCnt.
                    oRec.mStSend = (oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM) ? ST_SEND.FAIL : (oRec.mRetryCnt >= FSConstants.FS_MAX_RETRY_DEFAULT ? ST_SEND.FAIL
                            : ST_SEND.READY);

                    if (oRec.mMemberSrc != null) {
                        strLog = String.format("%s(%s)", oRec.mMemberSrc.mIp, oRec.mMemberSrc.mId);
                    } else if (oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM) {
                        strLog = "SRM";
                    }
                    MLog.i(TAG, String.format("processSendResult() N_EXIST_FILE(%d) record[%d:%d:%s->%s(%s)] StSend:%s %s", nResult, oRec.getTranId(), oRec.mRecordId,
                            strLog, oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString(), jObj.toString()));
                    if (oRec.mMemberSrc != null) {
                        // A source that is not OFF becomes ABNORMAL; a destination that is not OFF
                        // becomes NOTSET.
                        changeDeviceStatusNotEQ(oTran, oFile, oRec.mMemberSrc, ST_DEVICE.OFF, ST_DEVICE.ABNORMAL);
                    }
                    if (oRec.mMemberDst != null) {
                        changeDeviceStatusNotEQ(oTran, null, oRec.mMemberDst, ST_DEVICE.OFF, ST_DEVICE.NOTSET);
                    }
                    // Only a FAIL can finish the file or transaction. A READY record still counts
                    // as not done, so the roll-up is skipped for it.
                    if (oRec.mStSend == ST_SEND.FAIL) {
                        changeSendState(oTran, oFile, String.format("recvSendResult() N_EXIST_FILE(%d)", nResult));
                    }
                    break;

                case 701:
                case 705:
                    oRec.mRecvTime = System.currentTimeMillis();
                    oRec.mRecvLen = 0;
                    oRec.mStSend = (oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM) ? ST_SEND.FAIL : (oRec.mRetryCnt >= FSConstants.FS_MAX_RETRY_DEFAULT ? ST_SEND.FAIL
                            : ST_SEND.READY);

                    if (oRec.mMemberSrc != null) {
                        strLog = String.format("%s(%s)", oRec.mMemberSrc.mIp, oRec.mMemberSrc.mId);
                    } else if (oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM) {
                        strLog = "SRM";
                    }
                    MLog.i(TAG, String.format("processSendResult() FILE_FAIL(%d) record[%d:%d:%s->%s(%s)] StSend:%s %s", nResult, oRec.getTranId(), oRec.mRecordId,
                            strLog, oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString(), jObj.toString()));
                    if (oRec.mMemberSrc != null) {
                        // Unlike the 700 branch, only a source in ON_DOING returns to ON; a source
                        // in any other state keeps it.
                        changeDeviceStatus(oTran, oFile, oRec.mMemberSrc, ST_DEVICE.ON_DOING, ST_DEVICE.ON);
                    }
                    if (oRec.mMemberDst != null) {
                        changeDeviceStatusNotEQ(oTran, null, oRec.mMemberDst, ST_DEVICE.OFF, ST_DEVICE.NOTSET);
                    }
                    if (oRec.mStSend == ST_SEND.FAIL) {
                        changeSendState(oTran, oFile, String.format("processSendResult() FILE_FAIL(%d)", nResult));
                    }
                    break;

                default:
                    oRec.mRecvTime = System.currentTimeMillis();
                    oRec.mRecvLen = 0;
                    // Unknown codes fail with no retry, whatever the send type.
                    oRec.mStSend = ST_SEND.FAIL;
                    if (oRec.mMemberSrc != null) {
                        strLog = String.format("%s(%s)", oRec.mMemberSrc.mIp, oRec.mMemberSrc.mId);
                    } else if (oTran.mContentInfo.mTypeSend == TYPE_SEND.SRM) {
                        strLog = "SRM";
                    }
                    MLog.i(TAG, String.format("processSendResult() UNKNOWN(%d) record[%d:%d:%s->%s(%s)] StSend:%s %s", nResult, oRec.getTranId(), oRec.mRecordId,
                            strLog, oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString(), jObj.toString()));

                    if (oRec.mMemberSrc != null) {
                        // A source in ON_DOING becomes ABNORMAL, and so does a destination that is
                        // not OFF.
                        changeDeviceStatus(oTran, oFile, oRec.mMemberSrc, ST_DEVICE.ON_DOING, ST_DEVICE.ABNORMAL);
                    }
                    if (oRec.mMemberDst != null) {
                        changeDeviceStatusNotEQ(oTran, null, oRec.mMemberDst, ST_DEVICE.OFF, ST_DEVICE.ABNORMAL);
                    }
                    if (oRec.mStSend == ST_SEND.FAIL) {
                        changeSendState(oTran, oFile, String.format("recvSendResult() UNKNOWN(%d)", nResult));
                    }
                    break;
            }
        }

        return nRet;
    }

}
