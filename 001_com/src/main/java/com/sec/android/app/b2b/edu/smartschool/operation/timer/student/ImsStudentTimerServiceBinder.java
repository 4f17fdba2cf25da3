/*
 * Binder subclass through which bound clients obtain the service's IStudentTimer implementation.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.student;

import android.os.Binder;

public abstract class ImsStudentTimerServiceBinder extends Binder{
    public abstract IStudentTimer getIStudentTimer();
}
