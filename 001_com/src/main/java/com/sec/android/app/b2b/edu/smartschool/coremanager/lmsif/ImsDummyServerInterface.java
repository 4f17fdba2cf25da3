/*
 * Server interface that sends nothing and answers every call at once: request methods call
 * updateResult with a null response and return 0, transfer methods report STOPPED, and the rest do
 * nothing. Because the callback fires before the method returns, callers get their result while
 * still inside the call, so code that sets up state after calling must not expect to run first.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestObject;

class ImsDummyServerInterface extends DummyServerInterface implements IImsServerInterface
{
    
    /**
     * Both arguments are ignored and no state is kept, so one instance can serve any number of
     * callers.
     */
    public ImsDummyServerInterface(Context context, ILmsRequest connection)
    {}
       
    @Override
    public int setLectureNetInfo(String strLink, String studentID,
            IImsRequestResult to, boolean isSync, String chatInfo)
    {
        // Request id depends on whether net info is given
        int nReqId = (studentID == null)? 13058 : 13057;
        
        answerNullResult(nReqId, to, chatInfo);
        return 0;
    }

    @Override
    public int getLectureNetInfo(String studentID, IImsRequestResult to,
            String chatInfo)
    {
        answerNullResult(13059, to, chatInfo);
        return 0;
    }

    /**
     * The third argument, declared moduleSessionID in the interface, is ignored like the rest.
     */
    @Override
    public int createTempLectureInfo(String className, String lectureName,
            String pin, IImsRequestResult to, String chatInfo)
    {
        answerNullResult(1558, to, chatInfo);
        return 0;
    }

    @Override
    public int getTempLectureInfo(IImsRequestResult to, String studentID)
    {
        // With no chatInfo parameter, studentID is what updateResult receives as its last
        // argument.
        answerNullResult(1559, to, studentID);
        return 0;
    }

    @Override
    public int updateTempLectureInfo(String className, String lectureName,
            String pin, String moduleSessionId, IImsRequestResult to, String chatInfo)
    {
        answerNullResult(1561, to, chatInfo);
        return 0;
    }
    
    @Override
    public int deleteTempLectureInfo(String moduleSessionID, IImsRequestResult to, String chatInfo)
    {
        answerNullResult(1560, to, chatInfo);
        return 0;
    }

    @Override
    public int getStudentList(String moduleSessionID, IImsRequestResult to,
            String chatInfo)
    {
        answerNullResult(768, to, chatInfo);
        return 0;
    }

    @Override
    public int getStudentInfo(String studentID, IImsRequestResult to,
            String chatInfo)
    {
        answerNullResult(769, to, chatInfo);
        return 0;
    }
    
    @Override
    public int getContentsList(String moduleSessionID, IImsRequestResult to,
            String chatInfo)
    {
        answerNullResult(6407, to, chatInfo);
        return 0;
    }

    @Override
    public int downloadContents(String fileName, String contentsURL,
            IOnDownloadListener onDataLoadListener, String chatInfo)
    {
        // The listener gets chatInfo as its tag; the file name and URL are unused.
        answerNullResult(onDataLoadListener, chatInfo);
        return 0;
    }
    
    @Override
    public void downloadImage(int type, String imageURL,
            IOnDownloadListener onDataLoadListener, String chatInfo) {
        answerNullResult(onDataLoadListener, chatInfo);
    }

    @Override
    public void uploadContents(String localFilePath, IOnUploadListener l)
    {
        // The upload listener gets an empty string in place of a tag.
        answerNullResult(l);
    }
    
    @Override
    public int createGroups(String categoryNameID,
            RequestObject requestGroupObject, IImsRequestResult to,
            String chatInfo)
    {
        answerNullResult(1793, to, chatInfo);
        return 0;
    }

    /**
     * Nothing is ever pending, since each answer is given before the call returns, so there is
     * nothing to cancel.
     */
    @Override
    public void cancel(int nReqId)
    {
        
    }

    /**
     * No connection is made, so the address, port and session are dropped.
     */
    @Override
    public void initConnectionManager(String address, int port, boolean httpsEnabled,
            String sessionId)
    {
        
    }

    @Override
    public void cleanUpSession()
    {
        
    }

    @Override
    public void startNotifyModuleInfo(String className, String lectureName, String moduleSessionID, String grantedTime, String studentID, String extraKey) {}

    @Override
    public void stopNotifyModuleInfo() {}
}
