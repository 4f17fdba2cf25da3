package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/** 
 * <PRE> 
 * The class is made for the management of contents either server side or client side. 
 * This class includes a definition about contents information. 
 * 
 * </PRE> 
 */
public class ImsContentInfo extends ImsBaseInfo implements Serializable{
    
    
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 10000L;

    private long   mLastOpenedTime;
    private long mCreateTime;
    private String mFileFullName   = null;
    private String mFileName  = null;
    private String mFileUrl        = null;
    
    /**
     * Transient, so Java serialization skips the bitmap and a deserialized instance always has a
     * null thumbnail until one is set again.
     */
    private transient Bitmap mThumbnail      = null;
    private int  mTotalPage  = 0 ;
    private int  mDocType  = 1 ;
    private String mThumbnailUrl    = "";
    private String mThumbnailUrlPath  = "";
    private boolean mIsRequestedThumbnailUrl = false;
	private String mLectureId = "" ;
    
    private int     mRecentPage;       // Contents is Doc or Image. If Doc the field means recent reading page. Otherwise it means just recent view time.
    private boolean mUserContent;        // If value is false, the content file is public.
    private long    mFileSize;
    private String  mPassword = "";            // Contents password
    private boolean mIsBookmark = false;
    private int     mContentsType;
    
    /**
     * Starts as COURSE_NEW, the same value setCategoryType uses for unknown input.
     */
    private int     mCategory = COURSE_NEW;
    private String  mSenderId = "";
    private boolean mIsDeleted = false;
    /**
     * Stays -1 until setModuleOrderNo is called.
     */
    private int  mModuleOrderNo = -1;
    private boolean mIsModuleOverview = false;
    private boolean mIsLeftViewAnimation = true;
    private String 	mSynchronizationId = null;

    /**
     * These are the only category values setCategoryType keeps.
     */
    public static final int COURSE_MODULE     = 0;
    public static final int COURSE_NEW        = 1;
    public static final int RECEIVED          = 2;
    
    /**
     * Constructor
     */
    public ImsContentInfo() {
        // The null name skips the video thumbnail step, and the create time is stamped again here
        // after the chained constructor.
        this(null, null);
        mCreateTime = System.currentTimeMillis();
    }
    

    /**
     * Constructor
     * 
     * @param contentId
     * @param name
     */
    public ImsContentInfo(String contentId, String name) {
        this(contentId, name, null, 0, false, 0);
    }
    
    
  
    
    /**
     * Constructor
     * 
     * @param contentId
     * @param name
     * @param fileFullName
     * @param fileSize - byte size
     * @param userContent
     * @param recentPage
     */
    public ImsContentInfo(String contentId, String name, String fileFullName, long fileSize, boolean userContent, int recentPage) {
        super(contentId, name);
        setID(contentId);
        setName(name);
        setFileFullName(fileFullName);
        setFileSize(fileSize);
        setUserContents(userContent);
        setRecentPage(recentPage);
        mCreateTime = System.currentTimeMillis();
        
        // The video check looks at the extension of name, but the thumbnail is decoded from the
        // full path. Via the two-argument constructor that path is null, and a name like
        // "clip.MP4" gets no thumbnail because the match is case-sensitive.
        if(StringUtil.isNotNull(name) && isVideo(name)) {
            setThumbnail(ThumbnailUtils.createVideoThumbnail(getFileFullName(),
                                                             MediaStore.Video.Thumbnails.MINI_KIND));
        }
    }
    
    
    /**
     * Constructor for Contents list
     * 
     * @param contentId
     * @param name
     * @param fileFullName
     * @param fileSize - byte size
     * @param userContent
     * @param recentPage
     * @param category
     * @param isDeleted
     * @param lastOpenTime
     * @param senderId
     */
    public ImsContentInfo(String contentId, String name, String fileFullName, long fileSize, boolean userContent, int recentPage, int category, boolean isDeleted, long lastOpenTime, String senderId) {
        super(contentId, name);
        setID(contentId);
        setName(name);
        setFileFullName(fileFullName);
        setFileSize(fileSize);
        setUserContents(userContent);
        setRecentPage(recentPage);
        setCategoryType(category);
        setDelete(isDeleted);
        // Only this constructor sets the last opened time. The others leave it at 0.
        setLastOpenendTime(lastOpenTime);
        setSenderId(senderId);
        mCreateTime = System.currentTimeMillis();
        
        if(StringUtil.isNotNull(name) && isVideo(name)) {
            setThumbnail(ThumbnailUtils.createVideoThumbnail(getFileFullName(),
                                                             MediaStore.Video.Thumbnails.MINI_KIND));
        }
    }
    
    
    /**
     * 
     * @param contentsId
     * @param name
     * @param fileFullName
     * @param fileUrl
     * @param fileSize - byte size
     * @param userContent
     * @param recentPage
     */
    public ImsContentInfo(String contentsId, String name, String fileFullName, String fileUrl, long fileSize, boolean userContent, int recentPage) {
        super(contentsId, name);
        setID(contentsId);
        setName(name);
        setFileFullName(fileFullName);
        setFileUrl(fileUrl);
        setFileSize(fileSize);
        setUserContents(userContent);
        setRecentPage(recentPage);
        mCreateTime = System.currentTimeMillis();
        
        if(StringUtil.isNotNull(name) && isVideo(name)) {
            setThumbnail(ThumbnailUtils.createVideoThumbnail(getFileFullName(),
                                                             MediaStore.Video.Thumbnails.MINI_KIND));
        }
    }
    
