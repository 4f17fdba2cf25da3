/*
 * Flattens category-member mappings into the name-sorted row list that StudentsAdapter displays.
 * Each member of each category becomes one row, and it is pre-checked when its member id is a key
 * of the previous-selection map; a category whose member list is null becomes a single row with no
 * member. The list is built into a static field, which getStudentDataInfo guards by being
 * synchronized; calling makeCategoryListData directly has no such lock. Both comparators order
 * names with the default-locale Collator after trimming, and put nulls first.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategoryMappings;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentCategoryMappingObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StudentsListDataFactory {

	/**
	 * Replaced by a new list on each build, so a list returned earlier is not changed by later
	 * builds.
	 */
	private static List<StudentCategoryMappingObject> mStudentsList;

	/**
	 * Returns null when either argument is null. An empty map is accepted and simply checks no
	 * row.
	 */
	public static synchronized List<StudentCategoryMappingObject> getStudentDataInfo(List<StudentCategoryMappings> mStudenCategoryMappings, Map<Integer, StudentCategoryMappingObject> previousSeletedData) {
		List<StudentCategoryMappingObject> categoryListData = null;

		if (mStudenCategoryMappings != null && previousSeletedData != null) {
			makeCategoryListData(mStudenCategoryMappings, previousSeletedData);

			categoryListData = mStudentsList;
		}
		return categoryListData;
	}

	public static void makeCategoryListData(List<StudentCategoryMappings> studentCategoryMapping, Map<Integer, StudentCategoryMappingObject> previousSeletedData) {

		mStudentsList = new ArrayList<StudentCategoryMappingObject>();

		for (StudentCategoryMappings studentCategory : studentCategoryMapping) {

			if (studentCategory.getMembers() != null) {
				for (Member cateMember : studentCategory.getMembers()) {
					StudentCategoryMappingObject studentListData;

					// Selection is matched by member id alone. If the map holds 7, member 7 is
					// checked in every category that lists it, and a member in two categories
					// gives two rows.
					if (previousSeletedData != null && previousSeletedData.containsKey(cateMember.getMemberId())) {
						studentListData = new StudentCategoryMappingObject(studentCategory.getCategoryId(),
								studentCategory.getCategoryType(), studentCategory.getName(), studentCategory.getMembers(),
								cateMember.getMemberId(), cateMember.getLoginId(), cateMember.getName(), cateMember.getLanguage(), cateMember.getImageUrl());
						studentListData.setChecked(true);
					} else {
						studentListData = new StudentCategoryMappingObject(studentCategory.getCategoryId(),
								studentCategory.getCategoryType(), studentCategory.getName(), studentCategory.getMembers(),
								cateMember.getMemberId(), cateMember.getLoginId(), cateMember.getName(), cateMember.getLanguage(), cateMember.getImageUrl());
					}

					mStudentsList.add(studentListData);
				}
			}

			// Only a null member list yields the placeholder row. An empty, non-null list adds no
			// row at all.
			if (studentCategory.getMembers() == null) {
				StudentCategoryMappingObject studentListData = new StudentCategoryMappingObject(
						studentCategory.getCategoryId(), studentCategory.getCategoryType(), studentCategory.getName(),
						studentCategory.getMembers());
				mStudentsList.add(studentListData);
			}
		}

		// Placeholder rows have no member name, so this comparator sorts them ahead of every named
		// row.
		Collections.sort(mStudentsList, myComparatorStudentName);
	}
	
	/**
	 * Collator gives locale-aware order, and trimming stops leading spaces from moving a name.
	 */
	public static final Comparator<StudentCategoryMappingObject> myComparatorStudentName = new Comparator<StudentCategoryMappingObject>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(StudentCategoryMappingObject object1, StudentCategoryMappingObject object2) {
			if (object1.getMemberName() == null && object2.getMemberName() == null) {
				return 0;
			} else if (object1.getMemberName() == null) {
				return -1;
			} else if (object2.getMemberName() == null) {
				return 1;
			} else {
				return collator.compare(object1.getMemberName().trim(), object2.getMemberName().trim());
			}
		}
	};

	/**
	 * Same ordering applied to section letters, used by StudentsAdapter.setData so the sections
	 * follow the row order.
	 */
	public static final Comparator<String> myComparatorFastScrollViewStudentName = new Comparator<String>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(String object1, String object2) {
			if (object1 == null && object2 == null) {
				return 0;
			} else if (object1 == null) {
				return -1;
			} else if (object2 == null) {
				return 1;
			} else {
				return collator.compare(object1.trim(), object2.trim());
			}
		}
	};
	
}
