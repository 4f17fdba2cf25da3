/*
 * Bundles a CourseCopyData with two flags that choose whether contents and assignments are copied
 * along with the course.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course;

public class RequestCopyCourseInfo {

    private CourseCopyData course;


    /**
     * Both flags are primitive booleans and default to false, so neither copy is requested unless
     * its setter turns it on.
     */
    private boolean isCopyContents;
    private boolean isCopyAssignment;


    public CourseCopyData getCourse() {
        return course;
    }

    public void setCourse(CourseCopyData course) {
        this.course = course;
    }

    public boolean isCopyContents() {
        return isCopyContents;
    }

    public void setCopyContents(boolean isCopyContents) {
        this.isCopyContents = isCopyContents;
    }

    public boolean isCopyAssignment() {
        return isCopyAssignment;
    }

    public void setCopyAssignment(boolean isCopyAssignment) {
        this.isCopyAssignment = isCopyAssignment;
    }
}
