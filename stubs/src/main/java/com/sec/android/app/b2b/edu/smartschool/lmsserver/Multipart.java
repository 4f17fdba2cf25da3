package com.sec.android.app.b2b.edu.smartschool.lmsserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the LMS server stand-in (see LmsServer): splits a multipart/form-data body into its
 * parts (name, file name, content type, bytes).
 */
final class Multipart {

	private Multipart() {
	}

	static List<LmsServer.Part> parse(byte[] body, String boundary) {
		List<LmsServer.Part> parts = new ArrayList<LmsServer.Part>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			int end = next < 0 ? body.length : next;
			parts.add(part(body, start, end));
			pos = next;
		}
		return parts;
	}

	private static LmsServer.Part part(byte[] body, int start, int end) {
		int p = start;
		if (p < end && body[p] == '\r') p++;
		if (p < end && body[p] == '\n') p++;
		LmsServer.Part part = new LmsServer.Part();
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int headerEnd = indexOf(body, blank, p);
		if (headerEnd < 0 || headerEnd > end) {
			part.data = new byte[0];
			return part;
		}
		String headers = new String(body, p, headerEnd - p, StandardCharsets.UTF_8);
		for (String h : headers.split("\r\n")) {
			String lower = h.toLowerCase(Locale.ROOT);
			if (lower.startsWith("content-disposition:")) {
				part.name = attribute(h, "name");
				part.fileName = attribute(h, "filename");
			} else if (lower.startsWith("content-type:")) {
				part.contentType = h.substring(13).trim();
			}
		}
		int dataStart = headerEnd + 4;
		int dataEnd = end;
		if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
			dataEnd -= 2;
		}
		part.data = new byte[Math.max(0, dataEnd - dataStart)];
		System.arraycopy(body, dataStart, part.data, 0, part.data.length);
		return part;
	}

	private static String attribute(String header, String name) {
		for (String a : header.split(";")) {
			String t = a.trim();
			if (t.toLowerCase(Locale.ROOT).startsWith(name + "=")) {
				String v = t.substring(name.length() + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
