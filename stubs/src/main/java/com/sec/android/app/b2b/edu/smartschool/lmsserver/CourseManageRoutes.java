package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the LMS server stand-in (see LmsServer): a teacher's own courses. Creating one (with a
 * preset icon or an uploaded image, and its students), duplicating one, changing its name,
 * overview, icon and students, activating or archiving, deleting.
 */
final class CourseManageRoutes {

	private CourseManageRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// POST courses?jsonString={"course":{teacherId, courseName, description, iconId,
		// students:[{memberId}]}}, multipart with part "imageFile" for an image icon. The app sends
		// name and overview escaped (\\, \n, \r, punctuation as \\uXXXX), then url-encoded.
		server.route("POST", "courses", req -> {
			LmsData.Member me = req.me();
			if (me.type != LmsData.TEACHER && !me.hasAdminRole) {
				throw new LmsServer.Fail(403, "only teachers make courses");
			}
			JsonObject o = object(req.json(), "course");
			String name = unescape(text(o, "courseName"));
			if (name == null || name.trim().isEmpty()) {
				throw new LmsServer.Fail(300, "no course name");
			}
			LmsData.Course c = data.addCourse(me, name);
			c.description = text(o, "description") == null ? "" : unescape(text(o, "description"));
			for (JsonElement e : array(o, "students")) {
				c.studentIds.add(student(data, e).id);
			}
			setIcon(data, req, c, o);
			c.isNew = true;
			JsonObject reply = LmsServer.ok();
			reply.addProperty("courseId", c.courseId);
			return reply;
		});

		// GET courses/{id}: the course with its students, to fill in a copy.
		server.route("GET", "courses/{id}", req -> {
			LmsData.Course c = course(data, req, req.intVar("id"), false);
			JsonObject course = c.toJson(data);
			JsonArray students = new JsonArray();
			for (int id : c.studentIds) {
				students.add(data.members.get(id).toJson());
			}
			course.add("students", students);
			JsonObject reply = LmsServer.ok();
			reply.add("course", course);
			return reply;
		});

		// POST courses/{id}/copy {"course":{teacherId, courseName, description, students},
		// isCopyContents, isCopyAssignment}: a new course from the old one's lessons, with their
		// files and reports when asked.
		server.route("POST", "courses/{id}/copy", req -> {
			LmsData.Course from = course(data, req, req.intVar("id"), true);
			JsonObject json = req.json();
			JsonObject o = object(json, "course");
			String name = text(o, "courseName");
			if (name == null || name.trim().isEmpty()) {
				throw new LmsServer.Fail(300, "no course name");
			}
			LmsData.Course c = data.addCourse(req.me(), name);
			c.description = text(o, "description") == null ? from.description : text(o, "description");
			c.iconId = from.iconId;
			c.iconImageUrl = from.iconImageUrl;
			for (JsonElement e : array(o, "students")) {
				c.studentIds.add(student(data, e).id);
			}
			setIcon(data, req, c, o);
			boolean files = json.has("isCopyContents") && json.get("isCopyContents").getAsBoolean();
			boolean reports = json.has("isCopyAssignment") && json.get("isCopyAssignment").getAsBoolean();
			LmsData.Module overview = c.modules.get(0);
			for (LmsData.Module m : ModuleRoutes.sorted(from)) {
				LmsData.Module to = m.orderNo == 0 ? overview : data.addModule(c, m.moduleName);
				to.description = m.description;
				if (files) {
					to.files.addAll(m.files);
				}
				if (reports) {
					for (ModuleRoutes.Report r : data.reports.values()) {
						if (r.moduleId == m.moduleId) {
							ModuleRoutes.Report copy = new ModuleRoutes.Report();
							copy.id = data.nextId();
							copy.moduleId = to.moduleId;
							copy.title = r.title;
							copy.instruction = r.instruction;
							copy.startDate = r.startDate;
							copy.dueDate = r.dueDate;
							copy.attachments.addAll(r.attachments);
							data.reports.put(copy.id, copy);
						}
					}
				}
			}
			c.isNew = true;
			JsonObject reply = LmsServer.ok();
			reply.addProperty("courseId", c.courseId);
			return reply;
		});

