/*
 * Defines the student client's class-session manager. It covers group and recovery listeners,
 * class start, network-change handling for peers by IP, group and teacher address lookups, LMS
 * content requests and course setup.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Intent;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsMyInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.ImsResponseObject;

import java.util.List;

public interface IClientClassMgr {
	/**
	 * Listener for group activity stopping or failing to start.
	 */
	public interface IClientGroupStateListener {
		void onActivityStop();
		void onStartError();
	}

	public interface IClientGroupActivityStartListener {
		void onGroupActivityStart();
	}

	/**
	 * Notified when recovery starts, with the IP of the device that triggered it.
	 */
	public interface IClientRecoveryStartupListener {
		void onStart(String senderIP);
	}

	public interface IClientRecoveryEventListener {
		void onChangeReconnectEvent();
	}

	boolean isStandAlone();
	ImsCoreUDM.CORE_RECOVERY_STATE getRecoveryState();
	void registerClientGroupStateListener(IClientGroupStateListener l);
	void registerClientGroupActivityStartListener(IClientGroupActivityStartListener l);
	void setClientRecoveryStartupObserver(IClientRecoveryStartupListener l);
	void registryClientRecoveryEventListener(IClientRecoveryEventListener l);
   void unregistryClientRecoveryEventListener(IClientRecoveryEventListener l);

	boolean setLmsLectureNetInfo(String lectureName, String multicast, String port);
	void startClass();

	/**
	 * These four calls report peer network changes keyed by sender IP: reconfiguration with a
	 * remaining-update count, reconnection with a recovery state, removal and addition with a node
	 * name.
	 */
	void appChangeReconfigured(String senderIP, String senderNodeName, int remainUpdate);
	void appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE recoveryState);
	void appChangeRemove(String senderIP);
	void appChangeAdd(String senderIP, String senderNodeName);

	ImsGroupInfo getMyGroupInfo();
	String getTeacherMainIpAddr();

	List<String> getMyGroupLoginMemberIpAddrList();
	String getGroupLeaderIpAddr();
	String getStudentIpAddr(String deviceName);
	boolean isOnline();
	boolean isOnline(String senderIP);
	ImsStudentInfo getGroupLeaderInfo();
	ImsMyInfo getImsMyInfo();
	/**
	 * Takes the sequence number of a pending LMS content request to cancel.
	 */
	void cancelLmsRequestContent(int sequence);
	/**
	 * Starts an LMS content download for the given content ID and reports through the listener;
	 * the boolean is the request's immediate result.
	 */
	boolean requestLmsDownloadContents(String contentID, ClassMgr.OnClientContentsListener listener);
	void setNoteShareStatus(String senderIP, boolean isShare);
	void setNoteShareStatusInMyGroup(boolean isShare);
	void setStatusNoteSharePresenter(String senderIP, boolean isPresenter);
	boolean isRegistryCourseInterface();
	void setCourseInterface(IClientCourseMgrInterface courseInterface);
	boolean createCourseInfo(Intent intent);
	boolean requestLectureJoin(String lectureName);
	boolean requestLectureLeave();
	boolean isRegularLecture();
	void setClassEventObserver(ClassMgr.IClassEventObserver listener);
	ImsClientCourseInfo getClientCourseInfo();
	<T> void registerMonitoringListener(T observer);
	<T> void unregisterMonitoringListener(T observer);
	boolean setLmsStudentList(ImsResponseObject responseObject);
	boolean setLmsContentList(ImsResponseObject responseObject);
	boolean setLmsStudent(ImsResponseObject responseObject);
}
