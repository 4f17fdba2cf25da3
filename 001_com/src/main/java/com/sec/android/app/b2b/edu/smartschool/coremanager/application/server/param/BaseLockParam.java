/*
 * Holds the settings shared by the lock requests: a student status, the IDs of the target
 * students, and whether the lock starts or stops. The input and screen lock parameter types extend
 * it.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.param;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseLockParam {

    protected ImsStudentInfo.STATUS        mStatudId    = ImsStudentInfo.STATUS.STATUS_OFFLINE;
    protected List<String>                 mStudentIdList = null;
    protected boolean                      isStart    = false;
    protected boolean                      toAll      = false;

    /**
     * Sets the same defaults as the field initialisers. The ID list starts empty, so toAll()
     * returns true until an ID is added.
     */
    public BaseLockParam() {
        super();
        mStatudId    = ImsStudentInfo.STATUS.STATUS_OFFLINE;
        mStudentIdList = new ArrayList<String>();
        isStart    = false;
        toAll      = false;
    }

    public ImsStudentInfo.STATUS getStatusId() {
        return mStatudId;
    }

    public void setStatusId(ImsStudentInfo.STATUS statusId) {
        mStatudId = statusId;
    }

    public List<String> getStudentIdList() {
        return mStudentIdList;
    }

    /**
     * Stores the given reference, not a copy. Later changes the caller makes to that list show up
     * here.
     */
    public void setStudentIdList(List<String> studentIdList) {
        mStudentIdList = studentIdList;
    }

    /**
     * Appends to whatever list is currently held, so that list must be non-null and mutable.
     */
    public void addStudentIdList(String studentId) {
        mStudentIdList.add(studentId);
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean mIsStart) {
        this.isStart = mIsStart;
    }

    /**
     * Computed from the ID list alone. A null or empty list means all students. After one
     * addStudentIdList call it returns false.
     */
    public boolean toAll(){
        return ( (mStudentIdList == null) ||  mStudentIdList.isEmpty() );
    }

}
