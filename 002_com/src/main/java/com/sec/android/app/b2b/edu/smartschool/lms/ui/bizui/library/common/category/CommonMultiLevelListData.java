/*
 * Builds the row data for one node of a multi-level category list by passing its arguments to the
 * MultiLevelListBaseData constructors and then filling the optional category type, folder names,
 * folder info list and parent id through the base setters. The shorter forms default to clickable
 * and collapsed, while the longer ones take both flags from the caller.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonMultiLevelListData extends MultiLevelListBaseData {
	/**
	 * Clickable is forced to true and expanded to false, so such a row starts collapsed and can be
	 * clicked.
	 */
	public CommonMultiLevelListData(String id, String name, int layoutId) {
		super(id, name, layoutId, true, false);
	}	
	/**
	 * outline and lessonDate are accepted but not stored.
	 */
	public CommonMultiLevelListData(String id, String name, int layoutId, String outline, String lessonDate) {
		super(id, name, layoutId, true, false);
	}
	public CommonMultiLevelListData(String id, String name, int layoutId, boolean bClick, boolean isExpanded) {
		super(id, name, layoutId, bClick, isExpanded);
	}
	/**
	 * The category type is set after the base constructor returns, so it stays 0 when one of the
	 * shorter constructors is used.
	 */
	public CommonMultiLevelListData(String id, String name, int layoutId, boolean bClick, boolean isExpanded, int CateType) {
		super(id, name, layoutId, bClick, isExpanded);
		setCategoryType(CateType);
	}
	
	/**
	 * The folder name list is stored by reference, so later changes by the caller show through
	 * getCategoryFolderData.
	 */
	public CommonMultiLevelListData(String id, String name, int layoutId, boolean bClick, boolean isExpanded, int CateType, ArrayList<String> Folder) {
		super(id, name, layoutId, bClick, isExpanded);
		setCategoryType(CateType);
		setCategoryFolderData(Folder);
	}
	
	/**
	 * This is the only constructor here that records the full path, week of year and year. Note
	 * the argument order: fullPath comes before layoutId, and weekofYear before year.
	 */
	public CommonMultiLevelListData(String id, String name, String fullPath, int layoutId, boolean bClick, boolean isExpanded, int CateType, List<CategoriesFolderInfo> folderData, int parentId, int weekofYear, int year) {
		super(id, name, fullPath, layoutId, bClick, isExpanded, weekofYear, year);
		setCategoryType(CateType);
		setCategoriesFolderDaa(folderData);
		setParentId(parentId);
	}

}
