package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.QuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportInfo;
import java.io.Serializable;
import java.util.List;

/**
 * One module (lesson) of a course with its contents, quizzes and assignments.
 */
public class ModuleList implements Serializable {

	private int moduleId;
	private int courseId;
	private String moduleName;
	private String description;
	private int orderNo;
	private int state;
	private String endTime;
	private List<ContentsInfo> contents;
	private List<QuizInfo> quizzes;
	private List<ReportInfo> reports;

	public int getModuleId() {
		return moduleId;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getDescription() {
		return description;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public int getState() {
		return state;
	}

	public String getEndTime() {
		return endTime;
	}

	public List<ContentsInfo> getContents() {
		return contents;
	}

	public List<QuizInfo> getQuizs() {
		return quizzes;
	}

	public List<ReportInfo> getReports() {
		return reports;
	}

}
