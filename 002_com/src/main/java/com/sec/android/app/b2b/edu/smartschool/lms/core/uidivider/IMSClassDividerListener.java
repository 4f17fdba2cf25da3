/*
 * Declares the class-start callbacks. Because it also extends IMSTempClassDividerListener, one
 * implementer answers both the class and the temporary-class commands dispatched by UIDivider.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface IMSClassDividerListener extends DividerListener, IMSTempClassDividerListener {
    final static public String IMS_CLASS = "ims_class";
    final static public String STUDENT_IMS_CLASS = "startClassForStudent";
    final static public String TEACHER_IMS_CLASS = "startClassForTeacher";

    void startClassForStudent();

    void startClassForTeacher();
}
