/*
 * Holds the data of one reply as a flat set of fields: status values such as the result code,
 * session id and server time, plus one slot for each kind of single record and each kind of record
 * list. Only one method does more than read or write a field, and that method tests a flag.
 * Callers fill the slots they need through setters and read them back through getters. Any slot
 * left unset stays null for objects and 0 for ints. Several accessors use names that differ from
 * the field they touch, and one field backs four getters, so check which field an accessor
 * actually reads.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.app.AppsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.CategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum.CourseForumList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum.ForumComments;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum.ForumInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group.GroupInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.license.LicenseInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.message.MessageInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.NoticeInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.NoticeList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuestionResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizData;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizResultsList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quizresult.QuizResultsStatistics;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report.ReportSubmitInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.system.SystemConfig;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.tempLecture.templectureInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuestionList;
import com.sec.android.b2b.crm.crashlogger.model.SystemInfo;

import java.io.Serializable;
import java.util.List;

/**
 * No custom serialization hooks are declared, so default Java serialization writes every
 * non-static, non-transient field by its name, and renaming a field here changes the serialized
 * form.
 */
public class ResponseObject implements Serializable
{
	private String serverVersion;
	private String serverTime;
	private String sessionId;
	/**
	 * A plain int, so a response whose code was never set reads as 0, and nothing in this class
	 * tells that apart from an explicit 0.
	 */
	private int resultCode;
	private String resultMessage;
	private int currentSemesterId;
	private int currentWeekNo;
	private int remindCount;
	private int weekNo;
	/**
	 * Shared by getId, getCreatedCourseID, getCreatedMessageID and getCreatedQuizID, and written
	 * only by setCreatedCourseID, so whatever kind of record a reply created, its id ends up in
	 * this one field.
	 */
	private String id;
    private String inputIp;
	
	private List<ModuleList> modules;
	
	private List<CourseList> courses;
	
	private List<StudentList> students;
	private List<Member> members;
		
	private Member member;
	
	private CourseInfo course;
	private GroupInfo group;
	/**
	 * Reached through getGroups and setGroups rather than accessors named after the field.
	 */
	private List<RequestGroups> courseGroups;
	private ReportInfo report;
	private List<ReportInfo> reports;
	private ForumInfo forum;
	private List<ForumComments> forumComments;
	private List<CourseForumList> forums;
	private NoticeInfo notice;
	private List<NoticeList> notices;
	/**
	 * Exposed through getQuizResultsList and setQuizResultsList.
	 */
	private List<QuizResultsList> quizResults;
	/**
	 * This field and the quiz and question fields below it through question have getters but no
	 * setters in this class. They keep their defaults (0 or null) unless something writes the
	 * fields directly, as default deserialization does.
	 */
	private int totalStudentCount;
	private List<QuizResultsStatistics> answers;
	private QuizResult quizResult;
	private QuestionResult questionResult;
	
	private List<LmsQuizPollListItem> quizzes;
	private QuizData quiz;
	private List<QuestionList> questions;
    private QuestionData question;

	private ContentsInfo content;
	private List<ContentsInfo> contents;
	/**
	 * These four lists share one element type and are told apart only by field name. They split
	 * into content and quiz lists, each with a mybox list and a public list, so a caller must pick
	 * the getter for the list it wants because the type cannot distinguish them.
	 */
	private List<ContentsCategoriesInfo> contentMyboxCategories;
	private List<ContentsCategoriesInfo> contentPublicCategories;
	private List<ContentsCategoriesInfo> quizMyboxCategories;
	private List<ContentsCategoriesInfo> quizPublicCategories;
    
	private MessageInfo message;
	private SystemInfo system;
	private SystemConfig systemConfig;
	
	private int tempModuleId;
	private ModuleList module;
	
	private CategoriesInfo category;
	/**
	 * A fifth list of the same element type as the four category lists above, read through
	 * getBoxCategories.
	 */
	private List<ContentsCategoriesInfo> categories;
	
	/**
	 * Has a getter only, and it is separate from the id field that the getCreated...ID accessors
	 * return.
	 */
	private int courseId;
	private List<AppsInfo> apps;
	
	
	/**
	 * apkFile is read and written through getFileName and setFileName, and apkVersion through
	 * getVersion and setVersion.
	 */
	private String apkFile;
	private String apkVersion;
	
	
	/**
	 * NotAllowDiffVer starts at 0, so isNotAllowDiffVer reports false until the field holds
	 * exactly 1. LogLevel starts at 4 and has no setter, so it keeps that value unless written
	 * directly.
	 */
	private int  NotAllowDiffVer = 0;
	private int	 LogLevel = 4;
	
	private String	schoolName;
	private String	countryCode;
	private String 	schoolLogoUrl;
	
	/**
	 * Accessed through gettemplecuters and settemplectures, whose spellings differ from each other
	 * and from the field.
	 */
	private List<templectureInfo> tempModules;
	
