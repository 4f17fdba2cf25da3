/*
 * Declares a logging contract: methods named v, d, i, w and e take a tag with a message, a
 * Throwable or both and return an int, plus a stack-trace formatter.
 */
package com.sec.android.b2b.crm.crashlogger.acrareporter.log;

public interface ACRALog {

    String getStackTraceString(Throwable tr);

    int w(String tag, String msg, Throwable tr);

    int d(String tag, String msg, Throwable tr);

    int w(String tag, Throwable tr);

    int v(String tag, String msg, Throwable tr);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int i(String tag, String msg);

    int v(String tag, String msg);

    int w(String tag, String msg);

    int d(String tag, String msg);
}
