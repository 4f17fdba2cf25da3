/*
 * Sorts a caller-supplied list of folder entries in place by one of four keys chosen with the
 * SORT_BY constants, each key having its own static comparator. setList hands over the list, which
 * is sorted directly, so whoever else holds it sees the new order. updateContentsSortSpinnerMode
 * must come after setList, and a key outside the four constants leaves the order unchanged.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContentsFolderSort {

	public final int SORT_BY_TYPE = 0;
	public final int SORT_BY_SIZE = 1;
	public final int SORT_BY_TIME = 2;
	public final int SORT_BY_NAME = 3;
	
	
	protected ArrayList<ContentsFolderListData> dataList = null;
	protected ArrayList<ContentsFolderListData> folderList = null;

	public ContentsFolderSort() {
	}

	public void setList(ArrayList<ContentsFolderListData> contentsList) {
		this.dataList = contentsList;
	}

	/**
	 * The type sort builds a key from the content type modulo 4, then the extension (null becomes
	 * empty), then the file name, and compares keys with the default-locale Collator. For example,
	 * content type 5 with extension "pdf" and name "a" gives "1pdfa", so the type digit groups
	 * entries first.
	 */
	private static final Comparator<ContentsFolderListData> myComparatorTypeName = new Comparator<ContentsFolderListData>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(ContentsFolderListData obj1,
						   ContentsFolderListData obj2) {
			int sort = 1;
			String fileExtensionStr1 = (obj1.getfileExtension() == null) ? ("") : (obj1.getfileExtension());
			String fileExtensionStr2 = (obj2.getfileExtension() == null) ? ("") : (obj2.getfileExtension());
			String str1 = fileExtensionStr1 + "" + obj1.getfileName();
			String str2 = fileExtensionStr2 + "" + obj2.getfileName();
			str1 = (obj1.getContenttype() % 4) + str1;
			str2 = (obj2.getContenttype() % 4) + str2;

			if (fileExtensionStr1 == null && fileExtensionStr2 == null) {
				if (obj1.getContenttype() != obj2.getContenttype()) {
					if (obj2.getContenttype() >= obj1.getContenttype()) {
						sort = -1;
					}
					else {
						sort = 1;
					}
				}
				else {
					sort = collator.compare(obj1.getfileName().trim(), obj2.getfileName().trim());
				}
			}
			else if (fileExtensionStr1 == null) {
				sort = -1;
			}
			else if (fileExtensionStr2 == null) {
				sort = 1;
			}
			else {
				sort = collator.compare(str1.trim(), str2.trim());
			}
			return sort;
		}
	};

	/**
	 * The name sort puts entries without a name first, treats two nameless entries as equal, and
	 * orders the rest by Collator.
	 */
	private static final Comparator<ContentsFolderListData> myComparatorName = new Comparator<ContentsFolderListData>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(ContentsFolderListData obj1, ContentsFolderListData obj2) {
			int sort = 1;
			if (obj1.getfileName() == null && obj2.getfileName() == null) {
				sort = 0;
			}
			else if (obj1.getfileName() == null) {
				sort = -1;
			}
			else if (obj2.getfileName() == null) {
				sort = 1;
			}
			else {
				sort = collator.compare(obj1.getfileName(), obj2.getfileName());
			}
			return sort;
		}

	};
	/**
	 * The size sort is ascending by size, with ties broken by name and nameless entries placed
	 * first; a new Collator is fetched on each comparison.
	 */
	private static final Comparator<ContentsFolderListData> myComparatorSize = new Comparator<ContentsFolderListData>() {

		@Override
		public int compare(ContentsFolderListData obj1, ContentsFolderListData obj2) {
			int sort = 1;


			Collator collator = Collator.getInstance();

			if (obj1.getfileSize() == obj2.getfileSize()) {
				if (obj1.getfileName() == null && obj2.getfileName() == null) {
					sort = 0;
				}
				else if (obj1.getfileName() == null) {
					sort = -1;
				}
				else if (obj2.getfileName() == null) {
					sort = 1;
				}
				else {
					sort = collator.compare(obj1.getfileName(), obj2.getfileName());
				}

			}
			else {
				if (obj2.getfileSize() >= obj1.getfileSize()) {
					sort = -1;
				}
				else {
					sort = 1;
				}
			}

			return sort;

		}
	};

	/**
	 * The time sort puts newer creation dates first, because a positive difference maps to -1.
	 * Entries lacking a date come first, and two dateless entries are equal. The difference is
	 * reduced to -1, 0 or 1 before the int cast, so large gaps between timestamps cannot change
	 * the sign of the result.
	 */
	private static final Comparator<ContentsFolderListData> myComparatorTime = new Comparator<ContentsFolderListData>() {

		@Override
		public int compare(ContentsFolderListData obj1,
						   ContentsFolderListData obj2) {
			long sort = 0;

			if (obj1.getcreateDate() != null || obj2.getcreateDate() != null) {
				if (obj1.getcreateDate() == null) {
					sort = -1;
				}
				else if (obj2.getcreateDate() == null) {
					sort = 1;
				}
				else {
					sort = obj1.getcreateDate().getTime()
							- obj2.getcreateDate().getTime();
					if (sort > 0) {
						sort = -1;
					}
					else if (sort < 0) {
						sort = 1;
					}
				}
			}
			return (int) sort;
		}
	};


	/**
	 * The argument must match one of the SORT_BY constants, and dataList must already have been
	 * set.
	 */
	public void updateContentsSortSpinnerMode(int sort) {
		switch (sort) {
			case SORT_BY_TYPE:
				Collections.sort(dataList,
						myComparatorTypeName);
				break;
			case SORT_BY_SIZE:
				Collections
						.sort(dataList,
								myComparatorSize);
				break;
			case SORT_BY_TIME:
				Collections.sort(dataList,
						myComparatorTime);
				break;
			case SORT_BY_NAME:
				Collections.sort(dataList,
						myComparatorName);
				break;
			default:
				break;

		}
	}
}
