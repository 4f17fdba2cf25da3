package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;

import java.util.HashMap;
import java.util.List;

/**
 * For store data of LMSDrawer
 * including List<CourseList>, List<LMSDrawerTitleData> and HashMap<Integer, List<LMSDrawerMenuData>>
 *
 */
public class LMSDrawerDataInfo {
	private List<CourseList> mActiveCourseList = null;
	private List<LMSDrawerTitleData> mTitleList = null;
	private HashMap<Integer, List<LMSDrawerMenuData>> mItemDataMap = null;
	
	public LMSDrawerDataInfo(List<CourseList> activeCourseList,
			List<LMSDrawerTitleData> titleList,
			HashMap<Integer, List<LMSDrawerMenuData>> itemDataMap) {
		mActiveCourseList = activeCourseList;
		mTitleList = titleList;
		mItemDataMap = itemDataMap;
	}
	
	public List<LMSDrawerTitleData> getTitleList() {
		return mTitleList;
	}

	public void setTitleList(List<LMSDrawerTitleData> titleList) {
		this.mTitleList = titleList;
	}

	public HashMap<Integer, List<LMSDrawerMenuData>> getItemDataMap() {
		return mItemDataMap;
	}

	public void setItemDataMap(HashMap<Integer, List<LMSDrawerMenuData>> itemDataMap) {
		this.mItemDataMap = itemDataMap;
	}
	
	public List<CourseList> getActiveCourseList() {
		return mActiveCourseList;
	}

	public void setActiveCourseList(List<CourseList> activeCourseList) {
		this.mActiveCourseList = activeCourseList;
	}

}
