/*
 * Decides, for the download thread, whether item i of mDownloadList already exists on disk. The
 * item's file name is read according to its type (Attachments, ReportAttachments or
 * ContentsSelectedData) and looked up under LocalLibraryInfo.TOP_PATH plus the subfolder. The
 * subfolder is set with setSubFolder before the check runs.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.Attachments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportAttachments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;

public class CourseDetailFileWorkThread extends FileWorkThread {
    private String mSubFolder = null;
    public void setSubFolder(String subFolder)
    {
        mSubFolder = subFolder;
    }
    /**
     * Example: subfolder "course" and name "a.pdf" check TOP_PATH + "/course/" + "a.pdf". An item
     * of any other type keeps the name "", so the check tests whether the folder itself exists.
     */
    protected boolean CheckLocalFiles(int i) {
        String fileName = "";
        if(mDownloadList.get(i) instanceof Attachments)
        {
            Attachments attachment = (Attachments)mDownloadList.get(i);
            fileName = attachment.getFileName();
        }
        else if(mDownloadList.get(i) instanceof ReportAttachments)
        {
            ReportAttachments attachment = (ReportAttachments)mDownloadList.get(i);
            fileName = attachment.getAttachmentName();
        }
        else if(mDownloadList.get(i) instanceof ContentsSelectedData)
        {
            ContentsSelectedData contentdata = (ContentsSelectedData)mDownloadList.get(i);
            fileName = contentdata.getfileName();
        }
        
        // If setSubFolder was never called, string concatenation puts the literal text "null" into
        // the path.
        File file = new File(LocalLibraryInfo.TOP_PATH + "/" + mSubFolder+"/", fileName);
        return file.exists();
    }
}