	private ReportSubmitInfo reportSubmit;
	private List<ReportSubmitInfo> reportSubmits;
	private int noticeRemindCount;
	private int boardRemindCount;
	private int newMessageTotal;

	private LicenseInfo license;
	/**
	 * An int, so no fractional part can be held; setAverage stores its argument as given, with no
	 * range check.
	 */
	private int average;

	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}

	/**
	 * Returns the same field as the three getCreated...ID methods.
	 */
	public String getId() {
		return id;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getFileName() {
		return apkFile;
	}

	public void setFileName(String fileName) {
		this.apkFile = fileName;
	}

	public String getVersion() {
		return apkVersion;
	}

	public void setVersion(String version) {
		this.apkVersion = version;
	}

	/**
	 * Turns the int into a boolean by equality with 1 alone. For example, 1 gives true, while 0
	 * and any other value, such as 2 or -1, give false.
	 */
	public boolean isNotAllowDiffVer() {
		return NotAllowDiffVer == 1 ? true : false;
	}

	/**
	 * Returns 4 on a fresh object because no method here changes LogLevel.
	 */
	public int getLogLevel() {
		return LogLevel;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member user) {
		this.member = user;
	}

	public CourseInfo getCourse() {
		return course;
	}

	public void setCourse(CourseInfo course) {
		this.course = course;
	}
	
	public GroupInfo getGroup() {
		return group;
	}

	public void setGroup(GroupInfo group) {
		this.group = group;
	}

	public List<RequestGroups> getGroups() {
		return courseGroups;
	}
	
	public void setGroups(List<RequestGroups> groups) {
		this.courseGroups = groups;
	}
	
	public ReportInfo getReport() {
		return report;
	}

	public void setReport(ReportInfo report) {
		this.report = report;
	}

	public List<ReportInfo> getReports() {
		return reports;
	}

	public void setReports(List<ReportInfo> reports) {
		this.reports = reports;
	}
	
	public ForumInfo getForum() {
		return forum;
	}

	public void setForum(ForumInfo forum) {
		this.forum = forum;
	}

	public NoticeInfo getNotice() {
		return notice;
	}

	public void setNotice(NoticeInfo notice) {
		this.notice = notice;
	}

	public List<NoticeList> getNotices() {
		return notices;
	}

	public void setNotices(List<NoticeList> notices) {
		this.notices = notices;
	}

	public List<QuizResultsList> getQuizResultsList() {
		return quizResults;
	}

	public void setQuizResultsList(List<QuizResultsList> quizResultsList) {
		this.quizResults = quizResultsList;
	}

	public int getTotalStudentCount() {
		return totalStudentCount;
	}

	public List<QuizResultsStatistics> getAnswers() {
		return answers;
	}

	public void setAnswers(List<QuizResultsStatistics> answers) {
		this.answers = answers;
	}

	public QuizResult getQuizResult() {
		return quizResult;
	}

	public QuestionResult getQuestionResult() {
		return questionResult;
	}
	
	/**
	 * Reads the field quizzes, which has no setter in this class.
	 */
	public List<LmsQuizPollListItem> getQuizPollList() {
		return quizzes;
	}

	public QuizData getQuiz() {
		return quiz;
	}

	public List<QuestionList> getQuestionList() {
		return questions;
	}

    public QuestionData getQuestion() {
        return question;
    }
	
	public ContentsInfo getContent() {
		return content;
	}

	public void setContent(ContentsInfo content) {
		this.content = content;
	}

	public List<ContentsInfo> getContents() {
		return contents;
	}

	public void setContents(List<ContentsInfo> contents) {
		this.contents = contents;
	}

	public List<ContentsCategoriesInfo> getContentMyboxCategories() {
		return contentMyboxCategories;
	}

	public void setContentMyboxCategories(
			List<ContentsCategoriesInfo> contentMyboxCategories) {
		this.contentMyboxCategories = contentMyboxCategories;
	}

	public List<ContentsCategoriesInfo> getContentPublicCategories() {
		return contentPublicCategories;
	}

	public void setContentPublicCategories(
			List<ContentsCategoriesInfo> contentPublicCategories) {
		this.contentPublicCategories = contentPublicCategories;
	}

	public List<ContentsCategoriesInfo> getQuizMyboxCategories() {
		return quizMyboxCategories;
	}

	public void setQuizMyboxCategories(
			List<ContentsCategoriesInfo> quizMyboxCategories) {
		this.quizMyboxCategories = quizMyboxCategories;
	}

	public List<ContentsCategoriesInfo> getQuizPublicCategories() {
		return quizPublicCategories;
	}

	public void setQuizPublicCategories(
			List<ContentsCategoriesInfo> quizPublicCategories) {
		this.quizPublicCategories = quizPublicCategories;
	}

	public MessageInfo getMessage() {
		return message;
	}

	public void setMessage(MessageInfo message) {
		this.message = message;
	}
	
	public SystemInfo getSystem() {
		return system;
	}

	public void setSystem(SystemInfo system) {
		this.system = system;
	}
	
	
	public SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public List<StudentList> getStudents() {
		return students;
	}

	public void setStudents(List<StudentList> students) {
		this.students = students;
	}

	public int getCurrentSemesterId() {
		return currentSemesterId;
	}

	public void setCurrentSemesterId(int currentSemesterId) {
		this.currentSemesterId = currentSemesterId;
	}

	public int getCurrentWeekNo() {
		return currentWeekNo;
	}

	public void setCurrentWeekNo(int currentWeekNo) {
		this.currentWeekNo = currentWeekNo;
	}

	public int getRemindCount() {
		return remindCount;
	}

	public void setRemindCount(int remindCount) {
		this.remindCount = remindCount;
	}

	public List<ModuleList> getModules() {
		return modules;
	}

	public void setModules(List<ModuleList> modules) {
		this.modules = modules;
	}

	public List<CourseList> getCourses() {
		return courses;
	}

	public void setCourses(List<CourseList> courses) {
		this.courses = courses;
	}

	public List<ForumComments> getForumComments() {
		return forumComments;
	}

	public void setForumComments(List<ForumComments> forumComments) {
		this.forumComments = forumComments;
	}

	public List<CourseForumList> getForums() {
		return forums;
	}

	public void setForums(List<CourseForumList> forums) {
		this.forums = forums;
	}

	public int getWeekNo() {
		return weekNo;
	}

	public void setWeekNo(int weekNo) {
		this.weekNo = weekNo;
	}

	public List<AppsInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppsInfo> apps) {
		this.apps = apps;
	}
	
	/**
	 * The only setter for id, so it also changes what getId, getCreatedMessageID and
	 * getCreatedQuizID return. For example, setting "7" makes all four getters return "7".
	 */
	public void setCreatedCourseID(String id)
	{
		this.id = id;
	}
	public String getCreatedCourseID()
	{
		return id;
	}
	
	public String getCreatedMessageID()
	{
		return id;
	}
	
	public String getCreatedQuizID()
	{
		return id;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
	 * in this object.
	 */
	public List<templectureInfo> gettemplecuters() {
		return tempModules;
	}

	public void settemplectures(List<templectureInfo> tempModules) {
		this.tempModules = tempModules;
	}
	
	public ReportSubmitInfo getReportSubmit() {
		return reportSubmit;
	}

	public void setReportSubmit(ReportSubmitInfo reportSubmit) {
		this.reportSubmit = reportSubmit;
	}

	public List<ReportSubmitInfo> getReportSubmits() {
		return reportSubmits;
	}

	public void setReportSubmits(List<ReportSubmitInfo> reportSubmits) {
		this.reportSubmits = reportSubmits;
	}

	public void setInputIp(String inputIp ) {
		this.inputIp = inputIp;
	}

	public String getInputIp() {
		return inputIp;
	}

	public int getNoticeRemindCount() {
		return noticeRemindCount;
	}

	public void setNoticeRemindCount(int noticeRemindCount) {
		this.noticeRemindCount = noticeRemindCount;
	}

	public int getBoardRemindCount() {
		return boardRemindCount;
	}

	public void setBoardRemindCount(int boardRemindCount) {
		this.boardRemindCount = boardRemindCount;
	}
	
	public LicenseInfo getLicense() {
		return license;
	}

	public void setLicense(LicenseInfo license) {
		this.license = license;
	}
	
	public CategoriesInfo getCategoryInfo() {
		return category;
	}

	public void setCategoryInfo(CategoriesInfo category) {
		this.category = category;
	}
	
	/**
	 * Reads the list field named categories, which is separate from the single category record
	 * returned by getCategoryInfo.
	 */
	public List<ContentsCategoriesInfo> getBoxCategories() {
		return categories;
	}

	public void setBoxCategories(List<ContentsCategoriesInfo> categories) {
		this.categories = categories;
	}

	public ModuleList getModule() {
		return module;
	}

	public void setModule(ModuleList module) {
		this.module = module;
	}

	public int getTempModuleId() {
		return tempModuleId;
	}

	public void setTempModuleId(int tempModuleId) {
		this.tempModuleId = tempModuleId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getSchoolLogoUrl() {
		return schoolLogoUrl;
	}

	public void setSchoolLogoUrl(String schoolLogoUrl) {
		this.schoolLogoUrl = schoolLogoUrl;
	}

	public int getNewMessageTotal() {
		return newMessageTotal;
	}

	public void setNewMessageTotal(int newMessageTotal) {
		this.newMessageTotal = newMessageTotal;
	}

	public int getAverage(){
			return average;
	}

	/**
	 * Overwrites the stored value directly; a negative argument is stored as given.
	 */
	public void setAverage(int avg){
		average = avg;
	}
}
