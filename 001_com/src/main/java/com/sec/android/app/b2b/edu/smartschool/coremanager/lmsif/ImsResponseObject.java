/*
 * Serializable holder for one server response: a result code and message, plus whichever of IP,
 * state, temp module id, student lists, categories, course groups, lectures, temp lectures and one
 * student's info that response carries. Fields never set stay at 0 or null, so readers must check
 * lists for null before use. Setters store the given reference and getters return it, so a list
 * changed by one holder of it is seen by all.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.Categories;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.LecturesInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.StudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.StudentList;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj.TempLectureInfo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or renaming
 * fields makes older serialized copies unreadable. Serializing also fails unless the lists and
 * data objects held are themselves serializable.
 */
public class ImsResponseObject implements Serializable {
    private int resultCode;
    private String resultMessage;
    private String ip;
    private int state;
    private int tempModuleId;
    private List<StudentList> students;
    private List<Categories> categories;
    private List<RequestGroups> courseGroups;
    /**
     * Read by both getModules and getLectures, which return the same list.
     */
    private List<LecturesInfo> modules;
    /**
     * Exposed through getTempLectureInfo and setTempLectureInfo rather than names matching the
     * field.
     */
    private List<TempLectureInfo> tempModules;
    /**
     * Exposed as setStudentInfo and getStudentInfo.
     */
    private StudentInfo member;
    
    public int getResultCode() {
        return resultCode;
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public String getResultMessage() {
        return resultMessage;
    }
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public String getIp() {
        return ip;
    }
    public void setState(int state) {
        this.state = state;
    }
    public int getState() {
        return state;
    }
    public void setTempModuleId(int tempModuleId){
        this.tempModuleId = tempModuleId;
    }
    public int getTempModuleId() {
        return this.tempModuleId;
    }
    public void setStudents(List<StudentList> students) {
        this.students = students;
    }
    public List<StudentList> getStudents() {
        return students;
    }
    public void setStudentInfo(StudentInfo memberInfo) {
        this.member = memberInfo;
    }
    public StudentInfo getStudentInfo() {
        return member;
    }
    public List<Categories> getCategories() {
        return categories;
    }
    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }
    public List<RequestGroups> getCourseGroups() {
        return courseGroups;
    }
    public void setCourseGroups(List<RequestGroups> courseGroups) {
        this.courseGroups = courseGroups;
    }
    public List<LecturesInfo> getModules() {
        return modules;
    }
    public List<LecturesInfo> getLectures() {
        return modules;
    }
    public void setModules(List<LecturesInfo> modules) {
        this.modules = modules;
    }
    public List<TempLectureInfo> getTempLectureInfo() {
        return tempModules;
    }
    public void setTempLectureInfo(List<TempLectureInfo> tempModules) {
        this.tempModules = tempModules;
    }
}
