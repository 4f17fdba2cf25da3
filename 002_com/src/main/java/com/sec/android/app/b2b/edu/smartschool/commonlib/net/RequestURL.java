/*
 * Maps integer request-type ids to relative REST path strings used to build network request URLs.
 * Each id is a public int constant, and a static initializer fills a private HashMap from id to
 * path; most paths start with URL_PREFIX. The getURL and getParamURL overloads look up an id's
 * path and append caller text. None of them fill the %d or %s format placeholders that some paths
 * carry, so those placeholders stay in the result unless formatted, for example with
 * String.format. The class also holds shared HTTP content-type strings.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import java.util.HashMap;

/**
 * Network request URL class. Contains request URL for various request type.
 * 
 */
public class RequestURL {

	/* ====================================================================================================================================
	 * URL Request Type
	 *=================================================================================================================================== */

	public static final int NONE = -1;
	
	/*************************************
	 *           Request Type            *
	 ************************************/
	
	/* Session */
	public static final int LOGIN = 0x0101;
	/**
	 * Ids are hex literals whose upper byte mostly matches their section, so LOGIN is 0x0101,
	 * which is 257, and LOGOUT is 258. The values are keys in urlMap, so if two ids shared a
	 * value, the later put would replace the earlier URL.
	 */
	public static final int LOGOUT = 0x0102;
	
	/* Teacher */
	public static final int TEACHER_INFO = 0x0200;
	public static final int TEACHER_UPDATE = 0x0201;
	
	/* Student */
	public static final int STUDENT_LIST = 0x0300;
	public static final int STUDENT_DETAIL_INFO = 0x0301;
	public static final int STUDENT_CREATE = 0x0302;
	public static final int STUDENT_UPDATE = 0x0303;
	public static final int STUDENT_DELETE = 0x0304;
	public static final int STUDENT_UPLOAD_IMAGE = 0x0305;
	public static final int STUDENT_SEARCH_LIST = 0x0306;
	public static final int STUDENT_AVAIL_LIST = 0x0307;
	public static final int STUDENT_SCHEDULED = 0x0308;
	public static final int STUDENT_LIST_TEACHERSTUDENT = 0x0309;
	/**
	 * 0x0310 follows 0x0309 in the listing, but because the literals are hex it is 784 against
	 * 777, and 0x030A to 0x030F stay unused. It maps to the same path as STUDENT_SCHEDULED yet
	 * keeps its own key.
	 */
	public static final int STUDENT_SCHEDULED_COURSE = 0x0310;
	
	
	/* Group */
	public static final int GROUP_CREATE = 0x0701;
	public static final int GROUP_LIST = 0x0702;
	public static final int GROUP_LISTWITHSTUDENT = 0x0703;
	public static final int GROUP_COURSE_LISTWITHSTUDENT = 0x0704;
	public static final int GROUP_LIST_MESSAGE = 0x0705;
	/**
	 * GROUP_GET_LIST and GROUP_LISTWITHSTUDENT map to the same courses/%d/groups? template, so
	 * changing one entry leaves the other as it is.
	 */
	public static final int GROUP_GET_LIST = 0x0706;
	
	/* Report */
	public static final int REPORT_CREATE = 0x0901;
	/**
	 * These REPORT ids use 0x09xx, while the course report ids further down use 0x17xx.
	 * REPORT_CREATE and REPORT_UPDATE both resolve to the reports path, so the id alone does not
	 * change the URL between them.
	 */
	public static final int REPORT_UPDATE = 0x0904;
	
	
	/* Semester */
	public static final int SEMESTER_INFO = 0x0401;
	public static final int SEMESTER_SEMESTERS = 0x0402;
	

	/* Course */
	public static final int COURSE_CREATE = 0x0501;
	public static final int COURSE_LIST = 0x0502;
	public static final int COURSE_DETAIL_INFO = 0x0503;
	public static final int COURSE_UPDATE = 0x0504;
	public static final int COURSE_DELETE = 0x0505;
	public static final int COURSE_DUPLICATE = 0x0506;
	public static final int COURSE_ADD_STUDENT = 0x0507;
	public static final int COURSE_DELETE_STUDENT = 0x0508;
	public static final int COURSE_REMOVE_STUDENT = 0x0509;
	/**
	 * Hex again: 0x0510 is 1296 and 0x0509 is 1289, and the run continues up to COURSE_GET_COURSE
	 * at 0x0520, which is 1312.
	 */
	public static final int COURSE_LIST_BY_CLASS = 0x0510;
	public static final int COURSE_LIST_BY_STUDENT = 0x0511;
	public static final int COURSE_MY_SCHEDULE = 0x0512;
	public static final int COURSE_STUDENT_SCHEDULE = 0x0513;
	public static final int COURSE_LIST_WITH_LECTURE_LIST = 0x0514;
	public static final int COURSE_WITH_TEACHER = 0x0515;
	public static final int COURSE_REPEAT_TIMETABLE = 0x0516;
	public static final int COURSE_LIST_BY_MEMBER_ID = 0x0517;
	public static final int COURSE_DELETE_COURSES = 0x0518;
	public static final int COURSE_SET_ACTIVATION = 0x0519;
	public static final int COURSE_GET_COURSE = 0x0520;

	
	/* Lecture */
	public static final int LECTURE_CREATE = 0x0601;
	public static final int LECTURE_LIST = 0x0602;
	public static final int LECTURE_DETAIL_INFO = 0x0603;
	public static final int LECTURE_ADD_STUDENT = 0x0604;
	public static final int LECTURE_UPDATE = 0x0605;
	public static final int LECTURE_ADD_CONTENT = 0x0606;
	public static final int LECTURE_ADD_QUIZ = 0x0607;
	public static final int LECTURE_REMOVE_QUIZ = 0x0608;
	public static final int LECTURE_TEMP_CREATE = 0x0616;
	public static final int LECTURE_TEMP_LIST = 0x0617;
	public static final int LECTURE_TEMP_DELETE = 0x0618;
	public static final int LECTURE_TEMP_UPDATE = 0x0619;
	/**
	 * The lecture ids stop at 0x0620 and the module ids begin at 0x0621 under the same 0x06 upper
	 * byte. A new lecture id therefore has to avoid 0x0621 to 0x0633, or its put would overwrite a
	 * module URL.
	 */
	public static final int LECTURE_TEMP_STATUS = 0x0620;
	/* Distinct from MODULE_LIST */
	public static final int LECTURE_SWAP = 0x0609;
	/* Distinct from MODULE_CREATE */
	public static final int LECTURE_DELETE = 0x0610;

	/* Module */
	public static final int MODULE_LIST = 0x0621;
	public static final int MODULE_CREATE = 0x0622;
	public static final int MODULE_TEMP_LIST = 0x0623;
	public static final int MODULE_INFO = 0x0624;
	public static final int MODULE_DELETE = 0x0625;
	public static final int MODULE_UPDATE = 0x0626;
	public static final int MODULE_REORDER = 0x0627;
	public static final int MODULE_TEMP_DELETE = 0x0628;
	public static final int MODULE_TEMP_CREATE = 0x0629;
	public static final int MODULE_QUIZ_LIST = 0x0630;
	public static final int MODULE_CONTENTS_LIST = 0x0631;
	public static final int MODULE_INFO_FOR_STUDENT = 0x0632;
	public static final int MODULE_REPORT_LIST = 0x0633;

