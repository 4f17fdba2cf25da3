package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.message;

import java.io.Serializable;

/**
 * Message counters returned under "message".
 */
public class MessageInfo implements Serializable {

	private int newMessageTotal;

	public int getNewMessageTotal() {
		return newMessageTotal;
	}

}
