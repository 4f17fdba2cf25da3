/*
 * Downloads an LTI content file over HTTP GET into the shared contents directory as soon as it is
 * constructed. A background AsyncTask streams the body to disk in 1 MB chunks. It posts progress
 * Bundles to mLtiHandler, which updates either the lesson-start dialog (first open) or a
 * FileProcessDialog made in onPreExecute. On success the saved path and byte count go into the
 * ImsContentInfo and the listener gets onCompleted. HTTP errors and exceptions cancel the task and
 * call onFailed(false), and the dialog's cancel button calls onFailed(true).
 */
package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress.LessonStartServiceManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.LessonStartProgressView;
import com.sec.android.app.imsutils.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LtiContentsDownloader {
    private Context mContext;
    private boolean mIsFirstOpen;
    private IContentsRequestListener mExecuteListener;
    private ImsContentInfo mContentInfo;
    private LessonStartServiceManager mServiceDialogManager = null;
    private FileProcessDialog mFileProcessDialog;

    
    /**
     * The Handler binds to the looper of the thread that constructs this object, so progress
     * posted from the worker thread is applied there.
     */
    private Handler mLtiHandler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
            case MSG_DOWNLOAD_PROGRESS:
                int downLoadPercentage;
                Bundle bundle = (Bundle) msg.obj;
                if(mIsFirstOpen){
                    // Percentage of the reported total, e.g. current 512000 of total 2048000 gives
                    // 25.
                    downLoadPercentage = (int) (bundle.getLong("current") * 100 / bundle.getLong("total"));
                    mServiceDialogManager.setDownloadProgress(downLoadPercentage);
                }else{
                    // This dialog is created in onPreExecute before any progress message is
                    // posted.
                    mFileProcessDialog.setDialogProcessingStatus(1, bundle.getLong("current"), bundle.getLong("total"));
                }
                break;
            default :
                super.handleMessage(msg);
            }
        }
    };//메세지 핸들러

    /**
     * Ties the worker's progress posts to their case in handleMessage.
     */
    private final int MSG_DOWNLOAD_PROGRESS = 1000;

    
    /**
     * The download starts right away, so the listener must be ready to receive callbacks before
     * this constructor returns.
     */
    public LtiContentsDownloader(Context context, ImsContentInfo info, String downloadUrl, boolean isFirstOpen, IContentsRequestListener listener) {
        mContext = context;
        mContentInfo = info;
        mIsFirstOpen = isFirstOpen;
        mExecuteListener = listener;
        
        if(mIsFirstOpen){
            mServiceDialogManager = LessonManager.getInstance(mContext).getServiceDialogManager();
        }
        
        ContentsDownloadRequester task = new ContentsDownloadRequester(downloadUrl);
        task.execute();
    }
    
    /**
     * Downloads the LTI content file into the contents directory and reports progress.
     */
    private class ContentsDownloadRequester extends AsyncTask<Void, Void, Void> {
        
        private String mLtiContentsUrl;
        private String mDownloadPath;
                
        public ContentsDownloadRequester(String contentsUrl){
            mLtiContentsUrl = contentsUrl;
            // Ends with a separator so that mDownloadPath+fileName at the end of the download
            // forms the full file path.
            mDownloadPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator; 
        }
                
        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                URL url = new URL(mLtiContentsUrl);
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setRequestMethod("GET");
                int resCode = httpConn.getResponseCode();

                if ((resCode) == HttpURLConnection.HTTP_OK) {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(httpConn.getInputStream(), 2048);
                    // HttpURLConnection returns -1 when the length is unknown; the loop below then
                    // runs until end of stream.
                    long totalSize = httpConn.getContentLength();
                    // A zero length skips writing and leaves mContentInfo unchanged; the task is
                    // not cancelled, so onPostExecute still reports onCompleted.
                    if (totalSize != 0) {
                        new File(mDownloadPath).mkdirs();
                        // Names the file after the last URL path segment, e.g. a URL ending in
                        // /docs/unit1.pdf saves unit1.pdf.
                        String fileName = mLtiContentsUrl.substring(mLtiContentsUrl.lastIndexOf('/') + 1, mLtiContentsUrl.length());
                        File file = new File(mDownloadPath, fileName);
                        // Removes an earlier copy so the download replaces it.
                        if( file.isFile() && file.exists()) {
                            file.delete();
                        }
                        FileOutputStream fos = new FileOutputStream(file);

                        int bufferSize = 1024 * 1024; //1M Buffered Write
                        byte[] b = new byte[bufferSize];
                        long currentLength = 0;
                        int diffSize;
                        int readReturn;

                        while (totalSize < 0 || currentLength < totalSize) {
                            diffSize = 0;
                            // Fills the whole 1 MB buffer before writing unless the stream ends
                            // first, so every write except the last is a full chunk.
                            do {
                                readReturn = bufferedInputStream.read(b, diffSize, (bufferSize - diffSize));
                                if (readReturn == -1)
                                    break;

                                diffSize += readReturn;

                            } while (diffSize < bufferSize);

                            // For a 2.5 MB body this writes 1 MB, 1 MB, then 0.5 MB, and posts one
                            // progress message after each write.
                            currentLength += diffSize;
                            fos.write(b, 0, diffSize);
                            //Set Download Progress Message
                            Bundle bundle = new Bundle();
                            bundle.putLong("current", currentLength);
                            bundle.putLong("total", totalSize);
                            mLtiHandler.sendMessage(mLtiHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, bundle));
                            // When the stream ends short of a known length, throwing sends control
                            // to the catch and onFailed(false); with a length of -1 the comparison
                            // is false and the loop ends normally.
                            if (readReturn == -1) {
                                if (currentLength < totalSize) {
                                    throw new IOException("Unexpected end of stream");
                                }
                                break;
                            }
                        }
                        mContentInfo.setFileFullName(mDownloadPath+fileName);
                        mContentInfo.setFileSize(currentLength);
                        bufferedInputStream.close();
                        fos.close();
                    }
                } else {
                    // AsyncTask runs onCancelled instead of onPostExecute after cancel(true), so
                    // onCompleted is skipped; onFailed here is called on the worker thread.
                    cancel(true);
                    mExecuteListener.onFailed(false);
                }
            }catch(Exception e){
                MLog.e(e.toString());
                cancel(true);
                mExecuteListener.onFailed(false);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread and only when the task was not cancelled, i.e. after a 200
            // response with no exception.
            if(mIsFirstOpen){
                mServiceDialogManager.changeDialogType(LessonStartProgressView.PROGRESSMODE_NORMAL);
                mServiceDialogManager.setProgressMessage(R.string.ims_opening_content);
            }else{
                if (mFileProcessDialog != null) {
                    mFileProcessDialog.dismiss();
                    mFileProcessDialog = null;
                }
            }
            
            mExecuteListener.onCompleted();
        }
        
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; it sets up whichever progress display
            // mLtiHandler will update.
            if(mIsFirstOpen){
                mServiceDialogManager.changeDialogType(LessonStartProgressView.PROGRESSMODE_DOWNLOAD);
                mServiceDialogManager.setDownloadProgress(0);
            }else{
                mFileProcessDialog = new FileProcessDialog(mContext, FileProcessDialog.FPDIALOG_TYPE.FPDIALOG_DOWNLOAD,1,new View.OnClickListener() {
                	@Override
                    public void onClick(View v) {
                        MLog.e("Progress Cancel Button!! ");
                        // cancel(true) interrupts the worker and keeps onPostExecute from running;
                        // onFailed(true) marks the failure as the user's cancel.
                        cancel(true);
                        mFileProcessDialog.dismiss();
                        mExecuteListener.onFailed(true);
                    }
                });
                mFileProcessDialog.show();
            }
            super.onPreExecute();
        }
    }
}
