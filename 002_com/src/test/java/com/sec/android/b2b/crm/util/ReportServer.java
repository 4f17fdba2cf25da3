package com.sec.android.b2b.crm.util;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test support: a report server on loopback that the system property crm.server points the
 * uploads at. It keeps each request as "path\nbody" and answers with the status set.
 */
public final class ReportServer implements AutoCloseable {

	public volatile int status = 200;
	private final HttpServer server;
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	public ReportServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			requests.add(exchange.getRequestURI().getPath() + "\n" + body.toString("UTF-8"));
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** The next request, or null when none came within 20 seconds. */
	public String next() throws InterruptedException {
		return requests.poll(20, TimeUnit.SECONDS);
	}

	public boolean isIdle() {
		return requests.isEmpty();
	}

	@Override
	public void close() {
		System.clearProperty(HttpUtil.SERVER_PROPERTY);
		server.stop(0);
	}
}
