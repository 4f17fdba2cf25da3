package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the LMS server stand-in (see LmsServer): a course's modules (lessons) with their files,
 * quiz, poll and report assignments, the students' quiz answers and report submissions with the
 * teacher's scores.
 * Report states follow the app: 1 ready, 2 opened, 3 closed, 4 evaluated.
 */
public final class ModuleRoutes {

	/** The answer to a wrong or missing memberPassword (the apps log it as SERVER_MEMBERPASSWORD_INVALID_OR_NULL). */
	static final int MEMBER_PASSWORD_INVALID = 704;

	/** A file attached to a module, a report or a submission, served under /edu-ws{fileUrl}. */
	public static class Attachment {
		public int id;
		public String name;
		public String fileUrl;
		public int size;
	}

	/** A student's answer to a report. */
	public static class Submission {
		public int id;
		public int studentId;
		public String title;
		public String bodyText;
		public String datetime;
		public Integer score;
		public String comment;
		public final List<Attachment> attachments = new CopyOnWriteArrayList<Attachment>();
	}

	/** A report assignment of a module. */
	public static class Report {
		public int id;
		public int moduleId;
		public String title;
		public String instruction;
		public String startDate;
		public String dueDate;
		public int status = 1;
		public final List<Attachment> attachments = new CopyOnWriteArrayList<Attachment>();
		/** By student id. */
		public final Map<Integer, Submission> submissions = new ConcurrentHashMap<Integer, Submission>();
	}

	/** A student's answer to a module quiz or poll, with the score the quiz gave. */
	public static class QuizAnswer {
		public int id;
		public int studentId;
		public Integer score;
		public String datetime;
		/** Per question: questionId, the answer given, isCorrect, resultScore (QuizRoutes). */
		public final JsonArray questionResults = new JsonArray();
	}

	/** A quiz (form 1) or poll (form 2) given in a module; states as reports (1 ready .. 4 evaluated). */
	public static class ModuleQuiz {
		public int id;
		public int moduleId;
		public String title;
		public String introduction = "";
		public int quizForm = 1;
		public int state = 1;
		/** Its package (Quiz.json with the images) under /edu-ws, or null (QuizRoutes). */
		public String fileUrl;
		public String created = LibraryData.now();
		/** By student id. */
		public final Map<Integer, QuizAnswer> answers = new ConcurrentHashMap<Integer, QuizAnswer>();
	}

	private ModuleRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// GET courses/{id}/modules?detail=: the course's modules in their order; with detail=1 each
		// with its files, quizzes and reports as the module's own view gives them (a student's
		// with the student's submissions, the started ones only).
		server.route("GET", "courses/{id}/modules", req -> {
			LmsData.Course course = memberCourse(data, req, req.intVar("id"));
			boolean detail = "1".equals(req.param("detail"));
			LmsData.Member student = course.studentIds.contains(req.me().id) ? req.me() : null;
			JsonArray list = new JsonArray();
			for (LmsData.Module m : sorted(course)) {
				list.add(detail ? detailJson(data, course, m, student) : moduleJson(m));
			}
			JsonObject reply = LmsServer.ok();
			reply.add("modules", list);
			return reply;
		});

		// GET courses/modules/{id}: a module with its files and assignments (teacher's view).
		server.route("GET", "courses/modules/{id}", req -> {
			LmsData.Module m = module(data, req.intVar("id"));
			LmsData.Course course = memberCourse(data, req, m.courseId);
			JsonObject reply = LmsServer.ok();
			reply.add("module", detailJson(data, course, m, null));
			return reply;
		});

		// GET courses/modules/{id}/students: the same for a student, with the student's own
		// submission time and score; reports not started yet are left out.
		server.route("GET", "courses/modules/{id}/students", req -> {
			LmsData.Module m = module(data, req.intVar("id"));
			LmsData.Course course = memberCourse(data, req, m.courseId);
			JsonObject reply = LmsServer.ok();
			reply.add("module", detailJson(data, course, m, req.me()));
			return reply;
		});

		// POST courses/modules {"module":{courseId, moduleName, description, orderNo}}
		server.route("POST", "courses/modules", req -> {
			JsonObject m = object(req.json(), "module");
			LmsData.Course course = teacherCourse(data, req, m.get("courseId").getAsInt());
			String name = string(m, "moduleName");
			if (name == null || name.trim().isEmpty()) {
				throw new LmsServer.Fail(300, "no module name");
			}
			LmsData.Module created = data.addModule(course, name);
			created.description = string(m, "description") == null ? "" : string(m, "description");
			JsonObject reply = LmsServer.ok();
			reply.add("module", moduleJson(created));
			return reply;
		});

