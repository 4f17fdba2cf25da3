/*
 * Runs the student side of a class session: it keeps course, teacher, student and group state in
 * an ImsClientCourseInfo, reacts to numbered commands arriving through onUpdate, and sends join,
 * leave, reconnect and node-change messages over ImsClientNetworkUtil. onStart must run before
 * most other calls, because it creates the event adapter, the course info and the recovery
 * listener list; onStop drops the course info again. Node appearance and loss reach appChangeAdd
 * and appChangeRemove, which drive the recovery state together with appChangeReconnect. LMS
 * responses fill the student, group and module tables that later commands read, and results reach
 * the UI through the course interface, the class event observer and ImsCoreClient notifications.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.CoreAppUpdateMonitor;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClient;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientWhiteboardShareMgr.WHITEBOARD_MODE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM.STOP_CODE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsApplicationUpdateQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener.ExtMemberCallbackListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreApplication;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM.CORE_RECOVERY_STATE;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM.SETTING;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsMyInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo.STATUS;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.LmsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.LecturesInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestStudents;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.StudentInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.system.SystemManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Student-side class manager, also registered as a teacher/student status listener whose callbacks
 * are passed on to an ExtMemberCallbackListener. Most mutable state lives in mClientCourseInfo,
 * which exists only between onStart and onStop, so calls outside that window either guard against
 * null or end in a caught exception.
 */
public final class ClassMgr extends ClientCoreApplicationBase implements IClientClassMgr, ITeacherStudentStatusChangedListener {
	/**
	 * Prefix for log lines about received commands; TXTAG below marks sent messages and lifecycle
	 * logs.
	 */
	private final String RXTAG = "[RX] [" + ClassMgr.class.getSimpleName() + "]" ;

	private final String TXTAG = "[TX] [" + ClassMgr.class.getSimpleName() + "]" ;

	/**
	 * Monitor injected by the constructor; it keeps the status listeners registered below and is
	 * told about node IP changes in commands 22 and 23.
	 */
	private CoreAppUpdateMonitor mMonitor;

    @Override
    public <T> void registerMonitoringListener(T izer) {
        mMonitor.registerIStudentStatusChangedListener(izer);
    }
    @Override
    public <T> void unregisterMonitoringListener(T izer) {
        mMonitor.unregisterIStudentStatusChangedListener(izer);
    }


	/**
	 * Created by createCourseInfo and replaced when the stand-alone join retry renames the
	 * student; getImsMyInfo falls back to a fresh default while it is null.
	 */
	private ImsMyInfo				mMyInfo  					= null ;
	/**
	 * Course, lecture, teacher, student, group and content tables for the current session.
	 * Replaced by a new instance in each onStart and set to null in onStop.
	 */
	private ImsClientCourseInfo		mClientCourseInfo			= null ;
	
	private IClientCourseMgrInterface mCourseInterface 			= null ;
	/**
	 * Receives download progress; overwritten by each requestLmsDownloadContents call, and the
	 * download callback reads this field when it fires, not the listener of its own request.
	 */
	private OnClientContentsListener  mContentListener 			= null ;
	
	private ClassEventAdapter		mClassEventAdapter 			= null ;
	private IImsServerInterface     mlmsInterface 				= null ;

	private Handler					mHandler					= new Handler() ;
	
	/**
	 * Recovery state machine: STOPPED after start, stop and recovery data; set to any state by
	 * appChangeReconnect; CONNECTED after a successful join response. appChangeAdd checks it for
	 * CONNECTING.
	 */
	private CORE_RECOVERY_STATE		mRecoveryState				= CORE_RECOVERY_STATE.STOPPED ;
	/**
	 * Null until the first onStart, so listeners registered earlier are dropped; after that the
	 * list is reused and cleared on each start and stop.
	 */
	private List<IClientRecoveryEventListener>  mRecoveryEventListeners  = null ;
	private IClientRecoveryStartupListener  mRecoveryStartupListener = null ;
	private IClientGroupStateListener		mGroupStateListener 	 = null ;
	private IClientGroupActivityStartListener  mGroupActivityStartListener = null ;
	/**
	 * Guards against a repeated start-group command; cleared by stop group, recovery data and the
	 * lifecycle methods.
	 */
	private boolean					mStartedGroupActive			= false ;
	/**
	 * Takes commands 4, 5 and 6 first; the queue is told about start and stop together with this
	 * manager.
	 */
	private ImsApplicationUpdateQueue updateQueue         = null ;
	

	
	/**
	 * Wires the monitor, the external member callback listener and the update queue, then sets up
	 * memory monitoring and marks both this package and its ".lms" companion as applications to
	 * keep.
	 */
	public ClassMgr(Context context, IClientCoreAppMediator applicationMediator, CoreAppUpdateMonitor monitor) {
		super(context, applicationMediator);
        mMonitor = monitor;
        extMemberCallbackListener = new ExtMemberCallbackListener(context);
		updateQueue = new ImsApplicationUpdateQueue(this);
		
        SystemManager.getInstance(mContext).makeSystemMonitoring(null, null) ;
        SystemManager.getInstance(mContext).getSystemMomoryUsageObserver().addKeepApplication(mContext.getPackageName()) ;
        SystemManager.getInstance(mContext).getSystemMomoryUsageObserver().addKeepApplication(mContext.getPackageName() + ".lms") ;
	}
	
	/**
	 * Resets the session: new event adapter, LMS server interface and course info, recovery state
	 * STOPPED and the group-active flag cleared. Anything kept from the previous session, such as
	 * the class event observer set on the old adapter, must be set again after this.
	 */
	@Override
	public void onStart() {
		Log.e(TXTAG, "-------------------onStart called");
		mClassEventAdapter = new ClassEventAdapter() ;

		// Used by requestLmsDownloadContents and cancelLmsRequestContent to download and cancel
		// content.
		mlmsInterface = LmsInterfaceManager.getInstance(mContext).getImsServerInterface() ;
		mClientCourseInfo = new ImsClientCourseInfo() ;
		
		mRecoveryState = CORE_RECOVERY_STATE.STOPPED ;
		mStartedGroupActive = false ;

		// The memory watch made in the constructor runs while the lesson does.
		SystemManager.getInstance(mContext).startSystemMonitoring(true) ;

		// The list is created once and afterwards only cleared, so a reference held elsewhere
		// stays valid across sessions.
		if (mRecoveryEventListeners == null) {
			mRecoveryEventListeners = new ArrayList<IClientRecoveryEventListener>() ;
		} else {
			mRecoveryEventListeners.clear() ;
		}
	}

	@Override
	public void onStarted() {
		updateQueue.onStarted();
	}
	
	/**
	 * Bitmaps in the course info are released before the reference is dropped; after this, callers
	 * that use mClientCourseInfo without a null check end up in their catch blocks.
	 */
	@Override
	public void onStop() {
		Log.e(TXTAG, "-------------------onStop");

		if (mClientCourseInfo != null) {
			mClientCourseInfo.removeAllBitmapInfo();
		}

		mClientCourseInfo = null ;
		
		mRecoveryState = CORE_RECOVERY_STATE.STOPPED ;
		mRecoveryStartupListener = null ;
		mStartedGroupActive = false ;
		SystemManager.getInstance(mContext).startSystemMonitoring(false) ;
		
		if (mRecoveryEventListeners != null) {
			mRecoveryEventListeners.clear() ;
		}
		// The queue is stopped last, after the manager state it may read has been reset.
		updateQueue.onStop();
	}

