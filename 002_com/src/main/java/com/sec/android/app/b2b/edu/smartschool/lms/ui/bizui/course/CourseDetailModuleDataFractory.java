/*
 * Turns server-side course and module objects into the data bundle a course detail screen reads.
 * getCourseManageDataInfo builds three things and stores them in static fields that each call
 * replaces: the course summary, two unselected controller entries, and one row plus one detail
 * entry per module. It then hands these to a new CourseDetailModuleDataInfo.
 * getCourseManageDataDetailInfo later fills a single module's detail entry in place with its files
 * and assignments, which makeCoursefilesDataList and makeAssignmentsDataList build. Neither
 * builder touches the static fields, so each can be called on its own.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseIcon;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.QuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseDataInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentForm;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleAssignmentsData.AssignmentState;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleContentsData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleControllerData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data.CourseModuleDetailData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CourseDetailModuleDataFractory 
{
	/**
	 * These hold the results of the latest getCourseManageDataInfo call. Each make step assigns
	 * new objects, so an info object returned earlier keeps its own lists and is not changed by a
	 * later build.
	 */
	private static List<CourseModuleData> mCourseModuleDataList = null;
	private static List<CourseModuleControllerData> mCourseModuleControlDataList = null;
	/**
	 * Keyed by module id. Each value starts as a freshly constructed CourseModuleDetailData and is
	 * filled later by getCourseManageDataDetailInfo.
	 */
	private static HashMap<Integer, CourseModuleDetailData> mCourseModuleDetailDataMap = null;
	
	private static CourseDataInfo  mCourseDataInfo = null;
	
	/**
	 * Orders contents by ascending order number. Equal order numbers are reported as equal,
	 * so the sort keeps their relative order.
	 */
	private final static Comparator<ContentsInfo> mSortingbyOrderNo = new Comparator<ContentsInfo>(){
    	private final Collator collator = Collator.getInstance();
		@Override
		public int compare(ContentsInfo arg0, ContentsInfo arg1) {
			int result = -1;
			try{
				result = arg0.getOrderNo() > arg1.getOrderNo() ? 1 : (arg0.getOrderNo() < arg1.getOrderNo() ? -1 : 0);
			}catch(ClassCastException e){
				e.printStackTrace();
				result = 0;
			}
			return result;
		}
    };

	/**
	 * Returns null if either argument is null. The method is synchronized because the three make
	 * steps write shared static fields and the constructor reads them afterwards. Without it, two
	 * concurrent callers could pair one course's summary with another call's module list.
	 */
	public static synchronized CourseDetailModuleDataInfo getCourseManageDataInfo(CourseList courseInfo, List<ModuleList> moduleList)
	{
		if (courseInfo == null || moduleList == null)
			return null;
		
		makeCourseDataInfo(courseInfo);
		makeCourseModuleControlData();
		makeCourseModuleDataInfo(moduleList);
		
		return new CourseDetailModuleDataInfo(mCourseDataInfo, mCourseModuleDataList, mCourseModuleControlDataList, mCourseModuleDetailDataMap);
	}
	
	private static void makeCourseDataInfo(CourseList courseInfo)
	{
		if (courseInfo != null)
		{
			mCourseDataInfo = new CourseDataInfo();
			mCourseDataInfo.setCourseId(courseInfo.getCourseId());
			mCourseDataInfo.setCourseName(courseInfo.getCourseName());
			mCourseDataInfo.setCourseDescription(courseInfo.getDescription());
			mCourseDataInfo.setActivate(courseInfo.isActivate());
			
			// The icon id, URL and color are set only when the course has an icon; otherwise
			// CourseDataInfo keeps its own defaults.
			CourseIcon iconInfo = courseInfo.getCourseIcon();
			if (iconInfo != null)
			{
				mCourseDataInfo.setCourseIconId(iconInfo.getIconId());
				mCourseDataInfo.setCourseIconUrl(iconInfo.getIconImageUrl());
				mCourseDataInfo.setCourseColor(courseInfo.getCourseIcon().getColor());
			}
		}
	}
	
	private static void makeCourseModuleControlData()
	{
		mCourseModuleControlDataList = new ArrayList<CourseModuleControllerData>();
		// Exactly two controller entries are created, so getCourseModuleControlData returns an
		// entry only for indexes 0 and 1.
		for (int i = 0; i < 2; i ++ )
		{
			CourseModuleControllerData data = new CourseModuleControllerData();
			data.setSelected(false);
			data.setToggled(false);
			mCourseModuleControlDataList.add(data);
		}
	}
	
	private static void makeCourseModuleDataInfo(List<ModuleList> modules)
	{
		mCourseModuleDataList = new ArrayList<CourseModuleData>();
		mCourseModuleDetailDataMap = new HashMap<Integer, CourseModuleDetailData>();
		
		// Module rows keep the input order, and sorting is left to sortModuleDataByModuleOrder. A
		// repeated module id adds a second row but overwrites the map entry, so both rows share
		// one detail entry.
		for (ModuleList module : modules)
		{
			CourseModuleData item = new CourseModuleData();
			item.setCourseId(module.getCourseId());
			item.setModuleDescription(module.getDescription());
			item.setModuleId(module.getModuleId());
			item.setModuleName(module.getModuleName());
			item.setOrderNo(module.getOrderNo());
			item.setState(module.getState());
			item.setEndTime(module.getEndTime());
			item.setSelected(false);
			mCourseModuleDataList.add(item);
			mCourseModuleDetailDataMap.put(module.getModuleId(), new CourseModuleDetailData());
		}
	}
	
	/**
	 * Builds the module's files and assignments, then clears and refills that module's existing
	 * lists instead of replacing them, so anything holding those list references sees the new
	 * data. If no row in info has the module's id, info is returned unchanged.
	 */
	public static CourseDetailModuleDataInfo getCourseManageDataDetailInfo(CourseDetailModuleDataInfo info, ModuleList moduleInfo)
	{
		if(info == null || moduleInfo == null) return null;
		
		List<CourseModuleContentsData> coursefiles = makeCoursefilesDataList(moduleInfo);
		List<CourseModuleAssignmentsData> assignements = makeAssignmentsDataList(moduleInfo);
		
		List<CourseModuleData> moduleList = info.getCourseModuleDataList();
		List<CourseModuleContentsData> preCoursefiles;
		List<CourseModuleAssignmentsData> preAssignements;

		for (CourseModuleData data : moduleList) {
			if(data.getModuleId() == moduleInfo.getModuleId()){
				preCoursefiles = info.getCourseFilesDataList(data.getModuleId());
				preAssignements = info.getAssignemtnsDataList(data.getModuleId());
				
				preCoursefiles.clear();
				preAssignements.clear();
				
				preCoursefiles.addAll(coursefiles);
				preAssignements.addAll(assignements);
			}
		}
		
		return info;
	}
	
	public static List<CourseModuleContentsData> makeCoursefilesDataList(ModuleList moduleInfo) {
		
		List<CourseModuleContentsData> coursefiles = new ArrayList<CourseModuleContentsData>();
		List<ContentsInfo> contentsList = moduleInfo.getContents();

		if (contentsList != null)
		{
			// This sorts the caller's own contents list in place, so moduleInfo.getContents()
			// stays in order-number order afterwards.
			Collections.sort(contentsList, mSortingbyOrderNo);
			CourseModuleContentsData item = null;
			for (ContentsInfo data : contentsList)
			{
				item = new CourseModuleContentsData();
				
				item.setModuleId(moduleInfo.getModuleId());
				item.setCourseId(moduleInfo.getCourseId());
				item.setBookmarkName(data.getBookmarkName());
				item.setBookmarkUrl(data.getBookmarkUrl());
				item.setContentId(data.getID());
				item.setExtension(data.getExtension());
				item.setFileName(data.getFileName());
				item.setFilePath(data.getFilePath());
				item.setFileSize(data.getFileSize());
				item.setIconType(data.getIconType());
				item.setImageUtl(data.getImageUrl());
				item.setType(data.getType());
				item.setSelect(false);
				item.setNew(false);
				
				// An item counts as a bookmark whenever its bookmark URL is non-null, whatever its
				// type.
				boolean isBookmark = (data.getBookmarkUrl() ==null)?false : true;
				item.setBookmark(isBookmark);
				// Files with an apk extension, in any letter case, are looked up with type 3
				// instead of their own type.
				item.setGridIcon(LibraryThumbnails.getInstance().getFileExtensionIconGrid( data.getExtension(), "apk".equalsIgnoreCase(data.getExtension()) ? 3 :data.getType() ));
				
				coursefiles.add(item);
			}
		}
		
		return coursefiles;
	}

	/**
	 * Quizzes and polls come first, then reports, each in input order; a null list adds nothing.
	 * Both sources use 1-based state numbers: state n maps to AssignmentState.values()[n-1], so a
	 * value of 0 or above the enum's size throws ArrayIndexOutOfBoundsException.
	 */
	public static List<CourseModuleAssignmentsData> makeAssignmentsDataList(ModuleList moduleInfo) {

		List<CourseModuleAssignmentsData> assignements = new ArrayList<CourseModuleAssignmentsData>();
		List<QuizInfo> quizList = moduleInfo.getQuizs();
		
		if (quizList != null)
		{
			for (QuizInfo quizInfo : quizList)
			{
				CourseModuleAssignmentsData data = new CourseModuleAssignmentsData();
				
				// Students never get items whose state number equals READY's 1-based position;
				// teachers get every item.
				if(LMSBasicInfo.isStudent() && ((quizInfo.getQuizState() == CourseModuleAssignmentsData.AssignmentState.READY.ordinal()+1))){
					continue;
				}
				
				data.setModuleId(moduleInfo.getModuleId());
				data.setCourseId(moduleInfo.getCourseId());
				data.setId(quizInfo.getQuizId());
				data.setTitle(quizInfo.getTitle());
				data.setIntroduction(quizInfo.getInstruction());
				// Form 1 gives QUIZ and form 2 gives POLL; any other number leaves the form at the
				// data object's default.
				if (quizInfo.getQuizForm() == 1)
					data.setForm(AssignmentForm.QUIZ);
				else if (quizInfo.getQuizForm() == 2)
					data.setForm(AssignmentForm.POLL);
				data.setState(AssignmentState.values()[quizInfo.getQuizState()-1]);
				data.setStartDate(quizInfo.getStartTime());
				data.setSelect(false);
				data.setNew(false);
				
				// Students get their own submit time and score, and teachers get class-wide
				// counts. A null score or count becomes 0.
				if (LMSBasicInfo.isStudent())
				{
					data.setSubmitDatetime(quizInfo.getSubmitDatetime());
					data.setScore( (quizInfo.getResultScore() == null) ? 0 : quizInfo.getResultScore());
				}
				else
				{
					data.setTotalCount( (quizInfo.getTotalCount() == null) ? 0 : quizInfo.getTotalCount());
					data.setSubmitedCount( (quizInfo.getSubmittedCount() == null) ? 0 : quizInfo.getSubmittedCount());
				}
				
				assignements.add(data);
			}
		}
		
		List<ReportInfo> reportList = moduleInfo.getReports();
		
		if (reportList != null)
		{
			for (ReportInfo reportInfo : reportList)
			{
				CourseModuleAssignmentsData data = new CourseModuleAssignmentsData();

				if(LMSBasicInfo.isStudent() && (reportInfo.getStatus() == AssignmentState.READY.ordinal()+1)){
					continue;
				}
				
				data.setModuleId(moduleInfo.getModuleId());
				data.setCourseId(moduleInfo.getCourseId());
				data.setId(reportInfo.getId());
				data.setTitle(reportInfo.getTitle());
				data.setIntroduction(reportInfo.getInstruction());
				data.setState(AssignmentState.values()[reportInfo.getStatus()-1]);
				data.setStartDate(reportInfo.getStartDate());
				data.setDueDate(reportInfo.getDueDate());
				data.setAttachments(reportInfo.getAttachments());
				data.setForm(AssignmentForm.REPORT);
				data.setSelect(false);
				data.setNew(false);
				
				if (LMSBasicInfo.isStudent())
				{
					data.setSubmitDatetime(reportInfo.getSubmitDate());
					data.setScore( (reportInfo.getScore() == null) ? 0 : reportInfo.getScore() );
				}
				else
				{
					// For teachers, the report is marked fully evaluated when the submitted and
					// evaluated counts compare equal.
					data.setEvaluatedCount( (reportInfo.getEvaluatedCount()) );
					data.setEvaluationCompleted(reportInfo.getSubmittedCount() == reportInfo.getEvaluatedCount());
					data.setSubmitedCount( (reportInfo.getSubmittedCount() == null) ? 0 : reportInfo.getSubmittedCount());
					data.setTotalCount( (reportInfo.getTotalCount() == null ) ? 0 : reportInfo.getTotalCount());
				}
				
				assignements.add(data);
			}
		}
		
		return assignements;
	}
}