		// PUT courses/modules?jsonString={"moduleUpdate":{...}}, multipart with the files that
		// addContentsFromUpload names: renames the module, adds uploaded files and library files,
		// reorders and removes files, adds quizzes from the quiz bank, removes quizzes and reports
		// (opened or closed ones with the teacher's memberPassword).
		final LmsServer.Handler updateModule = req -> {
			JsonObject u = object(req.json(), "moduleUpdate");
			LmsData.Module m = module(data, u.get("moduleId").getAsInt());
			teacherCourse(data, req, m.courseId);
			// An opened or closed assignment goes only with the teacher's password (memberPassword).
			boolean running = false;
			for (JsonElement e : array(u, "removeQuizzes")) {
				ModuleQuiz q = data.moduleQuizzes.get(e.getAsJsonObject().get("quizId").getAsInt());
				running |= q != null && q.moduleId == m.moduleId && (q.state == 2 || q.state == 3);
			}
			for (JsonElement e : array(u, "removeReports")) {
				Report r = data.reports.get(e.getAsJsonObject().get("id").getAsInt());
				running |= r != null && r.moduleId == m.moduleId && (r.status == 2 || r.status == 3);
			}
			if (running && !req.me().password.equals(string(u, "memberPassword"))) {
				throw new LmsServer.Fail(MEMBER_PASSWORD_INVALID, "memberPassword invalid or null");
			}
			if (string(u, "moduleName") != null) {
				m.moduleName = string(u, "moduleName");
			}
			if (string(u, "description") != null) {
				m.description = string(u, "description");
			}
			for (JsonElement e : array(u, "addContentsFromUpload")) {
				String name = LmsServer.decode(e.getAsJsonObject().get("fileName").getAsString());
				LmsServer.Part part = req.parts.get(name);
				if (part == null) {
					throw new LmsServer.Fail(300, "file missing: " + name);
				}
				m.files.add(store(data, "module/" + m.moduleId, name, part.data));
			}
			// Library files are added as they are in the box; the module serves the same file.
			for (JsonElement e : array(u, "addContentsFromBox")) {
				LibraryData.Content c = data.library.contents.get(e.getAsJsonObject().get("contentId").getAsInt());
				if (c == null || c.fileUrl == null || !data.library.canUse(data.library.categories.get(c.categoryId), req.me())) {
					throw new LmsServer.Fail(300, "no such content");
				}
				Attachment a = new Attachment();
				a.id = data.nextId();
				a.name = c.fileName;
				a.fileUrl = c.fileUrl;
				a.size = c.fileSize;
				m.files.add(a);
			}
			// The files in the given order; files not named keep their place after them.
			List<Attachment> ordered = new ArrayList<Attachment>();
			for (JsonElement e : array(u, "updateContentsOrder")) {
				int id = e.getAsJsonObject().get("contentId").getAsInt();
				for (Attachment a : m.files) {
					if (a.id == id && !ordered.contains(a)) {
						ordered.add(a);
					}
				}
			}
			if (!ordered.isEmpty()) {
				for (Attachment a : m.files) {
					if (!ordered.contains(a)) {
						ordered.add(a);
					}
				}
				m.files.clear();
				m.files.addAll(ordered);
			}
			for (JsonElement e : array(u, "removeContents")) {
				int id = e.getAsJsonObject().get("contentId").getAsInt();
				m.files.removeIf(a -> a.id == id);
			}
			for (JsonElement e : array(u, "addQuizzesFromBox")) {
				LibraryData.Quiz q = data.library.quizzes.get(e.getAsJsonObject().get("quizId").getAsInt());
				if (q == null || !data.library.canUse(data.library.categories.get(q.categoryId), req.me())) {
					throw new LmsServer.Fail(300, "no such quiz");
				}
				ModuleQuiz mq = new ModuleQuiz();
				mq.id = data.nextId();
				mq.moduleId = m.moduleId;
				mq.title = q.title;
				mq.introduction = q.introduction;
				mq.quizForm = "2".equals(q.quizForm) ? 2 : 1;
				mq.fileUrl = QuizRoutes.copyPackage(data, q.fileUrl, mq.id);
				data.moduleQuizzes.put(mq.id, mq);
			}
			for (JsonElement e : array(u, "removeQuizzes")) {
				int id = e.getAsJsonObject().get("quizId").getAsInt();
				ModuleQuiz q = data.moduleQuizzes.get(id);
				if (q != null && q.moduleId == m.moduleId) {
					data.moduleQuizzes.remove(id);
				}
			}
			for (JsonElement e : array(u, "removeReports")) {
				int id = e.getAsJsonObject().get("id").getAsInt();
				Report r = data.reports.get(id);
				if (r != null && r.moduleId == m.moduleId) {
					data.reports.remove(id);
				}
			}
			return LmsServer.ok();
		};
		// The library's "set to course" names several modules at once ({courseId, moduleIds}):
		// each of them gets the update.
		server.route("PUT", "courses/modules", req -> {
			JsonObject json = req.json();
			JsonObject u = object(json, "moduleUpdate");
			if (u.has("moduleId") || !u.has("moduleIds")) {
				return updateModule.handle(req);
			}
			for (JsonElement id : array(u, "moduleIds")) {
				u.addProperty("moduleId", id.getAsInt());
				req.params.put("jsonString", json.toString());
				updateModule.handle(req);
			}
			return LmsServer.ok();
		});