	/**
	 * Dispatches a received command by number. Each case parses the JSON payload, checks it
	 * against the current session and updates the course info or notifies listeners; parse and
	 * processing errors are caught per case and only logged, and numbers without a case are
	 * ignored.
	 */
	@Override
	public void onUpdate(int cmd, byte[] buffer, String ipAddr) {
		switch (cmd) {
			case 1 :	// announce lecture
				try {
					JSONObject	jsonObj	= ImsJsonUtil.getJSONObject(buffer);
					if (jsonObj == null) {
						MLog.e(RXTAG + " Announce Lecture - json is null, cmd:" + cmd + ", teacher IP:" + ipAddr) ;
						break ;
					}
					MLog.i(RXTAG + " Announce Lecture - cmd:" + cmd + ", teacher IP:" + ipAddr + ", json:" + jsonObj.toString()) ;

					String	lectureId = null ;
					String	teacherId = null ;
					String	teacherLmsId = null ;
					String	teacherName = "" ;
					String	nodeName = null ;
					String	port = null ;
					// Keys absent from the payload keep these defaults; only lectureId is
					// required, and the announcement must name the lecture this device joined.
					int		monitoring = SETTING.NONE.getId() ;
					String	rootDirPath = "/" ;
					int		deviceType = 0;

					if (jsonObj.has("teacherId")) {
						teacherId = jsonObj.getString("teacherId") ;
					}
					if (jsonObj.has("teacherLmsId")) {
						teacherLmsId = jsonObj.getString("teacherLmsId") ;
					}
					if (jsonObj.has("teacherName")) {
						teacherName = jsonObj.getString("teacherName") ;
					}
					if (jsonObj.has("lectureId")) {
						lectureId = jsonObj.getString("lectureId") ;
					}
					if (jsonObj.has("monitoring")) {
						monitoring = jsonObj.getInt("monitoring") ;
					}
					if (jsonObj.has("nodeName")) {
						nodeName = jsonObj.getString("nodeName") ;
					}
					if (jsonObj.has("port")) {
						port = jsonObj.getString("port") ;
					}
					if (jsonObj.has("rootDirPath")) {
						rootDirPath = jsonObj.getString("rootDirPath") ;
					}
					if(jsonObj.has("deviceType")) {
						deviceType = jsonObj.getInt("deviceType");
					}
					if (StringUtil.isNull(lectureId)) {
						MLog.e(RXTAG + " Announce Lecture - param(lectureId) is null or empty, teacher IP:" + ipAddr + ", json:" + jsonObj.toString()) ;
						break ;
					}
					
					// replaceNull turns a missing local lecture ID into a string that cannot equal
					// the already non-empty announced ID, so an unset session rejects every
					// announcement.
					String	myLectureId = StringUtil.replaceNull(mClientCourseInfo.getLectureID()) ;
					if (lectureId.equals(myLectureId) == false) {
						MLog.e(RXTAG + " Announce Lecture - different Lecture ID(" + lectureId + "/" + myLectureId + ")") ;
						break ;
					}
					
					ImsTeacherInfo teacherInfo = new ImsTeacherInfo() ;
					teacherInfo.setID(teacherId) ;
					teacherInfo.setLmsId(teacherLmsId) ;
					teacherInfo.setName(teacherName) ;
					teacherInfo.setLectureId(lectureId) ;
					teacherInfo.setIPAddr(ipAddr) ;
					teacherInfo.setMacAddr("") ;
					teacherInfo.setMonitoringMode(SETTING.getEnumById(monitoring)) ;
					teacherInfo.setJoinStatus(SETTING.NONE) ;
					teacherInfo.setPort(port) ;
					teacherInfo.setNodeName(nodeName) ;
					teacherInfo.setRootDirPath(rootDirPath) ;
					teacherInfo.setDeviceType(deviceType);
					
					// The announced monitoring mode picks the teacher role. TRUE registers a
					// monitoring teacher once and reports it online; FALSE starts the join with
					// the main teacher. If the mode resolves to neither, nothing else happens.
					switch (SETTING.getEnumById(monitoring)) {
						case TRUE :
							teacherInfo.setJoinStatus(SETTING.TRUE) ;
							if (mClientCourseInfo.isTeacherMonitoringExist() == false) {
								mClientCourseInfo.setTeacherMonitoringInfo(teacherInfo) ;
								ImsCoreClient.getInstance(mContext).notifyTeacherOnline(teacherInfo.getID(), teacherInfo.getIPAddr(), true) ;
							} else {
								MLog.e(RXTAG + " Announce Lecture - teacher device IP:" + ipAddr 
										+ ", lectureId:" + lectureId + ", joined(Already student online)") ;
							}
						break ;
						case FALSE :
							// A student already online ignores further main-teacher announcements,
							// so a repeated broadcast does not restart the join.
							if (isOnline()) {
								MLog.e(RXTAG + " Announce Lecture - teacher device IP:" + ipAddr 
										+ ", lectureId:" + lectureId + ", joined(Already student online)") ;								
								break ;
							}
							// The observer's loader timer is restarted on each accepted
							// main-teacher announcement while the student is still offline.
							mClassEventAdapter.onRestartLoaderTimer();
							
							ImsTeacherInfo mainTeacherInfo = mClientCourseInfo.getTeacherMainInfo() ;
							// A main teacher is replaced only while its join status is NONE. The
							// status becomes FALSE once the join request is sent, so a send
							// failure leaves NONE and lets the next announcement retry; the join
							// response later raises it to TRUE.
							if (mainTeacherInfo == null || mainTeacherInfo.getJoinStatus() == SETTING.NONE) {
								mClientCourseInfo.setTeacherMainInfo(teacherInfo) ;
								boolean isJoinSuccess = requestLectureJoin(ipAddr);
								if(isJoinSuccess) {
									teacherInfo.setJoinStatus(SETTING.FALSE) ;
								} 								
							} else {
								MLog.e(RXTAG + " Announce Lecture - Exist teacher(main) device IP:" + mainTeacherInfo.getIPAddr() 
										+ ", lectureId:" + mainTeacherInfo.getLectureId()
										+ ", monitoring:" + mainTeacherInfo.getMonitoringMode()
										+ ", join state:" + mainTeacherInfo.getJoinStatus()) ;								
							}
						break ;
					}
				} catch (Exception e) {
					MLog.e(RXTAG + " Announce Lecture - processing exception !!! - IP:" + ipAddr, e) ;
				}
			break ;

			// Answer to the join request sent with command 2. It is also received when another
			// student joins, so loginId is compared with this device's student ID to tell the two
			// cases apart.
			case 3 :	// student join response
				Log.e(TXTAG, "----------------onUpdateMethod is called");
				try {
					JSONObject	jsonObj	= ImsJsonUtil.getJSONObject(buffer);
					if (jsonObj == null) {
						MLog.e(RXTAG + " Student join response - json is null, cmd:" + cmd + ", teacher IP:" + ipAddr) ;
						break ;
					}
					MLog.i(RXTAG + " Student join response - cmd:" + cmd + ", teacher IP:" + ipAddr + ", json:" + jsonObj) ;

					String	myStudentId = mClientCourseInfo.getMyStudentID() ;
					// Any code other than 0 is a failure, including the 100000 default used when
					// the payload has no "code" key.
					int		code = 100000 ;
					String	loginId = "" ;
					String	loginIp = "" ;
					int		monitoring = SETTING.NONE.getId() ;
					boolean	myLogin = false ;

					if (jsonObj.has("code")) {
						code = jsonObj.getInt("code") ;
					}

					if (jsonObj.has("loginId")) {
						loginId = jsonObj.getString("loginId") ;
					}

					if (jsonObj.has("loginIp")) {
						loginIp = jsonObj.getString("loginIp") ;
					}
					
					if (loginId.equals(myStudentId)) {
						myLogin = true ;
					}
					
					if (code == 0) {
						// Group data in the response is applied before the login is checked, so
						// another member's successful join still refreshes this device's group
						// view.
						changeGroupInfo(jsonObj) ;

						if (myLogin) {
							if (StringUtil.isNull(loginId) || StringUtil.isNull(loginIp)) {
								MLog.e(RXTAG + "Student join response - My studentId:" + myStudentId
										+ ", invalid parameter loginId:" + loginId
										+ ", loginIp:" + loginIp) ;
								mClassEventAdapter.onStartClassFailure(500) ;
								break ;
							}
							
							ImsTeacherInfo teacherInfo = mClientCourseInfo.getTeacherMainInfo() ;
							if (teacherInfo == null) {
								MLog.e(RXTAG + "Student join response - Not found Teacher(Main) info.") ;
								break ;
							}
							teacherInfo.setJoinStatus(SETTING.TRUE) ;
							
							String	leaderId = "";
							// A missing group leaves leaderId empty through the caught exception,
							// which makes this student a plain member below.
							try {
								leaderId = StringUtil.replaceNull(mClientCourseInfo.getMyGroupInfo().getGroupLeader()) ;
							} catch ( Exception e ) {
							}
							
							if (leaderId.equals(myStudentId)) { 
								// group leader
								setStudentOnline(loginId, loginIp, getRemoteMacAddress(ipAddr), true, true, true) ;
							} else {
								// member
								setStudentOnline(loginId, loginIp, getRemoteMacAddress(ipAddr), true, false, true) ;
							}

							// ---------------------------------------------------------
							// ------------------- Student Start Point -------------------
							// ---------------------------------------------------------
							ImsCoreClient.getInstance(mContext).notifyTeacherOnline(teacherInfo.getID(), teacherInfo.getIPAddr(), false) ;
							// The observer is told the class started before the recovery state is
							// set, so the state reads CONNECTED only after onStartClass returns.
							mClassEventAdapter.onStartClass();
							mRecoveryState = CORE_RECOVERY_STATE.CONNECTED ;
						} else {
							MLog.i(RXTAG + " Student join response - Group member Joined My studentId:" + myStudentId
									+ ", Other student loginId:" + loginId
									+ ", loginIp:" + loginIp) ;
						}
					} else {
						// stand-alone: the same ID already joined, retry with a changed ID
						if (mClientCourseInfo.isStandAlone() && code == 502){
							// The old student entry is removed before the ID changes, then a new
							// entry is created and the join request is sent again. If the teacher
							// answers 502 once more, the next call to getChangedId raises the
							// suffix again.
							String studentId = mClientCourseInfo.getMyStudentID();
							String studentName = mClientCourseInfo.getMyStudentName();
							mClientCourseInfo.removeStudentInfo(studentId);

							studentId = getChangedId(studentName, studentId);

							ImsStandAloneData.getInstance(mContext).setUserId(studentId);
							mMyInfo.setID(studentId);
							mClientCourseInfo.setMyStudentID(studentId);
							
							createStudentInfo(studentId, studentName, "0") ;
							requestLectureJoin(ipAddr);
						} else {
							MLog.e(RXTAG + " Student join response - Request lecture join failed, My studentId:" + myStudentId  
									+ ", return code:" + code 
									+ "teacher IP:" + ipAddr
									+ ", monitoring:" + monitoring
									+ ", myLogin:" + myLogin) ;

							mClassEventAdapter.onStartClassFailure(code) ;
						}
					}
				} catch (Exception e) {
					MLog.e(RXTAG + " Student join reponse exception cmd:" + cmd + ", IP:" + ipAddr, e) ;
				}
			break ;
			
			// forceSystemCleanUp runs for every start-group command, even one the update queue
			// takes over; a failure there is logged and does not stop the command.
			case 4 :	// start group activity
				try {
					SystemManager.getInstance(mContext).forceSystemCleanUp(true);
				} catch (Exception e) {
					MLog.w(e.toString());
				}
				// When the queue returns true the command is left to it and not processed here;
				// the same check opens commands 5 and 6.
				if (updateQueue.onUpdate(cmd, buffer, ipAddr)) {
					break ;
				}

				try {
					MLog.i(RXTAG + " Start group - cmd:" + cmd + ", IP:" + ipAddr) ;
					ImsGroupInfo groupInfo = mClientCourseInfo.getMyGroupInfo() ;
					if (groupInfo != null) {
						// A null group ID is mapped to "-1", the value this class uses for an
						// unassigned group, so both cases are rejected together.
						String groupId = StringUtil.replaceNull(groupInfo.getID(), "-1") ;
						if ("-1".equals(groupId)) {
							MLog.w(RXTAG + " Start group failed, cmd:" + cmd + ", my group is not assigned") ;
							if (mGroupStateListener != null) {
								mGroupStateListener.onStartError() ;
							}
							break ;
						}
						if (mStartedGroupActive) {
							MLog.e(RXTAG + " Already started group active!!") ;
							break ;
						}
						// The flag and the group's own active state are set before the start
						// listener runs, so a second start command during that callback is already
						// rejected.
						mStartedGroupActive = true ;
						groupInfo.setGroupActive(true) ;
						mGroupActivityStartListener.onGroupActivityStart() ;
					} else {
						MLog.e(RXTAG + " Start group failed, cmd:" + cmd + ", Not found my group info") ;
						if (mGroupStateListener != null) {
							mGroupStateListener.onStartError() ;
						}
					}
				} catch (Exception e) {
					MLog.e(RXTAG + " Start group exception cmd:" + cmd + ", IP:" + ipAddr, e) ;
					if (mGroupStateListener != null) {
						mGroupStateListener.onStartError() ;
					}
				}
			break ;

			case 5 :	// stop group activity
				if (updateQueue.onUpdate(cmd, buffer, ipAddr)) {
					break ;
				}

				try {
					MLog.i(RXTAG + " Stop group - cmd:" + cmd + ", IP:" + ipAddr) ;
					ImsGroupInfo groupInfo = mClientCourseInfo.getMyGroupInfo() ;
					if (groupInfo != null) {
						String groupId = StringUtil.replaceNull(groupInfo.getID(), "-1") ;
						if ("-1".equals(groupId)) {
							MLog.w(RXTAG + " Stop group failed, cmd:" + cmd + ", my group is not assigned") ;
							// Stop group case, does not need callback for invalid my assigned group case
							break ;
						}
						// Clearing the flag lets a later start-group command run again; the
						// broadcast carries isStarted false for receivers outside this manager.
						mStartedGroupActive = false ;
						groupInfo.setGroupActive(false) ;
						Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.action.group.activity") ;
						intent.putExtra("isStarted", false) ;
						mContext.sendBroadcast(intent) ;
						if (mGroupStateListener != null) {
							mGroupStateListener.onActivityStop() ;
						}
					} else {
						MLog.e(RXTAG + " Stop group failed, cmd:" + cmd + ", Not found my group info") ;
					}
				} catch (Exception e) {
					MLog.e(e) ;
				}
			break ;

			case 6 :	// change group data
				if (updateQueue.onUpdate(cmd, buffer, ipAddr)) {
					break ;
				}

				try {
					JSONObject	jsonObj	= ImsJsonUtil.getJSONObject(buffer);
					if (jsonObj == null) {
						MLog.e(RXTAG + " Change group data - json is null, cmd:" + cmd + ", teacher IP:" + ipAddr) ;
						break ;
					}
					MLog.i(RXTAG + " Change group data - cmd:" + cmd + ", json:" + jsonObj.toString()) ;
					
					changeGroupInfo(jsonObj) ;
				} catch (Exception e) {
					MLog.e(RXTAG + " Change group exception cmd:" + cmd + ", IP:" + ipAddr, e) ;
				}
			break ;
			// Both command numbers end in appChangeRemove with the sender's IP, the same path used
			// when a network node leaves.
			case 7 :	// lesson leave
			case 8 :
				MLog.i(RXTAG + " lesson leave cmd:" + cmd + ", IP:" + ipAddr) ;
				appChangeRemove(ipAddr) ;
			break ;

			case 12 :	// remove student
				try {
					JSONObject	jsonObj	= ImsJsonUtil.getJSONObject(buffer);
					if (jsonObj == null) {
						MLog.e(RXTAG + " RemoveStudent- json is null, cmd:" + cmd + ", teacher IP:" + ipAddr) ;
						break ;
					}
					MLog.i(RXTAG + " RemoveStudent - cmd:" + cmd + ", IP:"
							+ ipAddr + ", json:" + jsonObj.toString()) ;

					// Read before parsing; a null entry for this student makes the ID check below
					// throw, and the exception is only logged.
					ImsStudentInfo myStudentInfo = mClientCourseInfo.getMyStudentInfo() ;

					String lectureId = null ;
					JSONArray jsonArr = null ;

					if (jsonObj.has("lectureId")) {
						lectureId = jsonObj.getString("lectureId") ;
					}
					if (jsonObj.has("students")) {
						jsonArr = jsonObj.getJSONArray("students") ;
					}
					if(StringUtil.isNull(lectureId) || jsonArr == null || jsonArr.length() == 0) {
						MLog.e(RXTAG + " RemoveStudent - cmd:"
								+ cmd + ", lectureId:" + lectureId
								+ ", or jsonArray is null or empty");
						break;
					}
					if(lectureId.equals(getClientCourseInfo().getLectureID()) == false) {
						MLog.e(RXTAG + " RemoveStudent - cmd:"
								+ cmd + ", diff lecture ID(" + lectureId
								+ "/" + getClientCourseInfo().getLectureID() + ")") ;
						break;						
					}
					// The set removes duplicate IDs. Example: students ["s1","s1","s2"] gives two
					// removals.
					Set<String> idSet = new HashSet<String>() ;
					for (int i = 0; i < jsonArr.length(); i++) {
						idSet.add(jsonArr.getString(i)) ;
					}

					if(idSet.isEmpty()) {
						MLog.e(RXTAG + " RemoveStudent - cmd:"
								+ cmd + ", jsonArray is empty :"
								+ jsonArr.toString());
						break;
					}
					// When this student is among the removed, the class is stopped and the other
					// IDs in the list are not processed.
					if (idSet.contains(myStudentInfo.getID())) {
						MLog.i(RXTAG + " RemoveStudent - My student removed ID:" + myStudentInfo.getID()) ;
						mClassEventAdapter.onStopClass(STOP_CODE.REMOVE_STUDENT);
					} else {
						MLog.i(RXTAG + " RemoveStudent - Other student removed IDs:" + idSet.toString()) ;
						// Each ID is removed from the course tables, but only students that were
						// also in this student's group are reported to the UI and ImsCoreClient;
						// removals from other groups happen silently.
						List<ImsStudentInfo> studentList = new ArrayList<ImsStudentInfo>() ;
						for(String studentId : idSet) {
							ImsStudentInfo studentInfo = getClientCourseInfo().removeStudentInfo(studentId);
							if (studentInfo != null) {
								boolean isMyGroup = false ;
								ImsGroupInfo groupInfo = getClientCourseInfo().getMyGroupInfo();
								if (groupInfo != null) {
									isMyGroup = groupInfo.removeStudentInGroup(studentInfo.getID()) ;
								}

								if (isMyGroup) {
									studentList.add(studentInfo) ;
								}
							} else {
								MLog.e(RXTAG + " RemoveStudent - No member ID:" + studentId) ;
							}
						}

						if (studentList.isEmpty() == false) {
							MLog.e(RXTAG + " RemoveStudent - Remove My Group member count:" +	studentList.size()) ;
							
							if (mCourseInterface != null) {
								mCourseInterface.onRemoveStudents(studentList);
							}
							
							ImsCoreClient.getInstance(mContext).notifyRemoveStudents(studentList) ;							
						} else {
							MLog.e(RXTAG + " RemoveStudent - No student in My Group member, remove list :" + idSet.toString()) ;
						}
					}
				} catch(Exception e) {
					MLog.e(RXTAG + ", RemoveStudent exception cmd:" + cmd + ", IP:" + ipAddr, e);
				}
			break ;

			case 17 :	// lecture change
				try {
					JSONObject	jsonObj	= ImsJsonUtil.getJSONObject(buffer);
					if (jsonObj == null) {
						MLog.e(RXTAG + ", Lecture change - json null, cmd:" + cmd + ", IP:" + ipAddr);
						break ;
					}
					MLog.i(RXTAG + " Lecture change - cmd:" + cmd + ", ipAddr:" + ipAddr
							+ ", json:" + jsonObj.toString());

					String lectureId = null ;
					
					if (jsonObj.has("lectureId")) {
						lectureId = jsonObj.getString("lectureId") ;
					}
					
					if (StringUtil.isNotNull(lectureId)) {
						// The module table is the one filled by setLmsContentList, keyed by module
						// ID, so a lecture change works only for modules received from the LMS.
						ImsModuleInfo lectureInfo = mClientCourseInfo.mImsLectureInfoList.get(lectureId) ;
						
						if (lectureInfo != null) {
							mClientCourseInfo.setLectureID(lectureInfo.lectureId);
							mClientCourseInfo.setLectureName(lectureInfo.lectureName) ;
							mClientCourseInfo.changeLectureContentInfo(lectureInfo.lectureId);	
							
							// notify change content
							if (mCourseInterface != null) {
								mCourseInterface.onLectureChange(lectureInfo.lectureId, lectureInfo.lectureName) ;
							} else {
								MLog.e(RXTAG + " Not found UI course interface - change lecture ID:" + lectureInfo.lectureId + ", Name:" + lectureInfo.lectureName) ;
							}
						} else {
							MLog.e(RXTAG + " Not found lecture info. ID:" + lectureId) ;
						}
					} else {
						MLog.e(RXTAG + ", Lecture change - lectureId is null") ;
					}
				} catch (Exception e) {
					MLog.e(e) ;
				}
			break ;
			
			// Recovery data from the teacher after reconnection. The state is reset to STOPPED and
			// listeners told first; then this student's entry in "students" and the "group" object
			// are compared with local state, and only changes that switch a feature off are
			// applied.
			case 19 :	// recovery network data
				try {
					JSONObject	jsonObj	= ImsJsonUtil.getJSONObject(buffer);
					if (jsonObj == null) {
						MLog.e(RXTAG + " Recovery network - json null, cmd:" + cmd + ", IP:" + ipAddr);
						break ;
					}
					MLog.i(RXTAG + " Recovery network - cmd:" + cmd + ", ipAddr:" + ipAddr
							+ ", json:" + jsonObj.toString());

					mRecoveryState = CORE_RECOVERY_STATE.STOPPED ;
					notifyRecoveryEventListener() ;
					
					ImsStudentInfo myStudentInfo = mClientCourseInfo.getMyStudentInfo() ;
					if (myStudentInfo != null) {
						JSONArray studentArray = null ;
						JSONObject groupObj = null ;
						
						if (jsonObj.has("students")) {
							studentArray = jsonObj.getJSONArray("students");
						}
						
						if (jsonObj.has("group")) {
							groupObj = jsonObj.getJSONObject("group");
						}
						
						// The loop stops at this student's entry; entries without an ID are
						// skipped and entries for other students are ignored.
						if (studentArray != null && studentArray.length() > 0) {
							for (int i = 0; i < studentArray.length(); i++) {
								JSONObject studentObj = studentArray.getJSONObject(i);
								if (studentObj != null) {
									String studentId = null ;

									if (studentObj.has("id")) {
										studentId = studentObj.getString("id") ;
									}
									
									if (StringUtil.isNull(studentId)) {
										MLog.w(RXTAG + " Recovery network - Invalid param - studentId:" + studentId + ",studentObj:" + studentObj.toString()) ;
										continue ;
									}
									
									if (studentId.equals(myStudentInfo.getID())) {
										String status = null ;
										if (studentObj.has("status")) {
											status = studentObj.getString("status") ;
										}
										
										if (StringUtil.isNotNull(status)) {
											// The status string is parsed by the local student
											// info into flags; only the note share and remote
											// flags are acted on, the rest are logged.
											ImsStudentInfo.RestructureStatus studentStatus = myStudentInfo.getRestructureStatus(status) ;
											
											MLog.i(RXTAG + " Recovery network - My student status "  );
											MLog.i(RXTAG + "        - isOnline:" + studentStatus.isOnline);
											MLog.i(RXTAG + "        - isLeader:" + studentStatus.isLeader);
											MLog.i(RXTAG + "        - isNoteShare:" + studentStatus.isNoteShare);
											MLog.i(RXTAG + "        - isPresenter:" + studentStatus.isPresenter);
											MLog.i(RXTAG + "        - isRemote:" + studentStatus.isRemote + "/" + myStudentInfo.isRemote());
											MLog.i(RXTAG + "        - isScreenShare:" + studentStatus.isScreenShare);
											
											// White board share
											try {
												IClientWhiteboardShareMgr whiteboardShareMgr = (IClientWhiteboardShareMgr) mCoreMediator.getCoreApplicationMgr(200) ;
												WHITEBOARD_MODE whiteboardShareMode = whiteboardShareMgr.getWhiteboardShareMode();
												
												// Whiteboard sharing is stopped only in ALL_SHARE
												// mode, when the teacher's flag differs from the
												// local enabled state and the teacher's value is
												// false; the whiteboard manager then receives update
												// 202 with a one-byte buffer.
												if (whiteboardShareMode == WHITEBOARD_MODE.ALL_SHARE) {
													if (studentStatus.isNoteShare != whiteboardShareMgr.isWhiteboardShareEnabled()) {
														if (studentStatus.isNoteShare == false) {
															MLog.i(RXTAG + " Recovery network - Stop whiteboard share studentId:" + studentId);
															IClientCoreApplication whiteboardCoreApp = (IClientCoreApplication) whiteboardShareMgr ;
															whiteboardCoreApp.onUpdate(202, new byte[1], ipAddr);
														}
													}
												}
											} catch (Exception e) {
												MLog.e(e);
											}
											
											// Stop private lesson
											IClientCoreApplication screenShareCoreApp = (IClientCoreApplication) mCoreMediator.getCoreApplicationMgr(500) ;
											if (screenShareCoreApp != null) {
												try {
													// The remote flag is cleared before the stop request
													// is sent, so the local state already reads not
													// remote when the screen share manager handles
													// update 509.
													if (studentStatus.isRemote != myStudentInfo.isRemote()) {
														if (studentStatus.isRemote == false) {
															MLog.i(RXTAG + " Recovery network - Stop private lesson studentId:" + studentId);
															myStudentInfo.setRemote(false);

															JSONObject dataObj = new JSONObject() ;
															try {
																dataObj.put("mode", 4) ;
																dataObj.put("id", myStudentInfo.getID()) ;
																dataObj.put("ip", myStudentInfo.getIPAddr()) ;
																dataObj.put("teacherIp", ipAddr) ;
															} catch (Exception e) {
																MLog.e(e) ;
															}
															
															screenShareCoreApp.onUpdate(509, ImsJsonUtil.convertJsonCharterset(dataObj), ipAddr);	
														}
													}
												} catch (Exception e) {
													MLog.e(e) ;
												}
											}
										}
										break ;
									}
								}
							}

						}
						
						// A missing "group" object or "isActive" key leaves false, but the block
						// below runs only when "group" is present.
						boolean isGroupActive = false ;
						if (groupObj != null) {
							if (groupObj.has("isActive")) {
								isGroupActive = groupObj.getBoolean("isActive");
							}
							try {
								ImsGroupInfo groupInfo = mClientCourseInfo.getMyGroupInfo() ;
								if (groupInfo != null) {
									// Only the active-to-inactive change is applied; a group the
									// teacher reports active while it is inactive here stays
									// inactive until a start-group command arrives.
									if (groupInfo.isGroupActive() != isGroupActive && isGroupActive == false) {
										mStartedGroupActive = false ;
										groupInfo.setGroupActive(false);
										Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.action.group.activity") ;
										intent.putExtra("isStarted", false) ;
										mContext.sendBroadcast(intent) ;
										MLog.i(RXTAG + " Recovery network - Stop group activity") ;
									}
								}
							} catch (Exception e) {
								MLog.e(e) ;
							}
						}
						
					}


				} catch (Exception e) {
					MLog.e(e) ;
				}
			break ;
			
			case 22 :	// teacher node reconfigured
				try {
					JSONObject	jsonObj	= ImsJsonUtil.getJSONObject(buffer);
					if (jsonObj == null) {
						MLog.e(RXTAG + " onUpdate() - json is null, cmd:" + cmd + ", IP:" + ipAddr);
						break ;
					}
					MLog.i(RXTAG + " Change reconfigured from teacher IP:" + ipAddr + ", cmd:" + cmd + ", json:" + jsonObj.toString()) ;

					// The monitoring value chooses which teacher entry moved: TRUE the monitoring
					// teacher, FALSE the main teacher. For FALSE the lecture node, port and IP are
					// also updated, which appChangeReconnect uses when it reconnects.
					int		monitoring = SETTING.NONE.getId() ;
					String	nodeName = null ;
					String	port = null ;
					
					if (jsonObj.has("monitoring")) {
						monitoring = jsonObj.getInt("monitoring") ;
					}
					
					if (jsonObj.has("nodeName")) {
						nodeName = jsonObj.getString("nodeName") ;
					}

					if (jsonObj.has("port")) {
						port = jsonObj.getString("port") ;
					}

					ImsTeacherInfo teacherInfo = null ;
					SETTING monitoringMode = SETTING.getEnumById(monitoring) ;
					switch (monitoringMode) {
						case TRUE :
							teacherInfo = getClientCourseInfo().getTeacherMonitoringInfo() ;
						break ;
						case FALSE :
							teacherInfo = getClientCourseInfo().getTeacherMainInfo() ;
							mClientCourseInfo.setLectureNode(nodeName);
							mClientCourseInfo.setLecturePort(port);
							mClientCourseInfo.setLectureIPAddr(ipAddr);
						break ;
					}

					if (teacherInfo != null) {
						MLog.i(RXTAG + " @@@ Teacher info. change ipAddr(" + teacherInfo.getIPAddr() + "/" + ipAddr + "), monitoringMode:" + monitoringMode
								+ ", nodeName:" + nodeName + ", port:" + port) ;
						// The old IP is removed from the screen manager before setIPAddr
						// overwrites it, then the new IP is added after the monitor has been told.
						ImsCoreClientMgr.getInstance(mContext).getScreenH264Mgr().deleteDeviceReconfigured(teacherInfo.getIPAddr()) ;

						teacherInfo.setIPAddr(ipAddr) ;
						teacherInfo.setNodeName(nodeName) ;
						teacherInfo.setPort(port) ;

						mMonitor.notifyIpReconfigured(ipAddr, nodeName);
						
						ImsCoreClientMgr.getInstance(mContext).getScreenH264Mgr().addDeviceReconfigured(ipAddr) ;
					} else {
						MLog.e(RXTAG + " @@@ Teacher info. instance is null : monitoring mode:" + monitoringMode) ;
					}
				} catch (Exception e) {
					MLog.e(e) ;
				}
			break ;
			
			// Sent by a student whose node changed, through appChangeReconfigured on that device.
			// The student's IP is updated in place and its node entry is replaced by one for the
			// new IP and port.
			case 23 :	// student node reconfigured
				try {
					JSONObject	jsonObj	= ImsJsonUtil.getJSONObject(buffer);
					if (jsonObj == null) {
						MLog.e(RXTAG + " onUpdate() - json is null, cmd:" + cmd + ", IP:" + ipAddr);
						break ;
					}
					MLog.i(RXTAG + " Change reconfigured from teacher IP:" + ipAddr + ", cmd:" + cmd + ", json:" + jsonObj.toString()) ;

					String id 			= null ;
					String nodeName 	= null ;
					String port 		= null ;
					
					if (jsonObj.has("id")) {
						id = jsonObj.getString("id") ;
					}
					if (jsonObj.has("nodeName")) {
						nodeName = jsonObj.getString("nodeName") ;
					}
					if (jsonObj.has("port")) {
						port = jsonObj.getString("port") ;
					}
					// All three fields are required because the node entry below is keyed by name
					// and needs a numeric port.
					if (StringUtil.isNull(id) || StringUtil.isNull(nodeName) || StringUtil.isNull(port)) {
						MLog.e(RXTAG + " @@ Student change node info - id:" + id + ", nodeName:" + nodeName + ", port:" + port) ;
						break ;
					}

					ImsStudentInfo studentInfo = mClientCourseInfo.getStudentInfo(id) ;
					if (studentInfo == null) {
						MLog.e(RXTAG + " @@ Student change node info - instance is null") ;
						break ;
					}
					ImsCoreClientMgr.getInstance(mContext).getScreenH264Mgr().deleteDeviceReconfigured(studentInfo.getIPAddr()) ;
					MLog.i(RXTAG + " @@@ Student change node info ipAddr(" + studentInfo.getIPAddr() + "/" + ipAddr + "), nodeName:" + nodeName
							+ ", port:" + port) ;
					studentInfo.setIPAddr(ipAddr) ;

					// The old entry for this node name is removed before the new one is added. A
					// port that is not a number throws in parseInt after the IP and the removal
					// were already applied, and the new entry is not added.
					mClientCourseInfo.appChangeRemoveByNodeName(nodeName);
					mClientCourseInfo.appChangeAdd(nodeName, ipAddr, Integer.parseInt(port));

					mMonitor.notifyIpReconfigured(ipAddr, nodeName);
					ImsCoreClientMgr.getInstance(mContext).getScreenH264Mgr().addDeviceReconfigured(ipAddr) ;
				} catch (Exception e) {
					MLog.e(e) ;
				}
			break ;
		}
	}
	
