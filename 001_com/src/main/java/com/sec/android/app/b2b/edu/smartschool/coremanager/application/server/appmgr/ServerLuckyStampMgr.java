/*
 * Sends lucky stamp commands to student clients over TCP. presentLuckyStamp builds a JSON request
 * with the stamp ID, the message and an array of id/name pairs, then sends it as command 351 to
 * the students in the given set; the single-ID overload wraps its ID in a set and delegates.
 * closeScreenLuckyStamp broadcasts command 352 with only the command code. Student names come from
 * the server's current course info. The lifecycle hooks and onUpdate are empty, so this manager
 * reacts to no incoming command.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerLuckyStampMgr extends ServerCoreApplicationBase implements IServerLuckyStampMgr {
	
	/*****************************************************************************************/
	/*                                 < static value & variable */
	/*****************************************************************************************/	
	private static final String TAG = ServerLuckyStampMgr.class.getSimpleName();
	
	/*****************************************************************************************/
	/*                                      < Constructor & Override Functions - Start */
	/*****************************************************************************************/
	public ServerLuckyStampMgr(Context context, IServerCoreAppMediator mediator) {
		super(context, mediator);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStarted() {	
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onUpdate(int command, byte[] data, String senderIP) {		
	}
	
	/*****************************************************************************************/
	/*                                      < Constructor & Override Functions - End */
	/*****************************************************************************************/
	/*****************************************************************************************/
	/*                                            < IServerLuckyStampMgr implements - Start */
	/*****************************************************************************************/
    @Override
    public void presentLuckyStamp(String studentID, int stampID, String message) {
    	// A one-element set lets both overloads share the same validation and sending path.
    	Set<String> studentIDSet = new HashSet<String>();
    	studentIDSet.add(studentID);
    	presentLuckyStamp(studentIDSet, stampID, message);
	}

	@Override
	public void presentLuckyStamp(Set<String> studentIDSet, int stampID, String message) {
    	try {
    		// A null or empty set returns before any JSON is built or anything is sent.
    		if(studentIDSet == null || studentIDSet.size() == 0) {
    			MLog.e(TAG + " presentLuckyStamp - student ID set is null or empty");
    			return;
    		}
    		
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("stampId", stampID);
			// StringUtil.replaceNull is applied to the message before it is put under "message".
			jsonReq.put("message", StringUtil.replaceNull(message));
			
			JSONArray studentInfo = getJSONStudentInfo(studentIDSet);
			// Nothing is sent if building the array threw, or if every student failed the ID and
			// name check. For example, a set whose only ID has no name in the course info ends
			// here.
			if(studentInfo == null || studentInfo.length() == 0) {
				MLog.e(TAG + " presentLuckyStamp - Luckystamp Student information error.");
				return;
			}
			jsonReq.put("students", studentInfo);
			
	    	// The targets are taken from the whole input set, including IDs that were left out of
	    	// the "students" array.
	    	List<String> targetClientList = new ArrayList<String>(studentIDSet);    		
			new ImsServerNetworkUtil(mContext).sendDataTCPToStudents(351, jsonReq, targetClientList);
			
		} catch (Exception e) {
			MLog.e(e);
		}
	}
    
	@Override
	public void closeScreenLuckyStamp() {
		try {
			ImsServerNetworkUtil serverNet = new ImsServerNetworkUtil(mContext);
			serverNet.sendDataTCPBroadcast(352);
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
    /*****************************************************************************************/
    /*                                            < IServerLuckyStampMgr implements - End */
    /*****************************************************************************************/
    private JSONArray getJSONStudentInfo(Set<String> studentnIDSet) {
    	// Returns null only when an exception escapes the loop. Otherwise it returns an array that
    	// may be empty.
    	JSONArray studentInfoArr = null;
    	
    	try {
    		studentInfoArr = new JSONArray(); 
    		
    		for(String studentID : studentnIDSet) { 
    			String studentName = getStudentName(studentID);
    			// Both the ID and the looked-up name must pass StringUtil.isNotNull. A student
    			// that fails is logged and left out of the array, while the loop goes on.
    			if(!StringUtil.isNotNull(studentID) || !StringUtil.isNotNull(studentName)) {
        			MLog.e(TAG + ", Invalid Student Info ID:" + studentID + ", name:" + studentName);
        			continue;
    			}
    			JSONObject studentInfo = new JSONObject();    	          
    			studentInfo.put("id", studentID);
    			studentInfo.put("name", studentName);
    			studentInfoArr.put(studentInfo);
    		}
		} catch(Exception e) {
			MLog.e(e);
			return null;
		}

        return studentInfoArr;
	}

	/**
	 * Goes through ImsCoreServerMgr's server course info. Any exception during the lookup is
	 * logged and gives null, which getJSONStudentInfo then treats as an invalid student.
	 */
	private String getStudentName(String studentID) {
		String studentName = null;
		try {
			ImsStudentInfo studentInfo = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getStudentInfo(studentID);
			studentName = studentInfo.getName();
		} catch(Exception e) {
			MLog.e(e);
		}
		return studentName;
	}
}
