/*
 * Holds the fields of one course to be updated, each with a plain getter and setter: id, name,
 * teacher id, icon id, description and an activation flag.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course;

public class CourseDataForUpdate {
    /**
     * Every field is a boxed type or String, so each starts null; code that unboxes a getter
     * result before the matching setter has run throws a NullPointerException.
     */
    private Integer courseId;
    private String courseName;
    private Integer teacherId;
    private Integer iconId;
    private String description;
    private Boolean isActivate;

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;

    }

    /**
     * getTeaherId and setTeaherId read and write the teacherId field.
     */
    public Integer getTeaherId() {
        return teacherId;
    }

    public void setTeaherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public Boolean getIsActivate() {
        return isActivate;
    }

    public void setIsActivate(Boolean isActivate) {
        this.isActivate = isActivate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
