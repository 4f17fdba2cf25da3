package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Part of the LMS server stand-in (see LmsServer): quiz, poll and question packages. The classroom
 * app's editors (and the LMS app's upload from the device) send a quiz as a zip holding Quiz.json,
 * {"quiz":{quizId, title, introduction, quizForm, score, timeLimit, questions, updateQuestions,
 * deleteQuestions}}, and its images, and a question as a zip holding Question.json,
 * {"questions":[...]}. The server gives each question and example its id and serves the package
 * back at the quiz's or question's fileUrl, which the apps download, unpack and read with Gson
 * (QuizData, QuestionData). A quiz lives in the quiz bank (LibraryData) or is given in a module
 * (ModuleRoutes.ModuleQuiz; states 1 ready, 2 opened, 3 closed, 4 evaluated).
 */
public final class QuizRoutes {

	static final String QUIZ_JSON = "Quiz.json";
	static final String QUESTION_JSON = "Question.json";
	/** categoryType of an upload into a module rather than a quiz bank box. */
	static final int MODULE = 3;

	/** An unpacked package: its JSON and its other entries (the images) by path. */
	static final class Pack {
		JsonObject json;
		final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
	}

	private QuizRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;
		final LibraryData lib = data.library;

		// POST quizzes?categoryType=&categoryId= (a quiz bank folder; 0 or none: the box's root) or
		// ?categoryType=3&moduleId=, multipart with the quiz package as its file part.
		server.route("POST", "quizzes", req -> {
			Pack p = unzip(filePart(req).data, QUIZ_JSON);
			JsonObject sheet = sheet(data, quizOf(p.json), null);
			JsonObject reply = LmsServer.ok();
			if (intParam(req, "categoryType", LibraryData.MY_BOX) == MODULE) {
				LmsData.Module m = ModuleRoutes.module(data, intParam(req, "moduleId", -1));
				ModuleRoutes.teacherCourse(data, req, m.courseId);
				ModuleRoutes.ModuleQuiz q = new ModuleRoutes.ModuleQuiz();
				q.id = data.nextId();
				q.moduleId = m.moduleId;
				sheet.addProperty("quizId", q.id);
				apply(q, sheet);
				q.fileUrl = store(data, "quiz", q.id, QUIZ_JSON, wrap("quiz", sheet), p.entries);
				data.moduleQuizzes.put(q.id, q);
				reply.add("quiz", moduleQuizJson(data, q));
			} else {
				LibraryData.Category folder = boxFolder(lib, req, intParam(req, "categoryType", LibraryData.MY_BOX),
						intParam(req, "categoryId", 0), LibraryData.QUIZ_BANK);
				LibraryData.Quiz q = lib.addQuiz(folder, string(sheet, "title"), "1");
				sheet.addProperty("quizId", q.id);
				apply(q, sheet);
				q.fileUrl = store(data, "quiz", q.id, QUIZ_JSON, wrap("quiz", sheet), p.entries);
				reply.add("quiz", q.toJson());
			}
			return reply;
		});

		// PUT quizzes, multipart with the edited package; its Quiz.json names the quiz by quizId
		// and lists the questions added, changed (updateQuestions) and removed (deleteQuestions).
		server.route("PUT", "quizzes", req -> {
			Pack p = unzip(filePart(req).data, QUIZ_JSON);
			JsonObject sent = quizOf(p.json);
			int id = sent.has("quizId") ? sent.get("quizId").getAsInt() : sent.has("id") ? sent.get("id").getAsInt() : -1;
			LibraryData.Quiz bankQuiz = lib.quizzes.get(id);
			ModuleRoutes.ModuleQuiz moduleQuiz = data.moduleQuizzes.get(id);
			String oldUrl;
			if (bankQuiz != null && lib.canUse(lib.categories.get(bankQuiz.categoryId), req.me())) {
				oldUrl = bankQuiz.fileUrl;
			} else if (moduleQuiz != null) {
				ModuleRoutes.teacherCourse(data, req, ModuleRoutes.module(data, moduleQuiz.moduleId).courseId);
				oldUrl = moduleQuiz.fileUrl;
			} else {
				throw new LmsServer.Fail(300, "no such quiz");
			}
			Pack old = oldUrl == null || !data.files.containsKey(oldUrl) ? null : unzip(data.files.get(oldUrl), QUIZ_JSON);
			JsonObject sheet = sheet(data, sent, old == null ? null : quizOf(old.json));
			sheet.addProperty("quizId", id);
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			if (old != null) {
				entries.putAll(old.entries);
			}
			entries.putAll(p.entries);
			String url = store(data, "quiz", id, QUIZ_JSON, wrap("quiz", sheet), entries);
			JsonObject reply = LmsServer.ok();
			if (moduleQuiz != null && bankQuiz == null) {
				apply(moduleQuiz, sheet);
				moduleQuiz.fileUrl = url;
				reply.add("quiz", moduleQuizJson(data, moduleQuiz));
			} else {
				apply(bankQuiz, sheet);
				bankQuiz.fileUrl = url;
				reply.add("quiz", bankQuiz.toJson());
			}
			return reply;
		});

