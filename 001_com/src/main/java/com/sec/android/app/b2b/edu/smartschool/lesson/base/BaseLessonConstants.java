/*
 * Gathers the integer codes for the lesson screens in separate numeric blocks: file-share and
 * close-content notifications, student-group notifications, screen actions, toolbar actions,
 * view-creation actions, and layout states. The class holds only constants and no state, so codes
 * from different blocks can be told apart by value alone.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.base;

public class BaseLessonConstants{
	
	/**
	 * File-share codes sit just above the base 10000 and run from 10001 to 10007, but they are
	 * declared out of numeric order, so check every one of them before choosing a new value.
	 */
	public static final int NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE = 10002;
	public static final int NOTIFY_FILESHARE_TEACHER_RECEIVE_FILE = 10001;
	public static final int NOTIFY_FILESHARE_SENDCOMPLETE = 10003;
	public static final int NOTIFY_TOAST_MSG = 10004;
	public static final int NOTIFY_FILESHARE_SEND_DONE = 10005;
	public static final int NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER = 10007;

	/**
	 * Code 10006 also belongs to this block even though its name has no file-share prefix.
	 */
	public static final int NOFITY_FILESHARE_BASE = 10000;
	public static final int NOTIFY_CLOSECONTENT_FILECHANGED = 10006;
	
	/**
	 * Student-group codes count up from 200000 to 200006, well clear of every other block in this
	 * class.
	 */
	public static final int NOTIFY_STUDENTGROUP_BASE = 200000;
	public static final int NOTIFY_STUDENTGROUP_START_LARGECANVAS = 200001;
	public static final int NOTIFY_STUDENTGROUP_STOP_LARGECANVAS = 200002;
	public static final int NOTIFY_STUDENTGROUP_START_GROUPREPORT = 200003;
	public static final int NOTIFY_STUDENTGROUP_STOP_GROUPREPORT = 200004;
	public static final int NOTIFY_STUDENTGROUP_RECEIVE_STOP_GROUPREPORT = 200005;
	public static final int NOTIFY_STUDENTGROUP_RECEIVE_ASSIGN_NUMBER = 200006;

	/**
	 * Screen action codes run from 1000 to 1010 and stay below the view-creation block that starts
	 * at 2000; adding past 1999 would collide with it.
	 */
	public static final int ACTION_START_WHITEBOARDSHARE_CONTENT = 1000;
	public static final int ACTION_START_WHITEBOARDSHARE_WHITEBOARD = 1001;
	public static final int ACTION_OPEN_CONTENTS = 1002;
	public static final int ACTION_SHOW_WHITEBOARD = 1003;
	public static final int ACTION_UPDATE_FILESHARESTATUS_CONTENT = 1004;
	public static final int ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD = 1005;
	public static final int ACTION_ORIENTATION_ZOOM_PORTRAIT = 1006;
	public static final int ACTION_ORIENTATION_ZOOM_LANDSCAPE = 1007;
	public static final int ACTION_SENDDATA_FOR_WHITEBOARDSHARE = 1008;
	public static final int ACTION_ACTIONBAR_REDRAW = 1009;
	public static final int ACTION_ADD_FILES = 1010;
	
	
	/**
	 * Toolbar codes fill 50000 to 50008, and no other constant here falls in that range.
	 */
	public static final int ACTION_ID_TOOLBAR_OPEN = 50000;
	public static final int ACTION_ID_TOOLBAR_CLOSE = 50001;
	public static final int ACTION_ID_TOOLBAR_POINTER = 50002;
	public static final int ACTION_ID_TOOLBAR_TEXT = 50003;
	public static final int ACTION_ID_TOOLBAR_PEN = 50004;
	public static final int ACTION_ID_TOOLBAR_ERASER = 50005;
	public static final int ACTION_ID_TOOLBAR_BACKGROUND = 50006;
	public static final int ACTION_ID_TOOLBAR_UNDO = 50007;
	public static final int ACTION_ID_TOOLBAR_REDO = 50008;
	
	
	/**
	 * View-creation codes run from 2000 to 2003.
	 */
	public static final int ACTION_CREATE_WHITEBOARD_VIEW = 2000;
	public static final int ACTION_CREATE_CONTENTS_VIEW = 2001;
	public static final int ACTION_SAVE_CONTENTS_STUDNENT = 2002;
	public static final int ACTION_INITIALIZE_VIEWS = 2003;
	
	/**
	 * Layout states are small values from 0, meaning no layout, up to 5.
	 */
	public static final int VIEW_LAYOUT_NONE = 0;
	public static final int VIEW_LAYOUT_CONTENTS_OPENED = 1;
	public static final int VIEW_LAYOUT_WHITEBOARD_OPENED = 2;
	public static final int VIEW_LAYOUT_GROUP_WHITEBOARD_OPENED = 3;
	public static final int VIEW_LAYOUT_LARGECANVAS_WHITEBOARD_OPENED = 4;
	public static final int VIEW_LAYOUT_GROUPREPORT_WHITEBOARD_OPENED = 5;
	
}
