/*
 * Provides comparators that order ImsStudentInfo lists by ID, name, leader status, assignment
 * index or online status. changeExecute picks one by SORT_TYPE_STUDENT and sorts the given list in
 * place. Text keys pass through StringUtil.replaceNull and are compared with a per-comparator
 * Collator for the default locale. Several comparators chain keys: a flag or the name first, then
 * the name or ID as a tie-breaker.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.Serializable;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImsStudentSort implements Serializable {
    private static final long serialVersionUID = (long) 1000001;

    public static enum SORT_TYPE_STUDENT {
        NAME, NAME_LEADER, ID, ASSIGN_INDEX, ONLINE
    }

    public static final Comparator<ImsStudentInfo> mComparatorStudentId = new Comparator<ImsStudentInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ImsStudentInfo student1, ImsStudentInfo student2) {
            return collator.compare(StringUtil.replaceNull(student1.getID()), StringUtil.replaceNull(student2.getID()));
        }
    };

    /**
     * Sorts by name first, then by ID for students whose names match.
     */
    public static final Comparator<ImsStudentInfo> mComparatorStudentName = new Comparator<ImsStudentInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ImsStudentInfo student1, ImsStudentInfo student2) {
            // The tie test uses exact String.equals while ordering uses the collator. Two names
            // that the collator ranks equal but that differ in characters are therefore not broken
            // by ID, and they compare as 0.
            if (StringUtil.replaceNull(student1.getName()).equals(
                    StringUtil.replaceNull(student2.getName()))) {
                return collator.compare(StringUtil.replaceNull(student1.getID()),
                        StringUtil.replaceNull(student2.getID()));
            } else {
                return collator.compare(StringUtil.replaceNull(student1.getName()),
                        StringUtil.replaceNull(student2.getName()));
            }
        }
    };

    /**
     * Leaders sort ahead of non-leaders. Within each group the order is by name alone, with no ID
     * tie-break, so students with equal names keep their input order under the stable
     * Collections.sort.
     */
    public static final Comparator<ImsStudentInfo> mComparatorLeaderStudentName = new Comparator<ImsStudentInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ImsStudentInfo student1, ImsStudentInfo student2) {
            if (student1.isLeader() != student2.isLeader()) {
                return student1.isLeader() ? -1 : 1;
            } else {
                return collator.compare(StringUtil.replaceNull(student1.getName()),
                        StringUtil.replaceNull(student2.getName()));
            }
        }
    };

    /**
     * Sorts ascending by assignment index. Integer.compareTo avoids the overflow that subtracting
     * far-apart values such as Integer.MIN_VALUE and 1 would give.
     */
    public static final Comparator<ImsStudentInfo> mComparatorAssignIndex = new Comparator<ImsStudentInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ImsStudentInfo lhs, ImsStudentInfo rhs) {
            return Integer.valueOf(lhs.getAssignIdx()).compareTo(
                    Integer.valueOf(rhs.getAssignIdx()));

        }
    };

    /**
     * Online students sort first, then by name, then by ID for equal names. For example, an
     * offline "A" against an online "Z" gives 1, so Z comes first despite the name order.
     */
    public static final Comparator<ImsStudentInfo> mComparatorOnline = new Comparator<ImsStudentInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ImsStudentInfo student1, ImsStudentInfo student2) {
            if (student1.isOnline() == student2.isOnline()) {
                if (StringUtil.replaceNull(student1.getName()).equals(
                        StringUtil.replaceNull(student2.getName()))) {
                    return collator.compare(StringUtil.replaceNull(student1.getID()),
                            StringUtil.replaceNull(student2.getID()));
                } else {
                    return collator.compare(StringUtil.replaceNull(student1.getName()),
                            StringUtil.replaceNull(student2.getName()));
                }
            } else {
                return student1.isOnline() ? -1 : 1;
            }
        }
    };

    /**
     * Sorts the given list in place with the comparator for sortType. Exceptions, including the
     * one from a null sortType in the switch, are logged and not rethrown.
     */
    public void changeExecute(SORT_TYPE_STUDENT sortType, List<ImsStudentInfo> studentList) {

        try {
            switch (sortType) {
            case NAME:
                Collections.sort(studentList, mComparatorStudentName);
                break;
            case NAME_LEADER:
                Collections.sort(studentList, mComparatorLeaderStudentName);
                break;
            case ID:
                Collections.sort(studentList, mComparatorStudentId);
                break;
            case ASSIGN_INDEX:
                Collections.sort(studentList, mComparatorAssignIndex);
                break;
            case ONLINE:
                Collections.sort(studentList, mComparatorOnline);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
