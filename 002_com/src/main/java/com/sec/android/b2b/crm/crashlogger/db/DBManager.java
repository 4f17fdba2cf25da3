/*
 * Static helpers that store and read crash records, user events and system-log rows through the
 * content resolver, plus a few values kept in the default shared preferences. Crash records are
 * stored as JSON with a retry counter that starts at 3. They are read back while that counter is
 * above zero, updated by crash date, and deleted once they age out or reach a chosen counter
 * value. Event queries build their where clauses by joining session ids and names into the SQL
 * text. Most event readers also open a DBUtil connection around the resolver query and close it
 * afterwards.
 */
package com.sec.android.b2b.crm.crashlogger.db;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.Constants.EventColumns;
import com.sec.android.b2b.crm.Constants.SSLogColumns;
import com.sec.android.b2b.crm.crashlogger.SysInfoCollector;
import com.sec.android.b2b.crm.crashlogger.logreader.LogCatMessageParser;
import com.sec.android.b2b.crm.crashlogger.model.CrashData;
import com.sec.android.b2b.crm.crashlogger.model.LogcatInfo;
import com.sec.android.b2b.crm.crashlogger.result.CrashDataFormattor;
import com.sec.android.b2b.crm.crashlogger.util.Log;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {
	/**
	 * One label and date pair collected by getData, later turned into a map with the label under
	 * "va" and the date under "dt".
	 */
	static class XYChartValue {
		String event_date;
		String event_name;	
	}
	/**
	 * Shared 24-hour formatter used for chart dates in getData and for the log row timestamp in
	 * insertSSLog.
	 */
	public static SimpleDateFormat sp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat spSSLog=new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	
	
	
	/**
	 * Stores first_launch as false; commit writes it synchronously before returning.
	 */
	public static void setFirstLaunch(Context ctx) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("first_launch", false);
		editor.commit();

	}
	
	/**
	 * Reading also clears the flag, so this returns true only on the first call after the key is
	 * absent (the default is true), and false on every later call.
	 */
	public static boolean isFirstTimeLaunch(Context ctx) {
	
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		boolean first_launch = settings.getBoolean("first_launch", true);
		
		setFirstLaunch(ctx);
		
		return first_launch ;	
	}
	
	
	/**
	 * The whole crash is serialized to JSON, and the date is kept in its own column so that
	 * updateRetryCount and deleteValidEntries can match on it. A retry_upload of 3 keeps the row
	 * visible to getCrashDataNotUploaded until the counter is set to 0.
	 */
	public static void insertCrashLog(Context ctx, CrashData crashData) {
		
		String crash_data = CrashDataFormattor.getInstance().toJsonformat(crashData);
		
		
		ContentValues cv = new ContentValues();
		cv.put("crash_date", crashData.getLogDate());
		cv.put("crash_data", crash_data);
		cv.put("retry_upload", 3);
		
		
		Uri uri  = ctx.getContentResolver().insert(Constants.CRASH_CONTENT_URI, cv);
		if (uri != null) {
			Log.d("inserted");
		}
		Log.d("insert uri crash log!!!=" + uri);
	}
	
	/**
	 * Deletes rows older than the interval, or rows whose retry_upload equals flag_no_dirty. For
	 * example, with an interval of 86400000 at time T, rows with crash_date below T-86400000 go,
	 * whatever their counter is.
	 */
	public static void deleteValidEntries(Context ctx, long interval_in_mills, int flag_no_dirty) {
		
		long currTimeInMills = System.currentTimeMillis();
		long beforeNDays = currTimeInMills - interval_in_mills;
		
		String where = "crash_date < "+ beforeNDays + " OR retry_upload = " + flag_no_dirty;
		
		
		int total_deleted = ctx.getContentResolver().delete(Constants.CRASH_CONTENT_URI, where, null);
		
		Log.d("Total rows deleted=" + total_deleted);
	}
	
	
	/**
	 * Returns rows whose retry_upload is above 0, parsed back from JSON; the list is empty when
	 * the cursor is null or has no rows.
	 */
	public static ArrayList<CrashData> getCrashDataNotUploaded(Context ctx) {
		ArrayList<CrashData> lstCrashData = new ArrayList<CrashData>();
		
		String where = "retry_upload>0";
		
		Cursor cursor=ctx.getContentResolver().query(Constants.CRASH_CONTENT_URI, 
		new String[] {"crash_date","crash_data","retry_upload"}, 
		where, 
		null, 
		null);
		
		
		if (cursor != null) {
			Log.d("total items in db=" + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String crashDataJson = cursor.getString(cursor.getColumnIndex("crash_data"));
					
					CrashData crashData = CrashDataFormattor.getInstance().fromJson(crashDataJson);
					
					// The date and retry count are taken from the columns, overriding whatever the
					// JSON held, so counter updates made by updateRetryCount are reflected.
					crashData.setLogDate(cursor.getLong(cursor.getColumnIndex("crash_date")));
					crashData.setRetryCount(cursor.getInt(cursor.getColumnIndex("retry_upload")));
					
					lstCrashData.add(crashData);
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return lstCrashData;
	}
	
	/**
	 * Matches on the exact crash_date, so every stored crash with the same millisecond timestamp
	 * gets the new count.
	 */
	public static void updateRetryCount(Context ctx, long crashTime, int retryCount) {
		
		ContentValues cv = new ContentValues();
		cv.put("retry_upload", retryCount);
		
		int totalUpdated = ctx.getContentResolver().update(Constants.CRASH_CONTENT_URI, cv, "crash_date=" + crashTime, null);

		Log.d("total updated rows=" + totalUpdated + ",crashTime=" + crashTime);
		
	 }
	
	
	/**
	 * Writes one event row with every column supplied by the caller and returns the URI the
	 * resolver gives back for it.
	 */
	public static Uri addUserEvent(Context ctx, long session_id, String event_name, String event_module,String event_user, String event_wifi_frequency, long datetime,
									String countryName, String swInfo, String osInfo, String eventValue, String devInfo,
									int mode, int eventType, int lanuchType, String schoolName) {
		
		ContentValues cv = new ContentValues();
		cv.put("event_module", event_module);
		cv.put(EventColumns.COL_SESSION_ID, session_id);
		cv.put("event_name", event_name);
		cv.put("event_datetime", datetime);
		cv.put("event_wifi_frequency", event_wifi_frequency);
		cv.put("event_user", event_user);
		
		cv.put(EventColumns.COL_EVENT_NATION, countryName);
		cv.put(EventColumns.COL_EVENT_SOFTWARE_INFO, swInfo);
		cv.put(EventColumns.COL_EVENT_OS_INFO, osInfo);
		cv.put(EventColumns.COL_EVENT_VALUE, eventValue);
		cv.put(EventColumns.COL_EVENT_DEVICE_INFO, devInfo);
		cv.put(EventColumns.COL_EVENT_MODE, mode);
		cv.put(EventColumns.COL_EVENT_TYPE, eventType);
		cv.put(EventColumns.COL_EVENT_LANUCH_TYPE, lanuchType);
		cv.put(EventColumns.COL_EVENT_SCHOOL, schoolName);
		
		Uri uri = ctx.getContentResolver().insert(Constants.EVENT_CONTENT_URI, cv);		
		
		Log.d("Event name=" + event_name + ", is inserted, rui=" + uri );
		
		return uri ;
		
		
	}
	/**
	 * A null selection deletes every row in the event table.
	 */
	public static void clearEventTable(Context ctx) {
		
		ctx.getContentResolver().delete(Constants.EVENT_CONTENT_URI, null, null);
		
	}

	/**
	 * Runs logcat to dump the last 700 lines of the main buffer in threadtime format, and parses
	 * each non-empty line into a LogcatInfo. It stores that list as JSON next to the caller's tag,
	 * message, level, pid, tid, process name and error code. The call blocks until logcat's output
	 * ends. An IOException is swallowed, so the row is still inserted with whatever lines were
	 * read before it.
	 */
	public static Uri insertSSLog(Context ctx, String logTagValue, String logMessageValue, String level, int errorCode) {
		int pID = android.os.Process.myPid();
		int tID = android.os.Process.myTid();
		
		String appName = DBManager.getAppNameByPID(ctx, pID);
		
		LogCatMessageParser parser = LogCatMessageParser.getInstance();
		List<String> progs = new ArrayList<String>();
		progs.add("logcat");
		progs.add("-v");
		progs.add("threadtime");
		progs.add("-t");
		progs.add("700");
		progs.add("-b");
		progs.add("main");

		BufferedReader mReader = null;
		ArrayList<LogcatInfo> mLogCache = new ArrayList<LogcatInfo>();

		try {
			Process mLogcatProc = null;
			// With -t, logcat prints the requested lines and exits, which is what lets the
			// readLine loop reach end of stream.
			mLogcatProc = Runtime.getRuntime().exec(
					progs.toArray(new String[progs.size()]));

			mReader = new BufferedReader(new InputStreamReader(
					mLogcatProc.getInputStream()), 1024);
			String line = null;
			
			while ((line = mReader.readLine()) != null) {
				
				if (line.length() == 0) {
				    continue;
				}
				synchronized (mLogCache) {
					LogcatInfo infoLogcat = parser.processLogLine(line);
					if (infoLogcat != null) {
						mLogCache.add(infoLogcat);
					}
					
				}
			}

			if (mLogcatProc != null) {
				mLogcatProc.destroy();
			}
		} catch (IOException e) {
		}

		if (mReader != null) {
			try {
				mReader.close();
			} catch (IOException e) {
			}
		}

		Gson gson = new Gson();

		ContentValues values = new ContentValues();
		values.put(SSLogColumns.COL_LOG_DATETIME, sp.format(new Date()));
		values.put(SSLogColumns.COL_LOG_LEVEL, level );
		values.put(SSLogColumns.COL_LOG_PID, pID);
		values.put(SSLogColumns.COL_LOG_TID, tID);
		values.put(SSLogColumns.COL_LOG_APPLICATION, appName);
		values.put(SSLogColumns.COL_LOG_TAG, logTagValue);
		values.put(SSLogColumns.COL_LOG_MESSAGE, logMessageValue);
		
		// Zero-pads to four digits: 7 becomes "0007" and 123 becomes "0123".
		values.put(SSLogColumns.COL_LOG_ERROR_CODE,String.format("%04d", errorCode));
		values.put(SSLogColumns.COL_CRASH_DATA, gson.toJson(mLogCache));
		
		// Error codes 100-199 are Wi-Fi related; attach Wi-Fi info for them
		if (errorCode >= 100 && errorCode < 200) {
			String wifiData = gson.toJson(SysInfoCollector.generateWifiInfo(ctx));
			values.put(SSLogColumns.COL_WIFI_DATA, wifiData);
		}
		
		Uri uri = ctx.getContentResolver().insert(Constants.SSLOG_CONTENT_URI, values);
		
		return uri ;
	}
	/**
	 * The function finds pid's application name
	 * */
	private static String getAppNameByPID(Context context, int pid) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager
				.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				return processInfo.processName;
			}
		}
		// An empty string is returned when no running process has this pid.
		return "";
	}
	/**
	 * Returns the first projected column of every matching event row, skipping values that contain
	 * "sys_" such as the sys_s and sys_e markers. Duplicates and cursor order are kept.
	 */
	public static ArrayList<String> getResults(Context ctx, String[] projection, String where) {
		ArrayList<String> results = new ArrayList<String>();

		DBUtil dbUtil = new DBUtil(ctx);
		SQLiteDatabase db = dbUtil.openConnection();
		
		
		Cursor cursor = ctx.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
				projection, 
				where, 
				null, 
				null);
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();		
				do {
					if ( !cursor.getString(0).contains("sys_")) {
						results.add(cursor.getString(0));
					}
										
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		db.close();
		
		return results;
	}

	
	
	
	/**
	 * Expects projection[0] to hold epoch milliseconds and projection[1] a label. A null label is
	 * replaced with the stored school name when any projected column contains "event_school", and
	 * a label that is still null or empty becomes "ETC".
	 */
	public static List<Map<String, Object>> getData(Context ctx, String[] projection, String where, boolean vertical) {
		
		
		List<Map<String, Object>> _data  = new ArrayList<Map<String, Object>>();
		DBUtil dbUtil = new DBUtil(ctx);
		SQLiteDatabase db = dbUtil.openConnection();
		
		Cursor cursor = ctx.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
				projection, 
				where, 
				null, 
				null);
		
		ArrayList<XYChartValue> alValues = new ArrayList<XYChartValue>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();		
				do {
					XYChartValue objVal = new XYChartValue();
					objVal.event_date = sp.format(new Date(cursor.getLong(0)));
										
					objVal.event_name = cursor.getString(1);
					
					for (int i = 0; i < projection.length; i++) {
						if (projection[i].contains("event_school")) {
							if (objVal.event_name == null) {
								objVal.event_name = EventLog.getSchoolName(ctx);
							}
						}
					}
					
					if (objVal.event_name == null || objVal.event_name.isEmpty()) {
						objVal.event_name = "ETC";
					}
					alValues.add(objVal);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		if (dbUtil!=null) {		
			dbUtil.close();
		}
		
		if (db!= null) {
			db.close();
		}
		
		
		// When vertical is set, a label such as "a-b-c" at index i becomes "a" at i, and "b" and
		// "c" are appended at the end with the same date. The appended pieces hold no hyphen, so
		// revisiting them as size grows ends the loop.
		if (vertical) {
			for (int i = 0; i < alValues.size(); i++) {
				XYChartValue objVal = alValues.get(i);
				
				if (objVal.event_name.indexOf("-") != -1 ) {
					String[] event_names = objVal.event_name.split("-");
					
					for (int k = 0; k < event_names.length; k++) {
						XYChartValue objNew = new XYChartValue();
						objNew.event_name = event_names[k];
						objNew.event_date = alValues.get(i).event_date;
						
						if (k == 0) {
							alValues.set(i, objNew);
						} else {
							alValues.add(objNew);
						}
						
						
					}
				}
			}
		}
		// Maps keep list order, so pieces split off in vertical mode follow all the original rows.
		for (int i = 0; i < alValues.size(); i++) {
			
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("va", alValues.get(i).event_name);
			data.put("dt", alValues.get(i).event_date);
			
			_data.add(data);
		}
		
		return _data;
		
	}

	/**
	 * Returns the session id of every sys_s row in cursor order. A session with several sys_s rows
	 * appears that many times.
	 */
	public static ArrayList<Long> getDistinctSessioIds(Context ctx) {
		String where = "event_name = 'sys_s'";
		ArrayList<Long> sessionIds = new ArrayList<Long>();
		
		DBUtil dbUtil =  new DBUtil(ctx);
		SQLiteDatabase db = dbUtil.openConnection();
		
		Cursor cursor = ctx.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
														new String[] {EventColumns.COL_SESSION_ID} ,
														where, 
														null, 
														null);
		
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			do {
				sessionIds.add(cursor.getLong(0));
				
			} while (cursor.moveToNext());
			
		}
		
		db.close();
		
		return sessionIds;
	}


	/**
	 * Removes every event row of the session and logs how many went.
	 */
	public static void deleteSessionData(Context mContext, long sessionId) {
		
		int totalRows = mContext.getContentResolver().delete(Constants.EVENT_CONTENT_URI, EventColumns.COL_SESSION_ID + "=" + sessionId, null);
		
		Log.d("**Total rows deleted after a upload=" + totalRows);
	}

	/**
	 * Takes event_datetime from the last sys_s row and the last sys_e row for this session and
	 * launch type, and returns end minus start. A missing side stays 0: start 1000 and end 5000
	 * give 4000, while start 1000 with no end gives -1000.
	 */
	public static long getSessionduration(Context mContext, long sessionId, int launchType) {
		long syssDuration = 0;
		long syseDuration = 0;
		
		DBUtil dbUtil =  new DBUtil(mContext);
		SQLiteDatabase db = dbUtil.openConnection();
		
		String where = "event_name  = 'sys_s' and event_session_id=" + sessionId + " and event_launch_type=" + launchType;
		
		Cursor cursor = mContext.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
														new String[] {"event_datetime"} , 
														where, 
														null, 
														null);
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					syssDuration = cursor.getLong(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
			
			where = "event_name  = 'sys_e' and event_session_id=" + sessionId + " and event_launch_type=" + launchType;
			
			// This second query runs only when the first cursor was non-null.
			cursor = mContext.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
					new String[] {"event_datetime"} , 
					where, 
					null, 
					null);
			
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				do {
					syseDuration = cursor.getLong(0);	
					
				} while(cursor.moveToNext());
			}
			
			cursor.close();
			
		}
		
		db.close();
		
		return syseDuration -syssDuration;
	}

	/**
	 * Returns event_datetime of the last row the cursor yields for the session, with no sort order
	 * given, or 0 when there are none.
	 */
	public static long getDateTimeOfSession(Context mContext, long sessionId) {
		
		long datetime =0;
		String where = EventColumns.COL_SESSION_ID + "="+ sessionId; 
		
		DBUtil dbUtil=  new DBUtil(mContext);
		SQLiteDatabase db = dbUtil.openConnection();
		
		Cursor cursor = mContext.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
				new String[] {"event_datetime"} , 
				where, 
				null, 
				null);
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				
				cursor.moveToFirst();
				
				do {
					datetime = cursor.getLong(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		db.close();
		
		return datetime;
			
		
	}
	
	
	
	/**
	 * A null or empty name is stored as "ETC", so getSchoolName never has to handle blank values
	 * written here.
	 */
	public static void setSchoolName(Context ctx, String schoolName) {
		if (schoolName == null || schoolName.length() == 0) {
			schoolName="ETC";
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("school", schoolName);
		ed.commit();
	}
	public static String getSchoolName(Context ctx) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		// "ETC" is returned when the key was never set.
		String school = prefs.getString("school", "ETC");
		
		if (school == null || school.length() == 0) {
			school = "ETC";
		}
		
		return school;
	}



	/**
	 * datetime has exactly count entries when count is above 0, and stays null when count is 0.
	 */
	public static class DisconnectData {
		public int count;
		public long[] datetime;
	}
	/**
	 * Collects the timestamps of the session's wifi_disconnected events in cursor order.
	 */
	public static DisconnectData getDisconnectedCountForSession(Context ctx, long sessionId) {
	
		DisconnectData objDisData = new DisconnectData();
		
		DBUtil dbUtil=  new DBUtil(ctx);
		SQLiteDatabase db = dbUtil.openConnection();
		
		
		
		int count = 0 ;
		long[] datetime=null;
		
		
		String where  = EventColumns.COL_SESSION_ID + "=" + sessionId + " and " + "event_name" + "='wifi_disconnected'" ;
		
		Cursor cursor = ctx.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
										new String[]{"event_datetime"}, 
										where, 
										null, 
										null);
		
		if (cursor != null) {
			count = cursor.getCount();
			if (count > 0) {
				datetime = new long[count];
				int i = 0;
				cursor.moveToFirst();
				
				do {
					datetime[i++] = cursor.getLong(0);
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
		
		objDisData.count = count;
		objDisData.datetime = datetime;
		
		
		return objDisData ;
		
		
	}
	
	
	/**
	 * Returns [license active, launch type regular, any row found]. Each row overwrites the first
	 * two flags, so only the last matching row decides them. A launch type of 2 sets the second
	 * flag, and an event name containing "full" sets the first.
	 */
	public static boolean[] getLicenseDetail(Context ctx, long sessionId) {
		
		//Arrangement of array is sequential with the variable names
		boolean result[] = new boolean[3];
		boolean isLicenseActive = false;
		boolean isRegular = false;
		boolean launchFound = false;
		DBUtil dbUtil=  new DBUtil(ctx);
		SQLiteDatabase db = dbUtil.openConnection();
		
		
		
		// In LIKE, the underscore matches any single character, so names with "license" followed
		// by any character match.
		String where  = EventColumns.COL_SESSION_ID + "=" + sessionId + " AND " + "event_name" + " like '%license_%'" ;
		
		
		Cursor cursor = ctx.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
										new String[]{EventColumns.COL_EVENT_LANUCH_TYPE, "event_name"}, 
										where, 
										null, 
										null);
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				launchFound = true;
				do {
					
					if (cursor.getInt(0) == 2) {
						isRegular = true;
					} else {
						isRegular = false;
					}
					
					if (cursor.getString(1).contains("full")) {
						isLicenseActive = true;
					} else {
						isLicenseActive = false;
					}
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		db.close();
		
		
		result[0] = isLicenseActive;
		result[1] = isRegular;
		result[2] = launchFound;
		
		
		return result;
		
	}

	/**
	 * Counts the session's rows with this exact event name. String.valueOf turns a null name into
	 * the text "null".
	 */
	public static int getCountForEventName(Context mContext, String eventName, long sessionId) {
	
		// sqlEscapeString quotes the name and doubles inner quotes, so it's becomes 'it''s' inside
		// the clause.
		String where = "event_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(eventName)) + " and event_session_id=" +sessionId;		
		
		DBUtil dbUtil=  new DBUtil(mContext);
		SQLiteDatabase db = dbUtil.openConnection();
	
		Cursor cursor = mContext.getContentResolver().query(Constants.EVENT_CONTENT_URI, 
				new String[]{"event_datetime"},
				where, null, null);
		int count = 0;
		if(cursor!=null) {
		   count = cursor.getCount();
		   cursor.close();
		}
		db.close();
		
		return count;
	}
}
