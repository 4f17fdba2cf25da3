/*
 * Groups a course id and a name with a list of ImsStudentInfo. The constructor fills all three
 * fields, and the accessors replace or return them directly.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.util.ArrayList;

public class ImsGroupInfo {

    private int mCourseId;
    private String mName;
    private ArrayList<ImsStudentInfo> mImsStudentInfos;

    public ImsGroupInfo(int id, String name, ArrayList<ImsStudentInfo> groupStudentList) {
        mCourseId = id;
        mName = name;
        mImsStudentInfos = groupStudentList;
    }

    public void setID(int courseId) {
        mCourseId = courseId;
    }
    public int getID() {
        return mCourseId;
    }

    public void setName(String name) {
        mName = name;
    }
    public String getName() {
        return mName;
    }

    /**
     * Stores the list reference as given, and getGroupStudentList returns that same object, so
     * edits on either side are shared.
     */
    public void setGroupStudentList(ArrayList<ImsStudentInfo> groupStudentList) {
        mImsStudentInfos = groupStudentList;
    }
    public ArrayList<ImsStudentInfo> getGroupStudentList() {
        return mImsStudentInfos;
    }
}
