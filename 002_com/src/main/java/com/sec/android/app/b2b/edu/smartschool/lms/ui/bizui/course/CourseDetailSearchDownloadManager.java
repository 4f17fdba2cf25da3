/*
 * Downloads course-detail search results and reports where they landed. There are two paths:
 * "saverun" saves one pending item into a named subfolder, and "run" sends it to the temporary
 * download folder through the superclass. setParentHandler must be called before
 * downloadexcuteContensts, because it creates the CourseDetailContentsFileManager that the
 * download method casts and configures. The file name and subfolder recorded during a download are
 * read back later by showDownloadToastMsg to build the completion toast.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.os.Handler;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryDownloadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;

import java.io.File;

public class CourseDetailSearchDownloadManager extends LibraryDownloadManager{

    public CourseDetailSearchDownloadManager(Context context) { 
        super(context);
        // The field initializer below runs after super() but before this assignment, so the
        // context is not reset to null.
        mContext = context;
    }

    private Context mContext = null;

    /**
     * Name shown in the single-file save toast; only the "saverun" path updates it.
     */
    private  String  mCurDonwloadFileName;
    /**
     * Subfolder shown in every completion toast path; both download paths set it.
     */
    private  String  mCurSubFolderName;
    
    @Override
    public void setParentHandler(Handler parentHandler) {
        super.setParentHandler(parentHandler);
        
        /* Set parent handler for notifying message from the download thread to UI */
        mContentsFileManager = new CourseDetailContentsFileManager(mContext);
        // Creates a new course-detail file manager on each call and routes its messages to the
        // same handler; downloadexcuteContensts casts mContentsFileManager to this type.
        mContentsFileManager.setParentHandler(parentHandler);
    }

    /**
     * The type is compared ignoring case: "saverun" saves into mPrevFolderName, "run" downloads to
     * the temp folder via the superclass, and any other value only releases the pending object.
     */
    public void downloadexcuteContensts(String type, String mPrevFolderName) {
        if(type.equalsIgnoreCase("saverun")){
            
            if (DownloadExcuteobj != null) {
                // Keeps the text after the last slash, e.g. "a/b/c.pdf" gives "c.pdf"; with no
                // slash lastIndexOf returns -1 and substring(0) keeps the whole name.
                int slayPosition = DownloadExcuteobj.getFileName().lastIndexOf("/");
                String mNameString = DownloadExcuteobj.getFileName().substring(slayPosition + 1);

                mCurDonwloadFileName = mNameString;
            }
            mCurSubFolderName = mPrevFolderName;

            ((CourseDetailContentsFileManager)mContentsFileManager).setDownloadSubfolder(mPrevFolderName);
            // SAVE selects the first case in showDownloadToastMsg.
            mDownloadMode = DOWNLOAD_MODE.SAVE;
            if (DownloadExcuteobj != null) {
                // The folder is created before resolving the local file location inside it.
                LibraryUtils.getInstnace().makeFolder(mPrevFolderName + "/");

                File mCaffileFile = LibraryUtils.getInstnace().getStrLocalFileLocation(DownloadExcuteobj.getFileName(), "course", mPrevFolderName);
                // 6409: course detail request type
                executeContentsdownload(mCaffileFile, DownloadExcuteobj.getFileName(),
                        6409, DownloadExcuteobj.getFileUrl(), DownloadExcuteobj.getPos(), 1, ContentsFileManager.DOWNLOAD_FOLDER_LIBRARY);
            }
                        
        }else if(type.equalsIgnoreCase("run")){

            // download file from server
            mCurSubFolderName = LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME;
            ((CourseDetailContentsFileManager)mContentsFileManager).setDownloadSubfolder(LocalLibraryInfo.DOWNLOAD_TEMP_PATH_NAME);
            // The subfolder is set before delegating so later toasts name the temp folder.
            super.downloadexcuteContensts(type);
                

        }

        // Runs after either branch, and also when the type matches neither.
        releaseDownloadExcuteObject();
    }


    @Override
    public void showDownloadToastMsg(int numberOfFiles) {
        // The mode left by the last download picks the message; any other mode shows no toast.
        switch (mDownloadMode) {
            case SAVE:
                String toastMsg = null;
                // A single file names the file and the path, e.g. TOP_PATH_NAME + "/" + "math" for
                // subfolder "math".
                if (numberOfFiles == 1) {
                    toastMsg = String.format(
                            mContext.getResources().getString(R.string.info_upgrade_one_files_download_finish),
                            mCurDonwloadFileName,    LocalLibraryInfo.TOP_PATH_NAME + "/" + mCurSubFolderName);
                    ErrorDialog.showGeneralToast(toastMsg);
                } else {
                    toastMsg = String.format(
                            mContext.getResources().getString(R.string.info_upgrade_n_files_download_finish),
                            numberOfFiles);
                    // For several files the path is appended after a space instead of being passed
                    // to the format string.
                    toastMsg += " " + LocalLibraryInfo.TOP_PATH_NAME + "/" + mCurSubFolderName;
                    ErrorDialog.showGeneralToast(toastMsg);
                }
                break;
            case SAVE_AS:
                // SAVE_AS and REPLACE build the same path text but hand it to different superclass
                // toast helpers.
                String saveAsPath = String.format(mContext.getResources().getString(R.string.course_detail_contents_download_path), mCurSubFolderName);
                showSaveAsToast(saveAsPath, numberOfFiles);
                break;
            case REPLACE:
                String path = String.format(mContext.getResources().getString(R.string.course_detail_contents_download_path), mCurSubFolderName);
                showDownloadToast(path, numberOfFiles);
                break;
        }
    }
}
