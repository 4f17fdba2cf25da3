/*
 * Links one file to a destination member for a single send, tracking its state, timing, received
 * length and retry count. equals treats two records as the same when either the record id or the
 * destination IP matches. getTranId derives its value from mRecordId through
 * FSConstants.GET_TRAN_ID.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import org.json.JSONObject;

public class FSObjFileRecord {
    int mRecordId = 0;
    FSObjFile mFile = null;
    FSObjMember mMemberSrc = null;
    FSObjMember mMemberDst = null;
    JSONObject mJsonObj = null;
    FSConstants.ST_SEND mStSend = FSConstants.ST_SEND.NOTSET;
    long mSendTime = 0;
    long mRecvTime = 0;
    long mRecvLen = 0;
    int  mRetryCnt = 0;

    /**
     * The source member and record id are not set here and keep their defaults until assigned.
     */
    public FSObjFileRecord(FSObjFile f, FSObjMember m, JSONObject o) {
        mFile = f;
        mMemberDst = m;
        mJsonObj = o;
    }

    @Override
    public boolean equals(Object o) {
        FSObjFileRecord a = (FSObjFileRecord)o;

        if (a != null) {
            // Matching on either field means two different records sent to one IP compare equal.
            if ((a.mRecordId == mRecordId) || (a.mMemberDst.mIp.equals(mMemberDst.mIp)))
                return true;
        }
        return super.equals(o);
    }

    public int getTranId() {
        return FSConstants.GET_TRAN_ID(mRecordId);
    }
}
