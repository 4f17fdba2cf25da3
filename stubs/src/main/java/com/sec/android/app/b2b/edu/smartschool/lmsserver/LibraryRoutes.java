package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the LMS server stand-in (see LmsServer): the library. Box folders (boxcategories), the
 * contents in them (contents, copy, move, delete, file upload, bookmarks) and the quiz bank
 * (quizzes). Folders of a my box are only seen and changed by their member; the public box is
 * shared.
 */
final class LibraryRoutes {

	private LibraryRoutes() {
	}

	static void register(final LmsServer server) {
		final LibraryData lib = server.data.library;
		StudentRoutes.register(server);
		StudentMemberRoutes.register(server);

		// GET boxcategories/access/{access}/type/{type}: every folder of the box, the root first
		// (parent -1), each with its depth.
		server.route("GET", "boxcategories/access/{access}/type/{type}", req -> {
			LibraryData.Category root = lib.root(req.intVar("access"), req.intVar("type"), req.me().id);
			JsonArray list = new JsonArray();
			addTree(lib, root, 0, list);
			JsonObject reply = LmsServer.ok();
			reply.add("categories", list);
			return reply;
		});

		// POST boxcategories {access, type, category:{parentCategoryId, categoryName}}
		server.route("POST", "boxcategories", req -> {
			JsonObject json = req.json();
			JsonObject c = json.getAsJsonObject("category");
			LibraryData.Category parent = folder(lib, req, c.get("parentCategoryId").getAsInt());
			String name = c.get("categoryName").getAsString().trim();
			if (name.isEmpty()) {
				throw new LmsServer.Fail(300, "empty name");
			}
			LibraryData.Category made = lib.addCategory(parent, name);
			JsonObject info = new JsonObject();
			info.addProperty("categoryId", made.id);
			JsonObject reply = LmsServer.ok();
			reply.add("category", info);
			return reply;
		});

		// PUT boxcategories {access, type, category:{categoryId, categoryName}}: renames.
		server.route("PUT", "boxcategories", req -> {
			JsonObject c = req.json().getAsJsonObject("category");
			LibraryData.Category target = folder(lib, req, c.get("categoryId").getAsInt());
			target.name = c.get("categoryName").getAsString();
			return LmsServer.ok();
		});

		// DELETE boxcategories?jsonString={access, type, categoryInfo:[{categoryId}]}
		server.route("DELETE", "boxcategories", req -> {
			for (JsonElement e : req.json().getAsJsonArray("categoryInfo")) {
				LibraryData.Category target = folder(lib, req, e.getAsJsonObject().get("categoryId").getAsInt());
				if (target.parentId == -1) {
					throw new LmsServer.Fail(300, "a box root cannot be deleted");
				}
				lib.deleteCategory(target.id);
			}
			return LmsServer.ok();
		});

		// GET contents?categoryType&categoryId: the folder with its sub-folders and contents.
		// GET contents?searchText&categoryType: the box's contents whose names hold the text.
		server.route("GET", "contents", req -> {
			int access = Integer.parseInt(req.param("categoryType"));
			JsonArray list = new JsonArray();
			if (req.param("searchText") != null) {
				LibraryData.Category root = lib.root(access, LibraryData.CONTENTS, req.me().id);
				String text = req.param("searchText").toLowerCase(Locale.ROOT);
				JsonObject found = new JsonObject();
				found.addProperty("id", root.id);
				found.addProperty("categoryName", root.name);
				found.add("childCategories", new JsonArray());
				JsonArray items = new JsonArray();
				for (LibraryData.Content c : contentsOfBox(lib, root)) {
					if (c.fileName.toLowerCase(Locale.ROOT).contains(text)) {
						items.add(c.toJson());
					}
				}
				found.add("contents", items);
				list.add(found);
			} else {
				LibraryData.Category folder = folder(lib, req, Integer.parseInt(req.param("categoryId")));
				JsonObject o = new JsonObject();
				o.addProperty("id", folder.id);
				o.addProperty("parentCategoryId", folder.parentId);
				o.addProperty("categoryName", folder.name);
				o.addProperty("categoryType", folder.access);
				JsonArray children = new JsonArray();
				for (LibraryData.Category child : lib.children(folder.id)) {
					children.add(child.toChildJson(lib.contentsIn(child.id).size()));
				}
				o.add("childCategories", children);
				JsonArray items = new JsonArray();
				for (LibraryData.Content c : lib.contentsIn(folder.id)) {
					items.add(c.toJson());
				}
				o.add("contents", items);
				list.add(o);
			}
			JsonObject reply = LmsServer.ok();
			reply.add("categories", list);
			return reply;
		});

		// PUT contents/move {oldCategory, newCategory:{categoryId, categoryType}, contents:[{contentId}]}
		server.route("PUT", "contents/move", req -> {
			JsonObject json = req.json();
			LibraryData.Category to = folder(lib, req, json.getAsJsonObject("newCategory").get("categoryId").getAsInt());
			for (LibraryData.Content c : contentsOf(lib, req, json.getAsJsonArray("contents"))) {
				c.categoryId = to.id;
			}
			return LmsServer.ok();
		});

		// POST contents/copy?isPublic= {newCategory, contents:[{contentId}]}: copies into the folder.
		server.route("POST", "contents/copy", req -> {
			JsonObject json = req.json();
			LibraryData.Category to = folder(lib, req, json.getAsJsonObject("newCategory").get("categoryId").getAsInt());
			for (LibraryData.Content c : contentsOf(lib, req, json.getAsJsonArray("contents"))) {
				LibraryData.Content copy = new LibraryData.Content();
				copy.id = server.data.nextId();
				copy.categoryId = to.id;
				copy.contentType = c.contentType;
				copy.fileName = c.fileName;
				copy.extension = c.extension;
				copy.fileSize = c.fileSize;
				copy.fileUrl = c.fileUrl;
				copy.bookmarkName = c.bookmarkName;
				copy.bookmarkUrl = c.bookmarkUrl;
				lib.contents.put(copy.id, copy);
			}
			return LmsServer.ok();
		});

		// DELETE contents?jsonString={contents:[{contentId}]}
		server.route("DELETE", "contents", req -> {
			for (LibraryData.Content c : contentsOf(lib, req, req.json().getAsJsonArray("contents"))) {
				lib.contents.remove(c.id);
			}
			return LmsServer.ok();
		});

		// POST contents/file?jsonString={category:{categoryId}} multipart with the attachment part.
		server.route("POST", "contents/file", req -> {
			JsonObject json = req.json();
			JsonObject c = json.has("category") ? json.getAsJsonObject("category") : json;
			LibraryData.Category to = folder(lib, req, c.get("categoryId").getAsInt());
			LmsServer.Part file = req.parts.get("attachment");
			if (file == null || file.fileName == null) {
				throw new LmsServer.Fail(300, "no file");
			}
			LibraryData.Content made = lib.addFile(to, file.fileName, file.data);
			JsonObject reply = LmsServer.ok();
			reply.add("content", made.toJson());
			return reply;
		});

		// GET quizzes?categoryType&categoryId[&quizForm] or ?searchText[&categoryType][&quizForm]
		server.route("GET", "quizzes", req -> {
			String form = req.param("quizForm");
			JsonArray list = new JsonArray();
			List<LibraryData.Category> folders = new ArrayList<LibraryData.Category>();
			String text = req.param("searchText");
			if (text != null) {
				int[] boxes = req.param("categoryType") != null
						? new int[] {Integer.parseInt(req.param("categoryType"))}
						: new int[] {LibraryData.MY_BOX, LibraryData.PUBLIC_BOX};
				for (int access : boxes) {
					collect(lib, lib.root(access, LibraryData.QUIZ_BANK, req.me().id), folders);
				}
			} else {
				folders.add(folder(lib, req, Integer.parseInt(req.param("categoryId"))));
			}
			for (LibraryData.Category folder : folders) {
				JsonObject o = new JsonObject();
				o.addProperty("id", folder.id);
				o.addProperty("parentCategoryId", folder.parentId);
				o.addProperty("categoryName", folder.name);
				o.addProperty("categoryType", folder.access);
				JsonArray children = new JsonArray();
				if (text == null) {
					for (LibraryData.Category child : lib.children(folder.id)) {
						children.add(child.toChildJson(lib.quizzesIn(child.id).size()));
					}
				}
				o.add("childCategories", children);
				JsonArray items = new JsonArray();
				for (LibraryData.Quiz q : lib.quizzesIn(folder.id)) {
					if ((form == null || form.equals(q.quizForm))
							&& (text == null || q.title.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))) {
						items.add(q.toJson());
					}
				}
				o.add("quizzes", items);
				o.add("contents", new JsonArray());
				list.add(o);
			}
			JsonObject reply = LmsServer.ok();
			reply.add("categories", list);
			return reply;
		});

