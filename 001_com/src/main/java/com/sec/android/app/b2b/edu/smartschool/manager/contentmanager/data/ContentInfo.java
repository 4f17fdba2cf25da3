package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentInfo implements Parcelable {
    private String               mFileRoot; 
    private String               mFilePath; 
    private String               mFileName;
    private Long               mFileSize;
    private int                    mStartPage;
    private String               mStatus;
    private int                    mFirstStart;
    private int                    mTotalPage;

    public ContentInfo (){
        
    }

    public static final Parcelable.Creator<ContentInfo> CREATOR = new Parcelable.Creator<ContentInfo>() {
        public ContentInfo createFromParcel(Parcel in) {
            return new ContentInfo(in); 
        }

        public ContentInfo[] newArray(int size) {
            return new ContentInfo[size];
        }
    };

    public ContentInfo(Parcel in) {
        mFileRoot  = in.readString();
        mFilePath  = in.readString();
        mFileName  = in.readString();
        mFileSize  = in.readLong();
        mStartPage = in.readInt();
        mStatus = in.readString();
        mFirstStart = in.readInt();
        mTotalPage = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileRoot);
        dest.writeString(mFilePath);  
        dest.writeString(mFileName);  
        dest.writeLong(mFileSize != null ? mFileSize : 0L);
        dest.writeInt(mStartPage);
        dest.writeString(mStatus);  
        dest.writeInt(mFirstStart);
        dest.writeInt(mTotalPage);
    }
    
    /**
     * @return the mFileRoot
     */
    public String getFileRoot() {
        return mFileRoot;
    }

    /**
     * @param mFileRoot the mFileRoot to set
     */
    public void setFileRoot(String mFileRoot) {
        this.mFileRoot = mFileRoot;
    }

    /**
     * @return the mFilePath
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * @param mFilePath the mFilePath to set
     */
    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    /**
     * @return the mFileName
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * @param mFileName the mFileName to set
     */
    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    /**
     * @return the mFileSize
     */
    public Long getFileSize() {
        return mFileSize;
    }

    /**
     * @param mFileSize the mFileSize to set
     */
    public void setFileSize(Long mFileSize) {
        this.mFileSize = mFileSize;
    }

    /**
     * @return the mStartPage
     */
    public int getStartPage() {
        return mStartPage;
    }

    /**
     * @param mStartPage the mStartPage to set
     */
    public void setStartPage(int mStartPage) {
        this.mStartPage = mStartPage;
    }

    /**
     * @return the mStatus
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * @param mStatus the mStatus to set
     */
    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * @return the mFirstStart
     */
    public int getFirstStart() {
        return mFirstStart;
    }

    /**
     * @param mFirstStart the mFirstStart to set
     */
    public void setFirstStart(int mFirstStart) {
        this.mFirstStart = mFirstStart;
    }

    /**
     * @return the mTotalPage
     */
    public int getTotalPage() {
        return mTotalPage;
    }

    /**
     * @param mTotalPage the mTotalPage to set
     */
    public void setTotalPage(int mTotalPage) {
        this.mTotalPage = mTotalPage;
    }

}
