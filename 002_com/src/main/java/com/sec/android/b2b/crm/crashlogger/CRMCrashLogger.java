/*
 * Sets up crash and usage logging from app resources and keeps the shared state other logging code
 * reads, chiefly the application Context stored by init. init has to run first: setNationCode does
 * nothing without that context, and uploadCRMData hands it to each CCRUploaderTask. The nation
 * code lives in the crm_pref preferences of the lms package, so any process able to open that
 * package context sees the same value. Both enable flags stay false until init finds a module
 * config array.
 */
package com.sec.android.b2b.crm.crashlogger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.crashlogger.acrareporter.ACRA;
import com.sec.android.b2b.crm.result.CCRUploaderTask;

import java.util.ArrayList;
import java.util.Arrays;

public class CRMCrashLogger    {
	 public static Context mContext;
	 public static ArrayList<String> nonUsageCountry = new ArrayList<String>();
	 public static boolean isEventLogEnabled = false;
	 public static boolean isCrashLogEnabled = false;

    public static void init(Application app) {
        mContext = app;
        
        // getIdentifier returns 0 when the app defines no such array, and then the
        // restricted-country list is left as it is.
        int arrayId = mContext.getResources().getIdentifier("usage_restricted_country", "array", mContext.getPackageName());
        if (arrayId!=0) {
        	nonUsageCountry.addAll(Arrays.asList(mContext.getResources().getStringArray(arrayId)));
        }
        
  		// The config array must hold at least two strings: index 0 enables event logging and index
  		// 1 crash logging. parseBoolean yields true only for true in any letter case, so any other
  		// text turns that module off.
  		int crmConfigId = mContext.getResources().getIdentifier("crm_module_config", "array", mContext.getPackageName());
  		if(crmConfigId != 0){
  			String[] moduleEnable = mContext.getResources().getStringArray(crmConfigId);

  			isEventLogEnabled = Boolean.parseBoolean(moduleEnable[0]);
  			isCrashLogEnabled = Boolean.parseBoolean(moduleEnable[1]);
  			if(isCrashLogEnabled) {
  				ACRA.init(app);
  			}
  		}
    }
    
    public static void setNationCode(String nation)    {
    	if(mContext != null)    {
    		try {
				Context sharedContext = mContext.createPackageContext("com.sec.android.app.b2b.edu.smartschool.lms", 2);
				// MODE_MULTI_PROCESS makes the preferences reload from disk, so a nation written
				// here is seen by other processes, and commit writes synchronously before the
				// method continues.
				SharedPreferences sp = sharedContext.getSharedPreferences("crm_pref", Context.MODE_MULTI_PROCESS);

				SharedPreferences.Editor ed = sp.edit();
				ed.putString("nation", nation);
				ed.commit();
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    		// The restricted-country array is appended again on every call, so the list can hold
    		// repeated entries.
    		int arrayId = mContext.getResources().getIdentifier("usage_restricted_country", "array", mContext.getPackageName());
	        if (arrayId!=0) {
	        	nonUsageCountry.addAll(Arrays.asList(mContext.getResources().getStringArray(arrayId)));
	        }
    	}
    }
    
    /**
     * Falls back to ETC when the context is null, the lms package cannot be opened, no nation was
     * stored, or the stored value is empty.
     */
    public static String getNationCode(Context context)    {
    	String nationCode = "ETC";
    	if(context == null)    {
    		nationCode = "ETC";
    	}    else    {
    		try {
				Context sharedContext = context.createPackageContext("com.sec.android.app.b2b.edu.smartschool.lms", 2);
				SharedPreferences sp = sharedContext.getSharedPreferences("crm_pref", Context.MODE_MULTI_PROCESS);

				nationCode = sp.getString("nation", "ETC");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    		
    		if( (nationCode == null) || (nationCode.isEmpty()) )    {
    			nationCode = "ETC";
    		}
    	}
    	
    	return nationCode;
    }
    
    /**
     * The crash upload always starts; the event upload starts only when usageEnable is true, each
     * as its own CCRUploaderTask built on the context from init.
     */
    public static void uploadCRMData(boolean usageEnable) {
		CCRUploaderTask crashTask = new CCRUploaderTask(mContext, Constants.MSG_UPLOAD_RES_CRASH);
		crashTask.execute();

		if(usageEnable)    {
			CCRUploaderTask eventTask = new CCRUploaderTask(mContext, Constants.MSG_UPLOAD_RES_EVENT);
			eventTask.execute();		
		}
	}
}
