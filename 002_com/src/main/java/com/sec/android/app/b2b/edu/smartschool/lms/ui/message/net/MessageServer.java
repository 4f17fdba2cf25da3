/*
 * Builds the network requests for the messaging screens and hands each one to
 * MessageRequester.executeRequest, together with the caller's IResultHandler and a tag string. One
 * shared instance is created lazily by getInstance and holds no other state. Each request method
 * therefore only assembles a RequestParam, an optional URL built from RequestURL constants and
 * LMSBasicInfo.getId(), an optional body, an HTTP method and a content type. Tags are a fixed name
 * followed by colon-separated arguments, so the call's arguments are carried in the tag given to
 * executeRequest.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.DeleteMessage;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.DeletePartners;

import java.util.ArrayList;

public class MessageServer {

	/**
	 * Single shared instance, created on the first getInstance call and then kept in this static
	 * field.
	 */
	private static MessageServer sInstance;

	private MessageServer() {

	}

	public static MessageServer getInstance() {
		if (sInstance == null) {
			sInstance = new MessageServer();
		}
		return sInstance;
	}

	/**
	 * Fetches the partner list by GET with only the two fixed axis parameters, through the
	 * executeRequest overload that takes no explicit URL; uniqueizerId "u1" gives the tag
	 * "messageGetPartners:u1".
	 */
	public void requestGetPartners(MessageRequester.IResultHandler resultHandler,
			String uniqueizerId) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		MessageRequester.executeRequest(this,
				RequestURL.MESSAGE_GET_PARTNERS,
				MethodType.GET, reqParam, null, resultHandler,
				"messageGetPartners" + ":" + uniqueizerId,
				"application/json");
	}

	public void requestCreateMessage(MessageRequester.IResultHandler resultHandler,
			String data, int localTempId, String replyMdnList,
			String replyNameList) {
		// Posts data as the request body, so data must not be null, and getBytes() encodes it with
		// the platform default charset. The tag keeps the temporary local id and the reply lists:
		// localTempId 3, replyMdnList "a" and replyNameList "b" give "messageCreateMessage:3:a:b".
		MessageRequester.executeRequest(this,
				RequestURL.MESSAGE_CREATE_MESSAGE,
				MethodType.POST, new RequestParam(), data.getBytes(),
				resultHandler, "messageCreateMessage" + ":"
						+ String.valueOf(localTempId) + ":" + replyMdnList
						+ ":" + replyNameList, "application/json");
	}

	public void requestMessages(MessageRequester.IResultHandler resultHandler, int partnerId,
			int fromMessaagId) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		// The URL is the MESSAGE_GET_MESSAGES address for partnerId with a trailing '?', and the
		// axis values go separately in reqParam. fromMessaagId is not a request parameter; it only
		// goes into the tag, so partnerId 4 and fromMessaagId 10 give
		// "messageGetMessages:4:10:NORMAL".
		String url = RequestURL.getURL(
				RequestURL.MESSAGE_GET_MESSAGES,
				String.valueOf(partnerId))
				+ "?";
		MessageRequester.executeRequest(this,
				RequestURL.MESSAGE_GET_MESSAGES,
				MethodType.GET, url, reqParam, null,

				resultHandler, "messageGetMessages" + ":"
						+ partnerId + ":" + fromMessaagId + ":"
						+ "NORMAL", "application/json");
	}

	public void requestSaveReadPartner(MessageRequester.IResultHandler resultHandler,
			int partnerId, int fromMessaagId) {
		// String.format fills the URL template from RequestURL.getURL with the partner id, so the
		// template must hold one specifier for it. The PUT has no body and a fixed tag with no
		// arguments.
		String url = String.format(
				RequestURL
						.getURL(RequestURL.MESSAGE_SAVE_READ_PARTNER),
				String.valueOf(partnerId));
		MessageRequester.executeRequest(this,
				RequestURL.MESSAGE_SAVE_READ_PARTNER,
				MethodType.PUT, url, new RequestParam(), null,
				resultHandler, "savePartnerRead",
				"application/json");
	}

	/**
	 * Same GET as requestMessages, but the tag carries the receiver list and a mode suffix instead
	 * of a message id.
	 */
	public void requestMessagesForReceive(MessageRequester.IResultHandler resultHandler,
			int fromId, String receiverList, boolean isMultiSend) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		String url = RequestURL.getURL(
				RequestURL.MESSAGE_GET_MESSAGES,
				String.valueOf(fromId))
				+ "?";

		// Example: fromId 7, receiverList "a,b" and isMultiSend true build
		// "messageGetMessages:7:a,b:MULTI"; with isMultiSend false the suffix is RECEIVE.
		StringBuilder sb = new StringBuilder();
		sb.append("messageGetMessages");
		sb.append(":");
		sb.append(fromId);
		sb.append(":");
		sb.append(receiverList);

		if (isMultiSend) {
			sb.append(":");
			sb.append("MULTI");
		} else {
			sb.append(":");
			sb.append("RECEIVE");
		}
		MessageRequester.executeRequest(this,
				RequestURL.MESSAGE_GET_MESSAGES,
				MethodType.GET, url, reqParam, null,

				resultHandler, sb.toString(), "application/json");
	}

	public void requestStudentDetail(MessageRequester.IResultHandler resultHandler,
			String name_mdn) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		// name_mdn is put into the MEMBER_GET_MEMBER URL and the request is sent form-urlencoded.
		// The tag ends in NORMAL, where requestStudentDetailForReceive uses MULTI or RECEIVE.
		String url = RequestURL.getURL(RequestURL.MEMBER_GET_MEMBER,
				name_mdn) + "?";
		MessageRequester.executeRequest(this,
				RequestURL.MEMBER_GET_MEMBER, MethodType.GET, url,
				reqParam, null,

				resultHandler, "getStudent" + ":"
						+ name_mdn + ":" + "NORMAL",
				"application/x-www-form-urlencoded");
	}

	public void requestStudentDetailForReceive(MessageRequester.IResultHandler resultHandler,
			String name_mdn, boolean isMultiSend) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		String url = RequestURL.getURL(RequestURL.MEMBER_GET_MEMBER,
				name_mdn) + "?";

		// Example: name_mdn "s1" with isMultiSend false gives the tag "getStudent:s1:RECEIVE".
		StringBuilder sb = new StringBuilder();
		sb.append("getStudent");
		sb.append(":");
		sb.append(name_mdn);

		if (isMultiSend) {
			sb.append(":");
			sb.append("MULTI");
		} else {
			sb.append(":");
			sb.append("RECEIVE");
		}

		MessageRequester.executeRequest(this,
				RequestURL.MEMBER_GET_MEMBER, MethodType.GET, url,
				reqParam, null,

				resultHandler, sb.toString(),
				"application/x-www-form-urlencoded");
	}

	public void requestDeleteMessages(MessageRequester.IResultHandler resultHandler,
			ArrayList<DeleteMessage> msgIds) {
		// Gson turns the list into JSON, and JsonUtil.getJsonSetObjText places it under the key
		// "messages". The result is appended after "?jsonString=" as is, with no encoding in this
		// method, and the DELETE carries no body (null). An empty list is still sent.
		String jsonData = new Gson().toJson(msgIds);
		String jsonDataResult = JsonUtil.getJsonSetObjText("messages",
				jsonData);

		String url = RequestURL
				.getURL(RequestURL.MESSAGE_DELETE_MESSAGES)
				+ "?jsonString=" + jsonDataResult;
		MessageRequester.executeRequest(this,
				RequestURL.MESSAGE_DELETE_MESSAGES,
				MethodType.DELETE, url, new RequestParam(), null,

				resultHandler, "messageDeleteMessages",
				"application/json");
	}

	public void requestDeletePartners(MessageRequester.IResultHandler resultHandler,
			ArrayList<DeletePartners> partnersIds) {
		// An empty list sends nothing: executeRequest is not called, so resultHandler is never
		// passed on and the caller gets no result for this call.
		if (partnersIds.size() > 0) {
			String jsonData = new Gson().toJson(partnersIds);

			// Same encoding as requestDeleteMessages, but under the key "partners".
			String jsonDataResult = JsonUtil.getJsonSetObjText("partners",
					jsonData);

			String url = RequestURL
					.getURL(RequestURL.MESSAGE_DELETE_PARTNERS)
					+ "?jsonString=" + jsonDataResult;
			MessageRequester.executeRequest(this,
					RequestURL.MESSAGE_DELETE_PARTNERS,
					MethodType.DELETE, url, new RequestParam(), null,
					resultHandler, "messageDeletePartners",
					"application/json");
		}
	}

	public void requestCourseDetailInfo(MessageRequester.IResultHandler resultHandler,
			String courseId) {

		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		// courseId fills the single format specifier of the COURSE_DETAIL_INFO template. The tag
		// has no arguments, so requests for different courses share the tag "courseDetailInfo".
		String url = String.format(RequestURL
				.getURL(RequestURL.COURSE_DETAIL_INFO),
				courseId);

		MessageRequester.executeRequest(this,
				RequestURL.COURSE_DETAIL_INFO, MethodType.GET,
				url, reqParam, null, resultHandler,
				"courseDetailInfo", "application/json");
	}

	public void requestCourseListForStudent(MessageRequester.IResultHandler resultHandler,
			int studentId) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		// The URL is formatted with the logged-in user's id from LMSBasicInfo, while studentId
		// only goes into the tag; studentId 5 gives "courseListForStudent:5".
		int loginId = LMSBasicInfo.getId();
		String url = String.format(RequestURL
				.getURL(RequestURL.COURSE_LIST_BY_STUDENT),
				loginId);
		MessageRequester.executeRequest(this,
				RequestURL.COURSE_LIST_BY_STUDENT,
				MethodType.GET, url, reqParam, null,
				resultHandler, "courseListForStudent"
						+ ":" + String.valueOf(studentId), "application/json");
	}

	public void requestCourseListForStudentWithSearch(
			MessageRequester.IResultHandler resultHandler, int studentId, String searchText) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		// Same URL as requestCourseListForStudent. The search text is not a request parameter and
		// is only the last tag field, so studentId 5 and "art" give
		// "courseListForStudentWithSearch:5:art".
		int loginId = LMSBasicInfo.getId();
		String url = String.format(RequestURL.getURL(RequestURL.COURSE_LIST_BY_STUDENT),loginId);
		MessageRequester.executeRequest(
				this,
				RequestURL.COURSE_LIST_BY_STUDENT,
				MethodType.GET,
				url,
				reqParam,
				null,
				resultHandler,
				"courseListForStudentWithSearch"
						+ ":" + String.valueOf(studentId) + ":" + searchText,
				"application/json");
	}

	/**
	 * To get Student List
	 */
	public void requestStudentListToSearch(MessageRequester.IResultHandler resultHandler,
			String searchText) {
		RequestParam reqParam = new RequestParam();
		// The search text is sent as memberNameSearch with memberType fixed to "2", and the same
		// text also ends the tag.
		reqParam.addParam("memberNameSearch", searchText);
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		reqParam.addParam("memberType", "2");

		MessageRequester.executeRequest(this,
				RequestURL.MEMBER_GET_MEMBERS,
				MethodType.GET, reqParam, null, resultHandler,
				"getStudentsToSearch" + ":"
						+ searchText, "application/x-www-form-urlencoded");
	}

	/**
	 * To get student list
	 */
	public void requestStudentListWithCourse(MessageRequester.IResultHandler resultHandler,
			int type) {
		// Requests members with memberType "2" and no name filter. type only goes into the tag, so
		// type 1 gives "getStudentsWithCourse:1".
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		reqParam.addParam("memberType", "2");

		MessageRequester.executeRequest(this,
				RequestURL.MEMBER_GET_MEMBERS,
				MethodType.GET, reqParam, null, resultHandler,
				"getStudentsWithCourse" + ":" + type,
				"application/x-www-form-urlencoded");
	}

	public void requestCourseList(MessageRequester.IResultHandler resultHandler,
			int teacherId, int type) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		// The logged-in user's id is appended right after the COURSE_LIST address, then '?'; type
		// appears only in the tag, e.g. "courseList:2".
		String url = RequestURL
				.getURL(RequestURL.COURSE_LIST)
				+ LMSBasicInfo.getId() + "?";
		MessageRequester.executeRequest(this,
				RequestURL.COURSE_LIST, MethodType.GET, url,
				reqParam, null,
				resultHandler, "courseList" + ":"
						+ type, "application/x-www-form-urlencoded");
	}

	/** To get group list information */
	public void requestGroup(MessageRequester.IResultHandler resultHandler) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		// Same COURSE_LIST request as requestCourseList, told apart only by the fixed tag
		// "getGroups" with no arguments.
		String url = RequestURL
				.getURL(RequestURL.COURSE_LIST)
				+ LMSBasicInfo.getId() + "?";
		MessageRequester.executeRequest(this,
				RequestURL.COURSE_LIST, MethodType.GET, url,
				reqParam, null,
				resultHandler, "getGroups",
				"application/x-www-form-urlencoded");
	}

	/** To get group list information */
	public void requestGroup(MessageRequester.IResultHandler resultHandler, int courseId,
			String courseName, int remainCount) {
		RequestParam reqParam = new RequestParam();
		reqParam.addParam("x_axis", "58");
		reqParam.addParam("y_axis", "58");
		// Builds GROUP_LIST_MESSAGE + courseId + "/groups?", so courseId 12 gives that address
		// followed by "12/groups?". The course name and remainCount are not sent: name "Math" and
		// remainCount 3 only make the tag "getGroups:12:Math:3".
		String url = RequestURL
				.getURL(RequestURL.GROUP_LIST_MESSAGE)
				+ String.valueOf(courseId) + "/groups?";
		MessageRequester.executeRequest(this,
				RequestURL.GROUP_LIST_MESSAGE, MethodType.GET, url,
				reqParam, null,
				resultHandler, "getGroups" + ":"
						+ String.valueOf(courseId) + ":" + courseName + ":"
						+ String.valueOf(remainCount),
				"application/x-www-form-urlencoded");
	}
}
