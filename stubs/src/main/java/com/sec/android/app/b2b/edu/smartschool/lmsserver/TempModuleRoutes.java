package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the LMS server stand-in (see LmsServer): quick (temporary) lessons outside any course.
 * The teacher's classroom app opens one with its name, password and endpoint, changes or closes
 * it; the LMS app lists the open ones (a student picks one to join, a teacher finds an own one to
 * monitor) and a teacher deletes an own one before opening a new one.
 */
public final class TempModuleRoutes {

	/** An open quick lesson. */
	public static class TempModule {
		public int id;
		public String moduleName;
		public String password = "";
		public String teacherIp;
		public int teacherId;

		JsonObject toJson(LmsData data) {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("moduleId", id);
			o.addProperty("moduleName", moduleName);
			o.addProperty("password", password);
			o.addProperty("teacherIp", teacherIp);
			o.addProperty("teacherId", teacherId);
			LmsData.Member teacher = data.members.get(teacherId);
			if (teacher != null) {
				o.addProperty("teacherName", teacher.name);
			}
			return o;
		}
	}

	private TempModuleRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// POST tempModules {"tempModule":{moduleName, password, teacherIp}}: a teacher opens one.
		server.route("POST", "tempModules", req -> {
			LmsData.Member me = req.me();
			if (me.type != LmsData.TEACHER) {
				throw new LmsServer.Fail(403, "only teachers open lessons");
			}
			JsonObject o = tempModule(req.json());
			TempModule t = new TempModule();
			t.id = data.nextId();
			t.teacherId = me.id;
			fill(t, o);
			if (t.moduleName == null || t.moduleName.trim().isEmpty()) {
				throw new LmsServer.Fail(300, "no lesson name");
			}
			data.tempModules.put(t.id, t);
			JsonObject reply = LmsServer.ok();
			reply.addProperty("tempModuleId", t.id);
			return reply;
		});

		// PUT tempModules {"tempModule":{moduleId, moduleName, password, teacherIp}}.
		server.route("PUT", "tempModules", req -> {
			JsonObject o = tempModule(req.json());
			fill(own(data, req, id(o)), o);
			return LmsServer.ok();
		});

		// GET tempModules: the open quick lessons.
		server.route("GET", "tempModules", req -> {
			req.me();
			JsonArray list = new JsonArray();
			for (TempModule t : data.tempModules.values()) {
				list.add(t.toJson(data));
			}
			JsonObject reply = LmsServer.ok();
			reply.add("tempModules", list);
			return reply;
		});

		// DELETE tempModules?jsonString={"tempModules":[{tempModuleId}, {id} or {moduleId}]}: the
		// teacher's own go. The classroom app names each by tempModuleId when its lesson ends.
		server.route("DELETE", "tempModules", req -> {
			JsonObject json = req.json();
			if (json == null || !json.has("tempModules") || !json.get("tempModules").isJsonArray()) {
				throw new LmsServer.Fail(300, "no tempModules");
			}
			for (JsonElement e : json.getAsJsonArray("tempModules")) {
				data.tempModules.remove(own(data, req, id(e.getAsJsonObject())).id);
			}
			return LmsServer.ok();
		});
	}

	private static JsonObject tempModule(JsonObject json) {
		if (json == null || !json.has("tempModule") || !json.get("tempModule").isJsonObject()) {
			throw new LmsServer.Fail(300, "no tempModule");
		}
		return json.getAsJsonObject("tempModule");
	}

	private static int id(JsonObject o) {
		if (o.has("tempModuleId") && !o.get("tempModuleId").isJsonNull()) {
			return o.get("tempModuleId").getAsInt();
		}
		if (o.has("moduleId") && !o.get("moduleId").isJsonNull()) {
			return o.get("moduleId").getAsInt();
		}
		if (o.has("id") && !o.get("id").isJsonNull()) {
			return o.get("id").getAsInt();
		}
		throw new LmsServer.Fail(300, "no lesson id");
	}

	private static TempModule own(LmsData data, LmsServer.Request req, int id) {
		TempModule t = data.tempModules.get(id);
		if (t == null) {
			throw new LmsServer.Fail(300, "no such lesson");
		}
		if (t.teacherId != req.me().id && !req.me().hasAdminRole) {
			throw new LmsServer.Fail(403, "not allowed");
		}
		return t;
	}

	private static void fill(TempModule t, JsonObject o) {
		if (o.has("moduleName") && !o.get("moduleName").isJsonNull()) {
			t.moduleName = LmsServer.decode(o.get("moduleName").getAsString());
		}
		if (o.has("password") && !o.get("password").isJsonNull()) {
			t.password = o.get("password").getAsString();
		}
		if (o.has("teacherIp") && !o.get("teacherIp").isJsonNull()) {
			t.teacherIp = o.get("teacherIp").getAsString();
		}
	}
}