	/**
	 * Builds the next stand-alone ID from the name plus "_" and a number one above the current
	 * suffix. Example: name "kim", ID "kim_3" reads "3" and gives "kim_4". If the ID has no suffix
	 * ("kim") or it is not a number ("kim_x"), the exception leaves 2 and gives "kim_2".
	 */
	private String getChangedId(String studentName, String studentId) {
		int suffix = 2;
		try {
			suffix = Integer.valueOf(studentId.substring(studentName.length()+1)) + 1;
		} catch (Exception e) {}
		
		StringBuilder builder = new StringBuilder();
		builder.append(studentName)
		       .append("_")
		       .append(suffix);
		return builder.toString();
	}
	
	// ------------------------------------------------------------------------------------------
	// Student side interface
	// ------------------------------------------------------------------------------------------
	
	@Override
	public boolean createCourseInfo(Intent intentInfo) {
		// Copies the launch intent into the session. A course ID of "-1" marks a non-regular
		// lecture: the student entry is built here from the intent and the lecture network address
		// comes from netInfo; regular lectures get their students from setLmsStudent or
		// setLmsStudentList. Returns false only if an exception escapes, for example when onStart
		// has not yet created the course info.
		try {
			boolean	isTeacher = intentInfo.getBooleanExtra("isTeacher", false);
			boolean isStandAlone = intentInfo.getBooleanExtra("isStandAlone", false);
			String	userId = StringUtil.replaceNull(intentInfo.getStringExtra("userId"));
			String	courseId = StringUtil.replaceNull(intentInfo.getStringExtra("courseId"));
			String	courseName = StringUtil.replaceNull(intentInfo.getStringExtra("courseName"));
			String	lectureId = StringUtil.replaceNull(intentInfo.getStringExtra("moduleId"));
			String	lmsId = StringUtil.replaceNull(intentInfo.getStringExtra("lmsId"));
			String	userName = StringUtil.replaceNull(intentInfo.getStringExtra("name"));
			String	lecturePW = StringUtil.replaceNull(intentInfo.getStringExtra("tempPassword"));
			String	netInfo = StringUtil.replaceNull(intentInfo.getStringExtra("netInfo"));
			
			MLog.i("------------------------------------------------------------------------");
			MLog.i("[ IMS Student Course Info. ]");
			MLog.i("     User ID:" + userId + ", Name:" + userName + ", isTeacher:" + isTeacher + ", isStandAlone:" + isStandAlone);
			MLog.i("     Course ID:" + courseId + ", Course name:" + courseName);
			// the temporary password itself is never written to the log
			MLog.i("     Lecture ID:" + lectureId + ", lecturePW:" + (StringUtil.isNull(lecturePW) ? "" : "****") + ", LMS ID:" + lmsId) ;
			MLog.i("") ;
			
			mMyInfo = new ImsMyInfo(isTeacher, userId) ;
			mClientCourseInfo.setMyStudentID(userId) ;
			mClientCourseInfo.setCourseID(courseId) ;
			mClientCourseInfo.setCourseName(courseName) ;
			mClientCourseInfo.setLectureID(lectureId) ;
			mClientCourseInfo.setStandAlone(isStandAlone) ;
			if ("-1".equals(courseId)) {
				mClientCourseInfo.setRegularLecture(false);

				createStudentInfo(userId, userName, lmsId) ;

				try{
					if(StringUtil.isNotNull(netInfo)){
						// format: node:ip:port
						String[] info = netInfo.split(":");
						String node = info[0];
						String ip = info[1];
						String port = info[2];
						
						setLmsLectureNetInfo(node, ip, port);
						MLog.i("     NetInfo node:" + node + ", ip:" + ip + ", port:" + port);
					} else {
						MLog.w("     NetInfo is null or empty");
					}
				} catch (Exception e){
					MLog.e(e);
				}
			} else {
				mClientCourseInfo.setRegularLecture(true);
			}
			
			((IClientFileShareMgr)mCoreMediator.getCoreApplicationMgr(400)).setUserInfo(isTeacher, userId);

			return true;
		} catch (Exception e) {
			MLog.e("IMS Client create course info. exception", e);
			return false;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Teacher & Student's common interface
	// ------------------------------------------------------------------------------------------

	@Override
	public void startClass() {
	}
	
	/**
	 * Returns false for an unknown ID, and also when the course info is missing, since the
	 * exception is caught.
	 */
	@Override
	public boolean isOnline(String studentId) {
		boolean isOnline = false ;
		
		try {
			ImsStudentInfo studentInfo = mClientCourseInfo.getStudentInfo(studentId) ;
			if (studentInfo != null) {
				isOnline = studentInfo.isOnline() ;
			}
		} catch (Exception e) {
			MLog.e(e) ;
		}
		
		return isOnline ;
	}

	@Override
	public boolean isOnline() {
		boolean isOnline = false ;
		try {
			ImsStudentInfo studentInfo = mClientCourseInfo.getMyStudentInfo() ;
			if (studentInfo != null) {
				isOnline = studentInfo.isOnline() ;
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return isOnline;
	}
	
	/**
	 * Defaults used without a session: regular lecture true, stand-alone false.
	 */
	@Override
	public boolean isRegularLecture() {
		return mClientCourseInfo == null ? true : mClientCourseInfo.isRegularLecture() ;
	}
	
	@Override
	public boolean isStandAlone() {
		return mClientCourseInfo == null ? false : mClientCourseInfo.isStandAlone() ;
	}
	
	@Override
	public synchronized void appChangeAdd(String ipAddr, String appName) {
		// An empty IP is looked up from the net server by node name before it is used anywhere
		// below.
		if (StringUtil.isNull(ipAddr)) {
			ipAddr = mCoreMediator.getImsNetServer().getNodeIpAddress(appName) ;
			MLog.i(" @@ appChangeAdd : reget ip address " + ipAddr) ;
		}
		
		if (mClientCourseInfo != null) {
			try {
				MLog.i(" @@ appChangeAdd nodeName:" + appName + ", IP:" + ipAddr + ", Port:" + mCoreMediator.getImsNetClient().getNodePort(appName));
				// During recovery, the main teacher's node reappearing completes the reconnect:
				// appChangeReconnect(CONNECTED) sends the reconnect request with command 18 before
				// the node is recorded.
				if (mRecoveryState == CORE_RECOVERY_STATE.CONNECTING) {
					String teacherMainIPAddr = mClientCourseInfo.getTeacherMainIP() ;
					if (StringUtil.isNotNull(teacherMainIPAddr) && teacherMainIPAddr.equals(ipAddr)) {
						appChangeReconnect(CORE_RECOVERY_STATE.CONNECTED) ;
					}
				}
				
				mClientCourseInfo.appChangeAdd(appName, ipAddr, mCoreMediator.getImsNetClient().getNodePort(appName));

			} catch (Exception e) {
				MLog.e(e);
			}
		}
		
		// Update 555 reaches the application registered under 550 even when the course info is
		// null or the steps above failed.
		IClientCoreApplication coreApp = (IClientCoreApplication) mCoreMediator.getCoreApplicationMgr(550);
		coreApp.onUpdate(555, null, ipAddr);
	}

	@Override
	public void appChangeReconnect(CORE_RECOVERY_STATE state) {
		try {
			MLog.i("appChangeReconnect - state:" + state);
			mRecoveryState = state ;
			notifyRecoveryEventListener() ;

			if (state == CORE_RECOVERY_STATE.STARTED) {
				if (mRecoveryStartupListener != null) {
					mRecoveryStartupListener.onStart("") ;
				}
			} else if (state == CORE_RECOVERY_STATE.CONNECTING) {
				ImsClientCourseInfo courseInfo = getClientCourseInfo() ;
				if (courseInfo != null) {
					String node = courseInfo.getLectureNode() ;
					String ip = courseInfo.getLectureIPAddr() ;
					String port = courseInfo.getLecturePort() ;
					mCoreMediator.getImsNetClient().reconnect(node, ip, port);
				} else {
					MLog.e(" attemptToReconnect failed - course info. instance is null") ;
				}
			} else if (state == CORE_RECOVERY_STATE.CONNECTED) {
				// A missing teacher or student entry throws here and is logged, so no reconnect
				// request is sent while the state already reads CONNECTED.
				try {
		            ImsClientCourseInfo courseInfo = getClientCourseInfo();
		            ImsTeacherInfo teacherMainInfo = courseInfo.getTeacherMainInfo();
		            ImsStudentInfo studentInfo = courseInfo.getMyStudentInfo();
		            
		            JSONObject jsonObj = new JSONObject();
		            jsonObj.put("id", studentInfo.getID());
		            
		            ImsClientNetworkUtil networkUtil = new ImsClientNetworkUtil(mContext);
		            networkUtil.sendDataTCPToNet(18, jsonObj, teacherMainInfo.getIPAddr());
					MLog.e("appChangeReconnect - Request network reconnect - to teachre (main) cmd:18, json:" + jsonObj.toString()) ;
		        } catch (Exception e) {
		            MLog.e(e);
		        }
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	@Override
	public synchronized void appChangeRemove(String ipAddr) {
		if(StringUtil.isNull(ipAddr)){
			MLog.e("appChangeRemove - IP is null or empty");
			return;
		}
		
		if (mClientCourseInfo == null) {
			MLog.e("appChangeRemove - Client course info. is null") ;
			return ;
		}
		
		try { 
			if (mClientCourseInfo != null) {
				// The node entry is removed first, so it is gone even when one of the role checks
				// below throws.
				mClientCourseInfo.appChangeRemove(ipAddr);
			}

			ImsTeacherInfo teacherMain = mClientCourseInfo.getTeacherMainInfo() ;
			ImsTeacherInfo teacherMonitoring = mClientCourseInfo.getTeacherMonitoringInfo() ;
			
			try {
				if (teacherMain != null) {
					if (ipAddr.equals(teacherMain.getIPAddr())) {
						MLog.i("appChangeRemove - Teacher(main) offline ID:" + teacherMain.getID() + ", IP:" + teacherMain.getIPAddr());
						ImsCoreClient.getInstance(mContext).notifyTeacherOffline(teacherMain.getID(), teacherMain.getIPAddr(), false);
						
						if (mClientCourseInfo.isTeacherMonitoringExist()) {
							MLog.i("appChangeRemove - Swtich Teacher(main, monitoring) device"
									+ " - magnet node:" + teacherMonitoring.getNodeName()
									+ ", ipAddr:" + teacherMonitoring.getIPAddr()
									+ ", port:" + teacherMonitoring.getPort() );
							// The monitoring teacher becomes the main teacher and the monitoring
							// slot is emptied before the reconnect starts, so later node events
							// see the new roles.
							mClientCourseInfo.setTeacherMainInfo(teacherMonitoring);
							mClientCourseInfo.setTeacherMonitoringInfo(null);
							
							mCoreMediator.getImsNetClient().reconnect(teacherMonitoring.getNodeName(),
									teacherMonitoring.getIPAddr(), teacherMonitoring.getPort());
						} else {
							mClassEventAdapter.onStopClass(STOP_CODE.TEACHER) ;
						}
						return ;
					}
				}
			} catch (Exception e) {
				MLog.e(e) ;
			}
			
			try {
				if (teacherMonitoring != null) {
					if (ipAddr.equals(teacherMonitoring.getIPAddr())) {
						MLog.i("appChangeRemove - Teacher(Monitoring) offline ID:" + teacherMonitoring.getID() + ", IP:" + teacherMonitoring.getIPAddr());
						ImsCoreClient.getInstance(mContext).notifyTeacherOffline(teacherMonitoring.getID(), teacherMonitoring.getIPAddr(), true) ;
						mClientCourseInfo.setTeacherMonitoringInfo(null) ;
						return ;
					}
				}
			} catch (Exception e) {
				MLog.e(e) ;
			} 

			// Only this student's group is searched; a student outside the group who leaves is not
			// marked offline here.
			ImsGroupInfo groupInfo = mClientCourseInfo.getMyGroupInfo() ;
			if (groupInfo != null) {
				List<ImsStudentInfo> studentInfoList = groupInfo.getGroupStudentList(false) ;
				if (studentInfoList != null) {
					for (ImsStudentInfo studentInfo : studentInfoList) {
						try {
							if (studentInfo != null) {
								if (ipAddr.equals(StringUtil.replaceNull(studentInfo.getIPAddr()))) {
									MLog.i("appChangeRemove - Student(group member) offline ID:" + studentInfo.getID() + ", IP:" + studentInfo.getIPAddr());
									setStudentOffline(studentInfo.getID()) ;
									ImsCoreClient.getInstance(mContext).notifyStudentOffline(studentInfo.getID(), ipAddr) ;
									break ;
								}
							}
						} catch (Exception e) {
							MLog.e(e) ;
						}
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e) ;
		}

		IClientCoreApplication coreApp = (IClientCoreApplication) mCoreMediator.getCoreApplicationMgr(550);
		coreApp.onUpdate(556, null, ipAddr);
	}
	
	// from client.
	@Override
	public void appChangeReconfigured(String ipAddr, String appName, int portnum) {
		try {
			JSONObject jsonObj = new JSONObject() ;

			String id = mClientCourseInfo.getMyStudentID() ;
			String nodeName = mCoreMediator.getImsNetClient().getNodeName();
			String port = mCoreMediator.getImsNetClient().getLocalPort();
			
			MLog.w(" -> appChangeReconfigured - My student ID:" + id + ", ipAddr+" + ipAddr + ", node:" + nodeName + ", port:" + port) ;
			
			if (StringUtil.isNotNull(id) && StringUtil.isNotNull(nodeName) && StringUtil.isNotNull(port)) {
				jsonObj.put("id", id) ;
				jsonObj.put("nodeName", nodeName) ;
				jsonObj.put("port", port);
				new ImsClientNetworkUtil(mContext).sendDataTCPBroadcast(23, jsonObj);				
			}
		} catch (Exception e) {
			MLog.e(e) ;
		}
	}
	
	/**
	 * Must follow onStart, which creates the adapter; the observer is lost when the next onStart
	 * replaces the adapter.
	 */
	@Override
	public void setClassEventObserver(IClassEventObserver lsn){
		mClassEventAdapter.setObserver(lsn);
	}
	
	@Override
	public boolean setLmsStudent(ImsResponseObject objStudent){
		if(objStudent == null){
			MLog.e("Set LMS student failed, ResponseObject is null");
			return false;
		}
		
		StudentInfo lmsStudent = objStudent.getStudentInfo();

		String lmsid  = String.valueOf(lmsStudent.getMemberId()) ;
		String loginid = lmsStudent.getLoginId();
		String name = lmsStudent.getName();		

		if(!StringUtil.isNull(lmsid) && !StringUtil.isNull(loginid)){
			ImsStudentInfo studentInfo = createStudentInfo(loginid, name, lmsid) ;
			if (studentInfo != null) {
				studentInfo.setPhotoUrl(lmsStudent.getImageUrl());
			}

			MLog.d(" - LMS Student - lmsid : " + lmsid);
			MLog.d(" - LMS Student - loginID : " + loginid);
			MLog.d(" - LMS Student - name : " + name);
			MLog.d(" ");
			
			return true;
		}
		MLog.e("Set LMS student failed, student ID or loginid is null or empty");
		return false;
	}
	
	@Override
	public boolean setLmsStudentList(ImsResponseObject responseObj){
		if(responseObj == null){
			MLog.e("Set LMS student list failed, ResponseObject is null");
			return false;
		}
	
		List<RequestGroups> groups = responseObj.getCourseGroups();
		if(groups == null || groups.isEmpty()){
			MLog.e("Set LMS student list failed, students list null or empty");
			return false;
		}

		MLog.d("-------------------------------------------------------------------\n");
		MLog.d("Received Students List, \tThere are [" + groups.size() + "] groups in this course");
		MLog.d("-------------------------------------------------------------------");
		
		int idx = 0;
		for(RequestGroups group : groups){
			if (group.getCourseStudents() == null){
				continue;
			}

			for(RequestStudents lmsStudent : group.getCourseStudents()){
				try {
					String lmsid   = String.valueOf(lmsStudent.getMemberId()) ;
					String loginid = lmsStudent.getLoginId();
					String name    = lmsStudent.getName();
					String groupid = String.valueOf(group.getGroupId());
					String groupname = group.getGroupName();
					boolean isleader = lmsStudent.isLeader();
					lmsStudent.getImageUrl();
					
					if(StringUtil.isNull(lmsid) || StringUtil.isNull(loginid)){
						MLog.e("Set LMS student list failed, student ID or loginid is null or empty");
						continue;
					}

					ImsStudentInfo imsStudent = new ImsStudentInfo(mContext, loginid, name);
					imsStudent.setLmsId(lmsid);
					// A null group ID or name gets the same "-1"/"UnGroup" defaults as
					// createStudentInfo, so such students stay out of the group table below.
					imsStudent.setGroupId(StringUtil.replaceNull(groupid, "-1"));
					imsStudent.setGroupName(StringUtil.replaceNull(groupname, "UnGroup"));
					mClientCourseInfo.addStudentInfo(imsStudent);
					
					if (!"-1".equals(StringUtil.replaceNull(groupid, "-1"))) {
						ImsGroupInfo gInfo = mClientCourseInfo.getGroupInfo(groupid) ;
						if (gInfo == null) {
							gInfo = new ImsGroupInfo(groupid, groupname) ;
							mClientCourseInfo.addGroupInfo(gInfo) ;
						}
						
						gInfo.addStudentInGroup(imsStudent) ;
						
						// A leader sets both its own flag and the group's leader ID; with more
						// than one leader in a group, the last one read is kept as the group
						// leader.
						if (isleader) {
							imsStudent.setLeader(true) ;
							gInfo.setGroupLeader(loginid) ;
						}
					}
					idx++;
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		}
		
		MLog.d("Set LMS student list success");
		return true;
	}

	@Override
	public boolean setLmsContentList(ImsResponseObject responseObj) {
		if(responseObj == null){
			MLog.e("Set LMS content list failed, ResponseObject is null");
			return false;
		}

		List<LecturesInfo> modules = responseObj.getModules();

		if (modules == null || modules.isEmpty()) {
			MLog.w("Set LMS contents list null or empty");
			return true;
		}
		
		MLog.d("-------------------------------------------------------------------\n");
		MLog.d("Received Module List, \tThere are [" + modules.size() + "] groups in this course");
		MLog.d("-------------------------------------------------------------------");

		int idx = 0;
		for (LecturesInfo module : modules) {
			if (module == null) continue;
			
			try {
				String moduleId   = String.valueOf(module.getModuleId());
				String moduleName = StringUtil.replaceNull(module.getModuleName());
				int moduleOrder = module.getOrder();

				List<ContentsInfo> contents = module.getContents() ;
				ImsModuleInfo imsLectureInfo = new ImsModuleInfo() ;
				imsLectureInfo.lectureId = moduleId ;
				imsLectureInfo.lectureName = moduleName ;
				// idx grows only after a module is stored, so the first module processed without
				// error becomes the overview. Example: [null, A, B] makes A the overview, since
				// null entries are skipped before idx is used.
				imsLectureInfo.isOverview = (idx == 0) ;
				imsLectureInfo.orderNo = moduleOrder ;

				MLog.i(" - LMS lecture(module) [" + idx + "], ID:" + moduleId + ", Name:" + moduleName) ;
				if (contents != null) {
					int contentCount = 0 ;
					for (ContentsInfo contentInfo : contents) {
						if (contentInfo == null) continue ;
						String id = String.valueOf(contentInfo.getID()) ;
						String name 		= null ;
						String nnameFull	= null ;
						String fileUrl = null;
						int fileSize = 0;
						int recentPage = 1 ;
						boolean isBookmark = false ;
						int contentsType = contentInfo.getType() ;
						
						// type 2: bookmark
						if (contentsType == 2) {
							name = contentInfo.getBookmarkName() ;
							nnameFull = contentInfo.getBookmarkUrl() ;
							isBookmark = true ;
						} else {
							contentInfo.getExtension() ;
							fileSize = contentInfo.getFileSize() ;

							if(contentsType == 51) {
								name = contentInfo.getBookmarkName();
								fileUrl = contentInfo.getBookmarkUrl();
							}
							else {
								name = contentInfo.getFileName() ;
								fileUrl = contentInfo.getFilePath();
							}
							
							nnameFull = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + name ;
							// The name comes from the server, so the joined path is resolved and
							// must stay inside the contents folder; content whose path leaves it
							// is skipped.
							if (!isPathInFolder(String.valueOf(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH), nnameFull)) {
								MLog.e(" - LMS content ID:" + id + ", invalid file name:" + name) ;
								continue ;
							}
						}

						ImsContentInfo cInfo = new ImsContentInfo(id, name, nnameFull, fileUrl, fileSize, false, recentPage);
						cInfo.setLectureId(moduleId) ;
						cInfo.setBookmark(isBookmark) ;
						cInfo.setContentsType(contentsType) ;
						cInfo.setCategoryType(0) ;
						cInfo.setThumbnailUrl(StringUtil.replaceNull(contentInfo.getImageUrl())) ;
						cInfo.setModuleOverview(imsLectureInfo.isOverview) ;						
						cInfo.setModuleOrderNo(contentInfo.getOrderNo());
						imsLectureInfo.contentModuleList.put(cInfo.getID(), cInfo) ;

						contentCount++ ;
					}
				} else {
					MLog.i(" - LMS lecture(module) [" + idx + "], ID:" + moduleId + ", Name:" + moduleName + ", No contents") ;
				}

				mClientCourseInfo.mImsLectureInfoList.put(moduleId, imsLectureInfo);
				if (imsLectureInfo.isOverview) {
					mClientCourseInfo.mLectureOverviewInfo = imsLectureInfo ;
				}

				idx++ ;
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		// The current lecture ID was set in createCourseInfo; its name is taken from the table
		// only if that module was received, otherwise the name is not changed.
		mClientCourseInfo.changeLectureContentInfo(mClientCourseInfo.getLectureID()) ;
		
		try {
			if (mClientCourseInfo.mImsLectureInfoList != null) {
				ImsModuleInfo lectureInfo = mClientCourseInfo.mImsLectureInfoList.get(mClientCourseInfo.getLectureID()) ;
				if (lectureInfo != null) {
					mClientCourseInfo.setLectureName(lectureInfo.lectureName) ;
				}
			}
		} catch (Exception e) {
		}

		return true;
	}
	
	/**
	 * Resolves both paths with getCanonicalPath, which removes ".." parts and follows links, then
	 * checks for the folder prefix with a trailing separator. Example: folder "/d/contents" and
	 * path "/d/contents/../x" resolve to "/d/contents" and "/d/x", so it returns false; the
	 * separator also keeps "/d/contents2/f" from matching.
	 */
	private static boolean isPathInFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath() ;
			String target = new File(path).getCanonicalPath() ;
			String prefix = base.endsWith(File.separator) ? base : base + File.separator ;
			return target.startsWith(prefix) ;
		} catch (IOException e) {
			return false ;
		}
	}
	
	@Override
	public boolean setLmsLectureNetInfo(String node, String ipAddr, String port){

		if( StringUtil.isNull(node) || StringUtil.isNull(ipAddr) || StringUtil.isNull(port) 
			|| mClientCourseInfo == null ){
			return false ;
		}
	
		mClientCourseInfo.setLectureNode(node);
		mClientCourseInfo.setLectureIPAddr(ipAddr);
		mClientCourseInfo.setLecturePort(port);
		return true;
	}
	
	
	@Override
	public ImsClientCourseInfo getClientCourseInfo() {
		return mClientCourseInfo ;
	}
	
	/**
	 * Returns "" rather than null when there is no main teacher, no IP or no session.
	 */
	@Override
	public String getTeacherMainIpAddr() {
		try {
			ImsTeacherInfo teacherInfo = mClientCourseInfo.getTeacherMainInfo() ;
			if (teacherInfo != null) {
				return StringUtil.replaceNull(teacherInfo.getIPAddr()) ;
			}
		} catch (Exception e) {
			MLog.e(e) ;
		}
		return "" ;
	}

	/**
	 * Returns an IP only for a logged-in student; an unknown ID throws on the null entry, which is
	 * caught, so it also returns "".
	 */
	@Override
	public String getStudentIpAddr(String studentId) {
		try {
			ImsClientCourseInfo courseInfo = getClientCourseInfo() ;
			ImsStudentInfo	   studentInfo = courseInfo.getStudentInfo(studentId) ;
			if (studentInfo.isLogin() ) {
				return StringUtil.replaceNull(studentInfo.getIPAddr()) ;
			}
		} catch ( Exception e ) {
			MLog.e("", e);
		}

		return "" ;
	}
	
	@Override
	public ImsGroupInfo getMyGroupInfo() {
		ImsGroupInfo groupInfo = null ;
		
		try {
			ImsClientCourseInfo courseInfo = getClientCourseInfo() ;
			groupInfo = courseInfo.getMyGroupInfo() ;
		} catch ( Exception e ) {
			MLog.e("", e);
		}

		return groupInfo ;
	}
	
	@Override
	public ImsStudentInfo getGroupLeaderInfo() {
		String leaderId = "" ;
		ImsStudentInfo studentInfo = null ;
		try {
			ImsClientCourseInfo courseInfo = getClientCourseInfo() ;
			ImsGroupInfo groupInfo = getMyGroupInfo() ;
			leaderId = groupInfo.getGroupLeader() ;
			studentInfo = courseInfo.getStudentInfo(leaderId) ;		
		} catch ( Exception e ) {
			MLog.e("", e);
		}

		return studentInfo;
	}

	/**
	 * Returns "" when the group or leader cannot be found, because the exception is caught; a
	 * leader with no IP yields whatever getIPAddr holds.
	 */
	@Override
	public String getGroupLeaderIpAddr() {
		String leaderIpAddr = "" ;

		try {
			ImsStudentInfo studentInfo = getGroupLeaderInfo() ;
			leaderIpAddr = studentInfo.getIPAddr() ;
		} catch ( Exception e ) {
			MLog.e("", e);
		}
		
		return leaderIpAddr ;
	}
	
	@Override
	public List<String> getMyGroupLoginMemberIpAddrList() {
		List<String> studentIpList = new ArrayList<String>() ;
		
		try {
			String myStudenId = getClientCourseInfo().getMyStudentID() ;
			List<ImsStudentInfo> stuentInfoList = getMyGroupInfo().getGroupStudentList(true) ;

			for (ImsStudentInfo studentInfo : stuentInfoList) {
				if (studentInfo != null && myStudenId.equals(studentInfo.getID()) == false) {
					if (studentInfo.isOnline() == true) {
						if (StringUtil.isNotNull(studentInfo.getIPAddr())) {
							studentIpList.add(studentInfo.getIPAddr()) ;
						}
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return studentIpList ;
	}

	@Override
	public ImsMyInfo getImsMyInfo() {
		// The default is built on each call and not stored, so changes to it are lost.
		return (mMyInfo == null) ? (new ImsMyInfo(false, "")) : mMyInfo ;
	}

	// ------------------------------------------------------------------------------------------
	// Interface to communicate UI
	// ------------------------------------------------------------------------------------------
	
	@Override
	public void setCourseInterface(IClientCourseMgrInterface clientCourseMgrInterface) {
		mCourseInterface = clientCourseMgrInterface ;
	}

	@Override
	public boolean isRegistryCourseInterface() {
		return mCourseInterface != null ;
	}

	@Override
	public boolean requestLectureJoin(String ipAddr) {
		boolean	isSuccess = false ;
		
		if (StringUtil.isNull(ipAddr)) {
			MLog.e(TXTAG + " requestLectureJoin() failed - param error Teacher IP::" + ipAddr) ;
			return isSuccess ;
		}
		
		try {
			JSONObject	jsonObj	= makeJsonJoin() ;
			if (jsonObj != null) {
				new ImsClientNetworkUtil(mContext).sendDataTCPToNet(2, jsonObj, ipAddr) ;
				MLog.i(TXTAG + " requestLectureJoin() -> cmd:" + 2
						+ ", IP:" + ipAddr + ", json:" + jsonObj.toString()) ;
				isSuccess = true ;
			} else{
				MLog.e(TXTAG + " requestLectureJoin() failed - Teacher IP:" + ipAddr + ", json null") ;
			}
		} catch (Exception e) {
			MLog.e(TXTAG + " requestLectureJoin() exception, Teacher IP:" + ipAddr, e) ;
		}
		
		return isSuccess ;
	}

	@Override
	public boolean requestLectureLeave() {
		boolean	isSuccess = false ;
		
		try {
			String studentId = mClientCourseInfo.getMyStudentID() ;
			String lectureId = mClientCourseInfo.getLectureID() ;
			
			if (StringUtil.isNull(studentId) || StringUtil.isNull(lectureId)) {
				MLog.w(TXTAG + "requestLectureLeave() failed - studentId:" + studentId + ", lectureId:" + lectureId) ;
				return false;
			}
			
			JSONObject	jsonObj	= new JSONObject() ;
			jsonObj.put("studentId", studentId) ;
			jsonObj.put("lectureId", lectureId) ;
			new ImsClientNetworkUtil(mContext).sendDataTCPBroadcast(7, jsonObj) ;
			MLog.i(TXTAG + " requestLectureLeave() - cmd:" + 7
					+ ", json:" + jsonObj.toString()) ;

			isSuccess = true ;
		} catch (Exception e) {
			MLog.e(e) ;
		}

		return isSuccess ;
	}
	
	@Override
	public boolean requestLmsDownloadContents(String contentID, OnClientContentsListener callbackLsn) {		
		boolean isSuccess = false ;
		
		MLog.i("[requestDownloadContents] contentID : " + contentID);
		try {
			ImsContentInfo content = mClientCourseInfo.getContentInfo(contentID);
			MLog.i("[requestDownloadContents] content : " + content);
			if (content != null && content.isExistContentInLocalDisk() == false) {
				MLog.d("[requestDownloadContents] ===== Start Download : " + content.getFileFullName() );
				String contentPath = null;
				int idx = content.getFileFullName().lastIndexOf("/");
				if(idx > 0){
					contentPath = content.getFileFullName().substring(0, idx);
				}
				if(contentPath != null){
					MLog.i("[requestDownloadContents] Path Info : " + contentPath);
					if(!FileUtil.checkFolder(contentPath)){
						if(FileUtil.mkFolder(contentPath)){
							MLog.d("[requestDownloadContents] Success Create Folder!!");
						} else {
							MLog.e("[requestDownloadContents] Fail Create Folder!!");
						}
					} else {
							MLog.d("[requestDownloadContents] Exist Folder!!");
					}
				}

				mContentListener = callbackLsn;

				int iReqId = -1;
				MLog.i("[requestDownloadContents] content.getFileUrl() : " + content.getFileUrl());
				MLog.i("[requestDownloadContents] content.getFileFullName() : " + content.getFileFullName());
				iReqId = mlmsInterface.downloadContents(content.getFileUrl(), content.getFileFullName(), new IOnDownloadListener() {
					@Override
					public void onDownload(long reqId, int percent, IOnDownloadListener.Status status, int size, NetException error, Object tag) {
						try{
							if(status == IOnDownloadListener.Status.STARTED){
								MLog.i("[requestDownloadContents - onDownload] status : STARTED");
								if(mContentListener != null)
									mContentListener.onStartContentDownload(size, (int) reqId);
							} else if(status == IOnDownloadListener.Status.DONE){
								MLog.i("[requestDownloadContents - onDownload] status : DONE");
								if(mContentListener != null)
									mContentListener.onCompleteContentDownload();
							} else if(status == IOnDownloadListener.Status.ONGOING){
								MLog.d("[requestDownloadContents - onDownload] status : ONGOING");
								if(mContentListener != null)
									mContentListener.onDownloadProgressChanged(size);
							} else if(status == IOnDownloadListener.Status.STOPPED){
								// A stopped download is cancelled by its request ID before the
								// listener hears about the error.
								MLog.i("[requestDownloadContents - onDownload] status : STOPPED");
								if (mlmsInterface != null){
									mlmsInterface.cancel((int) reqId);
								}
								if(mContentListener != null)
									mContentListener.onErrorContentDownload(size);
							} else if(status == IOnDownloadListener.Status.IDLE){
								MLog.d("[requestDownloadContents - onDownload] status : IDLE");
							}
						}catch(Exception e){
							MLog.e(e);
						}
					}
				}, "downloadContents");
				MLog.d("[requestDownloadContents] mLmsInterface.downloadContents - reqid : " + iReqId);
				isSuccess = true ;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return isSuccess ; 
	}

	@Override
	public void cancelLmsRequestContent(int privateId) {
		if(mlmsInterface != null) {
			mlmsInterface.cancel(privateId);
		}
	}	
	
	@Override
	public void setNoteShareStatusInMyGroup(boolean setVal) {
		if (mClientCourseInfo.setNoteShareStatusInMyGroup(setVal) > 0) {
			if (mCourseInterface != null) {
				mCourseInterface.onChangeStudentStatus(null, ImsStudentInfo.STATUS.STATUS_NOTE_SHARE);
			}
		}
	}

	@Override
	public void setNoteShareStatus(String studentID, boolean setVal) {
		ImsStudentInfo student = mClientCourseInfo.getStudentInfo(studentID) ;
		if (student != null && student.isOnline()) {
			if (student.isNoteSharePresenter()) {
				student.setNoteShare(setVal);

				if (mCourseInterface != null) {
					mCourseInterface.onChangeStudentStatus(studentID, ImsStudentInfo.STATUS.STATUS_NOTE_SHARE);
				}
			}
		}
	}

	@Override
	public void setStatusNoteSharePresenter(String studentID, boolean setVal) {
		ImsStudentInfo student = mClientCourseInfo.getStudentInfo(studentID) ;
		if (student != null && student.isOnline()) {
			student.setNoteSharePresenter(setVal);

			if (mCourseInterface != null) {
				mCourseInterface.onChangeStudentStatus(studentID, ImsStudentInfo.STATUS.STATUS_NOTE_SHARE_PRESENTER);
			}
		}
	}
	
	@Override
	public void registryClientRecoveryEventListener(IClientClassMgr.IClientRecoveryEventListener listener) {
		if (mRecoveryEventListeners != null && mRecoveryEventListeners.contains(listener) == false) {
			mRecoveryEventListeners.add(listener) ;
		}
	}

	@Override
	public void unregistryClientRecoveryEventListener(IClientClassMgr.IClientRecoveryEventListener listener) {
		if (mRecoveryEventListeners != null && mRecoveryEventListeners.contains(listener)) {
			mRecoveryEventListeners.remove(listener) ;
		}
	}

	@Override
	public void setClientRecoveryStartupObserver(IClientClassMgr.IClientRecoveryStartupListener listener) {
		mRecoveryStartupListener = listener ;
	}

	@Override
	public void registerClientGroupStateListener(IClientClassMgr.IClientGroupStateListener listener) {
		mGroupStateListener = listener ;
	}

	@Override
	public void registerClientGroupActivityStartListener(IClientClassMgr.IClientGroupActivityStartListener listener) {
		mGroupActivityStartListener = listener ;
	}
	
	@Override
	public CORE_RECOVERY_STATE getRecoveryState() {
		return mRecoveryState ;
	}
	
	/**
	 * Sends onChangeReconnectEvent to every registered listener; the state they read back through
	 * getRecoveryState is already updated by the caller. An exception from one listener ends the
	 * loop, so listeners after it are not told.
	 */
	private void notifyRecoveryEventListener() {
		List<IClientRecoveryEventListener>  listeners = mRecoveryEventListeners ;
		try {
			if (listeners != null) {
				// iterate over a copy so listeners may unregister while being notified
				listeners = new ArrayList<IClientRecoveryEventListener>(mRecoveryEventListeners) ;
				
				for (IClientRecoveryEventListener listener : listeners) {
					listener.onChangeReconnectEvent() ;
				}
			}
		} catch (Exception e) {
			MLog.e(e) ;
		}
	}
	
	
	// ------------------------------------------------------------------------------------------
	// Private Method Groups
	// ------------------------------------------------------------------------------------------
	
	private void setStudentOnline(String studentID, String studentIP, String studentMac, boolean isOnline, boolean isLeader, boolean isCallback) {
		if (StringUtil.isNull(studentID)) {
			return ;
		}

		ImsStudentInfo student = mClientCourseInfo.getStudentInfo(studentID) ;
		if (student != null) {
			student.setOnline(isOnline) ;
			student.setLeader(isLeader);
			student.setIPAddr(studentIP) ;
			student.setMacAddr(studentMac);

			MLog.i("Online student info, ID:" + studentID + ", IP:" + studentIP + ", MAC:" + studentMac + ", Online:" + isOnline) ;
			
			ImsCoreClient.getInstance(mContext).notifyStudentOnline(studentID, studentIP);
			if (mCourseInterface != null && isCallback) {
				mCourseInterface.onChangeStudentStatus(studentID, STATUS.STATUS_ONLINE);
			} else {
				MLog.w("Notify online student - Can't send To UI Course interface isCallback:" + Boolean.toString(isCallback)) ;
			}
		} else {
			MLog.e("Not found student info, ID:" + studentID + ", IP:" + studentIP) ;
		}
	}
	
	/**
	 * The previous state and IP are read before they are cleared, so the offline notifications go
	 * out only for a student who was online and carry the IP it had.
	 */
	private void setStudentOffline(String studentID) {
		if (StringUtil.isNull(studentID)) {
			return ;
		}

		ImsStudentInfo student = mClientCourseInfo.getStudentInfo(studentID) ;
		if (student != null) {
			boolean isPreviousOnline = student.isOnline() ;
			String	previousIpAddr = student.getIPAddr() ;


			student.setOnline(false);
			student.setIPAddr("");
			student.setMacAddr("");
			
			MLog.i("Offline student info, ID:" + studentID) ;

			if (isPreviousOnline) {
				ImsCoreClient.getInstance(mContext).notifyStudentOffline(studentID, previousIpAddr);				
				if (mCourseInterface != null) {
					mCourseInterface.onChangeStudentStatus(studentID, STATUS.STATUS_OFFLINE);				
				} else {
					MLog.e("Notify offline student  - UI Course interface is not registered") ;
				}
			}
		} else {
			MLog.e("Not found student info, ID:" + studentID) ;
		}
	}

	/**
	 * Adds a student with no group ("-1", "UnGroup") and returns it. Returns null for an empty ID
	 * or when the session is missing, since that exception is caught.
	 */
	public ImsStudentInfo createStudentInfo(String studentId, String studentName, String lmsId) {
		try {
			if (StringUtil.isNotNull(studentId)) {
				ImsStudentInfo info = new ImsStudentInfo(mContext, studentId, StringUtil.replaceNull(studentName));
				info.setLmsId(StringUtil.replaceNull(lmsId));
				info.setGroupId("-1") ;
				info.setGroupName("UnGroup") ;
				mClientCourseInfo.addStudentInfo(info) ;
				return info;
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		return null;
	}
	
	/**
	 * Rebuilds this student's group from a "groupInfo" object: members are created when unknown,
	 * given the group ID and name and their login state, then the old group and any group with the
	 * new ID are replaced by the new one, which becomes this student's group. Returns without
	 * change when this student has no entry or "groupInfo" or "groupId" is missing.
	 */
	private void changeGroupInfo(JSONObject jsonObj) {
		try {
			String	myStudentId = StringUtil.replaceNull(mClientCourseInfo.getMyStudentID()) ;
			ImsStudentInfo	myStudentInfo = mClientCourseInfo.getStudentInfo(myStudentId);
			if (myStudentInfo == null) {
				MLog.e("Change group info - My stuent ID:" + myStudentId + ", My student info. is null") ;
				return ;
			}

			if (jsonObj == null) {
				MLog.i("Change group info - My stuent ID:" + myStudentId + ", receive group data is null (json string is null)") ;
				return ;
			}
			MLog.i("Change group info - My stuent ID:" + myStudentId + ", recevie data:" + jsonObj.toString()) ;

			String	leaderId = null ;
			String	groupId = null ;
			String	groupName = null ;
			JSONArray studentArray = null ;
			
			JSONObject	groupJsonObj = null ;
			
			if (jsonObj.has("groupInfo") == false) {
				MLog.i("Change group info - My stuent ID:" + myStudentId + ", Not found 'groupInfo' in json string:" + jsonObj.toString()) ;
				return ;
			}
			groupJsonObj = jsonObj.getJSONObject("groupInfo") ;
			
			// parse leader ID, group ID, group member
			if (groupJsonObj.has("groupId")) {
				groupId = groupJsonObj.getString("groupId") ;
				// A JSON null becomes "-1", so the empty check below catches only an empty string
				// and an unassigned group is still stored.
				groupId = StringUtil.replaceNull(groupId, "-1") ;
			} else {
				MLog.e("Change group info - My stuent ID:" + myStudentId + ", Not found 'groupId' in json string:" + groupJsonObj.toString()) ;
				return ;
			}

			groupName = "" ;
			if (groupJsonObj.has("groupName")) {
				groupName = groupJsonObj.getString("groupName") ;
			}
			
			leaderId = "" ;
			if (groupJsonObj.has("leaderId")) {
				leaderId = groupJsonObj.getString("leaderId");
			}
			
			MLog.i("Change group info - My stuent ID:" + myStudentId + ", Group ID:" + groupId + ", Name:" + groupName + ", Leader ID:" + leaderId);
			if (StringUtil.isNull(groupId)) {
				MLog.e("Change group info - My stuent ID:" + myStudentId + ", Group ID is null or emtpy");
				return ;
			}
			
			ImsGroupInfo newGroupInfo = new ImsGroupInfo() ;
			newGroupInfo.setID(groupId) ;
			newGroupInfo.setName(groupName) ;
			newGroupInfo.setGroupLeader(leaderId) ;

			if (groupJsonObj.has("membersInfo")) {
				studentArray = groupJsonObj.getJSONArray("membersInfo") ;
				if (studentArray != null) {
					for (int idx = 0; idx  < studentArray.length(); idx++) {
						JSONObject		studentJsonObj = studentArray.getJSONObject(idx);
						if (studentJsonObj == null) continue ;
						
						String	studentId = "" ;
						String	studentIp = "" ;
						String	studentName = "" ;
						boolean	isOnline = false ;

						if (studentJsonObj.has("studentId")) {
							studentId = studentJsonObj.getString("studentId") ;
						}
						
						if (studentJsonObj.has("studentIp")) {
							studentIp = studentJsonObj.getString("studentIp") ;
						}
						
						if (studentJsonObj.has("name")) {
							studentName = studentJsonObj.getString("name");
						}
						
						if (studentJsonObj.has("isLogin")) {
							isOnline = studentJsonObj.getBoolean("isLogin");
						}
						
						// Members without an ID are skipped; an absent "isLogin" marks the member
						// offline and an absent IP leaves it empty.
						if (StringUtil.isNull(studentId)) {
							continue ;
						}

						ImsStudentInfo studentInfo = mClientCourseInfo.getStudentInfo(studentId) ;
						if (studentInfo == null) {
							studentInfo = createStudentInfo(studentId, studentName, "") ;
						}
						
						studentInfo.setGroupId(newGroupInfo.getID());
						studentInfo.setGroupName(newGroupInfo.getName());

						
						MLog.d("Change group info - My stuent ID:" + myStudentId + ", member studentId:" + studentId
								+ ", status:" + studentInfo.getStatus()
								+ ", IP:" + studentIp);
						if(leaderId.equals(studentId)) {
							setStudentOnline(studentId, studentIp, getRemoteMacAddress(studentIp), isOnline, true, false);
						} else {
							setStudentOnline(studentId, studentIp, getRemoteMacAddress(studentIp), isOnline, false, false);
						}

						newGroupInfo.addStudentInGroup(studentInfo) ;
					}
				}
			}

			// The current group is emptied and removed first, then any stored group with the new
			// ID, so exactly one entry with that ID is added back.
			ImsGroupInfo myGropuInfo = mClientCourseInfo.getMyGroupInfo() ;			
			if (myGropuInfo != null) {
				myGropuInfo.removeAllStudentInGroup() ;
				mClientCourseInfo.removeGroupInfo(myGropuInfo.getID()) ;
			}

			boolean isRemove = mClientCourseInfo.removeGroupInfo(newGroupInfo.getID()) ;
			if (isRemove) {
				MLog.i("Change group info - My stuent ID:" + myStudentId + ", old group info remove result:" + Boolean.toString(isRemove)) ;
			}

			if (mClientCourseInfo.addGroupInfo(newGroupInfo) == false) {
				MLog.e("Change group info - My stuent ID:" + myStudentId + ", Group ID:"  + newGroupInfo.getID() + ", Add Course info. failed") ;	
			}
			
			mClientCourseInfo.setMyGroupInfo(newGroupInfo) ;

			if (MLog.DEBUG) {
				displayCourseInfo() ;
			}

			if (mCourseInterface != null) {
				mCourseInterface.onChangeStudentStatus(myStudentId, myStudentInfo.getStatus()) ;
				mCourseInterface.onChangeMyGroupInfo() ;
			} else {
				MLog.e("Change group info - My stuent ID:" + myStudentId + ", UI Course interface is not registered") ;
			}
		} catch (Exception e) {
			MLog.e("Change group info. exception", e) ;
		}
	}
	
	/**
	 * Builds the join payload from this student's entry. Returns null only without a session; if
	 * the entry is missing, the exception is caught and the object is returned with whatever keys
	 * were put before it.
	 */
	private JSONObject	makeJsonJoin() {
		if (mClientCourseInfo == null) {
			MLog.e("makeJsonJoin() - course info. null") ;
			return null ;
		}
		
		JSONObject jsonObj = new JSONObject() ;
		
		try {
			ImsStudentInfo studentInfo = mClientCourseInfo.getMyStudentInfo() ;

			jsonObj.put("studentId", studentInfo.getID()) ;
			jsonObj.put("lectureId", mClientCourseInfo.getLectureID()) ;
			jsonObj.put("name", studentInfo.getName()) ;
			jsonObj.put("lmsId", studentInfo.getLmsId()) ;
			jsonObj.put("cpuAbi", studentInfo.getCpuAbi());
		} catch (Exception e) {
			MLog.e(e) ;
		}

		return jsonObj ;
	}

	// ------------------------------------------------------------------------------------------
	// internal class
	// ------------------------------------------------------------------------------------------
	private class ClassEventAdapter {
		private IClassEventObserver mObserver = null;

		public void setObserver(IClassEventObserver lsn){
			mObserver = lsn;
		}

		public void onStartClass() {
			if(mObserver != null) {
				Log.e(TXTAG, "----------------------OnStart is called");
				mObserver.onStartClass();
			}
		}
		public void onStartClassFailure(int code) {
			if(mObserver != null) {
				Log.e(TXTAG, "----------------------onStartClassFailure" + code);
				mObserver.onStartClassFailure(code);
			}
		}
		public void onStopClass(STOP_CODE code) {
			if(mObserver != null) {
				Log.e(TXTAG, "----------------------onStopClass" + code);
				mObserver.onStopClass(code);
			}
		}
		public void onRestartLoaderTimer() {
			if(mObserver != null) {
				Log.e(TXTAG, "----------------------onRestartLoaderTimer");
				mObserver.onRestartLoaderTimer();
			}
		}
	}

	/**
	 * Callbacks for the class lifecycle: the loader timer on main-teacher announcements, start on
	 * a successful join, failure with the join code, and stop with a STOP_CODE when this student
	 * is removed or the main teacher leaves without a replacement.
	 */
	public interface IClassEventObserver {
		void onRestartLoaderTimer();

		void onStartClass();

		void onStartClassFailure(int code);

		void onStopClass(STOP_CODE stopCode);
	}

	/**
	 * Transfer progress callbacks; requestLmsDownloadContents calls the download start, progress,
	 * completion and error methods from its download listener.
	 */
	public interface OnClientContentsListener {
		void onCompleteContentDownload();

		void onCompleteContentUpload();

		void onDownloadProgressChanged(int progress);

		void onErrorContentDownload(int error);

		void onErrorContentUpload(int error);

		void onStartContentDownload(int totalSize, int requestId);

		void onStartContentUpload(int totalSize, int requestId);

		void onUploadProgressChanged(int progress);
	}

	// --------------------------------
	// display - log.
	// --------------------------------
	private void displayCourseInfo() {
		if (MLog.DEBUG == false) return ;

		Thread t = new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<ImsStudentInfo>	studentList = mClientCourseInfo.getStudentInfoList(true) ;
					if( studentList != null ){
						MLog.i("========== [Display Student List] ==========") ;
						for( int i=0; i < studentList.size(); i++ ){
							ImsStudentInfo s = studentList.get( i ) ;
							MLog.i(" - Student[" + i +"] = getID : " + s.getID() ) ;
							MLog.i(" - Student[" + i +"] = getName : " + s.getName() ) ;
							MLog.i(" - Student[" + i +"] = getStatus : " + s.getStatus() ) ;
							MLog.i(" ") ;
						}
					}
	
					ArrayList<ImsGroupInfo>		groupList = mClientCourseInfo.getGroupInfoList() ;
					if( groupList != null ){
						MLog.i("========== [Display Group List] ==========") ;
						for( int i=0; i < groupList.size(); i++ ){
							ImsGroupInfo g = groupList.get( i ) ;
							MLog.i(" - Group[" + i +"] = getID : " + g.getID() ) ;
							MLog.i(" - Group[" + i +"] = getName : " + g.getName() ) ;
							MLog.i(" - Group[" + i +"] = getGroupLeader : " + g.getGroupLeader() ) ;
		
							ArrayList<ImsStudentInfo>gsList = g.getGroupStudentList(true) ;
							if( gsList != null ){
								for( int j=0; j < gsList.size(); j++ ){
									ImsStudentInfo s = gsList.get( j ) ;
									MLog.i("       Group - Student[" + j +"] = getID : " + s.getID() ) ;
									MLog.i("       Group - Student[" + j +"] = getName : " + s.getName() ) ;
									MLog.i("       Group - Student[" + j +"] = getStatus : " + s.getStatus() ) ;
									MLog.i(" ---------- ") ;
								}
							}
							MLog.i(" ") ;
						}
					}
	
					ImsGroupInfo mg = mClientCourseInfo.getMyGroupInfo() ;
					MLog.i(" - My ID : " + mClientCourseInfo.getMyStudentID() ) ;
					if( mg != null ){
						MLog.i("========== [Display My Group Info.] ==========") ;
						MLog.i(" - My Group = getID : " + mg.getID() ) ;
						MLog.i(" - My Group = getName : " + mg.getName() ) ;
						MLog.i(" - My Group = getGroupLeader : " + mg.getGroupLeader() ) ;
		
						ArrayList<ImsStudentInfo>mgsList = mg.getGroupStudentList(true) ;
						if( mgsList != null ){
							for( int j=0; j < mgsList.size(); j++ ){
								ImsStudentInfo s = mgsList.get( j ) ;
								MLog.i("       My Group - Student[" + j +"] = getID : " + s.getID() ) ;
								MLog.i("       My Group - Student[" + j +"] = getName : " + s.getName() ) ;
								MLog.i("       My Group - Student[" + j +"] = getStatus : " + s.getStatus() ) ;
								MLog.i(" ---------- ") ;
							}
						}
					}
					
					ArrayList<ImsContentInfo>	contentList = mClientCourseInfo.getContentsInfoList() ;
					if(contentList != null ) {
						MLog.i("========== [Display Content List] ==========") ;
						for(int i=0; i < contentList.size()  ;i++) {
							ImsContentInfo c = contentList.get(i) ;
							MLog.i(" - Content[" + i +"] = getID : " + c.getID());
							MLog.i(" - Content[" + i +"] = getName : " + c.getName());
							MLog.i(" - Content[" + i +"] = getFileName : " + c.getFileName());
							MLog.i(" - Content[" + i +"] = getFileFullName : " + c.getFileFullName());
							MLog.i(" - Content[" + i +"] = getRecentPage : " + c.getRecentPage());
							MLog.i(" - Content[" + i +"] = isUserContents : " + c.isUserContents());
							MLog.i(" ");
						}
					}
				} catch (Exception e) {
					MLog.e(e) ;
				}
			}
		});
		t.setDaemon(true);
		t.start() ;
	}
	
	
	// ------------------------------------------------------------------------------------------
	// Extensions
	// ------------------------------------------------------------------------------------------

	private ExtMemberCallbackListener extMemberCallbackListener;

	@Override
	public void onStudentOnline(String studentId, String studentIp) {
		extMemberCallbackListener.onStudentOnline(studentId, studentIp);
	}

	@Override
	public void onStudentOffline(String studentId, String studentIp) {
		extMemberCallbackListener.onStudentOffline(studentId, studentIp);
	}

	@Override
	public void onTeacherOnline(String teacherId, String teacherIp, boolean isMonitoring) {
		extMemberCallbackListener.onTeacherOnline(teacherId, teacherIp, isMonitoring);
	}

	@Override
	public void onTeacherOffline(String teacherId, String teacherIp, boolean isMonitoring) {
		extMemberCallbackListener.onTeacherOffline(teacherId, teacherIp, isMonitoring);
	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
		extMemberCallbackListener.onRemoveStudent(studentList);
	}
}
