/*
 * Wraps a single attachment id in a Serializable object; getId and setId read and write the
 * attachmentId field.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice;

import java.io.Serializable;

public class AttachmentsOnlyId implements Serializable {
    private int attachmentId;

    public int getId() {
        return attachmentId;
    }

    public void setId(int attachmentId) {
        this.attachmentId = attachmentId;
    }
}
