/*
 * Sorts lists of ImsGroupInfo in place by name or by ID, chosen through the SORT_TYPE_GROUP value
 * passed to changeExecute. Each comparator holds its own Collator for the default locale, so
 * ordering follows locale rules rather than raw character codes.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.Serializable;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImsGroupSort implements Serializable {

    public static enum SORT_TYPE_GROUP {
        NAME, ID
    }

    public static final Comparator<ImsGroupInfo> mComparatorGroupName = new Comparator<ImsGroupInfo>() {
        // The Collator is created once, when the class initialises its static fields, so it keeps
        // the default locale of that moment.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ImsGroupInfo group1, ImsGroupInfo group2) {
            return collator.compare(StringUtil.replaceNull(group1.getName()), StringUtil.replaceNull(group2.getName()));

        }
    };

    public static final Comparator<ImsGroupInfo> mComparatorGroupId = new Comparator<ImsGroupInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ImsGroupInfo group1, ImsGroupInfo group2) {
            return collator.compare(StringUtil.replaceNull(group1.getID()), StringUtil.replaceNull(group2.getID()));
        }
    };

    /**
     * Sorts the caller's list in place. Any exception, including the NullPointerException a null
     * sortType raises in the switch, is logged and swallowed, so callers get no signal that
     * sorting failed.
     */
    public void changeExecute(SORT_TYPE_GROUP sortType, List<ImsGroupInfo> list) {

        try {
            switch (sortType) {
            case NAME:
                Collections.sort(list, mComparatorGroupName);
                break;
            case ID:
                Collections.sort(list, mComparatorGroupId);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
