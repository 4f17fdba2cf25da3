/*
 * Holds one shared content record as eight plain fields (two flags, an ID, name, password, page
 * number and two strings), each with its own getter and setter. Nothing is validated or derived,
 * so callers own every value and may replace it at any time.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

public class ImsSharedContentInfo {

    private boolean isGroupShare;
    private boolean hasContent;
    private String contentID;
    private String contentName;
    private String password;
    private int pageNum;
    private String samm;
    private String jsonString;

    /**
     * Leaves both flags false, pageNum at 0 and every string null until the setters are called.
     */
    public ImsSharedContentInfo() {
    }

    /**
     * Assigns each argument through its setter rather than the field, so anything later added to a
     * setter also runs here; parameters follow the field order.
     */
    public ImsSharedContentInfo(boolean isGroupShare, boolean hasContent, String contentID, String contentName
            , String password, int pageNum, String samm, String jsonString) {
        setGroupShare(isGroupShare);
        setHasContent(hasContent);
        setContentID(contentID);
        setContentName(contentName);
        setPassword(password);
        setPageNum(pageNum);
        setSamm(samm);
        setJsonString(jsonString);
    }

    public boolean isGroupShare() {
        return isGroupShare;
    }

    public void setGroupShare(boolean groupShare) {
        isGroupShare = groupShare;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * No range is enforced, so zero or negative values come back exactly as stored.
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getSamm() {
        return samm;
    }

    public void setSamm(String samm) {
        this.samm = samm;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
