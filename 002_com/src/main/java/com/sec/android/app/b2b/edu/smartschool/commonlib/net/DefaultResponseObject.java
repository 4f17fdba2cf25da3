package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

/**
 * The envelope every edu-ws reply carries, read by Gson before the reply reaches its listener.
 * Fields the body lacks keep their defaults (null, and 0 for resultCode).
 */
public class DefaultResponseObject {
	private int resultCode;
	private String resultMessage;
	private String sessionId;
	private String responseId;

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getResponseId() {
		return responseId;
	}
}
