/*
 * Holds one course's detail-screen data and answers the screen's queries about it. These cover
 * per-module file and assignment lists looked up by module id, row counts and page slices for grid
 * layouts, selection resets, and conversions into download and send objects. All four structures
 * come in through the constructor and are kept by reference. Changes made here and refills done by
 * CourseDetailModuleDataFractory.getCourseManageDataDetailInfo therefore act on the same lists. A
 * module id with no detail entry yields null, 0 or empty.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseDataInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentForm;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleControllerData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleDetailData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleSendData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CourseDetailModuleDataInfo
{
	private List<CourseModuleData> mCourseModuleDataList = null;
	private List<CourseModuleControllerData> mCourseModuleControlDataList = null;
	private HashMap<Integer, CourseModuleDetailData> mCourseModuleDetailDataMap = null;

	private CourseDataInfo  mCourseDataInfo = null;
	
	public CourseDetailModuleDataInfo(CourseDataInfo courseDataInfo, List<CourseModuleData> courseModuleDataList, List<CourseModuleControllerData> courseModuleControlDataList, HashMap<Integer, CourseModuleDetailData> CourseModuleDetailDataMap)
	{
		mCourseDataInfo = courseDataInfo;
		mCourseModuleDataList = courseModuleDataList;
		mCourseModuleControlDataList = courseModuleControlDataList;
		mCourseModuleDetailDataMap = CourseModuleDetailDataMap;
	}
	
	public CourseDataInfo getCourseDataInfo()
	{
		return mCourseDataInfo;
	}
	
	public List<CourseModuleData> getCourseModuleDataList()
	{
		return mCourseModuleDataList;
	}

	
	/**
	 * Returns whatever list the module's detail entry holds, or null when the id has no entry;
	 * getCourseFilesDataList works the same way for files.
	 */
	public List<CourseModuleAssignmentsData> getAssignemtnsDataList(int moduleId)
	{
		CourseModuleDetailData data = mCourseModuleDetailDataMap.get(moduleId);
		return (data != null) ? data.getAssignmentsList() : null;
	}

	public List<CourseModuleContentsData> getCourseFilesDataList(int moduleId)
	{
		CourseModuleDetailData data = mCourseModuleDetailDataMap.get(moduleId);
		return (data != null) ? data.getContentsList() : null;
	}
	
	public CourseModuleControllerData getCourseModuleControlData(int index)
	{
		// The index must be non-negative; an index at or above the list size gives null.
		return (index < mCourseModuleControlDataList.size()) ? mCourseModuleControlDataList.get(index) : null;
	}
	
	public CourseModuleData getCourseModuleData(int moduleId)
	{
		// Linear search that returns the first row with the id, or null.
		for (CourseModuleData data : mCourseModuleDataList)
		{
			if (data.getModuleId() == moduleId)
				return data;
		}
		
		return null;
	}
	
	public int getCountForCourseFiles(int moduleId)
	{
		List<CourseModuleContentsData> contents = getCourseFilesDataList(moduleId);
		return (contents != null) ? contents.size() : 0;
	}
	
	public int getCountForAssignments(int moduleId)
	{
		List<CourseModuleAssignmentsData> assignments = getAssignemtnsDataList(moduleId);
		return (assignments != null) ? assignments.size() : 0;
	}

	/**
	 * Gives the number of rows needed to show the files with unit items per row, rounded up: 7
	 * files with unit 3 give 2 + 1 = 3 rows, and 6 give exactly 2. unit must be positive, because
	 * 0 makes the division throw.
	 */
	public int getCourseFilesRowCount(int moduleId, int unit)
	{
		CourseModuleDetailData detailData  = mCourseModuleDetailDataMap.get(moduleId);
		List<CourseModuleContentsData> coursefiles = (detailData != null) ? detailData.getContentsList() : null;
		if (detailData != null && coursefiles != null)
		{
			int num = coursefiles.size();
			return (num/unit) + ((num%unit != 0) ? 1 : 0);
		}
		else
		{
			return 0;
		}
	}
	
	public int getAssignmentsRowCount(int moduleId, int unit)
	{
		CourseModuleDetailData detailData  = mCourseModuleDetailDataMap.get(moduleId);
		List<CourseModuleAssignmentsData> assignments = (detailData != null) ? detailData.getAssignmentsList() : null;
		if (detailData != null && assignments != null)
		{
			int num = assignments.size();
			return (num/unit) + ((num%unit != 0) ? 1 : 0);
		}
		else
		{
			return 0;
		}
	}

	public boolean isCourseFilesEmpty(int moduleId)
	{
		List<CourseModuleContentsData> coursefiles = getCourseFilesDataList(moduleId);
		return (coursefiles == null || coursefiles.size() == 0);
	}

	public boolean isAssignmentsEmpty(int moduleId)
	{
		List<CourseModuleAssignmentsData> assignments = getAssignemtnsDataList(moduleId);
		return (assignments == null || assignments.size() == 0);
	}
	
	/**
	 * pageNo is zero-based, and page p covers indexes unit*p up to unit*(p+1). With 7 files and
	 * unit 3, page 0 gives indexes 0 to 2, page 2 gives only index 6, and page 3 returns null. The
	 * result is a subList view backed by the module's list, so it must not be used after that list
	 * is cleared and refilled.
	 */
	public List<CourseModuleContentsData> getContentsByUnit(int moduleId, int unit, int pageNo)
	{
		List<CourseModuleContentsData> data = null;
		
		List<CourseModuleContentsData> coursefiles = getCourseFilesDataList(moduleId);
		
		if (coursefiles != null && coursefiles.size() > 0)
		{
			int start = unit * pageNo;
			int end = start + unit;
			
			if (start >= coursefiles.size())
				return data;
			
			// Only the last, partial page reaches this step, where start plus the remainder equals
			// the list size: 6 + 7 % 3 = 7.
			if (end > coursefiles.size())
				end = start + coursefiles.size() % unit;
			
			data = coursefiles.subList(start, end);
		}
			
		return data;
	}

	/**
	 * Pages the assignments the same way getContentsByUnit pages files.
	 */
	public List<CourseModuleAssignmentsData> getAssignmentsByUnit(int moduleId, int unit, int pageNo)
	{
		List<CourseModuleAssignmentsData> data = null;
		
		List<CourseModuleAssignmentsData> assignments = getAssignemtnsDataList(moduleId);
		
		if (assignments != null && assignments.size() > 0)
		{
			int start = unit * pageNo;
			int end = start + unit;
			
			if (start >= assignments.size())
				return data;
			
			if (end > assignments.size())
				end = start + assignments.size() % unit;
			
			data = assignments.subList(start, end);
		}
		
		return data;
	}
	
	/**
	 * Files and assignments are cleared for the given module only, but module rows and both
	 * controller entries are cleared for the whole course.
	 */
	public void allSelectionClear(int moduleId)
	{
		List<CourseModuleContentsData> coursefiles = getCourseFilesDataList(moduleId);
		List<CourseModuleAssignmentsData> assignments = getAssignemtnsDataList(moduleId);
		
		if (coursefiles != null)
			for (CourseModuleContentsData data : coursefiles)
				data.setSelect(false);
		
		if (assignments != null)
			for (CourseModuleAssignmentsData data : assignments)
				data.setSelect(false);
		
		for (CourseModuleData data : mCourseModuleDataList)
			data.setSelected(false);
		
		for (CourseModuleControllerData data : mCourseModuleControlDataList)
			data.setSelected(false);
	}
	
	/**
	 * An unknown module id leaves everything unchanged.
	 */
	public void initPageInfo(int moduleId)
	{
		CourseModuleDetailData data = mCourseModuleDetailDataMap.get(moduleId);
		
		if (data != null)
		{
			data.setContentsPageNo(1);
			data.setAssignmentsPageNo(1);
		}
	}
	
	/**
	 * Builds one download entry per item, in the given order. The course id and name come from the
	 * currently selected course in LMSBasicInfo rather than from the items, and every entry
	 * carries the fragment id "course".
	 */
	public ArrayList<ContentsSelectedData> getDownLoadList(List<CourseModuleContentsData> contents){

       	ArrayList<ContentsSelectedData> mSelectedData = new ArrayList<ContentsSelectedData>();

    	for(CourseModuleContentsData data : contents){
    		ContentsSelectedData contentsInfo =  new ContentsSelectedData();
        	contentsInfo.setfileName(data.getFileName());
        	contentsInfo.setfileSize(data.getFileSize());
        	contentsInfo.setId(data.getContentId());
        	contentsInfo.setAppId(data.getGridIcon());
        	contentsInfo.setfileExtension( data.getExtension());
        	contentsInfo.setfragementID("course");
        	contentsInfo.setCategoryID(LMSBasicInfo.getCurSelectedCourseId());
        	contentsInfo.setmoduleId(LMSBasicInfo.getCurSelectedCourseName());
        	contentsInfo.setFileURL(data.getFilePath());
	    	
	    	mSelectedData.add(contentsInfo);
    	}
    	
    	return mSelectedData;
    }

	/**
	 * Quizzes receives every assignment whose form is not REPORT, so polls are included. The
	 * course files are the module's own list, which is null for an unknown id.
	 */
	public CourseModuleSendData getCourseModuleSendData(int moduleId) {
		
		CourseModuleSendData sendData = new CourseModuleSendData();
		
		List<CourseModuleAssignmentsData> assignments = getAssignemtnsDataList( moduleId);
		List<CourseModuleAssignmentsData> quizzes = new ArrayList<CourseModuleAssignmentsData>();
		if (assignments != null)
		for (CourseModuleAssignmentsData data : assignments){
			if(data.getForm() != AssignmentForm.REPORT)
				quizzes.add(data);
		}
		sendData.setQuizzes(quizzes);
		sendData.setCourseFiles(getCourseFilesDataList(moduleId));
		
		return sendData;
	}
	public void sortModuleDataByModuleOrder(){
    	// Sorts the module rows in place by ascending order number.
    	Collections.sort(mCourseModuleDataList,  new Comparator<CourseModuleData>() {
		    @Override
		    public int compare(CourseModuleData f1, CourseModuleData f2) {
		    	return f1.getOrderNo() > f2.getOrderNo() ? 1 :  -1; 
		    }
	   });
	}
	
	/**
	 * True only when there are three or more modules.
	 */
	public boolean isAvaliableChangeOrder(){
		return mCourseModuleDataList != null && mCourseModuleDataList.size() > 2;
	}
	
	/**
	 * Returns the largest order number, starting from 0: orders 3, 1, 5 give 5, while an empty or
	 * null list or all-negative orders give 0.
	 */
	public int getLastOrderOfModules() {
		if(mCourseModuleDataList != null){
			int order = 0;
			for(CourseModuleData data : mCourseModuleDataList){
				int tOrder = data.getOrderNo() ;
				order = tOrder > order ? tOrder : order; 
			}
			return order;
		}
		
		return 0;
		
	}
}
