package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the LMS server stand-in (see LmsServer): messages between members. A member sees the
 * messages sent to or by them that they have not deleted; deleting hides a message for that
 * member only.
 */
final class MessageRoutes {

	private MessageRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// GET messages/newcount: the caller's unread messages.
		server.route("GET", "messages/newcount", req -> {
			int count = 0;
			for (LmsData.Message m : visible(data, req.me().id)) {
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

		// GET messages/partners: one entry per member the caller has messages with, with the
		// last message and the count of unread ones from that member.
		server.route("GET", "messages/partners", req -> {
			int me = req.me().id;
			Map<Integer, List<LmsData.Message>> byPartner = new LinkedHashMap<Integer, List<LmsData.Message>>();
			for (LmsData.Message m : visible(data, me)) {
				int partner = m.fromId == me ? m.toId : m.fromId;
				byPartner.computeIfAbsent(partner, k -> new ArrayList<LmsData.Message>()).add(m);
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<Integer, List<LmsData.Message>> e : byPartner.entrySet()) {
				LmsData.Member partner = data.members.get(e.getKey());
				List<LmsData.Message> msgs = e.getValue();
				int unread = 0;
				for (LmsData.Message m : msgs) {
					if (m.toId == me && !m.read) {
						unread++;
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("memberId", e.getKey());
				o.addProperty("memberName", partner == null ? "" : partner.name);
				if (partner != null && partner.imageUrl != null) {
					o.addProperty("imageUrl", partner.imageUrl);
				}
				o.add("message", toJson(msgs.get(msgs.size() - 1)));
				o.addProperty("newMessageCount", unread);
				list.add(o);
			}
			JsonObject reply = LmsServer.ok();
			reply.add("partners", list);
			return reply;
		});

		// DELETE messages/partners?jsonString={"partners":[{"memberId":n}]}: the whole conversation.
		server.route("DELETE", "messages/partners", req -> {
			int me = req.me().id;
			for (JsonElement e : req.json().getAsJsonArray("partners")) {
				int partner = e.getAsJsonObject().get("memberId").getAsInt();
				for (LmsData.Message m : visible(data, me)) {
					if (m.fromId == partner || m.toId == partner) {
						m.deletedFor.add(me);
					}
				}
			}
			return LmsServer.ok();
		});

		// GET messages/partnerId/{id}: the conversation with that member, oldest first.
		server.route("GET", "messages/partnerId/{id}", req -> {
			int me = req.me().id;
			int partner = req.intVar("id");
			JsonArray list = new JsonArray();
			for (LmsData.Message m : visible(data, me)) {
				if ((m.fromId == partner && m.toId == me) || (m.fromId == me && m.toId == partner)) {
					list.add(toJson(m));
				}
			}
			JsonObject reply = LmsServer.ok();
			reply.add("messages", list);
			return reply;
		});

		// PUT messages/partner/{id}/read: the caller has read that member's messages.
		server.route("PUT", "messages/partner/{id}/read", req -> {
			int me = req.me().id;
			int partner = req.intVar("id");
			for (LmsData.Message m : data.messages) {
				if (m.fromId == partner && m.toId == me) {
					m.read = true;
				}
			}
			return LmsServer.ok();
		});

		// POST messages, body {"bodyText":...,"messages":[{"receiverId":n},...]}: one message per
		// receiver, answered in the receivers' order.
		server.route("POST", "messages", req -> {
			JsonObject json = req.json();
			String body = json.get("bodyText").getAsString();
			JsonArray sent = new JsonArray();
			for (JsonElement e : json.getAsJsonArray("messages")) {
				int to = e.getAsJsonObject().get("receiverId").getAsInt();
				if (!data.members.containsKey(to)) {
					throw new LmsServer.Fail(SessionRoutes.INCORRECT_ID, "no such member");
				}
				LmsData.Message m = new LmsData.Message();
				m.messageId = data.nextId();
				m.fromId = req.me().id;
				m.toId = to;
				m.message = body;
				data.messages.add(m);
				sent.add(toJson(m));
			}
			JsonObject reply = LmsServer.ok();
			reply.add("messages", sent);
			return reply;
		});

		// DELETE messages?jsonString={"messages":[{"messageId":n}]}
		server.route("DELETE", "messages", req -> {
			int me = req.me().id;
			for (JsonElement e : req.json().getAsJsonArray("messages")) {
				int id = e.getAsJsonObject().get("messageId").getAsInt();
				for (LmsData.Message m : visible(data, me)) {
					if (m.messageId == id) {
						m.deletedFor.add(me);
					}
				}
			}
			return LmsServer.ok();
		});
	}

	/** The messages to or from the member that the member has not deleted, oldest first. */
	private static List<LmsData.Message> visible(LmsData data, int memberId) {
		List<LmsData.Message> list = new ArrayList<LmsData.Message>();
		for (LmsData.Message m : data.messages) {
			if ((m.fromId == memberId || m.toId == memberId) && !m.deletedFor.contains(memberId)) {
				list.add(m);
			}
		}
		return list;
	}

	/** The message as the app reads it (MessageItem). */
	private static JsonObject toJson(LmsData.Message m) {
		JsonObject o = new JsonObject();
		o.addProperty("messageId", m.messageId);
		o.addProperty("senderId", m.fromId);
		o.addProperty("receiverId", m.toId);
		o.addProperty("bodyText", m.message);
		o.addProperty("sendDatetime", m.time);
		return o;
	}
}
