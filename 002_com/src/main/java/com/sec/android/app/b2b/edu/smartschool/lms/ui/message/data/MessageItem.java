package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.io.Serializable;

/**
 * One message of a conversation. sendDatetime is the send time in milliseconds since the epoch, as
 * the server sends it. isFirstOfDate is worked out on the device: it marks the first message of a
 * day, above which the list shows a date separator.
 */
public class MessageItem implements Serializable {

	private int messageId;
	private int senderId;
	private int receiverId;
	private String bodyText;
	private long sendDatetime;
	private boolean isFirstOfDate;

	public MessageItem() {
	}

	public MessageItem(int messageId, int senderId, int receiverId, String bodyText, long sendDatetime, boolean isFirstOfDate) {
		this.messageId = messageId;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.bodyText = bodyText;
		this.sendDatetime = sendDatetime;
		this.isFirstOfDate = isFirstOfDate;
	}

	public int getMessageId() {
		return messageId;
	}

	public int getsenderId() {
		return senderId;
	}

	public String getBodyText() {
		return bodyText;
	}

	public long getSendDatetime() {
		return sendDatetime;
	}

	public boolean getIsFirstOfDate() {
		return isFirstOfDate;
	}

	public void setIsFirstOfDate(boolean isFirstOfDate) {
		this.isFirstOfDate = isFirstOfDate;
	}
}
