/*
 * Models a student group: a map of member students keyed by student ID, plus the leader's ID, an
 * active flag and an attached result record. Members enter through addStudentInGroup, either
 * directly or through setStudentList, which clears the map and re-adds each entry. The queries
 * read that same map to list members, check membership or test who is online, and several of them
 * log exceptions and return a default.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsStudentSort;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImsGroupInfo extends ImsBaseInfo{
    public static final String UNGROUP_NAME = "UnGroup";
    /**
     * Matches the "-1" group ID that ImsServerCourseInfo gives its synthetic group of unassigned
     * students.
     */
    public static final String UNGROUP_ID = "-1";

	private boolean mGroupActive = false;
	private String mGroupLeaderID = null;

	/**
	 * Keyed by student ID, which is how addStudentInGroup rejects duplicates and the remove and
	 * exist methods find members.
	 */
	private HashMap<String, ImsStudentInfo> mStudentList = new HashMap<String, ImsStudentInfo>();
	private ImsGroupResultInfo mGroupResultInfo = null;
	
	public ImsGroupInfo(String id,  String name) {
        super(id, name);
        
        setID(id);
        setName(name);
    }
	
	public ImsGroupInfo() {
		this(null, null);
	}

	public String getGroupLeader() {
		return mGroupLeaderID;
	}
	
	public void setGroupLeader(String groupLeaderID) {
		mGroupLeaderID = groupLeaderID;
	}
	
	public boolean isGroupActive() {
		return mGroupActive;
	}

	public void setGroupActive(boolean groupActive) {
		mGroupActive = groupActive;
	}

	/**
	 * Returns a new list ordered by the NAME_LEADER sort type when isLeaderinFirstItem is true,
	 * else by NAME. An empty or null member map gives null rather than an empty list, and if
	 * sorting throws the error is logged and the list is still returned.
	 */
	public ArrayList<ImsStudentInfo> getGroupStudentList(boolean isLeaderinFirstItem) {
		ArrayList<ImsStudentInfo> studentList = new ArrayList<ImsStudentInfo>();
		if( mStudentList == null || mStudentList.size() == 0) {
			studentList = null;
		} else {
			try {
				studentList.addAll(mStudentList.values());
				if (isLeaderinFirstItem) {
					mStudentSort.changeExecute(ImsStudentSort.SORT_TYPE_STUDENT.NAME_LEADER,studentList);
				} else {
					mStudentSort.changeExecute(ImsStudentSort.SORT_TYPE_STUDENT.NAME,studentList);
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		
		return studentList;
	}
	
	/**
	 * Unlike getGroupStudentList, an empty group yields an empty list rather than null, and the
	 * IDs come unsorted in map order.
	 */
	public List<String> getGroupStudentIdList() {
		List<String> studentIdList = new ArrayList<String>();
		try {
			if (mStudentList == null || mStudentList.isEmpty()) {
				return studentIdList;
			}
			studentIdList.addAll(mStudentList.keySet());
		} catch (Exception e) {
			MLog.e(e);

		}
		return studentIdList;
	}

	/**
	 * Returns true only when a new student was stored: a null student is logged, and a student
	 * whose ID is already a key is ignored, so the first entry for an ID wins.
	 */
	public boolean addStudentInGroup(ImsStudentInfo student) {
		boolean retVal = false;

		if(student != null) {
			if(!mStudentList.containsKey(student.getID())) {

				mStudentList.put(student.getID(), student);
				retVal = true;
			}
		} else {
			MLog.e("Student Info is null");
		}

		return retVal;
	}

	public boolean removeStudentInGroup(ImsStudentInfo student) {
		if(student == null)
			return false;

		return removeStudentInGroup(student.getID());
	}

	/**
	 * Returns false for an ID that fails StringUtil.isNotNull or is not in the map, and true once
	 * the entry is removed.
	 */
	public boolean removeStudentInGroup(String studentID) {
		if(StringUtil.isNotNull(studentID))
			if(mStudentList.containsKey(studentID))
				if(mStudentList.remove(studentID) != null)
					return true;

		return false;
	}

	public void removeAllStudentInGroup() {
		mStudentList.clear();
	}

	public boolean isExistStudentInGroup(ImsStudentInfo student) {
		boolean retVal = false;

		if(student != null) {
			retVal = mStudentList.containsKey(student.getID());
		}

		return retVal;
	}

	public boolean isExistStudentInGroup(String studentID) {
		boolean retVal = false;

		if(StringUtil.isNotNull(studentID)) {
			retVal = mStudentList.containsKey(studentID);
		}

		return retVal;
	}

	public int getStudentCountInGroup() {
		return mStudentList.size();
	}
	
	public void setStudentMap(HashMap<String, ImsStudentInfo> studentMap) {
		mStudentList = studentMap;
	}
	
	/**
	 * A null list leaves the members unchanged. Otherwise the map is cleared and each element goes
	 * through addStudentInGroup, so null elements are skipped and a repeated ID keeps its earliest
	 * element: [A, B, A2], where A2 shares A's ID, leaves A and B.
	 */
	public ImsGroupInfo setStudentList(List<ImsStudentInfo> groupStudentData){
		if(groupStudentData == null){
			return this;
		}
		
		ImsStudentInfo student = null;
		for(int i = 0; i < groupStudentData.size(); i++){
			student = groupStudentData.get(i);
		}
		
		removeAllStudentInGroup();

		Iterator<ImsStudentInfo> obIter = groupStudentData.iterator();
		while (obIter.hasNext()) {
			ImsStudentInfo studentInfo = obIter.next();
			addStudentInGroup(studentInfo);
		}
		
		return this;
	}

	/**
	 * The copy gets a new member map holding the same student objects, so adding or removing
	 * members in it leaves this group's map alone, while edits to a student are shared; the result
	 * info is not carried over, and if a step throws the partly filled copy is returned.
	 */
	@Override
	public ImsGroupInfo clone() {
		ImsGroupInfo group = new ImsGroupInfo();
		try {
			group.setID(super.getID());
			group.setName(super.getName());
			group.setGroupActive(mGroupActive);
			group.setGroupLeader(mGroupLeaderID);
			group.setStudentMap(cloneStudentMap(mStudentList));
			
		} catch (Exception e) {
			MLog.e(e);
		}
		
		return group;
	}
	
	private HashMap<String, ImsStudentInfo> cloneStudentMap(HashMap<String, ImsStudentInfo> studentMapData){
		HashMap<String, ImsStudentInfo> retMap = new HashMap<String, ImsStudentInfo>();
		try{
	        Iterator<String> it = studentMapData.keySet().iterator();
	        while(it.hasNext()) {
	            String key = it.next();
	            retMap.put(key, (studentMapData.get(key)));
	        }
	        
		}catch(Exception e) {
			MLog.e(e);
		}
        return retMap;
    }
	
	/**
	 * Returns true as soon as one non-null member reports isOnline; returns false for an empty
	 * group or after a logged exception.
	 */
	public boolean isExistOnlineStudentInGroup(){
		boolean retVal = false;
		try{
			Iterator<ImsStudentInfo> obIter =  mStudentList.values().iterator();
			ImsStudentInfo studentInfo = null;
			while (obIter.hasNext()) {
				studentInfo = obIter.next();
				if(studentInfo == null) continue;
				
				if(studentInfo.isOnline()){
					retVal = true;
					break;
				}
			}
			
		}catch(Exception e) {
			MLog.e(e);
		}
		
		return retVal;
	}

	/**
	 * Does the same scan but ignores the member whose ID equals exceptStudentId, so passing a
	 * student's ID tells whether anyone else is online.
	 */
	public boolean isExistOnlineStudentInGroup(String exceptStudentId){
		boolean retVal = false;
		try{
			StringUtil.replaceNull(exceptStudentId);
			
			Iterator<ImsStudentInfo> obIter =  mStudentList.values().iterator();
			ImsStudentInfo studentInfo = null;
			while (obIter.hasNext()) {
				studentInfo = obIter.next();
				if(studentInfo == null) continue;
				
				if(!studentInfo.getID().equals(exceptStudentId) && studentInfo.isOnline()){
					retVal = true;
					break;
				}
			}
			
		}catch(Exception e) {
			MLog.e(e);
		}
		
		return retVal;
	}
	
	/**
	 * Returns false when no leader ID is set, when the leader is not in the member map, or after a
	 * logged exception.
	 */
	public boolean isLeaderOnline(){ 
		try{
			if(StringUtil.isNotNull(mGroupLeaderID)){
				ImsStudentInfo studentInfo =  mStudentList.get(mGroupLeaderID);
				if(studentInfo != null){ 
					return studentInfo.isOnline();
				}
			}
		}catch(Exception e){
			MLog.e(e);
		}
		return false;
	}
	
	public void setResultInfo(ImsGroupResultInfo resultInfo){
		mGroupResultInfo = resultInfo;
	}
	
	public ImsGroupResultInfo getResultInfo(){
		return mGroupResultInfo;
	}
}
