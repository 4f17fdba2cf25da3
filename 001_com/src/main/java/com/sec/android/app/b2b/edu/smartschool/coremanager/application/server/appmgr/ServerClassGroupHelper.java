/*
 * Coordinates a classroom's "group activity" on the server side. Start and stop requests either go
 * to the teacher's main device over TCP or are queued for a daemon worker thread, depending on the
 * monitoring mode. The worker turns queued commands into a status change, an intent broadcast,
 * observer callbacks, leader repair and per-student group messages. Group edits run on their own
 * threads: a new group map replaces the course's map, student memberships are rebuilt from it, and
 * it is rolled back if a later step throws. All of these paths share the course info held by the
 * class manager and the active-status and edit flags.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupResultInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsGroupSort;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetworkMessageFactory;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsSendingNetworkMessage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class to process class group info. on the class manager
 */
class ServerClassGroupHelper {
	private final String TAG = ServerClassGroupHelper.class.getSimpleName();
	
	public final int GROUP_ACTIVE_START			= 1;
	public final int GROUP_ACTIVE_STOP			= 2;
	public final int GROUP_EDIT_START			= 3;
	public final int GROUP_EDIT_STOP			= 4;
	
	/**
	 * Only NONE counts as inactive. changeGroupActive sets TRUE or NONE, and the worker briefly
	 * sets FALSE at the start of a group, which isGroupActive also reports as active.
	 */
	private ImsCoreUDM.SETTING mGroupActiveStatus;
	
	/**
	 * Set only from outside through setHasGroupResult. clearAllGroupResult resets it, and
	 * initialize leaves it unchanged.
	 */
	private boolean hasGroupResult				= false;
	/**
	 * Set by updateRemoteGroupEditEnabled. It is the value reported as "isEdit" by
	 * getJSONGroupStatus.
	 */
	private boolean isRemoteGroupEditEndabled	= false;
	private boolean isLocalGroupEditEnabled		= false;

	private IServerCoreAppMediator mCoreMediator;
	private IServerClassMgr mClassMgr;
	private IServerCourseMgrInterface mCourseInterface;
	/**
	 * Commands for the worker thread, either GROUP_ACTIVE_START or GROUP_ACTIVE_STOP. The queue is
	 * created once by startGroupActiveWorker and is null until initialize runs.
	 */
	private BlockingQueue<Integer> mGroupActiveExecuteQ;
	private Context mContext;
	/**
	 * Created lazily in initialize. Registration, unregistration and notifications are skipped
	 * while it is null.
	 */
	private ServerGroupActiveObserver mGroupActiveObserver;
	
	private GroupActiveWorker mGroupActiveWorker;
	/**
	 * The one running worker thread. It is replaced on each restart, while the worker Runnable
	 * itself is reused.
	 */
	private Thread mGroupActiveThread;
	
	/**
	 * Builds no observer, queue or worker thread, so initialize must run before startGroup,
	 * stopGroup or observer registration can take effect.
	 */
	public ServerClassGroupHelper(Context context, IServerCoreAppMediator coreMediator, IServerClassMgr classMgr) {
		mGroupActiveStatus = ImsCoreUDM.SETTING.NONE;
		mContext = context;
		mCoreMediator = coreMediator;
		mClassMgr = classMgr;
	}
	
	/**
	 * Can be called again. It resets the status and both edit flags, keeps any existing observer
	 * and its registrations, and restarts the worker thread.
	 */
	public void initialize() {
		mGroupActiveStatus = ImsCoreUDM.SETTING.NONE;
		isRemoteGroupEditEndabled = false;
		isLocalGroupEditEnabled = false;
		
		if (mGroupActiveObserver == null) {
			mGroupActiveObserver = new ServerGroupActiveObserver();
		}
		
		startGroupActiveWorker();
	}
	
	/**
	 * Clears the status and edit flags, drops every registered observer, interrupts the worker and
	 * discards any queued commands that have not run.
	 */
	@Override
	public void finalize() {
		mGroupActiveStatus = ImsCoreUDM.SETTING.NONE;
		isRemoteGroupEditEndabled = false;
		isLocalGroupEditEnabled = false;
		
		if (mGroupActiveObserver != null) {
			mGroupActiveObserver.unregistryAllObserver();
		}
		
		stopGroupActiveWorker();
	}
	
