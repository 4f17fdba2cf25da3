/*
 * Forwards teacher presence changes to the external communication service. Each teacher online or
 * offline callback builds a JSON object with the teacher's id, IP, an online flag and the
 * monitoring flag. It sends that object under CALLBACK_TEACHER_STATUS through the
 * ExtCommunicationManager looked up from the stored context. Student online, offline and removal
 * callbacks do nothing.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtMemberCallbackListener implements ITeacherStudentStatusChangedListener {
	/**
	 * Used only to look up the ExtCommunicationManager singleton on each callback.
	 */
	Context mContext = null;

	public ExtMemberCallbackListener(Context context) {
		mContext = context;
	}
	
	@Override
	public void onTeacherOnline(String name, String ip, boolean isMonitoring) {
		ExtCommunicationManager extCommunicationManager = ExtCommunicationManager.getExtCommunicationManager(mContext);
		
		JSONObject json = new JSONObject();
		try {
			json.put("TEACHER_ID", name);
			json.put("TEACHER_IP", ip);
			json.put("IS_ONLINE", true);
			json.put("IS_MONITORING", isMonitoring);
		} catch (JSONException e) {
			// If any put fails, the payload becomes null but the command is still sent, so the
			// service is told of the change without its details.
			json = null;
			e.printStackTrace();
		}
		
		// teacher state change
		extCommunicationManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.CALLBACK_TEACHER_STATUS, json);
	}
	
	@Override
	public void onTeacherOffline(String name, String ip, boolean isMonitoring) {
		ExtCommunicationManager extCommunicationManager = ExtCommunicationManager.getExtCommunicationManager(mContext);
		
		JSONObject json = new JSONObject();
		try {
			json.put("TEACHER_ID", name);
			json.put("TEACHER_IP", ip);
			// The payload matches onTeacherOnline except that IS_ONLINE is false. Both events use
			// the same command, so receivers tell them apart only by this flag.
			json.put("IS_ONLINE", false);
			json.put("IS_MONITORING", isMonitoring);
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}
		
		// teacher state change
		extCommunicationManager.sendMessageToCommunicationService(ExtCommunicationUDM.CMD.CALLBACK_TEACHER_STATUS, json);
	}
	
	/**
	 * Student presence and removal events are ignored, so only teacher status reaches the external
	 * service.
	 */
	@Override
	public void onStudentOnline(String tabletName, String studentIPAddress) {
	}
	
	@Override
	public void onStudentOffline(String tabletName, String studentIPAddress) {
	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentsInfo) {
	}
}
