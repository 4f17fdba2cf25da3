/*
 * Routes messages posted to this Handler to the GroupObjectView given at construction, by their
 * what code, so the view's callbacks run on this handler's looper thread. The four receive codes
 * cast msg.obj to GroupActivityStudentInfo and pass it to the view. Piece-send outcomes only close
 * the view's progress dialog. Sending the result to the teacher ends the activity whether it
 * succeeded or failed. Codes with no case fall through to Handler.handleMessage.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.manager;

import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto.GroupActivityStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.GroupObjectView;
import com.sec.android.app.imsutils.MLog;

public class CollaborationHandler extends Handler {
	
	GroupObjectView objectView;

	public CollaborationHandler(GroupObjectView objectView) {
		this.objectView = objectView;
	}

	@Override
	public void handleMessage(Message msg) {
		// For the receive codes the sender must put a GroupActivityStudentInfo in msg.obj,
		// otherwise the cast throws ClassCastException on the handler thread.
		switch (msg.what) {
		case GroupActivityConstants.RECEIVE_ASSIGN_PIECE:
			objectView.receiveAssignPiece((GroupActivityStudentInfo) msg.obj);
			MLog.d("GroupReportView", "compelte RECIVE SPLIT IMAGE");
			break;
		case GroupActivityConstants.RECEIVE_COMPLETE_PIECE_FROM_MEMBER:// RECEIVE_COMPLETE_PAGE_FROM_MEMBER
			MLog.d("GroupReportView", "receive RECEIVE_COMPLETE_PAGE_FROM_MEMBER : " + msg.what);
			objectView.recvCompletePieceFromMember((GroupActivityStudentInfo) msg.obj);
			break;
		case GroupActivityConstants.RECEIVE_RESULT:// RECEIVE_COMPLETE_PAGE
			MLog.d("GroupReportView", "receive RECEIVE_COMPLETE_PAGE : " + msg.what);
			objectView.receiveFinalResult((GroupActivityStudentInfo) msg.obj);
			break;
		// Success and failure of a piece send are handled the same way: the dialog closes, and
		// nothing here retries.
		case GroupActivityConstants.SEND_PIECE_SUCCESS_TO_MEMBER: // SEND_PAGE_SUCCESS_TO_MEMBER
			MLog.d("GroupReportView", "receive SEND_PAGE_SUCCESS_TO_MEMBER : " + msg.what);
			objectView.hideProgressDialog();
			break;
		case GroupActivityConstants.SEND_PIECE_FAIL_TO_MEMBER: // SEND_PAGE_FAIL_TO_MEMBER
			MLog.d("GroupReportView", "receive SEND_PAGE_FAIL_TO_MEMBER : " + msg.what);
			objectView.hideProgressDialog();
			break;
		case GroupActivityConstants.SEND_COMPLETE_PIECE_TO_LEADER: // SEND_COMPLETE_PAGE_TO_LEADER
			MLog.d("GroupReportView", "receive SEND_COMPLETE_PAGE_TO_LEADER : " + msg.what);
			objectView.hideProgressDialog();
			break;
		// A successful result send to members only logs; the view is not called.
		case GroupActivityConstants.SEND_RESULT_TO_MEMBER: // SEND_COMPLETE_PAGE_TO_MEMBER
			MLog.d("GroupReportView", "receive SEND_COMPLETE_PAGE_TO_MEMBER : " + msg.what);
			MLog.d("TimeCheck", "receive SEND_COMPLETE_PAGE_TO_MEMBER : " + msg.what);
			break;
		case GroupActivityConstants.SEND_RESULT_FAIL_TO_MEMBER:
			objectView.sendResultFailToMember();
			break;
		case GroupActivityConstants.SEND_RESULT_TO_TEACHER:
			MLog.d("TimeCheck", "SEND_RESULT_TO_TEACHER : " + msg.what);
			objectView.finishGroupActivity();
			break;
		// Failure toward the teacher still finishes the activity, exactly like the success case
		// above.
		case GroupActivityConstants.SEND_RESULT_FAIL_TO_TEACHER:
			objectView.finishGroupActivity();
			break;
		// Code 12 is consumed without action, so it never reaches the superclass handler.
		case 12:
			break;
		case GroupActivityConstants.RECEIVE_ASSIGN_NUMBER:
			objectView.receiveAssignNumber((GroupActivityStudentInfo)msg.obj);
			break;
		default:
			super.handleMessage(msg);
		}
	}

	/**
	 * Lets subclasses reach the view that this handler dispatches to.
	 */
	protected GroupObjectView getObjectView() {
		return this.objectView;
	}
}