		// PUT courses?jsonString={"course":{courseId, courseName, description, iconId},
		// addStudents:[{memberId}], removeStudents:[{memberId}]}, multipart with "imageFile".
		server.route("PUT", "courses", req -> {
			JsonObject json = req.json();
			JsonObject o = object(json, "course");
			LmsData.Course c = course(data, req, o.get("courseId").getAsInt(), true);
			String name = text(o, "courseName");
			if (name != null) {
				if (name.trim().isEmpty()) {
					throw new LmsServer.Fail(300, "no course name");
				}
				c.courseName = name;
			}
			if (text(o, "description") != null) {
				c.description = text(o, "description");
			}
			if (o.has("isActivate") && !o.get("isActivate").isJsonNull()) {
				c.isActivate = o.get("isActivate").getAsBoolean();
			}
			setIcon(data, req, c, o);
			for (JsonElement e : array(json, "addStudents")) {
				c.studentIds.add(student(data, e).id);
			}
			for (JsonElement e : array(json, "removeStudents")) {
				int id = e.getAsJsonObject().get("memberId").getAsInt();
				c.studentIds.remove(id);
			}
			JsonObject reply = LmsServer.ok();
			reply.addProperty("courseId", c.courseId);
			return reply;
		});

		// PUT courses/activation {"courses":[{courseId, isActivate}]}: archives or brings back.
		server.route("PUT", "courses/activation", req -> {
			for (JsonElement e : array(req.json(), "courses")) {
				JsonObject o = e.getAsJsonObject();
				LmsData.Course c = course(data, req, o.get("courseId").getAsInt(), true);
				c.isActivate = o.get("isActivate").getAsBoolean();
			}
			return LmsServer.ok();
		});

		// DELETE courses?jsonString={"courses":[{courseId}]}: the courses go with their lessons
		// and reports. A course during a lesson stays.
		server.route("DELETE", "courses", req -> {
			for (JsonElement e : array(req.json(), "courses")) {
				LmsData.Course c = course(data, req, e.getAsJsonObject().get("courseId").getAsInt(), true);
				if (c.isDuringLesson) {
					throw new LmsServer.Fail(300, "the course is during a lesson");
				}
				data.courses.remove(c.courseId);
				for (LmsData.Module m : c.modules) {
					data.reports.values().removeIf(r -> r.moduleId == m.moduleId);
					data.moduleQuizzes.values().removeIf(q -> q.moduleId == m.moduleId);
				}
			}
			return LmsServer.ok();
		});
	}

	/** A preset icon by iconId, or the uploaded "imageFile" part served under /edu-ws. */
	private static void setIcon(LmsData data, LmsServer.Request req, LmsData.Course c, JsonObject o) {
		LmsServer.Part image = req.parts.get("imageFile");
		if (image != null && image.fileName != null) {
			String url = "/upload/course/" + c.courseId + "/" + data.nextId() + "/" + image.fileName;
			data.files.put(url, image.data);
			c.iconImageUrl = url;
			c.iconId = null;
		} else if (o.has("iconId") && !o.get("iconId").isJsonNull() && o.get("iconId").getAsInt() > 0) {
			c.iconId = o.get("iconId").getAsInt();
			c.iconImageUrl = null;
		}
	}

	private static LmsData.Member student(LmsData data, JsonElement e) {
		LmsData.Member m = data.members.get(e.getAsJsonObject().get("memberId").getAsInt());
		if (m == null || m.type != LmsData.STUDENT) {
			throw new LmsServer.Fail(300, "no such student");
		}
		return m;
	}

	/** The course, when the caller teaches it (own) or at least belongs to it. */
	private static LmsData.Course course(LmsData data, LmsServer.Request req, int id, boolean own) {
		LmsData.Course c = data.courses.get(id);
		if (c == null) {
			throw new LmsServer.Fail(300, "no such course");
		}
		LmsData.Member me = req.me();
		if (!me.hasAdminRole && (own ? c.teacherId != me.id : !c.hasMember(me.id))) {
			throw new LmsServer.Fail(403, "not allowed");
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

	/** Undoes the create screen's url-encoding and escape(): \\ \n \r and \\uXXXX back to the characters typed. */
	private static String unescape(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(LmsServer.decode(s));
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String c = e.length() == 5 ? String.valueOf((char) Integer.parseInt(e.substring(1), 16))
					: e.equals("n") ? "\n" : e.equals("r") ? "\r" : e;
			m.appendReplacement(out, Matcher.quoteReplacement(c));
		}
		return m.appendTail(out).toString();
	}

	/** A text field as sent; only the create screen encodes its fields (see unescape). */
	private static String text(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}
}
