/*
 * A serializable pair of receiver id and body text for one new message, set and read through plain
 * accessors.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.io.Serializable;

public class CreateMessage implements Serializable {
	private int receiverId;
	private String bodyText;
	
	public String getBodyText(){
		return bodyText;
	}
	
	public void setBodyText(String bodyText){
		this.bodyText = bodyText;
	}
	
	public int getReceiverId(){
		return receiverId;
	}
	
	public void setReceiverId(int id){
		this.receiverId = id;
	}
}
