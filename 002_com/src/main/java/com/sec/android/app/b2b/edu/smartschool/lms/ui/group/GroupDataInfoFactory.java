/*
 * Builds a GroupDataInfo snapshot from a list of RequestGroups. getGroupDataInfo first runs
 * makeGroupData, which turns every student into a GroupMemberData and splits them into ungrouped
 * students (group id -1) and per-group GroupData objects with the leader first. It then runs
 * classfyStudent, which copies every member into a StudentList. Results live in static lists that
 * each call replaces, and only the synchronized entry point writes them.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.RequestStudents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupDataInfoFactory {
	
	/**
	 * These hold the output of the latest build; makeGroupData and classfyStudent assign fresh
	 * lists on every call before filling them.
	 */
	private static List<StudentList> mStudentInfoList;
	private static List<GroupMemberData> mGroupMemberDataList;
	private static List<GroupMemberData> mUnGroupMemberDataList;
	private static List<GroupMemberData> mStudentDataList;
	private static List<GroupData> mGroupDataList = new ArrayList<>();
	
	/**
	 * Orders groups by name, comparing a trailing space-separated integer numerically when the
	 * text before it matches. So "Group 4" sorts before "Group 12", where plain collation would
	 * put "Group 12" first.
	 */
	private static final Comparator<GroupData> myComparatorName = new Comparator<GroupData>() {
	    private final Collator   collator = Collator.getInstance();

	    @Override
	    public int compare(GroupData obj1, GroupData obj2) {
	    	int objCompare = -1;
	    	try {
	    		String name1 = obj1.getGroupName();
	    		String name2 = obj2.getGroupName();
	    		
	    		Integer idx1 = 0;
	    		Integer idx2 = 0;
	    		boolean digit1 = false;
	    		boolean digit2 = false;
	    		
	    		String temp1 = name1;
	    		String temp2 = name2;
	    		//To handle "Group 4" and "Group 12"
	    		int idxSpace1 = name1.lastIndexOf(" ");
	    		int idxSpace2 = name2.lastIndexOf(" ");
	    		
	    		// The substring starts at the space, so trim is needed before decode. A suffix
	    		// that is not a number, as in "Group A", throws NumberFormatException, which
	    		// leaves digit1 false and temp1 as the whole name.
	    		if(idxSpace1 != -1) {
	    			String decon = name1.substring(idxSpace1);
	    			decon = decon.trim();
	    			
	    			try {
	    				idx1 = Integer.decode(decon);
	    				digit1 = true;
	    				temp1 = name1.substring(0, idxSpace1);
	    			} catch(NumberFormatException exThird) {
	    				exThird.printStackTrace();
	    			}
	    		}
	    		if(idxSpace2 != -1) {
	    			String decon = name2.substring(idxSpace2);
	    			decon = decon.trim();
	    			
	    			try {
	    				idx2 = Integer.decode(decon);
	    				digit2 = true;
	    				temp2 = name2.substring(0, idxSpace2);
	    			} catch(NumberFormatException exSecond) {
	    				exSecond.printStackTrace();
	    			}
	    		}
	    		
	    		// Trace: "Group 4" vs "Group 12" gives temp "Group" on both sides and idx 4 < 12,
	    		// so the result is -1. "Group 4" vs "Team 2" has different prefixes, so the code
	    		// falls through to collation of the full names.
	    		if(digit1 && digit2 && temp1.equals(temp2)) {
	    			if(idx1 < idx2)
	    				objCompare = -1;
	    			else if(idx1 > idx2)
	    				objCompare = 1;
	    			else
	    				objCompare = 0;
	    		} else {
	    			objCompare = collator.compare(obj1.getGroupName().trim(), obj2.getGroupName().trim());
	    		}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
	        return objCompare;
	    }
	};
	
	/**
	 * Orders members by trimmed student name using the default-locale Collator; an exception
	 * returns -1.
	 */
	private static final Comparator<GroupMemberData> myComparatorStudentName = new Comparator<GroupMemberData>() {
	    private final Collator   collator = Collator.getInstance();

	    @Override
	    public int compare(GroupMemberData obj1, GroupMemberData obj2) {
	    	int objCompare = -1;
	    	try {
	    		objCompare = collator.compare(obj1.getStudentName().trim(), obj2.getStudentName().trim());
			} catch(Exception ex) {
				ex.printStackTrace();
			}
	        return objCompare;
	    }
	};
	
	/**
	 * Null input returns null. An empty list still yields a GroupDataInfo whose lists are all
	 * empty.
	 */
	public static synchronized GroupDataInfo getGroupDataInfo(List<RequestGroups> groupInfoList) {
		if(groupInfoList == null) {
			return null;
		}
		// Must run before classfyStudent, which reads the mStudentDataList filled here.
		makeGroupData(groupInfoList);
		classfyStudent(mStudentDataList);
		GroupDataInfo dataInfo = new GroupDataInfo(groupInfoList, mStudentInfoList,
				mStudentDataList, mGroupMemberDataList, mUnGroupMemberDataList, mGroupDataList);
		
		return dataInfo;
	}

	/**
	 * Each student is added to mStudentDataList in input order, whether grouped or not; only the
	 * grouped and ungrouped lists are sorted afterwards.
	 */
	private static void makeGroupData(List<RequestGroups> groupInfoList) {

		mGroupMemberDataList = new ArrayList<GroupMemberData>();
		mUnGroupMemberDataList = new ArrayList<GroupMemberData>();
		mStudentDataList = new ArrayList<GroupMemberData>();
		mGroupDataList = new ArrayList<>();

		for(RequestGroups iRequestGroups : groupInfoList) {
			GroupData mGroupData;
			GroupMemberData mGroupMemberData;
			if(iRequestGroups.getGroupId() != -1) {
				mGroupData = new GroupData(String.valueOf(iRequestGroups.getGroupId()),
						iRequestGroups.getGroupName(), iRequestGroups.getStudentCount());
				List<GroupMemberData> mFilterGroupMember = new ArrayList<GroupMemberData>();
				if(iRequestGroups.getStudents() != null) {
					for(RequestStudents iRequestStudents : iRequestGroups.getStudents()) {
						mGroupMemberData = new GroupMemberData()
						.withStudentID(iRequestStudents.getId())
						.withStudentName(iRequestStudents.getName().trim())
						.withIsLeader(iRequestStudents.isLeader())
						.withIDPictureURL(iRequestStudents.getImageUrl())
						.withGroupID(String.valueOf(iRequestGroups.getGroupId()))
						.withLoginId(iRequestStudents.getLoginId())
						.withGroupName(iRequestGroups.getGroupName());
						
						mFilterGroupMember.add(mGroupMemberData);
						mGroupMemberDataList.add(mGroupMemberData);

						// this is for classfyStudent method
						mStudentDataList.add(mGroupMemberData);
					}
				}

				// If several students are flagged as leader, the last one in input order is kept.
				GroupMemberData mGroupLeader = null;
				for(GroupMemberData iGroupMemberData : mFilterGroupMember) {
					if(iGroupMemberData.isLeader()) {
						mGroupLeader = iGroupMemberData;
					}
				}
				// Sorting comes before the leader move so the leader ends up first. For example,
				// Ann, Ben (leader), Cara sorts to Ann, Ben, Cara and then becomes Ben, Ann, Cara.
				Collections.sort(mFilterGroupMember, myComparatorStudentName);
				
				if(mGroupLeader != null) {
					mFilterGroupMember.remove(mGroupLeader);
					mFilterGroupMember.add(0, mGroupLeader);
				}

				mGroupData.withGroupMemberData(mFilterGroupMember);
				mGroupDataList.add(mGroupData);
			} else {
				if(iRequestGroups.getStudents() != null) {
					for(RequestStudents iRequestStudents : iRequestGroups.getStudents()) {
						// Ungrouped members get group id "-1" and have no leader flag or group
						// name set here.
						mGroupMemberData = new GroupMemberData()
						.withGroupID(iRequestGroups.getGroupId() + "")
						.withStudentID(iRequestStudents.getId())
						.withStudentName(iRequestStudents.getName().trim())
						.withLoginId(iRequestStudents.getLoginId())
						.withIDPictureURL(iRequestStudents.getImageUrl());

						mUnGroupMemberDataList.add(mGroupMemberData);
						// this is for classfyStudent method
						mStudentDataList.add(mGroupMemberData);
					}
				}
			}
		}

		// Groups use the numeric-suffix comparator, while ungrouped students are sorted by name.
		Collections.sort(mUnGroupMemberDataList, myComparatorStudentName);
		Collections.sort(mGroupDataList, myComparatorName);
	}
	
	/**
	 * studentDataList를 StudentList형태의 dataObject로 분류하여 주는 메소드
	 * @param studentDataList
	 */
	private static void classfyStudent(List<GroupMemberData> studentDataList) {
		mStudentInfoList = new ArrayList<StudentList>();
		for(GroupMemberData iGroupMemberData : studentDataList) {
			StudentList student = new StudentList();
			student.setGroupName(iGroupMemberData.getGroupName());
			// The group id string is parsed back to an int, so ungrouped students get -1.
			student.setGroupId(Integer.valueOf(iGroupMemberData.getGroupID()));
			student.setId(iGroupMemberData.getStudentID());
			student.setName(iGroupMemberData.getStudentName());
			student.setLeader(iGroupMemberData.isLeader());
			student.setImageUrl(iGroupMemberData.getIDPictureURL());
			student.setLoginId(iGroupMemberData.getLoginId());
			mStudentInfoList.add(student);
		}
	}
}