	/* Notice Board */
	public static final int BOARD_CREATE = 0x1201;
	public static final int BOARD_LIST = 0x1202;
	public static final int BOARD_DETAIL_INFO = 0x1203;
	public static final int BOARD_UPDATE = 0x1204;
	public static final int BOARD_DELETE = 0x1205;
	public static final int BOARD_COMMENT_CREATE = 0x1206;
	public static final int BOARD_COMMENT_DELETE = 0x1207;
	public static final int BOARD_COMMENT_UPDATE = 0x1208;
	public static final int BOARD_ATTACHMENT_DOWNLOAD = 0x1209;
	public static final int BOARD_ATTACHMENT_DELETE = 0x1210;
	
	/* Notice */
	public static final int NOTICE_CREATE = 0x1101;
	public static final int NOTICE_LIST = 0x1102;
	public static final int NOTICE_DETAIL_INFO = 0x1103;
	public static final int NOTICE_UPDATE = 0x1104;
	public static final int NOTICE_DELETE = 0x1105;
	public static final int NOTICE_COMMENT_CREATE = 0x1106;
	public static final int NOTICE_COMMENT_DELETE = 0x1107;
	public static final int NOTICE_COMMENT_UPDATE = 0x1108;
	public static final int NOTICE_ATTACHMENT_DOWNLOAD = 0x1109;
	public static final int NOTICE_ATTACHMENT_DELETE = 0x1110;
	/**
	 * NOTICE_BOARD_LIST sits in the 0x11 notice range but maps to the NoticeBoard/NoticeBoards?
	 * path rather than to notices.
	 */
	public static final int NOTICE_BOARD_LIST = 0x1111;
	
	/* Course Article */
	public static final int COURSE_ARTICLE_CREATE = 0x1301;
	public static final int COURSE_ARTICLE_LIST = 0x1302;
	public static final int COURSE_ARTICLE_DETAIL_INFO = 0x1303;
	public static final int COURSE_ARTICLE_UPDATE = 0x1304;
	public static final int COURSE_ARTICLE_DELETE = 0x1305;
	public static final int COURSE_ARTICLE_COMMENT_CREATE = 0x1306;
	public static final int COURSE_ARTICLE_COMMENT_DELETE = 0x1307;
	public static final int COURSE_ARTICLE_COMMENT_UPDATE = 0x1308;
	public static final int COURSE_ARTICLE_ATTACHMENT_DOWNLOAD = 0x1309;
	public static final int COURSE_ARTICLE_ATTACHMENT_DELETE = 0x1310;
	
	/* Forum */
	public static final int COURSE_FORUM_CREATE = 0x1001;
	public static final int COURSE_FORUM_LIST = 0x1002;
	public static final int COURSE_FORUM_DETAIL_INFO = 0x1003;
	public static final int COURSE_FORUM_UPDATE = 0x1004;
	public static final int COURSE_FORUM_DELETE = 0x1005;
	public static final int COURSE_FORUM_COMMENT_LIST = 0x1006;
	public static final int COURSE_FORUM_COMMENT_CREATE = 0x1007;
	public static final int COURSE_FORUM_COMMENT_DELETE = 0x1008;
	public static final int COURSE_FORUM_COMMENT_UPDATE = 0x1009;
	public static final int COURSE_FORUM_ATTACHMENT_DOWNLOAD = 0x1010;
	public static final int COURSE_FORUM_ATTACHMENT_DELETE = 0x1011;
	
	/* Assignment */
	public static final int COURSE_ASSIGNMENT_LIST = 0x1601;
	public static final int COURSE_ASSIGNMENT_DELETE = 0x1602;
	public static final int COURSE_ASSIGNMENT_UPDATE_STATUS = 0x1603;
	
	/* Report */
	public static final int COURSE_REPORT_LIST = 0x1701;
	public static final int COURSE_REPORT_DETAIL = 0x1702;
	public static final int COURSE_REPORT_SUBMIT_LIST = 0x1703;
	public static final int COURSE_REPORT_SUBMIT_DETAIL = 0x1704;
	public static final int COURSE_REPORT_UPDATE = 0x1705;
	public static final int COURSE_REPORT_DELETE = 0x1706;
	public static final int COURSE_REPORT_UPDATE_STATUS = 0x1707;
	public static final int COURSE_REPORT_SUBMIT_STUDENT = 0x1708;
	public static final int COURSE_REPORT_SET_SCORE = 0x1709;
	public static final int COURSE_REPORT_ATTACHMENT_DOWNLOAD = 0x1710;
	public static final int COURSE_REPORT_SUBMIT_ATTACHMENT_DOWNLOAD = 0x1711;

	/* Quiz */
	public static final int COURSE_QUIZ_SUBMIT_LIST = 0x1712;
	/**
	 * The quiz ids carry on the 0x17 report range from 0x1712, right after
	 * COURSE_REPORT_SUBMIT_ATTACHMENT_DOWNLOAD at 0x1711. New report ids can't take 0x1712 to
	 * 0x1717 without replacing a quiz URL.
	 */
	public static final int COURSE_QUIZ_DETAIL = 0x1713;
	public static final int COURSE_QUIZ_RESULT_STATISTTICS = 0x1714;
	public static final int GET_QUIZ_RESULT = 0x1715;
	public static final int GET_QUESTION_RESULT = 0x1716;
	public static final int GET_CORRECT_STUDENT_LIST = 0x1717;
	
	/**
	 * A second run of quiz ids starts at 0x2001. Within it 0x2019, 0x2021 and 0x2022 are not used,
	 * so the values skip from UPDATE_QUIZ at 0x2018 to DOWNLOAD_QUESTION at 0x2020, and from there
	 * to UPDATE_QUESTION at 0x2023.
	 */
	public static final int QUIZ_RESULTS_BY_STUDENT = 0x2001;
	public static final int QUIZ_SUBMIT_RESULTS = 0x2002;
	public static final int GET_QUIZZES_BY_MODULE = 0x2003;
	public static final int GET_QUIZ = 0x2004;
	public static final int QUIZ_GET_LIST = 0x2005;
	public static final int GET_QUESTION = 0x2006;
	public static final int QUIZ_DELETE = 0x2007;
	public static final int QUIZ_CREATE_QUIZ = 0x2008;
	public static final int QUIZ_CREATE_QUESTION = 0x2009;
	public static final int QUIZ_RESULTS_BY_COURSE = 0x2010;
	public static final int QUIZ_REGISTER_QUIZ = 0x2011;
	public static final int QUIZ_SEARCH = 0x2012;
	public static final int QUIZ_COPY = 0x2013;
	public static final int QUIZ_MOVE = 0x2014;
	public static final int EVALUATE_QUIZ = 0x2015;
	public static final int GET_QUIZZES_BY_COURSE = 0x2016;
	public static final int UPDATE_QUIZ_STATUS = 0x2017;
	public static final int UPDATE_QUIZ = 0x2018;
	public static final int DOWNLOAD_QUESTION = 0x2020;
	public static final int UPDATE_QUESTION = 0x2023;
	public static final int GET_STUDENTSLIST_BY_ANSWER = 0x2024;
	public static final int QUIZ_RESULT_BY_STUDENT_ID = 0x2025;
	
