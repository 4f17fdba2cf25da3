/*
 * Abstract in-process binder listing the calls a client uses to show, update and dismiss the
 * lesson-start progress overlay; the client casts the IBinder it receives on connection to this
 * type.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.startprogress;

import android.os.Binder;

public abstract class LessonStartProgressServiceBinder extends Binder
{
    public abstract void changeListener(ILessonStartProgressServiceListener serviceListener);
    public abstract void showDialog(int nDialogType, String title, ILessonStartProgressServiceListener cpServiceListener);
    public abstract void dismissDialog();
    public abstract void changeDialogType(int nType);
    public abstract void setProgressTitle(String title);
    public abstract void setDownloadProgress(int progress);
    public abstract void setProgressMessage(String message);
}