		// GET courses/modules/{id}/quizzes: the quizzes and polls given in the module; a student
		// sees the started ones.
		server.route("GET", "courses/modules/{id}/quizzes", req -> {
			LmsData.Module m = ModuleRoutes.module(data, req.intVar("id"));
			LmsData.Course course = ModuleRoutes.memberCourse(data, req, m.courseId);
			boolean student = course.studentIds.contains(req.me().id);
			JsonArray list = new JsonArray();
			for (ModuleRoutes.ModuleQuiz q : moduleQuizzes(data, m.moduleId)) {
				if (!student || q.state != 1) {
					JsonObject o = new JsonObject();
					o.addProperty("quizId", q.id);
					o.addProperty("title", q.title);
					o.addProperty("introduction", q.introduction);
					o.addProperty("quizForm", q.quizForm);
					o.addProperty("quizState", q.state);
					list.add(o);
				}
			}
			JsonObject reply = LmsServer.ok();
			reply.add("quizzes", list);
			return reply;
		});

		// PUT quizzes/status {"quiz":{quizId, quizState}}: the teacher starts (2), closes (3) or
		// completes (4) a quiz given in a module.
		server.route("PUT", "quizzes/status", req -> {
			JsonObject o = req.json().getAsJsonObject("quiz");
			ModuleRoutes.ModuleQuiz q = ownModuleQuiz(data, req, o.get("quizId").getAsInt());
			int state = o.get("quizState").getAsInt();
			if (state < 1 || state > 4) {
				throw new LmsServer.Fail(300, "no such state");
			}
			q.state = state;
			JsonObject reply = LmsServer.ok();
			reply.add("quiz", moduleQuizJson(data, q));
			return reply;
		});

		// GET quizzes/{quizId}/students/{studentId}: the student's answer to a module quiz or
		// poll, for the student or the course's teacher, with the average score of the answers.
		server.route("GET", "quizzes/{q}/students/{s}", req -> {
			ModuleRoutes.ModuleQuiz q = data.moduleQuizzes.get(req.intVar("q"));
			if (q == null) {
				throw new LmsServer.Fail(300, "no such quiz");
			}
			LmsData.Course course = ModuleRoutes.memberCourse(data, req, ModuleRoutes.module(data, q.moduleId).courseId);
			int studentId = req.intVar("s");
			if (studentId != req.me().id && course.teacherId != req.me().id) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			LmsData.Member student = data.members.get(studentId);
			if (student == null || !course.studentIds.contains(studentId)) {
				throw new LmsServer.Fail(300, "no such student");
			}
			ModuleRoutes.QuizAnswer a = q.answers.get(studentId);
			JsonObject result = new JsonObject();
			result.addProperty("quizId", q.id);
			result.addProperty("studentId", studentId);
			result.addProperty("studentName", student.name);
			result.addProperty("quizState", q.state);
			result.addProperty("isSubmitted", a != null);
			int score = a == null || a.score == null ? 0 : a.score;
			result.addProperty("score", score);
			result.addProperty("totalResultScore", score);
			if (a != null) {
				result.addProperty("submitDatetime", a.datetime);
			}
			result.add("questionResults", a == null ? new JsonArray() : a.questionResults.deepCopy());
			int sum = 0;
			int scored = 0;
			for (ModuleRoutes.QuizAnswer each : q.answers.values()) {
				if (each.score != null) {
					sum += each.score;
					scored++;
				}
			}
			JsonObject reply = LmsServer.ok();
			reply.add("quizResult", result);
			reply.addProperty("average", scored == 0 ? 0 : Math.round((float) sum / scored));
			return reply;
		});

