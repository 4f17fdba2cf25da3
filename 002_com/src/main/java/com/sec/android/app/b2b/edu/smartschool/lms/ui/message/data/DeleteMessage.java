/*
 * A serializable holder for one message id, set and read through its two accessors.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.io.Serializable;

public class DeleteMessage implements Serializable {
	private int messageId;
	
	public int getmessageId(){
		return messageId;
	}
	
	public void setmessageId(int messageId){
		this.messageId = messageId;
	}
}
