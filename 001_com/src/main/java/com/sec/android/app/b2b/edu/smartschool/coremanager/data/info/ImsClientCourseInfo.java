/*
 * Extends the shared course data with the view of one student client: its own student id, its
 * current group and a separate list of group contents. Content lookups search the inherited
 * module, registered and received maps in a fixed order and return the first match, so an entry in
 * an earlier map shadows a matching one in a later map. Group changes go through the inherited add
 * and move helpers before mMyGroupInfo is swapped, and the note-share helper acts on the students
 * of that group.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsGroupSort;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;

public class ImsClientCourseInfo extends ImsCourseInfo
{
	
	/**
	 * Id of the student this client represents; setMyGroupInfo(String) and getMyStudentInfo both
	 * key on it, and it is null after the no-argument constructor.
	 */
	private String				mMyStudentID	= null;
	private ImsGroupInfo		mMyGroupInfo = null;
	/**
	 * Kept apart from the inherited content maps; only getUserGroupContentInfoFromFileName
	 * searches it, and it accepts duplicates.
	 */
	private ArrayList<ImsContentInfo> mGroupContentsList = new ArrayList<>();
	
	public ImsClientCourseInfo(String myStudentId, String course_id, String course_name, String lesson_id, String lesson_name, String lesson_date) {
		
		super(course_id, course_name, lesson_id , lesson_name, lesson_date);
		
		mMyStudentID = myStudentId;
	}

	public ImsClientCourseInfo() {
		// Every shorter constructor chains to the six-argument one, passing null for each value it
		// omits.
		this(null, null, null, null, null , null);
	}
	
	public ImsClientCourseInfo(String myStudentId) {
		
		this(myStudentId, null, null, null, null , null);
	}
	
	public ImsClientCourseInfo(String myStudentId, String course_id, String course_name) {
		
		this(myStudentId, course_id, course_name, null, null , null);
	}
	
	/**
	 * Compares only the file-name part of each content's full path, checking registered content
	 * before received content; group contents are not searched, and a name rejected by
	 * StringUtil.isNotNull returns null.
	 */
	public ImsContentInfo getUserContentInfoFromFileName(String contentFileName)
	{
		ImsContentInfo retContent = null;
		
		boolean isFound = false;
		
		if(StringUtil.isNotNull(contentFileName) == true) {
			// 등록 콘텐츠 검색
			if(isFound == false && mContentNewList != null && mContentNewList.size() > 0) {
				for(ImsContentInfo content : mContentNewList.values()) {
					if(content != null) {
						String curFileName = FileUtil.getFileName(content.getFileFullName()); 
						if(contentFileName.equals(curFileName) == true) {
							retContent = content;
							isFound = true;
							break;
						}
					}
				}
			}
			// 수신 콘텐츠 검색
			if(isFound == false && mContentReceivedList != null && mContentReceivedList.size() > 0) {
				// Reached only when the registered search found nothing, so a name present in both
				// maps yields the registered entry.
				for(ImsContentInfo content : mContentReceivedList.values()) {
					if(content != null) {
						String curFileName = FileUtil.getFileName(content.getFileFullName()); 
						if(contentFileName.equals(curFileName) == true) {
							retContent = content;
							break;
						}
					}
				}
			}
		
			// 그룹 콘텐츠 검색 제외
		}
		
		return retContent;
	}
	
	/**
	 * Matches the full path exactly, searching module, then registered, then received content, and
	 * logs the result whether or not one was found.
	 */
	public ImsContentInfo getContentInfoFromFilePath(String contentFilePath)
	{
		ImsContentInfo retContent = null;
		
		boolean isFound = false;
		
		if(StringUtil.isNotNull(contentFilePath) == true) {
			
			// 모듈 콘텐츠 검색
			if(isFound == false && mContentNewList != null && mContentModuleList.size() > 0) {
				for(ImsContentInfo content : mContentModuleList.values()) {
					if(content != null) {
						if(contentFilePath.equals(content.getFileFullName()) == true) {
							retContent = content;
							isFound = true;
							break;
						}
					}
				}
			}
			
			// 등록 콘텐츠 검색
			if(isFound == false && mContentNewList != null && mContentNewList.size() > 0) {
				for(ImsContentInfo content : mContentNewList.values()) {
					if(content != null) {
						if(contentFilePath.equals(content.getFileFullName()) == true) {
							retContent = content;
							isFound = true;
							break;
						}
					}
				}
			}
			// 수신 콘텐츠 검색
			if(isFound == false && mContentReceivedList != null && mContentReceivedList.size() > 0) {
				for(ImsContentInfo content : mContentReceivedList.values()) {
					if(content != null) {

						if(contentFilePath.equals(content.getFileFullName()) == true) {
							retContent = content;
							break;
						}
					}
				}
			}
		}
		MLog.i("[getContentInfoFromFilePath] retContent : " + retContent);
		return retContent;
	}
	
	/**
	 * Matches on file name plus size: the file at contentFilePath must have the recorded size, so
	 * a same-named file of another size is not matched. Because of the short-circuit, the size is
	 * read only for candidates whose name already matches.
	 */
	public ImsContentInfo getContentInfoFromFileName(String fileName, String contentFilePath)
	{
		ImsContentInfo retContent = null;
		
		boolean isFound = false;
		
		if(StringUtil.isNotNull(contentFilePath) == true) {
			
			// 모듈 콘텐츠 검색
			if(isFound == false && mContentNewList != null && mContentModuleList.size() > 0) {
				for(ImsContentInfo content : mContentModuleList.values()) {
					if(content != null) {
						if(fileName.equals(content.getFileName()) == true && FileUtil.getFileSize(contentFilePath) == content.getFileSize()) {
							retContent = content;
							isFound = true;
							break;
						}
					}
				}
			}
			
			// 등록 콘텐츠 검색
			if(isFound == false && mContentNewList != null && mContentNewList.size() > 0) {
				for(ImsContentInfo content : mContentNewList.values()) {
					if(content != null) {
						if(fileName.equals(content.getFileName()) == true && FileUtil.getFileSize(contentFilePath) == content.getFileSize()) {
							retContent = content;
							isFound = true;
							break;
						}
					}
				}
			}
			// 수신 콘텐츠 검색
			if(isFound == false && mContentReceivedList != null && mContentReceivedList.size() > 0) {
				for(ImsContentInfo content : mContentReceivedList.values()) {
					if(content != null) {

						if(fileName.equals(content.getFileName()) == true && FileUtil.getFileSize(contentFilePath) == content.getFileSize()) {
							retContent = content;
							break;
						}
					}
				}
			}
		}
		MLog.i("[getContentInfoFromFilePath] retContent : " + retContent);
		return retContent;
	}
	
	public ImsContentInfo getUserGroupContentInfoFromFileName(String contentFileName)
	{
		ImsContentInfo retContent = null;
		
		// An empty name returns null without scanning; only entries flagged as user contents are
		// compared, by the file-name part of their full path.
		if(contentFileName.isEmpty())
			return retContent;
		
		ImsContentInfo content;
		
		for(int i=0; i<mGroupContentsList.size(); i++)
		{
			content = mGroupContentsList.get(i);
			if(content != null && content.isUserContents())
			{
				String curFileName = FileUtil.getFileName(content.getFileFullName()); 
				if(contentFileName.equals(curFileName) == true) {
					retContent = content;
					break;
				}
			}
		}
		
		return retContent;
	}
	
	public boolean addGroupContentInfo(ImsContentInfo content)
	{
		boolean retVal = false;
		
		// A null content is refused with false; the same content can be added more than once.
		if(content != null) {
			mGroupContentsList.add(content);
			retVal = true;
		}
		
		return retVal;
	}
	
	public ArrayList<ImsContentInfo> getGroupContentsInfoList()
	{
		// Returns the live list, so callers that modify it change this object's group contents.
		return mGroupContentsList;
	}
	
	public ArrayList<ImsGroupInfo> getGroupInfoList()
	{
		ArrayList<ImsGroupInfo> retList = new ArrayList<>();
		
		// Returns null rather than an empty list when there are no groups, so callers must check
		// for null; otherwise a fresh list is copied from the group map and sorted by name,
		// leaving the map itself untouched.
		if(mGroupList != null && mGroupList.isEmpty() == false) {
			
			retList.addAll(mGroupList.values());
			
			// 이름순으로 소트한다. 
			mGroupSort.changeExecute(ImsGroupSort.SORT_TYPE_GROUP.NAME, retList);
			
			if(retList.size() == 0) retList = null;
		}
		else	retList = null;
		
		return retList;
	}
	
	public ImsGroupInfo getMyGroupInfo()
	{
		return mMyGroupInfo;
	}
	
	public void setMyGroupInfo(ImsGroupInfo groupInfo)
	{
		mMyGroupInfo = groupInfo;
	}
	
	public void setMyGroupInfo(String destGroupID)
	{
		String srcGroupID = null;
		
		// srcGroupID decides between moving the student out of the current group and adding them
		// to the destination as a first group.
		if(mMyGroupInfo != null) srcGroupID = mMyGroupInfo.getID();
		
		// A null destination changes nothing. mMyGroupInfo is replaced only when getGroupInfo
		// finds the destination, so an unknown id keeps the old group object even after the move
		// or add call.
		if(destGroupID != null) {
			if(srcGroupID != null) {
				moveStudentInGroup(mMyStudentID, srcGroupID, destGroupID);
			}
			else {
				addStudentInGroup(mMyStudentID, destGroupID);
			}
			
			ImsGroupInfo myGroupInfo = getGroupInfo(destGroupID);
			if(myGroupInfo != null) {
				mMyGroupInfo = myGroupInfo;
			}
		}
	}
	
	public void setMyStudentID(String studentId)
	{
		mMyStudentID = studentId;
	}
	
	public String getMyStudentID()
	{
		return mMyStudentID;
	}
	
	public String getMyStudentName()
	{
		// Expects mMyStudentID to resolve to a student, since the returned info is used without a
		// null check.
		ImsStudentInfo stdInfo = getMyStudentInfo();
		return stdInfo.getName();
	}

	public ImsStudentInfo getMyStudentInfo()
	{
		return getStudentInfo(mMyStudentID);
	}
	
	// 그룹내 온라인 학생의 노트 공유 설정 
	public int setNoteShareStatusInMyGroup(boolean setValue)
	{
		// Returns how many students were updated: 0 with no current group, otherwise the number of
		// non-null online members, each getting both share flags set to setValue.
		int count = 0;
		
		if(mMyGroupInfo != null) {
			
			ArrayList<ImsStudentInfo> myGroupStudentList = mMyGroupInfo.getGroupStudentList(true);
			
			for(int i = 0; i < myGroupStudentList.size(); i++)
			{
				ImsStudentInfo student = myGroupStudentList.get(i);
				
				if(student != null && student.isOnline() == true) {
					student.setNoteShare(setValue);
					student.setNoteSharePresenter(setValue);
					count++;
				}
			}
		}
		
		return count;
	}
	
}
