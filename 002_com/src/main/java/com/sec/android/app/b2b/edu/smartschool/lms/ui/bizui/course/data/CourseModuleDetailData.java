/*
 * Keeps the paging state and loaded items for one course module's detail view, with separate page
 * numbers and lists for course files and for assignments.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

import java.util.ArrayList;
import java.util.List;

public class CourseModuleDetailData {
	/**
	 * Page sizes are 13 course files or 4 assignments per page.
	 */
	public static final int PAGE_UNIT_FOR_COURSEFILES 	= 13;
	public static final int PAGE_UNIT_FOR_ASSIGNMENTS 	= 4;
	
	/**
	 * Page numbers start at 1, not 0.
	 */
	private int curContentsPageNo 		= 1;
	private int curAssignmentsPageNo 	= 1;
	
	/**
	 * Both lists start empty rather than null. The setters replace them with whatever list is
	 * passed, including null.
	 */
	private List<CourseModuleContentsData> contentsList 			= new ArrayList<CourseModuleContentsData>();
	private List<CourseModuleAssignmentsData> assignmentsList 		= new ArrayList<CourseModuleAssignmentsData>();
	
	public int getContentsPageNo() {
		return curContentsPageNo;
	}
	public void setContentsPageNo(int curContentsPageNo) {
		this.curContentsPageNo = curContentsPageNo;
	}
	public int getAssignmentsPageNo() {
		return curAssignmentsPageNo;
	}
	public void setAssignmentsPageNo(int curAssignmentsPageNo) {
		this.curAssignmentsPageNo = curAssignmentsPageNo;
	}
	public List<CourseModuleContentsData> getContentsList() {
		return contentsList;
	}
	public void setContentsList(List<CourseModuleContentsData> contentsList) {
		this.contentsList = contentsList;
	}
	public List<CourseModuleAssignmentsData> getAssignmentsList() {
		return assignmentsList;
	}
	public void setAssignmentsList(List<CourseModuleAssignmentsData> assignmentsList) {
		this.assignmentsList = assignmentsList;
	}
}
