/*
 * Groups four nested interfaces for view management through Android Handler messages, along with
 * the message codes they carry. A controller switches views and routes a Message to a view by
 * type. Navigation is given a controller and sends command messages. Content views build menus,
 * take handler messages and redraw the action bar. The outer class only holds these interfaces and
 * constants.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.base;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;

public class IViewManager {
	
	/**
	 * Lets a component receive its parent's Handler and expose its own, so messages can pass in
	 * both directions.
	 */
	public interface IHandlerNotify{
		public void setParentHandler(Handler handler);
		public Handler getHandler();
	}
	public interface IViewContents{		
		public void createOptionsMenu(Menu menu, MenuInflater inflater);
		public void sendHandlerMessage(Message msg);
		public void redrawActionbar(boolean isFull);
	}
	
	public interface IViewController{
		public void switchView(int type);
		public void sendMessageToView(int type, Message msg);
	}
	
	public interface IViewNavigation{
		public void setViewController(IViewController controller);
		public void sendCMDMessage(Message msg);		
	}

	/**
	 * Codes are grouped by ten-thousands: 10000s for refresh, wait, error and setup; 20000s for
	 * view switching and orientation; 30000s for groups; and 40000s for closing.
	 */
	public static final int VIEW_HANDLER_REFRESH_CREATE = 10000;
	public static final int VIEW_HANDLER_REFRESH_RESUME = 10001;
	public static final int VIEW_HANDLER_WAIT = 10002;
	public static final int VIEW_HANDLER_ERROR = 10003;
	public static final int VIEW_HANDLER_SENDDATA = 10004;
	public static final int VIEW_HANDLER_EMPTY = 10005;
	public static final int VIEW_HANDLER_COMPLETE_INIT_SCANVASVIEW = 10006;
	public static final int VIEW_HANDLER_CREATE_VIEWS = 10007;
	
	public static final int VIEW_HANDLER_SWITCHVIEW = 20000;
	public static final int VIEW_HANDLER_ORIENTATION_PORTRAIT_NOR = 20001;
	public static final int VIEW_HANDLER_ORIENTATION_LANDSCAPE_NOR = 20002;
	public static final int VIEW_HANDLER_ORIENTATION_PORTRAIT_REV = 20003;
	public static final int VIEW_HANDLER_ORIENTATION_LANDSCAPE_REV = 20004;

	
	public static final int VIEW_HANDLER_START_GROUP = 30000;	
	public static final int VIEW_HANDLER_END_GROUP = 30001;	
	
	public static final int VIEW_HANDLER_CLOSE_COURSE = 40000;
	public static final int VIEW_HANDLER_SAVE_AND_CLOSE_COURSE = 40001;
	public static final int VIEW_HANDLER_FINISH_ACTIVITY = 40002;
}