		// DELETE courses/modules?jsonString={"modules":[{moduleId}]}; the overview (order 0) stays.
		server.route("DELETE", "courses/modules", req -> {
			JsonObject json = req.json();
			for (JsonElement e : array(json, "modules")) {
				LmsData.Module m = module(data, e.getAsJsonObject().get("moduleId").getAsInt());
				LmsData.Course course = teacherCourse(data, req, m.courseId);
				if (m.orderNo == 0) {
					throw new LmsServer.Fail(300, "the overview cannot be deleted");
				}
				course.modules.remove(m);
				data.reports.values().removeIf(r -> r.moduleId == m.moduleId);
				data.moduleQuizzes.values().removeIf(q -> q.moduleId == m.moduleId);
			}
			return LmsServer.ok();
		});

		// PUT courses/modules/order {"modules":[{moduleId, orderNo}]}
		server.route("PUT", "courses/modules/order", req -> {
			for (JsonElement e : array(req.json(), "modules")) {
				JsonObject o = e.getAsJsonObject();
				LmsData.Module m = module(data, o.get("moduleId").getAsInt());
				teacherCourse(data, req, m.courseId);
				m.orderNo = o.get("orderNo").getAsInt();
			}
			return LmsServer.ok();
		});

		// POST reports, multipart: part jsonString {"report":{moduleId,title,startDate,dueDate,
		// instruction}}, then the files as attachments, attachments1, ...
		server.route("POST", "reports", req -> {
			JsonObject o = object(req.json(), "report");
			LmsData.Module m = module(data, o.get("moduleId").getAsInt());
			teacherCourse(data, req, m.courseId);
			String title = string(o, "title");
			if (title == null || title.trim().isEmpty()) {
				throw new LmsServer.Fail(300, "no title");
			}
			Report r = new Report();
			r.id = data.nextId();
			r.moduleId = m.moduleId;
			r.title = title;
			r.instruction = string(o, "instruction");
			r.startDate = string(o, "startDate");
			r.dueDate = string(o, "dueDate");
			r.attachments.addAll(attachments(data, req, "report/" + r.id));
			data.reports.put(r.id, r);
			JsonObject reply = LmsServer.ok();
			reply.add("report", reportJson(data, r, null));
			return reply;
		});

		// GET quizzes/{id}/quizResults: every student of the course with their answer to a module
		// quiz or poll, if any, and the average score of the answers.
		server.route("GET", "quizzes/{id}/quizResults", req -> {
			ModuleQuiz q = data.moduleQuizzes.get(req.intVar("id"));
			if (q == null) {
				throw new LmsServer.Fail(300, "no such quiz");
			}
			LmsData.Course course = teacherCourse(data, req, module(data, q.moduleId).courseId);
			JsonArray list = new JsonArray();
			int sum = 0;
			int scored = 0;
			for (int studentId : course.studentIds) {
				LmsData.Member s = data.members.get(studentId);
				QuizAnswer a = q.answers.get(studentId);
				JsonObject o = new JsonObject();
				o.addProperty("studentId", studentId);
				o.addProperty("studentName", s.name);
				o.addProperty("loginId", s.loginId);
				o.addProperty("moduleId", q.moduleId);
				o.addProperty("quizTitle", q.title);
				o.addProperty("quizForm", String.valueOf(q.quizForm));
				o.addProperty("isSubmitted", a != null);
				if (a != null) {
					o.addProperty("quizResultId", a.id);
					o.addProperty("submitDatetime", a.datetime);
					if (a.score != null) {
						o.addProperty("score", a.score);
						sum += a.score;
						scored++;
					}
				}
				list.add(o);
			}
			JsonObject reply = LmsServer.ok();
			reply.add("quizResults", list);
			reply.addProperty("totalStudentCount", course.studentIds.size());
			reply.addProperty("average", scored == 0 ? 0 : Math.round((float) sum / scored));
			return reply;
		});

