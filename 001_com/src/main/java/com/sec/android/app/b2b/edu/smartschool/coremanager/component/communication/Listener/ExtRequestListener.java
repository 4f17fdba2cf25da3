/*
 * Answers requests from the external communication service about the current lesson.
 * onReceiveMessage dispatches on the command. Member list, teacher info, during-course and module
 * info requests read state from ImsCoreServerMgr on a teacher device or ImsCoreClientMgr
 * otherwise, then send the matching RESPONSE_ command through ExtCommunicationManager. Stop
 * requests go to the ExtStopRequestHub singleton, status bar requests post UPDATE_STATUS to the
 * handler, and forward requests are sent over TCP to a tablet. Lesson data is read only while
 * isDuringLesson reports a non-STOPPED core state; otherwise the member, teacher and module
 * responses carry a null payload.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener;

import android.content.Context;
import android.os.Handler;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationMessageListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtRequestListener implements IExtCommunicationMessageListener {
	private Context mContext = null;
	/**
	 * Set once from the constructor's isServer. True selects the server manager and
	 * ImsServerNetworkUtil; false selects the client counterparts.
	 */
	private boolean mIsTeacher = false;
	/**
	 * May be null, in which case show status bar requests are answered with RESULT false.
	 */
	private Handler mHandler = null;
	
	public ExtRequestListener(Context context, ExtMessageHanlder handler, boolean isServer) {
		mContext = context;
		mHandler = handler;
		mIsTeacher = isServer;
	}

	@Override
	public void onReceiveMessage(int cmd, JSONObject json) {
		ExtStopRequestHub stopRequestHub = null;
		// Unknown commands are ignored and get no response.
		switch (cmd) {
			case ExtCommunicationUDM.CMD.REQUEST_MEMBER_LIST : // member list request
				responseMemberList();
				break;
			case ExtCommunicationUDM.CMD.REQUEST_TEACHER_INFO : // teacher info request
				responseTeacherInfo();
				break;
			case ExtCommunicationUDM.CMD.REQUEST_SEND_MESSAGE_TO_NET : // student info request, forwarded to the student's tablet
				ImsNetworkUtil mNetworkUtil;
				
				// A fresh network util is created for every forwarded request, matching the device
				// role.
				if (mIsTeacher) {
					mNetworkUtil = new ImsServerNetworkUtil(mContext);
				} else {
					mNetworkUtil = new ImsClientNetworkUtil(mContext);
				}
				
				try {
					// IP_ADDRESS must be present, or getString throws and nothing is sent. The
					// whole incoming object is forwarded under command 24581, and the tablet's
					// reply comes back through ExtNetworkCallbackListener.
					String studentIpAddr = json.getString("IP_ADDRESS");
					mNetworkUtil.sendDataTCPToNet(24581, json, studentIpAddr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case ExtCommunicationUDM.CMD.REQUEST_IS_DURING_COURSE : // is during course request
				responseIsDuringCourse();
				break;
			case ExtCommunicationUDM.CMD.REQUEST_MODULE_INFO : // module info request
				responseModulInfo();
				break;
			case ExtCommunicationUDM.CMD.REQUEST_STOP_COURSE : // stop lesson request
				// The hub notifies its listeners and sends RESPONSE_STOP_COURSE itself, so this
				// case sends no response of its own.
				stopRequestHub = ExtStopRequestHub.getInstance(mContext);
				
				stopRequestHub.onReceiveMessage(cmd, json);
				break;
			case ExtCommunicationUDM.CMD.REQUEST_SHOW_STATUS_BAR : // show status bar request
				responseShowStatusBar();
				break;
		}
	}
	
	/**
	 * Builds MEMBERS from the course student list, with one object per student from
	 * getStudentJSONObj, plus the main and monitoring teacher objects.
	 */
	private void responseMemberList() {
		JSONObject json = null;
		
		if (isDuringLesson()) {
			// get members info from core manager
			ImsTeacherInfo teacherMainInfo = null;
			ImsTeacherInfo teacherMonitoringInfo = null;
			ArrayList<ImsStudentInfo> studentsInfo = null; 
			
			if (mIsTeacher) {
				ImsCoreServerMgr serverManager = ImsCoreServerMgr.getInstance(mContext);
				studentsInfo = serverManager.getCourseStudentsList();
				teacherMainInfo = serverManager.getServerCourseInfo().getTeacherMainInfo();
				teacherMonitoringInfo = serverManager.getServerCourseInfo().getTeacherMonitoringInfo();
			} else {
				ImsCoreClientMgr clientManager = ImsCoreClientMgr.getInstance(mContext);
				studentsInfo = clientManager.getCourseStudentsList();
				teacherMainInfo = clientManager.getClientCourseInfo().getTeacherMainInfo();
				teacherMonitoringInfo = clientManager.getClientCourseInfo().getTeacherMonitoringInfo();
			}
			
			json = new JSONObject();
			try {
				// set members info
				JSONArray memberJSONArr = new JSONArray();
				// For example, two students give a MEMBERS array of two objects in list order, and
				// an empty list gives an empty array.
				for (ImsStudentInfo obj : studentsInfo) {
					memberJSONArr.put(obj.getStudentJSONObj());
				}
				
				json.put("MEMBERS", memberJSONArr);
				
				// getTeacherInfoJson returns null for a missing teacher, and putting null removes
				// the key, so TEACHER or MONITORING_TEACHER can be absent from the payload.
				json.put("TEACHER", getTeacherInfoJson(teacherMainInfo));
				json.put("MONITORING_TEACHER", getTeacherInfoJson(teacherMonitoringInfo));
			} catch (JSONException e) {
				json = null;
				e.printStackTrace();
			} catch (NullPointerException e) {
				json = null;
				e.printStackTrace();
			}
		}
		
		ExtCommunicationManager communicationManager = ExtCommunicationManager.getExtCommunicationManager(mContext);
		// The response is sent even outside a lesson, so the requester always gets an answer. A
		// null payload means there is no lesson or the build failed.
		communicationManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.RESPONSE_MEMBER_LIST, json);
	}
	
	/**
	 * Same steps as responseMemberList without the student array.
	 */
	private void responseTeacherInfo() {
		JSONObject json = null;
		
		if (isDuringLesson()) {
			// get teachers info from core manager
			ImsTeacherInfo teacherMainInfo = null;
			ImsTeacherInfo teacherMonitoringInfo = null;
			
			if (mIsTeacher) {
				ImsCoreServerMgr serverManager = ImsCoreServerMgr.getInstance(mContext);
				teacherMainInfo = serverManager.getServerCourseInfo().getTeacherMainInfo();
				teacherMonitoringInfo = serverManager.getServerCourseInfo().getTeacherMonitoringInfo();
			} else {
				ImsCoreClientMgr clientManager = ImsCoreClientMgr.getInstance(mContext);
				teacherMainInfo = clientManager.getClientCourseInfo().getTeacherMainInfo();
				teacherMonitoringInfo = clientManager.getClientCourseInfo().getTeacherMonitoringInfo();
			}
			
			json = new JSONObject();
			try {
				json.put("TEACHER", getTeacherInfoJson(teacherMainInfo));
				json.put("MONITORING_TEACHER", getTeacherInfoJson(teacherMonitoringInfo));
			} catch (JSONException e) {
				json = null;
				e.printStackTrace();
			} catch (NullPointerException e) {
				json = null;
				e.printStackTrace();
			}
		}
		
		ExtCommunicationManager communicationManager = ExtCommunicationManager.getExtCommunicationManager(mContext);
		communicationManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.RESPONSE_TEACHER_INFO, json);
	}
	
	/**
	 * Always answers with a boolean payload. Only a failed put makes it null.
	 */
	private void responseIsDuringCourse() {
		ExtCommunicationManager communicationManager = ExtCommunicationManager.getExtCommunicationManager(mContext);
		
		JSONObject json = new JSONObject();
		try {
			// get is lecture during lesson info from core manager
			json.put("IS_DURING_COURSE", isDuringLesson());
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}
		
		communicationManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.RESPONSE_IS_DURING_COURSE, json);
	}
	
	private void responseModulInfo() {
		ExtCommunicationManager communicationManager = ExtCommunicationManager.getExtCommunicationManager(mContext);
		
		JSONObject json = new JSONObject();
		ImsModuleInfo moduleInfo = null;
		// The null checks on the course info only skip the lookup. A null moduleInfo, whether
		// outside a lesson or with no course info, is left to the catch below.
		if (isDuringLesson()) {
			// get module info from core manager
			if (mIsTeacher) {
				ImsCoreServerMgr serverManager = ImsCoreServerMgr.getInstance(mContext);
				ImsServerCourseInfo serverCourseInfo = serverManager.getServerCourseInfo();
				if (serverCourseInfo != null) { 
					moduleInfo = serverCourseInfo.mLectureOverviewInfo;
				}
			} else {
				ImsCoreClientMgr clientManager = ImsCoreClientMgr.getInstance(mContext);
				ImsClientCourseInfo clientCourseInfo = clientManager.getClientCourseInfo();
				if (clientCourseInfo != null) { 
					moduleInfo = clientCourseInfo.mLectureOverviewInfo;
				}
			}
		}
		
		try {
			// set module info; a missing module leaves json null
			json.put("MODULE_ID", moduleInfo.lectureId);
			json.put("MODULE_NAME", moduleInfo.lectureName);
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		} catch (NullPointerException e) {
			json = null;
			e.printStackTrace();
		}
		
		communicationManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.RESPONSE_MODULE_INFO, json);
	}
	
	/**
	 * UPDATE_STATUS reaches ExtMessageHanlder.updateStatus on the handler's thread. RESULT only
	 * reports that the message was queued, not that the status bar was shown.
	 */
	private void responseShowStatusBar() {
		// show status bar
		boolean isHandled = false;
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(ExtMessageHanlder.UPDATE_STATUS));
			isHandled = true;
		}
		
		ExtCommunicationManager communicationManager = ExtCommunicationManager.getExtCommunicationManager(mContext);
		
		JSONObject json = new JSONObject();
		try {
			// set show status bar info
			json.put("RESULT", isHandled);
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		} catch (NullPointerException e) {
			json = null;
			e.printStackTrace();
		}
		
		communicationManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.RESPONSE_SHOW_STATUS_BAR, json);
	}
	
	/**
	 * Any state other than STOPPED counts as a lesson. Any exception while getting the manager or
	 * its state counts as no lesson.
	 */
	private boolean isDuringLesson() {
		// get lecture's state from core manager
		ImsCoreUDM.CORE_STATE coreState = ImsCoreUDM.CORE_STATE.STOPPED;
		
		try {
			if (mIsTeacher) {
				coreState = ImsCoreServerMgr.getInstance(mContext).getServerCoreState();
			} else {
				coreState = ImsCoreClientMgr.getInstance(mContext).getClientCoreState(); 
			}
			
			if (coreState != ImsCoreUDM.CORE_STATE.STOPPED) {
				return true;
			} else {
				return false;
			}
		} catch ( Exception ex) {
			return false;
		}
	}
	
	/**
	 * Returns null for a null teacher or a failed put; otherwise returns an object with ID, LMS_ID
	 * and IP_ADDRESS.
	 */
	private JSONObject getTeacherInfoJson(ImsTeacherInfo teacherInfo) {
		JSONObject json = null;
		if (teacherInfo == null) { 
			return json;
		}

		json = new JSONObject();
		try {
			json.put("ID", teacherInfo.getID());
			json.put("LMS_ID", teacherInfo.getLmsId());
			json.put("IP_ADDRESS", teacherInfo.getIPAddr());
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}
		
		return json;
	}
}
