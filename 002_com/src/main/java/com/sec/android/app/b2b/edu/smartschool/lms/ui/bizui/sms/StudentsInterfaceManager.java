/*
 * Groups two callback interfaces for the student screens: one for category queries, navigation
 * refresh, edit mode and result reporting, and one for ending edit mode.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentsCategoriesObject;

import java.util.List;

public class StudentsInterfaceManager {
	/**
	 * Categories are identified by an id plus a type. The final choice is reported by setResultOk
	 * with the selected ids, or by setResultCancel.
	 */
	public interface IStudentsController {

		public int getCategoryCount(int categoryId, int categoryType);
		public String getCategoryName(int categoryId, int categoryType);
		public void refreshNavigationView(int categoryId, int categoryType);
		public void refreshNavigationView();
		public void setLastCategory(int categoryId, int categoryType);
		public List<StudentsCategoriesObject> getMyCategoryList();
		public void setEditMode(boolean bOn);
		public void setResultCancel();
		public void setResultOk(List<Integer> seletedIds);
		public void waitView();
	}
	
	/**
	 * Single callback that lets edit mode be ended from outside.
	 */
	public interface IStudentsNavigationController {

		public void endEditMode();
	}
	
}
