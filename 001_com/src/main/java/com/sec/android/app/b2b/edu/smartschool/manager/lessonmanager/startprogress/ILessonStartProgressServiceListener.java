/*
 * Callbacks from the progress overlay service: cancel pressed, or dialog dismissed.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress;

public interface ILessonStartProgressServiceListener
{
    void onClickDownloadCancelButton();
    void onDismissedProgressDialog();
}
