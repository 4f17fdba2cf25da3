/*
 * Groups a CourseDataForUpdate with two lists of StudentMemberId, one of students to add and one
 * to remove. The setters store each list as given, without copying it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;

import java.util.List;

public class RequestUpdateCourse {

    private CourseDataForUpdate course;
    private List<StudentMemberId> addStudents;// 추가하려는 학생의 id 리스트
    private List<StudentMemberId> removeStudents;// 삭제하려는 학생의 id 리스트


    public CourseDataForUpdate getCourse() {
        return course;
    }

    public void setCourse(CourseDataForUpdate course) {
        this.course = course;
    }

    /**
     * getAddStudent, setAddStudent, getRemoveStudent and setRemoveStudent read and write the
     * plural-named list fields; both lists start null until set.
     */
    public List<StudentMemberId> getAddStudent() {
        return addStudents;
    }

    public void setAddStudent(List<StudentMemberId> addStudents) {
        this.addStudents = addStudents;
    }

    public List<StudentMemberId> getRemoveStudent() {
        return removeStudents;
    }

    public void setRemoveStudent(List<StudentMemberId> removeStudents) {
        this.removeStudents = removeStudents;
    }

}
