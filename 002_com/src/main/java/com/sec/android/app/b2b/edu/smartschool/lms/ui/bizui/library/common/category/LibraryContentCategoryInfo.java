package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category;

import java.util.List;

public class LibraryContentCategoryInfo {
	/**
	 * Instance field, so each instance keeps its own list. A null list makes
	 * hasCategory throw.
	 */
	private List<CommonTreeData> mRootCommonTreeDataList;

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