		// GET reports/{id}
		server.route("GET", "reports/{id}", req -> {
			Report r = report(data, req.intVar("id"));
			memberCourse(data, req, module(data, r.moduleId).courseId);
			JsonObject reply = LmsServer.ok();
			reply.add("report", reportJson(data, r, req.me().type == LmsData.STUDENT ? req.me() : null));
			return reply;
		});

		// PUT reports/state?reportId=&state=: the teacher starts, closes or completes a report, or
		// a quiz or poll given in the module (the course screen sends its id as reportId too).
		server.route("PUT", "reports/state", req -> {
			int id = Integer.parseInt(req.param("reportId"));
			int state = Integer.parseInt(req.param("state"));
			if (state < 1 || state > 4) {
				throw new LmsServer.Fail(300, "no such state");
			}
			if (!data.reports.containsKey(id) && data.moduleQuizzes.containsKey(id)) {
				QuizRoutes.ownModuleQuiz(data, req, id).state = state;
				return LmsServer.ok();
			}
			Report r = report(data, id);
			teacherCourse(data, req, module(data, r.moduleId).courseId);
			r.status = state;
			return LmsServer.ok();
		});

		// GET reports/{id}/submits: every student of the course with their submission, if any.
		server.route("GET", "reports/{id}/submits", req -> {
			Report r = report(data, req.intVar("id"));
			LmsData.Course course = teacherCourse(data, req, module(data, r.moduleId).courseId);
			JsonArray list = new JsonArray();
			int no = 1;
			for (int studentId : course.studentIds) {
				Submission s = r.submissions.get(studentId);
				JsonObject o = s != null ? submissionJson(data, s) : new JsonObject();
				if (s == null) {
					o.addProperty("studentId", studentId);
					o.addProperty("studentName", data.members.get(studentId).name);
					o.addProperty("submitState", "READY");
				}
				o.addProperty("no", no++);
				list.add(o);
			}
			JsonObject reply = LmsServer.ok();
			reply.add("report", reportJson(data, r, null));
			reply.add("reportSubmits", list);
			return reply;
		});

		// GET reports/submits/{reportId}?memberId=: one student's submission.
		server.route("GET", "reports/submits/{id}", req -> {
			Report r = report(data, req.intVar("id"));
			LmsData.Course course = memberCourse(data, req, module(data, r.moduleId).courseId);
			int memberId = req.param("memberId") == null ? req.me().id : Integer.parseInt(req.param("memberId"));
			if (memberId != req.me().id && course.teacherId != req.me().id) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			Submission s = r.submissions.get(memberId);
			JsonObject reply = LmsServer.ok();
			if (s != null) {
				reply.add("reportSubmit", submissionJson(data, s));
			}
			return reply;
		});

		// POST reports/submits, multipart: part jsonString {"reportSubmit":{reportId,title,
		// bodyText}}, then the files. A student answers an opened report; a new answer replaces
		// the earlier one.
		server.route("POST", "reports/submits", req -> {
			JsonObject o = object(req.json(), "reportSubmit");
			Report r = report(data, o.get("reportId").getAsInt());
			LmsData.Course course = memberCourse(data, req, module(data, r.moduleId).courseId);
			if (!course.studentIds.contains(req.me().id)) {
				throw new LmsServer.Fail(403, "only the course's students submit");
			}
			if (r.status != 2) {
				throw new LmsServer.Fail(300, "the report is not open");
			}
			Submission old = r.submissions.get(req.me().id);
			Submission s = new Submission();
			s.id = old != null ? old.id : data.nextId();
			s.studentId = req.me().id;
			s.title = string(o, "title");
			s.bodyText = string(o, "bodyText");
			s.datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			s.attachments.addAll(attachments(data, req, "submit/" + s.id));
			r.submissions.put(s.studentId, s);
			JsonObject reply = LmsServer.ok();
			reply.add("reportSubmit", submissionJson(data, s));
			return reply;
		});

