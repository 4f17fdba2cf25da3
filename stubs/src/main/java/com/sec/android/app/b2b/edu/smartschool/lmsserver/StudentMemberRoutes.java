package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the LMS server stand-in (see LmsServer): a teacher's actions on one student. Deleting
 * students from the school (they leave every category and course), resetting a student's password
 * to the login id, and the categories a member is in as the member's details list them.
 */
final class StudentMemberRoutes {

	private StudentMemberRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// DELETE members?jsonString={"members":[{memberId}]}
		server.route("DELETE", "members", req -> {
			teacher(req);
			for (JsonElement e : req.json().getAsJsonArray("members")) {
				int id = e.getAsJsonObject().get("memberId").getAsInt();
				LmsData.Member m = data.members.get(id);
				if (m == null || m.type != LmsData.STUDENT) {
					throw new LmsServer.Fail(404, "no such student");
				}
				data.members.remove(id);
				for (LibraryData.StudentCategory c : data.library.studentCategories.values()) {
					c.memberIds.remove(Integer.valueOf(id));
				}
				for (LmsData.Course c : data.courses.values()) {
					c.studentIds.remove(id);
				}
			}
			return LmsServer.ok();
		});

		// PUT members/{id}/reset: the student's password becomes the login id.
		server.route("PUT", "members/{id}/reset", req -> {
			teacher(req);
			LmsData.Member m = data.members.get(req.intVar("id"));
			if (m == null || m.type != LmsData.STUDENT) {
				throw new LmsServer.Fail(404, "no such student");
			}
			m.password = m.loginId;
			return LmsServer.ok();
		});
	}

	/** The member as members/{id} answers it, with the categories the viewer sees it in. */
	static JsonObject memberJson(LmsData data, LmsData.Member m, LmsData.Member viewer) {
		JsonObject o = m.toJson();
		JsonArray list = new JsonArray();
		for (LibraryData.StudentCategory c : data.library.studentCategories.values()) {
			if (c.memberIds.contains(m.id) && (c.categoryType == 2 || viewer != null && c.ownerId == viewer.id)) {
				JsonObject j = new JsonObject();
				j.addProperty("categoryId", c.id);
				j.addProperty("categoryType", c.categoryType);
				j.addProperty("name", c.name);
				list.add(j);
			}
		}
		o.add("studentCategorys", list);
		return o;
	}

	private static void teacher(LmsServer.Request req) {
		if (req.me().type != LmsData.TEACHER && !req.me().hasAdminRole) {
			throw new LmsServer.Fail(403, "not a teacher");
		}
	}
}
