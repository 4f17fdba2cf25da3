/*
 * Receives progress events for group image-report activities. The callbacks come in groups per
 * operation: assigning numbers, sending split images to members, returning completed splits to the
 * leader, and sending completed images to members or the teacher. Error callbacks carry a request
 * ID and error code, success callbacks a request ID and sometimes a list of failed students. The
 * onNet callbacks carry what arrived from another device, identified by IP, image IDs, page and
 * relative path.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

public interface IClientGroupReportDataInterface {
	/**
	 * Reports a page reorder as the leader's page index and an item index.
	 */
	void onPageReorder(int leaderPageIndex, int itemIndex);
	void onFileSendingResult(boolean sendToAll, ImsStudentInfo studentInfo, boolean recovery);
	void onInterimReview();

	void onErrorAssignNumber(int requestId, int errorCode);
	void onSucessAssignNumber(int requestId);
	void onNetAssignNumber(String IpAddress, String assignedFlag);

	void onErrorSplitImageToMember(int requestId, int errorCode);
	/**
	 * The failList holds the students whose delivery did not succeed even though the request as a
	 * whole did.
	 */
	void onSucessSplitImageToMember(int requestId, List<ImsStudentInfo> failList);
	void onNetSplitImageToMember(String srcIpAddr, String imageID, String splitImageID, int page, String relativePath);

	void onErrorCompleteSplitImageToLeader(int requestId, int errorCode);
	void onSucessCompleteSplitImageToLeader(int requestId, String splitImageID);
	void onNetCompleteSplitImageToLeader(String memberIpAddr, String imageID, String splitImageID, int page, String relativePath);

	void onErrorCompleteImageToMembers(int requestId, int errorCode);
	void onSuccessCompleteImageToMembers(int requestId, List<ImsStudentInfo> failList);
	void onNetCompleteImageToMembers(String ipAddress);

	void onErrorCompleteImageToTeacher(int requestId, int errorCode);
	void onSuccessCompleteImageToTeacher(int requestId);
}
