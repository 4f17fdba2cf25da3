/*
 * Turns group-report network callbacks into messages on a single Handler, so the receiver handles
 * them on that Handler's thread. Each callback logs its arguments and then posts a message whose
 * what field is a GroupActivityConstants code. The exceptions are three error callbacks (leader
 * completion, member result and teacher result), which only log. All sendMessage overloads end
 * either in obtainMessage with an optional GroupActivityStudentInfo as obj, or in obtainMessage
 * with two int arguments.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.control;

import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientGroupReportDataInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityStudentInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

public class GroupReportCollaboListener implements IClientGroupReportDataInterface {

	private Handler mGrouReportHandler;

	public GroupReportCollaboListener(Handler grouReportHandler) {
		mGrouReportHandler = grouReportHandler;
	}

	/**
	 * Every object-carrying overload ends here. A null payload gives a message with only what set.
	 * A delay of 0 posts at once; any other value goes to sendMessageDelayed as milliseconds, so a
	 * delay of 500 is delivered no sooner than half a second later.
	 */
	private void sendMessage(int messageId, GroupActivityStudentInfo grsi, int delay) {
		Message msg;

		if (grsi == null) {
			msg = mGrouReportHandler.obtainMessage(messageId);
		} else {
			msg = mGrouReportHandler.obtainMessage(messageId, grsi);
		}

		if (delay == 0) {
			mGrouReportHandler.sendMessage(msg);
		} else {
			mGrouReportHandler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Packs member id, image id and file path into a payload. Callbacks with nothing to report
	 * pass empty strings, so messages posted through this overload always carry a non-null obj.
	 */
	public void sendMessage(int messageId, String id, String imageId, String filePath, int delay) {
		GroupActivityStudentInfo grsi = new GroupActivityStudentInfo(id, imageId, filePath);
		sendMessage(messageId, grsi, delay);
	}

	/**
	 * Same as the overload above, but the payload also holds the background type and thumbnail
	 * that the split-piece callbacks receive.
	 */
	public void sendMessage(int messageId, String id, String imageId, String filePath, int bgType, String thumbnail,
			int delay) {
		GroupActivityStudentInfo grsi = new GroupActivityStudentInfo(id, imageId, filePath, bgType, thumbnail);
		sendMessage(messageId, grsi, delay);
	}

	/**
	 * Posts a bare code with no delay, so obj is null in the delivered message.
	 */
	private void sendMessage(int messageId) {
		sendMessage(messageId, null, 0);
	}

	/**
	 * Carries two ints in arg1 and arg2 instead of an object, and is posted without delay.
	 */
	private void sendMessage(int messageId, int arg1, int arg2) {
		Message msg = mGrouReportHandler.obtainMessage(messageId, arg1, arg2);
		mGrouReportHandler.sendMessage(msg);
	}

	/**
	 * The file path is sent as an empty string rather than null.
	 */
	private void sendMessage(int messageId, String id, String imageId) {
		sendMessage(messageId, id, imageId, "", 0);
	}

	@Override
	public void onNetSplitImageToMember(String memberId, String imageId, String filePath, int bgType, String thumbnail) {
		MLog.d("GroupReportView", "onNetSplitImageToMember  imageId : " + imageId + " filePath : "
				+ filePath + " bgType : " + bgType + " thumbnail : " + thumbnail);
		sendMessage(GroupActivityConstants.RECEIVE_ASSIGN_PIECE, memberId, imageId, filePath, bgType, thumbnail, 0);
	}

	@Override
	public void onNetCompleteSplitImageToLeader(String memberId, String imageId, String filePath, int bgType,
			String thumbnail) {
		MLog.d("GroupReportView", "onNetCompleteSplitImageToLeader ID : " + memberId + " imageId : " + imageId
				+ " filePath : " + filePath + " bgType : " + bgType + " thumbnail : " + thumbnail);
		sendMessage(GroupActivityConstants.RECEIVE_COMPLETE_PIECE_FROM_MEMBER, memberId, imageId, filePath, bgType, thumbnail, 0);

	}

	@Override
	public void onNetCompleteImageToMembers(String filePath) {
		MLog.d("GroupReportView", "onNetCompleteImageToMembers ");
		// Only the file path means anything here; member id and image id are empty strings.
		sendMessage(GroupActivityConstants.RECEIVE_RESULT, "", "", filePath, 0);
	}

	@Override
	public void onSucessSplitImageToMember(int taskId, List<ImsStudentInfo> studentIdList) {
		MLog.d("GroupReportView", "onSucessSplitImageToMember " + taskId);
		// The task id and student list are not forwarded; the handler only learns that the send
		// succeeded.
		sendMessage(GroupActivityConstants.SEND_PIECE_SUCCESS_TO_MEMBER, "", "", "", 0);
	}

	@Override
	public void onErrorSplitImageToMember(int errorCode, int taskId) {
		MLog.d("GroupReportView", "onErrorSplitImageToMember " + taskId + " error code : " + errorCode);
		sendMessage(GroupActivityConstants.SEND_PIECE_FAIL_TO_MEMBER, "", "", "", 0);
	}

	@Override
	public void onSucessCompleteSplitImageToLeader(int taskId, String filePath) {
		MLog.d("GroupReportView", "onSucessCompleteSplitImageToLeader " + taskId);
		sendMessage(GroupActivityConstants.SEND_COMPLETE_PIECE_TO_LEADER, "", "", "", 0);
	}

	@Override
	public void onErrorCompleteSplitImageToLeader(int errorCode, int taskId) {
		// Only logs. No message is posted, so the handler is not told about this failure.
		MLog.d("GroupReportView", "onErrorCompleteSplitImageToLeader " + taskId + " error code : "
				+ errorCode);
	}

	@Override
	public void onSuccessCompleteImageToMembers(int taskId, List<ImsStudentInfo> studentIdList) {
		MLog.d("GroupReportView", "onSuccessCompleteImageToMembers " + taskId);
		sendMessage(GroupActivityConstants.SEND_RESULT_TO_MEMBER);
	}

	@Override
	public void onErrorCompleteImageToMembers(int errorCode, int taskId) {
		// Only logs, like the leader-completion error above.
		MLog.d("GroupReportView", "onErrorCompleteImageToMembers " + taskId + " error code : " + errorCode);
	}

	@Override
	public void onSuccessCompleteImageToTeacher(int taskId) {
		MLog.d("GroupReportView", "onSuccessCompleteImageToTeacher " + taskId);
		sendMessage(GroupActivityConstants.SEND_RESULT_TO_TEACHER);
	}

	@Override
	public void onErrorCompleteImageToTeacher(int errorCode, int taskId) {
		MLog.d("GroupReportView", "onErrorCompleteImageToTeacher " + taskId + " error code : " + errorCode);

	}

	@Override
	public void onInterimReview() {
		MLog.d("GroupReportView", "onInterimReview ");
		sendMessage(GroupActivityConstants.RECEIVE_INTERIM_REVIEW);
	}

	@Override
	public void onPageReorder(int srcPageNum, int targetPageNum) {
		MLog.d("GroupReportView", "onPageReorder ");
		// arg1 holds the source page and arg2 the target page, so moving page 3 to page 1 posts
		// arg1 = 3 and arg2 = 1.
		sendMessage(GroupActivityConstants.RECEIVE_PAGE_REORDER, srcPageNum, targetPageNum);
	}

	public Handler getGrouReportHandler() {
		return mGrouReportHandler;
	}

	@Override
	public void onNetAssignNumber(String memberId, String imageId) {
		MLog.e("GroupReportView", "onNetAssignNumber " + memberId + " imageId : " + imageId);
		sendMessage(GroupActivityConstants.RECEIVE_ASSIGN_NUMBER, memberId, imageId);
	}

	@Override
	public void onSucessAssignNumber(int taskId) {
		MLog.e("GroupReportView", "onSucessAssignNumber " + taskId);
		sendMessage(GroupActivityConstants.SEND_ASSIGN_NUMBER);
	}

	@Override
	public void onErrorAssignNumber(int errorCode, int taskId) {
		MLog.e("GroupReportView", "onErrorAssignNumber " + taskId + " error code : " + errorCode);
		sendMessage(GroupActivityConstants.SEND_FAIL_ASSIGN_NUMBER);
	}

	@Override
	public void onFileSendingResult(boolean isTeacher, ImsStudentInfo targetStudentInfo, boolean result) {
		// targetStudentInfo is dereferenced only when isTeacher is false, both here and below. It
		// may be null for a teacher result but must be set for a student result.
		MLog.e("GroupReportView", "onFileSendingResult isTeacher " + isTeacher + " student : "
				+ (isTeacher ? "TEACHER" : targetStudentInfo.getName()) + " result :" + result);
		// Built with the no-argument constructor, so for a teacher result the member id stays
		// unset and only the teacher flag and send result are filled.
		GroupActivityStudentInfo gasi = new GroupActivityStudentInfo();
		gasi.setTeacher(isTeacher);
		gasi.setSendResult(result);
		if (!isTeacher) {
			gasi.setMemberId(targetStudentInfo.getID());
		}
		sendMessage(GroupActivityConstants.FILE_SENDING_RESULT, gasi, 0);
	}

}
