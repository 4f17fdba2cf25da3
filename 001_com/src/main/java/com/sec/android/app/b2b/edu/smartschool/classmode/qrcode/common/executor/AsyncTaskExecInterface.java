package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode.common.executor;

import android.os.AsyncTask;

/**
 * Runs an {@link android.os.AsyncTask} with the given arguments.
 */
public interface AsyncTaskExecInterface {
    <T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
