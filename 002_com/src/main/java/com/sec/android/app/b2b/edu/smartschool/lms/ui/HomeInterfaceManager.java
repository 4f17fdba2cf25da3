/*
 * Holds two callback interfaces for the home screen. A content view receives its controller
 * through setHomeController and calls course actions on it. The EMPTY_ constants, 256 to 258, name
 * the states the content can be in.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;

public class HomeInterfaceManager
{
    public interface IHomeContent
    {
    	public final int EMPTY_NONE = 256;
		public final int EMPTY_COURSE_LIST = 257;
		public final int EMPTY_ACTIVATE_COURSE_LIST = 258;
	
		public void setHomeController(IHomeController aController);
    }
    
    public interface IHomeController
    {
    	public void setEditMyCourseButtonState(boolean isArchive);
    	public void startCourse(int startRequest);
    	public void viewAllCourses();
    	public void createNewCourse();
    	public void startCourseDetail(CourseList courseList);
		public void closeCourse();
    }
}
