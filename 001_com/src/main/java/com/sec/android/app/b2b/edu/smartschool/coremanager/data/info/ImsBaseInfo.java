package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsStudentSort;

import java.io.Serializable;

/**
 * Common part of the student, teacher, group, content and own-account infos: an ID, a display
 * name and the LMS-side ID. Two infos are equal when they are of the same class and have the same
 * non-null ID.
 */
public class ImsBaseInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1000000L;

    private String mID = null;
    private String mName = null;
    private String mLmsId = null;

    /**
     * Shared by subclasses that keep student lists (e.g. groups) to sort them.
     */
    protected ImsStudentSort mStudentSort = new ImsStudentSort();

    public ImsBaseInfo(String id, String name) {
        mID = id;
        mName = name;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLmsId() {
        return mLmsId;
    }

    public void setLmsId(String lmsId) {
        mLmsId = lmsId;
    }

    /**
     * An info without an ID equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ImsBaseInfo other = (ImsBaseInfo) obj;
        return mID != null && mID.equals(other.mID);
    }

    @Override
    public int hashCode() {
        return mID == null ? System.identityHashCode(this) : mID.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + mID + ", name=" + mName + ", lmsId=" + mLmsId + "]";
    }

    /**
     * Shallow copy; subclasses with collections override it to copy them.
     */
    @Override
    public ImsBaseInfo clone() {
        try {
            return (ImsBaseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
