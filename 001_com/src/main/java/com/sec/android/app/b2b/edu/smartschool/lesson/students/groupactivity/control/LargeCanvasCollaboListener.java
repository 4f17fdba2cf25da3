/*
 * Relays large-canvas collaboration events from ClientCollaborationMgr to one Handler, each as a
 * message with a GroupActivityConstants code. Every callback logs and then posts exactly one
 * message. Start, stop, result and assign-number status callbacks post bare codes with a null obj.
 * Piece, result-file and number callbacks post a GroupActivityStudentInfo holding member id, image
 * id and file path. Unlike the group-report listener, each error callback here posts its own
 * failure code instead of only logging.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.control;

import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityStudentInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

public class LargeCanvasCollaboListener implements ClientCollaborationMgr.ILargeCanvasEventCallback {

	private Handler largeCanvas;

	/**
	 * The handler is stored as given and used by every callback, so it must be non-null before any
	 * event arrives.
	 */
	public LargeCanvasCollaboListener(Handler largeCanvasHandler) {
		largeCanvas = largeCanvasHandler;
		MLog.i("IMS","LargeCanvasCollaboListener largeCanvas------------------" + largeCanvas);
	}

	/**
	 * Shared end point of all overloads. A null payload yields a message with only what set. A
	 * delay of 0 sends at once; for example, a delay of 200 is passed to sendMessageDelayed and
	 * arrives at least 200 ms later.
	 */
	private void sendMessage(int messageId, GroupActivityStudentInfo lcsi, int delay) {
		Message msg;

		if (lcsi == null) {
			msg = largeCanvas.obtainMessage(messageId);
		} else {
			msg = largeCanvas.obtainMessage(messageId, lcsi);
		}

		if (delay == 0) {
			largeCanvas.sendMessage(msg);
		} else {
			largeCanvas.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Builds the payload with the three-argument constructor; this callback interface supplies no
	 * background type or thumbnail.
	 */
	public void sendMessage(int messageId, String id, String imageId, String filePath, int delay) {
		GroupActivityStudentInfo lcsi = new GroupActivityStudentInfo(id, imageId, filePath);
		sendMessage(messageId, lcsi, delay);
	}

	private void sendMessage(int messageId) {
		sendMessage(messageId, null, 0);
	}

	private void sendMessage(int messageId, int delay) {
		sendMessage(messageId, null, delay);
	}

	/**
	 * Posts without delay, with an empty string as the file path.
	 */
	private void sendMessage(int messageId, String id, String imageId) {
		sendMessage(messageId, id, imageId, "", 0);
	}

	@Override
	public void onNetCollaborationStart() {
		MLog.i("IMS","onNetCollaborationStart START_COLLABORATION------------------");
		sendMessage(GroupActivityConstants.START_COLLABORATION);
	}

	@Override
	public void onNetCollaborationStop() {
		MLog.i("IMS","onNetCollaborationStop STOP_COLLABORATION------------------");
		sendMessage(GroupActivityConstants.STOP_COLLABORATION);
	}

	@Override
	public void onNetSplitImageToMember(String memberId, String imageId, String filePath) {
		MLog.e("IMS", "onNetSplitImageToMember  imageId : " + imageId + " filePath : " + filePath);
		sendMessage(GroupActivityConstants.RECEIVE_ASSIGN_PIECE, memberId, imageId, filePath, 0);
	}

	@Override
	public void onNetCompleteSplitImageToLeader(String memberId, String imageId, String filePath) {
		MLog.e("IMS", "onNetCompleteSplitImageToLeader ID : " + memberId + " imageId : " + imageId + " filePath : "
				+ filePath);
		sendMessage(GroupActivityConstants.RECEIVE_COMPLETE_PIECE_FROM_MEMBER, memberId, imageId, filePath, 0);

	}

	@Override
	public void onNetCompleteImageToMembers(String filePath) {
		MLog.e("IMS", "onNetCompleteImageToMembers filePath " + filePath);
		// Only the file path is meaningful here; member id and image id are empty strings.
		sendMessage(GroupActivityConstants.RECEIVE_RESULT, "", "", filePath, 0);
	}

	@Override
	public void onSucessSplitImageToMember(int taskId, List<ImsStudentInfo> studentIdList) {
		MLog.e("IMS", "onSucessSplitImageToMember " + taskId);
		// The task id and student list are dropped; the handler receives only the success code,
		// with a payload of empty strings.
		sendMessage(GroupActivityConstants.SEND_PIECE_SUCCESS_TO_MEMBER, "", "", "", 0);
	}

	@Override
	public void onErrorSplitImageToMember(int errorCode, int taskId) {
		MLog.e("IMS", "onErrorSplitImageToMember " + taskId + " error code : " + errorCode);
		// Even a failure carries a payload of empty strings, so obj is non-null for this code.
		sendMessage(GroupActivityConstants.SEND_PIECE_FAIL_TO_MEMBER, "", "", "", 0);
	}

	@Override
	public void onSucessCompleteSplitImageToLeader(int taskId, String filePath) {
		MLog.e("IMS", "onSucessCompleteSplitImageToLeader " + taskId);
		sendMessage(GroupActivityConstants.SEND_COMPLETE_PIECE_TO_LEADER, "", "", "", 0);
	}

	@Override
	public void onErrorCompleteSplitImageToLeader(int errorCode, int taskId) {
		MLog.e("IMS", "onErrorCompleteSplitImageToLeader " + taskId + " error code : " + errorCode);
		// Each failure has its own code, so the handler can tell which step failed without a
		// payload.
		sendMessage(GroupActivityConstants.SEND_ERROR_ASSIGNED_IMAGE_TO_LEADER, "", "", "", 0);
	}

	@Override
	public void onSuccessCompleteImageToMembers(int taskId, List<ImsStudentInfo> studentIdList) {
		MLog.e("IMS", "onSuccessCompleteImageToMembers " + taskId);
		sendMessage(GroupActivityConstants.SEND_RESULT_TO_MEMBER);
	}

	@Override
	public void onErrorCompleteImageToMembers(int errorCode, int taskId) {
		MLog.e("IMS", "onErrorCompleteImageToMembers " + taskId + " error code : " + errorCode);
		// Bare code; the error code and task id appear only in the log.
		sendMessage(GroupActivityConstants.SEND_RESULT_FAIL_TO_MEMBER);
	}

	@Override
	public void onSuccessCompleteImageToTeacher(int taskId) {
		MLog.e("IMS", "onSuccessCompleteImageToTeacher " + taskId);
		sendMessage(GroupActivityConstants.SEND_RESULT_TO_TEACHER);
	}

	@Override
	public void onErrorCompleteImageToTeacher(int errorCode, int taskId) {
		MLog.e("IMS", "onErrorCompleteImageToTeacher " + taskId + " error code : " + errorCode);
		sendMessage(GroupActivityConstants.SEND_RESULT_FAIL_TO_TEACHER);
	}

	@Override
	public void onNetAssignNumber(String memberId, String imageId) {
		MLog.e("IMS", "onNetAssignNumber " + memberId + " imageId : " + imageId);
		// Uses the two-string overload, so the payload's file path is an empty string.
		sendMessage(GroupActivityConstants.RECEIVE_ASSIGN_NUMBER, memberId, imageId);
	}

	@Override
	public void onSucessAssignNumber(int taskId) {
		MLog.e("IMS", "onSucessAssignNumber " + taskId);
		sendMessage(GroupActivityConstants.SEND_ASSIGN_NUMBER);
	}

	@Override
	public void onErrorAssignNumber(int errorCode, int taskId) {
		MLog.e("IMS", "onErrorAssignNumber " + taskId + " error code : " + errorCode);
		// Bare failure code with null obj; errorCode is not forwarded.
		sendMessage(GroupActivityConstants.SEND_FAIL_ASSIGN_NUMBER);
	}
}
