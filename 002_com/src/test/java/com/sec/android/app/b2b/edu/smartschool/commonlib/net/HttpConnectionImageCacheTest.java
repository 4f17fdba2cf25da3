/*
 * Runs a local HTTP server that sends an ETag with every answer and replies 304 with no body when
 * If-None-Match carries that tag, otherwise 200 with the bytes. The same URL is requested twice
 * through one HttpConnection. Both calls must return the same bytes, and the recorded statuses
 * show that the second came from the kept copy.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** An image with an ETag is kept; when the server answers 304 the kept image is returned. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectionImageCacheTest {

	private HttpServer server;

	@After
	public void tearDown() {
		// The server is created inside the test and stopped here with no delay.
		server.stop(0);
	}

	@Test
	public void anImageIsServedFromTheCacheOnNotModified() throws Exception {
		byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		List<Integer> answers = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			boolean same = "\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"));
			answers.add(same ? 304 : 200);
			exchange.getResponseHeaders().set("ETag", "\"v1\"");
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			if (same) {
				// A length of -1 sends the headers with no body.
				exchange.sendResponseHeaders(304, -1);
			} else {
				exchange.sendResponseHeaders(200, image.length);
				exchange.getResponseBody().write(image);
			}
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";

		HttpConnection conn = new HttpConnection();
		conn.setContext(RuntimeEnvironment.getApplication());
		assertArrayEquals(image, (byte[]) conn.doRequest(MethodType.GET, url));
		assertArrayEquals(image, (byte[]) conn.doRequest(MethodType.GET, url));
		// 200 then 304 proves that the client sent back the ETag from the first answer.
		assertEquals(List.of(200, 304), answers);
	}
}
