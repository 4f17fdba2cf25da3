package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleList;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback interfaces of the "set to course" screen (SelectcourseActivity): the course list on the
 * left (CourseListFragment), the module (lecture) list on the right, and the action bar.
 */
public class SelectCourseManager {

	/** Enables Done while at least one module is checked. */
	public interface IActonbarUpdate {
		public void updateActionBar(boolean enable);
	}

	/** Implemented by the course list: keeps the checked modules of every course. */
	public interface ILecturecheck {
		public void update(boolean check, int lectureid);
		/** The current course id followed by every checked module id. */
		public int[] requestAddContents();
		public String requestModuleName();
		public int requestModuleCount();
	}

	/** Implemented by the module list of the selected course. */
	public interface ILecutreFragmentView {
		public void showProgressBar();
		public void hideProgressBar();
		/** Shows the modules of a course, with the ids already checked for it (or null). */
		public void update(List<ModuleList> moduleList, ArrayList<Integer> checkedIds, String courseName);
		public String checkedModuleName();
		public int checkedModuleCount();
	}
}
