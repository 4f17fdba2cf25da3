/*
 * Keeps one shared instance that turns an incoming message map into a course start. startCourse
 * reads the course and module fields from the map, checks for a "courseStart" type with a course
 * name and module id, and parses both ids as integers. It then records the course and module as
 * the current selection in LMSBasicInfo and calls the single registered listener. The listener
 * must be set before a message arrives for the callback to fire.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.autojoin;

import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import java.util.HashMap;

public class AutoJoinCourse
{
	public static AutoJoinCourse autoJoinCourseObject = null;
	private String course ;
	private String courseId;
	private String moduleId;
	private String moduleName;
	/**
	 * Holds one listener only, so each call to setAutoJoinListener replaces the previous one.
	 */
	private AutojoinInterface mlistener=null;
	/**
	 * Creates the instance lazily on first call; being synchronized keeps two threads from each
	 * creating one.
	 */
	public static synchronized AutoJoinCourse getInstance() {
        
        if (autoJoinCourseObject == null) {
            autoJoinCourseObject = new AutoJoinCourse();
        }
        return autoJoinCourseObject;
    }
	public void setAutoJoinListener(AutojoinInterface listener)
	{
		mlistener = listener;
	}
	public void startCourse(HashMap<String, String> mAutoJoinCourseMsgInfo)
	{	
		if (mAutoJoinCourseMsgInfo != null)
		{
			// The fields are overwritten before any check, so even a rejected message replaces the
			// last stored values.
			course = mAutoJoinCourseMsgInfo.get("courseName");
			courseId = mAutoJoinCourseMsgInfo.get("courseId");
			moduleId =mAutoJoinCourseMsgInfo.get("moduleId");
			moduleName =mAutoJoinCourseMsgInfo.get("moduleName");
			 // containsKey is tested first so equals is not called on a missing type; courseId is
			 // not tested here, but a null id fails parseInt below.
			 if(mAutoJoinCourseMsgInfo.containsKey("messageType") 
					 && ((mAutoJoinCourseMsgInfo.get("messageType")).equals("courseStart") ) // check messageType exist and it is equal to "courseStart"
					  && (course !=null && moduleId !=null)) // courseName and moduleId is not null
			 {
				  int parsedCourseId;
				  int parsedModuleId;
				  // Both ids must parse, for example "12" gives 12, while "12a" or a missing id
				  // throws NumberFormatException and the method returns without touching
				  // LMSBasicInfo.
				  try {
					  parsedCourseId = Integer.parseInt(courseId);
					  parsedModuleId = Integer.parseInt(moduleId);
				  } catch (NumberFormatException e) {
					  return;
				  }
				  // The four setters run only after both parses succeed, so a bad id never leaves
				  // the selection half updated; moduleName may still be null here.
				  LMSBasicInfo.setCurSelectedCourseId(parsedCourseId);
				  LMSBasicInfo.setCurSelectedCourseName(course);
				  LMSBasicInfo.setCurSelectedModuleId(parsedModuleId);
				  LMSBasicInfo.setCurSelectedModuleName(moduleName);
				  if(mlistener!=null)
				  {
					  mlistener.onAutojoinCourse();					  
				  }				
				 }			
			   }
			
		
	   }
}
