/*
 * Holds one message thread for a conversation list. It stores the other person's id, name, image
 * URL and group, the subject, a numeric date with a preformatted date string, the unread count, a
 * selection flag, the thread's messages and its last message. The full constructor and the setters
 * store each value exactly as given. Because of that, mDate and mStrDate are not kept in step
 * here, and neither are mLastMessage and mMessages. Whoever fills the object must set each pair
 * together.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.MessageItem;

import java.util.ArrayList;

public class ThreadInfo {
	private String mPersonId;
	private String mPersonName;
	private String mPersonImageURL;
	private String mSubject;
	/**
	 * The caller decides the unit of this numeric timestamp. Its display form is held separately
	 * in mStrDate and is not derived from it.
	 */
	private long mDate;
	private boolean mIsSelected;
	/**
	 * Set as given by the caller and never recounted from mMessages.
	 */
	private int mNewMessageCount;
	private String mStrDate;
	private String mPersonGroup;
	private ArrayList<MessageItem> mMessages;
	private MessageItem mLastMessage;
	
	public ThreadInfo() {
	}

	public ThreadInfo(String personId,
					  String personName,
					  String personImageURL,
					  String subject,
					  long date,
					  int newMessageCount,
					  boolean isSelected,
					  String sdate,
					  String personGroup,
					  MessageItem lastMessage,
					  ArrayList<MessageItem> messages) {
		mPersonId = personId;
		mPersonName = personName;
		mPersonImageURL = personImageURL;
		mSubject = subject;
		mDate = date;
		mNewMessageCount = newMessageCount;
		mIsSelected = isSelected;
		mStrDate = sdate;
		mPersonGroup = personGroup;
		mMessages = messages;
		mLastMessage = lastMessage;
	}
	
	public void setPersonId(String personId) {
		this.mPersonId = personId;
	}
	public String getPersonId() {
		return mPersonId;
	}

	public void setPersonName(String personName) {
		this.mPersonName = personName;
	}
	public String getPersonName() {
		return mPersonName;
	}

	public void setPersonImageURL(String personImageURL) {
		this.mPersonImageURL = personImageURL;
	}
	public String getPersonImageURL() {
		return mPersonImageURL;
	}

	public void setSubject(String subject) {
		this.mSubject = subject;
	}
	public String getSubject() {
		return mSubject;
	}

	public void setDate(long date) {
		this.mDate = date;
	}
	public long getDate() {
		return mDate;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.mNewMessageCount = newMessageCount;
	}
	public int getNewMessageCount() {
		return mNewMessageCount;
	}

	public void setIsSelected(boolean isSelected) {
		this.mIsSelected = isSelected;
	}
	public boolean getIsSelected() {
		return mIsSelected;
	}
	
	public void setStrDate(String strDate) {
		this.mStrDate = strDate;
	}
	public String getStrDate() {
		return mStrDate;
	}

	public void setPersonGroup(String personGroup) {
		this.mPersonGroup = personGroup;
	}
	public String getPersonGroup() {
		return mPersonGroup;
	}
	
	public void setLastMessages(MessageItem lastMessage){
		this.mLastMessage = lastMessage;
	}
	/**
	 * Returns the single MessageItem stored as the last message. The full list comes from
	 * getMessages.
	 */
	public MessageItem getLastMessages(){
		return mLastMessage;
	}
	
	/**
	 * Stores the list reference itself, so later changes the caller makes to that list show
	 * through getMessages.
	 */
	public void setMessages(ArrayList<MessageItem> messages){
		this.mMessages = messages;
	}
	
	public ArrayList<MessageItem> getMessages(){
		return mMessages;
	}
}
