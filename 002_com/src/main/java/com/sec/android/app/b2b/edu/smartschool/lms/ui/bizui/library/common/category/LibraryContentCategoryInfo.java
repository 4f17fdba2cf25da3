package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category;

import java.util.List;

public class LibraryContentCategoryInfo {
	/**
	 * Static field, so each new instance replaces the list for every instance. A null list makes
	 * hasCategory throw.
	 */
	private static List<CommonTreeData> mRootCommonTreeDataList;

	public LibraryContentCategoryInfo(List<CommonTreeData> rootCommonTreeDataList) {
		mRootCommonTreeDataList = rootCommonTreeDataList;
	}

	public boolean hasCategory() {
		return mRootCommonTreeDataList.size() != 0;
	}

	public List<CommonTreeData> getRootCommonTreeDataList() {
		return mRootCommonTreeDataList;
	}

}
