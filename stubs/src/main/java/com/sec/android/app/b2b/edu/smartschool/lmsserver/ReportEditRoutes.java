package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the LMS server stand-in (see LmsServer): the course's teacher changes a report
 * assignment (title, dates, instruction, state) and its files: those named in
 * deleteAttachments go, the file parts attachment0, attachment1, ... are added.
 */
final class ReportEditRoutes {

	private ReportEditRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// PUT reports, multipart: part jsonString {"report":{id, title, assignmentState,
		// startDate, dueDate, instruction, deleteAttachments:[{attachmentId}]}}, then the files.
		server.route("PUT", "reports", req -> {
			JsonObject json = req.json();
			if (json == null || !json.has("report") || !json.get("report").isJsonObject()) {
				throw new LmsServer.Fail(300, "no report");
			}
			JsonObject o = json.getAsJsonObject("report");
			ModuleRoutes.Report r = data.reports.get(o.get("id").getAsInt());
			if (r == null) {
				throw new LmsServer.Fail(300, "no such report");
			}
			LmsData.Course course = null;
			for (LmsData.Course c : data.courses.values()) {
				for (LmsData.Module m : c.modules) {
					if (m.moduleId == r.moduleId) {
						course = c;
					}
				}
			}
			if (course == null || (course.teacherId != req.me().id && !req.me().hasAdminRole)) {
				throw new LmsServer.Fail(403, "only the course's teacher");
			}
			String title = text(o, "title");
			if (title != null) {
				if (title.trim().isEmpty()) {
					throw new LmsServer.Fail(300, "no title");
				}
				r.title = title;
			}
			if (text(o, "instruction") != null) {
				r.instruction = text(o, "instruction");
			}
			if (text(o, "startDate") != null) {
				r.startDate = text(o, "startDate");
			}
			if (text(o, "dueDate") != null) {
				r.dueDate = text(o, "dueDate");
			}
			if (o.has("assignmentState") && o.get("assignmentState").getAsInt() >= 1 && o.get("assignmentState").getAsInt() <= 4) {
				r.status = o.get("assignmentState").getAsInt();
			}
			if (o.has("deleteAttachments") && o.get("deleteAttachments").isJsonArray()) {
				for (JsonElement e : o.getAsJsonArray("deleteAttachments")) {
					int id = e.getAsJsonObject().get("attachmentId").getAsInt();
					r.attachments.removeIf(a -> a.id == id);
				}
			}
			for (int i = 0; req.parts.containsKey("attachment" + i); i++) {
				LmsServer.Part p = req.parts.get("attachment" + i);
				ModuleRoutes.Attachment a = new ModuleRoutes.Attachment();
				a.id = data.nextId();
				a.name = p.fileName == null ? "file" + i : p.fileName;
				a.size = p.data.length;
				a.fileUrl = "/upload/report/" + r.id + "/" + a.id + "/" + a.name;
				data.files.put(a.fileUrl, p.data);
				r.attachments.add(a);
			}
			return LmsServer.ok();
		});
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}
}