	/* Question */
	public static final int QUESTION_GET_LIST = 0x2101;
	public static final int QUESTION_COPY = 0x2102;
	public static final int QUESTION_MOVE = 0x2103;
	public static final int QUESTION_DELETE = 0x2104;

	
	/* Contents */
	public static final int CONTENTS_UPLOAD = 0x1901;
	public static final int CONTENTS_GET_LIST = 0x1902;
	public static final int CONTENTS_UPDATE = 0x1903;
	public static final int CONTENTS_COPY = 0x1904;
	public static final int CONTENTS_MOVE = 0x1905;
	public static final int CONTENTS_DELETE = 0x1906;
	public static final int CONTENTS_LECTURE_LIST = 0x1907;
	public static final int CONTENTS_LECTURE_DELETE = 0x1908;
	public static final int CONTENTS_DOWNLOAD = 0x1909;
	public static final int CONTENTS_THUMBNAIL = 0x1910;
	public static final int CONTENTS_ADD_BOOKMARK = 0x1912;
	public static final int CONTENTS_ADD_URL = 0x1913;
	public static final int CONTENTS_SEARCH = 0x1914;
	public static final int CONTENTS_APP = 0x1915;

	/* Library - Box */
	public static final int LIBRARY_MY_BOX_CATEGORY_LIST = 0x1911;
	/**
	 * The library ids sit inside the contents range: 0x1911 falls between CONTENTS_THUMBNAIL at
	 * 0x1910 and CONTENTS_ADD_BOOKMARK at 0x1912. A new contents id must be checked against these
	 * values too.
	 */
	public static final int LIBRARY_PUBLIC_BOX_CATEGORY_LIST = 0x1921;
	public static final int LIBRARY_QUIZ_MY_BOX_CATEGORY_LIST = 0x1931;
	public static final int LIBRARY_QUIZ_PUBLIC_BOX_CATEGORY_LIST = 0x1941;
	
	/**
	 * Both category ids share the boxcategories/access/ path with LIBRARY_MY_BOX_CATEGORY_LIST and
	 * BOX_LIST_CATEGORY, so in the table only the id tells them apart.
	 */
	public static final int LIBRARY_CREATE_CATEGORY = 0x1942;
	public static final int LIBRARY_DELETE_CATEGORY = 0x1943;
	
	
	/* Apps */
	public static final int APPS_CREATE = 0x2201;
	public static final int APPS_LIST = 0x2202;
	public static final int APPS_DETAIL_INFO = 0x2203;
	public static final int APPS_DOWNLOAD_THUM = 0x2204;
	public static final int APPS_DOWNLOAD_SCREEN = 0x2205;
	public static final int APPS_DOWNLOAD = 0x2206;
	public static final int APPS_DELETE = 0x2207;
	
	/* Classes(EduTablet User) */
	public static final int CLASS_GET_MY_LIST = 0x2301;
	public static final int CLASS_ADD_STUDENTS = 0x2302;
	public static final int CLASS_GET_LIST = 0x2303;
	public static final int CLASS_GET_GRADE_LIST = 0x2304;
	public static final int CLASS_REMOVE_STUDENTS = 0x2305;
	
	/* Member */
	public static final int MEMBER_CREATE_MEMBER = 0x3000;
	public static final int MEMBER_GET_MEMBERS = 0x3001;
	public static final int MEMBER_GET_MEMBER = 0x3002;
	public static final int MEMBER_UPDATE_MEMBER = 0x3003;
	public static final int MEMBER_DELETE_MEMBER = 0x3004;
	public static final int MEMBER_UPDATE_PASSWORD = 0x3005;
	public static final int MEMBER_RESET_PASSWORD = 0x3006;
	public static final int MEMBER_CHECK_LOGIN_ID = 0x3007;
	public static final int MEMBER_GET_UPDATED_MEMBERS = 0x3008;
	public static final int MEMBER_IMAGE_DOWNLOAD = 0x3009;
	/**
	 * Because the literals are hex, 0x3010 is 12304, sixteen above MEMBER_CREATE_MEMBER at 0x3000,
	 * and 0x300A to 0x300F are unused.
	 */
	public static final int MEMBER_GET_MEMBER_COUNT = 0x3010;
	
	/* Message */
	public static final int MESSAGE_CREATE_MESSAGE = 0x3101;
	/**
	 * MESSAGE_CREATE_MESSAGE is 0x3101 and this id is 0x3103, which leaves 0x3102 without a name.
	 */
	public static final int MESSAGE_GET_MESSAGE = 0x3103;
	public static final int MESSAGE_GET_MESSAGES = 0x3104;
	public static final int MESSAGE_GET_PARTNERS = 0x3105;
	public static final int MESSAGE_DELETE_PARTNERS = 0x3106;
	public static final int MESSAGE_DELETE_MESSAGES = 0x3107;
	public static final int MESSAGE_SAVE_READ_PARTNER = 0x3108;
	public static final int MESSAGE_GET_RECIPIENT_LIST = 0x3109;
	public static final int MESSAGE_GET_NEW_MESSAGE_COUNT = 0x3110;

	/* System */
	public static final int SYSTEM_GET_SUBJECTS_LIST = 0x3201;
	public static final int SYSTEM_GET_SYSTEM_CONFIG = 0x3202;
	public static final int SYSTEM_GET_DAYS = 0x3203;
	
	/* Classroom */
	public static final int CLASSROOM_GET_LIST = 0x2601;
	/* Lecture IpAddress */
	public static final int SET_LECTURE_IP_ADDR = 0x3301;
	public static final int DEL_LECTURE_IP_ADDR = 0x3302;
	public static final int GET_LECTURE_IP_ADDR = 0x3303;
	public static final int SET_LECTURE_STATUS = 0x3304;
	
	/* App Version */
	public static final int CHECK_NEW_UPDATE = 0XF001;
	
	
	/*************************************
	 *           Etc URL Type            *
	 ************************************/
	
	public static final int RTE_UPDATE_IMAGE = 0x6103;
	/**
	 * The RTE ids, EULA_UPDATE and the box ids sit in ranges from 0x5100 upward. Above them lies
	 * only CHECK_NEW_UPDATE at 0xF001, which is 61441; the uppercase X in its literal means the
	 * same as 0x.
	 */
	public static final int RTE_DELETE_IMAGE = 0x6104;
	
	
	public static final int EULA_UPDATE = 0x7100;
	
