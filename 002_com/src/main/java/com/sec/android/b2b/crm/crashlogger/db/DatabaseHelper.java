/*
 * Defines the SQLite database file crashdata.db at schema version 1, holding three tables:
 * crash_details, event_details and sslog_details. SQLiteOpenHelper calls onCreate when the file
 * has no schema yet. onCreate builds each table by assembling a CREATE TABLE statement in a
 * StringBuilder and running it with execSQL. onUpgrade drops all three tables and calls onCreate
 * again, so any version change discards every stored row. Column names for the event and log
 * tables come from Constants.
 */
package com.sec.android.b2b.crm.crashlogger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sec.android.b2b.crm.Constants;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "crashdata.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases, which here
	 * erases all stored data.
	 */
	protected static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		// The null factory selects the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "Creating tables at " + db.getPath());
		// The three tables do not reference each other, so their creation order does not matter.
		createCrashDataTable(db);
		createEventDataTable(db);
		createSSLogDataTable(db);
	}

	/**
	 * Only level, application, tag and message are NOT NULL; rows inserted without an error code
	 * read back 0.
	 */
	private void createSSLogDataTable(SQLiteDatabase db) {
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("CREATE TABLE ");
		sbQuery.append("sslog_details");
		sbQuery.append(" (");
		sbQuery.append("_id");
		sbQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sbQuery.append(Constants.SSLogColumns.COL_LOG_DATETIME);
		sbQuery.append(" TEXT ,");
		sbQuery.append(Constants.SSLogColumns.COL_LOG_LEVEL);
		sbQuery.append(" TEXT NOT NULL,");
		sbQuery.append(Constants.SSLogColumns.COL_LOG_PID);
		sbQuery.append(" INTEGER,");
		sbQuery.append(Constants.SSLogColumns.COL_LOG_TID);
		sbQuery.append(" INTEGER,");
		sbQuery.append(Constants.SSLogColumns.COL_LOG_APPLICATION);
		sbQuery.append(" TEXT NOT NULL,");
		sbQuery.append(Constants.SSLogColumns.COL_LOG_TAG);
		sbQuery.append(" TEXT NOT NULL,");
		sbQuery.append(Constants.SSLogColumns.COL_LOG_MESSAGE);
		sbQuery.append(" TEXT NOT NULL, ");
		sbQuery.append(Constants.SSLogColumns.COL_LOG_ERROR_CODE);
		sbQuery.append(" INTEGER  DEFAULT ");
		sbQuery.append(0);
		// The last two columns put their separating comma before the name rather than after the
		// previous type, so the statement still ends without a trailing comma.
		sbQuery.append(", " + Constants.SSLogColumns.COL_WIFI_DATA);
		sbQuery.append(" TEXT ");
		sbQuery.append(", " + Constants.SSLogColumns.COL_CRASH_DATA);
		sbQuery.append(" TEXT ");
		sbQuery.append(");");

		db.execSQL(sbQuery.toString());

		// The statement is logged only after execSQL returns, so a failing statement is never
		// logged here.
		Log.i(TAG, "Db query: " + sbQuery.toString());

	}

	/**
	 * Only event_module is required; mode, session id and launch type default to 0, while event
	 * type defaults to 1.
	 */
	private void createEventDataTable(SQLiteDatabase db) {
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("CREATE TABLE ");
		sbQuery.append("event_details");
		sbQuery.append(" (");
		sbQuery.append("event_id");
		sbQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sbQuery.append("event_module");
		sbQuery.append(" TEXT NOT NULL,");
		sbQuery.append("event_name");
		sbQuery.append(" TEXT,");
		sbQuery.append("event_datetime");
		sbQuery.append(" INTEGER,");
		sbQuery.append("event_wifi_frequency");
		sbQuery.append(" TEXT,");
		sbQuery.append("event_user");
		sbQuery.append(" TEXT,");
		sbQuery.append(Constants.EventColumns.COL_EVENT_NATION);
		sbQuery.append(" TEXT,");
		sbQuery.append(Constants.EventColumns.COL_EVENT_SOFTWARE_INFO);
		sbQuery.append(" TEXT,");
		sbQuery.append(Constants.EventColumns.COL_EVENT_OS_INFO);
		sbQuery.append(" TEXT,");
		sbQuery.append(Constants.EventColumns.COL_EVENT_VALUE);
		sbQuery.append(" TEXT,");
		sbQuery.append(Constants.EventColumns.COL_EVENT_DEVICE_INFO);
		sbQuery.append(" TEXT, ");
		sbQuery.append(Constants.EventColumns.COL_EVENT_MODE);
		sbQuery.append(" INTEGER default 0, ");
		sbQuery.append(Constants.EventColumns.COL_SESSION_ID);
		sbQuery.append(" INTEGER default 0, ");
		sbQuery.append(Constants.EventColumns.COL_EVENT_TYPE);
		sbQuery.append(" INTEGER default 1 ,");
		sbQuery.append(Constants.EventColumns.COL_EVENT_LANUCH_TYPE);
		sbQuery.append(" INTEGER default 0 ,");
		sbQuery.append(Constants.EventColumns.COL_EVENT_SCHOOL);
		sbQuery.append(" TEXT");
		sbQuery.append(");");

		db.execSQL(sbQuery.toString());

		Log.i(TAG, "Db query: " + sbQuery.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps each drop from failing when a table is absent, for example after an
		// earlier failed create.
		db.execSQL("DROP TABLE IF EXISTS crash_details");
		db.execSQL("DROP TABLE IF EXISTS event_details");
		db.execSQL("DROP TABLE IF EXISTS sslog_details");
		// Recreating through onCreate keeps the upgraded schema identical to a fresh install.
		onCreate(db);
	}

	/**
	 * crash_date must be set, the payload is stored as a BLOB, and retry_upload starts at 1 unless
	 * the insert gives a value.
	 */
	public void createCrashDataTable(SQLiteDatabase db) {
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("CREATE TABLE ");
		sbQuery.append("crash_details");
		sbQuery.append(" (");
		sbQuery.append("_id");
		sbQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sbQuery.append("crash_date");
		sbQuery.append(" INTEGER NOT NULL,");
		sbQuery.append("crash_data");
		sbQuery.append(" BLOB,");
		sbQuery.append("retry_upload");
		sbQuery.append(" INTEGER DEFAULT ");
		sbQuery.append(1);
		sbQuery.append(");");
		db.execSQL(sbQuery.toString());
		Log.i(TAG, "Db query: " + sbQuery.toString());

	}
}
