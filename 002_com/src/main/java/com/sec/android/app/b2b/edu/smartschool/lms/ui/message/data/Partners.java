package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.io.Serializable;

/**
 * Serializable entry for one partner: member id and name, a message item, a new-message count and
 * an image URL. MessageItem must be Serializable too, or serializing a Partners with a message set
 * fails.
 */
public class Partners implements Serializable {
	private int memberId;
	private String memberName;
	private MessageItem message;
	private int newMessageCount;
	private String imageUrl;
	
	/**
     * Get MemberID
     * @return MemberID
     */
	public int getMemberID() {
        return memberId;
    }

    /**
     * Set MemberID
     * @param memberId
     */
	public void setMemberID(int memberId) {
        this.memberId = memberId;
    }

    /**
     * Get MemberName
     * @return MemberName
     */
	public String getMemberName() {
        return memberName;
    }

    /**
     * Set MemberName
     * @param memberName
     */
	public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Get NewMessageCount
     * @return NewMessageCount
     */
	public int getNewMessageCount() {
        return newMessageCount;
    }

    /**
     * Set NewMessageCount
     * @param newMessageCount
     */
	public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    /**
     * Get MessageItem
     * @return MessageItem
     */
	public MessageItem getMessageItem() {
        return message;
    }

    /**
     * Set MessageItem
     * @param messageItem
     */
	public void setMessageItem(MessageItem messageItem) {
        this.message = messageItem;
    }

	/**
     * Get ImageUrl
     * @return ImageUrl
     */
	public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Set ImageUrl
     * @param imageUrl
     */
	public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