	public static final int BOX_LIST_CATEGORY = 0x5100;
	public static final int BOX_CREATE_CATEGORY = 0x5101;
	public static final int BOX_DELETE_CATEGORY = 0x5102;
	public static final int BOX_UPDATE_CATEGORY = 0x5103;
	
	/**
	 * GET_MODIFIED_CONTENT_LIST maps to the same members/updated? path as
	 * MEMBER_GET_UPDATED_MEMBERS, though its id lies in a separate range.
	 */
	public static final int GET_MODIFIED_CONTENT_LIST = 0x4001;
	
	
	/*Students Category*/
	public static final int STUDENTS_CATEGORY_CREATE_CATEGORY = 0x4100;
	public static final int STUDENTS_CATEGORY_GET_CATEGORIES = 0x4101;
	public static final int STUDENTS_CATEGORY_UPDATE_CATEGORY = 0x4102;
	public static final int STUDENTS_CATEGORY_DELETE_CATEGORY = 0x4103;
	public static final int STUDENTS_CATEGORY_GET_MEMBERS = 0x4104;
	public static final int STUDENTS_CATEGORY_UPDATE_MEMBERS = 0x4105;
	
	/*============================================================================
	 * Etc
	 *===========================================================================*/
	public static final String URL_PREFIX = "//edu-ws/rest/";
	/**
	 * URL_CONTENTS_DOWNLOAD_PREFIX is the first path segment of URL_PREFIX without its slashes;
	 * none of this class's methods read it.
	 */
	public static final String URL_CONTENTS_DOWNLOAD_PREFIX = "edu-ws";
	
	public static final String CONTENT_TYPE_WWW_FORM = "application/x-www-form-urlencoded";
	public static final String CONTENT_TYPE_JSON = "application/json";
	/**
	 * Unlike the other two content types, this one ends in a semicolon, so a parameter such as the
	 * multipart boundary can follow directly.
	 */
	public static final String CONTENT_TYPE_MULTIPART = "multipart/form-data;";
	public static final int MAXIMUM_COUNT = 500;

	/* ====================================================================================================================================
	 * Make URL Mapping Table 
	 *=================================================================================================================================== */	
	static private HashMap<Integer, String> urlMap = new HashMap<Integer, String>(); 

