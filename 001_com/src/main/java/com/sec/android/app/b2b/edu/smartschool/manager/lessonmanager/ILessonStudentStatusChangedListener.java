/*
 * Package-private callback that reports whether a student status change of a given type succeeded.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

interface ILessonStudentStatusChangedListener {

    public void onStudentStatusChanged(String type, boolean resultOK);
}
