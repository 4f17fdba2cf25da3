package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the LMS server stand-in (see LmsServer): a teacher's own student categories. Creating
 * one (studentsCategory POST), renaming it (PUT) and deleting it (DELETE); only the category's
 * owner may rename or delete it. Listing and membership are in StudentRoutes.
 */
final class StudentCategoryRoutes {

	/** Result code of a request that lacks what it needs: a category without a name. */
	static final int LESS_INFORMATION = 405;

	private StudentCategoryRoutes() {
	}

	static void register(final LmsServer server) {
		final LibraryData lib = server.data.library;

		// POST studentsCategory {studentCategory:{memberId, name}}: answers the new categoryId.
		server.route("POST", "studentsCategory", req -> {
			JsonObject c = req.json().getAsJsonObject("studentCategory");
			String name = c.get("name").getAsString().trim();
			if (name.isEmpty()) {
				throw new LmsServer.Fail(LESS_INFORMATION, "empty name");
			}
			LibraryData.StudentCategory made = lib.addStudentCategory(req.me(), name);
			JsonObject reply = LmsServer.ok();
			reply.addProperty("categoryId", made.id);
			return reply;
		});

		// PUT studentsCategory {studentCategory:{categoryId, name}}: renames.
		server.route("PUT", "studentsCategory", req -> {
			JsonObject c = req.json().getAsJsonObject("studentCategory");
			LibraryData.StudentCategory target = own(lib, req, c.get("categoryId").getAsInt());
			String name = c.get("name").getAsString().trim();
			if (name.isEmpty()) {
				throw new LmsServer.Fail(LESS_INFORMATION, "empty name");
			}
			target.name = name;
			return LmsServer.ok();
		});

		// DELETE studentsCategory?jsonString={categories:[{categoryId}]}: the students stay members
		// of the school.
		server.route("DELETE", "studentsCategory", req -> {
			for (JsonElement e : req.json().getAsJsonArray("categories")) {
				own(lib, req, e.getAsJsonObject().get("categoryId").getAsInt());
			}
			for (JsonElement e : req.json().getAsJsonArray("categories")) {
				lib.studentCategories.remove(e.getAsJsonObject().get("categoryId").getAsInt());
			}
			return LmsServer.ok();
		});
	}

	private static LibraryData.StudentCategory own(LibraryData lib, LmsServer.Request req, int id) {
		LibraryData.StudentCategory c = lib.studentCategories.get(id);
		if (c == null || c.ownerId != req.me().id) {
			throw new LmsServer.Fail(404, "no such category");
		}
		return c;
	}
}