	static {
		
		/* Dummy Param */
		urlMap.put(NONE, null);

		// urlMap is declared above this static block, and Java runs static initializers in textual
		// order, so the map exists before the first put. Moving the declaration below the block
		// would make these puts throw NullPointerException. NONE is mapped to null explicitly, so
		// getURL(NONE) returns null, just as an id with no entry does.
		urlMap.put(LOGIN, URL_PREFIX + "Session/Login");
		urlMap.put(LOGOUT, URL_PREFIX + "Session/Logout");

		
		/* Teacher */
		urlMap.put(TEACHER_INFO, URL_PREFIX + "Teacher/Teacher/");
		urlMap.put(TEACHER_UPDATE, URL_PREFIX + "Teacher/Update/");

		
		/* Student */
		urlMap.put(STUDENT_LIST, URL_PREFIX + "Student/Students?");
		// Paths ending in a slash are built for an id or further segments appended after them:
		// getURL(STUDENT_DETAIL_INFO, "12") gives "//edu-ws/rest/Student/Student/12".
		urlMap.put(STUDENT_DETAIL_INFO, URL_PREFIX + "Student/Student/");
		urlMap.put(STUDENT_CREATE, URL_PREFIX + "Student/Create");
		urlMap.put(STUDENT_UPDATE, URL_PREFIX + "Student/Update");
		urlMap.put(STUDENT_DELETE, URL_PREFIX + "Student/Delete/");
		urlMap.put(STUDENT_UPLOAD_IMAGE, URL_PREFIX + "");
		urlMap.put(STUDENT_SEARCH_LIST, URL_PREFIX + "");
		urlMap.put(STUDENT_AVAIL_LIST, URL_PREFIX + "Student/Students/");
		urlMap.put(STUDENT_SCHEDULED, URL_PREFIX + "Student/Scheduled/");
		urlMap.put(STUDENT_LIST_TEACHERSTUDENT, URL_PREFIX + "Student/TeacherStudents/");
		urlMap.put(STUDENT_SCHEDULED_COURSE, URL_PREFIX + "Student/Scheduled/");
		
		
		/* Group */
		urlMap.put(GROUP_CREATE, URL_PREFIX + "courses/groups");
		urlMap.put(GROUP_LIST, URL_PREFIX + "Group/Groups/");
		// %d is a java.util.Formatter placeholder that getURL leaves in place.
		// String.format(getURL(GROUP_LISTWITHSTUDENT), 7) gives "//edu-ws/rest/courses/7/groups?",
		// while passing a String for %d throws IllegalFormatConversionException.
		urlMap.put(GROUP_LISTWITHSTUDENT, URL_PREFIX + "courses/%d/groups?");
		urlMap.put(GROUP_COURSE_LISTWITHSTUDENT, URL_PREFIX + "Group/CoursesGroupsWithStudents/");
		urlMap.put(GROUP_LIST_MESSAGE, URL_PREFIX + "courses/");
		urlMap.put(GROUP_GET_LIST, URL_PREFIX + "courses/%d/groups?");
		
		
		/* Report */
		urlMap.put(REPORT_CREATE, URL_PREFIX + "reports");
		urlMap.put(REPORT_UPDATE, URL_PREFIX + "reports");
		
		
		/* Semester */
		urlMap.put(SEMESTER_INFO, URL_PREFIX + "Semester/Semester/");
		urlMap.put(SEMESTER_SEMESTERS, URL_PREFIX + "Semester/Semesters");
		
		
		/* Course */
		urlMap.put(COURSE_CREATE, URL_PREFIX + "courses?jsonString=");
		// Entries ending in jsonString= take a JSON text as the query value. getURL(id, text)
		// appends it unchanged, so any URL encoding the text needs must already be applied.
		urlMap.put(COURSE_LIST, URL_PREFIX + "courses/members/");
		// %s accepts any argument, unlike %d, so String.format with 15 or with "15" both give
		// "//edu-ws/rest/courses/15?".
		urlMap.put(COURSE_DETAIL_INFO, URL_PREFIX + "courses/%s?");
		urlMap.put(COURSE_UPDATE, URL_PREFIX + "courses?jsonString=");
		urlMap.put(COURSE_DELETE, URL_PREFIX + "Course/Delete/");
		urlMap.put(COURSE_DUPLICATE, URL_PREFIX + "courses/%d/copy");
		urlMap.put(COURSE_ADD_STUDENT, URL_PREFIX + "Course/AddStudents/");
		urlMap.put(COURSE_DELETE_STUDENT, URL_PREFIX + "Course/DeleteStudents/");
		urlMap.put(COURSE_REMOVE_STUDENT, URL_PREFIX + "Course/RemoveStudents/");
		urlMap.put(COURSE_LIST_BY_CLASS, URL_PREFIX + "Course/Courses/");
		urlMap.put(COURSE_LIST_BY_STUDENT, URL_PREFIX + "courses/members/%d?");
		urlMap.put(COURSE_MY_SCHEDULE, URL_PREFIX + "Course/Schedule?");
		urlMap.put(COURSE_STUDENT_SCHEDULE, URL_PREFIX + "Course/Schedule/Student/");
		urlMap.put(COURSE_LIST_WITH_LECTURE_LIST, URL_PREFIX + "Course/CoursesLectures?");
		urlMap.put(COURSE_WITH_TEACHER, URL_PREFIX + "Course/CourseTeacher/");
		urlMap.put(COURSE_REPEAT_TIMETABLE, URL_PREFIX + "Course/RepeatTimeTable?");
		// COURSE_LIST_BY_MEMBER_ID and COURSE_LIST_BY_STUDENT share this courses/members/%d?
		// template, so both need an integral argument when formatted.
		urlMap.put(COURSE_LIST_BY_MEMBER_ID, URL_PREFIX + "courses/members/%d?");
		urlMap.put(COURSE_DELETE_COURSES, URL_PREFIX + "courses?jsonString=");
		urlMap.put(COURSE_SET_ACTIVATION, URL_PREFIX + "courses/activation");
		urlMap.put(COURSE_GET_COURSE, URL_PREFIX + "courses/");

		
		/* Lecture */
		urlMap.put(LECTURE_LIST, URL_PREFIX + "Lecture/Lectures?");
		urlMap.put(LECTURE_DETAIL_INFO, URL_PREFIX + "Lecture/Lecture/");
		// LECTURE_ADD_STUDENT resolves to Lecture/addContents/ with a lowercase a. This differs
		// from the Lecture/AddContents path of LECTURE_ADD_CONTENT in both case and trailing
		// slash.
		urlMap.put(LECTURE_ADD_STUDENT, URL_PREFIX + "Lecture/addContents/");
		urlMap.put(LECTURE_UPDATE, URL_PREFIX + "Lecture/Update/");
		urlMap.put(LECTURE_ADD_CONTENT, URL_PREFIX + "Lecture/AddContents");
		urlMap.put(LECTURE_ADD_QUIZ, URL_PREFIX + "Lecture/AddQuiz/");
		urlMap.put(LECTURE_REMOVE_QUIZ, URL_PREFIX + "Lecture/RemoveQuiz/");

		
		/* TempModule */
		urlMap.put(LECTURE_TEMP_CREATE, URL_PREFIX + "tempModules/");
		// The temp module ids resolve to tempModules with or without a trailing slash, and the
		// slash matters when text is appended. Appending "5" yields ".../tempModules/5" for
		// LECTURE_TEMP_LIST but ".../tempModules5" for LECTURE_TEMP_DELETE.
		urlMap.put(LECTURE_TEMP_LIST, URL_PREFIX + "tempModules/");
		urlMap.put(LECTURE_TEMP_DELETE, URL_PREFIX + "tempModules");
		urlMap.put(LECTURE_TEMP_UPDATE, URL_PREFIX + "tempModules");
		urlMap.put(LECTURE_TEMP_STATUS, URL_PREFIX + "tempModules/");
		
		
		/* LECTURE_SWAP and LECTURE_DELETE keep their own entries, apart from MODULE_LIST and MODULE_CREATE below */
		urlMap.put(LECTURE_SWAP, URL_PREFIX + "Lecture/Swap/%d/%d");
		urlMap.put(LECTURE_DELETE, URL_PREFIX + "Lecture/Delete");
		// LECTURE_CREATE is put after the rest of its group. HashMap lookups don't depend on
		// insertion order, so where a put sits matters only when two puts share a key.
		urlMap.put(LECTURE_CREATE, URL_PREFIX + "Lecture/Create");
		/* ==================================================================================================== */
		
		
		/* -- Module -- */
		urlMap.put(MODULE_LIST, URL_PREFIX + "courses/%d/modules?");
		// LECTURE_DELETE holds a different value, so getURL(LECTURE_DELETE) still returns
		// "Lecture/Delete". In the same way, getURL(LECTURE_SWAP) still returns the swap template
		// with its two %d.
		urlMap.put(MODULE_CREATE, URL_PREFIX + "courses/modules");
		// getURL(MODULE_INFO, "a=1") returns the template with %d still in it, followed by a=1.
		// Formatting has to happen on the result, and any % in the appended text would then be
		// read as a format directive too.
		urlMap.put(MODULE_INFO, URL_PREFIX + "courses/modules/%d?");		
		// MODULE_DELETE and MODULE_UPDATE resolve to the identical courses/modules?jsonString=
		// path, so the two requests share a URL.
		urlMap.put(MODULE_DELETE, URL_PREFIX + "courses/modules?jsonString=");
		urlMap.put(MODULE_UPDATE, URL_PREFIX + "courses/modules?jsonString=");
		urlMap.put(MODULE_REORDER, URL_PREFIX + "courses/modules/order");
		urlMap.put(MODULE_TEMP_DELETE, URL_PREFIX + "tempModules?jsonString=");
		urlMap.put(MODULE_TEMP_CREATE, URL_PREFIX + "tempModules");
		// MODULE_QUIZ_LIST and MODULE_REPORT_LIST end right after their last segment with no ? or
		// slash, so text appended by getURL(id, text) joins that segment directly.
		urlMap.put(MODULE_QUIZ_LIST, URL_PREFIX + "courses/modules/%d/quizzes");
		urlMap.put(MODULE_TEMP_LIST, URL_PREFIX + "tempModules");
		urlMap.put(MODULE_CONTENTS_LIST, URL_PREFIX + "courses/modules/%d/contents?");
		urlMap.put(MODULE_INFO_FOR_STUDENT, URL_PREFIX + "courses/modules/%d/students?");
		urlMap.put(MODULE_REPORT_LIST, URL_PREFIX + "courses/modules/%d/reports");
		
		/* -- Notice Board -- */
		urlMap.put(BOARD_CREATE, URL_PREFIX + "Board/Create");
		urlMap.put(BOARD_LIST, URL_PREFIX + "Board/Boards?");
		urlMap.put(BOARD_DETAIL_INFO, URL_PREFIX + "Board/Board/");
		urlMap.put(BOARD_UPDATE, URL_PREFIX + "Board/Update");
		urlMap.put(BOARD_DELETE, URL_PREFIX + "Board/Delete");
		urlMap.put(BOARD_COMMENT_CREATE, URL_PREFIX + "Board/Comment/Create");
		urlMap.put(BOARD_COMMENT_DELETE, URL_PREFIX + "Board/Comment/Delete/");
		urlMap.put(BOARD_COMMENT_UPDATE, URL_PREFIX + "Board/Comment/Update");
		urlMap.put(BOARD_ATTACHMENT_DOWNLOAD, URL_PREFIX + "Board/Attachment/Download/");
		urlMap.put(BOARD_ATTACHMENT_DELETE, URL_PREFIX + "Board/Attachment/Delete/");

		/* -- Notice -- */
		urlMap.put(NOTICE_CREATE, URL_PREFIX + "notices");
		urlMap.put(NOTICE_LIST, URL_PREFIX + "notices?");
		urlMap.put(NOTICE_DETAIL_INFO, URL_PREFIX + "notices/%s?");
		urlMap.put(NOTICE_UPDATE, URL_PREFIX + "notices");
		urlMap.put(NOTICE_DELETE, URL_PREFIX + "notices");
		urlMap.put(NOTICE_COMMENT_CREATE, URL_PREFIX + "Notice/Comment/Create");
		urlMap.put(NOTICE_COMMENT_DELETE, URL_PREFIX + "Notice/Comment/Delete/");
		urlMap.put(NOTICE_COMMENT_UPDATE, URL_PREFIX + "Notice/Comment/Update");
		urlMap.put(NOTICE_ATTACHMENT_DOWNLOAD, URL_PREFIX + "Notice/Attachment/Download/");
		urlMap.put(NOTICE_ATTACHMENT_DELETE, URL_PREFIX + "Notice/Attachment/Delete/");
		urlMap.put(NOTICE_BOARD_LIST, URL_PREFIX + "NoticeBoard/NoticeBoards?");
		
		/* -- Course Article -- */
		urlMap.put(COURSE_ARTICLE_CREATE, URL_PREFIX + "CourseArticle/Create");
		urlMap.put(COURSE_ARTICLE_LIST, URL_PREFIX + "CourseArticle/CourseArticles/");
		urlMap.put(COURSE_ARTICLE_DETAIL_INFO, URL_PREFIX + "CourseArticle/CourseArticle/");
		urlMap.put(COURSE_ARTICLE_UPDATE, URL_PREFIX + "CourseArticle/Update");
		urlMap.put(COURSE_ARTICLE_DELETE, URL_PREFIX + "CourseArticle/Delete");
		urlMap.put(COURSE_ARTICLE_COMMENT_CREATE, URL_PREFIX + "CourseArticle/Comment/Create");
		urlMap.put(COURSE_ARTICLE_COMMENT_DELETE, URL_PREFIX + "CourseArticle/Comment/Delete/");
		urlMap.put(COURSE_ARTICLE_COMMENT_UPDATE, URL_PREFIX + "CourseArticle/Comment/Update");
		urlMap.put(COURSE_ARTICLE_ATTACHMENT_DOWNLOAD, URL_PREFIX + "CourseArticle/Attachment/Download/");
		urlMap.put(COURSE_ARTICLE_ATTACHMENT_DELETE, URL_PREFIX + "CourseArticle/Attachment/Delete/");
		
		/* -- Forum -- */
		urlMap.put(COURSE_FORUM_CREATE, URL_PREFIX + "forums");
		urlMap.put(COURSE_FORUM_LIST, URL_PREFIX + "forums?");
		urlMap.put(COURSE_FORUM_DETAIL_INFO, URL_PREFIX + "forums/%s?");
		urlMap.put(COURSE_FORUM_UPDATE, URL_PREFIX + "forums");
		urlMap.put(COURSE_FORUM_DELETE, URL_PREFIX + "forums");
		// The forum id goes before /comments?, so String.format(getURL(COURSE_FORUM_COMMENT_LIST),
		// "3") gives "//edu-ws/rest/forums/3/comments?".
		urlMap.put(COURSE_FORUM_COMMENT_LIST, URL_PREFIX + "forums/%s/comments?");
		urlMap.put(COURSE_FORUM_COMMENT_CREATE, URL_PREFIX + "forums/comments");
		urlMap.put(COURSE_FORUM_COMMENT_DELETE, URL_PREFIX + "forums/comments");
		urlMap.put(COURSE_FORUM_COMMENT_UPDATE, URL_PREFIX + "Forum/Comment/Update");
		urlMap.put(COURSE_FORUM_ATTACHMENT_DOWNLOAD, URL_PREFIX + "Forum/Attachment/Download/");
		urlMap.put(COURSE_FORUM_ATTACHMENT_DELETE, URL_PREFIX + "Forum/Attachment/Delete/");
		
		/* Assignment */
		urlMap.put(COURSE_ASSIGNMENT_LIST, URL_PREFIX + "Assignment/Assignments?");
		urlMap.put(COURSE_ASSIGNMENT_DELETE, URL_PREFIX + "Assignment/Delete");
		urlMap.put(COURSE_ASSIGNMENT_UPDATE_STATUS, URL_PREFIX + "Assignment/Update");

		/* Report */
		urlMap.put(COURSE_REPORT_LIST, URL_PREFIX + "Report/Reports?");
		urlMap.put(COURSE_REPORT_DETAIL, URL_PREFIX + "reports/");
		// The submits list takes the report id and the submit detail takes a submit id. Both use
		// %d, so the argument must be an integral type such as Integer or Long.
		urlMap.put(COURSE_REPORT_SUBMIT_LIST, URL_PREFIX + "reports/%d/submits?");
		urlMap.put(COURSE_REPORT_SUBMIT_DETAIL, URL_PREFIX + "reports/submits/%d?");
		urlMap.put(COURSE_REPORT_UPDATE, URL_PREFIX + "Report/Update/");
		
		urlMap.put(COURSE_REPORT_DELETE, URL_PREFIX + "reports?jsonString=");
		urlMap.put(COURSE_REPORT_UPDATE_STATUS, URL_PREFIX + "reports/state?");
		urlMap.put(COURSE_REPORT_SUBMIT_STUDENT, URL_PREFIX + "reports/submits");
		urlMap.put(COURSE_REPORT_SET_SCORE, URL_PREFIX + "reports/submits/score");
		urlMap.put(COURSE_REPORT_ATTACHMENT_DOWNLOAD, URL_PREFIX + "Report/Attachment/Download/");
		urlMap.put(COURSE_REPORT_SUBMIT_ATTACHMENT_DOWNLOAD, URL_PREFIX + "Report/ReportAttachment/Download/");
		
		/* Quiz */
		urlMap.put(COURSE_QUIZ_SUBMIT_LIST, URL_PREFIX + "quizzes/%d/quizResults?");
		urlMap.put(COURSE_QUIZ_DETAIL, URL_PREFIX + "Quiz/Quiz/");
		// COURSE_QUIZ_RESULT_STATISTTICS, GET_CORRECT_STUDENT_LIST, GET_QUIZ_RESULT, GET_QUIZ and
		// QUIZ_RESULTS_BY_STUDENT all resolve to the bare quizzes/ path, so only the appended text
		// makes their URLs differ.
		urlMap.put(COURSE_QUIZ_RESULT_STATISTTICS, URL_PREFIX + "quizzes/");
		urlMap.put(GET_QUESTION_RESULT, URL_PREFIX + "QuizResult/QuestionResult/");
		urlMap.put(GET_CORRECT_STUDENT_LIST, URL_PREFIX + "quizzes/");
		urlMap.put(GET_QUIZ_RESULT, URL_PREFIX + "quizzes/");
		urlMap.put(GET_QUIZ, URL_PREFIX + "quizzes/");
		urlMap.put(QUIZ_GET_LIST, URL_PREFIX + "quizzes?");
		
		urlMap.put(QUIZ_DELETE, URL_PREFIX + "quizzes?jsonString=");
		urlMap.put(QUIZ_CREATE_QUIZ, URL_PREFIX + "quizzes?");
		urlMap.put(QUIZ_CREATE_QUESTION, URL_PREFIX + "questions?");
		urlMap.put(GET_QUIZZES_BY_COURSE, URL_PREFIX + "Quiz/Quizzes/Course/");
		
		urlMap.put(QUESTION_DELETE, URL_PREFIX + "questions");
		urlMap.put(QUESTION_GET_LIST, URL_PREFIX + "questions?");
		urlMap.put(GET_QUESTION, URL_PREFIX + "questions/");
		
		urlMap.put(QUESTION_COPY, URL_PREFIX + "questions/copy");
		urlMap.put(QUESTION_MOVE, URL_PREFIX + "questions/move");
		
		urlMap.put(QUIZ_COPY, URL_PREFIX + "quizzes/copy");
		urlMap.put(QUIZ_MOVE, URL_PREFIX + "quizzes/move");
		urlMap.put(UPDATE_QUIZ, URL_PREFIX + "quizzes");
		urlMap.put(QUIZ_SEARCH, URL_PREFIX + "Quiz/Quizzes/Search?");
		
		// QUIZ_REGISTER_QUIZ resolves to the same Lecture/AddQuiz/ path as LECTURE_ADD_QUIZ.
		urlMap.put(QUIZ_REGISTER_QUIZ, URL_PREFIX + "Lecture/AddQuiz/");
		urlMap.put(QUIZ_RESULTS_BY_COURSE, URL_PREFIX + "QuizResult/QuizResults/Students/ClassCourse/");
		urlMap.put(QUIZ_SUBMIT_RESULTS, URL_PREFIX + "quizResults/");
		urlMap.put(QUIZ_RESULTS_BY_STUDENT, URL_PREFIX + "quizzes/");
		
		// The explicit indices %1$s and %2$s pick arguments by position, so
		// String.format(template, "5", "9") gives "//edu-ws/rest/quizzes/5/students/9". A missing
		// second argument throws MissingFormatArgumentException.
		urlMap.put(QUIZ_RESULT_BY_STUDENT_ID, URL_PREFIX + "quizzes/%1$s/students/%2$s");
		urlMap.put(EVALUATE_QUIZ, URL_PREFIX + "QuizResult/Evaluated/");
		urlMap.put(GET_QUIZZES_BY_MODULE, URL_PREFIX + "courses/modules/");
		urlMap.put(GET_STUDENTSLIST_BY_ANSWER, URL_PREFIX + "quizzes/quizResults/questions/");
		urlMap.put(UPDATE_QUESTION, URL_PREFIX + "questions");
		urlMap.put(UPDATE_QUIZ_STATUS, URL_PREFIX + "quizzes/status");
		
		/* -- My contents -- */
		urlMap.put(CONTENTS_UPLOAD, URL_PREFIX + "contents/file");
		urlMap.put(CONTENTS_LECTURE_DELETE, URL_PREFIX + "Content/Lecture/Delete/");
		urlMap.put(CONTENTS_LECTURE_LIST, URL_PREFIX + "Content/ContentsByLectureId?");
		urlMap.put(CONTENTS_DELETE, URL_PREFIX + "contents");
		urlMap.put(CONTENTS_DOWNLOAD, "");
		
		/* -- Upload -- */
		urlMap.put(CONTENTS_GET_LIST, URL_PREFIX + "contents?");
		urlMap.put(CONTENTS_UPDATE, URL_PREFIX + "Content/Update");
		urlMap.put(CONTENTS_COPY, URL_PREFIX + "contents/copy");
		urlMap.put(CONTENTS_MOVE, URL_PREFIX + "contents/move");
		urlMap.put(CONTENTS_THUMBNAIL, "");
		// CONTENTS_SEARCH and CONTENTS_GET_LIST share the contents? path; only the query text
		// appended after it separates the two requests.
		urlMap.put(CONTENTS_SEARCH, URL_PREFIX + "contents?");
		urlMap.put(CONTENTS_ADD_BOOKMARK, URL_PREFIX + "contents/bookmark");
		urlMap.put(CONTENTS_APP, URL_PREFIX + "contents/app");
		
		
		/* -- Box category -- */
		urlMap.put(LIBRARY_MY_BOX_CATEGORY_LIST, URL_PREFIX + "boxcategories/access/");
		urlMap.put(LIBRARY_PUBLIC_BOX_CATEGORY_LIST, URL_PREFIX + "ContentPublicBox/PublicBoxes");
		urlMap.put(LIBRARY_QUIZ_MY_BOX_CATEGORY_LIST, URL_PREFIX + "QuizMyBox/MyBoxes");
		urlMap.put(LIBRARY_QUIZ_PUBLIC_BOX_CATEGORY_LIST, URL_PREFIX + "QuizPublicBox/PublicBoxes");
		
		urlMap.put(LIBRARY_CREATE_CATEGORY, URL_PREFIX + "boxcategories/access/");
		urlMap.put(LIBRARY_DELETE_CATEGORY, URL_PREFIX + "boxcategories/access/");
		
		
		/* Apps */
		urlMap.put(APPS_CREATE, URL_PREFIX + "App/Create");
		urlMap.put(APPS_LIST, URL_PREFIX + "App/Apps?");
		urlMap.put(APPS_DETAIL_INFO, URL_PREFIX + "App/App/");
		urlMap.put(APPS_DOWNLOAD_SCREEN, URL_PREFIX + "App/Screenshots/");
		urlMap.put(APPS_DOWNLOAD, URL_PREFIX + "App/Download/");
		urlMap.put(APPS_DELETE, URL_PREFIX + "App/Delete");
		
		/* ClassesBehavior(EduTablet User) */
		urlMap.put(CLASS_GET_MY_LIST, URL_PREFIX + "Class/Classes?");
		urlMap.put(CLASS_ADD_STUDENTS, URL_PREFIX + "Class/addStudents/");
		urlMap.put(CLASS_GET_LIST, URL_PREFIX + "Class/Classes/Semester/");
		urlMap.put(CLASS_GET_GRADE_LIST, URL_PREFIX + "Class/Classes/Semester/");
		urlMap.put(CLASS_REMOVE_STUDENTS, URL_PREFIX + "Class/Student/Remove/");
		
		/* Member */
		urlMap.put(MEMBER_CREATE_MEMBER, URL_PREFIX + "members?jsonString=");
		urlMap.put(MEMBER_GET_MEMBERS, URL_PREFIX + "members?");
		urlMap.put(MEMBER_GET_MEMBER, URL_PREFIX + "members/");
		urlMap.put(MEMBER_UPDATE_MEMBER, URL_PREFIX + "members?jsonString=");
		urlMap.put(MEMBER_DELETE_MEMBER, URL_PREFIX + "members");
		// This template mixes %d and %s: the first argument must be integral and the second is
		// printed as text. String.format(template, 4, "x") gives
		// "//edu-ws/rest/members/4/password/x".
		urlMap.put(MEMBER_UPDATE_PASSWORD, URL_PREFIX + "members/%d/password/%s");
		urlMap.put(MEMBER_RESET_PASSWORD, URL_PREFIX + "members/%d/reset");
		urlMap.put(MEMBER_CHECK_LOGIN_ID, URL_PREFIX + "members/loginId?");
		urlMap.put(MEMBER_GET_UPDATED_MEMBERS, URL_PREFIX + "members/updated?");
		urlMap.put(MEMBER_IMAGE_DOWNLOAD, "");
		urlMap.put(MEMBER_GET_MEMBER_COUNT, URL_PREFIX + "members/count?");
		
		/* Message */
		urlMap.put(MESSAGE_CREATE_MESSAGE, URL_PREFIX + "messages");
		urlMap.put(MESSAGE_GET_MESSAGE, URL_PREFIX + "");
		urlMap.put(MESSAGE_GET_MESSAGES, URL_PREFIX + "messages/partnerId/");
		urlMap.put(MESSAGE_GET_PARTNERS, URL_PREFIX + "messages/partners?"); 
		urlMap.put(MESSAGE_DELETE_PARTNERS, URL_PREFIX + "messages/partners"); 
		urlMap.put(MESSAGE_DELETE_MESSAGES, URL_PREFIX + "messages"); 
		// %s is placed between partner/ and /read, so the argument becomes a middle path segment
		// rather than a trailing one.
		urlMap.put(MESSAGE_SAVE_READ_PARTNER, URL_PREFIX + "messages/partner/%s/read");
		urlMap.put(MESSAGE_GET_RECIPIENT_LIST, URL_PREFIX + "");
		urlMap.put(MESSAGE_GET_NEW_MESSAGE_COUNT, URL_PREFIX + "messages/newcount");
		
		/* System */
		urlMap.put(SYSTEM_GET_SUBJECTS_LIST, URL_PREFIX + "System/Subjects");
		urlMap.put(SYSTEM_GET_SYSTEM_CONFIG, URL_PREFIX + "systems");
		urlMap.put(SYSTEM_GET_DAYS, URL_PREFIX + "System/Days/");
		
		/* Classroom */
		urlMap.put(CLASSROOM_GET_LIST, URL_PREFIX + "Classroom/Classrooms");
		
		/* Lecture IpAddress */
		urlMap.put(SET_LECTURE_IP_ADDR, URL_PREFIX + "courses/modules/");
		// SET_LECTURE_IP_ADDR, DEL_LECTURE_IP_ADDR, GET_LECTURE_IP_ADDR and SET_LECTURE_STATUS all
		// resolve to courses/modules/, the same path GET_QUIZZES_BY_MODULE uses. The rest of each
		// URL has to come from appended text.
		urlMap.put(DEL_LECTURE_IP_ADDR, URL_PREFIX + "courses/modules/");
		urlMap.put(GET_LECTURE_IP_ADDR, URL_PREFIX + "courses/modules/");
		urlMap.put(SET_LECTURE_STATUS, URL_PREFIX + "courses/modules/");
		
		/* App Version */
		urlMap.put(CHECK_NEW_UPDATE, URL_PREFIX + "system/version");
		
		/* RTE image */
		urlMap.put(RTE_UPDATE_IMAGE, URL_PREFIX + "richTextImages");
		urlMap.put(RTE_DELETE_IMAGE, URL_PREFIX + "richTextImages");
		
		/* EULA UPDATE */
		urlMap.put(EULA_UPDATE, URL_PREFIX + "aggreement?jsonString=");
		
		// BoxCategory
		urlMap.put(BOX_LIST_CATEGORY, URL_PREFIX + "boxcategories/access/");
		// BOX_LIST_CATEGORY keeps the access/ suffix, while the create, delete and update ids
		// share the plain boxcategories path.
		urlMap.put(BOX_CREATE_CATEGORY, URL_PREFIX + "boxcategories");
		urlMap.put(BOX_DELETE_CATEGORY, URL_PREFIX + "boxcategories");
		urlMap.put(BOX_UPDATE_CATEGORY, URL_PREFIX + "boxcategories");
		
		urlMap.put(GET_MODIFIED_CONTENT_LIST, URL_PREFIX + "members/updated?");
	
		urlMap.put(STUDENTS_CATEGORY_GET_CATEGORIES, URL_PREFIX + "studentsCategory?");
		urlMap.put(STUDENTS_CATEGORY_CREATE_CATEGORY, URL_PREFIX + "studentsCategory");
		urlMap.put(STUDENTS_CATEGORY_UPDATE_CATEGORY, URL_PREFIX + "studentsCategory");
		// In this group only the delete entry ends in jsonString=, so a JSON text appended with
		// getURL(id, text) becomes the query value there.
		urlMap.put(STUDENTS_CATEGORY_DELETE_CATEGORY, URL_PREFIX + "studentsCategory?jsonString=");		
		urlMap.put(STUDENTS_CATEGORY_GET_MEMBERS, URL_PREFIX + "studentsCategory/members?");
		urlMap.put(STUDENTS_CATEGORY_UPDATE_MEMBERS, URL_PREFIX + "studentsCategory/members");
	}
	
