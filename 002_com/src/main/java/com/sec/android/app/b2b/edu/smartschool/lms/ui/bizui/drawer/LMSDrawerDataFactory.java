package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LMSDrawerDataFactory {
	private static List<LMSDrawerTitleData> mTitleList = null;
	private static HashMap<Integer, List<LMSDrawerMenuData>> mItemDataMap = null;
	
	public static synchronized LMSDrawerDataInfo getLMSDrawerMenuDataInfo(Context context, List<CourseList> courseList) {
		makeLMSDrawerDataInfo(context, courseList);
		
		return new LMSDrawerDataInfo(courseList, mTitleList, mItemDataMap);
	}

	private static void makeLMSDrawerDataInfo(Context context, List<CourseList> courseList) {
		if(context != null) {
			mTitleList = new ArrayList<LMSDrawerTitleData>();
			
			LMSDrawerTitleData titleCourses = new LMSDrawerTitleData();
			
			titleCourses.setExpand(false);
			titleCourses.setName(String.format(context.getResources().getString(R.string.drawer_my_courses),
					0));
			titleCourses.setType(0);
			
			LMSDrawerTitleData titleTools = new LMSDrawerTitleData();
			
			titleTools.setExpand(true);
			titleTools.setName(context.getResources().getString(R.string.drawer_tools));
			titleTools.setType(1);
			
			LMSDrawerTitleData titleOthers = new LMSDrawerTitleData();
			
			titleOthers.setExpand(true);
			titleOthers.setName(context.getResources().getString(R.string.drawer_others));
			titleOthers.setType(2);
			
			mTitleList.add(0, titleCourses);
			mTitleList.add(1, titleTools);
			mTitleList.add(2, titleOthers);
			
			mItemDataMap = new HashMap<Integer, List<LMSDrawerMenuData>>();
			
			List<LMSDrawerMenuData> courses = new ArrayList<LMSDrawerMenuData>();
			
			if(courseList != null) {
				for(CourseList iCourseList : courseList) {
					LMSDrawerMenuData item = new LMSDrawerMenuData();
					
					item.setType(10);
					item.setMenuName(iCourseList.getCourseName());
					if(iCourseList.getCourseIcon() != null) {
						if(iCourseList.getCourseIcon().getIconImageUrl() != null) {
							item.setImageUrl(new StringBuilder(String.valueOf(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)))
									.append(iCourseList.getCourseIcon().getIconImageUrl()).toString());
						}else {
							item.setIconResId(iCourseList.getCourseIcon().getIconId());
						}
					}else {
						item.setImageUrl(null);
						item.setIconResId(-1);
					}
					item.setData(iCourseList.getCourseId());
					
					courses.add(item);
				}
			}
			
			List<LMSDrawerMenuData> tools = new ArrayList<LMSDrawerMenuData>();
			LMSDrawerMenuData library = new LMSDrawerMenuData();
			
			library.setMenuName(context.getResources().getString(R.string.launcher_library));
			library.setIconResId(R.drawable.launcher_drawer_icon_library);
			library.setType(11);
			library.setData(null);
			
			tools.add(library);
			
			if(!LMSBasicInfo.isStudent()) {
				LMSDrawerMenuData quizbank = new LMSDrawerMenuData();
				
				quizbank.setMenuName(context.getResources().getString(R.string.quizbank_tab_action_bar));
				quizbank.setIconResId(R.drawable.launcher_drawer_icon_quizbank);
				quizbank.setType(12);
				quizbank.setData(null);
				
				tools.add(quizbank);
				
				LMSDrawerMenuData myStudent = new LMSDrawerMenuData();
				
				myStudent.setMenuName(context.getResources().getString(R.string.course_students));
				myStudent.setIconResId(R.drawable.launcher_drawer_icon_mystudents);
				myStudent.setType(13);
				myStudent.setData(null);
				
				tools.add(myStudent);
			}
			
			List<LMSDrawerMenuData> others = new ArrayList<LMSDrawerMenuData>();
			LMSDrawerMenuData notices = new LMSDrawerMenuData();
			LMSDrawerMenuData message = new LMSDrawerMenuData();
			LMSDrawerMenuData signOut = new LMSDrawerMenuData();
			LMSDrawerMenuData settings = new LMSDrawerMenuData();
			
			notices.setMenuName(context.getResources().getString(R.string.actionbar_notices));
			notices.setIconResId(R.drawable.launcher_drawer_icon_notices);
			notices.setType(15);
			notices.setData(null);
			
			others.add(notices);
			
			message.setMenuName(context.getResources().getString(R.string.actionbar_message));
			message.setIconResId(R.drawable.launcher_drawer_icon_message);
			message.setType(17);
			message.setData(null);
			
			others.add(message);
			
			signOut.setMenuName(context.getResources().getString(R.string.actionbar_sub_sign_out));
			signOut.setIconResId(R.drawable.launcher_drawer_icon_signout);
			signOut.setType(18);
			signOut.setData(null);
			
			others.add(signOut);
			
			settings.setMenuName(context.getResources().getString(R.string.drawer_about));
			settings.setIconResId(R.drawable.launcher_drawer_icon_settings);
			settings.setType(16);
			settings.setData(null);

			others.add(settings);
			
			mItemDataMap.put(0, courses);
			mItemDataMap.put(1, tools);
			mItemDataMap.put(2, others);
		}
	}
	
	public static void makeLMSDrawerDataInfo(LMSDrawerDataInfo info, List<CourseList> courseList) {
		if(courseList != null && info != null && info.getItemDataMap() != null) {			
			List<LMSDrawerMenuData> courses = new ArrayList<LMSDrawerMenuData>();
			
			if(courseList != null) {
				for(CourseList iCourseList : courseList) {
					LMSDrawerMenuData item = new LMSDrawerMenuData();
					
					item.setType(10);
					item.setMenuName(iCourseList.getCourseName());
					if(iCourseList.getCourseIcon() != null) {
						if(iCourseList.getCourseIcon().getIconImageUrl() != null) {
							item.setImageUrl(new StringBuilder(String.valueOf(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)))
									.append(iCourseList.getCourseIcon().getIconImageUrl()).toString());
						}else {
							item.setIconResId(iCourseList.getCourseIcon().getIconId());
						}
					}else {
						item.setImageUrl(null);
						item.setIconResId(-1);
					}
					item.setData(iCourseList.getCourseId());
					
					courses.add(item);
				}
			}
			
			List<LMSDrawerMenuData> preCourses = info.getItemDataMap().get(0);
			
			preCourses.clear();
			preCourses.addAll(courses);
			
			info.setActiveCourseList(courseList);
			mItemDataMap.put(0, preCourses);
			info.setItemDataMap(mItemDataMap);
		}
	}
	
	/**
	 * Sets the new message count on the message menu item.
	 * 
	 * @param info
	 * @param newMsgCount
	 */
	public static void makeLMSDrawerDataInfo(LMSDrawerDataInfo info, int newMsgCount) {
		List<LMSDrawerMenuData> othersMenuList = mItemDataMap.get(2);
		
		if(othersMenuList != null) {
			for(LMSDrawerMenuData menu : othersMenuList) {
				if(menu.getType() == 17) {
					menu.setData(newMsgCount);
				}
			}
		}

		mItemDataMap.put(2, othersMenuList);
		info.setItemDataMap(mItemDataMap);
	}
}
