/*
 * Links a content view with its controller: the view receives the controller through
 * setViewController and posts Messages back to it, while the controller pushes Bundle data down
 * through sendMessageToView.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.os.Bundle;
import android.os.Message;

public class ViewInterfaceMgr
{
	public final static int MESSAGE_INSERT_QUESTION_IMAGE = 100;
	public final static int MESSAGE_INSERT_EXAMPLE_IMAGE = 101;
	public final static int MESSAGE_IMAGE_PATH = 102;

	public interface IViewController
	{
		public void sendHandlerMessage(Message msg);
	}
	
	public interface IContentView
	{
		public void setViewController(IViewController iViewController);
		public void sendMessageToView(Bundle msgData);
	}
};
