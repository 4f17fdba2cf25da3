/*
 * Holds no state; its constructor accepts attachment details and discards them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data;

public class AttachmentItem {

    public AttachmentItem(int contentType, String contentName, float contentSize){

    }
}
