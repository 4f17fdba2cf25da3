/*
 * Serializable copy of ten fields of an ImsContentInfo. The constructor takes the copy, and
 * toImsContentInfo turns it back into a new ImsContentInfo. The recent page is the only field that
 * can change in between.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;

import java.io.Serializable;

public class ImsStandAloneContentInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    //ImsContentInfo Fields (Start)
    String mId;
    String mName;
    String mFileFullPath;
    long mFileSize;
    boolean mUserContent;
    int mRecentPage;
    int mCategory;
    boolean mIsDeleted;
    long mLastOpenedTime;
    String mSenderId;
    //ImsContentInfo Fields (End)

    public ImsStandAloneContentInfo(ImsContentInfo info)
    {
        // Values are copied at construction, so later changes to info are not reflected here.
        mId = info.getID();
        mName = info.getName();
        mFileFullPath = info.getFileFullName();
        mFileSize = info.getFileSize();
        mUserContent = info.isUserContents();
        mRecentPage = info.getRecentPage();
        mCategory = info.getCategoryType();
        mIsDeleted = info.isDeleted();
        mLastOpenedTime = info.getLastOpenedTime();
        mSenderId = info.getSenderId();
    }

    /**
     * Package-private. Builds a fresh ImsContentInfo from the stored fields, so a page set through
     * setRecentPage carries into the result.
     */
    ImsContentInfo toImsContentInfo()
    {
        return new ImsContentInfo(mId, mName, mFileFullPath, mFileSize, mUserContent, mRecentPage, mCategory, mIsDeleted, mLastOpenedTime, mSenderId);
    }

    public int getRecentPage()
    {
        return mRecentPage;
    }

    public void setRecentPage(int recentPage)
    {
        mRecentPage = recentPage;
    }

}
