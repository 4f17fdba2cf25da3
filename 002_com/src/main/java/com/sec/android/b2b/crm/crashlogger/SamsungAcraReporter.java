/*
 * Turns collected crash reports into a stored crash row and starts its upload. send stops the app
 * tracker, gathers Wi-Fi, system and logcat details once, and labels each logcat entry with the
 * app owning its pid. It then builds a CrashData from the first report, inserts it through
 * DBManager, clears the event table and launches a crash-type CCRUploaderTask. The static
 * ActivityManager am is set in send and read by getAppName, so getAppName works only after send
 * has run.
 */
package com.sec.android.b2b.crm.crashlogger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.crashlogger.acrareporter.ReportField;
import com.sec.android.b2b.crm.crashlogger.acrareporter.collector.CrashReportData;
import com.sec.android.b2b.crm.crashlogger.acrareporter.sender.ReportSenderException;
import com.sec.android.b2b.crm.crashlogger.db.DBManager;
import com.sec.android.b2b.crm.crashlogger.model.CrashData;
import com.sec.android.b2b.crm.crashlogger.model.LogcatInfo;
import com.sec.android.b2b.crm.crashlogger.model.SystemInfo;
import com.sec.android.b2b.crm.crashlogger.model.WifiInfo;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import com.sec.android.b2b.crm.result.CCRUploaderTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SamsungAcraReporter {
	private Context mContext;
	private CrashData crashData;
	public static ActivityManager am;	


    public SamsungAcraReporter(Context context){
    	mContext = context;
    }
    
    public void send(CrashReportData[] errorContentList) throws ReportSenderException {
    	// The tracker is stopped before anything else, even when the report list is null.
    	EventLog.stopAppTracker();
    	
    	if (errorContentList!=null) {
    		am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			
			//==========capture crash details============//
			ArrayList<WifiInfo> wifiData = SysInfoCollector.generateWifiInfo(mContext);
			// System details come from the first report alone, so a non-null list must hold at
			// least one report or the indexing throws.
			SystemInfo sysData = SysInfoCollector.generateSystemInfo(mContext, errorContentList[0]);
			ArrayList<LogcatInfo> logcatInfo = SysInfoCollector.generateLogcatInfo();
			
			// Entries with a null or empty pid get no app name; a pid that is not a decimal number
			// throws NumberFormatException out of send.
			for(int i = 0; i < logcatInfo.size(); i++){
				if(logcatInfo.get(i).getPid() != null && logcatInfo.get(i).getPid().length() > 0)
					logcatInfo.get(i).setAppName(getAppName(mContext,Integer.parseInt(logcatInfo.get(i).getPid())));
			}
			
			// The loop bound is 1, so only errorContentList[0] becomes a stored row.
			for (int i=0; i<1; i++) {
				
				crashData = new CrashData();
				
				crashData.setWifiData(wifiData);
				crashData.setSystemInfo(sysData);
				crashData.setLogcatInfo(logcatInfo);
				
				String time = errorContentList[i].getProperty(ReportField.USER_CRASH_DATE);
				// USER_CRASH_DATE must parse as a long, or NumberFormatException propagates.
				crashData.setLogDate(Long.parseLong(time));
				
				crashData.setCrashFileName(errorContentList[i].getProperty(ReportField.LOG_FILE_NAME));
				String userComment = errorContentList[i].getProperty(ReportField.USER_COMMENT);
				// The text CCR_TAG_FILLER_COMMENT in the log content is replaced by the user's
				// comment; a null content or a null comment throws NullPointerException.
				String crashContent = errorContentList[i].getProperty(ReportField.LOG_FILE_CONTENT).replace("CCR_TAG_FILLER_COMMENT", userComment);
				crashData.setCrashContent(crashContent);
				
				DBManager.insertCrashLog(mContext, crashData);
			}
			
			// The event table is emptied only after the crash row is stored, and then the crash
			// upload starts.
			DBManager.clearEventTable(mContext);
			CCRUploaderTask crashUploaderObj = new CCRUploaderTask(mContext,Constants.MSG_UPLOAD_RES_CRASH);
			crashUploaderObj.execute();
		}
    }
    
    /**
     * Walks every running process and returns the label of the one whose pid matches, or Unknown
     * when none does. A failed label lookup prints its stack trace and the scan goes on; with
     * several matches the last one wins.
     */
    private static String getAppName(Context context,int pID) {
        String processName = "Unknown";
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = context.getPackageManager();
        while (i.hasNext()) {
              ActivityManager.RunningAppProcessInfo info = i.next();
              try {
                  if (info.pid == pID) {
                     CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                     processName = c.toString();
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
        }
        return processName;
    }
	
}
