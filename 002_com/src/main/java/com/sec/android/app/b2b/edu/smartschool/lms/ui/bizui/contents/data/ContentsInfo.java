package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data;

/**
 * These are public static ints that are not final. Any code can reassign them at runtime, and the
 * change affects every screen that reads them.
 */
public class ContentsInfo {

	
    /*===================================================== 
    ICON AND CONTENT OR FONT alpha
    ======================================================*/
    public static int VIDEO_ALPHA = 80;
    /**
     * Alpha uses the 0-255 range, where 255 is fully opaque. The 80 above draws at roughly 31
     * percent.
     */
    public static int CONTENT_ALPHA = 255;
    
    
	/*===================================================== 
	ICON GRID
	======================================================*/
	
	//VIDEO CONTENT ITEM ICON RELATED VARIABLE
	public static int VIDEO_ICON_GRID_LPOS= 2;
	public static int VIDEO_ICON_GRID_TPOS= 2;
	public static int VIDEO_ICON_GRID_RPOS= 4;
	public static int VIDEO_ICON_GRID_BPOS= 3;
	
	
	
	//DOC CONTENT ITEM ICON RELATED VARIABLE
	public static int DOC_ICON_GRID_LPOS = 63;
	public static int DOC_ICON_GRID_TPOS = 38;
	public static int DOC_ICON_GRID_RPOS = 65;
	public static int DOC_ICON_GRID_BPOS = 38;
	
	//APP CONTENT ITEM ICON RELATED VARIABLE
	public static int APP_ICON_GRID_LPOS = 63;
	public static int APP_ICON_GRID_TPOS = 25;
	public static int APP_ICON_GRID_RPOS = 65;
	public static int APP_ICON_GRID_BPOS = 38;
	
	//APP & DOC CONTENT ITEM ICON RELATED VARIABLE
	public static int APP_ICON_GRID_WIDTH = 72;
	public static int APP_ICON_GRID_HEIGHT = 72;
	
	/**
	 * App and doc grid icons share 72x72 but are separate fields, so changing one leaves the other
	 * as it is.
	 */
	public static int DOC_ICON_GRID_WIDTH = 72;
	public static int DOC_ICON_GRID_HEIGHT = 72;
	
	
	
	//VIDEO & DEFAULT CONTENT ITEM ICON RELATED VARIABLE
	public static int VIDEO_ICON_GRID_WIDTH = 206;
	public static int VIDEO_ICON_GRID_HEIGHT = 160;
	
	/**
	 * The default grid size matches the video grid size, 206x160, but is an independent field.
	 */
	public static int DEFAULT_ICON_GRID_WIDTH = 206;
	public static int DEFAULT_ICON_GRID_HEIGHT = 160; 

	/*===================================================== 
	ICON LIST
	======================================================*/
	
	//APP CONTENT ITEM ICON RELATED VARIABLE
	public static int APP_ICON_LIST_WIDHT = 80;
	/**
	 * The matching width field is named APP_ICON_LIST_WIDHT, and references must use that exact
	 * name.
	 */
	public static int APP_ICON_LIST_HEIGHT = 80;
	
	//DOC CONTENT ITEM ICON RELATED VARIABLE
	public static int CONTENT_ICON_LIST_WIDTH = 89;
	public static int CONTENT_ICON_LIST_HEIGHT = 66;
	
	//VIDEO & DEFAULT CONTENT ITEM ICON RELATED VARIABLE
	public static int DEFAULT_ICON_LIST_LPOS = 0;
	public static int DEFAULT_ICON_LIST_TPOS = 17;
	public static int DEFAULT_ICON_LIST_RPOS = 10;
	public static int DEFAULT_ICON_LIST_BPOS = 15;
	
	
	public static int DOC_ICON_LIST_LPOS = 0;
	public static int DOC_ICON_LIST_TPOS = 11;
	public static int DOC_ICON_LIST_RPOS = 20;
	public static int DOC_ICON_LIST_BPOS = 9;
	
	/**
	 * This doc list size, 80x80, is separate from the 89x66 CONTENT_ICON_LIST values above.
	 */
	public static int DOC_ICON_LIST_WIDTH = 80;
	public static int DOC_ICON_LIST_HEIGHT = 80;
	
	

}
