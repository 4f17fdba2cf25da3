/*
 * Delivers log lines to logcat and, while enabled, appends them to a text file on external
 * storage. StartLog must run first: it recreates the file empty and turns LogSwitch on. The four
 * DeliverLog methods write to the file only while storage is mounted, the switch is on and file is
 * set, and StopLog turns writing off again; logcat output does not depend on any of this.
 */
package com.selberia.util.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class UserdefineLog {

	public static boolean LogSwitch = false;
    public static String FILE_PATH = "/sdcard/log.txt";
    /**
     * Set by StartLog and cleared by StopLog; shared by all deliver methods.
     */
    public static File file = null;

	//Error log file write
    public static void DeliverLogE(String Tag, String Message, int level)
    {
    	if(externalMemoryAvailable() && LogSwitch && file != null)
		{
			try {
				// Opened in append mode and closed on each call, so every entry is flushed to the
				// file before the method returns and nothing stays open between calls.
				FileWriter filewriter = new FileWriter(file, true);
	            BufferedWriter os = new BufferedWriter(filewriter, 1024);

	        	// The leading and trailing CRLF leave a blank line between consecutive
	        	// "tag<TAB>message" entries.
	        	os.write("\r\n" + Tag + "\t" + Message +"\r\n");

	        	os.close();
			}catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // logcat 연동
        if(level >= 1){
			// Any level of 1 or more, including all four DebugLevel constants, reaches logcat.
			android.util.Log.e(Tag, Message);
		}
    }

    //Warning log file write
    public static void DeliverLogW(String Tag, String Message, int level)
    {
    	if(externalMemoryAvailable() && LogSwitch && file != null)
		{
			try {
				FileWriter filewriter = new FileWriter(file, true);
	            BufferedWriter os = new BufferedWriter(filewriter, 1024);

	        	os.write("\r\n" + Tag + "\t" + Message +"\r\n");

	        	os.close();
			}catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // logcat 연동
        if(level >= 1){
			android.util.Log.w(Tag, Message);
		}
    }


    //Information log file write
    public static void DeliverLogI(String Tag, String Message, int level)
    {
    	if(externalMemoryAvailable() && LogSwitch && file != null)
		{
			try {
				FileWriter filewriter = new FileWriter(file, true);
	            BufferedWriter os = new BufferedWriter(filewriter, 1024);

	        	os.write("\r\n" + Tag + "\t" + Message +"\r\n");

	        	os.close();
			}catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // logcat 연동
        if(level >= 1){
			android.util.Log.i(Tag, Message);
		}
    }


    //Debug log file write
    public static void DeliverLogD(String Tag, String Message, int level)
    {
    	if(externalMemoryAvailable() && LogSwitch && file != null)
		{
			try {
				FileWriter filewriter = new FileWriter(file, true);
	            BufferedWriter os = new BufferedWriter(filewriter, 1024);

	        	os.write("\r\n" + Tag + "\t" + Message +"\r\n");

	        	os.close();
			}catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // logcat 연동
        if(level >= 1){
			android.util.Log.d(Tag, Message);
		}
    }

    //외부 메모리 검사
   	public static boolean externalMemoryAvailable()
   	{
   		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
   	}

   	public static void StartLog()
   	{
   		if(externalMemoryAvailable())
   		{
   			file = new File(FILE_PATH);
	        try {
				if (file.exists()) {
				    // An existing log is deleted, so each StartLog begins with an empty file.
				    file.delete();
				}
				file.createNewFile();
				// Reached only when createNewFile did not throw.
				LogSwitch = true;
			}catch (IOException e) {
				e.printStackTrace();
			}
   		}
   	}

   	public static void StopLog()
   	{
   		// Clearing file as well as the switch means another StartLog is needed before anything is
   		// written to the file again.
   		if(LogSwitch){
   			LogSwitch = false;
   			file = null;
   		}
   	}
}
