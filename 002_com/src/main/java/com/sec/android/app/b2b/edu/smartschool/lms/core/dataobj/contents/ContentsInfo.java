/*
 * Describes one content item as mutable state: an id and numeric type, file details (name,
 * extension, size, creation time string, URL), bookmark name and URL, icon type, image URL, an
 * optional order number and usage flag, and an attached AppsInfo. A separate group of fields marks
 * whether the item is an LTI link and, if so, holds its name and id. Accessors only store and
 * return values, with no validation or derived state. The class is Serializable, so instances can
 * be passed whole.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.app.AppsInfo;

import java.io.Serializable;

public class ContentsInfo implements Serializable {

    /**
     * The LTI fields default to false and null, so an item on which setLtiLinkFlag was never
     * called reports isLtiLink() as false.
     */
    private boolean isLtiLinkFlag = false;
    private String ltiLinkName = null;
    private String ltiLinkId = null;

    public void setLtiLinkFlag(boolean flag) {
        isLtiLinkFlag = flag;
    }

    public boolean isLtiLink() {
        return isLtiLinkFlag;
    }

    public void setLtiLinkName(String ltiName) {
        ltiLinkName = ltiName;
    }

    public String getLtiLinkName() {
        return ltiLinkName;
    }

    public void setLtiLinkId(String ltiId) {
        ltiLinkId = ltiId;
    }

    public String getLtiLinkId() {
        return ltiLinkId;
    }

    private int contentId;
    private int contentType;
    private String fileName;
    private String extension;
    private int fileSize;
    private String createDatetime;
    private String bookmarkName;
    private String bookmarkUrl;
    private int iconType;
    private String imageUrl;
    /**
     * orderNo and isUsage are boxed and start null; unboxing either into an int or boolean before
     * it is set throws a NullPointerException.
     */
    private Integer orderNo;
    private Boolean isUsage;
    private String fileUrl;
    private AppsInfo app;

    /**
     * getID and setID map to contentId, and getType and setType map to contentType.
     */
    public int getID() {
        return contentId;
    }

    public void setID(int contentId) {
        this.contentId = contentId;
    }

    public int getType() {
        return contentType;
    }

    public void setType(int contentType) {
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getBookmarkName() {
        return bookmarkName;
    }

    public void setBookmarkName(String bookmarkName) {
        this.bookmarkName = bookmarkName;
    }

    public String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public void setBookmarkUrl(String bookmarkUrl) {
        this.bookmarkUrl = bookmarkUrl;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * getFilePath and setFilePath read and write the fileUrl field.
     */
    public String getFilePath() {
        return fileUrl;
    }

    public void setFilePath(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public AppsInfo getAppsInfo() {
        return app;
    }

    public void setAppsInfo(AppsInfo app) {
        this.app = app;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    public Boolean getIsUsage() {
        return isUsage;
    }

    public void setIsUsage(Boolean isUsage) {
        this.isUsage = isUsage;
    }

}