		// GET questions?...: the quiz bank keeps no single questions here, so every folder lists none;
		// its sub-folders are listed as with quizzes (the app rebuilds its folder rows from either).
		server.route("GET", "questions", req -> {
			JsonArray list = new JsonArray();
			if (req.param("categoryId") != null) {
				LibraryData.Category folder = folder(lib, req, Integer.parseInt(req.param("categoryId")));
				JsonObject o = new JsonObject();
				o.addProperty("id", folder.id);
				o.addProperty("categoryName", folder.name);
				JsonArray children = new JsonArray();
				for (LibraryData.Category child : lib.children(folder.id)) {
					children.add(child.toChildJson(lib.quizzesIn(child.id).size()));
				}
				o.add("childCategories", children);
				o.add("questions", new JsonArray());
				o.add("contents", new JsonArray());
				list.add(o);
			}
			JsonObject reply = LmsServer.ok();
			reply.add("categories", list);
			return reply;
		});

		// DELETE quizzes?jsonString={quizzes:[{quizId}]}
		server.route("DELETE", "quizzes", req -> {
			for (JsonElement e : req.json().getAsJsonArray("quizzes")) {
				LibraryData.Quiz q = quiz(lib, req, e.getAsJsonObject().get("quizId").getAsInt());
				lib.quizzes.remove(q.id);
			}
			return LmsServer.ok();
		});

