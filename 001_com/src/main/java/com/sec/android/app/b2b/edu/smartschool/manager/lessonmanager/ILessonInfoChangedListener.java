/*
 * Callback contract for changes to a lesson's students, module, contents and groups. LessonDataMgr
 * calls it from its Handler's looper thread, and LessonExtMessanger forwards some of these calls
 * as JSON messages.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

public interface ILessonInfoChangedListener {

    void onChangeStudentList(ImsStudentInfo.STATUS status);

    void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status);

    void onChangeModule(String moduleId, String moduleName);

    /**
     * LessonDataMgr calls this no-argument overload when a content message carries a null content
     * object.
     */
    void onChangeContentList();

    void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList);

    void onChangeContent(String contentId, ImsContentInfo cnntentInfo);

    public void onChangeGroupList();

    public void onRemoveStudents(List<ImsStudentInfo> studentList);
}
