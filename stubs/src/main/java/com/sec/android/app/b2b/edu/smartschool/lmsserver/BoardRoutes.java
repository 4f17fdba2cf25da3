package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the LMS server stand-in (see LmsServer): the school's notices and the course forums,
 * with attachments and forum comments.
 */
final class BoardRoutes {

	private BoardRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// GET notices?startNumber&rowScale[&searchKey(1 title, 2 author)&searchText]: newest first.
		server.route("GET", "notices", req -> {
			req.me();
			JsonObject reply = LmsServer.ok();
			reply.add("notices", page(data, req, data.notices));
			return reply;
		});

		// GET notices/{id}: the notice; the reader has seen it.
		server.route("GET", "notices/{id}", req -> {
			BoardPost p = find(data.notices, req.intVar("id"));
			p.readBy.add(req.me().id);
			JsonObject reply = LmsServer.ok();
			reply.add("notice", p.toDetailJson(data));
			return reply;
		});

		// POST notices, multipart: jsonString {"board":{title,bodyText}}, files attachments,
		// attachments1, ... Teachers and admins write notices.
		server.route("POST", "notices", req -> {
			if (req.me().type == LmsData.STUDENT && !req.me().hasAdminRole) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			BoardPost p = create(data, req, 0);
			data.notices.add(p);
			return created(p);
		});

		// PUT notices, multipart: jsonString {"board":{articleId,title,bodyText,
		// deleteNoticeAttachments:[{attachmentId}]}} and any new files.
		server.route("PUT", "notices", req -> update(data, req, data.notices, "articleId", "deleteNoticeAttachments"));

		// DELETE notices?jsonString={"notices":[{"articleId":n}]}
		server.route("DELETE", "notices", req -> delete(data, req, data.notices, "notices", "articleId"));

		// GET forums?courseId&startNumber&rowScale[&searchKey&searchText]
		server.route("GET", "forums", req -> {
			int courseId = Integer.parseInt(req.param("courseId"));
			member(data, req, courseId);
			List<BoardPost> list = new ArrayList<BoardPost>();
			for (BoardPost p : data.forums) {
				if (p.courseId == courseId) {
					list.add(p);
				}
			}
			JsonObject reply = LmsServer.ok();
			reply.add("forums", page(data, req, list));
			return reply;
		});

		// GET forums/{id}
		server.route("GET", "forums/{id}", req -> {
			BoardPost p = find(data.forums, req.intVar("id"));
			member(data, req, p.courseId);
			p.readBy.add(req.me().id);
			JsonObject reply = LmsServer.ok();
			reply.add("forum", p.toDetailJson(data));
			return reply;
		});

		// POST forums, multipart: jsonString {"board":{courseId,title,bodyText}} and files.
		server.route("POST", "forums", req -> {
			JsonObject board = board(req);
			int courseId = board.has("courseId") ? board.get("courseId").getAsInt() : 0;
			member(data, req, courseId);
			BoardPost p = create(data, req, courseId);
			data.forums.add(p);
			return created(p);
		});

		// PUT forums, multipart: jsonString {"board":{articleId,title,bodyText,
		// deleteForumAttachments:[{attachmentId}]}} and any new files.
		server.route("PUT", "forums", req -> update(data, req, data.forums, "articleId", "deleteForumAttachments"));

		// DELETE forums?jsonString={"forums":[{"forumId":n}]}
		server.route("DELETE", "forums", req -> delete(data, req, data.forums, "forums", "forumId"));

		// GET forums/{id}/comments?startNumber&rowScale: oldest first.
		server.route("GET", "forums/{id}/comments", req -> {
			BoardPost p = find(data.forums, req.intVar("id"));
			member(data, req, p.courseId);
			int start = intParam(req, "startNumber", 0);
			int rows = intParam(req, "rowScale", Integer.MAX_VALUE);
			JsonArray list = new JsonArray();
			for (int i = start; i < p.comments.size() && list.size() < rows; i++) {
				list.add(p.comments.get(i).toJson(data));
			}
			JsonObject reply = LmsServer.ok();
			reply.add("forumComments", list);
			return reply;
		});

		// POST forums/comments, body {"forumComment":{"bodyText":...},"forumId":id}
		server.route("POST", "forums/comments", req -> {
			JsonObject json = req.json();
			BoardPost p = find(data.forums, json.get("forumId").getAsInt());
			member(data, req, p.courseId);
			BoardPost.Comment c = new BoardPost.Comment();
			c.id = data.nextId();
			c.bodyText = json.getAsJsonObject("forumComment").get("bodyText").getAsString();
			c.creatorId = req.me().id;
			c.createDatetime = BoardPost.now();
			p.comments.add(c);
			JsonObject reply = LmsServer.ok();
			reply.addProperty("id", c.id);
			return reply;
		});

