// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.document;

/**
 * Thrown by SpenNoteDoc when a note file cannot be opened.
 */
public class SpenInvalidPasswordException extends Exception {
	private static final long serialVersionUID = 1L;

	public SpenInvalidPasswordException(String message) {
		super(message);
	}
}