		// PUT reports/submits/score {"reportSubmit":{id, score, comment}}: the teacher scores it.
		server.route("PUT", "reports/submits/score", req -> {
			JsonObject o = object(req.json(), "reportSubmit");
			int id = o.get("id").getAsInt();
			for (Report r : data.reports.values()) {
				for (Submission s : r.submissions.values()) {
					if (s.id == id) {
						teacherCourse(data, req, module(data, r.moduleId).courseId);
						int score = o.get("score").getAsInt();
						if (score < 0 || score > 100) {
							throw new LmsServer.Fail(300, "score out of range");
						}
						s.score = score;
						s.comment = string(o, "comment");
						return LmsServer.ok();
					}
				}
			}
			throw new LmsServer.Fail(300, "no such submission");
		});
	}

	static List<LmsData.Module> sorted(LmsData.Course course) {
		List<LmsData.Module> list = new ArrayList<LmsData.Module>(course.modules);
		list.sort((a, b) -> Integer.compare(a.orderNo, b.orderNo));
		return list;
	}

	private static JsonObject moduleJson(LmsData.Module m) {
		JsonObject o = m.toJson();
		o.addProperty("description", m.description);
		return o;
	}

	static JsonObject detailJson(LmsData data, LmsData.Course course, LmsData.Module m, LmsData.Member student) {
		JsonObject o = moduleJson(m);
		JsonArray contents = new JsonArray();
		int order = 0;
		for (Attachment a : m.files) {
			JsonObject c = new JsonObject();
			c.addProperty("contentId", a.id);
			c.addProperty("contentType", 1);
			c.addProperty("fileName", a.name);
			int dot = a.name.lastIndexOf('.');
			c.addProperty("extension", dot < 0 ? "" : a.name.substring(dot + 1));
			c.addProperty("fileSize", a.size);
			c.addProperty("fileUrl", a.fileUrl);
			c.addProperty("orderNo", order++);
			contents.add(c);
		}
		o.add("contents", contents);
		JsonArray quizzes = new JsonArray();
		for (ModuleQuiz q : data.moduleQuizzes.values()) {
			if (q.moduleId == m.moduleId && (student == null || q.state != 1)) {
				JsonObject j = new JsonObject();
				j.addProperty("quizId", q.id);
				j.addProperty("quizForm", q.quizForm);
				j.addProperty("quizState", q.state);
				j.addProperty("title", q.title);
				j.addProperty("introduction", q.introduction);
				j.addProperty("createDatetime", q.created);
				if (student != null) {
					QuizAnswer a = q.answers.get(student.id);
					if (a != null) {
						j.addProperty("submitDatetime", a.datetime);
						if (a.score != null) {
							j.addProperty("resultScore", a.score);
						}
					}
				} else {
					j.addProperty("totalCount", course.studentIds.size());
					j.addProperty("submittedCount", q.answers.size());
				}
				quizzes.add(j);
			}
		}
		o.add("quizzes", quizzes);
		JsonArray reports = new JsonArray();
		for (Report r : data.reports.values()) {
			if (r.moduleId == m.moduleId && (student == null || r.status != 1)) {
				reports.add(reportJson(data, r, student));
			}
		}
		o.add("reports", reports);
		return o;
	}

	private static JsonObject reportJson(LmsData data, Report r, LmsData.Member student) {
		JsonObject o = new JsonObject();
		o.addProperty("id", r.id);
		o.addProperty("title", r.title);
		o.addProperty("instruction", r.instruction);
		o.addProperty("status", r.status);
		o.addProperty("startDate", dateTime(r.startDate, "00:00:00"));
		o.addProperty("dueDate", dateTime(r.dueDate, "23:59:59"));
		JsonArray files = new JsonArray();
		for (Attachment a : r.attachments) {
			JsonObject f = new JsonObject();
			f.addProperty("id", a.id);
			f.addProperty("fileName", a.name);
			f.addProperty("fileUrl", a.fileUrl);
			f.addProperty("fileSize", a.size);
			files.add(f);
		}
		o.add("attachments", files);
		if (student != null) {
			Submission s = r.submissions.get(student.id);
			if (s != null) {
				o.addProperty("submitDate", s.datetime);
				if (s.score != null) {
					o.addProperty("score", s.score);
				}
			}
		} else {
			int evaluated = 0;
			for (Submission s : r.submissions.values()) {
				if (s.score != null) {
					evaluated++;
				}
			}
			LmsData.Course course = data.courses.get(module(data, r.moduleId).courseId);
			o.addProperty("submittedCount", r.submissions.size());
			o.addProperty("evaluatedCount", evaluated);
			o.addProperty("totalCount", course.studentIds.size());
		}
		return o;
	}

	/** The app sends days (yyyy-MM-dd) and reads date and time (yyyy-MM-dd HH:mm:ss). */
	private static String dateTime(String day, String time) {
		return day == null || day.length() != 10 ? day : day + " " + time;
	}

	private static JsonObject submissionJson(LmsData data, Submission s) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s.id);
		o.addProperty("studentId", s.studentId);
		o.addProperty("studentName", data.members.get(s.studentId).name);
		o.addProperty("title", s.title);
		o.addProperty("bodyText", s.bodyText);
		o.addProperty("reportDatetime", s.datetime);
		if (s.score != null) {
			o.addProperty("score", s.score);
		}
		o.addProperty("submitState", "COMPLETE");
		JsonArray files = new JsonArray();
		for (Attachment a : s.attachments) {
			JsonObject f = new JsonObject();
			f.addProperty("attachmentId", a.id);
			f.addProperty("attachmentName", a.name);
			f.addProperty("fileUrl", a.fileUrl);
			f.addProperty("fileSize", a.size);
			files.add(f);
		}
		o.add("attachments", files);
		return o;
	}

	/** The file parts named attachments, attachments1, ... in their order. */
	private static List<Attachment> attachments(LmsData data, LmsServer.Request req, String folder) {
		List<Attachment> list = new ArrayList<Attachment>();
		for (int i = 0; ; i++) {
			LmsServer.Part p = req.parts.get(i == 0 ? "attachments" : "attachments" + i);
			if (p == null) {
				return list;
			}
			list.add(store(data, folder, p.fileName == null ? "file" + i : p.fileName, p.data));
		}
	}

	private static Attachment store(LmsData data, String folder, String name, byte[] bytes) {
		Attachment a = new Attachment();
		a.id = data.nextId();
		a.name = name;
		a.size = bytes.length;
		a.fileUrl = "/upload/" + folder + "/" + a.id + "/" + name;
		data.files.put(a.fileUrl, bytes);
		return a;
	}

	static LmsData.Module module(LmsData data, int moduleId) {
		for (LmsData.Course c : data.courses.values()) {
			for (LmsData.Module m : c.modules) {
				if (m.moduleId == moduleId) {
					return m;
				}
			}
		}
		throw new LmsServer.Fail(300, "no such module");
	}

	private static Report report(LmsData data, int id) {
		Report r = data.reports.get(id);
		if (r == null) {
			throw new LmsServer.Fail(300, "no such report");
		}
		return r;
	}

	/** The course, when the caller teaches or attends it. */
	static LmsData.Course memberCourse(LmsData data, LmsServer.Request req, int courseId) {
		LmsData.Course c = data.courses.get(courseId);
		if (c == null) {
			throw new LmsServer.Fail(300, "no such course");
		}
		if (!c.hasMember(req.me().id) && !req.me().hasAdminRole) {
			throw new LmsServer.Fail(403, "not allowed");
		}
		return c;
	}

	/** The course, when the caller teaches it. */
	static LmsData.Course teacherCourse(LmsData data, LmsServer.Request req, int courseId) {
		LmsData.Course c = memberCourse(data, req, courseId);
		if (c.teacherId != req.me().id && !req.me().hasAdminRole) {
			throw new LmsServer.Fail(403, "only the course's teacher");
		}
		return c;
	}

	private static JsonObject object(JsonObject json, String name) {
		if (json == null || !json.has(name) || !json.get(name).isJsonObject()) {
			throw new LmsServer.Fail(300, "no " + name);
		}
		return json.getAsJsonObject(name);
	}

	private static JsonArray array(JsonObject json, String name) {
		if (json == null || !json.has(name) || !json.get(name).isJsonArray()) {
			return new JsonArray();
		}
		return json.getAsJsonArray(name);
	}

	private static String string(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}
}
