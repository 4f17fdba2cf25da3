/*
 * Uploads local files over FTP to student devices and, if asked, to the teacher's main and
 * monitoring addresses, as a background task with a progress dialog. The caller passes three
 * strings: a teacher flag, a JSON array of file entries and a JSON array of destination entries
 * with IP and name. doInBackground first sums each file's length times the number of targets, then
 * sends every file to every target through sendFile. sendFile uploads in chunks and adds to a
 * shared running byte count that drives the dialog's percentage. After each upload that was not
 * cancelled, the receiver gets a notice carrying a sync id shared by all targets of that file.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileSenderInStudentGroup extends AsyncTask<String, Double, Boolean> {

	/**
	 * Alternative storage roots: when the receive directory is missing on the server, sendFile
	 * swaps its root prefix for each of these in turn.
	 */
	private final String[] ROOT_PATH = ImsCommonUDM.FILE_SHARE_CONFIG.EXT_HOME_DIR_ARRAY;
	private Activity mActivity = null;
	private FTPClient mFtpClient = null;
	
	private FileProcessDialog mFileProcessDlg = null;
	private ImsCoreClientMgr mCoreClientMgr = null;
	private ImsClientCourseInfo mClientCourseInfo = null;
	
	/**
	 * Taken from the caller and only passed to the dialog; the files actually sent come from the
	 * JSON given to execute.
	 */
	private int mTotalSendFileCount = 0;
	/**
	 * Raised once per file before its sends, so the dialog shows the file being sent as a 1-based
	 * index.
	 */
	private int mCurrentSendFileCount = 0;
	/**
	 * Total bytes to upload across all targets, fixed before the first upload; mCurrentSendSize
	 * grows with every chunk written to any target, and the two together give overall progress.
	 */
	private double mTotalSendSize = 0.0;
	private double mCurrentSendSize = 0.0;
	/**
	 * Set for each student target and only logged; teacher sends leave it unchanged.
	 */
	private String mCurrentSendTargetName = null;
	/**
	 * Set by the dialog's cancel button and checked in the transfer loop, so a cancel stops the
	 * current file after its next chunk, and in the send loops, so no further file or target is
	 * tried.
	 */
	private boolean mCancelFlag = false;
	
	/**
	 * Course info is read once here and later supplies the sender's own student id and name for
	 * each notice.
	 */
	public FileSenderInStudentGroup(Activity activity, int totalFileCount, ImsCoreClientMgr coreManager) {
		mActivity = activity;
		mTotalSendFileCount = totalFileCount;
		mCoreClientMgr = coreManager;
		mClientCourseInfo = mCoreClientMgr.getClientCourseInfo();
	}

	@Override
	protected void onPreExecute() {
		// Built on the UI thread before the background work starts. Its cancel button sets
		// mCancelFlag and also cancels the task with interruption, so onCancelled runs instead of
		// onPostExecute.
		mFileProcessDlg = new FileProcessDialog(mActivity, FileProcessDialog.FPDIALOG_TYPE.FPDIALOG_SEND, mTotalSendFileCount, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLog.e("[FileSenderInStudentGroup] Click Cancel!!");
				mCancelFlag = true;
				cancel(true);
			}
		});
		mFileProcessDlg.show();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(mFileProcessDlg != null) {
			mFileProcessDlg.dismiss();
			mFileProcessDlg = null;
		}
		// Shown once doInBackground returns, whether it returned true or false.
		ImsToast.show(mActivity, R.string.i_complete_sendfile, 0);
	}

	@Override
	protected void onProgressUpdate(Double... values) {
		// values are the running and total byte counts, and the percentage is truncated: 3,000 of
		// 8,000 bytes gives 37.
		double currentSendSize = values[0];
		double totalSendSize = values[1];
		if(mFileProcessDlg != null) {
			mFileProcessDlg.setDialogProcessingStatus(mCurrentSendFileCount, (int)(100.0 * currentSendSize / totalSendSize));
		}
	}

	@Override
	protected void onCancelled() {
		if(mFileProcessDlg != null) {
			mFileProcessDlg.dismiss();
			mFileProcessDlg = null;
		}
		ImsToast.show(mActivity, R.string.i_cancel_sendfile, 0);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean ret = true;
		try {
			// Boolean.parseBoolean accepts only "true" in any case; every other value counts as
			// false.
			boolean sendTeacher = Boolean.parseBoolean(params[0]);
			JSONArray fileArray = new JSONArray(params[1]);
			JSONArray dstArray = new JSONArray(params[2]);
			
			String teacherMainIP = null;
		    String teacherMonitoringIP = null;
		    
		    if(sendTeacher) {
		    	// Teacher addresses are fetched only when the flag is set; an address
		    	// StringUtil.isNotNull rejects is neither counted nor sent to.
		    	teacherMainIP = mCoreClientMgr.getTeacherMainIPAddr();
		    	teacherMonitoringIP = mCoreClientMgr.getTeacherMonitoringIPAddr();
		    }
		    
		    // sendCount is the number of targets each file goes to. For example, files of 1,000
		    // and 3,000 bytes sent to two students and both teacher addresses give 4 targets and a
		    // total of 16,000 bytes.
		    int sendCount = dstArray.length();
		    if(StringUtil.isNotNull(teacherMainIP)) sendCount++;
		    if(StringUtil.isNotNull(teacherMonitoringIP)) sendCount++;
		    
			// A file that does not exist has length 0 and adds nothing to the total.
			for(int i = 0; i < fileArray.length(); i++) {
				JSONObject fileInfo = fileArray.getJSONObject(i);
				String filePath = fileInfo.getString(FSConstants.JSON_TAG_SRC_FILE);
				File file = new File(filePath);
				if(file != null) {
					mTotalSendSize += (file.length() * sendCount);
				}
			}
			MLog.e("FileSenderInStudentGroup - Total Send Size : " + mTotalSendSize);

	        // The cancel flag ends the loop before the next file; the count is raised first so the
	        // dialog names the file now in progress.
	        for(int i = 0; i < fileArray.length() && !mCancelFlag; i++) {
	        	mCurrentSendFileCount++;
	        	
	        	JSONObject fileInfo = fileArray.getJSONObject(i);
				File file = new File(fileInfo.getString(FSConstants.JSON_TAG_SRC_FILE));
				
				String filePath = file.getAbsolutePath();
				
				// One sync id per file, shared by every target of that file and sent with each
				// notice.
				String syncId = mCoreClientMgr.createMultiDeviceContentSyncId();
	        	MLog.d("[FileSenderInStudentGroup - doInBackground] filePath : " + filePath + ", syncId:" + syncId);
	        	//FTP send
	        	for(int j = 0; j < dstArray.length() && !mCancelFlag; j++){
	        		JSONObject studentObj = dstArray.getJSONObject(j);
		            String studentMemberIP = studentObj.getString(FSConstants.JSON_TAG_DST_IP);
	        		mCurrentSendTargetName = studentObj.getString(FSConstants.JSON_TAG_DST_NAME);
	        		MLog.d("[FileSenderInStudentGroup - doInBackground] Target Student Name : " + mCurrentSendTargetName + ", IP : " + studentMemberIP);
		            // Student failures are only logged; only a failed send to the main teacher
		            // address sets the result to false.
		            if(studentMemberIP != null){
		                if(!sendFile(filePath, studentMemberIP, syncId)) {
		                	MLog.e("[FileSenderInStudentGroup - doInBackground] sendFile failed IP : " + studentMemberIP);
		                } else {
		                	MLog.i("[FileSenderInStudentGroup - doInBackground] sendFile to Member sucess IP : " + studentMemberIP + ", filePath : " + filePath);
		                }
		            }
	        	}
	        	if(!mCancelFlag && StringUtil.isNotNull(teacherMainIP)) {
	        		if(!sendFile(filePath, teacherMainIP, syncId)) {
	                	MLog.e("[FileSenderInStudentGroup - doInBackground] sendFile failed IP:" + teacherMainIP);
	                	ret = false;
	                } else {
	                	MLog.i("[FileSenderInStudentGroup - doInBackground] sendFile to Teacher(Main) sucess IP:" + teacherMainIP + ", filePath:" + filePath);
	                }
	        	}
	        	// The monitoring address is tried only while no send to the main teacher address
	        	// has failed, for this file or any earlier one, and nothing was cancelled.
	        	if(ret && !mCancelFlag && StringUtil.isNotNull(teacherMonitoringIP)) {
	        		if(!sendFile(filePath, teacherMonitoringIP, syncId)) {
	                	MLog.e("[FileSenderInStudentGroup - doInBackground] sendFile failed IP:" + teacherMonitoringIP);
	                } else {
	                	MLog.i("[FileSenderInStudentGroup - doInBackground] sendFile to Teacher(Monitoring) sucess IP:" + teacherMonitoringIP + ", filePath:" + filePath);
	                }
	        	}
	        }
		} catch(Exception e) {
			// Any exception, such as a malformed JSON parameter, ends all remaining sends and
			// leaves ret as it was.
			MLog.e(e);
		}
        return ret;
	}
	
	/**
	 * Opens a fresh FTP connection for each call, logs in, changes to the receive directory,
	 * uploads the file in 16 KB chunks, then either notifies the receiver or, after a cancel,
	 * deletes the partial file. Returns true only when completePendingCommand reports the transfer
	 * finished. A failed login, a refused stream or any exception before that point gives false.
	 * In every case the client is logged out and disconnected if it is still connected.
	 */
	private boolean sendFile(String filePath, String ipAddr, String syncId){
        mFtpClient = new FTPClient();
        boolean sent = false;
        try {
            mFtpClient.setControlEncoding("UTF-8");
            mFtpClient.connect(ipAddr, 15703);
            if(mFtpClient.login("SmartSchool", "FTP_PASSWORD_PLACEHOLDER")) {
                // Passive mode has the client open the data connection, and binary type sends the
                // bytes unchanged.
                mFtpClient.enterLocalPassiveMode();
                mFtpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                
                String mReceivePath = new String(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH);
                
                // Change directory to the receive path.
                boolean isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mReceivePath);
                // If the configured directory is missing, ROOT_PATH is split into the root that
                // prefixes the receive path (baseRootPath) and the other roots. That prefix is
                // then replaced by each other root until a directory change works, so a path under
                // root A is retried under root B with the same remainder.
                if(!isSuccessChangeFolder){
                	MLog.e("[FileSenderInStudentGroup - sendFile] changeWorkingDirectory fail - mReceivePath : " + mReceivePath);
	                String baseRootPath = null;
	                ArrayList<String> mChangablePath = new ArrayList<String>();
	                for(int i = 0; i < ROOT_PATH.length; i++) {
	                    String cmpRootPath = ROOT_PATH[i] + File.separator;
	                    if(mReceivePath.startsWith(cmpRootPath)){
	                        baseRootPath = ROOT_PATH[i];
	                        MLog.i("[sendFile] Changing Root Path - baseRootPath : " + baseRootPath);
	                    } else {
	                        mChangablePath.add(ROOT_PATH[i]);
	                        MLog.d("[sendFile] Changing Root Path - Add Path : " + ROOT_PATH[i]);
	                    }
	                }
	                
	                // Try change root directory
	                if(mChangablePath.size() > 0) {
	                    for(String changePath : mChangablePath) {
	                        if(changePath != null){
	                            // replaceFirst treats baseRootPath as a regular expression and
	                            // replaces only its first match.
	                            String mChangePath = mReceivePath.replaceFirst(baseRootPath, changePath);
	                            isSuccessChangeFolder = mFtpClient.changeWorkingDirectory(mChangePath);
	                            if(isSuccessChangeFolder) {
	                                mReceivePath = mChangePath;
	                                MLog.i("[sendFile] Success changing root Path - mReceivePath : " + mReceivePath);
	                                break;
	                            } else {
	                                MLog.e("[sendFile] Failed changing root Path - mChangePath : " + mChangePath);
	                            }
	                        }
	                    }
	                }
	                // Even when no directory change works, the upload still goes ahead into the
	                // server's current directory.
	                if(!isSuccessChangeFolder) {
	                    MLog.e("[FileSenderInStudentCourse - sendFile] Fail to change Root Path - mReceivePath : " + mReceivePath);
	                }
                } else {
                	MLog.i("[FileSenderInStudentGroup - sendFile] changeWorkingDirectory success!! - mReceivePath : " + mReceivePath);
                }
                
                // File Send 
                File file = new File(filePath);
                FileInputStream fis = new FileInputStream(file);
                // Opens the data connection and stores the file under its bare name in the current
                // directory.
                OutputStream fous = mFtpClient.storeFileStream(file.getName());
                MLog.i("FileSenderInStudentGroup - ftp storeFileStream : reply code:" + mFtpClient.getReplyCode() + ", msg:" + mFtpClient.getReplyString());
                // A refused upload gives no stream and stores nothing.
                if(fous == null) {
                	fis.close();
                	return false;
                }
                // Each chunk is flushed, added to both the per-file and the overall counts, and
                // published. The loop stops at end of stream, on reaching the length recorded
                // before upload, or after a cancel, which leaves a partial file.
                byte[] bytesIn = new byte[16 * 1024];
                int read = 0;
                double total = 0;
                double size = file.length();
                while ((read = fis.read(bytesIn)) != -1) {
	        		fous.write(bytesIn, 0, read);
	        		fous.flush();
	        		total += read;
	        		mCurrentSendSize += read;
	        		publishProgress(mCurrentSendSize, mTotalSendSize);
	        		if(total == size) {
	        			MLog.i("FileSenderInStudentGroup - Store File OK!!");
	        			break;
	        		} else if(mCancelFlag) {
	        			MLog.e("FileSenderInStudentGroup - Cancel send file!!");
	        			break;
	        		}
                }
                try {
                    fis.close();
                    fous.close();
                } catch(Exception e) {
                    // Nothing
                }
                // Must come after the stream is closed so the server's final reply is read; its
                // result becomes the return value.
                sent = mFtpClient.completePendingCommand();
                
                // Send notify that file was sent.  
                try {
	                // After a cancel the partial file is deleted and no notice is sent. Otherwise
	                // the notice carries the file name, the sender's own id and name, and the
	                // file's sync id, and goes to the same IP. A failure here is logged and does
	                // not change sent.
	                if(!mCancelFlag) {
	                	String myId = mClientCourseInfo.getMyStudentID();
	                	ImsStudentInfo myInfo = mClientCourseInfo.getStudentInfo(myId);
	                	String myName = myInfo.getName();
		                JSONObject submitObj = new JSONObject();
		                submitObj.put(FSConstants.JSON_TAG_TYPE_SEND, FSConstants.TYPE_SEND.FTP);
		                submitObj.put(FSConstants.JSON_TAG_FILE_NAME, file.getName());
		                submitObj.put(FSConstants.JSON_TAG_STUDENT_NAME, myName);
		                submitObj.put(FSConstants.JSON_TAG_STUDENT_ID, myId);
		                submitObj.put(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID, syncId);
		                int retVal = mCoreClientMgr.getFileShareMgr().noticeSubmittedFile(submitObj, ipAddr);
		                MLog.d("FileSenderInStudentGroup - FileShareMgr noticeSubmittedFile result:" + retVal + ", to IP:" + ipAddr + ", notifyFileShareDataChanged : " + submitObj.toString());
	                } else {
	                	mFtpClient.deleteFile(file.getName());
	                }
                } catch(Exception e) {
                	MLog.e(e);
                }
            } else {
                MLog.e("[FileSenderInStudentGroup - sendFile] FTP login failed ");
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            try {
                // Logout comes before disconnect, and both run only while the control connection
                // is still open.
                if(mFtpClient.isConnected()) {
                    mFtpClient.logout();
                    mFtpClient.disconnect();
                }
            } catch (Exception e) {
            	MLog.e("", e);
            }
        }
        // The field holds a client only for the length of one call.
        mFtpClient = null;
        return sent;
    }
}
