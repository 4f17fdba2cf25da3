/*
 * Bridges content transfer callbacks from the server or client class manager to the progress UI
 * and one result listener. A transfer arrives as a start call, then progress calls, then either a
 * complete or an error call. On a lesson's first open, downloads show progress on the lesson-start
 * dialog. Every other download and every upload uses a FileProcessDialog, and its cancel button
 * uses the shared mPrivateId. The cancel flags set there are later passed to onFailed as
 * userCancel.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown;

import android.content.Context;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartServiceManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.LessonStartProgressView;
import com.sec.android.app.imsutils.MLog;

public class LmsContentsExchanger  implements ClassMgr.OnServerContentsListener,
        com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClassMgr.OnClientContentsListener {
    private final String TAG = this.getClass().getSimpleName();
    
    private Context mContext;
    /**
     * Fixed at construction; selects which class manager handles cancels.
     */
    private boolean mIsServer;
    private boolean mIsFirstOpen;
    
    private IServerClassMgr mServerClassMgr;
    private IClientClassMgr mClientClassMgr;

    private LessonStartServiceManager mServiceDialogManager = null;
    private IContentsRequestListener mResultListener;
    /**
     * Request id of the transfer in progress, set on start and cleared to 0 on completion; cancel
     * buttons send it to the class manager.
     */
    private int mPrivateId; 
    private FileProcessDialog mFileProcessDialog;
    
    private int mDownloadContentSize;
    private int mUploadContentSize;

    private boolean mCancelDownload = false;
    private boolean mCancelUpload = false;
    
    /**
     * Only the manager for the given role is fetched, leaving the other null.
     * mServiceDialogManager is set only when isFirstOpen is true, so every use of it sits behind
     * an mIsFirstOpen check.
     */
    public LmsContentsExchanger(Context context, boolean isServer, boolean isFirstOpen, IContentsRequestListener listener) {
        mContext = context;
        mIsFirstOpen = isFirstOpen;
        if(mIsFirstOpen){
            mServiceDialogManager = LessonManager.getInstance(mContext).getServiceDialogManager();
        }
        
        mIsServer = isServer;
        if(mIsServer){
            mServerClassMgr = ImsCoreServerMgr.getInstance(mContext).getClassMgr();
        }else{
            mClientClassMgr = ImsCoreClientMgr.getInstance(mContext).getClassMgr();
        }
        
        mResultListener = listener;
    }
    
    //contentsDownload
    @Override
    public void onStartContentDownload(int value, int privateId) {
        mDownloadContentSize = value; 
        mPrivateId = privateId;
        // Resetting here keeps a cancel from an earlier transfer from being reported as a user
        // cancel for this one.
        mCancelDownload = false;
        
        if(mIsFirstOpen){
            mServiceDialogManager.changeDialogType(LessonStartProgressView.PROGRESSMODE_DOWNLOAD);
            mServiceDialogManager.setDownloadProgress(0);
        }else{
            // Cancelling asks the role's class manager to drop request mPrivateId and marks the
            // download as user-cancelled; onErrorContentDownload reads that flag.
            mFileProcessDialog = new FileProcessDialog(mContext, FileProcessDialog.FPDIALOG_TYPE.FPDIALOG_DOWNLOAD,1,new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mIsServer){
                        mServerClassMgr.cancelLmsRequestContent(mPrivateId);
                    }else{
                        mClientClassMgr.cancelLmsRequestContent(mPrivateId);
                    }
                    mCancelDownload = true;
                }
            });         
            mFileProcessDialog.show();
            setProgressText(0, mDownloadContentSize);
        }
    }
    @Override
    public void onDownloadProgressChanged(int downloadSize) {
        if(mIsFirstOpen){
            // Integer percentage that truncates, e.g. 300 of 1200 bytes gives 300*100/1200 = 25.
            mServiceDialogManager.setDownloadProgress(downloadSize*100/mDownloadContentSize);
        }else{
            setProgressText(downloadSize, mDownloadContentSize);
        }
    }
    @Override
    public void onCompleteContentDownload() {
        MLog.d(TAG, "onCompleteContentDownload");
        mPrivateId = 0;
        
        // type전환(다운로드->오픈)
        if(mIsFirstOpen){
            mServiceDialogManager.changeDialogType(LessonStartProgressView.PROGRESSMODE_NORMAL);
            mServiceDialogManager.setProgressMessage(R.string.ims_opening_content);
        }else{
            // Shows the full size before dismissing, so the dialog ends at 100%.
            setProgressText(mDownloadContentSize, mDownloadContentSize);
            if (mFileProcessDialog != null) {
                mFileProcessDialog.dismiss();
                mFileProcessDialog = null;
            }
        }
        if(mResultListener != null){
            mResultListener.onCompleted();
        }
    }
    @Override
    public void onErrorContentDownload(int result) {
        if(mIsFirstOpen){
            mServiceDialogManager.dismissDialog();
        }else{
            if (mFileProcessDialog != null) {
                mFileProcessDialog.dismiss();
                mFileProcessDialog = null;
            }
        }
        if(mResultListener != null){
            // userCancel is true only if the cancel button was pressed since this download
            // started.
            mResultListener.onFailed(mCancelDownload);
        }        
    }
    
    //contentsUpload
    @Override
    public void onStartContentUpload(int value, int privateId) {
        // Uploads always use a FileProcessDialog, whatever mIsFirstOpen is.
        mUploadContentSize = value; 
        mPrivateId = privateId;
        mCancelUpload = false;
        
        mFileProcessDialog = new FileProcessDialog(mContext, FileProcessDialog.FPDIALOG_TYPE.FPDIALOG_UPLOAD,1,new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mIsServer){
                    mServerClassMgr.cancelLmsRequestContent(mPrivateId);
                }else{
                    mClientClassMgr.cancelLmsRequestContent(mPrivateId);
                }
                // Read by onErrorContentUpload to report the failure as user-cancelled.
                mCancelUpload = true;
            }
        });         
        mFileProcessDialog.show();
        setProgressText(0, mUploadContentSize);
    }
    @Override
    public void onUploadProgressChanged(int uploadSize) {
        setProgressText(uploadSize, mUploadContentSize);
    }
    @Override
    public void onCompleteContentUpload() {
        MLog.d(TAG, "onCompleteContentUpload");
        mPrivateId = 0;
        
        setProgressText(mUploadContentSize, mUploadContentSize);
        if (mFileProcessDialog != null) {
            mFileProcessDialog.dismiss();
            mFileProcessDialog = null;
        }

        if(mResultListener != null){
            mResultListener.onCompleted();
        }
    }
    @Override
    public void onErrorContentUpload(int result) {
        if (mFileProcessDialog != null) {
            mFileProcessDialog.dismiss();
            mFileProcessDialog = null;
        }
        
        if(mResultListener != null){
            // Reports the failure, flagged as user-cancelled if the cancel button was pressed
            // during this upload.
            mResultListener.onFailed(mCancelUpload);
        }
    }
    
    /**
     * Does nothing when no FileProcessDialog exists, as on the first-open download path, and logs
     * any exception so a progress-display error does not reach the transfer callback.
     */
    private void setProgressText(int process, int fileSize) {
        try{
            if (mFileProcessDialog != null) {
                mFileProcessDialog.setDialogProcessingStatus(1,process,fileSize);
            }
        }catch(Exception e){
            MLog.e(e);
        }
    }
}
