/*
 * Holds the server-side state of one course session: groups, students and three content maps, one
 * each for module, new and received content. File lookups search those three maps in that fixed
 * order and return the first match, while the synchronization and content JSON methods read only
 * the new and received maps. Group listings sort the real groups and append a synthetic group for
 * students whose group ID is null or "-1", named from a string resource through the stored
 * Context. The other methods bulk-update online students' share flags or build JSON from the
 * student, lecture and content data.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsContentSort;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsGroupSort;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsStudentSort;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImsServerCourseInfo extends ImsCourseInfo {
	/**
	 * It contain context from Application
	 */
	private Context mContext = null;

	/**
	 * All five maps are created empty here, so a new instance never starts with null maps.
	 */
	public ImsServerCourseInfo(Context context, String courseID,
			String courseName, String lectureID, String lectureName,
			String lessonDate) {
		super(courseID, courseName, lectureID, lectureName, lessonDate);

		mContext = context;

		mGroupList = new HashMap<String, ImsGroupInfo>(); // Create group hash
		mStudentList = new HashMap<String, ImsStudentInfo>();
		
		mContentModuleList = new HashMap<String, ImsContentInfo>(); 
		mContentNewList = new HashMap<String, ImsContentInfo>(); 
		mContentReceivedList = new HashMap<String, ImsContentInfo>(); 
	}

	public ImsServerCourseInfo(Context context) {
		this(context, null, null, null, null, null);
	}

	public ImsServerCourseInfo(Context context, String courseID,
			String courseName) {
		this(context, courseID, courseName, null, null, null);
	}
	
	/**
	 * Merges new and received content into one map keyed by synchronization ID, skipping entries
	 * for which StringUtil.isNull holds on that ID. Received content is added second, so when both
	 * maps share a synchronization ID the received entry wins.
	 */
	public Map<String, ImsContentInfo> getContentForSyncronize(){
		Map<String, ImsContentInfo> mapData = new HashMap<String, ImsContentInfo>();
		List<ImsContentInfo> contentList = new ArrayList<ImsContentInfo>();
		contentList.addAll(mContentNewList.values());
		contentList.addAll(mContentReceivedList.values());
		
		ImsContentInfo contentInfo = null;
		for(ImsContentInfo content : contentList){
			if(content == null) continue;
			contentInfo = content;
			if(!StringUtil.isNull(contentInfo.getSynchronizationId())){
				mapData.put(contentInfo.getSynchronizationId(), contentInfo);
			}
		}
		
		return mapData;
	}
	
	/**
	 * Returns null when filePath is empty or is not an existing regular file. Otherwise returns
	 * the first content whose full file name equals filePath exactly, searching module, then new,
	 * then received content; within one map the HashMap's iteration order decides.
	 */
	public ImsContentInfo getContentInfoByFile(String filePath){
		ImsContentInfo retData = null;
		File f = null;
		ImsContentInfo content = null;
		boolean isFound = false;
		if(TextUtils.isEmpty(filePath)) {
			MLog.w(" Invaild param, filePath is null or empty");
			return retData;
		}
		
		f = new File(filePath);
		if(!f.exists() || !f.isFile()) {
			MLog.w(" Not exist file info. filePath:" + filePath);
			return retData;
		}
		
		if(mContentModuleList != null && mContentModuleList.size() > 0){
			Iterator<ImsContentInfo> iterator = mContentModuleList.values().iterator();
			while (iterator.hasNext()) {
				content = iterator.next();
				if(content == null) continue;
				
				if(filePath.equals(content.getFileFullName())){
					retData = content;
					isFound = true;
					break;
				}
			}
		}
		
		if(!isFound && mContentNewList != null && mContentNewList.size() > 0){
			Iterator<ImsContentInfo> iterator = mContentNewList.values().iterator();
			while (iterator.hasNext()) {
				content = iterator.next();
				if(content == null) continue;
				
				if(filePath.equals(content.getFileFullName())){
					retData = content;
					isFound = true;
					break;
				}
			}
		}
		
		if(!isFound && mContentReceivedList != null && mContentReceivedList.size() > 0){
			Iterator<ImsContentInfo> iterator = mContentReceivedList.values().iterator();
			while (iterator.hasNext()) {
				content = iterator.next();
				if(content == null) continue;
				
				if(filePath.equals(content.getFileFullName())){
					retData = content;
					break;
				}
			}
		}
		
		return retData;
	}
	
	/**
	 * Uses the same search order and preconditions, but a content matches when its file name
	 * equals fileName and its recorded size equals the size of the file at filePath; fileName must
	 * be non-null because equals is called on it.
	 */
	public ImsContentInfo getContentInfoByFileName(String fileName, String filePath){
		ImsContentInfo retData = null;
		File f = null;
		ImsContentInfo content = null;
		boolean isFound = false;
		if(TextUtils.isEmpty(filePath)) {
			MLog.w(" Invaild param, filePath is null or empty");
			return retData;
		}
		
		f = new File(filePath);
		if(!f.exists() || !f.isFile()) {
			MLog.w(" Not exist file info. filePath:" + filePath);
			return retData;
		}
		
		if(mContentModuleList != null && mContentModuleList.size() > 0){
			Iterator<ImsContentInfo> iterator = mContentModuleList.values().iterator();
			while (iterator.hasNext()) {
				content = iterator.next();
				if(content == null) continue;
				
				if(fileName.equals(content.getFileName()) && FileUtil.getFileSize(filePath) == content.getFileSize()){
					retData = content;
					isFound = true;
					break;
				}
			}
		}
		
		if(!isFound && mContentNewList != null && mContentNewList.size() > 0){
			Iterator<ImsContentInfo> iterator = mContentNewList.values().iterator();
			while (iterator.hasNext()) {
				content = iterator.next();
				if(content == null) continue;
				
				if(fileName.equals(content.getFileName()) && FileUtil.getFileSize(filePath) == content.getFileSize()){
					retData = content;
					isFound = true;
					break;
				}
			}
		}
		
		if(!isFound && mContentReceivedList != null && mContentReceivedList.size() > 0){
			Iterator<ImsContentInfo> iterator = mContentReceivedList.values().iterator();
			while (iterator.hasNext()) {
				content = iterator.next();
				if(content == null) continue;
				
				if(fileName.equals(content.getFileName()) && FileUtil.getFileSize(filePath) == content.getFileSize()){
					retData = content;
					break;
				}
			}
		}
		
		return retData;
	}
	
	
	/**
	 * Looks up the student, then the group by the student's group ID. Returns null when the ID is
	 * empty, the student has no group ID, or a step throws, for example when getStudentInfo gives
	 * null.
	 */
	public ImsGroupInfo getGroupInfoByStudentId(String studentID) {
		ImsGroupInfo info = null;
		try {
			if (StringUtil.isNull(studentID)) {
				MLog.e("Student ID is empty");
			} else {
				ImsStudentInfo studentInfo = getStudentInfo(studentID);
				if (StringUtil.isNull(studentInfo.getGroupId())) {
					MLog.e("Not found group info inner student ID:" + studentID);
				} else {
					info = getGroupInfo(studentInfo.getGroupId());
				}
			}
		} catch (Exception e) {
			MLog.e("", e);
		}
		return info;
	}

	
	/**
	 * Includes the unassigned-students group.
	 */
	public ArrayList<ImsGroupInfo> getGroupInfoList() {
		
		return getGroupInfoList(true);
	}

	
	/**
	 * Sorts the real groups by name and adds the synthetic "-1" group only when at least one
	 * student is unassigned. Its name comes from a string resource, so if that lookup throws (for
	 * example with a null Context) it is left out and the error is logged.
	 */
	public ArrayList<ImsGroupInfo> getGroupInfoList(boolean isIncludeUnGroup) {
		ArrayList<ImsGroupInfo> retList = new ArrayList<ImsGroupInfo>();
		ImsGroupInfo imsUnGroupInfo=null;
		retList.addAll(mGroupList.values());
		
		//기본 정렬
		mGroupSort.changeExecute(ImsGroupSort.SORT_TYPE_GROUP.NAME, retList);
		
		if(isIncludeUnGroup){
			try {
				List<ImsStudentInfo> unGroupStudentList = getStudentListNotInGroup();
				if (unGroupStudentList != null && unGroupStudentList.size() > 0) {//add Ungroup into groupList
					
					imsUnGroupInfo = new ImsGroupInfo();
					imsUnGroupInfo.setID("-1");
					String stringUnGroup = mContext.getResources().getString(R.string.students_general_info_not_assigned);
					imsUnGroupInfo.setName(stringUnGroup);
					imsUnGroupInfo.setStudentList(unGroupStudentList);
					
					// Added after the sort, so the unassigned group always comes last.
					retList.add(imsUnGroupInfo);
				}
			} catch (Exception e) {
				MLog.e(e);
			}	
		}
		
		return retList;
	}
	
	/**
	 * Get not assigned student list (group id is "-1")
	 */
	public List<ImsStudentInfo> getStudentListNotInGroup(){
		// A null group ID is replaced with "-1" before comparing, so students with group ID null
		// or "-1" are collected and one with "3" is not. The result is sorted by name even after a
		// logged exception.
		List<ImsStudentInfo> studentList = new ArrayList<ImsStudentInfo>();
		try {
			
			ArrayList<ImsStudentInfo> studentInfoList = getStudentInfoList(false);
			if (studentInfoList == null || studentInfoList.isEmpty()) return studentList;
			
			ImsStudentInfo studentInfo = null;
			Iterator<ImsStudentInfo> studentIt = studentInfoList.iterator();
			while (studentIt.hasNext()) {
				studentInfo = studentIt.next();
				if (studentInfo == null)continue;
				
				if("-1".equals(StringUtil.replaceNull(studentInfo.getGroupId(),"-1"))){
					studentList.add(studentInfo);
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		mStudentSort.changeExecute(ImsStudentSort.SORT_TYPE_STUDENT.NAME, studentList);
		
		return studentList;
	}
	
	/**
	 * Clears the old map before swapping in groupData, so anyone still holding the map from
	 * getAllGroupInfo sees it emptied; groupData itself is stored, not copied.
	 */
	public void setAllGroupInfo(HashMap<String, ImsGroupInfo> groupData) {
		mGroupList.clear();
		mGroupList = null;
		mGroupList = groupData;
	}

	/**
	 * Returns the live map, so changes made through it alter this course's groups.
	 */
	public HashMap<String, ImsGroupInfo> getAllGroupInfo() {
		return mGroupList;
	}
	
	/**
	 * Set shared screen status for all online students
	 * 
	 * @param setValue
	 *            : Shared screen status value
	 * @return number of online students whose status was updated
	 */
	public int setStatusScreenShareAll(boolean setValue) {
		// Walks a list copy of the student values, skipping null and offline students without
		// counting them. For example, five students with three online sets three flags and returns
		// 3.
		int count = 0;

		List<ImsStudentInfo> studentList = new ArrayList<ImsStudentInfo>( mStudentList.values());
		ImsStudentInfo studentInfo = null;

		for (ImsStudentInfo student : studentList) {
			studentInfo = student;
			if (studentInfo == null) {
				continue;
			}

			if (!studentInfo.isOnline()) {
				continue;
			}

			studentInfo.setScreenShare(setValue);
			count++;
		}
		return count;
	}
	
	/**
	 * Set sharing note status for all online students
	 * 
	 * @param setValue
	 *            : Share note status value
	 * 
	 * @return number of online students whose status was updated
	 */
	public int setStatusNoteShareStatusAll(boolean setValue) {
		// Same walk as setStatusScreenShareAll, but it updates the note-share flag instead.
		int count = 0;

		List<ImsStudentInfo> studentList = new ArrayList<ImsStudentInfo>( mStudentList.values());
		ImsStudentInfo studentInfo = null;

		for (ImsStudentInfo student : studentList) {
			studentInfo = student;
			if (studentInfo == null) {
				continue;
			}

			if (!studentInfo.isOnline()) {
				continue;
			}

			studentInfo.setNoteShare(setValue);
			count++;
		}
		return count;
	}
	
	/**
	 * Serialises each student with a non-empty ID, and idx advances only on a successful put, so
	 * skipped students leave no gaps. Returns null when there are no students or on an exception;
	 * if every student is skipped, the array is empty.
	 */
	public JSONArray getStudentInfoToJSON(){
	  	try{
	  		
			ArrayList<ImsStudentInfo> studentList = getStudentInfoList(false);
			if(studentList == null || studentList.isEmpty()) return null;
			
			int idx = 0;
			JSONArray array = new JSONArray();
			JSONObject studentObj = null;
			ImsStudentInfo studentInfo = null;
			Iterator<ImsStudentInfo> it = studentList.iterator();
			while (it.hasNext()) {
				studentInfo = it.next();
				if (studentInfo == null || StringUtil.isNull(studentInfo.getID())) continue;
				
				studentObj = studentInfo.getStudentJSONObj();
				if(studentObj != null){
					array.put(idx, studentObj);
					idx++;
				}
			}
	  		
			return array;
	  	}catch(Exception e){
	  		MLog.e(e);
	  	}
	  	
	  	return null;
	  }
	
	/**
	 * Null or empty input returns null. Each ID is resolved on its own, so an ID whose student is
	 * missing or throws is skipped without dropping the rest, and a repeated ID gives a repeated
	 * entry: IDs [a, x, a] with x missing give [a, a].
	 */
	public JSONArray getStudentInfoToJSON(List<String> studentIdList){
	  	
		if(studentIdList == null || studentIdList.isEmpty()) return null;
		
	  	JSONArray array = null;
	  	JSONObject studentObj = null;
	  	try{
	  		
			array = new JSONArray();
			ImsStudentInfo studentInfo = null;
			int idx = 0;
			Iterator<String> studentIdIt = studentIdList.iterator();
			while(studentIdIt.hasNext()){
				String studentID = studentIdIt.next();
				
				try {
					studentInfo = getStudentInfo(studentID);
					if (studentInfo == null || StringUtil.isNull(studentInfo.getID()))
						continue;

					studentObj = studentInfo.getStudentJSONObj();
					if (studentObj != null) {
						array.put(idx, studentObj);
						idx++;
					}
				} catch (Exception e) {
					MLog.e(e);
				}
			}
	  		
	  	}catch(Exception e){
	  		MLog.e(e);
	  		array = null;
	  	}
	  	
	  	return array;
	  }

	/**
	 * Wraps one ID in a list; an empty ID returns null.
	 */
	public JSONArray getStudentInfoToJSON(String studentId){
		if (StringUtil.isNull(studentId)) return null;
		
		List<String> studentIdList = new ArrayList<String>();
		studentIdList.add(studentId);
		return getStudentInfoToJSON(studentIdList);
	}
	
	/**
	 * Always holds statusId, but "students" is added only when the array is non-null, so a null or
	 * empty ID list gives an object with statusId alone. Returns null only if building the object
	 * throws.
	 */
	public JSONObject getStudentInfoToJSON(int statusId, List<String> studentIdList){
	  	
	  	JSONObject object = null;
	  	try{
	  		object = new JSONObject();
	  		
	  		object.put("statusId", statusId);
	  		
	  		JSONArray studentArray = getStudentInfoToJSON(studentIdList);
	  		if(studentArray != null){
	  			object.put("students", studentArray);
	  		}
	  	}catch(Exception e){
	  		MLog.e(e);
	  		object = null;
	  	}
	  	
	  	return object;
	  }
	
	/**
	 * Single-ID form of the method above, following the same shape rules.
	 */
	public JSONObject getStudentInfoToJSON(int statusId, String studentId){
	  	
	  	JSONObject object = null;
	  	try{
	  		object = new JSONObject();
	  		
	  		object.put("statusId", statusId);
	  		
	  		JSONArray studentArray = getStudentInfoToJSON(studentId);
	  		if(studentArray != null){
	  			object.put("students", studentArray);
	  		}
	  	}catch(Exception e){
	  		MLog.e(e);
	  		object = null;
	  	}
	  	
	  	return object;
	  }
	
	
	/**
	 * Returns null when StringUtil.isNull holds for getID or getLectureID, or when a getter throws
	 * while building, for example on a null monitoring mode.
	 */
	public JSONObject getJSONLectureInfo() {
		if(StringUtil.isNull(getID()) || StringUtil.isNull(getLectureID())) return null;
		
		JSONObject object = null;

		try {
			object = new JSONObject();

			object.put("teacherId", getID());
			object.put("teacherLmsId", getLmsID());
			object.put("teacherName", getName());
			object.put("lectureId", getLectureID());
			object.put("monitoring", getMonitoringMode().getId());
			object.put("deviceType", 1);

		} catch (Exception e) {
			MLog.e(e);
			object = null;
		}

		return object;
	  }
	
	/**
	 * New content sorted with newContentSort comes first, then received content sorted with
	 * receivedContentSort; module content is left out and deleted entries are skipped. On an
	 * exception, the entries added so far are returned.
	 */
	public JSONArray getJSONContentInfo(){
		JSONArray contentArr = new JSONArray();
		
		try{
			List<ImsContentInfo> contentList = new ArrayList<ImsContentInfo>();
			List<ImsContentInfo> tempList = new ArrayList<ImsContentInfo>();
			tempList.addAll(mContentNewList.values());
			Collections.sort(tempList, ImsContentSort.newContentSort);
			contentList.addAll(tempList);
			
			tempList.clear();
			tempList.addAll(mContentReceivedList.values());
			Collections.sort(tempList, ImsContentSort.receivedContentSort);
			contentList.addAll(tempList);
			
			
			JSONObject jsonObj = null;
			Iterator<ImsContentInfo> iter = contentList.iterator();
			while(iter.hasNext()) {
				ImsContentInfo contentInfo = iter.next();
				if(contentInfo.isDeleted()) continue;
				
				jsonObj = contentInfo.toJSONObject();
				if(jsonObj != null) contentArr.put(jsonObj);
			}
		}catch(Exception e){
		      MLog.e(e);
		}
		
		return contentArr;
	}
}
