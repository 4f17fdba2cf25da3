/*
 * Abstract binder that lets a bound client get the ImsTeacherTimerService object itself.
 */
package com.sec.android.app.b2b.edu.smartschool.operation.timer.teacher;

import android.os.Binder;

public abstract class ImsTeacherTimerBinder  extends Binder {
	public abstract ImsTeacherTimerService getTeacherTimerService();
}
