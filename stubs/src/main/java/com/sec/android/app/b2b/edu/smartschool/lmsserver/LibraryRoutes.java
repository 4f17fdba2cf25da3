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
 * (quizzes and questions; their packages in QuizRoutes). Folders of a my box are only seen and
 * changed by their member; the public box is shared.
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

		// DELETE boxcategories?jsonString={access, type, categoryInfo:[{categoryId}]}. After deleting
		// files the app sends their ids here too: ids that name no folder are passed over.
		server.route("DELETE", "boxcategories", req -> {
			for (JsonElement e : req.json().getAsJsonArray("categoryInfo")) {
				int id = e.getAsJsonObject().get("categoryId").getAsInt();
				if (!lib.categories.containsKey(id)) {
					continue;
				}
				LibraryData.Category target = folder(lib, req, id);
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

		// POST contents/file?jsonString={category:{categoryId}} multipart with the attachment part
		// (the classroom app's save to the my box wraps it as {content:{categoryId, categoryType}}).
		server.route("POST", "contents/file", req -> {
			JsonObject json = req.json();
			JsonObject c = json.has("category") ? json.getAsJsonObject("category")
					: json.has("content") ? json.getAsJsonObject("content") : json;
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

		// POST contents/bookmark {category:{categoryId, categoryType}, content:{bookmarkName,
		// bookmarkUrl}}: a URL bookmark in the folder (categoryId 0 or less: the box's root).
		server.route("POST", "contents/bookmark", req -> {
			JsonObject json = req.json();
			LibraryData.Category to = contentsFolder(lib, req, json.getAsJsonObject("category"));
			JsonObject c = json.getAsJsonObject("content");
			String url = c.has("bookmarkUrl") && !c.get("bookmarkUrl").isJsonNull() ? c.get("bookmarkUrl").getAsString().trim() : "";
			if (url.isEmpty()) {
				throw new LmsServer.Fail(300, "no bookmark url");
			}
			LibraryData.Content made = new LibraryData.Content();
			made.id = server.data.nextId();
			made.categoryId = to.id;
			made.contentType = 2;
			made.bookmarkUrl = url;
			made.bookmarkName = c.has("bookmarkName") && !c.get("bookmarkName").isJsonNull()
					&& !c.get("bookmarkName").getAsString().trim().isEmpty() ? c.get("bookmarkName").getAsString() : url;
			made.fileName = made.bookmarkName;
			made.extension = "";
			lib.contents.put(made.id, made);
			JsonObject reply = LmsServer.ok();
			reply.add("content", made.toJson());
			return reply;
		});

		// POST contents/app?jsonString={category:{categoryId, categoryType}, content:{app:{appName,
		// description, version}}}, multipart with the apk as "attachment" and its icon as
		// "thumbnail": an app in the folder.
		server.route("POST", "contents/app", req -> {
			JsonObject json = req.json();
			LibraryData.Category to = contentsFolder(lib, req, json.getAsJsonObject("category"));
			LmsServer.Part apk = req.parts.get("attachment");
			if (apk == null || apk.fileName == null) {
				throw new LmsServer.Fail(300, "no file");
			}
			LibraryData.Content made = lib.addFile(to, apk.fileName, apk.data);
			made.contentType = 3;
			LmsServer.Part icon = req.parts.get("thumbnail");
			if (icon != null && icon.fileName != null) {
				made.thumbnailUrl = "/library/" + made.id + "/thumbnail/" + icon.fileName;
				server.data.files.put(made.thumbnailUrl, icon.data);
			}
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

		// GET questions?categoryType&categoryId[&questionForm] or ?searchText[&categoryType]: the
		// single questions of the quiz bank (QuizRoutes), by folder as with quizzes.
		server.route("GET", "questions", req -> {
			String form = req.param("questionForm");
			String text = req.param("searchText");
			List<LibraryData.Category> folders = new ArrayList<LibraryData.Category>();
			if (text != null) {
				int[] boxes = req.param("categoryType") != null
						? new int[] {Integer.parseInt(req.param("categoryType"))}
						: new int[] {LibraryData.MY_BOX, LibraryData.PUBLIC_BOX};
				for (int access : boxes) {
					collect(lib, lib.root(access, LibraryData.QUIZ_BANK, req.me().id), folders);
				}
			} else if (req.param("categoryId") != null) {
				folders.add(folder(lib, req, Integer.parseInt(req.param("categoryId"))));
			}
			JsonArray list = new JsonArray();
			for (LibraryData.Category folder : folders) {
				JsonObject o = new JsonObject();
				o.addProperty("id", folder.id);
				o.addProperty("parentCategoryId", folder.parentId);
				o.addProperty("categoryName", folder.name);
				o.addProperty("categoryType", folder.access);
				JsonArray children = new JsonArray();
				if (text == null) {
					for (LibraryData.Category child : lib.children(folder.id)) {
						children.add(child.toChildJson(lib.quizzesIn(child.id).size() + lib.questionsIn(child.id).size()));
					}
				}
				o.add("childCategories", children);
				JsonArray items = new JsonArray();
				for (LibraryData.Question q : lib.questionsIn(folder.id)) {
					if ((form == null || form.equals(String.valueOf(q.questionForm)))
							&& (text == null || QuizRoutes.holds(q.title, text) || QuizRoutes.holds(q.bodyText, text))) {
						items.add(q.toJson());
					}
				}
				o.add("questions", items);
				o.add("contents", new JsonArray());
				list.add(o);
			}
			JsonObject reply = LmsServer.ok();
			reply.add("categories", list);
			return reply;
		});

		// DELETE quizzes?jsonString={quizzes:[{quizId}], password}: quizzes of the quiz bank, or
		// quizzes given in a module (QuizRoutes), the opened or closed ones only with the teacher's
		// password.
		server.route("DELETE", "quizzes", req -> {
			JsonObject json = req.json();
			List<Integer> bank = new ArrayList<Integer>();
			List<Integer> given = new ArrayList<Integer>();
			for (JsonElement e : json.getAsJsonArray("quizzes")) {
				int id = e.getAsJsonObject().get("quizId").getAsInt();
				if (!lib.quizzes.containsKey(id) && server.data.moduleQuizzes.containsKey(id)) {
					ModuleRoutes.ModuleQuiz q = QuizRoutes.ownModuleQuiz(server.data, req, id);
					if ((q.state == 2 || q.state == 3) && !(json.has("password")
							&& req.me().password.equals(json.get("password").getAsString()))) {
						throw new LmsServer.Fail(SessionRoutes.INCORRECT_PASSWORD, "incorrect password");
					}
					given.add(id);
				} else {
					bank.add(quiz(lib, req, id).id);
				}
			}
			for (int id : bank) {
				lib.quizzes.remove(id);
			}
			for (int id : given) {
				server.data.moduleQuizzes.remove(id);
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

		// POST quizzes/copy: as move, keeping the quizzes where they were and copying them. A quiz
		// given in a module is copied into the quiz bank as well; a folder id of 0 or none is the
		// root of the box the categoryType names (none: the member's my box). The reply lists the
		// copies (quizzes), the last also as quiz.
		server.route("POST", "quizzes/copy", req -> {
			JsonObject reply = LmsServer.ok();
			JsonArray copies = new JsonArray();
			for (JsonElement e : req.json().getAsJsonArray("quizzes")) {
				JsonObject o = e.getAsJsonObject();
				LibraryData.Category to = QuizRoutes.boxFolder(lib, req, QuizRoutes.intOf(o, "categoryType", LibraryData.MY_BOX),
						QuizRoutes.intOf(o, "categoryId", 0), LibraryData.QUIZ_BANK);
				int id = quizId(o);
				LibraryData.Quiz copy;
				if (!lib.quizzes.containsKey(id) && server.data.moduleQuizzes.containsKey(id)) {
					ModuleRoutes.ModuleQuiz q = server.data.moduleQuizzes.get(id);
					ModuleRoutes.memberCourse(server.data, req, ModuleRoutes.module(server.data, q.moduleId).courseId);
					copy = lib.addQuiz(to, q.title, String.valueOf(q.quizForm));
					copy.introduction = q.introduction;
					copy.fileUrl = QuizRoutes.copyPackage(server.data, q.fileUrl, copy.id);
				} else {
					LibraryData.Quiz q = quiz(lib, req, id);
					copy = lib.addQuiz(to, q.title, q.quizForm);
					copy.introduction = q.introduction;
					copy.score = q.score;
					copy.timeLimit = q.timeLimit;
					copy.fileUrl = QuizRoutes.copyPackage(server.data, q.fileUrl, copy.id);
				}
				copies.add(copy.toJson());
				reply.add("quiz", copy.toJson());
			}
			reply.add("quizzes", copies);
			return reply;
		});

		// GET quizzes/{id}: a quiz of the quiz bank or one given in a module (QuizRoutes), with the
		// questions of its package (the overview counts them, the previews and editors show them).
		server.route("GET", "quizzes/{id}", req -> {
			int id = req.intVar("id");
			JsonObject reply = LmsServer.ok();
			if (!lib.quizzes.containsKey(id) && server.data.moduleQuizzes.containsKey(id)) {
				ModuleRoutes.ModuleQuiz q = server.data.moduleQuizzes.get(id);
				ModuleRoutes.memberCourse(server.data, req, ModuleRoutes.module(server.data, q.moduleId).courseId);
				reply.add("quiz", withQuestions(server.data, QuizRoutes.moduleQuizJson(server.data, q), q.fileUrl));
				return reply;
			}
			LibraryData.Quiz q = quiz(lib, req, id);
			reply.add("quiz", withQuestions(server.data, q.toJson(), q.fileUrl));
			return reply;
		});
	}

	private static JsonObject withQuestions(LmsData data, JsonObject quiz, String fileUrl) {
		if (fileUrl != null && data.files.containsKey(fileUrl)) {
			try {
				JsonObject sheet = QuizRoutes.quizOf(QuizRoutes.unzip(data.files.get(fileUrl), QuizRoutes.QUIZ_JSON).json);
				if (sheet.has("questions")) {
					quiz.add("questions", sheet.get("questions"));
				}
			} catch (java.io.IOException e) {
				throw new LmsServer.Fail(500, "broken quiz package");
			}
		}
		return quiz;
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

	/**
	 * The contents folder a request names ({categoryId, categoryType}): the given one, or for an
	 * id of 0 or less the root of the box the type names (2 the public box, else the member's).
	 */
	private static LibraryData.Category contentsFolder(LibraryData lib, LmsServer.Request req, JsonObject category) {
		int id = category != null && category.has("categoryId") ? category.get("categoryId").getAsInt() : 0;
		int access = category != null && category.has("categoryType") ? category.get("categoryType").getAsInt() : LibraryData.MY_BOX;
		return QuizRoutes.boxFolder(lib, req, access, id, LibraryData.CONTENTS);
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
