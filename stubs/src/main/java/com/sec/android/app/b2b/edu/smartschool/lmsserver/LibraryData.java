package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the LMS server stand-in (see LmsServer): the library's data, kept in memory. Box folders
 * (my box per member, access 1; the shared public box, access 2) of two kinds (type 1 contents,
 * type 2 quiz bank), the contents in them, the quizzes, polls and single questions of the quiz
 * bank, the school's LTI links, and the teachers' student categories.
 */
public class LibraryData {

	public static final int MY_BOX = 1;
	public static final int PUBLIC_BOX = 2;
	public static final int CONTENTS = 1;
	public static final int QUIZ_BANK = 2;

	/** A box folder; the root of a box has parent -1. */
	public static class Category {
		public int id;
		public int parentId = -1;
		public String name;
		public int access;
		public int type;
		/** The member whose my box holds it; 0 in the public box. */
		public int ownerId;
		public String created = now();

		public JsonObject toJson(int depth) {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			// The classroom app reads the box's folders by categoryId (its save to the my box).
			o.addProperty("categoryId", id);
			o.addProperty("parentCategoryId", parentId);
			o.addProperty("categoryName", name);
			o.addProperty("categoryType", access);
			o.addProperty("depth", depth);
			o.addProperty("orderNo", id);
			o.addProperty("createDatetime", created);
			return o;
		}

		/** As a child folder in a contents or quiz list (ChildCategoriesInfo). */
		public JsonObject toChildJson(int count) {
			JsonObject o = new JsonObject();
			o.addProperty("categoryId", id);
			o.addProperty("categoryName", name);
			o.addProperty("parentCategoryId", parentId);
			o.addProperty("categoryType", access);
			o.addProperty("contentsCount", count);
			o.addProperty("updateDatetime", created);
			return o;
		}
	}

	/**
	 * A file (contentType 1), a bookmark (2), an app (3, its apk at fileUrl and its icon at
	 * thumbnailUrl) or an LTI link (51, its LtiLink id as bookmarkUrl) in a contents folder; files
	 * are served at fileUrl.
	 */
	public static class Content {
		public int id;
		public int categoryId;
		public int contentType = 1;
		public String fileName;
		public String extension;
		public int fileSize;
		public String fileUrl;
		public String bookmarkName;
		public String bookmarkUrl;
		public String thumbnailUrl;
		public String created = now();

