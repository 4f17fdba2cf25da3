package org.apache.ftpserver.android.log;

import android.os.Build;
import android.util.Log;

/**
 * Logging helper backed by android.util.Log.<br>
 * Debug messages are only written on 'eng' builds.
 */
public class LOG {
    public final static String TAG = "com.sec.android.app.b2b.edu.smartschool.ims.ftp";
    /**
     * Read once when the class loads. The field is public and not final, so code can switch debug
     * output on or off at runtime.
     */
    public static boolean DEBUG = Build.TYPE.equals("eng");
    
    public static boolean isDebugEnabled() {
        return DEBUG;
    }
    /**
     * Send a DEBUG log message.
     * @param msg The message you would like logged.
     */
    public static void debug(String msg) {
        if(DEBUG) {
            // Index 3 is taken to be the direct caller of this method. Calling through another
            // wrapper would report the wrapper's class instead.
            String name = Thread.currentThread().getStackTrace()[3].getClassName();
            // Keeps only the simple class name, e.g. "a.b.Foo" becomes "Foo". With no dot,
            // lastIndexOf gives -1, so the whole name is kept.
            name = name.substring(name.lastIndexOf('.')+1);
            Log.d(TAG, "[d][" + name + "] " + msg);
        }
    }

    /**
     * Send a DEBUG log message.
     * @param tag The tag to be used for the message
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, String msg) {
        // Unlike debug(String), this adds no caller prefix.
        if(DEBUG)
            Log.d(tag, msg);
    }

    /**
     * Send a DEBUG log message and log the exception.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void debug(String msg, Throwable tr) {
        if(DEBUG)
            Log.d(TAG, msg, tr);
    }

    /**
     * Send an ERROR log message.
     * @param msg The message you would like logged.
     */
    public static void error(String msg) {
        // Errors are logged whatever DEBUG is. Like debug(String), this assumes frame 3 is the
        // caller, giving its file, method and line.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String method = ste.getMethodName();
        Log.e(TAG, "[e][" + ste.getFileName() + "][" + method + "][" + ste.getLineNumber() + "] " + msg);
    }
    /**
     * Send an ERROR log message.
     * @param tag The tag to be used for the message
     * @param msg The message you would like logged.
     */
    public static void error(String tag, String msg) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String method = ste.getMethodName();
        Log.e(tag, "[e][" + ste.getFileName() + "][" + method + "][" + ste.getLineNumber() + "] " + msg);
    }

    /**
     * Send an error log message and log the exception.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(Throwable tr) {
        // The message is empty, so the entry holds only the throwable and its stack trace.
        Log.e(TAG, "", tr);
    }

    /**
     * Send an INFO log message.
     * @param tag The tag to be used for the message
     * @param msg The message you would like logged.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg, Throwable tr) {
        Log.i(TAG, msg, tr);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void verbose(String msg, Throwable tr) {
        Log.v(TAG, msg, tr);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }
}
