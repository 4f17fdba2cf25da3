package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the LMS server stand-in (see LmsServer): a teacher's students. The school's students
 * (members of type 2), the categories they are sorted into (a teacher's own, type 1; the school's,
 * type 2; students in none of the school's are "not assigned", id -1), and creating a student.
 */
final class StudentRoutes {

	/** Result code of a login id that another member already has. */
	static final int DUPLICATE_LOGIN_ID = 602;

	private StudentRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;
		final LibraryData lib = data.library;

		// GET studentsCategory?searchType: the member's own categories, the school's, and the
		// not-assigned row, each with its member count; searchType 1 (the pickers of "add to my
		// category") asks for the member's own categories alone.
		server.route("GET", "studentsCategory", req -> {
			boolean mineOnly = "1".equals(req.param("searchType"));
			JsonArray list = new JsonArray();
			for (LibraryData.StudentCategory c : visibleCategories(lib, req.me())) {
				if (!mineOnly || c.ownerId == req.me().id) {
					list.add(category(c.id, c.categoryType, c.name, c.memberIds.size()));
				}
			}
			if (!mineOnly) {
				list.add(category(-1, 2, "", notAssigned(data).size()));
			}
			JsonObject reply = LmsServer.ok();
			reply.add("studentCategorys", list);
			return reply;
		});

		// GET members/count?userType=2
		server.route("GET", "members/count", req -> {
			JsonObject reply = LmsServer.ok();
			reply.addProperty("count", students(data).size());
			return reply;
		});

		// GET studentsCategory/members?categoryId&searchType: the category with its members.
		server.route("GET", "studentsCategory/members", req -> {
			int id = Integer.parseInt(req.param("categoryId"));
			JsonObject mapping;
			List<LmsData.Member> members = new ArrayList<LmsData.Member>();
			if (id == -1) {
				mapping = category(-1, 2, "", 0);
				members.addAll(notAssigned(data));
			} else {
				LibraryData.StudentCategory c = lib.studentCategories.get(id);
				if (c == null || !visibleCategories(lib, req.me()).contains(c)) {
					throw new LmsServer.Fail(404, "no such category");
				}
				mapping = category(c.id, c.categoryType, c.name, c.memberIds.size());
				for (int memberId : c.memberIds) {
					if (data.members.containsKey(memberId)) {
						members.add(data.members.get(memberId));
					}
				}
			}
			JsonArray array = new JsonArray();
			for (LmsData.Member m : members) {
				array.add(m.toJson());
			}
			mapping.add("members", array);
			JsonArray list = new JsonArray();
			list.add(mapping);
			JsonObject reply = LmsServer.ok();
			reply.add("studentCategoryMappings", list);
			return reply;
		});

		// GET members?memberType=2[&memberNameSearch]: the school's students.
		server.route("GET", "members", req -> {
			String search = req.param("memberNameSearch");
			JsonArray list = new JsonArray();
			for (LmsData.Member m : students(data)) {
				if (search == null || m.name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
					list.add(m.toJson());
				}
			}
			JsonObject reply = LmsServer.ok();
			reply.add("members", list);
			return reply;
		});

		// GET members/loginId?loginId: 200 while the id is free, 602 when it is taken.
		server.route("GET", "members/loginId", req -> {
			String loginId = req.param("loginId");
			if (loginId == null || loginId.trim().isEmpty()) {
				throw new LmsServer.Fail(300, "no login id");
			}
			if (data.memberByLoginId(loginId) != null) {
				throw new LmsServer.Fail(DUPLICATE_LOGIN_ID, "login id in use");
			}
			return LmsServer.ok();
		});

		// POST members?jsonString={"member":{loginId,name,memo,memberType,studentCategorys:[{categoryId}]}}
		// multipart with an optional imageFile part. The new member's password is the login id.
		server.route("POST", "members", req -> {
			if (req.me().type != LmsData.TEACHER && !req.me().hasAdminRole) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			// The app url-encodes the member object inside the braces: {"member":%7B...%7D}.
			JsonElement member = req.json().get("member");
			JsonObject m = member.isJsonObject() ? member.getAsJsonObject()
					: LmsServer.GSON.fromJson(LmsServer.decode(member.getAsString()), JsonObject.class);
			String loginId = m.get("loginId").getAsString();
			if (data.memberByLoginId(loginId) != null) {
				throw new LmsServer.Fail(DUPLICATE_LOGIN_ID, "login id in use");
			}
			int type = m.has("memberType") ? m.get("memberType").getAsInt() : LmsData.STUDENT;
			LmsData.Member made = data.addMember(loginId, loginId, m.get("name").getAsString(), type);
			made.createdBy = req.me().id;
			if (m.has("memo") && !m.get("memo").isJsonNull()) {
				made.memo = m.get("memo").getAsString();
			}
			if (m.has("studentCategorys")) {
				for (JsonElement e : m.getAsJsonArray("studentCategorys")) {
					LibraryData.StudentCategory c = lib.studentCategories.get(e.getAsJsonObject().get("categoryId").getAsInt());
					if (c != null && visibleCategories(lib, req.me()).contains(c)) {
						c.memberIds.add(made.id);
					}
				}
			}
			LmsServer.Part image = req.parts.get("imageFile");
			if (image != null && image.data.length > 0) {
				made.imageUrl = "/member/" + made.id + "/" + data.nextId() + ".png";
				data.files.put(made.imageUrl, image.data);
			}
			JsonObject reply = LmsServer.ok();
			reply.addProperty("memberId", made.id);
			return reply;
		});

		// PUT studentsCategory/members {categoryId, addMembers:[{memberId}], removeMembers:[{memberId}]}
		server.route("PUT", "studentsCategory/members", req -> {
			JsonObject json = req.json();
			LibraryData.StudentCategory c = lib.studentCategories.get(json.get("categoryId").getAsInt());
			if (c == null || c.ownerId != req.me().id) {
				throw new LmsServer.Fail(404, "no such category");
			}
			if (json.has("addMembers") && json.get("addMembers").isJsonArray()) {
				for (JsonElement e : json.getAsJsonArray("addMembers")) {
					int id = e.getAsJsonObject().get("memberId").getAsInt();
					if (data.members.containsKey(id) && !c.memberIds.contains(id)) {
						c.memberIds.add(id);
					}
				}
			}
			if (json.has("removeMembers") && json.get("removeMembers").isJsonArray()) {
				for (JsonElement e : json.getAsJsonArray("removeMembers")) {
					c.memberIds.remove(Integer.valueOf(e.getAsJsonObject().get("memberId").getAsInt()));
				}
			}
			return LmsServer.ok();
		});
	}

	private static JsonObject category(int id, int type, String name, int count) {
		JsonObject o = new JsonObject();
		o.addProperty("categoryId", id);
		o.addProperty("categoryType", type);
		o.addProperty("name", name);
		o.addProperty("count", count);
		return o;
	}

	/** The member's own categories and the school's. */
	private static List<LibraryData.StudentCategory> visibleCategories(LibraryData lib, LmsData.Member me) {
		List<LibraryData.StudentCategory> list = new ArrayList<LibraryData.StudentCategory>();
		for (LibraryData.StudentCategory c : lib.studentCategories.values()) {
			if (c.categoryType == 2 || c.ownerId == me.id) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Integer.compare(a.id, b.id));
		return list;
	}

	private static List<LmsData.Member> students(LmsData data) {
		List<LmsData.Member> list = new ArrayList<LmsData.Member>();
		for (LmsData.Member m : data.members.values()) {
			if (m.type == LmsData.STUDENT) {
				list.add(m);
			}
		}
		list.sort((a, b) -> Integer.compare(a.id, b.id));
		return list;
	}

	/** Students in none of the school's categories. */
	private static List<LmsData.Member> notAssigned(LmsData data) {
		List<LmsData.Member> list = new ArrayList<LmsData.Member>();
		for (LmsData.Member m : students(data)) {
			boolean assigned = false;
			for (LibraryData.StudentCategory c : data.library.studentCategories.values()) {
				assigned |= c.categoryType == 2 && c.memberIds.contains(m.id);
			}
			if (!assigned) {
				list.add(m);
			}
		}
		return list;
	}
}