		// DELETE forums/comments?jsonString={"comments":[{"commentId":n}]}: the writer's own, or
		// any for the course teacher and admins.
		server.route("DELETE", "forums/comments", req -> {
			for (JsonElement e : req.json().getAsJsonArray("comments")) {
				int commentId = e.getAsJsonObject().get("commentId").getAsInt();
				for (BoardPost p : data.forums) {
					for (BoardPost.Comment c : p.comments) {
						if (c.id == commentId) {
							if (c.creatorId != req.me().id && !mayManage(data, req, p)) {
								throw new LmsServer.Fail(403, "not allowed");
							}
							p.comments.remove(c);
						}
					}
				}
			}
			return LmsServer.ok();
		});
	}

	private static JsonObject created(BoardPost p) {
		JsonObject reply = LmsServer.ok();
		reply.addProperty("id", p.id);
		return reply;
	}

	private static JsonObject board(LmsServer.Request req) {
		JsonObject json = req.json();
		JsonObject board = json == null ? null : json.getAsJsonObject("board");
		if (board == null) {
			throw new LmsServer.Fail(300, "no board");
		}
		return board;
	}

	private static BoardPost create(LmsData data, LmsServer.Request req, int courseId) {
		JsonObject board = board(req);
		BoardPost p = new BoardPost();
		p.id = data.nextId();
		p.courseId = courseId;
		p.title = board.get("title").getAsString();
		p.bodyText = board.has("bodyText") ? board.get("bodyText").getAsString() : "";
		p.creatorId = req.me().id;
		p.readBy.add(p.creatorId);
		addFiles(data, req, p);
		return p;
	}

	private static JsonObject update(LmsData data, LmsServer.Request req, List<BoardPost> posts, String idKey,
			String deleteKey) {
		JsonObject board = board(req);
		BoardPost p = find(posts, board.get(idKey).getAsInt());
		if (p.creatorId != req.me().id && !req.me().hasAdminRole) {
			throw new LmsServer.Fail(403, "not allowed");
		}
		if (board.has("title")) {
			p.title = board.get("title").getAsString();
		}
		if (board.has("bodyText")) {
			p.bodyText = board.get("bodyText").getAsString();
		}
		if (board.has(deleteKey) && board.get(deleteKey).isJsonArray()) {
			for (JsonElement e : board.getAsJsonArray(deleteKey)) {
				int attachmentId = e.getAsJsonObject().get("attachmentId").getAsInt();
				for (BoardPost.Attachment a : p.attachments) {
					if (a.id == attachmentId) {
						p.attachments.remove(a);
						data.files.remove(a.fileUrl);
					}
				}
			}
		}
		addFiles(data, req, p);
		return created(p);
	}

	private static JsonObject delete(LmsData data, LmsServer.Request req, List<BoardPost> posts, String listKey,
			String idKey) {
		List<BoardPost> gone = new ArrayList<BoardPost>();
		for (JsonElement e : req.json().getAsJsonArray(listKey)) {
			BoardPost p = find(posts, e.getAsJsonObject().get(idKey).getAsInt());
			if (p.creatorId != req.me().id && !mayManage(data, req, p)) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			gone.add(p);
		}
		for (BoardPost p : gone) {
			posts.remove(p);
			for (BoardPost.Attachment a : p.attachments) {
				data.files.remove(a.fileUrl);
			}
		}
		return LmsServer.ok();
	}

	/** Admins manage every post; a course's teacher manages its forum. */
	private static boolean mayManage(LmsData data, LmsServer.Request req, BoardPost p) {
		if (req.me().hasAdminRole) {
			return true;
		}
		LmsData.Course c = data.courses.get(p.courseId);
		return c != null && c.teacherId == req.me().id;
	}

	/** The file parts (attachments, attachments1, ...) become the post's attachments. */
	private static void addFiles(LmsData data, LmsServer.Request req, BoardPost p) {
		for (LmsServer.Part part : req.parts.values()) {
			if (part.name.startsWith("attachments") && part.fileName != null) {
				BoardPost.Attachment a = new BoardPost.Attachment();
				a.id = data.nextId();
				a.fileName = part.fileName;
				a.fileSize = part.data.length;
				a.fileUrl = "/board/" + p.id + "/" + a.id + "/" + part.fileName;
				data.files.put(a.fileUrl, part.data);
				p.attachments.add(a);
			}
		}
	}

	private static void member(LmsData data, LmsServer.Request req, int courseId) {
		LmsData.Course c = data.courses.get(courseId);
		if (c == null) {
			throw new LmsServer.Fail(300, "no such course");
		}
		if (!c.hasMember(req.me().id) && !req.me().hasAdminRole) {
			throw new LmsServer.Fail(403, "not allowed");
		}
	}

	private static BoardPost find(List<BoardPost> posts, int id) {
		for (BoardPost p : posts) {
			if (p.id == id) {
				return p;
			}
		}
		throw new LmsServer.Fail(300, "no such post");
	}

	private static int intParam(LmsServer.Request req, String name, int otherwise) {
		String v = req.param(name);
		return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
	}

	/** The posts that match the search, newest first, from startNumber, at most rowScale. */
	private static JsonArray page(LmsData data, LmsServer.Request req, List<BoardPost> posts) {
		int key = intParam(req, "searchKey", 0);
		String text = req.param("searchText");
		String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
		List<BoardPost> found = new ArrayList<BoardPost>();
		for (BoardPost p : posts) {
			LmsData.Member creator = data.members.get(p.creatorId);
			String author = creator == null ? "" : creator.name.toLowerCase(Locale.ROOT);
			boolean title = p.title.toLowerCase(Locale.ROOT).contains(needle);
			boolean match = key == 1 ? title : key == 2 ? author.contains(needle) : title || author.contains(needle);
			if (needle.isEmpty() || match) {
				found.add(0, p);
			}
		}
		int start = intParam(req, "startNumber", 0);
		int rows = intParam(req, "rowScale", Integer.MAX_VALUE);
		JsonArray list = new JsonArray();
		for (int i = start; i < found.size() && list.size() < rows; i++) {
			list.add(found.get(i).toListJson(data, req.me().id));
		}
		return list;
	}
}
