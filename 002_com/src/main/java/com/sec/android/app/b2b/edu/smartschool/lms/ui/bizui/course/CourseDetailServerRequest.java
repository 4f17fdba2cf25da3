/*
 * Builds course, module and quiz requests, sends them through the shared connection manager and
 * turns each reply into a Message for the parent Handler. Each request method encodes its input as
 * request parameters or Gson JSON, and requestCourseDetailServercommand then chooses GET, DELETE,
 * PUT or POST from its numeric code; module updates go instead as a multipart PUT through
 * CourseDetailContentsFileManager. Replies come back through onResponseReceived or
 * onExceptionReceived, and both pass them to updateResult, which hides the wait dialog, picks out
 * the payload and posts it with the result code in arg1. setParentHandler must be called before
 * any reply arrives.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MultiPartContentContainer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.ResponseObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestModuleIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.NetworkErrorMessage;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HomeCourseManageData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuizMoveInfo;

import java.util.List;

public class CourseDetailServerRequest implements IOnResponseListener, IRequestResult{
	
	private Handler mParentHandler;
	private Context mContext;
	/**
	 * Used by requestUpdateCourseModule; only the two-argument constructor sets it.
	 */
	private CourseDetailContentsFileManager mContentsFileManager;
	
	public CourseDetailServerRequest(Context context) {
		mContext = context;
		
	}
	
	public CourseDetailServerRequest(Context context, CourseDetailContentsFileManager contentsFileManager) {
		mContext = context;
		mContentsFileManager = contentsFileManager;
		
		
	}

	public void setParentHandler(Handler parentHandler) {
		mParentHandler = parentHandler;
	}
	
	public void requestCourseListByMemberId(int memberId) {
		RequestParam requestParam = new RequestParam();
		requestParam.addParam("x_axis", String.valueOf(108));
		requestParam.addParam("y_axis", String.valueOf(108));
		
		// The URL is filled from LMSBasicInfo.getId(), and the fixed x_axis and y_axis values go
		// as request parameters.
		String url = String.format(RequestURL.getURL(RequestURL.COURSE_LIST_BY_MEMBER_ID), LMSBasicInfo.getId());
		requestCourseDetailServercommand(1303, requestParam, url, null, "getCoursesByMemberId");
	}
	
	public void requestCourseModuleListByCourse(int courseId, int detailmode) {
		RequestParam requestParam = new RequestParam();
		
		requestParam.addParam("detail" , String.valueOf(detailmode));
		String url = String.format(RequestURL.getURL(RequestURL.MODULE_LIST), courseId);
		requestCourseDetailServercommand(1569, requestParam, url, null, "getModules");
	}

	public void requestModuleInfo(int moduleId) {
		RequestParam requestParam = new RequestParam();
		requestParam.addParam("x_axis", String.valueOf(184));
		requestParam.addParam("y_axis", String.valueOf(128));
		String url = String.format(RequestURL.getURL(RequestURL.MODULE_INFO), moduleId);
		requestCourseDetailServercommand(1572, requestParam, url, null, "getModule");
	}
	
	public void requestModuleInfoForStudent(int moduleId) {
		RequestParam requestParam = new RequestParam();
		requestParam.addParam("x_axis", String.valueOf(184));
		requestParam.addParam("y_axis", String.valueOf(128));
		String url = String.format(RequestURL.getURL(RequestURL.MODULE_INFO_FOR_STUDENT), moduleId);
		requestCourseDetailServercommand(1586, requestParam, url, null, "getModuleForStudent");
	}
	
	public void requestDeleteCourseModules(int courseId, List<RequestModuleIdInfo> moduleList) {
		try {
			
			LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
			Gson gson = new Gson();
			// The DELETE is sent with no body, so the JSON is appended to the URL.
			String jsonData = JsonUtil.getJsonSetObjText("modules", gson.toJson(moduleList));
			String url = RequestURL.getURL(RequestURL.MODULE_DELETE);
			StringBuilder builder = new StringBuilder(url);
			builder.append(jsonData);
			url = builder.toString();
			// The tag carries the course id and list size so updateResult can recover them: course
			// 12 with 3 modules gives "courseId:12:idSize:3".
			String tag = "courseId:"+String.valueOf(courseId)+":idSize:"+String.valueOf(moduleList.size());
			requestCourseDetailServercommand(1573, null, url, null, tag);
		} catch (Exception e) {
			LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
		}

	}
	
	public void requestUpdateCourseModule(RequestUpdateModule moduleUpdateInfo, List<String> mediaPathList, int privateId, String tag) {
		// Upload progress is reset only when files are attached.
		if(mediaPathList!=null) {
			mContentsFileManager.initProgressInfo();
			mContentsFileManager.showProgressDlg(false);
			mContentsFileManager.initUploadCount(0);
		}
		Gson gson = new Gson();
		String jsonData = JsonUtil.getJsonSetObjText("moduleUpdate", gson.toJson(moduleUpdateInfo));
		Log.d("CourseDetailServerRequest", "requestUpdateCourseModule json " + jsonData);
		
		// The JSON is both appended to this URL and sent as the jsonString part below.
		String url = RequestURL.getURL(RequestURL.MODULE_UPDATE);
		StringBuilder builder = new StringBuilder(url);
		builder.append(jsonData);
		url = builder.toString();
		MultiPartContentContainer multipartContainer = new MultiPartContentContainer();
		// add meta data
		multipartContainer.AddMultiPartContent("jsonString", null, "form-data", jsonData);
		
		// add media data
		if (mediaPathList != null) {
			int index = 0;
			for (String path : mediaPathList) {
				// Keeps the text after the last slash: "/sdcard/a/img.png" gives "img.png", and a
				// path with no slash gives index -1 and so the whole path.
				index = path.lastIndexOf("/");
				String filename = path.substring(index + 1);
				multipartContainer.AddMultiPartContent(filename, "application/octet-stream", "form-data", filename, path);
			}
		}
		
		
		// Runs even when mediaPathList is null, so mContentsFileManager must be set; the count
		// also includes the jsonString part.
		mContentsFileManager.addUploadCountForMultipart(multipartContainer.getInfos());
		
		mContentsFileManager.startUploadWithPUT(privateId, 1574, url, multipartContainer, tag);
	}
	
	
	public void requestReorderCourseModules(int courseId, List<ModuleInfo> moduleIdList) {
		try {
			LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, true);
			Gson gson = new Gson();
			String jsonData = JsonUtil.getJsonSetObjText("modules", gson.toJson(moduleIdList));
			Log.d("CourseDetailServerRequest", "requestReorderCourseModules json " + jsonData);
			String url = String.format(RequestURL.getURL(RequestURL.MODULE_REORDER), courseId);
			requestCourseDetailServercommand(1575, null, url, jsonData, "updateModuleOrder");
			
		} catch (Exception e) {
			LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
		}
	}
	
	public void requestChageCourseActivation(List<HomeCourseManageData> activateCourseList) {
		Gson gson = new Gson();
		String jsonData = JsonUtil.getJsonSetObjText("courses", gson.toJson(activateCourseList));
		Log.d("CourseDetailServerRequest", "requestChageCourseActivation json " + jsonData);
		
		// Unlike the delete calls, the JSON goes in the PUT body, not the URL.
		requestCourseDetailServercommand(1305, null, RequestURL.getURL(RequestURL.COURSE_SET_ACTIVATION), jsonData, "setCourseActivateion");
	}
	
	public void requestDeleteCourse(List<HomeCourseManageData> deleteCourseList) {
		Gson gson = new Gson();
		String jsonData = JsonUtil.getJsonSetObjText("courses", gson.toJson(deleteCourseList));
		Log.d("CourseDetailServerRequest", "requestDeleteCourse json " + jsonData);
		
		String url = RequestURL.getURL(RequestURL.COURSE_DELETE_COURSES);
		StringBuilder builder = new StringBuilder(url);
		builder.append(jsonData);
		url = builder.toString();
		
		// Sent as a DELETE with the JSON in the URL, the same way as requestDeleteCourseModules.
		requestCourseDetailServercommand(1304, null, url, null, "deleteCourses");
		
	}
	
	/**
	 * Copy to Quiz Bank
	 */
	public void requestCopyToQuizbank(List<QuizMoveInfo> quizMoveInfoList, String operation) {
		
		Gson gson = new Gson();
		String jsonData = JsonUtil.getJsonSetObjText("quizzes", gson.toJson(quizMoveInfoList));
		Log.e("CourseDetailServerRequest", "requestCopyQuiz json = " + jsonData);
		
		// operation is sent as the tag, and updateResult writes it into the title of the first
		// returned quiz.
		requestCourseDetailServercommand(8211, null, RequestURL.getURL(RequestURL.QUIZ_COPY), jsonData, operation);
	}
	
	
