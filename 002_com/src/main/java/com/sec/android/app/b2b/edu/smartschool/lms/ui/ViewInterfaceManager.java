/*
 * Shared message codes 10000 to 10004 and the interfaces that link content views, navigation views
 * and a controller. A navigation view is given an IViewController, which switches tabs and
 * delivers Messages to the view for a tab number; content views take Messages and back-key
 * actions.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.os.Message;

public class ViewInterfaceManager {
	
	public static final int VIEW_HANDLER_REFRESH = 10000;
	public static final int VIEW_HANDLER_WAIT = 10001;
	public static final int VIEW_HANDLER_ERROR = 10002;
	public static final int VIEW_HANDLER_SENDDATA = 10003;
	public static final int VIEW_HANDLER_EMPTY = 10004;
	
	public interface IContentView {
		void sendHandlerMessage(Message msg);
		void sendBackKeyAction();
	}
	
	public interface IContentViewMemuMode {
		int getContentViewMenuMode();
	}
	
	public interface IContentViewLauncherMdoe{
		boolean getContentViewLauncher();
	}
	
	public interface INavigationView {
		void sendCMDMessage(Message msg);
		void setViewController(IViewController viewController);
	}
	
	public interface IViewController {
		void switchView(int tabNum);
		void sendMessageToView(int tabNum,Message msg);
	}
}
