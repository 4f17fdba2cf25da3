package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.widget.actionbar;

/**
 * Listener interface to handle events related to messaging.
 */
public interface IMessageChangeListener {
	/**
	 * On message received 
	 */

	public void onMessageReceived(String teacherName,String messageText,String messageId);
	public void onReadMessage(int messageID);
	
}
