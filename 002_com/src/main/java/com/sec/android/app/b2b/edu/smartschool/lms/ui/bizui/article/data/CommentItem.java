/*
 * Holds no state; its constructor accepts comment details, including an AttachmentItem, and
 * discards them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data;

import android.graphics.Bitmap;

public class CommentItem {
    public CommentItem(Bitmap writerPhoto, String writerName, long date, String commentBody, AttachmentItem attachmentItem){

    }
}
