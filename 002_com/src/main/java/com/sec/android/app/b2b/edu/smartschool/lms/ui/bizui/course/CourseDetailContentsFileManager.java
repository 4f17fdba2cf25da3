/*
 * Extends ContentsFileManager for course detail screens. startUploadWithPUT records which
 * operation an upload belongs to and a tag string that carries an item count. When that upload
 * reports DONE, onUpload shows a matching completion toast, and a 704 stop during assignment
 * removal shows a password prompt. editFile also deletes the named file from the external "Samsung
 * School/<subfolder>/" folder. In execute mode, onDownload opens a finished download with a native
 * app chosen by its extension.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;

import java.io.File;

/**
* CourseDetail FileManager Class.
*/
public class CourseDetailContentsFileManager extends ContentsFileManager{
	
	/**
	 * Stays 0 until startUploadWithPUT sets it; 0 matches no ID constant, so DONE then shows no
	 * toast.
	 */
	private int mPrivateId = 0 ;
	/**
	 * Parsed as an integer for the count toasts of IDs 1 to 3; a non-numeric value makes
	 * Integer.valueOf throw in onUpload.
	 */
	private String mTag = null;

	/** Upload request IDs. **/
    public static final int ID_UPDATE_REMOVE_ASSIGNENTS = 1;
    /**
     * The remaining IDs are matched against mPrivateId in onUpload.
     */
    public static final int ID_UPDATE_UPLOAD_COURSEFILES = 2;
    public static final int ID_UPDATE_REMOVE_COURSEFILES = 3;
    public static final int ID_UPDATE_REORDER_COURSEFILES = 4;

    private Context mContext = null;
    /**
     * Unset, it appears as the path segment "null" in editFile.
     */
    private String mDownloadSubfolder = null;

	public CourseDetailContentsFileManager(Context context){
		super(context);
		mContext = context;
	}
	
    public void setDownloadSubfolder(String folder){
        mDownloadSubfolder = folder;
    }

	
	public void startUploadWithPUT(int privateId, int command, String url, Object param, String tag) {
        super.startUploadWithPUT(command, url, param);
		// One ID and tag pair is held per manager, so a later call replaces the values any earlier
		// upload would report with.
		mPrivateId = privateId;
		mTag = tag;
	}
	

    @Override
    protected boolean editFile(String sPath, int task_id) {
        boolean result = false;

    	// The superclass result is ignored; the returned value reflects only the local deletion.
    	super.editFile(sPath, task_id);

        if (sPath != null) {
            // Check a file is exist
            String filePath = Environment.getExternalStorageDirectory() + "/Samsung School/" + mDownloadSubfolder + "/";

            Log.d("CourseDetailContentsFileManager", "[ editFile ] name : "+sPath + " mdoe :" +task_id+ " downloadFolder" + mDownloadSubfolder + "filePath" + filePath);

            File file2 = new File(filePath + sPath);
            if(file2.exists())
            {
                // Returns false when the file is missing or the deletion fails.
                result = file2.delete();
            }
        }

        return result;
    }
    
	@SuppressWarnings("incomplete-switch")
	@Override
	public void onUpload(long requestID, int commandId, IOnUploadListener.Status state,
			int curProgress, NetException error, Object tag) {
		super.onUpload(requestID, commandId, state, curProgress, error, tag);


        switch(state) {
            case DONE:
            if(mPrivateId == ID_UPDATE_REMOVE_ASSIGNENTS){
                ErrorDialog.showGeneralToast(String.format(mContext.getResources().getString(R.string.course_detail_dialog_body_complete_delete_multiple_assignments), Integer.valueOf(mTag)));
            }else if(mPrivateId == ID_UPDATE_UPLOAD_COURSEFILES){
                int mTagCount = Integer.valueOf(mTag);
                // A count of 1 uses the singular message without an argument; any other count is
                // formatted into the plural message.
                if(mTagCount == 1){
                    ErrorDialog.showGeneralToast(String.format(mContext.getResources().getString(R.string.course_detail_dialog_body_complete_upload_single_coursefile)));
                }else{
                    ErrorDialog.showGeneralToast(String.format(mContext.getResources().getString(R.string.course_detail_dialog_body_complete_upload_multiple_coursefiles), Integer.valueOf(mTagCount)));
                }
            }else if(mPrivateId == ID_UPDATE_REMOVE_COURSEFILES){
                ErrorDialog.showGeneralToast(String.format(mContext.getResources().getString(R.string.course_detail_dialog_body_complete_delete_multiple_coursefiles), Integer.valueOf(mTag)));
            }else if(mPrivateId == ID_UPDATE_REORDER_COURSEFILES){
            	ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.course_detail_reorder_coursefiles_complete));
            }
                break;

            case STOPPED:
            	// Only code 704 during assignment removal shows a toast; other stop codes and
            	// operations show nothing here.
            	switch(error.getCode()){
            	case 704:
                        if(mPrivateId == ID_UPDATE_REMOVE_ASSIGNENTS)
                        {
                        ErrorDialog.showGeneralToast(R.string.students_general_info_enter_current_password);
                        }
            		break;
            }
                break;
                
            default:
                break;

        }
    }

	@Override
	public void onDownload(long requestID, int commandId, IOnDownloadListener.Status state,
			int downByte, NetException error, Object tag) {
        if( state == IOnDownloadListener.Status.DONE){
	    	FileProgressInfo Progress =  (FileProgressInfo)tag;
	    	if( downloadmode == DOWNLOAD_EXCUTE )
	    	{
				// The extension is the text after the last dot, e.g. "notes.v2.pdf" gives "pdf"; a
				// name without a dot yields the whole name.
				String[] filename_array = Progress.getFileName().split("\\.");
				String filetype = filename_array[filename_array.length - 1];
		    	File mdownloadFile = LibraryUtils.getInstnace().getStrLocalFileLocation(Progress.getFileName(),"course", mDownloadSubfolder);
		    	// The file is opened only if it exists at the location LibraryUtils builds from
		    	// the name, "course" and the subfolder.
		    	if(mdownloadFile.exists())
		    	{
		    		LibraryUtils.getInstnace().NativeAppExecute(mContext, mdownloadFile, filetype);
		    	}
	    	}
        }
        // The superclass handles every state, after the local handling of DONE.
        super.onDownload(requestID, commandId, state, downByte, error, tag);
	}
	

}
