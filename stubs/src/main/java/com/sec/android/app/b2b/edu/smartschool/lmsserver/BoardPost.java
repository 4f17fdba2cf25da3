package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the LMS server stand-in (see LmsServer): a post on a board, either a school notice
 * (courseId 0) or a course forum post, with its attachments and (forums) comments. Written as the
 * JSON the app reads (core.dataobj.notice.NoticeList/NoticeInfo, forum.CourseForumList/ForumInfo).
 */
public class BoardPost {

	/** A file attached to a post, served under /edu-ws{fileUrl}. */
	public static class Attachment {
		public int id;
		public String fileName;
		public String fileUrl;
		public int fileSize;

		JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("fileName", fileName);
			o.addProperty("fileUrl", fileUrl);
			o.addProperty("fileSize", fileSize);
			return o;
		}
	}

	/** A comment on a forum post. */
	public static class Comment {
		public int id;
		public String bodyText;
		public int creatorId;
		public String createDatetime;

		JsonObject toJson(LmsData data) {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("bodyText", bodyText);
			o.addProperty("createDatetime", createDatetime);
			o.addProperty("creatorId", creatorId);
			LmsData.Member m = data.members.get(creatorId);
			o.addProperty("creatorName", m == null ? "" : m.name);
			if (m != null && m.imageUrl != null) {
				o.addProperty("imageUrl", m.imageUrl);
			}
			return o;
		}
	}

	public int id;
	public int courseId;
	public String title;
	public String bodyText;
	public int creatorId;
	/** yyyy-MM-dd HH:mm:ss, as the app parses it. */
	public String createDatetime = now();
	public final List<Attachment> attachments = new CopyOnWriteArrayList<Attachment>();
	public final List<Comment> comments = new CopyOnWriteArrayList<Comment>();
	/** The members who have opened the post (it is no longer new for them). */
	public final Set<Integer> readBy = ConcurrentHashMap.newKeySet();

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private void addCreator(JsonObject o, LmsData data) {
		o.addProperty("creatorId", creatorId);
		LmsData.Member m = data.members.get(creatorId);
		o.addProperty("creatorName", m == null ? "" : m.name);
		if (m != null && m.imageUrl != null) {
			o.addProperty("imageUrl", m.imageUrl);
		}
	}

	/** The post as a row of the list (NoticeList for notices, CourseForumList for forums). */
	JsonObject toListJson(LmsData data, int viewerId) {
		JsonObject o = new JsonObject();
		if (courseId == 0) {
			o.addProperty("articleId", id);
			o.addProperty("isNew", !readBy.contains(viewerId));
		} else {
			o.addProperty("id", id);
			o.addProperty("commentCount", comments.size());
		}
		o.addProperty("title", title);
		o.addProperty("attachmentCount", attachments.size());
		o.addProperty("createDatetime", createDatetime);
		addCreator(o, data);
		return o;
	}

	/** The whole post (NoticeInfo for notices, ForumInfo for forums). */
	JsonObject toDetailJson(LmsData data) {
		JsonObject o = new JsonObject();
		if (courseId == 0) {
			o.addProperty("articleId", id);
		} else {
			o.addProperty("forumId", id);
			o.addProperty("commentCount", comments.size());
		}
		o.addProperty("title", title);
		o.addProperty("bodyText", bodyText);
		o.addProperty("createDatetime", createDatetime);
		addCreator(o, data);
		JsonArray list = new JsonArray();
		for (Attachment a : attachments) {
			list.add(a.toJson());
		}
		o.add("attachments", list);
		return o;
	}
}
