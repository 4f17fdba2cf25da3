package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the LMS server stand-in (see LmsServer): courses.
 */
final class CourseRoutes {

	private CourseRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// GET courses/members/{memberId}?x_axis&y_axis: the courses a member teaches or attends,
		// active or not (the home grid shows the active ones).
		server.route("GET", "courses/members/{id}", req -> {
			int memberId = req.intVar("id");
			if (memberId != req.me().id && !req.me().hasAdminRole) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			JsonArray list = new JsonArray();
			for (LmsData.Course c : data.coursesOf(memberId)) {
				list.add(c.toJson(data));
			}
			JsonObject reply = LmsServer.ok();
			reply.add("courses", list);
			return reply;
		});
	}
}
