/*
 * Thin static wrapper around android.util.Log. It sends debug, error, verbose and info messages
 * under one fixed tag, so all engine log lines can be filtered together.
 */
package com.privenex.office.evengine;

import android.util.Log;

public class CoLog {
	static final String TAG = "[PolarisOfficeUICallback]";
	static final boolean DEBUG_EXTRACT			= true;
	
	public static void d(String msg) {
        Log.d(TAG, msg);
    }
    
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
    
    public static void e(String msg, Throwable tr) {
    	Log.e(TAG, msg);
    }
    
    public static void v(String msg) {
    	Log.v(TAG, msg);
    }
    
    public static void i(String msg) {
    	Log.i(TAG, msg);
    }
    
    
}
