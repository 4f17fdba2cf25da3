/*
 * Holds the remote host and port for building requests, along with a protocol boundary value that
 * is fixed at construction. Subclasses decide the HTTP method and build the request string for
 * each command. Request pairs a URL with its method.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;

public abstract class AbstractRequestMaker {

	private String remoteIP; // IP or domain
	/**
	 * Stays at 80 until changeURL or setRemotePort sets another value.
	 */
	private int remotePort = DEFAULT_PORT;

	private static final int DEFAULT_PORT = 80;
	private static final int HTTPS_PORT = 443;

	/**
	 * The -1 initializer is always replaced by the constructor argument.
	 */
	private int networkProtocolBoundary = -1;

	protected AbstractRequestMaker(int networkProtocolBoundary) {
		this.networkProtocolBoundary = networkProtocolBoundary;
	}

	public void changeURL(String remoteIP, int port) {
		setRemoteIP(remoteIP);
		setRemotePort(port);
	}

	public void setRemoteIP(String domain) {
		remoteIP = domain;
	}

	public String getRemoteIP() {
		return this.remoteIP;

	}

	/**
	 * Only reports 443; it does not change remotePort.
	 */
	public static int getHttpsPort() {
		return HTTPS_PORT;
	}

	public void setRemotePort(int port) {
		remotePort = port;
	}

	public int getRemotePort() {
		return remotePort;

	}

	public int getNetworkProtocolBoundary() {
		return networkProtocolBoundary;
	}

	public abstract MethodType getMethodType(int command);

	protected abstract String makeRequest(int command, RequestParam param);

	/**
	 * Request is a non-static inner class, so it can only be created through a request maker
	 * instance.
	 */
	public class Request {
		private MethodType methodType;
		private String url;

		public Request(String url, MethodType methodType) {
			this.setUrl(url);
			this.setMethodType(methodType);
		}

		public void setMethodType(MethodType methodType) {
			this.methodType = methodType;
		}

		public MethodType getMethodType() {
			return methodType;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
