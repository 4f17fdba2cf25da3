/*
 * Builds one upload record for each crash entry that has not been uploaded yet. It copies the
 * device, region, model, feedback, content, retry count and time, then writes the crash content to
 * a file in the app's external files directory.
 */
package com.sec.android.b2b.crm.crashlogger.result;

import android.content.Context;

import com.sec.android.b2b.crm.crashlogger.db.DBManager;
import com.sec.android.b2b.crm.crashlogger.model.CCRData;
import com.sec.android.b2b.crm.crashlogger.model.CrashData;
import com.sec.android.b2b.crm.crashlogger.util.CRMUtil;

import java.util.ArrayList;

public class CCRGenerator {
	
	public static ArrayList<CCRData> generateCCRData(Context context){
		
		ArrayList<CCRData> ccrDataList = new ArrayList<CCRData>();
		ArrayList<CrashData> crashData = DBManager.getCrashDataNotUploaded(context);
		for(int i = 0; i< crashData.size(); i++){
			CCRData ccrData = new CCRData();
			CrashData data1 = crashData.get(i);
			// The device id is stored as its lowercase MD5 hex digest, not as read.
			ccrData.setDeviceID(CRMUtil.encryptMd5(data1.getSystemInfo().getDeviceId()));
			ccrData.setRegionCode(data1.getSystemInfo().getCountry_code());
			ccrData.setModelName(data1.getSystemInfo().getModelName());
			ccrData.setUser_feedback(data1.getUserFeedBack());
			ccrData.setUpload_crash_content(data1.getCrashContent());
			ccrData.setRetry_count(data1.getRetryCount());
			ccrData.setCrashTime(data1.getLogDate());
			String dir = context.getExternalFilesDir(null) + "/" + data1.getCrashFileName();
			dir = CRMUtil.createExternalStoragePrivateFile(dir, data1.getCrashContent());
			// A null path means the write failed, so the record is dropped. An existing file is
			// not rewritten, but its record is still kept.
			if(dir != null){
				ccrData.setUpload_crash_file_name(dir);
				ccrDataList.add(ccrData);
			}
			
		}
		
		return ccrDataList;
	}

}
