package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the LMS server stand-in (see LmsServer): a running lesson as the classroom app reports
 * it. The teacher's device publishes its classroom endpoint ("node:ip:port") for the module it
 * starts, sends a beacon while it runs and takes the endpoint back when it stops; students and a
 * second teacher device read it to join. The course's students come as course groups, as the
 * teacher saved them (students in no group: groupId -1).
 */
final class LectureRoutes {

	private LectureRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// POST courses/modules/{id}/ip?ip=node:ip:port: the course's teacher opens the lesson.
		server.route("POST", "courses/modules/{id}/ip", req -> {
			LmsData.Module m = module(data, req.intVar("id"));
			LmsData.Course course = course(data, req, m.courseId);
			if (course.teacherId != req.me().id) {
				throw new LmsServer.Fail(403, "only the course's teacher");
			}
			String ip = req.param("ip");
			if (ip == null || ip.split(":").length != 3) {
				throw new LmsServer.Fail(300, "no node:ip:port");
			}
			for (LmsData.Module other : course.modules) {
				if (other != m && other.state == 1) {
					other.state = 2;
					other.ip = null;
				}
			}
			m.ip = ip;
			m.state = 1;
			m.beaconTime = System.currentTimeMillis();
			course.isDuringLesson = true;
			return LmsServer.ok();
		});

		// PUT courses/modules/{id}/ip?isPausing=: the teacher stops the lesson; a finished one
		// (isPausing=false) gives its endpoint up.
		server.route("PUT", "courses/modules/{id}/ip", req -> {
			LmsData.Module m = module(data, req.intVar("id"));
			LmsData.Course course = course(data, req, m.courseId);
			if (course.teacherId != req.me().id) {
				throw new LmsServer.Fail(403, "only the course's teacher");
			}
			m.state = 2;
			if (!"true".equals(req.param("isPausing"))) {
				m.ip = null;
				m.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			}
			course.isDuringLesson = false;
			return LmsServer.ok();
		});

		// GET courses/modules/{id}/ip: {ip, state} for the course's members.
		server.route("GET", "courses/modules/{id}/ip", req -> {
			LmsData.Module m = module(data, req.intVar("id"));
			course(data, req, m.courseId);
			JsonObject reply = LmsServer.ok();
			if (m.ip != null) {
				reply.addProperty("ip", m.ip);
			}
			reply.addProperty("state", m.state);
			return reply;
		});

		// POST courses/modules/{id}: the running lesson's beacon.
		server.route("POST", "courses/modules/{id}", req -> {
			LmsData.Module m = module(data, req.intVar("id"));
			course(data, req, m.courseId);
			if (m.state != 1) {
				throw new LmsServer.Fail(300, "the lesson is not running");
			}
			m.beaconTime = System.currentTimeMillis();
			return LmsServer.ok();
		});

		// GET courses/{id}/groups: the course's students by the groups saved last, then those in
		// no group (groupId -1).
		server.route("GET", "courses/{id}/groups", req -> {
			LmsData.Course course = course(data, req, req.intVar("id"));
			JsonObject reply = LmsServer.ok();
			reply.add("courseGroups", groupsJson(data, course));
			return reply;
		});

		// POST courses/groups {courseId, courseGroups:[{groupId, groupName, studentCount,
		// courseStudents:[{memberId, isLeader}]}]}: the course's teacher saves the grouping; it
		// takes the place of the one saved before, each group with a new id.
		server.route("POST", "courses/groups", req -> {
			JsonObject json = req.json();
			LmsData.Course course = course(data, req, json.get("courseId").getAsInt());
			if (course.teacherId != req.me().id) {
				throw new LmsServer.Fail(403, "only the course's teacher");
			}
			List<LmsData.Group> groups = new ArrayList<LmsData.Group>();
			JsonArray sent = json.has("courseGroups") && json.get("courseGroups").isJsonArray()
					? json.getAsJsonArray("courseGroups") : new JsonArray();
			for (JsonElement e : sent) {
				JsonObject o = e.getAsJsonObject();
				LmsData.Group g = new LmsData.Group();
				g.groupId = data.nextId();
				g.groupName = o.has("groupName") && !o.get("groupName").isJsonNull() ? o.get("groupName").getAsString() : "";
				JsonArray students = o.has("courseStudents") && o.get("courseStudents").isJsonArray()
						? o.getAsJsonArray("courseStudents") : new JsonArray();
				for (JsonElement se : students) {
					JsonObject so = se.getAsJsonObject();
					int id = so.get("memberId").getAsInt();
					if (!course.studentIds.contains(id)) {
						throw new LmsServer.Fail(300, "not a student of the course: " + id);
					}
					g.studentIds.add(id);
					if (so.has("isLeader") && so.get("isLeader").getAsBoolean()) {
						g.leaderIds.add(id);
					}
				}
				groups.add(g);
			}
			course.groups.clear();
			course.groups.addAll(groups);
			JsonObject reply = LmsServer.ok();
			reply.add("courseGroups", groupsJson(data, course));
			return reply;
		});
	}

	/** The saved groups, then the students in none of them as group -1. */
	private static JsonArray groupsJson(LmsData data, LmsData.Course course) {
		JsonArray groups = new JsonArray();
		Set<Integer> grouped = new HashSet<Integer>();
		for (LmsData.Group g : course.groups) {
			JsonArray students = new JsonArray();
			for (int id : g.studentIds) {
				if (course.studentIds.contains(id) && data.members.containsKey(id)) {
					students.add(studentJson(data.members.get(id), g.leaderIds.contains(id)));
					grouped.add(id);
				}
			}
			JsonObject group = new JsonObject();
			group.addProperty("groupId", g.groupId);
			group.addProperty("courseId", course.courseId);
			group.addProperty("groupName", g.groupName);
			group.addProperty("studentCount", students.size());
			group.add("courseStudents", students);
			groups.add(group);
		}
		JsonArray students = new JsonArray();
		for (int id : course.studentIds) {
			if (!grouped.contains(id)) {
				students.add(studentJson(data.members.get(id), false));
			}
		}
		JsonObject group = new JsonObject();
		group.addProperty("groupId", -1);
		group.addProperty("studentCount", students.size());
		group.add("courseStudents", students);
		groups.add(group);
		return groups;
	}

	private static JsonObject studentJson(LmsData.Member s, boolean leader) {
		JsonObject o = new JsonObject();
		o.addProperty("memberId", s.id);
		o.addProperty("loginId", s.loginId);
		o.addProperty("memberName", s.name);
		o.addProperty("isLeader", leader);
		if (s.imageUrl != null) {
			o.addProperty("imageUrl", s.imageUrl);
		}
		return o;
	}

	private static LmsData.Module module(LmsData data, int moduleId) {
		for (LmsData.Course c : data.courses.values()) {
			for (LmsData.Module m : c.modules) {
				if (m.moduleId == moduleId) {
					return m;
				}
			}
		}
		throw new LmsServer.Fail(300, "no such module");
	}

	/** The course, when the caller teaches or attends it. */
	private static LmsData.Course course(LmsData data, LmsServer.Request req, int courseId) {
		LmsData.Course c = data.courses.get(courseId);
		if (c == null) {
			throw new LmsServer.Fail(300, "no such course");
		}
		if (!c.hasMember(req.me().id)) {
			throw new LmsServer.Fail(403, "not allowed");
		}
		return c;
	}
}
