/*
 * Holds the per-row data of a multi-level category list: id, name, layout id, clickable and
 * expanded flags, category type, path, two folder lists, parent id, week of year and year.
 * CommonTreeData reads the two flags once, when a node is built. Fields that no constructor sets
 * keep Java defaults (null, 0 or false) until a setter is called.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiLevelListBaseData {
	private String mId;
	private String mName;
	/**
	 * Backs both getPath/setPath and getCategoryPath/setCategoryPath, so the two pairs read and
	 * write the same value.
	 */
	private String categoryPath;
	private int mLayoutId;
	private boolean mBoolClickable;
	private boolean mBoolExpanded;
	private int mCategoryType;
	/**
	 * Folder names as plain strings, read through getCategoryFolderData. This list is separate
	 * from categoriesFolderDaa, and setting one does not change the other.
	 */
	private ArrayList<String> folderData;
	/**
	 * Read through getCategoriesFolderData and written through setCategoriesFolderDaa.
	 */
	private List<CategoriesFolderInfo> categoriesFolderDaa;
	private int parentId;
	private int weekofYear;
	private int year;
	
	

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeekofYear() {
		return weekofYear;
	}

	public void setWeekofYear(int weekofYear) {
		this.weekofYear = weekofYear;
	}

	public String getCategoryPath() {
		return categoryPath;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	/**
	 * Starts clickable and collapsed. The path, category type, folders, parent id, week and year
	 * stay unset.
	 */
	public MultiLevelListBaseData(String id, String name, int layoutId) {
		mId = id;
		mName = name;
		mLayoutId = layoutId;
		mBoolClickable = true;
		mBoolExpanded = false;
	}
	
	public MultiLevelListBaseData(String id, String name, int layoutId, boolean bClick, boolean isExpanded) {
		mId = id;
		mName = name;
		mLayoutId = layoutId;
		mBoolClickable = bClick;
		mBoolExpanded = isExpanded;
	}
	
	/**
	 * The only constructor that sets the path, week of year and year. The week comes before the
	 * year in the arguments.
	 */
	public MultiLevelListBaseData(String id, String name, String fullPath,  int layoutId, boolean bClick, boolean isExpanded, int weekofyear, int year) {
		mId = id;
		mName = name;
		categoryPath = fullPath;
		weekofYear = weekofyear;
		this.year = year;
		mLayoutId = layoutId;
		mBoolClickable = bClick;
		mBoolExpanded = isExpanded;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String Name) {
		mName = Name;
	}
	
	public String getPath() {
		return categoryPath;
	}
	
	public void setPath(String Path) {
		this.categoryPath = Path;
	}

	public int getCategoryType() {
		return mCategoryType;
	}

	public void setCategoryType(int Cate) {
		this.mCategoryType = Cate;
	}

	public int getLayoutId() {
		return mLayoutId;
	}

	public boolean getIsClickable() {
		return mBoolClickable;
	}

	/**
	 * A node already built from this data keeps its own copy of the flag, so this change reaches
	 * only nodes built afterwards.
	 */
	public void setClickableFlag(boolean flag) {
		mBoolClickable = flag;
	}

	public boolean getIsExpanded() {
		return mBoolExpanded;
	}

	public void setExpanedFlag(boolean flag) {
		mBoolExpanded = flag;
	}
	
	/**
	 * Stores the caller's list reference without copying it.
	 */
	public void setCategoryFolderData(ArrayList<String> x) {
		this.folderData = x;
	}
	
	public ArrayList<String> getCategoryFolderData() {
		return this.folderData;
	}
	
	public void setCategoriesFolderDaa(List<CategoriesFolderInfo> categoriesFolderDaa) {
		this.categoriesFolderDaa = categoriesFolderDaa;
	}
	
	public List<CategoriesFolderInfo> getCategoriesFolderData() {
		return this.categoriesFolderDaa;
	}
	
	public void setParentId(int x) {
		this.parentId = x;
	}
	
	public int getParentId() {
		return this.parentId;
	}

}
