/*
 * Keeps the active transactions keyed by integer id and answers queries across them: which record
 * to send next, and which SRM transaction matches a session and job.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import java.util.HashMap;

public class FSObjTrans
{
    public HashMap<Integer, FSObjTran> lstFileTrans = new HashMap<Integer, FSObjTran>();
    
    /**
     * Only creates the transaction with the seed as its id; the caller must add it to
     * lstFileTrans.
     */
    public FSObjTran makeTransaction(int seed)
    {
        FSObjTran tran = new FSObjTran();
        tran.mTranId = seed;
        return tran;
    }

    public FSObjFileRecord getRecordIfNeedSend()
    {
        FSObjFileRecord retData = null;
        for(FSObjTran tran : lstFileTrans.values())
        {
            retData = tran.getRecordIfNeedSend();
            // Stops at the first transaction, in HashMap order, that yields a record or still has
            // unfinished files, so such a transaction can return null and hold back the others.
            if(retData != null || tran.isExistNotDone())
            {
                break;
            }
        }
        
        return retData;
    }
    
    public FSObjTran getTranBySrmId(int sessionId, int jobId)
    {
        FSObjTran retData = null;
        for(FSObjTran tran : lstFileTrans.values())
        {
            if(tran.mContentInfo.mTypeSend == FSConstants.TYPE_SEND.SRM)
            {
                if(tran.mContentInfo.mSrmSessionId == sessionId)
                {
                    // A jobId of zero or less matches any job in the session.
                    if(jobId <= 0)
                    {
                        retData = tran;
                        break;
                    }
                    else if(tran.mContentInfo.mSrmJobId == jobId)
                    {
                        retData = tran;
                        break;
                    }
                }
            }
        }
        return retData;
    }
}