/**
 * Codes not listed in the switch send nothing. Each case catches its own exceptions, so callers
 * never see a send failure; only case 1575 reports one, as a result with code -1 and no payload.
 */
private void requestCourseDetailServercommand(int requestURL, RequestParam requestParam, String requestUrl, String jsonData, String tag) {
		
		switch (requestURL) {
		case 1303:
		case 1572:
		case 1586:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.GET, requestUrl, requestParam, this, tag, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1573:
		case 1304:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.DELETE, requestUrl, this, tag, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1305:
			try {
				// jsonData must be non-null in the PUT and POST cases; getBytes uses the platform
				// default charset.
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.PUT, requestUrl, jsonData.getBytes(), this, tag, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1575:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.PUT, requestUrl, jsonData.getBytes(), this, tag, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
				updateResult(requestURL, new AbstractHandler.ResultObject(0, -1, null), tag);
			}
			break;
		case 1569:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.GET, requestUrl, requestParam, this, tag, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8211:
			try {
				ConnectionManagerFactory.getInstance().placeRequest(this, requestURL, MethodType.POST, requestUrl, jsonData.getBytes(), this,tag, "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void updateResult(int command, AbstractHandler.ResultObject resultObject, Object tag) {
		
		// Closes the wait dialog on every reply, even for requests that never opened it.
		LoadingProgressDialog.showProgressDlg(mContext, LoadingProgressDialog.PROGRESS_DLG_WAIT, false);
		
		if (resultObject != null) {
			ResponseObject responseObject = null;
			try {
				// If the payload is not a ResponseObject, message 10002 is sent in place of the
				// command message.
				responseObject = (ResponseObject) resultObject.object;
			} catch (Exception e) {
				e.printStackTrace();
				mParentHandler.sendMessage(mParentHandler.obtainMessage(10002));
				return;
			}
			// The message's what is the command, so the parent handler dispatches on that same
			// code.
			Message msg = mParentHandler.obtainMessage(command);

			// A null payload, as after a parse failure, still sends the message, with obj unset
			// and arg1 holding the code.
			if (responseObject != null) {
				
				if(command == RequestURL.COURSE_LIST_BY_MEMBER_ID) { 
					msg.obj = responseObject.getCourses();
				} else if (command == RequestURL.MODULE_LIST) {
					msg.obj = responseObject.getModules();
				} else if (command == RequestURL.MODULE_INFO || command == RequestURL.MODULE_INFO_FOR_STUDENT) {
					msg.obj = responseObject.getModule();
				} else if (command == RequestURL.MODULE_DELETE) {
					// With tag "courseId:12:idSize:3", the split gives arg2 = 12 and obj = "3", a
					// String.
					String[] tmpTags = tag.toString().split(":");
					msg.arg2 = Integer.parseInt(tmpTags[1]);
					msg.obj = tmpTags[3];
				} else if(command == RequestURL.QUIZ_COPY) {
					if(responseObject.getQuizPollList() != null && responseObject.getQuizPollList().size() > 0) {
						// Only the first quiz gets the tag as its title, and only when the list is
						// non-empty.
						responseObject.getQuizPollList().get(0).setTitle((String) tag);
					}
					msg.obj = responseObject.getQuizPollList();
				}
				
			}

			msg.arg1 = resultObject.code;

			mParentHandler.sendMessage(msg);
		}

	}
	
	@Override
	public void onRequestCancelled(long seq, int privateId, Object tag) {

	}

	@Override
	public void onResponseReceived(long seq, int privateId, Object data, Object tag) {
		ResponseObject responseObject = null;
		// Stays 200 unless parsing fails; then it becomes -1 and responseObject stays null.
		int code = 200;
		try {

			responseObject = new Gson().fromJson(data.toString(), ResponseObject.class);
		} catch (Exception e) {
			e.printStackTrace();
			code = -1;
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, code, responseObject);
		}
		AbstractHandler.ResultObject resultObject = new AbstractHandler.ResultObject(seq, code, responseObject);

		updateResult(privateId, resultObject, tag);
	}
	
	@Override
	public void onExceptionReceived(long requestId, int privateId, NetException exception, Object tag, Object response) {

	}

	@Override
	public void onExceptionReceived(long requestId, int privateId, NetException exception, Object tag) {
		// Failures from the Lecture/IsLectureOpen operation skip the error dialog but are still
		// reported below.
		if(exception != null && exception.getOp() != null && exception.getOp().contains("Lecture/IsLectureOpen")) {
			Log.i("ResponseHandler", "Ignore network exception for Lecture/IsLectureOpen API. ");
		}
		else
		{
			NetworkErrorManager.dispatchNetworkErrorCode(mContext, exception, NetworkErrorMessage.getNetworkErrorMessage(mContext, exception),
					mContext.getResources().getString(R.string.dialog_information), mContext.getResources().getString(R.string.info_error_session_timeout),
					mContext.getResources().getString(R.string.dialog_close));
		}
		// The exception's code becomes arg1 of the message, and there is no payload.
		AbstractHandler.ResultObject resultObject = new AbstractHandler.ResultObject(requestId, exception.getCode(), null);

		ConnectionManagerFactory.getInstance().resumeHandlingRequest(false);

		updateResult(privateId, resultObject, tag);
	}

	
}
