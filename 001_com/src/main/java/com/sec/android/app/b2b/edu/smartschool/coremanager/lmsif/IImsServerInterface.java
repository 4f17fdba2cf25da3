/*
 * Server requests about temporary lectures, students, groups, contents and network info, plus
 * content transfers and connection setup. Request methods take an IImsRequestResult and a chatInfo
 * string; ImsDummyServerInterface hands chatInfo back as the last callback argument. Transfers
 * report through download or upload listeners instead.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestObject;

public interface IImsServerInterface {
    
    /**
     * Values for the type argument of downloadImage.
     */
    public static final int IMAGE_TYPE_STUDENT = 0;
    public static final int IMAGE_TYPE_CONTENTS = 1;

    public int createTempLectureInfo(String className, String lectureName, String moduleSessionID, IImsRequestResult to, String chatInfo);

    /**
     * Neither returns a value nor takes a callback, so they report nothing back.
     */
    public void startNotifyModuleInfo(String className, String lectureName, String moduleSessionID, String grantedTime, String studentID, String extraKey);
    public void stopNotifyModuleInfo();

    /**
     * The only request method without a chatInfo argument.
     */
    public int getTempLectureInfo(IImsRequestResult to, String studentID);

    public int updateTempLectureInfo(String className, String lectureName, String pin, String moduleSessionID, IImsRequestResult to, String chatInfo);
    
    public int deleteTempLectureInfo(String moduleSessionID, IImsRequestResult to,
            String chatInfo);
    
    public int getStudentList(String moduleSessionID, IImsRequestResult to, String chatInfo);
    
    public int getStudentInfo(String studentID, IImsRequestResult to, String chatInfo);
    
    public int createGroups(String categoryNameID, RequestObject requestGroupObject,
            IImsRequestResult to, String chatInfo);
    
    public int getContentsList(String moduleSessionID, IImsRequestResult to, String chatInfo);

    public int downloadContents(String fileName, String contentsURL, IOnDownloadListener onDataLoadListener, String chatInfo);
    
    public void downloadImage(int type, String imageURL, IOnDownloadListener onDataLoadListener, String chatInfo);

    public void uploadContents(String localFilePath, IOnUploadListener l);
    
    public int setLectureNetInfo(String serverUrl, String moduleSessionID, IImsRequestResult to, boolean isSync, String chatInfo);

    public int getLectureNetInfo(String studentID, IImsRequestResult to, String chatInfo);

    public void cancel(int nReqId);

    /**
     * Same arguments as ILmsRequest.initConnectionManager, and ILmsPolicy passes an ILmsRequest to
     * the factory that builds this interface.
     */
    public void initConnectionManager(String address, int port, boolean httpsEnabled, String sessionId);

    public void cleanUpSession();
}