    /**
     * The match is case-sensitive, unlike isImageContents, which lowercases first: "a.mp4"
     * matches, "a.MP4" does not.
     */
    private boolean isVideo(String filepath){
        boolean ret = false;
        if(filepath.endsWith(".avi")||filepath.endsWith(".wmv")||filepath.endsWith(".mp4")||filepath.endsWith(".3gp")){
            ret = true;
        }
        return ret;
    }

    /**
     * @return	FullName of contents file
     * For example, /mnt/sdcard/ContentsFolader/ContentsFile.pdf
     */
    public String getFileFullName() {
        return mFileFullName;
    }

    /**
     * set a full path of contents file.
     * For example, /mnt/sdcard/ContentsFolader/ContentsFile.pdf
     * 
     * @param fileFullName
     */
    public void setFileFullName(String fileFullName) {
        mFileFullName = fileFullName;
        
        if(fileFullName != null) {
            // check slash and find a filename.
            final int lastIndex = fileFullName.lastIndexOf("/");
            // Only a path containing "/" updates mFileName. A null path, or one with no slash,
            // leaves the previous name in place (null on a new object). "/mnt/sdcard/Docs/a.pdf"
            // gives "a.pdf", and a trailing slash gives "".
            if(lastIndex > -1) {
                mFileName = fileFullName.substring(lastIndex + 1);
                MLog.d("setFileFullName - Find FileName : " + mFileName);
            }
        }
        
    }
    
    public void setFileUrl(String fileUrl){
    	mFileUrl = fileUrl;
    }

    public String getFileUrl(){
    	return mFileUrl;
    }

    public String getFileName() {
        return mFileName;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(Bitmap contentThumbnail) {
        this.mThumbnail = contentThumbnail;
    }
    
    /**
     * Recycle thumbnail bitmap
     */
    public void recycleThumbnail() {
        try {
            if(mThumbnail != null) {
                mThumbnail.recycle();
            }
            // Not reached if recycle throws, so the field then keeps the bitmap. The exception is
            // swallowed either way.
            mThumbnail = null;
        } catch(Exception e) {}
    }
    
    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }
    
    public void setThumbnailUrl(String url) {
        mThumbnailUrl = url;
    }
    
    public String getThumbnailUrlPath() {
        return mThumbnailUrlPath;
    }
    
    public void setThumbnailUrlPath(String path) {
        mThumbnailUrlPath = path;
    }
    
    public boolean isRequestedThumbnailUrl() {
        return mIsRequestedThumbnailUrl;
    }
    
    public void setRequestedThumbnailUrl(boolean isRequested) {
        mIsRequestedThumbnailUrl = isRequested;
    }

    /**
     * Get contents recent view page, if contents is image then default value is 1
     * @return int - recent view page index.
     * If contents is Doc. The value means page index.
     * Otherwise ( If contents is image. ) The value means that file is once opened.
     */
    public int getRecentPage() {
        // Never 0, because every constructor goes through setRecentPage, which stores a 0 as 1.
        // Negative values are kept as given.
        return mRecentPage;
    }

    /**
     * Set recent page
     * @param recentPage - If contents is Doc. The value means page index.
     *                     Otherwise ( If contents is image. ) The value means that file is once opened.
     */
    public void setRecentPage(int recentPage) {
        // check page value
    	mRecentPage = (recentPage == 0) ? 1 : recentPage;
    }
    
    /**
     * check contents user contents or not
     * @return boolean - if user contents then true, otherwise false.
     */
    public boolean isUserContents() {
        return mUserContent;
    }

    /**
     * ret and isImage end up equal whenever a path is present, and false otherwise.
     */
    public boolean isImageContents() {        
        boolean ret = false;
        boolean isImage = false;
        String tempFilePath = null;
        
        // A null or empty path is not an image. Lowercasing makes ".JPG" and ".jpg" both match.
        if(mFileFullName != null && !mFileFullName.isEmpty()) {
            tempFilePath= mFileFullName.toLowerCase();
                
            if(tempFilePath.endsWith(".bmp") || tempFilePath.endsWith(".jpg") || tempFilePath.endsWith(".jpeg") || tempFilePath.endsWith(".png") || tempFilePath.endsWith(".gif")) {
                ret=true;
            }
        
            isImage = ret;
        }
        
        return isImage;
    }
    
