/*
 * Uploads stored log data in the background when a data network is available. Kind 0 sends each
 * generated crash record and saves the retry count for it. Any other kind sends events: for each
 * stored session, it reads the formatted report maps and packs them into chunks of roughly 500
 * items. It then wraps each chunk in a CCREventLog, uploads them one after another, and deletes
 * the session's data only when every upload succeeds. When the context is CCRUploaderService, the
 * service is stopped after all sessions are handled.
 */
package com.sec.android.b2b.crm.result;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.crashlogger.CRMCrashLogger;
import com.sec.android.b2b.crm.crashlogger.db.DBManager;
import com.sec.android.b2b.crm.crashlogger.model.CCRData;
import com.sec.android.b2b.crm.crashlogger.result.CCRGenerator;
import com.sec.android.b2b.crm.crashlogger.util.CRMUtil;
import com.sec.android.b2b.crm.crashlogger.util.Log;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import com.sec.android.b2b.crm.eventlogger.model.CCREventLog;
import com.sec.android.b2b.crm.eventlogger.report.CCRFormattor;
import com.sec.android.b2b.crm.eventlogger.report.CCRUploaderService;
import com.sec.android.b2b.crm.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class CCRUploaderTask extends AsyncTask<String, Void, Boolean> {
	private Context mContext;
	//Kind of uploader 0 = crash , 1 = event
    private int mKind;
	
	/**
	 * Serializes the map to JSON and counts the non-overlapping matches of the token "va". After
	 * each match the search moves on by the token length plus one, so each match moves the index
	 * three characters past where the match starts.
	 */
	private int getItemCount(HashMap<String, Object> singleReport){
		
		int itemCount = 0;
		
		Gson gson = new Gson();
		String json = gson.toJson(singleReport);
		String token = "va";
		
		int tokenLength = token.length();
		int index = 0;
		int index2 = 0;
		do{
			 index2 = json.indexOf(token,index);
			 if(index2!=-1){
				 index = index2+tokenLength+1;
				 itemCount++;
			 }
		}while(index2 != -1);
		
		
		
		return itemCount;
		
	}
	
	public CCRUploaderTask(Context context, int kind) {
		mContext = context;
		mKind = kind;
	}

	/**
	 * Returns false when there is no context or the country is excluded. Every other path returns
	 * null, and exceptions on the event path are caught and printed.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		if (mContext == null)
			return false;

		boolean networkAvailable = CRMUtil.isDataNetworkAvailable(mContext);
		if (networkAvailable) {
			// Crash
			if (mKind == 0) {
				ArrayList<CCRData> crashData = CCRGenerator
						.generateCCRData(mContext);
				String countryCode = CRMCrashLogger.getNationCode(mContext);
				

				Log.d("countryCode " + countryCode);

				// When the country is in nonUsageCountry (compared in lower case), nothing is
				// uploaded.
				if (countryCode != null) {
					boolean nonUsage = CRMCrashLogger.nonUsageCountry
							.contains(countryCode.toLowerCase());
					Log.d("Returning " + nonUsage);

					if (nonUsage) {
						return false;
					}
				}

				// Each record takes the current country code before it is sent. The retry count
				// from the upload is saved against the record's crash time.
				for (int i = 0; i < crashData.size(); i++) {
					CCRData ccrData = crashData.get(i);

					// If countryCode is present then update ccrData
					if (countryCode != null && countryCode.length() > 0) {
						ccrData.setRegionCode(countryCode);
					}

					// Send crash data
					int retry = HttpUtil.uploadCCRData(crashData.get(i));
					// Update retry count in DB for uploaded CCR.
					DBManager.updateRetryCount(mContext, ccrData.getCrashTime(),
							retry);

				}
			}

			// Event
			else {				
				try {
					ArrayList<Long> sessionIds = DBManager
							.getDistinctSessioIds(mContext);
				
					
					Gson gson;
					GsonBuilder gs = new GsonBuilder();
					gson = gs.create();
					String uid = EventLog.GetUniqueIDFromCcrFile();
					int versionCode = 1;
					try {
						PackageInfo pInfo = mContext.getPackageManager()
								.getPackageInfo(mContext.getPackageName(), 0);
						versionCode = pInfo.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					// Each session is handled on its own: it is chunked, uploaded and deleted only
					// if all of its chunks went through.
					for(Long sessionId : sessionIds){
					
						// When the school name matches either excluded name, this session's data
						// is deleted and the task ends. No later sessions are handled, and
						// stopSelf is not reached.
						if(EventLog.getSchoolName(mContext).toLowerCase().contains("examplecorp") || EventLog.getSchoolName(mContext).contains("예시회사")){
							DBManager.deleteSessionData(mContext, sessionId);
							return null;
						}
						
						ArrayList<HashMap<String, Object>> limitedServeyResponseList = new ArrayList<HashMap<String,Object>>(); 
						HashMap<String, Object> limitedServeyResponse = new HashMap<String, Object>();

						HashMap<String, Object> rsResponse = new HashMap<String, Object>();
						
						ArrayList<HashMap<String, Object>> response = CCRFormattor
								.processTableData(mContext,sessionId);										
						
						
						// Items are counted with getItemCount. A report joins the open chunk while
						// the running total is still under 500. Example: counts 300, 250 and 100
						// give totals of 300 and then 550 in the first chunk, and the third report
						// starts a new chunk with a total of 100.
						int itemCountPerChunk = 0;
						int itemCount = 0;
						for(int i = 0; i < response.size();i++){
							HashMap<String, Object> singleReport = response.get(i);
							itemCount = getItemCount(singleReport);
							if(itemCountPerChunk < 500){
								itemCountPerChunk += itemCount;
							}else{
								// Closes the open chunk, which so far holds only "rs". The header
								// fields are copied into it later.
								itemCountPerChunk = 0;

								// chunk division
								rsResponse.put("rs", limitedServeyResponse); // Add rs object
								limitedServeyResponseList.add(rsResponse); // Close current rs chunk
								limitedServeyResponse = new HashMap<String, Object>(); // Sub report JSON
								rsResponse = new HashMap<String, Object>();
								
								itemCountPerChunk+=itemCount;
								// A report that starts a new chunk adds only its first top-level
								// key. Reports that merge into the open chunk are also read by
								// their first key only.
								String key = singleReport.keySet().iterator().next().toString();

								Object fs = singleReport.get(key);
								limitedServeyResponse.put(key,fs);
								continue;
							}
							// Both map arguments are the same map, so new keys land straight in
							// the open chunk.
							mergeReport(limitedServeyResponse, singleReport, limitedServeyResponse);

						}

						
						HashMap<String, Object> uniqueData = new HashMap<String, Object>();
						
						HashMap<String, Object> uData = new HashMap<String, Object>();
						
						SimpleDateFormat dp = new SimpleDateFormat("yyyy-MM-dd");
						
						uData.put("school", EventLog.getSchoolName(mContext));						
						long datetime = DBManager.getDateTimeOfSession(mContext, sessionId);
								
						
						String date =   CCRFormattor.sp.format(new Date(datetime));
						String s_datetime = dp.format(new Date(datetime));
						
						// The three flags choose the type: flag 0 gives Licensed or Trial, flag 1
						// gives Full or Standalone, and flag 2 must be true. For example, {false,
						// true, true} gives "TrialFull". If flag 2 is false, the type stays an
						// empty string.
						boolean[] status = DBManager.getLicenseDetail(mContext, sessionId);
						String type = "";
						
						if(status[0] && status[1] && status[2]){
							
							type = "LicensedFull";
						}else if(status[0] && !status[1] && status[2]){
							type = "LicensedStandalone";
						}else if(!status[0] && status[1] && status[2]){
							type = "TrialFull"; 
						}else if(!status[0]  && !status[1] && status[2]){
							type = "TrialStandalone";
						}
						
						

						// <qd> with unique and user info object
						uniqueData.put("uid", uid);
						uniqueData.put("version", CRMUtil.getAppVersion(mContext));
						uniqueData.put("device", Build.MODEL);
						uniqueData.put("country", CRMUtil.getRegionCode(mContext));
						uniqueData.put("school", EventLog.getSchoolName(mContext));
						uniqueData.put("type", type);
						uniqueData.put("date", s_datetime);

						rsResponse.put("pn", Constants.getAppName());
						rsResponse.put("pv",  CRMUtil.getAppVersion(mContext));
						rsResponse.put("uq", uid);
						rsResponse.put("co", CRMUtil.getRegionCode(mContext));
						rsResponse.put("uk", uData);
						rsResponse.put("dt", date);
						rsResponse.put("rs", limitedServeyResponse);
						// The qd object goes only on the last chunk of this session. Clearing the
						// static flag keeps it off later sessions while the flag stays false.
						if(EventLog.isSendingUniqueData && uid.isEmpty()==false && uid != null){ 
							rsResponse.put("qd", uniqueData); // Add qd object 
							EventLog.isSendingUniqueData = false;
						  } 														 
						limitedServeyResponseList.add(rsResponse);
						// Copies the header fields of the last chunk into every chunk, so earlier
						// chunks upload with the same pn, pv, uq, co, uk and dt values.
						for(HashMap<String, Object> chunk : limitedServeyResponseList){
							for(String hk : new String[]{"pn", "pv", "uq", "co", "uk", "dt"}){
								chunk.put(hk, rsResponse.get(hk));
							}
						}
						String json = gson.toJson(limitedServeyResponse);				
						android.util.Log.d("CRM", "itemcount="+getItemCount(limitedServeyResponse));
						
						
						ArrayList<CCREventLog> ccrEvents = new ArrayList<CCREventLog>();
						CCREventLog eventLog = null;

						Locale currentLocale = mContext.getResources()
								.getConfiguration().locale;
						String localeCode = currentLocale.getLanguage();
						String devId = CRMUtil.getEncryptedDeviceId(mContext);						

						// Builds one CCREventLog per chunk with the same device, model, locale and
						// school values, so one session can produce several uploads.
						for(int i=0;i<limitedServeyResponseList.size();i++){
							gson = new GsonBuilder().disableHtmlEscaping().create();
							json = gson.toJson(limitedServeyResponseList.get(i));							
							if (json == null || json.length() <= 0)
								continue;
							eventLog = new CCREventLog();
							eventLog.setDeviceID(devId);
							eventLog.setModelName(Constants.getAppName());
							eventLog.setModelVersion(Build.VERSION.RELEASE
									+ "_" + versionCode);
							eventLog.setRegionCode(currentLocale.getCountry());
							eventLog.setLocaleCode(localeCode);
							eventLog.setSurveyType("Dynamic");
							eventLog.setSurveyVer("Dynamic");
							eventLog.setSchool(EventLog.getSchoolName(mContext));
							android.util.Log.d("CRM", "surveyResponse =" + json);
							eventLog.setSurveyResponse(json);
							ccrEvents.add(eventLog);				
						}
					
						boolean success = true;
						if (ccrEvents != null && ccrEvents.size() > 0) {
							for (int i = 0; i < ccrEvents.size(); i++) {
								// Once an upload fails, success stays false, and the short-circuit
								// skips the remaining uploads for this session.
								if (success
										&& HttpUtil.uploadUserLogReport(ccrEvents
												.get(i))) {
									success = true;
								} else {
									success = false;
								}
							}
						}
						
						// After a failed upload the session's data is kept, so a later run tries
						// the whole session again.
						if(success){
							 DBManager.deleteSessionData(mContext, sessionId);
						}
					}

					// Runs only after every session has been handled.
					if (mContext instanceof CCRUploaderService) {
						CCRUploaderService service = (CCRUploaderService) mContext;
						service.stopSelf();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			android.util.Log.d("CRM", "Data connection is not available");
		}
		return null;
	}

	/**
	 * Merges the first key of singleReport into limitedServeyResponse. If that key is missing, the
	 * key and its value are added to parentHash. If it is present and both values are maps, the
	 * merge goes down into those maps. If it is present but the values are not both maps, the
	 * existing value is kept.
	 */
	private void mergeReport(HashMap<String, Object> limitedServeyResponse,
			HashMap<String, Object> singleReport,
			HashMap<String, Object> parentHash) {
		Set<String> headerKeys = limitedServeyResponse.keySet();
		Set<String> singleReportKeys = singleReport.keySet();
		Iterator<String> key = headerKeys.iterator();
		Iterator<String> singleKey = singleReportKeys.iterator();
		// An empty singleReport throws NoSuchElementException here, and the catch in
		// doInBackground ends the event upload.
		String singleKeyName = singleKey.next();
		String keyName = "";
		boolean check = false;
		if(key.hasNext()){
			do{
					keyName = key.next();
					if(keyName.equals(singleKeyName))
					check = true;
					else continue;
				
			}while(key.hasNext() && check == false);		
			// After the search, keyName is the matching key when check is true.
			if(check){
			 // it's already header name.
				if(limitedServeyResponse.get(keyName) instanceof HashMap && singleReport.get(singleKeyName) instanceof HashMap){  // recursive for sub child
					HashMap<String,Object> child = (HashMap<String, Object>) limitedServeyResponse.get(keyName);
					HashMap<String,Object> singleChild = (HashMap<String, Object>) singleReport.get(singleKeyName);
					mergeReport(child,singleChild,child);
				}else{
					return;
				}
			}
			else{
			 // If it is not already present in limited response. We need to add new.
				parentHash.put(singleKeyName, singleReport.get(singleKeyName));
				// Every caller passes the same map as limitedServeyResponse and parentHash, so the
				// missing key is added beside the existing keys at the same level.
				return;
			}
		}else{
			 // If it is not already present in limited response. We need to add new.
			limitedServeyResponse.put(singleKeyName, singleReport.get(singleKeyName));
			return;
		}
		
	}

}