	/**
	 * The stop call interrupts any earlier worker before a new thread starts, so repeated
	 * initialize calls leave only one thread taking from the queue. The thread is a daemon, so it
	 * does not keep the process alive.
	 */
	private void startGroupActiveWorker() {
		try {
			if (mGroupActiveExecuteQ == null) {
				mGroupActiveExecuteQ = new LinkedBlockingQueue<Integer>();
			}
			
			stopGroupActiveWorker();
			if (mGroupActiveWorker == null) {
				mGroupActiveWorker = new GroupActiveWorker();
			}
			
			mGroupActiveThread = new Thread(mGroupActiveWorker);
			mGroupActiveThread.setName("IMS-GroupActiveWorker");
			mGroupActiveThread.setDaemon(true);
			mGroupActiveThread.start();
			
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * An interrupt makes the worker's blocking take, or its 400 ms sleep, throw
	 * InterruptedException, and the worker then returns. Clearing the queue means a restarted
	 * worker does not replay old commands.
	 */
	private void stopGroupActiveWorker() {
		try {
			if ((mGroupActiveThread != null) 
					&& mGroupActiveThread.isAlive()) {
				mGroupActiveThread.interrupt();
			}
			
			if (mGroupActiveExecuteQ != null) {
				mGroupActiveExecuteQ.clear();
			}	
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	// End worker methods
	//===================================================================
	
	public void setCourseInterface(IServerCourseMgrInterface i) {
		mCourseInterface = i;
	}
	
	// Start observer methods
	//===================================================================
	public void registryGroupActiveObserver(IGroupActiveObserver o) {
		if (mGroupActiveObserver != null) {
			mGroupActiveObserver.registryObserver(o);
		}
	}
	
	public void unregistryGroupActiveObserver(IGroupActiveObserver o) {
		if (mGroupActiveObserver != null) {
			mGroupActiveObserver.unregistryObserver(o);
		}
	}
	// End observer methods
	//===================================================================
	
	public int startGroup() {
		try {
			clearAllGroupResult();
			
			ImsCoreUDM.SETTING monitoringMode = ImsCoreServerMgr.getInstance(mContext).getMonitoringMode();
			switch(monitoringMode) {
			case TRUE:
				ImsServerNetworkUtil imsServerNetUtil = new ImsServerNetworkUtil(mContext);
				imsServerNetUtil.sendDataTCPToNet(4, imsServerNetUtil.getTeacherMainIpAddr());
				break;
				
			case FALSE:
				// If initialize has not run, the queue is null and this throws; the catch only
				// logs it.
				mGroupActiveExecuteQ.offer(GROUP_ACTIVE_START);
				break;
				
			case NONE:
				MLog.e(TAG + " Unknown monitoring mode - Start group error ");
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return 0;
	}
	
	public int startGroup(String groupId) {
		MLog.e(TAG + " Not supported yet");
		return 0;
	}
	
	/**
	 * Mirrors startGroup with command 5 and GROUP_ACTIVE_STOP, but it leaves the stored results in
	 * place.
	 */
	public int stopGroup() {
		try {
			ImsCoreUDM.SETTING monitoringMode = ImsCoreServerMgr.getInstance(mContext).getMonitoringMode();
			switch(monitoringMode) {
			case TRUE:
				ImsServerNetworkUtil imsNetUtil = new ImsServerNetworkUtil(mContext);
				imsNetUtil.sendDataTCPToNet(5, imsNetUtil.getTeacherMainIpAddr());
				break;
				
			case FALSE:
				mGroupActiveExecuteQ.offer(GROUP_ACTIVE_STOP);
				break;
				
			case NONE:
				MLog.e(TAG + " Unknown monitoring mode - Stop group error ");
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return 0;
	}
	
	/**
	 * Entry point for a start/stop status reported from elsewhere. It applies the change at once,
	 * with no queue and no network message.
	 */
	public void updateGroupActivity(boolean isEnabled) {
		MLog.i(TAG + " Update remote group eidt start/stop status, isEnabled:" + isEnabled);
		
		changeGroupActive(isEnabled);
	}
	
	public int stopGroup(String groupId) {
		MLog.e(TAG + " Not supported yet");
		return 0;
	}
	
	public boolean isGroupActive() { 
		return (mGroupActiveStatus != ImsCoreUDM.SETTING.NONE); 
	}
	
	/**
	 * Status is set before the intent is built, so the "isStarted" extra matches the new state.
	 * The broadcast and the observer notification both happen on the calling thread, which is the
	 * worker thread for queued commands.
	 */
	public void changeGroupActive(boolean isEnabled) {
		if (isEnabled) {
			mGroupActiveStatus = ImsCoreUDM.SETTING.TRUE;
		} else {
			mGroupActiveStatus = ImsCoreUDM.SETTING.NONE;
		}
		
		try {
			Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.action.group.activity");
			intent.putExtra("isStarted", isGroupActive());
			mContext.sendBroadcast(intent);
			
			if (mGroupActiveObserver != null) {
				if (isEnabled) {
					mGroupActiveObserver.notifyStartedGroupActive();
				} else {
					mGroupActiveObserver.notifyStoppedGroupActive();
				}	
			} else {
				MLog.e(TAG + " Update stop group GroupActiveObserver instance is null");
			}
		} catch(Exception e) { MLog.e(e);	}
	}
	
	public boolean hasGroupResult() {
		return hasGroupResult;
	}
	
	/**
	 * True only while a group is active and the group's result file exists on disk. A missing
	 * group, a missing result, a null or empty ID, or any exception all give false.
	 */
	public boolean hasGroupResult(String groupId) {
		boolean isExistGroupResult = false;
		
		try {
			if (isGroupActive() && StringUtil.isNotNull(groupId)) {
				ImsGroupInfo groupInfo = mClassMgr.getServerCourseInfo().getGroupInfo(groupId);
				if (groupInfo != null) {
					ImsGroupResultInfo imsGroupResultInfo = groupInfo.getResultInfo();
					if (imsGroupResultInfo != null) {
						isExistGroupResult = FileUtil.isExistFile(imsGroupResultInfo.filePath);
					}
				}
			}
		} catch(Exception e) {	}
		
		return isExistGroupResult;
	}
	
	public void setHasGroupResult(boolean enabled) {
		hasGroupResult = enabled;
	}
	
	/**
	 * Clears the flag first, so it is reset even when the course info is missing and the loop
	 * throws. Each group's result info is set to null.
	 */
	public void clearAllGroupResult() {
		setHasGroupResult(false);
		
		try {
			ArrayList<ImsGroupInfo> groupList = mClassMgr.getServerCourseInfo().getGroupInfoList(false);
			for (ImsGroupInfo imsGroupInfo : groupList) {
				if (imsGroupInfo != null) {
					imsGroupInfo.setResultInfo(null);
				}
			}
		} catch(Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * Sends command 14 to enable editing and 15 to disable it. In mode TRUE the request goes to
	 * the teacher's main device. In mode FALSE it goes to the monitoring device, and enabling
	 * local editing first turns remote editing off and notifies observers, so the two flags are
	 * not both on from this path. In mode NONE nothing is sent and the local flag is not changed.
	 */
	public void requestGroupEditEnabled(boolean isEndabled) {
		try {
			String requestedReceivers = null;
			int groupEditCmd = 14;
			if (!isEndabled) {
				groupEditCmd = 15;
			}
			
			ImsServerNetworkUtil imsNetUtil = new ImsServerNetworkUtil(mContext);
			ImsCoreUDM.SETTING imsNetType = ImsCoreServerMgr.getInstance(mContext).getMonitoringMode();
			switch(imsNetType) {
			case TRUE:
				isLocalGroupEditEnabled = isEndabled;
				requestedReceivers = imsNetUtil.getTeacherMainIpAddr();
				break;
				
			case FALSE:
				if (isEndabled && isRemoteGroupEditEndabled()) {
					updateRemoteGroupEditEnabled(false);
				}
				isLocalGroupEditEnabled = isEndabled;
				requestedReceivers = imsNetUtil.getTeacherMonitoringIpAddr();
				break;
				
			case NONE:
			default:
				break;
			}
			
			if (StringUtil.isNotNull(requestedReceivers)) {
				ImsSendingNetworkMessage sendNetMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(groupEditCmd, requestedReceivers);
				mCoreMediator.getImsNetServer().sendData(sendNetMsg);
			}
		} catch (Exception e) { MLog.e(e); }
	}
	
	/**
	 * Records the remote device's edit state and tells observers. No network message is sent.
	 */
	public void updateRemoteGroupEditEnabled(boolean isEnabled) {
		isRemoteGroupEditEndabled = isEnabled;
		try {
			if (mGroupActiveObserver != null) {
				mGroupActiveObserver.notifyGroupEditEnabled(isEnabled);
			}
		} catch(Exception e) { MLog.e(e); }
	}
	
	public boolean isLocalGroupEditEnabled() {
		return isLocalGroupEditEnabled;
	}
	
	public boolean isRemoteGroupEditEndabled() {
		return isRemoteGroupEditEndabled;
	}
	
	/**
	 * Returns null only if building the JSON fails. For example, an active group with remote
	 * editing off gives {"isActive":true,"isEdit":false}.
	 */
	public JSONObject getJSONGroupStatus() {
		JSONObject returnJsonObject = null;
		try {
			returnJsonObject = new JSONObject();
			returnJsonObject.put("isActive", isGroupActive());
			returnJsonObject.put("isEdit", isRemoteGroupEditEndabled);
			
		} catch (Exception e) { MLog.e(e); }
		
		return returnJsonObject;
	}
	
	/**
	 * Runs the lookup on a new thread and returns at once. The task ID is the Runnable's hash
	 * code, which lets the caller match it to the later onResult call. If the thread cannot be
	 * started, the callback gets that ID with success false and a null list.
	 */
	public int getStudentListNotInGroup(final ClassMgr.IStudentListNotInGroup callback) {
		int taskId = -1;
		
		try {
			SearchStudentListNotInGroup searchList = new SearchStudentListNotInGroup();
			taskId = searchList.hashCode();
			searchList.setConfig(taskId, callback);
			
			Thread t1 = new Thread(searchList);
			t1.setName("Search Studen list");
			t1.start();
		} catch(Exception e) {
			MLog.e(e);
			
			if (callback != null) {
				callback.onResult(taskId, false, null);
			}
		}
		
		return taskId;
	}
	
	/**
	 * Never returns null on its own failures: a missing course info or an exception gives an empty
	 * list.
	 */
	public List<ImsStudentInfo> getStudentListNotInGroup() {
		try {
			if (mClassMgr.getServerCourseInfo() != null) {
				return mClassMgr.getServerCourseInfo().getStudentListNotInGroup();
			}
		} catch (Exception e) { MLog.e(e); }
		
		return new ArrayList<ImsStudentInfo>();
	}
	
	/**
	 * Sorts the cloned groups by name in the finally block, so even a partial list is sorted.
	 * Returns null instead of an empty list, both when there are no groups and when cloning fails.
	 */
	public List<ImsGroupInfo> getCloneGroupDataList() {
		List<ImsGroupInfo> returnList = new ArrayList<ImsGroupInfo>();
		
		try {
			Map<String, ImsGroupInfo> groupInfos = getCloneGroupDataMap();
			
			if (groupInfos != null) {
				returnList.addAll(groupInfos.values());
			} else {
				MLog.e(TAG + " Group info. clone list is null"); 
			}
		} catch(Exception e) {
			MLog.e(e);
		} finally {
			ImsGroupSort sortGroup = new ImsGroupSort();
			sortGroup.changeExecute(ImsGroupSort.SORT_TYPE_GROUP.NAME, returnList);
			
			if ( returnList.size() == 0 ) { returnList = null;	}
		}
		
		return returnList;
	}
	
	/**
	 * Keys the clones by group ID, so two groups with the same ID keep only the later clone.
	 * Groups whose clone is null are skipped. An empty result is returned as null.
	 */
	public HashMap<String, ImsGroupInfo> getCloneGroupDataMap() {
		HashMap<String, ImsGroupInfo> returnMap = new HashMap<String, ImsGroupInfo>();
		
		try {
			ArrayList<ImsGroupInfo> groupList = mClassMgr.getServerCourseInfo().getGroupInfoList(false);
			
			if (groupList != null) {
				for (ImsGroupInfo imsGroupInfo : groupList) {
					ImsGroupInfo groupClone = imsGroupInfo.clone();
					if (groupClone != null) {
						returnMap.put(groupClone.getID(), groupClone);
					}
				}
			}
		} catch(Exception e) {
			MLog.e(e);
		} finally {
			if ( returnMap.size() == 0 ) { returnMap = null; }
		}
		
		return returnMap;
	}
	
	/**
	 * Refuses a null map and refuses all changes while a group is active. True means only that the
	 * change thread was started. The real outcome arrives later through the callback's onSuccess
	 * or onError.
	 */
	public boolean applyChangeGroupData(HashMap<String, ImsGroupInfo> changeGroupInfo, ClassMgr.IChangeGroupResultCallback callback) {
		boolean returnValue = true;
		
		if (changeGroupInfo == null) {
			MLog.e(TAG + " Change gropu info, data is null");
			returnValue = false;
			
		} else if (isGroupActive()) {
			MLog.e(TAG + " Change not group data because group status is active");
			returnValue = false;
			
		} else {
			Thread applyChange = new Thread(new GroupChangeRunnable(changeGroupInfo, callback));
			applyChange.setName("Apply change group data");
			applyChange.start();
		}
		
		return returnValue;
	}
	
	/**
	 * Converts the list to a map keyed by group ID, skipping null entries. For two entries with ID
	 * "3", the later one wins. An empty list still yields an empty map, which is then applied and
	 * clears every group.
	 */
	public boolean applyChangeGroupData(List<ImsGroupInfo> changeGroupInfo, ClassMgr.IChangeGroupResultCallback callback) {
		boolean returnValue = true;
		
		if (changeGroupInfo == null) {
			MLog.e(TAG + " Apply change gropu info, data is null");
			returnValue = false;
			
		} else if (isGroupActive()) {
			MLog.e(TAG + " Change not group data because group status is active");
			returnValue = false;
			
		} else {
			HashMap<String, ImsGroupInfo> changeTempData = null;
			try {
				changeTempData = new HashMap<String, ImsGroupInfo>();
				for(ImsGroupInfo grpInfo : changeGroupInfo) {
					if (grpInfo != null) {
						changeTempData.put(grpInfo.getID(), grpInfo);
					}
				}
			} catch (Exception e) { MLog.e(e); }
			
			returnValue = applyChangeGroupData(changeTempData, callback);
		}
		
		return returnValue;
	}
	
	/**
	 * Returns null when the course info or the group is null, or when building fails. The
	 * "membersInfo" array is added only for groups with at least one member, so receivers must
	 * handle it being absent.
	 */
	public JSONObject makeGroupInfo(ImsGroupInfo groupInfo) {
		JSONObject returnJson = null;
		
		try {
			if (mClassMgr.getServerCourseInfo() == null) {
				MLog.e(TAG + " IMS Core server - course info is null");
	        	
	        } else if (groupInfo == null) {
	        	
	        } else {
				returnJson = new JSONObject();
	    		returnJson.put("groupId", groupInfo.getID());
	    		returnJson.put("groupName", groupInfo.getName());
	    		
	    		returnJson.put("leaderId", groupInfo.getGroupLeader());
	    		
	    		JSONArray membersJsonArray = new JSONArray();
	    		
	    		ArrayList<ImsStudentInfo> studentList = groupInfo.getGroupStudentList(true);
	    		if (studentList.size() > 0) {
        			for (int stIdx = 0; stIdx < studentList.size(); stIdx++) {
        				ImsStudentInfo studentInfo = studentList.get(stIdx);
        				
        				JSONObject studentJson = new JSONObject();
        				studentJson.put("studentId", studentInfo.getID());
        				// A null IP is replaced through StringUtil.replaceNull, so a member with
        				// no address still gets an entry.
        				studentJson.put("studentIp", StringUtil.replaceNull(studentInfo.getIPAddr()));
        				studentJson.put("isLogin", studentInfo.isLogin());
        				studentJson.put("name", studentInfo.getName());
        				
        				membersJsonArray.put(stIdx, studentJson);
        			}
        			
        			returnJson.put("membersInfo", membersJsonArray);
        		}
	        }
		} catch (Exception e) {
			MLog.e(e);
			returnJson = null;
		}
		
		return returnJson;
	}
	
	/**
	 * True as soon as any one group needs a new leader. A missing course or an empty group list
	 * gives false.
	 */
	public boolean isChangeLeaderToGroupList() {
		boolean returnValue = false;
		
		try {
			ImsServerCourseInfo courseInfo = mClassMgr.getServerCourseInfo();
			
			if (courseInfo == null) {
				MLog.e(TAG + " ImsServerCourseInfo is null");
				returnValue = false;
				
			} else {
				List<ImsGroupInfo> groupList = courseInfo.getGroupInfoList(false);
				if (groupList == null || groupList.isEmpty()) {
					MLog.e(TAG + " Group Info. is null or empty to ImsServerCourseInfo info.");
					returnValue = false;
					
				} else {
					for(ImsGroupInfo groupInfo : groupList) {
						if (isChangeLeader(groupInfo)) {
							returnValue = true;
							break;
						}
					}
					
				}
			}
			
		} catch (Exception e) { MLog.e(e); }
		
		return returnValue;
	}
	
	public boolean isChangeLeader(String groupId) {
		boolean returnValue = false;
		
		try {
			if (StringUtil.isNotNull(groupId)) {
				ImsServerCourseInfo courseInfo = mClassMgr.getServerCourseInfo();
				
				if (courseInfo == null) {
					MLog.e(TAG + " ImsServerCourseInfo is null");
					returnValue = false;
					
				} else {
					ImsGroupInfo groupInfo	= courseInfo.getGroupInfo(groupId);
					returnValue = isChangeLeader(groupInfo);
				}
				
			} else {
				MLog.e(TAG + " Group ID is null or empty");
				returnValue = false;
			}
		} catch (Exception e) { MLog.e(e); }
		
		return returnValue;
	}
	
	/**
	 * A new leader is needed only when the group has members, its leader is offline and the
	 * online-member check passes. For example, an offline leader with one online member gives
	 * true, and an online leader gives false whatever the members' state.
	 */
	public boolean isChangeLeader(ImsGroupInfo groupInfo) {
		boolean returnValue = false;
		
		try {
			ImsServerCourseInfo courseInfo = mClassMgr.getServerCourseInfo();
			
			if (courseInfo == null) {
				MLog.e(TAG + " ImsServerCourseInfo is null");
				returnValue = false;
				
			} else if (groupInfo == null) {
				MLog.e(TAG + " GroupInfo is null");
				returnValue = false;
			} else if (groupInfo.getStudentCountInGroup() > 0) {
				boolean isOnline = groupInfo.isLeaderOnline();
				boolean isExistUnLeaderOnMember = groupInfo.isExistOnlineStudentInGroup("");
				
				if (!isOnline && isExistUnLeaderOnMember) {
					returnValue = true;
				} else {
					MLog.i(TAG + " Group ID:" + groupInfo.getID() + ", Name:" + groupInfo.getName() + 
							", leader(" + groupInfo.getGroupLeader() + ") on-line:" + isOnline + 
							", isOnlineMember:" + isExistUnLeaderOnMember
							);
				}
				
			} else {
				MLog.e(TAG + " GroupInfo is not null, member count(0)");
				returnValue = false;
			}
			
		} catch (Exception e) { MLog.e(e); }
		
		return returnValue;
	}
	
	/**
	 * Sends command 6 by TCP unicast to each online student with a non-empty IP. Students without
	 * a group ID are treated as "-1", ungrouped.
	 */
	public void sendGroupInfoToStudents() {
		try {
			List<ImsStudentInfo> studentList = mClassMgr.getServerCourseInfo().getStudentInfoList(false);
            
            if (studentList != null && studentList.size() != 0) {
    			for(ImsStudentInfo studentInfo : studentList) {
    				if (studentInfo != null) {
    					if (studentInfo.isOnline() && StringUtil.isNotNull(studentInfo.getIPAddr())) {
    						
    						JSONObject toStudentChangeInfoJsonObj = new JSONObject();
    						
    						boolean isExistGroup = false;
    						// A student whose group is missing, or whose group JSON fails to
    						// build, falls through to the ungrouped message below. Every eligible
    						// student therefore gets exactly one message.
    						String groupId = StringUtil.replaceNull(studentInfo.getGroupId(), "-1");
    						if (!"-1".equals(groupId)) {
    							ImsGroupInfo groupInfo = mClassMgr.getServerCourseInfo().getGroupInfo(groupId);
    							if (groupInfo != null) {
    								JSONObject groupJson = makeGroupInfo(groupInfo);
    								if (groupJson != null) {
    									isExistGroup = true;
    									toStudentChangeInfoJsonObj.put("groupInfo", groupJson);
    				    				
    				    				MLog.i(TAG + " Send change group info student ID:" + studentInfo.getID() + 
    										", Name:" + studentInfo.getName() + ", json:" + toStudentChangeInfoJsonObj.toString());
    				    				
    				    				ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
    				    						6,
    				    						ImsJsonUtil.convertJsonCharterset(toStudentChangeInfoJsonObj), studentInfo.getIPAddr());
    								    mCoreMediator.getImsNetServer().sendData(sendMsg);
    								}
    							}
    						}
    						
    						// Receivers see the ungrouped case as a groupInfo object holding only
    						// "groupId":"-1".
    						if (!isExistGroup) {
    							JSONObject unGroupJson = new JSONObject();
    							unGroupJson.put("groupId", "-1");
    							toStudentChangeInfoJsonObj.put("groupInfo", unGroupJson);
    							
    							MLog.i(TAG + " Send change ungroup info student ID:" + studentInfo.getID() + 
										", Name:" + studentInfo.getName() + ", json:" + toStudentChangeInfoJsonObj.toString());
    							
    							ImsSendingNetworkMessage sendMsg = ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(
	    						6,
	    						ImsJsonUtil.convertJsonCharterset(toStudentChangeInfoJsonObj), studentInfo.getIPAddr());
							    mCoreMediator.getImsNetServer().sendData(sendMsg);
	    					}
    					} else {
    						MLog.i(TAG + " Can't send change info - student ID:" + studentInfo.getID() + 
    								", Name:" + studentInfo.getName() + ", IP:" + studentInfo.getIPAddr() + 
    								", isOnline:" + studentInfo.isOnline()
    								);
    					}
    				}
    			}
            }
		} catch(Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * For each group that isChangeLeader selects, every member's leader flag is cleared, then the
	 * first online member in list order becomes leader. For example, with members [A offline, B
	 * online, C online], B is chosen. Returns true whenever the group list is non-empty, even if
	 * no group changed.
	 */
	public boolean applyChangeGroupLeader() {
		boolean returnValue = false;
		
		try {
			ImsServerCourseInfo courseInfo = mClassMgr.getServerCourseInfo();
			
			if (courseInfo == null) {
				MLog.e(TAG + " ImsServerCourseInfo is null");
				returnValue = false;
				
			} else {
				List<ImsGroupInfo> groupList = courseInfo.getGroupInfoList(false);
				if (groupList == null || groupList.isEmpty()) {
					MLog.e(TAG + " Group Info. is null or empty to ImsServerCourseInfo info.");
					returnValue = false;
					
				} else {
					for(ImsGroupInfo groupInfo : groupList) {
						if (groupInfo != null) {
							if (isChangeLeader(groupInfo)) {
								int memberCount = groupInfo.getStudentCountInGroup();
								if (memberCount > 0) {
									List<ImsStudentInfo> studentList = groupInfo.getGroupStudentList(true);
									
									List<String> groupStudentIps = new ArrayList<String>();
									for(int i = 0; i < studentList.size(); i++) {
										ImsStudentInfo studentInfo = studentList.get(i);
										studentInfo.setLeader(false);
										if (studentInfo.isOnline() && StringUtil.isNotNull(studentInfo.getIPAddr())) {
											groupStudentIps.add(studentInfo.getIPAddr());
										}
									}
									
									// The first online member becomes the new leader
									for(int i = 0; i < studentList.size(); i++) {
										ImsStudentInfo studentInfo = studentList.get(i);
										boolean isLeaderOnline = studentInfo.isOnline();
										
										if (isLeaderOnline) {
											studentInfo.setLeader(true);
											groupInfo.setGroupLeader(studentInfo.getID());
											break;
										}
									}
									
								} else {
									MLog.e(TAG + " Group ID:" + groupInfo.getID() + ", Name:" + groupInfo.getName() + ", Member count(0)");
								}
							}
						} else {
							MLog.e(TAG + " GroupInfo is null");
						}
					}
					
					returnValue = true;
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return returnValue;
	}
	
	// Start inner class
	//===================================================================
	private class SearchStudentListNotInGroup implements Runnable {
		private int mTaskId			= -1;
		private ClassMgr.IStudentListNotInGroup mCallback = null;
		
		public SearchStudentListNotInGroup() {
		}
		
		public void setConfig(int taskId, ClassMgr.IStudentListNotInGroup callback) {
			mTaskId = taskId;
			mCallback = callback;
		}
		
		@Override
		public void run() {
			try {
				if (mCallback == null) {
					MLog.e(TAG + " GetStudentListNotInGroup - callback is null");
				}
				
				List<ImsStudentInfo> result = ServerClassGroupHelper.this.getStudentListNotInGroup();
				if (mCallback != null) {
					// The success flag is simply whether the list is non-null. An empty list still
					// counts as success.
					mCallback.onResult(mTaskId, (result != null), result);
				}
			} catch (Exception e) {
				MLog.e(e);
				
				if (mCallback != null) {
					mCallback.onResult(mTaskId, false, null);
				}
			}
		}
	}
	
	/**
	 * Replaces the course's whole group map on a background thread and then rebuilds each
	 * student's group fields from it. The old map is saved so errors can restore it.
	 */
	private class GroupChangeRunnable implements Runnable {
		private HashMap<String, ImsGroupInfo> mNewGroupInfos = null;
		private HashMap<String, ImsGroupInfo> mOldGroupInfos = null;
		private ClassMgr.IChangeGroupResultCallback	mCallback		= null;
		private boolean isRollback 							= false;
		
		public GroupChangeRunnable(HashMap<String, ImsGroupInfo> changeGroupInfo, ClassMgr.IChangeGroupResultCallback callback) {
			mNewGroupInfos = changeGroupInfo;
			mCallback = callback;
		}
		
		public void callbackSuccess() {
			try {
				if (mCallback != null) {
					mCallback.onSuccess();
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		
		/**
		 * The old map is restored only if the new one was already installed, because isRollback
		 * turns on right after setAllGroupInfo. The error callback runs even when the restore
		 * throws.
		 */
		public void callbackError() {
			try {
				if (isRollback) {
					mClassMgr.getServerCourseInfo().setAllGroupInfo(mOldGroupInfos);
				}
			} catch (Exception e) {
				MLog.e(e);
			}
			try {
				if (mCallback != null) {
					mCallback.onError();
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		
		@Override
		public void run() {
			try {
				if (mNewGroupInfos != null) {
					// The snapshot must be taken before the new map is installed, or a rollback
					// would restore the new data.
					mOldGroupInfos = mClassMgr.getServerCourseInfo().getAllGroupInfo();
					
					mClassMgr.getServerCourseInfo().setAllGroupInfo(mNewGroupInfos);
					isRollback = true;
					
					ArrayList<ImsStudentInfo> studentList = mClassMgr.getServerCourseInfo().getStudentInfoList(false);
		    		for(ImsStudentInfo studentInfo : studentList) {
		    			if (studentInfo != null) {
		    				// Every student is reset to ungrouped first. Anyone not listed in a
		    				// group's member list then stays ungrouped.
		    				studentInfo.setGroupId("-1");
		    				studentInfo.setGroupName("UnGroup");
		    			}
		    		}
		    		
		    		ArrayList<ImsGroupInfo> groupList = mClassMgr.getServerCourseInfo().getGroupInfoList(false);
		    		if (groupList != null) {
		    			for(ImsGroupInfo grpInfo : groupList) {
			    			if (grpInfo != null) {
			    				ArrayList<ImsStudentInfo> groupMemberList = grpInfo.getGroupStudentList(false);
			    				if (groupMemberList == null) {
			    					// A group whose member list is null is removed from the map
			    					// that was just installed.
			    					mNewGroupInfos.remove(grpInfo.getID());
			    				} else {
			    					for(ImsStudentInfo studentInfo : groupMemberList) {
		    	    					if (studentInfo != null) {
		    	    						studentInfo.setGroupId(grpInfo.getID());
		    	    						studentInfo.setGroupName(grpInfo.getName());
		    	    						
		    	    						// Leader IDs come from the members' own flags. If
		    	    						// several members are flagged, the last one in list
		    	    						// order becomes the group's leader.
		    	    						if (studentInfo.isLeader()) {
		    	    							grpInfo.setGroupLeader(studentInfo.getID());
		    	    						}
		    	    					}
			    					}
			    				}
			    			}
			    		}	
		    		}
		    		
		    		if (mCourseInterface != null) {
		    			mCourseInterface.onChangeGroupList();
		    		}
		    		
		    		// The refresh goes to the teacher's main device in mode TRUE and to the
		    		// monitoring device in mode FALSE. No sync is sent in mode NONE, yet success
		    		// is still reported.
		    		ImsCoreUDM.SETTING monitoringMode = ImsCoreServerMgr.getInstance(mContext).getMonitoringMode();
		    		String monitoringDeviceIp = null;
					ImsServerNetworkUtil imsNetUtil = new ImsServerNetworkUtil(mContext);
					switch(monitoringMode) {
					case TRUE:
						monitoringDeviceIp = imsNetUtil.getTeacherMainIpAddr();
						break;
						
					case FALSE:
						monitoringDeviceIp = imsNetUtil.getTeacherMonitoringIpAddr();
						break;
						
					case NONE:
					default:
						break;
					}
					
					if (StringUtil.isNotNull(monitoringDeviceIp)) {
						mClassMgr.syncRequestDeviceAllStudentInfo(monitoringDeviceIp);
					}
		    		
		    		callbackSuccess();
				} else {
					MLog.e(TAG + " Apply change group task - Group Map is null");
					callbackError();
				}
			} catch(Exception e) {
				MLog.e(e);
				callbackError();
			}
		}
	}
	
	/**
	 * Runs commands from the queue one at a time, so starts and stops are applied in the order
	 * they were offered. The loop ends only when interrupted. Other exceptions are logged and the
	 * next command is taken.
	 */
	private class GroupActiveWorker implements Runnable {
		@Override
		public void run() {
			while(true) {
				try {
					int exec = mGroupActiveExecuteQ.take();
					MLog.d(TAG + ", GroupActiveWorker run exec:" + exec + ", group active status:" + mGroupActiveStatus);
					
					switch(exec) {
					case GROUP_ACTIVE_START:
						// FALSE is a state between NONE and TRUE that isGroupActive already treats
						// as active. changeGroupActive replaces it with TRUE at once.
						mGroupActiveStatus = ImsCoreUDM.SETTING.FALSE;
						changeGroupActive(true);
						
						mGroupActiveObserver.notifyStartingGroupActive();
						
						// Leaders are repaired before group info goes out, so students receive the
						// corrected leader. The UI and the monitoring device are refreshed only
						// when a repair happened.
						if (mClassMgr.isChangeLeaderToGroupList()) {
							applyChangeGroupLeader();
							
							if (mCourseInterface != null) {
					    		mCourseInterface.onChangeGroupList();
					    	} else {
					    		MLog.w(TAG + ", UI course interface is null");
					    	}
							
							if (ImsCoreServerMgr.getInstance(mContext).isMonitoringExist()) {
								ImsServerNetworkUtil imsNetUtil = new ImsServerNetworkUtil(mContext);
								mClassMgr.syncRequestDeviceAllStudentInfo(imsNetUtil.getTeacherMonitoringIpAddr());
							} else {
								MLog.w(TAG + ", Not found monitoring device");
							}
		    	    	}
						
						sendGroupInfoToStudents();
						
						// Each student's unicast group info is sent, then a 400 ms pause, and only
						// then the UDP broadcast with command 4. An interrupt during the pause
						// ends the worker before the broadcast.
						Thread.sleep(400L);
						ImsSendingNetworkMessage startMsg = ImsNetworkMessageFactory.getSendingNetworkMessageUDPBroadcast(4);
						mCoreMediator.getImsNetServer().sendData(startMsg);
						break;
						
					case GROUP_ACTIVE_STOP:
						// A stop broadcasts command 5 to everyone after the status has been set to
						// NONE. Unlike a start, it sends no per-student messages.
						changeGroupActive(false);
						
						ImsSendingNetworkMessage stopMsg = ImsNetworkMessageFactory.getSendingNetworkMessageUDPBroadcast(5);
						mCoreMediator.getImsNetServer().sendData(stopMsg);
						break;
					}
				} catch(Exception e) {
					if (e instanceof InterruptedException) {
						return;
					} else {
						MLog.e(e);
					}
				}
			}
		}
	}
	// End inner class
	//===================================================================
}
