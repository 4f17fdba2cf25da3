package com.sec.android.b2b.crm.crashlogger.acrareporter.sender;

/**
 * A crash report could not be delivered.
 */
public class ReportSenderException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportSenderException(String message) {
		super(message);
	}

	public ReportSenderException(String message, Throwable cause) {
		super(message, cause);
	}
}
