package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Part of the LMS server stand-in (see LmsServer): members' profiles and passwords. A member
 * changes their own; a teacher also their own students' (see teaches).
 */
final class MemberRoutes {

	private MemberRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// GET members/updated?updatedTime=<seconds>: the members changed within that many seconds.
		server.route("GET", "members/updated", req -> {
			long within = Long.parseLong(req.param("updatedTime") == null ? "0" : req.param("updatedTime"));
			long since = System.currentTimeMillis() / 1000 - within;
			JsonArray list = new JsonArray();
			for (LmsData.Member m : data.members.values()) {
				if (m.updatedTime >= since) {
					list.add(m.toJson());
				}
			}
			JsonObject reply = LmsServer.ok();
			reply.add("members", list);
			return reply;
		});

		// GET members/{id}
		server.route("GET", "members/{id}", req -> {
			LmsData.Member m = data.members.get(req.intVar("id"));
			if (m == null) {
				throw new LmsServer.Fail(SessionRoutes.INCORRECT_ID, "no such member");
			}
			JsonObject reply = LmsServer.ok();
			reply.add("member", StudentMemberRoutes.memberJson(data, m, req.member));
			return reply;
		});

		// PUT members?jsonString={"member":{memberId,name,memo,...}}, multipart with an optional
		// imageFile part (the new photo).
		server.route("PUT", "members", req -> {
			JsonObject json = req.json();
			JsonElement member = json == null ? null : json.get("member");
			// The profile editor sends the member's JSON url-encoded inside {"member":...}.
			if (member != null && member.isJsonPrimitive()) {
				member = LmsServer.GSON.fromJson(LmsServer.decode(member.getAsString()), JsonObject.class);
			}
			JsonObject m = member == null || !member.isJsonObject() ? null : member.getAsJsonObject();
			if (m == null) {
				throw new LmsServer.Fail(300, "no member");
			}
			int id = m.has("memberId") ? m.get("memberId").getAsInt() : m.has("id") ? m.get("id").getAsInt() : 0;
			LmsData.Member target = data.members.get(id);
			if (target == null) {
				throw new LmsServer.Fail(SessionRoutes.INCORRECT_ID, "no such member");
			}
			LmsData.Member me = req.me();
			boolean ownStudent = me.type == LmsData.TEACHER && target.type == LmsData.STUDENT && teaches(data, me, target);
			if (target.id != me.id && !me.hasAdminRole && !ownStudent) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			if (m.has("name") && !m.get("name").isJsonNull()) {
				target.name = m.get("name").getAsString();
			}
			if (m.has("memo") && !m.get("memo").isJsonNull()) {
				target.memo = m.get("memo").getAsString();
			}
			// A teacher's student editor sends the student's categories: of the teacher's own,
			// the student is in just those listed.
			if (ownStudent && m.has("studentCategorys") && m.get("studentCategorys").isJsonArray()) {
				Set<Integer> listed = new HashSet<Integer>();
				for (JsonElement e : m.getAsJsonArray("studentCategorys")) {
					listed.add(e.getAsJsonObject().get("categoryId").getAsInt());
				}
				for (LibraryData.StudentCategory c : data.library.studentCategories.values()) {
					if (c.ownerId == me.id) {
						c.memberIds.remove(Integer.valueOf(target.id));
						if (listed.contains(c.id)) {
							c.memberIds.add(target.id);
						}
					}
				}
			}
			LmsServer.Part image = req.parts.get("imageFile");
			if (image != null && image.data.length > 0) {
				target.imageUrl = "/member/" + target.id + "/" + data.nextId() + ".png";
				data.files.put(target.imageUrl, image.data);
			}
			target.updatedTime = System.currentTimeMillis() / 1000;
			JsonObject reply = LmsServer.ok();
			reply.addProperty("memberId", target.id);
			if (target.imageUrl != null) {
				reply.addProperty("imageUrl", target.imageUrl);
			}
			return reply;
		});

		// PUT members/{id}/password/{newPassword}
		server.route("PUT", "members/{id}/password/{password}", req -> {
			LmsData.Member target = data.members.get(req.intVar("id"));
			if (target == null) {
				throw new LmsServer.Fail(SessionRoutes.INCORRECT_ID, "no such member");
			}
			if (target.id != req.me().id && !req.me().hasAdminRole) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			String password = req.vars.get("password");
			if (password == null || password.isEmpty()) {
				throw new LmsServer.Fail(300, "empty password");
			}
			target.password = password;
			target.updatedTime = System.currentTimeMillis() / 1000;
			return LmsServer.ok();
		});
	}

	/**
	 * Whether the student is the teacher's: one the teacher made, or one in a course the teacher
	 * teaches or in a category of the teacher's own.
	 */
	static boolean teaches(LmsData data, LmsData.Member teacher, LmsData.Member student) {
		if (student.createdBy == teacher.id) {
			return true;
		}
		for (LmsData.Course c : data.courses.values()) {
			if (c.teacherId == teacher.id && c.studentIds.contains(student.id)) {
				return true;
			}
		}
		for (LibraryData.StudentCategory c : data.library.studentCategories.values()) {
			if (c.ownerId == teacher.id && c.memberIds.contains(student.id)) {
				return true;
			}
		}
		return false;
	}
}
