package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the LMS server stand-in (see LmsServer): the school's data, kept in memory. Each kind
 * writes itself as the JSON object the app reads (lms.core.dataobj.*).
 */
public class LmsData {

	public static final int TEACHER = 1;
	public static final int STUDENT = 2;

	/** A member: teacher (type 1) or student (type 2), as the app reads them (LMSBasicInfo). */
	public static class Member {
		public int id;
		public String loginId;
		public String password;
		public String name;
		public String memo = "";
		public String imageUrl;
		public int type;
		public boolean hasAdminRole;
		/** The teacher who made this student (POST members), or 0. */
		public int createdBy;
		public boolean licenseAggreed;
		public boolean usageAggreed;
		public String language = "en";
		/** Seconds since the epoch of the last change (members/updated). */
		public long updatedTime = System.currentTimeMillis() / 1000;

		public JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("memberId", id);
			o.addProperty("loginId", loginId);
			o.addProperty("name", name);
			o.addProperty("memo", memo);
			if (imageUrl != null) {
				o.addProperty("imageUrl", imageUrl);
			}
			o.addProperty("type", type);
			o.addProperty("memberType", type);
			o.addProperty("hasAdminRole", hasAdminRole);
			o.addProperty("licenseAggreed", licenseAggreed);
			o.addProperty("usageAggreed", usageAggreed);
			o.addProperty("language", language);
			return o;
		}
	}

	/** A lesson (module) of a course; state 1 open, 2 stopped. */
	public static class Module {
		public int moduleId;
		public int courseId;
		public String moduleName;
		public int orderNo;
		public int state;
		public String description = "";
		/** The running lesson's classroom endpoint "node:ip:port" (LectureRoutes), or null. */
		public String ip;
		/** When the running lesson's last beacon came (LectureRoutes). */
		public long beaconTime;
		/** When its last lesson ended, "yyyy-MM-dd HH:mm:ss" (LectureRoutes), or null. */
		public String endTime;
		/** The module's course files (courses area). */
		public final List<ModuleRoutes.Attachment> files = new CopyOnWriteArrayList<ModuleRoutes.Attachment>();

		public JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("moduleId", moduleId);
			o.addProperty("courseId", courseId);
			o.addProperty("moduleName", moduleName);
			o.addProperty("orderNo", orderNo);
			o.addProperty("state", state);
			if (endTime != null) {
				o.addProperty("endTime", endTime);
			}
			return o;
		}
	}

	/** A group of a course's students, with their leaders, as the teacher saved it. */
	public static class Group {
		public int groupId;
		public String groupName;
		public final List<Integer> studentIds = new CopyOnWriteArrayList<Integer>();
		public final Set<Integer> leaderIds = new LinkedHashSet<Integer>();
	}

	/** A course: its teacher, its students, its modules and its saved groups. */
	public static class Course {
		public int courseId;
		public String courseName;
		public String description = "";
		public Integer iconId = 0;
		public String iconImageUrl;
		public String color = "#FF37474F";
		public int teacherId;
		public final Set<Integer> studentIds = new LinkedHashSet<Integer>();
		public final List<Module> modules = new CopyOnWriteArrayList<Module>();
		public final List<Group> groups = new CopyOnWriteArrayList<Group>();
		public boolean isActivate = true;
		public boolean isDuringLesson;
		public boolean isNew;

		public boolean hasMember(int memberId) {
			return teacherId == memberId || studentIds.contains(memberId);
		}

		/** The module the home screen shows: the open one, else the overview (order 0). */
		public Module currentModule() {
			Module first = null;
			for (Module m : modules) {
				if (first == null || m.orderNo < first.orderNo) {
					first = m;
				}
			}
			for (Module m : modules) {
				if (m.state == 1) {
					return m;
				}
			}
			return first;
		}

		/** The course as listed (CourseList). */
		public JsonObject toJson(LmsData data) {
			JsonObject o = new JsonObject();
			o.addProperty("courseId", courseId);
			o.addProperty("courseName", courseName);
			o.addProperty("description", description);
			JsonObject icon = new JsonObject();
			if (iconId != null) {
				icon.addProperty("iconId", iconId);
			}
			if (iconImageUrl != null) {
				icon.addProperty("iconImageUrl", iconImageUrl);
			}
			if (color != null) {
				icon.addProperty("color", color);
			}
			o.add("courseIcon", icon);
			Member teacher = data.members.get(teacherId);
			if (teacher != null) {
				o.addProperty("teacherName", teacher.name);
			}
			o.addProperty("isActivate", isActivate);
			o.addProperty("isDuringLesson", isDuringLesson);
			o.addProperty("isNew", isNew);
			Module m = currentModule();
			if (m != null) {
				o.add("module", m.toJson());
			}
			return o;
		}
	}

	/** A message between two members. */
	public static class Message {
		public int messageId;
		public int fromId;
		public int toId;
		public String message;
		public boolean read;
		public long time = System.currentTimeMillis();
		/** The members who deleted it: it is gone for them, not for the other one. */
		public final Set<Integer> deletedFor = ConcurrentHashMap.newKeySet();
	}

	/** The server licence that sign-in reports (alertType 1 admins, 2 admins and teachers, 3 all). */
	public static class License {
		public int alertType = 3;
		/** yyyy-MM-dd */
		public String expiredDate;
		public boolean isTrial;

		public JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("alertType", alertType);
			o.addProperty("expiredDate", expiredDate);
			o.addProperty("isTrial", isTrial);
			return o;
		}
	}

	// The school's settings (GET systems, sign-in).
	public String schoolName = "Loopback School";
	public String countryCode = "US";
	public String schoolLogoUrl;
	public int idConfig = 0;
	public int passwordConfig = 0;
	public String passwordInput = "";
	/** The app version the server offers (GET system/version); null offers none. */
	public String apkVersion;
	public String apkFile;
	public int notAllowDiffVer = 0;
	public int logLevel = 4;
	public License license = new License();

	public final Map<Integer, Member> members = new ConcurrentHashMap<Integer, Member>();
	public final Map<Integer, Course> courses = new ConcurrentHashMap<Integer, Course>();
	public final List<Message> messages = new CopyOnWriteArrayList<Message>();
	/** Report assignments of modules, by id, with their submissions (courses area). */
	public final Map<Integer, ModuleRoutes.Report> reports = new ConcurrentHashMap<Integer, ModuleRoutes.Report>();
	/** Quizzes and polls given in modules, by id, with the students' answers (ModuleRoutes). */
	public final Map<Integer, ModuleRoutes.ModuleQuiz> moduleQuizzes = new ConcurrentHashMap<Integer, ModuleRoutes.ModuleQuiz>();
	/** The school's notices and the course forums' posts (BoardRoutes). */
	public final List<BoardPost> notices = new CopyOnWriteArrayList<BoardPost>();
	public final List<BoardPost> forums = new CopyOnWriteArrayList<BoardPost>();
	/** Open quick (temporary) lessons, by id (TempModuleRoutes). */
	public final Map<Integer, TempModuleRoutes.TempModule> tempModules = new ConcurrentHashMap<Integer, TempModuleRoutes.TempModule>();
	/** Files served under /edu-ws, by path ("/upload/logo.png"). */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The library: box folders, contents, quiz bank, student categories. */
	public final LibraryData library = new LibraryData(this);

	private final AtomicInteger ids = new AtomicInteger(1000);

	public LmsData() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 365);
		license.expiredDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	public int nextId() {
		return ids.incrementAndGet();
	}

	public Member addMember(String loginId, String password, String name, int type) {
		Member m = new Member();
		m.id = nextId();
		m.loginId = loginId;
		m.password = password;
		m.name = name;
		m.type = type;
		members.put(m.id, m);
		return m;
	}

	public Member memberByLoginId(String loginId) {
		for (Member m : members.values()) {
			if (m.loginId.equals(loginId)) {
				return m;
			}
		}
		return null;
	}

	public Course addCourse(Member teacher, String name, Member... students) {
		Course c = new Course();
		c.courseId = nextId();
		c.courseName = name;
		c.teacherId = teacher.id;
		for (Member s : students) {
			c.studentIds.add(s.id);
		}
		// Every course has its overview, module order 0.
		addModule(c, "Overview");
		courses.put(c.courseId, c);
		return c;
	}

	public Module addModule(Course course, String name) {
		Module m = new Module();
		m.moduleId = nextId();
		m.courseId = course.courseId;
		m.moduleName = name;
		m.orderNo = course.modules.size();
		m.state = 2;
		course.modules.add(m);
		return m;
	}

	/** The courses a member teaches or attends, in the order they were made. */
	public List<Course> coursesOf(int memberId) {
		List<Course> list = new ArrayList<Course>();
		for (Course c : courses.values()) {
			if (c.hasMember(memberId)) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Integer.compare(a.courseId, b.courseId));
		return list;
	}
}
