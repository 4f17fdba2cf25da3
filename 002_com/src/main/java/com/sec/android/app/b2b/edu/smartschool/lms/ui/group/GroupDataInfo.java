/*
 * Splits students into groups of a chosen size, either in random order or sorted by login id. The
 * constructor keeps the caller's lists by reference, and startRandom and startAlphabetical clear
 * and refill them. The member list is rebuilt from the student data list and reordered, then cut
 * into consecutive runs that become new GroupData entries. The first member of each run is marked
 * leader and the rest are marked not leader. Because the lists are shared, the caller sees every
 * change without a return value.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class GroupDataInfo {
		private List<StudentList> mStudentInfoList = new ArrayList<StudentList>();
		private List<RequestGroups> mGroupInfoList = new ArrayList<RequestGroups>();
		private List<GroupData> mGroupDataList = new ArrayList<GroupData>();
		private List<GroupMemberData> mStudentDataList;
		private List<GroupMemberData> mUnGroupMemberDataList;
		private List<GroupMemberData> mGroupMemberDataList;
		private int mLocalID;
		public static final String GROUP_DATA_INFO = "group_data_info";
		public static final int UNGROUP_ID = -1;
		
		/**
		 * Each list stored here is the caller's own object. The start methods call clear and add
		 * on the group data, group member and ungroup lists, so those lists must be non-null and
		 * modifiable.
		 */
		public GroupDataInfo(List<RequestGroups> groups, List<StudentList> students,
				List<GroupMemberData> studentDataList, List<GroupMemberData> groups_member_data_list,
				List<GroupMemberData> ungroup_member_data_list, List<GroupData> dl) {
			this.mStudentInfoList = students;
			this.mStudentDataList = studentDataList;
			this.mGroupMemberDataList = groups_member_data_list;
			this.mUnGroupMemberDataList = ungroup_member_data_list;
			this.mGroupDataList = dl;
			this.mGroupInfoList = groups;
		}
		
		public boolean hasStudent() {
			// Checks the student info list, while getNewGroupCount takes its size from the student
			// data list, so both must describe the same students.
			return (this.mStudentInfoList != null) && !this.mStudentInfoList.isEmpty();
		}

		public boolean hasGroup() {
			return (this.mGroupDataList != null) && !this.mGroupDataList.isEmpty();
		}

		public List<StudentList> getStudentInfoList() {
			return mStudentInfoList;
		}

		public List<RequestGroups> getGroupInfoList() {
			return mGroupInfoList;
		}
		
		public List<GroupData> getGroupDataList() {
			return mGroupDataList;
		}

		public List<GroupMemberData> getStudentDataList() {
			return mStudentDataList;
		}
		
		public List<GroupMemberData> getUnGroupMemberDataList()	{
			return mUnGroupMemberDataList;
		}

		public List<GroupMemberData> getGroupMemberDataList() {
			return mGroupMemberDataList;
		}

		public int getNewGroupCount(int initAmount) {
			int groupAmount = 0;
			if (hasStudent() && initAmount != 0) {
				// Rounds up, so a partial group still gets its own group: 23 students with
				// initAmount 5 gives (23 + 4) / 5 = 5 groups. An initAmount of 0 returns 0 instead
				// of dividing by zero.
				groupAmount = (mStudentDataList.size() + initAmount - 1) / initAmount;
			}
			return groupAmount;
		}

		public void startRandom(int initAmount) {
			// Old groups are dropped before the shuffle refills the member list, so each call
			// starts over.
			mGroupDataList.clear();
			shuffleListForRandom();
			int groupCount = getNewGroupCount(initAmount);
			int position = 0;
			mLocalID = 1;
			for (int i = 0; i < groupCount; i++) {
				// Ids and names count up from 1. With 5 groups the ids run from ML_RANDOM1 to
				// ML_RANDOM5, and each name is the group_group string, a space and the same
				// number.
				String groupID = GroupData.LOCAL_RANDOM_ID_KEY + mLocalID;
				String groupName = LMSBasicInfo.getString(R.string.group_group) + " " + mLocalID;
				GroupData randomGroup =  new GroupData(groupID).withGroupName(groupName);
				List<GroupMemberData> groupMemberList = new ArrayList<GroupMemberData>();
				// The position check ends the last group early. With 23 students and initAmount 5,
				// the fifth group takes positions 20 to 22, so it has three members and position
				// 20 is its leader.
				for (int j = 0; j < initAmount && position < mGroupMemberDataList.size(); j++) {
					GroupMemberData studentData = mGroupMemberDataList.get(position++);
					if (j == 0) {
						// Leader flags are written on the shared GroupMemberData objects, so this
						// overwrites any flags left by an earlier run.
						studentData.setIsLeader(true);
					}
					else {
						studentData.setIsLeader(false);
					}
					groupMemberList.add (studentData);
				}
				randomGroup.withGroupMemberData(groupMemberList);
				mGroupDataList.add(randomGroup);
				mLocalID++;
			}
		}

		public void startAlphabetical(int initAmount) {
			mGroupDataList.clear();
			shuffleListForAlphabetical();
			int groupAmount = getNewGroupCount(initAmount);
			int position = 0;
			mLocalID = 1;
			for (int i = 0; i < groupAmount; i++) {
				// Ids use the same prefix as startRandom, so both methods produce ids of the same
				// form.
				String groupID = GroupData.LOCAL_RANDOM_ID_KEY + mLocalID;
				String groupTitle =  LMSBasicInfo.getString(R.string.group_group)  + " " + mLocalID;
				GroupData randomGroup = new GroupData(groupID).withGroupName(groupTitle);
				List<GroupMemberData> groupMemberList = new ArrayList<GroupMemberData>();
				for (int j = 0; j < initAmount && position < mGroupMemberDataList.size(); j++) {
					GroupMemberData studentData = mGroupMemberDataList.get(position++);
					if (j == 0) {
						studentData.setIsLeader(true);
					} 
					else {
						studentData.setIsLeader(false);
					}
					groupMemberList.add(studentData);
				}
				randomGroup.withGroupMemberData(groupMemberList);
				mGroupDataList.add(randomGroup);
				mLocalID++;
			}
		}

		private void shuffleListForRandom() {
			mGroupMemberDataList.clear();
			mUnGroupMemberDataList.clear();
			// The member list becomes a fresh copy of the student data list on each call, so
			// reordering it never changes the order of mStudentDataList itself.
			for (GroupMemberData iStudentDatalist : mStudentDataList) {
				mGroupMemberDataList.add(iStudentDatalist);
			}
			int count = mGroupMemberDataList.size();
		    Random randomGenerator = new Random();
		    // Move a randomly chosen member from the unvisited front part to the end
		    while(count > 1){
		    	int randomPos = randomGenerator.nextInt(count);
		    	GroupMemberData iSelected = mGroupMemberDataList.get(randomPos);
		    	mGroupMemberDataList.remove(iSelected);
		    	mGroupMemberDataList.add(iSelected);
		    	count--;
		    }
		}

		private void shuffleListForAlphabetical() {
			mGroupMemberDataList.clear();
			mUnGroupMemberDataList.clear();
			for (GroupMemberData iStudentDatalist : mStudentDataList) {
				mGroupMemberDataList.add(iStudentDatalist);
			}
			// String.compareTo orders by character code, so uppercase ids sort before lowercase
			// ones, and every login id must be non-null.
			Collections.sort(mGroupMemberDataList, new Comparator<GroupMemberData>(){
	             @Override
	             public int compare(GroupMemberData an1, GroupMemberData an2) {
	                 return an1.getLoginId().compareTo(an2.getLoginId());
	                    
	             }
	          });
		}
	}