		// POST quizResults/ {"quizResult":{quizId, studentId, moduleId, questionResults:[{questionId,
		// questionType, answer:{trueOrFalse | exampleId | shortAnswer} or answers:[{exampleId}]}]}}:
		// the signed-in student's answer to a module quiz or poll, as the quiz screen submits it; a
		// resend replaces it. Kept with one result a question in the quiz's order; a quiz's are marked
		// and its score split over its questions as the classroom app splits them (the first ones
		// take the remainder).
		server.route("POST", "quizResults", req -> {
			JsonObject sent = req.json().getAsJsonObject("quizResult");
			ModuleRoutes.ModuleQuiz q = givenQuiz(data, intOf(sent, "quizId", -1));
			if (!ModuleRoutes.memberCourse(data, req, ModuleRoutes.module(data, q.moduleId).courseId).studentIds.contains(req.me().id)) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			JsonObject sheet = quizOf(unzip(data.files.get(q.fileUrl), QUIZ_JSON).json);
			JsonArray questions = array(sheet, "questions");
			int total = intOf(sheet, "score", 100);
			ModuleRoutes.QuizAnswer a = new ModuleRoutes.QuizAnswer();
			a.id = data.nextId();
			a.studentId = req.me().id;
			a.datetime = LibraryData.now();
			a.score = q.quizForm == 1 ? 0 : null;
			for (int i = 0; i < questions.size(); i++) {
				JsonObject question = questions.get(i).getAsJsonObject();
				JsonObject r = new JsonObject();
				for (JsonElement e : array(sent, "questionResults")) {
					if (intOf(e.getAsJsonObject(), "questionId", -1) == question.get("questionId").getAsInt()) {
						r = e.getAsJsonObject().deepCopy();
					}
				}
				r.add("questionId", question.get("questionId"));
				r.addProperty("orderNo", i + 1);
				r.addProperty("questionType", intOf(question, "questionType", 1));
				if (a.score != null) {
					boolean right = correct(question, r);
					int point = right ? total / questions.size() + (i < total % questions.size() ? 1 : 0) : 0;
					r.addProperty("isCorrect", right);
					r.addProperty("resultScore", point);
					a.score += point;
				}
				a.questionResults.add(r);
			}
			q.answers.put(a.studentId, a);
			return LmsServer.ok();
		});

		// GET quizzes/{id}/statistics: for the course's members, each question of a module quiz or
		// poll in its order (as its package holds it) with the count of each answer given (true and
		// false, each example, each short answer as first written) and of the students who answered
		// it right, wrong or not at all; with the course's student count and the count of answers.
		server.route("GET", "quizzes/{id}/statistics", req -> {
			ModuleRoutes.ModuleQuiz q = givenQuiz(data, req.intVar("id"));
			LmsData.Course course = ModuleRoutes.memberCourse(data, req, ModuleRoutes.module(data, q.moduleId).courseId);
			JsonArray list = new JsonArray();
			for (JsonElement e : array(quizOf(unzip(data.files.get(q.fileUrl), QUIZ_JSON).json), "questions")) {
				JsonObject s = e.getAsJsonObject().deepCopy();
				int type = intOf(s, "questionType", 1);
				Map<String, JsonObject> counts = new LinkedHashMap<String, JsonObject>();
				if (type == 1) {
					counts.put("true", answerCount("trueOrFalse", new JsonPrimitive(true)));
					counts.put("false", answerCount("trueOrFalse", new JsonPrimitive(false)));
				}
				for (JsonElement x : type == 1 || type == 4 ? new JsonArray() : array(s, "examples")) {
					counts.put(x.getAsJsonObject().get("exampleId").getAsString(), answerCount("exampleId", x.getAsJsonObject().get("exampleId")));
				}
				int right = 0;
				int wrong = 0;
				int none = 0;
				for (ModuleRoutes.QuizAnswer a : q.answers.values()) {
					JsonObject r = questionResult(a, s.get("questionId").getAsInt());
					List<JsonElement> given = new ArrayList<JsonElement>();
					JsonObject one = r != null && r.has("answer") ? r.getAsJsonObject("answer") : new JsonObject();
					for (String key : new String[] {"trueOrFalse", "exampleId", "shortAnswer"}) {
						if (one.has(key) && !string(one, key).trim().isEmpty()) {
							given.add(one.get(key));
						}
					}
					for (JsonElement x : r == null ? new JsonArray() : array(r, "answers")) {
						given.add(x.getAsJsonObject().get("exampleId"));
					}
					for (JsonElement x : given) {
						String key = x.getAsString().trim().toLowerCase(Locale.ROOT);
						if (type == 4 && !counts.containsKey(key)) {
							counts.put(key, answerCount("shortAnswer", new JsonPrimitive(x.getAsString().trim())));
						}
						if (counts.containsKey(key)) {
							counts.get(key).addProperty("count", counts.get(key).get("count").getAsInt() + 1);
						}
					}
					if (given.isEmpty()) {
						none++;
					} else if (r.has("isCorrect") && r.get("isCorrect").getAsBoolean()) {
						right++;
					} else {
						wrong++;
					}
				}
				JsonArray answers = new JsonArray();
				counts.values().forEach(answers::add);
				s.add("answers", answers);
				s.addProperty("correctAnsweredCount", right);
				s.addProperty("wrongtAnsweredCount", wrong);
				s.addProperty("notAnsweredCount", none);
				list.add(s);
			}
			JsonObject reply = LmsServer.ok();
			reply.add("questionResults", list);
			reply.addProperty("totalStudentCount", course.studentIds.size());
			reply.addProperty("totalSubmitStudentCount", q.answers.size());
			return reply;
		});

