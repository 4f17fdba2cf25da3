/*
 * Tracks the current student's group during a collaborative activity, reading the roster from the
 * ImsCoreClientMgr singleton. markAttendMember takes a snapshot of online, participating members
 * into attendMembers. The count, submission, index-assignment and attended-member methods all read
 * that snapshot, so markAttendMember must run first or they throw NullPointerException. The class
 * also holds a reserved-finish flag, the result content, and a helper that deletes a folder's
 * files except named ones.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.manager;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsStudentSort;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class CollaborationManager {
	private ImsCoreClientMgr clientMgr;
	private ImsStudentInfo myInfo;
	private boolean reserveFinish;
	private ArrayList<ImsStudentInfo> attendMembers;
	private ImsContentInfo resultContent;

	private Context context;

	public CollaborationManager(Context context) {
		this.context = context;
		initialize();
	}

	/**
	 * myInfo is looked up once here by my student ID and is only refreshed if initialize runs
	 * again.
	 */
	protected void initialize() {
		clientMgr = ImsCoreClientMgr.getInstance(null);
		this.myInfo = clientMgr.getClientCourseInfo().getStudentInfo(clientMgr.getClientCourseInfo().getMyStudentID());
		reserveFinish = false;
	}

	/**
	 * Each call replaces the snapshot. Members who go offline afterwards stay in it.
	 */
	public void markAttendMember() {
		attendMembers = new ArrayList<ImsStudentInfo>();

		ArrayList<ImsStudentInfo> members = getMemberList(true);
		Iterator<ImsStudentInfo> iter = members.iterator();

		while (iter.hasNext()) {
			ImsStudentInfo isi = iter.next();
			if (isi.isOnline() && isi.isAttendGroupActivity())
				attendMembers.add(isi);
		}
	}

	public int getAttendMemberCount() {
		return attendMembers.size();
	}

	/**
	 * A member counts if they submitted or have gone offline since marking, so someone who left
	 * does not block completion. Example: three attendees, one submitted and one offline, gives 2.
	 */
	public int getSubmittedMemberCount() {
		int count = 0;
		for (ImsStudentInfo isi : attendMembers) {
			if (isi.isSubmitImage())
				count++;
			else if (!isi.isOnline())
				count++;
		}
		
		// Keeps the result at or below the attendee count.
		if(count >= attendMembers.size())
			count = attendMembers.size();
		
		return count;
	}

	/**
	 * Also true for an empty snapshot, because 0 equals 0.
	 */
	public boolean isAllSubbmited() {
		return getAttendMemberCount() == getSubmittedMemberCount();
	}

	public ArrayList<ImsStudentInfo> getMemberList(boolean sort) {
		ImsClientCourseInfo ici = clientMgr.getClientCourseInfo();
		return ici.getMyGroupInfo().getGroupStudentList(sort);
	}

	/**
	 * Scans the whole sorted group, not just attendees, and returns null when the ID is absent.
	 */
	public ImsStudentInfo getMember(String memberId) {
		ArrayList<ImsStudentInfo> members = getMemberList(true);

		Iterator<ImsStudentInfo> iter = members.iterator();
		ImsStudentInfo isi;
		while (iter.hasNext()) {
			isi = iter.next();
			if (isi.getID().equals(memberId)) {
				return isi;
			}
		}
		return null;
	}

	/**
	 * The leader ID comes from the group report manager; the result is null if that ID is not in
	 * the roster.
	 */
	public ImsStudentInfo getGroupLeader() {
		String leader = clientMgr.getGroupReportMgr().getMyGroupInfo().getGroupLeader();
		return getMember(leader);
	}

	/**
	 * Returns the first attendee holding assignedIndex, or null, for example before
	 * randomAssignIndex has run.
	 */
	public ImsStudentInfo getMember(int assignedIndex) {
		ArrayList<ImsStudentInfo> members = getAttendedMember(true);

		Iterator<ImsStudentInfo> iter = members.iterator();
		ImsStudentInfo isi;
		while (iter.hasNext()) {
			isi = iter.next();
			MLog.d("largecanvas", isi.getName() + " idx : " + isi.getAssignIdx());
			if (isi.getAssignIdx() == assignedIndex)
				return isi;
		}
		return null;
	}

	/**
	 * True only when a member other than memberId already holds idx. The scan covers the whole
	 * group.
	 */
	public boolean isAssignIndex(String memberId, int idx) {

		boolean assign = true;

		ArrayList<ImsStudentInfo> studentList = getMemberList(true);

		for (int i = 0; i < studentList.size(); i++) {
			ImsStudentInfo isi = studentList.get(i);
			if (!isi.getID().equals(memberId)) {
				if (isi.getAssignIdx() == idx) {
					return assign;
				}
			}
		}
		return assign = false;
	}

	/**
	 * Members who are not logged in are skipped. Any logged-in member with an index of zero or
	 * below makes this false. An empty snapshot gives true.
	 */
	public boolean isAllAssigned() {
		boolean assigned = true;

		Iterator<ImsStudentInfo> iter = attendMembers.iterator();
		while (iter.hasNext()) {
			ImsStudentInfo isi = iter.next();
			MLog.w("IMS", isi.getID() + " is " + isi.getAssignIdx() + " log in " + isi.isLogin());
			if (!isi.isLogin() || isi.getAssignIdx() > 0) {
			} else {
				assigned = false;
				return assigned;
			}
		}
		return assigned;
	}

	public boolean isGroupLeader() {
		MLog.i("IMS", "CollaborationManager isGroupLeader()  clientMgr" + clientMgr);
		return clientMgr.isGroupLeader();
	}

	public ImsStudentInfo getMyInfo() {
		return myInfo;
	}

	public ImsCoreClientMgr getClientMgr() {
		MLog.i("IMS", "CollaborationManager getClientMgr " + clientMgr);
		return clientMgr;
	}

	/**
	 * Both branches return the attendMembers list itself, so callers share it. With
	 * sortByAssigned, the sort helper is run on that same list first.
	 */
	public ArrayList<ImsStudentInfo> getAttendedMember(boolean sortByAssigned) {
		if (!sortByAssigned)
			return attendMembers;
		else {
			ImsStudentSort sort = new ImsStudentSort();
			sort.changeExecute(ImsStudentSort.SORT_TYPE_STUDENT.ASSIGN_INDEX, attendMembers);

			return attendMembers;
		}
	}

	/**
	 * Builds a permutation of 1..n: each draw that an earlier member already holds is retried for
	 * the same member by stepping i back. Example with n=3: member 0 gets 2; member 1 draws 2,
	 * retries, and gets 3; member 2 can only end with 1.
	 */
	public void randomAssignIndex() {
		Random rnd = new Random();
		for (int i = 0; i < attendMembers.size(); i++) {
			int idx = rnd.nextInt(getAttendMemberCount()) + 1;
			ImsStudentInfo isi = attendMembers.get(i);
			if (isIndexTakenBefore(i, idx))
				i--;
			else {
				MLog.d("IMS", "Assign : " + idx);
				isi.setAssignIdx(idx);
			}
		}
	}

	/**
	 * Only members before position count are checked, so indices left on later members by an
	 * earlier run do not block a draw.
	 */
	private boolean isIndexTakenBefore(int count, int idx) {
		for (int j = 0; j < count; j++) {
			if (attendMembers.get(j).getAssignIdx() == idx)
				return true;
		}
		return false;
	}

	public void reserveFinish(boolean isReserve) {
		this.reserveFinish = isReserve;
	}

	public boolean isReserveFinish() {
		return reserveFinish;
	}

	public ImsContentInfo getResultContent() {
		MLog.i("IMS", "CollaborationManager getResultContent resultContent " + resultContent);
		return resultContent;
	}

	public void setResultContent(ImsContentInfo resultContent) {
		this.resultContent = resultContent;
		MLog.i("IMS", "CollaborationManager setResultContent resultContent " + this.resultContent);
	}

	/**
	 * Only the direct children of path are visited. Each one whose absolute path matches no string
	 * in except is removed. listFiles returns null when path is missing or is not a directory, and
	 * then nothing happens.
	 */
	public void deleteFiles(String path, String... except) {
		File src = new File(path);

		File[] delete = src.listFiles();
		if (delete != null) {
			for (File i : delete) {
				if (!isEqualFile(except, i.getAbsolutePath()))
					FileUtil.removeFile(i.getAbsolutePath());
			}
		}
	}

	/**
	 * Matching is exact string equality against absolute paths. A null array or null entries match
	 * nothing.
	 */
	private boolean isEqualFile(String[] except, String src) {
		if (except != null) {
			for (String str : except) {
				if (str != null) {
					if (str.equals(src))
						return true;
				}
			}
		}
		return false;
	}
	
	public String getMyClassName(){
		return clientMgr.getClassMgr().getClientCourseInfo().getCourseName();
	}
}
