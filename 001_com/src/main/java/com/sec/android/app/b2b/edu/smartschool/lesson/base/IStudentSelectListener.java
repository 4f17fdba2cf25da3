/*
 * Declares one callback that receives a list of selected students.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.base;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

public interface IStudentSelectListener {
    void onStudentSelect(List<ImsStudentInfo> list);
}