	/**
	 * Returns the raw table entry, with any format placeholders untouched, or null for NONE and
	 * for an id the table lacks. Every put runs during class initialization, which the JVM
	 * completes before other threads can use the class, so lookups see the full table without
	 * locking.
	 */
	public static String getURL(int commandId) {
		return urlMap.get(commandId);
	}
	
	/**
	 * Appends the second argument, a slash and the third: getURL(TEACHER_INFO, "7", "info") gives
	 * "//edu-ws/rest/Teacher/Teacher/7/info". String concatenation turns a null argument, or a
	 * missing entry, into the text "null" rather than throwing.
	 */
	public static String getURL(int commandId, String patientId, String type) {
		return urlMap.get(commandId) + patientId + "/" + type;
	}

	/**
	 * Plain concatenation with no separator, so the entry decides the joint: a path ending in a
	 * slash or ? is ready for an id or query text. For example, getURL(NOTICE_LIST, "page=1")
	 * gives "//edu-ws/rest/notices?page=1".
	 */
	public static String getURL(int commandId, String type) {
		return urlMap.get(commandId) + type;
	}
	
	/**
	 * Appends the text and then a ?, which suits entries that end in a slash:
	 * getParamURL(MEMBER_GET_MEMBER, "8") gives "//edu-ws/rest/members/8?". With an entry that
	 * already ends in ?, such as STUDENT_LIST, the result holds two question marks.
	 */
	public static String getParamURL(int commandId, String type) {
		return urlMap.get(commandId) + type + "?";		
	}
	
}
