/*
 * Holds one file-share transaction: its files, the members taking part keyed by IP, and per-file
 * records that each describe one transfer to a destination member. addRecord numbers each record
 * and stores it under its FSObjFile. The send side then uses getRecordIfNeedSend to pick the next
 * record and getAvailableSrc to find a member that holds the file. The counting methods and
 * makeSendDoneJson summarize record states for the completion message. The ordinal checks treat
 * every send state from DONE_O onward as finished.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import android.text.TextUtils;

import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FSObjTran
{
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Forms the high 16 bits of every record id that addRecord makes, so it has to be set before
     * any record is added.
     */
    public int mTranId = 0;
    public ArrayList<FSObjFile> lstFiles = new ArrayList<FSObjFile>();
    /**
     * Members keyed by IP; the send methods look up destinations and sources here by mIp and skip
     * any that are missing or in ON_DOING state.
     */
    public HashMap<String, FSObjMember> lstMembers = new HashMap<String, FSObjMember>();
    public FSObjContentInfo mContentInfo = new FSObjContentInfo(0, "");
    public FSConstants.ST_SEND mStSend = FSConstants.ST_SEND.NOTSET;
    public String mTranInfo = "";
    /**
     * Copied into the send-done JSON under JSON_TAG_TRAN_CMD_COUNT.
     */
    public int mCmdRecvCount = 0;
    
    public boolean equals(Object o)
    {
        FSObjTran rec = (FSObjTran)o;
        if(rec != null)
        {
            if(mTranId == rec.mTranId)
            {
                return true;
            }
        }

        return super.equals(o);
    }
    
    /**
     * Counter shared by all files of this transaction, so record ids stay distinct across files;
     * the first record added gets seed 1.
     */
    int mRecordSeed = 0;
    /**
     * record.mFile must already be in lstFiles, matched by equals; otherwise indexOf gives -1 and
     * get throws. The id keeps mTranId in the high 16 bits and the seed in the low bits, e.g.
     * transaction 3 with its third record gives (3<<16)|3 = 196611. A file's first record becomes
     * its firstRecord. lstRecordsForSrm is keyed by destination IP, so a later record for the same
     * IP replaces the earlier one there.
     */
    public FSObjFileRecord addRecord(FSObjFileRecord record)
    {
        ++mRecordSeed;
        record.mRecordId = (mTranId<<16)| mRecordSeed;
        FSObjFile oFile = lstFiles.get(lstFiles.indexOf(record.mFile));
        if(oFile.firstRecord == null)
        {
            oFile.firstRecord = record;
        }
        
        oFile.lstRecords.put(record.mRecordId, record);
        oFile.lstRecordsForSrm.put(record.mMemberDst.mIp, record);
        MLog.i(TAG, String.format("Record added N ID[%d:%d] %s %s %s", 
                mTranId, record.mRecordId, record.mMemberDst.mIp, record.mFile.mName, record.mJsonObj.toString()));
        return record;
    }

    /**
     * Id that addRecord gives the transaction's first record (seed 1), e.g. transaction 3 gives
     * 196609, whether or not that record exists yet.
     */
    public int getFirstRecordId()
    {
        return ((mTranId<<16) | 1);
    }
    /**
     * Looks up that same id in every file, because the first record may belong to any file;
     * returns null if no record has been added.
     */
    public FSObjFileRecord getFirstRecord()
    {
        FSObjFileRecord retData = null;
        int firstRecId = (mTranId<<16) | 1;
        for(FSObjFile oFile : lstFiles)
        {
            retData = oFile.lstRecords.get(firstRecId);
            if(retData != null)
            {
                break;
            }
        }
        return retData;
    }

    /**
     * Returns the file whose records include recId, or null if no file has it.
     */
    public FSObjFile getObjFile(int recId)
    {
        FSObjFile retData = null;
        for(FSObjFile oFile : lstFiles)
        {
            if(oFile.lstRecords.containsKey(recId))
            {
                retData = oFile;
                break;
            }
        }
        return retData;
    }
    
    /**
     * Checks whether any file of this transaction is not done yet.
     * 
     * @return true if a file is not done yet.
     */
    public boolean isExistNotDone()
    {
        boolean retData = false;
        // Once the transaction itself is at DONE_O or later, file states are not checked and false
        // is returned.
        if(mStSend.ordinal() < FSConstants.ST_SEND.DONE_O.ordinal())
        {
            for(FSObjFile oFile : lstFiles)
            {
                if(FSConstants.ST_SEND_NOT_DONE(oFile.mStSend))
                {
                    retData = true;
                    break;
                }
            }
        }
        return retData;
    }
    
    /**
     * Per-file check. Returns false if the transaction or the file is already at DONE_O or later.
     * Otherwise it is true only if some unfinished record targets a member whose file state is
     * NOT.
     */
    public boolean isExistNotDone(FSObjFile oFile)
    {
        boolean retData = false;
        
        if(mStSend.ordinal() >= FSConstants.ST_SEND.DONE_O.ordinal())
        {
            return retData;
        }

        if(oFile.mStSend.ordinal() >= FSConstants.ST_SEND.DONE_O.ordinal())
        {
            return retData;
        }
        
        for(FSObjFileRecord oRec : oFile.lstRecords.values())
        {
            MLog.i(TAG, String.format("[isExistNotDone]%s Record[%d:%s(%s):%s] %s %s", 
                    oFile.mName, oRec.mRecordId,
                    oRec.mMemberDst.mIp, oRec.mMemberDst.mId,
                    oRec.mMemberDst.mStFile.toString(),
                    oRec.mStSend.toString(), oRec.mMemberDst.mFilePath));
            if(oRec.mMemberDst.mStFile == FSConstants.ST_FILE.NOT 
               && FSConstants.ST_SEND_NOT_DONE(oRec.mStSend))
            {
                retData = true;
                break;
            }
        }

        if(!retData)
        {
            // Only logs when the file has no more members than records; retData is left unchanged.
            if(oFile.hasMembers.size() <= oFile.lstRecords.size())
            {
                MLog.i(TAG, String.format("isExistNotDone FALSE but [%d:%d]%s", 
                        oFile.hasMembers.size() - 1, oFile.lstRecords.size(), oFile.mName));
            }
        }

        return retData;
    }

    /**
     * In SRM mode (IS_USE_SRM set and an SRM content type) the next record is the transaction's
     * first record, returned only while the transaction is send-ready.
     */
    public FSObjFileRecord getRecordIfNeedSend()
    {
        FSObjFileRecord retData = null;
        String strDoingData = "";
        
        if(mStSend.ordinal() < FSConstants.ST_SEND.DONE_O.ordinal())
        {
            if(FSConstants.IS_USE_SRM && mContentInfo.mTypeSend == FSConstants.TYPE_SEND.SRM)
            {
                if(FSConstants.ST_SEND_READY(mStSend))
                {
                    retData = getFirstRecord();
                }                
            }
            else
            {
                // Otherwise files are scanned in list order and the first file with a usable
                // record wins, so later files wait even if they hold records with fewer retries.
                for(FSObjFile oFile : lstFiles)
                {
                    if(oFile.mStSend.ordinal() < FSConstants.ST_SEND.DONE_O.ordinal())
                    {
                        for(FSObjFileRecord rec : oFile.lstRecords.values())
                        {
                            if(FSConstants.ST_SEND_READY(rec.mStSend))
                            {                                
                                if(FSConstants.ST_DEVICE_SEND_READY(rec.mMemberDst.mStDevice))
                                {
                                    // Within that file, the ready record with the fewest retries
                                    // is kept, and the first one found wins a tie, e.g. retries 2,
                                    // 0, 0 pick the first 0. A destination that is missing from
                                    // lstMembers or is ON_DOING is skipped.
                                    if(rec.mRetryCnt < 5)
                                    {
                                        FSObjMember tMbr = lstMembers.get(rec.mMemberDst.mIp);
                                        if(tMbr == null || tMbr.mStDevice == FSConstants.ST_DEVICE.ON_DOING)
                                        {
                                            continue;
                                        }                                        
                                        if(retData == null)
                                        {
                                            retData = rec;
                                        }
                                        else if(retData.mRetryCnt > rec.mRetryCnt)
                                        {
                                            retData = rec;
                                        }
                                    }
                                    else
                                    {
                                        // Records that reach 5 retries are marked FAIL as a side
                                        // effect, but only in files scanned before the loop stops.
                                        rec.mStSend = FSConstants.ST_SEND.FAIL;
                                    }
                                }
                            }
                            else if(rec.mStSend == FSConstants.ST_SEND.DOING)
                            {
                                strDoingData += String.format("%s(%s) -> %s(%s)\n", 
                                        rec.mMemberSrc.mIp, rec.mMemberSrc.mId, 
                                        rec.mMemberDst.mIp, rec.mMemberDst.mId);
                            }
                        }    

                        if (retData != null)
                        {
                            break;
                        }
                    }
                }
            }        
        }
        
        return retData;
    }
    
    /**
     * Finds a member that has the file, a non-empty path, a device ON or NOTSET, and an lstMembers
     * entry that is not ON_DOING. The first eligible non-manager is returned at once. If only
     * managers qualify, the last eligible one is returned, and null if none qualify. dst.mFile
     * must be in lstFiles.
     */
    public FSObjMember getAvailableSrc(FSObjFileRecord dst)
    {
        FSObjMember retData = null;
        
        FSObjFile oFile = lstFiles.get(lstFiles.indexOf(dst.mFile));
        for(FSObjMember mbr : oFile.hasMembers)
        {
            if(mbr.mStFile == FSConstants.ST_FILE.HAS && !TextUtils.isEmpty(mbr.mFilePath) 
                    && (mbr.mStDevice == FSConstants.ST_DEVICE.ON || mbr.mStDevice == FSConstants.ST_DEVICE.NOTSET))
            {
                FSObjMember tMbr = lstMembers.get(mbr.mIp);
                if(tMbr == null || tMbr.mStDevice == FSConstants.ST_DEVICE.ON_DOING)
                {
                    continue;
                }
                retData = mbr;
                if(!mbr.mIsMgr)
                {
                    break;
                }
            }
        }

        return retData;
    }
    
   /**
    * Returns the number of records of all files.
    * 
    * @return total record count.
    */
    public int getRecordCountTotal()
    {
        int retData = 0;
        for(FSObjFile oFile : lstFiles)
        {
            retData += oFile.lstRecords.size();
        }
        
        return retData;
    }
    
    /**
     * Counts records still not done across all files, or returns 0 once the transaction is at
     * DONE_O or later; the DOING count is only logged.
     */
    public int getRecordCountRemain()
    {
        int retData = 0;
        int nDoing = 0;
        
        if(mStSend.ordinal() < FSConstants.ST_SEND.DONE_O.ordinal())
        {
            for(FSObjFile oFile : lstFiles)
            {
                for(FSObjFileRecord oRec : oFile.lstRecords.values())
                {
                    if(FSConstants.ST_SEND_NOT_DONE(oRec.mStSend))
                    {
                        ++retData;
                        if(oRec.mStSend == FSConstants.ST_SEND.DOING)
                        {
                            ++nDoing;
                        }
                    }
                }
            }
        }
        MLog.d(TAG, String.format("getRecordCountRemain() %d(doing:%d)", retData, nDoing));
        
        return retData;
    }
    
    /**
     * Sorts each record into one bucket by its send state, whatever the transaction state. DONE_O
     * and DONE_X both count as success, and any state not listed counts as remain, so mTotal
     * equals mDoing+mSuccess+mFail+mCancel+mRemain. mOffline is a subset of mFail: the failures
     * whose destination device is OFF.
     */
    public FSObjCountInfo getTranCountInfo()
    {
        FSObjCountInfo retData = new FSObjCountInfo();
        for(FSObjFile oFile : lstFiles)
        {
            retData.mTotal += oFile.lstRecords.size();
            for(FSObjFileRecord oRec : oFile.lstRecords.values())
            {
                switch(oRec.mStSend)
                {
                    case DOING:
                        retData.mDoing++;
                        break;
                    case DONE_O:
                    case DONE_X:
                        retData.mSuccess++;
                        break;
                    case FAIL:
                        retData.mFail++;
                        if(oRec.mMemberDst.mStDevice == FSConstants.ST_DEVICE.OFF)
                        {
                            retData.mOffline++;
                        }
                        break;
                    case CANCEL:
                        retData.mCancel++;
                        break;
                    default:
                        retData.mRemain++;
                        break;
                }
            }
        }
        MLog.d(TAG, String.format("getTranCountInfo() [TOT]%02d[DONE]%02d[DOING]%02d[REMAIN]%02d" 
                + "[FAIL]%02d[OFF]%02d[CANCEL]%02d", retData.mTotal, retData.mSuccess,
                retData.mDoing, retData.mRemain, retData.mFail, retData.mOffline, retData.mCancel));
        return retData;
    }


    /**
     * Get list of failed transaction records of current transaction.
     * 
     * @return list of failed transaction records as JSONArray.
     */
    public JSONArray getTranFailRecord()
    {
        JSONArray jList = new JSONArray();
        for(FSObjFile oFile : lstFiles)
        {
            MLog.d(TAG, String.format("getTranFailRecord oFile[%s] recCount:%d:%d", oFile.mName, oFile.lstRecords.size(), oFile.lstRecordsForSrm.size()));
            for(FSObjFileRecord oRec : oFile.lstRecords.values())
            {
                MLog.d(TAG, String.format("getTranFailRecord oFile[%s] oRec:%d[%s:%s] status:%s", oFile.mName, oRec.mRecordId,
                        oRec.mMemberDst.mIp, oRec.mMemberDst.mId, oRec.mStSend.toString()));
                // The tags are added to the record's own JSON object before it goes into the list,
                // so they stay on the record; if a put throws, it is logged and the object is
                // still listed.
                if(oRec.mStSend == FSConstants.ST_SEND.FAIL)
                {
                    try
                    {
                        if (!oRec.mJsonObj.has(FSConstants.JSON_TAG_TRAN_ID))
                            oRec.mJsonObj.put(FSConstants.JSON_TAG_TRAN_ID, oRec.getTranId());
                        if(!oRec.mJsonObj.has(FSConstants.JSON_TAG_REC_ID))
                            oRec.mJsonObj.put(FSConstants.JSON_TAG_REC_ID, oRec.mRecordId);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    jList.put(oRec.mJsonObj);
                }
            }
        }
        
        return jList;
    }

    /**
     * Make json object for sending received data.
     *
     * @param oInfo to confirm status of current transaction.
     * @return json object for sending received data.
     */
    public JSONObject makeSendDoneJson(FSObjCountInfo oInfo)
    {
        JSONObject oJson = new JSONObject();
        try
        {
            oJson.put(FSConstants.JSON_TAG_CMD, 406);
            oJson.put(FSConstants.JSON_TAG_APP_ID, mContentInfo.mAppId);
            oJson.put(FSConstants.JSON_TAG_CONTENT_ID, mContentInfo.mContentId);
            oJson.put(FSConstants.JSON_TAG_TRAN_ID, mTranId);
            oJson.put(FSConstants.JSON_TAG_TRAN_CMD_COUNT, mCmdRecvCount);
            
            // Without count info only the header fields are sent. The fail list is added only when
            // oInfo reports failures and some records are currently in FAIL.
            if(oInfo != null)
            {
                oJson.put(FSConstants.JSON_TAG_TCINFO, oInfo.getJsonCountInfo());
                if(oInfo.mFail > 0)
                {
                    JSONArray jList = getTranFailRecord();
                    if(jList.length() > 0)
                    {
                        oJson.put(FSConstants.JSON_TAG_TCINFO_FAIL_LIST, jList);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // On a JSON error the partly filled object is still returned.
            e.printStackTrace();
        }
        
        return oJson;
    }

}
