/*
 * Callback for lesson status changes, with an extra int passed along with each status.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

public interface ILessonStatusListener {
    void onLessonStatusChanged(LessonUDM.LESSON_STATUS lessonStatus, int LessonExtra);
}
