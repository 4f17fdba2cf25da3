/*
 * Declares the callback interfaces the course detail screens use to talk to each other.
 * CourseDetailController receives actions such as starting a course, editing or adding modules,
 * opening items, downloads and module updates. CourseDetailModules is the side that gets mode,
 * view type and module data pushed to it, is given a controller through setCourseDetailController,
 * and returns its pending delete and order lists. The course-files pair works the same way: the
 * content side holds the file list and is given a CourseDetailCoursefilesController for form
 * queries and data-state events.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestModuleIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseDataInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleData;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailInterfaceManager {
	/**
	 * Implemented by the side that handles the module and item views' user actions.
	 */
	public interface CourseDetailController
	{
		void startCourse(int id , String name);
		void switchMode(int mode);
		void startEditCourseModule(CourseModuleData module);
		void startEditCourseOverView();
		void OnModuleSelectionChanged(int pos);
		void OnCourseActivateChanged(CourseDataInfo course);
		void OnModuleOrderChanged(boolean isOrdered);
		void OnModuleExpand(int count);
		void OnStateChangeBtnClicked(CourseModuleAssignmentsData data);
		void OnExcuteAssignmentsItem(CourseModuleAssignmentsData data);
		void OnExcuteContentsItem(CourseModuleContentsData data);
		void requestDownload(ArrayList<ContentsSelectedData> contentList);
		void startAddCourseModule();
		/**
		 * Carries the update request together with a list of strings, the upload id
		 * (CourseDetailContentsFileManager.ID_UPDATE_*) and the tag.
		 */
		void requestUpdateCourseModule(RequestUpdateModule module ,List<String> list, int privateId , String tag);
        void requestCopyToQuizbank(CourseModuleAssignmentsData data);
		
	}
	/**
	 * Its controller is supplied through setCourseDetailController, and getDeleteModuleList and
	 * getModuleOrderList return the pending deletions and the new order.
	 */
	public interface CourseDetailModules
	{
		void activateChangeFinished();
		void setMode(int mode);
		void setViewType(int viewType);
		void updateModuleInfo(CourseDetailModuleDataInfo info);
		void updateModuleInfo(CourseDetailModuleDataInfo info,int index);
		void refreshCurrentModule();
		void setCourseDetailController(CourseDetailController controller);
		void updateLatestCourse(int index);
		List<RequestModuleIdInfo> getDeleteModuleList();
		List<ModuleInfo> getModuleOrderList();
		
	}
	public interface CourseDetailAssignments
	{
		void OnAssignmentsDataChanged();
	}
	
	/**
	 * Receives the start and end positions of a finished drag.
	 */
	public interface DragCallbackListener {
		void onDroped(int from, int to);
	}
	/**
	 * Receives its file list through updateCoursefiles and returns it through getDataList; the
	 * controller and image fetcher are set on it from outside.
	 */
	public interface CourseDetailCoursefilesContent
	{
		List<CourseModuleContentsData> getDataList();
		void updateCoursefiles(List<CourseModuleContentsData> fileList);
		void setController(CourseDetailCoursefilesController controller);
		void setImageFetcher(ImageFetcher imageworker);
	}
	/**
	 * Callback for the course-files content: getFragmentForm returns an int form and
	 * onDataStateChanged receives an int event code.
	 */
	public interface CourseDetailCoursefilesController
	{
		public int getFragmentForm();
		public void onDataStateChanged(int event);
	}
}
