package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the school's LMS server ("edu-ws"), which no registry serves: the REST API under
 * /edu-ws/rest/ that the LMS app (and the classroom app in school mode) talks to, and the files it
 * serves under /edu-ws/. It keeps its data in memory ({@link LmsData}) and does the real work of
 * each endpoint it knows; the replies are the JSON envelope the apps read with Gson
 * ({resultCode, resultMessage, sessionId, ...payload}).
 *
 * HTTP is served by a small server of its own on a ServerSocket, not com.sun.net.httpserver: the
 * apps put raw JSON into the query string (?jsonString={"member":{...}}), which the JDK server
 * refuses as a bad URI, while the LMS server takes it.
 *
 * Endpoints live in one table, keyed by method and path pattern ("courses/members/{id}"); each
 * area adds its own in a routes class (SessionRoutes, MemberRoutes, CourseRoutes, ...) registered
 * in the constructor. A request without a signed-in session gets resultCode 400 (session ended)
 * unless its route is open.
 */
public class LmsServer {

	/** One endpoint: reads the request, changes the data, returns the reply's payload. */
	public interface Handler {
		JsonObject handle(Request request) throws Exception;
	}

	/** Thrown by a handler to answer with a result code other than 200. */
	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One multipart part. */
	public static class Part {
		public String name;
		public String fileName;
		public String contentType;
		public byte[] data;

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** A parsed request as handlers see it. */
	public static class Request {
		public String method;
		/** The path under /edu-ws/rest/, slashes collapsed, without leading or trailing slash. */
		public String path;
		/** The values that the pattern's {name} segments matched, by name. */
		public final Map<String, String> vars = new LinkedHashMap<String, String>();
		/** Query, url-encoded form and multipart text parameters; the first of a name wins. */
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, Part> parts = new LinkedHashMap<String, Part>();
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];
		public String sessionId;
		/** The signed-in member of the session, or null. */
		public LmsData.Member member;

		public String param(String name) {
			return params.get(name);
		}

		public int intVar(String name) {
			return Integer.parseInt(vars.get(name));
		}

		/** The JSON the app sent: the jsonString parameter or part, else the body. */
		public JsonObject json() {
			String text = params.get("jsonString");
			if (text == null && parts.containsKey("jsonString")) {
				text = parts.get("jsonString").text();
			}
			if (text == null) {
				text = new String(body, StandardCharsets.UTF_8);
			}
			if (text.trim().isEmpty()) {
				return new JsonObject();
			}
			JsonObject o = tryParse(text);
			return o != null ? o : tryParse(decode(text));
		}

		/** The signed-in member; ends the request with 400 when there is none. */
		public LmsData.Member me() {
			if (member == null) {
				throw new Fail(400, "session expired");
			}
			return member;
		}
	}

	private static class Route {
		String method;
		String[] segments;
		boolean open;
		Handler handler;
	}

	public static final Gson GSON = new Gson();

	public final LmsData data = new LmsData();
	private final List<Route> routes = new ArrayList<Route>();
	private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
	private ServerSocket serverSocket;
	private ExecutorService workers;
	private volatile boolean running;

	public LmsServer() {
		SessionRoutes.register(this);
		// Before MemberRoutes: members/count and members/loginId are not members/{id}.
		LibraryRoutes.register(this);
		MemberRoutes.register(this);
		CourseRoutes.register(this);
		MessageRoutes.register(this);
		LectureRoutes.register(this);
		ModuleRoutes.register(this);
		BoardRoutes.register(this);
		StudentCategoryRoutes.register(this);
		CourseManageRoutes.register(this);
		TempModuleRoutes.register(this);
		ReportEditRoutes.register(this);
		QuizRoutes.register(this);
		LtiRoutes.register(this);
	}

	/** Adds an endpoint that needs a signed-in session. */
	public void route(String method, String pattern, Handler handler) {
		add(method, pattern, handler, false);
	}

	/** Adds an endpoint that answers without a session (sign-in, server info). */
	public void openRoute(String method, String pattern, Handler handler) {
		add(method, pattern, handler, true);
	}

	private void add(String method, String pattern, Handler handler, boolean open) {
		Route r = new Route();
		r.method = method;
		r.segments = split(pattern);
		r.open = open;
		r.handler = handler;
		routes.add(r);
	}

	/** Starts a new session for the member and returns its id (the JSESSIONID cookie value). */
	public String openSession(LmsData.Member member) {
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
		sessions.put(id, member.id);
		return id;
	}

