package com.sec.android.app.b2b.edu.smartschool.coremanager.application.base;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

public interface ICourseMgrInterface {
	/**
	 * 새로운 문서 추가한 경우
	 * 
	 * @param studentId
	 * @param contentInfo
	 */
	public void onAddContent(String studentId, ImsContentInfo contentInfo);

	/**
	 * 문서 다운 받고 있는 진행율
	 * 
	 * @param studentId
	 * @param progress
	 */
	public void onProgressDownloadContent(String studentId, int progress);
	
	/**
	 * 수업 변경을 알림
	 * 
	 * @param teacherId
	 * @param contentId
	 */
	public void onLectureChange(String teacherId, String contentId);
	
	/**
	 * 학생 상태가 변경된 경우 알림
	 * 
	 * @param studentName
	 * @param status
	 */
	public void onChangeStudentStatus(String studentName, ImsStudentInfo.STATUS status);
	
	/**
	 * 학생 디바이스를 제거 할 경우 알림
	 * 
	 * @param arrList
	 */
	public void onRemoveStudents(List<ImsStudentInfo> arrList);
	
	/**
	 * 그룹 목록이 변경된 경우 알림
	 * 
	 */	
	public void onChangeGroupList();
}
