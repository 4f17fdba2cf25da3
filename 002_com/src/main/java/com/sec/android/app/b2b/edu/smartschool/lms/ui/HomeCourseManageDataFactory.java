/*
 * Converts CourseList records into HomeCourseManageData rows and later derives request lists from
 * the edited rows. getCourseManageDataInfo rebuilds one static list that every caller shares,
 * while the other static methods read only the row list they are given.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeCourseManageDataFactory {
	
	/**
	 * Replaced by a new list on each non-null build, so a reference handed out earlier keeps the
	 * old rows.
	 */
	private static List<HomeCourseManageData> mCourseManageDataList = null;
	
	public HomeCourseManageDataFactory() {
		
	}
	
	/**
	 * Synchronized on the class so two builds cannot interleave while the shared list is replaced
	 * and filled; a null input returns null and leaves the previous list in place.
	 */
	public synchronized static List<HomeCourseManageData> getCourseManageDataInfo(List<CourseList> courseList) {

		if(courseList == null) {
			return null;
		}

		buildCourseManageDataList(courseList);

		return mCourseManageDataList;
	}
	
	private static void buildCourseManageDataList(List<CourseList> courses) {

		mCourseManageDataList = new ArrayList<>();

		for (CourseList course : courses) {
			HomeCourseManageData item = new HomeCourseManageData();
			item.setActivate(course.isActivate());
			item.setCourseId(course.getCourseId());
			item.setCourseName(course.getCourseName());
			item.setIconInfo(course.getCourseIcon());
			item.setIsDuringLesson(course.isDuringLesson());
			// Each rebuild starts with nothing marked for deletion.
			item.setSelected(false);
			ModuleInfo moduleInfo = course.getModule();
			// Courses without module info keep the row's default order number and module id.
			if(moduleInfo != null) {
				item.setOrderNo(moduleInfo.getOrderNo());
				item.setModuleId(moduleInfo.getModuleId());
			}
			mCourseManageDataList.add(item);
		}
	}
	
	public static List<HomeCourseManageData> getDeleteCourseList(List<HomeCourseManageData> courses) {
		List<HomeCourseManageData> deleteCourseList = new ArrayList<HomeCourseManageData>();
		HomeCourseManageData deleteCourse;
		
		// Only selected rows are copied, and only their id and name; no selection gives an empty
		// list.
		for(HomeCourseManageData data: courses) {
			if(data.isSelected()) {
				deleteCourse = new HomeCourseManageData();
				deleteCourse.setCourseId(data.getCourseId());
				deleteCourse.setCourseName(data.getCourseName());

				deleteCourseList.add(deleteCourse);				
			}
		}
		return deleteCourseList;
	}
	
	public static List<HomeCourseManageData> getActivateCourseList(List<HomeCourseManageData> courses){
		List<HomeCourseManageData> courseList = new ArrayList<HomeCourseManageData>();
		HomeCourseManageData course;
		
		for(int i = 0; i < courses.size(); i++) {
			course = new HomeCourseManageData();
			course.setCourseId(courses.get(i).getCourseId());
			course.setActivate(courses.get(i).isActivate());
			
			courseList.add(course);
		}
		
		return courseList;
	}
	
	public static boolean isCourseActivationChanged(List<CourseList> orginalCourses, List<HomeCourseManageData> courses){
		
		boolean isChanged = false;
		// Rows are paired by index, so both lists must be in the same order and orginalCourses
		// must hold at least as many entries; the loop stops at the first mismatch.
		for(int i = 0; i <courses.size(); i++) {
			if (orginalCourses.get(i).isActivate() != courses.get(i).isActivate()) {
				isChanged = true;
				break;
			}
		}
		return isChanged;
	}
}