		public JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("contentId", id);
			o.addProperty("contentType", contentType);
			o.addProperty("fileName", fileName);
			o.addProperty("extension", extension);
			o.addProperty("fileSize", fileSize);
			o.addProperty("createDatetime", created);
			if (fileUrl != null) {
				o.addProperty("fileUrl", fileUrl);
			}
			if (bookmarkUrl != null) {
				o.addProperty("bookmarkName", bookmarkName);
				o.addProperty("bookmarkUrl", bookmarkUrl);
			}
			if (contentType == 3) {
				JsonObject app = new JsonObject();
				app.addProperty("thumbnailImageUrl", thumbnailUrl);
				app.addProperty("thumbnailUrl", thumbnailUrl);
				o.add("app", app);
			}
			return o;
		}
	}

	/** A quiz (form "1") or poll (form "2") in a quiz bank folder. */
	public static class Quiz {
		public int id;
		public int categoryId;
		public int access;
		public String title;
		public String quizForm = "1";
		public String introduction = "";
		public String fileUrl;
		public int score = 100;
		public int timeLimit;
		public String created = now();

		public JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("quizId", id);
			o.addProperty("title", title);
			o.addProperty("quizTitle", title);
			o.addProperty("quizForm", quizForm);
			o.addProperty("introduction", introduction);
			if (fileUrl != null) {
				o.addProperty("fileUrl", fileUrl);
			}
			o.addProperty("score", score);
			o.addProperty("timeLimit", timeLimit);
			o.addProperty("createDatetime", created);
			o.addProperty("updateDatetime", created);
			o.addProperty("categoryType", access);
			o.addProperty("categoryId", categoryId);
			return o;
		}
	}

	/**
	 * A single question of the quiz bank, kept as a package (Question.json with its images) served
	 * at fileUrl; form 2 quiz, 3 poll, questionType its template (1 true/false .. 4 short answer).
	 */
	public static class Question {
		public int id;
		public int categoryId;
		public int access;
		public String title = "";
		public String bodyText = "";
		public String comments = "";
		public int questionForm = 2;
		public int questionType = 1;
		public String fileUrl;
		public int fileSize;
		public String created = now();

		/** As a quiz bank list shows it (QuestionList). */
		public JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("questionId", id);
			o.addProperty("categoryId", categoryId);
			o.addProperty("categoryType", access);
			o.addProperty("questionForm", questionForm);
			o.addProperty("questionType", questionType);
			o.addProperty("title", title);
			o.addProperty("bodyText", bodyText);
			o.addProperty("comments", comments);
			if (fileUrl != null) {
				o.addProperty("fileUrl", fileUrl);
			}
			o.addProperty("fileSize", fileSize);
			o.addProperty("createDatetime", created);
			o.addProperty("updateDateTime", created);
			return o;
		}
	}

	/**
	 * An LTI tool link the school set up: where the tool's launch goes, the key and secret the
	 * launch is signed with (OAuth 1.0, HMAC-SHA1), and custom launch parameters (LtiRoutes).
	 */
	public static class LtiLink {
		public int id;
		public String title;
		public String launchUrl;
		public String consumerKey;
		public String secret;
		public final Map<String, String> custom = new LinkedHashMap<String, String>();
	}

	/** A category of students: a teacher's own (categoryType 1) or the school's, made by an admin (2). */
	public static class StudentCategory {
		public int id;
		public int ownerId;
		public int categoryType = 1;
		public String name;
		public final List<Integer> memberIds = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
	}

	public final Map<Integer, Category> categories = new ConcurrentHashMap<Integer, Category>();
	public final Map<Integer, Content> contents = new ConcurrentHashMap<Integer, Content>();
	public final Map<Integer, Quiz> quizzes = new ConcurrentHashMap<Integer, Quiz>();
	public final Map<Integer, Question> questions = new ConcurrentHashMap<Integer, Question>();
	public final Map<Integer, StudentCategory> studentCategories = new ConcurrentHashMap<Integer, StudentCategory>();
	public final Map<Integer, LtiLink> ltiLinks = new ConcurrentHashMap<Integer, LtiLink>();

	private final LmsData data;

	LibraryData(LmsData data) {
		this.data = data;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The root folder of a box, made on first use. */
	public synchronized Category root(int access, int type, int ownerId) {
		int owner = access == MY_BOX ? ownerId : 0;
		for (Category c : categories.values()) {
			if (c.parentId == -1 && c.access == access && c.type == type && c.ownerId == owner) {
				return c;
			}
		}
		Category c = new Category();
		c.id = data.nextId();
		c.access = access;
		c.type = type;
		c.ownerId = owner;
		c.name = access == MY_BOX ? "My box" : "Public box";
		categories.put(c.id, c);
		return c;
	}

	public Category addCategory(Category parent, String name) {
		Category c = new Category();
		c.id = data.nextId();
		c.parentId = parent.id;
		c.access = parent.access;
		c.type = parent.type;
		c.ownerId = parent.ownerId;
		c.name = name;
		categories.put(c.id, c);
		return c;
	}

	/** Adds a file to a folder and serves its bytes at /library/{id}/{name}. */
	public Content addFile(Category folder, String fileName, byte[] bytes) {
		Content c = new Content();
		c.id = data.nextId();
		c.categoryId = folder.id;
		int dot = fileName.lastIndexOf('.');
		c.fileName = fileName;
		c.extension = dot > 0 ? fileName.substring(dot + 1) : "";
		c.fileSize = bytes.length;
		c.fileUrl = "/library/" + c.id + "/" + fileName;
		data.files.put(c.fileUrl, bytes);
		contents.put(c.id, c);
		return c;
	}

	/** Adds an LTI link to the school and lists it in the folder (contentType 51). */
	public LtiLink addLtiLink(Category folder, String title, String launchUrl, String consumerKey, String secret) {
		LtiLink l = new LtiLink();
		l.id = data.nextId();
		l.title = title;
		l.launchUrl = launchUrl;
		l.consumerKey = consumerKey;
		l.secret = secret;
		ltiLinks.put(l.id, l);
		Content c = new Content();
		c.id = data.nextId();
		c.categoryId = folder.id;
		c.contentType = 51;
		c.fileName = title;
		c.extension = "";
		c.bookmarkName = title;
		c.bookmarkUrl = String.valueOf(l.id);
		contents.put(c.id, c);
		return l;
	}

	public Quiz addQuiz(Category folder, String title, String quizForm) {
		Quiz q = new Quiz();
		q.id = data.nextId();
		q.categoryId = folder.id;
		q.access = folder.access;
		q.title = title;
		q.quizForm = quizForm;
		quizzes.put(q.id, q);
		return q;
	}

	public StudentCategory addStudentCategory(LmsData.Member owner, String name, LmsData.Member... students) {
		StudentCategory c = new StudentCategory();
		c.id = data.nextId();
		c.ownerId = owner.id;
		c.name = name;
		for (LmsData.Member s : students) {
			c.memberIds.add(s.id);
		}
		studentCategories.put(c.id, c);
		return c;
	}

	public List<Category> children(int parentId) {
		List<Category> list = new ArrayList<Category>();
		for (Category c : categories.values()) {
			if (c.parentId == parentId) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Integer.compare(a.id, b.id));
		return list;
	}

	public List<Content> contentsIn(int categoryId) {
		List<Content> list = new ArrayList<Content>();
		for (Content c : contents.values()) {
			if (c.categoryId == categoryId) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Integer.compare(a.id, b.id));
		return list;
	}

	public List<Question> questionsIn(int categoryId) {
		List<Question> list = new ArrayList<Question>();
		for (Question q : questions.values()) {
			if (q.categoryId == categoryId) {
				list.add(q);
			}
		}
		list.sort((a, b) -> Integer.compare(a.id, b.id));
		return list;
	}

	public List<Quiz> quizzesIn(int categoryId) {
		List<Quiz> list = new ArrayList<Quiz>();
		for (Quiz q : quizzes.values()) {
			if (q.categoryId == categoryId) {
				list.add(q);
			}
		}
		list.sort((a, b) -> Integer.compare(a.id, b.id));
		return list;
	}

	/** Deletes a folder with its sub-folders, contents, quizzes and questions. */
	public void deleteCategory(int id) {
		for (Category child : children(id)) {
			deleteCategory(child.id);
		}
		for (Content c : contentsIn(id)) {
			contents.remove(c.id);
			data.files.remove(c.fileUrl);
		}
		for (Quiz q : quizzesIn(id)) {
			quizzes.remove(q.id);
		}
		for (Question q : questionsIn(id)) {
			questions.remove(q.id);
		}
		categories.remove(id);
	}

	/** Whether the member may see and change the folder: their own my box, or the public box. */
	public boolean canUse(Category c, LmsData.Member member) {
		return c != null && (c.access == PUBLIC_BOX || c.ownerId == member.id);
	}
}