		// GET quizzes/{quizId}/{questionId}: for the course's members, the students whose answer
		// to the question is right.
		server.route("GET", "quizzes/{q}/{question}", req -> {
			ModuleRoutes.ModuleQuiz q = givenQuiz(data, req.intVar("q"));
			ModuleRoutes.memberCourse(data, req, ModuleRoutes.module(data, q.moduleId).courseId);
			JsonArray students = new JsonArray();
			for (ModuleRoutes.QuizAnswer a : q.answers.values()) {
				JsonObject r = questionResult(a, req.intVar("question"));
				if (r != null && r.has("isCorrect") && r.get("isCorrect").getAsBoolean()) {
					students.add(data.members.get(a.studentId).toJson());
				}
			}
			JsonObject reply = LmsServer.ok();
			reply.add("students", students);
			return reply;
		});

		// POST questions?categoryType=&categoryId=, multipart with the question package.
		server.route("POST", "questions", req -> {
			Pack p = unzip(filePart(req).data, QUESTION_JSON);
			LibraryData.Category folder = boxFolder(lib, req, intParam(req, "categoryType", LibraryData.MY_BOX),
					intParam(req, "categoryId", 0), LibraryData.QUIZ_BANK);
			JsonArray sent = p.json.has("questions") ? p.json.getAsJsonArray("questions") : new JsonArray();
			if (sent.size() == 0) {
				throw new LmsServer.Fail(300, "no question");
			}
			JsonObject reply = LmsServer.ok();
			for (JsonElement e : sent) {
				JsonObject q = question(data, e.getAsJsonObject(), null);
				LibraryData.Question made = addQuestion(data, folder, q, p.entries);
				reply.add("question", questionJson(data, made));
			}
			return reply;
		});

		// PUT questions, multipart with the edited package; Question.json names it by questionId.
		server.route("PUT", "questions", req -> {
			Pack p = unzip(filePart(req).data, QUESTION_JSON);
			JsonObject sent = p.json.getAsJsonArray("questions").get(0).getAsJsonObject();
			int id = sent.has("questionId") ? sent.get("questionId").getAsInt() : sent.has("id") ? sent.get("id").getAsInt() : -1;
			LibraryData.Question q = bankQuestion(lib, req, id);
			JsonObject changed = question(data, sent, null);
			changed.addProperty("questionId", q.id);
			changed.addProperty("id", q.id);
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			if (q.fileUrl != null && data.files.containsKey(q.fileUrl)) {
				entries.putAll(unzip(data.files.get(q.fileUrl), QUESTION_JSON).entries);
			}
			entries.putAll(p.entries);
			setQuestion(data, q, changed, entries);
			JsonObject reply = LmsServer.ok();
			reply.add("question", questionJson(data, q));
			return reply;
		});

		// GET questions/{id}: a question of the quiz bank as its package holds it, with the package's fileUrl.
		server.route("GET", "questions/{id}", req -> {
			JsonObject reply = LmsServer.ok();
			reply.add("question", questionJson(data, bankQuestion(lib, req, req.intVar("id"))));
			return reply;
		});

