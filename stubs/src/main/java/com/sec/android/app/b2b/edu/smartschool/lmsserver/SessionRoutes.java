package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonObject;

/**
 * Part of the LMS server stand-in (see LmsServer): sign-in and sign-out, the server's settings and
 * version, and the licence/usage consent.
 */
final class SessionRoutes {

	/** Result codes of a refused sign-in. */
	static final int INCORRECT_ID = 605;
	static final int INCORRECT_PASSWORD = 606;

	private SessionRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// POST Session/Login: form or query j_username, j_password (macAddress, x_axis, y_axis).
		server.openRoute("POST", "Session/Login", req -> {
			String loginId = req.param("j_username");
			String password = req.param("j_password");
			LmsData.Member m = loginId == null ? null : data.memberByLoginId(loginId.trim());
			if (m == null) {
				throw new LmsServer.Fail(INCORRECT_ID, "incorrect id");
			}
			if (password == null || !password.equals(m.password)) {
				throw new LmsServer.Fail(INCORRECT_PASSWORD, "incorrect password");
			}
			req.sessionId = server.openSession(m);
			req.member = m;
			JsonObject reply = LmsServer.ok();
			reply.addProperty("sessionId", req.sessionId);
			reply.add("member", m.toJson());
			reply.addProperty("countryCode", data.countryCode);
			reply.addProperty("schoolName", data.schoolName);
			if (data.license != null) {
				reply.add("license", data.license.toJson());
			}
			reply.addProperty("serverTime", System.currentTimeMillis());
			return reply;
		});

		// GET Session/Logout: ends the caller's session.
		server.openRoute("GET", "Session/Logout", req -> {
			server.closeSession(req.sessionId);
			return LmsServer.ok();
		});

		// GET system/version: the app version this server hands out.
		server.openRoute("GET", "system/version", req -> {
			JsonObject reply = LmsServer.ok();
			if (data.apkVersion != null) {
				reply.addProperty("apkVersion", data.apkVersion);
				reply.addProperty("apkFile", data.apkFile);
			}
			reply.addProperty("NotAllowDiffVer", data.notAllowDiffVer);
			reply.addProperty("LogLevel", data.logLevel);
			return reply;
		});

		// GET systems: school name and logo, id and password rules.
		server.openRoute("GET", "systems", req -> {
			JsonObject reply = LmsServer.ok();
			JsonObject config = new JsonObject();
			config.addProperty("idConfig", data.idConfig);
			config.addProperty("passwordConfig", data.passwordConfig);
			config.addProperty("passwordInput", data.passwordInput);
			reply.add("systemConfig", config);
			reply.addProperty("schoolName", data.schoolName);
			reply.addProperty("countryCode", data.countryCode);
			if (data.schoolLogoUrl != null) {
				reply.addProperty("schoolLogoUrl", data.schoolLogoUrl);
			}
			return reply;
		});

		// PUT aggreement?jsonString={"member":{memberId,isLicenseAggreed,isUsageAggreed}}
		server.route("PUT", "aggreement", req -> {
			JsonObject json = req.json();
			JsonObject m = json == null ? null : json.getAsJsonObject("member");
			if (m == null || !m.has("memberId")) {
				throw new LmsServer.Fail(300, "no member");
			}
			LmsData.Member target = data.members.get(m.get("memberId").getAsInt());
			if (target == null) {
				throw new LmsServer.Fail(INCORRECT_ID, "no such member");
			}
			if (target.id != req.me().id && !req.me().hasAdminRole) {
				throw new LmsServer.Fail(403, "not allowed");
			}
			if (m.has("isLicenseAggreed")) {
				target.licenseAggreed = m.get("isLicenseAggreed").getAsBoolean();
			}
			if (m.has("isUsageAggreed")) {
				target.usageAggreed = m.get("isUsageAggreed").getAsBoolean();
			}
			return LmsServer.ok();
		});
	}
}