    /**
     * Set whether the contents are user contents
     * @param userContents - User contents is true
     */
    public void setUserContents(boolean userContents) {
        this.mUserContent = userContents;
    }
    
    /**
     * Get file size
     * @return long - total byte size of content
     */
    public long getFileSize() {
        return mFileSize;
    }
    
    /**
     * Set file size
     * @param fileSize - total byte size of content. Input real file size.
     *                   i.g) 1024(byte) or 2 * 1024(KB) or 3 * 1024 * 1024
     */
    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }
    
    
    /**
     * Check the existing in phone or not
     * @return boolean - if file is exist in local disk, return value is true. Otherwise false.
     */
    public boolean isExistContentInLocalDisk() {
        boolean retVal = false;
        // A null path returns false without logging. Only a set path whose file is missing is
        // logged as an error.
        if(mFileFullName != null) {
            if(FileUtil.isExistFile(mFileFullName)) {
                retVal = true;
            } else {
                MLog.e("[ImsContentInfo - isExistContentInLocalDisk] mFileFullName : " + mFileFullName);
            }
        }
        return retVal;
    }
    
    
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }
    
    public boolean isBookmark() {
        return mIsBookmark;
    }
    
    public void setBookmark(boolean isBookmark) {
        this.mIsBookmark = isBookmark;
    }
    
    public void setContentsType(int type) {
        mContentsType = type;
    }
    
    public int getContentsType() {
        return mContentsType;
    }

    public int getCategoryType() {
        return mCategory;
    }

    public void setCategoryType(int categoryType) {
        // Any value other than the three category constants falls back to COURSE_NEW. For example,
        // 7 is stored as 1.
        switch(categoryType) {
            case COURSE_MODULE:
            case COURSE_NEW:
            case RECEIVED:
                break;
            default:
                categoryType = COURSE_NEW;
                break;
        }
        
        mCategory = categoryType;
    }

    
    public String getSenderId() {
        return mSenderId;
    }

    public void setSenderId(String senderId) {
        mSenderId = senderId;
    }

    public void setDelete(boolean isDeleted) {
        mIsDeleted = isDeleted;
    }
    
    public boolean isDeleted() {
        return mIsDeleted;
    }
    
    public String getLectureId() {
    	return mLectureId;
    }
    
    public void setLectureId(String id){
    	mLectureId = id;
    }

    /**
     * Get contents information as JSON Object
     * @return JSONObject - JSONObject which has contents information
     */
    public JSONObject toJSONObject() {
        // Null is returned only if building the object throws. Recent page, bookmark, lecture,
        // thumbnail and last opened time are not written.
        JSONObject jsonObj = null;
        
        try {
            jsonObj = new JSONObject();
            jsonObj.put("category", mCategory);
            jsonObj.put("isDeleted", mIsDeleted);
            // With the Android JSONObject, putting a null value removes the key, so an unset
            // synchronization id or path is absent rather than JSON null.
            jsonObj.put("synchronizationId", mSynchronizationId);
            // This is the time this instance was constructed, not a time read back from storage.
            jsonObj.put("createTime", mCreateTime);
            jsonObj.put("path", mFileFullName);
            jsonObj.put("name", this.getName());
            jsonObj.put("size", mFileSize);
            jsonObj.put("password", mPassword);
            jsonObj.put("senderId", mSenderId);
        } catch(Exception e) {
            MLog.e(e);
        }
        
        return jsonObj;
    }
    
    /**
     * Get lastOpenendTime
     * @return long
     */
    public long getLastOpenedTime() {
        return mLastOpenedTime;
    }

    /**
     * Set last opened time
     * @param lastOpenenTime
     */
    public void setLastOpenendTime(long lastOpenenTime) {
        this.mLastOpenedTime = lastOpenenTime;
    }
    
    
    public boolean isLeftViewAnimation() {
        return mIsLeftViewAnimation;
    }
    
    public void setLeftViewAnimation(boolean isLeftViewAnimation) {
        this.mIsLeftViewAnimation = isLeftViewAnimation;
    }
    
    public String getSynchronizationId() {
        return mSynchronizationId;
    }

    public void setSynchronizationId(String synchronizeId) {
        mSynchronizationId = synchronizeId;
    }
    
    public long getCreateTime(){
    	return mCreateTime;
    }
    public void setModuleOverview(boolean isOverview){
    	mIsModuleOverview = isOverview;
    }
    
    public boolean isModuleOverview(){
    	return mIsModuleOverview;
    }
    
    public void setModuleOrderNo(int moduleOrderNo){
    	mModuleOrderNo = moduleOrderNo;
    }
    
    public int getModudleOrderNo(){
    	return mModuleOrderNo;
    }
    public int getTotalPage() {
        return mTotalPage;
    }
    public void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }
    
    public int getDocType(){
    	return mDocType;
    }
    public void setDocType(int type){
    	mDocType = type;
    }
}