	public void closeSession(String sessionId) {
		if (sessionId != null) {
			sessions.remove(sessionId);
		}
	}

	/** Ends every session, as a server restart or a session time-out does. */
	public void expireSessions() {
		sessions.clear();
	}

	public int sessionCount() {
		return sessions.size();
	}

	/** Listens on 127.0.0.1; port 0 takes a free one. */
	public LmsServer start(int port) throws IOException {
		return start("127.0.0.1", port);
	}

	/** Listens on the given address of this machine (a loopback one, 127.x.y.z). */
	public LmsServer start(String host, int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "lms-server");
			t.setDaemon(true);
			return t;
		});
		running = true;
		Thread acceptor = new Thread(this::acceptLoop, "lms-server-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		if (workers != null) {
			workers.shutdownNow();
		}
	}

	private void acceptLoop() {
		while (running) {
			try {
				final Socket s = serverSocket.accept();
				workers.execute(() -> serve(s));
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	/** Serves one connection: requests one after another while the client keeps it alive. */
	private void serve(Socket s) {
		try (Socket socket = s) {
			socket.setSoTimeout(30000);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			while (true) {
				String requestLine = readLine(in);
				if (requestLine == null || requestLine.isEmpty()) {
					return;
				}
				Request req = new Request();
				int first = requestLine.indexOf(' ');
				int last = requestLine.lastIndexOf(' ');
				if (first < 0 || last <= first) {
					return;
				}
				req.method = requestLine.substring(0, first).toUpperCase(Locale.ROOT);
				String target = requestLine.substring(first + 1, last);
				String line;
				while ((line = readLine(in)) != null && !line.isEmpty()) {
					int c = line.indexOf(':');
					if (c > 0) {
						req.headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
					}
				}
				req.body = readBody(in, req.headers);
				boolean close = "close".equalsIgnoreCase(req.headers.get("connection"));
				respond(req, target, out);
				if (close) {
					return;
				}
			}
		} catch (IOException ignored) {
		}
	}

	private void respond(Request req, String target, OutputStream out) throws IOException {
		String rawPath = target;
		String query = null;
		int q = target.indexOf('?');
		if (q >= 0) {
			rawPath = target.substring(0, q);
			query = target.substring(q + 1);
		}
		if (rawPath.startsWith("http://") || rawPath.startsWith("https://")) {
			int slash = rawPath.indexOf('/', rawPath.indexOf("//") + 2);
			rawPath = slash < 0 ? "/" : rawPath.substring(slash);
		}
		String path = decode(rawPath).replaceAll("/+", "/");
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		readParams(req, query);
		readBodyParams(req);
		readSession(req);
		// A client that asks to close gets told so, or it keeps the socket for its next request.
		Map<String, String> headers = new LinkedHashMap<String, String>();
		if ("close".equalsIgnoreCase(req.headers.get("connection"))) {
			headers.put("Connection", "close");
		}

		if (path.startsWith("edu-ws/rest/") || path.equals("edu-ws/rest")) {
			req.path = path.length() > 12 ? path.substring(12) : "";
			JsonObject reply = dispatch(req);
			String sid = req.sessionId;
			byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			headers.put("Content-Type", "application/json;charset=UTF-8");
			if (reply.has("sessionId") && sid != null) {
				headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/edu-ws");
			}
			write(out, 200, headers, body);
		} else if (path.startsWith("edu-ws/")) {
			byte[] file = data.files.get("/" + path.substring(7));
			if (file == null) {
				headers.put("Content-Type", "text/plain;charset=UTF-8");
				write(out, 404, headers, "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				headers.put("Content-Type", contentType(path));
				write(out, 200, headers, req.method.equals("HEAD") ? new byte[0] : file);
			}
		} else {
			headers.put("Content-Type", "text/plain;charset=UTF-8");
			write(out, 404, headers, "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Finds the route, checks the session and runs the handler. */
	JsonObject dispatch(Request req) {
		String[] segs = split(req.path);
		for (Route r : routes) {
			if (!r.method.equals(req.method) || r.segments.length != segs.length) {
				continue;
			}
			Map<String, String> vars = new LinkedHashMap<String, String>();
			boolean match = true;
			for (int i = 0; i < segs.length && match; i++) {
				String p = r.segments[i];
				if (p.startsWith("{") && p.endsWith("}")) {
					vars.put(p.substring(1, p.length() - 1), segs[i]);
				} else if (!p.equalsIgnoreCase(segs[i])) {
					match = false;
				}
			}
			if (!match) {
				continue;
			}
			req.vars.putAll(vars);
			if (!r.open && req.member == null) {
				return result(400, "session expired");
			}
			try {
				JsonObject reply = r.handler.handle(req);
				if (reply == null) {
					reply = new JsonObject();
				}
				if (!reply.has("resultCode")) {
					reply.addProperty("resultCode", 200);
				}
				return reply;
			} catch (Fail f) {
				return result(f.code, f.getMessage());
			} catch (Exception e) {
				return result(500, String.valueOf(e));
			}
		}
		return result(404, "no such api: " + req.method + " " + req.path);
	}

	/** A failed request's reply; the apps read its responseId when they log the failure. */
	public static JsonObject result(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("resultMessage", message);
		o.addProperty("responseId", UUID.randomUUID().toString());
		return o;
	}

	/** A reply of 200 to add the payload to. */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", 200);
		o.addProperty("resultMessage", "OK");
		return o;
	}

	private void readSession(Request req) {
		String cookie = req.headers.get("cookie");
		if (cookie == null) {
			return;
		}
		for (String c : cookie.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("JSESSIONID")) {
				String sid = kv[1].trim();
				Integer memberId = sessions.get(sid);
				if (memberId != null) {
					req.sessionId = sid;
					req.member = data.members.get(memberId);
				}
			}
		}
	}

	private static void readParams(Request req, String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		// jsonString often holds raw JSON, which may contain '&'; it takes the rest of the query.
		int js = query.indexOf("jsonString=");
		String tail = null;
		if (js >= 0 && (js == 0 || query.charAt(js - 1) == '&')) {
			tail = query.substring(js + 11);
			query = query.substring(0, js);
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			String k = decode(kv[0]);
			if (!req.params.containsKey(k)) {
				req.params.put(k, kv.length > 1 ? decode(kv[1]) : "");
			}
		}
		if (tail != null && !req.params.containsKey("jsonString")) {
			req.params.put("jsonString", tail);
		}
	}

	private static void readBodyParams(Request req) {
		String type = req.headers.get("content-type");
		if (type == null || req.body.length == 0) {
			return;
		}
		String lower = type.toLowerCase(Locale.ROOT);
		if (lower.startsWith("application/x-www-form-urlencoded")) {
			readParams(req, new String(req.body, StandardCharsets.UTF_8));
		} else if (lower.startsWith("multipart/")) {
			int b = lower.indexOf("boundary=");
			if (b < 0) {
				return;
			}
			String boundary = type.substring(b + 9).split(";")[0].trim();
			if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
				boundary = boundary.substring(1, boundary.length() - 1);
			}
			for (Part p : Multipart.parse(req.body, boundary)) {
				if (p.name == null) {
					continue;
				}
				req.parts.put(p.name, p);
				if (p.fileName == null && !req.params.containsKey(p.name)) {
					req.params.put(p.name, p.text());
				}
			}
		}
	}

	/** Percent-decodes as UTF-8; text that is not well-formed is returned as it came. */
	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static JsonObject tryParse(String text) {
		try {
			// Strict: a url-encoded object inside the JSON ({"moduleUpdate":%7B...%7D}) is decoded.
			return GSON.getAdapter(JsonObject.class).fromJson(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static String[] split(String path) {
		String p = path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.isEmpty() ? new String[0] : p.split("/+");
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (p.endsWith(".zip")) return "application/zip";
		return "application/octet-stream";
	}

	private static void write(OutputStream out, int code, Map<String, String> headers, byte[] body) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP/1.1 ").append(code).append(code == 200 ? " OK" : " Error").append("\r\n");
		for (Map.Entry<String, String> h : headers.entrySet()) {
			sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		sb.append("Content-Length: ").append(body.length).append("\r\n\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		if (c == -1 && line.size() == 0) {
			return null;
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			while (true) {
				String size = readLine(in);
				if (size == null) {
					break;
				}
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0) {
					readLine(in);
					break;
				}
				body.write(readN(in, n));
				readLine(in);
			}
		} else if (headers.containsKey("content-length")) {
			body.write(readN(in, Integer.parseInt(headers.get("content-length"))));
		}
		return body.toByteArray();
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("body ended early");
			}
			off += r;
		}
		return b;
	}
}
