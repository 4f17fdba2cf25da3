/*
 * Groups static helpers that keep a stored password with its save time in the default shared
 * preferences, and read error rows from the SSLOG content provider. getDistinctErrorList produces
 * the days that contain error rows. getErrorWifiList takes such day strings and returns, per day,
 * the error entries with their decoded Wi-Fi data. getLogcatFromCrashData decodes the logcat list
 * stored as JSON in one row.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.Constants;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.ErrorGroupItem;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.WifiInfo;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.parser.LogcatInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class DBManager {
	private static HashMap<String, String> levelMap = new HashMap<String, String>();

	public static void storePassword(Context context, String pass) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("pass", pass);
		// The save time lets isPasswordExpired measure the password's age.
		ed.putLong("date", new Date().getTime());
		ed.commit();
	}

	public static String getPassword(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// When nothing has been stored, a fixed default is returned.
		String pass = sp.getString("pass", "123456");
		return pass;
	}

	public static boolean isPasswordExpired(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// With no stored time, loggedDate is 0, so the difference is the whole current epoch time.
		long loggedDate = sp.getLong("date", 0);
		Date now = new Date();
		long diff = now.getTime() - loggedDate;
		// The limit is PASS_EXP_DAYS days in milliseconds, 86,400,000 for each day. The password
		// expires only once strictly more time has passed.
		if (((Constants.PASS_EXP_DAYS * 24 * 60 * 60 * 1000) < diff)) {
			return true;
		}
		return false;
	}

	/**
	 * Maps short and long level names to one lowercase letter. Calling it again only rewrites the
	 * same keys.
	 */
	public static void initLevelMap() {
		levelMap.put("D", "d");
		levelMap.put("DEBUG", "d");
		levelMap.put("WARN", "w");
		levelMap.put("INFO", "i");
		levelMap.put("VERBOSE", "v");
		levelMap.put("ERR", "e");
		levelMap.put("ERROR", "e");
	}

	

	public static ArrayList<String> getDistinctErrorList(Context context) {
		HashSet<String> uniqueErr = new HashSet<String>();
		SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat spT = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		ArrayList<String> ssError = new ArrayList<String>();

		Cursor c = context.getContentResolver().query(
				Constants.CONTENT_URI_SSLOG,
				new String[] { "log_datetime", "log_message" },
				"log_error_code > 100 and log_error_code < 199", null,
				"log_datetime ASC");

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					Date d = new Date();
					try {
						// If parsing fails, d keeps the current date, so today's day is recorded
						// for that row.
						d = spT.parse(c.getString(0));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String ssDate = sp.format(d);
					// The set drops repeated days, and the list keeps first occurrences in
					// ascending time order, so two rows on one day give one entry.
					if (uniqueErr.add(ssDate)) {
						ssError.add(ssDate);
					}
				} while (c.moveToNext());
			}
			c.close();
		}
		return ssError;
	}

	public static HashMap<String, ArrayList<ErrorGroupItem>> getErrorWifiList(
			Context context, ArrayList<String> errorCodeList) {

		SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat spT = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();
		HashMap<String, ArrayList<ErrorGroupItem>> data = new HashMap<String, ArrayList<ErrorGroupItem>>();
		HashSet<String> timedate = new HashSet<String>();
		Gson gson = new Gson();
		for (int i = 0; i < errorCodeList.size(); i++) {
			ArrayList<ErrorGroupItem> groups = new ArrayList<ErrorGroupItem>();
			Cursor c = context.getContentResolver().query(
					Constants.CONTENT_URI_SSLOG,
					new String[] { "_id", "log_error_code", "wifi_data",
							"log_message", "log_datetime" },
					"log_datetime like ?",
					new String[] { errorCodeList.get(i) + "%" },
					null);

			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						int errorCode = c.getInt(1);
						try {
							// If parsing fails, date keeps the previous row's value, or the time
							// this method started.
							date = sp.parse(c.getString(4));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String label = spT.format(date) + "-" + errorCode + "-"
								+ c.getString(3);
						// The label holds only time of day, code and message. Because the set
						// spans all days, a row matching a label seen on an earlier day is
						// skipped.
						if (timedate.add(label)) {
							ErrorGroupItem errorGroup = new ErrorGroupItem();
							errorGroup.id = c.getInt(0);
							errorGroup.datetime = label;
							errorGroup.errorCode = errorCode;
							errorGroup.wifiInfo = gson.fromJson(c.getString(2),
									new TypeToken<ArrayList<WifiInfo>>() {
									}.getType());
							groups.add(errorGroup);
						}

					} while (c.moveToNext());
				}
				c.close();
			}
			// Every requested day gets a key, even when its list is empty.
			data.put(errorCodeList.get(i), groups);
		}

		return data;
	}
	
	public static ArrayList<LogcatInfo> getLogcatFromCrashData(Context context,int id) {
		ArrayList<LogcatInfo> logcatList  = new ArrayList<LogcatInfo>();
		
		Cursor c = context.getContentResolver().query(
				Constants.CONTENT_URI_SSLOG, new String[] { "crash_data" },
				"_id=" +id, null, "log_datetime ASC");
		Gson gson = new Gson();
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Each row replaces the list, so the last matching row wins. With no row, the
					// empty list is returned.
					logcatList = gson.fromJson(c.getString(0),
							new TypeToken<ArrayList<LogcatInfo>>() {
							}.getType());	
				} while (c.moveToNext());
			}
			c.close();
		}
		return logcatList;
	}
	

}
