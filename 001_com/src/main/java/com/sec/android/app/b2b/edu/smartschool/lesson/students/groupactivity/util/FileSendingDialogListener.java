/*
 * Handles the send request from the file-sending dialog. requestUpdate parses the same three
 * strings FileSenderInStudentGroup takes: a teacher flag, a file JSON array and a destination JSON
 * array. It rejects a request with no files or no target, builds a summary message from the file
 * and target counts, starts the background upload, then asks the listener to close the dialog.
 * requestDismiss only forwards the close request. Any parse or format error shows a retry message
 * instead, without closing the dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.util;

import android.app.Activity;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IDialogDismisslistener;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileSendingDialogListener implements IDialogDismissRequestListener {

	private Activity mActivity;
	private ImsCoreClientMgr mCoreClientMgr = null;
	/**
	 * Asked to close the dialog; when null, nothing is closed.
	 */
	private IDialogDismisslistener mListener;
	
	public FileSendingDialogListener(Activity activity, ImsCoreClientMgr coreClientMgr, IDialogDismisslistener listener) {
		mActivity = activity;
		mCoreClientMgr = coreClientMgr;
		mListener = listener;
	}

	@Override
	public void requestDismiss() {
		if(mListener != null) {
			mListener.dismissDialog();
		}
	}

	@Override
	public void requestUpdate(String... value) {
		try {
	        boolean sendTeacher = Boolean.parseBoolean(value[0]);
	        JSONArray fileArray = new JSONArray(value[1]);
	        JSONArray dstArray = new JSONArray(value[2]);
	        
	        // With no files, or with neither students nor the teacher chosen, a warning is shown
	        // and nothing is sent.
	        if(fileArray.length() == 0 || (dstArray.length() == 0 && !sendTeacher)) {
	        	ImsToast.show(mActivity, R.string.i_send_contents_toast_wanring, 0);
	        	return;
	        }
	        
	        // The teacher counts as one target here, whatever addresses the upload later finds.
	        int sendIPCount = dstArray.length();
	        if(sendTeacher) sendIPCount++;
	        
	        String sendFileName = null;
	        String dstName = "";
	        
	        // Names are read only when there is exactly one file or one student; otherwise the
	        // branches below use counts instead of names.
	        if(fileArray.length() == 1) {
	        	JSONObject fileInfo = fileArray.getJSONObject(0);
		        File file = new File(fileInfo.getString(FSConstants.JSON_TAG_SRC_FILE));
		        sendFileName = file.getName();
	        }
	        
	        if(dstArray.length() == 1) {
	        	 dstName = dstArray.getJSONObject(0).getString(FSConstants.JSON_TAG_DST_NAME);
	        }
	        
	        String toastString;
	        // The message is chosen by three tests: more than one file, more than one target, and
	        // whether the teacher is included. For example, two files, one student and the teacher
	        // give sendIPCount 2 and pick the sends_student_teacher text with the file count and
	        // the student's name.
	        if(fileArray.length() > 1) {
	        	if(sendIPCount > 1) {
	        		if(sendTeacher) {
	        			if(dstArray.length() > 1) {
	        				toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_sends_students_teacher), fileArray.length(), dstArray.length());
	        			} else {
	        				toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_sends_student_teacher), fileArray.length(), dstName);
	        			}
	        		} else {
	        			toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_sends_students), fileArray.length(), dstArray.length());
	        		}
	        	} else {
	        		if(sendTeacher) {
	        			toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_sends_teacher), fileArray.length());
	        		} else {
	        			toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_sends_student), fileArray.length(), dstName);
	        		}
	        	}
	        } else {
	        	if(sendIPCount > 1) {
	        		if(sendTeacher) {
	        			if(dstArray.length() > 1) {
	        				toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_send_students_teacher), sendFileName, dstArray.length());
	        			} else {
	        				toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_send_student_teacher), sendFileName, dstName);
	        			}
	        		} else {
	        			toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_send_students), sendFileName, dstArray.length());
	        		}
	        	} else {
	        		if(sendTeacher) {
	        			toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_send_teacher), sendFileName);
	        		} else {
	        			toastString = String.format(mActivity.getResources().getString(R.string.i_send_contents_group_toast_send_student), sendFileName, dstName);
	        		}
	        	}
	        }
	        // The message is only logged, not shown.
	        MLog.e("[customAction_SendContents] toastString : " + toastString);
	        // The task gets the original values unchanged plus the file count for its own dialog;
	        // this dialog is closed as soon as the task starts, not when it ends.
	        new FileSenderInStudentGroup(mActivity, fileArray.length(), mCoreClientMgr).execute(value);
		    
		    if(mListener != null) {
				mListener.dismissDialog();
			}
		} catch(Exception e) {
			MLog.e(e);
			ImsToast.show(mActivity, R.string.i_send_contents_retry_sending_failed, 0);
		}
	}
}
