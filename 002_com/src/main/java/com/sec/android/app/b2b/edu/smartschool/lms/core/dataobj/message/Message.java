/*
 * Carries one message as a Serializable bean: its id, body text, read flag, member id and creation
 * time kept as a string. Each accessor reads or writes one field directly, so nulls and any date
 * format pass through unchanged.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.message;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written as a whole, so any non-transient field
 * added here must be serializable as well.
 */
public class Message implements Serializable {
    private int id;
    private String bodyText;
    private boolean isReaded;
    private int memberId;
    private String createDatetime;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public boolean getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public int getmemberId() {
        return memberId;
    }

    public void setmemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

}
