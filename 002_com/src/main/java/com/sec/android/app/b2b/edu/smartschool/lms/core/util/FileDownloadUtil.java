/*
 * Runs a file download behind a horizontal progress dialog and posts the outcome to a parent
 * Handler as a Message. The four-argument constructor shows the dialog, starts and binds
 * DownloadService, and tells the service to start once the binding connects. Progress then arrives
 * as broadcasts that update the dialog in kilobytes. The other route is startDownload, which hands
 * the transfer to FileManager with this object as listener, so onDownload drives the dialog
 * through a FileTransferInfoManager that initProgressInfo must create first. Finishing posts
 * RESULT_CHECK_APP_DOWNLOAD_OK, cancelling or failing posts RESULT_CHECK_APP_DOWNLOAD_CANCEL, and
 * setParentHandler must run before either happens because mParentHandler is used without a null
 * check.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileTransferInfoManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.DownLoadingProgressDialog;

import java.io.File;

public class FileDownloadUtil implements IOnDownloadListener{
	
	/**
	 * Action the receiver registered in the constructor listens for; its broadcasts carry int
	 * extras "current" and "total", in bytes.
	 */
	public static final String ACTION_DOWNLOAD_PROGRESS_STATUS   = "com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESS_STATUS";

	
	
	/**
	 * Codes placed in Message.what for the parent handler.
	 */
	public static final int RESULT_CHECK_APP_UPDATE_OK         			= 20;
	public static final  int RESULT_CHECK_APP_DOWNLOAD_OK      			= 21;
	public static final int RESULT_CHECK_APP_DOWNLOAD_CANCEL           = 22;	
	
	/**
	 * Created lazily by DownloadProgressDlg and set back to null by hideProgressDlg, so the null
	 * checks in onDownload skip dialog updates once it has been dismissed.
	 */
	private DownLoadingProgressDialog downloadProgressDlg = null;
	/**
	 * Stays null until onServiceConnected runs, which happens asynchronously after bindService.
	 */
	private DownloadService mBoundService = null;
	/**
	 * File name without its directory; it is filled on connect and sent as msg.obj when the
	 * broadcast route completes.
	 */
	private String downloadfileName = null;
	/**
	 * Per-request byte counts for the FileManager route, keyed by the request id cast to int.
	 */
	private FileTransferInfoManager mProgressInfo;
    private Context mContext;
    private Handler mParentHandler;
    
    public interface DownloadNotiService{
		 public void onChange(int value);
	}
    
	public FileDownloadUtil() {
		
	}
	
	public void setUploadListener(DownloadNotiService downloadNotiService){
		
	}
	
	/**
	 * The dialog is shown before the service starts. bindService uses flags 0, so the binding does
	 * not create the service; the earlier startService call does.
	 */
	public FileDownloadUtil(Context context,final String fileName, final String ip, final int port) {
		mContext = context;
		ServiceConnection mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                // This is called when the connection with the service has been
                // established, giving us the service object we can use to
                // interact with the service.
                
      		
                Log.d("localservice", "connected");
         	     mBoundService = ((DownloadService.LocalBinder)service).getService();
         	     
         	     // keep only the part after the last '/' as the file name
         	     int index = fileName.lastIndexOf("/");
         	  
         	    // For example, "docs/app.apk" gives an index of 4 and the result "app.apk". A name
         	    // with no '/' gives -1, so the whole string is kept.
         	    String realFileName = fileName.substring(index + 1);
         	    downloadfileName = realFileName;
         	     
         	    // The service receives the full path, not the trimmed name.
         	    mBoundService.startThread(fileName, ip, port);
            }

            public void onServiceDisconnected(ComponentName className) {
               
                Log.d("localservice", "disconnected");
      	     
            }

        };
		
		  DownloadProgressDlg();  
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra("fileName", fileName);
		mContext.startService(intent);
		
		mContext.bindService(new Intent(mContext,DownloadService.class), mConnection , 0);
    	
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(ACTION_DOWNLOAD_PROGRESS_STATUS);
    
    	mContext.registerReceiver(mReceiver, filter);
	}
   
	/**
	 * Sizes are shown in KB with truncation: current 5120 and total 10240 set progress 5 and max
	 * 10. A broadcast with neither extra reads 0 and 0, so it also counts as complete.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            	int iCurrent = intent.getIntExtra("current",0);
            	int iTotal = intent.getIntExtra("total", 0);
            	downloadProgressDlg.setProgress((int)(iCurrent/1024.0));
            	downloadProgressDlg.setMax((int)(iTotal/1024.0));
            	// On completion, the dialog is hidden, the service's download is stopped, the
            	// service is stopped and the receiver is unregistered before OK is posted with the
            	// file name.
            	if(iCurrent==iTotal){
            		hideProgressDlg();
           		 
	           		 mBoundService.stopdownload();
	           		 mContext.stopService(new Intent(mContext, DownloadService.class));
        		     mContext.unregisterReceiver(mReceiver);
        		     Message msg = new Message();
                	msg.what = RESULT_CHECK_APP_DOWNLOAD_OK;
                	msg.obj = downloadfileName;
                	mParentHandler.sendMessage(msg);
            	}
        }
      
    };
  
    /**
     * Builds the dialog only once. Max starts at 0 until the first size is known.
     */
    public void DownloadProgressDlg(){

    	if(downloadProgressDlg==null){
    		downloadProgressDlg = new DownLoadingProgressDialog(mContext, 3);
    		downloadProgressDlg.makeAndShowProgressBar();
			downloadProgressDlg.setCancelable(true);
			
			downloadProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadProgressDlg.setProgress(0);
			downloadProgressDlg.setMax(0);
			
			// The counts format string is applied only on API levels above HONEYCOMB_MR2.
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
				downloadProgressDlg.setProgressNumberFormat(mContext.getResources().getString(R.string.dialog_progress_content_counts));
			downloadProgressDlg.setCanceledOnTouchOutside(false);
			
			String msgContent = mContext.getResources().getString(R.string.dialog_progress_content_download_new_version);
			// The number 1 is formatted into the resource string, which is then parsed as HTML and
			// reduced to plain text for setMessage.
			CharSequence dlgStr = Html.fromHtml(String.format(msgContent, 1));
			
			downloadProgressDlg.setTitle(mContext.getResources().getString(R.string.board_downloading));
			downloadProgressDlg.setMessage(dlgStr.toString());
						
			// Cancel runs the same teardown as completion but posts
			// RESULT_CHECK_APP_DOWNLOAD_CANCEL with no file name.
			downloadProgressDlg.setButton(mContext.getResources().getString(R.string.dialog_progress_content_cancel), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideProgressDlg();
					
					mBoundService.stopdownload();
	          		 mContext.stopService(new Intent(mContext, DownloadService.class));
				     mContext.unregisterReceiver(mReceiver);
					sendParentHandlerEvent(FileDownloadUtil.RESULT_CHECK_APP_DOWNLOAD_CANCEL);
				}
			});
			
			// Back is consumed and treated like the cancel button; other keys return false and
			// reach the default handling.
			downloadProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
	
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean isConsumed = false;
					
					switch(keyCode)
					{
				
					case KeyEvent.KEYCODE_BACK:
						hideProgressDlg();
						
						mBoundService.stopdownload();
		          		 mContext.stopService(new Intent(mContext, DownloadService.class));
					     mContext.unregisterReceiver(mReceiver);
						sendParentHandlerEvent(FileDownloadUtil.RESULT_CHECK_APP_DOWNLOAD_CANCEL);
						isConsumed = true;
						break;
					}
					
					return isConsumed;
				}
	
				 
	
		// remove receiver
		protected void finalize() throws Throwable {
			mContext.unregisterReceiver(mReceiver);
			super.finalize();
			}
			});
    	}
	}

   /**
    * The path is resolved under ".temp/" from the url, the same way installApkFile and
    * DownloadFilePath resolve it, and the result of delete is ignored.
    */
   public void removeApkfile(String url){
	   File file = FileManager.getLocalFileLocation(".temp/", url);
		if(file.exists()){
			file.delete();
		}
   }
    
    public void setParentHandler(Handler handler){
    	mParentHandler = handler;
    }
    /**
     * Any id other than RESULT_CHECK_APP_DOWNLOAD_CANCEL posts OK as an empty message, so no file
     * name is attached, unlike the OK posts in the receiver and onDownload.
     */
    private void sendParentHandlerEvent(int id)
    {
    	switch(id)
    	{
    	case RESULT_CHECK_APP_DOWNLOAD_CANCEL:
    		mParentHandler.sendEmptyMessage(RESULT_CHECK_APP_DOWNLOAD_CANCEL);
    		break;
    		
    	default:
    		mParentHandler.sendEmptyMessage(RESULT_CHECK_APP_DOWNLOAD_OK);
    		break;
    	}
    }
    
    /**
     * Opens the downloaded file with the package-archive MIME type through a file Uri. Nothing
     * happens if the file is absent.
     */
    public void installApkFile(String url)
    {
    	final File file = FileManager.getLocalFileLocation(".temp/", url);
		
		if(file.exists())
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
    }
    /**
     * A NetException thrown when starting is only printed; no handler message is posted for it.
     */
    public void startDownload(String requestURL, File file, FileProgressInfo fileProgressInfo) {
    	
    
		try {
			FileManager.startDownloadContents(this, requestURL, file,
					fileProgressInfo);

		} catch (NetException e) {
			e.printStackTrace();
		}
	
	}
   
    /**
     * Deletes any earlier file at the target path and returns that same path, so each download
     * starts from an empty target.
     */
    public File DownloadFilePath(String requestURL){
    	removeApkfile(requestURL);    	
    	File file = FileManager.getLocalFileLocation(".temp/", requestURL);
		return file;
    }

	public void stopDownload() {
		FileManager.stopDownloadAllContent();
	}
	
	public void hideProgressDlg(){

		if(downloadProgressDlg!=null){
			downloadProgressDlg.dismiss();
			downloadProgressDlg = null;
		}
	}
	
   /**
    * The first call creates the tracker; later calls release it instead, so it can be reused
    * across downloads.
    */
   public void initProgressInfo() {
		if (mProgressInfo == null) {
			mProgressInfo = new FileTransferInfoManager();

		} else {
			mProgressInfo.release();
		}	

	}
   
	/**
	 * The tag must be a FileProgressInfo, because the STOPPED and DONE branches cast it. Any
	 * status other than STARTED, STOPPED or DONE is treated as progress, with contentSize as that
	 * request's current byte count.
	 */
	@Override
	public void onDownload(long requestId, int privateId, Status status,int contentSize, NetException exception, Object tag) {

		if(status == Status.STARTED)
		{
			if(downloadProgressDlg!=null){
				// Each request's size is added to a shared total, so concurrent requests fill one
				// bar. For example, requests of 300 and 700 bytes give a max of 1000.
				mProgressInfo.AddProgressTotalSize((int)requestId,contentSize);
				downloadProgressDlg.setMax((int)mProgressInfo.getTotalSize());
			}
		}
		else if(status == Status.STOPPED)
		{
			stopDownload();
			hideProgressDlg();
			// STOPPED is treated as a failure: every transfer is stopped, the partial file named
			// by the tag is removed and CANCEL is posted. The exception is read without a null
			// check.
			FileProgressInfo info = (FileProgressInfo)tag;
			
			// For example, a message "Timeout" with code -3 produces "Timeout (Code : -3)".
			String errocode = exception.getMessage()+" (Code : "+exception.getCode()+")";
			ErrorDialog.showErrorDlg(mContext, errocode);
			removeApkfile(info.getFileName());			
			sendParentHandlerEvent(FileDownloadUtil.RESULT_CHECK_APP_DOWNLOAD_CANCEL);
		}
		else if(status == Status.DONE)
		{
			hideProgressDlg();
			FileProgressInfo info = (FileProgressInfo)tag;
			
			Message msg = new Message();
	    	msg.what = RESULT_CHECK_APP_DOWNLOAD_OK;
	    	msg.obj = info.getFileName();
	    	mParentHandler.sendMessage(msg);
			
		}
		else
		{
			
			// Progress is the sum of the current sizes over all requests; the message is rebuilt
			// from the same resource as at creation.
			if(downloadProgressDlg!=null){

				mProgressInfo.setProgressCurrentSize((int)requestId,(contentSize));
				downloadProgressDlg.setProgress((int)mProgressInfo.getCurrentTotalSize());
				String msgContent = mContext.getResources().getString(R.string.dialog_progress_content_download_new_version);
				CharSequence dlgStr = Html.fromHtml(String.format(msgContent, 1));
				
				
				downloadProgressDlg.setMessage(dlgStr.toString());
			}
			
		}
	}
	/**
	 * The extension is everything after the last '.' anywhere in the string. "a/b.apk" gives
	 * "apk", "dir.v2/file" gives "v2/file", a string without a dot gives "", and null gives null.
	 */
	public static String getExtension(String url) {
		String ext = null;
		if (url == null)
			return null;
		int dotPos = url.lastIndexOf(".");

		if (dotPos >= 0) {
			ext = url.substring(dotPos + 1);
		} else
			ext = "";
		return ext;
	}
}
