/*
 * Holds one row of the ungrouped-student edit list: a category flag, a category label and a
 * student. The chained setters each return this, and the getters read the values back.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

class UnGroupEditListData {
    private boolean mIsCategory;
    private String mCategory;
    private ImsStudentInfo mStudentInfoData;

    public UnGroupEditListData withIsCategory(boolean value) {
        mIsCategory = value;
        return this;
    }

    /**
     * This overload sets the category label that getCategory returns, not the boolean flag.
     */
    public UnGroupEditListData withIsCategory(String value) {
        mCategory = value;
        return this;
    }

    public UnGroupEditListData withStudentInfoData(ImsStudentInfo value) {
        mStudentInfoData = value;
        return this;
    }

    public boolean getIsCategory() {
        return mIsCategory;
    }

    public String getCategory() {
        return mCategory;
    }

    public ImsStudentInfo getStudentInfoData() {
        return mStudentInfoData;
    }
}
