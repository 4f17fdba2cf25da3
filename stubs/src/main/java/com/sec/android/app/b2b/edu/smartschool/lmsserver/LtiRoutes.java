package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the LMS server stand-in (see LmsServer): the LTI 1.1 launch hand-off. For a link of the
 * library (LibraryData.LtiLink, listed as a content of type 51) the server answers with the launch
 * form that the app posts to the tool: its action is the tool's launch URL and its hidden inputs
 * the launch parameters of the signed-in member, signed with the link's key and secret (OAuth 1.0,
 * HMAC-SHA1). The tool's own page is outside; the apps follow its redirect themselves.
 */
final class LtiRoutes {

	private LtiRoutes() {
	}

	static void register(final LmsServer server) {
		final LmsData data = server.data;

		// GET lti/launch/{linkId}: {postMessage}, an HTML page holding the launch form, one tag a
		// line (the app reads the line starting "<form action=" and those starting "<input name=").
		server.route("GET", "lti/launch/{id}", req -> {
			LibraryData.LtiLink link = data.library.ltiLinks.get(req.intVar("id"));
			if (link == null) {
				throw new LmsServer.Fail(300, "no such LTI link");
			}
			LmsData.Member me = req.me();
			Map<String, String> params = new TreeMap<String, String>();
			params.put("lti_message_type", "basic-lti-launch-request");
			params.put("lti_version", "LTI-1p0");
			params.put("resource_link_id", String.valueOf(link.id));
			params.put("resource_link_title", link.title);
			params.put("user_id", String.valueOf(me.id));
			params.put("roles", me.type == LmsData.TEACHER ? "Instructor" : "Learner");
			params.put("lis_person_name_full", me.name);
			params.put("launch_presentation_locale", me.language);
			params.put("tool_consumer_instance_name", data.schoolName);
			for (Map.Entry<String, String> e : link.custom.entrySet()) {
				params.put("custom_" + e.getKey(), e.getValue());
			}
			params.put("oauth_consumer_key", link.consumerKey);
			params.put("oauth_signature_method", "HMAC-SHA1");
			params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
			params.put("oauth_version", "1.0");
			params.put("oauth_callback", "about:blank");
			params.put("oauth_signature", sign(link, params));

			StringBuilder page = new StringBuilder();
			page.append("<html>\n<body onload=\"document.forms[0].submit()\">\n");
			page.append("<form action=\"").append(escape(link.launchUrl)).append("\" method=\"post\" encType=\"application/x-www-form-urlencoded\">\n");
			for (Map.Entry<String, String> e : params.entrySet()) {
				page.append("<input name=\"").append(escape(e.getKey())).append("\" type=\"hidden\" value=\"")
						.append(escape(e.getValue())).append("\"/>\n");
			}
			page.append("</form>\n</body>\n</html>\n");
			JsonObject reply = LmsServer.ok();
			reply.addProperty("postMessage", page.toString());
			return reply;
		});
	}

	/** The OAuth 1.0 signature of a POST of the parameters to the link's launch URL. */
	static String sign(LibraryData.LtiLink link, Map<String, String> params) throws Exception {
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		String base = "POST&" + encode(link.launchUrl) + "&" + encode(normalized.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((encode(link.secret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
	}

	/** Percent-encoding as OAuth 1.0 has it (RFC 3986 unreserved characters stay). */
	private static String encode(String s) throws Exception {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/** The app takes a value as it stands between its quotes, so only a quote is escaped. */
	private static String escape(String s) {
		return s == null ? "" : s.replace("\"", "&quot;");
	}
}
