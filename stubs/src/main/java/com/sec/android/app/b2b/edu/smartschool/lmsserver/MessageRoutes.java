package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonObject;

/**
 * Part of the LMS server stand-in (see LmsServer): messages between members.
 */
final class MessageRoutes {

	private MessageRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// GET messages/newcount: the caller's unread messages.
		server.route("GET", "messages/newcount", req -> {
			int count = 0;
			for (LmsData.Message m : data.messages) {
				if (m.toId == req.me().id && !m.read) {
					count++;
				}
			}
			JsonObject reply = LmsServer.ok();
			JsonObject message = new JsonObject();
			message.addProperty("newMessageTotal", count);
			reply.add("message", message);
			return reply;
		});
	}
}