		// POST questions/copy {"questions":[{questionId, categoryId, categoryType}]}: a question of
		// the quiz bank or of a quiz, copied into the folder (none or 0: the box's root).
		server.route("POST", "questions/copy", req -> {
			for (JsonElement e : req.json().getAsJsonArray("questions")) {
				JsonObject o = e.getAsJsonObject();
				LibraryData.Category to = boxFolder(lib, req, intOf(o, "categoryType", LibraryData.MY_BOX),
						intOf(o, "categoryId", 0), LibraryData.QUIZ_BANK);
				int id = o.get("questionId").getAsInt();
				LibraryData.Question bank = lib.questions.get(id);
				if (bank != null && lib.canUse(lib.categories.get(bank.categoryId), req.me())) {
					Pack p = unzip(data.files.get(bank.fileUrl), QUESTION_JSON);
					JsonObject q = p.json.getAsJsonArray("questions").get(0).getAsJsonObject();
					addQuestion(data, to, question(data, q, null), p.entries);
				} else {
					Object[] found = quizQuestion(data, req, id);
					if (found == null) {
						throw new LmsServer.Fail(300, "no such question");
					}
					addQuestion(data, to, question(data, (JsonObject) found[0], null), images((JsonObject) found[0], ((Pack) found[1]).entries));
				}
			}
			return LmsServer.ok();
		});

		// PUT questions/move {"questions":[{questionId, categoryId, categoryType}]}
		server.route("PUT", "questions/move", req -> {
			for (JsonElement e : req.json().getAsJsonArray("questions")) {
				JsonObject o = e.getAsJsonObject();
				LibraryData.Category to = boxFolder(lib, req, intOf(o, "categoryType", LibraryData.MY_BOX),
						intOf(o, "categoryId", 0), LibraryData.QUIZ_BANK);
				LibraryData.Question q = bankQuestion(lib, req, o.get("questionId").getAsInt());
				q.categoryId = to.id;
				q.access = to.access;
			}
			return LmsServer.ok();
		});

