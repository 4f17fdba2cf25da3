/*
 * Builds flat category lists for a local library view and delivers each one to a parent Handler as
 * a Message. The time view makes one root per year from the time-contents manager, then one child
 * per week entry whose parent ID equals that year. The storage view makes a single root (ID 1,
 * parent -1), then one entry per FileInfo from the file manager singleton. Both request methods
 * pass the list to sendMessageToHandler, so setParentHandler must be called before any request.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.locallib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsTimeContentsManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.TimeContents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LibraryLocalContents implements LibraryInterfaceManager.ILibraryLocalCommand{
	/**
	 * Values placed in Message.what so the parent handler can tell which kind of list arrived.
	 */
	private final static int HANDLER_UPDATE_EXSDCARD_CATEGORY_LIST = 2007;
	private final static int HANDLER_UPDATE_SDCARD_CATEGORY_LIST = 2006;
	private final static int HANDLER_UPDATE_TIME_CATEGORY_LIST = 2009;

	/**
	 * Receives every built list; it stays null until setParentHandler runs, and a request made
	 * before that throws a NullPointerException when the message is sent.
	 */
	private Handler mParentHandler;

	private Context mContext = null;

	public LibraryLocalContents(Context context) {
		mContext = context;
	}
	
	public void setParentHandler(Handler mHandler){
		mParentHandler = mHandler;
	}
	
	/**
	 * The built list travels in msg.obj, categoryType in arg1 and parentCategoryId in arg2, and
	 * categoryType is also stamped on every entry as its category type.
	 */
	public void requestCategoryTimeList(String fullpath,int parentCategoryId,int categoryType){
		List<ContentsCategoriesInfo> categoryInfo = getContentTimeContentsData(fullpath,parentCategoryId, categoryType);
		sendMessageToHandler(HANDLER_UPDATE_TIME_CATEGORY_LIST, categoryInfo,categoryType,parentCategoryId);
	}
	
	public void requestCategoryList(String fullPath,int parentCategoryId,int categoryType){
		List<ContentsCategoriesInfo> categoryInfo = getContentLocalContentsData(fullPath,parentCategoryId, categoryType);
		// Only type 3 is reported with the SDCARD code; every other type value goes out with the
		// EXSDCARD code.
		if(categoryType == 3)
			sendMessageToHandler(HANDLER_UPDATE_SDCARD_CATEGORY_LIST, categoryInfo,categoryType,parentCategoryId);
		else
			sendMessageToHandler(HANDLER_UPDATE_EXSDCARD_CATEGORY_LIST, categoryInfo,categoryType,parentCategoryId);
	}
	
	/**
	 * Returns the year roots first and the week children after them, so a consumer can resolve
	 * each child's parent from earlier entries.
	 */
	private List<ContentsCategoriesInfo> getContentTimeContentsData(String fullPath,int parentId, int storage){
		List<ContentsCategoriesInfo> contentPublicCategories = new ArrayList<ContentsCategoriesInfo>();
		List<Integer> mParentContents = LocalContentsTimeContentsManager.getInstance().getTimeYearList();
		for (Integer categoryInfo : mParentContents) {
			ContentsCategoriesInfo root = new ContentsCategoriesInfo();
			// The root name is the year's digits followed by the localized year suffix, and the
			// root ID is the year itself, which the week entries below use as their parent ID.
			root.setCategoryName(new StringBuilder().append(categoryInfo).append(mContext.getResources().getString(R.string.library_timeview_year)).toString());
			root.setCategoryPath(""+categoryInfo);
			root.setYear(categoryInfo);
			// Week -1 and parent -1 mark these entries as top-level year nodes rather than week
			// nodes.
			root.setWeekofYear(-1);
			root.setCategoryType(storage);
			root.setCreateDatetime("2013-01-03T12:07:53+0900");
			root.setParentCategoryId(-1);
			root.setOrderNo(1);
			root.setID(categoryInfo);
			contentPublicCategories.add(root);
		}

		Map<String,TimeContents> childTimeContents = LocalContentsTimeContentsManager.getInstance().getTimeNavigationContentsList();
		// Week entries come out in the map's iteration order; each gets setOrderNo(1) like the
		// roots, so order number does not rank them.
		for (Map.Entry<String,TimeContents> entryset : childTimeContents.entrySet()){
			String contentskey = entryset.getKey();
			int year = childTimeContents.get(contentskey).year;
			int weekofYear=childTimeContents.get(contentskey).weekofYear;
			int id = childTimeContents.get(contentskey).id;
			ContentsCategoriesInfo Public1Depth = new ContentsCategoriesInfo();
			Public1Depth.setCategoryName(LocalContentsTimeContentsManager.getInstance().getWeekofYearName(mContext,year,weekofYear));
			Public1Depth.setYear(year);
			// The path is the year's digits directly followed by the week's digits, with no
			// separator.
			Public1Depth.setCategoryPath(""+year+weekofYear);
			Public1Depth.setWeekofYear(weekofYear);
			Public1Depth.setCategoryType(storage);
			Public1Depth.setCreateDatetime("2013-02-25T05:33:18+0900");
			Public1Depth.setParentCategoryId(year);
			Public1Depth.setID(id);
			Public1Depth.setOrderNo(1);
			contentPublicCategories.add(Public1Depth);
		}
		return contentPublicCategories;
	}
	
	
	
	/**
	 * The root entry is built first with ID 1 and parent -1; file entries carry their own IDs and
	 * parent IDs so the receiver can rebuild the tree.
	 */
	private List<ContentsCategoriesInfo> getContentLocalContentsData(String fullPath,int parentId, int storage){
		List<ContentsCategoriesInfo> contentsdCardCategories = new ArrayList<ContentsCategoriesInfo>();
		if(storage == 3 ){
			ContentsCategoriesInfo root = new ContentsCategoriesInfo();
			// For type 3 the root name depends on the stand-alone flag via getCategoryName; any
			// other type always uses the root storage directory name.
			root.setCategoryName(getCategoryName());
			root.setCategoryPath(fullPath);
			root.setCategoryType(storage);
			root.setCreateDatetime("2013-01-03T12:07:53+0900");
			root.setParentCategoryId(-1);
			root.setOrderNo(1);
			root.setID(1);
			contentsdCardCategories.add(root);
		}else{
			ContentsCategoriesInfo root = new ContentsCategoriesInfo();
			root.setCategoryName(LocalLibraryInfo.ROOT_STORAGE_DIRECTOY_NAME);
			root.setCategoryPath(fullPath);
			root.setCategoryType(storage);
			root.setCreateDatetime("2013-01-03T12:07:53+0900");
			root.setParentCategoryId(-1);
			root.setOrderNo(1);
			root.setID(1);
			contentsdCardCategories.add(root);
		}
		List<FileInfo> localFileList = LocalContentsFileManager.getInstance().getNavigationCategoryList();
		// Holding the list's monitor while iterating keeps out only writers that also synchronize
		// on this same list object.
		synchronized(localFileList) {
			for (FileInfo f : localFileList) {
				ContentsCategoriesInfo content = new ContentsCategoriesInfo();
				content.setCategoryName(f.getFileName());
				content.setCategoryPath(f.getFilePath());
				content.setCategoryType(storage);
				content.setCreateDatetime("2013-02-25T05:33:18+0900");
				content.setParentCategoryId(f.getFileParentId());
				content.setOrderNo(1);
				content.setID(f.getFileId());
				contentsdCardCategories.add(content);
			}
			return contentsdCardCategories;
		}
	}

	/**
	 * These IDs live in the file manager singleton, so a value set here is seen by every other
	 * user of that singleton.
	 */
	public int getsdCardLocalID(){
		return LocalContentsFileManager.getInstance().getsdCardID();
	}

	public int getExsdCardLocalID(){
		return LocalContentsFileManager.getInstance().getExsdCardID();
	}
	public void setsdCardLocalID(int sdCardID){
		LocalContentsFileManager.getInstance().setsdCardID(sdCardID);
	}
	public void setExsdCardLocalID(int ExsdCardID){
		LocalContentsFileManager.getInstance().setExsdCardID(ExsdCardID);
	}
	
	/**
	 * A new Message is built for every send, so sends never share a Message object.
	 */
	private void sendMessageToHandler(int event,Object obj,int arg1,int arg2){
		Message msg = new Message();
		msg.what = event;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mParentHandler.sendMessage(msg);
	}
	
	public String getCategoryName(){
		String categoryName = "";
		if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS){
			categoryName = LocalLibraryInfo.ROOT_STORAGE_DIRECTOY_NAME;
		}else{
			categoryName = LocalLibraryInfo.TOP_PATH_NAME;
		}
		return categoryName;
	}
	
}