		// PUT quizzes/move {quizzes:[{categoryId, categoryType, quizId}]}: each quiz into the folder it names.
		server.route("PUT", "quizzes/move", req -> {
			for (JsonElement e : req.json().getAsJsonArray("quizzes")) {
				JsonObject o = e.getAsJsonObject();
				LibraryData.Category to = folder(lib, req, o.get("categoryId").getAsInt());
				LibraryData.Quiz q = quiz(lib, req, quizId(o));
				q.categoryId = to.id;
				q.access = to.access;
			}
			return LmsServer.ok();
		});

		// POST quizzes/copy: as move, keeping the quizzes where they were and copying them.
		server.route("POST", "quizzes/copy", req -> {
			for (JsonElement e : req.json().getAsJsonArray("quizzes")) {
				JsonObject o = e.getAsJsonObject();
				LibraryData.Category to = folder(lib, req, o.get("categoryId").getAsInt());
				LibraryData.Quiz q = quiz(lib, req, quizId(o));
				LibraryData.Quiz copy = lib.addQuiz(to, q.title, q.quizForm);
				copy.introduction = q.introduction;
				copy.fileUrl = q.fileUrl;
			}
			return LmsServer.ok();
		});

		// GET quizzes/{id}
		server.route("GET", "quizzes/{id}", req -> {
			LibraryData.Quiz q = quiz(lib, req, req.intVar("id"));
			JsonObject reply = LmsServer.ok();
			reply.add("quiz", q.toJson());
			return reply;
		});
	}

	private static int quizId(JsonObject o) {
		return o.has("quizId") ? o.get("quizId").getAsInt() : o.has("contentId") ? o.get("contentId").getAsInt() : o.get("id").getAsInt();
	}

	private static void addTree(LibraryData lib, LibraryData.Category c, int depth, JsonArray out) {
		out.add(c.toJson(depth));
		for (LibraryData.Category child : lib.children(c.id)) {
			addTree(lib, child, depth + 1, out);
		}
	}

	private static void collect(LibraryData lib, LibraryData.Category c, List<LibraryData.Category> out) {
		out.add(c);
		for (LibraryData.Category child : lib.children(c.id)) {
			collect(lib, child, out);
		}
	}

	private static List<LibraryData.Content> contentsOfBox(LibraryData lib, LibraryData.Category root) {
		List<LibraryData.Category> folders = new ArrayList<LibraryData.Category>();
		collect(lib, root, folders);
		List<LibraryData.Content> list = new ArrayList<LibraryData.Content>();
		for (LibraryData.Category f : folders) {
			list.addAll(lib.contentsIn(f.id));
		}
		return list;
	}

	/** The folder, if the signed-in member may use it; else the request fails with 404. */
	private static LibraryData.Category folder(LibraryData lib, LmsServer.Request req, int id) {
		LibraryData.Category c = lib.categories.get(id);
		if (!lib.canUse(c, req.me())) {
			throw new LmsServer.Fail(404, "no such folder");
		}
		return c;
	}

	private static LibraryData.Quiz quiz(LibraryData lib, LmsServer.Request req, int id) {
		LibraryData.Quiz q = lib.quizzes.get(id);
		if (q == null || !lib.canUse(lib.categories.get(q.categoryId), req.me())) {
			throw new LmsServer.Fail(404, "no such quiz");
		}
		return q;
	}

	private static List<LibraryData.Content> contentsOf(LibraryData lib, LmsServer.Request req, JsonArray ids) {
		List<LibraryData.Content> list = new ArrayList<LibraryData.Content>();
		for (JsonElement e : ids) {
			LibraryData.Content c = lib.contents.get(e.getAsJsonObject().get("contentId").getAsInt());
			if (c == null || !lib.canUse(lib.categories.get(c.categoryId), req.me())) {
				throw new LmsServer.Fail(404, "no such content");
			}
			list.add(c);
		}
		return list;
	}
}
