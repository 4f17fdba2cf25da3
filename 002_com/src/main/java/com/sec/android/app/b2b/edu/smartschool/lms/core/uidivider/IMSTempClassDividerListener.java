/*
 * Declares the temporary-class command key and the student and teacher callbacks that UIDivider
 * locates by these exact method-name strings.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface IMSTempClassDividerListener extends DividerListener {
    final static public String IMS_TEMP_CLASS = "ims_temp_class";
    final static public String STUDENT_TEMP_IMS_CLASS = "startTempClassForStudent";
    final static public String TEACHER_TEMP_IMS_CLASS = "startTempClassForTeacher";

    void startTempClassForStudent();

    void startTempClassForTeacher();
}
