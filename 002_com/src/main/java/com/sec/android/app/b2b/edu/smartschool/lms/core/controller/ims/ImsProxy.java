/*
 * Holds the lesson's messaging state in static fields (teacher and monitoring-teacher info,
 * monitoring mode, student, group and id lists, course flags) and sends JSON messages to peers
 * through ExtCommunicationManager. ImsMemberListListener fills most of this state, and the send
 * methods read it to pick each destination IP. Every outgoing message carries IP_ADDRESS, a fixed
 * command value and one caller-supplied name/value pair, and is sent as
 * REQUEST_SEND_MESSAGE_TO_NET. The start and end of a lesson are announced to other components by
 * broadcast intents.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims;

import android.content.Context;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.ImsTeacherInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImsProxy {
	public static final String IMS_PACKAGE_NAME = "com.sec.android.app.b2b.edu.smartschool";

	/**
	 * Values for mMonitoringMode; imsInfoReset returns it to MONITORING_NONE by writing 0.
	 */
	public static final int MONITORING_NONE = 0; //No monitor
	public static final int MONITORING_MAIN = 1; //Monitoring teacher connected
	public static final int MONITORING_SUB = 2;  //Teacher connected
	
	public static final int COURSE_NOTIFY_STOP = 1;
	public static final int COURSE_UPDATE_MODULE_INFO = 2;

	private static ImsTeacherInfo mImsTeacherInfo;
	private static ImsTeacherInfo mImsMonitorTeacherInfo;
	private static int mMonitoringMode;
	/**
	 * Written to the command field of every message the three send methods build.
	 */
	private static int IMS_MESSAGE_SEND_COMMAND = 0x41B;
	
	private static ArrayList<ImsGroupInfo> mImsGroupInfos;
	private static ArrayList<ImsStudentInfo> mImsStudentInfos;
	
	private static ArrayList<String> mStudentIdList;
	
	private static boolean mIsDuringCourse;
	/**
	 * Starts as true until setStandAloneMode changes it; imsInfoReset leaves this flag and
	 * mIsRegularCourse untouched.
	 */
	private static boolean mIsStandAloneMode = true;
	private static boolean mIsRegularCourse;
	
	/**
	 * The lists are cleared in place rather than dropped, so any holder of the same list objects,
	 * such as the listener that supplied them, sees them empty too. Null lists are skipped.
	 */
	public static void imsInfoReset() {
		mIsDuringCourse = false;
		mImsTeacherInfo = null;
		mImsMonitorTeacherInfo = null;
		mMonitoringMode = 0;
		
		if (mImsGroupInfos != null) {
			mImsGroupInfos.clear();
		}

		if (mImsStudentInfos != null) {
			mImsStudentInfos.clear();
		}

		if (mStudentIdList != null) {
			mStudentIdList.clear();
		}
	}
	
	/**
	 * Course and module values are read from LMSBasicInfo on every call, not cached here.
	 */
	public static int getCourseId() {
		return LMSBasicInfo.getCurRunningStartClassId();
	}
	
	public static String getCourseName() {
		return LMSBasicInfo.getCurRunningStartClassName();
	}
	
	public static int getModuleId() {
		return LMSBasicInfo.getCurRunningStartModuleId();
	}
	
	public static String getModuleName() {
		return LMSBasicInfo.getCurRunningStartModuleName();
	}
	
	public static void setTeacherInfo(ImsTeacherInfo teacherInfo) {
		mImsTeacherInfo = teacherInfo;
	}

	public static ImsTeacherInfo getTeacherInfo() {
		return mImsTeacherInfo;
	}
	
	public static void setMonitorTeacherInfo(ImsTeacherInfo anotherTeacherInfo) {
		mImsMonitorTeacherInfo = anotherTeacherInfo;
	}

	public static ImsTeacherInfo getMonitorTeacherInfo() {
		return mImsMonitorTeacherInfo;
	}
	
	public static void setMonitoringMode(int mode) {
		mMonitoringMode = mode;
	}
	
	public static int getMonitoringMode() {
		return mMonitoringMode;
	}
	
	public static void setGroupList(ArrayList<ImsGroupInfo> imsGroupInfos) {
		mImsGroupInfos = imsGroupInfos;
	}

	public static ArrayList<ImsGroupInfo> getGroupList() {
		return mImsGroupInfos;
	}
	
	public static void setStudentList(ArrayList<ImsStudentInfo> imsStudentInfos) {
		mImsStudentInfos = imsStudentInfos;
	}
	
	public static ArrayList<ImsStudentInfo> getStudentList() {
		return mImsStudentInfos;
	}
	
	public static void setStudentIdList(ArrayList<String> list) {
		mStudentIdList = list;
	}
	
	/**
	 * The context argument is not used.
	 */
	public static ArrayList<String> getStudentIdList(Context context) {
		return mStudentIdList;
	}
	
	public static void setStandAloneMode(boolean isStandAloneMode) {
		mIsStandAloneMode = isStandAloneMode;
	}

	public static boolean isStandAloneMode() {
		return mIsStandAloneMode;
	}
	
	public static void setIsRegularCourse(boolean isRegularCourse) {
		mIsRegularCourse = isRegularCourse;
	}

	public static boolean isRegularCourse() {
		return mIsRegularCourse;
	}
	
	public static void setIsDuringCourse(boolean isDuringCourse) {
		mIsDuringCourse = isDuringCourse;
	}

	public static boolean isDuringCourse() {
		return mIsDuringCourse;
	}
	
	/**
	 * Broadcasts the prepare_lesson action with user_type set to student or teacher, as reported
	 * by LMSBasicInfo.
	 */
	public static void prepareIMS(Context context) {
		String userType = LMSBasicInfo.isStudent() ? "student" : "teacher";
		
		Intent imsIntent = new Intent();
		imsIntent.setAction("com.sec.android.app.b2b.edu.smartschool.prepare_lesson");
		imsIntent.putExtra("user_type", userType);
		context.sendBroadcast(imsIntent);
	}
	
	/**
	 * Clears only the during-course flag after the close_lesson broadcast; the other state is left
	 * for imsInfoReset.
	 */
	public static void notifyLogout(Context context) {
		Intent imsIntent = new Intent();
		imsIntent.setAction("com.sec.android.app.b2b.edu.smartschool.close_lesson");
		context.sendBroadcast(imsIntent);
		
		setIsDuringCourse(false);
	}
	
	/**
	 * Does nothing without a teacher. The teacher always gets the message, and a monitoring
	 * teacher, if set, gets a second copy built as a separate JSONObject. A JSONException while
	 * filling a message is logged, and the partly filled object is still sent.
	 */
	public static void sendMessageFromStudentToTeacherViaIMS(Context context,
			String jsonName, Object jsonValue) {
		if (getTeacherInfo() != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("IP_ADDRESS", getTeacherInfo().getIp());
				json.put("command", IMS_MESSAGE_SEND_COMMAND);
				json.put(jsonName, jsonValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ExtCommunicationManager extManager = ExtCommunicationManager
					.getExtCommunicationManager(context);
			extManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.REQUEST_SEND_MESSAGE_TO_NET, json);

			if (getMonitorTeacherInfo() != null) {
				JSONObject json2 = new JSONObject();
				try {
					json2.put("IP_ADDRESS", getMonitorTeacherInfo().getIp());
					json2.put("command", IMS_MESSAGE_SEND_COMMAND);
					json2.put(jsonName, jsonValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				extManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.REQUEST_SEND_MESSAGE_TO_NET, json2);

			}
		}
	}

	public static void sendMessageFromTeacherToStudentViaIMS(Context context,
			String jsonName, Object jsonValue, ArrayList<String> idStrings) {
		
		// For each id, the first student whose lmsId, as a trimmed string, equals the trimmed id
		// gets one message; ids with no match send nothing. Example: the id " 12 " matches a
		// student with lmsId 12.
		if (idStrings.size() > 0) {
			ExtCommunicationManager extManager = ExtCommunicationManager
					.getExtCommunicationManager(context);
			ArrayList<ImsStudentInfo> imsStudentInfos = getStudentList();

			for (String idString : idStrings) {
				// A fresh JSONObject per id keeps one recipient's IP out of the next recipient's
				// message.
				JSONObject json = new JSONObject();
				try {
					for (ImsStudentInfo imsStudentInfo : imsStudentInfos) {
						if(idString.trim().equals(String.valueOf(imsStudentInfo.getLmsId()).trim())) {
							json.put("IP_ADDRESS", imsStudentInfo.getIp());
							json.put("command", IMS_MESSAGE_SEND_COMMAND);
							json.put(jsonName, jsonValue);
							extManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.REQUEST_SEND_MESSAGE_TO_NET, json);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void sendMessageFromTeacherToTeacherViaIMS(Context context,
			String jsonName, Object jsonValue) {
		
		// Sends one message only: to the monitoring teacher's IP when one is set, otherwise to the
		// teacher's.
		if (getMonitorTeacherInfo() != null || getTeacherInfo() != null) {
			try {
				JSONObject json = new JSONObject();
				ExtCommunicationManager extManager = ExtCommunicationManager
						.getExtCommunicationManager(context);
				
				if (getMonitorTeacherInfo() != null) {
					json.put("IP_ADDRESS", getMonitorTeacherInfo().getIp());
				} else if(getTeacherInfo() != null) {
					json.put("IP_ADDRESS", getTeacherInfo().getIp());
				}
				
				json.put("command", IMS_MESSAGE_SEND_COMMAND); 
				json.put(jsonName, jsonValue);
				extManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.REQUEST_SEND_MESSAGE_TO_NET, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