		// DELETE questions?jsonString={"questions":[{questionId}]}
		server.route("DELETE", "questions", req -> {
			for (JsonElement e : req.json().getAsJsonArray("questions")) {
				LibraryData.Question q = bankQuestion(lib, req, e.getAsJsonObject().get("questionId").getAsInt());
				lib.questions.remove(q.id);
				data.files.remove(q.fileUrl);
			}
			return LmsServer.ok();
		});
	}

	// ---------------------------------------------------------------- quizzes

	/** The "quiz" object of a Quiz.json, or the whole object when it has none. */
	static JsonObject quizOf(JsonObject json) {
		return json.has("quiz") && json.get("quiz").isJsonObject() ? json.getAsJsonObject("quiz") : json;
	}

	/**
	 * The quiz as the server keeps it: the sent fields over the old ones, the old questions less
	 * the deleted, with the changed ones in their place and the new ones added, in their order.
	 */
	static JsonObject sheet(LmsData data, JsonObject sent, JsonObject old) {
		JsonObject sheet = new JsonObject();
		for (String key : new String[] {"title", "introduction", "quizForm", "score", "timeLimit"}) {
			if (sent.has(key) && !sent.get(key).isJsonNull()) {
				sheet.add(key, sent.get(key));
			} else if (old != null && old.has(key)) {
				sheet.add(key, old.get(key));
			}
		}
		if (!sheet.has("title")) {
			sheet.addProperty("title", "");
		}
		if (!sheet.has("introduction")) {
			sheet.addProperty("introduction", "");
		}
		if (!sheet.has("quizForm")) {
			sheet.addProperty("quizForm", 1);
		}
		Map<Integer, JsonObject> kept = new LinkedHashMap<Integer, JsonObject>();
		if (old != null && old.has("questions")) {
			for (JsonElement e : old.getAsJsonArray("questions")) {
				JsonObject q = e.getAsJsonObject();
				kept.put(q.get("questionId").getAsInt(), q);
			}
		}
		for (JsonElement e : array(sent, "deleteQuestions")) {
			kept.remove(e.getAsJsonObject().get("questionId").getAsInt());
		}
		List<JsonObject> questions = new ArrayList<JsonObject>();
		JsonArray changed = new JsonArray();
		changed.addAll(array(sent, "updateQuestions"));
		changed.addAll(array(sent, "questions"));
		for (JsonElement e : changed) {
			JsonObject q = e.getAsJsonObject();
			Integer id = q.has("questionId") && !q.get("questionId").isJsonNull() ? q.get("questionId").getAsInt() : null;
			JsonObject replaced = id == null ? null : kept.remove(id);
			questions.add(question(data, q, replaced == null ? null : id));
		}
		questions.addAll(kept.values());
		questions.sort((a, b) -> Integer.compare(intOf(a, "orderNo", 0), intOf(b, "orderNo", 0)));
		JsonArray list = new JsonArray();
		for (JsonObject q : questions) {
			list.add(q);
		}
		sheet.add("questions", list);
		return sheet;
	}

	/**
	 * A question with its id (the given one, else a new one) and an id for each example. The
	 * drawing poll sends its examples as JSON text; they are kept as the list they hold.
	 */
	static JsonObject question(LmsData data, JsonObject sent, Integer id) {
		JsonObject q = sent.deepCopy();
		if (q.has("examples") && q.get("examples").isJsonPrimitive()) {
			q.add("examples", LmsServer.GSON.fromJson(q.get("examples").getAsString(), JsonArray.class));
		}
		int questionId = id != null ? id : data.nextId();
		q.addProperty("questionId", questionId);
		for (JsonElement e : array(q, "examples")) {
			JsonObject x = e.getAsJsonObject();
			x.addProperty("exampleId", data.nextId());
			x.addProperty("questionId", questionId);
		}
		return q;
	}

	private static void apply(LibraryData.Quiz q, JsonObject sheet) {
		q.title = string(sheet, "title");
		q.introduction = string(sheet, "introduction");
		q.quizForm = String.valueOf(intOf(sheet, "quizForm", 1));
		q.score = intOf(sheet, "score", 100);
		q.timeLimit = intOf(sheet, "timeLimit", 0);
	}

	private static void apply(ModuleRoutes.ModuleQuiz q, JsonObject sheet) {
		q.title = string(sheet, "title");
		q.introduction = string(sheet, "introduction");
		q.quizForm = intOf(sheet, "quizForm", 1);
	}

	/** A module quiz as GET quizzes/{id} gives it (QuizData), with its package's fileUrl. */
	static JsonObject moduleQuizJson(LmsData data, ModuleRoutes.ModuleQuiz q) {
		JsonObject o = new JsonObject();
		o.addProperty("quizId", q.id);
		o.addProperty("id", q.id);
		o.addProperty("title", q.title);
		o.addProperty("introduction", q.introduction);
		o.addProperty("quizForm", q.quizForm);
		o.addProperty("quizState", q.state);
		o.addProperty("moduleId", q.moduleId);
		o.addProperty("createDatetime", q.created);
		if (q.fileUrl != null && data.files.containsKey(q.fileUrl)) {
			try {
				JsonObject sheet = quizOf(unzip(data.files.get(q.fileUrl), QUIZ_JSON).json);
				o.addProperty("score", intOf(sheet, "score", 100));
				o.addProperty("timeLimit", intOf(sheet, "timeLimit", 0));
			} catch (IOException e) {
				throw new LmsServer.Fail(500, "broken quiz package");
			}
			o.addProperty("fileUrl", q.fileUrl);
		}
		return o;
	}

	/** A module quiz with its package. */
	private static ModuleRoutes.ModuleQuiz givenQuiz(LmsData data, int id) {
		ModuleRoutes.ModuleQuiz q = data.moduleQuizzes.get(id);
		if (q == null || q.fileUrl == null || !data.files.containsKey(q.fileUrl)) {
			throw new LmsServer.Fail(300, "no such quiz");
		}
		return q;
	}

	/** The student's kept result for the question, or null. */
	private static JsonObject questionResult(ModuleRoutes.QuizAnswer a, int questionId) {
		for (JsonElement e : a.questionResults) {
			if (intOf(e.getAsJsonObject(), "questionId", -1) == questionId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** One answer of a question's statistics, {key: value, count: 0}. */
	private static JsonObject answerCount(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		o.addProperty("count", 0);
		return o;
	}

	/**
	 * Whether a question's result holds the right answer, as the classroom app marks it: true or
	 * false as the question's example says, the single choice a right example, the multiple choice
	 * exactly the right examples, the short answer one of the answers (trimmed, any case).
	 */
	private static boolean correct(JsonObject question, JsonObject result) {
		JsonObject answer = result.has("answer") ? result.getAsJsonObject("answer") : new JsonObject();
		Set<String> right = new HashSet<String>();
		for (JsonElement e : array(question, "examples")) {
			JsonObject x = e.getAsJsonObject();
			if (x.has("isCorrect") && x.get("isCorrect").getAsBoolean()) {
				right.add(string(x, "exampleId"));
			}
		}
		switch (intOf(question, "questionType", 1)) {
		case 1:
			return answer.has("trueOrFalse") && question.has("example")
					&& answer.get("trueOrFalse").getAsBoolean() == question.getAsJsonObject("example").get("isCorrect").getAsBoolean();
		case 2:
			return right.contains(string(answer, "exampleId"));
		case 3:
			Set<String> chosen = new HashSet<String>();
			for (JsonElement e : array(result, "answers")) {
				chosen.add(string(e.getAsJsonObject(), "exampleId"));
			}
			return !chosen.isEmpty() && chosen.equals(right);
		case 4:
			for (JsonElement e : array(question, "examples")) {
				if (!string(answer, "shortAnswer").trim().isEmpty()
						&& string(answer, "shortAnswer").trim().equalsIgnoreCase(string(e.getAsJsonObject(), "answer"))) {
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	/** The module quiz, for the teacher of its course. */
	static ModuleRoutes.ModuleQuiz ownModuleQuiz(LmsData data, LmsServer.Request req, int id) {
		ModuleRoutes.ModuleQuiz q = data.moduleQuizzes.get(id);
		if (q == null) {
			throw new LmsServer.Fail(300, "no such quiz");
		}
		ModuleRoutes.teacherCourse(data, req, ModuleRoutes.module(data, q.moduleId).courseId);
		return q;
	}

	/** A copy of a quiz's package for the quiz with the new id; null when it has none. */
	static String copyPackage(LmsData data, String fileUrl, int quizId) {
		if (fileUrl == null || !data.files.containsKey(fileUrl)) {
			return null;
		}
		try {
			Pack p = unzip(data.files.get(fileUrl), QUIZ_JSON);
			JsonObject sheet = quizOf(p.json);
			sheet.addProperty("quizId", quizId);
			return store(data, "quiz", quizId, QUIZ_JSON, wrap("quiz", sheet), p.entries);
		} catch (IOException e) {
			throw new LmsServer.Fail(500, "broken quiz package");
		}
	}

	private static List<ModuleRoutes.ModuleQuiz> moduleQuizzes(LmsData data, int moduleId) {
		List<ModuleRoutes.ModuleQuiz> list = new ArrayList<ModuleRoutes.ModuleQuiz>();
		for (ModuleRoutes.ModuleQuiz q : data.moduleQuizzes.values()) {
			if (q.moduleId == moduleId) {
				list.add(q);
			}
		}
		list.sort((a, b) -> Integer.compare(a.id, b.id));
		return list;
	}

	// ---------------------------------------------------------------- questions

	private static LibraryData.Question addQuestion(LmsData data, LibraryData.Category folder, JsonObject q,
			Map<String, byte[]> entries) throws IOException {
		LibraryData.Question made = new LibraryData.Question();
		made.id = q.get("questionId").getAsInt();
		made.categoryId = folder.id;
		made.access = folder.access;
		q.addProperty("id", made.id);
		setQuestion(data, made, q, entries);
		data.library.questions.put(made.id, made);
		return made;
	}

	/** Takes the question's fields and stores its package. */
	private static void setQuestion(LmsData data, LibraryData.Question made, JsonObject q, Map<String, byte[]> entries)
			throws IOException {
		made.title = string(q, "title");
		made.bodyText = string(q, "bodyText");
		made.comments = string(q, "comments");
		made.questionForm = intOf(q, "questionForm", 2);
		made.questionType = intOf(q, "questionType", 1);
		JsonArray list = new JsonArray();
		list.add(q);
		made.fileUrl = store(data, "question", made.id, QUESTION_JSON, wrap("questions", list), entries);
		made.fileSize = data.files.get(made.fileUrl).length;
	}

	/**
	 * A bank question as GET questions/{id} and the uploads answer it (QuestionData): as its
	 * package holds it (its answers, its image), with the bank's fields.
	 */
	private static JsonObject questionJson(LmsData data, LibraryData.Question q) throws IOException {
		JsonObject o = unzip(data.files.get(q.fileUrl), QUESTION_JSON).json.getAsJsonArray("questions").get(0).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : q.toJson().entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		o.addProperty("id", q.id);
		return o;
	}

	private static LibraryData.Question bankQuestion(LibraryData lib, LmsServer.Request req, int id) {
		LibraryData.Question q = lib.questions.get(id);
		if (q == null || !lib.canUse(lib.categories.get(q.categoryId), req.me())) {
			throw new LmsServer.Fail(404, "no such question");
		}
		return q;
	}

	/**
	 * A question inside a quiz the member may use (the quiz bank's, or a module's of a course of
	 * theirs): {question, its quiz's package}; null when there is none.
	 */
	private static Object[] quizQuestion(LmsData data, LmsServer.Request req, int questionId) throws IOException {
		List<String> urls = new ArrayList<String>();
		for (LibraryData.Quiz q : data.library.quizzes.values()) {
			if (data.library.canUse(data.library.categories.get(q.categoryId), req.me())) {
				urls.add(q.fileUrl);
			}
		}
		for (ModuleRoutes.ModuleQuiz q : data.moduleQuizzes.values()) {
			LmsData.Course c = data.courses.get(ModuleRoutes.module(data, q.moduleId).courseId);
			if (c.hasMember(req.me().id)) {
				urls.add(q.fileUrl);
			}
		}
		for (String url : urls) {
			if (url == null || !data.files.containsKey(url)) {
				continue;
			}
			Pack p = unzip(data.files.get(url), QUIZ_JSON);
			for (JsonElement e : array(quizOf(p.json), "questions")) {
				if (intOf(e.getAsJsonObject(), "questionId", -1) == questionId) {
					return new Object[] {e.getAsJsonObject(), p};
				}
			}
		}
		return null;
	}

	/** The images a question names (its own and its examples'), out of a package's entries. */
	private static Map<String, byte[]> images(JsonObject q, Map<String, byte[]> entries) {
		Set<String> names = new HashSet<String>();
		names.add(string(q, "imageUrl"));
		for (JsonElement e : array(q, "examples")) {
			names.add(string(e.getAsJsonObject(), "imageUrl"));
		}
		Map<String, byte[]> found = new LinkedHashMap<String, byte[]>();
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			for (String name : names) {
				if (!name.isEmpty() && e.getKey().endsWith(name)) {
					found.put(e.getKey(), e.getValue());
				}
			}
		}
		return found;
	}

	// ---------------------------------------------------------------- packages and helpers

	/** The request's first file part: the package. */
	private static LmsServer.Part filePart(LmsServer.Request req) {
		for (LmsServer.Part p : req.parts.values()) {
			if (p.fileName != null) {
				return p;
			}
		}
		throw new LmsServer.Fail(300, "no file");
	}

	static Pack unzip(byte[] zip, String jsonName) throws IOException {
		Pack p = new Pack();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				if (e.isDirectory()) {
					continue;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				if (e.getName().equals(jsonName)) {
					p.json = LmsServer.GSON.fromJson(new String(bytes.toByteArray(), StandardCharsets.UTF_8), JsonObject.class);
				} else {
					p.entries.put(e.getName(), bytes.toByteArray());
				}
			}
		}
		if (p.json == null) {
			throw new LmsServer.Fail(300, "no " + jsonName + " in the package");
		}
		return p;
	}

	/** Packs the JSON and the entries and serves them at a new /edu-ws/{kind}/{id}/... path. */
	static String store(LmsData data, String kind, int id, String jsonName, JsonObject json, Map<String, byte[]> entries)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(jsonName));
			zip.write(LmsServer.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue());
				zip.closeEntry();
			}
		}
		String url = "/" + kind + "/" + id + "/" + data.nextId() + ".zip";
		data.files.put(url, bytes.toByteArray());
		return url;
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	/**
	 * A box folder of the kind (contents or quiz bank) the member may use: the given one, or for
	 * id 0 or less the root of the box the access names (2 the public box, else the member's my
	 * box).
	 */
	static LibraryData.Category boxFolder(LibraryData lib, LmsServer.Request req, int access, int id, int type) {
		if (id <= 0) {
			return lib.root(access == LibraryData.PUBLIC_BOX ? LibraryData.PUBLIC_BOX : LibraryData.MY_BOX, type, req.me().id);
		}
		LibraryData.Category c = lib.categories.get(id);
		if (!lib.canUse(c, req.me()) || c.type != type) {
			throw new LmsServer.Fail(404, "no such folder");
		}
		return c;
	}

	private static int intParam(LmsServer.Request req, String name, int fallback) {
		String v = req.param(name);
		return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
	}

	static int intOf(JsonObject o, String name, int fallback) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : fallback;
	}

	private static String string(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	private static JsonArray array(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
	}

	/** For the searches: whether the text holds the other, ignoring case. */
	static boolean holds(String text, String part) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
	}
}
